/*
 * Works the level map through its buttons and checks, via private fields, the shown level,
 * best-time text and star count, plus how the mode button cycles. Taps go through MainMenuTest's
 * helpers on the buttons in the order that buttons(map) returns them. The test ends by tapping the
 * map area to start the chosen level.
 */
package com.brarotra.moto.scenes;

import static com.brarotra.moto.scenes.MainMenuTest.*;
import static org.junit.Assert.*;

import com.brarotra.framework.scenes.SceneManager;
import com.brarotra.framework.ui.buttons.ScaleButton;
import com.brarotra.moto.game.GameManager;
import com.brarotra.mxmotorlite.R;
import com.brarotra.ndk.graphics.TextureManager;
import com.brarotra.start.Game;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The level map: level, best time, stars, level and mode buttons, and the map area starting the level. */
@RunWith(RobolectricTestRunner.class)
public class LevelMapTest
{
	private Object map;

	private void check(String level, int stars) throws Exception
	{
		// Follows the map's levelUI, recordUI and stars down to their text and children.
		assertEquals(level, field(field(field(map, "levelUI"), "text"), "text"));
		// The same best-time text is expected on both levels, since no level is finished in this
		// test.
		assertEquals("9999;9", field(field(field(map, "recordUI"), "text"), "text"));
		assertEquals(stars, ((List<?>) field(field(map, "stars"), "children")).size());
	}

	@Test
	public void levelMap() throws Exception
	{
		Game g = Game.launch().tap(400, 264);
		map = screen();
		List<ScaleButton> b = buttons(map);   // mode, back, play, down, up
		check("1", 1);
		// Down at level 1 and up at level 2 change nothing, so the map stays within two levels.
		tap(g, b.get(3));
		check("1", 1);
		tap(g, b.get(4));
		check("2", 2);
		tap(g, b.get(4));
		check("2", 2);
		int[] modeImages = {R.array.altas10_bombmode, R.array.altas10_rallymode, R.array.altas10_normalmode};
		for (int m = 0; m < 3; ++m)
		{
			tap(g, b.get(0));
			assertEquals(GameManager.Mode.values()[(m + 1) % 3], GameManager.instance.getMode());
			// After the m-th tap the mode is values()[(m+1) % 3] and the button shows
			// modeImages[m]. Three taps bring the mode back to where it started.
			assertSame(TextureManager.getInstance().getTexture(modeImages[m]), shows(b.get(0)));
		}
		check("2", 2);
		// A tap near the top edge leaves the map open. A tap in the middle starts play, and
		// LoadLevel is logged within two frames.
		g.tap(400, 20);
		assertSame(map, screen());
		g.tap(400, 240);
		assertSame(PlayingScene.instance, SceneManager.instance.getCurrentScene());
		g.frames(2);
		assertTrue(g.log().contains("event LoadLevel"));
	}
}
