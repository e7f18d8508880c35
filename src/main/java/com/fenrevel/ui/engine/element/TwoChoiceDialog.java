/*
 * A centred popup with a title, a message and two stacked buttons, sized 35% of screen width by
 * 55% of screen height. The constructor only stores text and style. load calls layoutDialog, which
 * builds the stretched window frame, the labels and the first button, then calls layoutButtons to
 * add the second button with sprites chosen by the TierColor. setStyle rebuilds only the second
 * button when the colour changes, and setMessage replaces the message label. Button presses and
 * the back action are routed to listener objects and to the stored CountListener.
 */
package com.fenrevel.ui.engine.element;

import com.jme3.app.Application;
import com.jme3.font.BitmapFont;
import com.jme3.math.FastMath;
import com.fenrevel.ui.PopupScreen;
import com.fenrevel.ui.engine.element.align.HorizontalAlignment;
import com.fenrevel.ui.engine.element.align.VerticalAlignment;
import com.fenrevel.ui.engine.element.listener.CountListener;
import com.fenrevel.ui.sprites.Sprite;
import com.fenrevel.util.Colors;
import com.fenrevel.util.FontFactory;
import com.fenrevel.util.FontSize;
import com.fenrevel.util.Localizer;

public class TwoChoiceDialog extends PopupScreen {
	/**
	 * End caps for both buttons. The pressed variants are created culled, so only the normal caps
	 * show at first.
	 */
	Sprite leftButtonPressedSprite;
	Sprite leftButtonSprite;
	Sprite rightButtonSprite;
	Sprite bottomRightPressedSprite;
	Sprite bottomLeftPressedSprite;
	Sprite bottomLeftSprite;
	Sprite bottomRightSprite;
	private Application application;
	private Sprite windowSprite;
	CountListener listener;
	private Label titleLabel;
	private Label messageLabel;
	private TextButton firstButton;
	private TextButton secondButton;
	/**
	 * The size is fixed at construction from screen percentages, and getWidth and getHeight return
	 * these values rather than sprite bounds.
	 */
	private float dialogWidth = widthPercent(35);
	private float dialogHeight = heightPercent(55);
	private String title;
	private String message;
	private String firstButtonText;
	private String secondButtonText;
	/**
	 * style is the requested colour and shownStyle the colour last laid out; setStyle compares the
	 * new colour against shownStyle.
	 */
	private TierColor style;
	private TierColor shownStyle;
	Sprite rightButtonPressedSprite;

	public TwoChoiceDialog(String title, String message,
			String firstButtonText, String secondButtonText, TierColor style) {
		// The screen name comes from Localizer.findUiKey(title), while the title label shows the
		// raw title.
		super(Localizer.findUiKey(title));

		this.size.x = dialogWidth;
		this.size.y = dialogHeight;

		this.title = title;
		this.message = message;
		this.firstButtonText = firstButtonText;
		this.secondButtonText = secondButtonText;
		this.style = style;
	}

	@Override
	public void load(Application application2) {
		// Layout uses the asset and sprite managers that super.load sets up, so it runs
		// afterwards. setMessage and setStyle read windowSprite and therefore need load to have
		// run.
		super.load(application2);
		this.application = application2;
		layoutDialog();
	}

	public void setListener(CountListener listener) {
		this.listener = listener;
	}

	@Override
	public float getWidth() {
		return dialogWidth;
	}

	@Override
	public float getHeight() {
		return dialogHeight;
	}

	public Label getTitleLabel() {
		return titleLabel;
	}

	/**
	 * Detaches any current message and builds a new label in the same box and medium font as
	 * layoutDialog, then returns the new label.
	 */
	public Label setMessage(String message2) {
		if (messageLabel != null) {
			detachChild(messageLabel);
		}
		float x = windowSprite.getX() + widthPercent(1.0f);
		float y = windowSprite.getY();
		messageLabel = new Label(message2, x, y, dialogWidth
				- widthPercent(2.0f), dialogHeight * 0.80f,
				FontFactory.loadFont(assetManager, FontSize.MEDIUM));
		messageLabel.setHorizontalAlign(HorizontalAlignment.CENTER);
		messageLabel.setVerticalAlign(VerticalAlignment.TOP);
		attachChild(messageLabel);
		return messageLabel;
	}

	public TextButton getFirstButton() {
		return firstButton;
	}

	public TextButton getSecondButton() {
		return secondButton;
	}

	public void layoutDialog() {
		windowSprite = spriteManager.loadSprite("popup_window_mid",
				assetManager);
		windowSprite.setHeight(dialogHeight);
		// Centres the strip: x = (screen width − dialogWidth) / 2, and y works the same way with
		// the height.
		windowSprite.setLocalTranslation((widthPercent(100)
				- dialogWidth) / 2, (heightPercent(100) - dialogHeight) / 2, 0);
		attachChild(windowSprite);

		// Counts the extra mid tiles after the first as floor((dialogWidth − tile width) / tile
		// width). With dialogWidth 350 and a 100-wide tile this is floor(2.5) = 2.
		int timesThrough = (int) FastMath
				.floor(((dialogWidth - windowSprite.getWidth())) / windowSprite.getWidth());

		// With no extra tiles, the first tile is resized to exactly dialogWidth. A 400-wide tile
		// gets diff −50 and shrinks to 350, and a 200-wide tile grows to 350.
		if (timesThrough <= 0) {
			float startRight = windowSprite.getX()
					+ dialogWidth;
			float endRight = windowSprite.getX()
					+ windowSprite.getWidth();
			float diff = startRight - endRight;
			windowSprite.setWidth(diff + windowSprite.getWidth());
		}

		for (int i = 0; i < timesThrough; i++) {
			Sprite sprite = spriteManager.loadSprite("popup_window_mid",
					assetManager);
			sprite.setHeight(dialogHeight);
			// Extra tiles follow the first one end to end, at x + 100 and x + 200 in the example.
			sprite.setX(windowSprite.getX()
					+ windowSprite.getWidth() + i * windowSprite.getWidth());
			sprite.setY(windowSprite.getY());
			attachChild(sprite);

			// The last tile is resized so the strip ends exactly at x + dialogWidth. In the
			// example it ends at x + 300, so diff 50 widens it from 100 to 150.
			if (i == timesThrough - 1) {
				float startRight = windowSprite.getX()
						+ dialogWidth;
				float endRight = sprite.getX() + sprite.getWidth();
				float diff = startRight - endRight;
				sprite.setWidth(diff + sprite.getWidth());
			}
		}

		Sprite leftPopup = spriteManager.loadSprite("popup_window_left",
				assetManager);
		leftPopup.setHeight(dialogHeight);
		// The side caps sit just outside the strip: the left cap ends at its left edge, and the
		// right cap starts at x + dialogWidth.
		leftPopup.setLocalTranslation(
				windowSprite.getX() - leftPopup.getWidth(),
				windowSprite.getY(), 0);
		attachChild(leftPopup);
		Sprite rightPopup = spriteManager.loadSprite("popup_window_right",
				assetManager);
		rightPopup.setHeight(dialogHeight);
		rightPopup.setLocalTranslation(windowSprite.getX()
				+ dialogWidth, windowSprite.getY(), 0);
		attachChild(rightPopup);

		BitmapFont smFont = FontFactory.loadFont(assetManager,
				FontSize.MEDIUM);
		BitmapFont h1Font = FontFactory.loadFont(assetManager,
				FontSize.LARGE);
		FontFactory.loadFont(assetManager,
				FontSize.XLARGE);

		titleLabel = new Label(title, windowSprite.getX(), windowSprite
				.getY(),
				windowSprite.getWidth(), windowSprite.getHeight() * 0.95f,
				h1Font);
		titleLabel.setHorizontalAlign(HorizontalAlignment.CENTER);
		titleLabel.setVerticalAlign(VerticalAlignment.TOP);
		titleLabel.setColor(Colors.skyBlue());
		attachChild(titleLabel);

		// The message box is inset 1% of screen width on each side and top-aligned within 80% of
		// the height, so it starts below the title's top band at 95%.
		messageLabel = new Label(message, windowSprite.getX()
				+ widthPercent(1.0f), windowSprite.getY(),
				dialogWidth - widthPercent(2.0f), dialogHeight * 0.80f,
				smFont);
		messageLabel.setHorizontalAlign(HorizontalAlignment.CENTER);
		messageLabel.setVerticalAlign(VerticalAlignment.TOP);
		attachChild(messageLabel);

		// Buttons are 90% of the dialog width, centred by a 5% inset, and 27% of its height. The
		// first sits 5% above the bottom and the second 33%, leaving a 1% gap (5 + 27 = 32).
		float buttonWidth = dialogWidth * 0.90f;
		float buttonHeight = dialogHeight * 0.27f;
		firstButton = new TextButton(firstButtonText, windowSprite.getX()
				+ dialogWidth * 0.05f, windowSprite.getY() + dialogHeight
				* 0.05f, buttonWidth, buttonHeight, h1Font);
		firstButton.getLabel().setVerticalAlign(VerticalAlignment.CENTER);
		firstButton.setFrontSprite(spriteManager.loadSprite(
				"popup_btn_mid", assetManager));
		firstButton.setBackSprite(spriteManager.loadSprite("popup_btn_mid_pressed",
				assetManager));
		attachChild(firstButton);
		firstButton.setListener(new ChoiceOneListener(this));

		leftButtonSprite = spriteManager.loadSprite("popup_btn_left",
				assetManager);
		leftButtonSprite.setHeight(firstButton.getHeight());
		// The caps take the button's height; the left cap ends where the button starts, and the
		// right cap starts at the button's right edge.
		leftButtonSprite.setLocalTranslation(firstButton.getX()
				- leftButtonSprite.getWidth(), firstButton.getY(), 0);
		attachChild(leftButtonSprite);
		rightButtonSprite = spriteManager.loadSprite(
				"popup_btn_right", assetManager);
		rightButtonSprite.setHeight(firstButton.getHeight());
		rightButtonSprite.setLocalTranslation(firstButton.getX()
				+ firstButton.getWidth(), firstButton.getY(), 0);
		attachChild(rightButtonSprite);
		leftButtonPressedSprite = spriteManager.loadSprite("popup_btn_left_pressed",
				assetManager);
		leftButtonPressedSprite.setHeight(firstButton.getHeight());
		// Pressed caps sit at the same spots as the normal ones and start culled.
		leftButtonPressedSprite.setLocalTranslation(firstButton.getX()
				- leftButtonPressedSprite.getWidth(), firstButton.getY(), 0);
		attachChild(leftButtonPressedSprite);
		leftButtonPressedSprite.setCullHint(com.jme3.scene.Spatial.CullHint.Always);
		rightButtonPressedSprite = spriteManager.loadSprite(
				"popup_btn_right_pressed", assetManager);
		rightButtonPressedSprite.setHeight(firstButton.getHeight());
		rightButtonPressedSprite.setLocalTranslation(firstButton.getX()
				+ firstButton.getWidth(), firstButton.getY(), 0);
		attachChild(rightButtonPressedSprite);
		rightButtonPressedSprite.setCullHint(com.jme3.scene.Spatial.CullHint.Always);

		// The second button is built last and separately, so setStyle can rebuild it without
		// touching the rest.
		layoutButtons();
	}

	private void layoutButtons() {
		BitmapFont h1Font = FontFactory.loadFont(assetManager,
				FontSize.LARGE);
		String midButtonTexture = null;
		String midButtonPressedTexture = null;
		String leftButtonTexture = null;
		String leftButtonPressedTexture = null;
		String rightButtonTexture = null;
		String rightButtonPressedTexture = null;

		// GREEN shares its branch with default, so any unlisted TierColor gets green sprites. A
		// null style throws NullPointerException at the switch.
		switch (style) {
		case GREEN:
		default:
			midButtonTexture = "popup_btn_green_mid";
			midButtonPressedTexture = "popup_btn_green_mid_pressed";
			leftButtonTexture = "popup_btn_green_left";
			leftButtonPressedTexture = "popup_btn_green_left_pressed";
			rightButtonTexture = "popup_btn_green_right";
			rightButtonPressedTexture = "popup_btn_green_right_pressed";
			break;
		case YELLOW:
			midButtonTexture = "popup_btn_yellow_mid";
			midButtonPressedTexture = "popup_btn_yellow_mid_pressed";
			leftButtonTexture = "popup_btn_yellow_left";
			leftButtonPressedTexture = "popup_btn_yellow_left_pressed";
			rightButtonTexture = "popup_btn_yellow_right";
			rightButtonPressedTexture = "popup_btn_yellow_right_pressed";
			break;
		case SILVER:
			midButtonTexture = "popup_btn_mid";
			midButtonPressedTexture = "popup_btn_mid_pressed";
			leftButtonTexture = "popup_btn_left";
			leftButtonPressedTexture = "popup_btn_left_pressed";
			rightButtonTexture = "popup_btn_right";
			rightButtonPressedTexture = "popup_btn_right_pressed";
			break;
		}
		// Records the colour actually laid out, so setStyle can skip rebuilding when the colour is
		// unchanged.
		shownStyle = style;

		float buttonWidth = dialogWidth * 0.90f;
		float buttonHeight = dialogHeight * 0.27f;
		// Same size as the first button, placed above it at 33% of the dialog height, with sprites
		// in the chosen colour.
		secondButton = new TextButton(secondButtonText, windowSprite.getX()
				+ dialogWidth * 0.05f, windowSprite.getY() + dialogHeight
				* 0.33f, buttonWidth, buttonHeight, h1Font);
		secondButton.getLabel().setVerticalAlign(VerticalAlignment.CENTER);
		secondButton.setFrontSprite(spriteManager.loadSprite(midButtonTexture,
				assetManager));
		secondButton.setBackSprite(spriteManager.loadSprite(midButtonPressedTexture,
				assetManager));
		attachChild(secondButton);
		secondButton.setListener(new ChoiceTwoListener(this));

		bottomLeftSprite = spriteManager.loadSprite(leftButtonTexture,
				assetManager);
		bottomLeftSprite.setHeight(secondButton.getHeight());
		bottomLeftSprite.setLocalTranslation(secondButton.getX()
				- bottomLeftSprite.getWidth(), secondButton.getY(), 0);
		attachChild(bottomLeftSprite);
		bottomRightSprite = spriteManager.loadSprite(
				rightButtonTexture, assetManager);
		bottomRightSprite.setHeight(secondButton.getHeight());
		bottomRightSprite.setLocalTranslation(secondButton.getX()
				+ secondButton.getWidth(), secondButton.getY(), 0);
		attachChild(bottomRightSprite);
		bottomLeftPressedSprite = spriteManager.loadSprite(leftButtonPressedTexture,
				assetManager);
		bottomLeftPressedSprite.setHeight(secondButton.getHeight());
		bottomLeftPressedSprite.setLocalTranslation(secondButton.getX()
				- bottomLeftPressedSprite.getWidth(), secondButton.getY(), 0);
		attachChild(bottomLeftPressedSprite);
		bottomLeftPressedSprite.setCullHint(com.jme3.scene.Spatial.CullHint.Always);
		bottomRightPressedSprite = spriteManager.loadSprite(
				rightButtonPressedTexture, assetManager);
		bottomRightPressedSprite.setHeight(secondButton.getHeight());
		bottomRightPressedSprite.setLocalTranslation(secondButton.getX()
				+ secondButton.getWidth(), secondButton.getY(), 0);
		attachChild(bottomRightPressedSprite);
		bottomRightPressedSprite.setCullHint(com.jme3.scene.Spatial.CullHint.Always);
	}

	public void setStyle(TierColor tier) {
		// Equal colours cause no work. Otherwise the second button and its four caps are detached
		// and rebuilt, leaving the first button and its caps as they were.
		if (tier != shownStyle) {
			this.style = tier;
			detachChild(secondButton);
			detachChild(bottomLeftSprite);
			detachChild(bottomRightSprite);
			detachChild(bottomLeftPressedSprite);
			detachChild(bottomRightPressedSprite);
			layoutButtons();
		}
	}

	@Override
	public void onBack() {
		// Back reports onReset to the listener and does nothing when no listener is set.
		if (listener != null) {
			listener.onReset();
		}
	}
}
