/*
 * Fills the options table from screen.optionItems. onRowSelected builds a row's children: a label,
 * two divider lines, a hidden highlight and a hidden switch. onRowAdded binds an item to that row,
 * onRowMoved flips its switch or runs its tap action, and onRowRemoved and onRowUpdated show and
 * hide the highlight. The label and switch lookups have no null check, so a row must be built
 * before it is bound.
 */
package com.fenrevel.ui;

import com.jme3.math.ColorRGBA;
import com.jme3.scene.Geometry;
import com.jme3.scene.Spatial;
import com.jme3.scene.Spatial.CullHint;
import com.fenrevel.model.HitArea;
import com.fenrevel.ui.engine.element.Label;
import com.fenrevel.ui.engine.element.ScrollingTableRow;
import com.fenrevel.ui.engine.element.Switch;
import com.fenrevel.ui.engine.element.align.HorizontalAlignment;
import com.fenrevel.ui.engine.element.align.VerticalAlignment;
import com.fenrevel.ui.engine.element.listener.ScrollingTableListener;
import com.fenrevel.util.Colors;
import com.fenrevel.util.FontFactory;
import com.fenrevel.util.FontSize;

/**
 * Binds option rows to screen.optionItems. Children created in onRowSelected are tagged with
 * RowElement names, and the other callbacks find them by tag.
 */
class OptionsTableAdapter implements ScrollingTableListener
{
  final OptionsScreen2 screen;
  
  OptionsTableAdapter(OptionsScreen2 paramOptionsScreen2)
  {
    screen = paramOptionsScreen2;
  }
  
  @Override
  public void onRowAdded(ScrollingTableRow paramScrollingTableRow, int paramInt)
  {
    // Indices outside the list are ignored; for example, index 5 with five items (0 to 4) leaves
    // the row untouched.
    if ((paramInt >= 0) && (paramInt < screen.optionItems.size()))
    {
      OptionItem localOptionItem = (OptionItem)screen.optionItems.get(paramInt);
      Label localLabel = (Label)paramScrollingTableRow.findChildByType(RowElement.MAINLABEL.toString());
      localLabel.setCaption(localOptionItem.label);
      // The item's textKey doubles as the sprite name in the screen's atlas for the label's left
      // icon.
      localLabel.setLeftIcon(screen.spriteAtlas.createSprite(localOptionItem.textKey, screen.assetManager));
      // A reused row shows its switch only when its own item has one.
      Switch localSwitch = (Switch)paramScrollingTableRow.findChildByType(RowElement.SWITCH.toString());
      localSwitch.setCullHint(localOptionItem.hasSwitch ? CullHint.Never : CullHint.Always);
      if (localOptionItem.hasSwitch)
      {
        // State is written only for items with a switch; a hidden switch keeps whatever state it
        // last had.
        localSwitch.setOn(localOptionItem.switchOn);
      }
    }
  }
  
  @Override
  public void onRowRemoved(ScrollingTableRow paramScrollingTableRow, int paramInt)
  {
    // Rows without a SELECTION child are skipped. onRowUpdated sets the same child back to
    // CullHint.Always.
    Spatial localSpatial = paramScrollingTableRow.findChildByType(RowElement.SELECTION.toString());
    if (localSpatial != null) {
      localSpatial.setCullHint(CullHint.Never);
    }
  }
  
  @Override
  public void onRowMoved(ScrollingTableRow paramScrollingTableRow, int paramInt)
  {
    if ((paramInt >= 0) && (paramInt < screen.optionItems.size()))
    {
      OptionItem localOptionItem = (OptionItem)screen.optionItems.get(paramInt);
      Switch localSwitch;
      // Items with a switch flip it and run the matching callback. Other items run onTap if it is
      // set, so an item with a switch never runs onTap.
      if (localOptionItem.hasSwitch)
      {
        localSwitch = (Switch)paramScrollingTableRow.findChildByType(RowElement.SWITCH.toString());
        // A switch that is on is turned off and onSwitchOff runs; one that is off is turned on and
        // onSwitchOn runs. A null callback is skipped, but the switch still flips.
        if (localSwitch.isOn())
        {
          localSwitch.setOn(false);
          if (localOptionItem.onSwitchOff != null) {
            localOptionItem.onSwitchOff.run();
          }
        }
        else
        {
          localSwitch.setOn(true);
          if (localOptionItem.onSwitchOn != null) {
            localOptionItem.onSwitchOn.run();
          }
        }
        // The item keeps the new state, so a row that scrolls back in shows it.
        localOptionItem.switchOn = localSwitch.isOn();
      }
      else if (localOptionItem.onTap != null)
      {
        localOptionItem.onTap.run();
      }
    }
  }
  
  @Override
  public void onRowSelected(ScrollingTableRow paramScrollingTableRow)
  {
    // Indents the label by 3% of screen width over the row's full size, in the LARGE font. "TEXT"
    // is only a placeholder until onRowAdded sets the item's caption.
    Label localLabel = new Label("TEXT", OptionsScreen2.widthPercent(3.0F), 0.0F, paramScrollingTableRow.getWidth(), paramScrollingTableRow.getHeight(), FontFactory.loadFont(screen.assetManager, FontSize.LARGE));
    
    localLabel.setAlignment(HorizontalAlignment.LEFT, VerticalAlignment.CENTER);
    localLabel.setUserData("type", RowElement.MAINLABEL.toString());
    localLabel.setFixedIconOffset(OptionsScreen2.widthPercent(2.0F));
    paramScrollingTableRow.attachChild(localLabel);
    
    // A 2-unit white line at 15% alpha sits on the top edge (y = height - 2), and an opaque black
    // one sits at y = 0.
    Geometry localGeometry1 = screen.createRect(paramScrollingTableRow.getWidth(), 2.0F, new ColorRGBA(1.0F, 1.0F, 1.0F, 0.15F));
    localGeometry1.setLocalTranslation(0.0F, paramScrollingTableRow.getHeight() - 2.0F, 0.0F);
    paramScrollingTableRow.attachChild(localGeometry1);
    Geometry localGeometry2 = screen.createRect(paramScrollingTableRow.getWidth(), 2.0F, new ColorRGBA(0.0F, 0.0F, 0.0F, 1.0F));
    localGeometry2.setLocalTranslation(0.0F, 0.0F, 0.0F);
    paramScrollingTableRow.attachChild(localGeometry2);
    ColorRGBA localColorRGBA = Colors.skyBlue();
    localColorRGBA.a = 0.2F;
    // The row-sized sky-blue highlight at 20% alpha starts hidden; onRowRemoved shows it and
    // onRowUpdated hides it.
    Geometry localGeometry3 = screen.createRect(paramScrollingTableRow.getWidth(), paramScrollingTableRow.getHeight(), localColorRGBA);
    localGeometry3.setLocalTranslation(0.0F, 0.0F, 0.0F);
    localGeometry3.setUserData("type", RowElement.SELECTION.toString());
    localGeometry3.setCullHint(CullHint.Always);
    paramScrollingTableRow.attachChild(localGeometry3);
    
    // Sizes the switch at 13.8% by 3.6% of screen width and places it at 80% of the width, a
    // quarter of the row height up.
    Switch localSwitch = new Switch(OptionsScreen2.widthPercent(13.8F), OptionsScreen2.widthPercent(3.6F), screen.assetManager, screen.spriteAtlas);
    localSwitch.setLocalTranslation(OptionsScreen2.widthPercent(80.0F), paramScrollingTableRow.getHeight() * 0.25F, 0.0F);
    // The hit area starts one switch width left and one height below, and spans three of each. A
    // 100 by 30 switch is therefore tappable over 300 by 90 centred on it.
    localSwitch.setHitArea(new HitArea(-1.0F * localSwitch.getWidth(), -1.0F * localSwitch.getHeight(), 3.0F * localSwitch.getWidth(), 3.0F * localSwitch.getHeight()));
    paramScrollingTableRow.attachChild(localSwitch);
    localSwitch.setUserData("type", RowElement.SWITCH.toString());
    // The switch has no click sound and stays hidden until onRowAdded binds an item that has one.
    localSwitch.setClickSound(null);
    localSwitch.setCullHint(CullHint.Always);
  }
  
  @Override
  public void onRowUpdated(ScrollingTableRow paramScrollingTableRow, int paramInt)
  {
    Spatial localSpatial = paramScrollingTableRow.findChildByType(RowElement.SELECTION.toString());
    if (localSpatial != null) {
      localSpatial.setCullHint(CullHint.Always);
    }
  }
  
  @Override
  public void onScroll(float paramFloat) {}
}
