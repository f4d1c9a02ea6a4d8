/*
 * Walks one launched game through level selection on the map, pausing by the MENU key and by the
 * on-screen button, and the pause menu's resume, sound, restart and menu items. It also covers
 * level up and down events, the minimap switch, rally heal points, and the heal point of a level
 * built from script curves. Each step starts from the state the previous one left behind. Input is
 * taps at fixed coordinates on an 800×480 screen, and post gives each posted event three frames to
 * take effect.
 */
package com.brarotra.moto.levels;

import static org.junit.Assert.*;

import android.view.KeyEvent;
import android.view.View;

import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.math.Point2;
import com.brarotra.moto.entities.GroundManager;
import com.brarotra.moto.game.GameManager;
import com.brarotra.moto.scenes.PlayingScene;
import com.brarotra.moto.sounds.SoundManager;
import com.brarotra.moto.ui.TopUI;
import com.brarotra.mxmotorlite.R;
import com.brarotra.start.Game;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Level choice and bounds, pause (button, MENU key, menu), minimap and rally sections. */
@RunWith(RobolectricTestRunner.class)
public class LevelPlayTest
{
	private final LevelManager levels = LevelManager.getInstance();

	@Test
	public void levelsPauseMinimap()
	{
		Game g = Game.launch().seconds(0.5f).tap(400, 260).seconds(0.5f);
		// Two taps up stop at index 1 and two taps down stop at 0, so selection stays within 0..1.
		g.tap(757, 264).tap(757, 264);
		assertEquals(1, levels.getCurrentLevelIndex());
		g.tap(43, 264).tap(43, 264);
		assertEquals(0, levels.getCurrentLevelIndex());
		g.tap(400, 240).seconds(0.2f);
		assertTrue(PlayingScene.instance.isActive());
		// A normal-mode level has exactly one heal point.
		assertEquals(1, GroundManager.instance.getHealCount());
		assertFalse(TopUI.instance.getThumbnail().getRects().isEmpty());

		// MENU pauses physics and timer while the throttle is held
		g.seconds(2.5f).down(700, 200).seconds(1);
		g.key(KeyEvent.KEYCODE_MENU).frames(2);
		// The timer is read two frames after pausing and must be over 0.5 s, since the throttle
		// has been held for a second.
		float t = TopUI.instance.getFinalRecord(), x = PlayingScene.car.getX();
		assertTrue(t > 0.5f);
		g.seconds(0.5f);
		// Half a second of pause changes neither the timer nor the car's position.
		assertEquals(t, TopUI.instance.getFinalRecord(), 0);
		assertEquals(x, PlayingScene.car.getX(), 0);
		g.key(KeyEvent.KEYCODE_MENU).seconds(0.5f).up(700, 200);
		assertTrue(TopUI.instance.getFinalRecord() > t && PlayingScene.car.getX() != x);

		// pause button, resume; pause, sound, restart
		g.tap(20, 460);
		assertTrue(GameManager.instance.isPausing());
		g.tap(400, 144);
		assertFalse(GameManager.instance.isPausing());
		boolean mute = SoundManager.instance.isMute();
		g.tap(20, 460).tap(400, 369);
		assertEquals(!mute, SoundManager.instance.isMute());
		g.tap(400, 219).frames(3);
		assertFalse(GameManager.instance.isPausing());
		// A restart ends with ReadyToLoadLevel as the last log line and keeps level 0.
		assertTrue(g.log().get(g.log().size() - 1).equals("event ReadyToLoadLevel"));
		assertEquals(0, levels.getCurrentLevelIndex());

		// next level in play, stopping at the last; minimap off
		post(g, EventType.LevelUp);
		post(g, EventType.LevelUp);
		// Two LevelUp posts from level 0 stop at 1, the last level.
		assertEquals(1, levels.getCurrentLevelIndex());
		GameManager.instance.changeThumbnail(false);
		post(g, EventType.Restart);
		// With the minimap off, the restarted level leaves the thumbnail empty while staying on
		// level 1.
		assertTrue(TopUI.instance.getThumbnail().getRects().isEmpty());
		assertEquals(1, levels.getCurrentLevelIndex());

		// rally: one heal point per section
		GameManager.instance.setMode(GameManager.Mode.Rally);
		post(g, EventType.LevelDown);
		// In rally, level 0 gives two heal points and level 1 three, one per section.
		assertEquals(2, GroundManager.instance.getHealCount());
		post(g, EventType.LevelUp);
		assertEquals(3, GroundManager.instance.getHealCount());

		// back to the menu from the pause menu
		g.tap(20, 460).tap(400, 294).frames(2);
		assertFalse(PlayingScene.instance.isActive());
		assertTrue(g.log().get(g.log().size() - 1).startsWith("screen "));
		// The menu shows the ad view again.
		assertEquals(View.VISIBLE, g.activity().findViewById(R.id.adview).getVisibility());

		// a ground that starts leftmost and ends rightmost, with a ledge above it: the heal point
		// is at its start
		GroundManager.instance.clear();
		GroundItem.ScriptItem level = new GroundItem.ScriptItem();
		// A ground line from (0,300) to (1000,300) and a ledge from (400,200) to (600,200). Heal
		// point 0 is expected at x 0, the ground's start.
		level.initiate(new ArrayList<ArrayList<Curve>>(Arrays.asList(curves(0, 300, 1000, 300), curves(400, 200, 600, 200))), new ArrayList());
		level.load();
		assertEquals(0, GroundManager.instance.getHealPosition(0).X, 0);
	}

	/**
	 * A straight Curve whose control points sit on its ends, with material (0,0) and error 2.
	 */
	private static ArrayList<Curve> curves(float x0, float y0, float x1, float y1)
	{
		Curve c = new Curve();
		c.start.set(x0, y0);
		c.end.set(x1, y1);
		c.control1.set(x0, y0);
		c.control2.set(x1, y1);
		c.material = new Point2(0, 0);
		c.error = 2;
		return new ArrayList<Curve>(Arrays.asList(c));
	}

	private static void post(Game g, EventType type)
	{
		EventManager.getInstance().postEvent(type);
		g.frames(3);
	}
}
