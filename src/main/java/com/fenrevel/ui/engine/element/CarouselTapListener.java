/*
 * Opens the url of the current carousel page when a tap is released. The page comes from the page
 * dots, not from the scroll offset. A press alone does nothing. The tap is ignored while the
 * content is between pages or the page index falls outside items.
 */
package com.fenrevel.ui.engine.element;

import com.fenrevel.ui.engine.element.listener.ToggleListener;

class CarouselTapListener implements ToggleListener {
   final ImageCarousel owner;

   CarouselTapListener(ImageCarousel owner) {
      this.owner = owner;
   }

   @Override
   public void onActivate() {
   }

   @Override
   public void onToggle(boolean active) {
      if (active) {
         // only react when the content rests exactly on a page
         if (this.owner.scrollBox.getContent().getLocalTranslation().x % this.owner.itemWidth == 0.0F) {
            int page = this.owner.pageDots.getCurrentPage();
            if (page >= 0 && page < this.owner.items.size()) {
               CarouselItem item = (CarouselItem)this.owner.items.get(page);
               // A url of "-", or one shorter than two characters, is skipped without opening
               // anything.
               if (!item.url.equals("-") && item.url.length() >= 2) {
                  ImageCarousel.LOG.info("go to url: " + item.url);
                  this.owner.screenManager3.openUrl(item.url);
               }
            }
         }
      }

   }
}
