package com.brarotra.framework.graphics.skinned2d;

/** One angle per joint of the model, in the model's joint order. */
public class JointFrame
{
	public final float[] angles;

	JointFrame(int jointCount)
	{
		angles = new float[jointCount];
	}
}
