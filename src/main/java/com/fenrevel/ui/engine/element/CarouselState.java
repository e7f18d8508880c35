/*
 * Layout progress of an image carousel, from empty to complete.
 */
package com.fenrevel.ui.engine.element;

enum CarouselState {
    EMPTY,
    NEED_LAYOUT,
    LAYOUT_STARTED,
    COMPLETE;

}
