package com.brarotra.ndk.graphics;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.BitmapFactory;

import com.brarotra.framework.graphics.GraphicsManager;

import java.util.HashMap;

/**
 * One Texture per resource id: a drawable (the whole image) or an atlas array
 * (@drawable/altasN, x, y, w, h), which becomes a region of that image.
 */
public class TextureManager
{
	private static final TextureManager instance = new TextureManager();
	private final HashMap<Integer, Texture> textures = new HashMap<Integer, Texture>();

	public static TextureManager getInstance()
	{
		return instance;
	}

	public synchronized Texture getTexture(int resId)
	{
		Texture t = textures.get(resId);
		if (t == null)
		{
			Resources res = GraphicsManager.getInstance().getContext().getResources();
			if ("array".equals(res.getResourceTypeName(resId)))
			{
				TypedArray a = res.obtainTypedArray(resId);
				t = new Texture(getTexture(a.getResourceId(0, 0)), a.getInt(1, 0), a.getInt(2, 0), a.getInt(3, 0), a.getInt(4, 0));
				a.recycle();
			}
			else
			{
				BitmapFactory.Options o = new BitmapFactory.Options();
				o.inScaled = false;
				t = new Texture(BitmapFactory.decodeResource(res, resId, o));
			}
			textures.put(resId, t);
		}
		return t;
	}

	/** A new GL context has none of the old texture names: upload again on the next bind. */
	public synchronized void invalidate()
	{
		for (Texture t : textures.values())
			t.loaded = false;
	}
}
