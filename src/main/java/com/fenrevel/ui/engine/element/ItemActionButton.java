/*
 * Runs the action slot of a shop item view: six buttons for cash price, gold price, equip, locked,
 * equipped and countdown share one size and screen spot, and the show methods pick which ones are
 * visible and clickable. setItem reads the current item's owned, locked, pending and purchased
 * flags from the game state and calls the matching show method. For tricks it also fills in
 * level-up prices taken from the trick's level tiers. applyPurchase charges cash or gold, changes
 * the game state, reports events and plays a sound. Cash purchases of new tricks start a wait, and
 * updateOpacity ticks that countdown until updateTimer hands control back to setItem.
 */
package com.fenrevel.ui.engine.element;

import com.jme3.asset.AssetManager;
import com.jme3.font.BitmapFont;
import com.jme3.material.MatParam;
import com.jme3.material.Material;
import com.jme3.material.RenderState;
import com.jme3.math.ColorRGBA;
import com.jme3.math.FastMath;
import com.jme3.scene.Spatial;
import com.jme3.scene.Spatial.CullHint;
import com.prirevik.protocol.messages.TrickState;
import com.prirevik.rhythm.LevelTier;
import com.fenrevel.deck.Category;
import com.fenrevel.deck.Item;
import com.fenrevel.deck.TrickItem;
import com.fenrevel.model.CurrencyType;
import com.fenrevel.state.GoldSource;
import com.fenrevel.state.SkateGameState;
import com.fenrevel.ui.TrainerPopup;
import com.fenrevel.ui.engine.ScreenManager;
import com.fenrevel.ui.engine.element.align.HorizontalAlignment;
import com.fenrevel.ui.engine.element.align.VerticalAlignment;
import com.fenrevel.ui.engine.element.listener.ToggleListener;
import com.fenrevel.ui.sprites.AtlasLoader;
import com.fenrevel.ui.sprites.Sprite;
import com.fenrevel.util.EventReporter;
import com.fenrevel.util.FontFactory;
import com.fenrevel.util.FontSize;
import com.fenrevel.util.Localizer;

import java.sql.Date;
import java.text.DecimalFormat;
import java.util.logging.Logger;

/**
 * Extends Element so all six buttons are children of this node; the setCullHint override keeps
 * their interactivity in step when the whole node is shown or hidden.
 */
public class ItemActionButton extends Element {
   private static final Logger LOG = Logger.getLogger(ItemActionButton.class.getName());
   /**
    * Item last passed to setItem; refresh, updateTimer, openTrainer and showEquippedButton all
    * read it, and showEquippedButton dereferences its id with no null check.
    */
   Item currentItem;
   /**
    * Seconds value behind the last countdown caption; updateTimerText rebuilds the caption only
    * when the seconds value differs from this, so repeated calls within one second leave the label
    * alone.
    */
   private int lastSecond;
   /**
    * Gold price label that openTrainer attaches to the trainer popup's confirm button; it stays
    * null until then, and setGoldText does nothing while it is null.
    */
   Label trainerGoldLabel;
   ScreenManager screenManager;
   final SkateGameState gameState;
   private AtlasLoader atlasLoader;
   private AssetManager assetManager;
   /**
    * Each button below has the same size and position, so the show methods first hide every one
    * and then reveal only the one or two that fit the item's state.
    */
   TextButton cashButton;
   /**
    * Caption label above the cash button that names the action, such as a purchase or a level up;
    * setItem rewrites it for each item.
    */
   Label cashLabel;
   TextButton goldButton;
   Label goldLabel;
   TextButton equipButton;
   TextButton lockedButton;
   TextButton equippedButton;
   TextButton timerButton;

   /**
    * Sizes every button from the unselected equip sprite and places it at the right screen edge at
    * 20% of screen height, so all six overlap exactly. Each starts culled and not interactive
    * until setItem or a show method reveals it. Captions such as "200.00", "20" and "00:00:00" are
    * placeholders that setItem and updateTimerText replace.
    */
   public ItemActionButton(ScreenManager screenManager, AtlasLoader atlasLoader, AssetManager assetManager, SkateGameState gameState) {
      this.screenManager = screenManager;
      this.gameState = gameState;
      this.atlasLoader = atlasLoader;
      this.assetManager = assetManager;
      Sprite defaultFrontSprite = atlasLoader.createSprite("purchase_equip_button_unselected", assetManager);
      BitmapFont mediumFont = FontFactory.loadFont(assetManager, FontSize.MEDIUM);
      BitmapFont largeFont = FontFactory.loadFont(assetManager, FontSize.LARGE);
      cashButton = new TextButton("200.00", 0.0F, 0.0F, (float)defaultFrontSprite.getWidth(), (float)defaultFrontSprite.getHeight(), largeFont);
      cashButton.setFrontSprite(atlasLoader.createSprite("purchase_cash_button_unselected", assetManager));
      cashButton.setBackSprite(atlasLoader.createSprite("purchase_cash_button_selected", assetManager));
      Sprite cashIcon = atlasLoader.createSprite("menu_decks_icon_buy", assetManager);
      cashIcon.setWidth(this.widthPercent(4.5F));
      cashIcon.setHeight(this.widthPercent(4.5F));
      cashButton.getLabel().setLeftIcon(cashIcon);
      // X is screen width minus button width, so the button's right edge lines up with the right
      // edge of the screen.
      cashButton.setLocalTranslation((float)Element.getScreenWidth() - (float)defaultFrontSprite.getWidth(), (float)Element.getScreenHeight() * 0.2F, cashButton.getZ());
      // Placing the label at y equal to the button height puts it just above the button, with a
      // quarter of the button's height; setItem raises it further when the caption wraps onto more
      // lines.
      cashLabel = new Label("", 0.0F, cashButton.getHeight(), cashButton.getWidth(), cashButton.getHeight() / 4.0F, mediumFont);
      cashLabel.setHorizontalAlignment(HorizontalAlignment.CENTER);
      cashButton.attachChild(cashLabel);
      cashButton.setCullHint(CullHint.Always);
      cashButton.setInteractive(false);
      this.attachChild(cashButton);
      // These listeners are fixed for the element's lifetime; setListener can replace only the
      // locked button's listener.
      cashButton.setListener(new ItemBuyCashListener(this));
      goldButton = new TextButton("20", 0.0F, 0.0F, (float)defaultFrontSprite.getWidth(), (float)defaultFrontSprite.getHeight(), largeFont);
      goldButton.setFrontSprite(atlasLoader.createSprite("purchase_gold_button_unselected", assetManager));
      goldButton.setBackSprite(atlasLoader.createSprite("purchase_gold_button_selected", assetManager));
      Sprite goldIcon = atlasLoader.createSprite("menu_topbar_gold_icon", assetManager);
      goldIcon.setWidth(this.widthPercent(2.5F));
      goldIcon.setHeight(this.widthPercent(2.5F));
      goldButton.getLabel().setLeftIcon(goldIcon);
      goldButton.getLabel().setFixedIconOffset(this.widthPercent(2.0F));
      goldButton.setLocalTranslation((float)Element.getScreenWidth() - (float)defaultFrontSprite.getWidth(), (float)Element.getScreenHeight() * 0.2F, cashButton.getZ());
      goldLabel = new Label("  ", 0.0F, goldButton.getHeight(), goldButton.getWidth(), goldButton.getHeight() / 4.0F, mediumFont);
      goldLabel.setHorizontalAlignment(HorizontalAlignment.CENTER);
      goldButton.attachChild(goldLabel);
      goldButton.setCullHint(CullHint.Always);
      goldButton.setInteractive(false);
      this.attachChild(goldButton);
      goldButton.setListener(new ItemBuyCoinsListener(this));
      equipButton = new TextButton(Localizer.uiString("EQUIP"), 0.0F, 0.0F, (float)defaultFrontSprite.getWidth(), (float)defaultFrontSprite.getHeight(), largeFont);
      equipButton.setFrontSprite(atlasLoader.createSprite("purchase_equip_button_unselected", assetManager));
      equipButton.setBackSprite(atlasLoader.createSprite("purchase_equip_button_selected", assetManager));
      equipButton.setLocalTranslation((float)Element.getScreenWidth() - (float)defaultFrontSprite.getWidth(), (float)Element.getScreenHeight() * 0.2F, cashButton.getZ());
      Sprite ownedImage = atlasLoader.createSprite("owned_image", assetManager);
      // Centres the owned image over the equip button: a 200-wide button and a 120-wide image give
      // x = (200 - 120) / 2 = 40, and y equal to the button height puts the image above the
      // button.
      ownedImage.setLocalTranslation((equipButton.getWidth() - (float)ownedImage.getWidth()) / 2.0F, equipButton.getHeight(), ownedImage.getLocalTranslation().z);
      equipButton.attachChild((Spatial)ownedImage);
      equipButton.setCullHint(CullHint.Always);
      equipButton.setInteractive(false);
      equipButton.getLabel().setLeftIcon(atlasLoader.createSprite("menu_decks_icon_boot", assetManager));
      this.attachChild(equipButton);
      equipButton.setListener(new SelectItemListener(this, gameState));
      lockedButton = new TextButton(Localizer.uiString("LOCKED"), 0.0F, 0.0F, (float)defaultFrontSprite.getWidth(), (float)defaultFrontSprite.getHeight(), largeFont);
      lockedButton.setFrontSprite(atlasLoader.createSprite("purchase_locked_button", assetManager));
      lockedButton.setBackSprite(atlasLoader.createSprite("purchase_locked_button", assetManager));
      lockedButton.setLocalTranslation((float)Element.getScreenWidth() - (float)defaultFrontSprite.getWidth(), (float)Element.getScreenHeight() * 0.2F, cashButton.getZ());
      lockedButton.setCullHint(CullHint.Always);
      lockedButton.setInteractive(false);
      this.attachChild(lockedButton);
      equippedButton = new TextButton("  " + Localizer.uiString("EQUIPPED"), 0.0F, 0.0F, (float)defaultFrontSprite.getWidth(), (float)defaultFrontSprite.getHeight(), largeFont);
      equippedButton.setFrontSprite(atlasLoader.createSprite("purchase_equipped_button", assetManager));
      equippedButton.setBackSprite(atlasLoader.createSprite("purchase_equipped_button", assetManager));
      equippedButton.setLocalTranslation((float)Element.getScreenWidth() - (float)defaultFrontSprite.getWidth(), (float)Element.getScreenHeight() * 0.2F, cashButton.getZ());
      equippedButton.setCullHint(CullHint.Always);
      equippedButton.setInteractive(false);
      this.attachChild(equippedButton);
      equippedButton.setListener(new DeselectItemListener(this, gameState));
      timerButton = new TextButton("00:00:00", 0.0F, 0.0F, (float)defaultFrontSprite.getWidth(), (float)defaultFrontSprite.getHeight(), largeFont);
      timerButton.setFrontSprite(atlasLoader.createSprite("purchase_gold_button_unselected", assetManager));
      timerButton.setBackSprite(atlasLoader.createSprite("purchase_gold_button_selected", assetManager));
      timerButton.setLocalTranslation((float)Element.getScreenWidth() - (float)defaultFrontSprite.getWidth(), (float)Element.getScreenHeight() * 0.2F, cashButton.getZ());
      timerButton.setCullHint(CullHint.Always);
      Sprite hourGlassIcon = atlasLoader.createSprite("icon_wait", assetManager);
      timerButton.getLabel().setLeftIcon(hourGlassIcon);
      timerButton.setInteractive(false);
      this.attachChild(timerButton);
      timerButton.setListener(new ItemRemoveListener(this));
      // The WAIT caption sits above the countdown button in the same way the price labels sit
      // above the cash and gold buttons.
      Label timerLabel = new Label(Localizer.uiString("WAIT"), 0.0F, timerButton.getHeight(), timerButton.getWidth(), timerButton.getHeight() / 4.0F, mediumFont);
      timerLabel.setHorizontalAlignment(HorizontalAlignment.CENTER);
      timerButton.attachChild(timerLabel);
   }

   /**
    * Checks only the gold balance. If the gold cost is more than the current gold, it opens the
    * top bar's gold purchase offer for that amount. Otherwise it asks for confirmation in a
    * two-choice dialog and passes the item to GoldPurchaseListener; no gold is taken here.
    */
   void purchase(Item item) {
      int goldCost = this.goldCost(item);
      if (this.gameState.getGold() - goldCost < 0) {
         this.screenManager.getTopBar().showGoldPurchase(goldCost);
      } else {
         this.getScreenManager().getSharedUi().showTwoChoice("Spend Gold?", "Purchasing this item will cost " + goldCost + " gold.", "CANCEL", "PURCHASE", TierColor.YELLOW, new GoldPurchaseListener(this, item));
      }

   }

   /**
    * Base gold price is the item's sortOrder field. For a trick that is already purchased, the
    * price is the level-up cost from computeGoldCost, which drops as the trick earns XP toward its
    * current tier.
    */
   private int goldCost(Item item) {
      int goldCost = item.sortOrder;
      if (item.category == Category.TRICK && this.gameState.isPurchased(item.id)) {
         TrickItem trick = (TrickItem)item;
         TrickState trickState = this.gameState.getTrickState(trick.id);
         // Picks the tier at the trick's current level and uses the last tier once the level runs
         // past the list: with 5 tiers and level 7, index 4 is used.
         LevelTier levelTier = (LevelTier)(trickState.level < trick.effect.getLevels().size() ? (LevelTier)trick.effect.getLevels().get(trickState.level) : (LevelTier)trick.effect.getLevels().get(trick.effect.getLevels().size() - 1));
         goldCost = this.computeGoldCost(trickState, levelTier);
      }

      return goldCost;
   }

   /**
    * Base cash price is the item's unlockLevel field; for an already purchased trick it is the
    * cash cost of the tier picked with the same clamping as goldCost.
    */
   private int cashCost(Item item) {
      int cashCost = item.unlockLevel;
      if (item.category == Category.TRICK && this.gameState.isPurchased(item.id)) {
         TrickItem trick = (TrickItem)item;
         TrickState trickState = this.gameState.getTrickState(trick.id);
         LevelTier levelTier = (LevelTier)(trickState.level < trick.effect.getLevels().size() ? (LevelTier)trick.effect.getLevels().get(trickState.level) : (LevelTier)trick.effect.getLevels().get(trick.effect.getLevels().size() - 1));
         cashCost = levelTier.getCashCost();
      }

      return cashCost;
   }

   /**
    * Only the locked button's listener can be changed from outside; the other buttons keep the
    * listeners set in the constructor.
    */
   public void setListener(ToggleListener listener) {
      if (this.lockedButton != null) {
         this.lockedButton.setListener(listener);
      }

   }

   /**
    * Applies a purchase paid in the given currency: it takes the currency, changes ownership or
    * level, reports events, selects or equips where that applies, and plays a sound. A null item
    * does nothing.
    */
   void applyPurchase(Item item, CurrencyType source) {
      if (item != null) {
         // Both costs are worked out before any state changes, so a trick level-up is charged at
         // the tier it had before this purchase.
         int cashCost = this.cashCost(item);
         int goldCost = this.goldCost(item);
         switch (source) {
            case GOLD:
               // Not enough gold opens the top bar's gold offer and returns before any state is
               // touched; the CASH case does the same with the cash offer.
               if (this.gameState.getGold() - goldCost < 0) {
                  this.screenManager.getTopBar().showGoldPurchase(goldCost);
                  return;
               }

               // A zero or negative cost skips the balance call entirely.
               if (goldCost > 0) {
                  this.gameState.addGold(-goldCost, null, GoldSource.SERVER_HANDLED);
               }
               break;
            case CASH:
               if (this.gameState.getCash() - cashCost < 0) {
                  this.screenManager.getTopBar().showCashPurchase(cashCost);
                  return;
               }

               if (cashCost > 0) {
                  this.gameState.addCash(-cashCost, null, GoldSource.SERVER_HANDLED);
               }
               break;
            // Any other currency type takes nothing but still goes on to the unlock and event
            // steps below.
            default:
               break;
         }

         switch (item.category) {
            case TRICK:
               // An already purchased trick levels up here instead of being bought again: its XP
               // is set to zero and its level is set to trickState.level + 1.
               if (this.gameState.isPurchased(item.id)) {
                  TrickItem trick = (TrickItem)item;
                  TrickState trickState = this.gameState.getTrickState(trick.id);
                  this.gameState.setTrickXp(item.id, 0);
                  this.gameState.setTrickLevel(item.id, trickState.level + 1, false);
                  // The level-up event carries the amount charged in the currency used, with the
                  // final flag true for cash and false for gold.
                  if (source == CurrencyType.CASH) {
                     EventReporter.getInstance().sendTrickLevelUps(trick.effect.getTrickId(), trickState.level + 1, 0, true, cashCost, true);
                  } else {
                     EventReporter.getInstance().sendTrickLevelUps(trick.effect.getTrickId(), trickState.level + 1, 0, true, goldCost, false);
                  }

                  // setItem redraws the buttons for the new level, and break skips the new-trick
                  // branch below.
                  this.setItem(item);
                  break;
               }

               // Buying a new trick with cash starts a waiting timer instead of unlocking it right away
               if (source == CurrencyType.CASH) {
                  // Due time is now plus the trick's wait duration in milliseconds, stored as a
                  // pending purchase; the trick is not unlocked at this point, and updateTimer
                  // later watches the remaining time.
                  long now = System.currentTimeMillis();
                  Date cal = new Date(now);
                  cal.setTime(now + this.gameState.getTrickDurationMs(item.id));
                  this.gameState.addPendingPurchase(item.id, cal);
                  this.showTimerButton();
               } else {
                  this.gameState.unlockItem(item.id);
               }

               EventReporter.getInstance().sendTrickPurchase((TrickItem)item, source);
               break;
            // Deck parts are upgraded by category through upgradeDeckPart instead of being
            // unlocked by item id.
            case WHEELS:
            case TRUCKS:
            case BEARINGS:
            case GRIPTAPE:
               this.gameState.upgradeDeckPart(item.category);
               break;
            default:
               this.gameState.unlockItem(item.id);
         }

         // Deck and deck-part purchases send their own events; apparel is reported separately
         // below, and tricks were already reported in the earlier switch.
         switch (item.category) {
            case DECK:
               EventReporter.getInstance().sendDeckPurchase(item, source);
               break;
            case WHEELS:
            case TRUCKS:
            case BEARINGS:
            case GRIPTAPE:
               EventReporter.getInstance().sendDeckUpgradePurchase(item, source);
               break;
            default:
               break;
         }

         if (item.category.isApparel()) {
            EventReporter.getInstance().sendClothesPurchase(item, source);
         }

         // A newly bought deck is selected at once, and a trick purchase refreshes the equipped
         // stats on the info panel.
         switch (item.category) {
            case DECK:
               this.gameState.selectDeck(item.id);
               break;
            case TRICK:
               this.screenManager.getInfoPanel().refreshEquippedStats();
               break;
            default:
               break;
         }

         if (item.category.isApparel()) {
            this.gameState.equipClothing(item.id);
         }

         // Deck parts play an upgrade track through playMusic; every other category plays a cash
         // or gold purchase sound at 0.7 volume, chosen by the currency used.
         switch (item.category) {
            case WHEELS:
            case TRUCKS:
            case BEARINGS:
            case GRIPTAPE:
               Element.getAudioManager().playMusic("skater_upgrade_part.ogg");
               break;
            default:
               if (source == CurrencyType.CASH) {
                  Element.getAudioManager().playSoundWithVolume("skater_buy_cash.ogg", 0.7F);
               }

               if (source == CurrencyType.GOLD) {
                  Element.getAudioManager().playSoundWithVolume("skater_buy_coins.ogg", 0.7F);
               }
         }

      }
   }

   /**
    * Every button shares the equip button's size, so its width and height stand for the whole
    * element.
    */
   @Override
   public float getWidth() {
      return this.equipButton.getWidth();
   }

   @Override
   public float getHeight() {
      return this.equipButton.getHeight();
   }

   /**
    * Culls all six buttons and makes them non-interactive; every show method calls this first so
    * that two stale buttons never stay visible together.
    */
   public void hideButtons() {
      this.cashButton.setCullHint(CullHint.Always);
      this.goldButton.setCullHint(CullHint.Always);
      this.equipButton.setCullHint(CullHint.Always);
      this.lockedButton.setCullHint(CullHint.Always);
      this.equippedButton.setCullHint(CullHint.Always);
      this.timerButton.setCullHint(CullHint.Always);
      this.cashButton.setInteractive(false);
      this.goldButton.setInteractive(false);
      this.equipButton.setInteractive(false);
      this.lockedButton.setInteractive(false);
      this.equippedButton.setInteractive(false);
      this.timerButton.setInteractive(false);
   }

   public void showCashButton() {
      this.hideButtons();
      this.cashButton.setCullHint(CullHint.Never);
      this.cashButton.setInteractive(true);
      this.setButtonAlpha(this.cashButton, true);
   }

   /**
    * Moves the gold button back to 20% of screen height, because showPriceButtons may have raised
    * it to 40% of the element's height.
    */
   public void showGoldButton() {
      this.hideButtons();
      this.goldButton.setCullHint(CullHint.Never);
      this.goldButton.setInteractive(true);
      this.goldButton.setY((float)Element.getScreenHeight() * 0.2F);
      this.setButtonAlpha(this.goldButton, true);
   }

   /**
    * Shows both price buttons at once, with gold raised above cash. A disabled button stays
    * visible but cannot be clicked and is drawn at 0.2 alpha.
    */
   public void showPriceButtons(boolean enabledGold, boolean enabledCash) {
      this.hideButtons();
      this.goldButton.setCullHint(CullHint.Never);
      // The gold button is raised so it stacks above the cash button, which stays at 20% of screen
      // height.
      this.goldButton.setY(this.heightPercent(40.0F));
      if (enabledGold) {
         this.goldButton.setInteractive(true);
         this.setButtonAlpha(this.goldButton, true);
      } else {
         this.goldButton.setInteractive(false);
         this.setButtonAlpha(this.goldButton, false);
      }

      this.cashButton.setCullHint(CullHint.Never);
      if (enabledCash) {
         this.cashButton.setInteractive(true);
         this.setButtonAlpha(this.cashButton, true);
      } else {
         this.cashButton.setInteractive(false);
         this.setButtonAlpha(this.cashButton, false);
      }

   }

   /**
    * Sets the alpha of both the front and back sprites, 1.0 when enabled and 0.2 when disabled, by
    * changing the alpha of the ColorRGBA held in each material's Color parameter.
    */
   private void setButtonAlpha(TextButton button, boolean enabled) {
      ColorRGBA alphaColor;
      MatParam matParam;
      Material mat;
      if (enabled) {
         mat = button.getFrontSprite().getMaterial();
         matParam = mat.getParam("Color");
         // Alpha blending is switched on so that the changed alpha actually shows through.
         mat.getAdditionalRenderState().setBlendMode(RenderState.BlendMode.Alpha);
         // If a material has no Color parameter, only the blend mode is set.
         if (matParam != null) {
            alphaColor = (ColorRGBA)matParam.getValue();
            alphaColor.a = 1.0F;
         }

         mat = button.getBackSprite().getMaterial();
         matParam = mat.getParam("Color");
         mat.getAdditionalRenderState().setBlendMode(RenderState.BlendMode.Alpha);
         if (matParam != null) {
            alphaColor = (ColorRGBA)matParam.getValue();
            alphaColor.a = 1.0F;
         }
      } else {
         mat = button.getFrontSprite().getMaterial();
         matParam = mat.getParam("Color");
         mat.getAdditionalRenderState().setBlendMode(RenderState.BlendMode.Alpha);
         if (matParam != null) {
            alphaColor = (ColorRGBA)matParam.getValue();
            alphaColor.a = 0.2F;
         }

         mat = button.getBackSprite().getMaterial();
         matParam = mat.getParam("Color");
         mat.getAdditionalRenderState().setBlendMode(RenderState.BlendMode.Alpha);
         if (matParam != null) {
            alphaColor = (ColorRGBA)matParam.getValue();
            alphaColor.a = 0.2F;
         }
      }

   }

   public void showEquipButton() {
      this.hideButtons();
      this.equipButton.setCullHint(CullHint.Never);
      this.equipButton.setInteractive(true);
      this.setButtonAlpha(this.equipButton, true);
   }

   public void showLockedButton() {
      this.hideButtons();
      this.lockedButton.setCullHint(CullHint.Never);
      this.lockedButton.setInteractive(true);
   }

   public void showEquippedButton() {
      // Gets the category from the first three characters of the current item's id; an id shorter
      // than three characters makes substring throw.
      Category category = Category.fromCode(this.currentItem.id.substring(0, 3));
      // Caption and icon are reset on every call, because the accessory and hat path below
      // replaces the caption with UNEQUIP, and the button is reused across items.
      this.equippedButton.getLabel().setCaption(Localizer.uiString("EQUIPPED"));
      this.equippedButton.getLabel().setLeftIcon(this.atlasLoader.createSprite("menu_decks_icon_boot", this.assetManager));
      // When the id prefix maps to no category, the sprites are left as they were last set.
      if (category != null) {
         if (category.isApparel()) {
            // Accessories and hats use the normal equip sprites with an UNEQUIP caption; other
            // apparel and non-apparel items get the fixed equipped sprites.
            if (category == Category.ACCESSORIES || category == Category.HAT) {
               this.equippedButton.setFrontSprite(this.atlasLoader.createSprite("purchase_equip_button_unselected", this.assetManager));
               this.equippedButton.setBackSprite(this.atlasLoader.createSprite("purchase_equip_button_selected", this.assetManager));
               this.equippedButton.getLabel().setCaption(Localizer.uiString("UNEQUIP"));
            } else {
               this.equippedButton.setFrontSprite(this.atlasLoader.createSprite("purchase_equipped_button", this.assetManager));
               this.equippedButton.setBackSprite(this.atlasLoader.createSprite("purchase_equipped_button", this.assetManager));
            }
         } else {
            this.equippedButton.setFrontSprite(this.atlasLoader.createSprite("purchase_equipped_button", this.assetManager));
            this.equippedButton.setBackSprite(this.atlasLoader.createSprite("purchase_equipped_button", this.assetManager));
         }
      }

      // Buttons are hidden only after the equipped button is configured, and then the equipped
      // button alone is revealed.
      this.hideButtons();
      this.equippedButton.setCullHint(CullHint.Never);
      this.equippedButton.setInteractive(true);
      this.setButtonAlpha(this.equippedButton, true);
   }

   public void showTimerButton() {
      this.hideButtons();
      this.timerButton.setCullHint(CullHint.Never);
      this.timerButton.setInteractive(true);
   }

   /**
    * Keeps interactivity in step with the whole element. Always disables all six buttons, and
    * Never enables all six whichever one is currently shown. Other hints leave interactivity
    * unchanged before the call is passed to Element.
    */
   @Override
   public void setCullHint(CullHint hint) {
      if (hint == CullHint.Always) {
         this.cashButton.setInteractive(false);
         this.goldButton.setInteractive(false);
         this.equipButton.setInteractive(false);
         this.lockedButton.setInteractive(false);
         this.equippedButton.setInteractive(false);
         this.timerButton.setInteractive(false);
      }

      if (hint == CullHint.Never) {
         this.cashButton.setInteractive(true);
         this.goldButton.setInteractive(true);
         this.equipButton.setInteractive(true);
         this.lockedButton.setInteractive(true);
         this.equippedButton.setInteractive(true);
         this.timerButton.setInteractive(true);
      }

      super.setCullHint(hint);
   }

   /**
    * Shows the buttons again for the current item, after its state changed.
    */
   public void refresh() {
      if (this.currentItem != null) {
         setItem(this.currentItem);
      }
   }

   /**
    * Stores the item, then picks the button set by checking in this order: owned, locked, pending,
    * purchased, and otherwise not purchased. Each show method hides the others, so only the first
    * matching branch decides what is visible.
    */
   public void setItem(Item item) {
      this.currentItem = item;
      LOG.info("item pending purchase time: " + this.gameState.getPendingPurchaseRemaining(item.id));
      if (this.gameState.isOwned(item.id)) {
         LOG.info("item is equipped");
         this.showEquippedButton();
      } else if (this.gameState.isLocked(item.id)) {
         LOG.info("item is locked");
         this.showLockedButton();
      } else if (this.gameState.getPendingPurchaseRemaining(item.id) != 0L && !this.gameState.isPurchased(item.id)) {
         LOG.info("item is pending");
         this.showTimerButton();
      } else if (this.gameState.isPurchased(item.id)) {
         LOG.info("item is purchased");
         switch (item.category) {
            case TRICK:
               TrickItem trickItem = (TrickItem)item;
               TrickState trickState = this.gameState.getTrickState(trickItem.id);
               DecimalFormat formatter = new DecimalFormat("#,###");
               // Level-up prices are shown only below the last tier: with 4 tiers, levels 0 to 2
               // show prices, and at level 3 every button is hidden.
               if (trickState.level < trickItem.effect.getLevels().size() - 1) {
                  LevelTier levelTier = (LevelTier)trickItem.effect.getLevels().get(trickState.level);
                  LOG.info("trick: showing cash and gold buttons");
                  String formattedValue = formatter.format((long)levelTier.getCashCost());
                  this.cashButton.getLabel().setCaption(formattedValue);
                  formattedValue = formatter.format((long)this.computeGoldCost(trickState, levelTier));
                  this.goldButton.getLabel().setCaption(formattedValue);
                  this.cashLabel.setCaption("LEVEL UP: CASH");
                  this.goldLabel.setCaption("LEVEL UP: GOLD");
                  // Gold can always pay for a level-up, but cash is enabled only once the trick's
                  // score reaches the tier's XP requirement; otherwise the cash label asks the
                  // player to earn XP.
                  if (trickState.score >= levelTier.getXpRequired()) {
                     this.showPriceButtons(true, true);
                  } else {
                     this.showPriceButtons(true, false);
                     this.cashLabel.setCaption("GET XP TO USE CASH");
                  }
               } else {
                  this.hideButtons();
               }
               break;
            default:
               this.showEquipButton();
         }
      } else {
         LOG.info("item not purchased");
         DecimalFormat formatter = new DecimalFormat("#,###");
         String formattedValue;
         // A value of -1 in unlockLevel or sortOrder means there is no price in that currency.
         // Only tricks with both prices show the two buttons; other items show cash first, then
         // gold, and with neither price the item can be equipped directly.
         if (item.unlockLevel != -1 && item.sortOrder != -1 && item.category == Category.TRICK) {
            LOG.info("showing cash and gold buttons");
            formattedValue = formatter.format((long)item.unlockLevel);
            this.cashButton.getLabel().setCaption(formattedValue);
            formattedValue = formatter.format((long)item.sortOrder);
            this.goldButton.getLabel().setCaption(formattedValue);
            this.showPriceButtons(true, true);
         } else if (item.unlockLevel != -1) {
            formattedValue = formatter.format((long)item.unlockLevel);
            this.cashButton.getLabel().setCaption(formattedValue);
            LOG.info("showing cash button");
            this.showCashButton();
         } else if (item.sortOrder != -1) {
            formattedValue = formatter.format((long)item.sortOrder);
            this.goldButton.getLabel().setCaption(formattedValue);
            LOG.info("showing gold button");
            this.showGoldButton();
         } else {
            this.showEquipButton();
         }

         // Action captions are set by category for both labels; tricks get a separate instant
         // wording for gold, and categories not listed keep the previous captions.
         switch (item.category) {
            case DECK:
               this.cashLabel.setCaption(Localizer.uiString("PURCHASE_DECK"));
               this.goldLabel.setCaption(Localizer.uiString("PURCHASE_DECK"));
               break;
            case TRICK:
               this.cashLabel.setCaption(Localizer.uiString("PURCHASE_TRICK"));
               this.goldLabel.setCaption(Localizer.uiString("PURCHASE_TRICK_INSTANT"));
               break;
            case HAT:
               this.cashLabel.setCaption(Localizer.uiString("PURCHASE_HAT"));
               this.goldLabel.setCaption(Localizer.uiString("PURCHASE_HAT"));
               break;
            case UPPER:
               this.cashLabel.setCaption(Localizer.uiString("PURCHASE_SHIRT"));
               this.goldLabel.setCaption(Localizer.uiString("PURCHASE_SHIRT"));
               break;
            case LOWER:
               this.cashLabel.setCaption(Localizer.uiString("PURCHASE_PANTS"));
               this.goldLabel.setCaption(Localizer.uiString("PURCHASE_PANTS"));
               break;
            case SHOES:
               this.cashLabel.setCaption(Localizer.uiString("PURCHASE_SHOES"));
               this.goldLabel.setCaption(Localizer.uiString("PURCHASE_SHOES"));
               break;
            case ACCESSORIES:
               this.cashLabel.setCaption(Localizer.uiString("PURCHASE_ACCESSORY"));
               this.goldLabel.setCaption(Localizer.uiString("PURCHASE_ACCESSORY"));
               break;
            case WHEELS:
               this.cashLabel.setCaption(Localizer.uiString("UPGRADE_WHEELS"));
               this.goldLabel.setCaption(Localizer.uiString("UPGRADE_WHEELS"));
               break;
            case TRUCKS:
               this.cashLabel.setCaption(Localizer.uiString("UPGRADE_TRUCKS"));
               this.goldLabel.setCaption(Localizer.uiString("UPGRADE_TRUCKS"));
               break;
            case BEARINGS:
               this.cashLabel.setCaption(Localizer.uiString("UPGRADE_BEARINGS"));
               this.goldLabel.setCaption(Localizer.uiString("UPGRADE_BEARINGS"));
               break;
            case GRIPTAPE:
               this.cashLabel.setCaption(Localizer.uiString("UPGRADE_GRIPTAPE"));
               this.goldLabel.setCaption(Localizer.uiString("UPGRADE_GRIPTAPE"));
         }

         // A wrapped caption would run down into the button, so the label is raised by one text
         // height for each extra line: two lines lift it one text height above the button top.
         if (this.cashLabel.getLineCount() > 1) {
            this.cashLabel.setLocalTranslation(this.cashLabel.getX(), this.cashButton.getHeight() + this.cashLabel.getTextHeight() * (float)(this.cashLabel.getLineCount() - 1), this.cashLabel.getLocalTranslation().z);
         } else {
            this.cashLabel.setLocalTranslation(this.cashLabel.getX(), this.cashButton.getHeight(), this.cashLabel.getLocalTranslation().z);
         }

         if (this.goldLabel.getLineCount() > 1) {
            this.goldLabel.setLocalTranslation(this.goldLabel.getX(), this.goldButton.getHeight() + this.goldLabel.getTextHeight() * (float)(this.goldLabel.getLineCount() - 1), this.goldLabel.getLocalTranslation().z);
         } else {
            this.goldLabel.setLocalTranslation(this.goldLabel.getX(), this.goldButton.getHeight(), this.goldLabel.getLocalTranslation().z);
         }
      }

   }

   /**
    * Discounts the tier's gold cost by up to 75% in proportion to XP already earned. Example:
    * score 200 of 400 required and a gold cost of 100 give portion 0.75 * 0.5 = 0.375 and cost
    * floor(0.625 * 100) = 62. At full XP the cost is a quarter of the tier price.
    */
   private int computeGoldCost(TrickState trickState, LevelTier levelTier) {
      LOG.info("trickXP: " + trickState.score + " xp to level " + levelTier.getXpRequired());
      float portionToLevel = 0.75F * ((float)trickState.score / (float)levelTier.getXpRequired());
      LOG.info("gold mod: " + portionToLevel);
      int cost = (int)FastMath.floor((1.0F - portionToLevel) * levelTier.getGoldCost());
      LOG.info("gold Cost: " + cost);
      return cost;
   }

   /**
    * Called from updateOpacity. While a wait is running it refreshes the countdown caption and the
    * trainer gold price. Once the remaining time is zero, it calls setItem again if the countdown
    * button is still visible, so the view moves to the state that follows the wait.
    */
   private void updateTimer() {
      if (this.currentItem != null) {
         long time = this.gameState.getPendingPurchaseRemaining(this.currentItem.id);
         if (time == 0L) {
            // The cull hint check stops setItem being called over and over once the countdown
            // button has been hidden.
            if (this.timerButton.getCullHint() != CullHint.Always) {
               this.setItem(this.currentItem);
            }
         } else {
            this.updateTimerText((float)time);
            this.setGoldText(this.gameState.getTrainerCost(this.currentItem.id));
         }

      }
   }

   /**
    * Opens the trainer popup for the current item, keyed by the item's id, and adds a gold price
    * label to its confirm button. The label is kept in trainerGoldLabel so updateTimer can keep
    * the price current while the popup is open.
    */
   public void openTrainer() {
      if (this.currentItem != null) {
         BitmapFont font = FontFactory.loadFont(this.assetManager, FontSize.MEDIUM);
         TrainerPopup trainerPopup = new TrainerPopup(Localizer.uiString("TRICK_TRAINER_HEADING"), Localizer.uiString("TRICK_TRAINER_INFO1"), Localizer.uiString("TRICK_TRAINER_INFO2"), Localizer.uiString("WAIT"), Localizer.uiString("USE_TRAINER"));
         trainerPopup.setTimerKey(this.currentItem.id);
         trainerPopup.setListener(new TrainerPurchaseListener(this, trainerPopup));
         this.screenManager.addScreen(trainerPopup);
         TextButton confirmButton = trainerPopup.getConfirmButton();
         if (confirmButton == null) {
            LOG.warning("trainer topButton is null");
         } else {
            if (confirmButton.getLabel() == null) {
               LOG.warning("trainer topButton label is null");
            } else {
               // The confirm caption is aligned left so it does not overlap the gold price, which
               // is aligned right on the same button.
               trainerPopup.getConfirmButton().getLabel().setHorizontalAlignment(HorizontalAlignment.LEFT);
            }

            // The label covers the whole confirm button and starts with the trainer cost for the
            // current item; setGoldText updates it later.
            this.trainerGoldLabel = new Label(String.valueOf(this.gameState.getTrainerCost(this.currentItem.id)), 0.0F, 0.0F, confirmButton.getWidth(), confirmButton.getHeight(), font);
            this.trainerGoldLabel.setHorizontalAlignment(HorizontalAlignment.RIGHT);
            this.trainerGoldLabel.setVerticalAlignment(VerticalAlignment.CENTER);
            Sprite goldIcon = this.atlasLoader.createSprite("icon_gold", this.assetManager);
            this.trainerGoldLabel.setLeftIcon(goldIcon);
            confirmButton.attachChild(this.trainerGoldLabel);
         }
      }
   }

   /**
    * Splits milliseconds into an HH:MM:SS string: 3,723,000 ms gives 1 hour, leaves 123,000, gives
    * 2 minutes, leaves 3,000, gives 3 seconds, and so reads "01:02:03".
    */
   private void updateTimerText(float ms) {
      int hours = (int)FastMath.floor(ms / 3600000.0F);
      ms %= 3600000.0F;
      int minutes = (int)FastMath.floor(ms / 60000.0F);
      ms %= 60000.0F;
      int seconds = (int)FastMath.floor(ms / 1000.0F);
      if (seconds != this.lastSecond) {
         this.lastSecond = seconds;
         String hourStr = String.valueOf(hours);
         // Values below 10 get a leading zero so every field shows two digits; hours of 100 or
         // more simply show more digits.
         if (hours < 10) {
            hourStr = "0" + hourStr;
         }

         String minStr = String.valueOf(minutes);
         if (minutes < 10) {
            minStr = "0" + minStr;
         }

         String secStr = String.valueOf(seconds);
         if (seconds < 10) {
            secStr = "0" + secStr;
         }

         this.timerButton.getLabel().setCaption(hourStr + ":" + minStr + ":" + secStr);
      }

   }

   /**
    * Does nothing until openTrainer has created the label.
    */
   private void setGoldText(int price) {
      if (this.trainerGoldLabel != null) {
         this.trainerGoldLabel.setCaption(String.valueOf(price));
      }

   }

   /**
    * Uses the opacity update pass to drive the countdown, so the timer advances whenever the
    * element tree passes opacity down to this element.
    */
   @Override
   public void updateOpacity(float parentOpacity) {
      super.updateOpacity(parentOpacity);
      this.updateTimer();
   }

}
