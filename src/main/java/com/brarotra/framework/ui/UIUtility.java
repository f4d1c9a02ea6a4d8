/*
 * Reads the default display from the window manager of the context GraphicsManager holds. That
 * context must be set before this is called.
 */
package com.brarotra.framework.ui;

import android.content.Context;
import android.view.Display;
import android.view.WindowManager;

import com.brarotra.framework.graphics.GraphicsManager;

public class UIUtility
{
	public static Display getDisplay()
	{
		return ((WindowManager) GraphicsManager.getInstance().getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
	}
}
