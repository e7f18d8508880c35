/*
 * Runnable that saves the given game's state each time it runs.
 */
package com.fenrevel;

class SaveGameTask implements Runnable
{
	final Main game;
	SaveGameTask( final Main game )
	{
		this.game = game;
	}
	
	@Override
	public void run()
	{
		game.gameState.saveGame();
	}
}
