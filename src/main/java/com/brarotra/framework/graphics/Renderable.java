/*
 * Contract EntityManager uses: it calls update, sorts by priority, and renders only visible items.
 */
package com.brarotra.framework.graphics;

import javax.microedition.khronos.opengles.GL10;

public interface Renderable
{
	/** Drawn in this order. */
	enum PRIORITY
	{
		LOWEST, LOW, MIDDLE, HIGH, HIGHEST
	}

	void render(GL10 gl, float elapsedTime);

	void update(float elapsedTime);

	PRIORITY getPriority();

	boolean isVisible();
}
