/*
 * Follows one launch from a bare activity to a finished level and then a second, muted run. Along
 * the way it checks the tilt listener, menu music, ad placement and ready/go sounds through
 * Robolectric shadows. Sounds are counted per resource on SoundManager's SoundPool. Music is read
 * from its music MediaPlayer, which is fetched again after returning to the menu.
 */
package com.brarotra.moto.scenes;

import static com.brarotra.moto.scenes.MainMenuTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.view.View;
import android.widget.RelativeLayout;

import com.brarotra.moto.entities.MotoCar;
import com.brarotra.moto.game.GameManager;
import com.brarotra.moto.sounds.SoundManager;
import com.brarotra.mxmotorlite.R;
import com.brarotra.start.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Launch: surface made again, sensor, tilt before and after initiate; ads; sounds and music. */
@RunWith(RobolectricTestRunner.class)
public class LaunchAdsSoundTest
{
	private Game g;

	/**
	 * Checks the ad view's visibility and that the given layout rule is set to TRUE, which shows
	 * the edge the ad is pinned to.
	 */
	private void ads(int visibility, int rule)
	{
		View ad = g.activity().findViewById(R.id.adview);
		assertEquals(visibility, ad.getVisibility());
		assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) ad.getLayoutParams()).getRules()[rule]);
	}

	private boolean sensed()
	{
		return shadowOf((SensorManager) g.activity().getSystemService(Context.SENSOR_SERVICE)).hasListener(GameManager.instance);
	}

	private static Object sound(String name) throws Exception
	{
		return field(SoundManager.instance, name);
	}

	private int played(int res) throws Exception
	{
		return shadowOf((SoundPool) sound("pool")).getResourcePlaybacks(res).size();
	}

	@Test
	public void launchAdsSound() throws Exception
	{
		g = Game.create();
		// The tilt listener is registered even before the surface exists.
		assertTrue(sensed());
		g.tilt(10).surface().frames(1);
		assertEquals("MenuUI", name());
		MediaPlayer music = (MediaPlayer) sound("music");
		assertTrue(music.isPlaying());

		g.tap(400, 264);
		Object map = screen();
		g.pause();
		// Pausing drops the sensor listener and stops the music. Resuming restores both and keeps
		// the same map screen.
		assertFalse(sensed() || music.isPlaying());
		g.resume().frames(1);
		assertTrue(sensed() && music.isPlaying());
		assertSame(map, screen());

		g.tap(400, 240).seconds(2.3f);
		ads(View.GONE, RelativeLayout.ALIGN_PARENT_TOP);
		// By the time control is given, the menu's music player has been released, and the ready
		// sound has played twice and go once.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(music).getState());
		assertEquals(2, played(R.raw.ready));
		assertEquals(1, played(R.raw.go));
		MotoCar car = PlayingScene.car;
		// A pause and resume mid-level keeps the same car in control with no ads showing.
		g.pauseResume().frames(1);
		assertSame(car, PlayingScene.car);
		assertTrue(car.hasControl());
		ads(View.GONE, RelativeLayout.ALIGN_PARENT_TOP);
		g.tilt(10);
		// The tilt reaches the car's private lean value.
		assertTrue((Float) field(car, "lean") > 0);
		g.tilt(0).tap(20, 460);
		// The pause menu shows the ad at the top, and resuming hides it.
		ads(View.VISIBLE, RelativeLayout.ALIGN_PARENT_TOP);
		g.tap(400, 144);
		ads(View.GONE, RelativeLayout.ALIGN_PARENT_TOP);

		g.down(700, 200);
		for (int i = 0; i < 1800 && !g.log().contains("event LevelFinished"); ++i)
			g.frames(1);
		g.up(700, 200).frames(2);
		// Finishing plays the new-record sound once and shows the ad at the top.
		assertEquals(1, played(R.raw.newrecord));
		ads(View.VISIBLE, RelativeLayout.ALIGN_PARENT_TOP);

		// game over, back to the menu: ads at the bottom, music; muted: no music, silent ready lights
		g.tap(400, 332).frames(2);
		ads(View.VISIBLE, RelativeLayout.ALIGN_PARENT_BOTTOM);
		// A new music player is in use after returning to the menu.
		music = (MediaPlayer) sound("music");
		assertTrue(music.isPlaying());
		SoundManager.instance.flipMute();
		assertFalse(music.isPlaying());
		g.tap(400, 264).tap(400, 240).seconds(2.3f);
		assertTrue(PlayingScene.car.hasControl());
		// Three plays in total means the muted run added no ready or go sounds to the earlier 2 +
		// 1.
		assertEquals(3, played(R.raw.ready) + played(R.raw.go));
	}
}
