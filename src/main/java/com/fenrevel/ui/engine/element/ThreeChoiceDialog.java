/*
 * Shows a centred popup with a title, a message and three stacked TextButtons over a frame built
 * from tiled sprites. The constructor only stores texts and the size, and load builds the scene
 * through buildLayout, so setMessage and the button getters are usable only after load. Each
 * button gets a listener object that is handed this dialog. A back press goes to the
 * CountListener's onReset.
 */
package com.fenrevel.ui.engine.element;

import com.jme3.app.Application;
import com.jme3.font.BitmapFont;
import com.jme3.math.FastMath;
import com.jme3.scene.Spatial.CullHint;
import com.fenrevel.ui.PopupScreen;
import com.fenrevel.ui.engine.element.align.HorizontalAlignment;
import com.fenrevel.ui.engine.element.align.VerticalAlignment;
import com.fenrevel.ui.engine.element.listener.CountListener;
import com.fenrevel.ui.sprites.Sprite;
import com.fenrevel.util.Colors;
import com.fenrevel.util.FontFactory;
import com.fenrevel.util.FontSize;
import com.fenrevel.util.Localizer;

public class ThreeChoiceDialog extends PopupScreen {
	/**
	 * The pressed cap sprites for every button are attached with CullHint.Always in buildLayout,
	 * so only the normal caps show until their cull hints change.
	 */
	Sprite button1MidRightPressed;
	Sprite button1MidLeftPressed;
	Sprite button1MidLeft;
	Sprite button1MidRight;
	Sprite button2MidRightPressed;
	Sprite button2MidLeftPressed;
	Sprite button2MidLeft;
	Sprite button2MidRight;
	Sprite button3MidRightPressed;
	Sprite button3MidLeftPressed;
	Sprite button3MidLeft;
	Sprite button3MidRight;
	private Application application;
	private Label titleLabel;
	private Label messageLabel;
	private TextButton firstButton;
	private TextButton secondButton;
	private TextButton thirdButton;
	private Sprite background;
	/**
	 * The dialog is 30% of the screen width and 60% of the screen height; every position below is
	 * derived from these two values.
	 */
	private float dialogWidth = widthPercent(30);
	private float dialogHeight = heightPercent(60);
	private String title;
	private String message;
	private String firstButtonText;
	private String secondButtonText;
	private String thirdButtonText;
	public ThreeChoiceDialog(String title, String message, String firstButtonText, String secondButtonText, String thirdButtonText) {
		// The localized key of the title becomes the screen name, while the raw title text is what
		// titleLabel shows.
		super(Localizer.findUiKey(title));
		size.x = dialogWidth;
		size.y = dialogHeight;
		this.title = title;
		this.message = message;
		this.firstButtonText = firstButtonText;
		this.secondButtonText = secondButtonText;
		this.thirdButtonText = thirdButtonText;
	}
	@Override
	public void load(Application application) {
		super.load(application);
		this.application = application;
		buildLayout();
	}
	/**
	 * Only onBack reads this field here; it stays null until setListener is called.
	 */
	CountListener listener;
	public void setListener(CountListener listener) {
		this.listener = listener;
	}
	
	public Label getTitleLabel() {
		return titleLabel;
	}
	
	/**
	 * Needs background to exist, so it can only be called after load; the old label is detached
	 * and a new one is built in the same place and size as in buildLayout.
	 */
	public Label setMessage(String message) {
		if (messageLabel != null) {
			detachChild(messageLabel);
		}
		
		messageLabel = new Label(message, background.getX(), background.getY(),
				dialogWidth, dialogHeight * 0.8f,
				FontFactory.loadFont(assetManager3, FontSize.MEDIUM));
		messageLabel.setHorizontalAlignment(HorizontalAlignment.CENTER);
		messageLabel.setVerticalAlignment(VerticalAlignment.TOP);		
		attachChild(messageLabel);
	
		return messageLabel;
	}
	public TextButton getFirstButton() {
		return firstButton;
	}
	public TextButton getSecondButton() {
		return secondButton;
	}
	public TextButton getThirdButton() {
		return thirdButton;
	}
	/**
	 * Tiling example with dialogWidth 300 and a mid sprite 64 wide: floor(236/64) = 3 extra tiles
	 * go at offsets 64, 128 and 192. The last one ends at 256, so it is widened by 44 to end
	 * exactly at 300.
	 */
	private void buildLayout() {
		background = spriteManager.loadSprite("popup_window_mid", assetManager3);
		background.setHeight(dialogHeight);
		background.setLocalTranslation((widthPercent(100) - dialogWidth)/2, (heightPercent(100) - dialogHeight)/2, 0);
		attachChild(background);
		// attach mid graphics:
		float midGraphicsWidth = background.getWidth();
		int midGraphicsToAdd = (int)FastMath.floor((dialogWidth - midGraphicsWidth)/midGraphicsWidth);
		
		// handle small background
		if (midGraphicsToAdd <= 0) {
			float actualRightSide = background.getX() + dialogWidth;
			float currentRightSide = background.getX() + background.getWidth(); 
			float diff =  actualRightSide - currentRightSide;
			float newBackgroundWidth = diff + background.getWidth();
			background.setWidth(newBackgroundWidth);
		}
		for (int i=0; i<midGraphicsToAdd; i++) {
			Sprite midGraphics = spriteManager.loadSprite("popup_window_mid", assetManager3);
			midGraphics.setHeight(dialogHeight);
			// background.getWidth() still equals one tile width here, because the background is
			// only resized when no tiles are added.
			midGraphics.setX(background.getX() + background.getWidth() + i*background.getWidth());
			midGraphics.setY(background.getY());
			attachChild(midGraphics);

			if (i == midGraphicsToAdd - 1) {
				float actualRightSide = background.getX() + dialogWidth;
				float currentRightSide = midGraphics.getX() + midGraphics.getWidth(); 
				float diff =  actualRightSide - currentRightSide;
				float newWidth = diff + midGraphics.getWidth();
				midGraphics.setWidth(newWidth);
			}
		}
		Sprite leftGraphics = spriteManager.loadSprite("popup_window_left", assetManager3);
		leftGraphics.setHeight(dialogHeight);
		// The left cap sits entirely outside the left edge and the right cap starts at the right
		// edge, so the drawn frame is wider than dialogWidth by both caps.
		leftGraphics.setLocalTranslation(background.getX() - leftGraphics.getWidth() , background.getY(), 0);
		attachChild(leftGraphics);
		Sprite rightGraphics = spriteManager.loadSprite("popup_window_right", assetManager3);
		rightGraphics.setHeight(dialogHeight);
		rightGraphics.setLocalTranslation(background.getX() + dialogWidth, background.getY(), 0);
		attachChild(rightGraphics);
		BitmapFont messageFont = FontFactory.loadFont(assetManager3, FontSize.MEDIUM);
		BitmapFont titleFont = FontFactory.loadFont(assetManager3, FontSize.LARGE);
		FontFactory.loadFont(assetManager3, FontSize.XLARGE);
		// attach title:
		titleLabel = new Label(title, background.getX(), background.getY(),
				background.getWidth(), background.getHeight()*0.95f,
				titleFont);
		titleLabel.setHorizontalAlignment(HorizontalAlignment.CENTER);
		titleLabel.setVerticalAlignment(VerticalAlignment.TOP);
		titleLabel.setColor(Colors.skyBlue());
		attachChild(titleLabel);
		// attach message:
		messageLabel = new Label(message, background.getX(), background.getY(),
				dialogWidth, dialogHeight*0.8f,
				messageFont);
		messageLabel.setHorizontalAlignment(HorizontalAlignment.CENTER);
		messageLabel.setVerticalAlignment(VerticalAlignment.TOP);		
		attachChild(messageLabel);
		
		// attach buttons:
		float buttonWidth = dialogWidth * 0.9f;
		float buttonHeight = dialogHeight * 0.2f;
		float buttonHorOffset = dialogWidth * 0.05f;

		float buttonVertOffset = dialogHeight * 0.05f;
		firstButton = new TextButton(firstButtonText, background.getX() + buttonHorOffset, background.getY() + buttonVertOffset,
				buttonWidth, buttonHeight, titleFont);
		// getLabel is non-null here only because a font is passed to the constructor.
		firstButton.getLabel().setVerticalAlignment(VerticalAlignment.CENTER);
		firstButton.setFrontSprite(spriteManager.loadSprite("popup_btn_mid", assetManager3));
		firstButton.setBackSprite(spriteManager.loadSprite("popup_btn_mid_pressed", assetManager3));
		attachChild(firstButton);
		firstButton.setListener(new ThreeChoiceDialogOptionOneListener(this));

		
		// Each button gets a left cap just outside its left edge and a right cap at its right
		// edge, both set to the button's height; the pressed versions are stacked on the same
		// spots.
		button1MidLeft = spriteManager.loadSprite("popup_btn_left", assetManager3);
		button1MidLeft.setHeight(firstButton.getHeight());
		button1MidLeft.setLocalTranslation(firstButton.getX() - button1MidLeft.getWidth(), firstButton.getY(), 0);
		attachChild(button1MidLeft);

		button1MidRight = spriteManager.loadSprite("popup_btn_right", assetManager3);
		button1MidRight.setHeight(firstButton.getHeight());
		button1MidRight.setLocalTranslation(firstButton.getX() + firstButton.getWidth(), firstButton.getY(), 0);
		attachChild(button1MidRight);
		
		button1MidLeftPressed = spriteManager.loadSprite("popup_btn_left_pressed", assetManager3);
		button1MidLeftPressed.setHeight(firstButton.getHeight());
		button1MidLeftPressed.setLocalTranslation(firstButton.getX() - button1MidLeftPressed.getWidth(), firstButton.getY(), 0);
		attachChild(button1MidLeftPressed);
		button1MidLeftPressed.setCullHint(CullHint.Always);

		button1MidRightPressed = spriteManager.loadSprite("popup_btn_right_pressed", assetManager3);
		button1MidRightPressed.setHeight(firstButton.getHeight());
		button1MidRightPressed.setLocalTranslation(firstButton.getX() + firstButton.getWidth(), firstButton.getY(), 0);
		attachChild(button1MidRightPressed);
		button1MidRightPressed.setCullHint(CullHint.Always);
		
		secondButton = new TextButton(secondButtonText, background.getX() + buttonHorOffset, background.getY() + dialogHeight * 0.25f,
				buttonWidth, buttonHeight, titleFont);
		secondButton.getLabel().setVerticalAlignment(VerticalAlignment.CENTER);
		secondButton.setFrontSprite(spriteManager.loadSprite("popup_btn_mid", assetManager3));
		secondButton.setBackSprite(spriteManager.loadSprite("popup_btn_mid_pressed", assetManager3));
		attachChild(secondButton);
		secondButton.setListener(new ThreeChoiceDialogOptionTwoListener(this));
		
		
		button2MidLeft = spriteManager.loadSprite("popup_btn_left", assetManager3);
		button2MidLeft.setHeight(secondButton.getHeight());
		button2MidLeft.setLocalTranslation(secondButton.getX() - button2MidLeft.getWidth(), secondButton.getY(), 0);
		attachChild(button2MidLeft);

		button2MidRight = spriteManager.loadSprite("popup_btn_right", assetManager3);
		button2MidRight.setHeight(secondButton.getHeight());
		button2MidRight.setLocalTranslation(secondButton.getX() + secondButton.getWidth(), secondButton.getY(), 0);
		attachChild(button2MidRight);
		
		button2MidLeftPressed = spriteManager.loadSprite("popup_btn_left_pressed", assetManager3);
		button2MidLeftPressed.setHeight(secondButton.getHeight());
		button2MidLeftPressed.setLocalTranslation(secondButton.getX() - button2MidLeftPressed.getWidth(), secondButton.getY(), 0);
		attachChild(button2MidLeftPressed);
		button2MidLeftPressed.setCullHint(CullHint.Always);

		button2MidRightPressed = spriteManager.loadSprite("popup_btn_right_pressed", assetManager3);
		button2MidRightPressed.setHeight(secondButton.getHeight());
		button2MidRightPressed.setLocalTranslation(secondButton.getX() + secondButton.getWidth(), secondButton.getY(), 0);
		attachChild(button2MidRightPressed);
		button2MidRightPressed.setCullHint(CullHint.Always);

		thirdButton = new TextButton(thirdButtonText, background.getX() + buttonHorOffset, background.getY() + dialogHeight * 0.45f,
				buttonWidth, buttonHeight, titleFont);
		thirdButton.getLabel().setVerticalAlignment(VerticalAlignment.CENTER);
		// The third button uses the green sprite set for its face and caps; otherwise it is built
		// like the other two.
		thirdButton.setFrontSprite(spriteManager.loadSprite("popup_btn_green_mid", assetManager3));
		thirdButton.setBackSprite(spriteManager.loadSprite("popup_btn_green_mid_pressed", assetManager3));
		attachChild(thirdButton);
		thirdButton.setListener(new ThreeChoiceDialogOptionThreeListener(this));
		
		
		button3MidLeft = spriteManager.loadSprite("popup_btn_green_left", assetManager3);
		button3MidLeft.setHeight(thirdButton.getHeight());
		button3MidLeft.setLocalTranslation(thirdButton.getX() - button3MidLeft.getWidth(), thirdButton.getY(), 0);
		attachChild(button3MidLeft);

		button3MidRight = spriteManager.loadSprite("popup_btn_green_right", assetManager3);
		button3MidRight.setHeight(thirdButton.getHeight());
		button3MidRight.setLocalTranslation(thirdButton.getX() + thirdButton.getWidth(), thirdButton.getY(), 0);
		attachChild(button3MidRight);
		
		button3MidLeftPressed = spriteManager.loadSprite("popup_btn_green_left_pressed", assetManager3);
		button3MidLeftPressed.setHeight(thirdButton.getHeight());
		button3MidLeftPressed.setLocalTranslation(thirdButton.getX() - button3MidLeftPressed.getWidth(), thirdButton.getY(), 0);
		attachChild(button3MidLeftPressed);
		button3MidLeftPressed.setCullHint(CullHint.Always);

		button3MidRightPressed = spriteManager.loadSprite("popup_btn_green_right_pressed", assetManager3);
		button3MidRightPressed.setHeight(thirdButton.getHeight());
		button3MidRightPressed.setLocalTranslation(thirdButton.getX() + thirdButton.getWidth(), thirdButton.getY(), 0);
		attachChild(button3MidRightPressed);
		button3MidRightPressed.setCullHint(CullHint.Always);
		
	}
	
	@Override
	public void onBack() {
		// Runs on each back press; without a listener nothing happens.
		if (listener != null) {
			listener.onReset();
		}
	}
}
