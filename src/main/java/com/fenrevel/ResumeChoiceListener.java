package com.fenrevel;

import com.prirevik.protocol.messages.UserInfoUpdateMessage;
import com.fenrevel.ui.engine.element.listener.CountListener;

/**
 * Every path dismisses the shared dialog; only the restore path leaves the callback to be run
 * later.
 */
class ResumeChoiceListener implements CountListener
{
	
	/** The parent. */
	final ResumePromptTask parent;
	private final UserInfoUpdateMessage response;
	private final Runnable callback;
	
	/**
	 * Instantiates a new resume choice listener.
	 *
	 * @param parent
	 *            the parent
	 * @param response
	 *            the response
	 * @param callback
	 *            the callback
	 */
	ResumeChoiceListener( final ResumePromptTask parent, final UserInfoUpdateMessage response, final Runnable callback )
	{
		this.parent = parent;
		this.response = response;
		this.callback = callback;
	}
	
	@Override
	public void onReset()
	{
		// Keep the local state and upload it
		parent.parent.handler.game.setUserId( response.userId );
		parent.parent.handler.game.applyReferral( response.locale, response.rank );
		parent.parent.handler.game.updateSessionId( response.lastLoginTime );
		parent.parent.handler.game.uploadGameState( response.userId.longValue() );
		callback.run();
		parent.parent.handler.game.screenManager.getSharedUi().dismiss();
	}
	
	@Override
	public void onCount( final int value )
	{
		switch ( value )
		{
			// No, keep the local state
			case 0:
				// Set the user ID, session and referral, upload and run the callback
				parent.parent.handler.game.setUserId( response.userId );
				parent.parent.handler.game.applyReferral( response.locale, response.rank );
				parent.parent.handler.game.updateSessionId( response.lastLoginTime );
				parent.parent.handler.game.uploadGameState( response.userId.longValue() );
				callback.run();
				break;
			
			// Yes, restore the state from the server
			case 1:
				// The callback is handed on and runs after the restored state is applied.
				parent.parent.handler.game.restoreServerState( response.userId.longValue(), callback,
					response.lastLoginTime.longValue() );
				break;
			// Other values only dismiss the dialog, and the callback never runs.
			default:
				// Do nothing
				break;
		}
		parent.parent.handler.game.screenManager.getSharedUi().dismiss();
	}
}
