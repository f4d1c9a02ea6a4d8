package com.brarotra.moto.ui;

import static org.junit.Assert.*;

import com.brarotra.moto.score.ScoreManager;
import com.brarotra.start.Game;

import java.lang.reflect.Field;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Finishing level 1 keeps the record; replay plays the run from the green light and returns to the game-over screen. */
@RunWith(RobolectricTestRunner.class)
public class ReplayTest
{
	@Test
	public void replayReturnsToGameOver() throws Exception
	{
		Game g = Game.launch().seconds(0.5f).tap(400, 260).seconds(0.5f).tap(400, 240).seconds(2.5f).down(700, 200);
		waitFinished(g, 1);
		g.up(700, 200);
		assertFalse(TopUI.instance.isPlaying());
		assertEquals(TopUI.instance.getFinalRecord(), ScoreManager.instance.getCurrentBestScore(), 0);

		g.tap(400, 407);
		assertTrue(TopUI.instance.isReplaying());
		waitFinished(g, 2);
		// the replay's own timer ends at the run's time: the wait at the lights is not replayed
		Field replay = TopUI.class.getDeclaredField("replayUI"), timer = ReplayUI.class.getDeclaredField("timerUI");
		replay.setAccessible(true);
		timer.setAccessible(true);
		assertEquals(TopUI.instance.getFinalRecord(), ((TimerUI) timer.get(replay.get(TopUI.instance))).getTime(), 0.1f);
		g.tap(400, 182).frames(3);
		assertFalse(TopUI.instance.isReplaying());
		assertTrue(TopUI.instance.isPlaying());
	}

	private static void waitFinished(Game g, int count)
	{
		for (int i = 0; i < 1800 && Collections.frequency(g.log(), "event LevelFinished") < count; ++i)
			g.frames(1);
		assertEquals(count, Collections.frequency(g.log(), "event LevelFinished"));
	}
}
