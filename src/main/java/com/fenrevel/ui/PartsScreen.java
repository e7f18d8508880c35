/*
 * Builds a 3D parts screen. load sets up the background sprite, four category tabs with their
 * captions, icons and listeners, a hidden stage button that carries a page label, a first-visit
 * tooltip and a listener on the game state's upgrade results, then calls setupScene to light the
 * scene, load the board model, bind a chase camera to it and create two spark emitters.
 * updateDeckState reads the DeckState counter for the chosen category, shows the next item of that
 * category's list and writes a "current OF total" caption. Camera and board moves run as six eased
 * 0.5 s tweens in animateToViewOver, and startSpin adds one more for a full turn. Each spark
 * method retunes both emitters and queues a tween of the given length under the "Particle" key.
 */
package com.fenrevel.ui;

import com.jme3.app.Application;
import com.jme3.asset.TextureKey;
import com.jme3.effect.ParticleEmitter;
import com.jme3.font.BitmapFont;
import com.jme3.input.event.TouchEvent;
import com.jme3.light.AmbientLight;
import com.jme3.light.DirectionalLight;
import com.jme3.material.Material;
import com.jme3.math.ColorRGBA;
import com.jme3.math.FastMath;
import com.jme3.math.Vector3f;
import com.jme3.renderer.Camera;
import com.jme3.scene.Geometry;
import com.jme3.scene.Node;
import com.jme3.scene.Spatial;
import com.prirevik.protocol.messages.DeckState;
import com.fenrevel.Main;
import com.fenrevel.deck.Item;
import com.fenrevel.deck.Loadout;
import com.fenrevel.prefs.PrefKey;
import com.fenrevel.state.SkateGameState;
import com.fenrevel.ui.engine.Easing;
import com.fenrevel.ui.engine.ParticleType;
import com.fenrevel.ui.engine.SkaterChaseCam;
import com.fenrevel.ui.engine.animation.FloatTween;
import com.fenrevel.ui.engine.element.Element;
import com.fenrevel.ui.engine.element.Label;
import com.fenrevel.ui.engine.element.TextButton;
import com.fenrevel.ui.engine.element.Tooltip;
import com.fenrevel.ui.engine.element.align.HorizontalAlignment;
import com.fenrevel.ui.engine.element.align.VerticalAlignment;
import com.fenrevel.ui.engine.screen.Screen3D;
import com.fenrevel.ui.sprites.AtlasLoader;
import com.fenrevel.ui.sprites.Sprite;
import com.fenrevel.util.Colors;
import com.fenrevel.util.FontFactory;
import com.fenrevel.util.FontSize;
import com.fenrevel.util.ItemCatalog;
import com.fenrevel.util.Localizer;

public class PartsScreen extends Screen3D {
	/**
	 * Yaw of the chase camera when startSpin began; the spin tween runs from this value to this
	 * value plus two pi.
	 */
	private float startAngle;
	/**
	 * Latest spin tween; startSpin calls finish on it before it builds the next one.
	 */
	private FloatTween spinTween;
	/**
	 * Pointer id that handleTouch2 locks onto, -1 until the first touch arrives; events from any
	 * other pointer id get false.
	 */
	private int activeTouchId = -1;

	/**
	 * Home position of the board model. setupScene puts the board here, and a DOWN touch animates
	 * it back here when it has moved.
	 */
	static final Vector3f boardOffset = new Vector3f(0, -0.4f, -1f);
	
	/**
	 * Empty means no category is chosen: updateDeckState then picks no item, leaves the page label
	 * alone and clears the panels.
	 */
	String category = "";
	
	com.jme3.asset.AssetManager assetManager;
	AtlasLoader spriteManager;
	Tooltip tooltip;
	/**
	 * Both emitters are made by createSparks and attached to boardModel disabled. Each spark
	 * method returns early unless both are non-null.
	 */
	ParticleEmitter frontSparks;
	ParticleEmitter backSparks;
	/**
	 * Parent of boardModel and the chase camera's target, so the x, y and z tweens move the model
	 * inside a root the camera keeps orbiting.
	 */
	Node boardRoot;
	Node boardModel;
	/**
	 * Its distance, vertical rotation and horizontal rotation are what animateToViewOver compares
	 * with a CameraPose and tweens from.
	 */
	SkaterChaseCam chaseCam;

	SkateGameState gameState;
	
	private Label pageLabel;
	private UpgradePurchaseListener upgradeListener;
	
	TextButton stageButton;
	/**
	 * Picks what onBack does; the one-argument constructor sets it.
	 */
	private boolean fromMenu;
	/**
	 * Static, so it is shared by every instance; each spark method copies it into fresh start and
	 * end colors on every call.
	 */
	static ColorRGBA sparkColor = Colors.skyBlue();
	
	public PartsScreen() {
		super("Parts");
	}

	public PartsScreen(boolean fromMenu) {
		super("Parts");
		this.fromMenu = fromMenu;
	}
	
	@Override
	public void load(Application jme3Application) {
		super.load(jme3Application);
		
		// gameState must be set before setupScene, which reads the current deck state from it.
		assetManager = jme3Application.getAssetManager();
		gameState = jme3Application.getStateManager().getState(SkateGameState.class);
		spriteManager = getScreenManager().getAtlasLoader();
		// The "parts" sheet is loaded before any loadSprite call below.
		spriteManager.loadTextureSheet("parts");
		
		Node screenNode = getScreenManager().getBackgroundNode();
		// Clears what the previous screen left on the background node, so only this screen's
		// background remains.
		screenNode.detachAllChildren();
		
		Sprite bgSprite = spriteManager.loadSprite("splash_background", assetManager);
		bgSprite.setWidth(widthPercent(100));
		bgSprite.setHeight(heightPercent(100));
		screenNode.attachChild(bgSprite);
		
		// Refreshes transforms and bounds of the background node after the new sprite is attached.
		screenNode.updateGeometricState();
	
		getScreenManager().getTopBar().setTitle(Localizer.uiString("PARTS"));
		// Shows the action button; resetLabels hides it again with CullHint.Always.
		getScreenManager().getActionButton().setCullHint(com.jme3.scene.Spatial.CullHint.Never);
		
		TextButton btn0 = getScreenManager().getTabBar().getButton(0);
		TextButton btn1 = getScreenManager().getTabBar().getButton(1);
		TextButton btn2 = getScreenManager().getTabBar().getButton(2);
		TextButton btn3 = getScreenManager().getTabBar().getButton(3);
		TextButton btn4 = getScreenManager().getTabBar().getButton(4);
		
		// Only four categories are used here, so the fifth tab is hidden; onBack still resets all
		// five.
		btn4.setCullHint(com.jme3.scene.Spatial.CullHint.Always);

		btn0.getLabel().setCaption(Localizer.uiString("WHEELS"));
		btn1.getLabel().setCaption(Localizer.uiString("TRUCKS"));
		btn2.getLabel().setCaption(Localizer.uiString("BEARINGS"));
		btn3.getLabel().setCaption(Localizer.uiString("GRIP_TAPE"));
		
		
		btn0.setFrontSprite(spriteManager.loadSprite("menu_home_tabbar_reg_button_unselected", assetManager));
		btn0.setBackSprite(spriteManager.loadSprite("menu_home_tabbar_reg_button_selected", assetManager));
		btn0.setFrontOverlay(spriteManager.loadSprite("menu_parts_wheels_icon_unselected", assetManager));
		btn0.setBackOverlay(spriteManager.loadSprite("menu_parts_wheels_icon_selected", assetManager));
		
		btn1.setFrontSprite(spriteManager.loadSprite("menu_home_tabbar_reg_button_unselected", assetManager));
		btn1.setBackSprite(spriteManager.loadSprite("menu_home_tabbar_reg_button_selected", assetManager));
		btn1.setFrontOverlay(spriteManager.loadSprite("menu_parts_trucks_icon_unselected", assetManager));
		btn1.setBackOverlay(spriteManager.loadSprite("menu_parts_trucks_icon_selected", assetManager));
		
		btn2.setFrontSprite(spriteManager.loadSprite("menu_home_tabbar_reg_button_unselected", assetManager));
		btn2.setBackSprite(spriteManager.loadSprite("menu_home_tabbar_reg_button_selected", assetManager));
		btn2.setFrontOverlay(spriteManager.loadSprite("menu_clothing_bearings_icon_unselected", assetManager));
		btn2.setBackOverlay(spriteManager.loadSprite("menu_clothing_bearings_icon_selected", assetManager));
		
		btn3.setFrontSprite(spriteManager.loadSprite("menu_home_tabbar_reg_button_unselected", assetManager));
		btn3.setBackSprite(spriteManager.loadSprite("menu_home_tabbar_reg_button_selected", assetManager));
		btn3.setFrontOverlay(spriteManager.loadSprite("menu_clothing_griptape_icon_unselected", assetManager));
		btn3.setBackOverlay(spriteManager.loadSprite("menu_clothing_griptape_icon_selected", assetManager));
		
		btn0.setWidth(widthPercent(25));
		btn1.setWidth(widthPercent(25));
		btn2.setWidth(widthPercent(25));
		btn3.setWidth(widthPercent(25));
		
		// Left to right the tabs are bearings (0%), wheels (25%), grip tape (50%) and trucks
		// (75%), each 25% wide, so together they fill the bar.
		btn0.setX(widthPercent(25));
		btn1.setX(widthPercent(75));
		btn2.setX(widthPercent(0));
		btn3.setX(widthPercent(50));
		
		btn0.setHighlighted(true);
		btn1.setHighlighted(true);
		btn2.setHighlighted(true);
		btn3.setHighlighted(true);
		
		// Each tab listener gets this screen and the other three buttons.
		btn0.setListener(new PartsWheelsListener(this, btn1, btn2, btn3));
		btn1.setListener(new TrucksTabListener(this, btn0, btn2, btn3));
		btn2.setListener(new BearingsTabListener(this, btn0, btn1, btn3));
		btn3.setListener(new GriptapeTabListener(this, btn0, btn1, btn2));
		btn3.setClickSound("skater_menu_nav_button_click.ogg");
		
		BitmapFont largeFont = FontFactory.loadFont(assetManager, FontSize.LARGE);
		BitmapFont mediumFont = FontFactory.loadFont(assetManager, FontSize.MEDIUM);
		
		stageButton = new TextButton(Localizer.uiString("STAGE"), 0,0, getScreenManager().getInfoPanel().getWidth(), getScreenManager().getInfoPanel().getHeight(), largeFont);
		stageButton.setFrontSprite(spriteManager.loadSprite("stage_bg", assetManager));
		stageButton.setBackSprite(spriteManager.loadSprite("stage_bg", assetManager));
		stageButton.getLabel().setHorizontalAlign(HorizontalAlignment.LEFT);
		stageButton.getLabel().setVerticalAlign(VerticalAlignment.CENTER);
		stageButton.getLabel().setX(stageButton.getWidth() * 0.1f);
		stageButton.setLocalTranslation(widthPercent(100) - stageButton.getWidth(), heightPercent(70), 0);
		
		addChild(stageButton);
		
		// "1 OF 6" only lasts until updateDeckState writes a caption. At 90% of the button's width
		// and right-aligned, the text ends a tenth of the width short of the right edge.
		pageLabel = new Label("1 OF 6", 0, 0, stageButton.getWidth() * 0.90f, stageButton.getHeight(), mediumFont);
		pageLabel.setHorizontalAlign(HorizontalAlignment.RIGHT);
		pageLabel.setVerticalAlign(VerticalAlignment.CENTER);
		pageLabel.setColor(Colors.lime());
		
		stageButton.setLabel(pageLabel);
	
		stageButton.setCullHint(com.jme3.scene.Spatial.CullHint.Always);
		getScreenManager().getParticles().spawnEffect(ParticleType.SMOKE, Colors.gold(), 0.5f, 25);
	
		upgradeListener = new UpgradePurchaseListener(this);
		// Removed again in resetLabels.
		gameState.upgradeResults.addListener(upgradeListener);
		
		// Runs after assetManager and gameState are set, since it loads the board and reads the
		// deck state.
		setupScene(jme3Application);
		showTutorialTip();
		
		getScreenManager().getActionButton().hideButtons();
		statsState.startCollecting();
	}

	private void showTutorialTip() {
		// Shown only while PARTS_SCREEN_VISITED is false; resetLabels sets it to true, so the tip
		// appears on the first visit only.
		if (!getScreenManager().getPrefs().getBoolean(PrefKey.PARTS_SCREEN_VISITED, false)) {
			tooltip = new Tooltip(widthPercent(20), heightPercent(15), 
					Localizer.uiString("TUT_5_2_TIP"),
					FontFactory.loadFont(assetManager, FontSize.MEDIUM),
					assetManager, spriteManager);
			tooltip.setArrowRatio(0.5f, 0f);
			// Laid out before setX and setY place it at 30% width and 28% height.
			tooltip.layout();
			tooltip.setX(widthPercent(30));
			tooltip.setY(heightPercent(28));
			addChild(tooltip);
		}
	}

	final void startSpin() {
		if (spinTween != null) {
			spinTween.finish();
		}
	
		// Example: a yaw of 1.885 spins to 8.168. animateToViewOver later wraps such a value,
		// since 8.168 % pi gives 1.885 again.
		startAngle = chaseCam.getHorizontalRotation();
		// one full turn around the board
		spinTween = new PanelSlideTween(this, 0.5f, startAngle, startAngle + FastMath.TWO_PI);
		spinTween.setEasing(Easing.POWER_IN_OUT_2);
		// Registered under getTweenKey() with Element's input router, not the screen's tween
		// manager.
		Element.getInputRouter().add(getTweenKey(), spinTween);
	}
	
	void updateDeckState(DeckState deckState) {
		int curr = 0;
		int max = 0;
		
		// Each category maps to one DeckState counter and one list of the deck: WHEELS to slot and
		// hats, TRUCKS to state and uppers, BEARINGS to count and shoes, GRIPTAPE to level and
		// lowers. The counter must be below the list's size, or get throws
		// IndexOutOfBoundsException.
		Loadout deck = ItemCatalog.findDeck(deckState.deckName);
		
		Item item = null;
		
		if(category.equalsIgnoreCase("WHEELS")) {
			curr = deckState.slot;
			max = deck.hats.size();
			
			// Picks the item after the current one, or the current one at the last index. Example:
			// 6 items and counter 2 give index 3 and the caption "3 OF 6".
			if(curr + 1 < deck.hats.size()) {
				item = deck.hats.get(curr + 1);
			} else {
				item = deck.hats.get(curr);
			}
		} 
		
		if(category.equalsIgnoreCase("TRUCKS")) {
			curr = deckState.state;
			max = deck.uppers.size();
			
			if(curr + 1 < deck.uppers.size()) {
				item = deck.uppers.get(curr + 1);
			} else {
				item = deck.uppers.get(curr);
			}
		}
		
		if(category.equalsIgnoreCase("BEARINGS")) {
			curr = deckState.count;
			max = deck.shoes.size();
			
			if(curr + 1 < deck.shoes.size()) {
				item = deck.shoes.get(curr + 1);
			} else {
				item = deck.shoes.get(curr);
			}
		}
		
		if(category.equalsIgnoreCase("GRIPTAPE")) {
			curr = deckState.level;
			max = deck.lowers.size();
			
			if(curr + 1 < deck.lowers.size()) {
				item = deck.lowers.get(curr + 1);
			} else {
				item = deck.lowers.get(curr);
			}
		}	
		
		// Category names match without regard to case, and an empty category leaves the caption as
		// it is.
		if(!category.equalsIgnoreCase("")) {
			pageLabel.setCaption((curr + 1) + " OF " + max);	
		}
		
		getScreenManager().getActionButton().hideButtons();
		
		// Only a next item gets shown. Counter 5 of 6 gives 6 - 5 = 1, so the bars reset and the
		// buttons stay hidden; an empty category gives 0 - 0 and does the same.
		if(max - curr > 1) {
			getScreenManager().getInfoPanel().setItem(item);
			getScreenManager().getActionButton().setItem(item);
		} else {
			getScreenManager().getInfoPanel().resetBars();
			getScreenManager().getActionButton().hideButtons();
		}
	}
	
	void setCameraPose(CameraPose view) {
		this.animateToViewOver(view, 0.5f);
	}

	private void animateToViewOver(CameraPose view, float delay) {
		// Uses exact float compares, so any difference in distance (x), pitch (y), yaw (angle) or
		// board position starts all six tweens, each 0.5 s long with POWER_IN_OUT_2 easing.
		if (view.x != chaseCam.getDistanceToTarget() ||
			view.y != chaseCam.getVerticalRotation() ||
			view.angle != chaseCam.getHorizontalRotation() ||
			!view.target.equals(boardModel.getLocalTranslation())) {
			
			FloatTween distTween = new PanelFadeTween(this, 0.5f, chaseCam.getDistanceToTarget(), view.x);
			distTween.setEasing(Easing.POWER_IN_OUT_2);
			getScreenManager().getTweenManager().add(getTweenKey(), distTween);
	
			// Within the camera's vertical limit of plus or minus 1.2566371 the remainder leaves
			// the pitch unchanged.
			float pitch = chaseCam.getVerticalRotation() % FastMath.PI;
			FloatTween pitchTween = new PanelScaleTween(this, 0.5f, pitch, view.y);
			pitchTween.setEasing(Easing.POWER_IN_OUT_2);
			getScreenManager().getTweenManager().add(getTweenKey(), pitchTween);
	
			float angle = chaseCam.getHorizontalRotation();
			// Yaw is wrapped only outside minus pi to pi. Java's % keeps the sign of the left
			// side, so -8.168 gives -1.885.
			if (angle > FastMath.PI || angle < -FastMath.PI) {
				angle = chaseCam.getHorizontalRotation() % FastMath.PI;
			}
			
			FloatTween angleTween = new PanelSlideOutTween(this, 0.5f, angle, view.angle);
			angleTween.setEasing(Easing.POWER_IN_OUT_2);
			getScreenManager().getTweenManager().add(getTweenKey(), angleTween);
			
			// The board tweens start from the model's current local translation and end at the
			// pose's target.
			FloatTween xTween = new PartsXSlider(this, 0.5f, boardModel.getLocalTranslation().x, view.target.x);
			xTween.setEasing(Easing.POWER_IN_OUT_2);
			getScreenManager().getTweenManager().add(getTweenKey(), xTween);
			
			FloatTween yTween = new PartsYSlider(this, 0.5f, boardModel.getLocalTranslation().y, view.target.y);
			yTween.setEasing(Easing.POWER_IN_OUT_2);
			getScreenManager().getTweenManager().add(getTweenKey(), yTween);
	
			FloatTween zTween = new ElementMoveTween(this, 0.5f, boardModel.getLocalTranslation().z, view.target.z);
			zTween.setEasing(Easing.POWER_IN_OUT_2);
			getScreenManager().getTweenManager().add(getTweenKey(), zTween);
		}
	}
	
	private void setupScene(Application jme3Application) {
		com.jme3.asset.AssetManager assetManager = jme3Application.getAssetManager();
		// The cast to Main is used only to learn whether this runs on Android.
		boolean mobile = ((Main) jme3Application).isAndroidDevice();
		Camera boardCam = jme3Application.getCamera();

		AmbientLight ambient = new AmbientLight();
		// A 0.6 grey ambient light plus three directional lights: one at default color from above,
		// and two at 0.3 grey, one shining upward onto the underside and one from the opposite
		// side.
		ambient.setColor(new ColorRGBA(0.6f, 0.6f, 0.6f, 1.0f));
		screenNode.addLight(ambient);
		
		DirectionalLight fill = new DirectionalLight();
		fill.setDirection(new Vector3f(15, -20, -5).normalize());
		screenNode.addLight(fill);
		
		DirectionalLight fill2 = new DirectionalLight();
		fill2.setDirection(new Vector3f(15, 100, -5).normalize());
		fill2.setColor(new ColorRGBA(0.3f, 0.3f, 0.3f, 1.0f));
		screenNode.addLight(fill2);
		
		DirectionalLight fill3 = new DirectionalLight();
		fill3.setDirection(new Vector3f(-25, -10, -5).normalize());
		fill3.setColor(new ColorRGBA(0.3f, 0.3f, 0.3f, 1.0f));
		screenNode.addLight(fill3);
		
		boardRoot = new Node();
		boardModel = (Node) assetManager.loadModel("Models/HI_board1Skateboard_High.j3o");
		boardModel.setLocalScale(1f);
		boardModel.setLocalTranslation(boardOffset);
		Geometry boardGeom = null;
		// The last Geometry child wins; with none, the deck texture is not applied.
		for (Spatial g : boardModel.getChildren()) {
			if (g instanceof Geometry) {
				boardGeom = (Geometry) g;
			}
		}

		// Apply the current deck's texture
		if (boardGeom != null) {
			Material boardMat = boardGeom.getMaterial();
			Loadout deck = ItemCatalog.findDeck(gameState.getDeckState().deckName);
			// The deck's thumbnail path is used as the board texture, loaded with flipY false.
			boardMat.setTexture("ColorMap", assetManager.loadTexture(new TextureKey(deck.thumbnailPath, false)));
		}
		
		boardRoot.attachChild(boardModel);
		screenNode.attachChild(boardRoot);

		chaseCam = new SkaterChaseCam(boardCam, boardRoot, jme3Application.getInputManager());
		chaseCam.setUpVector(new Vector3f(0, 1, 0));
		chaseCam.setLookAtOffset(new Vector3f(0, 0, 0));
		// A distance of 5 is both the default and the minimum, and handleTouch2 returns to it. The
		// angles in radians: 0.20943952 is 12 degrees of pitch, 1.8849556 is 108 degrees of yaw,
		// and 1.2566371 is a 72 degree pitch limit.
		chaseCam.setDefaultDistance(5f);
		chaseCam.setDefaultVerticalRotation(0.20943952f);
		chaseCam.setDefaultHorizontalRotation(1.8849556f);
		chaseCam.setDownRotateOnCloseViewOnly(false);
		chaseCam.setMaxVerticalRotation(1.2566371f);
		chaseCam.setMinVerticalRotation(-1.2566371f);
		chaseCam.setMaxDistance(30f);
		chaseCam.setMinDistance(5f);
	
		// On desktop the camera turns without a held button and moves smoothly; on Android
		// SkaterChaseCam's defaults are kept.
		if (!mobile) {
			chaseCam.setDragToRotate(false);
			chaseCam.setSmoothMotion(true);
		}
		
		// Runs last because the emitters attach to boardModel.
		createSparks();
	}
	
	@Override
	public boolean handleTouch2(TouchEvent touch, float tpf, float elapsed) {
		if (activeTouchId == -1) {
			activeTouchId = touch.getPointerId();
		} else if (activeTouchId != touch.getPointerId()) {
			return false;
		}

		// On a DOWN touch that finds the camera zoomed or the board moved, distance goes back to 5
		// and the board back to boardOffset, while both rotations are kept.
		if (touch.getType() == TouchEvent.Type.DOWN) {
			if (chaseCam.getDistanceToTarget() != 5f ||
				boardModel.getLocalTranslation().x != boardOffset.x ||
				boardModel.getLocalTranslation().y != boardOffset.y ||
				boardModel.getLocalTranslation().z != boardOffset.z) {
				animateToViewOver(new CameraPose(this, 5f, chaseCam.getVerticalRotation(), chaseCam.getHorizontalRotation(), boardOffset), 0.05f);
			}
		}

		// The chase camera always gets the event, and its result is returned.
		return chaseCam.onTouch(touch, tpf, elapsed);
	}

	//---------------------Overrides----------------------------
	
	@Override
	public void updateOpacity(float opacity) {
		super.updateOpacity(opacity);
	}
	
	@Override
	public void resetLabels() {
		getScreenManager().getInfoPanel().resetBars();
		// Marks the screen as visited so showTutorialTip does nothing next time.
		getScreenManager().getPrefs().putBoolean(PrefKey.PARTS_SCREEN_VISITED, true);
		getScreenManager().getActionButton().setCullHint(com.jme3.scene.Spatial.CullHint.Always);
		
		// Undoes the registrations made for this screen before the base class resets.
		app.getInputManager().removeListener(chaseCam);
		gameState.upgradeResults.removeListener(upgradeListener);
		
		super.resetLabels();
	}

	@Override
	public void onBack() {
		getScreenManager().getActionButton().hideButtons();
		
		// Covers all five tabs, including the fifth one that load hides.
		for(int x = 0; x < 5; x++) {	
			getScreenManager().getTabBar().getButton(x).setHighlighted(false);
			getScreenManager().getTabBar().getButton(x).reset();
		}
		
		// The no-argument constructor leaves fromMenu false, so back leaves at once for
		// CharacterHomeScreen.
		if (fromMenu) {
			// When opened from the menu, back only hides the buff tip and the screen stays.
			getScreenManager().getTopBar().hideBuffTip();
		} else {
			exit();
			getScreenManager().pushScreen(new CharacterHomeScreen());
		}
	}
	
	@Override
	public void exit() {
		// Stats collected since load are stopped and sent as "parts_screen" before the base exit
		// runs.
		statsState.stopCollecting();
		statsState.sendStats("parts_screen");
		super.exit();
	}

	private void createSparks() {
		// Without an enabled screen manager or a board model, no emitters are made and every spark
		// method returns early.
		if(!getScreenManager().isEnabled() || boardModel == null)
			return;
		
		ColorRGBA color = sparkColor;
		
		// Capacity 20. At 20 per second with lives of 0.6 to 0.8 s, about 12 to 16 sparks are
		// alive at once.
		frontSparks = new ParticleEmitter("Spark", com.jme3.effect.ParticleMesh.Type.Triangle, 20);
		
		ColorRGBA start = new ColorRGBA(color.r, color.g, color.b, color.a);
		ColorRGBA end = new ColorRGBA(color.r, color.g, color.b, color.a);
		// Start and end share the color, but the end alpha is 0, so each spark fades out as it
		// dies.
		end.a = 0;
		
		frontSparks.setStartColor(start);
		frontSparks.setEndColor(end);
		
		frontSparks.setStartSize(1.5f * 0.2f);
		frontSparks.setEndSize(0.2f);
		
		frontSparks.setFacingVelocity(true);
		frontSparks.setParticlesPerSec(20f);
		frontSparks.setGravity(0f, 0f, 0f);
		frontSparks.setLowLife(0.6f);
		frontSparks.setHighLife(0.8f);
		
		frontSparks.getParticleInfluencer().setInitialVelocity(new Vector3f(0, 1f, 0));
		frontSparks.getParticleInfluencer().setVelocityVariation(0.2f);
		
		frontSparks.setImagesX(1);
		frontSparks.setImagesY(1);
		
		Material effectMat = new Material(assetManager, "Common/MatDefs/Misc/Particle.j3md");
		String texPath = getScreenManager().getParticles().texturePathFor(ParticleType.SMOKE);
		
		// With no smoke texture path, frontSparks exists but is not attached and backSparks stays
		// null.
		if(texPath != null) {
			effectMat.setTexture("Texture", assetManager.loadTexture(texPath));
			frontSparks.setMaterial(effectMat);
			// Front and back emitters sit at z 0 and z 2, at the two ends of the board.
			frontSparks.setLocalTranslation(-0.5f, 0.5f, 0f);
			boardModel.attachChild(frontSparks);
			// Stays off until one of the spark methods turns it on.
			frontSparks.setEnabled(false);
			
			backSparks = new ParticleEmitter("Spark", com.jme3.effect.ParticleMesh.Type.Triangle, 20);
			
			backSparks.setStartColor(start);
			backSparks.setEndColor(end);
			
			backSparks.setStartSize(1.5f * 0.2f);
			backSparks.setEndSize(0.2f);
			
			backSparks.setFacingVelocity(true);
			backSparks.setParticlesPerSec(20f);
			backSparks.setGravity(0f, 0f, 0f);
			backSparks.setLowLife(0.6f);
			backSparks.setHighLife(0.8f);
			
			backSparks.getParticleInfluencer().setInitialVelocity(new Vector3f(0, 1f, 0));
			backSparks.getParticleInfluencer().setVelocityVariation(0.2f);
			
			backSparks.setImagesX(1);
			backSparks.setImagesY(1);

			// The same material instance serves both emitters.
			effectMat.setTexture("Texture", assetManager.loadTexture(texPath));
			backSparks.setMaterial(effectMat);
			backSparks.setLocalTranslation(-0.5f, 0.5f, 2f);
			boardModel.attachChild(backSparks);
			backSparks.setEnabled(false);
		}
	}
	
	/**
	 * Both emitters run at 25 per second, with sizes 0.45 shrinking to 0.3, near the board at y
	 * 0.1, and sparks rising slowly at 0.5.
	 */
	void burstInfoPanel(float seconds) {
		if(frontSparks == null || backSparks == null)
			return;
		
		ColorRGBA color = sparkColor;
		
		ColorRGBA start = new ColorRGBA(color.r, color.g, color.b, color.a);
		ColorRGBA end = new ColorRGBA(color.r, color.g, color.b, color.a);
		end.a = 0;
		
		frontSparks.setStartColor(start);
		frontSparks.setEndColor(end);
		frontSparks.setEnabled(true);
		frontSparks.setParticlesPerSec(25f);

		backSparks.setStartColor(start);
		backSparks.setEndColor(end);
		backSparks.setEnabled(true);
		backSparks.setParticlesPerSec(25f);
		
		frontSparks.setStartSize(0.3f * 1.5f);
		frontSparks.setEndSize(0.3f);
		
		backSparks.setStartSize(0.3f * 1.5f);
		backSparks.setEndSize(0.3f);
		
		frontSparks.setLocalTranslation(-0.5f, 0.1f, 0f);
		backSparks.setLocalTranslation(-0.5f, 0.1f, 1.9f);
		
		backSparks.getParticleInfluencer().setInitialVelocity(new Vector3f(0, 0.5f, 0));
		frontSparks.getParticleInfluencer().setInitialVelocity(new Vector3f(0, 0.5f, 0));
		
		// Queued under the "Particle" key for the given seconds, running 0 to 1; this method
		// itself leaves the emitters on.
		getScreenManager().getTweenManager().add("Particle", new ResetTrayOnFinishTween(this, seconds, 0f, 1f));
	}

	/**
	 * Sparks of size 0.3 shrinking to 0.2 start at each end at y 0 and fall at speed 1.
	 */
	final void dropSparks(float seconds) {
		if(frontSparks == null || backSparks == null)
			return;
		
		ColorRGBA color = sparkColor;
		
		ColorRGBA start = new ColorRGBA(color.r, color.g, color.b, color.a);
		ColorRGBA end = new ColorRGBA(color.r, color.g, color.b, color.a);
		end.a = 0;
		
		frontSparks.setStartColor(start);
		frontSparks.setEndColor(end);
		frontSparks.setEnabled(true);
		frontSparks.setParticlesPerSec(25f);

		backSparks.setStartColor(start);
		backSparks.setEndColor(end);
		backSparks.setEnabled(true);
		backSparks.setParticlesPerSec(25f);
		
		frontSparks.setStartSize(0.2f * 1.5f);
		frontSparks.setEndSize(0.2f);
		
		backSparks.setStartSize(0.2f * 1.5f);
		backSparks.setEndSize(0.2f);
		
		frontSparks.setLocalTranslation(0.0f, 0f, 0);
		backSparks.setLocalTranslation(0.0f, 0f, 2f);
		
		backSparks.getParticleInfluencer().setInitialVelocity(new Vector3f(0, -1f, 0));
		frontSparks.getParticleInfluencer().setInitialVelocity(new Vector3f(0, -1f, 0));
		
		getScreenManager().getTweenManager().add("Particle", new ResetBadgeOnFinishTween(this, seconds, 0f, 1f));
	}
	
	/**
	 * Both emitters sit at the board's middle (0, 0.7, 1) and shoot in opposite z directions at
	 * speed 3, so the streaks run out toward both ends; size 0.75 shrinks to 0.5.
	 */
	final void streakSparks(float seconds) {
		if(frontSparks == null || backSparks == null)
			return;
		
		ColorRGBA color = sparkColor;
		
		ColorRGBA start = new ColorRGBA(color.r, color.g, color.b, color.a);
		ColorRGBA end = new ColorRGBA(color.r, color.g, color.b, color.a);
		end.a = 0;
		
		frontSparks.setStartColor(start);
		frontSparks.setEndColor(end);
		frontSparks.setEnabled(true);
		frontSparks.setParticlesPerSec(25f);

		backSparks.setStartColor(start);
		backSparks.setEndColor(end);
		backSparks.setEnabled(true);
		backSparks.setParticlesPerSec(25f);
		
		frontSparks.setStartSize(0.5f * 1.5f);
		frontSparks.setEndSize(0.5f);
		
		backSparks.setStartSize(0.5f * 1.5f);
		backSparks.setEndSize(0.5f);
		
		frontSparks.setLocalTranslation(0.0f, 0.7f, 1f);
		backSparks.setLocalTranslation(0.0f, 0.7f, 1f);
		
		backSparks.getParticleInfluencer().setInitialVelocity(new Vector3f(0, 0, 3f));
		frontSparks.getParticleInfluencer().setInitialVelocity(new Vector3f(0, 0, -3f));
		
		getScreenManager().getTweenManager().add("Particle", new ResetPanelOnFinishTween(this, seconds, 0f, 1f));
	}
	
	/**
	 * Sparks of size 0.6 shrinking to 0.4 start below each end at y -0.5 and rise at speed 1.
	 */
	final void riseSparks(float seconds) {
		if(frontSparks == null || backSparks == null)
			return;
		
		ColorRGBA color = sparkColor;
		
		ColorRGBA start = new ColorRGBA(color.r, color.g, color.b, color.a);
		ColorRGBA end = new ColorRGBA(color.r, color.g, color.b, color.a);
		end.a = 0;
		
		frontSparks.setStartColor(start);
		frontSparks.setEndColor(end);
		frontSparks.setEnabled(true);
		frontSparks.setParticlesPerSec(25f);

		backSparks.setStartColor(start);
		backSparks.setEndColor(end);
		backSparks.setEnabled(true);
		backSparks.setParticlesPerSec(25f);
		
		frontSparks.setStartSize(0.4f * 1.5f);
		frontSparks.setEndSize(0.4f);
		
		backSparks.setStartSize(0.4f * 1.5f);
		backSparks.setEndSize(0.4f);
		
		frontSparks.setLocalTranslation(0.0f, -0.5f, 0f);
		backSparks.setLocalTranslation(0.0f, -0.5f, 2f);
		
		backSparks.getParticleInfluencer().setInitialVelocity(new Vector3f(0, 1f, 0));
		frontSparks.getParticleInfluencer().setInitialVelocity(new Vector3f(0, 1f, 0));
		
		getScreenManager().getTweenManager().add("Particle", new ResetBoardOnFinishTween(this, seconds, 0f, 1f));
	}
}
