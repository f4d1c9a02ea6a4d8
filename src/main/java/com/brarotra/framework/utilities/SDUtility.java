package com.brarotra.framework.utilities;

import com.brarotra.framework.graphics.GraphicsManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Files in the app's own files folder. A name that is not an absolute path is taken inside it.
 */
public class SDUtility
{
	public static String getGameFolder()
	{
		return GraphicsManager.getInstance().getContext().getFilesDir().getAbsolutePath() + "/";
	}

	public static FileOutputStream createFile(String name)
	{
		try
		{
			return new FileOutputStream(file(name));
		}
		catch (IOException e)
		{
			return null;
		}
	}

	/**
	 * Returns null when the file does not exist.
	 */
	public static FileInputStream openFile(String name)
	{
		try
		{
			return new FileInputStream(file(name));
		}
		catch (IOException e)
		{
			return null;
		}
	}

	private static File file(String name)
	{
		File f = new File(name);
		return f.isAbsolute() ? f : new File(getGameFolder(), name);
	}
}
