/*
 * Builds a textured physics prop whose collision shape (circle, box or triangle) is created in the
 * constructor from a rectangle. After that, each update copies the physics pose back, and each
 * render draws the sprite there when the camera can see it. The collision shapes are slightly
 * smaller than the drawn rectangle, and the body is placed at the rectangle's position only after
 * its fixture is attached.
 */
package com.brarotra.moto.entities;

import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.graphics.Renderable;
import com.brarotra.framework.math.ArrayVectorUtils;
import com.brarotra.framework.math.MathUtils;
import com.brarotra.framework.math.Rect;
import com.brarotra.framework.physics.PhysicsManager;
import com.brarotra.framework.physics.PhysicsalRenderableListenerEntity;
import com.brarotra.moto.manipulation.DriverManipulator;
import com.brarotra.mxmotorlite.R;
import com.brarotra.ndk.graphics.Sprite2D;

import javax.microedition.khronos.opengles.GL10;

public class MovableItem extends PhysicsalRenderableListenerEntity
{	
	public enum Shape {Circle, Rect, Triangle}
	
	protected Sprite2D sprite = new Sprite2D();
	
	protected float density = 0.5f;
	protected float friction = 0.3f;
	protected float restitution = 0.1f;
	
	protected Rect rect;
	protected float boundaryRadius;

	public MovableItem(Shape shape, Rect rect_)
	{
		rect = rect_;
		// Half the rectangle's diagonal, used as the culling radius; a 60 by 80 rectangle gives
		// 50.
		boundaryRadius = MathUtils.length(rect.width * 0.5f, rect.height * 0.5f);
		sprite.setSize(rect.width, rect.height);
	
		sprite.setTexId(R.array.altas2_bike_tire_rear);
		
		initiatePhysics(shape);

		setPriority(Renderable.PRIORITY.HIGH);
		setVisible(true);
	}
	
	private void initiatePhysics(Shape shape)
	{
		// The body has to exist before getBody() can take a fixture.
		createBody();
		switch (shape)
		{
		case Circle:
			PhysicsManager.instance.createCircle(getBody(), getPhysicsRadius(), density, friction, restitution);
			break;
		case Rect:
			PhysicsManager.instance.createRect(getBody(), getPhysicsWidth(), getPhysicsHeight(), density, friction, restitution);
			break;
		case Triangle:
			PhysicsManager.instance.createPolygon(getBody(), getTriangleVertices(getPhysicsWidth(), getPhysicsHeight()), 3, density, friction, restitution);
			break;
		}			
		setPosition(rect.getX(), rect.getY());
	}
	
	@Override
	public void HandleEvent(AbstractEvent evt) {}

	@Override
	public void render(GL10 gl, float elapsedTime)
	{
		// Skips drawing when the bounding circle is off screen; the position is still synced in
		// update.
		if (DriverManipulator.camera.isInScreen(position.X, position.Y, boundaryRadius))
		{
			sprite.setPosition(position.X, position.Y, angle);		
			sprite.render(elapsedTime);
		}
	}

	@Override
	public void update(float elapsedTime)
	{		
		SyncPhysicsPosition();
	}

	protected float getPhysicsRadius()
	{
		// 0.235 times width plus height is just under half the average side: a 40 by 40 rectangle
		// gives 18.8, against a drawn half-width of 20.
		return 0.235f * (rect.width + rect.height);
	}
	
	protected float getPhysicsWidth()
	{
		return rect.width * 0.9f;
	}
	
	protected float getPhysicsHeight()
	{
		return rect.height * 0.9f;
	}
	
	private static float[] getTriangleVertices(float width, float height)
	{
		float[] triangleVertices = new float []
		{ 
				 0.0f, -0.3660f,
				 0.5f,  0.5f,
				-0.5f,  0.5f,
		};

		// Scales each of the three vertex pairs in place, x by width and y by height.
		ArrayVectorUtils.scale(triangleVertices, 3, width, height);
		return triangleVertices;
	}
}
