package com.brarotra.moto.scenes;

import com.brarotra.framework.Skeleton.EventListenerUtil;
import com.brarotra.framework.entities.EntityManager;
import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.events.EventListener;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.events.TapEvent;
import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.framework.graphics.Renderable;
import com.brarotra.framework.scenes.Scene;
import com.brarotra.framework.ui.Callback;
import com.brarotra.framework.ui.RenderCompositableNode;
import com.brarotra.framework.ui.SpriteUI;
import com.brarotra.framework.ui.UI;
import com.brarotra.framework.ui.buttons.ButtonGroup;
import com.brarotra.framework.ui.buttons.ScaleButton;
import com.brarotra.moto.game.GameManager;
import com.brarotra.moto.sounds.SoundManager;
import com.brarotra.moto.ui.MapsUI;
import com.brarotra.moto.ui.OptionsUI;
import com.brarotra.mxmotorlite.R;

/**
 * The main menu: title with Play (level map) and Option (options screen). Their back buttons
 * start a new MainMenuScene.
 */
public class MainMenuScene implements Scene, EventListener
{
	private final EventListenerUtil eventListenerUtil = new EventListenerUtil();
	private final ButtonGroup buttonGroup = new ButtonGroup();
	private RenderCompositableNode screen;
	private MapsUI mapsUI;
	private OptionsUI optionsUI;
	/** The menu screen's root (named so the screen shown can be told by its class). */
	private static class MenuUI extends SpriteUI
	{
	}

	public MainMenuScene()
	{
		eventListenerUtil.addEventType(EventType.SingleTap);
	}

	@Override
	public void start()
	{
		SoundManager.instance.opening(true);
		GameManager.instance.showAds(true);
		GameManager.instance.moveAdsBottom();

		MenuUI menu = new MenuUI();
		menu.initiate(R.array.altas11_title, GraphicsManager.screenWidth(), GraphicsManager.screenHeight());
		menu.setPosition(GraphicsManager.screenWidth(0.5f), GraphicsManager.screenHeight(0.5f));
		addButton(menu, R.array.altas11_play, 0.05f, true);
		addButton(menu, R.array.altas11_option, 0.22f, false);
		show(menu);
		eventListenerUtil.addListener(this);
	}

	private void addButton(SpriteUI menu, int resId, float y, final boolean maps)
	{
		ScaleButton button = new ScaleButton();
		button.initiateByHeight(resId, GraphicsManager.screenHeight(0.15f));
		button.setPosition(0, GraphicsManager.screenHeight(y));
		button.setFunctionCallback(new Callback() {
			@Override
			public void execute(UI area)
			{
				buttonGroup.fadeIn();
				open(maps);
			}
		});
		buttonGroup.addChild(button);
		menu.addChild(button);
	}

	/** Shows the level map (maps) or the options screen in place of the menu. */
	private void open(boolean maps)
	{
		eventListenerUtil.removeListener(this);
		if (maps)
		{
			mapsUI = new MapsUI();
			mapsUI.start();
			show(mapsUI);
			mapsUI.updateLevelInfo();
		}
		else
		{
			optionsUI = new OptionsUI();
			optionsUI.start();
			show(optionsUI);
		}
	}

	private void show(RenderCompositableNode node)
	{
		if (screen != null)
			EntityManager.getInstance().remove(screen);
		screen = node;
		node.setPriority(Renderable.PRIORITY.HIGHEST);
		EntityManager.getInstance().add(node);
	}

	@Override
	public void finish()
	{
		eventListenerUtil.removeListener(this);
		if (mapsUI != null)
			mapsUI.finish();
		if (optionsUI != null)
			optionsUI.finish();
		if (screen != null)
			EntityManager.getInstance().remove(screen);
	}

	/** Refreshes the level map when it is the screen shown. */
	public void updateLevelInfo()
	{
		if (mapsUI != null && screen == mapsUI)
			mapsUI.updateLevelInfo();
	}

	/** The root UI node now shown: the menu, the MapsUI or the OptionsUI. */
	public Object getScreen()
	{
		return screen;
	}

	@Override
	public void HandleEvent(AbstractEvent e)
	{
		TapEvent tap = (TapEvent) e;
		buttonGroup.hitTest(tap.getX(), tap.getY());
	}
}
