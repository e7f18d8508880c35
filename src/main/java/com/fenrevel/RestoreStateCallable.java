package com.fenrevel;

import com.prirevik.protocol.messages.GameState;
import com.fenrevel.prefs.PrefKey;
import com.fenrevel.state.SkateGameState;

import java.util.concurrent.Callable;
import java.util.logging.Level;

class RestoreStateCallable implements Callable
{
	
	/** The handler. */
	final RestoreResponseHandler handler;
	private final GameState response;
	private final long startTime;
	private final Runnable callback;
	
	/**
	 * Instantiates a new restore state callable.
	 *
	 * @param handler
	 *            the handler
	 * @param response
	 *            the response
	 * @param startTime
	 *            the start time
	 * @param callback
	 *            the callback
	 */
	RestoreStateCallable( final RestoreResponseHandler handler, final GameState response, final long startTime,
		final Runnable callback )
	{
		this.handler = handler;
		this.response = response;
		this.startTime = startTime;
		this.callback = callback;
	}
	
	@Override
	public Object call()
	{
		// Force set the game state, then run the callback once we restore
		return restoreState();
	}
	
	/**
	 * The restore must precede refresh and setStartTime, and the user ID is read only afterwards,
	 * so the connection gets the restored ID.
	 */
	public SkateGameState restoreState()
	{
		Main.logger.log( Level.INFO, "Restoring game state from server" + response.getSequence() );
		handler.game.gameState.restoreState( response, true );
		handler.game.gameState.updateTimers();
		handler.game.gameState.setTimestamp( startTime );
		Main.logger.log( Level.INFO, "new game state is " + handler.game.gameState.getUserId() );
		
		handler.game.serverConnection.setUserId( handler.game.gameState.getUserId() );
		
		handler.game.screenManager.getGameSettings().put( PrefKey.USED_NURSE, true );
		handler.game.screenManager.getGameSettings().put( PrefKey.FACEBOOK_GOLD_GIVEN, true );
		
		// The topbar is refreshed only when the restored state has pending items.
		if ( handler.game.gameState.getPendingPurchases().size() > 0 )
		{
			handler.game.screenManager.getTopBar().refresh();
		}
		
		// Run the UI callback
		callback.run();
		return handler.game.gameState;
	}
}
