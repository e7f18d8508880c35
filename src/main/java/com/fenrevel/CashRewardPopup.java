package com.fenrevel;

import com.jme3.math.Vector2f;
import com.fenrevel.ui.engine.ParticleType;
import com.fenrevel.ui.engine.animation.FloatTween;
import com.fenrevel.ui.engine.element.Element;
import com.fenrevel.ui.engine.screen.Screen;
import com.fenrevel.util.Colors;

import java.text.DecimalFormat;

/**
 * Text and particles appear once, only when the tween hands over exactly 1.0f, so end must be
 * 1.0f.
 */
class CashRewardPopup extends FloatTween
{
	/** The game. */
	final Main game;
	
	/** The cash amount. */
	private final int cashAmount;
	
	/** The gold amount. */
	private final int goldAmount;
	
	/**
	 * Instantiates a new cash reward popup.
	 *
	 * @param game the game instance
	 * @param start the start value
	 * @param end the value to tween to
	 * @param seconds the duration of the tween
	 * @param cashAmount the cash amount
	 * @param goldAmount the gold amount
	 */
	CashRewardPopup( final Main game, final float start, final float end, final float seconds, final int cashAmount, final int goldAmount )
	{
		super( start, end, seconds );
		this.game = game;
		this.cashAmount = cashAmount;
		this.goldAmount = goldAmount;
	}
	
	@Override
	public void applyValue( final float value )
	{
		// When we're set to 1, show the text
		if ( value == 1.0f )
		{
			final Screen topScreen = game.screenManager.findTopScreen();
			// For example, 12345 formats as "12,345".
			final DecimalFormat formatter = new DecimalFormat( "#,###" );
			if ( topScreen != null )
			{
				// Cash takes precedence, and gold shows only when cash is not positive. If neither
				// is positive, nothing appears.
				if ( cashAmount > 0 )
				{
					topScreen.showText( "+" + formatter.format( cashAmount ) + " CASH", Colors.lime() );
				}
				else if ( goldAmount > 0 )
				{
					topScreen.showText( "+" + formatter.format( goldAmount ) + " GOLD", Colors.gold() );
				}
			}
			
			// Show particles to match
			if (cashAmount > 0)
			{
				game.screenManager.getParticles().spawnEffectAt( ParticleType.CASH, Colors.lime(), 0.5f, 25, new Vector2f( Element.widthPercent( 50.0f ), Element.heightPercent( 50.0f ) ) );
			}
			else if (goldAmount > 0)
			{
				game.screenManager.getParticles().spawnEffectAt( ParticleType.CASH, Colors.gold(), 0.5f, 25, new Vector2f( Element.widthPercent( 50.0f ), Element.heightPercent( 50.0f ) ) );
			}
		}
	}
}
