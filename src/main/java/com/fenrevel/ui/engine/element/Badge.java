/*
 * Draws a notification badge from three sprites, a left cap, a stretched middle and a right cap,
 * with a text label centred over them. layout runs once from the constructor. It measures the
 * label's text width to place the right cap and size the middle. The reported width and height
 * come from the sprites, not the label.
 */
package com.fenrevel.ui.engine.element;

import com.jme3.asset.AssetManager;
import com.jme3.font.BitmapFont;
import com.fenrevel.ui.sprites.AtlasLoader;
import com.fenrevel.ui.sprites.Sprite;

public class Badge extends Element {

   private BitmapFont font;
   private String text;
   private AssetManager assetManager;

   private Sprite leftSprite;
   private Sprite rightSprite;
   private Sprite midSprite;

   /**
    * Gap of 1% of screen width, used on each side of the text when placing the right cap.
    */
   private float padding = widthPercent(1);

   private AtlasLoader spriteFactory;
   private Label label;

   public Badge( String text, BitmapFont font, AssetManager assetManager,
         AtlasLoader spriteFactory) {
      this.spriteFactory = spriteFactory;
      this.assetManager = assetManager;
      this.text = text;
      this.font = font;

      layout();
   }

   @Override
   public float getWidth() {
      return leftSprite.getWidth() + rightSprite.getWidth()
            + midSprite.getWidth();
   }

   @Override
   public float getHeight() {
      return leftSprite.getHeight();
   }

   public Label getLabel() {
      return label;
   }

   private void layout() {

      // Clears earlier children so a repeated layout does not stack duplicate sprites.
      detachAllChildren();

      leftSprite = spriteFactory.loadSprite("notification_bg_left",
            assetManager);
      attachChild(leftSprite);

      rightSprite = spriteFactory.loadSprite("notification_bg_right",
            assetManager);
      attachChild(rightSprite);

      midSprite = spriteFactory.loadSprite("notification_bg_mid",
            assetManager);
      attachChild(midSprite);

      // The label is attached before positioning because its measured text width drives where the
      // caps go.
      label = new Label(text, padding, 0, widthPercent(100), leftSprite.getHeight(),
            font);

      attachChild(label);
      float textWidth = label.getTextWidth();

      // With padding 10 and text width 100, the right cap starts at x 120.
      rightSprite
            .setLocalTranslation(padding * 2 + textWidth, 0, 0);

      midSprite.setLocalTranslation(leftSprite.getWidth(), 0, 0);

      // The middle fills the gap between the left cap's right edge and the right cap; a left cap
      // 20 wide gives a middle 100 wide at x 20.
      midSprite.setWidth(rightSprite.getX()
            - (leftSprite.getX() + leftSprite.getWidth()));

      float rightEdge = rightSprite.getX() + rightSprite.getWidth();
      // Centres the text over the whole badge: right cap 20 wide at x 120 gives a right edge of
      // 140, and text 100 wide sits at x 20.
      label.setX((rightEdge - textWidth) / 2f);
      label.setY(leftSprite.getHeight() * .10f);
   }

}
