package com.brarotra.ndk.graphics;

import com.brarotra.framework.graphics.GraphicsManager;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Draws textured quads with the current GL matrix. Each quad is drawn at once, so nothing waits
 * for flush.
 */
public class Sprite
{
	private static final FloatBuffer vertices = buffer(), texCoords = buffer();

	private static FloatBuffer buffer()
	{
		return ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder()).asFloatBuffer();
	}

	public static void flush(boolean clear)
	{
	}

	/** Binds the texture and sets the state and the colour (premultiplied alpha) for quad(). */
	static GL10 begin(Texture texture, float r, float g, float b, float a)
	{
		GL10 gl = GraphicsManager.getInstance().getGL();
		texture.bindTexture();
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glColor4f(r * a, g * a, b * a, a);
		return gl;
	}

	/** A w x h quad centred at (cx, cy), turned by angle radians. */
	static void quad(GL10 gl, float cx, float cy, float w, float h, float angle, float u0, float v0, float u1, float v1)
	{
		float c = (float) Math.cos(angle), s = (float) Math.sin(angle);
		float ax = c * w * 0.5f, ay = s * w * 0.5f, bx = -s * h * 0.5f, by = c * h * 0.5f;
		vertices.put(cx - ax - bx).put(cy - ay - by).put(cx + ax - bx).put(cy + ay - by)
				.put(cx - ax + bx).put(cy - ay + by).put(cx + ax + bx).put(cy + ay + by).position(0);
		texCoords.put(u0).put(v0).put(u1).put(v0).put(u0).put(v1).put(u1).put(v1).position(0);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertices);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoords);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
	}
}
