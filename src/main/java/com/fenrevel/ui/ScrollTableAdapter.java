/*
 * Table listener for a test scrolling-table screen that builds each row's content and switches a
 * red highlight. onRowSelected adds three children tagged under the "type" user-data key: a dark
 * blue background, a red highlight and a centred label. The other callbacks find them again with
 * findChildByType using the same LabelLayer strings. onRowRemoved shows the highlight and
 * onRowUpdated hides it.
 */
package com.fenrevel.ui;

import com.jme3.math.ColorRGBA;
import com.jme3.scene.Geometry;
import com.jme3.scene.Spatial;
import com.fenrevel.ui.engine.element.Label;
import com.fenrevel.ui.engine.element.ScrollingTableRow;
import com.fenrevel.ui.engine.element.align.HorizontalAlignment;
import com.fenrevel.ui.engine.element.align.VerticalAlignment;
import com.fenrevel.ui.engine.element.listener.ScrollingTableListener;
import com.fenrevel.util.Colors;
import com.fenrevel.util.FontFactory;
import com.fenrevel.util.FontSize;

import java.util.Random;

class ScrollTableAdapter implements ScrollingTableListener {
   final TestScrollTableScreen screen;
   private final Random random;

   ScrollTableAdapter(TestScrollTableScreen screen, Random random) {
      this.screen = screen;
      this.random = random;
   }

   @Override
   public void onScroll(float offset) {
   }

   @Override
   public void onRowSelected(ScrollingTableRow row) {
      // Blue is a random value from 0.00 to 0.39, so rows vary in shade; for example, nextInt
      // returning 25 gives 0.25.
      float blue = (float)this.random.nextInt(40) / 100.0F;
      Geometry background = screen.createBackground(row.getWidth(), row.getHeight(), new ColorRGBA(0.0F, 0.0F, blue, 1.0F));
      background.setUserData("type", LabelLayer.BACKGROUND.toString());
      row.addChild(background);
      Geometry highlight = screen.createBackground(row.getWidth(), row.getHeight(), new ColorRGBA(1.0F, 0.0F, 0.0F, 1.0F));
      highlight.setUserData("type", LabelLayer.SELECTED.toString());
      // The highlight starts culled, so only the background and label show until onRowRemoved
      // uncovers it.
      highlight.setCullHint(Spatial.CullHint.Always);
      row.addChild(highlight);
      // The placeholder text stays until onRowAdded replaces it with text that includes the row
      // index.
      Label label = new Label("this shows no data yet", 0.0F, 0.0F, row.getWidth(), row.getHeight(), FontFactory.loadFont(screen.assetManager, FontSize.MEDIUM));
      label.setAlignment(HorizontalAlignment.CENTER, VerticalAlignment.CENTER);
      label.setUserData("type", LabelLayer.CENTER_LABEL.toString());
      label.setColor(Colors.red());
      row.addChild(label);
   }

   @Override
   public void onRowAdded(ScrollingTableRow row, int index) {
      Label label = (Label)row.findChildByType(LabelLayer.CENTER_LABEL.toString());
      // Rows without the tagged label are skipped instead of failing.
      if (label != null) {
         label.setText("this shows data " + index);
      }

   }

   @Override
   public void onRowRemoved(ScrollingTableRow row, int index) {
      Geometry highlight = (Geometry)row.findChildByType(LabelLayer.SELECTED.toString());
      if (highlight != null) {
         highlight.setCullHint(Spatial.CullHint.Never);
      }

   }

   @Override
   public void onRowMoved(ScrollingTableRow row, int index) {
      // Logs the row's own index; the index argument is not used.
      TestScrollTableScreen.LOGGER.info("ROW PRESS: " + row.getIndex());
   }

   @Override
   public void onRowUpdated(ScrollingTableRow row, int index) {
      Geometry highlight = (Geometry)row.findChildByType(LabelLayer.SELECTED.toString());
      if (highlight != null) {
         highlight.setCullHint(Spatial.CullHint.Always);
      }

   }
}
