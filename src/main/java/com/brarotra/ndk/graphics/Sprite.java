package com.brarotra.ndk.graphics;

import com.brarotra.framework.graphics.GraphicsManager;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Batches textured quads drawn with the current GL matrix: quads of one image and colour are kept
 * until another image or colour comes, the batch is full, or flush is called. Whoever changes the
 * GL matrix or state flushes first.
 */
public class Sprite
{
	private static final int maxQuads = 64;
	private static final FloatBuffer vertices = buffer(), texCoords = buffer();
	private static Texture batchTexture;
	private static float batchR, batchG, batchB, batchA;
	private static int quads;

	private static FloatBuffer buffer()
	{
		return ByteBuffer.allocateDirect(maxQuads * 12 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
	}

	/** Draws the batched quads; clear empties the batch afterwards. */
	public static void flush(boolean clear)
	{
		if (quads > 0)
		{
			GL10 gl = GraphicsManager.getInstance().getGL();
			batchTexture.bindTexture();
			gl.glEnable(GL10.GL_BLEND);
			gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
			gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
			gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			gl.glColor4f(batchR * batchA, batchG * batchA, batchB * batchA, batchA);
			vertices.position(0);
			texCoords.position(0);
			gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertices);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoords);
			gl.glDrawArrays(GL10.GL_TRIANGLES, 0, quads * 6);
		}
		if (clear)
			quads = 0;
	}

	/** Starts quads of this texture's image and colour (premultiplied alpha when drawn), flushing others. */
	static GL10 begin(Texture texture, float r, float g, float b, float a)
	{
		if (batchTexture == null || texture.image != batchTexture.image || r != batchR || g != batchG || b != batchB || a != batchA)
		{
			flush(true);
			batchTexture = texture;
			batchR = r;
			batchG = g;
			batchB = b;
			batchA = a;
		}
		return GraphicsManager.getInstance().getGL();
	}

	/** Adds a w x h quad centred at (cx, cy), turned by angle radians. */
	static void quad(GL10 gl, float cx, float cy, float w, float h, float angle, float u0, float v0, float u1, float v1)
	{
		if (quads == maxQuads)
			flush(true);
		float c = (float) Math.cos(angle), s = (float) Math.sin(angle);
		float ax = c * w * 0.5f, ay = s * w * 0.5f, bx = -s * h * 0.5f, by = c * h * 0.5f;
		vertices.position(quads * 12);
		texCoords.position(quads * 12);
		vertices.put(cx - ax - bx).put(cy - ay - by).put(cx + ax - bx).put(cy + ay - by).put(cx - ax + bx).put(cy - ay + by)
				.put(cx + ax - bx).put(cy + ay - by).put(cx - ax + bx).put(cy - ay + by).put(cx + ax + bx).put(cy + ay + by);
		texCoords.put(u0).put(v0).put(u1).put(v0).put(u0).put(v1).put(u1).put(v0).put(u0).put(v1).put(u1).put(v1);
		quads++;
	}
}
