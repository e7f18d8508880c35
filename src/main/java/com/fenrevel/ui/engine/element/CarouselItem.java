/*
 * Carousel entry data: title, link url and image-loaded flag.
 */
package com.fenrevel.ui.engine.element;

public class CarouselItem {
   public String title;
   public String url;
   public boolean loaded;
}
