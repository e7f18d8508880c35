/*
 * Builds the options menu as a scrolling list. load first lays a tiled background, then fills
 * optionItems with OptionItem rows, then sizes a ScrollingTable to that list and gives it the
 * OptionsTableAdapter held in listener to render the rows. Switch rows get their starting state
 * from saved game settings and carry separate on and off actions. Tap rows carry a single onTap
 * action. The friend-code row appears only when SkateGameState allows entering a referral code,
 * and the particle row only on particle-capable devices, so the table has seven to nine rows.
 */
package com.fenrevel.ui;

import com.jme3.app.Application;
import com.jme3.asset.AssetManager;
import com.jme3.asset.TextureKey;
import com.jme3.material.Material;
import com.jme3.material.RenderState;
import com.jme3.math.ColorRGBA;
import com.jme3.scene.Geometry;
import com.jme3.scene.VertexBuffer;
import com.jme3.scene.shape.Quad;
import com.jme3.texture.Texture;
import com.jme3.texture.Texture2D;
import com.fenrevel.prefs.PrefKey;
import com.fenrevel.state.SkateGameState;
import com.fenrevel.ui.engine.element.ScrollingTable;
import com.fenrevel.ui.engine.element.listener.ScrollingTableListener;
import com.fenrevel.ui.engine.screen.Screen;
import com.fenrevel.ui.sprites.AtlasLoader;
import com.fenrevel.util.Localizer;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

public class OptionsScreen2 extends Screen {	
	
	static final Logger LOGGER = Logger.getLogger(OptionsScreen2.class.getName());
	
	private ScrollingTable scrollingTable;
	
	public OptionsScreen2() {
		super("Options");
		
		this.showStatsBox = false;
		this.showBottomBar = false;
	}

	AssetManager assetManager8;
	AtlasLoader spriteAtlas;
	
	SkateGameState skateGameState;
	List optionItems = new ArrayList();
	/**
	 * Created with the screen, before load runs, so the adapter is bound to this instance's
	 * optionItems from the start.
	 */
	ScrollingTableListener listener = new OptionsTableAdapter(this);
	
	/**
	 * The order matters: the background, the items and then the table. The row count is read from
	 * optionItems, so every row must be added before setRowCount.
	 */
	@Override
	public void load(Application app) {
		super.load(app);
		
		this.buildBackground(app);
		
		//get the skateGameState
		skateGameState = app.getStateManager().getState(SkateGameState.class);
		
		this.getGame().getHeader().setTitle(Localizer.uiString("OPTIONS"));
		
		
		// *** music ***
		OptionItem musicItem = new OptionItem(this);
		musicItem.textKey = "options_icon_music";
		musicItem.label = "MUSIC";
		musicItem.hasSwitch = true;
		musicItem.onSwitchOff = new MusicOffAction(this);
		musicItem.onSwitchOn = new MusicOnAction(this);
		// Each switch row starts on when its preference has never been saved, because the default
		// passed to getBoolean is true.
		musicItem.switchOn = this.getGame().getGameSettings().getBoolean(PrefKey.MUSIC_ENABLED, true);
		
		optionItems.add(musicItem);
		
		// *** sound ***
		OptionItem soundItem = new OptionItem(this);
		soundItem.textKey = "options_icon_sound";
		soundItem.label = "SOUND EFFECTS";
		soundItem.hasSwitch = true;
		soundItem.onSwitchOff = new SoundOffAction(this);
		soundItem.onSwitchOn = new SoundOnAction(this);
		soundItem.switchOn = this.getGame().getGameSettings().getBoolean(PrefKey.SOUND_ENABLED, true);
		
		optionItems.add(soundItem);
		
		// *** push ***
		OptionItem pushItem = new OptionItem(this);
		pushItem.textKey = "options_icon_push";
		pushItem.label = "PUSH NOTIFICATIONS";
		pushItem.hasSwitch = true;
		pushItem.onSwitchOff = new NotificationsOffAction(this);
		pushItem.onSwitchOn = new NotificationsOnAction(this);
		pushItem.switchOn = this.getGame().getGameSettings().getBoolean(PrefKey.NOTIFICATIONS_ENABLED, true);
		
		optionItems.add(pushItem);
		
		// This row is added only when the state permits a code entry, and it sits between push and
		// referrals. Every later row shifts down by one index when it is absent.
		if (skateGameState.canEnterReferralCode()) {
			// *** referral enter ***
			OptionItem referralEnterItem = new OptionItem(this);
			referralEnterItem.textKey = "options_icon_referral";
			referralEnterItem.label = "ENTER FRIEND CODE";
			referralEnterItem.onTap = new EnterFriendCodeListener(this);
			
			optionItems.add(referralEnterItem);
		}
		
		// *** referrals ***
		OptionItem referralsItem = new OptionItem(this);
		referralsItem.textKey = "options_icon_referral";
		referralsItem.label = "YOUR REFERRALS";
		referralsItem.onTap = new ReferralAction(this);
		
		optionItems.add(referralsItem);
		
		
		// *** particles ***
		if (this.getGame().isParticleCapable()) {
			OptionItem particleItem = new OptionItem(this);
			particleItem.textKey = "options_icon_particle";
			particleItem.label = "PARTICLE EFFECTS";
			particleItem.onSwitchOff = new ParticlesOffAction(this);
			particleItem.onSwitchOn = new ParticlesOnAction(this);
			particleItem.switchOn = this.getGame().getGameSettings().getBoolean(PrefKey.PARTICLES_ENABLED, true);
			particleItem.hasSwitch = true;
			
			optionItems.add(particleItem);
		}
		
		// *** suggestions ***
		OptionItem feedbackItem = new OptionItem(this);
		feedbackItem.textKey = "options_icon_feedback";
		feedbackItem.label = "SUGGESTIONS";
		feedbackItem.onTap = new SuggestionAction(this);
		
		optionItems.add(feedbackItem);
		
		// *** report ***
		OptionItem reportItem = new OptionItem(this);
		reportItem.textKey = "options_icon_report";
		reportItem.label = "REPORT PROBLEM: USER ID " + skateGameState.getUserId() + ", BUILD 37";
		reportItem.onTap = new SupportEmailAction(this);
		
		optionItems.add(reportItem);
		
		// *** legal info ***
		OptionItem infoItem = new OptionItem(this);
		infoItem.textKey = "options_icon_info";
		infoItem.label = "LEGAL INFORMATION";
		infoItem.onTap = new TermsAction(this);
		
		optionItems.add(infoItem);
		
		assetManager8 = app.getAssetManager();
		
		this.spriteAtlas = this.getGame().getAtlasLoader();
		// The options sheet is loaded into the shared atlas here, before the table and its adapter
		// are created.
		this.spriteAtlas.loadTextureSheet("options");
		
		scrollingTable = new ScrollingTable(app, this.getGame().getAtlasLoader(), assetManager8, this.widthPercent(100), this.heightPercent(85));
		
		// The row count is fixed at load time, so items added later would not get rows unless this
		// is set again.
		scrollingTable.setRowCount(optionItems.size());
		scrollingTable.setFirstRow(0);
		
		scrollingTable.setAdapter(this.listener);
		
		scrollingTable.setScrollbarOnRight(false);
		// Each row is 16% of screen height inside a table 85% tall, so about five rows show at
		// once. The seven to nine rows need scrolling.
		scrollingTable.setRowHeight((float) this.heightPercent(16));
		
		scrollingTable.layout();
		this.addElement(scrollingTable);
	}
	
	/**
	 * Builds a flat, alpha-blended quad of one colour with the unshaded material. Its size is in
	 * the caller's units and it sits at the origin until translated.
	 */
	Geometry createRect(float width, float height, ColorRGBA color) {
		Material matt = new Material(assetManager8, "Common/MatDefs/Misc/Unshaded.j3md");
		matt.setColor("Color", color);
		matt.getAdditionalRenderState().setBlendMode(RenderState.BlendMode.Alpha);
		
		Quad quad = new Quad(width, height);
		
		Geometry geom = new Geometry("background", quad);
		geom.setMaterial(matt);
		
		return geom;
	}

	@Override
	public void onBack() {
		// Back leaves this screen at once. exit runs before HomeScreen is set.
		this.exit();
		this.getGame().addScreen(new HomeScreen());
	}

	// Build a background to fill the screen using a texture and quad.
	private void buildBackground(Application app) {
	    Material matt = new Material(app.getAssetManager(), "Common/MatDefs/Gui/Gui.j3md");
	    matt.setColor("Color", ColorRGBA.White);

	    matt.getAdditionalRenderState().setBlendMode(RenderState.BlendMode.Alpha);

	    TextureKey demoTextureKey = new TextureKey("Interface/Textures/options_bg.png", true);
	    Texture2D demoTexture = (Texture2D) app.getAssetManager().loadTexture(demoTextureKey);
	    // Repeat wrap makes texture coordinates above 1 tile the image instead of stretching its
	    // edge texels.
	    demoTexture.setWrap(Texture.WrapMode.Repeat);
	    matt.setTexture("Texture", demoTexture);

	    // xTiles and yTiles specify how often to repeat the texture.
	    float xTiles = this.getScreenWidth() / 180.0f;
	    float yTiles = this.getScreenHeight() / 180.0f;

	    Quad quad = new Quad(this.getScreenWidth(), this.getScreenHeight());
	    // The coordinates follow Quad's vertex order from the bottom-left corner,
	    // counter-clockwise. V runs from yTiles at the bottom edge to 0 at the top, and U from 0
	    // to xTiles left to right.
	    quad.setBuffer(VertexBuffer.Type.TexCoord, 2, new float[] { 0, yTiles, xTiles, yTiles,
	            xTiles, 0, 0, 0 });

	    Geometry geom = new Geometry("background", quad);
	    geom.setMaterial(matt);

	    // Depth -500 keeps the background behind anything placed at a greater z.
	    geom.setLocalTranslation(0, 0, -500);

	    this.addElement(geom);
	}
	
}
