/*
 * A popup dialog with a title, a message and one text button, drawn over tiled window sprites
 * centered on the screen. The window and every label and sprite are only built in load(), which
 * calls layoutWindow() after the superclass load. That superclass load supplies the sprite and
 * asset managers used here. setMessage() reads windowMid, so it works only after load(). Pressing
 * the button goes through OneChoiceDialogListener, which receives this dialog; a back action
 * forwards onReset() to the callback.
 */
package com.fenrevel.ui.engine.element;

import com.jme3.app.Application;
import com.jme3.font.BitmapFont;
import com.fenrevel.ui.PopupScreen;
import com.fenrevel.ui.engine.element.align.HorizontalAlignment;
import com.fenrevel.ui.engine.element.align.VerticalAlignment;
import com.fenrevel.ui.engine.element.listener.CountListener;
import com.fenrevel.ui.sprites.Sprite;
import com.fenrevel.util.Colors;
import com.fenrevel.util.FontFactory;
import com.fenrevel.util.FontSize;
import com.fenrevel.util.Localizer;

public class OneChoiceDialog extends PopupScreen {

    /**
     * The window covers 35% of the screen width and 40% of its height, and both values are copied
     * into size in the constructor.
     */
    private float width = widthPercent(35);
    private float height = heightPercent(40);

    private String title;

    private String message;

    private String buttonText;

    private TextButton button;
    private Sprite windowMid;

    private Label titleLabel;

    private Label messageLabel;

    /**
     * Optional; onBack() does nothing while it is null.
     */
    CountListener callback;

    Sprite leftButtonIcon;

    /**
     * The pressed variants of the side caps start hidden and sit exactly over the normal caps.
     */
    Sprite rightButtonIcon;

    Sprite leftButtonPressedIcon;

    Sprite rightButtonPressedIcon;

    public OneChoiceDialog(String title, String message, String buttonText) {
        // The title is passed through Localizer.findUiKey() for the superclass, while the raw
        // title is kept for the title label.
        super(Localizer.findUiKey(title));
        size.x = width;
        size.y = height;
        this.title = title;
        this.message = message;
        this.buttonText = buttonText;
    }

    @Override
    public void load(Application application) {
        // Runs first so that the managers used by layoutWindow() exist.
        super.load(application);
        layoutWindow();
    }

    public void setCallback(CountListener callback) {
        this.callback = callback;
    }

    @Override
    public float getWidth() {
        return width;
    }

    @Override
    public float getHeight() {
        return height;
    }

    public Label getTitleLabel() {
        return titleLabel;
    }

    /**
     * Replaces the current message label with a new one laid out the same way as in
     * layoutWindow(), and returns it so callers can restyle it.
     */
    public Label setMessage(String message) {
        if (messageLabel != null) {
            detachChild(messageLabel);
        }
        messageLabel = new Label(message,
                windowMid.getX(),
                windowMid.getY(),
                width,
                height * 0.7f,
                FontFactory.loadFont(assetManager3, FontSize.MEDIUM));
        messageLabel.setHorizontalAlign(HorizontalAlignment.CENTER);
        messageLabel.setVerticalAlign(VerticalAlignment.TOP);
        attachChild(messageLabel);
        return messageLabel;
    }

    public TextButton getButton() {
        return button;
    }

    public void layoutWindow() {
        windowMid = spriteManager.getSprite("popup_window_mid", assetManager3);
        windowMid.setHeight(height);
        // The first tile's bottom-left corner sets the window origin, and every other piece is
        // placed from it.
        windowMid.setLocalTranslation((widthPercent(100) - width) / 2, (heightPercent(100) - height) / 2, 0);
        attachChild(windowMid);

        //First, figure out how many mid tiles we will need to repeat
        int numTiles = (int) com.jme3.math.FastMath.floor(((width - windowMid.getWidth()) / windowMid.getWidth()));

        //if there are no repeats, re-adjust the width so the mid tile fills the window
        if (numTiles <= 0) {
            // When the window is narrower than two tiles, the single tile is stretched to the full
            // window width.
            float adjustment = windowMid.getX() + width - (windowMid.getX() + windowMid.getWidth());
            windowMid.setWidth(adjustment + windowMid.getWidth());
        }

        //now, generate each successive mid-tile
        for (int i = 0; i < numTiles; i++) {
            Sprite mid = spriteManager.getSprite("popup_window_mid", assetManager3);
            mid.setHeight(height);
            mid.setX(windowMid.getX() + windowMid.getWidth() + (i * windowMid.getWidth()));
            mid.setY(windowMid.getY());
            attachChild(mid);

            //if this is the last mid tile, widen it a bit to cover up the gap left by the right side of the window
            if (i == (numTiles - 1)) {
                // Stretches the last tile so its right edge lands on origin + width. In the
                // example above its width becomes 350 - 300 + 100 = 150.
                mid.setWidth(windowMid.getX() + width - (mid.getX() + mid.getWidth()) + mid.getWidth());
            }
        }

        Sprite windowLeft = spriteManager.getSprite("popup_window_left", assetManager3);
        windowLeft.setHeight(height);
        // The side caps sit outside the width span, one just left of the origin and one at origin
        // + width.
        windowLeft.setLocalTranslation(windowMid.getX() - windowLeft.getWidth(), windowMid.getY(), 0);
        attachChild(windowLeft);

        Sprite windowRight = spriteManager.getSprite("popup_window_right", assetManager3);
        windowRight.setHeight(height);
        windowRight.setLocalTranslation(windowMid.getX() + width, windowMid.getY(), 0);
        attachChild(windowRight);

        BitmapFont font = FontFactory.loadFont(assetManager3, FontSize.MEDIUM);
        BitmapFont titleFont = FontFactory.loadFont(assetManager3, FontSize.LARGE);
        // Its box spans the first tile's width and 95% of the window height. With top alignment,
        // the title sits near the top of that box.
        titleLabel = new Label(title, windowMid.getX(), windowMid.getY(), windowMid.getWidth(), windowMid.getHeight() * 0.95f, titleFont);
        titleLabel.setHorizontalAlign(HorizontalAlignment.CENTER);
        titleLabel.setVerticalAlign(VerticalAlignment.TOP);
        titleLabel.setColor(Colors.skyBlue());
        attachChild(titleLabel);
        // Its box is 70% of the window height from the bottom, so with top alignment the message
        // starts below the title.
        messageLabel = new Label(message, windowMid.getX(), windowMid.getY(), width, height * 0.7f, font);
        messageLabel.setHorizontalAlign(HorizontalAlignment.CENTER);
        messageLabel.setVerticalAlign(VerticalAlignment.TOP);

        attachChild(messageLabel);

        // The button is inset by 5% of the window on the left and bottom and is 90% wide. It uses
        // the large font, like the title.
        button = new TextButton(buttonText, windowMid.getX() + width * 0.05f, windowMid.getY() + height * 0.05f, width * 0.9f, height * 0.4f, titleFont);
        button.getLabel().setVerticalAlign(VerticalAlignment.CENTER);
        button.setFrontSprite(spriteManager.getSprite("popup_btn_mid", assetManager3));
        button.setBackSprite(spriteManager.getSprite("popup_btn_mid_pressed", assetManager3));
        attachChild(button);
        button.setListener(new OneChoiceDialogListener(this));

        leftButtonIcon = spriteManager.getSprite("popup_btn_left", assetManager3);
        leftButtonIcon.setHeight(button.getHeight());
        // The caps are placed outside the button's left and right edges and match its height.
        leftButtonIcon.setLocalTranslation(button.getX() - leftButtonIcon.getWidth(), button.getY(), 0);
        attachChild(leftButtonIcon);

        rightButtonIcon = spriteManager.getSprite("popup_btn_right", assetManager3);
        rightButtonIcon.setHeight(button.getHeight());
        rightButtonIcon.setLocalTranslation(button.getX() + button.getWidth(), button.getY(), 0);
        attachChild(rightButtonIcon);

        leftButtonPressedIcon = spriteManager.getSprite("popup_btn_left_pressed", assetManager3);
        leftButtonPressedIcon.setHeight(button.getHeight());
        leftButtonPressedIcon.setLocalTranslation(button.getX() - leftButtonPressedIcon.getWidth(), button.getY(), 0);
        attachChild(leftButtonPressedIcon);
        // Hidden at first; only the normal caps show until something changes their cull hints.
        leftButtonPressedIcon.setCullHint(com.jme3.scene.Spatial.CullHint.Always);

        rightButtonPressedIcon = spriteManager.getSprite("popup_btn_right_pressed", assetManager3);
        rightButtonPressedIcon.setHeight(button.getHeight());
        rightButtonPressedIcon.setLocalTranslation(button.getX() + button.getWidth(), button.getY(), 0);
        attachChild(rightButtonPressedIcon);
        rightButtonPressedIcon.setCullHint(com.jme3.scene.Spatial.CullHint.Always);

    }

    @Override
    public void onBack() {
        // A dialog without a callback does nothing on back.
        if (callback != null) {
            callback.onReset();
        }
    }
}
