/*
 * Drives the options screen through its button group, checking the settings singletons and the
 * texture each switch shows after every tap.
 */
package com.brarotra.moto.scenes;

import static com.brarotra.moto.scenes.MainMenuTest.*;
import static org.junit.Assert.*;

import com.brarotra.framework.ui.buttons.ScaleButton;
import com.brarotra.moto.game.GameManager;
import com.brarotra.moto.sounds.SoundManager;
import com.brarotra.mxmotorlite.R;
import com.brarotra.ndk.graphics.TextureManager;
import com.brarotra.start.Game;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Ghost, minimap and sound switches flip and show on/off; mode buttons select and disable the current one. */
@RunWith(RobolectricTestRunner.class)
public class OptionsScreenTest
{
	private static boolean on(int i)
	{
		GameManager m = GameManager.instance;
		// Switch 0 is ghost, 1 is minimap (thumbnail) and 2 is sound, which counts as on when not
		// muted.
		return i == 0 ? m.hasGhost() : i == 1 ? m.hasThumbnail() : !SoundManager.instance.isMute();
	}

	@Test
	public void switchesAndModes() throws Exception
	{
		Game g = Game.launch().tap(400, 346);
		List<ScaleButton> b = buttons(screen());
		// Each switch is tapped twice, so it ends in its starting state. After a flip, a switch
		// that was on must show the off texture as the very same object.
		for (int i = 0; i < 3; ++i)
			for (int k = 0; k < 2; ++k)
			{
				boolean was = on(i);
				tap(g, b.get(i));
				assertEquals(!was, on(i));
				assertSame(TextureManager.getInstance().getTexture(was ? R.array.altas8_off : R.array.altas8_on), shows(b.get(i)));
			}
		// Buttons 3 to 5 follow Mode.values() order. Mode 2 is tapped twice, so the second tap
		// hits the disabled current-mode button and the mode must stay 2.
		for (int m : new int[] {1, 2, 2, 0})
		{
			tap(g, b.get(3 + m));
			assertEquals(GameManager.Mode.values()[m], GameManager.instance.getMode());
			for (int j = 0; j < 3; ++j)
				assertEquals(j != m, field(b.get(3 + j), "enabled"));
		}
		tap(g, b.get(6));
		assertEquals("MenuUI", name());
	}
}
