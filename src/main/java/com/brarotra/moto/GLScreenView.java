/*
 * Joins Android's view and GL threads. onTouchEvent and onKeyDown only queue input, and
 * onDrawFrame hands it out on the GL thread. Each frame then dispatches events and updates the
 * manipulator. Unless the game is pausing, it steps physics and updates entities. It draws
 * entities, then the manipulator. Each surface creation resets GL state and the texture cache and
 * starts the game again.
 */
package com.brarotra.moto;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.brarotra.framework.Manipulator;
import com.brarotra.framework.entities.EntityManager;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.framework.physics.PhysicsManager;
import com.brarotra.framework.touch.TouchManager;
import com.brarotra.moto.game.GameManager;
import com.brarotra.mxmotorlite.MainActivity;
import com.brarotra.ndk.graphics.Sprite;
import com.brarotra.ndk.graphics.TextureManager;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The engine's host: queues input from the UI thread and runs the frame on the GL thread.
 */
public class GLScreenView extends GLSurfaceView implements GLSurfaceView.Renderer
{
	/**
	 * Static and shared by every view. It is set through changeManipulator and read by onDrawFrame
	 * each frame.
	 */
	private static Manipulator manipulator;
	private long lastTime;

	public GLScreenView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		GraphicsManager.getInstance().setContext(context);
		// Game classes read the size in static initialisers, before the surface exists.
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// The larger side is taken as the width. Portrait metrics of 1080×1920 give 1920×1080.
		// onSurfaceChanged later sets the real surface size.
		GraphicsManager.setScreenSize(Math.max(dm.widthPixels, dm.heightPixels), Math.min(dm.widthPixels, dm.heightPixels));
		setRenderer(this);
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	/**
	 * Finishes the old manipulator (when another) and makes m the one that gets input. m may be
	 * null.
	 */
	public static void changeManipulator(Manipulator m)
	{
		if (manipulator != null && manipulator != m)
			manipulator.finish();
		manipulator = m;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e)
	{
		int action = e.getActionMasked();
		// A cancelled gesture is reported as a lift, so later code never sees a touch left
		// pressed.
		if (action == MotionEvent.ACTION_CANCEL)
			action = MotionEvent.ACTION_UP;
		// Only the first pointer's position is queued, truncated to whole pixels.
		TouchManager.getInstance().queueTouch(action, (int) e.getX(), (int) e.getY());
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		TouchManager.getInstance().queueKey(keyCode);
		// The view's default key handling still runs and decides the return value.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
		GraphicsManager.getInstance().setGL(gl);
		// A new surface may come with a new GL context whose textures are gone, so the texture
		// cache is invalidated.
		TextureManager.getInstance().invalidate();
		gl.glDisable(GL10.GL_DEPTH_TEST);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnable(GL10.GL_BLEND);
		// Source colour is added as is and the destination is scaled by one minus source alpha,
		// which expects colours premultiplied by alpha.
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glClearColor(0, 0, 0, 1);
		// The first frame then measures from surface creation rather than from an older frame.
		lastTime = SystemClock.uptimeMillis();
		EventManager.getInstance().postEvent(EventType.GraphicsCreated);
		// The context must be a MainActivity. This runs on every surface creation, not just the
		// first.
		GameManager.instance.initiate((MainActivity) getContext());
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height)
	{
		GraphicsManager.setScreenSize(width, height);
		gl.glViewport(0, 0, width, height);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// Screen pixels, y down.
		gl.glOrthof(0, width, height, 0, -1, 1);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
	}

	@Override
	public void onDrawFrame(GL10 gl)
	{
		long now = SystemClock.uptimeMillis();
		// The step is clamped to 0..0.05 s. A 200 ms stall counts as 0.05, which
		// PhysicsManager.step turns into three 1/60 steps. A clock reading earlier than the last
		// gives 0.
		float dt = Math.max(0, Math.min(0.05f, (now - lastTime) / 1000f));
		lastTime = now;

		// Input is handed out first, so this frame's updates already see it.
		TouchManager.getInstance().flush(manipulator);
		EventManager.getInstance().dispatch();
		if (manipulator != null)
			manipulator.update(dt);
		// While pausing, the manipulator still updates and everything still draws; only physics
		// and entities stand still.
		if (!GameManager.instance.isPausing())
		{
			PhysicsManager.instance.step(dt);
			EntityManager.getInstance().update(dt);
		}

		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		EntityManager.getInstance().render(gl, dt);
		if (manipulator != null)
			manipulator.render(gl, dt);
		Sprite.flush(true);
	}
}
