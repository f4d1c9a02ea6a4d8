/*
 * Builds the level-selection screen as a full-screen sprite holding a mode button, back, play and
 * level up/down buttons, a best-score readout, a level number and a row of difficulty stars.
 * Button callbacks change scene or post Restart, LevelUp, LevelDown or LoadLevelEvent through
 * EventManager, and then call buttonGroup.fadeIn. start attaches the screen to SingleTap and
 * GraphicsCreated events and finish detaches it. updateLevelInfo must be called to refresh the
 * level, record and stars from LevelManager, ScoreManager and GameManager. When a tap misses the
 * button group but lands inside the central scissor rectangle, the current level starts.
 */
package com.brarotra.moto.ui;

import com.brarotra.framework.Skeleton.EventListenerUtil;
import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.events.EventListener;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.events.LoadLevelEvent;
import com.brarotra.framework.events.TapEvent;
import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.framework.graphics.Renderable;
import com.brarotra.framework.scenes.SceneManager;
import com.brarotra.framework.ui.Callback;
import com.brarotra.framework.ui.NumberUI;
import com.brarotra.framework.ui.RenderCompositableNode;
import com.brarotra.framework.ui.SpriteUI;
import com.brarotra.framework.ui.UI;
import com.brarotra.framework.ui.buttons.ButtonGroup;
import com.brarotra.framework.ui.buttons.ScaleButton;
import com.brarotra.moto.game.GameManager;
import com.brarotra.moto.levels.LevelManager;
import com.brarotra.moto.scenes.MainMenuScene;
import com.brarotra.moto.scenes.PlayingScene;
import com.brarotra.moto.score.ScoreManager;
import com.brarotra.mxmotorlite.R;
import com.brarotra.ndk.graphics.LeftAlignedNumberText;
import com.brarotra.ndk.graphics.RightAlignedNumberText;
import com.brarotra.ndk.graphics.Sprite2D;

import javax.microedition.khronos.opengles.GL10;

public class MapsUI extends SpriteUI implements EventListener
{
    private NumberUI recordUI = new NumberUI();
    private NumberUI levelUI = new NumberUI();

    private ButtonGroup buttonGroup = new ButtonGroup();
    private RenderCompositableNode stars = new RenderCompositableNode();
    private EventListenerUtil eventListenerUtil = new EventListenerUtil();

    /**
     * Top-left-origin screen pixels, set once in the static block: x is 14% and width 72% of
     * screen width, y is 18% and height 72% of screen height.
     */
    public final static int scissorWidth;
    public final static int scissorHeight;
    public final static int scissorX;
    public final static int scissorY;

    public MapsUI()
    {
        // Applies the static scissor rectangle to the current GL context before any child is
        // built.
        setScissor();

        initiate(R.array.altas10_mask,
                 GraphicsManager.screenWidth(),
                 GraphicsManager.screenHeight());

        final float halfAlignedScreenWidth = GraphicsManager.screenWidth(0.5f);
        final float halfAlignedScreenHeight = GraphicsManager.screenHeight(0.5f);
        final float buttonHeight = GraphicsManager.screenHeight(0.18f);

        // Mode
        {
            // Stays 0 if the mode matches none of the three cases.
            int gameModeResId = 0;
            switch (GameManager.instance.getMode())
            {
            case Normal:
                gameModeResId = R.array.altas10_normalmode;
                break;

            case Bomb:
                gameModeResId = R.array.altas10_bombmode;
                break;

            case Rally:
                gameModeResId = R.array.altas10_rallymode;
                break;
            }

            // Places the mode button in the upper-left area, inset from the left edge by 10% of
            // buttonHeight.
            addButtonLT(-halfAlignedScreenWidth + buttonHeight * 0.1f, -halfAlignedScreenHeight * 0.7f, buttonHeight, gameModeResId, new Callback() {
                @Override
                public void execute(UI ui)
                {
                    // nextMode advances the mode and returns the new one, whose texture then
                    // replaces the button's image.
                    GameManager.Mode mode = GameManager.instance.nextMode();
                    int gameModeResId = 0;
                    switch (mode)
                    {
                    case Normal:
                        gameModeResId = R.array.altas10_normalmode;
                        break;

                    case Bomb:
                        gameModeResId = R.array.altas10_bombmode;
                        break;

                    case Rally:
                        gameModeResId = R.array.altas10_rallymode;
                        break;
                    }

                    final ScaleButton modeButton = (ScaleButton) ui;
                    modeButton.getTexture().setTexId(gameModeResId);

                    // Restart is posted after each mode switch so that listeners can react to the
                    // new mode.
                    EventManager.getInstance().postEvent(EventType.Restart);

                    buttonGroup.fadeIn();
                }
            });
        }

        // Back
        addButtonLB(-halfAlignedScreenWidth, halfAlignedScreenHeight, buttonHeight, R.array.altas10_back_button, new Callback() {
            @Override
            public void execute(UI area)
            {
                SceneManager.instance.changeScene(new MainMenuScene());
                buttonGroup.fadeIn();
            }
        });

        // Play
        addButtonRB(halfAlignedScreenWidth, halfAlignedScreenHeight, buttonHeight, R.array.altas10_play_button, new Callback() {

            @Override
            public void execute(UI area)
            {
                startPlaying();
            }
        });

        // Down
        float level_y = halfAlignedScreenHeight * 0.1f;
        // Level-down reuses the select texture, mirrored through InverseX on the returned button,
        // so one image serves both arrows.
        addButtonLCenter(-halfAlignedScreenWidth, level_y, buttonHeight, R.array.altas10_select_button, new Callback() {
            @Override
            public void execute(UI area)
            {
                EventManager.getInstance().postEvent(EventType.LevelDown);

                buttonGroup.fadeIn();
            }
        }).getTexture().setMappingType(Sprite2D.InverseX);

        // Up
        addButtonRCenter(halfAlignedScreenWidth, level_y, buttonHeight, R.array.altas10_select_button, new Callback() {
            @Override
            public void execute(UI area)
            {
                EventManager.getInstance().postEvent(EventType.LevelUp);

                buttonGroup.fadeIn();
            }
        });

        {
            final RightAlignedNumberText numberText = new RightAlignedNumberText(32);
            numberText.initiate(TimerUI.smallTextBuilder, TimerUI.fontWidth, TimerUI.fontHeight, TimerUI.fontMargin);
            numberText.setFloatParser(';', 1);

            recordUI.setTexture(numberText);
            // The record number sits near the top-right corner, one font width in from the right
            // edge.
            recordUI.setPosition(halfAlignedScreenWidth - TimerUI.fontWidth * 1, -halfAlignedScreenHeight + TimerUI.fontHeight * 1.2f);
            addChild(recordUI);
        }
        // Header
        {
            final LeftAlignedNumberText levelText = new LeftAlignedNumberText(2);

            // Example: with a font width of 20, the size is 24 and the margin 15.
            final int fontSize = (int) (TimerUI.fontWidth * 1.2f);
            final int fontMargin = (int) (fontSize * 0.65f);
            levelText.initiate(TimerUI.smallTextBuilder, fontSize, fontSize, fontMargin);
            levelText.setColor(216.0f / 255.0f, 147.0f / 255.0f, 0, 1);

            levelUI.setTexture(levelText);
            levelUI.setPosition(TimerUI.fontWidth * 2, -halfAlignedScreenHeight + TimerUI.fontHeight * 0.5f);
            addChild(levelUI);
        }
        addChild(stars);

        // Drawn at the highest priority and centred on screen, which the child offsets above rely
        // on.
        setPriority(Renderable.PRIORITY.HIGHEST);
        setPosition(halfAlignedScreenWidth, halfAlignedScreenHeight);

        // Only the event types are registered here; the screen receives them after start adds it
        // as a listener.
        eventListenerUtil.addEventType(EventType.SingleTap);
        eventListenerUtil.addEventType(EventType.GraphicsCreated);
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
    public void render(GL10 gl, float elapsedTime)
    {
        // Pending sprites are flushed while the scissor may still be on, and the scissor is then
        // disabled so that this full-screen UI is not clipped.
        Sprite2D.flush(true);
        gl.glDisable(GL10.GL_SCISSOR_TEST);
        super.render(gl, elapsedTime);
    }

    @Override
    public void HandleEvent(AbstractEvent e)
    {
        switch (e.getType())
        {
        case GraphicsCreated:
            // The rectangle is reapplied because a newly created graphics context does not hold
            // the earlier glScissor call.
            setScissor();
            break;

        case SingleTap:
            TapEvent te = (TapEvent) e;
            float x = te.getX();
            float y = te.getY();
            if (!buttonGroup.hitTest(x, y))
            {
                // Strict comparisons, so a tap exactly on the rectangle's edge does not start
                // play.
                if (x > scissorX && y > scissorY && x < scissorX + scissorWidth && y < scissorY + scissorHeight)
                    startPlaying();
            }
            break;
        }
    }

    public void updateLevelInfo()
    {
        // The level index is zero-based, so the first level shows as 1.
        levelUI.setNumber(LevelManager.getInstance().getCurrentLevelIndex() + 1);

        float record = ScoreManager.instance.getCurrentBestScore();
        // A record of zero or less is treated as no record, and 9999.9 is shown in its place.
        if (record > 0)
            recordUI.setNumber(record);
        else
            recordUI.setNumber(9999.9f);

        setDifficulty(GameManager.instance.getDifficulty());
    }

    private void setScissor()
    {
        // glScissor uses a bottom-left origin, so y is flipped. Example: on a 720-high screen with
        // scissorY 130 and height 518, the bottom is 720 − 130 − 518 = 72.
        GraphicsManager.getInstance().getGL().glScissor(scissorX, GraphicsManager.screenHeight() - scissorY - scissorHeight, scissorWidth, scissorHeight);
    }

    public void hitTest(float x, float y)
    {
        // Forwards to the button group, and its boolean result is discarded.
        buttonGroup.hitTest(x, y);
    }

    private void startPlaying()
    {
        // The scene changes first, and then LoadLevelEvent asks for the current level index.
        SceneManager.instance.changeScene(PlayingScene.instance);
        EventManager.getInstance().postEvent(new LoadLevelEvent(LevelManager.getInstance().getCurrentLevelIndex()));
        buttonGroup.fadeIn();
    }

    /**
     * The positioning helpers add or subtract half the button size, so the given edge lines up
     * with the button's edge and setPosition gets the centre.
     */
    private ScaleButton addButtonLCenter(float left, float y, float height, int resId, Callback callback)
    {
        ScaleButton button = createButton(resId, height, callback);
        button.setPosition(left + button.getWidth() * 0.5f, y);
        return button;
    }

    private ScaleButton addButtonRCenter(float right, float y, float height, int resId, Callback callback)
    {
        ScaleButton button = createButton(resId, height, callback);
        button.setPosition(right - button.getWidth() * 0.5f, y);
        return button;
    }

    /**
     * The width argument goes to createButton, which sizes the button through initiateByWidth.
     */
    private ScaleButton addButtonLT(float left, float top, float width, int resId, Callback callback)
    {
        ScaleButton button = createButton(resId, width, callback);

        button.setPosition(left + button.getWidth() * 0.5f, top + button.getHeight() * 0.5f);
        return button;
    }

    /**
     * Example: with left −640 and bottom 360, a 100×50 button is centred at (−590, 335).
     */
    private ScaleButton addButtonLB(float left, float bottom, float height, int resId, Callback callback)
    {
        ScaleButton button = createButton(resId, height, callback);
        button.setPosition(left + button.getWidth() * 0.5f, bottom - button.getHeight() * 0.5f);
        return button;
    }

    private ScaleButton addButtonRB(float right, float bottom, float height, int resId, Callback callback)
    {
        ScaleButton button = createButton(resId, height, callback);
        button.setPosition(right - button.getWidth() * 0.5f, bottom - button.getHeight() * 0.5f);
        return button;
    }

    /**
     * The button joins buttonGroup, which handles hit testing and fading, and also this node,
     * which renders it.
     */
    private ScaleButton createButton(int resId, float width, Callback callback)
    {
        ScaleButton button = new ScaleButton();
        button.initiateByWidth(resId, width);
        button.setFunctionCallback(callback);
        buttonGroup.addChild(button);
        addChild(button);
        return button;
    }

    private void setDifficulty(int difficulty)
    {
        // Stars are rebuilt on each call, so a difficulty of zero or less leaves the row empty.
        stars.clearChildren();

        final float height = GraphicsManager.screenHeight(0.06f);
        // Starts 3% of the screen width from the left edge and 11% of the height from the top,
        // expressed as offsets from the centre.
        float x = GraphicsManager.screenWidth(0.03f) - GraphicsManager.screenWidth(0.5f);
        float y = GraphicsManager.screenHeight(0.11f) - GraphicsManager.screenHeight(0.5f);

        for (int i = 0; i < difficulty; ++i)
        {
            SpriteUI star = new SpriteUI();
            star.initiateByHeight(R.array.altas10_star, height);
            star.setPosition(x, y);
            // Stars are spaced at 1.2 times their height, which leaves a gap of 20% of the height
            // between them.
            x += height * 1.2f;

            stars.addChild(star);
        }
    }

    /**
     * Runs once at class load, so the scissor values follow the screen size at that moment, and
     * GraphicsCreated never recomputes them.
     */
    static
    {
        scissorWidth = GraphicsManager.screenWidth(0.72f);
        scissorHeight = GraphicsManager.screenHeight(0.72f);
        scissorX = GraphicsManager.screenWidth(0.14f);
        scissorY = GraphicsManager.screenHeight(0.18f);
    }
}
