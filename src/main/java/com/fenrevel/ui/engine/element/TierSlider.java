/*
 * Builds a vertical slider of three tier buttons from TierInfo records and chooses each tier's
 * medal or lock icon from the game state's current tier and medal level. Every button carries a
 * "position" user data tag of "top" or "bottom", set at layout time. moveToBottom and moveToTop
 * retag a button, work out the new selection from the tag counts, report it to the IndexListener
 * and start a ButtonSlideTween through the input router. The starting selection comes from the
 * catalog level of the current deck.
 */
package com.fenrevel.ui.engine.element;

import com.jme3.asset.AssetManager;
import com.jme3.font.BitmapFont;
import com.jme3.math.FastMath;
import com.fenrevel.state.SkateGameState;
import com.fenrevel.ui.engine.element.listener.IndexListener;
import com.fenrevel.ui.engine.element.align.HorizontalAlignment;
import com.fenrevel.ui.engine.element.align.VerticalAlignment;
import com.fenrevel.ui.sprites.AtlasLoader;
import com.fenrevel.ui.sprites.Sprite;
import com.fenrevel.util.FontFactory;
import com.fenrevel.util.FontSize;
import com.fenrevel.util.ItemCatalog;
import com.fenrevel.util.Localizer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

/**
 * Slider of tier buttons; notifies a listener of the selected tier.
 *
 */
public class TierSlider extends Element {
	private static final Logger logger = Logger.getLogger("TierSlider");
	private IndexListener selectionListener;
    /**
     * TierInfo records, in the order that sets each button's zero-based position.
     */
    private List tierOptions = new ArrayList();
    private int selectedTier;
    private float width, height;
    /**
     * Buttons in the same order as tierOptions; the count methods scan this list for position
     * tags.
     */
    List tierButtons = new ArrayList();
    private AssetManager assetManager;
    private AtlasLoader spriteLoader;
    /**
     * A strip of 5% of the screen width at the right end of each button is reserved for the tier
     * icon.
     */
    private float tierSpacing = widthPercent(5);
    private SkateGameState gameState;
    
	public TierSlider(float width, float height, AssetManager assetManager, AtlasLoader spriteLoader, SkateGameState gameState) {
		super();
		this.assetManager = assetManager;
		this.spriteLoader = spriteLoader;
		this.width = width;
		this.height = height;
		this.gameState = gameState;
        // This value is compared directly with zero-based positions in createTierButton and in its
        // layout branches.
        this.selectedTier = ItemCatalog.findDeck(gameState.getDeckState().deckName).level;
        
		TierInfo tier1 = new TierInfo(this);
		tier1.label = Localizer.uiString("TIER1_NAME");
		tier1.description = "selection_tier1_preview";
		// For the current tier, medal levels 6, 7 and 8 give bronze, silver and gold; other levels
		// leave icon null, so no icon is drawn. Tiers below the current one get gold, and tiers
		// above it get the lock icon.
		if (gameState.getTier() == 0) {
			if (gameState.getMedalLevel() >= 6) {
				if (gameState.getMedalLevel() == 6) {
					tier1.icon = "selection_tier_bronze";
				} else {
					if (gameState.getMedalLevel() == 7) {
						tier1.icon = "selection_tier_silver";
					} else {
						if (gameState.getMedalLevel() == 8) {
							tier1.icon = "selection_tier_gold";
						}
					}
				}
			}
		} else {
			tier1.icon = "selection_tier_gold";
		}
		tier1.level = 1;
		tier1.normalSprite = "selection_tier1";
		tier1.pressedSprite = "selection_tier1_pressed";
		tierOptions.add(tier1);
		
		TierInfo tier2 = new TierInfo(this);
		tier2.label = Localizer.uiString("TIER2_NAME");
		tier2.description = "selection_tier2_preview";
		if (gameState.getTier() == 0) {
			tier2.icon = "selection_icon_lock";
		} else {
			if (gameState.getTier() == 1) {
				if (gameState.getMedalLevel() >= 6) {
					if (gameState.getMedalLevel() == 6) {
						tier2.icon = "selection_tier_bronze";
					} else {
						if (gameState.getMedalLevel() == 7) {
							tier2.icon = "selection_tier_silver";
						} else {
							if (gameState.getMedalLevel() == 8) {
								tier2.icon = "selection_tier_gold";
							}
						}
					}
				}
			} else {
				tier2.icon = "selection_tier_gold";
			}
		}
		tier2.level = 2;
		tier2.normalSprite = "selection_tier2";
		tier2.pressedSprite = "selection_tier2_pressed";
		tierOptions.add(tier2);
		
		TierInfo tier3 = new TierInfo(this);
		tier3.label = Localizer.uiString("TIER3_NAME");
		tier3.description = "selection_tier3_preview";
		if (gameState.getTier() < 2) {
			tier3.icon = "selection_icon_lock";
		} else {
			if (gameState.getTier() == 2) {
				if (gameState.getMedalLevel() >= 6) { 
					if (gameState.getMedalLevel() == 6) {
						tier3.icon = "selection_tier_bronze";
					} else {
						if (gameState.getMedalLevel() == 7) {
							tier3.icon = "selection_tier_silver";
						} else {
							if (gameState.getMedalLevel() == 8) {
								tier3.icon = "selection_tier_gold";
							}
						}
					}
				}
			} else {
				tier3.icon = "selection_tier_gold";
			}
		}
		tier3.level = 3;
		tier3.normalSprite = "selection_tier3";
		tier3.pressedSprite = "selection_tier3_pressed";
		tierOptions.add(tier3);
            	
		// When run from the constructor, no selection listener is set yet, so the selectTier call
		// at the end of layoutTiers only logs. Calling this again appends a second set of buttons.
		layoutTiers();
	}
	/**
	 * Set the listener that is notified when a
	 * tier is selected on this slider.
	 * 
	 * @param selectionListener
	 */
	public void setSelectionListener(IndexListener selectionListener) {
		this.selectionListener = selectionListener;
	}

	public void layoutTiers() {
		int pos = 0;
		Iterator iter = tierOptions.iterator();
		while (iter.hasNext()) {
			TierInfo tier = (TierInfo) iter.next();
			createTierButton(tier, pos);
			pos++;
		}
		selectTier(selectedTier);
	}
	
	private void createTierButton(TierInfo tier, final int pos) {
		BitmapFont font = FontFactory.loadFont(assetManager, FontSize.MEDIUM);

		Sprite normalSprite = spriteLoader.loadSprite(tier.normalSprite, assetManager);
		Sprite pressedSprite = spriteLoader.loadSprite(tier.pressedSprite, assetManager);
		TextButton tierButton = new TextButton(tier.label, 0, 0, width,
				normalSprite.getHeight(), font);
		tierButton.setFrontSprite(normalSprite);
		tierButton.setBackSprite(pressedSprite);
		// The flag is set without a refresh, so the front sprite shows until the first press; from
		// then on updateState keeps the pressed sprite shown.
		tierButton.setHighlighted(true);
		Sprite circleSprite = spriteLoader.loadSprite("selection_tier_circle", assetManager);
		circleSprite.setWidth(widthPercent(4.5f));
		circleSprite.setHeight(widthPercent(4.5f));
		tierButton.getLabel().setLeftIcon(circleSprite);
		tierButton.getLabel().setFixedIconOffset(0);
		tierButton.getLabel().setHorizontalAlignment(HorizontalAlignment.LEFT);
		attachChild(tierButton);
		// show selected item  
		if (pos == selectedTier) {
			tierButton.showPressed(true);
		}
		// add shadow
		Sprite imageShadow = spriteLoader.loadSprite("selection_image_shadow", assetManager);
    	imageShadow.setWidth(width);
    	// The shadow hangs directly below the button, at local z 1.
    	imageShadow.setLocalTranslation(0, -1 * imageShadow.getHeight(), 1);
    	tierButton.attachChild(imageShadow);
		// add tier level
		Label tierLevelLabel = new Label(String.valueOf(tier.level), 0, 0, widthPercent(4.5f), tierButton.getHeight(), font);
		tierLevelLabel.setHorizontalAlignment(HorizontalAlignment.CENTER);
		tierLevelLabel.setVerticalAlignment(VerticalAlignment.CENTER);
    	tierButton.attachChild(tierLevelLabel);
		if (tier.icon != null) {
			Sprite iconSprite = spriteLoader.loadSprite(tier.icon, assetManager);
			// Icons wider than the strip are shrunk to its width with a height of 0.89 times the
			// width. Example: with a spacing of 50 and a 40-wide icon, x = width - 50 + 5, which
			// centres it in the strip.
			if (iconSprite.getWidth() > (tierSpacing)) {
				iconSprite.setWidth(tierSpacing);
				iconSprite.setHeight(tierSpacing * 0.89f);
			}
			iconSprite.setLocalTranslation(tierButton.getWidth() - tierSpacing + (tierSpacing - iconSprite.getWidth())/2,
					(tierButton.getHeight() - iconSprite.getHeight())/2,
					0);
			tierButton.attachChild(iconSprite);
		}
		
		Sprite descriptionSprite = spriteLoader.loadSprite(tier.description, assetManager);
		descriptionSprite.setWidth(width);
		descriptionSprite.setLocalTranslation(0, -1 * descriptionSprite.getHeight(), 0);
    	tierButton.attachChild(descriptionSprite);
		// The selected position and every position before it are tagged top and stacked down from
		// the top; the rest are stacked up from 0. Local z values 0, 1 and 2 put later buttons
		// above earlier ones. For any other selectedTier no branch runs, so the button stays at
		// the origin with no tag.
		if (selectedTier == 0) {
			if (pos == 0) {
				tierButton.setLocalTranslation(0, height - tierButton.getHeight(), 0);
				tierButton.setUserData("position", "top");
			}
			if (pos == 1) {
				tierButton.setLocalTranslation(0, tierButton.getHeight(), 1);
				tierButton.setUserData("position", "bottom");
			}
			if (pos == 2) {
				tierButton.setLocalTranslation(0, 0, 2);
				tierButton.setUserData("position", "bottom");
			}
		}		
		if (selectedTier == 1) {
			if (pos == 0) {
				tierButton.setLocalTranslation(0, height - tierButton.getHeight(), 0);
				tierButton.setUserData("position", "top");
			}
			if (pos == 1) {
				tierButton.setLocalTranslation(0, height - (tierButton.getHeight() * 2), 1);
				tierButton.setUserData("position", "top");
			}
			if (pos == 2) {
				tierButton.setLocalTranslation(0, 0, 2);
				tierButton.setUserData("position", "bottom");
			}
		}
		if (selectedTier == 2) {
			if (pos == 0) {
				tierButton.setLocalTranslation(0, height - tierButton.getHeight(), 0);
				tierButton.setUserData("position", "top");
			}
			if (pos == 1) {
				tierButton.setLocalTranslation(0, height - (tierButton.getHeight() * 2), 1);
				tierButton.setUserData("position", "top");
			}
			if (pos == 2) {
				tierButton.setLocalTranslation(0, height - (tierButton.getHeight() * 3), 2);
				tierButton.setUserData("position", "top");
			}
		}
		tierButtons.add(tierButton);
		
		tierButton.setListener(new TierButtonListener(this, pos, tierButton) );
		
	}
	
	/**
	 * numTopButtons is counted before this button is tagged, so the button takes the next slot
	 * under the top stack and that count becomes the selection. With one top button, target is
	 * height - 2h and selection 1. TierButtonListener calls it for a button that leaves the bottom
	 * stack.
	 */
	void moveToBottom(final TextButton tierButton) {
		int numTopButtons = countTopButtons();
		// Floor plus the int cast snaps the target to a whole unit before the tween starts.
		int target = (int) FastMath.floor(
				height - tierButton.getHeight() - tierButton.getHeight() * numTopButtons);
		tierButton.setUserData("position", "top");
		int newSelection = numTopButtons;
		// The listener is told the new selection before the slide begins.
		selectTier(newSelection);
		
		animateTo(tierButton, target);
	}
	
	/**
	 * The bottom count is taken before tagging and the top count after, so this button is excluded
	 * from both. With three top buttons, target is 0 and selection 1. TierButtonListener calls it
	 * for a button that leaves the top stack.
	 */
	void moveToTop(final TextButton tierButton) {
		int target = (int) FastMath.floor(
				countBottomButtons() * tierButton.getHeight()
				);
		tierButton.setUserData("position", "bottom");
		// Counted after this button has been retagged bottom, so minus one gives the index of the
		// lowest remaining top button.
		int newSelection = countTopButtons() - 1;
		selectTier(newSelection);
		animateTo(tierButton, target);
	}

	private void animateTo(TextButton tierButton, float target) {
		// Slides from the button's current y to target with a duration of 0.3f, registered with
		// the input router under the key "tierSlider".
		ButtonSlideTween slideTween = new ButtonSlideTween(this, 0.3f, tierButton.getY(), target, tierButton);
		getInputRouter().add("tierSlider", slideTween);
	}
	
	/**
	 * Every button must carry a position tag, because a missing one gives null and calling equals
	 * on it throws.
	 */
	final int countTopButtons() {
		int topCount = 0;
		Iterator iter = tierButtons.iterator();
		while (iter.hasNext()) {
			TextButton button = (TextButton) iter.next();
			if (button.getUserData("position").equals("top") ) topCount++;
		}
		return topCount;
	}

	final int countBottomButtons() {
		int bottomCount = 0;
		Iterator iter = tierButtons.iterator();
		while (iter.hasNext()) {
			TextButton button = (TextButton) iter.next();
			if (button.getUserData("position").equals("bottom") ) bottomCount++;
		}
		return bottomCount;
	}
	/**
	 * Only logs and notifies the listener; the selectedTier field keeps its constructor value.
	 */
	private void selectTier(int newSelection) {
		logger.info("tier selected: " + newSelection);
		
		if (selectionListener != null) {
			selectionListener.onIndex(newSelection);
		}
	}
	
}
