/*
 * Sets up a fullscreen, keep-awake activity around a GL view, and ties that view, the sound
 * manager and an accelerometer listener to resume and pause. onResume resumes the view, marks
 * sound active and registers the game manager for accelerometer events, and onPause undoes each
 * step. The sensorMgr field doubles as the registration flag.
 */
package com.brarotra.mxmotorlite;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.brarotra.moto.GLScreenView;
import com.brarotra.moto.game.GameManager;
import com.brarotra.moto.sounds.SoundManager;

public class MainActivity extends Activity 
{	
	private GLScreenView mainScreen;
	private SensorManager sensorMgr;
	/**
	 * Created along with the activity, so it is bound to the main thread's looper.
	 */
	private Handler handler = new Handler();
	
	@Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // requestWindowFeature has to run before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,  
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);  
		
		setContentView(R.layout.glview);
		
        mainScreen = findViewById(R.id.gl_screen_view);
        
        // The volume keys then adjust the music stream while this activity is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }
	
	public Handler getHandler()
	{
		return handler;
	}

    @Override
    protected void onResume() 
    {
        super.onResume();

        mainScreen.onResume(); 
        mainScreen.setVisibility(View.GONE);
        mainScreen.setVisibility(View.VISIBLE);                
        SoundManager.instance.setActivityState(true);
        attachToSensor();
    }
    
    @Override
    protected void onPause() 
    {
    	super.onPause();

        mainScreen.onPause();
        SoundManager.instance.setActivityState(false);
        detachSensor();
    }
    
    private void attachToSensor()
    {
    	// A non-null manager means the listener is already registered, so a second resume does not
    	// register it twice.
    	if (sensorMgr == null)
    	{
    		sensorMgr = (SensorManager)getSystemService(SENSOR_SERVICE); 
        	Sensor sensor = sensorMgr.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);    	
        	sensorMgr.registerListener(GameManager.instance, sensor, SensorManager.SENSOR_DELAY_GAME);
    	}
    }
    
    private void detachSensor()
    {
    	if (sensorMgr != null)
    	{
    		sensorMgr.unregisterListener(GameManager.instance);
    		// Clearing the field lets the next attachToSensor register again.
    		sensorMgr = null;
    	}
    }
}
