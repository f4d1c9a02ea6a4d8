/*
 * Singleton that holds game settings (ghost, thumbnail, mode, difficulty, scale rate) and ties
 * them to the app. It turns tilt sensor readings into the driver's acceleration, toggles pause
 * with the menu key during play, and shows, hides or moves the ad view. initiate must run before
 * the ad and sensor methods, because it binds the activity and ad view. It can run again for a new
 * activity and then fetches the view again, but listener registration and loading saved settings
 * happen only on the first call. Setting ghost, mode or (through changeThumbnail) the thumbnail
 * writes to ConfigurationManager, and setting a mode also switches which level set LevelManager
 * activates.
 */
package com.brarotra.moto.game;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Build;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.widget.RelativeLayout;

import com.brarotra.framework.ConfigurationManager;
import com.brarotra.framework.Skeleton.EventListenerUtil;
import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.events.EventListener;
import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.framework.scenes.Scene;
import com.brarotra.framework.scenes.SceneManager;
import com.brarotra.framework.touch.TouchManager;
import com.brarotra.framework.ui.UIUtility;
import com.brarotra.moto.levels.LevelManager;
import com.brarotra.moto.manipulation.DriverManipulator;
import com.brarotra.moto.scenes.MainMenuScene;
import com.brarotra.moto.scenes.PlayingScene;
import com.brarotra.moto.ui.TopUI;
import com.brarotra.mxmotorlite.MainActivity;
import com.brarotra.mxmotorlite.R;

public class GameManager implements EventListener, TouchManager.KeyProcessor, SensorEventListener
{
	public final static String Ghost_CONFIG = "Ghost";
	public final static String Thumbnail_CONFIG = "Thumbnail";
	public final static String Mode_CONFIG = "Mode";
	
	/**
	 * Created eagerly, and the private constructor allows no other instance.
	 */
	public final static GameManager instance = new GameManager();
	private EventListenerUtil eventListenerUtil;
	
	private MainActivity mainActivity;
	private View adView;
	/**
	 * Set at init: when the display rotation is ROTATION_0, the negated X axis drives acceleration
	 * instead of Y.
	 */
	private boolean defaultLandscape;
	
	private boolean hasGhost = true;
	private boolean hasThumbnail = true;
    private float scaleRate = 1.0f;
    private Mode mode;
    private int difficulty;
    
    private boolean isPausing;
	private boolean isInitiated;
	
	private GameManager()
	{
		eventListenerUtil = new EventListenerUtil();
	}
	
	public void initiate(MainActivity activity)
	{
		mainActivity = activity;
		// Runs on every call, so a recreated activity gets its own ad view reference; the block
		// below runs once per process.
		getViews();
		if (!isInitiated)
		{
			addListeners();
			TouchManager.getInstance().add(this);
			
			// The scale rate grows with screen height; for example, a 480-pixel-high screen gives
			// 2.4.
			setScaleRate(0.005f * GraphicsManager.screenHeight());
			
			setGhost(ConfigurationManager.getInstance().getBoolean(Ghost_CONFIG, true));
			setThumbnail(ConfigurationManager.getInstance().getBoolean(Thumbnail_CONFIG, true));
			// The stored ordinal indexes Mode.values(), and the default 0 is Normal; setMode then
			// writes the same value back and activates the matching level set.
			setMode(Mode.values()[ConfigurationManager.getInstance().getInt(Mode_CONFIG, 0)]);
			
			// SDK is a string field, so it is parsed first. Below FROYO, defaultLandscape stays
			// false and the sensor always reads axis 1.
			if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.FROYO)
			{
				defaultLandscape = UIUtility.getDisplay().getRotation() == Surface.ROTATION_0;
			}
			
			isInitiated = true;
		}
		
		Scene currentScene = SceneManager.instance.getCurrentScene();
		// Only an empty scene stack opens the main menu, so calling initiate again keeps the
		// current scene.
		if (currentScene == null)
		{
			SceneManager.instance.changeScene(new MainMenuScene());
		}
		
		if (PlayingScene.instance.isActive())
		{
			// Ads are hidden when initiate runs while a race is showing.
			GameManager.instance.showAds(false);
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy)
	{
	}

	@Override
	public void onSensorChanged(SensorEvent event)
	{
		// Sensor events that arrive before initiate has finished are ignored.
		if (isInitiated)
		{
			float acceleration = event.values[1];
			if (defaultLandscape)
			{
				acceleration = -event.values[0];
			}
			DriverManipulator.instance.setAccelerate(acceleration);
		}
	}

	@Override
	public void HandleEvent(AbstractEvent e)
	{
	}

	@Override
	public void flushKeys(int[] keys, int count)
	{
		// Only the first count entries are read, so keys may be longer than the valid data.
		for (int i = 0; i < count; ++i)
		{
			final int keyCode = keys[i];
			switch (keyCode)
			{
			case KeyEvent.KEYCODE_MENU:
				// The menu key toggles pause only while the playing scene is active and the race
				// is running.
				if (PlayingScene.instance.isActive() && TopUI.instance.isPlaying())
				{
					setPausing(!isPausing);
				}
				break;
			}
		}
	}
	
	public void showAds(final boolean show)
	{
		// View changes are posted to the activity's handler, so they run later on that handler's
		// thread, not on the caller's.
		mainActivity.getHandler().post(new Runnable()
		{
			public void run()
			{
				if (show)
				{
					adView.setVisibility(View.VISIBLE);
				}
				else
				{
					// GONE also removes the ad from layout, not only from sight.
					adView.setVisibility(View.GONE);
				}
			}
		});
	}
	
	public void moveAdsTop()
	{
		mainActivity.getHandler().post(new Runnable()
		{
			public void run()
			{
				// Fresh layout params replace the previous ones, so the top rule does not stack
				// with an earlier bottom rule.
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
				lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				lp.addRule(RelativeLayout.CENTER_HORIZONTAL);   
				adView.setLayoutParams(lp);
			}
		});
	}
	
	public void moveAdsBottom()
	{
		mainActivity.getHandler().post(new Runnable()
		{
			public void run()
			{
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
				lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				lp.addRule(RelativeLayout.CENTER_HORIZONTAL);   
				adView.setLayoutParams(lp);
			}
		});
	}
	
	private void getViews()
	{
		adView = mainActivity.findViewById(R.id.adview);
	}
	
	private void addListeners()
    {
    	eventListenerUtil.addListener(this);
    }
    
    public void setScaleRate(float rate)
    {
    	scaleRate = rate;
    }
    
    public float getScaleRate()
    {
    	return scaleRate;
    }
    
    public void setPausing(boolean pause)
	{
		// Pausing shows the ads and resuming hides them.
		isPausing = pause;
		showAds(pause);
	}
	
	public boolean isPausing()
	{
		return isPausing;
	}
	
    public int getGameModeIndex()
    {
    	// Gives the same value that setMode saves under Mode_CONFIG.
    	return mode.ordinal();
    }
    
    public Mode getMode()
    {
    	return mode;
    }
    
    public void setMode(Mode m)
    {
    	mode = m;
    	ConfigurationManager.getInstance().putInt(Mode_CONFIG, m.ordinal());
    	
    	if (m.equals(Mode.Rally))
    	{
    		LevelManager.getInstance().activeRallyLevels();
    	}
    	else
    	{
    		LevelManager.getInstance().activeSingleLevels();
    	}
    }
    
    public Mode nextMode()
    {
    	int index = mode.ordinal() + 1;
    	// Wraps around: from Rally, 2 + 1 = 3, and 3 % 3 = 0, which is Normal.
    	index %= Mode.values().length;
    	setMode(Mode.values()[index]);
    	return mode;
    }
    
    public boolean needBomb()
    {
    	return mode.equals(Mode.Bomb);
    }
    
    public boolean needHeal()
    {
    	// Heal points are needed only in Rally mode.
    	return mode.equals(Mode.Rally);
    }
    
    public void setGhost(boolean ghost)
    {
    	hasGhost = ghost;
    	ConfigurationManager.getInstance().putBoolean(Ghost_CONFIG, ghost);
    }
    
    public boolean hasGhost()
    {
    	return hasGhost;
    }
    
    /**
     * Unlike setThumbnail, this also saves the choice; initiate uses setThumbnail to load the
     * saved value without writing it again.
     */
    public void changeThumbnail(boolean has)
    {
    	hasThumbnail = has;
    	ConfigurationManager.getInstance().putBoolean(Thumbnail_CONFIG, has);
    }
    
    public void setThumbnail(boolean has)
    {
    	hasThumbnail = has;
    }
    
    public boolean hasThumbnail()
    {
    	return hasThumbnail;
    }
    
    public void setDifficulty(int diff)
    {
    	difficulty = diff;
    }
    
    public int getDifficulty()
    {
    	return difficulty;
    }
    
	/**
	 * Declaration order matters: saved ordinals and the nextMode cycle both depend on it, so
	 * reordering changes which mode a saved index selects.
	 */
	public enum Mode
	{
		Normal,
		Bomb,
		Rally
	}
}
