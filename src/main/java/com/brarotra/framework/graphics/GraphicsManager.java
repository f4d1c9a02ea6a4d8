package com.brarotra.framework.graphics;

import android.content.Context;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

/**
 * Holds the Context, the GL, the camera and the screen size (set by GLScreenView).
 */
public class GraphicsManager
{
	private static final GraphicsManager instance = new GraphicsManager();
	private static int width, height;

	private Context context;
	private GL10 gl;
	private final Camera2D camera = new Camera2D();

	public static GraphicsManager getInstance()
	{
		return instance;
	}

	public void setContext(Context c)
	{
		context = c;
	}

	public Context getContext()
	{
		return context;
	}

	public static void setScreenSize(int w, int h)
	{
		width = w;
		height = h;
	}

	public static int screenWidth()
	{
		return width;
	}

	public static int screenHeight()
	{
		return height;
	}

	public static int screenWidth(float rate)
	{
		return (int) (width * rate);
	}

	public static int screenHeight(float rate)
	{
		return (int) (height * rate);
	}

	public void setGL(GL10 gl)
	{
		this.gl = gl;
	}

	public GL10 getGL()
	{
		return gl;
	}

	public Camera2D getCamera()
	{
		return camera;
	}

	/**
	 * Draws the crop rectangle of the bound texture at (x, y, w, h), top-left in screen pixels.
	 */
	public void drawTexiOES(int[] crop, int x, int y, int w, int h)
	{
		((GL11) gl).glTexParameteriv(GL10.GL_TEXTURE_2D, GL11Ext.GL_TEXTURE_CROP_RECT_OES, crop, 0);
		((GL11Ext) gl).glDrawTexiOES(x, height - y - h, 0, w, h);
	}
}
