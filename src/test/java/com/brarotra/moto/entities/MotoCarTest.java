/*
 * Plays real levels in a Robolectric-launched game and checks the motorbike's throttle, brake and
 * tilt, finishing, crashing, bomb and rally restarts, and the ghost-record format. Each driving
 * test goes through play, which launches the game, sets the mode, switches to the playing scene,
 * posts a level load and waits until the car has control. Input is sent as touches and tilts
 * through the Game helper. Outcomes are read from the car, the ground manager and exact lines in
 * the game's event log. The last recorded ghost frame is replayed to read the rider's pose and
 * carriage angle.
 */
package com.brarotra.moto.entities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.events.LoadLevelEvent;
import com.brarotra.framework.math.Point2;
import com.brarotra.framework.math.Vector2;
import com.brarotra.framework.physics.PhysicsManager;
import com.brarotra.framework.scenes.SceneManager;
import com.brarotra.moto.entities.ragdolls.Piece;
import com.brarotra.moto.game.GameManager;
import com.brarotra.moto.game.GameManager.Mode;
import com.brarotra.moto.scenes.PlayingScene;
import com.brarotra.start.Game;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Collections;

import org.jbox2d.dynamics.Body;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MotoCarTest
{
	private Game game;

	/** Starts a level as the map's play button does, and waits for the ready lights. */
	private MotoCar play(Mode mode, int level)
	{
		game = Game.launch();
		GameManager.instance.setMode(mode);
		SceneManager.instance.changeScene(PlayingScene.instance);
		EventManager.getInstance().postEvent(new LoadLevelEvent(level));
		// The 2.3 s wait covers the ready lights. The hasControl check fails if the level has not
		// handed over control by then.
		game.seconds(2.3f);
		assertTrue(PlayingScene.car.hasControl());
		return PlayingScene.car;
	}

	private int count(String line)
	{
		// Counts exact log lines such as "event LevelFinished", so a line posted twice shows up as
		// 2.
		return Collections.frequency(game.log(), line);
	}

	/** A field of the last frame recorded (2: carriage angle, 9: pose). */
	private float last(int field)
	{
		// Replays the static ghost car's record into a fresh GhostCarRecords until it finishes.
		// Because play returns the index of the frame just played, i ends on the last frame. field
		// is an offset inside that frame's frameSize floats.
		GhostCarRecords r = new GhostCarRecords();
		r.preparePlaying(MotoCar.staticGhostCar.getRecord());
		int i = 0;
		while (!r.isFinished())
			i = r.play();
		return r.frames[i * GhostCarRecords.frameSize + field];
	}

	@Test
	public void throttleBrakeStopAndTilt()
	{
		MotoCar car = play(Mode.Normal, 0);
		game.down(700, 200).seconds(1);
		// One second of touching at x 700 must reach 0.4 of top speed, and letting go must not
		// slow the car below that.
		assertTrue(car.getSpeedX() > 0.4f * MotoCar.maxSpeed);
		game.up(700, 200).seconds(0.5f);
		assertTrue(car.getSpeedX() > 0.4f * MotoCar.maxSpeed);
		game.down(100, 200).seconds(2.5f).up(100, 200);
		assertEquals(0, car.getSpeedX(), 0.02f * MotoCar.maxSpeed);
		// The pose field reads 5 at rest, 9 after tilting +10 and 1 after tilting -10. The
		// carriage angle's sign follows the tilt.
		assertEquals(5, last(9), 0);
		game.tilt(10).seconds(0.3f);
		assertTrue(last(2) > 0.03f);
		assertEquals(9, last(9), 0);
		game.tilt(-10).seconds(0.5f);
		assertTrue(last(2) < -0.03f);
		assertEquals(1, last(9), 0);
		game.tilt(0);
	}

	@Test
	public void finishOnceThenTheGhostRidesTheNextTry()
	{
		MotoCar car = play(Mode.Normal, 0);
		game.down(700, 200);
		// The 900-frame cap makes a car that never finishes fail the assertions instead of looping
		// forever.
		for (int i = 0; i < 900 && count("event LevelFinished") == 0; i++)
			game.frames(1);
		game.up(700, 200).seconds(1);
		assertTrue(car.getX() > GroundManager.instance.getEndX());
		assertFalse(car.hasControl());
		assertEquals(1, count("event LevelFinished"));

		EventManager.getInstance().postEvent(EventType.Restart);
		// After a restart the ghost replays the finished run. Four seconds in, it must be more
		// than 100 units ahead of the new car.
		game.seconds(4);
		assertTrue(MotoCar.staticGhostCar.getX() > PlayingScene.car.getX() + 100);
	}

	@Test
	public void headOnTheGroundCrashesThenLevelFailed()
	{
		MotoCar car = play(Mode.Normal, 0);
		// Full throttle while tilted back is expected to put the rider's head on the ground.
		game.tilt(-10).down(700, 200);
		for (int i = 0; i < 300 && !car.isCrashed(); i++)
			game.frames(1);
		game.up(700, 200).tilt(0);
		assertTrue(car.isCrashed());
		assertFalse(car.hasControl());
		// every piece of the ragdoll stays above level 1's lowest ground line until game over
		for (int i = 0; i < 150 && count("event LevelFailed") == 0; i++)
		{
			int pieces = 0;
			for (Body b = PhysicsManager.instance.getWorld().getBodyList(); b != null; b = b.getNext())
				if (b.isActive() && b.getFixtureList().getFilterData().categoryBits == Piece.categoryBits)
				{
					pieces++;
					// Screen y grows downward (in the physics tests a body dropped at y 300 comes
					// to rest at 390). So y below getMaxY means the piece is above the lowest
					// ground.
					assertTrue(PhysicsManager.physicsToScreen(b.getPosition().y) < GroundManager.instance.getMaxY());
				}
			// Ten active bodies in the piece collision category is the whole ragdoll, so no piece
			// has been dropped or switched off.
			assertEquals(10, pieces);
			game.frames(1);
		}
		game.seconds(0.5f);
		assertEquals(1, count("event LevelFailed"));
	}

	@Test
	public void bombCrashesTheRider()
	{
		MotoCar car = play(Mode.Bomb, 0);
		// In bomb mode, four seconds of throttle sets off exactly one explosion, which crashes the
		// rider. The level fails within the following 2.5 s.
		game.down(700, 200).seconds(4).up(700, 200);
		assertEquals(1, count("event StartExplode"));
		assertTrue(car.isCrashed());
		game.seconds(2.5f);
		assertEquals(1, count("event LevelFailed"));
	}

	@Test
	public void rallySectionsJoinAndACrashGoesBackToTheLastHealPoint()
	{
		MotoCar car = play(Mode.Rally, 0);
		GroundManager ground = GroundManager.instance;
		assertTrue(ground.getHealCount() >= 2);
		Vector2 heal = ground.getHealPosition(1);
		game.down(700, 200);
		// Rides until the car is 100 units past heal point 1 before tilting back to crash.
		for (int i = 0; i < 600 && car.getX() < heal.X + 100; i++)
			game.frames(1);
		game.tilt(-10);
		float x = car.getX();
		// x is refreshed each frame before stepping, so the loop ends when the car jumps back more
		// than 100 units in a single frame, which is the return to the heal point.
		for (int i = 0; i < 300 && car.getX() > x - 100; i++)
		{
			x = car.getX();
			game.frames(1);
		}
		game.up(700, 200).tilt(0);
		// The car reappears 80 units past the heal point, uncrashed and in control, and no level
		// failure follows.
		assertEquals(heal.X + 80, car.getX(), 5);
		assertFalse(car.isCrashed());
		assertTrue(car.hasControl());
		game.seconds(2.5f);
		assertEquals(0, count("event LevelFailed"));

		// a section after the first is shifted to start where the previous one ends
		ground.clear();
		Vector2 v = new Vector2(10, 20);
		// With no sections, only the sum of the result is checked, and it is zero.
		ground.getOffset(v);
		assertEquals(0, v.X + v.Y, 0);
		ground.add(new float[]{0, 0, 100, 50}, new Point2(0, 0));
		v.set(10, 20);
		// getOffset overwrites v with the section's end minus the given point. For (10,20) against
		// a section ending at (100,50) that gives (90,30).
		ground.getOffset(v);
		assertEquals(90, v.X, 0);
		assertEquals(30, v.Y, 0);
		ground.clear();
	}

	@Test
	public void ghostRecordsRoundTripAndFill() throws Exception
	{
		GhostCarRecords r = new GhostCarRecords();
		float[] frame = new float[GhostCarRecords.frameSize];
		for (int i = 0; i < 3; i++)
		{
			frame[9] = i;
			// Each frame is tagged in field 9 with its number 0, 1 or 2 so the replay order can be
			// checked.
			r.record(frame);
		}
		File file = File.createTempFile("rec", null);
		assertTrue(r.writeTo(new FileOutputStream(file)));
		GhostCarRecords back = new GhostCarRecords();
		assertTrue(back.readFrom(new FileInputStream(file)));
		back.preparePlaying();
		for (int i = 0; i < 3; i++)
			assertEquals(i, back.frames[back.play() * 10 + 9], 0);
		assertTrue(back.isFinished());
		// Once finished, play keeps returning the last index, 2. After a failed read from null it
		// returns -1.
		assertEquals(2, back.play());
		assertFalse(back.readFrom(null));
		assertEquals(-1, back.play());
		assertFalse(r.isFull());
		for (int i = 3; i < GhostCarRecords.capacity; i++)
			r.record(frame);
		assertTrue(r.isFull());
		assertFalse(r.writeTo(null));
	}
}
