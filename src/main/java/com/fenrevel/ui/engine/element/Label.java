/*
 * Label draws a caption as a bitmap text inside a fixed width-by-height box, with optional left
 * and right icon sprites. Every setter stores its value and calls layout() again, and layout()
 * rebuilds the whole arrangement from the fields. layout() first sets the text's vertical position
 * and the icons' y, then places text and icons horizontally. The horizontal step reads positions
 * set by the vertical one, so the two switches must run in that order. The text node is acquired
 * from the screen manager on the first layout and is handed back by release().
 */
package com.fenrevel.ui.engine.element;

import com.jme3.font.BitmapFont;
import com.jme3.font.BitmapText;
import com.jme3.font.Rectangle;
import com.jme3.math.ColorRGBA;
import com.fenrevel.ui.engine.element.align.HorizontalAlignment;
import com.fenrevel.ui.engine.element.align.VerticalAlignment;
import com.fenrevel.ui.sprites.Sprite;
import com.fenrevel.util.Colors;

import java.util.logging.Logger;

/**
 * Positions are local to this element, with y = 0 at the bottom of the box.
 */
public class Label extends Element {

    private static final Logger LOGGER = Logger.getLogger(Label.class.getName());

    private BitmapFont font;
    /**
     * Always non-null after construction, because null or empty input becomes a single space.
     */
    private String caption;
    /**
     * Acquired lazily in layout(), and dropped by setFont() so that the next layout acquires one
     * for the new font.
     */
    protected BitmapText text;

    /**
     * Size of the text box passed to setBox(); the icons are placed inside the same box.
     */
    private float width, height;

    private HorizontalAlignment horizontalAlign;

    private VerticalAlignment verticalAlign;

    private Sprite leftIcon;

    private Sprite rightIcon;

    /**
     * Once setFixedIconOffset() is called this stays true, so the quarter-icon-width gap is not
     * used again.
     */
    private boolean useFixedIconOffset = false;

    private float fixedIconOffset;

    /**
     * Null means layout() paints the text white.
     */
    private ColorRGBA color;

    /**
     * Only read by layout(); hidden icons stay attached and keep their last positions.
     */
    private boolean iconsHidden;

    /**
     * The alignments are switched on directly in layout(), so null alignments or a null font fail
     * on the first layout.
     */
    public Label(String caption, float x, float y, float width, float height, BitmapFont font, HorizontalAlignment horizontalAlign, VerticalAlignment verticalAlign) {
        setLocalTranslation(x, y, getLocalTranslation().z);
        this.width = width;
        this.height = height;
        this.font = font;
        this.horizontalAlign = horizontalAlign;
        this.verticalAlign = verticalAlign;
        // Null and empty captions skip sanitize() and become a single space, which keeps layout()
        // working on a non-empty string.
        if (caption == null) {
            this.caption = " ";
        } else if (caption.length() == 0) {
            this.caption = " ";
        } else {
            this.caption = sanitize(caption);
        }
        // Creates the text node, so methods that read text can be used right after construction.
        layout();
    }

    /**
     * Defaults to left-aligned, vertically centered text.
     */
    public Label(String caption, float x, float y, float width, float height, BitmapFont font) {
        this(caption, x, y, width, height, font, HorizontalAlignment.LEFT, VerticalAlignment.CENTER);
    }

    /**
     * Alias of setHorizontalAlign().
     */
    public void setHorizontalAlignment(HorizontalAlignment horizontalAlign) { setHorizontalAlign(horizontalAlign); }

    public void setHorizontalAlign(HorizontalAlignment horizontalAlign) {
        // Layout runs only when the value actually changes.
        if (this.horizontalAlign != horizontalAlign) {
            this.horizontalAlign = horizontalAlign;
            layout();
        }
    }

    /**
     * Sets both alignments with a single layout pass instead of two.
     */
    public void setAlignment(HorizontalAlignment horizontalAlign, VerticalAlignment verticalAlign) {
        if (this.horizontalAlign != horizontalAlign || this.verticalAlign != verticalAlign) {
            this.horizontalAlign = horizontalAlign;
            this.verticalAlign = verticalAlign;
            layout();
        }
    }

    /**
     * Alias of setVerticalAlign().
     */
    public void setVerticalAlignment(VerticalAlignment verticalAlign) { setVerticalAlign(verticalAlign); }

    public void setVerticalAlign(VerticalAlignment verticalAlign) {
        if (this.verticalAlign != verticalAlign) {
            this.verticalAlign = verticalAlign;
            layout();
        }
    }

    public String getCaption() {
        return caption;
    }

    public void setText(String caption) { setCaption(caption); }

    public void setCaption(String caption) {
        // Compares references, so an equal but distinct string is sanitized and laid out again; a
        // null caption is turned into a space by sanitize().
        if (this.caption != caption) {
            this.caption = sanitize(caption);
            layout();
        }
    }

    public void setIcon(Sprite leftIcon) { setLeftIcon(leftIcon); }

    public void setLeftIcon(Sprite leftIcon) {
        // Null replacing null fails this check, so the else branch only runs with a non-null new
        // icon.
        if (this.leftIcon != leftIcon) {
            if (leftIcon == null && this.leftIcon != null) {
                detachChild(this.leftIcon);
                this.leftIcon = null;
                layout();
            } else {
                // The old icon is detached before the new one is attached, so at most one left
                // icon is a child.
                if(this.leftIcon != null) detachChild(this.leftIcon);
                this.leftIcon = leftIcon;
                attachChild(this.leftIcon);
                layout();
            }
        }
    }

    public Sprite getLeftIcon(){
        return leftIcon;
    }

    public void setRightIcon(Sprite rightIcon) {
        if (this.rightIcon != rightIcon) {
            if (rightIcon == null && this.rightIcon != null) {
                detachChild(this.rightIcon);
                this.rightIcon = null;
                layout();
            } else {
                // Same replacement rule as the left icon.
                if(this.rightIcon != null) detachChild(this.rightIcon);
                this.rightIcon = rightIcon;
                attachChild(this.rightIcon);
                layout();
            }
        }
    }

    /**
     * The colour is kept in a field as well, because every layout() resets the text colour to this
     * value or to white.
     */
    public void setColor(ColorRGBA color) {
        this.color = color;
        text.setColor(color);
    }

    public ColorRGBA getColor() {
        // Reads the colour from the text node rather than the field, so it is white when no colour
        // was set.
        return text.getColor();

    }

    @Override
    public float getWidth() {
        return width;
    }

    /**
     * Trims the string to remove the trailing padding added by layout(), which also drops any
     * leading spaces.
     */
    public float getTextWidth() {
        return text.getFont().getLineWidth(text.getText().trim());
    }

    public float getTextHeight() {
        return text.getLineHeight();
    }

    public int getLineCount() {
        return text.getLineCount();
    }

    @Override
    public float getHeight() {
        return height;
    }

    @Override
    public void setHeight(float height) {
        if (this.height != height) {
            this.height = height;
            layout();
        }
    }

    @Override
    public void setWidth(float width) {
        if (this.width != width) {
            this.width = width;
            layout();
        }
    }

    /**
     * Applies to both icons. Example: with offset 4, a 32-wide left icon puts left-aligned text at
     * x = 36 instead of 40.
     */
    public void setFixedIconOffset(float offset) {
        this.useFixedIconOffset = true;
        this.fixedIconOffset = offset;
        layout();
    }

    public boolean isIconsHidden() {
        return iconsHidden;
    }

    /**
     * Does not call layout(), so the change only takes effect on the next layout pass.
     */
    public void setIconsHidden(boolean iconsHidden) {
        this.iconsHidden = iconsHidden;
    }

    /**
     * The old text node is detached and cleared, so layout() acquires a new one built with the new
     * font.
     */
    public void setFont(BitmapFont font) {
        this.font = font;
        if (text != null) {
            detachChild(text);
            text = null;
        }
        layout();
    }

    /**
     * Keeps only characters found in the accepted set, in their original order. For example,
     * "Hi\n!" becomes "Hi!".
     */
    private String sanitize(String chars) {
        String result = "";
        String acceptedChars = " abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890-.,![]{}()$@|\\/#%?!;:+<>*^+='\"~_\u00c0\u00c1\u00c2\u00c3\u00c4\u00c5";
        // A null input returns a single space.
        if (chars != null) {
            for (int i = 0; i < chars.length(); i++) {
                char currentChar = chars.charAt(i);
                for (int j = 0; j < acceptedChars.length(); j++) {
                    char compareChar = acceptedChars.charAt(j);
                    if (compareChar == currentChar) {
                        result += compareChar;
                        break;
                    }
                }
            }
            // An input made only of rejected characters also becomes a single space.
            if(result.length() == 0){
                result = " ";
            } 
            return result;
        }
        return " ";
    }

    /**
     * Rebuilds text content, size, box, colour and every position from the fields. It is public,
     * so callers can force a refresh.
     */
    public void layout() {
        if (caption != null) {
            if (text == null) {
                // The screen manager supplies the text node, and release() returns it.
                text = Element.getScreenManager().acquireText(font);
                text.setColor(Colors.white());
                attachChild(text);
            }
            //pad out this caption to ALWAYS be the same size
            String newCaption = caption;
            // The loop runs from the caption length up to the text's current length. Example: if
            // the text held "Loading..." (10 chars) and the caption is "OK", the result is "OK"
            // followed by 8 spaces.
            for (int i = caption.length(); i < text.getText().length(); i++) {
                newCaption += " ";
            }
            text.setText(newCaption);
            // The text size is set to the font's rendered size, so it takes no separate size
            // setting.
            text.setSize((float) font.getCharSet().getRenderedSize());
            // The box starts at the element origin, and Align values position the text within it.
            Rectangle bounds = new Rectangle(0, 0, width, height);
            text.setBox(bounds);
            // Reapplies the stored colour, because the text node may have been newly acquired.
            if (color != null) {
                text.setColor(color);
            } else {
                text.setColor(Colors.white());
            }

            // The text's translation y is its top line. Each icon is placed so its middle lines up
            // with that line's middle, or with the box middle for CENTER.
            switch (verticalAlign) {

                case BOTTOM:
                    //position relative to default bottom of y = 0
                    text.setLocalTranslation(0, text.getLineHeight(), text.getLocalTranslation().z);
                    // Centers the icon on the single line. Example: line height 20 and icon height
                    // 16 give y = 2.
                    if (leftIcon != null && !iconsHidden) {
                        leftIcon.setLocalTranslation(0, (text.getLineHeight() - leftIcon.getHeight()) / 2, leftIcon.getLocalTranslation().z);
                    }
                    if (rightIcon != null && !iconsHidden) {
                        rightIcon.setLocalTranslation(0, (text.getLineHeight() - rightIcon.getHeight()) / 2, rightIcon.getLocalTranslation().z);
                    }
                    break;
                case CENTER:
                    //position relative to default bottom of y = 0  
                    text.setLocalTranslation(0, height / 2 + text.getLineHeight() / 2, text.getLocalTranslation().z);
                    // Multi-line text is moved up by 0.25 * lineHeight * lineCount - 1. Example:
                    // height 100 and line height 20 give y = 60, and with 2 lines y becomes 60 + 9
                    // = 69.
                    if (getLineCount() > 1) {
                        float yOffset;
                        yOffset = text.getLocalTranslation().y + (0.25f * text.getLineHeight() * getLineCount() - 1);
                        text.setLocalTranslation(text.getLocalTranslation().x, yOffset, text.getLocalTranslation().z);
                    }
                    if (leftIcon != null && !iconsHidden) {
                        leftIcon.setLocalTranslation(0, height / 2 - (leftIcon.getHeight() / 2), leftIcon.getLocalTranslation().z);
                    }
                    if (rightIcon != null && !iconsHidden) {
                        rightIcon.setLocalTranslation(0, height / 2 - (rightIcon.getHeight() / 2), rightIcon.getLocalTranslation().z);
                    }
                    break;
                case TOP:
                    //position relative to default bottom of y = 0 so we only need to offset by height of text itself  
                    text.setLocalTranslation(0, height, text.getLocalTranslation().z);
                    if (leftIcon != null && !iconsHidden) {
                        leftIcon.setLocalTranslation(0, height - leftIcon.getHeight() / 2 - text.getLineHeight() / 2, leftIcon.getLocalTranslation().z);
                    }
                    if (rightIcon != null && !iconsHidden) {
                        rightIcon.setLocalTranslation(0, height - rightIcon.getHeight() / 2 - text.getLineHeight() / 2, rightIcon.getLocalTranslation().z);
                    }
                    break;
            }

            // Icon gaps default to a quarter of that icon's width unless a fixed offset is set.
            switch (horizontalAlign) {
                case LEFT:
                    //align icons
                    if (leftIcon != null && !iconsHidden) {
                        // Keeps the y from the vertical step but takes the text's z.
                        leftIcon.setLocalTranslation(0, leftIcon.getLocalTranslation().y, text.getLocalTranslation().z);
                    }

                    //align text, offset by icons if necessary				
                    if (leftIcon != null && !iconsHidden) {
                        //offset to be a quarter of the leftIcon's width away from icon
                        float iconGap = leftIcon.getWidth() / 4f;
                        if (useFixedIconOffset) {
                            iconGap = fixedIconOffset;
                        }
                        // Example: a 32-wide icon gives gap 8, so the text starts at x = 40.
                        text.setLocalTranslation(iconGap + leftIcon.getWidth(), text.getLocalTranslation().y, text.getLocalTranslation().z);
                        text.setAlignment(com.jme3.font.BitmapFont.Align.Left);
                    } else {
                        text.setLocalTranslation(0, text.getLocalTranslation().y, text.getLocalTranslation().z);
                        text.setAlignment(com.jme3.font.BitmapFont.Align.Left);
                    }

                    //align right icon based on text position
                    if (rightIcon != null && !iconsHidden) {
                        //offset to be a quarter of the rightIcon's width away from text
                        float iconGap = rightIcon.getWidth() / 4f;
                        if (useFixedIconOffset) {
                            iconGap = fixedIconOffset;
                        }
                        // Uses the unpadded caption width, so the icon follows the visible text
                        // and not the trailing spaces.
                        float textWidth = text.getFont().getLineWidth(this.caption);
                        rightIcon.setLocalTranslation(textWidth + text.getLocalTranslation().x + iconGap, rightIcon.getLocalTranslation().y, rightIcon.getLocalTranslation().z);
                    }
                    break;
                case RIGHT:
                    // Right alignment happens inside the box, so x = 0 puts the text against the
                    // box's right edge.
                    text.setLocalTranslation(0, text.getLocalTranslation().y, text.getLocalTranslation().z);
                    text.setAlignment(com.jme3.font.BitmapFont.Align.Right);

                    //align icons
                    if (rightIcon != null && !iconsHidden) {
                        //offset to be a quarter of the rightIcon's width away from icon
                        float iconGap = rightIcon.getWidth() / 4f;
                        if (useFixedIconOffset) {
                            iconGap = fixedIconOffset;
                        }
                        // The icon sits flush with the box's right edge.
                        rightIcon.setLocalTranslation(width - rightIcon.getWidth(), rightIcon.getLocalTranslation().y, text.getLocalTranslation().z);
                        // Shifts the right-aligned text left by the icon width plus the gap, to
                        // clear the icon.
                        text.setLocalTranslation(0 - rightIcon.getWidth() - iconGap, text.getLocalTranslation().y, text.getLocalTranslation().z);
                        text.setAlignment(com.jme3.font.BitmapFont.Align.Right);
                    }

                    //align left icon
                    if (leftIcon != null && !iconsHidden) {
                        //offset to be a quarter of the leftIcon's width away from text
                        float iconGap = leftIcon.getWidth() / 4f;
                        if (useFixedIconOffset) {
                            iconGap = fixedIconOffset;
                        }
                        // Uses the trimmed width, so the icon sits just left of the visible text's
                        // left edge.
                        float textWidth = text.getFont().getLineWidth(text.getText().trim());
                        leftIcon.setLocalTranslation(width - textWidth - iconGap - leftIcon.getWidth(), leftIcon.getLocalTranslation().y, text.getLocalTranslation().z);
                    }
                    break;
                case CENTER:
                    // The padded string is centered as a whole, so its trailing spaces pull the
                    // visible text left.
                    float textWidth = text.getFont().getLineWidth(text.getText().trim());
                    float stringWidth = text.getFont().getLineWidth(text.getText());

                    //offset by the difference between the width of the padded caption and its trimmed version
                    float diff = (stringWidth - textWidth) / 2f;
                    // Moves the text right by half the padding width. Example: padded width 100
                    // and trimmed width 80 give a shift of 10.
                    text.setLocalTranslation(diff, text.getLocalTranslation().y, text.getLocalTranslation().z);
                    text.setAlignment(com.jme3.font.BitmapFont.Align.Center);

                    //Position the icons relative to the text
                    if (leftIcon != null && !iconsHidden) {
                        //offset to be a quarter of the leftIcon's width away from text
                        float iconGap = leftIcon.getWidth() / 4f;
                        if (useFixedIconOffset) {
                            iconGap = fixedIconOffset;
                        }
                        stringWidth = text.getFont().getLineWidth(text.getText());
                        // Example: width 200, text 80, 32-wide icon and gap 8 give x = 60 - 32 - 8
                        // = 20.
                        leftIcon.setLocalTranslation((width - textWidth) / 2 - leftIcon.getWidth() - iconGap, leftIcon.getLocalTranslation().y, text.getLocalTranslation().z);
                    }

                    if (rightIcon != null && !iconsHidden) {
                        //offset to be a quarter of the rightIcon's width away from text
                        float iconGap = rightIcon.getWidth() / 4f;
                        if (useFixedIconOffset) {
                            iconGap = fixedIconOffset;
                        }
                        textWidth = text.getFont().getLineWidth(text.getText().trim());
                        // Example: width 200, text 80 and gap 8 give x = 80 + 60 + 8 = 148.
                        rightIcon.setLocalTranslation(textWidth + (width - textWidth) / 2 + iconGap, rightIcon.getLocalTranslation().y, text.getLocalTranslation().z);
                    }

                    // With only a left icon, text and icon both move right by half the icon width,
                    // centering the pair. Example: the icon at x = 20 moves to 36.
                    if (leftIcon != null && rightIcon == null && !iconsHidden) {
                        text.setLocalTranslation(text.getLocalTranslation().x + leftIcon.getWidth() / 2, text.getLocalTranslation().y, text.getLocalTranslation().z);
                        leftIcon.setLocalTranslation(leftIcon.getLocalTranslation().x + leftIcon.getWidth() / 2, leftIcon.getLocalTranslation().y, leftIcon.getLocalTranslation().z);
                    }

                    // The mirror case: with only a right icon, both move left by half its width.
                    if (leftIcon == null && rightIcon != null && !iconsHidden) {
                        text.setLocalTranslation(text.getLocalTranslation().x - rightIcon.getWidth() / 2, text.getLocalTranslation().y, text.getLocalTranslation().z);
                        rightIcon.setLocalTranslation(rightIcon.getLocalTranslation().x - rightIcon.getWidth() / 2, rightIcon.getLocalTranslation().y, rightIcon.getLocalTranslation().z);
                    }
                    break;
            }
        }
    }

    /**
     * Returns the text node to the screen manager after clearing its children.
     */
    public void release() {
        if (text != null) {
            text.detachAllChildren();
            Element.getScreenManager().releaseText(text);
        }
    }
}
