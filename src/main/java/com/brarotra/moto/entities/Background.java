/*
 * Draws a camera-following background texture and now and then sends one decorative sprite across
 * it. The texture is static and shared by all instances: it is picked at class load and can be
 * picked again with randomResId. Each update turns the camera x plus a speed-driven offset into
 * screenLeftRate, a parallax factor. It writes that into the texture's horizontal source offset,
 * then either advances the active moving item or counts down until it launches another one. Every
 * item subtracts the change in screenLeftRate since its launch, so it drifts with the background
 * when the camera moves. Render draws the texture first and the active item over it.
 */
package com.brarotra.moto.entities;

import com.brarotra.framework.Skeleton.RenderableEntity;
import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.framework.graphics.Renderable;
import com.brarotra.framework.math.MathUtils;
import com.brarotra.moto.manipulation.DriverManipulator;
import com.brarotra.mxmotorlite.R;
import com.brarotra.ndk.graphics.OESSprite;
import com.brarotra.ndk.graphics.Texture;
import com.brarotra.ndk.graphics.TextureManager;

import javax.microedition.khronos.opengles.GL10;

public class Background extends RenderableEntity
{
	private static Texture texture;
	
	public static int[] ids = new int[]{R.drawable.background, R.drawable.background1, R.drawable.background2};
	public static int resId = R.drawable.background;
	private static int previousResId = 0;
	private static int sameCount = 0;
	
	static
	{
		randomResId();
	}
	
	/**
	 * Picks a random background id with a repeat guard. The first repeat of the previous id is
	 * allowed; a second one in a row triggers one redraw, which may still match, and resets the
	 * count. The chosen texture is then fetched and replaces the shared texture for every
	 * instance.
	 */
	public static void randomResId()
	{
		resId = ids[MathUtils.randomInt(ids.length)];
		if (resId == previousResId)
		{
			sameCount++;
			if (sameCount >= 2)
			{
				resId = ids[MathUtils.randomInt(ids.length)];
				sameCount = 0;
			}
		}
		else
			sameCount = 0;
		texture = TextureManager.getInstance().getTexture(resId);
		// GL_REPEAT on the horizontal axis lets the shifted source offset in TexCoords wrap around
		// the texture instead of running off its edge.
		texture.setGLPara(GL10.GL_LINEAR, GL10.GL_LINEAR, GL10.GL_REPEAT, GL10.GL_CLAMP_TO_EDGE);
		previousResId = resId;
	}
	
	private float offset;
	private float bkSpeed;
	
	/**
	 * Converts screenLeftRate, a fraction, into a texel offset for TexCoords[0].
	 */
	private final int texWidth = 800;
	private final int texHeight = 480;
	
	/**
	 * Source rectangle for drawTexiOES: horizontal start, 480, width 800 and height -480. Only
	 * element 0 is changed, by update.
	 */
	private int[] TexCoords = new int[]{0, 480, 800, -480};
	private final int screenLeft, screenTop, screenWidth, screenHeight;
	
	private float waitTime;
	private MovingItem[] moveSprites;
	private MovingItem activeSprite;
	
	/**
	 * Index of the last launched item, so the same item is never launched twice in a row; -1 lets
	 * any item go first.
	 */
	private int previousIndex = -1;
	
	public Background()
	{
		this(1.0f, 0, 0, GraphicsManager.screenWidth(), GraphicsManager.screenHeight());
	}

	public Background(float cameraZoom, int screenLeft, int screenTop, int screenWidth, int screenHeight)
	{
		this.screenLeft = screenLeft;
		this.screenTop = screenTop;
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
		
		// The first item appears after 3 to 5 seconds; later gaps are 5 to 10 seconds, set in
		// update.
		waitTime = MathUtils.random(3.0f, 5.0f);
		// Sizes every item so the plane atlas image is 14% of the screen height, then shrinks it
		// by the camera zoom.
		float scale = (float)GraphicsManager.screenHeight(0.14f) / TextureManager.getInstance().getTexture(R.array.altas4_plane).getAltasHeight();
		scale /= cameraZoom;
		moveSprites = new MovingItem[]
		{
				new ToLeftMovingItem(R.array.altas4_plane, scale, -0.12f),
				new ToLeftMovingItem(R.array.altas4_airship, scale, -0.08f),
				new ToRightMovingItem(R.array.altas4_ufo, scale, 0.5f),
				new ToTopMovingItem(R.array.altas4_ballon, scale, -0.08f),
		};
				
		setPriority(Renderable.PRIORITY.LOWEST);
		setVisible(true);
	}

	@Override
	public void render(GL10 gl, float elapsedTime)
	{
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
		texture.bindTexture();
		GraphicsManager.getInstance().drawTexiOES(TexCoords, screenLeft, screenTop, screenWidth, screenHeight);
		if (activeSprite != null)
			activeSprite.render();
	}

	@Override
	public void update(float elapsedTime)
	{
		offset += bkSpeed * elapsedTime;
		// The background moves at a fifth of the camera's speed, measured in screen widths.
		// Example: camera x plus offset equal to 1.5 screen widths gives (1.5 - 0.5) * 0.2 = 0.2,
		// so TexCoords[0] = 800 * 0.2 = 160.
		float screenLeftRate = ((DriverManipulator.camera.getCameraX() + offset) / screenWidth - 0.5f) * 0.2f;
		TexCoords[0] = ((int)(texWidth * screenLeftRate)) % 1024;
		
		if (activeSprite != null)
		{
			// An item returns false once it has fully left the screen; the slot then empties and a
			// new wait starts.
			if (!activeSprite.update(elapsedTime, screenLeftRate))
			{
				activeSprite = null;
				waitTime = MathUtils.random(5.0f, 10.0f);
			}
		}
		else
		{
			waitTime -= elapsedTime;
			if (waitTime <= 0)
			{
				int index = MathUtils.randomInt(moveSprites.length);
				// Draws again until the index differs from the previous one. This only ends
				// because there is more than one item.
				while (index == previousIndex)
					index = MathUtils.randomInt(moveSprites.length);
				previousIndex = index;
				
				activeSprite = moveSprites[index];
				activeSprite.prepare(screenLeftRate);
			}
		}
	}
	
	public void setSpeed(float bkSpeed)
	{
		this.bkSpeed = bkSpeed;
	}
	
	/**
	 * An item keeps its position as fractions of the screen width and height. prepare places it at
	 * its start edge using the current screenLeftRate, and update moves it and reports whether it
	 * is still visible.
	 */
	private abstract class MovingItem
	{
		protected OESSprite sprite;	
		protected float speed;

		public MovingItem(int resId, float scale, float speed)
		{
			sprite = new OESSprite();
			sprite.setTexId(resId);
			sprite.setSizeByPixelScale(scale);
			this.speed = speed;
		}
		
		public void render()
		{
			sprite.drawOES();
		}
		
		public abstract void prepare(float screenLeftRate);
		public abstract boolean update(float elapsedTime, float screenLeftRate);
	}
	
	private class ToLeftMovingItem extends MovingItem
	{
		private float startScreenLeftRate;
		private float leftRate;
		private float leftGuard;
		private int top;
		
		public ToLeftMovingItem(int resId, float scale, float speed)
		{
			super(resId, scale, speed);
			// Negative sprite width as a fraction of the screen width. The item is retired once
			// its left edge is a full sprite width past the left side, which means it is
			// completely off screen.
			leftGuard = -(float)sprite.getWidth() / screenWidth;
		}
		
		@Override
		public void prepare(float screenLeftRate)
		{
			startScreenLeftRate = screenLeftRate;
			leftRate = 1.0f;
			// Starting height is random within the band from 10% to 50% down the screen.
			top = (int)MathUtils.random(screenTop + 0.1f * screenHeight, screenTop + 0.5f * screenHeight);
			sprite.setLeftTop((int)(screenLeft + leftRate * screenWidth), top);
		}
		
		@Override
		public boolean update(float elapsedTime, float screenLeftRate)
		{
			leftRate += speed * elapsedTime; 
			// Subtracts how far the background has scrolled since prepare, so the item keeps its
			// place against the scenery as the camera moves.
			float actualLeftRate = leftRate - (screenLeftRate - startScreenLeftRate);
			if (actualLeftRate < leftGuard)
				return false;
			else
			{
				sprite.setLeftTop((int)(screenLeft + screenWidth * actualLeftRate), top);
				return true;
			}
		}
	}
	
	private class ToTopMovingItem extends MovingItem
	{
		private float startScreenLeftRate;
		private float leftRate;
		private float topRate;
		private float topGuard;
		
		public ToTopMovingItem(int resId, float scale, float speed)
		{
			super(resId, scale, speed);
			// The item is retired once its top lies a full sprite height above the screen.
			topGuard = -(float)sprite.getHeight() / screenHeight;
		}
		
		@Override
		public void prepare(float screenLeftRate)
		{
			startScreenLeftRate = screenLeftRate;
			leftRate = 1.0f;
			// Starts at the right edge, 50% to 80% down the screen. A negative speed makes it
			// rise, and only its horizontal position follows the camera.
			topRate = MathUtils.random(0.5f, 0.8f);
			sprite.setLeftTop((int)(screenLeft + leftRate * screenWidth), (int)(screenTop + topRate * screenHeight));
		}
		
		@Override
		public boolean update(float elapsedTime, float screenLeftRate)
		{
			topRate += speed * elapsedTime; 
			float actualLeftRate = leftRate - (screenLeftRate - startScreenLeftRate);
			// Only vertical exit ends this item; a horizontal drift out of view does not retire
			// it.
			if (topRate < topGuard)
				return false;
			else
			{
				sprite.setLeftTop((int)(screenLeft + screenWidth * actualLeftRate), (int)(screenTop + topRate * screenHeight));
				return true;
			}
		}
	}
	
	private class ToRightMovingItem extends MovingItem
	{
		private float startScreenLeftRate;
		private float leftRate;
		private float rightGuard;
		private int top;
		
		public ToRightMovingItem(int resId, float scale, float speed)
		{
			super(resId, scale, speed);
			// The item is retired once its left edge passes the right side by a full sprite width.
			// With speed 0.5 and a still camera, it crosses one screen width in 2 seconds.
			rightGuard = 1 + (float)sprite.getWidth() / screenWidth;
		}
		
		@Override
		public void prepare(float screenLeftRate)
		{
			startScreenLeftRate = screenLeftRate;
			leftRate = 0.0f;
			top = (int)MathUtils.random(screenTop + 0.1f * screenHeight, screenTop + 0.5f * screenHeight);
			sprite.setLeftTop((int)(screenLeft + leftRate * screenWidth), top);
		}
		
		@Override
		public boolean update(float elapsedTime, float screenLeftRate)
		{
			leftRate += speed * elapsedTime;
			float actualLeftRate = leftRate - (screenLeftRate - startScreenLeftRate);
			if (actualLeftRate > rightGuard)
				return false;
			else
			{
				sprite.setLeftTop((int)(screenLeft + screenWidth * actualLeftRate), top);
				return true;
			}
		}
	}
}
