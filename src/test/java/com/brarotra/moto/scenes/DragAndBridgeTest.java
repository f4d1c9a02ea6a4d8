/*
 * Crashes the car with a StartExplode event, drags the ragdoll's torso with a touch, then moves
 * the camera away from a fixed bridge and back. The bridge's bricks must switch off while far away
 * and come back when the camera returns. Private fields are read with MainMenuTest's field helper.
 */
package com.brarotra.moto.scenes;

import static com.brarotra.moto.scenes.MainMenuTest.*;
import static org.junit.Assert.*;

import com.box2d.b2Body;
import com.brarotra.framework.entities.EntityManager;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.graphics.Camera2D;
import com.brarotra.moto.entities.FixedBridge;
import com.brarotra.moto.entities.MotoCar;
import com.brarotra.moto.entities.ragdolls.Piece;
import com.brarotra.moto.entities.ragdolls.Ragdoll;
import com.brarotra.moto.manipulation.DriverManipulator;
import com.brarotra.moto.manipulation.RagdollManipulator;
import com.brarotra.mxmotorlite.R;
import com.brarotra.start.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** After a crash the torso can be dragged; a bridge off screen goes inactive and back. */
@RunWith(RobolectricTestRunner.class)
public class DragAndBridgeTest
{
	@Test
	public void dragTorsoThenBridgeOffScreen() throws Exception
	{
		// Menu, map, level up, play, then the ready lights.
		Game g = Game.launch().tap(400, 264).tap(757, 264).tap(400, 240).seconds(2.3f);
		MotoCar car = PlayingScene.car;
		EventManager.getInstance().postEvent(EventType.StartExplode);
		g.frames(2);
		assertTrue(car.isCrashed());
		// Once crashed, the GL view hands touches to the ragdoll manipulator.
		assertSame(RagdollManipulator.instance, field(g.activity().findViewById(R.id.gl_screen_view), "manipulator"));

		g.seconds(1);
		Piece torso = ((Ragdoll) field(car, "ragdoll")).getBody();
		Camera2D cam = DriverManipulator.camera;
		// World to screen: subtract the camera position and add 400 and 240, so the camera
		// position maps to the screen's centre.
		int x = (int) (torso.getX() - cam.getCameraX() + 400), y = (int) (torso.getY() - cam.getCameraY() + 240);
		float y0 = torso.getY();
		// One frame between touching and moving lets the grab register before the finger moves 150
		// up. The torso must rise more than 100.
		g.down(x, y).frames(1).move(x, y - 150).seconds(0.5f);
		assertTrue(torso.getY() < y0 - 100);
		g.up(x, y - 150).seconds(1);
		assertTrue(g.log().contains("event LevelFailed"));

		// the camera stays where it is put once the game is over
		FixedBridge bridge = null;
		for (Object o : (Iterable<?>) field(EntityManager.getInstance(), "items"))
			if (o instanceof FixedBridge)
				bridge = (FixedBridge) o;
		b2Body brick = ((b2Body[]) field(field(bridge, "bridge"), "bricks"))[0];
		float left = (Float) field(bridge, "left"), top = (Float) field(bridge, "top");
		// With the camera 1000 units left of the bridge its first brick goes inactive. Back at the
		// bridge it is active again one frame later.
		cam.setCamera(left - 1000, top);
		g.frames(1);
		assertFalse(brick.getBody().isActive());
		cam.setCamera(left, top);
		g.frames(1);
		assertTrue(brick.getBody().isActive());
	}
}
