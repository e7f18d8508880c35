/*
 * Keeps the carousel's page dots in step with horizontal scrolling. This only happens once layout
 * is COMPLETE and items exist. The page is floor(|amount| / itemWidth); for example, amount -250
 * with itemWidth 100 gives page 2.
 */
package com.fenrevel.ui.engine.element;

import com.fenrevel.ui.engine.element.listener.FloatListener;

class CarouselSwipeListener implements FloatListener {
   final ImageCarousel owner;

   CarouselSwipeListener(ImageCarousel owner) {
      this.owner = owner;
   }

   @Override
   public void onFloat(float amount) {
      if (this.owner.layoutState == CarouselState.COMPLETE && this.owner.items.size() != 0) {
         int page = (int)com.jme3.math.FastMath.floor(com.jme3.math.FastMath.abs(amount) / this.owner.itemWidth);
         this.owner.pageDots.setCurrentPage(page);
      }

   }
}
