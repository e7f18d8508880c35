/*
 * Shows a fixed test popup: a label centered across the whole screen and two buttons below its
 * middle. The buy button's listener gets both this popup and the application, and the back
 * button's listener gets only the popup. Everything is built in initialize after the base class
 * has set up, using the game's sprite factory and the medium font.
 */
package com.fenrevel.ui;

import com.jme3.app.Application;
import com.jme3.asset.AssetManager;
import com.jme3.font.BitmapFont;
import com.fenrevel.ui.engine.element.Label;
import com.fenrevel.ui.engine.element.TextButton;
import com.fenrevel.ui.engine.element.align.HorizontalAlignment;
import com.fenrevel.ui.engine.element.align.VerticalAlignment;
import com.fenrevel.ui.sprites.SpriteFactory;
import com.fenrevel.util.FontLoader;
import com.fenrevel.util.FontSize;

public class TestPopup extends PopupScreen {
    
    public TestPopup() {
        super("TestPopup");
    }    

    @Override
    public void initialize(Application app) {
        super.initialize(app);
        
        AssetManager assetManager = app.getAssetManager();
        SpriteFactory factory = getGame().getSpriteFactory();
        BitmapFont font = FontLoader.getFont(assetManager, FontSize.MEDIUM);
        // The label covers the whole screen, so center alignment places the text in the middle of
        // the screen.
        Label label = new Label("Calm down, this is a test popup", 0, 0, getScreenWidth(), getScreenHeight(), font);
        label.setHorizontalAlignment(HorizontalAlignment.CENTER);
        label.setVerticalAlignment(VerticalAlignment.CENTER);
        attachChild(label);
        
        // Both buttons are 20% of the screen wide and start at 40% across, so they are
        // horizontally centered; they sit at 20% and 35% of the screen height.
        TextButton buyButton = new TextButton("Buy some stuff!", percentWidth(40), percentHeight(20), percentWidth(20), percentHeight(9), font);
        buyButton.setBackground(factory.create("menu_home_tabbar_reg_button_unselected", assetManager));
        buyButton.setPressedBackground(factory.create("menu_home_tabbar_reg_button_selected", assetManager));
        buyButton.setListener(new TestBuyButtonListener(this, app));
        attachChild(buyButton);
        
        TextButton backButton = new TextButton("Quick, go back!", percentWidth(40), percentHeight(35), percentWidth(20), percentHeight(9), font);
        backButton.setBackground(factory.create("menu_home_tabbar_reg_button_unselected", assetManager));
        backButton.setPressedBackground(factory.create("menu_home_tabbar_reg_button_selected", assetManager));
        backButton.setListener(new TestBackButtonListener(this));
        attachChild(backButton);
    }
    
}
