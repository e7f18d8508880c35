package com.fenrevel.ui.engine;

import com.jme3.asset.AssetManager;
import com.jme3.input.event.MouseButtonEvent;
import com.jme3.input.event.TouchEvent;
import com.jme3.material.Material;
import com.jme3.material.RenderState;
import com.jme3.math.ColorRGBA;
import com.jme3.math.FastMath;
import com.jme3.math.Vector2f;
import com.jme3.scene.Geometry;
import com.jme3.scene.Node;
import com.jme3.scene.Spatial.CullHint;
import com.jme3.scene.shape.Quad;
import com.fenrevel.ui.engine.animation.FloatTween;
import com.fenrevel.ui.engine.element.Element;
import com.fenrevel.ui.engine.element.Label;
import com.fenrevel.ui.engine.element.TriangleMesh;
import com.fenrevel.ui.engine.element.align.HorizontalAlignment;
import com.fenrevel.ui.engine.element.align.VerticalAlignment;
import com.fenrevel.ui.sprites.AtlasLoader;
import com.fenrevel.ui.sprites.Sprite;
import com.fenrevel.util.FontFactory;
import com.fenrevel.util.FontSize;
import com.fenrevel.util.Colors;

import java.util.logging.Logger;

/**
 * Draws the path of a drag and, for two-finger input, a second path. It classifies each path into
 * a Direction, combines the two into double tricks and reports the result to a DirectionListener.
 * It also draws trick arrow icons and an animated hand hint.
 */
public class TrickHint {
	private final static Logger logger = Logger.getLogger(TrickHint.class.getName());
	private static final ColorRGBA hintColor = new ColorRGBA(0.69411767F, 0.94901961F, 1f, 0.8F); // 177, 242, 255
	private static final ColorRGBA dimColor = new ColorRGBA(0.7F, 0.7F, 0.7F, 0.8F);
	/**
	 * Countdowns reduced by tpf in update; each one acts only while it is above zero.
	 */
	private float hideTimer = 0;
	private float releaseTimer = 0;
	private float flashTimer = 0;
	private boolean touching = false;
	private Vector2f downPoint = new Vector2f();
	private Vector2f movePoint = new Vector2f();
	private Vector2f upPoint = new Vector2f();
	private boolean scaling = false;
	private Vector2f scaleStart = new Vector2f();
	private Vector2f scaleMove = new Vector2f();
	private Vector2f scaleEnd = new Vector2f();
	/**
	 * Computed once, when the class is first loaded, from Element.widthPercent(1). Every marker,
	 * bar and path size below is a multiple of it.
	 */
	private static float unit = Element.widthPercent(1);
	private Geometry firstOverlay;
	private Geometry secondOverlay;
	/**
	 * Running sums of the rotation passed so far to the path and arrow nodes, so each update
	 * passes only the change.
	 */
	private float firstAngle;
	private float secondAngle;
	/**
	 * Holds the direction of whichever touch ended first while the other was still down.
	 * startTouch resets it to null.
	 */
	private Direction previousTrick;
	/**
	 * Last trick drawn by drawTrickIcon, used to skip redrawing the same icon.
	 */
	private Direction drawnTrick;
	/**
	 * The display for the gesture from touching down to current point.
	 */
	private Node firstPathNode;
	
	/**
	 * The display node for the start point when the touch is down.
	 */
	private Node startMarkerNode;
	
	/**
	 * The node for the directional tip on the first gesture path.
	 */
	private Node firstArrowNode;
	
	/**
	 * The display for the gesture of the second touch.
	 */
	private Node secondPathNode;
	
	/**
	 * The display node for the start point when a scale touch is down.
	 */
	private Node scaleStartNode;
	
	/**
	 * The node for the directional tip on the second gesture path.
	 */
	private Node scaleArrowNode;
	private AssetManager assetManager;
	private Label gestureLabel;
	private AtlasLoader spriteLoader;
	private Node rootNode;
	private Node linesNode;
	private Node hintNode;
	private DirectionListener listener;
	Node handHint;
	private FloatTween horizontalGesture;
	private FloatTween verticalGesture;
	boolean hintActive;
	
	public TrickHint(AssetManager assetManager, Node parent, AtlasLoader spriteLoader) {
		this.assetManager = assetManager;
		this.spriteLoader = spriteLoader;
		
		rootNode = new Node();
		parent.attachChild(rootNode);
		
		linesNode = new Node();
		parent.attachChild(linesNode);
		
		hintNode = new Node();
		parent.attachChild(hintNode);
		
		// Node for the first gesture path.
		firstPathNode = new Node();
		rootNode.attachChild(firstPathNode);
		
		// Marker for the initial point
		startMarkerNode = new Node();
		startMarkerNode.setCullHint(CullHint.Always);
		rootNode.attachChild(startMarkerNode);
		
		// Marker for the current point of the first touch
		firstArrowNode = new Node();
		firstArrowNode.setCullHint(CullHint.Always);
		rootNode.attachChild(firstArrowNode);
		
		// Node for the second gesture path.
		secondPathNode = new Node();
		rootNode.attachChild(secondPathNode);
		
		// Marker for the second initial point
		scaleStartNode = new Node();
		scaleStartNode.setCullHint(CullHint.Always);
		rootNode.attachChild(scaleStartNode);
		
		// Marker for the current point of the second touch
		scaleArrowNode = new Node();
		scaleArrowNode.setCullHint(CullHint.Always);
		rootNode.attachChild(scaleArrowNode);
		
		// Crossed bars for the start marker
		Node triangle = new Node();
		// Start cross: two bars 5.5 units long and 1 unit thick, turned by -PI/4 and +PI/4.
		drawQuadMarker(triangle, 0, 0, hintColor, 5.5F * unit, unit);
		startMarkerNode.attachChild(triangle);		
		triangle.rotate(0, 0, (float)-Math.PI/4);
		
		triangle = new Node();
		drawQuadMarker(triangle, 0, 0, hintColor, 5.5F * unit, unit);
		startMarkerNode.attachChild(triangle);		
		triangle.rotate(0, 0, FastMath.PI/4);
		
		// Triangle geometry for the first arrow
		drawTriangleMarker(firstArrowNode, unit, unit, hintColor, 4F * unit);
		
		// Rotate triangle 
		firstArrowNode.rotate(0, 0, FastMath.PI/(4F/3));
		
		// Crossed bars for the second start marker
		triangle = new Node();
		drawQuadMarker(triangle, 0, 0, Colors.skyBlue(), 5F * unit, unit);
		scaleStartNode.attachChild(triangle);		
		triangle.rotate(0, 0, (float)-Math.PI/4);
		
		triangle = new Node();
		drawQuadMarker(triangle, 0, 0, Colors.skyBlue(), 5F * unit, unit);
		scaleStartNode.attachChild(triangle);		
		triangle.rotate(0, 0, FastMath.PI/4);
		
		// Triangle geometry for the second arrow
		drawTriangleMarker(scaleArrowNode, unit, unit, hintColor, 4F * unit);
		
		// Rotate triangle 
		scaleArrowNode.rotate(0, 0, FastMath.PI/(4F/3));
		
		// Display of the text for the parsed gesture.
		gestureLabel = new Label("", 
			Element.widthPercent(35), Element.heightPercent(40),
			Element.widthPercent(30), Element.heightPercent(20), 
			FontFactory.loadFont(assetManager, FontSize.LARGE));
		
		gestureLabel.setHorizontalAlignment(HorizontalAlignment.CENTER);
		gestureLabel.setVerticalAlignment(VerticalAlignment.CENTER);
		gestureLabel.setCullHint(CullHint.Always);
		
		gestureLabel.setColor(Colors.skyBlue());
		rootNode.attachChild(gestureLabel);
	}
	
	/**
	 * Determine if the user is touching the hint area to draw
	 * a gesture.
	 * @return true if a touch is initialized in the hint area
	 */
	public boolean isTouching() {
		return touching;
	}
	
	/**
	 * Set a DirectionListener to receive callbacks for a gesture drawn
	 * in the hint area.
	 * @param listener DirectionListener to receive callbacks when a gesture
	 * is completed
	 */
	public void setListener(DirectionListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Process a raw touch event on the hint area and perform a callback if applicable.
	 * 
	 * @param event the TouchEvent for single and multitouch input
	 * @return always false
	 */
	public boolean onTouch(TouchEvent event, float tpf, float eventTime) {
		// Ignore input while the flash timer is running.
		if (flashTimer > 0) {
			return false;
		}
		
		// SCALE_END closes both touches through finishScale, which also sets flashTimer so input
		// is ignored for a while.
		if (event.getType() == TouchEvent.Type.SCALE_END) {
			finishScale();
		} else {
			// Events with i() of 0 drive the first touch and return early. On SCALE_MOVE the
			// second marker goes to movePoint reflected through the event point: event x 100 with
			// movePoint.x 60 gives 140. SCALE_MOVE does not restart releaseTimer.
			if (event.getPointerId() == 0) {
				if (event.getType() == TouchEvent.Type.DOWN && !touching) {
					startTouch(event.getX(), event.getY());
					return false;
				} else if (event.getType() == TouchEvent.Type.MOVE && touching) {
					moveTouch(event.getX(), event.getY(), event.getDeltaX());
					return false;
				} else if (event.getType() == TouchEvent.Type.SCALE_MOVE) {
					// Mirror the move point to estimate the second touch
					moveScaleHandle(event.getX() + (event.getX() - movePoint.x), 
							event.getY() + (event.getY() - movePoint.y));
					return false;
				} else if (event.getType() == TouchEvent.Type.UP && touching) {
					endTouch(event.getX(), event.getY());
					return false;
				}
			}
			
			// Events with i() of 1 feed the second touch; its moves are taken only while the first
			// touch is down.
			if (event.getPointerId() == 1) {
				if (event.getType() == TouchEvent.Type.DOWN && !scaling) {
					startScale(event.getX(), event.getY());
				} else if (event.getType() == TouchEvent.Type.MOVE && touching) {
					moveScaleTouch(event.getX(), event.getY(), event.getDeltaX());
				} else if (event.getType() == TouchEvent.Type.UP && scaling) {
					endScale(event.getX(), event.getY());
				}
			}
		}
		
		return false;
	}

	/**
	 * Process a single mouse touch event input in the hint area.
	 * @param event the MouseButtonEvent for single touch input
	 * @param tpf time per frame delta time
	 * @param eventTime the current time of the frame
	 * @return always false
	 */
	public boolean onMouseButton(MouseButtonEvent event, float tpf, float eventTime) {
		logger.info("mouse event ");
		// A further e() event while already touching is handled as a move, with a fixed tpf of
		// 1.0.
		if (event.isPressed() && !touching) {
			startTouch(event.getX(), event.getY());
		} else if (event.isPressed() && touching) {
			moveTouch(event.getX(), event.getY(), 1.0F);
		} else if (event.isReleased() && touching) {
			endTouch(event.getX(), event.getY());
		}
		return false;
	}
	
	/**
	 * Advance the hide, release and flash timers.
	 * @param tpf elapsed time for an update cycle
	 */
	public void update(float tpf) {
		// hideTimer is set to 1 when a touch or scale ends. If either touch is still down when it
		// runs out, the visuals stay, because the timer is not restarted.
		if (hideTimer > 0) {
			hideTimer -= tpf;
			if (hideTimer <= 0 && !touching && !scaling) {
				hideGestureVisuals();
			}		
		}
		
		// Restarted to 0.5 on each down and move. If no further event arrives in time, finishScale
		// closes the open gesture at its last points.
		if (releaseTimer > 0) {
			releaseTimer -= tpf;
			if (releaseTimer <= 0) {
				finishScale();
			}		
		}
		
		if (flashTimer > 0) {
			flashTimer -= tpf;
			// Clamped at 0 so later calls skip this block and onTouch accepts input again.
			if (flashTimer < 0 ) {
				flashTimer = 0;
			}		
		}
	}
	
	/**
	 * End any active touch and scale gesture at their last points.
	 */
	public void finishScale() {
		if (touching || scaling) {
			releaseTimer = 0;
			// Blocks onTouch until update has counted this down.
			flashTimer = 1;
			// endTouch runs while scaling is still true, so it stores its direction in
			// previousTrick. endScale then finds touching false and reports the combined gesture.
			endTouch(movePoint.x, movePoint.y);
			if (scaling) {
				endScale(scaleMove.x, scaleMove.y);
			}
		}
	}

	/**
	 * Hide all gesture visuals immediately.
	 */
	public void hideGestureVisuals() {
		startMarkerNode.setCullHint(CullHint.Always);
		firstArrowNode.setCullHint(CullHint.Always);
		firstPathNode.setCullHint(CullHint.Always);
		scaleStartNode.setCullHint(CullHint.Always);
		scaleArrowNode.setCullHint(CullHint.Always);
		secondPathNode.setCullHint(CullHint.Always);
		gestureLabel.setCullHint(CullHint.Always);
		// Cleared so a pending hide does not run again.
		hideTimer = 0;
	}
	
	public void clearLines() {
		if (linesNode.getChildren().size() > 0) {
			linesNode.detachAllChildren();
		}
	}
	
	/**
	 * Draw a trick icon from a trick name string.
	 * @param trick the String name to lookup by the parse method
	 * @param location the world position for the drawn trick diagram
	 * @param size the width of the trick hint diagram
	 */
	public void drawTrickAt(String trick, Vector2f location, float size) {
		Direction trickName = parseTrick(trick);
		drawTrickIcon(trickName, location, size, dimColor);
	}

	/**
	 * Draw a trick icon from an enumerated Direction type.
	 * @param trick the Direction type to display
	 * @param location the world position for the drawn trick diagram
	 * @param size the width of the trick hint diagram
	 * @param color the color of the arrows
	 */
	public void drawTrickIcon(Direction trick, Vector2f location, float size, ColorRGBA color) {
		// Redraws only when the trick changes or linesNode's A() list is empty. A repeat call with
		// the same trick keeps the old shapes, even if location, size or color differ.
		if (drawnTrick == null || linesNode.getChildren().size() <= 0 || !drawnTrick.equals(trick)) {
			drawnTrick = trick;
			
			// Remove previous shapes
			linesNode.detachAllChildren();
			Vector2f from = new Vector2f(0, 0);
			Vector2f to = new Vector2f(0, 0);
			// trick must not be null; a switch on a null enum throws NullPointerException.
			switch (trick) { 
				case UP:
					// Straight arrows span size centred on location: size 100 at y 50 runs from y
					// 0 to y 100.
					from = new Vector2f(location.x, location.y - size/2f);
					to = new Vector2f(location.x, location.y + size/2f);
					
					drawArrow(from, to, color);
					
					break;
				case DOWN:
					from = new Vector2f(location.x, location.y - size/2f);
					to = new Vector2f(location.x, location.y + size/2f);
					
					// Reuses UP's points with the ends swapped.
					drawArrow(to, from, color);
					
					break;
				case LEFT:
					from = new Vector2f(location.x + size/2f, location.y);
					to = new Vector2f(location.x - size/2f, location.y);
					
					drawArrow(from, to, color);
					
					break;
				case RIGHT:
					from = new Vector2f(location.x - size/2f, location.y); 
					to = new Vector2f(location.x + size/2f, location.y);
					
					drawArrow(from, to, color);
					
					break;
				case UP_RIGHT:
					// Diagonals use size/2.5 on each axis. Size 100 gives ±40, a length of about
					// 113 against 100 for straight arrows.
					from = new Vector2f(location.x - size/2.5f, location.y - size/2.5f);
					to = new Vector2f(location.x + size/2.5f, location.y + size/2.5f);
					
					drawArrow(from, to, color);
					
					break;
				case UP_LEFT:
					from = new Vector2f(location.x + size/2.5f, location.y - size/2.5f);
					to = new Vector2f(location.x - size/2.5f, location.y + size/2.5f);
					
					drawArrow(from, to, color);
					
					break;
				case DOWN_RIGHT:
					from = new Vector2f(location.x - size/2.5f, location.y + size/2.5f);
					to = new Vector2f(location.x + size/2.5f, location.y - size/2.5f);
					
					drawArrow(from, to, color);
					
					break;
				case DOWN_LEFT:
					from = new Vector2f(location.x + size/2.5f, location.y + size/2.5f);
					to = new Vector2f(location.x - size/2.5f, location.y - size/2.5f);
					
					drawArrow(from, to, color);
					
					break;
				case DOUBLE_RIGHT:
					// Double arrows run parallel, offset by ±size/4, so they are 50 apart for size
					// 100.
					from = new Vector2f(location.x - size/2f, location.y + size/4f); 
					to = new Vector2f(location.x + size/2f, location.y + size/4f);
					
					drawArrow(from, to, color);
					
					from = new Vector2f(location.x - size/2f, location.y - size/4f); 
					to = new Vector2f(location.x + size/2f, location.y - size/4f);
					
					drawArrow(from, to, color);
					
					break;
				case DOUBLE_LEFT:
					
					from = new Vector2f(location.x + size/2f, location.y + size/4f);
					to = new Vector2f(location.x - size/2f, location.y + size/4f);
					
					drawArrow(from, to, color);
					
					from = new Vector2f(location.x + size/2f, location.y - size/4f);
					to = new Vector2f(location.x - size/2f, location.y - size/4f);
					
					drawArrow(from, to, color);
					
					break;
				case DOUBLE_UP:
					from = new Vector2f(location.x - size/4f, location.y - size/2f); 
					to = new Vector2f(location.x - size/4f, location.y + size/2f);
					
					drawArrow(from, to, color);
					
					from = new Vector2f(location.x + size/4f, location.y - size/2f);
					to = new Vector2f(location.x + size/4f, location.y + size/2f);
					
					drawArrow(from, to, color);
					
					break;
				case DOUBLE_UP_DOWN:
					// The left arrow points up and the right arrow points down.
					from = new Vector2f(location.x - size/4f, location.y - size/2f); 
					to = new Vector2f(location.x - size/4f, location.y + size/2f);
					
					drawArrow(from, to, color);
					
					from = new Vector2f(location.x + size/4f, location.y + size/2f);
					to = new Vector2f(location.x + size/4f, location.y - size/2f);
					
					drawArrow(from, to, color);
					
					break;
				case DOUBLE_DOWN:
					from = new Vector2f(location.x - size/4f, location.y - size/2f); 
					to = new Vector2f(location.x - size/4f, location.y + size/2f);

					drawArrow(to, from, color);
	
					from = new Vector2f(location.x + size/4f, location.y - size/2f);
					to = new Vector2f(location.x + size/4f, location.y + size/2f);
					
					drawArrow(to, from, color);
					
					break;
				case DOUBLE_UP_RIGHT:
					from = new Vector2f(location.x - size/2.5f, location.y - size/2.5f);
					// The single diagonal is shifted by +size/2.5 and then by -size/2.5 on x, so
					// for size 100 the two arrows sit 80 apart.
					from.x += size/2.5f;
					to = new Vector2f(location.x + size/2.5f, location.y + size/2.5f);
					to.x += size/2.5f;
					
					drawArrow(from, to, color);
										
					from = new Vector2f(location.x - size/2.5f, location.y - size/2.5f);
					from.x -= size/2.5f;
					to = new Vector2f(location.x + size/2.5f, location.y + size/2.5f);
					to.x -= size/2.5f;
					
					drawArrow(from, to, color);
					
					break;
				case DOUBLE_UP_LEFT:
					from = new Vector2f(location.x + size/2.5f, location.y - size/2.5f);
					from.x += size/2.5f;
					to = new Vector2f(location.x - size/2.5f, location.y + size/2.5f);
					to.x += size/2.5f;
					
					drawArrow(from, to, color);
					
					from = new Vector2f(location.x + size/2.5f, location.y - size/2.5f);
					from.x -= size/2.5f;
					to = new Vector2f(location.x - size/2.5f, location.y + size/2.5f);
					to.x -= size/2.5f;
					
					drawArrow(from, to, color);
					
					break;
				case DOUBLE_DOWN_LEFT:
					from = new Vector2f(location.x + size/2.5f, location.y + size/2.5f);
					from.x += size/2.5f;
					to = new Vector2f(location.x - size/2.5f, location.y - size/2.5f);
					to.x += size/2.5f;
					
					drawArrow(from, to, color);
					
					from = new Vector2f(location.x + size/2.5f, location.y + size/2.5f);
					from.x -= size/2.5f;
					to = new Vector2f(location.x - size/2.5f, location.y - size/2.5f);
					to.x -= size/2.5f;
					
					drawArrow(from, to, color);
					
					break;
				case DOUBLE_DOWN_RIGHT:
					from = new Vector2f(location.x - size/2.5f, location.y + size/2.5f);
					from.x += size/2.5f;
					to = new Vector2f(location.x + size/2.5f, location.y - size/2.5f);
					to.x += size/2.5f;
					
					drawArrow(from, to, color);
					
					from = new Vector2f(location.x - size/2.5f, location.y + size/2.5f);
					from.x -= size/2.5f;
					to = new Vector2f(location.x + size/2.5f, location.y - size/2.5f);
					to.x -= size/2.5f;
					
					drawArrow(from, to, color);
					break;
				case NONE:
				default:
					
					break;
				}
		}
	}
	
	/**
	 * Parse trick string into an enumerated Direction type,
	 * draw the trick icon and show the hand hint.
	 * @param trick the trick name with underscores separating 
	 * the direction keyword(s)
	 */
	public void drawTrickByName(String trick) {
		Direction trickName = parseTrick(trick);
		drawTrickHint(trickName);
	}
	
	public void drawTrickHint(Direction trick) {
		// Only the four straight directions get an icon and a hand nudge; every other value,
		// doubles and NONE included, does nothing. The icon is centred on the screen and is 20% of
		// its width. The hand travels between 30% and 70% along the drag axis.
		switch (trick) { 
		case UP:
			// Icon
			drawTrickIcon(trick, new Vector2f(Element.widthPercent(50), Element.heightPercent(50)), Element.widthPercent(20), dimColor);
			
			// Nudge
			showHint(new Vector2f(Element.widthPercent(50), Element.heightPercent(30)), 
					new Vector2f(Element.widthPercent(50), Element.heightPercent(70)));
			break;
		case DOWN:
			// Icon
			drawTrickIcon(trick, new Vector2f(Element.widthPercent(50), Element.heightPercent(50)), Element.widthPercent(20), dimColor);
			// Nudge
			showHint(new Vector2f(Element.widthPercent(50), Element.heightPercent(70)), 
					new Vector2f(Element.widthPercent(50), Element.heightPercent(30)));
			break;
		case LEFT:
			// Icon
			drawTrickIcon(trick, new Vector2f(Element.widthPercent(50), Element.heightPercent(50)), Element.widthPercent(20), dimColor);
			
			// Nudge
			showHint(new Vector2f(Element.widthPercent(70), Element.heightPercent(50)), 
					new Vector2f(Element.widthPercent(30), Element.heightPercent(50)));
			break;
		case RIGHT:
			// Icon
			drawTrickIcon(trick, new Vector2f(Element.widthPercent(50), Element.heightPercent(50)), Element.widthPercent(20), dimColor);
			
			// Nudge
			showHint(new Vector2f(Element.widthPercent(30), Element.heightPercent(50)), 
					new Vector2f(Element.widthPercent(70), Element.heightPercent(50)));
			break;
		default:
			break;
		}
	}
	
	public void showHint(Vector2f from, Vector2f to) {
		// hintActive keeps repeat calls from starting extra tweens until hideHint clears it.
		if (!hintActive) {
			hintActive = true;
			ensureHandHint();
			handHint.setCullHint(CullHint.Never);
			handHint.setLocalTranslation(from.x, from.y, 0);
			
			horizontalGesture = new SlideUpTween(this,
					2,
					0.3F,
					from.x,
					to.x);
			horizontalGesture.setEasing(Easing.LINEAR);
			Element.getInputRouter().add("GestureHandler", horizontalGesture);
			verticalGesture = new SlideSideTween(this,
					2,
					0.3f,
					from.y,
					to.y);
			verticalGesture.setEasing(Easing.LINEAR);
			Element.getInputRouter().add("GestureHandler", verticalGesture);
		}
	}
	
	public void hideHint() {
		// Each step checks for null, so this may be called when no hint was shown.
		if (horizontalGesture != null) {
			horizontalGesture.finish();
			horizontalGesture = null;
		}
		if (verticalGesture != null) {
			verticalGesture.finish();
			verticalGesture = null;
		}
		if (handHint != null) {
			handHint.setCullHint(CullHint.Always);
		}
		
		hintActive = false;	
		clearLines();
	}
	
	private void ensureHandHint() {
		// The hand node and its sprite are built once and reused by later hints.
		if (handHint == null) {
			handHint = new Node();
			hintNode.attachChild(handHint);
			
			Sprite sprite = spriteLoader.loadSprite("play_hint_hand", assetManager);
			handHint.attachChild(sprite);
			sprite.setLocalTranslation(sprite.getWidth() * -0.41F, sprite.getHeight() * -0.91F, 0);
			handHint.setCullHint(CullHint.Always);
		}
	}
	
	/**
	 * Parse trick string into a Direction enum
	 * @param trick the trick name with underscores separating 
	 * the direction keyword(s)
	 * @return the parsed Direction or Direction.DOWN if the parse fails
	 */
	public Direction parseTrick(String trick) {
		// Trick name parse
		Direction trickName = Direction.DOWN;
		// Matching ignores case against the enum names, so "double_up" gives DOUBLE_UP. A null or
		// unknown name gives DOWN, not NONE.
		for (Direction trickCheck : Direction.values()) {
			if (trickCheck.toString().equalsIgnoreCase(trick)) {
				trickName = trickCheck;
				break;
			}
		}
		
		return trickName;
	}
	
	private void drawArrow(Vector2f from, Vector2f to, ColorRGBA color) {
		// Adds three nodes to linesNode: the start cross at from, the tip at to, and a line rooted
		// at from.
		Node arrow = new Node();
		arrow.setLocalTranslation(from.x, from.y, 0);
		linesNode.attachChild(arrow);
		
		// Crossed bars at the start point
		Node triangle = new Node();
		drawQuadMarker(triangle, 0, 0, color, 5.5F * unit, unit);
		arrow.attachChild(triangle);		
		triangle.rotate(0, 0, (float)-Math.PI/4);
		
		triangle = new Node();
		drawQuadMarker(triangle, 0, 0, color, 5.5F * unit, unit);
		arrow.attachChild(triangle);		
		triangle.rotate(0, 0, FastMath.PI/4);
		
		// Arrow tip at the end point
		triangle = new Node();
		linesNode.attachChild(triangle);
		
		drawTriangleMarker(triangle, unit, unit, color, 4F * unit);
		
		// Rotate triangle 
		triangle.rotate(0, 0, FastMath.PI/(4F/3));
		triangle.setLocalTranslation(to.x, to.y, 0);
		
		// Line from the start point to the end point
		Node lineNode = new Node();
		linesNode.attachChild(lineNode);
		
		float width = unit;
		float height = unit;
		Quad quad = new Quad(width, height);
		Geometry overlay = new Geometry("transitionOverlay", quad);
		Material mat = new Material(assetManager, "Common/MatDefs/Misc/Unshaded.j3md");	
		mat.setColor("Color", color);
		mat.getAdditionalRenderState().setBlendMode(RenderState.BlendMode.Alpha);
		overlay.setMaterial(mat);
		overlay.setLocalTranslation(-1 * (height / 2f),
				-1 * (height / 2f), 0F);
		lineNode.attachChild(overlay);
		lineNode.setLocalTranslation(from.x, from.y, 0);
		
		// The same offsets as the live paths: minus PI/2 and PI here, minus another PI/2 below, a
		// full 2*PI in total. Each node here is new, so the whole angle is passed at once instead
		// of a change.
		float gestureAngle = FastMath.atan2((to.y - from.y), (to.x - from.x)) - FastMath.PI/2f - FastMath.PI;

        float distance = FastMath.sqrt(FastMath.sqr(to.y - from.y) + FastMath.sqr(to.x - from.x));
        gestureAngle -= FastMath.PI/2f;
        
		lineNode.rotate(0, 0, gestureAngle);
		triangle.rotate(0, 0, gestureAngle);
		
		// The line quad is one unit long, so distance/unit gives the full length; a distance of 20
		// units gives a factor of 20.
		overlay.setLocalScale((distance / unit), 1f, 1f);
		
	}

	private Direction classify(Vector2f from, Vector2f to) {
		// A single direction, or NONE for a drag below the minimum length.
		return combineTrick(null, from, to);
	}
	
	/**
	 * Classify a drag and combine it with a previous gesture into a
	 * double gesture. Without a previous gesture the single direction
	 * is returned; combinations without a double form give NONE.
	 */
	private Direction combineTrick(Direction lastGesture, Vector2f from, Vector2f to) {
		// Only equal pairs combine, plus UP with DOWN in either order. A NONE first gesture or any
		// mixed pair gives NONE.
		Direction gesture = Direction.NONE;
		
		if (lastGesture == null) {
			gesture = directionOf(from, to);
			
		} else {
			Direction nextDirection = directionOf(from, to);
			
			// Combine both gestures into a double gesture
			if (lastGesture == Direction.UP && nextDirection == Direction.UP) {
				gesture = Direction.DOUBLE_UP;
			} else if (lastGesture == Direction.UP && nextDirection== Direction.DOWN
					|| lastGesture== Direction.DOWN && nextDirection == Direction.UP) {
				gesture = Direction.DOUBLE_UP_DOWN;
			} else if (lastGesture == Direction.LEFT && nextDirection == Direction.LEFT) {
				gesture = Direction.DOUBLE_LEFT;
			} else if (lastGesture == Direction.RIGHT && nextDirection == Direction.RIGHT) {
				gesture = Direction.DOUBLE_RIGHT;
			} else if (lastGesture == Direction.DOWN && nextDirection == Direction.DOWN) {
				gesture = Direction.DOUBLE_DOWN;
			} else if (lastGesture == Direction.DOWN_LEFT && nextDirection == Direction.DOWN_LEFT) {
				gesture = Direction.DOUBLE_DOWN_LEFT;
			} else if (lastGesture == Direction.DOWN_RIGHT && nextDirection == Direction.DOWN_RIGHT) {
				gesture = Direction.DOUBLE_DOWN_RIGHT;
			} else if (lastGesture == Direction.UP_RIGHT 
					&& nextDirection == Direction.UP_RIGHT) {
				gesture = Direction.DOUBLE_UP_RIGHT;
			} else if (lastGesture == Direction.UP_LEFT 
					&& nextDirection == Direction.UP_LEFT) {
				gesture = Direction.DOUBLE_UP_LEFT;
			}			
		}
		
		return gesture;
	}
	
	/**
	 * Classify a start and end point into an enumerated gesture direction.
	 * @param from the start point
	 * @param to the end point
	 * @return the enumerated gesture direction
	 */
	private Direction directionOf(Vector2f from, Vector2f to) {
		float distance = FastMath.sqrt(FastMath.sqr(to.y - from.y) + FastMath.sqr(to.x - from.x));
		// Drags shorter than 2% of the screen width give NONE, and combineTrick then gives NONE
		// for the whole pair.
		if (distance < Element.widthPercent(2)) {
			return Direction.NONE;
		}
		
		Direction gesture;
		float angle = to.subtract(from).getAngle();
		
		// Sectors of 45 degrees, bounded by odd multiples of PI/8.
		if (Math.abs(angle) <= 0.3926991F) {
			gesture = Direction.RIGHT;
		} else if (angle > 0.3926991F && angle < 1.1780972F) {
			gesture = Direction.UP_RIGHT;
		} else if (angle > 1.1780972F && angle < 1.9634955F) {
			gesture = Direction.UP;
		} else if (angle > 1.9634955F && angle < 2.7488937F) {
			gesture = Direction.UP_LEFT;
		} else if (angle > 2.7488937F) {
			gesture = Direction.LEFT;
		} else if (angle > -0.3926991F) {
			gesture = Direction.RIGHT;
		} else if (angle > -1.1780972F) {
			gesture = Direction.DOWN_RIGHT;
		} else if (angle > -1.9634955F) {
			gesture = Direction.DOWN;
		} else if (angle > -2.7488937F) {
			gesture = Direction.DOWN_LEFT;
		} else if (angle < -2.7488937F) {
			gesture = Direction.LEFT;
		} else {
			gesture = Direction.DOWN;
		}
		return gesture;
	}
	
	private void startTouch(float x, float y) {
		hideGestureVisuals();
		// Start the release timer whenever a touch is down.
		// If move and up events get skipped, the timer still
		// ends the gesture.
		previousTrick = null;
		downPoint.x = x;
		downPoint.y = y;
		
		touching = true;
		releaseTimer = 0.5F;
		startMarkerNode.setLocalTranslation(downPoint.x, downPoint.y, 0);
		startMarkerNode.setCullHint(CullHint.Never);	
	}
	
	private void moveTouch(float x, float y, float tpf) {
		movePoint.x = x;
		movePoint.y = y;
		
		// Restart the release timer while move events arrive.
		releaseTimer = 0.5F;
		// Draw a track to the arrow at the last point
		
		startMarkerNode.setCullHint(CullHint.Never);
		
		firstArrowNode.setCullHint(CullHint.Never);
		firstArrowNode.setLocalTranslation(movePoint.x, movePoint.y, 0);
		updateFirstPath(downPoint, movePoint, hintColor);		
	}
	
	private void endTouch(float x, float y) {
		upPoint.x = x;
		upPoint.y = y;
		
		touching = false;
		releaseTimer = 0;		
		
		if (!scaling) {
			// No second touch: report the gesture, combined with a
			// gesture of the second touch if there is one.
			Direction gesture;
			// previousTrick is set here only if the second touch ended first.
			if (previousTrick != null) {
				gesture = combineTrick(previousTrick, downPoint, upPoint);
			} else {
				gesture = classify(downPoint, upPoint);
			}
			
			if (gesture != Direction.NONE) {
				firstArrowNode.setCullHint(CullHint.Never);
			}
			
			showGesture(gesture);			
		} else {
			// The second touch is still down: keep the gesture
			// to combine when it ends.
			previousTrick = classify(downPoint, upPoint);
			if (previousTrick != Direction.NONE) {
				firstArrowNode.setCullHint(CullHint.Never);
			}
		}
		
		firstArrowNode.setLocalTranslation(upPoint.x, upPoint.y, 0);
		updateFirstPath(downPoint, upPoint, hintColor);
				
		// Starts the countdown in update that hides the visuals.
		hideTimer = 1;
	}
	
	private void startScale(float x, float y) {
		scaleStart.x = x;
		scaleStart.y = y;
		scaling = true;		
		// A second touch also restarts the release countdown.
		releaseTimer = 0.5F;
		scaleStartNode.setLocalTranslation(scaleStart.x, scaleStart.y, 0);
	}

	private void moveScaleTouch(float x, float y, float tpf) {
		scaleMove.x = x;
		scaleMove.y = y;
		releaseTimer = 0.5F;				
		scaleStartNode.setCullHint(CullHint.Never);
		scaleArrowNode.setCullHint(CullHint.Never);
		scaleArrowNode.setLocalTranslation(scaleMove.x, scaleMove.y, 0);
		
		updateSecondPath(scaleStart, scaleMove, hintColor);
	}
	
	private void moveScaleHandle(float x, float y) {
		scaleMove.x = x;
		scaleMove.y = y;				
		scaleStartNode.setCullHint(CullHint.Never);
		scaleArrowNode.setCullHint(CullHint.Never);
		scaleArrowNode.setLocalTranslation(scaleMove.x, scaleMove.y, 0);
		
		updateSecondPath(scaleStart, scaleMove, hintColor);
	}
	
	
	private void endScale(float x, float y) {
		scaleEnd.x = x;
		scaleEnd.y = y;
		scaling = false;				
		releaseTimer = 0;	
		
		if (!touching) {
			// With previousTrick null, this is the scale drag's own direction.
			showGesture(combineTrick(previousTrick, scaleStart, scaleEnd));
		} else {
			// The first touch is still down: keep the gesture
			// to combine when it ends.
			previousTrick = classify(scaleStart, scaleEnd);
		}
		
		scaleStartNode.setCullHint(CullHint.Never);
		scaleArrowNode.setCullHint(CullHint.Never);
		scaleArrowNode.setLocalTranslation(scaleEnd.x, scaleEnd.y, 0);
		
		updateSecondPath(scaleStart, scaleEnd, hintColor);
		
		hideTimer = 1;
	}
	
	private void showGesture(Direction gesture) {
		logger.info("gesture: " + gesture);
		// NONE is neither shown nor reported. The caption swaps underscores for spaces, so
		// DOUBLE_UP reads "DOUBLE UP".
		if (gesture != Direction.NONE) {
			gestureLabel.setCullHint(CullHint.Never);
			
			gestureLabel.setCaption(gesture.toString().replace("_", " "));
			
			// Send a callback with the enum value
			if (listener != null) {
				listener.onDirection(gesture);
			}
		}
	}
	
	private Geometry drawQuadMarker(Node root, 
			float worldX, float worldY, ColorRGBA color,
			float markerWidth, float markerHeight) {
		
		Quad quad = new Quad(markerWidth, markerHeight);
		Geometry overlay = new Geometry("transitionOverlay", quad);
		Material mat = new Material(assetManager, "Common/MatDefs/Misc/Unshaded.j3md");	
		// A new ColorRGBA is passed, so the material does not hold the caller's instance, such as
		// the static hintColor.
		mat.setColor("Color", new ColorRGBA(color.r, color.g, color.b, color.a));
		mat.getAdditionalRenderState().setBlendMode(RenderState.BlendMode.Alpha);
		overlay.setMaterial(mat);
		overlay.setLocalTranslation(worldX - (markerWidth / 2f),
				worldY - (markerHeight / 2f), 0F);
		
		root.attachChild(overlay);
		
		return overlay;
	}
	
	private Geometry drawTriangleMarker(Node root, 
			float worldX, float worldY, ColorRGBA color, float markerSize) {
		
		TriangleMesh triangle = new TriangleMesh(markerSize);
		Geometry marker = new Geometry("Triangle", triangle); 
		Material mat = new Material(assetManager, "Common/MatDefs/Misc/Unshaded.j3md");	
		mat.setColor("Color", new ColorRGBA(color.r, color.g, color.b, color.a));
		mat.getAdditionalRenderState().setBlendMode(RenderState.BlendMode.Alpha);
		marker.setMaterial(mat);
		marker.setLocalTranslation(worldX - (markerSize / 2f),
				worldY - (markerSize / 2f), 0F);
		
		root.attachChild(marker);
		
		return marker;
	}
	
	private void updateFirstPath(Vector2f from, Vector2f to, ColorRGBA color) {
		// The path quad is built on the first call and reused afterwards.
		if (firstOverlay == null) {
			float width = unit;
			float height = unit;
			Quad quad = new Quad(width, height);
			firstOverlay = new Geometry("transitionOverlay", quad);
			Material mat = new Material(assetManager, "Common/MatDefs/Misc/Unshaded.j3md");	
			mat.setColor("Color", new ColorRGBA(color.r, color.g, color.b, color.a));
			mat.getAdditionalRenderState().setBlendMode(RenderState.BlendMode.Alpha);
			firstOverlay.setMaterial(mat);
			// Shifted back by half a unit on both axes, so a zero-length path is centred on the
			// start point.
			firstOverlay.setLocalTranslation(-1 * (height / 2), -1 * (height / 2), 0F);
			firstPathNode.attachChild(firstOverlay);
		}
		
		firstPathNode.setCullHint(CullHint.Never);
		
		// Place the path root on the start point
		firstPathNode.setLocalTranslation(from.x, from.y, 0);
	
		// gestureAngle is the a() result minus 3*PI/2, and rotateFirstPath subtracts another PI/2,
		// a full 2*PI in total. A drag whose a() result is 0 ends as a rotation of -2*PI.
		float gestureAngle = FastMath.atan2((to.y - from.y), (to.x - from.x)) - FastMath.PI/2f - FastMath.PI;
				
		float distance = FastMath.sqrt(FastMath.sqr(to.y - from.y) + FastMath.sqr(to.x - from.x));
				
        rotateFirstPath(gestureAngle);

        scaleFirstPath(distance);
	}
	
	private void rotateFirstPath(float angle) {
		// Rotate by the difference to the last applied angle.
		float rotate = angle - FastMath.PI/2f;
        
        // Both nodes must be turned only through here, or firstAngle stops matching them.
        firstPathNode.rotate(0, 0, rotate - firstAngle);
        
        firstArrowNode.rotate(0, 0, rotate - firstAngle);
        
        firstAngle = rotate;
	}

	private void scaleFirstPath(float distance) {
		// Stretch the path to the distance between the points.
		float scale = distance / unit;
        
        // The quad is built one unit wide, so a distance of 12 units gives a factor of 12.
        firstOverlay.setLocalScale(scale, 1f, 1f);
	}
	
	private void updateSecondPath(Vector2f from, Vector2f to, ColorRGBA color) {
		if (secondOverlay == null) {
			float width = unit;
			float height = unit;
			Quad quad = new Quad(width, height);
			secondOverlay = new Geometry("transitionOverlay", quad);
			Material mat = new Material(assetManager, "Common/MatDefs/Misc/Unshaded.j3md");	
			mat.setColor("Color", new ColorRGBA(color.r, color.g, color.b, color.a));
			mat.getAdditionalRenderState().setBlendMode(RenderState.BlendMode.Alpha);
			secondOverlay.setMaterial(mat);
			secondOverlay.setLocalTranslation(-1 * (height / 2f),
					-1 * (height / 2f), 0F);
			secondPathNode.attachChild(secondOverlay);
		}
		
		secondPathNode.setCullHint(CullHint.Never);
		
		// Place the path root on the start point
		secondPathNode.setLocalTranslation(from.x, from.y, 0);
	
		float secondGestureAngle = FastMath.atan2((to.y - from.y), (to.x - from.x)) 
				- FastMath.PI/2f - FastMath.PI;
				
		float distance = FastMath.sqrt(FastMath.sqr(to.y - from.y) + FastMath.sqr(to.x - from.x));
		
        rotateSecondPath(secondGestureAngle);

        scaleSecondPath(distance);
	}

	private void rotateSecondPath(float angle) {
		// Rotate by the difference to the last applied angle.
		float rotate = angle - FastMath.PI/2f;
        
        // Both nodes must be turned only through here, or secondAngle stops matching them.
        secondPathNode.rotate(0, 0, rotate - secondAngle);
        
        scaleArrowNode.rotate(0, 0, rotate - secondAngle);
        
        secondAngle = rotate;

	}
	
	private void scaleSecondPath(float distance) {
		// Stretch the path to the distance between the points.
		float scale = distance / unit;
        
        secondOverlay.setLocalScale(scale, 1f, 1f);
	}
	
	public Sprite getTrickSpriteByName(String trickName) {
		Direction trick = parseTrick(trickName);
		return getTrickSprite(trick);
	}
	
	public Sprite getTrickSprite(Direction trick) {
		Sprite sprite;
		
		switch (trick) { 
		case UP: 
			sprite = spriteLoader.loadSprite("play_trick_icon_U_small", assetManager);
			break;
		case DOWN:
			sprite = spriteLoader.loadSprite("play_trick_icon_D_small", assetManager);
			break;
		case LEFT:
			sprite = spriteLoader.loadSprite("play_trick_icon_L_small", assetManager);
			break;
		case RIGHT:
			sprite = spriteLoader.loadSprite("play_trick_icon_R_small", assetManager);
			break;
		case UP_RIGHT:
			sprite = spriteLoader.loadSprite("play_trick_icon_Ur_small", assetManager);
			break;
		case UP_LEFT:
			sprite = spriteLoader.loadSprite("play_trick_icon_Ul_small", assetManager);
			break;
		case DOWN_RIGHT:
			sprite = spriteLoader.loadSprite("play_trick_icon_Dr_small", assetManager);
			break;
		case DOWN_LEFT:
			sprite = spriteLoader.loadSprite("play_trick_icon_Dl_small", assetManager);
			break;
		case DOUBLE_RIGHT:
			sprite = spriteLoader.loadSprite("play_trick_icon_RR_small", assetManager);
			break;
		case DOUBLE_LEFT:
			sprite = spriteLoader.loadSprite("play_trick_icon_LL_small", assetManager);
			break;
		case DOUBLE_UP:
			sprite = spriteLoader.loadSprite("play_trick_icon_UU_small", assetManager);
			break;
		case DOUBLE_UP_DOWN:
			sprite = spriteLoader.loadSprite("play_trick_icon_UD_small", assetManager);
			break;
		case DOUBLE_DOWN:
			sprite = spriteLoader.loadSprite("play_trick_icon_DD_small", assetManager);
			break;
		case DOUBLE_UP_RIGHT:
			sprite = spriteLoader.loadSprite("play_trick_icon_uur_small", assetManager);
			break;
		case DOUBLE_UP_LEFT:
			sprite = spriteLoader.loadSprite("play_trick_icon_uul_small", assetManager);
			break;
		case DOUBLE_DOWN_LEFT:
			sprite = spriteLoader.loadSprite("play_trick_icon_ddl_small", assetManager);
			break;
		case DOUBLE_DOWN_RIGHT:
			sprite = spriteLoader.loadSprite("play_trick_icon_ddr_small", assetManager);
			break;
		case NONE:
		// NONE and unlisted values fall back to the UP icon.
		default: sprite = spriteLoader.loadSprite("play_trick_icon_U_small", assetManager);
		}
		
		return sprite;
	}
}
