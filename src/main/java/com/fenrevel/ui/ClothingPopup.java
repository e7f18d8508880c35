/*
 * Displays a popup announcing a newly obtained clothing item, which is looked up by name in
 * ItemCatalog when the layout is built. load pulls in the levelup and clothing sprite sheets and
 * then calls buildLayout. buildLayout assembles a centred three-piece window with a title and a
 * NICE button with end caps. It also places a gold badge on the left, the item's icon on the right
 * and a subtitle between them. Both pairs of button caps are kept in fields, the pressed pair
 * starting hidden, and the button's listener is a ClothingPopupToggleListener built around this
 * popup.
 */
package com.fenrevel.ui;

import com.jme3.app.Application;
import com.jme3.font.BitmapFont;
import com.jme3.scene.Spatial;
import com.fenrevel.deck.PartSpec;
import com.fenrevel.ui.engine.element.Label;
import com.fenrevel.ui.engine.element.TextButton;
import com.fenrevel.ui.engine.element.align.HorizontalAlignment;
import com.fenrevel.ui.engine.element.align.VerticalAlignment;
import com.fenrevel.ui.engine.screen.ScreenCallback;
import com.fenrevel.ui.sprites.Sprite;
import com.fenrevel.util.Colors;
import com.fenrevel.util.FontFactory;
import com.fenrevel.util.FontSize;
import com.fenrevel.util.ItemCatalog;

import java.util.Locale;

public class ClothingPopup extends PopupScreen {
	/**
	 * The window is 60% by 70% of the screen. These initializers have run before the constructor
	 * body copies the values into the inherited size.
	 */
	private float popupWidth = widthPercent(60);
    private float popupHeight = heightPercent(70);
    
    private String itemName;
    Sprite rightPressedButtonSprite;
    Sprite leftPressedButtonSprite;
    Sprite leftButtonSprite;
    Sprite rightButtonSprite;
    
    ScreenCallback callback;

    public ClothingPopup(String itemName) {
        super("ClothingPopup");
        this.itemName = itemName;
        super.size.x = this.popupWidth;
        super.size.y = this.popupHeight;
    }

    @Override
    public void load(Application app) {
        super.load(app);
        this.app = app;
        getScreenManager().getAtlasLoader().loadTextureSheet("levelup");
        getScreenManager().getAtlasLoader().loadTextureSheet("clothing");
        // buildLayout runs last because it draws sprites from the sheets loaded just above.
        buildLayout();
    }

    public void setCallback(ScreenCallback callback) {
        this.callback = callback;
    }

    private void buildLayout() {
        spriteManager.loadTextureSheet("tricks");
        // The catalog entry's category drives the title and subtitle text, and its iconPath names
        // the right-hand icon sprite.
        PartSpec c = ItemCatalog.findClothing(itemName);
        
        Sprite mid = spriteManager.getSprite("popup_window_mid", assetManager3);
        mid.setWidth(this.popupWidth);
        mid.setHeight(this.popupHeight);
        
        // Centres the window. For example, with widthPercent(100) of 1000 and a popupWidth of 600,
        // x = (1000 - 600)/2 = 200; y is worked out the same way from the heights.
        mid.setLocalTranslation((this.widthPercent(100) - this.popupWidth)/2f, (this.heightPercent(100) - this.popupHeight)/2f, 0f);
        attachChild(mid);
        
        Sprite left = spriteManager.getSprite("popup_window_left", assetManager3);
        left.setHeight(this.popupHeight);
        // The caps keep their own sprite widths and take only the window height, sitting flush
        // against the left and right edges of the middle piece.
        left.setLocalTranslation(mid.getX() - left.getWidth(), mid.getY(), 0);
        attachChild(left);
        
        Sprite right = spriteManager.getSprite("popup_window_right", assetManager3);
        right.setHeight(this.popupHeight);
        right.setLocalTranslation(mid.getX() + mid.getWidth(), mid.getY(), 0);
        attachChild(right);
        
        BitmapFont fMed = FontFactory.loadFont(assetManager3, FontSize.MEDIUM);
    	BitmapFont fLg = FontFactory.loadFont(assetManager3, FontSize.XLARGE);
    	
    	String title = "NEW " + c.category.toString();
    	
    	// The title band starts at 77% of the window height and is 15% tall, so it ends at 92%,
    	// just below the top edge.
    	Label topLabel = new Label(title, mid.getX(), mid.getY() + 0.77f * this.popupHeight, mid.getWidth(), 0.15f * this.popupHeight, fLg);
    	topLabel.setHorizontalAlignment(HorizontalAlignment.CENTER);
    	topLabel.setColor(Colors.skyBlue());
    	attachChild(topLabel);
    	
    	// At 40% of the window width starting 30% in, the button is horizontally centred, with its
    	// bottom at 5% of the window height.
    	TextButton yesBtn = new TextButton("NICE",
    			mid.getX() + 0.3f * this.popupWidth, mid.getY() + 0.05f * this.popupHeight,
    			0.4f * this.popupWidth, 0.15f * this.popupHeight,
    			fMed);
    	
    	yesBtn.getLabel().setVerticalAlignment(VerticalAlignment.CENTER);
    	yesBtn.setFrontSprite(spriteManager.getSprite("popup_btn_mid", assetManager3));
    	yesBtn.setBackSprite(spriteManager.getSprite("popup_btn_mid_pressed", assetManager3));
    	attachChild(yesBtn);
    	
    	yesBtn.setListener(new ClothingPopupToggleListener(this));

        this.leftButtonSprite = spriteManager.getSprite("popup_btn_left", assetManager3);
        this.leftButtonSprite.setHeight(yesBtn.getHeight());
        this.leftButtonSprite.setLocalTranslation(yesBtn.getX() - leftButtonSprite.getWidth(), yesBtn.getY(), 0);
        attachChild(this.leftButtonSprite);

        this.rightButtonSprite = spriteManager.getSprite("popup_btn_right", assetManager3);
        this.rightButtonSprite.setHeight(yesBtn.getHeight());
        this.rightButtonSprite.setLocalTranslation(yesBtn.getX() + yesBtn.getWidth(), yesBtn.getY(), 0);
        attachChild(this.rightButtonSprite);

        // The pressed caps share the normal caps' positions but start culled, so only the
        // unpressed pair is drawn at first.
        this.leftPressedButtonSprite = spriteManager.getSprite("popup_btn_left_pressed", assetManager3);
        this.leftPressedButtonSprite.setHeight(yesBtn.getHeight());
        this.leftPressedButtonSprite.setLocalTranslation(yesBtn.getX() - leftPressedButtonSprite.getWidth(), yesBtn.getY(), 0);
        attachChild(this.leftPressedButtonSprite);
        this.leftPressedButtonSprite.setCullHint(Spatial.CullHint.Always);

        this.rightPressedButtonSprite = spriteManager.getSprite("popup_btn_right_pressed", assetManager3);
        this.rightPressedButtonSprite.setHeight(yesBtn.getHeight());
        this.rightPressedButtonSprite.setLocalTranslation(yesBtn.getX() + yesBtn.getWidth(), yesBtn.getY(), 0);
        attachChild(this.rightPressedButtonSprite);
        this.rightPressedButtonSprite.setCullHint(Spatial.CullHint.Always);
        
        // Draw inset badge
        Sprite goldBg = spriteManager.getSprite("levelup_gold_bg", assetManager3);
        // The badges keep a 0.834 width-to-height ratio at 60% of the window height. With a
        // popupHeight of 700, each is 420 tall and about 350 wide, and sits (700 - 420)/2 = 140
        // above the window bottom.
        goldBg.setHeight(0.6f * popupHeight);
        goldBg.setWidth(0.834f * goldBg.getHeight());
        goldBg.setLocalTranslation(mid.getX(), mid.getY() + (mid.getHeight() - goldBg.getHeight())/2f, 0);
        attachChild(goldBg);
        
        Sprite gold = spriteManager.getSprite("levelup_gold", assetManager3);
        gold.setHeight(0.6f * popupHeight);
        gold.setWidth(0.834f * gold.getHeight());
        gold.setLocalTranslation(mid.getX(), mid.getY() + (mid.getHeight() - gold.getHeight())/2f, 0);
        attachChild(gold);
        
        Sprite trickBg = spriteManager.getSprite("levelup_trick_bg", assetManager3);
        trickBg.setHeight(0.6f * popupHeight);
        trickBg.setWidth(0.834f * trickBg.getHeight());
        // The item's backing sits flush with the right edge of the window, mirroring the gold
        // badge on the left.
        trickBg.setLocalTranslation(mid.getX() + mid.getWidth() - trickBg.getWidth(), mid.getY() + (mid.getHeight() - trickBg.getHeight())/2f, 0);
        attachChild(trickBg);
        
        Sprite icon = spriteManager.getSprite(c.iconPath, assetManager3);
        // The icon keeps its own size and is centred over the right-hand backing.
        icon.setLocalTranslation(trickBg.getX() + (trickBg.getWidth() - icon.getWidth())/2f, mid.getY() + (mid.getHeight() - icon.getHeight())/2f, 0);
        attachChild(icon);
        
        // Lowercasing with Locale.US keeps the category text independent of the device locale.
        String subtitle = "Your purchase gave you a new " + c.category.toString().toLowerCase(Locale.US) + "!";
        // The subtitle fills the gap between the badges, leaving widthPercent(1) on each side.
        // Both badges have the same width, so popupWidth minus twice that width minus
        // widthPercent(2) is exactly the gap.
        Label subLabel = new Label(subtitle, goldBg.getX() + goldBg.getWidth() + widthPercent(1), goldBg.getY(), this.popupWidth - (2f * goldBg.getWidth()) - this.widthPercent(2), goldBg.getHeight(), fMed);
        subLabel.setHorizontalAlignment(HorizontalAlignment.CENTER);
        subLabel.setVerticalAlignment(VerticalAlignment.CENTER);
        attachChild(subLabel);
    }
    
    @Override
    public void onBack() {
    	this.exit();
    }
}
