/*
 * Draws a resizable tooltip frame out of atlas sprites, with a centered white label inside it and
 * an optional arrow. Callers set sprite names, arrow ratios and the arrow flag first, then call
 * layout(), which builds the frame once and picks one of two layouts from which names are set. The
 * advanced layout uses a separate sprite for each corner, side and center. The simple layout
 * reuses the top-left and top sprites, rotated, for the other corners and sides. After layout, a
 * press or touch inside the hit area hides the tooltip by culling it, unless it is set
 * non-interactive.
 */
package com.fenrevel.ui.engine.element;

import com.jme3.asset.AssetManager;
import com.jme3.font.BitmapFont;
import com.jme3.input.event.MouseButtonEvent;
import com.jme3.input.event.TouchEvent;
import com.jme3.math.FastMath;
import com.jme3.math.Vector2f;
import com.jme3.scene.Spatial;
import com.fenrevel.model.HitArea;
import com.fenrevel.ui.engine.animation.Vector2Tween;
import com.fenrevel.ui.engine.element.align.HorizontalAlignment;
import com.fenrevel.ui.engine.element.align.VerticalAlignment;
import com.fenrevel.ui.sprites.AtlasLoader;
import com.fenrevel.ui.sprites.Sprite;
import com.fenrevel.util.Colors;

import java.util.logging.Logger;

/**
 * Tooltip built from sprites with a text label on top.
 */
public class Tooltip extends Element {

    private static final Logger LOGGER =
            Logger.getLogger(Tooltip.class.getName());

    /**
     * Created only when the arrow is not hidden at layout time, so it stays null otherwise.
     */
    private Sprite arrowSprite;
    /**
     * Set at the end of either layout so that later layout() calls return early and do not attach
     * a second set of sprites.
     */
    private boolean layoutDone;


    /**
     * override these in order to use different sprites
     */
    private String bottomLeftSprite;
    /**
     * Sprite names stay null until set. Which of them are non-null decides the layout, and the
     * advanced layout overwrites any null one with its default name.
     */
    private String topLeftSprite;
    private String topRightSprite;
    private String bottomRightSprite;

    private String topSprite;
    private String bottomSprite;
    private String leftSprite;
    private String rightSprite;
    private String centerSprite;
    /**
     * Read only during layout, so changing it afterwards has no effect on an arrow that is already
     * built.
     */
    private boolean arrowHidden;

    //ratio values (0..1) for arrow positioning
    private float arrowRatioX;
    /**
     * Layout compares both ratios with exact 0 and 1 only. Other values still feed the arrow's
     * offset along an edge, but they never select an edge.
     */
    private float arrowRatioY;

    //whether a touch or click on the tooltip hides it
    private boolean interactive = true;

    private String text;

    private BitmapFont font;

    private AtlasLoader spriteFactory;

    private AssetManager assetManager;

    /**
     * Frame size used for all sprite placement. It is copied into size in the constructor.
     */
    private float width;

    private float height;

    private Label label;

    /**
     * The label first spans the whole tooltip at the origin. Layout later narrows it by two corner
     * widths and shifts it right by one corner width.
     */
    public Tooltip(float width, float height, String text, BitmapFont font, AssetManager assetManager, AtlasLoader spriteFactory) {
        this.text = text;
        this.font = font;
        this.spriteFactory = spriteFactory;
        this.assetManager = assetManager;
        this.width = width;
        this.height = height;
        size.x = width;
        size.y = height;

        label = new Label(text, 0, 0, width, height, font, HorizontalAlignment.CENTER, VerticalAlignment.CENTER);
        label.setColor(Colors.white());
    }


    public void setArrowHidden(boolean arrowHidden) {
        this.arrowHidden = arrowHidden;
    }

    /**
     * Sets whether a touch or click on the tooltip hides it.
     *
     * @param interactive true to hide the tooltip when it is pressed
     */
    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }


    /**
     * @param percentX 0 will place the arrow on the left side, 1 on the right
     * @param percentY 0 will place the arrow at the bottom, 1 at the top
     */
    public void setArrowRatio(float percentX, float percentY) {
        this.arrowRatioX = percentX;
        this.arrowRatioY = percentY;
    }

    public void setTopLeftSprite(String topLeftSprite) {
        this.topLeftSprite = topLeftSprite;
    }

    public void setTopSprite(String topSprite) {
        this.topSprite = topSprite;
    }

    public void setCenterSprite(String centerSprite) {
        this.centerSprite = centerSprite;
    }

    public Label getLabel() {
        return label;
    }

    /**
     * Moves the tooltip from where it stands to (x, y) over the given milliseconds.
     */
    public void slideTo(float x, float y, int millis) {
        // The start point is the position when slideTo is called. The duration is in seconds, so
        // 500 ms becomes 0.5 s, and each tween update moves the tooltip to the tween's current
        // value.
        Element.getInputRouter().add("tooltip", new Vector2Tween(millis / 1000f,
                new Vector2f(getX(), getY()), new Vector2f(x, y)) {
            @Override
            public void update(float delta) {
                super.update(delta);
                setPosition(current.x, current.y);
            }
        });
    }

    /**
     * Simple layout is used only when none of the six corner or side names beyond top-left and top
     * is set, and top-left, top and center are all set. Only the first layout() call builds the
     * tooltip; later calls do nothing.
     */
    public void layout() {
        // Guard against building twice. Without it, every call would attach a new copy of every
        // sprite.
        if (layoutDone) {
            return;
        }
        //no advanced sprites set
        if (topRightSprite == null && leftSprite == null && bottomSprite == null
                && rightSprite == null && bottomLeftSprite == null && bottomRightSprite == null) {

            //use simple tooltip layout if all of its sprites are set
            if (topLeftSprite != null && topSprite != null && centerSprite != null) {
                // Reached only when no name beyond top-left, top and center is set, and all three
                // of those are set.
                layoutSimple();
            } else {
                LOGGER.info("missing sprites, defaulting to advanced tooltip layout");
                // The advanced layout fills every unset name with a default, so a partial simple
                // setup still builds a full frame.
                layoutAdvanced();
            }

        } else {

            //use advanced layout
            layoutAdvanced();
        }
    }


    /**
     * 9-patch layout. sprite names that are not set fall back to the defaults.
     */
    private void layoutAdvanced() {


        // The defaults are written back into the fields, so they remain set after this layout
        // runs.
        if(topRightSprite == null) {
            topRightSprite = "tooltip_tr";
        }

        if(bottomRightSprite == null) {
            bottomRightSprite = "tooltip_br";
        }

        if(bottomLeftSprite == null) {
            bottomLeftSprite = "tooltip_bl";
        }

        if(topLeftSprite == null) {
            topLeftSprite = "tootlip_tl";
        }

        if(topSprite == null) {
            topSprite = "tooltip_t";
        }

        if(leftSprite == null) {
            leftSprite = "tooltip_l";
        }

        if(rightSprite == null) {
            rightSprite = "tooltip_r";
        }

        if(bottomSprite == null) {
            bottomSprite = "tooltip_b";
        }

        if(centerSprite == null) {
            centerSprite = "tooltip_c";
        }


        // In this layout the arrow is attached before the frame sprites. It is positioned only
        // after cornerSize is known.
        if (!arrowHidden) {
            arrowSprite = spriteFactory.createSprite("tooltip_arrow", assetManager);
            attachChild(arrowSprite);
        }

        Sprite sprite06 = spriteFactory.createSprite(bottomLeftSprite, assetManager);
        // The bottom-left sprite's width serves as the corner size on both axes for every later
        // offset.
        float cornerSize = sprite06.getWidth();
        sprite06.move(0, 0, 0);
        attachChild(sprite06);

        Sprite sprite08 = spriteFactory.createSprite(topLeftSprite, assetManager);
        // For example, with height 100 and cornerSize 16, the top-left corner sits at y 84.
        sprite08.setLocalTranslation(0, height - cornerSize, 0);
        attachChild(sprite08);

        Sprite tr = spriteFactory.createSprite(topRightSprite, assetManager);
        tr.setLocalTranslation(width - cornerSize, height - cornerSize, 0);
        attachChild(tr);


        Sprite br = spriteFactory.createSprite(bottomRightSprite, assetManager);
        br.move(width - cornerSize, 0, 0);
        attachChild(br);

        Sprite top = spriteFactory.createSprite(topSprite, assetManager);

        top.move(cornerSize, height - cornerSize, 0);
        // Side strips stretch between the corners. With width 200 and cornerSize 16, the top strip
        // starts at x 16 and is 168 wide.
        top.setWidth(width - 2 * cornerSize);
        attachChild(top);

        Sprite bottom = spriteFactory.createSprite(bottomSprite, assetManager);
        bottom.setWidth(width - 2 * cornerSize);
        bottom.move(cornerSize, 0, 0);
        attachChild(bottom);

        Sprite left = spriteFactory.createSprite(leftSprite, assetManager);
        left.move(0, cornerSize, 0);
        left.setHeight(height - 2 * cornerSize);
        attachChild(left);

        Sprite right = spriteFactory.createSprite(rightSprite, assetManager);
        right.move(width - cornerSize, cornerSize, 0);
        right.setHeight(height - 2 * cornerSize);
        attachChild(right);

        Sprite center = spriteFactory.createSprite(centerSprite, assetManager);
        center.move(cornerSize, cornerSize, 0);
        center.setHeight(height - 2 * cornerSize);
        center.setWidth(width - 2 * cornerSize);
        attachChild(center);

        if (!arrowHidden) {
            // The arrow is placed on an edge only when a ratio is exactly 0 or 1. With ratioX 0
            // and ratioY 0.5 on a 100-high tooltip with a 20-high arrow, it goes to the left edge
            // at y 50 − 10 = 40.
            if (arrowRatioX == 0) {
                arrowSprite.rotate(0, 0, (float) (Math.PI / 2));
                arrowSprite.move(0, height * arrowRatioY - arrowSprite.getHeight() / 2, 0);
            }

            if (arrowRatioX == 1) {
                arrowSprite.rotate(0, 0, (float) ((3 * Math.PI) / 2));
                arrowSprite.move(width, height * arrowRatioY - arrowSprite.getHeight() / 2 + cornerSize, 0);
            }

            // These checks are independent. With both ratios left at their default of 0, the arrow
            // gets both rotations and both moves added together.
            if (arrowRatioY == 0) {
                arrowSprite.rotate(0, 0, FastMath.PI);
                // For example, with ratioX 0.5, width 200, a 20-wide arrow and cornerSize 16, the
                // arrow's x is 100 − 10 + 16 = 106, and it is lifted by 30% of its height.
                arrowSprite.move(width * arrowRatioX - arrowSprite.getWidth() / 2 + cornerSize, arrowSprite.getHeight() * 0.3f, 0);
            }

            if (arrowRatioY == 1) {
                arrowSprite.move(width * arrowRatioX - arrowSprite.getWidth() / 2, height, 0);
            }
        }


        // The label is narrowed to fit between the left and right edges.
        label.setWidth(width - 2 * cornerSize);

        //vertical offset for labels with more than two lines
        if (label.getLineCount() > 2) {
            // When the label has more than two lines, it is also raised by a quarter corner. With
            // cornerSize 16, that is 4 units.
            label.move(cornerSize, cornerSize / 4, 0);
        } else {
            label.move(cornerSize, 0, 0);
        }
        attachChild(label);

        layoutDone = true;
        // The hit area is offset by widthPercent(-2) and heightPercent(-2), and its size is the
        // frame plus widthPercent(4) and heightPercent(4). Press handling tests against this area.
        hitArea = new HitArea(widthPercent(-2), heightPercent(-2), width + widthPercent(4), height + heightPercent(4));
    }


    /**
     * layout using only the top left, top and center sprites, rotated to fill the other corners and sides
     */
    private void layoutSimple() {

        // The top-left sprite is rotated a quarter turn about its origin, then moved right by one
        // corner width so it lands back inside the frame.
        Sprite tl = spriteFactory.createSprite(topLeftSprite, assetManager);
        float cornerSize = tl.getWidth();
        tl.rotate(0, 0, (float) (Math.PI / 2));
        tl.move(cornerSize, 0, 0);
        attachChild(tl);

        Sprite bl = spriteFactory.createSprite(topLeftSprite, assetManager);
        bl.setLocalTranslation(0, height - cornerSize, 0);
        attachChild(bl);

        Sprite tr = spriteFactory.createSprite(topLeftSprite, assetManager);
        tr.setLocalTranslation(width - cornerSize, height, 0);
        tr.rotate(0, 0, (float) ((3 * Math.PI) / 2));
        attachChild(tr);

        Sprite br = spriteFactory.createSprite(topLeftSprite, assetManager);
        br.rotate(0, 0, (float) (Math.PI));
        br.move(width, cornerSize, 0);
        attachChild(br);

        Sprite top = spriteFactory.createSprite(topSprite, assetManager);
        top.move(cornerSize, height - cornerSize, 0);
        top.setWidth(width - 2 * cornerSize);
        attachChild(top);

        // The top strip is turned half a turn and then moved by its new width plus cornerSize.
        // With width 200 and cornerSize 16, it is moved to x 184, y 16, so the flipped strip
        // covers x 16–184 and y 0–16.
        Sprite bottom = spriteFactory.createSprite(topSprite, assetManager);
        bottom.rotate(0, 0, FastMath.PI);
        bottom.setWidth(width - 2 * cornerSize);
        bottom.move(bottom.getWidth() + cornerSize, cornerSize, 0);
        attachChild(bottom);

        Sprite left = spriteFactory.createSprite(topSprite, assetManager);
        // The top strip is turned a quarter turn to stand upright. Its width becomes the vertical
        // length, height − 2·cornerSize.
        left.rotate(0, 0, (float) (Math.PI / 2));
        left.move(cornerSize, cornerSize, 0);
        left.setWidth(height - 2 * cornerSize);
        attachChild(left);

        Sprite right = spriteFactory.createSprite(topSprite, assetManager);
        right.rotate(0, 0, (float) ((3 * Math.PI) / 2));
        right.setWidth(height - 2 * cornerSize);
        // After a three-quarter turn, the strip extends downward from its origin, so it is moved
        // up by its length plus cornerSize.
        right.move(width - cornerSize, right.getWidth() + cornerSize, 0);
        attachChild(right);

        Sprite center = spriteFactory.createSprite(centerSprite, assetManager);
        center.move(cornerSize, cornerSize, 0);
        center.setHeight(height - 2 * cornerSize);
        center.setWidth(width - 2 * cornerSize);
        attachChild(center);

        if (!arrowHidden) {
            arrowSprite = spriteFactory.createSprite("tooltip_arrow", assetManager);

            // The arrow edge rules match the advanced layout, except that the bottom arrow is not
            // lifted. Here the arrow is attached after the frame.
            if (arrowRatioX == 0) {
                arrowSprite.rotate(0, 0, (float) (Math.PI / 2));
                arrowSprite.move(0, height * arrowRatioY - arrowSprite.getHeight() / 2, 0);
            }

            if (arrowRatioX == 1) {
                arrowSprite.rotate(0, 0, (float) ((3 * Math.PI) / 2));
                arrowSprite.move(width, height * arrowRatioY - arrowSprite.getHeight() / 2 + cornerSize, 0);
            }

            if (arrowRatioY == 0) {
                arrowSprite.rotate(0, 0, FastMath.PI);
                arrowSprite.move(width * arrowRatioX - arrowSprite.getWidth() / 2 + cornerSize, 0, 0);
            }

            if (arrowRatioY == 1) {
                arrowSprite.move(width * arrowRatioX - arrowSprite.getWidth() / 2, height, 0);
            }

            attachChild(arrowSprite);
        }

        // The label gets no extra vertical offset for long text in this layout.
        label.setWidth(width - 2 * cornerSize);
        label.move(cornerSize, 0, 0);
        attachChild(label);

        layoutDone = true;
        hitArea = new HitArea(widthPercent(-2), heightPercent(-2), width + widthPercent(4), height + heightPercent(4));
    }


    @Override
    public void updateOpacity(float alpha) {
        super.updateOpacity(alpha);
    }

    //a touch down inside the tooltip hides it
    @Override
    public boolean handleTouch(TouchEvent event, float worldTranslationX, float worldTranslationY) {
        boolean handled = false;
        // The tooltip is hidden only on a touch-down inside the hit area while it is visible. It
        // returns true only when it hid the tooltip, so an already hidden tooltip never consumes
        // touches.
        if (interactive && event.getType() == TouchEvent.Type.DOWN
                && containsPoint(event.getX(), event.getY(), worldTranslationX, worldTranslationY)
                && getCullHint() != Spatial.CullHint.Always) {
            setCullHint(Spatial.CullHint.Always);
            handled = true;
        }
        return handled;
    }


    //a mouse press inside the tooltip hides it
    @Override
    public boolean handleMouseButton(MouseButtonEvent event, float worldTranslationX, float worldTranslationY) {
        boolean handled = false;
        // A mouse press follows the same rule as touch: only a press inside the visible tooltip
        // hides it and is reported as handled.
        if (interactive && event.isPressed()
                && containsPoint(event.getX(), event.getY(), worldTranslationX, worldTranslationY)
                && getCullHint() != Spatial.CullHint.Always) {
            setCullHint(Spatial.CullHint.Always);
            handled = true;
        }
        return handled;
    }
}
