/*
 * Fills and manages the rows of a DivisionList's scrolling table. onRowSelected builds a row's
 * children once. These are backgrounds, lines, labels and sprites, and the ones onRowAdded needs
 * are tagged with a RowElementTag name in their "type" user data and start hidden. onRowAdded
 * finds those children by tag, fills them from entries.get( rowIndex ) and makes visible only the
 * elements that the entry's EntryState uses. REVENGE and CHALLENGE_COUNTDOWN rows also register a
 * DivisionEntry in the list's countdownEntries. onRowMoved opens the player for a row, and
 * onRowRemoved and onRowUpdated show or hide the row's selection overlay.
 */
package com.fenrevel.ui.multiplayer;

import com.jme3.math.ColorRGBA;
import com.jme3.scene.Geometry;
import com.jme3.scene.Spatial;
import com.jme3.scene.Spatial.CullHint;
import com.prirevik.protocol.messages.TrickExecutionState;
import com.fenrevel.deck.TrickItem;
import com.fenrevel.ui.engine.element.Label;
import com.fenrevel.ui.engine.element.ScrollingTableRow;
import com.fenrevel.ui.engine.element.align.HorizontalAlignment;
import com.fenrevel.ui.engine.element.align.VerticalAlignment;
import com.fenrevel.ui.engine.element.listener.ScrollingTableListener;
import com.fenrevel.ui.sprites.Sprite;
import com.fenrevel.util.Colors;
import com.fenrevel.util.FontFactory;
import com.fenrevel.util.FontSize;
import com.fenrevel.util.ItemCatalog;
import com.fenrevel.util.Localizer;

import java.text.DecimalFormat;
import java.util.List;

class DivisionRowAdapter implements ScrollingTableListener {

    final DivisionList divisionList;

    DivisionRowAdapter( DivisionList dl ) {
        this.divisionList = dl;
    }

    @Override
    public void onScroll( float scroll ) {
    }

    @Override
    public void onRowAdded( final ScrollingTableRow row, int rowIndex ) {

        // rowIndex must lie within entries. onRowAdded also relies on onRowSelected having already
        // added the tagged children, since each lookup is cast and used without a check.
        final DivisionEntry2 division = this.divisionList.entries.get( rowIndex );

        // Both backgrounds are reset to CullHint.Always first, so a reused row drops the previous entry's
        // setting before one of them is switched to CullHint.Never below.
        final Geometry blackBackground = (Geometry) row.findChildByType( RowElementTag.BG_BLACK.toString() );
        blackBackground.setCullHint( CullHint.Always );
        final Geometry blueBackground = (Geometry) row.findChildByType( RowElementTag.BG_BLUE.toString() );
        blueBackground.setCullHint( CullHint.Always );

        // current user is in sequence, either grace period or timed out
        if ( !division.isInUpdateSequence() ) {
            blackBackground.setCullHint( CullHint.Never );
        }
        else {
            blueBackground.setCullHint( CullHint.Never );
        }

        // set when the sequence contains a trick that is unknown or that the player does not own
        boolean radicalTrickCheck = false;

        // getDisplayRecord also recomputes and stores the entry's display points. Each step's
        // level is looked up as a trick id in ItemCatalog.
        List<TrickExecutionState> steps = division.getDisplayRecord().steps;

        // An unknown trick sets the flag and the scan goes on. A known trick that is missing from
        // the player's trick ids sets the flag and ends the loop.
        for ( TrickExecutionState step : steps ) {
            TrickItem trickItem = ItemCatalog.findTrickById( step.level.intValue() );

            if ( trickItem == null ) {
                radicalTrickCheck = true;
            }
            else {
                boolean trickFound = false;

                // Linear scan of the game state's trick ids, compared by string equality with the
                // catalog item's id.
                for ( String currentTrickName : (List<String>) this.divisionList.gameState.getTrickIds() ) {
                    if ( currentTrickName.equals( trickItem.id ) ) {
                        trickFound = true;
                        break;
                    }
                }

                if ( !trickFound ) {
                    radicalTrickCheck = true;
                    break;
                }
            }
        }

        // Groups thousands with the locale's separator. For example, 1234 formats as "1,234" in an
        // English locale.
        DecimalFormat formatter = new DecimalFormat( "#,###" );

        Label rankLabel = (Label) row.findChildByType( RowElementTag.RANKLABEL.toString() );
        // Positions are zero-based but shown one-based: position 0 is displayed as "1".
        rankLabel.setText( formatter.format( division.getPosition() + 1 ) );
        // x accumulates the left edge for the next element, starting after the rank label.
        float x = 0;
        x += rankLabel.getWidth();

        int credDelta = division.getCredDelta();

        Label trendSprite = (Label) row.findChildByType( RowElementTag.TRENDLABEL.toString() );
        trendSprite.setText( String.valueOf( credDelta ) );
        trendSprite.setX( x );

        String credSpriteID = "mp_cred";

        // A negative delta switches to the "mp_cred_lost" icon and red text. Otherwise the icon is
        // "mp_cred".
        if ( division.getCredDelta() < 0 ) {
            credSpriteID = "mp_cred_lost";
            trendSprite.setColor( Colors.red() );
        }

        trendSprite.setIcon( this.divisionList.spriteFactory.createSprite( credSpriteID, this.divisionList.assetManager ) );

        x += trendSprite.getWidth();

        // The flag sprite is recreated on every fill. Any flag left from an earlier entry is
        // detached first, so flags do not stack on a reused row.
        Spatial skaterProfileFlag = row.findChildByType( RowElementTag.FLAGICON.toString() );

        if ( skaterProfileFlag != null ) {
            row.detachChild( skaterProfileFlag );
        }

        DivisionList.LOGGER.info( "creating flag: " + division.getFlagCode() );

        Sprite flagSprite;

        // createSprite is expected to throw IllegalArgumentException for a flag code it has no
        // sprite for. The catch then uses "mp_flag_unknown" at half the height (5% by 2.5% of
        // width).
        try {
            flagSprite = this.divisionList.spriteFactory.createSprite( division.getFlagCode(), this.divisionList.assetManager );
            flagSprite.setWidth( DivisionList.percentWidth( 5.0f ) );
            flagSprite.setHeight( DivisionList.percentWidth( 5.0f ) );
            // Centres the flag in a slot 10% of screen width wide that starts at x. A 5%-wide flag
            // therefore sits 2.5% in from x, and it is centred vertically in the row.
            flagSprite.setLocalTranslation( x + ((DivisionList.percentWidth( 10.0f ) - flagSprite.getWidth()) / 2), (row.getHeight() - flagSprite.getHeight()) / 2, 0 );
            row.addElement( flagSprite );
            flagSprite.setUserData( "type", RowElementTag.FLAGICON.toString() );
        }
        catch ( IllegalArgumentException iae ) {
            flagSprite = this.divisionList.spriteFactory.createSprite( "mp_flag_unknown", this.divisionList.assetManager );
            flagSprite.setWidth( DivisionList.percentWidth( 5.0f ) );
            flagSprite.setHeight( DivisionList.percentWidth( 2.5f ) );
            flagSprite.setLocalTranslation( x + ((DivisionList.percentWidth( 10.0f ) - flagSprite.getWidth()) / 2), (row.getHeight() - flagSprite.getHeight()) / 2, 0 );
            row.addElement( flagSprite );
            flagSprite.setUserData( "type", RowElementTag.FLAGICON.toString() );
        }

        // Moves past the 10% flag slot plus a 3% gap before placing the name.
        x += DivisionList.percentWidth( 13.0f );

        Label nameLabel = (Label) row.findChildByType( RowElementTag.NAMELABEL.toString() );
        nameLabel.setX( x );
        nameLabel.setText( division.getPlayerName() );

        Spatial arrowBlue = row.findChildByType( RowElementTag.ARROW_BLUE.toString() );
        Spatial arrowYellow = row.findChildByType( RowElementTag.ARROW_YELLOW.toString() );
        Spatial arrowRed = row.findChildByType( RowElementTag.ARROW_RED.toString() );

        // As with the backgrounds, all three arrows are reset, then one gets CullHint.Never. The
        // update-sequence check wins over the trick check.
        arrowBlue.setCullHint( CullHint.Always );
        arrowYellow.setCullHint( CullHint.Always );
        arrowRed.setCullHint( CullHint.Always );

        // The blue arrow marks an update sequence. Red marks an unknown or unowned trick, and
        // yellow marks every other row.
        if ( division.isInUpdateSequence() ) {
            arrowBlue.setCullHint( CullHint.Never );
        }
        else if ( radicalTrickCheck ) {
            arrowRed.setCullHint( CullHint.Never );
        }
        else {
            arrowYellow.setCullHint( CullHint.Never );
        }

        Label revengeLabel = (Label) row.findChildByType( RowElementTag.REVENGELABEL.toString() );
        Sprite revengeSprite = (Sprite) row.findChildByType( RowElementTag.REVENGESPRITE.toString() );
        Label countdownLabel = (Label) row.findChildByType( RowElementTag.COUNTDOWNLABEL.toString() );
        Label pointsLabel = (Label) row.findChildByType( RowElementTag.POINTSLABEL.toString() );
        Label oldLabel = (Label) row.findChildByType( RowElementTag.DAYSOLDLABEL.toString() );

        // All state-dependent elements are reset to CullHint.Always. Each switch branch then sets CullHint.Never
        // on the ones its state uses.
        revengeLabel.setCullHint( CullHint.Always );
        revengeSprite.setCullHint( CullHint.Always );
        countdownLabel.setCullHint( CullHint.Always );
        pointsLabel.setCullHint( CullHint.Always );
        oldLabel.setCullHint( CullHint.Always );

        // The three update-sequence and challenge states share the points-and-age layout. REVENGE
        // shows the revenge button, and CHALLENGE_COUNTDOWN shows only the countdown label.
        switch ( division.getState() ) {
        case UPDATE_SEQUENCE:
        case UPDATE_SEQUENCE_COUNTDOWN:
        case CHALLENGE:

            pointsLabel.setCullHint( CullHint.Never );
            pointsLabel.setText( formatter.format( division.getDisplayPoints() ) + " PTS" );

            // Amber is the normal colour and sky blue is used during an update sequence. Red for a
            // trick problem is set last, so it overrides both.
            if ( !division.isInUpdateSequence() ) {
                pointsLabel.setColor( Colors.amber() );
            }
            else {
                pointsLabel.setColor( Colors.skyBlue() );
            }

            if ( radicalTrickCheck ) {
                pointsLabel.setColor( Colors.red() );
            }

            // The later assignments below override the earlier ones. The base "DAYS_OLD" text
            // gives way to "no sequence" when there are no steps, then to "ONE_DAY_OLD" at 1 day,
            // then to an empty string at 0 days. For example, 3 days with no steps shows "no
            // sequence", while 0 days always shows nothing.
            int ageDays = division.getAgeDays();

            String lastSnakeText = Localizer.uiFormat( "DAYS_OLD", new Object[] { ageDays } );

            if ( division.getDisplayRecord() == null ) {
                lastSnakeText = "no sequence";
            }
            else if ( division.getDisplayRecord().steps.size() == 0 ) {
                lastSnakeText = "no sequence";
            }

            if ( ageDays == 1 ) {
                lastSnakeText = Localizer.uiString( "ONE_DAY_OLD" );
            }

            if ( ageDays == 0 ) {
                lastSnakeText = "";
            }

            oldLabel.setCullHint( CullHint.Never );
            oldLabel.setText( lastSnakeText );

            // Age 0 uses lime and every other age uses gray.
            if ( ageDays == 0 ) {
                oldLabel.setColor( Colors.lime() );
            }
            else {
                oldLabel.setColor( Colors.gray() );
            }

            break;
        case REVENGE:
            revengeLabel.setCullHint( CullHint.Never );
            revengeSprite.setCullHint( CullHint.Never );

            // The addition is made while holding the monitor of countdownEntries itself, so other
            // code reading or changing that list must synchronize on the same object.
            synchronized ( this.divisionList.countdownEntries ) {
                // RevengeLabelReveal's refresh sets this row's revenge label and sprite back to
                // CullHint.Always.
                DivisionEntry revengeEntry = new DivisionEntry( division, revengeLabel, true, new RevengeLabelReveal( this, revengeLabel, revengeSprite ) );
                this.divisionList.countdownEntries.add( revengeEntry );
            }

            break;
        case CHALLENGE_COUNTDOWN:
            countdownLabel.setCullHint( CullHint.Never );

            synchronized ( this.divisionList.countdownEntries ) {
                // The countdown entry is built with false and no refresh callback, so nothing here
                // hides the countdown label again.
                DivisionEntry countdownEntry = new DivisionEntry( division, countdownLabel, false, null );
                this.divisionList.countdownEntries.add( countdownEntry );
            }
            break;
        }
    }

    @Override
    public void onRowRemoved( ScrollingTableRow row, int index ) {
        // Removal sets the selection overlay to CullHint.Never, and release sets it to CullHint.Always. Rows
        // without one are skipped.
        Spatial selection = row.findChildByType( RowElementTag.SELECTION.toString() );
        if ( selection != null ) {
            selection.setCullHint( CullHint.Never );
        }
    }

    @Override
    public void onRowMoved( ScrollingTableRow row, int index ) {

        // The entry is fetched for every move, so index must be within entries even when the
        // tutorial branch ignores it.
        DivisionEntry2 selectedEntry = this.divisionList.entries.get( index );

        // During tutorial progress, the player at index 1 is always shown, whatever row was moved.
        // This requires at least two entries.
        if ( this.divisionList.gameState.hasTutorialProgress() ) {
            DivisionEntry2 realEntry = this.divisionList.entries.get( 1 );
            this.divisionList.showPlayer( realEntry );
        }
        else if ( selectedEntry != null && selectedEntry.getIdString() != null ) {
            this.divisionList.showPlayer( selectedEntry );
        }

    }

    @Override
    public void onRowUpdated( ScrollingTableRow row, int index ) {
        Spatial selection = row.findChildByType( RowElementTag.SELECTION.toString() );
        if ( selection != null ) {
            selection.setCullHint( CullHint.Always );
        }
    }

    @Override
    public void onRowSelected( ScrollingTableRow row ) {

        // Both backgrounds span the whole row at z -1 so they render behind the labels. They start
        // hidden, and onRowAdded unhides one of them.
        Geometry bg_black = this.divisionList.createBackground( row.getWidth(), row.getHeight(), new ColorRGBA( 0.0f, 0.0f, 0.0f, 0.7f ) );
        bg_black.setUserData( "type", RowElementTag.BG_BLACK.toString() );
        bg_black.setLocalTranslation( 0, 0, -1 );
        bg_black.setCullHint( CullHint.Always );
        row.addElement( bg_black );

        Geometry bg_blue = this.divisionList.createBackground( row.getWidth(), row.getHeight(), new ColorRGBA( 0.0f, 0.294117647f, 0.403921569f, 0.6f ) );
        bg_blue.setUserData( "type", RowElementTag.BG_BLUE.toString() );
        bg_blue.setLocalTranslation( 0, 0, -1 );
        bg_blue.setCullHint( CullHint.Always );
        row.addElement( bg_blue );

        // A 2-pixel translucent white line at the top and a black line at the bottom. Both are
        // untagged, so onRowAdded never changes them.
        Geometry topLine = this.divisionList.createBackground( row.getWidth(), 2, new ColorRGBA( 1, 1, 1, 0.15f ) );
        topLine.setLocalTranslation( 0, row.getHeight() - 2, 0 );
        row.addElement( topLine );

        Geometry bottomLine = this.divisionList.createBackground( row.getWidth(), 2, new ColorRGBA( 0, 0, 0, 1 ) );
        bottomLine.setLocalTranslation( 0, 0, 0 );
        row.addElement( bottomLine );

        // A full-row white overlay at 60% alpha, tagged SELECTION and hidden until onRowRemoved
        // shows it.
        Geometry selectedLine = this.divisionList.createBackground( row.getWidth(), row.getHeight(), new ColorRGBA( 1, 1, 1, 0.6f ) );
        selectedLine.setLocalTranslation( 0, 0, 0 );
        selectedLine.setUserData( "type", RowElementTag.SELECTION.toString() );
        selectedLine.setCullHint( CullHint.Always );
        row.addElement( selectedLine );

        Sprite rankStar = this.divisionList.spriteFactory.createSprite( "mp_list_rank_star", this.divisionList.assetManager );
        rankStar.setLocalTranslation( DivisionList.percentWidth( 1.0f ), DivisionList.heightPercent( 1.0f ), 0 );
        row.addElement( rankStar );

        // The rank and trend labels are both created 10% wide at x 0. onRowAdded later moves the
        // trend label to the right of the rank label.
        Label rankLabel = new Label( "0", 0, 0, DivisionList.percentWidth( 10.0f ), row.getHeight(), FontFactory.loadFont( this.divisionList.assetManager, FontSize.LARGE ) );
        rankLabel.setAlignment( HorizontalAlignment.CENTER, VerticalAlignment.CENTER );
        rankLabel.setUserData( "type", RowElementTag.RANKLABEL.toString() );
        row.addElement( rankLabel );

        Label trendSprite = new Label( "0", 0, 0, DivisionList.percentWidth( 10.0f ), row.getHeight(), FontFactory.loadFont( this.divisionList.assetManager, FontSize.LARGE ) );
        trendSprite.setAlignment( HorizontalAlignment.CENTER, VerticalAlignment.CENTER );
        trendSprite.setUserData( "type", RowElementTag.TRENDLABEL.toString() );
        trendSprite.setColor( Colors.lime() );
        row.addElement( trendSprite );

        Label playerNameLabel = new Label( "", 0, 0, DivisionList.percentWidth( 30.0f ), row.getHeight(), FontFactory.loadFont( this.divisionList.assetManager, FontSize.LARGE ) );
        playerNameLabel.setUserData( "type", RowElementTag.NAMELABEL.toString() );
        row.addElement( playerNameLabel );

        // All three arrows are placed at the same spot on the right edge, centred vertically, and
        // onRowAdded shows exactly one of them.
        Sprite arrowBlueSprite = this.divisionList.spriteFactory.createSprite( "mp_list_arrow_blue", this.divisionList.assetManager );
        arrowBlueSprite.setLocalTranslation( row.getWidth() - arrowBlueSprite.getWidth(), (row.getHeight() - arrowBlueSprite.getHeight()) / 2, 0 );
        arrowBlueSprite.setUserData( "type", RowElementTag.ARROW_BLUE.toString() );
        row.addElement( arrowBlueSprite );

        Sprite arrowYellowSprite = this.divisionList.spriteFactory.createSprite( "mp_list_arrow_yellow", this.divisionList.assetManager );
        arrowYellowSprite.setLocalTranslation( row.getWidth() - arrowYellowSprite.getWidth(), (row.getHeight() - arrowYellowSprite.getHeight()) / 2, 0 );
        arrowYellowSprite.setUserData( "type", RowElementTag.ARROW_YELLOW.toString() );
        row.addElement( arrowYellowSprite );

        Sprite arrowRedSprite = this.divisionList.spriteFactory.createSprite( "mp_list_arrow_red", this.divisionList.assetManager );
        arrowRedSprite.setLocalTranslation( row.getWidth() - arrowRedSprite.getWidth(), (row.getHeight() - arrowRedSprite.getHeight()) / 2, 0 );
        arrowRedSprite.setUserData( "type", RowElementTag.ARROW_RED.toString() );
        row.addElement( arrowRedSprite );

        // The revenge sprite's right edge sits at 90% of width. The revenge label is created on
        // the sprite's own bounds, so its text lies over the button.
        Sprite revengeButton = this.divisionList.spriteFactory.createSprite( "mp_list_revenge", this.divisionList.assetManager );
        revengeButton.setLocalTranslation( DivisionList.percentWidth( 90.0f ) - revengeButton.getWidth(), (row.getHeight() - revengeButton.getHeight()) / 2, 0 );
        revengeButton.setUserData( "type", RowElementTag.REVENGESPRITE.toString() );
        revengeButton.setCullHint( CullHint.Always );
        row.addElement( revengeButton );

        Label revengeLabel = new Label( Localizer.uiString( "GET_REVENGE" ), revengeButton.getX(), revengeButton.getY(), revengeButton.getWidth(), revengeButton.getHeight(), FontFactory.loadFont( this.divisionList.assetManager, FontSize.MEDIUM ) );
        revengeLabel.setAlignment( HorizontalAlignment.CENTER, VerticalAlignment.CENTER );
        revengeLabel.setUserData( "type", RowElementTag.REVENGELABEL.toString() );
        revengeLabel.setCullHint( CullHint.Always );
        row.addElement( revengeLabel );

        // The starting text comes from DivisionEntry.formatCountdown( 1000.0f ), with the wait
        // icon held at a fixed 2.5% offset.
        Label countdownLabel = new Label( DivisionEntry.formatCountdown( 1000.0f ), DivisionList.percentWidth( 60.0f ), 0, DivisionList.percentWidth( 30.0f ), row.getHeight(), FontFactory.loadFont( this.divisionList.assetManager, FontSize.LARGE ) );
        countdownLabel.setAlignment( HorizontalAlignment.RIGHT, VerticalAlignment.CENTER );
        countdownLabel.setColor( Colors.gray() );
        countdownLabel.setUserData( "type", RowElementTag.COUNTDOWNLABEL.toString() );
        countdownLabel.setIcon( this.divisionList.spriteFactory.createSprite( "icon_wait", this.divisionList.assetManager ) );
        countdownLabel.setFixedIconOffset( DivisionList.percentWidth( 2.5f ) );
        countdownLabel.setCullHint( CullHint.Always );
        row.addElement( countdownLabel );

        Label pointsLabel = new Label( "0 PTS", DivisionList.percentWidth( 70.0f ), 0, DivisionList.percentWidth( 22.0f ), row.getHeight(), FontFactory.loadFont( this.divisionList.assetManager, FontSize.LARGE ) );
        pointsLabel.setAlignment( HorizontalAlignment.RIGHT, VerticalAlignment.CENTER );
        pointsLabel.setUserData( "type", RowElementTag.POINTSLABEL.toString() );
        row.addElement( pointsLabel );
        pointsLabel.setCullHint( CullHint.Always );

        // This initial text is replaced in onRowAdded by every branch that sets CullHint.Never on the
        // label.
        Label daysOldLabel = new Label( "2 days old", DivisionList.percentWidth( 55.0f ), 0, DivisionList.percentWidth( 20.0f ), row.getHeight(), FontFactory.loadFont( this.divisionList.assetManager, FontSize.LARGE ) );
        daysOldLabel.setAlignment( HorizontalAlignment.RIGHT, VerticalAlignment.CENTER );
        daysOldLabel.setColor( Colors.gray() );
        daysOldLabel.setUserData( "type", RowElementTag.DAYSOLDLABEL.toString() );
        row.addElement( daysOldLabel );
        daysOldLabel.setCullHint( CullHint.Always );
    }

}
