/*
 * Builds and drives the on-screen list of goals for a skating run. The constructor turns
 * GameSettings into GoalEntry rows, buildLayout turns them into scene nodes under a header, and
 * present and dismiss reveal or reset them with timed tweens registered on the input router under
 * the "GoalList" key. During play, checkObjectives is called with each landed trick. It tests the
 * one current extra entry, then the normal rows, recolours what completed, and returns a
 * GoalFailureReason. rowValues holds the rows laid out together, while extraEntries (tournament
 * and prize objectives) take turns in the slot after them, with advanceExtraRow moving to the next
 * one. The constructor lays out every normal row and the first extra row; later extra rows get
 * labels only when advanceExtraRow reaches them.
 */
package com.fenrevel.ui.gameplay;

import com.jme3.asset.AssetManager;
import com.jme3.font.BitmapFont;
import com.jme3.material.Material;
import com.jme3.math.ColorRGBA;
import com.jme3.scene.Geometry;
import com.jme3.scene.Node;
import com.jme3.scene.Spatial;
import com.jme3.scene.shape.Quad;
import com.prirevik.protocol.messages.RunSequence;
import com.prirevik.protocol.messages.TrickExecutionState;
import com.prirevik.rhythm.Rating;
import com.fenrevel.model.ChallengeType;
import com.fenrevel.model.GameSettings;
import com.fenrevel.model.TrickData;
import com.fenrevel.model.TrickObjective;
import com.fenrevel.deck.TrickItem;
import com.fenrevel.state.SkateGameState;
import com.fenrevel.ui.engine.Direction;
import com.fenrevel.ui.engine.animation.FloatTween;
import com.fenrevel.ui.engine.element.Element;
import com.fenrevel.ui.engine.element.Label;
import com.fenrevel.ui.engine.element.align.HorizontalAlignment;
import com.fenrevel.ui.engine.element.align.VerticalAlignment;
import com.fenrevel.ui.sprites.AtlasLoader;
import com.fenrevel.ui.sprites.Sprite;
import com.fenrevel.util.Colors;
import com.fenrevel.util.FontFactory;
import com.fenrevel.util.FontSize;
import com.fenrevel.util.ItemCatalog;
import com.fenrevel.util.Localizer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Logger;

/**
 * Element whose children are the header sprite, the header label and one Node per laid-out row;
 * the large goal handles are attached to the parent node instead.
 */
public class GoalList extends Element
{
	private static final Logger LOGGER = Logger.getLogger( GoalList.class.getName( ) );

	/**
	 * Left edge of every row node; it stays 0 after buildLayout.
	 */
	private float entryX;
	/**
	 * Y from which row positions are measured, set below the header in buildLayout and reused by
	 * addHandle to aim handles at rows.
	 */
	private float entryTopY;
	/**
	 * Base size unit for rows: a laid-out row is 1.25 of it tall and trick icons are 1.5 of it
	 * wide.
	 */
	private float rowHeight;
	/**
	 * Index into extraEntries of the extra entry now in the extra slot; advanced by
	 * advanceExtraRow.
	 */
	private int nextExtraIndex;
	/**
	 * Slot shift added to rowValues.size() when the next extra row is laid out; it only grows when
	 * advanceExtraRow runs with every extra already completed.
	 */
	private int extraOffset;
	private Label requiredLabel;
	/**
	 * Guards present and dismiss so each acts only on a change of state.
	 */
	private boolean shown;
	/**
	 * Running score compared against the points row by checkScoreObjective; fed by addScore and
	 * setScore.
	 */
	private int score;
	private Sprite headerSprite;
	/**
	 * Rows laid out together, in constructor order; their indexes matter to
	 * checkAnyTrickObjectives and updateScores.
	 */
	private List rowValues = new ArrayList<GoalEntry>( );
	/**
	 * Tournament and prize objectives, shown one at a time in the slot after the normal rows.
	 */
	private List extraEntries = new ArrayList<GoalEntry>( );
	/**
	 * Counter stamped onto each entry the first time it completes, which gives completionIndex its
	 * order.
	 */
	private int completionOrder = 0;
	/**
	 * Entries newly completed during the latest checkObjectives call; cleared at the start of each
	 * call.
	 */
	private List completedEntries = new ArrayList<GoalEntry>( );
	/**
	 * Every trick passed to checkObjectives, kept so bestPasses can choose from all landings so
	 * far.
	 */
	private List landedTricks = new ArrayList<TrickData>( );
	private AtlasLoader atlas;
	private AssetManager assetManager;
	private int goalValue;
	private ChallengeType challengeType;
	private SkateGameState gameState;
	/**
	 * When false, goal handles fade where they are instead of flying to their rows.
	 */
	private boolean animated;
	/**
	 * Set when the player and rival entries share an id: the rows are choose-trick placeholders,
	 * and present shows them without tweens.
	 */
	private boolean chooseTrickMode;
	private boolean failed;
	/**
	 * Rows with special roles, held for direct updates; each is null unless its mode created it.
	 */
	private GoalEntry survivalEntry;
	private GoalEntry landingEntry;
	private GoalEntry gestureEntry;
	private GoalEntry trickCountEntry;
	/**
	 * Rival's displayed sequence in a multi challenge; null in other modes and in choose mode,
	 * which makes checkAnyTrickObjectives return early.
	 */
	private RunSequence defenderSequence;

	/**
	 * Builds the rows in a fixed order: points row, multi-challenge rows, survival, tutorial,
	 * trick count, then primary and secondary objectives, and then lays them out. For example, a
	 * tournament with goalPoints 500, three trick objectives and one secondary yields rowValues
	 * [points, TRICKS 0 / 4] and four extra entries.
	 */
	public GoalList( final AtlasLoader atlas, final AssetManager assetManager, final GameSettings settings, final SkateGameState gameState, final boolean animated )
	{
		this.atlas = atlas;
		this.assetManager = assetManager;
		this.goalValue = settings.goalPoints;
		this.challengeType = settings.mode;
		this.gameState = gameState;
		this.animated = animated;

		// points goal, unless the player is choosing the sequence
		if ( goalValue > 0 && !( challengeType == ChallengeType.MULTI_CHALLENGE && settings.rivalEntry.getIdString( ).equals( settings.youEntry.getIdString( ) ) ) )
		{
			GoalEntry pointsEntry = new GoalEntry( this );
			pointsEntry.targetScore = goalValue;
			rowValues.add( pointsEntry );
		}

		if ( challengeType == ChallengeType.MULTI_CHALLENGE )
		{
			// Matching ids mean the player is choosing the sequence. No points row was added
			// above, so the four choose rows take indexes 0 to 3 and the total row index 4, which
			// updateScores relies on.
			if ( settings.rivalEntry.getIdString( ).equals( settings.youEntry.getIdString( ) ) )
			{
				// one row per trick to choose, then a total score row
				for ( int i = 1; i < 5; i++ )
				{
					GoalEntry chooseEntry = new GoalEntry( this );
					chooseEntry.textOnly = true;
					chooseEntry.text = "Choose Trick " + i;
					rowValues.add( chooseEntry );
				}

				GoalEntry totalEntry = new GoalEntry( this );
				totalEntry.textOnly = true;
				totalEntry.text = "Total Score: 0";
				rowValues.add( totalEntry );

				chooseTrickMode = true;
			}
			else
			{
				// Kept for checkAnyTrickObjectives, which fills the open sequence spots later.
				defenderSequence = settings.rivalEntry.getDisplayRecord( );

				// add entries for each trick in the defender sequence
				for ( TrickExecutionState state : (List<TrickExecutionState>) settings.rivalEntry.getDisplayRecord( ).steps )
				{
					GoalEntry trickSentEntry = new GoalEntry( this );
					// The step's level value serves as the trick id; the other two values are -1,
					// so the row is met by landing that trick at any rotation and any points.
					trickSentEntry.objective = new TrickObjective( state.level.intValue( ), -1, -1 );
					rowValues.add( trickSentEntry );
				}

				// add anytrick to fill to 4
				for ( int i = settings.rivalEntry.getDisplayRecord( ).steps.size( ); i < 4; i++ )
				{
					// Pads the sequence to four rows: with two rival steps, two Any Trick rows
					// follow. If the rival already has four or more steps, none are added.
					GoalEntry anyTrick = new GoalEntry( this );
					anyTrick.textOnly = true;
					anyTrick.text = "Any Trick";
					rowValues.add( anyTrick );
				}
			}
		}

		// special survival
		if ( challengeType == ChallengeType.SURVIVAL )
		{
			// Its text is filled in later through setObjectiveText.
			survivalEntry = new GoalEntry( this );
			survivalEntry.textOnly = true;
			rowValues.add( survivalEntry );
		}

		// special tutorial
		if ( challengeType == ChallengeType.TUTORIAL )
		{
			landingEntry = new GoalEntry( this );
			GoalInfo info = new GoalInfo( this );
			info.current = 0;
			// The landing target is 6, except at tutorial stage 2 where it is 4; stage 1 gets no
			// gesture row.
			info.target = 6;
			if ( gameState.getTutorialStage( ) == 2 )
			{
				info.target = 4;
			}
			info.name = "LANDINGS";
			landingEntry.progress = info;
			rowValues.add( landingEntry );

			if ( gameState.getTutorialStage( ) != 1 )
			{
				gestureEntry = new GoalEntry( this );
				GoalInfo gestureInfo = new GoalInfo( this );
				gestureInfo.current = 0;
				gestureInfo.target = 4;
				gestureInfo.name = "GESTURES";
				gestureEntry.progress = gestureInfo;
				rowValues.add( gestureEntry );
			}
		}

		// special executions, only for tournaments and prizes
		if ( challengeType == ChallengeType.TOURNAMENT || challengeType == ChallengeType.PRIZE )
		{
			// Target counts every objective in the tournament or prize, primary plus secondary;
			// checkTrickEntries and checkRowEntries raise current as trick objectives complete.
			trickCountEntry = new GoalEntry( this );
			GoalInfo info = new GoalInfo( this );
			info.current = 0;
			info.target = settings.trickObjectives.size( );
			if ( settings.secondaryObjectives != null )
			{
				info.target += settings.secondaryObjectives.size( );
			}
			info.name = "TRICKS";
			trickCountEntry.progress = info;
			rowValues.add( trickCountEntry );
		}

		// add normal objectives
		if ( settings.trickObjectives != null )
		{
			// Collections.shuffle reorders the settings list itself, so anyone else holding
			// settings sees the shuffled order.
			Collections.shuffle( settings.trickObjectives );
			for ( TrickObjective obj : (List<TrickObjective>) settings.trickObjectives )
			{
				GoalEntry e = new GoalEntry( this );
				e.objective = obj;

				// if in tournament mode, use extra entries
				if ( challengeType == ChallengeType.TOURNAMENT || challengeType == ChallengeType.PRIZE )
				{
					extraEntries.add( e );
				}
				else
				{
					rowValues.add( e );
				}
			}
		}

		// add extra objectives
		if ( settings.secondaryObjectives != null )
		{
			Collections.shuffle( settings.secondaryObjectives );
			for ( TrickObjective obj : (List<TrickObjective>) settings.secondaryObjectives )
			{
				GoalEntry e = new GoalEntry( this );
				e.objective = obj;

				// if in tournament mode, use extra entries
				if ( challengeType == ChallengeType.TOURNAMENT || challengeType == ChallengeType.PRIZE )
				{
					extraEntries.add( e );
				}
				else
				{
					rowValues.add( e );
				}
			}
		}

		// Runs after all rows exist, since layout places each row by its list index.
		buildLayout( );
	}

	/*
	 * Load fonts and sprites, then lay out the header and all rows
	 */

	private void buildLayout( )
	{
		// With nothing to show, headerSprite stays null, which isGoalRequired and showAll use to
		// tell that no list was laid out.
		if ( rowValues.size( ) == 0 && extraEntries.size( ) == 0 )
		{
			return;
		}
		@SuppressWarnings( "unused" ) final BitmapFont largeFont = FontFactory.loadFont( assetManager, FontSize.LARGE );
		final BitmapFont mediumFont = FontFactory.loadFont( assetManager, FontSize.MEDIUM );

		atlas.loadSprite( "play_trick_icon_D_small", assetManager );

		// All row sizes below derive from this one unit.
		rowHeight = widthPercent( 3.5f );

		headerSprite = atlas.loadSprite( "play_to_win_top", assetManager );
		// The header hangs below the element origin by its own height.
		headerSprite.setLocalTranslation( 0, -1 * headerSprite.getHeight( ), 0 );
		attachChild( headerSprite );

		// add header label
		String requiredText = Localizer.uiString( "REQUIRED_TO_WIN" );
		// Choose mode shows YOUR_SEQUENCE, other multi challenges SEQUENCE_TO_BEAT, and every
		// other mode REQUIRED_TO_WIN.
		if ( chooseTrickMode )
		{
			requiredText = Localizer.uiString( "YOUR_SEQUENCE" );
		}
		if ( challengeType == ChallengeType.MULTI_CHALLENGE && !chooseTrickMode )
		{
			requiredText = Localizer.uiString( "SEQUENCE_TO_BEAT" );
		}
		requiredLabel = new Label( requiredText, headerSprite.getWidth( ) * 0.06f, headerSprite.getY( ), headerSprite.getWidth( ), headerSprite.getHeight( ), mediumFont );
		requiredLabel.setHorizontalAlign( HorizontalAlignment.LEFT );
		requiredLabel.setVerticalAlign( VerticalAlignment.CENTER );
		requiredLabel.setColor( Colors.white( ) );
		attachChild( requiredLabel );

		entryX = 0;
		// Rows start below the header. With a header 40 high at y -40, entryTopY is -52, and with
		// rowHeight 20 layoutRow places row 0 at -64.6 and row 1 at -89.6.
		entryTopY = headerSprite.getY( ) - headerSprite.getHeight( ) * 0.3f;

		int count = 0;

		// lay out all normal goal entries
		for ( int i = 0; i < rowValues.size( ); i++ )
		{
			layoutRow( (GoalEntry) rowValues.get( i ), count );
			count++;
		}

		// lay out the first extra row
		if ( extraEntries.size( ) > 0 )
		{
			// Only the first extra entry is laid out now, in the slot right after the normal rows;
			// later ones are laid out by advanceExtraRow.
			layoutRow( (GoalEntry) extraEntries.get( 0 ), count );
			count++;
		}

		// Rows start hidden and are revealed by present, showRows or showFirstRows.
		hideRows( );
	}

	/*
	 * Set every row (including extra rows) to Always
	 */

	private void hideRows( )
	{
		for ( int i = 0; i < rowValues.size( ); i++ )
		{
			GoalEntry entry = (GoalEntry) rowValues.get( i );
			if ( entry.row != null )
			{
				entry.row.setCullHint( com.jme3.scene.Spatial.CullHint.Always );
			}
		}
		for ( int i = 0; i < extraEntries.size( ); i++ )
		{
			GoalEntry entry = (GoalEntry) extraEntries.get( i );
			if ( entry.row != null )
			{
				entry.row.setCullHint( com.jme3.scene.Spatial.CullHint.Always );
			}
		}
	}

	/*
	 * Set every row (including extra rows) to Never
	 */

	public void showRows( )
	{
		for ( int i = 0; i < rowValues.size( ); i++ )
		{
			GoalEntry entry = (GoalEntry) rowValues.get( i );
			if ( entry.row != null )
			{
				entry.row.setCullHint( com.jme3.scene.Spatial.CullHint.Never );
			}
		}
		for ( int i = 0; i < extraEntries.size( ); i++ )
		{
			GoalEntry entry = (GoalEntry) extraEntries.get( i );
			// Extra entries past the first have no row until advanceExtraRow lays them out, so the
			// null check passes over them.
			if ( entry.row != null )
			{
				entry.row.setCullHint( com.jme3.scene.Spatial.CullHint.Never );
			}
		}
	}

	/*
	 * Set every normal row and the first extra row to Never
	 */

	public void showFirstRows( )
	{
		for ( int i = 0; i < rowValues.size( ); i++ )
		{
			GoalEntry entry = (GoalEntry) rowValues.get( i );
			if ( entry.row != null )
			{
				entry.row.setCullHint( com.jme3.scene.Spatial.CullHint.Never );
			}
		}
		if ( extraEntries.size( ) > 0 )
		{
			GoalEntry entry = (GoalEntry) extraEntries.get( 0 );
			if ( entry.row != null )
			{
				entry.row.setCullHint( com.jme3.scene.Spatial.CullHint.Never );
			}
		}
	}

	/*
	 * Close the GoalList: stop its animations, detach all large goal handles and reset the rows.
	 */

	public void dismiss( )
	{
		// Only acts after present; a second call does nothing until present runs again.
		if ( !shown )
		{
			return;
		}
		shown = false;

		// Removes what was registered under the GoalList key, which is every tween this class
		// adds.
		Element.getInputRouter( ).remove( "GoalList" );

		// detach all existing handles
		final List removeHandles = new ArrayList<Node>( );
		// Handles are found by name on the parent node, because addHandle attaches them there
		// rather than to this element.
		for ( final Spatial child : getRootNode( ).getChildren( ) )
		{
			if ( child instanceof Node )
			{
				final Node node = (Node) child;
				final String name = node.getName( );
				if ( name != null && name.equals( "largeGoalHandle" ) )
				{
					removeHandles.add( node );
				}
			}
		}

		// Kept as a second loop so the list from rootNode.getChildren is not walked and passed to rootNode.detachChild
		// in the same loop.
		for ( final Node handle : (List<Node>) removeHandles )
		{
			getRootNode( ).detachChild( handle );
		}

		// Makes every normal row and the first extra row visible, even if their delayed reveal
		// never fired.
		showFirstRows( );
	}

	public void present( )
	{
		// Ignored while already shown; dismiss resets the flag.
		if ( shown )
		{
			return;
		}
		shown = true;

		// In choose mode rows are shown and nothing is animated.
		if ( chooseTrickMode )
		{
			showRows( );
			return;
		}

		int count = 0;

		// schedule all normal goal entries
		for ( int i = 0; i < rowValues.size( ); i++ )
		{
			final GoalEntry e = (GoalEntry) rowValues.get( i );
			// Rows are revealed 2.5 apart: row 0 at 0 and row 2 at 5.0. Once the fifth row (count
			// 4) is scheduled, the method returns, so in that case no extra row is scheduled.
			float delay = 2.5f * count;
			FloatTween animation = new GoalDelayAnimation( this, delay, 0.0f, 1.0f );
			animation.addListener( new GoalRemoveCallback2( this, e, count ) );
			Element.getInputRouter( ).add( "GoalList", animation );
			if ( count > 3 )
			{
				return;
			}
			count++;
		}

		// schedule the first extra row
		if ( extraEntries.size( ) > 0 )
		{
			final GoalEntry e = (GoalEntry) extraEntries.get( 0 );
			// The extra row follows the last normal row; after three normal rows it starts at 7.5.
			float seconds = count * 2.5f;
			FloatTween tween = new GoalDelayAnimation( this, seconds, 0, 1.0f );
			tween.addListener( new GoalDetachCallback( this, e, count ) );
			Element.getInputRouter( ).add( "GoalList", tween );
			count++;
		}
	}

	public void addNextHandle( )
	{
		// Picks the first unfinished entry that is not a score row, extras first, and aims its
		// handle at slot 0.
		GoalEntry entry = nextUnfinishedEntry( );
		if ( entry != null )
		{
			addHandle( entry, 0 );
		}
	}

	/*
	 * Add a Large handle based on the GoalEntry row
	 */

	void addHandle( final GoalEntry e, final int index )
	{
		// Half-transparent black band behind the big goal text, as wide as widthPercent(100) and
		// as tall as heightPercent(20).
		final Material skyboxMat = new Material( assetManager, "Common/MatDefs/Misc/Unshaded.j3md" );
		skyboxMat.setColor( "Color", new ColorRGBA( 0, 0, 0, 0.5f ) );
		skyboxMat.getAdditionalRenderState( ).setBlendMode( com.jme3.material.RenderState.BlendMode.Alpha );

		Node handle = new Node( "largeGoalHandle" );
		// Y is half of heightPercent(100) minus the band height, so the band sits midway within
		// that height.
		handle.setLocalTranslation( 0, ( heightPercent( 100.0f ) - heightPercent( 20.0f ) ) / 2, 10 );

		getRootNode( ).attachChild( handle );

		final float height = heightPercent( 20.0f );
		final float width = widthPercent( 100.0f );

		final Quad quad = new Quad( width, height );
		final Geometry p = new Geometry( "goalBackground", quad );
		p.setMaterial( skyboxMat );
		p.setLocalTranslation( 0, 0, 0 );
		handle.attachChild( p );

		Label label = new Label( entryText( e ), 0, 0, widthPercent( 100 ), heightPercent( 20 ), FontFactory.loadFont( assetManager, FontSize.XLARGE ) );
		label.setHorizontalAlign( HorizontalAlignment.CENTER );
		label.setVerticalAlign( VerticalAlignment.BOTTOM );
		label.setColor( Colors.skyBlue( ) );
		handle.attachChild( label );

		Label l1 = new Label( Localizer.uiString( "REQUIRED_TO_WIN" ), 0, 0, widthPercent( 100 ), height * 0.9f, FontFactory.loadFont( assetManager, FontSize.LARGE ) );
		l1.setHorizontalAlign( HorizontalAlignment.CENTER );
		l1.setVerticalAlign( VerticalAlignment.TOP );
		handle.attachChild( l1 );

		// Trick rows show the direction sprite from the atlas beside the big text.
		if ( e.objective != null )
		{
			Sprite trickSprite = trickDirectionSprite( e.objective );
			label.setLeftIcon( trickSprite );
		}

		// Without animation, the handle is passed to NodeRemoveAnimation and does not move toward
		// a row.
		if ( !animated )
		{
			final float delay = ( 1.0f / 4.0f );
			NodeRemoveAnimation removeGoalAnimation = new NodeRemoveAnimation( this, delay, 1.5f, 1.0f, 0.0f, handle );
			Element.getInputRouter( ).add( "GoalList", removeGoalAnimation );
		}
		else
		{
			// fly the handle to the row position while shrinking it
			final float centerOffset = widthPercent( 20.0f );
			final float dstX = getX( ) + widthPercent( 1.5f );
			final float srcY = handle.getLocalTranslation( ).y;
			// Target is the middle of the row slot: with index 1 and rowHeight 20, dstY is getY()
			// + entryTopY - 30.
			final float dstY = getY( ) + entryTopY - index * rowHeight - rowHeight * 0.5f;

			// The start scale is widthPercent(20) over widthPercent(100), and the final scale is
			// twice that.
			float labelStartScale = centerOffset / widthPercent( 100 );
			float labelFinalScale = centerOffset / widthPercent( 100 ) * 2.0f;

			FadeOutLabelsAnimation labelFade = new FadeOutLabelsAnimation( this, 1.0f, 1.5f, 1.0f, labelStartScale, p, label, l1, height );
			Element.getInputRouter( ).add( "GoalList", labelFade );

			ScaleLabelsAnimation labelAnimation = new ScaleLabelsAnimation( this, 1.0f, 1.5f, 1.0f, labelFinalScale, label, l1 );
			Element.getInputRouter( ).add( "GoalList", labelAnimation );

			SlideXAnimation xSlide = new SlideXAnimation( this, 1.0f, 1.5f, 0, dstX, handle );
			Element.getInputRouter( ).add( "GoalList", xSlide );

			SlideYAnimation ySlide = new SlideYAnimation( this, 1.0f, 1.5f, srcY, dstY, handle );
			Element.getInputRouter( ).add( "GoalList", ySlide );

			final float delay = ( 1.0f / 2.0f );
			// The handle node goes to the listener on this last tween, not to the slide tweens, so
			// its removal follows this fade.
			FloatTween tween = new GoalFadeAnimation( this, delay, ( 1.0f / 2.0f ) + 1.5f, 1.0f, 0.0f, label, l1, p, index );
			tween.addListener( new GoalRemoveCallback( this, handle ) );
			Element.getInputRouter( ).add( "GoalList", tween );
		}
	}

	/*
	 * Set the row at the given position (normal rows first, then extra rows) to Never
	 */

	void showRowAt( final int position )
	{
		// Counts positions across normal rows and then extras: with three normal rows, position 4
		// is extraEntries index 1. A position past both lists changes nothing.
		int count = 0;

		for ( int i = 0; i < rowValues.size( ); i++ )
		{
			if ( count != position )
			{
				count++;
				continue;
			}

			final GoalEntry entry = (GoalEntry) rowValues.get( i );
			if ( entry.row != null )
			{
				entry.row.setCullHint( com.jme3.scene.Spatial.CullHint.Never );
			}
			return;
		}

		for ( int i = 0; i < extraEntries.size( ); i++ )
		{
			if ( count != position )
			{
				count++;
				continue;
			}

			final GoalEntry entry = (GoalEntry) extraEntries.get( i );
			if ( entry.row != null )
			{
				entry.row.setCullHint( com.jme3.scene.Spatial.CullHint.Never );
			}
			return;
		}
	}

	/*
	 * Create the row node and Label for the specified GoalEntry
	 */

	private void layoutRow( final GoalEntry e, final int i )
	{
		// Re-laying an entry, as checkAnyTrickObjectives and advanceExtraRow do, first detaches
		// its old row node so two rows do not stack.
		if ( e.label != null )
		{
			detachChild( e.row );
		}

		final BitmapFont mediumFont = FontFactory.loadFont( assetManager, FontSize.MEDIUM );

		final float x = entryX;
		// Slot i steps down by 1.25 * rowHeight per row, matching the background height set below.
		final float y = entryTopY - headerSprite.getHeight( ) * 0.315f - rowHeight * 1.25f * i;

		final Node parent = new Node( );
		parent.setLocalTranslation( x, y, 0 );
		attachChild( parent );

		final Sprite entryBackground = atlas.loadSprite( "play_to_win_bottom", assetManager );
		entryBackground.setLocalTranslation( 0, 0, 0 );
		entryBackground.setHeight( rowHeight * 1.25f );
		parent.attachChild( entryBackground );

		Label l1 = new Label( entryText( e ), entryBackground.getWidth( ) * 0.07f, rowHeight * 0.25f, widthPercent( 50 ), rowHeight, mediumFont );
		l1.setHorizontalAlign( HorizontalAlignment.LEFT );
		l1.setVerticalAlign( VerticalAlignment.BOTTOM );
		l1.setColor( Colors.skyBlue( ) );
		parent.attachChild( l1 );

		// The entry keeps its label and row node; every later caption, colour and visibility
		// change goes through these.
		e.label = l1;
		e.row = parent;

		final Sprite completeSprite = atlas.loadSprite( "play_trick_icon_complete", assetManager );

		if ( e.objective != null )
		{
			final Sprite trickSprite = trickSprite( e.objective );
			trickSprite.setWidth( rowHeight * 1.5f );
			trickSprite.setHeight( rowHeight );
			l1.setLeftIcon( trickSprite );

			if ( challengeType == ChallengeType.MULTI_CHALLENGE )
			{
				// Multi-challenge trick rows are pushed right by the complete icon width plus
				// widthPercent(1), the gap completeObjective later fills by attaching the complete
				// icon at that negative offset.
				l1.setX( l1.getX( ) + completeSprite.getWidth( ) + widthPercent( 1 ) );
			}
		}

		// Scans both lists for any trick objective; the result decides how rows without one are
		// indented.
		boolean hasTrickEntry = false;
		for ( GoalEntry e1 : (List<GoalEntry>) rowValues )
		{
			if ( e1.objective != null )
			{
				hasTrickEntry = true;
				break;
			}
		}
		if ( !hasTrickEntry )
		{
			for ( GoalEntry e1 : (List<GoalEntry>) extraEntries )
			{
				if ( e1.objective != null )
				{
					hasTrickEntry = true;
					break;
				}
			}
		}

		if ( e.objective == null )
		{
			if ( hasTrickEntry && challengeType != ChallengeType.MULTI_CHALLENGE )
			{
				// A plain row among trick rows gets an UP trick sprite of trick-icon size as its
				// left icon, culled so nothing is drawn.
				final Sprite completionSprite = Element.getScreenManager( ).getGestureTrainer( ).getTrickSprite( Direction.UP );
				completionSprite.setWidth( rowHeight * 1.5f );
				completionSprite.setHeight( rowHeight );
				l1.setLeftIcon( completionSprite );
				l1.getLeftIcon( ).setCullHint( com.jme3.scene.Spatial.CullHint.Always );
			}
			else if ( hasTrickEntry && challengeType == ChallengeType.MULTI_CHALLENGE )
			{
				// In a multi challenge, the plain row is shifted by the icon width,
				// widthPercent(2) and the complete icon width, leaving room for the complete icon
				// that completeObjective places to the left.
				l1.setX( l1.getX( ) + ( rowHeight * 1.5f ) + widthPercent( 2 ) + completeSprite.getWidth( ) );
			}
			else
			{
				// Lists with no trick rows only get a small indent.
				l1.setX( l1.getX( ) + widthPercent( 1 ) );
			}
		}
	}

	/*
	 * Set an entry's row to Always
	 */

	private void hideEntry( final GoalEntry e )
	{
		e.row.setCullHint( com.jme3.scene.Spatial.CullHint.Always );
	}

	/*
	 * Step past the current extra entry and lay out the row of the next one
	 */

	private void advanceExtraRow( )
	{
		// While an extra is pending, the current row is hidden, and the decrement cancels the
		// increment below, so the next extra reuses the same slot. Once all extras are done, the
		// current row stays visible and the offset grows by one.
		if ( !allExtrasDone( ) )
		{
			// current extra entry
			GoalEntry firstExtra = (GoalEntry) extraEntries.get( nextExtraIndex );
			hideEntry( firstExtra );
			extraOffset--;
		}

		extraOffset++;
		nextExtraIndex++;

		// create the next row
		if ( nextExtraIndex < extraEntries.size( ) )
		{
			GoalEntry nextExtra = (GoalEntry) extraEntries.get( nextExtraIndex );
			// With four normal rows, the next extra is laid out in slot 4, where the previous one
			// was.
			layoutRow( nextExtra, rowValues.size( ) + extraOffset );
		}
	}

	/*
	 * Return a trick icon sprite for the trick represented by the TrickObjective
	 */

	private Sprite trickSprite( final TrickObjective obj )
	{
		// Uses the gesture trainer's sprite for the trick's direction name; the id has to be in
		// the catalog, because the result of the lookup is dereferenced.
		final TrickItem trick = ItemCatalog.findTrickById( obj.getTrickId( ) );
		return Element.getScreenManager( ).getGestureTrainer( ).getTrickSpriteByName( trick.effect.getDirection( ) );
	}

	/*
	 * Direction sprite for the trick represented by the TrickObjective
	 */

	private Sprite trickDirectionSprite( final TrickObjective obj )
	{
		// Goes through parseDirection, so an unrecognised direction name shows the DOWN sprite.
		return directionSprite( parseDirection( ItemCatalog.findTrickById( obj.getTrickId( ) ).effect.getDirection( ) ) );
	}

	/*
	 * Atlas sprite for a direction
	 */

	private Sprite directionSprite( final Direction direction )
	{
		final Sprite sprite;

		// Each direction maps to its atlas key; any constant not listed falls to the small up
		// icon.
		switch ( direction )
		{
		case UP:
			sprite = atlas.loadSprite( "U", assetManager );
			break;
		case DOWN:
			sprite = atlas.loadSprite( "D", assetManager );
			break;
		case LEFT:
			sprite = atlas.loadSprite( "L", assetManager );
			break;
		case RIGHT:
			sprite = atlas.loadSprite( "R", assetManager );
			break;
		case UP_RIGHT:
			sprite = atlas.loadSprite( "Ur", assetManager );
			break;
		case UP_LEFT:
			sprite = atlas.loadSprite( "Ul", assetManager );
			break;
		case DOWN_RIGHT:
			sprite = atlas.loadSprite( "Dr", assetManager );
			break;
		case DOWN_LEFT:
			sprite = atlas.loadSprite( "Dl", assetManager );
			break;
		case DOUBLE_RIGHT:
			sprite = atlas.loadSprite( "RR", assetManager );
			break;
		case DOUBLE_LEFT:
			sprite = atlas.loadSprite( "LL", assetManager );
			break;
		case DOUBLE_UP:
			sprite = atlas.loadSprite( "UU", assetManager );
			break;
		case DOUBLE_UP_DOWN:
			sprite = atlas.loadSprite( "UD", assetManager );
			break;
		case DOUBLE_DOWN:
			sprite = atlas.loadSprite( "DD", assetManager );
			break;
		case DOUBLE_UP_RIGHT:
			sprite = atlas.loadSprite( "UUr", assetManager );
			break;
		case DOUBLE_UP_LEFT:
			sprite = atlas.loadSprite( "UUl", assetManager );
			break;
		case DOUBLE_DOWN_LEFT:
			sprite = atlas.loadSprite( "DDl", assetManager );
			break;
		case DOUBLE_DOWN_RIGHT:
			sprite = atlas.loadSprite( "DDr", assetManager );
			break;
		default:
			sprite = atlas.loadSprite( "play_trick_icon_U_small", assetManager );
			break;
		}

		return sprite;
	}

	public Direction parseDirection( final String dir )
	{
		// Matches enum names ignoring case, so "up_left" gives UP_LEFT; no match, including null,
		// gives DOWN.
		final Direction[] d = Direction.values( );
		for ( final Direction direction : d )
		{
			if ( direction.toString( ).equalsIgnoreCase( dir ) )
			{
				return direction;
			}
		}

		return Direction.DOWN;
	}

	/*
	 * Convenience method for finding text to represent the goal
	 */

	private String entryText( final GoalEntry e )
	{
		// Order matters: a text-only row that has been given an objective, as
		// checkAnyTrickObjectives does, falls through to objectiveText. After that, score, then
		// progress, then objective decide, and a row with none of them shows an empty caption.
		if ( e.textOnly && e.objective == null )
		{
			return e.text;
		}
		else if ( e.targetScore > 0 )
		{
			return scoreText( e.targetScore );
		}
		else if ( e.progress != null )
		{
			return rangeText( e.progress );
		}
		else if ( e.objective != null )
		{
			return objectiveText( e.objective );
		}
		return "";
	}

	/*
	 * Convenience method for finding text to represent the TrickObjective
	 */

	private String objectiveText( final TrickObjective obj )
	{
		final TrickItem item = ItemCatalog.findTrickById( obj.getTrickId( ) );
		final String trickName;
		// Unknown ids show as Any Trick. Points of -1 mean no points requirement; a positive
		// rotation is then shown in degrees, so rotation 2 reads as 360.
		if ( item == null )
		{
			trickName = "Any Trick";
		}
		else if ( obj.getPoints( ) == -1 )
		{
			if ( obj.getRotation( ) > 0 )
			{
				LOGGER.info( "objective: " + item.name + " rotation: " + obj.getRotation( ) );
				trickName = Localizer.uiFormat( "TRICK_ROTATION_OBJECTIVE", obj.getRotation( ) * 180, item.name );
			}
			else
			{
				trickName = item.name;
			}
		}
		else
		{
			LOGGER.info( "objective: " + item.name + " points: " + obj.getPoints( ) );
			trickName = Localizer.uiFormat( "TRICK_POINTS_OBJECTIVE", obj.getPoints( ), item.name );
		}

		return trickName;
	}

	/*
	 * Convenience method for finding text to represent the score objective
	 */

	private String scoreText( final int v )
	{
		return "SCORE " + v + " POINTS";
	}

	/*
	 * Convenience method for finding text to represent the int count objective
	 */

	private String rangeText( final GoalInfo obj )
	{
		// Gives, for example, "LANDINGS 3 / 6".
		return obj.name + " " + obj.current + " / " + obj.target;
	}

	public void addScore( final int v )
	{
		// Only changes the total; the points row is re-evaluated on the next checkObjectives.
		score += v;
	}

	public void setScore( final int score )
	{
		this.score = score;
	}

	/*
	 * Check what objectives this trick scored and update UI
	 */

	public GoalFailureReason checkObjectives( final TrickData trick )
	{
		// Reset per call, so callers see only what this trick completed.
		completedEntries.clear( );
		landedTricks.add( trick );

		GoalFailureReason status = GoalFailureReason.NO_TRICK_OBJECTIVE;

		// In the tutorial the call always returns OBJECTIVE_COMPLETE: the extra list is empty, so
		// this starting value passes through checkTrickEntries and the row results below are
		// ignored.
		if ( challengeType != ChallengeType.TUTORIAL )
		{
			status = GoalFailureReason.NO_TRICK_OBJECTIVE;
		}
		else
		{
			status = GoalFailureReason.OBJECTIVE_COMPLETE;
		}

		status = checkTrickEntries( status, trick );

		// Rows are checked twice, so a row evaluated before another row completed in the first
		// pass is evaluated again with that completion in place. When the extra entry already
		// completed, the row checks still update the display but do not change the returned
		// status.
		if ( status != GoalFailureReason.OBJECTIVE_COMPLETE )
		{
			status = checkRowEntries( status, trick );
			status = checkRowEntries( status, trick );
		}
		else
		{
			checkRowEntries( status, trick );
			checkRowEntries( status, trick );
		}

		return status;
	}

	private boolean checkAnyTrickObjectives( TrickData trick )
	{
		boolean completed = false;

		LOGGER.info( "checkAnyTrickObjectives" );

		// Acts only in a multi challenge against a rival sequence shorter than four, and only
		// after every rival trick row is completed; otherwise it returns false.
		if ( defenderSequence == null )
		{
			LOGGER.info( "defender sequence is null" );
			return completed;
		}

		if ( defenderSequence.steps.size( ) >= 4 )
		{
			LOGGER.info( "defender sequence is full" );
			return completed;
		}

		// check that all the sequence objectives have been completed
		boolean allDone = true;
		for ( int i = 0; i < defenderSequence.steps.size( ); i++ )
		{
			TrickExecutionState state = (TrickExecutionState) defenderSequence.steps.get( i );

			// is this trick done?
			boolean trickDone = false;
			for ( GoalEntry obj : (List<GoalEntry>) rowValues )
			{
				if ( obj.objective != null && obj.objective.getTrickId( ) == state.level.intValue( ) )
				{
					if ( obj.completed )
					{
						trickDone = true;
						break;
					}
				}
			}

			// if one of the defender sequence objectives has not been completed, don't add any trick objectives
			if ( !trickDone )
			{
				allDone = false;
				break;
			}
		}

		// if defender sequence is not done, do not add any trick objectives
		if ( !allDone )
		{
			LOGGER.info( "sequence objectives are not yet complete" );
			return completed;
		}

		// Recomputed from every landed trick each time, so a better later landing can replace the
		// trick shown in a spot.
		final List passes = bestPasses( defenderSequence, landedTricks );
		LOGGER.info( "bestTrickPasses size " + passes.size( ) );
		for ( int i = 0; i < passes.size( ); i++ )
		{
			final TrickData best = (TrickData) passes.get( i );
			final TrickItem trickItem = ItemCatalog.findTrick( best.getName( ) );
			if ( trickItem != null )
			{
				List completes = new ArrayList<GoalEntry>( );

				// The points row, present only when goalValue > 0, is index 0 and is skipped. With it
				// and 2 steps, pass 0 goes to row 3 and pass 1 to row 4; without it, to rows 2 and 3.
				int spot = this.defenderSequence.steps.size( ) + ( goalValue > 0 ? 1 : 0 ) + i;

				GoalEntry e = (GoalEntry) rowValues.get( spot );

				LOGGER.info( "completing objective for pass " + i );
				// The row becomes a trick row for the chosen pass. textOnly stays true, so
				// checkEntry and isComplete keep skipping it, and clearing completed lets
				// completeObjective recolour it and redraw its points box.
				e.objective = new TrickObjective( trickItem.effect.getTrickId( ), -1, -1 );
				e.text = null;
				layoutRow( e, spot );
				e.completed = false;
				completeObjective( e, best );
				completed = true;

				completes.add( e );
			}

		}

		return completed;
	}

	/**
	 * Greedy pick: drop passes whose trick is already a sequence step, then fill 4 minus the step
	 * count spots, each with the highest-tier pass of a trick not yet picked. With two steps and
	 * remaining passes A at 50, B at 80 and A at 90, spot 0 takes A at 90 and spot 1 takes B at
	 * 80.
	 */
	public List bestPasses( RunSequence attackerSequence, List passes )
	{
		// collect the passes whose trick is not already in the sequence
		List<TrickData> remaining = new ArrayList<TrickData>( );
		for ( TrickData pass : (List<TrickData>) passes )
		{
			TrickItem ti = ItemCatalog.findTrick( pass.getName( ) );
			// A pass with no catalog trick is skipped, and later passes are still considered.
			if ( ti == null )
			{
				continue;
			}

			// is this trick in the sequence?
			boolean inSequence = false;
			for ( TrickExecutionState state : (List<TrickExecutionState>) attackerSequence.steps )
			{
				if ( state.level.intValue( ) == ti.effect.getTrickId( ) )
				{
					inSequence = true;
					break;
				}
			}

			if ( !inSequence )
			{
				remaining.add( pass );
			}
		}

		LOGGER.info( "remaining passes size " + remaining.size( ) );
		for ( TrickData pass : remaining )
		{
			TrickItem ti = ItemCatalog.findTrick( pass.getName( ) );
			LOGGER.info( "remaining pass: " + ti.name + " score " + pass.getTier( ) );
		}

		int maxSequence = 4;

		int spotsLeft = maxSequence - attackerSequence.steps.size( );

		List<TrickData> bestTrickPasses = new ArrayList<TrickData>( );

		// pick the highest scoring pass of a not yet used trick for each open spot
		List<TrickItem> usedItems = new ArrayList<TrickItem>( );
		for ( int i = 0; i < spotsLeft; i++ )
		{
			// max starts at 0 and the comparison is strict, so a pass with tier 0 or less is never
			// picked and the earliest of equal tiers wins. A spot with no candidate adds nothing,
			// so the result can be shorter than spotsLeft.
			int max = 0;
			TrickData best = null;

			for ( TrickData pass : remaining )
			{
				boolean used = false;
				for ( TrickItem usedItem : usedItems )
				{
					// Used tricks are matched by catalog id against the pass name, the same
					// id-to-name pairing checkTrickObjective uses.
					if ( usedItem.id.equals( pass.getName( ) ) )
					{
						used = true;
					}
				}

				if ( used )
				{
					continue;
				}

				if ( pass.getTier( ) > max )
				{
					max = pass.getTier( );
					best = pass;
				}
			}

			if ( best != null )
			{
				TrickItem ti = ItemCatalog.findTrick( best.getName( ) );
				usedItems.add( ti );
				LOGGER.info( "best pass for spot " + i + ": " + ti.name + " score " + best.getTier( ) );
				bestTrickPasses.add( best );
			}
		}

		return bestTrickPasses;
	}

	private GoalFailureReason checkTrickEntries( GoalFailureReason status, TrickData trick )
	{
		// check the first unfinished extra entry, and then count trick entries
		for ( GoalEntry entry : (List<GoalEntry>) extraEntries )
		{
			if ( entry.completed )
			{
				continue;
			}

			GoalFailureReason entryStatus = checkEntry( entry, trick );

			if ( entryStatus == GoalFailureReason.OBJECTIVE_COMPLETE )
			{
				completeObjective( entry, trick );
				status = entryStatus;

				// if this was a check trick objective, add to the current trick count entry
				if ( entry.objective != null && trickCountEntry != null )
				{
					// Refreshes the TRICKS caption here; the row's own completion is decided when
					// checkRowEntries reaches it.
					trickCountEntry.progress.current++;
					trickCountEntry.label.setCaption( entryText( trickCountEntry ) );
					LOGGER.info( "adding to trick count objective" );
				}

				advanceExtraRow( );
			}
			else if ( status == GoalFailureReason.NO_TRICK_OBJECTIVE )
			{
				// at least one trick requires action
				status = entryStatus;

			}
			break;
		}

		return status;
	}

	private GoalFailureReason checkRowEntries( GoalFailureReason status, TrickData trick )
	{
		// loop through for everything else
		for ( GoalEntry entry : (List<GoalEntry>) rowValues )
		{
			// Completed rows are not passed over: re-landing a trick row returns
			// OBJECTIVE_COMPLETE again, which lets completeObjective refresh its points box. The
			// first failure reason found replaces NO_TRICK_OBJECTIVE, later failures leave it, and
			// any completion overwrites it.
			GoalFailureReason entryStatus = checkEntry( entry, trick );

			if ( entryStatus == GoalFailureReason.OBJECTIVE_COMPLETE )
			{
				completeObjective( entry, trick );
				status = entryStatus;

				// if this was a check trick objective, add to the current trick count entry
				if ( entry.objective != null && trickCountEntry != null )
				{
					trickCountEntry.progress.current++;
					trickCountEntry.label.setCaption( entryText( trickCountEntry ) );
					LOGGER.info( "adding to trick count objective" );
				}
			}
			else if ( status == GoalFailureReason.NO_TRICK_OBJECTIVE )
			{
				// at least one trick requires action
				status = entryStatus;

			}
		}

		// in a multi challenge, fill the open sequence spots with the best landed tricks
		if ( challengeType == ChallengeType.MULTI_CHALLENGE && !chooseTrickMode )
		{
			// Filling a spot counts as a completion for the returned status.
			boolean checkSequence = checkAnyTrickObjectives( trick );
			if ( checkSequence )
			{
				if ( status != GoalFailureReason.OBJECTIVE_COMPLETE )
				{
					status = GoalFailureReason.OBJECTIVE_COMPLETE;
				}
			}
		}

		return status;
	}

	private void completeObjective( GoalEntry entry, TrickData trick )
	{
		LOGGER.info( "completeObjective" );

		// do not show complete label if this was already done
		boolean newEntryCompleted = false;
		// First completion only: stamp the order, turn the label lime, add the complete icon and
		// record the entry; repeat calls pass over this block.
		if ( !entry.completed )
		{
			entry.completionIndex = completionOrder++;

			LOGGER.info( "OBJECTIVE COMPLETE: " + entryText( entry ) );
			entry.label.setColor( Colors.lime( ) );

			Sprite completeSprite = atlas.loadSprite( "play_trick_icon_complete", assetManager );
			newEntryCompleted = true;

			if ( challengeType == ChallengeType.MULTI_CHALLENGE && entry.objective != null )
			{
				// Placed left of the label at minus its width and widthPercent(1), the gap
				// layoutRow reserved for trick rows.
				completeSprite.setX( -completeSprite.getWidth( ) - widthPercent( 1 ) );
				entry.label.attachChild( completeSprite );
			}
			else if ( challengeType == ChallengeType.MULTI_CHALLENGE && entry.objective == null )
			{
				float scale = rowHeight * 1.5f;
				completeSprite.setX( -( completeSprite.getWidth( ) ) - scale * 1.25f - widthPercent( 0.7f ) );
				entry.label.attachChild( completeSprite );
			}
			else
			{
				// Outside a multi challenge, the complete icon replaces the left icon, with a
				// fixed offset of 0.85 of its width and a widthPercent(1) shift right.
				entry.label.setLeftIcon( (Sprite) null );
				entry.label.setLeftIcon( completeSprite );
				entry.label.setFixedIconOffset( completeSprite.getWidth( ) * 0.85f );
				entry.label.setX( entry.label.getX( ) + widthPercent( 1 ) );
			}

			completedEntries.add( entry );
		}
		entry.completed = true;

		// if we are checking tricks and there is a trick pass
		if ( trick != null && challengeType == ChallengeType.MULTI_CHALLENGE && entry.objective != null )
		{
			// show trick points
			if ( entry.shownPoints <= 0 || trick.getTier( ) >= entry.shownPoints || newEntryCompleted )
			{
				// first remove old point boxes
				for ( Spatial child : entry.label.getChildren( ) )
				{
					// Old boxes and labels are found by the type user data set below.
					if ( child.getUserData( "type" ) != null )
					{
						if ( child.getUserData( "type" ).equals( "POINT_BOX" ) || child.getUserData( "type" ).equals( "POINTS_LABEL" ) )
						{
							entry.label.detachChild( child );
						}
					}
				}

				// add new box
				Sprite boxSprite = null;
				// Box colour follows the landing rating: red for BAD, orange for GOOD, green for
				// PERFECT or EPIC.
				if ( trick.getDifficulty( ) == Rating.BAD )
				{
					boxSprite = atlas.loadSprite( "play_trick_box_red", assetManager );
				}
				if ( trick.getDifficulty( ) == Rating.GOOD )
				{
					boxSprite = atlas.loadSprite( "play_trick_box_orange", assetManager );
				}
				if ( trick.getDifficulty( ) == Rating.PERFECT || trick.getDifficulty( ) == Rating.EPIC )
				{
					boxSprite = atlas.loadSprite( "play_trick_box_green", assetManager );
				}

				boxSprite.setLocalTranslation( widthPercent( 20 ), 0, 0 );
				boxSprite.setUserData( "type", "POINT_BOX" );
				entry.label.attachChild( boxSprite );

				Label pointsLabel = new Label( Localizer.uiFormat( "HIGH_SCORE_POINTS", trick.getTier( ) ), widthPercent( 20 ), 0, boxSprite.getWidth( ), entry.label.getHeight( ), FontFactory.loadFont( assetManager, FontSize.MEDIUM ) );
				pointsLabel.setAlignment( HorizontalAlignment.CENTER, VerticalAlignment.BOTTOM );
				pointsLabel.setUserData( "type", "POINTS_LABEL" );
				entry.label.attachChild( pointsLabel );

				// Remembered so the box is redrawn only when none is shown yet, when a later tier
				// is at least this one, or on first completion; with shownPoints 80, a new tier of
				// 60 keeps the 80 box.
				entry.shownPoints = trick.getTier( );
			}
		}
	}

	private GoalFailureReason checkEntry( GoalEntry entry, TrickData trick )
	{
		// Same precedence as entryText, except that text-only rows are never checked, even once
		// they carry an objective.
		return entry.textOnly ? GoalFailureReason.NO_TRICK_OBJECTIVE : ( entry.targetScore > 0 ? checkScoreObjective( entry.targetScore, trick )
				: ( entry.progress != null ? checkIntObjective( entry.progress, trick ) : ( entry.objective != null ? checkTrickObjective( entry.objective, trick )
						: GoalFailureReason.NO_TRICK_OBJECTIVE ) ) );
	}

	private GoalFailureReason checkIntObjective( GoalInfo obj, TrickData trick )
	{
		LOGGER.info( "checking int objective: " + rangeText( obj ) );
		// Compares only the stored counts and does not use the trick: LANDINGS 6 / 6 completes.
		if ( obj.current >= obj.target )
		{
			return GoalFailureReason.OBJECTIVE_COMPLETE;
		}
		return GoalFailureReason.NO_TRICK_OBJECTIVE;
	}

	private GoalFailureReason checkScoreObjective( int v, TrickData trick )
	{
		LOGGER.info( "checking score objective: " + scoreText( v ) );
		// Compares the running score, not the trick's points: a score of 500 meets a 500 target.
		if ( score >= v )
		{
			return GoalFailureReason.OBJECTIVE_COMPLETE;
		}
		return GoalFailureReason.NO_TRICK_OBJECTIVE;
	}

	private GoalFailureReason checkTrickObjective( TrickObjective obj, TrickData trick )
	{
		LOGGER.info( "checking trick objective: " + objectiveText( obj ) );
		GoalFailureReason status = GoalFailureReason.NO_TRICK_OBJECTIVE;

		// Outside a multi challenge, a BAD landing fails before the trick is identified; in a
		// multi challenge it is judged like any other landing.
		if ( trick.getDifficulty( ) == Rating.BAD && challengeType != ChallengeType.MULTI_CHALLENGE )
		{
			status = GoalFailureReason.BAD_LANDING;
		}
		else
		{
			// The objective's id has to be in the catalog, because item is dereferenced in every
			// branch below.
			final TrickItem item = ItemCatalog.findTrickById( obj.getTrickId( ) );

			if ( obj.getPoints( ) == -1 )
			{
				if ( obj.getRotation( ) > 0 )
				{
					if ( !item.id.equals( trick.getName( ) ) )
					{
						status = GoalFailureReason.TRICK_WRONG;
					}
					else
					{
						// Rotation counts half turns: rotation 2 needs 360, so a trick whose
						// getPenalty is 180 gets ROTATION_WRONG and one at 360 passes.
						if ( obj.getRotation( ) * 180 > trick.getPenalty( ) )
						{
							status = GoalFailureReason.ROTATION_WRONG;
						}
						else
						{
							status = GoalFailureReason.OBJECTIVE_COMPLETE;
						}
					}
				}
				else
				{
					// any rotation
					if ( !item.id.equals( trick.getName( ) ) )
					{
						status = GoalFailureReason.TRICK_WRONG;
					}
					else
					{
						status = GoalFailureReason.OBJECTIVE_COMPLETE;
					}
				}
			}
			else
			{
				if ( !item.id.equals( trick.getName( ) ) )
				{
					status = GoalFailureReason.TRICK_WRONG;
				}
				else
				{
					// A points objective of 100 gets POINTS_TOO_LOW for a tier of 90 and passes at
					// 100 or more.
					if ( obj.getPoints( ) > trick.getTier( ) )
					{
						status = GoalFailureReason.POINTS_TOO_LOW;
					}
					else
					{
						status = GoalFailureReason.OBJECTIVE_COMPLETE;
					}
				}
			}
		}

		return status;
	}

	public boolean isComplete( )
	{
		// An empty normal list returns true at once, without looking at the extras; otherwise
		// every entry that is not text-only, in both lists, has to be completed.
		if ( rowValues.size( ) == 0 )
		{
			return true;
		}

		for ( GoalEntry entry : (List<GoalEntry>) rowValues )
		{
			if ( entry.textOnly )
			{
				continue;
			}

			if ( !entry.completed )
			{
				return false;
			}
		}

		for ( GoalEntry entry : (List<GoalEntry>) extraEntries )
		{
			if ( entry.textOnly )
			{
				continue;
			}

			if ( !entry.completed )
			{
				return false;
			}
		}

		return true;
	}

	private boolean allExtrasDone( )
	{
		// An empty list counts as done, so advanceExtraRow then neither hides a row nor indexes
		// extraEntries.
		if ( extraEntries.size( ) == 0 )
		{
			return true;
		}
		for ( GoalEntry extra : (List<GoalEntry>) extraEntries )
		{
			if ( !extra.completed )
			{
				return false;
			}
		}

		return true;
	}

	private GoalEntry nextUnfinishedEntry( )
	{
		// Extras win over normal rows, and score rows are passed over in both; null when nothing
		// else is pending.
		GoalEntry entry = null;

		// check extra rows
		for ( GoalEntry extra : (List<GoalEntry>) extraEntries )
		{
			if ( extra.targetScore > 0 )
			{
				continue;
			}
			if ( !extra.completed )
			{
				entry = extra;
				break;
			}
		}

		// look for next row
		if ( entry == null )
		{
			for ( GoalEntry e : (List<GoalEntry>) rowValues )
			{
				if ( e.targetScore > 0 )
				{
					continue;
				}
				if ( !e.completed )
				{
					entry = e;
					break;
				}
			}
		}

		return entry;
	}

	public TrickObjective nextObjectiveTrick( )
	{
		// Same search order as nextUnfinishedEntry, but only rows carrying a trick objective
		// count.
		TrickObjective obj = null;

		// check extra rows
		for ( GoalEntry extra : (List<GoalEntry>) extraEntries )
		{
			if ( extra.objective == null )
			{
				continue;
			}

			if ( !extra.completed )
			{
				obj = extra.objective;
				break;
			}
		}

		// look for next row
		if ( obj == null )
		{
			for ( GoalEntry e : (List<GoalEntry>) rowValues )
			{
				if ( e.objective == null )
				{
					continue;
				}

				if ( !e.completed )
				{
					obj = e.objective;
					break;
				}
			}
		}

		return obj;
	}

	/*
	 * Update the tutorial landing goal
	 */

	@SuppressWarnings( "unused" )
	public void updateLandingGoal( int value, int max )
	{
		if ( landingEntry != null )
		{
			// Both counts are overwritten, so max can replace the target set in the constructor;
			// reaching it completes the row, and later calls only refresh the caption.
			landingEntry.progress.current = value;
			landingEntry.progress.target = max;
			landingEntry.label.setCaption( entryText( landingEntry ) );

			// mark goal complete
			if ( value >= max )
			{
				// A null trick makes completeObjective leave out the points box.
				completeObjective( landingEntry, null );
			}
		}
	}

	/*
	 * Update the tutorial gesture goal
	 */

	@SuppressWarnings( "unused" )
	public void updateGestureGoal( int value, int max )
	{
		if ( gestureEntry != null )
		{
			// Mirrors updateLandingGoal for the gesture row, which is null at tutorial stage 1, so
			// the call does nothing then.
			gestureEntry.progress.current = value;
			gestureEntry.progress.target = max;
			gestureEntry.label.setCaption( entryText( gestureEntry ) );

			// mark goal complete
			if ( value >= max )
			{
				completeObjective( gestureEntry, null );
			}
		}
	}

	/*
	 * Set the header, the rows and the header label to Always; false if nothing was laid out
	 */

	public boolean showAll( )
	{
		if ( headerSprite == null )
		{
			return false;
		}

		headerSprite.setCullHint( com.jme3.scene.Spatial.CullHint.Always );

		for ( GoalEntry e : (List<GoalEntry>) rowValues )
		{
			if ( e.row != null )
			{
				e.row.setCullHint( com.jme3.scene.Spatial.CullHint.Always );
			}
		}

		for ( GoalEntry e : (List<GoalEntry>) extraEntries )
		{
			if ( e.row != null )
			{
				e.row.setCullHint( com.jme3.scene.Spatial.CullHint.Always );
			}
		}

		requiredLabel.setCullHint( com.jme3.scene.Spatial.CullHint.Always );
		return true;
	}

	/**
	 * The node the goal handles fly over: the one this list is attached to.
	 */
	Node getRootNode( )
	{
		return getParent( );
	}

	public void fail( )
	{
		failed = true;
	}

	/**
	 * True when every goal was met and none was failed.
	 */
	public boolean hasGoal( )
	{
		return !failed && isComplete( );
	}

	/**
	 * True when there are goal rows to show under a required heading.
	 */
	public boolean isGoalRequired( )
	{
		return headerSprite != null;
	}

	public List getActiveGoals( )
	{
		// Returns the live list, not a copy, so caller changes affect layout and checks.
		return rowValues;
	}

	public List getCompletedGoals( )
	{
		// Returns extraEntries itself, whether or not its entries are completed.
		return extraEntries;
	}

	public List getCompletedEntries( )
	{
		// Holds only what the latest checkObjectives completed.
		return completedEntries;
	}

	public void setObjectiveText( String text )
	{
		// Only the survival row uses this; the text is kept so entryText returns it if the row is
		// laid out again.
		if ( survivalEntry != null )
		{
			survivalEntry.text = text;

			if ( survivalEntry.label != null )
			{
				survivalEntry.label.setCaption( text );
			}
		}
	}

	public void showObjective( )
	{
		if ( survivalEntry != null )
		{
			// Aims the survival text's handle at slot 1 rather than slot 0.
			addHandle( survivalEntry, 1 );
		}
	}

	public void updateScores( List tricks )
	{
		// Relies on the choose-mode layout: resolved trick i writes into row i, and the sum goes
		// to row 4, the total row. Tiers 50, 80 and 30 give "Total Score: 160". Tricks missing
		// from the catalog leave their row unchanged and add nothing.
		List resolved = gameState.getBestSequence( tricks );

		int totalScore = 0;
		for ( int i = 0; i < resolved.size( ); i++ )
		{
			TrickData data = (TrickData) resolved.get( i );

			GoalEntry e = (GoalEntry) rowValues.get( i );

			TrickItem ti = ItemCatalog.findTrick( data.getName( ) );
			if ( ti != null )
			{
				e.text = ti.name + " " + data.getTier( ) + " PTS";
				e.label.setCaption( e.text );

				Sprite s = Element.getScreenManager( ).getGestureTrainer( ).getTrickSpriteByName( ti.effect.getDirection( ) );
				s.setWidth( rowHeight * 1.5f );
				s.setHeight( rowHeight );
				e.label.setLeftIcon( s );

				totalScore += data.getTier( );
			}
		}

		GoalEntry totalEntry = (GoalEntry) rowValues.get( 4 );
		totalEntry.text = "Total Score: " + totalScore;
		totalEntry.label.setCaption( totalEntry.text );
	}
}
