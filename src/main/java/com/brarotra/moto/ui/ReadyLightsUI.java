/*
 * Shows a light board that lights red, yellow and green at half-second steps driven by render,
 * then slides the board up by its own height and sets a finished flag. The constructor builds the
 * board, the three light sprites and the exit move. start() must be called before each countdown:
 * it resets the counters, removes lit lights and puts the board back at its start point.
 */
package com.brarotra.moto.ui;

import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.framework.ui.Callback;
import com.brarotra.framework.ui.SpriteUI;
import com.brarotra.framework.ui.UI;
import com.brarotra.framework.ui.actions.MoveAction;
import com.brarotra.moto.scenes.PlayingScene;
import com.brarotra.moto.sounds.SoundManager;
import com.brarotra.mxmotorlite.R;
import com.brarotra.ndk.graphics.TextureManager;

import javax.microedition.khronos.opengles.GL10;

public class ReadyLightsUI extends SpriteUI {
	
	/**
	 * Light sprites in the order they are attached as children: red, yellow, green.
	 */
	private SpriteUI[] lights;
	private boolean isFinished;
	private float timePassed;
	private int index;

	public ReadyLightsUI() {
		lights = new SpriteUI[3];
		float buttonHeight = GraphicsManager.screenHeight(0.2f);
		float scale = buttonHeight / TextureManager.getInstance().getTexture(R.array.altas4_light_board).getAltasHeight();
		initiateByPixelRate(R.array.altas4_light_board, scale);
		
		float left = 0;
		float top = buttonHeight * 0.12f;
		// Offsets step by 0.28 of the board width, so red sits at -0.25w, yellow at 0.03w and
		// green at 0.31w, all 12% of the board height from the top.
		float offset =  -0.25f * getWidth();
		
		SpriteUI redLight = new SpriteUI();
		redLight.initiateByPixelRate(R.array.altas4_redlight, scale);
		redLight.setPosition(left + offset, top);
		lights[0] = redLight;
		offset += 0.28f * getWidth();
		
		SpriteUI yellowLight = new SpriteUI();
		yellowLight.initiateByPixelRate(R.array.altas4_yellowlight, scale);
		yellowLight.setPosition(left + offset, top);
		lights[1] = yellowLight;
		offset += 0.28f * getWidth();
		
		SpriteUI greenLight = new SpriteUI();
		greenLight.initiateByPixelRate(R.array.altas4_greenlight, scale);
		greenLight.setPosition(left + offset, top);
		lights[2] = greenLight;
		
		left = GraphicsManager.screenWidth(0.5f);
		top = getHeight() * 0.5f;
		float move_time = 0.2f;
		MoveAction moveAction = new MoveAction();
		moveAction.setStart(left, top);
		// The end point negates y, so over 0.2 seconds the board travels its own full height
		// upward.
		moveAction.setEnd(left, -top);
		moveAction.setWholeActionTime(move_time);
		moveAction.bindCallback(new Callback() {

			@Override
			public void execute(UI area) {
				isFinished = true;
			}
		});
		setAction(moveAction);
	}
	
	public void start() {
		isFinished = false;
		timePassed = 0;
		index = 0;
		clearChildren();
		MoveAction moveAction = (MoveAction) getAction();
		moveAction.moveToStart();
	}
	
	public boolean isFinished() {
		return isFinished;
	}

	@Override
	public void render(GL10 gl, float elapsedTime) {
		super.render(gl, elapsedTime);
		timePassed += elapsedTime;
		if (timePassed >= 0.5f) {
			// Any overshoot past 0.5 s is dropped, so steps come at least 0.5 s apart: lights at
			// about 0.5, 1.0 and 1.5 s, and control is handed over at about 2.0 s.
			timePassed = 0;
			if (index < 3) {
				if (index < 2)
					SoundManager.instance.ready();
				else
					SoundManager.instance.go();
				addChild(lights[index]);
			} else if (index == 3) {
				PlayingScene.car.setControl(true);
				startAction();
			}
			index++;
		}
	}
}
