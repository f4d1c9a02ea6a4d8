/*
 * Builds the options screen: a full-screen background sprite holding labels, toggle buttons, three
 * mode buttons and a back button, all scaled by one shared pixel rate. Each button is added both
 * as a child of this sprite and to one button group, and the group receives every hit test and
 * fade. Single taps reach the group through HandleEvent, but only between start and finish, which
 * register and unregister this listener and show or hide the screen. Toggles read and flip game or
 * sound state through a small Switcher object.
 */
package com.brarotra.moto.ui;

import com.brarotra.framework.Skeleton.EventListenerUtil;
import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.events.EventListener;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.events.TapEvent;
import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.framework.scenes.SceneManager;
import com.brarotra.framework.ui.Callback;
import com.brarotra.framework.ui.SpriteUI;
import com.brarotra.framework.ui.UI;
import com.brarotra.framework.ui.buttons.ButtonGroup;
import com.brarotra.framework.ui.buttons.ScaleButton;
import com.brarotra.moto.game.GameManager;
import com.brarotra.moto.scenes.MainMenuScene;
import com.brarotra.moto.sounds.SoundManager;
import com.brarotra.mxmotorlite.R;
import com.brarotra.ndk.graphics.TextureManager;

public class OptionsUI extends SpriteUI implements EventListener
{
	private ButtonGroup buttonGroup = new ButtonGroup();
	private EventListenerUtil eventListenerUtil = new EventListenerUtil();
	private ScaleButton normalMode;
	private ScaleButton bombMode;
	private ScaleButton rallyMode;

	/**
	 * Lets one toggle row work for any on/off setting: isOn reads the current state and switchIt
	 * flips it.
	 */
	private interface Switcher
	{
		public boolean isOn();

		public void switchIt();
	}

	/**
	 * Screen units per texture pixel, shared by every sprite and button here; it must be set
	 * before any createSpriteUI or createButton call.
	 */
	private float pixelRate;

	public OptionsUI()
	{
		float buttonHeight = TopUI.buttonHeight;
		float buttonWidth = TopUI.buttonWidth;
		// Sizes every texture so the off texture comes out exactly buttonHeight tall.
		pixelRate = buttonHeight
				/ TextureManager.getInstance().getTexture(R.array.altas8_off).getAltasHeight();
		initiate(R.array.altas9_option_bk, GraphicsManager.screenWidth(), GraphicsManager.screenHeight());
		// Offsets are relative to this sprite's position, which is set to the screen centre at the
		// end of the constructor, so this y puts the title half a button height inside the
		// screen's edge.
		SpriteUI title = createSpriteUI(0, -GraphicsManager.screenHeight(0.5f) + buttonHeight * 0.5f,
				R.array.altas8_option);

		final float x = -buttonWidth * 0.7f;
		// The first row sits 1.2 button heights past the title, and each later row 1.4 button
		// heights past the previous one.
		float y = title.getRelativeY() + buttonHeight * 1.2f;
		float ydiff = buttonHeight * 1.4f;
		addTitleButton(x, y, R.array.altas8_ghost, new Switcher() {
			@Override
			public boolean isOn()
			{
				return GameManager.instance.hasGhost();
			}

			@Override
			public void switchIt()
			{
				GameManager.instance.setGhost(!GameManager.instance.hasGhost());
			}
		});

		y += ydiff;
		addTitleButton(x, y, R.array.altas8_minimap, new Switcher() {
			@Override
			public boolean isOn()
			{
				return GameManager.instance.hasThumbnail();
			}

			@Override
			public void switchIt()
			{
				GameManager.instance.changeThumbnail(!GameManager.instance.hasThumbnail());
			}
		});

		y += ydiff;
		addTitleButton(x, y, R.array.altas8_sound, new Switcher() {
			@Override
			public boolean isOn()
			{
				return !SoundManager.instance.isMute();
			}

			@Override
			public void switchIt()
			{
				SoundManager.instance.flipMute();
			}
		});

		y += ydiff;
		SpriteUI modeSprite = createSpriteUI(x, y, R.array.altas8_mode);

		// Mode buttons are spaced at 1.2 widths of the sprite or button before them.
		final float x2 = x + modeSprite.getWidth() * 1.2f;
		normalMode = createButton(x2, y, R.array.altas8_normalmode, new Callback() {
			@Override
			public void execute(UI area)
			{
				GameManager.instance.setMode(GameManager.Mode.Normal);
				enableModeButtons();
				buttonGroup.fadeIn();
			}
		});

		final float x3 = x2 + normalMode.getWidth() * 1.2f;
		bombMode = createButton(x3, y, R.array.altas8_bombmode, new Callback() {
			@Override
			public void execute(UI area)
			{
				GameManager.instance.setMode(GameManager.Mode.Bomb);
				enableModeButtons();
				buttonGroup.fadeIn();
			}
		});

		// Rally mode goes on a second row. With equal widths w, x4 = x2 + 1.2w - 0.6w = x2 + 0.6w,
		// halfway between the normal and bomb buttons.
		final float x4 = x3 - normalMode.getWidth() * 0.6f;
		final float y2 = y + normalMode.getHeight() * 1.2f;
		rallyMode = createButton(x4, y2, R.array.altas8_rallylmode, new Callback() {
			@Override
			public void execute(UI area)
			{
				GameManager.instance.setMode(GameManager.Mode.Rally);
				enableModeButtons();
				buttonGroup.fadeIn();
			}
		});
		// Sets the starting state from whatever mode is already active.
		enableModeButtons();

		createButton(-GraphicsManager.screenWidth(0.5f) + 0.6f * buttonHeight,
				GraphicsManager.screenHeight(0.5f) - 0.6f * buttonHeight, R.array.altas10_back_button,
				new Callback() {
					@Override
					public void execute(UI area)
					{
						buttonGroup.fadeIn();
						SceneManager.instance.changeScene(new MainMenuScene());
					}
				});

		setPosition(GraphicsManager.screenWidth(0.5f), GraphicsManager.screenHeight(0.5f));
		eventListenerUtil.addEventType(EventType.SingleTap);
	}

	/**
	 * Enables all three, then disables the active mode's button, so the current mode can't be
	 * chosen again and is drawn with gray scale 1 instead of 0.5. A mode not listed in the switch
	 * leaves all three enabled.
	 */
	private void enableModeButtons()
	{
		enableButton(normalMode);
		enableButton(bombMode);
		enableButton(rallyMode);

		switch (GameManager.instance.getMode())
		{
			case Normal:
			{
				disableButton(normalMode);
				break;
			}
			case Bomb:
			{
				disableButton(bombMode);
				break;
			}
			case Rally:
			{
				disableButton(rallyMode);
				break;
			}
		}
	}

	private void enableButton(ScaleButton button)
	{
		button.setEnabled(true);
		button.setGrayScale(0.5f);
	}

	private void disableButton(ScaleButton button)
	{
		button.setEnabled(false);
		button.setGrayScale(1);
	}

	public void start()
	{
		eventListenerUtil.addListener(this);
		setVisible(true);
	}

	public void finish()
	{
		eventListenerUtil.removeListener(this);
		setVisible(false);
	}

	@Override
	public void HandleEvent(AbstractEvent e)
	{
		switch (e.getType())
		{
			case SingleTap:
			{
				// Only SingleTap is registered in the constructor, so this cast relies on those
				// events being TapEvent.
				TapEvent te = (TapEvent) e;
				float x = te.getX();
				float y = te.getY();
				buttonGroup.hitTest(x, y);
				break;
			}
		}
	}

	private ScaleButton addTitleButton(float x, float y, int resId, final Switcher switcher)
	{
		SpriteUI title = createSpriteUI(x, y, resId);
		int texId = switcher.isOn() ? R.array.altas8_on : R.array.altas8_off;
		// The callback is attached afterwards because it must refer to this same button in order
		// to swap its texture.
		final ScaleButton button = createButton(x + title.getWidth() * 1.7f, y, texId, null);
		button.setFunctionCallback(new Callback() {
			@Override
			public void execute(UI area)
			{
				switcher.switchIt();
				// Re-reads the state after switching instead of assuming it flipped, so the
				// texture always matches the real setting.
				int texId = switcher.isOn() ? R.array.altas8_on : R.array.altas8_off;
				button.setTexId(texId);
				buttonGroup.fadeIn();
			}
		});
		return button;
	}

	private SpriteUI createSpriteUI(float x, float y, int resId)
	{
		SpriteUI title = new SpriteUI();
		title.initiateByPixelRate(resId, pixelRate);
		title.setPosition(x, y);
		addChild(title);
		return title;
	}

	private ScaleButton createButton(float x, float y, int resId, Callback callback)
	{
		ScaleButton button = new ScaleButton();
		button.initiateByPixelRate(resId, pixelRate);
		button.setPosition(x, y);
		button.setFunctionCallback(callback);
		// Joining the group makes the button hit-testable and fadeable, and adding it as a child
		// lets it move with this sprite.
		buttonGroup.addChild(button);
		addChild(button);
		return button;
	}
}
