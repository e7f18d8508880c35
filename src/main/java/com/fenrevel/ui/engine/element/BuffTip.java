/*
 * Builds a tooltip panel with a coloured title above rows of label/value pairs. It adds a
 * translucent black background, a 3-pixel border in the same colour, and an invisible button
 * covering the panel that forwards taps to BuffTipListener. Title, colour and entries must be set
 * before build, which reads them once and computes the panel's width and height. Touches are
 * ignored while the panel is culled.
 */
package com.fenrevel.ui.engine.element;

import com.jme3.asset.AssetManager;
import com.jme3.input.event.TouchEvent;
import com.jme3.material.Material;
import com.jme3.math.ColorRGBA;
import com.jme3.scene.Geometry;
import com.jme3.scene.Node;
import com.jme3.scene.shape.Quad;
import com.fenrevel.ui.engine.element.align.HorizontalAlignment;
import com.fenrevel.ui.engine.element.align.VerticalAlignment;
import com.fenrevel.util.Colors;
import com.fenrevel.util.FontFactory;
import com.fenrevel.util.FontSize;

import java.util.ArrayList;
import java.util.List;

public class BuffTip extends Element {

   private AssetManager assetManager;
   private String title;
   private ColorRGBA color = Colors.white();
   /**
    * Rows are laid out in insertion order from y 0 upward, so the first entry added sits lowest
    * and the title sits above the last.
    */
   private List <BuffTipEntry> entries = new ArrayList<BuffTipEntry>();
   private float height;
   private float width;
   Topbar topbar;

   public BuffTip(AssetManager assetManager, Topbar topbar) {
      this.assetManager = assetManager;
      this.topbar = topbar;
   }

   public void setTitle(String title) {
      this.title = title;
   }

   public void setColor(ColorRGBA color) {
      this.color = color;
   }

   public void addEntry(String label, String value) {
      entries.add(new BuffTipEntry(this, label, value));
   }

   @Override
   public float getHeight() {
      return height;
   }

   @Override
   public float getWidth() {
      return width;
   }

   /**
    * Height is accumulated with += while rows, the title and the margin are added.
    */
   public void build() {
      float maxWidth = 0;
      Label titleLabel = new Label(title, 0, 0, widthPercent(100), widthPercent(10),
            FontFactory.loadFont(assetManager, FontSize.LARGE));
      titleLabel.setAlignment(HorizontalAlignment.LEFT, VerticalAlignment.BOTTOM);
      titleLabel.setColor(color);
      attachChild(titleLabel);
      // maxWidth tracks the widest line seen so far, starting with the title.
      maxWidth = titleLabel.getTextWidth() > maxWidth ? titleLabel.getTextWidth() : maxWidth;
      float nodeHeight = 0;

      List<Node> nodes = new ArrayList<Node>();
      for (BuffTipEntry e : entries) {
         Node node = new Node();
         Label nameLabel = new Label(e.label, 0, 0, widthPercent(100), widthPercent(10),
               FontFactory.loadFont(assetManager, FontSize.MEDIUM));
         nameLabel.setAlignment(HorizontalAlignment.LEFT, VerticalAlignment.BOTTOM);
         nameLabel.setColor(color);
         node.attachChild(nameLabel);

         // The value starts right after the name text plus a 1% gap, so the pair reads as one
         // line.
         Label valueLabel = new Label(e.value, nameLabel.getTextWidth() + widthPercent(1), 0, widthPercent(100),
               widthPercent(10), FontFactory.loadFont(assetManager, FontSize.MEDIUM));
         valueLabel.setAlignment(HorizontalAlignment.LEFT, VerticalAlignment.BOTTOM);
         node.attachChild(valueLabel);

         float newWidth = nameLabel.getTextWidth() + valueLabel.getTextWidth();
         // A 50-wide name, a 30-wide value and a 10-wide gap give 90; maxWidth keeps the largest
         // such total.
         maxWidth = newWidth + widthPercent(1) > maxWidth ? newWidth + widthPercent(1) : maxWidth;

         attachChild(node);
         // Only the last row's value height is kept, so every row is spaced as if it had that
         // height.
         nodeHeight = valueLabel.getTextHeight();
         nodes.add(node);
      }

      for (int x = 0; x < nodes.size(); x++) {
         // With row height 20 and a 2% step of 8, rows land at y 0, 28 and 56.
         nodes.get(x).setLocalTranslation(0, x * (nodeHeight + widthPercent(2)), 1);
         height += (nodeHeight + widthPercent(2));
      }

      // The title goes one step above the top row; with 3 rows at that spacing it sits at y 84.
      titleLabel.setLocalTranslation(0, (nodes.size()) * (nodeHeight + widthPercent(2)), 1);
      float titleHeight = titleLabel.getTextHeight();
      height += titleHeight;


      float backgroundWidth = maxWidth + widthPercent(4);
      // The height runs from the bottom margin up to the title's top plus margin. Starting at -2%
      // with 4% added leaves a 2% margin on each side.
      float backgroundHeight = titleHeight + titleLabel.getY() + widthPercent(4);
      Geometry back = createQuad(backgroundWidth, backgroundHeight, new ColorRGBA(0,0,0,.90f));
      back.setLocalTranslation(widthPercent(-2), widthPercent(-2), 0);
      attachChild(back);

      height += widthPercent(4);

      // build a border
      Geometry topBorder = createQuad(backgroundWidth, 3, color);
      topBorder.setLocalTranslation(widthPercent(-2), widthPercent(-2), 0);
      attachChild(topBorder);

      Geometry rightBorder = createQuad(3, backgroundHeight, color);
      rightBorder.setLocalTranslation(widthPercent(-2) + backgroundWidth - 3, widthPercent(-2), 0);
      attachChild(rightBorder);

      Geometry leftBorder = createQuad(3, backgroundHeight, color);
      leftBorder.setLocalTranslation(widthPercent(-2), widthPercent(-2), 0);
      attachChild(leftBorder);

      Geometry bottomBorder = createQuad(backgroundWidth, 3, color);
      // This quad sits at the background's highest y, backgroundHeight - 2% - 3, while the quad
      // named topBorder sits at its lowest y, -2%.
      bottomBorder.setLocalTranslation(widthPercent(-2), backgroundHeight - widthPercent(2) - 3, 0);
      attachChild(bottomBorder);

      width = maxWidth + widthPercent(4);

      // An empty, full-size button serves as the hit area that routes taps to the listener.
      TextButton b = new TextButton("", widthPercent(-2), widthPercent(-2), width, height, null);
      b.setListener(new BuffTipListener(this));
      attachChild(b);
   }

   /**
    * Alpha blending lets the 0.9-alpha background show through; without it the quad would draw
    * opaque.
    */
   private Geometry createQuad(float width, float height, ColorRGBA color) {
      Material mat;

      mat = new Material(assetManager, "Common/MatDefs/Misc/Unshaded.j3md");
      mat.setColor("Color", color);
      mat.getAdditionalRenderState().setBlendMode(com.jme3.material.RenderState.BlendMode.Alpha);

      Quad q = new Quad(width, height);
      Geometry geom = new Geometry("background", q);
      geom.setMaterial(mat);

      return geom;
   }

   /**
    * Once culled, the hidden panel must not swallow touches meant for elements beneath it.
    */
   @Override
   public boolean handleTouch(TouchEvent event, float x, float y) {
       if ( getCullHint() == com.jme3.scene.Spatial.CullHint.Always) {
          return false;
       }
       
      return super.handleTouch(event, x, y);
   }
}
