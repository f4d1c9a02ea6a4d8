package com.brarotra.framework.graphics.skinned2d;

import android.content.res.XmlResourceParser;

import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.framework.math.Vector2;
import com.brarotra.ndk.graphics.Sprite2D;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;

/**
 * A 2D model of sprites joined in a tree, read from an XML resource, in this order: image (name,
 * sprite = @array atlas region) nodes in drawing order; joint (name, node0, node1, x0, y0, x1, y1,
 * lower, upper in degrees) entries, each after the one placing its node0; animation (name)
 * holding frames whose attributes are joint names with angles in degrees.
 */
public class SkinnedModel2D
{
	private final ArrayList<ImageNode> images = new ArrayList<ImageNode>();
	final ArrayList<Joint> joints = new ArrayList<Joint>();
	private final ArrayList<PhysicsJointInfo> physicsJoints = new ArrayList<PhysicsJointInfo>();
	private final ArrayList<Animation> animations = new ArrayList<Animation>();
	private float x, y, angle;
	private final Vector2 offset = new Vector2();

	/** unit scales atlas pixels to world units. */
	public static SkinnedModel2D loadFromXml(int xmlResId, float unit)
	{
		SkinnedModel2D model = new SkinnedModel2D();
		XmlResourceParser parser = GraphicsManager.getInstance().getContext().getResources().getXml(xmlResId);
		try
		{
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next())
				if (event == XmlPullParser.START_TAG)
					model.read(parser, unit);
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
		finally
		{
			parser.close();
		}
		return model;
	}

	private void read(XmlResourceParser parser, float unit)
	{
		String tag = parser.getName(), name = parser.getAttributeValue(null, "name");
		if (tag.equals("image"))
		{
			Sprite2D sprite = new Sprite2D();
			sprite.setTexId(parser.getAttributeResourceValue(null, "sprite", 0));
			sprite.setSizeByPixelScale(unit);
			images.add(new ImageNode(name, sprite));
		}
		else if (tag.equals("joint"))
		{
			Joint joint = new Joint();
			joint.name = name;
			joint.node0 = getImageByName(parser.getAttributeValue(null, "node0"));
			joint.node1 = getImageByName(parser.getAttributeValue(null, "node1"));
			joint.node1.joint = joint;
			joint.offsetX0 = number(parser, "x0");
			joint.offsetY0 = number(parser, "y0");
			joint.offsetX1 = number(parser, "x1");
			joint.offsetY1 = number(parser, "y1");
			joint.lowerAngle = number(parser, "lower") / 180;
			joint.upperAngle = number(parser, "upper") / 180;
			joints.add(joint);
			if (joint.node0 != null)
				physicsJoints.add(joint);
		}
		else if (tag.equals("animation"))
			animations.add(new Animation(name));
		else if (tag.equals("frame"))
		{
			JointFrame frame = createJointFrame();
			for (int i = 0; i < joints.size(); ++i)
				frame.angles[i] = (float) Math.toRadians(number(parser, joints.get(i).name));
			animations.get(animations.size() - 1).add(frame);
		}
	}

	private static float number(XmlResourceParser parser, String attribute)
	{
		String value = parser.getAttributeValue(null, attribute);
		return value == null ? 0 : Float.parseFloat(value);
	}

	/** Places the model's origin; with updateNow the nodes' absolute placement is updated at once, else at the next render. */
	public void setOri(float x, float y, float angle, boolean updateNow)
	{
		this.x = x;
		this.y = y;
		this.angle = angle;
		if (updateNow)
			updateAbsolute();
	}

	private void updateAbsolute()
	{
		for (Joint joint : joints)
		{
			ImageNode parent = joint.node0 == null ? joint.node1 : joint.node0, child = joint.node1;
			float parentAngle = joint.node0 == null ? angle : parent.angleAbsolute;
			offset.set(joint.offsetX0 * parent.getSprite().getWidth(), joint.offsetY0 * parent.getSprite().getHeight());
			offset.RotateVector(parentAngle);
			offset.add(joint.node0 == null ? x : parent.positionAbsolute.X, joint.node0 == null ? y : parent.positionAbsolute.Y);
			child.positionAbsolute.set(offset);
			child.angleAbsolute = parentAngle + joint.angle;
			offset.set(-joint.offsetX1 * child.getSprite().getWidth(), -joint.offsetY1 * child.getSprite().getHeight());
			offset.RotateVector(child.angleAbsolute);
			child.positionAbsolute.add(offset);
		}
	}

	/** Draws the active nodes at the current joint angles. */
	public void render(float dt)
	{
		updateAbsolute();
		for (ImageNode node : images)
			if (node.isActive)
			{
				node.getSprite().setPosition(node.positionAbsolute.X, node.positionAbsolute.Y, node.angleAbsolute);
				node.getSprite().render(dt);
			}
	}

	public ArrayList<ImageNode> getImages()
	{
		return images;
	}

	/** The joints between two nodes (all but the root), each after the one placing its node0. */
	public ArrayList<PhysicsJointInfo> getPhysicsJointInfos()
	{
		return physicsJoints;
	}

	public ImageNode getImageByName(String name)
	{
		for (ImageNode node : images)
			if (node.name.equals(name))
				return node;
		return null;
	}

	public Joint getJointByName(String name)
	{
		for (Joint joint : joints)
			if (joint.name.equals(name))
				return joint;
		return null;
	}

	public Animation getAnimationByName(String name)
	{
		for (Animation animation : animations)
			if (animation.name.equals(name))
				return animation;
		return null;
	}

	public JointFrame createJointFrame()
	{
		return new JointFrame(joints.size());
	}

	/** Stores the joints' current angles into frame. */
	public void castFadeFrame(JointFrame frame, Object unused)
	{
		for (int i = 0; i < joints.size(); ++i)
			frame.angles[i] = joints.get(i).angle;
	}
}
