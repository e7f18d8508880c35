/*
 * Holds mutable data for one options row: caption, icon sprite key, an optional switch and its
 * state, and the callbacks run on switch or tap.
 */
package com.fenrevel.ui;

class OptionItem
{
  public String textKey;
  public String label;
  public boolean hasSwitch;
  public boolean switchOn;
  public Runnable onSwitchOn;
  public Runnable onSwitchOff;
  public Runnable onTap;
  final OptionsScreen2 screen;
  
  OptionItem(OptionsScreen2 paramOptionsScreen2)
  {
    screen = paramOptionsScreen2;
  }
}
