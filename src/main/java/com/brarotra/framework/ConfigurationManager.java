/*
 * Reads and writes int and boolean settings in a private preferences file named "config". The file
 * is looked up on each call through the Context held by GraphicsManager, and each put commits
 * synchronously.
 */
package com.brarotra.framework;

import android.content.Context;
import android.content.SharedPreferences;

import com.brarotra.framework.graphics.GraphicsManager;

/**
 * Settings kept in the app's SharedPreferences. Writes are committed at once.
 */
public class ConfigurationManager
{
	private static final ConfigurationManager instance = new ConfigurationManager();

	public static ConfigurationManager getInstance()
	{
		return instance;
	}

	private SharedPreferences prefs()
	{
		// GraphicsManager's Context must be set before the first call.
		return GraphicsManager.getInstance().getContext().getSharedPreferences("config", Context.MODE_PRIVATE);
	}

	public boolean getBoolean(String key, boolean def)
	{
		return prefs().getBoolean(key, def);
	}

	public int getInt(String key, int def)
	{
		return prefs().getInt(key, def);
	}

	public void putInt(String key, int value)
	{
		prefs().edit().putInt(key, value).commit();
	}

	public void putBoolean(String key, boolean value)
	{
		prefs().edit().putBoolean(key, value).commit();
	}
}
