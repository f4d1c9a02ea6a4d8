package com.brarotra.framework.scenes;

import com.brarotra.framework.entities.EntityManager;

public class SceneManager
{
	public static final SceneManager instance = new SceneManager();

	private Scene current;

	public Scene getCurrentScene()
	{
		return current;
	}

	/**
	 * Finishes the current scene (even when it is s) and starts s.
	 */
	public void changeScene(Scene s)
	{
		if (current != null)
			current.finish();
		current = s;
		s.start();
	}

	public void clean()
	{
		EntityManager.getInstance().clean();
	}
}
