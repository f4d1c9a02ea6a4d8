/*
 * Points the camera at a Ragdoll's head and lets the player drag its body piece by touch through a
 * MouseJoint. Both camera targets and drag targets are clamped with DriverManipulator's bounds, so
 * that manipulator's setBoundary governs both. setRagdoll must be called before updates, since
 * updateInternal reads the ragdoll's head position directly.
 */
package com.brarotra.moto.manipulation;

import com.brarotra.framework.Manipulator;
import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.framework.graphics.Renderable;
import com.brarotra.framework.physics.MouseJoint;
import com.brarotra.framework.physics.PhysicsManager;
import com.brarotra.moto.entities.ragdolls.Piece;
import com.brarotra.moto.entities.ragdolls.Ragdoll;

import javax.microedition.khronos.opengles.GL10;

public class RagdollManipulator extends Manipulator
{
    private static final float touchThreshold = GraphicsManager.screenHeight(0.15f);

    public static final RagdollManipulator instance = new RagdollManipulator();
    private MouseJoint mouseJoint = new MouseJoint();
    private Ragdoll ragdoll;
    private Piece body;
    private float maxForce;

    private RagdollManipulator()
    {
        setPriority(Renderable.PRIORITY.HIGHEST);
    }

    @Override
    public void render(GL10 gl, float elapsedTime)
    {
    }

    @Override
    public void finish()
    {
        ragdoll = null;
        body = null;
    }

    @Override
    protected void updateInternal(float elapsedTime)
    {
        float targetX = DriverManipulator.instance.constrainX(ragdoll.getHeadX());
        float targetY = DriverManipulator.instance.constrainY(ragdoll.getHeadY());
        // Uses a fixed follow factor of 0.1 rather than DriverManipulator's 5 times elapsedTime.
        DriverManipulator.camera.follow(targetX, targetY, 0.1f);
    }

    @Override
    protected void touchDown(int x, int y)
    {
        if (ragdoll == null)
            return;

        float touchX = DriverManipulator.camera.screenToWorldX(x);
        float touchY = DriverManipulator.camera.screenToWorldY(y);
        // A grab counts only if the touch falls within touchThreshold of the body piece on both
        // axes; the joint is anchored at the piece's position, not at the touch point.
        if (Math.abs(touchX - body.getX()) < touchThreshold && Math.abs(touchY - body.getY()) < touchThreshold)
            mouseJoint.createJoint(body.getBody(), body.getX(), body.getY(), maxForce, 10, 0.7f);
    }

    @Override
    protected void touchMove(int x, int y)
    {
        float targetX = DriverManipulator.instance.constrainX(DriverManipulator.camera.screenToWorldX(x));
        float targetY = DriverManipulator.instance.constrainY(DriverManipulator.camera.screenToWorldY(y));
        mouseJoint.setTarget(targetX, targetY);
    }

    @Override
    protected void touchUp(int x, int y)
    {
        mouseJoint.removeJoint();
    }

    public void setRagdoll(Ragdoll ragdoll)
    {
        this.ragdoll = ragdoll;
        this.body = ragdoll.getBody();
        // Caps the drag force at three times the ragdoll's mass multiplied by the physics gravity.
        maxForce = ragdoll.getMass() * PhysicsManager.instance.getGravityY() * 3;
    }
}
