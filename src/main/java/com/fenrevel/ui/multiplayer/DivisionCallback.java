/*
 * Receives the outcome of loading division entries: failure, or the loaded list.
 */
package com.fenrevel.ui.multiplayer;

import java.util.List;

public interface DivisionCallback {

    void onLoadFailed();

    void onDataLoaded( List<DivisionEntry2> divisionEntries );

}
