/*
 * Provides the base scene node for UI widgets, with sizing, opacity and input routing. Screen
 * metrics, scale factors and the shared screen manager, input router, audio manager and theme name
 * live in static fields set through the static setters and read by every element. configureScreen
 * must run before the percent helpers are used, since until then the screen size is zero and they
 * return 0. Mouse and touch events try children first, adding each child's local translation to
 * the offsets, and the first child that reports the event handled ends the search; only if none
 * does is the element's own handler called.
 */
package com.fenrevel.ui.engine.element;

import com.jme3.font.BitmapText;
import com.jme3.input.event.MouseButtonEvent;
import com.jme3.input.event.TouchEvent;
import com.jme3.material.MatParam;
import com.jme3.math.ColorRGBA;
import com.jme3.math.FastMath;
import com.jme3.math.Vector2f;
import com.jme3.scene.BatchNode;
import com.jme3.scene.Geometry;
import com.jme3.scene.Node;
import com.jme3.scene.Spatial;
import com.fenrevel.audio.SoundManager;
import com.fenrevel.model.HitArea;
import com.fenrevel.ui.engine.ScreenManager;
import com.fenrevel.ui.engine.TimelineManager;
import com.fenrevel.util.ScreenDensity;

public class Element extends BatchNode
{
	/**
	 * Defaults used only until configureScreen replaces them from the ScreenDensity.
	 */
	private static float baseUnit = 240;
	private static float ratioX = 1135/baseUnit;
	private static float ratioY = 680/baseUnit;
	private static float uiScale;
	private static Vector2f screenSize = new Vector2f();
	private static Vector2f referenceSize = new Vector2f();
	private static float inverseUiScale;
	private static float baseOffset;
	private static float densityScale;
	private static TimelineManager inputRouter;
	private static ScreenManager screenManager;
	private static String themeName;
	private static SoundManager audioManager;
	
	private float opacity = 1;
	
	/**
	 * Width and height used by layout and as the default hit rectangle in containsPoint.
	 */
	protected Vector2f size = new Vector2f();
	protected HitArea hitArea;
	
	public Element()
	{
		
	}
	
	public Element(String name)
	{
		super(name);
	}
	
	/**
	 * Rounds value times the density scale, so 10 at a scale of 1.5 gives 15.
	 */
	public static int toDensityPixels(float value)
	{
		return Math.round(densityScale*value);
	}
	
	/**
	 * Floors the given percent of the long screen side; at 1280 wide, 2 percent gives 25.6 and
	 * returns 25.
	 */
	public static int widthPercent(float percent)
	{
		return (int)FastMath.floor((screenSize.x*percent/100.0f));
	}

	public static int heightPercent(float percent)
	{
		return (int)FastMath.floor((screenSize.y*percent/100.0f));
	}

	public static int percentWidth(float percent) { return widthPercent(percent); }

	public static int percentHeight(float percent) { return heightPercent(percent); }

	public int addChild(Spatial child) { return attachChild(child); }

	public int addElement(Spatial child) { return attachChild(child); }
	
	public void setHitArea(HitArea area)
	{
		this.hitArea = area;
	}
	
	public float getOpacity()
	{
		return opacity;
	}

	public void setOpacity(float opacity)
	{
		this.opacity = opacity;
	}

	/**
	 * Pushes an alpha down the subtree. Child elements get their own opacity multiplied by the
	 * inherited one, text has its color alpha set directly, plain nodes pass the value on
	 * unchanged, and for geometry the material's Color value has its alpha changed in place.
	 */
	protected void applyOpacity(Node node, float opacity)
	{
		for (Spatial s : node.getChildren())
		{
			if (s instanceof Element)
			{
				float o = ((Element)s).getOpacity()*opacity;
				applyOpacity((Element)s, o);
			}
			else if (s instanceof BitmapText)
			{
				ColorRGBA color = ((BitmapText)s).getColor();
				color.a = opacity;
				((BitmapText)s).setColor(color);
			}
			else if (s instanceof Node)
			{
				applyOpacity((Node)s, opacity);
			}
			else if (s instanceof Geometry)
			{
				MatParam param = ((Geometry)s).getMaterial().getParam("Color");
				
				if (param != null)
				{
					((ColorRGBA)param.getValue()).a = opacity;
				}
			}
		}
	}
	
	/**
	 * Applies this element's stored opacity to its subtree only when it is not 1, then recurses
	 * into child elements; the argument is only handed on to them, and each element uses its own
	 * stored value.
	 */
	public void updateOpacity(float opacity)
	{
		if (this.opacity != 1)
		{
			applyOpacity(this, this.opacity);
		}
		
		for (Spatial s : children)
		{
			if (s instanceof Element)
			{
				((Element)s).updateOpacity(opacity);
			}
		}
	}
	
	public static float getBaseOffset()
	{
		return baseOffset;
	}
	
	public static float getUiScale()
	{
		return uiScale;
	}
	
	public static float getScreenWidth()
	{
		return screenSize.x;
	}
	
	public static float getScreenHeight()
	{
		return screenSize.y;
	}
	
	/**
	 * Stores the screen size with the longer side as width, so a 720 by 1280 portrait screen is
	 * kept as 1280 by 720. In uiScale the view sizes cancel, leaving the smaller of screenWidth
	 * divided by the density's height and screenHeight divided by its width.
	 */
	public static void configureScreen(float screenWidth, float screenHeight, float viewWidth, float viewHeight,
			float densityScale, float baseOffset, ScreenDensity screenDensity)
	{
		baseUnit = screenDensity.referenceWidth;
		ratioX = screenDensity.height/baseUnit;
		ratioY = screenDensity.width/baseUnit;
		
		screenSize.set(Math.max(screenWidth, screenHeight), Math.min(screenWidth, screenHeight));
		referenceSize.set(viewHeight, viewHeight);
		
		Element.densityScale = densityScale;
		
		// the smaller of the horizontal and vertical scale factors against the reference layout
		uiScale = Math.min(viewWidth/baseUnit*(screenWidth/viewWidth/ratioX),
				viewHeight/baseUnit*(screenHeight/viewHeight/ratioY));
		
		inverseUiScale = 1.0f/uiScale;
		
		Element.baseOffset = baseOffset;
	}
	
	public static void setThemeName(String themeName)
	{
		Element.themeName = themeName;
	}
	
	public static void setScreenManager(ScreenManager screenManager)
	{
		Element.screenManager = screenManager;
	}
	
	public static ScreenManager getScreenManager()
	{
		return screenManager;
	}

	/**
	 * Aliases that return the same shared screen manager as getScreenManager.
	 */
	public static ScreenManager getApp() { return screenManager; }

	public static ScreenManager getGame() { return screenManager; }
	
	public static void setInputRouter(TimelineManager inputRouter)
	{
		Element.inputRouter = inputRouter;
	}
	
	public static TimelineManager getInputRouter()
	{
		return inputRouter;
	}
	
	public static void setAudioManager(SoundManager audioManager)
	{
		Element.audioManager = audioManager;
	}
	
	public static SoundManager getAudioManager()
	{
		return audioManager;
	}
	
	/**
	 * Reports the stored size, not the node's scene bounds; HealthBar overrides it with its
	 * background's size.
	 */
	public float getWidth()
	{
		return size.x;
	}
	
	public float getHeight()
	{
		return size.y;
	}
	
	public void setSize(float width, float height)
	{
		size.x = width;
		size.y = height;
	}
	
	public void setWidth(float width)
	{
		size.x = width;
	}
	
	public void setHeight(float height)
	{
		size.y = height;
	}
	
	public float getX()
	{
		return getLocalTranslation().x;
	}
	
	public float getY()
	{
		return getLocalTranslation().y;
	}
	
	public float getZ()
	{
		return getLocalTranslation().z;
	}
	
	public float getRight()
	{
		return getX()+getWidth();
	}
	
	public float getTop()
	{
		return getY()+getHeight();
	}
	
	public void setX(float x)
	{
		setLocalTranslation(x, getY(), getZ());
	}
	
	public void setY(float y)
	{
		setLocalTranslation(getX(), y, getZ());
	}
	
	public void setZ(float z)
	{
		setLocalTranslation(getX(), getY(), z);
	}
	
	public void setPosition(float x, float y)
	{
		setLocalTranslation(x, y, getZ());
	}
	
	/**
	 * Returning false lets the event continue past this element; subclasses override these to
	 * handle it.
	 */
	protected boolean onTouchButton(int pointer, boolean isPressed, float x, float y, float offsetX, float offsetY)
	{
		return false;
	}
	
	protected boolean onTouchMove(int pointer, float x, float y, float offsetX, float offsetY)
	{
		return false;
	}
	
	/**
	 * Moves the point into this element's space by subtracting the offset, then hits if it falls
	 * inside the hitArea bounds or inside the 0..size rectangle, edges included, so a hitArea
	 * widens the hit region rather than replacing it. With size 100 by 40, a point at 30,50 past
	 * the offset misses unless hitArea covers it.
	 */
	protected boolean containsPoint(float x, float y, float px, float py)
	{
		x -= px;
		y -= py;
		
		if ((hitArea != null && (x <= hitArea.maxX && x >= hitArea.minX && y <= hitArea.maxY &&
				y >= hitArea.minY)) || (x <= size.x && x >= 0 && y <= size.y && y >= 0))
		{
			return true;
		}
		
		return false;
	}
	
	/**
	 * Asks each child in list order first and returns true as soon as one handles the button; only
	 * if none does is onTouchButton run, with the button index as the pointer.
	 */
	public boolean handleMouseButton(MouseButtonEvent event, float offsetX, float offsetY)
	{
		boolean wasHandled;
		for (Spatial child : getChildren())
		{
			if (dispatchMouseToChild(child, event, offsetX, offsetY))
			{
				wasHandled=true;
				return wasHandled;
			}
		}
		
		wasHandled = onTouchButton(event.getButtonIndex(), event.isPressed(), event.getX(), event.getY(), offsetX, offsetY);
		
		return wasHandled;
	}
	
	public boolean handleTouch(TouchEvent event, float offsetX, float offsetY)
	{
		boolean wasHandled;
		
		for (Spatial child : getChildren())
		{
			if (dispatchTouchToChild(child, event, offsetX, offsetY))
			{
				return true;
			}
		}
		
		if (event.getType() == TouchEvent.Type.DOWN)
		{
			wasHandled = onTouchButton(event.getPointerId(), true, event.getX(), event.getY(), offsetX, offsetY);
		}
		else if (event.getType() == TouchEvent.Type.UP)
		{
			wasHandled = onTouchButton(event.getPointerId(), false, event.getX(), event.getY(), offsetX, offsetY);
		}
		else if (event.getType() == TouchEvent.Type.MOVE)
		{
			// Move events report the position shifted by the event delta to onTouchMove; any other
			// touch type stays unhandled.
			wasHandled = onTouchMove(event.getPointerId(), event.getX()+event.getDeltaX(), event.getY()+event.getDeltaY(), offsetX, offsetY);
		}
		else
		{
			wasHandled = false;
		}
		
		return wasHandled;
	}
	
	/**
	 * Adds the child's local translation to the running offset, so deeper elements receive offsets
	 * that include every parent's position. Elements handle the event themselves, plain nodes are
	 * searched through their own children, and any other spatial returns false.
	 */
	protected boolean dispatchMouseToChild(Spatial child, MouseButtonEvent event, float xOffset, float yOffset)
	{
		xOffset += child.getLocalTranslation().x;
		yOffset += child.getLocalTranslation().y;
		
		if (child instanceof Element)
		{
			return ((Element)child).handleMouseButton(event, xOffset, yOffset);
		}
		else if (child instanceof Node)
		{
			for (Spatial child2 : ((Node)child).getChildren())
			{
				if (dispatchMouseToChild(child2, event, xOffset, yOffset))
				{
					return true;
				}
			}
			
			return false;
		}
		
		return false;
	}
	
	protected boolean dispatchTouchToChild(Spatial child, TouchEvent event, float xOffset, float yOffset)
	{
		xOffset += child.getLocalTranslation().x;
		yOffset += child.getLocalTranslation().y;
		
		if (child instanceof Element)
		{
			return ((Element)child).handleTouch(event, xOffset, yOffset);
		}
		else if (child instanceof Node)
		{
			for (Spatial child2 : ((Node)child).getChildren())
			{
				if (dispatchTouchToChild(child2, event, xOffset, yOffset))
				{
					return true;
				}
			}
			
			return false;
		}
		
		return false;
	}
}
