/*
 * Shows a swipeable, auto-scrolling row of textured images with page dots and a tap surface,
 * starting from a centred logo placeholder. layoutItems builds the scroll box and overlays, tries
 * each item's texture under Textures/, and requests a download for each one that fails. The
 * per-frame updateOpacity then moves layoutState forward: it waits until every item is marked
 * loaded, builds one quad per item, and retries that build each second while a texture is missing.
 * A five-second timer pages the content back and forth until the first touch.
 */
package com.fenrevel.ui.engine.element;

import com.jme3.asset.AssetManager;
import com.jme3.asset.AssetNotFoundException;
import com.jme3.asset.TextureKey;
import com.jme3.material.Material;
import com.jme3.scene.Geometry;
import com.jme3.scene.Node;
import com.jme3.scene.shape.Quad;
import com.jme3.texture.Texture;
import com.jme3.texture.Texture2D;
import com.fenrevel.callbacks.PromptListener;
import com.fenrevel.ui.engine.ScreenManager;
import com.fenrevel.ui.sprites.Sprite;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

public class ImageCarousel extends Element {
	
	final static Logger LOG = Logger.getLogger(ImageCarousel.class.getName());
	
	ScrollBox scrollBox;
	PageDots pageDots;
	private float updateTimer;
	/**
	 * Set once the scroll box reports a touch; while true, updateScrollPosition does nothing.
	 */
	private boolean scrollDirectionLeft;
	/**
	 * Auto-scroll direction: true steps the content toward negative x, false steps it back.
	 */
	private boolean scrollingForward = true;
	
	List items = new ArrayList();
	/**
	 * Holds the item quads; it is reused by every build and emptied at the start of each one.
	 */
	private Node contentNode = new Node();

	private float layoutTimer = 0;
	/**
	 * EMPTY until layoutItems runs, then NEED_LAYOUT, LAYOUT_STARTED while a build is incomplete,
	 * and COMPLETE once every texture has loaded.
	 */
	CarouselState layoutState = CarouselState.EMPTY;
	
	PromptListener downloader;
	private AssetManager assetManager;
	ScreenManager screenManager3;
	float itemWidth;
	private float itemHeight;
	
	public ImageCarousel(AssetManager assetManager, ScreenManager screenManager3, float width, float height) {
		downloader = screenManager3.getLinkHandler();
		this.assetManager = assetManager;
		this.screenManager3 = screenManager3;
		this.itemWidth = width;
		this.itemHeight = height;
		
		size.x = width;
		size.y = height;

		// placeholder logo shown while the carousel is prepared
		
		Sprite logo = screenManager3.getAtlasLoader().createSprite("splash_logo", assetManager);
		logo.setWidth(toDensityPixels(290));
		logo.setHeight(toDensityPixels(87));
		// Offsets by half the leftover space on each axis so the logo sits centred.
		logo.setLocalTranslation((width - logo.getWidth()) / 2, (height - logo.getHeight()) /2 , 0);
		this.addChild(logo);

	}
	
	/**
	 * True as soon as layoutItems has run, even while textures are still missing or downloading.
	 */
	public boolean isReady() {
		return layoutState != CarouselState.EMPTY;
	}
	
	/**
	 * Expects CarouselItem elements; any other type fails the casts below.
	 */
	public void layoutItems(List items) {
		LOG.info("layout");
		this.items = items;
		
		scrollBox = new ScrollBox(assetManager);
		scrollBox.setSnapEnabled(false);
		scrollBox.setSnapWidth(itemWidth);
		scrollBox.setHorizontal(false);
		scrollBox.setScrollWheelRelative(false);
		scrollBox.setReleaseSnapEnabled(true);
		this.addChild(scrollBox);
		
		// Content sits heightPercent(7) down, the same top offset the tap surface uses.
		contentNode.setLocalTranslation(0, heightPercent(7), 0);
		scrollBox.getContent().attachChild(contentNode);
		
		pageDots = new PageDots(itemWidth, assetManager, screenManager3.getAtlasLoader());
		this.addChild(pageDots);
		
		scrollBox.setListener(new CarouselSwipeListener(this));
		
		// invisible button over the carousel to handle taps
		TextButton clickSurface = new TextButton("", 0, heightPercent(7), itemWidth, itemHeight, null);
		clickSurface.setListener(new CarouselTapListener(this));
		this.addChild(clickSurface);
		
		
		// check if exists
		layoutState = CarouselState.NEED_LAYOUT;
		for(Object o: this.items) {
			CarouselItem item = (CarouselItem) o;
			// Marked loaded up front; only a missing texture clears the flag.
			item.loaded = true;
			String fileName = extractFileName(item.title);
			
			try {
				assetManager.loadAsset(new TextureKey("Textures/" + fileName, true));
			} catch(AssetNotFoundException e) {
				item.loaded = false;
			}
		}
		
		// attempt download
		for(Object o: this.items) {
			CarouselItem item = (CarouselItem) o;
			if(!item.loaded) {
				LOG.info("downloading: " + item.title);
				// Only items whose texture failed are requested, each with a listener bound to
				// this carousel and that item.
				downloader.downloadFile(item.title, new CarouselDownloadListener(this, item));
			}
		}
	}
	
	/**
	 * Returns everything after the last slash, e.g. "art/promo/a.png" gives "a.png"; with no
	 * slash, lastIndexOf is -1 and the whole string is returned.
	 */
	String extractFileName(String fullPath) {
		return fullPath.substring(fullPath.lastIndexOf("/") + 1, fullPath.length());
	}

	
	/**
	 * Marking LAYOUT_STARTED first means a missing texture leaves the state there, so
	 * updateOpacity retries about once a second.
	 */
	private void buildItemQuads() {
		layoutState = CarouselState.LAYOUT_STARTED;
		
		// The scroll range spans n-1 item widths left of zero: 3 items of width 100 pass -200 and
		// 0.
		scrollBox.setBounds(-1 * itemWidth * (items.size() - 1), 0);
		
		pageDots.setDotCount(items.size());
		pageDots.setCurrentPage(0);
		
		boolean errorLoading = false;
		// Cleared so a retried build does not stack duplicate quads.
		contentNode.detachAllChildren();
		
		for(int i = 0; i < items.size(); i++) {
			CarouselItem item = (CarouselItem) items.get(i);
			LOG.info("layout: " + item.title);
			
			String fileName = extractFileName(item.title);
			
			try {
				Texture2D test = (Texture2D)assetManager.loadAsset(new TextureKey("Textures/" + fileName, true));
				Quad quad = new Quad(itemWidth, itemHeight);
				Geometry target1 = new Geometry("target_meter", quad);
				Material targetImageMat = new Material(assetManager, "Common/MatDefs/Misc/Unshaded.j3md");
				test.setMinFilter(Texture.MinFilter.BilinearNoMipMaps);
				targetImageMat.setTexture("ColorMap", test);
				target1.setMaterial(targetImageMat);
				// Item i starts at itemWidth * i, so the items sit side by side.
				target1.setLocalTranslation(itemWidth * i, 0, 0);
				contentNode.attachChild(target1);
			} catch(AssetNotFoundException e) {
				LOG.info("asset not found: Textures/" + fileName);
				errorLoading = true;
			}
			
		}

		if(!errorLoading) {
			layoutState = CarouselState.COMPLETE;
		}
	}
	

	
	// auto-scroll one page, turning around at either end
	private void updateScrollPosition() {
		// With 3 items of width 100 moving forward, x steps from 0 to -100 to -200. At -200 the
		// next step would reach -300, which is below -200, so it steps back to -100 and reverses.
		// Moving backward from -100 it reaches 0, and from 0 it turns forward again.
		if(scrollDirectionLeft == false && scrollBox != null) {
			float x = scrollBox.getContent().getLocalTranslation().x;
			if(scrollingForward) {
				if(x - (itemWidth) < 0 - (itemWidth * (items.size() - 1))) {
					scrollRight();
					scrollingForward = false;
				} else {
					scrollLeft();
				}
			} else {
				if(x + (itemWidth) > 0) {
					scrollLeft();
					scrollingForward = true;
				} else {
					scrollRight();
				}
			}
		}
	}
	
	private void scrollLeft() {
		// Lowering x shifts the content left, which brings the item at the next higher index into
		// view.
		float newX = scrollBox.getContent().getLocalTranslation().x - itemWidth;
		scrollBox.scrollTo(newX);
	}

	private void scrollRight() {
		float newX = scrollBox.getContent().getLocalTranslation().x + itemWidth;
		scrollBox.scrollTo(newX);
	}
	
	@Override
	public void updateOpacity(float tpf) {
		super.updateOpacity(tpf);
		
		// The build starts only once every loaded flag is true; while any flag stays false,
		// nothing is built.
		if(layoutState == CarouselState.NEED_LAYOUT) {
			boolean worked = true;
			for(Object o : this.items) {
				CarouselItem item = (CarouselItem) o;
				if(!item.loaded) {
					worked = false;
					break;
				}
			}
			if(worked) {
				buildItemQuads();
			}
		}
		
		if(layoutState == CarouselState.LAYOUT_STARTED) {
			// tpf adds up in seconds, so a failed build is retried once more than a second has
			// passed.
			if(layoutTimer > 1) {
				buildItemQuads();
				layoutTimer = 0;
			} else {
				layoutTimer += tpf;
			}
		}
		
		// This timer runs even before layoutItems; updateScrollPosition skips while scrollBox is
		// null.
		if(updateTimer > 5) {
			updateScrollPosition();
			updateTimer = 0;
		} else {
			updateTimer += tpf;
		}
		
		// stop autoscroll once the user touches the carousel
		if(scrollBox != null && scrollBox.isTouching()) {
			// Nothing here resets this flag, so auto-scroll stays off after the first touch.
			scrollDirectionLeft = true;
		}
	}
}
