/*
 * Draws a segmented bar from sprites held in protected fields: a background, a frame and
 * segmentCount segment copies, then the value label. updateLayout rebuilds all children each call
 * but leaves them unchanged if any sprite is missing; width and height come from the background
 * sprite.
 */
package com.fenrevel.ui.engine.element;

import com.jme3.math.FastMath;
import com.jme3.scene.Spatial;
import com.fenrevel.ui.engine.element.listener.ToggleListener;
import com.fenrevel.ui.sprites.Sprite;

public class HealthBar extends TextButton
{
	private int segmentCount = 10;
	protected Sprite fullFrame, fullSegment, emptySegment, lowFrame, lowSegment, background;
	private int level;
	Label valueLabel;
	private int lowThreshold = 3;
	private Sprite frameSprite;
	private float savedX;
	
	public HealthBar()
	{
		super("healthbar", "", 0, 0, 1, 1, null);
	}
	
	@Override
	public float getHeight()
	{
		return background.getHeight();
	}

	@Override
	public float getWidth()
	{
		return background.getWidth();
	}

	@Override
	public void setListener(ToggleListener listener)
	{
		this.listener = listener;
	}
	
	@Override
	public void updateLayout()
	{
		savedX = getX();
		
		if (emptySegment == null || lowSegment == null || fullSegment == null || lowFrame == null || fullFrame == null || background == null)
		{
			return;
		}
		
		detachAllChildren();
		
		if (level <= lowThreshold)
		{
			frameSprite = lowFrame;
		}
		else
		{
			frameSprite = fullFrame;
		}
		
		attachChild((Spatial) background);
		attachChild((Spatial) frameSprite);
		
		// Segments below level are filled and the rest empty; at level 3 or less the frame and
		// filled segments use the low sprites. Level 5 fills segments 0 to 4; level 2 fills 0 and
		// 1 with low segments.
		for (int i=0; i<segmentCount; i++)
		{
			Sprite segment;
			
			if (level <= i)
			{
				segment = (Sprite)emptySegment.clone();
			}
			else if (level <= lowThreshold)
			{
				segment = (Sprite)lowSegment.clone();
			}
			else
			{
				segment = (Sprite)fullSegment.clone();
			}
			
			segment.setWidth(FastMath.floor(segment.getWidth()));
			// Segments step by two thirds of their width, so neighbors overlap, starting past the
			// frame plus 3% of the background width and centered vertically.
			segment.setLocalTranslation(fullFrame.getWidth()+background.getWidth()*0.03f + i * segment.getWidth()/1.5f,
					(background.getHeight()-segment.getHeight())/2.0f, getLocalTranslation().z);
			attachChild((Spatial) segment);
		}
		
		valueLabel.setWidth(fullFrame.getWidth()*2.1f);
		valueLabel.setLocalTranslation(fullFrame.getWidth()*-.5f, valueLabel.getY(), valueLabel.getLocalTranslation().z);

		attachChild(valueLabel);
	}
}
