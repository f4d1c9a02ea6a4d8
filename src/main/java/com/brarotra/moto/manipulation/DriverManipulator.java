/*
 * Turns touches and tilt input into driving commands for one MotoCar and steers the shared camera
 * to follow it. Touch position picks brake, throttle or engine stop, and setAccelerate shifts the
 * car's mass center. Each update aims the camera at a point ahead of the car, clamped to the
 * bounds given to setBoundary. RagdollManipulator also uses the static camera and singleton
 * instance, along with constrainX and constrainY.
 */
package com.brarotra.moto.manipulation;

import com.brarotra.framework.Manipulator;
import com.brarotra.framework.graphics.Camera2D;
import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.framework.graphics.Renderable;
import com.brarotra.moto.entities.MotoCar;
import com.brarotra.moto.game.GameManager;

import javax.microedition.khronos.opengles.GL10;

public class DriverManipulator extends Manipulator
{
    // brake mode when x smaller than this threshold
    public static final float brakeThreshold = 0.3f * GraphicsManager.screenWidth();

    // acc mode when x is larger than this
    public static final float accelerateThreshold = GraphicsManager.screenWidth() - brakeThreshold;

    public static final float yThreshold = GraphicsManager.screenHeight(0.8f);

    public static final Camera2D camera = GraphicsManager.getInstance().getCamera();
    public static final DriverManipulator instance = new DriverManipulator();

    private float cameraMinX;
    private float cameraMaxX;
    private float cameraMinY;
    private float cameraMaxY;

    private MotoCar car;

    /**
     * Speed at which the camera lead reaches the full cameraOffsetX; slower cars get a
     * proportional lead.
     */
    private float carSpeedXThreshold = MotoCar.maxSpeed * 0.2f;

    private final float cameraOffsetX = GraphicsManager.screenWidth() * 0.4f;
    private final float cameraOffsetY = -GraphicsManager.screenHeight() * 0.1f;

    private DriverManipulator()
    {
        setPriority(Renderable.PRIORITY.MIDDLE);
    }

    @Override
    public void render(GL10 gl, float elapsedTime)
    {
    }

    @Override
    public void finish()
    {
        car = null;
    }

    @Override
    protected void updateInternal(float elapsedTime)
    {
        if (car != null)
        {
            float carSpeedX = car.getSpeedX();
            float carSpeedY = car.getSpeedY();
            float xOffset;
            // The lead is capped at plus or minus cameraOffsetX and is linear in between: at half
            // the threshold speed the camera looks half an offset ahead, and a reversing car gets
            // a negative lead.
            if (carSpeedX > carSpeedXThreshold)
                xOffset = cameraOffsetX;
            else if (carSpeedX < -carSpeedXThreshold)
                xOffset = -cameraOffsetX;
            else
                xOffset = carSpeedX / carSpeedXThreshold * cameraOffsetX;

            float yOffset = cameraOffsetY;
            if (carSpeedY > 0)
                yOffset += 0.1f * carSpeedY;

            float targetX = car.getX() + xOffset;
            float targetY = car.getY() + yOffset;
            // Until setBoundary runs, all four bounds are 0, so every target clamps to the origin.
            targetX = Math.max(cameraMinX, Math.min(cameraMaxX, targetX));
            targetY = Math.max(cameraMinY, Math.min(cameraMaxY, targetY));
            camera.follow(targetX, targetY, 5f * elapsedTime);
        }
    }

    public float constrainX(float x)
    {
        return Math.max(cameraMinX, Math.min(cameraMaxX, x));
    }

    public float constrainY(float y)
    {
        return Math.max(cameraMinY, Math.min(cameraMaxY, y));
    }

    @Override
    protected void touchDown(int x, int y)
    {
        // Touches at or past yThreshold, or with no car attached, leave the engine as it is.
        if (car == null || y >= yThreshold)
            return;

        if (x < brakeThreshold)
            car.brakeEngine();
        else if (x > accelerateThreshold)
            car.startEngine();
        else
            car.stopEngine();
    }

    @Override
    protected void touchMove(int x, int y)
    {
    }

    @Override
    protected void touchUp(int x, int y)
    {
        if (car == null)
            return;

        // Any release stops the engine, so throttle or brake lasts only while a finger is held
        // down.
        car.stopEngine();
    }

    public void setCar(MotoCar car)
    {
        this.car = car;
    }

    public void setAccelerate(float accelerate)
    {
        if (car == null || GameManager.instance.isPausing())
            return;

        car.moveMassCenter(accelerate * 0.18f);
    }

    /**
     * Stores camera-center bounds inset by half a screen width so the view stays inside the level
     * horizontally; with width 800, minX 0 and maxX 2000, the camera x ranges from 400 to 1600.
     */
    public void setBoundary(float minX, float maxX, float minY, float maxY)
    {
        cameraMinX = GraphicsManager.screenWidth() * 0.5f + minX;
        cameraMaxX = maxX - GraphicsManager.screenWidth() * 0.5f;
        cameraMinY = minY - GraphicsManager.screenHeight() * 0.5f;
        cameraMaxY = maxY;
    }
}
