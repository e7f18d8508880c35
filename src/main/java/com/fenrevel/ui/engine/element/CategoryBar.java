/*
 * Manages five category tabs, each paired with an item list at the same index. Selecting a tab
 * tweens every tab so the selected one moves to x 0, earlier ones slide off to the left and later
 * ones off past the right edge. expandTabs slides them back to even spacing. showItems fills an
 * item bar that is created on first use, and the selection listener hears about item picks and
 * clears.
 */
package com.fenrevel.ui.engine.element;

import com.jme3.app.Application;
import com.jme3.asset.AssetManager;
import com.fenrevel.deck.Item;
import com.fenrevel.state.SkateGameState;
import com.fenrevel.ui.engine.Easing;
import com.fenrevel.ui.engine.ScreenManager;
import com.fenrevel.ui.engine.animation.FloatTween;
import com.fenrevel.ui.engine.element.listener.ValueListener;
import com.fenrevel.ui.sprites.AtlasLoader;
import com.fenrevel.ui.sprites.Sprite;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

public class CategoryBar extends Element {
   private static final Logger logger = Logger.getLogger(CategoryBar.class
         .getName());
   /**
    * Stays null until showItems is first called.
    */
   ItemBarTapSelect itemBar;
   float spacing;
   Sprite tabSprite;
   private ValueListener selectionListener;
   TextButton selectedButton;
   /**
    * Index i here and in itemLists refers to the same category, in constructor order.
    */
   private List buttons = new ArrayList();
   private boolean enabled = true;
   List itemLists = new ArrayList();
   private Application app;
   private AssetManager assets;
   private SkateGameState gameState;
   private AtlasLoader spriteFactory;

   public CategoryBar(List headProductions, List bottomProductions,
         List handProductions, List feetProductions, List wheelProductions,
         TextButton headTextButton, TextButton bottomTextButton,
         TextButton handsTextButton, TextButton footsTextButton,
         TextButton wheelsTextButton, Application app) {

      this.itemLists.add(headProductions);
      this.itemLists.add(bottomProductions);
      this.itemLists.add(handProductions);
      this.itemLists.add(feetProductions);
      this.itemLists.add(wheelProductions);

      this.buttons.add(headTextButton);
      this.buttons.add(bottomTextButton);
      this.buttons.add(handsTextButton);
      this.buttons.add(footsTextButton);
      this.buttons.add(wheelsTextButton);

      this.app = app;
      this.assets = app.getAssetManager();
      this.gameState = app.getStateManager().getState(SkateGameState.class);
      this.spriteFactory = ((ScreenManager) app.getStateManager().getState(
            ScreenManager.class)).getAtlasLoader();
   }

   public void setEnabled(boolean enable) {
      this.enabled = enable;
   }

   public void setSpacing(float spacing2) {
      this.spacing = spacing2;
   }

   public boolean hasSelection() {
      return this.selectedButton != null;
   }

   /**
    * setSpacing must be called first, since tab i is placed at x i * spacing.
    */
   public void build() {
      detachAllChildren();

      // This sprite is loaded only to take its height for the bar; it is never attached.
      Sprite temp = spriteFactory.loadSprite("menu_home_tabbar_reg_button_unselected",
            assets);

      this.size.x = getScreenWidth();
      this.size.y = temp.getHeight();

      for (int i = 0; i < 5; i++) {
         TextButton button = (TextButton) this.buttons.get(i);
         button.setWidth(spacing);
         button.setHeight(heightPercent(20));
         button.setX(i * spacing);

         button.setListener(new CategoryTabListener(this, i));
         attachChild(button);
         buttons.add(button);
      }
   }

   /**
    * Ignored while disabled; otherwise it records the tab and starts the slide animation.
    */
   void select(int i) {
      if (this.enabled) {
         this.selectedButton = (TextButton) buttons.get(i);
         animateToSelected();
      }
   }

   /**
    * Running "CategoryBar" tweens are removed first so old and new animations do not fight over
    * the same buttons. Each tab then moves over 0.3 s back to i * spacing.
    */
   public void expandTabs() {
      if (this.enabled) {
         Element.getInputRouter().remove("CategoryBar");
         selectedButton = null;
         for (int i = 0; i < 5; i++) {
            TextButton button = (TextButton) this.buttons.get(i);
            FloatTween tween = new CategoryButtonTweenA(this, .3f,
                  button.getX(), i * spacing, button);
            tween.addListener(new CategoryEmptyListener(this));
            tween.setEasing(Easing.POWER_IN_OUT_2);
            Element.getInputRouter().add("CategoryBar", tween);
         }
         // clear out the selection
         onLayoutDone();
      }
   }

   /**
    * With spacing 100 and tab 2 selected at x 200, tabs 0 and 1 go to -200 and -100 and tab 2 goes
    * to 0. Tabs 3 and 4 go to screenWidth + 100 and screenWidth + 200, so the relative spacing is
    * kept.
    */
   private void animateToSelected() {
      Element.getInputRouter().remove("CategoryBar");

      for (int i = 0; i < 5; i++) {
         TextButton button = (TextButton) buttons.get(i);

         if (button.getX() < selectedButton.getX()) {
            float stopX = -1 * (selectedButton.getX() - button.getX());

            FloatTween tween = new CategoryButtonTweenB(this, .3f,
                  button.getX(), stopX, button);
            tween.addListener(new CategoryShowListener(this));
            tween.setEasing(Easing.POWER_IN_OUT_2);

            Element.getInputRouter().add("CategoryBar", tween);
         } else if (button == selectedButton) {
            FloatTween anim = new CategoryButtonTweenC(this, .3f,
                  button.getX(), 0f, button);
            anim.addListener(new CategoryRefreshListener(this));
            anim.setEasing(Easing.POWER_IN_OUT_2);
            Element.getInputRouter().add("CategoryBar", anim);
         } else {
            float stopX = getScreenWidth() + button.getX()
                  - selectedButton.getX();
            FloatTween tween = new CategoryButtonTweenD(this, .3f,
                  button.getX(), stopX, button);
            tween.addListener(new CategoryResetListener(this));
            tween.setEasing(Easing.POWER_IN_OUT_2);

            Element.getInputRouter().add("CategoryBar", tween);
         }
      }
   }

   public void setTabSprite(Sprite tabSprite) {
      this.tabSprite = tabSprite;
   }

   /**
    * Does nothing until an item bar exists.
    */
   public void deselect() {
      if (itemBar != null)
         itemBar.reset();
   }

   /**
    * The first call builds the item bar at 80% width, offset 20% to the right beside the selected
    * tab at x 0, and behind it at z -10. Later calls reuse it and clear the old selection before
    * swapping in the new items.
    */
   public void showItems(List items) {
      if (itemBar != null) {
         itemBar.clearSelection();
         itemBar.setItems(items);

      } else {
         itemBar = new ItemBarTapSelect(this.app, this.assets,
               this.spriteFactory, gameState);
         itemBar.setItems(items);
         itemBar.setWidth(widthPercent(80));
         itemBar.setHeight(heightPercent(19));
         itemBar.setEnabled(false);
         itemBar.setItemSpacing(widthPercent(19));
         itemBar.setScrollIndex(0);

         itemBar.rebuildLayout();

         itemBar.setLocalTranslation(widthPercent(20), 0, -10);
         attachChild(itemBar);

         CategoryBarListener listener = new CategoryBarListener(this);
         itemBar.setListener(listener);
      }
   }

   public void setSelectionListener(ValueListener selectionListener) {
      this.selectionListener = selectionListener;
   }

   /**
    * Forwards the picked item through onColorChange; nothing happens if no listener is set.
    */
   void notifySelected(Item item) {
      if (selectionListener != null) {
         selectionListener.onColorChange(item);
      }
   }

   final void onLayoutDone() {
      if (selectionListener != null) {
         selectionListener.onClear();
      }
   }
}
