/*
 * Draws a rectangular button from two child nodes: the front node shows the idle look and the back
 * node shows the pressed or highlighted look, and updateState culls one of them. The sprite and
 * overlay setters attach sprites to those nodes and then call updateLayout, which stretches or
 * centres them inside the size field. handleTouch and handleMouseButton share pressState. A press
 * inside the bounds marks the button down, plays the click sound and calls onActivate, and the
 * next release clears it and calls onToggle. setCullHint ties visibility to whether input is
 * handled at all.
 */
package com.fenrevel.ui.engine.element;

import com.jme3.font.BitmapFont;
import com.jme3.input.event.MouseButtonEvent;
import com.jme3.input.event.TouchEvent;
import com.jme3.scene.Node;
import com.jme3.scene.Spatial.CullHint;
import com.fenrevel.ui.engine.element.align.HorizontalAlignment;
import com.fenrevel.ui.engine.element.align.VerticalAlignment;
import com.fenrevel.ui.engine.element.listener.ToggleListener;
import com.fenrevel.ui.sprites.Sprite;

/**
 * Sprite-based button with support for front and back
 * graphics: front is default, back is the pressed state.
 * Can also draw overlay images on top of the front/back sprite,
 * useful for button highlights etc.
 * 
 */
public class TextButton extends Element {
	/**
	 * -1 while the button is not pressed, 0 while it is.
	 */
	protected int pressState = -1;
	/**
	 * Is the button interactive, i.e. listening and reacting to user input?
	 * Cleared when the button is hidden and set when it is shown.
	 */
	protected boolean interactive = true;
	/**
	 * Null turns the sound off, because both input handlers check for null before playing it.
	 */
	private String clickSound = "skater_menu_nav_button_click.ogg";
	/**
	 * While true, updateState keeps the back node visible even when the button is not pressed; a
	 * press on a toggle button sets it, and only setHighlighted or setToggled clear it.
	 */
	private boolean highlighted = false;
	/**
	 * When true, updateLayout resizes the base sprites to fill the button; when false, it centres
	 * them at their own size.
	 */
	private boolean stretch = true;
	private boolean toggle = false;
	/**
	 * Each node holds its base sprite at child index 0 and an optional overlay right after it,
	 * which is why the overlay setters compute their index from the base sprite.
	 */
	protected Node backNode;
	protected Node frontNode;
	protected Sprite backSprite;
	protected Sprite frontSprite;
	protected Sprite backOverlay;
	protected Sprite frontOverlay;
	protected Label label;
	protected ToggleListener listener;

	public TextButton(String name, String caption, float x, float y, float w, float h, BitmapFont font) {
		super(name);
		// Only x and y change, so whatever z the element already had is kept.
		setLocalTranslation(x, y, getLocalTranslation().z);
		
		size.x = w;
		size.y = h;
		backNode = new Node();
		attachChild(backNode);
		frontNode = new Node();
		attachChild(frontNode);
		// The nodes must be attached first because updateState sets their cull hints; with nothing
		// pressed or highlighted, it shows the front node.
		updateState();
		if (font != null) {
			// The padding is 2% of the height. For h = 100 it is 2, so the label sits at (2, 2)
			// and is w - 4 wide and 98 high; updateLayout repeats the same sizing later.
			float fontSize = h * 0.02f;
			label = new Label(caption, fontSize, fontSize,
					w - 2*fontSize, h - fontSize, font);
			label.setHorizontalAlignment(HorizontalAlignment.CENTER);
			label.setVerticalAlignment(VerticalAlignment.CENTER);
			attachChild(label);
		}
	}

	/**
	 * Returns null when the button was built with a null font, since no label is created then.
	 */
	public Label getLabel() {
		return label;
	}

	public TextButton(String name, float x, float y, float w, float h, BitmapFont font) {
		this(name, name, x, y, w, h, font);
	}

	@Override
	public void setHeight(float h) {
		size.y = h;
		updateLayout();
	}
	@Override
	public void setWidth(float w) {
		size.x = w;
		updateLayout();
	}
	
	public void setClickSound(String clickSound) {
		this.clickSound = clickSound;
	}

	@Override
	public void setSize(float w, float h) {
		size.x = w;
		size.y = h;
		updateLayout();
	}
	@Override
	public float getWidth() {
		return size.x;
	}
	@Override
	public float getHeight() {
		return size.y;
	}
	@Override
	public float getRight() {
		return this.getX() + getWidth();
	}
	@Override
	public float getTop() {
		return this.getY() + getHeight();
	}
	public void setInteractive(boolean isInteractive) {
		this.interactive = isInteractive;
	}
	/**
	 * Inserting at index 0 keeps an existing front overlay above the sprite. Passing null while a
	 * sprite is already set throws a NullPointerException at getId.
	 */
	public void setFrontSprite(final Sprite sprite) {
		if (this.frontSprite != null) {
			// Avoid unnecessary work: skip the swap when
			// the new and old sprites are the same:
			if (sprite.getId() == this.frontSprite.getId()) {
				return;
			}
			frontNode.detachChild(this.frontSprite);
		}
		this.frontSprite = sprite;
		frontNode.attachChildAt(this.frontSprite, 0);
		updateLayout();
	}
	public Sprite getFrontSprite() {
		return this.frontSprite;
	}
	public void setBackSprite(Sprite sprite) {
		if (this.backSprite != null) {
			if (sprite.getId() == this.backSprite.getId()) {
				return;
			}
			backNode.detachChild(this.backSprite);
		}
		this.backSprite = sprite;
		backNode.attachChildAt(this.backSprite, 0);
		updateLayout();
	}
	public void setBackground(Sprite sprite) {
		setBackSprite(sprite);
	}
	public Sprite getBackSprite() {
		return this.backSprite;
	}
	/**
	 * The overlay goes just after the front sprite, or at index 0 if there is none; for example,
	 * with the sprite at 0 the overlay goes to 1. On replacement, whatever child sits at that
	 * index is detached.
	 */
	public void setFrontOverlay(Sprite overlay) {
		int pos = 0;
		if (frontSprite != null) {
			pos = frontNode.getChildIndex(frontSprite) + 1;
		}
		
		if (this.frontOverlay != null) {
			if (overlay.getId() == this.frontOverlay.getId()) {
				return;
			}
			frontNode.detachChildAt(pos);
		}
		this.frontOverlay = overlay;
		frontNode.attachChildAt(overlay, pos);
		updateLayout();
	}
	
	public void setBackOverlay(Sprite sprite) {
		int pos = 0;
		if (this.backSprite != null) {
			pos = backNode.getChildIndex(backSprite) + 1;		
		}
		if (this.backOverlay != null) {
			if (sprite.getId() == this.backOverlay.getId()) {
				return;
			}
			backNode.detachChildAt(pos);
		}
		this.backOverlay = sprite;
		backNode.attachChildAt(sprite, pos);
		updateLayout();
	}
	/**
	 * Centring example for a button of size 200 x 50 and a sprite of 100 x 40 when not stretched:
	 * the sprite is placed at (50, 5). Overlays are always centred at their own size and keep
	 * their own z.
	 */
	public void updateLayout() {
		if (frontSprite != null) {
			if (stretch) {
				frontSprite.setLocalTranslation(0, 0, getLocalTranslation().z);
				frontSprite.setWidth(size.x);
				frontSprite.setHeight(size.y);
			} else {
				frontSprite.setLocalTranslation(
						(size.x - frontSprite.getWidth())/2,
						(size.y - frontSprite.getHeight())/2,
						0
						);
			}
		}
		if (backSprite != null) {
			if (stretch) {
				backSprite.setLocalTranslation(0, 0, getLocalTranslation().z);
				backSprite.setWidth(size.x);
				backSprite.setHeight(size.y);
			} else {
				backSprite.setLocalTranslation(
						(size.x - backSprite.getWidth())/2,
						(size.y - backSprite.getHeight())/2,
						0
						);
			}
		}
		if (frontOverlay != null) {
			frontOverlay.setLocalTranslation(
					(size.x - frontOverlay.getWidth())/2,
					(size.y - frontOverlay.getHeight())/2,
					frontOverlay.getLocalTranslation().z
					);
		}
		if (backOverlay != null) {
			backOverlay.setLocalTranslation(
					(size.x - backOverlay.getWidth())/2,
					(size.y - backOverlay.getHeight())/2,
					backOverlay.getLocalTranslation().z
					);
		}
		// Only the label's size is updated, not its position, so it stays where it was first
		// placed.
		if (this.label != null) {
			float padding = this.size.y * 0.02f;
			label.setWidth(this.size.x - padding*2);
			label.setHeight(this.size.y - padding);
			
		}
	}
	
	/**
	 * The nodes are not refreshed here, so the change only shows at the next updateState, which
	 * runs on a press, a release or setToggled.
	 */
	public void setHighlighted(boolean highlighted) {
		this.highlighted = highlighted;
	}

	/**
	 * Sets the toggled state of a toggle button and shows it at once.
	 */
	public void setToggled(boolean toggled) {
		this.highlighted = toggled;
		updateState();
	}

	/**
	 * A toggle button stays down once pressed, until setToggled(false).
	 */
	public void setToggle(boolean toggle) {
		this.toggle = toggle;
	}

	/**
	 * Replaces the caption label with the given one.
	 */
	public void setLabel(Label label) {
		if (this.label != null) {
			detachChild(this.label);
		}
		this.label = label;
		attachChild(label);
	}
	
	/**
	 * true shows the back (pressed) node and culls the front one; false does the opposite.
	 */
	public void showPressed(boolean pressed) {
		if (pressed) {
			backNode.setCullHint(CullHint.Never);
			frontNode.setCullHint(CullHint.Always);
		} else {
			backNode.setCullHint(CullHint.Always);
			frontNode.setCullHint(CullHint.Never);
		}
	}
	
	/**
	 * Clears the press without firing listeners; highlighted is left as it is, so a later
	 * updateState may still show the back node.
	 */
	public void reset() {
		backNode.setCullHint(CullHint.Always);
		frontNode.setCullHint(CullHint.Never);
		pressState = -1;
	}
	
	public void setListener(ToggleListener listener) {
		this.listener = listener;
	}

	public ToggleListener getListener() {
		return this.listener;
	}
	public void clearListener() {
		this.listener = null;
	}
	private void updateState() {
		if (isPressed() || highlighted) {
			backNode.setCullHint(CullHint.Never);
			frontNode.setCullHint(CullHint.Always);
		} else {
			backNode.setCullHint(CullHint.Always);
			frontNode.setCullHint(CullHint.Never);
		}
	}
	@Override
	public void setCullHint(CullHint hint) {
		if (hint == CullHint.Always) {
			interactive = false;
		}
		if (hint == CullHint.Never) {
			interactive = true;
		}
		super.setCullHint(hint);
	}
	public boolean isPressed() {
		return pressState != -1;
	}
	@Override
	public boolean handleTouch(TouchEvent evt, float parentX, float parentY) {
		boolean consumed = false;
		if (interactive) {
			if (!isPressed()) {
				if (evt.getType() == TouchEvent.Type.DOWN) {
					if (containsPoint(evt.getX(), evt.getY(), parentX, parentY)) {
						pressState = 0;
						// For toggle buttons this sets highlighted, so the back node stays shown
						// after release.
						highlighted = highlighted || toggle;
						updateState();
						if (clickSound != null) {
							getAudioManager().playSoundWithVolume(clickSound, 0.5f);
						}
						if (listener != null) {
							listener.onActivate();
						}
						consumed = true;
					}
				} else if (evt.getType() == TouchEvent.Type.TAP) {
					if (containsPoint(evt.getX(), evt.getY(), parentX, parentY)) {
						consumed = true;
					}
				}
			} else {
				if (evt.getType() == TouchEvent.Type.UP) {
					pressState = -1;
					updateState();
					if (listener != null) {
						// Passes true only if the finger is lifted inside the bounds, so listeners
						// can treat a release outside as a cancel.
						listener.onToggle(containsPoint(evt.getX(), evt.getY(), parentX, parentY));
					}
					consumed = true;
				} else {
					consumed = true;
				}
			}
		}
		
		return consumed;
	}
	@Override
	public boolean handleMouseButton(MouseButtonEvent evt, float parentX, float parentY) {
		boolean consumed = false;
		if (interactive) {
			if (!isPressed()) {
				if (evt.isPressed()) {
					if (containsPoint(evt.getX(), evt.getY(), parentX, parentY)) {
						pressState = 0;
						highlighted = highlighted || toggle;
						updateState();
						if (clickSound != null) {
							getAudioManager().playSoundWithVolume(clickSound, 0.5f);
						}
						if (listener != null) {
							listener.onActivate();
						}
						consumed = true;
					}
				}
			} else {
				if (evt.isReleased()) {
					pressState = -1;
					updateState();
					if (listener != null) {
						listener.onToggle(containsPoint(evt.getX(), evt.getY(), parentX, parentY));
					}
					consumed = true;
				} else {
					consumed = true;
				}
			}
		}
		
		return consumed;
	}
}
