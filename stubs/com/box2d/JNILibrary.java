// Stand-in for JNILibrary of the outside native Box2D binding: reads a body's pose by its handle.
package com.box2d;

import org.jbox2d.dynamics.Body;

public class JNILibrary
{
	/** out[1] = x, out[2] = y, out[3] = angle of the body behind the handle, in physics units. */
	public static void syncData(int bodyCPtr, float[] out)
	{
		Body body = b2Body.handles.get(bodyCPtr);
		out[1] = body.getPosition().x;
		out[2] = body.getPosition().y;
		out[3] = body.getAngle();
	}
}
