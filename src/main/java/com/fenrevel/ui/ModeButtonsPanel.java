/*
 * Builds and restyles the row of five mode buttons on the selection screen. rebuildButtons creates
 * a button, icon and title label per slot and appends them to the buttons, sprites and labels
 * lists in the same order, so list index equals slot; every later method relies on that alignment.
 * State is shown through overlays, label colour and icon alpha: 1.0 when selected and not
 * finished, 0.6 when idle, 0.2 when finished or greyed out. Each button's listener calls back in
 * to reset the other slots.
 */
package com.fenrevel.ui;

import com.jme3.font.BitmapFont;
import com.jme3.material.MatParam;
import com.jme3.material.Material;
import com.jme3.material.RenderState;
import com.jme3.math.ColorRGBA;
import com.jme3.scene.Spatial;
import com.fenrevel.model.ChallengeStatus;
import com.fenrevel.model.ChallengeType;
import com.fenrevel.model.GameSettings;
import com.fenrevel.model.HitArea;
import com.fenrevel.ui.engine.element.Element;
import com.fenrevel.ui.engine.element.Label;
import com.fenrevel.ui.engine.element.TextButton;
import com.fenrevel.ui.engine.element.align.HorizontalAlignment;
import com.fenrevel.ui.engine.element.align.VerticalAlignment;
import com.fenrevel.ui.sprites.Sprite;
import com.fenrevel.util.Colors;
import com.fenrevel.util.FontFactory;
import com.fenrevel.util.FontSize;
import com.fenrevel.util.Localizer;

import java.util.ArrayList;
import java.util.List;

class ModeButtonsPanel extends Element {
   final SelectionScreen screen;
   private float width;
   List buttons;
   List sprites;
   List labels;
   private float buttonWidth;
   private float buttonHeight;

   public ModeButtonsPanel(SelectionScreen screen, float width) {
      this.screen = screen;
      this.width = width;
      this.buttons = new ArrayList();
      this.sprites = new ArrayList();
      this.labels = new ArrayList();
      // Button size is 70% of the selected-button sprite, e.g. a 200×100 sprite gives 140×70
      // buttons. It must be set before rebuildButtons, which lays buttons out with it.
      Sprite sample = screen.spriteAtlas.createSprite("selection_button_selected", screen.assetManager);
      this.buttonWidth = sample.getWidth() * 0.7F;
      this.buttonHeight = sample.getHeight() * 0.7F;
      this.rebuildButtons(screen.currentTier);
   }

   public void rebuildButtons(int tier) {
      // Clearing all three lists and the children first keeps slot indices starting at zero, as
      // the listeners and refresh code expect.
      this.buttons.clear();
      this.sprites.clear();
      this.labels.clear();
      this.detachAllChildren();

      for(int slot = 0; slot < 5; ++slot) {
         ChallengeType type = screen.modeForSlot(tier, slot);
         // Any type not matched below keeps the practice icon; CHALLENGE and SURVIVAL share one
         // icon.
         String icon = "selection_icon_practice";
         if (type == ChallengeType.LADDER) {
            icon = "selection_icon_ladder";
         }

         if (type == ChallengeType.DAILY_CIRCUIT) {
            icon = "selection_icon_daily";
         }

         if (type == ChallengeType.CHALLENGE) {
            icon = "selection_icon_challenge";
         }

         if (type == ChallengeType.SURVIVAL) {
            icon = "selection_icon_challenge";
         }

         if (type == ChallengeType.TOURNAMENT) {
            icon = "selection_icon_tournament";
         }

         if (type == ChallengeType.PRIZE) {
            icon = "selection_icon_prize";
         }

         // The title is the localized string keyed by the upper-cased type name. In tier 2 the
         // daily circuit is retitled with the PRO_CIRCUIT key.
         String title = Localizer.uiString(type.toString().toUpperCase());
         if (type == ChallengeType.DAILY_CIRCUIT && tier == 2) {
            title = Localizer.uiString("PRO_CIRCUIT");
         }

         this.addModeButton(slot, title, icon, screen.getModeInfo(type));
      }

   }

   /**
    * Reports the button height as the panel height, not the taller label box.
    */
   @Override
   public float getHeight() {
      return this.buttonHeight;
   }

   @Override
   public float getWidth() {
      return this.width;
   }

   /**
    * A null info is logged and its button starts greyed out, so the lists stay index-aligned.
    */
   private void addModeButton(int slot, String title, String icon, GameSettings info) {
      if (info == null) {
         SelectionScreen.log.severe("mode status " + slot + " is null");
      }
      {
         // A missing info counts as not finished, so it first gets the ordinary overlays and 0.6
         // alpha.
         boolean done;
         if (info != null && info.status == ChallengeStatus.DONE) {
            done = true;
         } else {
            done = false;
         }

         // Spare width is split into five equal gaps, and slot n starts at n × (gap +
         // buttonWidth). For example, width 1000 and buttonWidth 140 give gap 60, so slot 2 starts
         // at 400.
         float gap = (this.width - this.buttonWidth * 5.0F) / 5.0F;
         TextButton button = new TextButton("", (gap + this.buttonWidth) * (float)slot, this.heightPercent(2.0F), this.buttonWidth, this.buttonHeight, null);
         if (!done) {
            button.setFrontOverlay(screen.spriteAtlas.createSprite("selection_button", screen.assetManager));
            button.setBackOverlay(screen.spriteAtlas.createSprite("selection_button_selected", screen.assetManager));
         } else {
            button.setFrontOverlay(screen.spriteAtlas.createSprite("selection_button_done", screen.assetManager));
            button.setBackOverlay(screen.spriteAtlas.createSprite("selection_button_selected_done", screen.assetManager));
         }

         button.setHighlighted(true);
         // The hit area adds to the button's own box, so the whole button responds to touches.
         button.setHitArea(new HitArea(0.0F, 0.0F, button.getWidth() * 0.5F, button.getHeight()));
         BitmapFont font = FontFactory.loadFont(screen.assetManager, FontSize.MEDIUM);
         // The label is 1.7× the button width and shifted left by 0.31×, so its centre falls at
         // 0.54× the width. For a 140-wide button that is about 76, near the button's centre.
         Label label = new Label(title, -0.31F * this.buttonWidth, 0.0F, this.buttonWidth * 1.7F, this.buttonHeight * 1.4F, font);
         label.setHorizontalAlignment(HorizontalAlignment.CENTER);
         label.setVerticalAlignment(VerticalAlignment.TOP);
         button.addChild(label);
         this.labels.add(label);
         Sprite iconSprite = screen.spriteAtlas.createSprite(icon, screen.assetManager);
         // The icon is roughly centred across the button (spare width over 1.9), dropped by 15% of
         // its height and set at z −1 relative to the button.
         iconSprite.setLocalTranslation((button.getWidth() - iconSprite.getWidth()) / 1.9F, iconSprite.getHeight() * -0.15F, -1.0F);
         button.addChild((Spatial)iconSprite);
         // The alpha is written straight into the material's Color value, so nothing changes if
         // the material has no Color parameter.
         float alpha = 0.6F;
         if (done) {
            alpha = 0.2F;
         }

         MatParam colorParam = iconSprite.getMaterial().getParam("Color");
         if (colorParam != null) {
            ((ColorRGBA)colorParam.getValue()).a = alpha;
         }

         this.sprites.add(iconSprite);
         this.addChild(button);
         // The listener gets this slot's icon, label, index and finished flag, all fixed when the
         // button is built.
         button.setListener(new ModeButtonListener(this, done, iconSprite, slot, label));
         this.buttons.add(button);
         // The button must already be in the list here, because deselectButton ignores slots at or
         // past the list size.
         if (info == null || info.status != ChallengeStatus.AVAILABLE) {
            this.deselectButton(slot);
         }
      }

   }

   /**
    * Passing −1 matches no slot, so every button is reset.
    */
   final void clearSelection() {
      refreshButtons(-1);
   }

   static void access$2400(ModeButtonsPanel panel, int keep) {
      panel.refreshButtons(keep);
   }

   /**
    * Restores each slot except keep to its idle look. It reads the current tier's mode info
    * afresh, so a status change since the build shows up.
    */
   private void refreshButtons(int keep) {
      for(int slot = 0; slot < this.buttons.size(); ++slot) {
         if (slot != keep) {
            ChallengeType type = screen.modeForSlot(screen.currentTier, slot);
            TextButton button = (TextButton)this.buttons.get(slot);
            button.reset();
            Sprite iconSprite = (Sprite)this.sprites.get(slot);
            // Overlays and alpha are reapplied only when the icon material has a Color parameter.
            // The button reset and the white label happen either way.
            MatParam colorParam = iconSprite.getMaterial().getParam("Color");
            if (colorParam != null) {
               ColorRGBA color = (ColorRGBA)colorParam.getValue();
               GameSettings info = screen.getModeInfo(type);
               if (info != null) {
                  float alpha = 0.6F;
                  if (info.status == ChallengeStatus.DONE) {
                     button.setFrontOverlay(screen.spriteAtlas.createSprite("selection_button_done", screen.assetManager));
                     button.setBackOverlay(screen.spriteAtlas.createSprite("selection_button_selected_done", screen.assetManager));
                     alpha = 0.2F;
                  } else {
                     button.setFrontOverlay(screen.spriteAtlas.createSprite("selection_button", screen.assetManager));
                     button.setBackOverlay(screen.spriteAtlas.createSprite("selection_button_selected", screen.assetManager));
                  }

                  color.a = alpha;
               } else {
                  // With no info the ordinary overlays are used and the icon alpha is left as it
                  // was.
                  button.setFrontOverlay(screen.spriteAtlas.createSprite("selection_button", screen.assetManager));
                  button.setBackOverlay(screen.spriteAtlas.createSprite("selection_button_selected", screen.assetManager));
               }
            }

            Label label = (Label)this.labels.get(slot);
            label.setColor(Colors.white());
         }
      }

   }

   /**
    * Clears every slot first, then marks only the matching slot; an index outside the list leaves
    * all buttons reset.
    */
   public void selectButton(int selected) {
      this.clearSelection();

      for(int slot = 0; slot < this.buttons.size(); ++slot) {
         if (slot == selected) {
            ChallengeType type = screen.modeForSlot(screen.currentTier, slot);
            TextButton button = (TextButton)this.buttons.get(slot);
            button.showPressed(true);
            Label label = (Label)this.labels.get(slot);
            label.setColor(Colors.lime());
            Sprite iconSprite = (Sprite)this.sprites.get(slot);
            MatParam colorParam = iconSprite.getMaterial().getParam("Color");
            if (colorParam != null) {
               ColorRGBA color = (ColorRGBA)colorParam.getValue();
               // The chosen icon goes fully opaque unless its mode is finished, in which case it
               // stays at 0.2.
               float alpha = 1.0F;
               GameSettings info = screen.getModeInfo(type);
               if (info != null && info.status == ChallengeStatus.DONE) {
                  alpha = 0.2F;
               }

               color.a = alpha;
            }
         }
      }

   }

   /**
    * Greys out one slot with an unpressed look, a grey label and icon alpha 0.2. Slots at or past
    * the button count are ignored.
    */
   public void deselectButton(int slot) {
      if (slot < this.buttons.size()) {
         TextButton button = (TextButton)this.buttons.get(slot);
         button.showPressed(false);
         Label label = (Label)this.labels.get(slot);
         label.setColor(Colors.gray());
         Material material = ((Sprite)this.sprites.get(slot)).getMaterial();
         MatParam colorParam = material.getParam("Color");
         // Alpha blending is switched on so the 0.2 alpha makes the icon translucent.
         material.getAdditionalRenderState().setBlendMode(RenderState.BlendMode.Alpha);
         if (colorParam != null) {
            ColorRGBA color = (ColorRGBA)colorParam.getValue();
            color.a = 0.2F;
         }

      }
   }
}
