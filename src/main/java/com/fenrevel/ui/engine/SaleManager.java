/*
 * Keeps the sale packages and grants their contents after a purchase. refreshSaleData starts a
 * download; its listener then calls loadLocalSaleData, which feeds the file through SaleLineParser
 * into packages. getSaleItems turns packages that have an image into carousel entries.
 * purchasePackage grants each matching package by unlocking its tricks and clothing and queuing a
 * popup for each. It then shows the popups one at a time, level popups before clothing popups.
 */
package com.fenrevel.ui.engine;

import com.fenrevel.callbacks.PromptListener;
import com.fenrevel.model.SalePackage;
import com.fenrevel.deck.PartSpec;
import com.fenrevel.deck.TrickItem;
import com.fenrevel.state.SkateGameState;
import com.fenrevel.ui.ClothingPopup;
import com.fenrevel.ui.LevelPopup;
import com.fenrevel.ui.engine.element.CarouselItem;
import com.fenrevel.util.ItemCatalog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

public class SaleManager
{
	/**
	 * Each load appends to this list, and nothing in this class clears it.
	 */
	List packages;
	static final Logger log = Logger.getLogger("SaleManager");
	PromptListener downloader;
	SkateGameState gameState;
	ScreenManager screens;
	/**
	 * Read by SaleLineParser to skip the header; set to 0 before each read.
	 */
	int linesSkipped;
	private List levelPopups;
	private List clothingPopups;
	/**
	 * Position of the next level popup and clothing popup to show. The close listeners advance
	 * these indexes; this class never resets them.
	 */
	int levelIndex;
	int clothingIndex;

	public SaleManager(ScreenManager screenManager, PromptListener promptListener, SkateGameState skateGameState) {
		this.packages = new ArrayList();
		this.levelPopups = new ArrayList();
		this.clothingPopups = new ArrayList();
		this.screens = screenManager;
		this.downloader = promptListener;
		this.gameState = skateGameState;
	}

	public void refreshSaleData() {
		log.info("updateSaleData");
		this.downloader
				.downloadFile("http://www.skategame.example/saledata.txt", new SaleDownloadListener(this));
	}

	/**
	 * Called by SaleDownloadListener once the download succeeds.
	 */
	final void loadLocalSaleData() {
		this.linesSkipped = 0;
		this.downloader.readDownloadedLines("saledata.txt", new SaleLineParser(this));
	}

	public List getSaleItems() {
		List carouselItems = new ArrayList();
		Iterator iterator = this.packages.iterator();
		while (iterator.hasNext()) {
			SalePackage salePackage = (SalePackage) iterator.next();
			// An image of length 0 means the package gets no carousel entry; the image value
			// doubles as the carousel title.
			if (salePackage.image.length() > 0) {
				CarouselItem item = new CarouselItem();
				item.title = salePackage.image;
				item.url = salePackage.url;
				carouselItems.add(item);
			}
		}
		return carouselItems;
	}

	public List getPackages() {
		return this.packages;
	}

	/**
	 * Matching ignores case, and every matching package is granted, so a duplicated entry is
	 * granted twice.
	 */
	public void purchasePackage(String packageName) {
		log.info("purchased package: " + packageName);
		Iterator iterator = this.packages.iterator();
		while (iterator.hasNext()) {
			SalePackage salePackage = (SalePackage) iterator.next();
			if (salePackage.googlePackage.equalsIgnoreCase(packageName)) {
				grantPackage(salePackage);
			}
		}
	}

	/**
	 * Tricks are queued before clothing, and the popup chain then starts from the current
	 * levelIndex.
	 */
	private void grantPackage(SalePackage salePackage) {
		Iterator iterator = salePackage.freeTricks.iterator();
		while (iterator.hasNext()) {
			Integer freeTrick = (Integer) iterator.next();
			giveTrick(freeTrick.intValue(), salePackage.freeTricksLevel);
		}
		iterator = salePackage.freeClothing.iterator();
		while (iterator.hasNext()) {
			Integer freeClothing = (Integer) iterator.next();
			giveClothing(freeClothing.intValue());
		}
		showNextLevelPopup();
	}

	private void giveTrick(int trickID, int level) {
		for (TrickItem tricks : (List<TrickItem>) ItemCatalog.listTricks()) {
			log.info("current trick: " + tricks.effect.getTrickId() + " " + tricks.name);
		}
		log.info("giveTrick: trickID " + trickID + " level " + level);
		TrickItem foundTrick = ItemCatalog.findTrickById(trickID);
		// An unknown ID is only logged, and no popup is queued for it.
		if (foundTrick == null) {
			log.warning("could not find trick: " + trickID);
		} else {
			log.info("giving trick: " + foundTrick.id);
			this.gameState.unlockItem(foundTrick.id);
			// Only raises the level: a trick already at or above the granted level keeps its
			// level, but a popup is still queued.
			if (this.gameState.getTrickState(foundTrick.id).level.intValue() < level) {
				this.gameState.setTrickLevel(foundTrick.id, level, false);
			}
			this.levelPopups.add(new LevelPopup(foundTrick.id, level));
		}
	}

	private void giveClothing(int clothingID) {
		log.info("giveClothing: " + clothingID);
		PartSpec spec = ItemCatalog.findClothingByNumber(clothingID);
		if (spec == null) {
			log.warning("could not find clothing: " + clothingID);
		} else {
			log.info("giving clothing: " + spec.id);
			this.gameState.unlockItem(spec.id);
			this.clothingPopups.add(new ClothingPopup(spec.id));
		}
	}

	/**
	 * Shows the popup at levelIndex. When none remain, it falls through to the clothing popups.
	 * LevelPopupCloseListener increments the index and calls back here, so the chain runs until
	 * both lists are exhausted.
	 */
	final void showNextLevelPopup() {
		if (this.levelIndex < this.levelPopups.size()) {
			LevelPopup popup = (LevelPopup) this.levelPopups.get(this.levelIndex);
			this.screens.addScreen(popup);
			popup.setParentScreen(new LevelPopupCloseListener(this));
		} else {
			showNextClothingPopup();
		}
	}

	/**
	 * Once clothingIndex passes the end of the list, the chain stops.
	 */
	final void showNextClothingPopup() {
		if (this.clothingIndex < this.clothingPopups.size()) {
			ClothingPopup popup = (ClothingPopup) this.clothingPopups.get(this.clothingIndex);
			this.screens.addScreen(popup);
			popup.setCallback(new ClothingPopupCloseListener(this));
		}
	}
}
