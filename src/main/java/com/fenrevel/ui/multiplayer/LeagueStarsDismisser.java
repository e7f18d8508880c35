/*
 * Counter listener that reacts to a count or a reset the same way. It hides its trainer popup and,
 * only when showStars is set, spawns a sky-blue star effect and shows "<displayName> LEAGUE" text
 * through the DivisionList. The two callbacks differ only in the effect's height: 50% of screen
 * height on count, 70% on reset.
 */
package com.fenrevel.ui.multiplayer;

import com.jme3.math.Vector2f;
import com.fenrevel.ui.TrainerPopup;
import com.fenrevel.ui.engine.ParticleType;
import com.fenrevel.ui.engine.element.listener.CountListener;
import com.fenrevel.util.Colors;

class LeagueStarsDismisser implements CountListener {
    
    final DivisionList divisionList;
    private final TrainerPopup trainerPopup;
    private final boolean showStars;
    private final String displayName;
    
    LeagueStarsDismisser( DivisionList dl, TrainerPopup trainerPopup, boolean showStars, String displayName ) {
        this.divisionList = dl;
        this.trainerPopup = trainerPopup;
        this.showStars = showStars;
        this.displayName = displayName;
    }
    
    @Override
    public void onCount( int count ) {
        // The count value is ignored, so any count triggers the same action.
        DivisionList.getScreenManager().hidePopup( this.trainerPopup );
        if ( this.showStars ) {
            DivisionList.getScreenManager().getParticles().spawnEffectAt( ParticleType.STARS, Colors.skyBlue(), 0.4f, 25, new Vector2f( DivisionList.percentWidth( 50.0f ), DivisionList.heightPercent( 50.0f ) ) );
            this.divisionList.showText( this.displayName + " LEAGUE", Colors.skyBlue() );
        }
    }
    
    @Override
    public void onReset() {
        DivisionList.getScreenManager().hidePopup( this.trainerPopup );
        if ( this.showStars ) {
            DivisionList.getScreenManager().getParticles().spawnEffectAt( ParticleType.STARS, Colors.skyBlue(), 0.4f, 25, new Vector2f( DivisionList.percentWidth( 50.0f ), DivisionList.heightPercent( 70.0f ) ) );
            this.divisionList.showText( this.displayName + " LEAGUE", Colors.skyBlue() );
        }
    }
    
}
