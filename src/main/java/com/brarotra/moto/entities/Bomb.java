/*
 * A bomb placed in the level that explodes when the car comes near. update checks the car's
 * distance each frame and, the first time it is inside the threshold, posts StartExplode and
 * starts the explosion animation. render then shows the non-looping explosion in place of the bomb
 * sprite and deletes the entity once the animation stops.
 */
package com.brarotra.moto.entities;

import com.brarotra.framework.Skeleton.RenderableEntity;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.graphics.Renderable;
import com.brarotra.framework.math.MathUtils;
import com.brarotra.moto.scenes.PlayingScene;
import com.brarotra.mxmotorlite.R;
import com.brarotra.ndk.graphics.SequentialSprite;
import com.brarotra.ndk.graphics.Sprite2D;

import javax.microedition.khronos.opengles.GL10;

public class Bomb extends RenderableEntity
{
	private static final float width = MotoCar.wheelRadius * 4;
	/**
	 * The squared distance is compared with (4 wheel radii)², so no square root is needed.
	 */
	private static final float thresholdDistanceSquare = (float)Math.pow(MotoCar.wheelRadius * 4, 2);
	private Sprite2D sprite = new Sprite2D();
	private SequentialSprite explodeSprite = new SequentialSprite();
	private boolean isExploded;

	public Bomb()
	{
		sprite.setTexId(R.array.altas4_bomb_magnet);
		sprite.setHeightConstrainProportion(width);
		
		explodeSprite.setTexId(R.array.altas4_explode);
		explodeSprite.setHeightConstrainProportion(width * 4);
		explodeSprite.setChangeTime(0.1f);
		explodeSprite.setLoop(false);
		// The explosion starts stopped, so it stays idle until update clears the flag.
		explodeSprite.setStop(true);
		
		setPriority(Renderable.PRIORITY.HIGH);
		setVisible(true);
	}
	
	@Override
	public void setPosition(float x, float y)
	{
		super.setPosition(x, y);
		sprite.setPosition(x, y);
		explodeSprite.setPosition(x, y);
	}
	
	@Override
	public void render(GL10 gl, float elapsedTime)
	{
		if (isExploded)
		{
			explodeSprite.render(elapsedTime);
			// Deletion waits for the explosion to finish playing.
			if (explodeSprite.isStopped())
				delete();
		}
		else
			sprite.render(elapsedTime);
	}
	
	@Override	
	public void update(float elapsedTime)
	{
		MotoCar car = PlayingScene.car;
		// isExploded ensures the event is posted only once per bomb.
		if (!isExploded && car != null)
		{
			if (MathUtils.lengthSquare(car.getX() - position.X, car.getY() - position.Y) < thresholdDistanceSquare)
			{
				EventManager.getInstance().postEvent(EventType.StartExplode);
				explodeSprite.setStop(false);
				isExploded = true;
			}
		}
	}
}
