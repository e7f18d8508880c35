package com.fenrevel;

import com.prirevik.net.core.MessageHandler;
import com.prirevik.net.Transport;
import com.prirevik.protocol.messages.GameState;

/**
 * startTime and callback pass through unchanged to RestoreStateCallable.
 */
class RestoreResponseHandler implements MessageHandler<GameState>
{
	/** The game. */
	final Main game;
	private final long startTime;
	private final Runnable callback;
	
	/**
	 * Instantiates a new restore response handler.
	 *
	 * @param game
	 *            the game
	 * @param startTime
	 *            the start time
	 * @param callback
	 *            the callback
	 */
	RestoreResponseHandler( final Main game, final long startTime, final Runnable callback )
	{
		this.game = game;
		this.startTime = startTime;
		this.callback = callback;
	}
	
	@Override
	public void handle( final Transport connection, final GameState response )
	{
		// Run this on the GL thread
		game.enqueue( new RestoreStateCallable( this, response, startTime, callback ) );
	}
}
