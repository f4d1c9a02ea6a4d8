/*
 * SceneManager.changeScene calls finish on the old scene, then start.
 */
package com.brarotra.framework.scenes;

public interface Scene
{
	void start();

	void finish();
}
