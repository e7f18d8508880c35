/*
 * Receives energy updates as a maximum and a current value, and switches on the full-energy
 * notification setting in the preferences owned by PushNotifAppState.
 */
package com.fenrevel;

import com.fenrevel.prefs.PrefKey;
import com.fenrevel.state.PairListener;

/** Sets the energy-full notification preference while energy is below its maximum. **/
class EnergyFullListener implements PairListener {
    final PushNotifAppState state;

    EnergyFullListener(final PushNotifAppState state) {
        this.state = state;
    }

    @Override
    public void onPair(final int max, final int value) {
        // Both limits must hold: with max 20, a value of 12 sets nothing but 9 sets the flag.
        if ( value < max && value <= 9)
        {
        	state.settings.put(PrefKey.SEND_ENERGY_ON_FULL, true);
        	System.out.println( "SEND_ENERGY_ON_FULL=true" );
        }
    }
}
