package com.fenrevel;

import com.prirevik.protocol.messages.UserInfoUpdateMessage;

import java.util.concurrent.Callable;

/**
 * Builds the prompt task, then either runs it at once or queues it.
 */
class DeferredResumePrompt implements Callable
{
	
	/** The handler. */
	final StartResponseHandler handler;
	private final UserInfoUpdateMessage response;
	private final Runnable callback;
	
	/**
	 * Instantiates a new deferred resume prompt.
	 *
	 * @param handler
	 *            the handler
	 * @param response
	 *            the response
	 * @param callback
	 *            the callback
	 */
	DeferredResumePrompt( final StartResponseHandler handler, final UserInfoUpdateMessage response,
		final Runnable callback )
	{
		this.response = response;
		this.handler = handler;
		this.callback = callback;
	}
	
	@Override
	public Object call()
	{
		final Runnable task = new ResumePromptTask( this, response, callback );
		// The prompt is shown immediately only if the session has ended. Otherwise it waits in
		// pendingTasks and nothing runs the callback yet.
		if ( handler.game.sessionEnded )
		{
			task.run();
		}
		else
		{
			handler.game.pendingTasks.add( task );
		}
		
		// There is no result; the call is made only for its side effect.
		return null;
	}
}
