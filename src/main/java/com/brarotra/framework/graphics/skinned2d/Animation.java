/*
 * A named sequence of joint frames, filled by the model loader in document order; each add copies
 * the array one longer.
 */
package com.brarotra.framework.graphics.skinned2d;

import java.util.Arrays;

public class Animation
{
	public final String name;
	private JointFrame[] frames = new JointFrame[0];

	Animation(String name)
	{
		this.name = name;
	}

	void add(JointFrame frame)
	{
		frames = Arrays.copyOf(frames, frames.length + 1);
		frames[frames.length - 1] = frame;
	}

	public JointFrame[] getFrames()
	{
		return frames;
	}
}
