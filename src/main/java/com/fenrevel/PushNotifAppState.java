/*
 * Game state that, during initialization, fetches the skate game state and the screen manager's
 * settings, then registers an EnergyFullListener on energy events.
 */
package com.fenrevel;

import com.jme3.app.Application;
import com.jme3.app.state.AbstractAppState;
import com.jme3.app.state.AppStateManager;
import com.fenrevel.prefs.Prefs;
import com.fenrevel.state.SkateGameState;
import com.fenrevel.ui.engine.ScreenManager;

public class PushNotifAppState extends AbstractAppState
{
	private SkateGameState skateGame;

	Prefs settings;

	@Override
	public void initialize(AppStateManager stateManager, Application app)
	{
		super.initialize(stateManager, app);
		skateGame = app.getStateManager().getState(SkateGameState.class);
		settings = app.getStateManager().getState(ScreenManager.class).getGameSettings();
		// Registered only after settings is assigned, because the listener writes to that field.
		skateGame.energyEvents.addListener(new EnergyFullListener(this));
	}
}
