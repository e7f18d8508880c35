package com.fenrevel;

import com.prirevik.net.core.MessageHandler;
import com.prirevik.net.Transport;
import com.prirevik.protocol.messages.UserInfoUpdateMessage;
import com.fenrevel.state.GoldSource;
import com.fenrevel.state.ProgressFlag;
import com.fenrevel.util.EventReporter;
import com.fenrevel.util.ServerClock;

class StartResponseHandler implements MessageHandler<UserInfoUpdateMessage>
{
	
	/** The game. */
	final Main game;
	private final Runnable callback;
	
	/**
	 * Instantiates a new start response handler.
	 *
	 * @param game
	 *            the game
	 * @param callback
	 *            the callback
	 */
	StartResponseHandler( final Main game, final Runnable callback )
	{
		this.game = game;
		this.callback = callback;
	}
	
	@Override
	public void handle( final Transport connection, final UserInfoUpdateMessage response )
	{
		// Offset between the local clock and the server time in milliseconds
		ServerClock.timeOffset = System.currentTimeMillis() - response.coins;
		Main.logger.info("startV3APK: " + response.musicEnabled);
		Main.logger.info("V3APKPackage: " + response.bundleId);
		if (response.musicEnabled && game.analytics != null)
		{
			game.analytics.launchApp(response.bundleId);
			game.startV3Apk();
		}
		// If the restore flag is set, restore the game state from the server
		if ( response.notificationsEnabled )
		{
			// Here the callback is passed on, not run, so it fires after the restore.
			game.restoreServerState( response.userId.longValue(), callback, response.lastLoginTime.longValue() );
		}
		// Otherwise, if flagged, prompt to use the latest state from the server
		else if ( response.soundEnabled )
		{
			// The prompt is enqueued, so the callback runs only after the user chooses.
			game.enqueue( new DeferredResumePrompt( this, response, callback ) );
		}
		// Keep the local game state, upload it, then run the callback
		else
		{
			// Set the session and referral
			game.updateSessionId( response.lastLoginTime );
			game.applyReferral( response.locale, response.rank );
			
			// HOW WE DEFINE A USER TO BE NEW
			final boolean isNewUser = ( game.gameState.getUserId() == 0L );
			if( isNewUser )
			{
				game.setUserId( response.userId );
				EventReporter.getInstance().sendEarnedCurrencyChange( 1, game.gameState.getGold(), ProgressFlag.INITIAL_STATE.toString().toLowerCase(), GoldSource.REWARD.toString().toLowerCase(), game.gameState.getGold() );
				EventReporter.getInstance().sendEarnedCurrencyChange( 0, game.gameState.getCash(), ProgressFlag.INITIAL_STATE.toString().toLowerCase(), GoldSource.REWARD.toString().toLowerCase(), game.gameState.getCash() );
			}
			
			// Update the server with the user ID and then continue
			game.uploadGameState( response.userId.longValue() );
			callback.run();
		}
	}
}
