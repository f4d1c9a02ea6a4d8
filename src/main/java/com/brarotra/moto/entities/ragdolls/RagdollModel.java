/*
 * Wraps a skinned 2D rider model. playPose maps a pose number to a frame of the "Drive" animation
 * and hands it to a FrameTransformer, and render advances that transformer before drawing the
 * model. reset clears the transformer and forgets the last pose, so the next playPose call always
 * plays. The inside limb joints and images can be switched on or off as one group.
 */
package com.brarotra.moto.entities.ragdolls;

import com.brarotra.framework.graphics.skinned2d.Animation;
import com.brarotra.framework.graphics.skinned2d.FrameTransformer;
import com.brarotra.framework.graphics.skinned2d.ImageNode;
import com.brarotra.framework.graphics.skinned2d.Joint;
import com.brarotra.framework.graphics.skinned2d.JointFrame;
import com.brarotra.framework.graphics.skinned2d.SkinnedModel2D;
import com.brarotra.mxmotorlite.R;
import com.brarotra.ndk.graphics.TextureManager;

public class RagdollModel
{
	public final SkinnedModel2D model;
	
	/**
	 * -1 matches no frame index, so the first playPose after construction or reset always plays.
	 */
	private int previousIndex = -1;
	private ImageNode[] insideNodes;
	private ImageNode[] outsideNodes;
	
	private Joint[] insideJoints;
	public Animation driveAnim;
	
	private JointFrame fadeFrame;
	private FrameTransformer frameTransformer;
	
	public static SkinnedModel2D loadModel(float height)
	{
		// Scales the model so the body atlas height maps to the requested height; for example,
		// height 2 with an atlas height of 512 gives a unit of 1/256.
		float unit = height / TextureManager.getInstance().getTexture(R.array.altas2_body).getAltasHeight();
		return SkinnedModel2D.loadFromXml(R.xml.moto, unit);	
	}
	
	public RagdollModel(SkinnedModel2D model)
	{
		this.model = model;
		
		fadeFrame = model.createJointFrame();
		driveAnim = model.getAnimationByName("Drive");
		
		insideJoints = new Joint[]{model.getJointByName("InArm0"), model.getJointByName("InArm1"), model.getJointByName("InLeg0"), model.getJointByName("InLeg1")};	
		insideNodes = new ImageNode[]{model.getImageByName("ArmIn0"), model.getImageByName("ArmIn1"), model.getImageByName("LegIn0"), model.getImageByName("LegIn1")};
		outsideNodes = new ImageNode[]{model.getImageByName("ArmOut0"), model.getImageByName("ArmOut1"), model.getImageByName("LegOut0"), model.getImageByName("LegOut1")};
		frameTransformer = new FrameTransformer(model);
	}
	
	public void reset()
	{
		frameTransformer.reset();
		previousIndex = -1;
	}
	
	public void playPose(int index)
	{
		// Two pose numbers share each frame: 1 and 2 give 0, and 3 and 4 give 1; integer division
		// truncates toward zero, so 0 also gives 0.
		int newIndex = (index - 1) / 2;
		if (previousIndex != newIndex)
		{
			if (frameTransformer.start == null)
			{
				// With no start frame, the target frame is played without a blend.
				frameTransformer.play(driveAnim.getFrames()[newIndex]);
			}
			else
			{
				// Otherwise the model's current state is cast into fadeFrame, which becomes the
				// start of a 0.2 blend toward the target frame.
				model.castFadeFrame(fadeFrame, null);
				frameTransformer.play(fadeFrame, driveAnim.getFrames()[newIndex], 0.2f);
			}
			previousIndex = newIndex;
		}
	}
	
	public void render(float dt)
	{
		frameTransformer.update(dt);
		model.render(dt);
	}
	
	public void setInsideActive(boolean active)
	{
		for (Joint inside : insideJoints)
		{
			inside.isActive = active;
		}
		
		for (int i = 0; i < insideNodes.length; ++i)
		{
			ImageNode node = insideNodes[i];
			node.isActive = active;
			if (active)
			{
				// The inside and outside arrays list limbs in the same order (Arm0, Arm1, Leg0,
				// Leg1), so index i pairs each inside image with its outside counterpart.
				ImageNode outSide = outsideNodes[i];
				node.setPosition(outSide);
			}
		}
	}
}
