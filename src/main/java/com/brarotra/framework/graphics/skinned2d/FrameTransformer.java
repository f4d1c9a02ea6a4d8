package com.brarotra.framework.graphics.skinned2d;

/** Sets the model's active joints to a frame, or blends them from one frame to another. */
public class FrameTransformer
{
	/** The frame played from; null until the first play after construction or reset. */
	public JointFrame start;
	private JointFrame end;
	private float time, duration;
	private final SkinnedModel2D model;

	public FrameTransformer(SkinnedModel2D model)
	{
		this.model = model;
	}

	public void play(JointFrame frame)
	{
		play(frame, frame, 0);
	}

	public void play(JointFrame from, JointFrame to, float time)
	{
		start = from;
		end = to;
		duration = time;
		this.time = 0;
	}

	public void update(float dt)
	{
		if (end == null)
			return;
		time += dt;
		float k = time >= duration ? 1 : time / duration;
		for (int i = 0; i < model.joints.size(); ++i)
		{
			Joint joint = model.joints.get(i);
			if (joint.isActive)
				joint.angle = start.angles[i] + (end.angles[i] - start.angles[i]) * k;
		}
	}

	public void reset()
	{
		start = end = null;
	}
}
