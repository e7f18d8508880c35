/*
 * Shows a test screen with three text buttons, Stars, Cash and Bits. Each button is wired to its
 * own particle listener, which gets both this screen and the button it serves. The buttons sit in
 * one row at 40% of screen height, starting 10%, 30% and 50% across. Back exits and opens the home
 * screen.
 */
package com.fenrevel.ui;

import com.jme3.app.Application;
import com.jme3.asset.AssetManager;
import com.fenrevel.ui.engine.element.TextButton;
import com.fenrevel.ui.engine.screen.Screen;
import com.fenrevel.ui.sprites.AtlasLoader;
import com.fenrevel.util.FontFactory;
import com.fenrevel.util.FontSize;

public class ParticleScreen extends Screen {

	public ParticleScreen() {
		super("ParticleTest");
		
		// The top bar is shown while the stats box and bottom bar are hidden.
		this.showTopbar = true;
		this.showStatsBox = false;
		this.showBottomBar = false;
	}

	@Override
	public void load(Application app) {
		super.load(app);
		
		AssetManager assetManager = app.getAssetManager();
		
		AtlasLoader spriteAtlas = this.getGame().getAtlasLoader();
		
		//BUTTON 1
		TextButton btnStars = new TextButton("Stars", this.widthPercent(10), this.heightPercent(40), this.widthPercent(20), this.widthPercent(10), FontFactory.loadFont(assetManager, FontSize.MEDIUM));
		// The unselected tab sprite is the front face and the selected one is the background
		// beneath it.
		btnStars.setFrontSprite(spriteAtlas.getSprite("menu_home_tabbar_reg_button_unselected", assetManager));
		btnStars.setBackground(spriteAtlas.getSprite("menu_home_tabbar_reg_button_selected", assetManager));
		
		this.addElement(btnStars);
		
		// The listener is attached after the button is added to the screen. The button instance is
		// passed so the listener can act on that specific button.
		btnStars.setListener(new ParticleStarsListener(this, btnStars));
		
		//BUTTON 2
		TextButton btnCash = new TextButton("Cash", this.widthPercent(30), this.heightPercent(40), this.widthPercent(20), this.widthPercent(10), FontFactory.loadFont(assetManager, FontSize.MEDIUM));
		btnCash.setFrontSprite(spriteAtlas.getSprite("menu_home_tabbar_reg_button_unselected", assetManager));
		btnCash.setBackground(spriteAtlas.getSprite("menu_home_tabbar_reg_button_selected", assetManager));
		
		this.addElement(btnCash);
		
		btnCash.setListener(new ParticleCashListener(this, btnCash));
		
		//BUTTON 3
		TextButton btnBits = new TextButton("Bits", this.widthPercent(50), this.heightPercent(40), this.widthPercent(20), this.widthPercent(10), FontFactory.loadFont(assetManager, FontSize.MEDIUM));
		btnBits.setFrontSprite(spriteAtlas.getSprite("menu_home_tabbar_reg_button_unselected", assetManager));
		btnBits.setBackground(spriteAtlas.getSprite("menu_home_tabbar_reg_button_selected", assetManager));
		
		this.addElement(btnBits);
		
		btnBits.setListener(new ParticleBitsListener(this, btnBits));
	}

	@Override
	public void onBack() {
		this.exit();
		this.getGame().addScreen(new HomeScreen());
	}
	
}
