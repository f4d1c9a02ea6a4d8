/*
 * Replays the recorded ghost car as an entity. Each update advances playback and moves the camera
 * toward a clamped point ahead of the car. When playback ends, it rewinds the ghost, posts
 * LevelFinished and deletes itself.
 */
package com.brarotra.moto.entities;

import com.brarotra.framework.Skeleton.RenderableEntity;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.moto.manipulation.DriverManipulator;

import javax.microedition.khronos.opengles.GL10;

public class ReplayCar extends RenderableEntity
{
	private static final float cameraOffsetX = GraphicsManager.screenWidth(0.2f);
	private float cameraMaxX;
	private float cameraMaxY;
	private float cameraMinX;
	private float cameraMinY;
	
	private GhostCar ghostCar;
	
	public ReplayCar()
	{
		ghostCar = MotoCar.staticGhostCar;
		// Draws the ghost fully opaque during the replay.
		GhostCar.setAlpha(1.0f);
	}
	
	@Override
	public void render(GL10 gl, float elapsedTime)
	{
		ghostCar.render(elapsedTime);
	}
	
	@Override
	public void update(float elapsedTime)
	{
		ghostCar.play();
		
		if (ghostCar.isPlayingFinished())
		{
			ghostCar.rewind();
			EventManager.getInstance().postEvent(EventType.LevelFinished);
			delete();
		}
		else
		{
			// set position of camera
			float targetX = Math.max(cameraMinX, Math.min(cameraMaxX, ghostCar.getX() + cameraOffsetX));
			// Every bound stays 0 until setBoundary is called, and in that case both targets clamp
			// to 0.
			float targetY = Math.max(cameraMinY, Math.min(cameraMaxY, ghostCar.getY()));
			DriverManipulator.camera.follow(targetX, targetY, 0.1f);
		}
	}
	
	public void setBoundary(float x0, float x1, float y0, float y1)
	{
		// Keeps the horizontal target at least half a screen width inside x0 and x1.
		cameraMinX = GraphicsManager.screenWidth() * 0.5f + x0;
		cameraMaxX = x1 - GraphicsManager.screenWidth() * 0.5f;
		cameraMinY = y0 - GraphicsManager.screenHeight() * 0.5f;
		cameraMaxY = y1;
	}
}
