package com.brarotra.framework.graphics.skinned2d;

import com.brarotra.framework.math.Vector2;
import com.brarotra.ndk.graphics.Sprite2D;

/** A sprite of the model, placed by its joint; positionAbsolute is its centre. */
public class ImageNode
{
	public final String name;
	public final Vector2 positionAbsolute = new Vector2();
	public float angleAbsolute;
	public boolean isActive = true;
	Joint joint;
	private final Sprite2D sprite;

	ImageNode(String name, Sprite2D sprite)
	{
		this.name = name;
		this.sprite = sprite;
	}

	public Sprite2D getSprite()
	{
		return sprite;
	}

	/** Takes the other node's joint angle and its current absolute placement. */
	public void setPosition(ImageNode other)
	{
		joint.angle = other.joint.angle;
		positionAbsolute.set(other.positionAbsolute);
		angleAbsolute = other.angleAbsolute;
	}
}
