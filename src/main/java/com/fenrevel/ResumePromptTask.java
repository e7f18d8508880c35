package com.fenrevel;

import com.prirevik.protocol.messages.UserInfoUpdateMessage;
import com.fenrevel.ui.engine.element.TierColor;
import com.fenrevel.util.Localizer;

class ResumePromptTask implements Runnable
{
	
	/** The parent. */
	final DeferredResumePrompt parent;
	private final UserInfoUpdateMessage response;
	private final Runnable callback;
	
	/**
	 * Instantiates a new resume prompt task.
	 *
	 * @param parent
	 *            the parent
	 * @param response
	 *            the response
	 * @param callback
	 *            the callback
	 */
	ResumePromptTask( final DeferredResumePrompt parent, final UserInfoUpdateMessage response, final Runnable callback )
	{
		this.parent = parent;
		this.response = response;
		this.callback = callback;
	}
	
	@Override
	public void run()
	{
		// Ask if the user would like to replace the local state or not
		parent.handler.game.screenManager.getSharedUi().showTwoChoice( Localizer.uiString( "RESUME_GAME" ),
			Localizer.uiString( "RESTORE_STATE" ), Localizer.uiString( "No" ), Localizer.uiString( "Yes" ), TierColor.GREEN,
			new ResumeChoiceListener( this, response, callback ) );
	}
}
