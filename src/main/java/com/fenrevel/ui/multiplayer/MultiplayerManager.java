/*
 * Runs the client side of multiplayer requests. sendMessage wraps each request in a PendingMessage
 * and sends it through the StatReporter, and update, called every frame, times out unanswered
 * requests and drops finished ones. A request ends through MessageResponseListener,
 * NetworkFailTask or the timeout, and its callback then runs on the application thread through
 * enqueue. On top of this sit the division player cache with its age counter, the name-change flow
 * (popup, input, sanitizing, SetPlayerName) and friend-code redemption, while showError turns
 * failures into dialogs that lead back to the home screen.
 */
package com.fenrevel.ui.multiplayer;

import com.jme3.app.Application;
import com.jme3.asset.AssetManager;
import com.jme3.scene.Spatial;
import com.prirevik.codec.StatReporter;
import com.prirevik.protocol.messages.DivisionInfoRequest;
import com.prirevik.protocol.messages.DivisionInfoResponse;
import com.prirevik.protocol.messages.FriendCodeUsedMessage;
import com.prirevik.protocol.messages.GenericResponseMessage;
import com.prirevik.protocol.messages.PlayerInfoMessage;
import com.prirevik.protocol.messages.RunSequence;
import com.prirevik.protocol.messages.SetPlayerName;
import com.prirevik.protocol.messages.TrickExecutionState;
import com.prirevik.net.Message;
import com.fenrevel.Main;
import com.fenrevel.network.ConnectionType;
import com.fenrevel.network.NetworkMonitor;
import com.fenrevel.prefs.Prefs;
import com.fenrevel.state.SkateGameState;
import com.fenrevel.ui.PopupInputScreen;
import com.fenrevel.ui.TrainerPopup;
import com.fenrevel.ui.engine.ScreenManager;
import com.fenrevel.ui.engine.element.Element;
import com.fenrevel.ui.engine.element.Label;
import com.fenrevel.ui.engine.element.TextButton;
import com.fenrevel.ui.engine.element.align.HorizontalAlignment;
import com.fenrevel.ui.engine.element.align.VerticalAlignment;
import com.fenrevel.ui.engine.screen.Screen;
import com.fenrevel.ui.sprites.AtlasLoader;
import com.fenrevel.ui.sprites.Sprite;
import com.fenrevel.util.FontFactory;
import com.fenrevel.util.FontSize;
import com.fenrevel.util.Localizer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.logging.Logger;

public class MultiplayerManager {

   static final Logger LOG = Logger.getLogger( MultiplayerManager.class.getName() );

   /**
    * pending messages, waiting for the server to respond or timeout
    */
   private List pendingMessages = new ArrayList();

   /**
    * messages which are finished (success or failure) that should be
    * removed at the next loop
    */
   private List finishedMessages = new ArrayList();

   /**
    * cached list of division players
    */
   private List cachedPlayers = new ArrayList();

   /**
    * age of the cached player list in seconds,
    * -1 until players have been loaded,
    * reset to 0 when fresh players arrive
    */
   float cacheAge = -1;

   /**
    * These fields are package-private so the callback classes can reach the screens, the game
    * state and the application directly.
    */
   ScreenManager screenManager;
   SkateGameState gameState;
   private NetworkMonitor connectivity;
   private StatReporter client;
   @SuppressWarnings( "unused" )
   private Prefs service;
   Application app;

   public MultiplayerManager( Application app, SkateGameState gameState, ScreenManager screenManager,
         NetworkMonitor connectivity, StatReporter client, Prefs userPreferences ) {
      this.gameState = gameState;
      this.screenManager = screenManager;
      this.connectivity = connectivity;
      this.client = client;
      this.service = userPreferences;
      this.app = app;
   }

   /**
    * Send a message to the server and queue up a callback for later.
    * 
    * @param m the protocol buffer to send to the server
    * @param responseClass expected response protocol buffer
    * @param listener callback handler
    */
   public void sendMessage( Message m, Class responseClass, LoadCallback listener ) {
      LOG.info( "MULTI sendMessage" );
      // The pending message is listed before the checks, so an early fail still goes through
      // queueForRemoval and the next update.
      PendingMessage pending = new PendingMessage( this, listener );
      synchronized ( pendingMessages ) {
         pendingMessages.add( pending );
      }
      // If there is no connectivity, post this failure immediately and return.
      if ( connectivity.getConnectionType() == ConnectionType.NONE ) {
         showError( ErrorType.NO_INTERNET );
         pending.fail();
         return;
      }
      // If there is an issue with the userID, display that error and fail
      if ( gameState.getUserId() == 0 ) {
         showError( ErrorType.NO_USERID );
         pending.fail();
         return;
      }

      // When the client reports no connection, it is sent the session info before the message
      // itself.
      if ( !client.isConnected() ) {
         client.sendSessionInfo();
      }
      // Only messages that get this far start the 10-second timeout clock in
      // PendingMessage.update.
      pending.markStarted();
      MessageResponseListener responseListener = new MessageResponseListener( this, m, pending );
      // A request can end by a matching reply through responseListener, by the NetworkFailTask, or
      // by the timeout; the first of these to reach PendingMessage sets it finished, and the
      // others are then ignored.
      client.sendMessageWithFailHandler( m, false, responseListener, responseClass,
            new NetworkFailTask( this, pending ) );
   }

   /**
    * Finished messages are only collected here, and update removes them after its timer loop. fail
    * can be called from inside that loop, and removing the message directly would modify the list
    * while it is being iterated.
    */
   void queueForRemoval( PendingMessage pendingMessage ) {
      LOG.info( "MULTI removing message" );
      finishedMessages.add( pendingMessage );
   }

   void showError( ErrorType type ) {
      LOG.info( "MULTI showing error type " + type );
      // Network failures and timeouts are silent unless the division list is showing. The first
      // non-popup screen with another name returns early, before the spinner is hidden and without
      // a dialog.
      if ( type == ErrorType.NETWORK_FAIL || type == ErrorType.TIMEOUT ) {
         for ( Spatial current : ( List<Spatial> ) screenManager.getScreenNode().getChildren() ) {
            if ( current instanceof Screen ) {
               Screen screen = ( Screen ) current;
               if ( !screen.isPopup() ) {
                  LOG.info( "MULTI currently on screen" + screen.getName() );
                  if ( !screen.getName().equalsIgnoreCase( "divisionlist" ) ) {
                     return;
                  }
               }
            }
         }
      }

      // hide any loading indicators
      screenManager.hidePreloadSpinner();

      // popup a warning message
      if ( type == ErrorType.NO_INTERNET ) {
         showDialog( "NEED CONNECTION", "Please connect to the internet to use multiplayer.", "OK" );
         return;
      }
      if ( type == ErrorType.NO_USERID ) {
         showDialog( "NO ONLINE USER FOUND", "Please restart the app with an internet connection.", "OK" );
         return;
      }
      if ( type == ErrorType.SERVER_MAINTENANCE ) {
         showDialog( "SERVER DOWN", "The Altebex server is temporarily down for maintenance.", "OK" );
         return;
      }
      // Network failures and timeouts share the same dialog text, and they only get this far when
      // no non-popup screen other than the division list was found.
      if ( type == ErrorType.NETWORK_FAIL ) {
         showDialog( "INTERNET PROBLEM", "There was a problem communicating with the server.", "OK" );
         return;
      }
      if ( type == ErrorType.TIMEOUT ) {
         showDialog( "INTERNET PROBLEM", "There was a problem communicating with the server.", "OK" );
         return;
      }
   }

   /**
    * Every error dialog uses ErrorPopupCallback, so answering it sends the player back to the home
    * screen.
    */
   private void showDialog( String title, String text, String buttonLabel ) {
      screenManager.getSharedUi().showOneChoice( title, text, buttonLabel, new ErrorPopupCallback( this ) );
   }

   /**
    * Drops the requests still waiting for a reply, so their callbacks never run.
    */
   public void cancelPending() {
      // Dropped messages get no further update calls, so their timeout can no longer fire; if one
      // of them is later queued for removal, it is simply not found.
      synchronized ( pendingMessages ) {
         pendingMessages.clear();
      }
   }

   /**
    * update frame to detect timeouts and drop finished messages
    * 
    * @param tpf time since last frame
    */
   public void update( float tpf ) {
      // The lock is held for both loops so that sendMessage and cancelPending, which lock the same
      // list, cannot change it mid-iteration.
      synchronized ( pendingMessages ) {
         for ( PendingMessage pendingMessage : ( List<PendingMessage> ) pendingMessages ) {
            // This call may time a message out, which calls fail and queues the message in
            // finishedMessages.
            pendingMessage.update( tpf );
         }
         // loop again and remove messages to avoid concurrent modification
         for ( PendingMessage finished : ( List<PendingMessage> ) finishedMessages ) {
            // A message that timed out in the loop above is removed in this same call.
            pendingMessages.remove( finished );
         }
         finishedMessages.clear();
      }

      // cacheAge stays at -1 until DivisionInfoCallback sets it to 0. From then on it counts
      // seconds, so about 120 seconds after a load, getPlayers starts refreshing.
      if ( cacheAge > -1 ) {
         cacheAge += tpf;
      }
   }

   /**
    * Ask for a new player name, directly when required, otherwise through a paid popup
    * 
    * @param required
    * @param handler
    */
   public void promptNameChange( boolean required, ResultCallback handler ) {
      // grab the best name we can find
      String name = "";
      // The name comes from the cached entry flagged as the user's own; with an empty cache or no
      // flagged entry, the name stays empty.
      Iterator it = cachedPlayers.iterator();
      while ( it.hasNext() ) {
         DivisionEntry2 item = ( DivisionEntry2 ) it.next();
         if ( item.isInUpdateSequence() ) {
            name = item.getPlayerName();
            break;
         }
      }
      // A required change skips the 10-gold popup and asks for the name at once.
      if ( required ) {
         askForName( name, handler );
      }
      else {
         showNameChangePopup( name, handler );
      }
   }

   private void showNameChangePopup( String currentName, ResultCallback handler ) {
      TrainerPopup pop = new TrainerPopup( "UPDATE NAME", "You can update your name now for 10 gold.", null,
            "NOT NOW", "10" );
      // NameChangePopupCallback charges 10 gold and continues to askForName when count 1 is
      // chosen; any other answer reports false with the current name.
      pop.setListener( new NameChangePopupCallback( this, pop, currentName, handler ) );
      screenManager.showScreen( pop );

      // add sprite and text

      AtlasLoader loader = screenManager.getAtlasLoader();
      AssetManager resources = app.getAssetManager();

      // load sprite
      Sprite s = loader.loadSprite( "menu_topbar_gold_icon", resources );
      // The icon is a square, 2.5 percent of the screen width on each side.
      s.setWidth( Element.widthPercent( 2.5f ) );
      s.setHeight( Element.widthPercent( 2.5f ) );

      // add icon to existing button
      TextButton button = pop.getConfirmButton();
      // The icon and left alignment go on the button's current label, which is then swapped for a
      // localized UPDATE label that is sized to the button and right-aligned.
      button.getLabel().setLeftIcon( s );
      button.getLabel().setHorizontalAlignment( HorizontalAlignment.LEFT );

      // custom text string
      Label text = new Label( Localizer.uiString( "UPDATE" ),
            0, 0, button.getWidth(), button.getHeight(),
            FontFactory.loadFont( resources, FontSize.MEDIUM ) );
      text.setHorizontalAlignment( HorizontalAlignment.RIGHT );
      text.setVerticalAlignment( VerticalAlignment.CENTER );
      button.setLabel( text );
   }

   final void askForName( String currentName, ResultCallback handler ) {

      boolean useKeyboard = false;

      // The cast requires app to be a Main; any other Application type throws ClassCastException
      // here.
      Main theApp = ( Main ) app;

      // Only Android devices get the text input popup; on other devices, the current name is
      // resubmitted through setName without asking.
      if ( theApp.isAndroidDevice() ) {
         useKeyboard = true;
      }

      if ( !useKeyboard ) {
         setName( currentName, handler );
      }
      else {
         screenManager.showScreen( new PopupInputScreen( 0, "Choose your name", currentName, 10,
               new NameInputCallback( this, currentName, handler ) ) );
      }
   }

   /**
    * Looks only at the first 10 characters and keeps the ASCII letters and digits among them, in
    * order. For example, "Sk8 er!_Boy" is cut to "Sk8 er!_Bo" and becomes "Sk8erBo". Because the
    * cut comes first, ten leading symbols leave nothing, even if letters follow them.
    */
   private String sanitizeName( String rawName ) {
      String name = "";
      final String legalCharacters =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZ" +
                  "abcdefghijklmnopqrstuvwxyz" +
                  "1234567890";
      for ( int i = 0; i < Math.min( rawName.length(), 10 ); i++ ) {
         char character = rawName.charAt( i );
         for ( int a = 0; a < legalCharacters.length(); a++ ) {
            char test = legalCharacters.charAt( a );
            if ( test == character ) {
               name += test;
               break;
            }
         }
      }
      // An empty result, from an empty or all-symbol name, is replaced by "Skater" plus a number
      // from 0 to 499, such as "Skater137".
      if ( name.length() == 0 ) {
         name = "Skater" + new Random().nextInt( 500 );
      }
      return name;
   }

   /**
    * Sanitizes the name, shows the spinner and sends SetPlayerName with the stored user ID.
    * SetNameCallback passes the sanitized name on, and NameUpdateTask hides the spinner and, on
    * success, saves the name as the label.
    */
   final void setName( String requested, ResultCallback handler ) {
      String name = sanitizeName( requested );

      // Show spinner
      screenManager.showPreloadSpinner();

      // request
      SetPlayerName request = new SetPlayerName();
      request.playerName = name;
      request.accountId = gameState.getUserId();
      screenManager.getMultiplayerManager().sendMessage( request, GenericResponseMessage.class,
            new SetNameCallback( this, handler, name ) );
   }

   /**
    * Forget the cached player list
    */
   public void reset() {
      // A new list replaces the old one, so lists already handed to listeners through onDataLoaded
      // keep their entries; cacheAge is left as it is.
      cachedPlayers = new ArrayList();
   }

   /**
    * Worked cases when online: an empty cache requests players, and the handler gets the fresh
    * list; a cache 130 seconds old is returned at once, and a refresh with no listener replaces
    * it; a cache 60 seconds old is simply returned. In offline mode, the cache is always returned,
    * even when it is empty.
    */
   public void getPlayers( DivisionCallback handler ) {
      // request players when nothing is cached, refresh a cache older than 120 seconds
      if ( cachedPlayers.size() == 0 && !gameState.isOfflineMode() ) {
         LOG.info( "MULTI requesting new players" );
         requestDivisionInfo( handler );
      }
      else if ( cacheAge > 120 && !gameState.isOfflineMode() ) {
         LOG.info( "MULTI returning cached players, then updating players" );
         handler.onDataLoaded( cachedPlayers );
         // This refresh also shows the preload spinner, and with a null callback it only replaces
         // the cache when a non-empty reply arrives.
         requestDivisionInfo( null );
      }
      else {
         LOG.info( "MULTI returning cached players" );
         handler.onDataLoaded( cachedPlayers );
      }
   }

   /**
    * startTime carries the user ID and endTime is 0; requestDiamondDivisionInfo differs only in
    * using endTime -1 and its own callback.
    */
   void requestDivisionInfo( DivisionCallback callback ) {
      screenManager.showPreloadSpinner();
      DivisionInfoRequest request = new DivisionInfoRequest();
      request.startTime = gameState.getUserId();
      request.endTime = 0l;
      LOG.info( "MULTI requesting DivisionInfo... userID " + request.startTime + " divisionID " + request.endTime );
      sendMessage( request, DivisionInfoResponse.class, new DivisionInfoCallback( this, callback ) );
   }

   public void requestDiamondDivisionInfo( DivisionCallback callback ) {
      screenManager.showPreloadSpinner();
      DivisionInfoRequest request = new DivisionInfoRequest();
      request.startTime = gameState.getUserId();
      request.endTime = -1l;
      LOG.info( "MULTI requesting diamond DivisionInfo... userID " + request.startTime + " divisionID " + request.endTime );
      sendMessage( request, DivisionInfoResponse.class, new DiamondDivisionInfoCallback( this, callback ) );
   }

   /**
    * The typed code goes to FriendCodeInputCallback, which calls redeemFriendCode only for a
    * non-empty code.
    */
   public void promptFriendCode() {
      screenManager.showScreen( new PopupInputScreen( 0, "Enter friend code", "", 7,
            new FriendCodeInputCallback( this ) ) );
   }

   /**
    * ReferralCodeCallback adds 1000 gold and marks the referral redeemed when the server reports
    * success.
    */
   void redeemFriendCode( String code ) {
      // send request
      FriendCodeUsedMessage request = new FriendCodeUsedMessage();
      request.usedAt = gameState.getUserId();
      request.friendCode = code;
      sendMessage( request, GenericResponseMessage.class, new ReferralCodeCallback( this ) );
   }

   /* Client - Server comms */

   void logDivisionInfo( DivisionInfoResponse divisionInfoResponse ) {
      // This method only logs and changes nothing; null player lists, tags, stats and steps are
      // logged as warnings instead of being walked.
      LOG.info( "DIR --DivisionInfoResponse--" );
      LOG.info( "DIR leagueType: " + divisionInfoResponse.name );
      LOG.info( "DIR divisionID: " + divisionInfoResponse.divisionId );
      LOG.info( "DIR timeUntilFreeSet: " + divisionInfoResponse.version );
      if ( divisionInfoResponse.divisions != null ) {
         LOG.info( "DIR playerInfos size: " + divisionInfoResponse.divisions.size() );
         for ( PlayerInfoMessage playerInfo : ( List<PlayerInfoMessage> ) divisionInfoResponse.divisions ) {
            LOG.info( "DIR --PlayerInfo: " + playerInfo.name + "--" );
            if ( playerInfo.tags != null ) {
               LOG.info( "DIR avatarClothingIDs size " + playerInfo.tags.size() );
               String clothing = "";
               for ( String s : ( List<String> ) playerInfo.tags ) {
                  clothing += s + ", ";
               }
               LOG.info( "DIR clothing: " + clothing );
            }
            else {
               LOG.warning( "DIR avatarClothingIDs is null" );
            }
            LOG.info( "DIR flagType " + playerInfo.locale + " previousRank " + playerInfo.level + " revengeExpires " + playerInfo.createdTime
                  + " userID " + playerInfo.playerId + " canBattleAgain " + playerInfo.lastLoginTime.toString() );
            RunSequence runSequence = playerInfo.stats;
            if ( runSequence != null ) {
               LOG.info( "DIR RunSequence: score " + runSequence.primaryCount + " scorePenalty " + runSequence.secondaryCount + " timeLastSet "
                     + runSequence.totalDuration.toString() );
               if ( runSequence.steps != null ) {
                  LOG.info( "DIR trickExecutions size: " + runSequence.steps.size() );
                  String trickExecutions = "";
                  for ( TrickExecutionState trickExecutionState : ( List<TrickExecutionState> ) runSequence.steps ) {
                     trickExecutions += " trick " + trickExecutionState.level + " rot "
                           + trickExecutionState.rank + ", ";
                  }
                  LOG.info( "DIR trickExecutions: " + trickExecutions );
               }
               else {
                  LOG.warning( "DIR trickExecutions is null" );
               }
            }
            else {
               LOG.warning( "DIR runSequence is null" );
            }
         }
      }
      else {
         LOG.warning( "DIR playerInfos is null" );
      }
      LOG.info( "DIR -- End DivisionInfoResponse --" );
   }

   /**
    * Keeps the given list itself, not a copy, and leaves cacheAge alone; DivisionInfoCallback
    * resets cacheAge right after calling this.
    */
   public void setCachedPlayers( List cachedPlayers ) {
      this.cachedPlayers = cachedPlayers;
   }
}
