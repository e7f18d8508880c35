/*
 * Runs the clothing ("Style") screen, which shows tier-limited clothing categories beside a 3D
 * changing room with the skater in it. load sets up the background, the tab-bar buttons and the
 * category bar, and registers listeners on the game state's cash, gold and text event sources. It
 * then calls preloadRoom, which starts an asynchronous load of the room, skater and skateboard
 * models. finishPreload either builds the player's clothing first or reveals the room and calls
 * setupScene, which adds lights, poses the skater, creates the chase camera and enables the
 * category bar. resetLabels undoes the listener registrations and hides the 3D nodes.
 */
package com.fenrevel.ui;

import com.jme3.app.Application;
import com.jme3.asset.AssetManager;
import com.jme3.input.InputManager;
import com.jme3.input.KeyInput;
import com.jme3.input.controls.ActionListener;
import com.jme3.input.controls.KeyTrigger;
import com.jme3.input.event.TouchEvent;
import com.jme3.light.AmbientLight;
import com.jme3.light.DirectionalLight;
import com.jme3.math.ColorRGBA;
import com.jme3.math.Vector3f;
import com.jme3.renderer.Camera;
import com.jme3.scene.Node;
import com.jme3.scene.Spatial;
import com.fenrevel.Main;
import com.fenrevel.deck.Item;
import com.fenrevel.deck.PartSpec;
import com.fenrevel.state.PairListener;
import com.fenrevel.state.SkateGameState;
import com.fenrevel.ui.engine.ParticleType;
import com.fenrevel.ui.engine.SkaterChaseCam;
import com.fenrevel.ui.engine.element.CategoryBar;
import com.fenrevel.ui.engine.element.ClothingBox;
import com.fenrevel.ui.engine.element.Element;
import com.fenrevel.ui.engine.element.TextButton;
import com.fenrevel.ui.engine.screen.Screen3D;
import com.fenrevel.ui.sprites.AtlasLoader;
import com.fenrevel.ui.sprites.Sprite;
import com.fenrevel.util.Animations;
import com.fenrevel.util.Colors;
import com.fenrevel.util.ItemCatalog;
import com.fenrevel.util.Localizer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ClothingScreen extends Screen3D {
	static final Logger LOG = Logger.getLogger(ClothingScreen.class.getName());

	CategoryBar categoryBar;	
	SkateGameState skateGameState;
	private Node contentNode;			
	Node auxNode;
	ClothingBox clothingBox;
	/**
	 * Kept in fields so resetLabels can remove the same instances from cashEvents and goldEvents.
	 */
	private PairListener gameStateListenerA;
	private PairListener gameStateListenerB;
	private ClothingEquippedListener equippedListener;
	SkaterChaseCam chaseCam;
	Node roomNode;
	Node playerNode;
	Node localPlayerNode;
    Application app;
	AssetManager assetManager;
	AtlasLoader spriteManager;
	
	/**
	 * Counted down once per updateOpacity call, from 2 until it reaches 0, and then held there.
	 */
	private int framesRemaining = 2;
	
	/**
	 * Used when the preload tracker's memory budget is at least 50000000.
	 */
	String[] fullRoomModels = {"Models/DressRoom/Dumpster.j3o",
			"Models/DressRoom/Extras.j3o",
			"Models/DressRoom/FloorRails.j3o",
			"Models/DressRoom/Pallets.j3o",
			"Models/DressRoom/Steps.j3o",
			"Models/DressRoom/Walls.j3o",
			"Models/DressRoom/Windows.j3o"};

	/**
	 * The same list as fullRoomModels without the Dumpster and Pallets models.
	 */
	String[] lowMemoryRoomModels = {"Models/DressRoom/Extras.j3o",
			"Models/DressRoom/FloorRails.j3o",
			"Models/DressRoom/Steps.j3o",
			"Models/DressRoom/Walls.j3o",
			"Models/DressRoom/Windows.j3o"};

	public ClothingScreen() {
		super("Style");
		showStatsBox = false;
	}

	@Override
	public void load(Application app) {
		// Called first so that getScreenManager and the other base-class state are ready for the
		// steps below.
		super.load(app);
		
		// Get game state
		skateGameState = app.getStateManager().getState(SkateGameState.class);
		
		this.app = app;
		assetManager = app.getAssetManager();
		spriteManager = getScreenManager().getAtlasLoader();
		
		// The sheets must be loaded before any getSprite call in this method that reads from them.
		spriteManager.loadTextureSheet("clothing");
		spriteManager.loadTextureSheet("decks");
		spriteManager.loadTextureSheet("skater");		
		
		Node node = this.getScreenManager().getBackgroundNode();
		// Clears whatever an earlier screen left in the shared background node before the
		// full-screen splash sprite is attached.
		node.detachAllChildren();
		
		Sprite sprite = spriteManager.getSprite("splash_background",
				assetManager);
		sprite.setWidth(widthPercent(100));
		sprite.setHeight(heightPercent(100));
		node.attachChild(sprite);
		
		// Refreshes the background's world transforms right after its child changes.
		node.updateGeometricState();

		getScreenManager().getTopBar().setCullHint(Spatial.CullHint.Never);
		getScreenManager().getTopBar().setTitle(Localizer.uiString("STYLE"));

		// Get clothes lists		
		List accessories = ItemCatalog.listAccessories();
		List hats = ItemCatalog.listHats();
		List shoes = ItemCatalog.listShoes();
		List shirts = ItemCatalog.listShirts();
		List pants = ItemCatalog.listPants();
		
		// Each category is cut down to items whose level does not exceed the player's current
		// tier.
		accessories = filterByTier(accessories);
		hats = filterByTier(hats);
		shirts = filterByTier(shirts);
		pants = filterByTier(pants);
		shoes = filterByTier(shoes);

		TextButton button0;
		TextButton button1;
		TextButton button2;
		TextButton button3;
		TextButton button4;
		
		button0 = getScreenManager().getTabBar().getButton(0);
		button1 = getScreenManager().getTabBar().getButton(1);
		button2 = getScreenManager().getTabBar().getButton(2);
		button3 = getScreenManager().getTabBar().getButton(3);
		button4 = getScreenManager().getTabBar().getButton(4);
		// Built here but kept disabled until setupScene has the scene ready.
		categoryBar = new CategoryBar(accessories, hats, shirts, pants, shoes, button0, button1, button2, button3, button4,
				this.app);
		categoryBar.setSpacing(getScreenWidth() / 5f);
		categoryBar.setTabSprite(spriteManager.getSprite("menu_itembar_bg_selected", assetManager));
		
		categoryBar.build();
		categoryBar.setEnabled(false);

		button0.getLabel().setText(Localizer.uiString("ACCESSORIES"));
		
		button1.getLabel().setText(Localizer.uiString("HATS"));

		button2.getLabel().setText(Localizer.uiString("SHIRTS"));

		button3.getLabel().setText(Localizer.uiString("PANTS"));

		button4.getLabel().setText(Localizer.uiString("SHOES"));

		button0.setFrontOverlay(spriteManager.getSprite("menu_clothing_accessories_icon_unselected",
				assetManager));
		button0.setBackOverlay(spriteManager.getSprite("menu_clothing_accessories_icon_selected",
				assetManager));

		button1.setFrontOverlay(spriteManager.getSprite("menu_clothing_hats_icon_unselected",
				assetManager));
		button1.setBackOverlay(spriteManager.getSprite("menu_clothing_hats_icon_unselected",
				assetManager));

		button2.setFrontOverlay(spriteManager.getSprite("menu_skate_tricks_icon_unselected", assetManager));
		button2.setBackOverlay(spriteManager.getSprite("menu_skate_tricks_icon_selected", assetManager));

		button3.setFrontSprite(spriteManager.getSprite("menu_home_tabbar_reg_button_unselected",
				assetManager));
		button3.setBackSprite(spriteManager.getSprite("menu_home_tabbar_reg_button_selected",
				assetManager));
		button3.setFrontOverlay(spriteManager.getSprite("menu_clothing_pants_icon_unselected",
				assetManager));
		button3.setBackOverlay(spriteManager.getSprite("menu_clothing_pants_icon_unselected",
				assetManager));

		button4.setFrontOverlay(spriteManager.getSprite("menu_clothing_shoes_icon_unselected",
				assetManager));
		button4.setBackOverlay(spriteManager.getSprite("menu_clothing_shoes_icon_unselected",
				assetManager));
		// Pins the fifth tab to the last fifth of the screen, from x = 80% with a width of 20%.
		button4.setX(widthPercent(80));
		button4.setWidth(widthPercent(20));
		button4.setCullHint(Spatial.CullHint.Never);
		button3.setClickSound("skater_menu_nav_button_click.ogg");
		attachChild(categoryBar);
		
		ClothingSelectionListener listener = new ClothingSelectionListener(this);
		categoryBar.setSelectionListener(listener);		
		
		// Starts the asynchronous room load; the loading overlay it shows stays up until
		// finishPreload reaches its else branch.
		preloadRoom(this.app);	
		
		// Setup listeners 
		equippedListener = new ClothingEquippedListener(this);
		skateGameState.textEvents.addListener(equippedListener);
		contentNode = new Node();	
		attachChild(contentNode);
		
		// Starts a clothing build now if no texture is applied yet; finishPreload checks the same
		// flag again later.
		if(!getScreenManager().getClothingBuilder().isTextureApplied())
			getScreenManager().getClothingBuilder().build(localPlayerNode, new ClothingEmptyCallback(this));
		statsState.startCollecting();
		
		// Keyboard shortcuts are bound only when not running on an Android device.
		if(!((Main) app).isAndroidDevice()) {
			this.bindKeys();
		}	    
		
		gameStateListenerA = new ClothingPurchaseListener(this);
		gameStateListenerB = new ClothingCashListener(this);		
		
		// Bind Skate game state listeners
		skateGameState.cashEvents.addListener(gameStateListenerA);
		skateGameState.goldEvents.addListener(gameStateListenerB);
		
		// Bind clothing box
	    clothingBox = new ClothingBox(app, Element.widthPercent(27f), Element.heightPercent(63.7f), spriteManager, assetManager, getScreenManager());
	    clothingBox.setLocalTranslation(Element.widthPercent(2.3f), Element.heightPercent(20.9f), 0);
		attachChild(clothingBox);
	    
	}
	
	private void preloadRoom(Application application) {    	
    	
    	getScreenManager().showLoading();
    	
    	LOG.info("preloading character room");

		roomNode = new Node("room");
		// This offset is overwritten at once by the -1000 translation below. That keeps the room
		// far out of view until finishPreload moves it back to the origin.
		roomNode.setLocalTranslation(0, -1.5f, 0);
		screenNode.attachChild(roomNode);
		
		roomNode.setLocalTranslation(0, -1000f, 0);  
		
		// Check how much memory we have
		List<String> list = new ArrayList<String>();
		// A budget under 50000000 picks the shorter model list, so 40000000 loads five room models
		// and 60000000 loads seven.
		if(getScreenManager().getPreloadTracker().getMemoryBudget() < 50000000) {
			// Load simple room
			for(String string : lowMemoryRoomModels)
				list.add(string);
		}
		else {
			// Load complete room
			for(String string : fullRoomModels) {
				list.add(string);
			}
		}
		// The skater and skateboard models are appended after the room models in both cases.
		list.add("Models/Skater.j3o");
		list.add("Models/Skateboard.j3o");
		
		Node node = new Node("Loader");
		attachChild(node);
				
		// The whole list loads as the group "ClothingRoom" into a separate "Loader" node attached
		// to this screen, and CharacterRoomListener receives the result.
		getScreenManager().getModelLoader().loadGroup("ClothingRoom", list, node, new CharacterRoomListener(this));
		
    }
    
    /**
     * If the clothing texture is not applied yet, it starts a build with ClothingBuildListener and
     * leaves the loading overlay up. Otherwise it hides the overlay, moves the room from y = -1000
     * to the origin and calls setupScene.
     */
    final void finishPreload() {		
    	
    	LOG.info("finishPreload");
    	Application app = this.app;
    	// Build the player first if it is not ready yet
    	if(!getScreenManager().getClothingBuilder().isTextureApplied()) {
			getScreenManager().getClothingBuilder().build(localPlayerNode, new ClothingBuildListener(this, app));
		}
		else {
			getScreenManager().hideLoading();						
			roomNode.setLocalTranslation(0, 0, 0);
			setupScene(app);
		}
    }
    
	/**
	 * Keeps only entries that are Item instances whose level is at most the current tier, in their
	 * original order. With tier 2, items of level 1 and 2 are kept, a level-3 item is logged and
	 * dropped, and any non-Item PartSpec is dropped silently. An empty input gives an empty list.
	 */
	private List filterByTier(List list) {

		List filtered = new ArrayList();
		for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			PartSpec partSpec = (PartSpec) iterator.next();
			if (!(partSpec instanceof Item)) {
				continue;
			}
				Item item = (Item) partSpec;
				
				// If the item is over the currently displayed tier, don't display it
				if(item.level > skateGameState.getTier()) {
					LOG.info("skipping clothing item (higher tier): " + item.thumbnailPath);
					continue;
				}
				
				filtered.add(partSpec);
			
		}

		return filtered;
	}	
	
	void setupScene(Application application) {
		// Forces every child of branch to render from now on.
		for(Spatial spatial : branch.getChildren()) {
			spatial.setCullHint(Spatial.CullHint.Never);
		}
		boolean isMobile = ((Main)application).isAndroidDevice();
		Camera camera = application.getCamera();
		
		// Setup lighting
        AmbientLight al = new AmbientLight();
        al.setColor(new ColorRGBA(0.65f,0.65f,0.65f,1.0f));
        screenNode.addLight(al);        
        DirectionalLight dl1 = new DirectionalLight();
        dl1.setDirection(new Vector3f(15f,-10f, -5f).normalize());
        screenNode.addLight(dl1);
        
        DirectionalLight dl2 = new DirectionalLight();
        dl2.setDirection(new Vector3f(-25f,-10f, -5f).normalize());
        dl2.setColor(new ColorRGBA(0.5f,0.5f,0.5f,1.0f));
        screenNode.addLight(dl2);
        
        DirectionalLight dl3 = new DirectionalLight();
        dl3.setDirection(new Vector3f(-5f,-20f, 5f).normalize());
        dl3.setColor(new ColorRGBA(0.5f,0.5f,0.5f,1.0f));
        screenNode.addLight(dl3);
		
		// These checks run after the lights are added. If any node is missing, the lights stay,
		// but no camera is created and the category bar stays disabled.
		if (roomNode == null) {
			LOG.log(Level.SEVERE, "could not find room node");
			return;
		}
		if (playerNode == null) {
			LOG.log(Level.SEVERE, "could not find player node");
			return;
		}
		if (localPlayerNode == null) {
			LOG.log(Level.SEVERE, "could not find localPlayer node");
			return;
		}
		
		playerNode.setCullHint(Spatial.CullHint.Never);
		localPlayerNode.setCullHint(Spatial.CullHint.Never);
		
		screenNode.setLocalTranslation(0,0f,0);
		
		// Set the player anim
		Animations.setLoopAnimation(localPlayerNode, "Sway_Animation");		
		localPlayerNode.setLocalScale(1f);
		
		// The skater sits one unit below playerNode, and playerNode itself sits at (-2, 1, -2).
		localPlayerNode.setLocalTranslation(0f, -1f, 0f);
		playerNode.setLocalTranslation(-2f, 1f, -2f);
		LOG.info("player rotation " + playerNode.getLocalRotation().getX() + "," + playerNode.getLocalRotation().getY() + "," + playerNode.getLocalRotation().getZ() + "," + playerNode.getLocalRotation().getW());
		
		// fromAngles overwrites the existing rotation quaternion with a pure yaw about Y and
		// returns it, so any earlier rotation is discarded.
		playerNode.setLocalRotation(playerNode.getLocalRotation().fromAngles(0f, -0.68295497f, 0f));
		
		// Created disabled; handleTouch2 enables it on the first touch after setupScene.
		chaseCam = new SkaterChaseCam(camera, playerNode, application.getInputManager());
	    chaseCam.setUpVector(new Vector3f(0.0f, 1f, 0.0f));
	    chaseCam.setEnabled(false);
	    
	    // The zoom distance starts at 13 and is limited to between 4 and 13. Vertical rotation is
	    // limited to between -0.10 and 0.9.
	    chaseCam.setDefaultDistance(13f);
	    chaseCam.setDefaultVerticalRotation(0.20943952f);
	    chaseCam.setDefaultHorizontalRotation(4.08407f);	    
	    chaseCam.setScaleEnabled(false);

	    chaseCam.setMaxVerticalRotation(0.9f);
	    
	    chaseCam.setMinVerticalRotation(-0.10f);
	    chaseCam.setMaxDistance(13.0f);
	    
	    chaseCam.setMinDistance(4f);
	    
	    // Not running on Android
	    if(!isMobile) {
	    	// On desktop the camera rotates without a drag.
	    	chaseCam.setDragToRotate(false);
	    }
	    
	    // Category selection becomes possible only once the skater and camera exist.
	    categoryBar.setEnabled(true);
		
		chaseCam.setLookAtOffset(new Vector3f(0.0f, 2.2f, 0.0f));
	    
	    // init particles
        getScreenManager().getParticles().spawnEffect(ParticleType.CASH,  Colors.lime(),0.4f,  20);
		
	}
	
	 @Override
	    public boolean handleTouch2(TouchEvent event, float tpf, float framebufferScale) {
		
		 	// Until setupScene has created the camera, touches are not consumed.
		 	if(chaseCam == null)
		 		return false;
		 	
		 	this.chaseCam.setEnabled(true);
		 	return this.chaseCam.onTouch(event, tpf, framebufferScale);
		 	
	    }
	 
	 @Override
	 public void updateOpacity(float tpf) {
			 
		super.updateOpacity(tpf);
		
		// The check keeps the counter from going below 0.
		if(framesRemaining != 0) {
			framesRemaining--;
		}
	 }
	 
    @Override
    public void resetLabels() {
		
		// Removes the three listeners that load registered.
		skateGameState.cashEvents.removeListener(gameStateListenerA);
		skateGameState.goldEvents.removeListener(gameStateListenerB);	
		skateGameState.textEvents.removeListener(equippedListener);
		
		if(roomNode != null) {
			roomNode.setCullHint(Spatial.CullHint.Always);
		}
		
		// The chase camera is detached from the player and its input listener removed. The field
		// is then replaced by a camera bound to a throwaway node, which is detached right away, so
		// the removeListener call further down acts on this new instance.
		if(playerNode != null) {
			playerNode.removeControl(chaseCam);
			app.getInputManager().removeListener(chaseCam);
			Node auxNode = new Node();
			screenNode.attachChild(auxNode);
			chaseCam = new SkaterChaseCam(app.getCamera(), auxNode, app.getInputManager());
			screenNode.detachChild(auxNode);
			
			playerNode.setCullHint(Spatial.CullHint.Always);
		}		
		
		// Restores the shared tab bar, releases the clothing builder and hides the overlay element
		// before the base class resets.
		getScreenManager().getTabBar().attachButtons();
		getScreenManager().getClothingBuilder().release();
		getScreenManager().getTopBar().resetHeaderBg();
		getScreenManager().getOverlayElement().setCullHint(Spatial.CullHint.Always);
	    app.getInputManager().removeListener(chaseCam);
	    app.getInputManager().removeListener(keyListener);
		
    	super.resetLabels();
    	
	}
    
    @Override
	public void onBack() {
		
		// On return, upload current gamestate
		if(skateGameState.getLastChangeTime() != 0)
			((Main)app).uploadGameState(skateGameState.getUserId());
		
		// Finish screen
		this.exit();
		getScreenManager().showScreen(new CharacterHomeScreen());
		
	}
    
    @Override
    public void exit() {    	
    	// Stops stat collection and sends it under "clothing_screen" before the base-class exit.
    	statsState.stopCollecting();
    	statsState.sendStats("clothing_screen");    	    	
    	super.exit();
    }
	
	/**
	 * Each mapping is named after its key, and all of them go to the same keyListener. Numpad 4
	 * and 8 use the mapping names "4" and "8".
	 */
	private void bindKeys() {
		InputManager inputManager = ((Main)app).getInputManager();
        inputManager.addMapping("E", new KeyTrigger(KeyInput.KEY_E));		
		inputManager.addListener(keyListener, "E");				
        inputManager.addMapping("R", new KeyTrigger(KeyInput.KEY_R));		
		inputManager.addListener(keyListener, "R");
        inputManager.addMapping("D", new KeyTrigger(KeyInput.KEY_D));		
		inputManager.addListener(keyListener, "D");				
        inputManager.addMapping("F", new KeyTrigger(KeyInput.KEY_F));		
		inputManager.addListener(keyListener, "F");
        inputManager.addMapping("C", new KeyTrigger(KeyInput.KEY_C));		
		inputManager.addListener(keyListener, "C");				
        inputManager.addMapping("V", new KeyTrigger(KeyInput.KEY_V));		
		inputManager.addListener(keyListener, "V");		
        inputManager.addMapping("Q", new KeyTrigger(KeyInput.KEY_Q));		
		inputManager.addListener(keyListener, "Q");				
        inputManager.addMapping("W", new KeyTrigger(KeyInput.KEY_W));		
		inputManager.addListener(keyListener, "W");		
		// Numpad keys
		inputManager.addMapping("4", new KeyTrigger(KeyInput.KEY_NUMPAD4));
		inputManager.addListener(keyListener, "4");
		inputManager.addMapping("8", new KeyTrigger(KeyInput.KEY_NUMPAD8));
		inputManager.addListener(keyListener, "8");					
	}
    	
    /**
     * Instance field initializers run during construction, so this listener already exists when
     * load calls bindKeys and when resetLabels removes it.
     */
    private ActionListener keyListener = new ClothingKeyListener(this);	
	
}
