package com.fenrevel.ui.engine.screen;

import com.jme3.app.Application;
import com.jme3.asset.AssetManager;
import com.jme3.font.BitmapFont;
import com.jme3.math.ColorRGBA;
import com.jme3.math.FastMath;
import com.jme3.scene.Node;
import com.jme3.scene.Spatial;
import com.jme3.scene.Spatial.CullHint;
import com.fenrevel.SkateStatsAppState;
import com.fenrevel.state.SkateGameState;
import com.fenrevel.ui.engine.element.Element;
import com.fenrevel.ui.engine.element.Label;
import com.fenrevel.ui.engine.element.ScrollingTable;
import com.fenrevel.ui.engine.element.ScrollingTableHorizontal;
import com.fenrevel.ui.engine.element.align.HorizontalAlignment;
import com.fenrevel.ui.engine.element.align.VerticalAlignment;
import com.fenrevel.ui.sprites.AtlasLoader;
import com.fenrevel.util.FontFactory;
import com.fenrevel.util.FontSize;

import java.util.logging.Logger;

/**
 * A Screen is a window on the user's display.
 */
public abstract class Screen extends Element {
	private final static Logger LOG = Logger.getLogger(Screen.class.getName());

	protected boolean focused = false;
	protected boolean popup = false;
	protected boolean showBackButton = true;
	protected boolean showTopbar = true;
	protected boolean showDownloadBox = false;
	protected boolean showStatsBox = true;
	protected boolean showActionButton = true;
	protected boolean showBottomBar = true;

	/**
	 * Durations are in seconds; a zero transitionOffTime makes exit() remove the screen at once.
	 */
	private float transitionOnTime = 0.5f;
	private float transitionOffTime = 0f;
	/**
	 * Runs from 0 (fully off) to 1 (fully on); clamped into that range when a transition ends.
	 */
	private float transitionPosition = 0f;
	/**
	 * Every screen starts by transitioning on.
	 */
	private ScreenState state = ScreenState.TransitionOn;
	private boolean exiting = false;

	public Screen(String name) {
		super(name);
	}

	public boolean isFocused() {
		return focused;
	}

	public boolean isPopup() {
		return popup;
	}

	/**
	 * Exit the Screen. This will also check transitionOffTime and set exiting
	 * accordingly.
	 */
	public void exit() {
		// With no off-time the screen is removed right away; otherwise updateTransition animates
		// it off and removes it when done.
		if (transitionOffTime == 0) {
			getScreenManager().removeScreen(this);
		} else {
			exiting = true;
		}
	}

	public boolean showsBackButton() {
		return showBackButton;
	}

	public boolean showsTopbar() {
		return showTopbar;
	}

	public boolean showsDownloadBox() {
		return showDownloadBox;
	}

	public boolean showsStatsBox() {
		return showStatsBox;
	}

	public boolean showsActionButton() {
		return showActionButton;
	}

	public boolean showsBottomBar() {
		return showBottomBar;
	}

	public ScreenState getState() {
		return state;
	}

	/**
	 * Key for the screen's own timers: removeScreen ends every timer added under the screen's name.
	 */
	public String getTweenKey() {
		return getName();
	}

	public void setExiting(boolean exiting) {
		this.exiting = exiting;
	}

	protected SkateStatsAppState statsState;
	public AssetManager assetManager;
	public AtlasLoader spriteFactory;
	public SkateGameState gameState;

	/**
	 * Must run before showText or anything else that reads app, assetManager or the state fields,
	 * which stay null until then.
	 */
	public void load(Application app) {
		this.app = app;
		this.statsState = app.getStateManager().getState(SkateStatsAppState.class);
		this.assetManager = app.getAssetManager();
		this.spriteFactory = getScreenManager().getAtlasLoader();
		this.gameState = app.getStateManager().getState(SkateGameState.class);
	}
	
	/**
	 * Walks the whole subtree depth-first and releases every Label and scrolling table at any depth.
	 */
	public void resetLabels() {
        for (Spatial obj : getChildren()) {
            if (obj instanceof Node) {
                resetLabels((Node) obj);
            }
            if (obj instanceof Label) {
            	((Label)obj).release();
            }
            if (obj instanceof ScrollingTable) {
            	((ScrollingTable)obj).release();
            }
            if (obj instanceof ScrollingTableHorizontal) {
            	((ScrollingTableHorizontal)obj).release();
            }
        }
    }

    private void resetLabels(Node n) {
        for (Spatial obj : n.getChildren()) {
            if (obj instanceof Node) {
                resetLabels((Node) obj);
            }
            if (obj instanceof Label) {
            	((Label)obj).release();
            }
            if (obj instanceof ScrollingTable) {
            	((ScrollingTable)obj).release();
            }
            if (obj instanceof ScrollingTableHorizontal) {
            	((ScrollingTableHorizontal)obj).release();
            }
        }
    }
    
	/**
	 * Updates the Screen. This does not check input, but can do some basic
	 * stuff
	 */
	public void updateTransition(float tpf, boolean otherScreenHasFocus,
			boolean coveredByOtherScreen) {

		// Exiting takes precedence over being covered, so an exiting screen keeps animating off even
		// when another screen covers it.
		if (exiting) {
			// If the screen should be going away, transition off
			state = ScreenState.TransitionOff;
			if (!advanceTransition(tpf, transitionOffTime, -1)) {
				// When finished, remove from ScreenManager
				getScreenManager().removeScreen(this);
			}
		} else if (coveredByOtherScreen) {
			// While another screen covers it the screen moves toward 0 and rests as Hidden.
			if (advanceTransition(tpf, transitionOffTime, -1)) {
				state = ScreenState.TransitionOff;
			} else {
				state = ScreenState.Hidden;
			}
		} else {
			if (advanceTransition(tpf, transitionOnTime, 1)) {
				state = ScreenState.TransitionOn;
			} else {
				state = ScreenState.Active;
			}
		}

		// Opacity is updated on every call, whatever the resulting state.
		updateOpacity(tpf);

	}

	/**
	 * Advances the current transition state
	 * 
	 * @param tpf
	 *            the time since the last frame
	 * @param totalTimeAllowed
	 *            The total time the transition is allowed to proceed
	 * @param direction
	 *            1 indicates transition on, -1 indicates transition off
	 * @return true while the transition is still in progress
	 */
	private boolean advanceTransition(float tpf, float totalTimeAllowed,
			int direction) {
		// Hidden and Active are resting states; nothing advances from them further in the same direction.
		switch (state) {
		case Hidden:
			if (direction < 0) {
				return false;
			}
			break;
		case Active:
			if (direction > 0) {
				return false;
			}
			break;
		default:
			break;
		}

		float transitionDelta;
		// With zero duration, 1.0f / 0 gives plus or minus Infinity, which crosses the bound and
		// is clamped back to 0 or 1 in a single frame.
		if (totalTimeAllowed == 0) {
			transitionDelta = 1.0f;
		} else {
			transitionDelta = tpf;
		}

		// Example: tpf 0.016 with 0.5 s allowed adds 0.032 per frame, so reaching 1 takes about 31
		// frames.
		transitionPosition += transitionDelta / totalTimeAllowed * direction;

		// Returning false means the transition has finished; the position is clamped only then.
		if ((direction < 0 && transitionPosition <= 0.0f)
				|| (direction > 0 && transitionPosition >= 1.0f)) {
			transitionPosition = FastMath.clamp(transitionPosition, 0.0f, 1.0f);
			return false;
		}

		return true;
	}

	public abstract void onBack();
	
	public void onFocusChanged(boolean inFocus) {
		
	}
	
	Label flyText;
	public Application app; 
	public void showText(String ktxt, ColorRGBA color) {
		LOG.info("showText: " + ktxt);
		// The label is created once and reused; later calls only restyle and restart it.
		if (flyText == null) {
			BitmapFont font = FontFactory.loadFont(this.app.getAssetManager(), FontSize.XLARGE);
			flyText = new Label("", widthPercent(0F), heightPercent(45F), widthPercent(100F), heightPercent(30), font);
			flyText.setHorizontalAlignment(HorizontalAlignment.CENTER);
			flyText.setVerticalAlignment(VerticalAlignment.CENTER);
			this.attachChild(flyText);
		}
		
		// Changes the caller's ColorRGBA object itself to full alpha.
		color.a = 1.0f;
		flyText.setColor(color);
		// Resets to the base height so each call starts from the same place, even mid-flight.
		flyText.setLocalTranslation(0F, heightPercent(45F), 0F);
		// The previous animation ends by culling the label, so it must be made visible again.
		flyText.setCullHint(CullHint.Never);
		flyText.setCaption(ktxt);
		// A shared key is used and the old tween is removed first, so only one fly-text animation
		// runs at a time.
		getScreenManager().getTweenManager().remove("gameFlyLabel");
		getScreenManager().getTweenManager().add("gameFlyLabel", new FlyTextAnimation(this, 1.0f, 1.0f, 0.0f, 1.0f));	
	}
	
}
