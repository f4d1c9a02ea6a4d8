/*
 * Drives the real MainActivity and GLScreenView from the test thread. create() builds and resumes
 * the activity, surface() hands the view a GL that draws nothing, and frames() advances the main
 * looper's clock, draws one frame and runs posted work. Touch, key and accelerometer input go
 * straight to the view or to the sensor listeners, and each fluent method returns the same Game so
 * calls chain. The log gathers event names from a single EventManager listener plus each change of
 * scene or menu screen. create() must run first, and surface() must run before frames().
 */
package com.brarotra.start;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.WindowManager;

import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.events.EventListener;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.scenes.SceneManager;
import com.brarotra.moto.GLScreenView;
import com.brarotra.moto.scenes.MainMenuScene;
import com.brarotra.mxmotorlite.MainActivity;
import com.brarotra.mxmotorlite.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.util.DataSource;

import gles.GLStandIn;

/** Hosts the game under Robolectric: the GL thread's part, the clock, input, and a log of screens and events. */
public class Game
{
	/**
	 * The newest Game; the one event listener prints into its log.
	 */
	private static Game current;
	/**
	 * Keeps a later create() from adding the listener to EventManager again.
	 */
	private static boolean listening;

	private final List<String> log = new ArrayList<String>();
	private ActivityController<MainActivity> controller;
	private GLScreenView view;
	private GL10 gl;
	private SensorManager sensors;
	private Object shown;
	private long frame;
	/**
	 * Start time of the current gesture, reused by the move and up events that follow a down.
	 */
	private long downTime;

	public static Game launch()
	{
		return create().surface().frames(1);
	}

	/** MainActivity created and resumed, its surface not made yet (surface() makes it). */
	public static Game create()
	{
		Game g = new Game();
		current = g;
		if (!listening)
		{
			EventListener printer = new EventListener()
			{
				public void HandleEvent(AbstractEvent e)
				{
					current.print("event " + e.getType());
				}
			};
			for (EventType t : EventType.values())
			{
				EventManager.getInstance().addListener(t, printer);
			}
			listening = true;
		}
		Context app = RuntimeEnvironment.getApplication();
		// A phone held in landscape: the display is turned a quarter from its natural position.
		shadowOf(((WindowManager) app.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()).setRotation(Surface.ROTATION_90);
		// Adding an accelerometer lets getDefaultSensor() in tilt(), and in the game, find one.
		g.sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(g.sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		// Robolectric's MediaPlayer.create(context, raw id) plays only a source it has media info for.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.openning),
				new ShadowMediaPlayer.MediaInfo(60000, 0));
		g.controller = Robolectric.buildActivity(MainActivity.class).setup();
		g.view = (GLScreenView) g.activity().findViewById(R.id.gl_screen_view);
		return g;
	}

	public Game surface()
	{
		gl = GLStandIn.create();
		view.onSurfaceCreated(gl, null);
		view.onSurfaceChanged(gl, 800, 480);
		return this;
	}

	public Game frames(int n)
	{
		for (int i = 0; i < n; i++)
		{
			frame++;
			// Spreads 1000 ms over every 60 frames with integer division. Frame 1 gets 16 ms,
			// frames 2 and 3 get 17 ms each, and frame 60 ends at exactly 1000 ms.
			long ms = frame * 1000 / 60 - (frame - 1) * 1000 / 60;
			// Advancing the clock first lets the frame see the new time. The idle() call after the
			// draw runs the work that the frame posted.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
			view.onDrawFrame(gl);
			shadowOf(Looper.getMainLooper()).idle();
			checkScreen();
		}
		return this;
	}

	public Game seconds(float s)
	{
		// Rounds to whole frames: 0.5 s is 30 frames and 2.5 s is 150.
		return frames(Math.round(s * 60));
	}

	public Game tap(int x, int y)
	{
		// A frame runs between down and up and another runs after up, so press and release are
		// seen in separate frames.
		return down(x, y).frames(1).up(x, y).frames(1);
	}

	public Game down(int x, int y)
	{
		downTime = SystemClock.uptimeMillis();
		return touch(MotionEvent.ACTION_DOWN, x, y);
	}

	public Game move(int x, int y)
	{
		return touch(MotionEvent.ACTION_MOVE, x, y);
	}

	public Game up(int x, int y)
	{
		return touch(MotionEvent.ACTION_UP, x, y);
	}

	private Game touch(int action, int x, int y)
	{
		MotionEvent e = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
		view.dispatchTouchEvent(e);
		e.recycle();
		return this;
	}

	public Game key(int keyCode)
	{
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		return this;
	}

	public Game tilt(float value)
	{
		Sensor s = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// The tilt value goes on Y, with 0 on X and 9.8 on Z.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(s)
				.setValues(new float[] { 0, value, 9.8f }).setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
		return this;
	}

	public Game pause()
	{
		controller.pause();
		return this;
	}

	/** Resumes the activity and makes its surface again, as Android does. */
	public Game resume()
	{
		controller.resume();
		// A fresh GLStandIn is made, so GL names start again at 1.
		return surface();
	}

	public Game pauseResume()
	{
		return pause().resume();
	}

	/** Plays a script: one command a line (wait S, tap X Y, down X Y, move X Y, up X Y, key NAME, tilt V); # starts a comment. */
	public Game script(String lines)
	{
		for (String line : lines.split("\n"))
		{
			// Text after # is dropped. A blank or comment-only line splits into one empty word and
			// is skipped.
			String[] w = line.replaceAll("#.*", "").trim().split("\\s+");
			String c = w[0];
			if (c.isEmpty())
			{
				continue;
			}
			else if (c.equals("wait"))
			{
				seconds(Float.parseFloat(w[1]));
			}
			else if (c.equals("key"))
			{
				// A number is used as the key code as it is. Otherwise the name gets the KEYCODE_
				// prefix, so "key BACK" sends KEYCODE_BACK.
				key(w[1].matches("\\d+") ? Integer.parseInt(w[1]) : KeyEvent.keyCodeFromString("KEYCODE_" + w[1]));
			}
			else if (c.equals("tilt"))
			{
				tilt(Float.parseFloat(w[1]));
			}
			else
			{
				// Coordinates are parsed before the command is checked, so an unknown command with
				// non-numeric arguments fails with NumberFormatException first.
				int x = Integer.parseInt(w[1]), y = Integer.parseInt(w[2]);
				if (c.equals("tap"))
				{
					tap(x, y);
				}
				else if (c.equals("down"))
				{
					down(x, y);
				}
				else if (c.equals("move"))
				{
					move(x, y);
				}
				else if (c.equals("up"))
				{
					up(x, y);
				}
				else
				{
					throw new IllegalArgumentException("unknown script command: " + line);
				}
			}
		}
		return this;
	}

	public List<String> log()
	{
		return log;
	}

	public MainActivity activity()
	{
		return controller.get();
	}

	private void checkScreen()
	{
		Object now = SceneManager.instance.getCurrentScene();
		if (now instanceof MainMenuScene)
		{
			now = ((MainMenuScene) now).getScreen();
		}
		// A null screen is stored but not printed, so the next screen is logged even if it was the
		// one shown before.
		if (now != shown)
		{
			shown = now;
			if (now != null)
			{
				print("screen " + now.getClass().getSimpleName());
			}
		}
	}

	private void print(String line)
	{
		log.add(line);
		System.out.println(line);
	}
}
