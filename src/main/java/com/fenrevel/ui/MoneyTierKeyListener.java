package com.fenrevel.ui;

import com.jme3.input.controls.ActionListener;

class MoneyTierKeyListener implements ActionListener
{
  final MoneyTierScreen screen;
  
  MoneyTierKeyListener(MoneyTierScreen paramMoneyTierScreen)
  {
    screen = paramMoneyTierScreen;
  }
  
  @Override
  public void onAction(String paramString, boolean paramBoolean, float paramFloat)
  {
    // Only key-down events act, and nothing happens before scrollPanel exists. UP adds
    // widthPercent(50.0F) to getLocalTranslation().x, and DOWN subtracts it.
    if ((paramString.equals("UP")) && (paramBoolean) && (screen.scrollBox != null)) {
      screen.scrollBox.scrollTo(screen.scrollBox.getContent().getLocalTranslation().x + MoneyTierScreen.widthPercent(50.0F));
    }
    if ((paramString.equals("DOWN")) && (paramBoolean) && (screen.scrollBox != null)) {
      screen.scrollBox.scrollTo(screen.scrollBox.getContent().getLocalTranslation().x - MoneyTierScreen.widthPercent(50.0F));
    }
  }
}
