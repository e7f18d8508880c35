/*
 * Receives the suggestion popup's text. Only code 0 acts: it logs the text, sends it as feedback
 * and shows THANKS! in sky blue on the options screen, reached through the action. Other codes are
 * ignored.
 */
package com.fenrevel.ui;

import com.jme3.input.controls.SoftTextDialogInputListener;
import com.fenrevel.util.Colors;
import com.fenrevel.util.EventReporter;

class SuggestionInputListener
  implements SoftTextDialogInputListener
{
  final SuggestionAction action;
  
  SuggestionInputListener(SuggestionAction paramSuggestionAction)
  {
    action = paramSuggestionAction;
  }
  
  @Override
  public void onSoftText(int paramInt, String paramString)
  {
    if (paramInt == 0)
    {
      OptionsScreen2.LOGGER.info("text entered: " + paramString);
      EventReporter.getInstance().sendFeedback(paramString);
      action.screen.showText("THANKS!", Colors.skyBlue());
    }
  }
}
