package com.brarotra.framework.touch;

import android.view.MotionEvent;

import com.brarotra.framework.Manipulator;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.TapEvent;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Input queued on the UI thread and handed out on the GL thread by flush().
 */
public class TouchManager
{
	public interface KeyProcessor
	{
		void flushKeys(int[] keys, int count);
	}

	private static final TouchManager instance = new TouchManager();

	private final ArrayList<KeyProcessor> processors = new ArrayList<KeyProcessor>();
	/** action, x, y for each touch */
	private int[] touches = new int[48];
	private int touchCount;
	private int[] keys = new int[8];
	private int keyCount;

	public static TouchManager getInstance()
	{
		return instance;
	}

	public void add(KeyProcessor p)
	{
		if (!processors.contains(p))
			processors.add(p);
	}

	public synchronized void queueTouch(int action, int x, int y)
	{
		if (touchCount + 3 > touches.length)
			touches = Arrays.copyOf(touches, touches.length * 2);
		touches[touchCount++] = action;
		touches[touchCount++] = x;
		touches[touchCount++] = y;
	}

	public synchronized void queueKey(int keyCode)
	{
		if (keyCount == keys.length)
			keys = Arrays.copyOf(keys, keys.length * 2);
		keys[keyCount++] = keyCode;
	}

	/**
	 * Each touch down posts a TapEvent; every touch goes to m (if any); then the keys go to the
	 * KeyProcessors.
	 */
	public void flush(Manipulator m)
	{
		int[] t, k;
		synchronized (this)
		{
			t = Arrays.copyOf(touches, touchCount);
			k = Arrays.copyOf(keys, keyCount);
			touchCount = 0;
			keyCount = 0;
		}
		for (int i = 0; i < t.length; i += 3)
		{
			if (t[i] == MotionEvent.ACTION_DOWN)
				EventManager.getInstance().postEvent(new TapEvent(t[i + 1], t[i + 2]));
			if (m != null)
				m.onTouch(t[i], t[i + 1], t[i + 2]);
		}
		if (k.length > 0)
			for (KeyProcessor p : processors)
				p.flushKeys(k, k.length);
	}
}
