/*
 * Shows an on/off toggle made from two full-size sprites, one of them visible at a time, and a
 * caption that moves between the left and right halves. A press inside the bounds followed by a
 * release flips the state, refreshes the visuals and notifies the listener; setOn does the same
 * from code. Cull hints double as the enable flag, so hiding the switch also stops it handling
 * input.
 */
package com.fenrevel.ui.engine.element;

import com.jme3.asset.AssetManager;
import com.jme3.font.BitmapFont;
import com.jme3.input.event.MouseButtonEvent;
import com.jme3.input.event.TouchEvent;
import com.jme3.input.event.TouchEvent.Type;
import com.jme3.scene.Spatial.CullHint;
import com.fenrevel.ui.engine.element.align.HorizontalAlignment;
import com.fenrevel.ui.engine.element.align.VerticalAlignment;
import com.fenrevel.ui.engine.element.listener.BooleanListener;
import com.fenrevel.ui.sprites.AtlasLoader;
import com.fenrevel.ui.sprites.Sprite;
import com.fenrevel.util.FontFactory;
import com.fenrevel.util.FontSize;
import com.fenrevel.util.Localizer;

public class Switch extends Element
{

	private Sprite offSprite, onSprite;
	private Label stateLabel;
	private boolean on;
	/**
	 * Notified on every setOn and every toggle; the call is skipped while this is null.
	 */
	private BooleanListener listener;
	
	// track pressed state
	private int									pressedPointer					= -1;
	/**
	 * Cleared by setCullHint(Always) and set again by Never; while it is false, both input
	 * handlers return false at once.
	 */
	private boolean									enabled							= true;
	/**
	 * Played at half volume on press; null turns the sound off.
	 */
	private String	clickSound = "skater_menu_nav_button_click.ogg";

	private AssetManager assetManager;
	private AtlasLoader spriteFactory;
	
	public Switch(String id, float width, float height, AssetManager assetManager, AtlasLoader spriteFactory)
	{
		super(id);
		this.size.x= width;
		this.size.y = height;
		this.assetManager = assetManager;
		this.spriteFactory = spriteFactory;
		
		BitmapFont fontMedium = FontFactory.loadFont(assetManager, FontSize.MEDIUM);
		
		// The caption takes half the width; updateVisuals moves it to x 0 when off and to the
		// right half when on.
		stateLabel = new Label(Localizer.uiString("OFF"), 0, 0, width/2f, height, fontMedium);
		stateLabel.setVerticalAlignment(VerticalAlignment.CENTER);
		stateLabel.setHorizontalAlignment(HorizontalAlignment.CENTER);
		attachChild(stateLabel);
		
		// The sprite loaded as options_off is stored as onSprite, which updateVisuals shows while
		// the switch is off; options_on works the other way round.
		setOnSprite( spriteFactory.createSprite("options_off", assetManager));
		setOffSprite( spriteFactory.createSprite("options_on", assetManager));
		
	}
	public Switch(float width, float height, AssetManager assetManager, AtlasLoader spriteFactory){
		this("switch", width, height, assetManager, spriteFactory);
	}
	
	/**
	 * Notifies the listener even when the value doesn't change.
	 */
	public void setOn(boolean on)
	{
		this.on = on;
		updateVisuals();
		if(listener != null)
			listener.onChange(this.on);
	}
	
	public boolean isOn()
	{
		return on;
	}
	
	/**
	 * Every size setter goes through updateLayout so both sprites stay stretched to the full size.
	 */
	@Override
	public void setHeight(float height)
	{
		size.y = height;
		updateLayout();
	}

	@Override
	public void setWidth(float width)
	{
		size.x = width;
		updateLayout();
	}
	
	public void setClickSound(String s){
		clickSound = s;
	}

	@Override
	public void setSize(float width, float height)
	{
		size.x = width;
		size.y = height;
		updateLayout();
	}

	@Override
	public float getWidth()
	{
		return size.x;
	}

	@Override
	public float getHeight()
	{
		return size.y;
	}
	
	/**
	 * Edges come from size, not from the children's bounds.
	 */
	@Override
	public float getRight()
	{
		return getX() + getWidth();
	}

	@Override
	public float getTop()
	{
		return getY() + getHeight();
	}
	
	/**
	 * Replacing a sprite detaches the old one first, so only one off sprite is attached; a sprite
	 * with the same id returns early.
	 */
	public void setOffSprite(Sprite sprite)
	{
		// don't re-apply the same sprite
		if (this.offSprite != null)
		{
			if (this.offSprite.getId() == sprite.getId())
				return;

			detachChild(this.offSprite);
		}

		this.offSprite = sprite;
		attachChild(this.offSprite);
		updateLayout();
	}

	
	public void setOnSprite(Sprite sprite)
	{
		// don't re-apply the same sprite
		if (this.onSprite != null)
		{
			if (this.onSprite.getId() == sprite.getId())
				return;

			detachChild(this.onSprite);
		}

		this.onSprite = sprite;
		attachChild(this.onSprite);
		updateLayout();
	}

	// resize and reposition all sub-elements
	public void updateLayout()
	{
		if (offSprite != null)
		{
			offSprite.setWidth(size.x);
			offSprite.setHeight(size.y);
		}
		if (onSprite != null)
		{
			onSprite.setWidth(size.x);
			onSprite.setHeight(size.y);
		}
		
		// Raises the caption to z 1 so it draws in front of sprites attached after it.
		stateLabel.setLocalTranslation(stateLabel.getX(), stateLabel.getY(), 1);
		
		// Reapplies the cull hints, which a newly attached sprite doesn't have yet.
		updateVisuals();
	}
	
	/**
	 * While on, offSprite is visible and onSprite hidden; while off, the reverse.
	 */
	private void updateVisuals()
	{
		if (on)
		{
			if(offSprite != null)
				offSprite.setCullHint( CullHint.Never);
			if(onSprite != null)
				onSprite.setCullHint( CullHint.Always);
			
			stateLabel.setCaption(Localizer.uiString("ON"));
			stateLabel.setX(size.x / 2f);
		}
		else
		{
			if(onSprite != null)
				onSprite.setCullHint( CullHint.Never);
			if(offSprite != null)
				offSprite.setCullHint( CullHint.Always);
			
			stateLabel.setCaption(Localizer.uiString("OFF"));
			stateLabel.setX(0);
		}
	}
	
	@Override
	public void setCullHint(CullHint cullHint)
	{
		// Only Always and Never change the flag; any other hint keeps the previous state.
		if(cullHint == CullHint.Always)
			enabled = false;
		if(cullHint == CullHint.Never)
			enabled = true;
		
		super.setCullHint(cullHint);
	}
	
	/**
	 * pressedPointer is only ever 0 or -1, so touches are not told apart by pointer.
	 */
	public boolean isPressed()
	{
		return pressedPointer != -1;
	}

	@Override
	public boolean handleTouch(TouchEvent evt, float parentDiffX, float parentDiffY)
	{
		boolean consumed = false;
		
		if (!enabled)
			return consumed;

		if (!isPressed())
		{
			// detect button press
			if ((evt.getType() == Type.DOWN) && containsPoint(evt.getX(), evt.getY(), parentDiffX, parentDiffY))
			{
				// This only records the press; the state flips on release.
				pressedPointer = 0;
				updateVisuals();
				
				if(clickSound != null)
					getAudioManager().playSoundWithVolume(clickSound, .5f);

				consumed = true;
			}
		}
		else
		{
			// detect button release
			if (evt.getType() == Type.UP)
			{
				// The release is not checked against the bounds, so releasing outside the switch
				// still toggles it.
				pressedPointer = -1;
				if(on)
					on = false;
				else
					on = true;
				updateVisuals();
				
				if(listener != null)
					listener.onChange(on);

				consumed = true;
			}
			else
			{
				// While pressed, every other event is consumed, so nothing behind the switch sees
				// it.
				consumed = true;
			}			
		}
		
		return consumed;
	}
	
	/**
	 * Same press-and-release cycle as handleTouch, driven by mouse button state; here too a
	 * release anywhere toggles.
	 */
	@Override
	public boolean handleMouseButton(MouseButtonEvent evt, float parentDiffX, float parentDiffY)
	{
		boolean consumed = false;
		
		if (!enabled)
			return consumed;

		if (!isPressed())
		{
			// detect button press
			if ((evt.isPressed()) && containsPoint(evt.getX(), evt.getY(), parentDiffX, parentDiffY))
			{
				pressedPointer = 0;
				updateVisuals();
				
				if(clickSound != null)
					getAudioManager().playSoundWithVolume(clickSound, .5f);

				consumed = true;
			}
		}
		else
		{
			// detect button release
			if (evt.isReleased())
			{
				pressedPointer = -1;
				if(on)
					on = false;
				else
					on = true;
				updateVisuals();
				
				if(listener != null)
					listener.onChange(on);

				consumed = true;
			}
			else
			{
				consumed = true;
			}			
		}
		
		return consumed;
	}

}
