/*
 * Checks the main menu's navigation by launching the game, tapping screen points and reading the
 * class name of the menu scene's current screen after each tap. The other scene tests import the
 * static helpers here.
 */
package com.brarotra.moto.scenes;

import static org.junit.Assert.assertEquals;

import com.brarotra.framework.scenes.SceneManager;
import com.brarotra.framework.ui.buttons.ScaleButton;
import com.brarotra.start.Game;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Play opens the level map, Option the options screen; their back buttons return to the menu. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest
{
	static Object screen()
	{
		return ((MainMenuScene) SceneManager.instance.getCurrentScene()).getScreen();
	}

	static String name()
	{
		return screen().getClass().getSimpleName();
	}

	static Object field(Object o, String name) throws Exception
	{
		// Walks up from the object's class through its superclasses, so an inherited private field
		// is found and the nearest declaring class wins. A name that no class declares ends in a
		// NullPointerException once getSuperclass() returns null.
		for (Class<?> c = o.getClass();; c = c.getSuperclass())
			for (Field f : c.getDeclaredFields())
				if (f.getName().equals(name))
				{
					f.setAccessible(true);
					return f.get(o);
				}
	}

	@SuppressWarnings("unchecked")
	static List<ScaleButton> buttons(Object ui) throws Exception
	{
		return (List<ScaleButton>) field(field(ui, "buttonGroup"), "buttons");
	}

	static void tap(Game g, ScaleButton b)
	{
		g.tap((int) b.getAbsoluteX(), (int) b.getAbsoluteY());
	}

	/** The texture a button shows. */
	static Object shows(ScaleButton b) throws Exception
	{
		return field(b.getTexture(), "texture");
	}

	@Test
	public void playOptionAndBack() throws Exception
	{
		Game g = Game.launch();
		assertEquals("MenuUI", name());
		g.tap(400, 264);
		assertEquals("MapsUI", name());
		// Index 1 of the map screen's button group and index 6 of the options screen's group are
		// the ones that must lead back to MenuUI.
		tap(g, buttons(screen()).get(1));
		assertEquals("MenuUI", name());
		g.tap(400, 346);
		assertEquals("OptionsUI", name());
		tap(g, buttons(screen()).get(6));
		assertEquals("MenuUI", name());
	}
}
