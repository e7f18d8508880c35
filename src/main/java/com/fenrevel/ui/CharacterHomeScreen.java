/*
 * Shows the character dressing room: load starts asynchronous loading of the room props and skater
 * models, wires the five tab-bar buttons, posts an advisor tooltip and starts stats collection.
 * The loaded models lead to finishPreload, which either hands the skater to the clothing builder
 * with CharacterRoomBuildListener or raises the room into view and calls stopPreload. stopPreload
 * lights the scene and creates the chase camera that handleTouch2 feeds with touches. The fields
 * app2, skateGameState, assetManager2 and spriteLoader are set during load and read by the later
 * callbacks. resetLabels and exit undo the listeners, camera, badge and stats collection that load
 * set up.
 */
package com.fenrevel.ui;

import com.jme3.app.Application;
import com.jme3.asset.AssetManager;
import com.jme3.font.BitmapFont;
import com.jme3.input.event.TouchEvent;
import com.jme3.light.AmbientLight;
import com.jme3.light.DirectionalLight;
import com.jme3.math.ColorRGBA;
import com.jme3.math.Vector3f;
import com.jme3.renderer.Camera;
import com.jme3.scene.Node;
import com.jme3.scene.Spatial;
import com.fenrevel.Main;
import com.fenrevel.deck.TrickItem;
import com.fenrevel.state.PairListener;
import com.fenrevel.state.SkateGameState;
import com.fenrevel.ui.engine.SkaterChaseCam;
import com.fenrevel.ui.engine.advice.TooltipState;
import com.fenrevel.ui.engine.element.Badge;
import com.fenrevel.ui.engine.element.TextButton;
import com.fenrevel.ui.engine.element.Tooltip;
import com.fenrevel.ui.engine.screen.Screen3D;
import com.fenrevel.ui.sprites.AtlasLoader;
import com.fenrevel.ui.sprites.Sprite;
import com.fenrevel.util.Animations;
import com.fenrevel.util.EventReporter;
import com.fenrevel.util.FontFactory;
import com.fenrevel.util.FontSize;
import com.fenrevel.util.Localizer;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class CharacterHomeScreen extends Screen3D {
	static final Logger LOG = Logger.getLogger(CharacterHomeScreen.class.getName());
	
	private AtlasLoader spriteLoader;
	
	private Application app2;
	private Badge badge;
	private TextButton clothingButton;
	private Tooltip tooltip;
	private PairListener stateListener;
	
	SkaterChaseCam chaseCam;
	Node playerNode;
	Node roomNode;
	Node localPlayerNode;
	AssetManager assetManager2;
	SkateGameState skateGameState;
	
	/**
	 * Full prop set used when the memory budget allows; loadRoom copies one of the two arrays into
	 * its load list and then appends the skater and skateboard models.
	 */
	String[] dressRoomModels = new String[] {
			"Models/DressRoom/Dumpster.j3o",
			"Models/DressRoom/Extras.j3o",
			"Models/DressRoom/FloorRails.j3o",
			"Models/DressRoom/Pallets.j3o",
			"Models/DressRoom/Steps.j3o",
			"Models/DressRoom/Walls.j3o",
			"Models/DressRoom/Windows.j3o",
	};
	
	/**
	 * The same list without the dumpster and pallets props, chosen when the preload tracker's
	 * memory budget is below 50,000,000.
	 */
	String[] lowMemoryModels = new String[] {
			"Models/DressRoom/Extras.j3o",
			"Models/DressRoom/FloorRails.j3o",
			"Models/DressRoom/Steps.j3o",
			"Models/DressRoom/Walls.j3o",
			"Models/DressRoom/Windows.j3o",
	};
	
	public CharacterHomeScreen() {
		super("Character");
	}
	
	@Override
	public void load(Application app) {
		super.load(app);
		
		// No action button or stats box
		this.showActionButton = false;
		this.showStatsBox = false;
		
		// Order matters: buildMenu assigns skateGameState, assetManager2 and spriteLoader, which
		// updateTooltip and the pending-purchase check below read, so it must run before them.
		loadRoom(app);
		buildMenu(app);
		
		updateTooltip();
		// Stored for finishPreload and resetLabels, which receive no Application of their own.
		this.app2 = app;
		
		EventReporter.getInstance().flush();
		
		// Rebuild the skater when there are pending changes and it is not built yet
		if (this.skateGameState.getPendingPurchases().size() > 0 && !getScreenManager().getClothingBuilder().isTextureApplied()) {
			if (!getScreenManager().getClothingBuilder().isBuilding()) {
				getScreenManager().getTabBar().setEnabled(false);
				getScreenManager().getClothingBuilder().build(this.localPlayerNode, new CharacterHomeListener(this));
			}
		} else {
			getScreenManager().getTabBar().setEnabled(true);
		}
		
		// Collection started here is stopped and reported by exit, and the cash listener added
		// next is removed in resetLabels, so each pair must stay matched.
		this.statsState.startCollecting();
		this.stateListener = new CharacterHomeProgressListener(this);
		this.skateGameState.cashEvents.addListener(this.stateListener);
		getScreenManager().enableParticles();
	}
	
	private void buildMenu(Application app) {
		this.skateGameState = app.getStateManager().getState(SkateGameState.class);
		this.assetManager2 = app.getAssetManager();
		
		this.spriteLoader = getScreenManager().getAtlasLoader();
		this.spriteLoader.loadTextureSheet("skater");
		
		getScreenManager().getTopBar().setTitle(Localizer.uiString("CHARACTER"));
		Node tabNode = getScreenManager().getBackgroundNode();
		// Clears whatever the previous screen left in the shared background node before the
		// full-screen backdrop is attached.
		tabNode.detachAllChildren();
		
		Sprite background = spriteLoader.getSprite("splash_background", assetManager2);
		background.setWidth(this.widthPercent(100));
		background.setHeight(this.heightPercent(100));
		tabNode.attachChild(background);
		
		tabNode.updateGeometricState();
		
		// Setup buttons
		TextButton deckButton = getScreenManager().getTabBar().getButton(0);
		TextButton partsButton = getScreenManager().getTabBar().getButton(1);
		TextButton tricksButton = getScreenManager().getTabBar().getButton(2);
		TextButton skateButton = getScreenManager().getTabBar().getButton(3);
		
		// Tab index 4 is kept in a field because the badge code and resetLabels use it later;
		// CullHint.Never keeps it from ever being culled.
		this.clothingButton = getScreenManager().getTabBar().getButton(4);
		this.clothingButton.setCullHint(Spatial.CullHint.Never);
		
		// labels
		deckButton.getLabel().setCaption(Localizer.uiString("DECKS"));
		partsButton.getLabel().setCaption(Localizer.uiString("PARTS"));
		tricksButton.getLabel().setCaption(Localizer.uiString("STYLE"));
		
		// The button held in clothingButton carries the TRICKS caption and
		// CharacterHomeTricksListener, while tricksButton carries STYLE and
		// CharacterHomeClothingListener.
		clothingButton.getLabel().setCaption(Localizer.uiString("TRICKS"));
		skateButton.getLabel().setCaption(Localizer.uiString("SKATE"));
		
		// skate button sprites
		skateButton.setFrontSprite(spriteLoader.getSprite("menu_home_tabbar_skate_button_unselected", assetManager2));
		skateButton.setBackSprite(spriteLoader.getSprite("menu_home_tabbar_skate_button_selected", assetManager2));
		
		// overlays
		deckButton.setFrontOverlay(spriteLoader.getSprite("menu_skate_decks_icon_unselected", assetManager2));
		partsButton.setFrontOverlay(spriteLoader.getSprite("menu_skate_parts_icon_unselected", assetManager2));
		tricksButton.setFrontOverlay(spriteLoader.getSprite("menu_skate_tricks_icon_unselected", assetManager2));
		
		clothingButton.setFrontOverlay(spriteLoader.getSprite("menu_skate_clothing_icon_unselected", assetManager2));
		skateButton.setFrontOverlay(spriteLoader.getSprite("menu_skate_icon_unselected", assetManager2));
		
		deckButton.setBackOverlay(spriteLoader.getSprite("menu_skate_decks_icon_selected", assetManager2));
		partsButton.setBackOverlay(spriteLoader.getSprite("menu_skate_parts_icon_selected", assetManager2));
		tricksButton.setBackOverlay(spriteLoader.getSprite("menu_skate_tricks_icon_selected", assetManager2));
		
		clothingButton.setBackOverlay(spriteLoader.getSprite("menu_skate_clothing_icon_selected", assetManager2));
		skateButton.setBackOverlay(spriteLoader.getSprite("menu_skate_icon_selected", assetManager2));
		
		// dimensions
		float tabWidth = (getScreenWidth() - this.widthPercent(25))/4f;
		deckButton.setWidth(tabWidth);
		partsButton.setWidth(tabWidth);
		tricksButton.setWidth(tabWidth);
		clothingButton.setWidth(tabWidth);
		skateButton.setWidth(this.widthPercent(25));
		
		deckButton.setX(0);
		partsButton.setX(tabWidth);
		tricksButton.setX(2 * tabWidth);
		clothingButton.setX(3 * tabWidth);
		skateButton.setX(this.widthPercent(75));
		
		deckButton.setListener(new CharacterHomeDecksListener(this));
		partsButton.setListener(new CharacterHomePartsListener(this));
		tricksButton.setListener(new CharacterHomeClothingListener(this));
		clothingButton.setListener(new CharacterHomeTricksListener(this));
		
		// Badge
        if (this.getScreenManager().getAdvisor().findTrickToLevelUp() != null) {
            BitmapFont font2 = FontFactory.loadFont(assetManager2, FontSize.MEDIUM);
            this.badge = new Badge("+", font2, assetManager2, spriteLoader);
            this.badge.setLocalTranslation(clothingButton.getWidth() * 0.7f, clothingButton.getHeight() * 0.65f, 1.0f);
            clothingButton.attachChild(this.badge);
        }
		
		skateButton.setListener(new CharacterHomeSelectionListener(this));
		skateButton.setClickSound("skater_menu_nav_button_click.ogg");
	}
	
	private void loadRoom(Application app) {
		// The overlay shown here is hidden by finishPreload when the skater texture is already
		// applied.
		getScreenManager().showLoading();
		LOG.info("preloading character room");
		this.roomNode = new Node("room");
		
		// Drop it below the ground so it will only rise once loading is complete
		this.roomNode.setLocalTranslation(0, -1.5f, 0);
		this.screenNode.attachChild(this.roomNode);
		// The later translation wins, so the room waits far below the scene, also culled, until
		// finishPreload moves it back to the origin.
		this.roomNode.setLocalTranslation(0, -1000, 0);
		
		this.roomNode.setCullHint(Spatial.CullHint.Always);
		
		// Devices with little memory load fewer props
		List<String> models = new ArrayList<String>();
		if (getScreenManager().getPreloadTracker().getMemoryBudget() < 50000000L) {
			for (String m : this.lowMemoryModels) {
				models.add(m);
			}
		}
		else {
			for (String m : this.dressRoomModels) {
				models.add(m);
			}
		}
		
		// Skater and skateboard are loaded on both memory paths, after the room props.
		models.add("Models/Skater.j3o");
		models.add("Models/Skateboard.j3o");
		
		Node loader = new Node("Loader");
		this.attachChild(loader);
		// The group name "CharacterRoom" is the key resetLabels passes to cancelGroup, so the two
		// strings must stay identical.
		getScreenManager().getModelLoader().loadGroup("CharacterRoom", models, loader, true, new CharacterModelLoadListener(this));
	}
	
	/**
	 * Reads app2, so load must have stored it first. If the skater's clothing texture is not
	 * applied yet, a clothing build starts and the room stays hidden and lowered. Otherwise the
	 * room is revealed at once.
	 */
	final void finishPreload() {
		LOG.info("finishPreload");
		
		Application app = app2;
		
		if (!getScreenManager().getClothingBuilder().isTextureApplied()) {
			getScreenManager().getClothingBuilder().build(this.localPlayerNode, new CharacterRoomBuildListener(this, app));
		} else {
			getScreenManager().hideLoading();
			this.roomNode.setLocalTranslation(0, 0, 0);
			stopPreload(app);
		}
	}
	
	void stopPreload(Application app) {
		// Only the children are un-culled here; the Always hint that loadRoom put on the room node
		// itself is cleared further down.
		for (Spatial s : this.roomNode.getChildren()) {
			s.setCullHint(Spatial.CullHint.Never);
		}
		
		boolean isAndroid = ((Main) app).isAndroidDevice();

		Camera cam = app.getCamera();
		
		// One grey ambient light and three directional lights, a default-coloured key and two
		// half-intensity fills, are added to screenNode.
		AmbientLight ambient = new AmbientLight();
		ambient.setColor(new ColorRGBA(.65f, .65f, .65f, 1.0f));
		this.screenNode.addLight(ambient);
		
		DirectionalLight sun = new DirectionalLight();
		Vector3f direction = new Vector3f(15,-10,-5);
		sun.setDirection(direction.normalize());
		this.screenNode.addLight(sun);
		
		DirectionalLight back = new DirectionalLight();
		direction = new Vector3f(-25,-10,-5);
		back.setDirection(direction.normalize());
		back.setColor(new ColorRGBA(.50f, .50f, .50f, 1.0f));
		this.screenNode.addLight(back);
		
		DirectionalLight up = new DirectionalLight();
		direction = new Vector3f(-5,-20,5);
		up.setDirection(direction.normalize());
		up.setColor(new ColorRGBA(.50f, .50f, .50f, 1.0f));
		this.screenNode.addLight(up);
		
		// Nothing in this class assigns playerNode or localPlayerNode. If any node is still null,
		// the lights stay but no camera is created, so handleTouch2 keeps returning false.
		if (this.roomNode == null) {
			LOG.log(Level.SEVERE, "could not find room node");
		} else if (this.playerNode == null) {
			LOG.log(Level.SEVERE, "could not find player node");
		} else if (this.localPlayerNode == null) {
			LOG.log(Level.SEVERE, "could not find localPlayer node");
		} else {
			// Show room
			this.roomNode.setCullHint(Spatial.CullHint.Never);
			this.playerNode.setCullHint(Spatial.CullHint.Never);
			this.localPlayerNode.setCullHint(Spatial.CullHint.Never);
			
			this.screenNode.setLocalTranslation(0, 0, 0);
			
			Animations.setLoopAnimation(this.localPlayerNode, "Sway_Animation");
			this.localPlayerNode.setLocalScale(1.0f);
			
			// The skater sits one unit below its parent, and the parent is moved to (-2, 1, -2)
			// and turned about Y only. fromAngles takes radians and overwrites the quaternion
			// returned by getLocalRotation before it is set back.
			this.localPlayerNode.setLocalTranslation(0, -1, 0);
			this.playerNode.setLocalTranslation(-2, 1, -2);
			LOG.info("player rotation " + this.playerNode.getLocalRotation().getX() + "," + this.playerNode.getLocalRotation().getY() + "," + this.playerNode.getLocalRotation().getZ() + "," + this.playerNode.getLocalRotation().getW());
			this.playerNode.setLocalRotation(this.playerNode.getLocalRotation().fromAngles(0, -0.68295497f, 0));
			
			// The camera starts disabled and is switched on by the first touch in handleTouch2.
			// Its distance is held between 4 and 13 with scaling off, and the look-at point is
			// lifted 2.2 units above the player node.
			this.chaseCam = new SkaterChaseCam(cam, this.playerNode, app.getInputManager());
			this.chaseCam.setUpVector(new Vector3f(0, 1, 0));
			this.chaseCam.setEnabled(false);
			this.chaseCam.setDefaultDistance(13);
			this.chaseCam.setDefaultVerticalRotation(0.20943952f);
			this.chaseCam.setDefaultHorizontalRotation(4.08407f);
			this.chaseCam.setScaleEnabled(false);
			this.chaseCam.setMaxVerticalRotation(.9f);
			this.chaseCam.setMinVerticalRotation(-.1f);
			this.chaseCam.setMaxDistance(13);
			this.chaseCam.setMinDistance(4);
			
			// Off Android the camera rotates without requiring a drag.
			if (!isAndroid) this.chaseCam.setDragToRotate(false);
			this.chaseCam.setLookAtOffset(new Vector3f(0, 2.2f, 0));
		}
	}
	
	/**
	 * Rebuilt on each call: the previous tooltip is detached, then a new one is made for the
	 * advisor's current state. States without a case show nothing and leave the detached instance
	 * in the field, which the next call detaches again.
	 */
	final void updateTooltip() {
		TooltipState tipState = this.getScreenManager().getAdvisor().currentState();
		LOG.info("ToolTipState: " + tipState);
		if (tooltip != null) this.detachChild(tooltip);
		
		switch (tipState) {
		case GO_SKATE:
			tooltip = new Tooltip(widthPercent(30), heightPercent(15), Localizer.uiString("TIP_GO_SKATE"), FontFactory.loadFont(this.assetManager2, FontSize.MEDIUM), this.assetManager2, this.spriteLoader);
			tooltip.setArrowRatio(0.7f, 0);
			tooltip.layout();
			tooltip.setX(widthPercent(65));
			tooltip.setY(heightPercent(28));
			attachChild(tooltip);
			break;
		case NEED_UPGRADE:
			tooltip = new Tooltip(widthPercent(40), heightPercent(25), Localizer.uiString("TIP_NEED_UPGRADE"), FontFactory.loadFont(this.assetManager2, FontSize.MEDIUM), this.assetManager2, this.spriteLoader);
			tooltip.setArrowRatio(0.35f, 0);
			tooltip.layout();
			tooltip.setX(widthPercent(14));
			tooltip.setY(heightPercent(28));
			attachChild(tooltip);
			break;
		case LEVEL_UP_TRICK: {
			// The trick name comes from the advisor and falls back to a generic localized phrase
			// when it returns null; PURCHASE_TRICK below does the same with its own phrase.
			TrickItem t = this.getScreenManager().getAdvisor().findTrickToLevelUp();
			String trickName = Localizer.uiString("A_TRICK");
			if (t != null) trickName = t.name;
			tooltip = new Tooltip(widthPercent(30), heightPercent(20), Localizer.uiFormat("TIP_LEVEL_UP_TRICK", trickName), FontFactory.loadFont(this.assetManager2, FontSize.MEDIUM), this.assetManager2, this.spriteLoader);
			tooltip.setArrowRatio(0.5f, 0);
			tooltip.layout();
			tooltip.setX(widthPercent(50));
			tooltip.setY(heightPercent(28));
			attachChild(tooltip);
		}
		break;
		case PLAY_FREESTYLE:
			tooltip = new Tooltip(widthPercent(30), heightPercent(15), Localizer.uiString("TIP_PLAY_FREESTYLE"), FontFactory.loadFont(this.assetManager2, FontSize.MEDIUM), this.assetManager2, this.spriteLoader);
			tooltip.setArrowRatio(0.7f, 0);
			tooltip.layout();
			tooltip.setX(widthPercent(65));
			tooltip.setY(heightPercent(28));
			attachChild(tooltip);
			break;
		case PLAY_TOURNAMENT:
			tooltip = new Tooltip(widthPercent(30), heightPercent(15), Localizer.uiString("TIP_PLAY_TOURNAMENT"), FontFactory.loadFont(this.assetManager2, FontSize.MEDIUM), this.assetManager2, this.spriteLoader);
			tooltip.setArrowRatio(0.7f, 0);
			tooltip.layout();
			tooltip.setX(widthPercent(65));
			tooltip.setY(heightPercent(28));
			attachChild(tooltip);
			break;
		case PURCHASE_TRICK: {
			TrickItem t = this.getScreenManager().getAdvisor().findTrickToPurchase();
			String trickName = Localizer.uiString("THE_NEXT_TRICK");
			if (t != null) trickName = t.name;
			tooltip = new Tooltip(widthPercent(30), heightPercent(25), Localizer.uiFormat("TIP_PURCHASE_TRICK", trickName), FontFactory.loadFont(this.assetManager2, FontSize.MEDIUM), this.assetManager2, this.spriteLoader);
			tooltip.setArrowRatio(0.5f, 0);
			tooltip.layout();
			tooltip.setX(widthPercent(50));
			tooltip.setY(heightPercent(28));
			attachChild(tooltip);
		}
		break;
		default:
			break;
		}
	}
	
	@Override
	public void updateOpacity(float tpf) {
		super.updateOpacity(tpf);
	}
	
	@Override
	public boolean handleTouch2(TouchEvent event, float x, float y) {
		// chaseCam exists only once stopPreload has found all three nodes; before that, touches
		// are reported as unhandled.
		if (this.chaseCam == null) return false;
		this.chaseCam.setEnabled(true);
		return this.chaseCam.onTouch(event, x, y);
	}
	
	@Override
	public void resetLabels() {
		this.getScreenManager().disableParticles();
		if (this.playerNode != null) {
			// The camera is detached from the player and from input, then replaced by one bound to
			// a node that is attached only while it is constructed, so chaseCam no longer refers
			// to playerNode.
			this.playerNode.removeControl(this.chaseCam);
			this.app2.getInputManager().removeListener(this.chaseCam);
			Node cNode = new Node();
			this.screenNode.attachChild(cNode);
			this.chaseCam = new SkaterChaseCam(app2.getCamera(), cNode, app2.getInputManager());
			this.screenNode.detachChild(cNode);
			this.playerNode.setCullHint(Spatial.CullHint.Always);
		}
		
		if (this.badge != null) this.clothingButton.detachChild(this.badge);
		
		// Stops any model load still in flight for this screen.
		this.getScreenManager().getModelLoader().cancelGroup("CharacterRoom");
		if (this.roomNode != null) {
			this.roomNode.setCullHint(Spatial.CullHint.Always);
		}
		
		// Runs whether or not playerNode was set, so it also covers the replacement camera built
		// above.
		this.app2.getInputManager().removeListener(chaseCam);
		// Undoes the cash listener registered in load.
		skateGameState.cashEvents.removeListener(stateListener);
		
		super.resetLabels();
	}
	
	@Override
	public void onBack() {
		// exit runs first, so stats are stopped and sent before HomeScreen replaces this screen.
		exit();
		this.getScreenManager().showScreen(new HomeScreen());
	}
	
	@Override
	public void exit() {
		// Ends the collection begun in load and sends it tagged char_home_screen before the
		// base-class exit.
		this.statsState.stopCollecting();
		this.statsState.sendStats("char_home_screen");
		super.exit();
	}
}
