/*
 * Trainer popup. Its frame is a centered window built from a tiled middle sprite and two end caps,
 * with a portrait at the left. It shows a title, a message, an optional subtitle, a close button
 * and a yellow confirm button, each button with normal and pressed end caps. The confirm button is
 * hidden when its text is empty, unless a timer key is set. When a timer key is set, updateOpacity
 * reads the pending purchase time left for that key and shows it as hh:mm:ss on the close button,
 * closing the popup at zero. Back either opens a quit dialog during the tutorial or exits.
 */
package com.fenrevel.ui;

import com.jme3.app.Application;
import com.jme3.font.BitmapFont;
import com.jme3.math.FastMath;
import com.jme3.scene.Spatial.CullHint;
import com.fenrevel.state.SkateGameState;
import com.fenrevel.ui.engine.element.Label;
import com.fenrevel.ui.engine.element.TextButton;
import com.fenrevel.ui.engine.element.align.HorizontalAlignment;
import com.fenrevel.ui.engine.element.align.VerticalAlignment;
import com.fenrevel.ui.engine.element.listener.CountListener;
import com.fenrevel.ui.sprites.Sprite;
import com.fenrevel.util.Colors;
import com.fenrevel.util.EventReporter;
import com.fenrevel.util.FontFactory;
import com.fenrevel.util.FontSize;
import com.fenrevel.util.Localizer;

public class TrainerPopup extends PopupScreen {

    Sprite btnRightPressed;
    Sprite btnLeftPressed;
    Sprite btnLeft;
    Sprite btnRight;
    Sprite yellowRightPressed;
    Sprite yellowLeftPressed;
    Sprite yellowLeft;
    Sprite yellowRight;
    Application application;
    CountListener listener;
    /**
     * Null means no countdown. A non-null key turns on the timer and the confirm controls.
     */
    private String timerKey;
    SkateGameState skateState;
    /**
     * The last seconds value written to the timer label, so the caption is rebuilt only when it
     * changes.
     */
    private int lastSeconds;
    private Label timerLabel;
    private TextButton closeButton;
    private TextButton confirmButton;
    private Sprite windowMid;
    /**
     * The popup size is fixed when the popup is created, at 60% of screen width and 70% of screen
     * height.
     */
    private float popupWidth = widthPercent(60);
    private float popupHeight = heightPercent(70);
    String title;
    private String message;
    private String subtitle;
    String closeButtonText;
    String confirmButtonText;

    /**
     * Without confirm text, confirmButtonText is empty, so the confirm button and its yellow caps
     * start hidden.
     */
    public TrainerPopup(String title, String message, String subtitle, String closeButton) {
        super("Trainer");
        size.x = popupWidth;
        size.y = popupHeight;
        this.title = title;
        this.message = message;
        this.subtitle = subtitle;
        closeButtonText = closeButton;
        confirmButtonText = "";
    }

    public TrainerPopup(String title, String message, String subtitle, String closeButton, String confirmButton) {
        super("Trainer");
        size.x = popupWidth;
        size.y = popupHeight;
        this.title = title;
        this.message = message;
        this.subtitle = subtitle;
        closeButtonText = closeButton;
        confirmButtonText = confirmButton;
    }

    @Override
    public void load(Application app) {
        super.load(app);
        skateState = app.getStateManager().getState(SkateGameState.class);

        this.application = app;
        buildLayout();
    }

    public void setListener(CountListener listener) {
        this.listener = listener;
    }

    public void setTimerKey(String key) {
        this.timerKey = key;
        if (confirmButton != null) {
            confirmButton.setCullHint(CullHint.Never);
            yellowLeft.setCullHint(CullHint.Never);
            yellowRight.setCullHint(CullHint.Never);
        }
    }

    public TextButton getConfirmButton() {
        return confirmButton;
    }

    private void buildLayout() {
        windowMid = spriteManager.createSprite("popup_window_mid", assetManager);
        windowMid.setHeight(popupHeight);
        // Centers the window. For example, with a screen width of 1000 and popupWidth of 600, x is
        // (1000 - 600) / 2 = 200.
        windowMid.setLocalTranslation((widthPercent(100) - popupWidth) / 2, (heightPercent(100) - popupHeight) / 2, 0);
        this.addChild(windowMid);
        // Fill the popup width with repeated middle sections, stretching the last one to fit
        int steps = (int) FastMath.floor((popupWidth - windowMid.getWidth()) / windowMid.getWidth());
        // Example: with popupWidth 600 and a 256-wide sprite, steps = floor(344/256) = 1. One copy
        // goes at x+256 and grows by 600-512 = 88 to end at x+600. When steps is 0, the first
        // sprite itself is stretched to the full width. When steps is below 0, it is shrunk to fit.
        if (steps <= 0) {
            // The x terms cancel, so grow is simply popupWidth minus the sprite width. It is
            // negative when the sprite is wider than the popup.
            float grow = ((windowMid.getX() + popupWidth) - (windowMid.getX() + windowMid.getWidth()));
            windowMid.setWidth(windowMid.getWidth() + grow);
        }
        for (int i = 0; i < steps; i++) {
            final Sprite midSection = spriteManager.createSprite("popup_window_mid", assetManager);
            midSection.setHeight(popupHeight);
            // Section i sits at x + width * (i + 1), placing the tiles edge to edge after the
            // first one.
            midSection.setX(windowMid.getX() + windowMid.getWidth() + (windowMid.getWidth() * i));
            midSection.setY(windowMid.getY());
            this.addChild(midSection);
            if (i == steps - 1) {
                float grow = ((windowMid.getX() + popupWidth) - (midSection.getX() + midSection.getWidth()));
                midSection.setWidth(midSection.getWidth() + grow);
            }
        }
        final Sprite topLeft = spriteManager.createSprite("popup_window_left", assetManager);
        topLeft.setHeight(popupHeight);
        // The left cap's right edge touches the middle span's left edge. The right cap starts at x
        // + popupWidth, after the whole middle span.
        topLeft.setLocalTranslation(windowMid.getX() - topLeft.getWidth(), windowMid.getY(), 0);
        this.addChild(topLeft);
        final Sprite topRight = spriteManager.createSprite("popup_window_right", assetManager);
        topRight.setHeight(popupHeight);
        topRight.setLocalTranslation(windowMid.getX() + popupWidth, windowMid.getY(), 0);
        this.addChild(topRight);
        BitmapFont smallFont = FontFactory.loadFont(assetManager, FontSize.MEDIUM);
        BitmapFont bigFont = FontFactory.loadFont(assetManager, FontSize.LARGE);
        // Text and buttons start at 0.4 to 0.5 of the popup width. The portrait's right edge sits
        // at x - 0.15 * popupWidth + 0.5 * popupWidth = x + 0.35 * popupWidth, so they clear it.
        final Label heading = new Label(title, windowMid.getX() + popupWidth * 0.4f, windowMid.getY() + popupHeight * 0.75f, popupWidth * 0.6f, popupHeight * 0.15f, bigFont);
        heading.setHorizontalAlignment(HorizontalAlignment.CENTER);
        heading.setColor(Colors.skyBlue());
        this.addChild(heading);
        final Label timerCountdown = new Label(message, windowMid.getX() + popupWidth * 0.45f, windowMid.getY() + popupHeight * 0.6f, popupWidth * 0.5f, popupHeight * 0.15f, smallFont);
        timerCountdown.setHorizontalAlignment(HorizontalAlignment.LEFT);
        this.addChild(timerCountdown);
        if (subtitle != null) {
            final Label timerCountdown2 = new Label(subtitle, windowMid.getX() + popupWidth * 0.45f, windowMid.getY() + popupHeight * 0.38f, popupWidth * 0.5f, popupHeight * 0.15f, smallFont);
            timerCountdown2.setHorizontalAlignment(HorizontalAlignment.LEFT);
            this.addChild(timerCountdown2);
        }

        closeButton = new TextButton(closeButtonText, windowMid.getX() + popupWidth * 0.5f, windowMid.getY() + popupHeight * 0.1f, popupWidth * 0.4f, popupHeight * 0.17f, smallFont);
        closeButton.getLabel().setVerticalAlignment(VerticalAlignment.CENTER);
        closeButton.setFrontSprite(spriteManager.createSprite("popup_btn_mid", assetManager));
        closeButton.setBackSprite(spriteManager.createSprite("popup_btn_mid_pressed", assetManager));
        this.addChild(closeButton);
        closeButton.setListener(new TrainerToggleListener(this));

        // The timer label is a child of closeButton, so its position (0, 0) and its size are
        // relative to the button. It is right-aligned and stays hidden until updateTimer first
        // writes to it.
        timerLabel = new Label("", 0, 0, closeButton.getWidth(), closeButton.getHeight(), smallFont);
        timerLabel.setHorizontalAlignment(HorizontalAlignment.RIGHT);
        timerLabel.setVerticalAlignment(VerticalAlignment.CENTER);
        timerLabel.setCullHint(CullHint.Always);
        closeButton.attachChild(timerLabel);
        btnLeft = spriteManager.createSprite("popup_btn_left", assetManager);
        btnLeft.setHeight(closeButton.getHeight());
        btnLeft.setLocalTranslation(closeButton.getX() - btnLeft.getWidth(), closeButton.getY(), 0);
        this.addChild(btnLeft);
        btnRight = spriteManager.createSprite("popup_btn_right", assetManager);
        btnRight.setHeight(closeButton.getHeight());
        btnRight.setLocalTranslation(closeButton.getX() + closeButton.getWidth(), closeButton.getY(), 0);
        this.addChild(btnRight);
        // The pressed caps sit exactly over the normal caps and start hidden.
        btnLeftPressed = spriteManager.createSprite("popup_btn_left_pressed", assetManager);
        btnLeftPressed.setHeight(closeButton.getHeight());
        btnLeftPressed.setLocalTranslation(closeButton.getX() - btnLeftPressed.getWidth(), closeButton.getY(), 0);
        this.addChild(btnLeftPressed);
        btnLeftPressed.setCullHint(CullHint.Always);
        btnRightPressed = spriteManager.createSprite("popup_btn_right_pressed", assetManager);
        btnRightPressed.setHeight(closeButton.getHeight());
        btnRightPressed.setLocalTranslation(closeButton.getX() + closeButton.getWidth(), closeButton.getY(), 0);
        this.addChild(btnRightPressed);
        btnRightPressed.setCullHint(CullHint.Always);

        confirmButton = new TextButton(confirmButtonText, windowMid.getX() + popupWidth * 0.5f, windowMid.getY() + popupHeight * 0.32f, popupWidth * 0.4f, popupHeight * 0.17f, smallFont);
        confirmButton.getLabel().setVerticalAlignment(VerticalAlignment.CENTER);
        confirmButton.getLabel().setHorizontalAlignment(HorizontalAlignment.CENTER);
        confirmButton.setFrontSprite(spriteManager.createSprite("popup_btn_yellow_mid", assetManager));
        confirmButton.setBackSprite(spriteManager.createSprite("popup_btn_yellow_mid_pressed", assetManager));
        this.addChild(confirmButton);
        // Empty confirm text, which the four-argument constructor sets, hides the confirm button.
        // Its yellow caps get the same test below.
        if (confirmButtonText.length() == 0) {
            confirmButton.setCullHint(CullHint.Always);
        }
        confirmButton.setListener(new TrainerSecondaryToggleListener(this));
        yellowLeft = spriteManager.createSprite("popup_btn_yellow_left", assetManager);
        yellowLeft.setHeight(confirmButton.getHeight());
        yellowLeft.setLocalTranslation(confirmButton.getX() - btnLeft.getWidth(), confirmButton.getY(), 0);
        if (confirmButtonText.length() == 0) {
            yellowLeft.setCullHint(CullHint.Always);
        }
        this.addChild(yellowLeft);
        yellowRight = spriteManager.createSprite("popup_btn_yellow_right", assetManager);
        yellowRight.setHeight(confirmButton.getHeight());
        yellowRight.setLocalTranslation(confirmButton.getX() + confirmButton.getWidth(), confirmButton.getY(), 0);
        if (confirmButtonText.length() == 0) {
            yellowRight.setCullHint(CullHint.Always);
        }
        this.addChild(yellowRight);
        yellowLeftPressed = spriteManager.createSprite("popup_btn_yellow_left_pressed", assetManager);
        yellowLeftPressed.setHeight(confirmButton.getHeight());
        yellowLeftPressed.setLocalTranslation(confirmButton.getX() - btnLeftPressed.getWidth(), confirmButton.getY(), 0);
        this.addChild(yellowLeftPressed);
        yellowLeftPressed.setCullHint(CullHint.Always);
        yellowRightPressed = spriteManager.createSprite("popup_btn_yellow_right_pressed", assetManager);
        yellowRightPressed.setHeight(confirmButton.getHeight());
        yellowRightPressed.setLocalTranslation(confirmButton.getX() + confirmButton.getWidth(), confirmButton.getY(), 0);
        this.addChild(yellowRightPressed);
        yellowRightPressed.setCullHint(CullHint.Always);

        // Handles a timer key that was set before load, by showing the confirm controls even when
        // their text is empty.
        if (timerKey != null) {
            confirmButton.setCullHint(CullHint.Never);
            yellowLeft.setCullHint(CullHint.Never);
            yellowRight.setCullHint(CullHint.Never);
        }

        final Sprite trainer = spriteManager.createSprite("portrait_trainer", assetManager);
        trainer.setWidth(popupWidth * 0.5f);
        trainer.setHeight(trainer.getWidth() * 1.1f);
        // The portrait overlaps the window's left edge by 30% of its own width and is vertically
        // centered on the window.
        trainer.setLocalTranslation(windowMid.getX() - trainer.getWidth() * 0.3f, windowMid.getY() + (windowMid.getHeight() - trainer.getHeight()) / 2f, 0);
        this.addChild(trainer);

    }

    

    @Override
    public void onBack() {
        // Reports the back press using the UI key found for the title.
        EventReporter.getInstance().sendPromptResponse("TRAINER", Localizer.findUiKey(title), "BACK_BUTTON");
        // While a tutorial module is active (a non-zero value), back opens a three-choice quit
        // dialog instead of closing the popup. With module 0 it simply exits.
        if (skateState.getTutorialModule() != 0) {
            this.getScreenManager().getDialogs().showThreeChoice(
                    Localizer.uiString("QUIT_HEADING"),
                    Localizer.uiString("QUIT_TEXT"),
                    Localizer.uiString("QUIT_BUTTON0"),
                    Localizer.uiString("QUIT_BUTTON1"),
                    Localizer.uiString("QUIT_BUTTON2"),
                    new TrainerPopupActionListener(this));
        } else {
            exit();
        }
    }

    @Override
    public void updateOpacity(float tpf) {
        // The countdown runs only when a timer key is set. Otherwise this method does nothing.
        if (this.timerKey != null) {
            updateTimer(skateState.getPendingPurchaseRemaining(timerKey));
        }
    }

    // Shows the remaining time as hh:mm:ss on the close button, closing the popup when it runs out
    private void updateTimer(float time) {
        // The popup closes only when the remaining time is exactly zero.
        if (time == 0) {
            exit();

        } else {
            // The time is read as milliseconds. For example, 3,725,000 gives 1 hour with 125,000
            // left, then 2 minutes with 5,000 left, then 5 seconds, shown as "01:02:05".
            int hours = (int) FastMath.floor(time / (1000f * 60f * 60f));
            time = time % (1000f * 60f * 60f);
            int minutes = (int) FastMath.floor(time / (1000f * 60f));
            time = time % (1000f * 60f);
            int seconds = (int) FastMath.floor(time / 1000f);
            // The caption is rebuilt only when the seconds value changes, not on every call.
            if (seconds != lastSeconds) {
                lastSeconds = seconds;
                String hoursString = String.valueOf(hours);
                // Each part is padded to two digits. Hours of 100 or more print three digits.
                if (hours < 10) {
                    hoursString = "0" + hoursString;
                }
                String minutesString = String.valueOf(minutes);
                if (minutes < 10) {
                    minutesString = "0" + minutesString;
                }
                String secondsString = String.valueOf(seconds);
                if (seconds < 10) {
                    secondsString = "0" + secondsString;
                }
                if (timerLabel != null) {
                    timerLabel.setCullHint(CullHint.Never);
                    timerLabel.setCaption(hoursString + ":" + minutesString + ":" + secondsString);
                    // The close button's own text moves to the left so it sits beside the
                    // right-aligned timer.
                    closeButton.getLabel().setHorizontalAlignment(HorizontalAlignment.LEFT);
                }
            }

        }
    }
}
