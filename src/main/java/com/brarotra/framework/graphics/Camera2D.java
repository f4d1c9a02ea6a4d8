package com.brarotra.framework.graphics;

/**
 * The world point (cameraX, cameraY) is shown at the screen centre.
 */
public class Camera2D
{
	private float x, y;

	public void setCamera(float x, float y)
	{
		this.x = x;
		this.y = y;
	}

	public float getCameraX()
	{
		return x;
	}

	public float getCameraY()
	{
		return y;
	}

	/**
	 * Moves the share rate (at most 1) of the way to the target.
	 */
	public void follow(float targetX, float targetY, float rate)
	{
		rate = Math.min(rate, 1);
		x += (targetX - x) * rate;
		y += (targetY - y) * rate;
	}

	public float screenToWorldX(int sx)
	{
		return sx - GraphicsManager.screenWidth() * 0.5f + x;
	}

	public float screenToWorldY(int sy)
	{
		return sy - GraphicsManager.screenHeight() * 0.5f + y;
	}

	/**
	 * Whether the world box overlaps the screen.
	 */
	public boolean isInScreen(float left, float top, float right, float bottom)
	{
		float hw = GraphicsManager.screenWidth() * 0.5f, hh = GraphicsManager.screenHeight() * 0.5f;
		return right >= x - hw && left <= x + hw && bottom >= y - hh && top <= y + hh;
	}

	public boolean isInScreen(float x, float y, float radius)
	{
		return isInScreen(x - radius, y - radius, x + radius, y + radius);
	}
}
