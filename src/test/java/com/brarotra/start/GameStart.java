package com.brarotra.start;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The game's start. Robolectric hosts MainActivity on an 800x480 landscape screen; this plays the
 * input script in the file named by -Dscript=FILE and prints each screen change and event as it
 * happens. Without -Dscript it does nothing (skipped).
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart
{
	@Test
	public void play() throws IOException
	{
		String file = System.getProperty("script");
		Assume.assumeTrue(file != null && !file.isEmpty());
		Game.launch().script(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
	}
}
