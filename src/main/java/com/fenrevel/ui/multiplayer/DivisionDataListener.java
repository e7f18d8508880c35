/*
 * Handles the result of loading division entries for a DivisionList. A failed load exits the list,
 * and so does a successful load while the game state has tutorial progress. Otherwise the entries
 * are stored on the list and a layout is requested. The top bar then takes its title and header
 * theme from the first entry's league name.
 */
package com.fenrevel.ui.multiplayer;

import com.fenrevel.util.Localizer;

import java.util.List;

class DivisionDataListener implements DivisionCallback {

    final DivisionList divisionList;

    DivisionDataListener( DivisionList dl ) {
        this.divisionList = dl;
    }

    @Override
    public void onLoadFailed() {
        this.divisionList.exit();
    }

    @Override
    public void onDataLoaded( List<DivisionEntry2> divisionEntries ) {
        // An empty list is ignored: nothing exits, no layout is requested and the title is left as
        // it was. This return also keeps get( 0 ) below from running on an empty list.
        if ( divisionEntries.size() == 0 ) {
            return;
        }

        if ( this.divisionList.gameState.hasTutorialProgress() ) {
            this.divisionList.exit();
        }
        else {
            this.divisionList.entries = divisionEntries;
            this.divisionList.markForLayout();

            String leagueName = this.divisionList.entries.get( 0 ).getLeagueName();

            DivisionList.getScreenManager().getTopBar().setTitle( Localizer.uiString( leagueName + "_LEAGUE" ) );
            DivisionList.getScreenManager().getTopBar().setHeaderTheme( leagueName );
        }

    }

}
