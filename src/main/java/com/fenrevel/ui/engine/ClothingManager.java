/*
 * Dresses a skater node from a list of clothing ids. Accessories, locked shoes and hats are loaded
 * as separate meshes, while the clothes drawn on the skater itself are combined into one texture
 * on its geometry. showClothing resets the counters and, per category, either starts a mesh load
 * (raising pendingCount) or collects a texture name, then passes the names to buildSkaterTexture.
 * Loads finish in the callback classes, which write back into this object's package-visible
 * fields. checkReady calls the listener's onLoaded and shows the player only once loadedCount has
 * reached pendingCount and no skater texture is loading.
 */
package com.fenrevel.ui.engine;

import com.jme3.animation.SkeletonControl;
import com.jme3.asset.AssetManager;
import com.jme3.asset.TextureKey;
import com.jme3.material.Material;
import com.jme3.scene.Geometry;
import com.jme3.scene.Node;
import com.jme3.scene.Spatial;
import com.jme3.texture.Image;
import com.jme3.texture.Texture;
import com.fenrevel.ImageLoader;
import com.fenrevel.deck.Category;
import com.fenrevel.deck.PartSpec;
import com.fenrevel.state.SkateGameState;
import com.fenrevel.util.ItemCatalog;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ClothingManager {
	
	final static Logger log = Logger.getLogger("ClothingManager");
	
	/**
	 * Its image is replaced by each combined image in putImageOnPlayer; while it is null, that
	 * method first queues the base skin load.
	 */
	Texture playerTexture;
	/**
	 * Set by SkinLoadCallback; its image is the base that finishTextures combines the first
	 * clothing texture onto.
	 */
	Texture skinTexture;
	
	/**
	 * Set by HatLoadCallback; when non-null, showClothing hides it before a rebuild and the
	 * callback detaches the old hat from the bone.
	 */
	Node hatNode;
	private Node glassesNode;
	private Node earNode;
	/**
	 * Set by ShoeLoadCallback, which detaches the previous shoe from its parent before attaching
	 * the new one.
	 */
	Node shoeNode;
	
	/**
	 * The last texture set built and the node it went on; buildSkaterTexture compares against them
	 * to skip a rebuild.
	 */
	private String[] lastTextures;
	private Node lastPlayer;
	
	private Node player;
	
	/**
	 * Package-visible so the load callbacks can report failures; it is null after release, so
	 * nothing is then reported.
	 */
	ClothingListener listener;
	
	private ListCallback callback;
	
	/**
	 * Set on the first texture applied while a listener is present; the store and controller
	 * caches are then cleared once until resetTextures.
	 */
	private boolean textureApplied;
	
	/**
	 * Number of glasses, ear, locked shoe and hat loads started in the current build.
	 */
	private int pendingCount;
	
	/**
	 * Raised only for items without a mesh path; checkReady compares it with pendingCount.
	 */
	int loadedCount;
	
	/**
	 * True from queuing the base skin until putImageOnPlayer applies the image or gives up.
	 */
	private boolean loadingTexture;
	
	private List items = new ArrayList();
	
	private ScreenManager screenManager;
	private AssetManager assetManager;
	private SkateGameState gameState;
	
	/**
	 * The game controller, passed as the image loader to every texture store call.
	 */
	private ImageLoader cache;
	
	public ClothingManager (ScreenManager screenManager, AssetManager assetManager, SkateGameState gameState) {
		this.screenManager = screenManager;
		this.assetManager = assetManager;
		this.gameState = gameState;
		this.cache = screenManager.getGameController();
	}
	
	public boolean isTextureApplied () {
		return textureApplied;
	}

	/**
	 * True while the skater's texture is still loading.
	 */
	public boolean isBuilding () {
		return loadingTexture;
	}

	public void build (Node player, ClothingListener listener) { showClothing(player, listener); }

	/**
	 * Forgets the applied texture, so the next build applies it again.
	 */
	public void resetTextures () {
		textureApplied = false;
	}

	/**
	 * Drops the player and listener of the last build when their screen closes; a load still
	 * running then calls no listener.
	 */
	public void release () {
		listener = null;
		player = null;
	}
	
	public void showClothing (Node player, ClothingListener listener) {
		showClothing(player, (PartSpec)null, listener);
	}
	
	/**
	 * Builds the id list from the equipped items, leaving out the ones removeItem replaces: for
	 * other categories any equipped item of the same category, for accessories only the one with
	 * the same texture name. Example: equipped Upr1, Lwr2, Shs3 and a new lower item give Upr1,
	 * Shs3 and the new id.
	 */
	public void showClothing (Node player, PartSpec removeItem, ClothingListener listener) {
		List ids = new ArrayList();
		List oldItems = gameState.getEquippedItems();
		for (PartSpec oldItem : (List<PartSpec>)oldItems) {
			if (removeItem != null) {
				if (removeItem.category != Category.ACCESSORIES) {
					if (removeItem.category == oldItem.category) {
						//dont need to add id
						continue;
					}
				} else {
					if (removeItem.textureName.equals(oldItem.textureName)) {
						continue;
					}
				}
			}
			ids.add(oldItem.id);
		}
		// removeItem goes last, after the kept equipped items.
		if (removeItem != null) {
			ids.add(removeItem.id);
		}
		// With an empty list no build runs, so the listener is never called.
		if (ids.size() > 0) {
			showClothing(player, ids, listener);
		}
	}
	
	public void showClothing (Node localPlayer, final List model, ClothingListener listener) {
		// The counters, listener and player are set before any check, so an early return still
		// reports to this build's listener through checkReady.
		pendingCount = 0;
		loadedCount = 0;
		loadingTexture = false;
		this.listener = listener;
		this.player = localPlayer;
		
		// A null player returns without checkReady, so the listener hears nothing.
		if (localPlayer == null) {
			log.warning("localPlayer is null. nothing to put clothes on");
			return;
		} else if (model.size() < 3) {
			log.warning("clothing manager sees less than 3 clothing items, skipping build");
			checkReady();
			return;
		}
		
		String names = "";
		for (String id : (List<String>)model) {
			names += id + " ";
		}
		log.info("showClothing: " + names);
		// The three starter ids, in this exact order and alone, give "Upr1 Lwr2 Shs3 " with the
		// loop's trailing space; on a node no texture set was last built for, with no accessory,
		// shoe or hat yet, they are taken as already shown.
		if (names.equalsIgnoreCase("Upr1 Lwr2 Shs3 ") && hatNode == null && glassesNode == null
				&& earNode == null && shoeNode == null && lastPlayer != localPlayer) {
			log.info("clothing manager sees initial clothing, skipping build");
			checkReady();
			return;
		}
		
		// Names are added in the order skater accessories, unlocked shoes, lower, upper;
		// buildSkaterTexture compares sets element by element, and its starter check expects shoe,
		// lower, upper.
		List defaultTextures = new ArrayList();
		
		for (String id : (List<String>)model) {
			PartSpec item = ItemCatalog.findClothing(id);
			if (item != null) {
				if (item.category == Category.ACCESSORIES && item.modelPath.equalsIgnoreCase("skater")) {
					defaultTextures.add(item.textureName);
				}
			}
		}
		
		// The current glasses are hidden first, so they stay hidden if the list holds no glasses;
		// ear, shoe and hat do the same below.
		if (glassesNode != null) {
			glassesNode.setCullHint(Spatial.CullHint.Always);
		}
		for (String id : (List<String>)model) {
			PartSpec item = ItemCatalog.findClothing(id);
			if (item != null) {
				// Glasses and ears are recognised by texture name, not by category.
				if (item.textureName.equalsIgnoreCase("GLASSES")) {
					pendingCount++;
					attachGlasses(item, localPlayer);
				}
			}
		}
		
		if (earNode != null) {
			earNode.setCullHint(Spatial.CullHint.Always);
		}
		for (String id : (List<String>)model) {
			PartSpec item = ItemCatalog.findClothing(id);
			if (item != null) {
				if (item.textureName.equalsIgnoreCase("EAR")) {
					pendingCount++;
					attachEar(item, localPlayer);
				}
			}
		}
		
		if (shoeNode != null) {
			shoeNode.setCullHint(Spatial.CullHint.Always);
		}
		for (String id : (List<String>)model) {
			PartSpec item = ItemCatalog.findClothing(id);
			if (item != null) {
				// Unlocked shoes drawn on the skater go into the combined texture; locked shoes
				// load as their own mesh.
				if (item.category == Category.SHOES) {
					if (!item.locked) {
						if (item.modelPath.equalsIgnoreCase("skater")) {
							defaultTextures.add(item.textureName);
						}
					} else {
						pendingCount++;
						loadShoe(item, localPlayer);
					}
				}
			}
		}
		
		for (String id : (List<String>)model) {
			PartSpec item = ItemCatalog.findClothing(id);
			if (item != null) {
				if (item.category == Category.LOWER) {
					if (item.modelPath.equalsIgnoreCase("skater")) {
						defaultTextures.add(item.textureName);
					}
				}
			}
		}
		
		for (String id : (List<String>)model) {
			PartSpec item = ItemCatalog.findClothing(id);
			if (item != null) {
				if (item.category == Category.UPPER) {
					if (item.modelPath.equalsIgnoreCase("skater")) {
						defaultTextures.add(item.textureName);
					}
				}
			}
		}
		
		if (hatNode != null) {
			hatNode.setCullHint(Spatial.CullHint.Always);
		}
		for (String id : (List<String>)model) {
			PartSpec item = ItemCatalog.findClothing(id);
			if (item != null) {
				if (item.category == Category.HAT) {
					pendingCount++;
					loadHat(item, localPlayer);
				}
			}
		}
		
		String[] textures = new String[defaultTextures.size()];
		defaultTextures.toArray(textures);
		buildSkaterTexture(localPlayer, textures);
	}
	
	/**
	 * Empties the item list and hands the empty list to the callback, if one is set.
	 */
	public void refresh () {
		items.clear();
		if (callback != null) {
			callback.accept(items);
		}
	}
	
	/**
	 * Tags the model with a "category" user data, which detachFromBone matches later, and hangs it
	 * on the bone's attachments node of the player's SkeletonControl.
	 */
	void attachToBone (Node model, String boneName, String name, Node localPlayer) {
		SkeletonControl control = localPlayer.getControl(SkeletonControl.class);
		
		Node bone = control.getAttachmentsNode(boneName);		
		if (bone == null) {
			log.warning("could not find attachment bone");
		} else {
			model.setUserData("category", name);
			bone.attachChild(model);
		}
	}
	
	@SuppressWarnings("unchecked")
	void detachFromBone (String boneName, String name, Node localPlayer) {
		SkeletonControl control = localPlayer.getControl(SkeletonControl.class);
		
		Node bone = control.getAttachmentsNode(boneName);		
		if (bone == null) {
			log.warning("could not find attachment bone");
		} else {
			log.log(Level.INFO, "bone " + boneName + "has " + bone.getChildren().size() + "children");
			for (Spatial child : bone.getChildren()) {
				if (child instanceof Node) {
					Node node = (Node)child;
					log.log(Level.INFO, "child node category: " + node.getUserData("category"));
					if (node.getUserData("category").equals(name)) {
						bone.detachChild(child);
					}
				}
			}
		}
	}
	
	/**
	 * Loads the ear mesh at once through the asset manager, unlike hats and shoes, which go
	 * through the resource loader queue.
	 */
	private void attachEar (PartSpec earDefinition, Node localPlayer) {
		
		//remove equipped ear
		if (earNode != null) {
			detachFromBone("untextured_man:Skater_base:Punk_Cap", "EAR", localPlayer);
		}
		
		// An empty mesh path counts the item as loaded at once, so it does not hold back
		// checkReady.
		if (earDefinition.modelPath.length() == 0) {
			log.warning("no mesh set for ear " + earDefinition.textureName);
			loadedCount++;
			return;
		}
		
		log.info("showing ear: " + earDefinition.modelPath);
		
		Node model = (Node) assetManager.loadModel("Models/SWAG/" + earDefinition.modelPath + ".j3o");
		
		// Offset, rotation and scale are applied after attaching, so they are relative to the
		// bone's attachments node.
		loadTexture(model, earDefinition.textureName);
		attachToBone(model, "untextured_man:Skater_base:Punk_Cap", "EAR", localPlayer);
		
		if (earDefinition.offset != null) {
			model.setLocalTranslation(earDefinition.offset);
		}
		if (earDefinition.rotation != null) {
			model.setLocalRotation(earDefinition.rotation);
		}
		// A scale of 1 leaves the model as loaded; scale multiplies the current scale.
		if (earDefinition.scale != 1.0f) {
			model.scale(earDefinition.scale);
		}
		
		earNode = model;
		
	}
	
	private void attachGlasses (PartSpec glassesDefinition, Node localPlayer) {
		
		//remove equipped glasses
		if (glassesNode != null) {
			detachFromBone("untextured_man:Skater_base:Punk_Cap", "GLASSES", localPlayer);
		}
		
		if (glassesDefinition.modelPath.length() == 0) {
			log.warning("no mesh set for glasses " + glassesDefinition.textureName);
			loadedCount++;
			return;
		}
		
		log.info("showing glasses: " + glassesDefinition.modelPath);
		
		Node model = (Node) assetManager.loadModel("Models/SWAG/" + glassesDefinition.modelPath + ".j3o");
		// Glasses start hidden, unlike the ear.
		model.setCullHint(Spatial.CullHint.Always);
		
		loadTexture(model, glassesDefinition.textureName);
		attachToBone(model, "untextured_man:Skater_base:Punk_Cap", "GLASSES", localPlayer);
		
		if (glassesDefinition.offset != null) {
			model.setLocalTranslation(glassesDefinition.offset);
		}
		if (glassesDefinition.rotation != null) {
			model.setLocalRotation(glassesDefinition.rotation);
		}
		if (glassesDefinition.scale != 1.0f) {
			model.scale(glassesDefinition.scale);
		}
		
		glassesNode = model;
		
	}
	
	private void loadShoe (PartSpec shoeDefinition, Node localPlayer) {
		
		if (shoeDefinition.modelPath.length() == 0) {
			log.warning("no mesh set for shoe " + shoeDefinition.textureName);
			loadedCount++;
			return;
		}
		
		log.info("showing shoe: " + shoeDefinition.modelPath);
		
		// ShoeLoadCallback attaches the shoe to the player node itself, not to a bone.
		screenManager.getResourceLoader().queueModel(
				"Models/SWAG/" + shoeDefinition.modelPath + ".j3o",
				new ShoeLoadCallback(this, shoeDefinition, localPlayer),
				true);
		
	}
	
	private void loadHat (PartSpec hatDefinition, Node localPlayer) {
		
		if (hatDefinition.modelPath.length() == 0) {
			log.warning("no mesh set for hat " + hatDefinition.textureName);
			loadedCount++;
			return;
		}
		
		log.info("showing hat: " + hatDefinition.modelPath);
		
		// HatLoadCallback attaches the hat to the Punk_Cap bone.
		screenManager.getResourceLoader().queueModel(
				"Models/SWAG/" + hatDefinition.modelPath + ".j3o",
				new HatLoadCallback(this, localPlayer, hatDefinition),
				true);
		
	}
	
	private void buildSkaterTexture (Node model, final String... names) {
		
		boolean sameTextures = false;
		// Same node and same names in the same order skip the build: for example a, b followed by
		// b, a rebuilds.
		if (lastPlayer != null && lastTextures != null) {
			if (lastPlayer == model && names.length == lastTextures.length) {
				sameTextures = true;
				for (int i = 0; i < names.length; i++) {
					if (!names[i].equals(lastTextures[i])) {
						sameTextures = false;
						break;
					}
				}
			}
		}
		if (sameTextures) {
			log.info("skipping texture build, textures and localplayer are the same");
			checkReady();
			return;
		}
		
		log.info("buildSkaterTexture: ");
		for (String name : names) {
			log.info("texture: " + name);
		}
		// The starter texture set is left as it is on a model no other set was built on, but only
		// in this exact order.
		if (names.length == 3 && lastPlayer != model) {
			if (names[0].equals("Models/SWAG/black_vans.png") &&
					names[1].equals("Models/SWAG/dark_skinny_jeans.png") &&
					names[2].equals("Models/SWAG/red_flannel.png")) {
				log.info("skipping texture build, initial textures");
				checkReady();
				return;
			}
		}
		
		log.log(Level.INFO, "building skater texture");
		// An empty set reports through checkReady without building, and lastTextures is left
		// unchanged.
		if (names.length == 0) {
			log.warning("no clothing equipped");
			checkReady();
			return;
		}
		
		// A combined image cached on disk is applied directly, with no skin load.
		Image cachedImage = screenManager.getGameStateStore().buildTexture(cache, names);
		if (cachedImage != null) {
			log.info("have cached clothing bitmap from disk");
			lastTextures = names;
			lastPlayer = model;
			applyTexture(model, cachedImage);
			return;
		} else {
			log.info("did not find cached clothing bitmap");
		}
		
		// The skater stays hidden until checkReady shows the build's player again.
		model.setCullHint(Spatial.CullHint.Always);
		
		loadingTexture = true;
		
		// load the base skin first, the clothing textures are combined on top of it
		TextureKey key = new TextureKey("Models/SWAG/base_skin.png", false);
		screenManager.getResourceLoader().queueTexture(key, new SkinLoadCallback(this, model, names), true);
		
		// Recorded when the load is queued, so a repeat call with the same set before it finishes
		// is skipped.
		lastTextures = names;
		lastPlayer = model;
	}
	
	/**
	 * The skin plus names[0] starts the image, and each later name is combined on top of it. Only
	 * the last returned image is applied. names is never empty here, because buildSkaterTexture
	 * returns early on an empty list.
	 */
	void finishTextures (final Node model, String... names) {
		log.info("finish build textures, adding first texture");
		Image texDef = screenManager.getGameStateStore()
				.buildTextureFromSource(skinTexture.getImage(), names[0], cache, assetManager, 0, 0, 0, 0);
		for (int i = 1; i < names.length; i++) {
			log.log(Level.INFO, "adding next texture");
			texDef = screenManager.getGameStateStore().loadTexture(names[i], cache, assetManager);
		}
		applyTexture(model, texDef);
	}
	
	private void applyTexture (Node model, Image texDef) {
		putImageOnPlayer(model, texDef, 0);
	}
	
	void putImageOnPlayer (final Node model, Image texDef, final int splitNum) {
		log.info("putImageOnPlayer");
		
		// A missing player texture on the first attempt queues the base skin and stops; the
		// callback receives the same splitNum, model and image.
		if (playerTexture == null && splitNum == 0) {
			log.warning("playerTexture is null, loading");
			
			TextureKey key = new TextureKey("Models/SWAG/base_skin.png", false);
			screenManager.getResourceLoader().queueTexture(key, new BaseSkinLoadCallback(this, splitNum, model, texDef), true);
			
			return;
		} else {
			// With a nonzero splitNum and still no texture, the build gives up, clears the loading
			// flag and reports through checkReady.
			if (playerTexture == null) {
				log.warning("could not load player texture");
				loadingTexture = false;
				checkReady();
				return;
			}
		}
		
		if (texDef == null) {
			log.warning("image is null");
			loadingTexture = false;
			checkReady();
			return;
		}
		
		if (model != null) {
			Geometry geo = null;
			// The last Geometry child is the one textured.
			for (Spatial child : model.getChildren()) {
				if (child instanceof Geometry) {
					geo = (Geometry)child;
				}
			}
			if (geo != null) {
				Material mat = geo.getMaterial();
				// The shared Texture object gets the new image, so any material using it shows the
				// combined clothing.
				playerTexture.setImage(texDef);
				mat.setTexture("ColorMap", playerTexture);
				geo.setMaterial(mat);
			}			
			log.log(Level.INFO, "combined texture on skater");
			// Only runs with a listener; after release nothing is reported and the cache clearing
			// waits for a later build.
			if (listener != null) {
				loadingTexture = false;
				checkReady();
				if (!textureApplied) {
					textureApplied = true;
					screenManager.getGameStateStore().clear();
					screenManager.getGameController().clearCache();
				}
			}
		}
		
	}
	
	public Node getHatNode () {
		return hatNode;
	}
	
	/**
	 * Quietly does nothing on a null model or name, or when the model has no Geometry child;
	 * otherwise the last Geometry child is used.
	 */
	void loadTexture (final Node model, final String texture) {
		if (model == null || texture == null) {
			return;
		}
		Geometry geo = null;
		for (Spatial child : model.getChildren()) {
			if (child instanceof Geometry) {
				geo = (Geometry)child;
			}
		}
		if (geo == null) {
			return;
		}
		
		final Material mat = geo.getMaterial();
		final Geometry geofinal = geo;
		
		TextureKey key;
		// Texture paths containing "dundee_hat" load with flipY true, all others with flipY false.
		if (texture.contains("dundee_hat")) {
			key = new TextureKey(texture, true);
		} else {
			key = new TextureKey(texture, false);
		}
		
		log.info("loading texture: " + texture);
		
		screenManager.getResourceLoader().queueTexture(key,
				new TextureLoadCallback (this, mat, geofinal, model, texture), true);
		
	}
	
	/**
	 * No guard stops repeat calls: every call that meets the condition calls onLoaded again.
	 */
	final void checkReady () {
		if (loadedCount >= pendingCount && !loadingTexture) {
			if (listener != null) {
				listener.onLoaded();
			}
			if (player != null) {
				player.setCullHint(Spatial.CullHint.Never);
			}
		}
	}
	
}
