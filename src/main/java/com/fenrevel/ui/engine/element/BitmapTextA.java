package com.fenrevel.ui.engine.element;

import com.jme3.font.BitmapFont;
import com.jme3.font.BitmapText;

public class BitmapTextA extends BitmapText {

   public BitmapTextA(BitmapFont font) {
      super(font);
   }
   
   @Override
   public void setText(String text) {
      // Pads with spaces up to the length c() returns. Longer text passes unchanged, and null text
      // throws here.
      int length = text.length();
      
      // pad with spaces so shorter text overwrites the previous one
      for( int i = length; i < getText().length(); i++ ) {
         
         text += " ";
      }
      
      super.setText(text);
   }
   
}
