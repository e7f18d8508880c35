/*
 * Counter listener that hides its trainer popup through the DivisionList's screen manager on any
 * count, ignoring the count value.
 */
package com.fenrevel.ui.multiplayer;

import com.fenrevel.ui.TrainerPopup;
import com.fenrevel.ui.engine.element.listener.CountListener;

class TrainerPopupDismisser implements CountListener {

    final DivisionList divisionList;
    private final TrainerPopup trainerPopup;

    TrainerPopupDismisser( DivisionList dl, TrainerPopup trainerPopup ) {
        this.divisionList = dl;
        this.trainerPopup = trainerPopup;
    }

    @Override
    public void onCount( int count ) {
        DivisionList.getScreenManager().hidePopup( this.trainerPopup );
    }

    /**
     * A reset does nothing, so the popup stays visible until a count arrives.
     */
    @Override
    public void onReset() {
    }

}
