/*
 * Base for ragdoll parts. It wraps an image node of a skinned model, takes the node's sprite and
 * size, and keeps that sprite's pose in step with the piece's physics position. Subclass
 * constructors call initiateRectPhysics or initiateCirclePhysics, which create the body on first
 * use and attach a fixture with the shared material and filter values. The constructor calls
 * unregister(), and Ragdoll drives each piece's update and render itself.
 */
package com.brarotra.moto.entities.ragdolls;

import com.box2d.b2Fixture;
import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.graphics.skinned2d.ImageNode;
import com.brarotra.framework.physics.PhysicsManager;
import com.brarotra.framework.physics.PhysicsalRenderableListenerEntity;
import com.brarotra.ndk.graphics.Sprite2D;

import javax.microedition.khronos.opengles.GL10;

public abstract class Piece extends PhysicsalRenderableListenerEntity
{
	/**
	 * Every piece gets the same category, mask and negative group index through setFilterData.
	 */
	public static final int categoryBits = 2;
	public static final int maskBits = 3;
	public static final int groupIndex = -3;
	
	public static float density = 0.2f;
	public static float friction = 0.3f;
	public static float restitution = 0.6f;
	
	private Sprite2D texture = new Sprite2D();
	/**
	 * Drawn sprite size, not physics size; the edge getters and centre setters use it.
	 */
	protected float width;
	protected float height;
	private ImageNode imageNode;
	
	public Piece(ImageNode imageNode_)
	{
		imageNode = imageNode_;
		
		texture = imageNode.getSprite();		
		width = texture.getWidth();
		height = texture.getHeight();
		
		unregister();
	}
	
	public String getName()
	{
		return imageNode.name;
	}
	
	public ImageNode getImageNode()
	{
		return imageNode;
	}
	
	public void syncModelPosition()
	{
		setPosition(imageNode.positionAbsolute.X, imageNode.positionAbsolute.Y, imageNode.angleAbsolute);
	}
	
	@Override
	public void render(GL10 gl, float elapsedTime)
	{
		texture.render(elapsedTime);
	}
	
	@Override
	public void SyncPhysicsPosition()
	{
		super.SyncPhysicsPosition();
		// Copies the synced physics pose onto the sprite so that render draws it where the body
		// is.
		texture.setPosition(position.X, position.Y, angle);
	}
	
	public void setPosition(float centerX, float centerY)
	{
		super.setPosition(centerX, centerY);
		texture.setPosition(position.X, position.Y);
	}
	
	public void setAngle(float angle)
	{
		super.setAngle(angle);
		texture.setAngle(angle);
	}
	
	public float getWidth()
	{
		return width;
	}
		
	public float getHeight()
	{
		return height;
	}
	
	public float getLeft()
	{
		return position.X - 0.5f * width;
	}
	
	public float getRight()
	{
		return position.X + 0.5f * width;
	}
	
	/**
	 * y grows downward here: top is the centre minus half the height.
	 */
	public float getTop()
	{
		return position.Y - 0.5f * height;
	}
	
	public float getBottom()
	{
		return position.Y + 0.5f * height;
	}
	
	public void setCenterTop(float centerX, float top)
	{
		// A top of 100 with a height of 20 puts the centre at 110.
		setPosition(centerX, top + 0.5f * height);
	}
	
	public void setCenterBottom(float centerX, float bottom)
	{
		setPosition(centerX, bottom - 0.5f * height);
	}
	
	public void HandleEvent(AbstractEvent arg0) { }
	
	public void update(float elapsedTime)
	{
		SyncPhysicsPosition();
	}
	
	protected b2Fixture initiateRectPhysics(float physicsWidth, float physicsHeight)
	{
		// The body is created only once, so more than one fixture can be added to the same body.
		if (getBody() == null)
			createBody();

		b2Fixture fixture = PhysicsManager.instance.createRect(getBody(), physicsWidth, physicsHeight, density, friction, restitution);
		setFilterData(categoryBits, maskBits, groupIndex);
		
		return fixture;
	}
	
	protected b2Fixture initiateCirclePhysics(float physicsRadius)
	{
		if (getBody() == null)
			createBody();
		
		b2Fixture fixture = PhysicsManager.instance.createCircle(getBody(), physicsRadius, density, friction, restitution);
		setFilterData(categoryBits, maskBits, groupIndex);
		
		return fixture;
	}
}
