/*
 * Writes ghost, minimap and mode into the "config" preferences before launch, then checks that the
 * game and the options screen reflect them and that later taps are written back.
 */
package com.brarotra.moto.scenes;

import static com.brarotra.moto.scenes.MainMenuTest.*;
import static org.junit.Assert.*;

import android.content.SharedPreferences;

import com.brarotra.framework.ui.buttons.ScaleButton;
import com.brarotra.moto.game.GameManager;
import com.brarotra.mxmotorlite.R;
import com.brarotra.ndk.graphics.TextureManager;
import com.brarotra.start.Game;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Ghost, minimap and mode kept by an earlier run are the ones read and shown; a change is kept. */
@RunWith(RobolectricTestRunner.class)
public class SettingsKeptTest
{
	@Test
	public void ghostMinimapModeReadBack() throws Exception
	{
		SharedPreferences p = RuntimeEnvironment.getApplication().getSharedPreferences("config", 0);
		// commit() writes synchronously, so the values are in place before Game.launch() reads
		// them. Mode 2 must come back as Rally.
		p.edit().putBoolean("Ghost", false).putBoolean("Thumbnail", false).putInt("Mode", 2).commit();
		Game g = Game.launch().tap(400, 346);
		GameManager m = GameManager.instance;
		assertFalse(m.hasGhost() || m.hasThumbnail());
		assertEquals(GameManager.Mode.Rally, m.getMode());
		List<ScaleButton> b = buttons(screen());
		Object off = TextureManager.getInstance().getTexture(R.array.altas8_off);
		assertSame(off, shows(b.get(0)));
		assertSame(off, shows(b.get(1)));
		for (int j = 0; j < 3; ++j)
			assertEquals(j != 2, field(b.get(3 + j), "enabled"));
		tap(g, b.get(0));
		tap(g, b.get(3));
		// The defaults passed are the opposite of the expected values, so a key that was never
		// written fails these checks.
		assertTrue(p.getBoolean("Ghost", false));
		assertEquals(0, p.getInt("Mode", 2));
	}
}
