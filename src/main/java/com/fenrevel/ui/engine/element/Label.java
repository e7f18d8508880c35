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
 * Shows a caption with optional left and right icons inside a width by height box. Every setter
 * that changes text, size, font, alignment or icons runs layout() again, except setIconsHidden and
 * setColor.
 */
public class Label extends Element {

    private static final Logger LOGGER = Logger.getLogger(Label.class.getName());

    private BitmapFont font;
    private String caption;
    protected BitmapText text;

    private float width, height;

    private HorizontalAlignment horizontalAlign;

    private VerticalAlignment verticalAlign;

    private Sprite leftIcon;

    private Sprite rightIcon;

    private boolean useFixedIconOffset = false;

    private float fixedIconOffset;

    private ColorRGBA color;

    private boolean iconsHidden;

    public Label(String caption, float x, float y, float width, float height, BitmapFont font, HorizontalAlignment horizontalAlign, VerticalAlignment verticalAlign) {
        c(x, y, O().k);
        this.width = width;
        this.height = height;
        this.font = font;
        this.horizontalAlign = horizontalAlign;
        this.verticalAlign = verticalAlign;
        // After construction the caption is never null or empty: null and "" become a single
        // space, and sanitize() also falls back to " ".
        if (caption == null) {
            this.caption = " ";
        } else if (caption.length() == 0) {
            this.caption = " ";
        } else {
            this.caption = sanitize(caption);
        }
        layout();
    }

    public Label(String caption, float x, float y, float width, float height, BitmapFont font) {
        this(caption, x, y, width, height, font, HorizontalAlignment.LEFT, VerticalAlignment.CENTER);
    }

    public void setHorizontalAlign(HorizontalAlignment horizontalAlign) {
        if (this.horizontalAlign != horizontalAlign) {
            this.horizontalAlign = horizontalAlign;
            layout();
        }
    }

    public void setAlignment(HorizontalAlignment horizontalAlign, VerticalAlignment verticalAlign) {
        if (this.horizontalAlign != horizontalAlign || this.verticalAlign != verticalAlign) {
            this.horizontalAlign = horizontalAlign;
            this.verticalAlign = verticalAlign;
            layout();
        }
    }

    public void setVerticalAlign(VerticalAlignment verticalAlign) {
        if (this.verticalAlign != verticalAlign) {
            this.verticalAlign = verticalAlign;
            layout();
        }
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        // This compares references, so an equal string from another source is still sanitized and
        // laid out again. A null caption becomes " " through sanitize().
        if (this.caption != caption) {
            this.caption = sanitize(caption);
            layout();
        }
    }

    public void setLeftIcon(Sprite leftIcon) {
        if (this.leftIcon != leftIcon) {
            // The references differ, so a null argument here means the old icon is non-null. The
            // else branch therefore always receives a non-null new icon.
            if (leftIcon == null && this.leftIcon != null) {
                d(this.leftIcon);
                this.leftIcon = null;
                layout();
            } else {
                if(this.leftIcon != null) d(this.leftIcon);
                this.leftIcon = leftIcon;
                c(this.leftIcon);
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
                d(this.rightIcon);
                this.rightIcon = null;
                layout();
            } else {
                if(this.rightIcon != null) d(this.rightIcon);
                this.rightIcon = rightIcon;
                c(this.rightIcon);
                layout();
            }
        }
    }

    public void setColor(ColorRGBA color) {
        this.color = color;
        // text is created by the constructor's layout() and re-created by setFont(), so it exists
        // here. The stored color is also applied again on every layout().
        text.a(color);
    }

    public ColorRGBA getColor() {
        return text.d();

    }

    @Override
    public float getWidth() {
        return width;
    }

    /**
     * Trimming leaves out the space padding that layout() appends, so only visible characters are
     * measured.
     */
    public float getTextWidth() {
        return text.b().a(text.c().trim());
    }

    public float getTextHeight() {
        return text.e();
    }

    public int getLineCount() {
        return text.h();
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

    public void setFixedIconOffset(float offset) {
        this.useFixedIconOffset = true;
        this.fixedIconOffset = offset;
        layout();
    }

    public boolean isIconsHidden() {
        return iconsHidden;
    }

    public void setIconsHidden(boolean iconsHidden) {
        // Takes effect only at the next layout(); icons already placed keep their positions until
        // then.
        this.iconsHidden = iconsHidden;
    }

    /**
     * The old text is dropped so that layout() acquires a new one for the new font instead of
     * reusing one built for the previous font.
     */
    public void setFont(BitmapFont font) {
        this.font = font;
        if (text != null) {
            d(text);
            text = null;
        }
        layout();
    }

    /**
     * Keeps only characters found in acceptedChars and drops the rest without substitution; for
     * example "Héllo\n" becomes "Hllo". A null input or one with no accepted character gives " ".
     */
    private String sanitize(String chars) {
        String result = "";
        String acceptedChars = " abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890-.,![]{}()$@|\\/#%?!;:+<>*^+='\"~_\u00c0\u00c1\u00c2\u00c3\u00c4\u00c5";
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
            if(result.length() == 0){
                result = " ";
            } 
            return result;
        }
        return " ";
    }

    /**
     * Does nothing when caption is null. The vertical pass runs before the horizontal pass, and
     * the horizontal pass passes O().j values back in, so the two passes stay in this order.
     */
    public void layout() {
        if (caption != null) {
            // text is acquired once and reused on later layouts until setFont() clears it.
            if (text == null) {
                text = Element.getScreenManager().acquireText(font);
                text.a(Colors.white());
                c(text);
            }
            //pad out this caption to ALWAYS be the same size
            String newCaption = caption;
            // Appends spaces until newCaption reaches the length of text.c(); "Done" against a
            // length of 10 gives "Done" plus six spaces. A longer caption gets no padding.
            for (int i = caption.length(); i < text.c().length(); i++) {
                newCaption += " ";
            }
            text.a(newCaption);
            text.a((float) font.c().b());
            Rectangle bounds = new Rectangle(0, 0, width, height);
            text.a(bounds);
            if (color != null) {
                text.a(color);
            } else {
                text.a(Colors.white());
            }

            // verticalAlign and horizontalAlign must be non-null, because a switch on a null enum
            // throws NullPointerException.
            switch (verticalAlign) {

                case BOTTOM:
                    //position relative to default bottom of y = 0
                    text.c(0, text.e(), text.O().k);
                    if (leftIcon != null && !iconsHidden) {
                        leftIcon.c(0, (text.e() - leftIcon.getHeight()) / 2, leftIcon.O().k);
                    }
                    if (rightIcon != null && !iconsHidden) {
                        rightIcon.c(0, (text.e() - rightIcon.getHeight()) / 2, rightIcon.O().k);
                    }
                    break;
                case CENTER:
                    //position relative to default bottom of y = 0  
                    text.c(0, height / 2 + text.e() / 2, text.O().k);
                    if (getLineCount() > 1) {
                        float yOffset;
                        yOffset = text.O().j + (0.25f * text.e() * getLineCount() - 1);
                        text.c(text.O().i, yOffset, text.O().k);
                    }
                    if (leftIcon != null && !iconsHidden) {
                        // Centers the icon in the box: height 40 and icon height 16 give y = 12.
                        leftIcon.c(0, height / 2 - (leftIcon.getHeight() / 2), leftIcon.O().k);
                    }
                    if (rightIcon != null && !iconsHidden) {
                        rightIcon.c(0, height / 2 - (rightIcon.getHeight() / 2), rightIcon.O().k);
                    }
                    break;
                case TOP:
                    //position relative to default bottom of y = 0 so we only need to offset by height of text itself  
                    text.c(0, height, text.O().k);
                    if (leftIcon != null && !iconsHidden) {
                        leftIcon.c(0, height - leftIcon.getHeight() / 2 - text.e() / 2, leftIcon.O().k);
                    }
                    if (rightIcon != null && !iconsHidden) {
                        rightIcon.c(0, height - rightIcon.getHeight() / 2 - text.e() / 2, rightIcon.O().k);
                    }
                    break;
            }

            switch (horizontalAlign) {
                case LEFT:
                    //align icons
                    if (leftIcon != null && !iconsHidden) {
                        leftIcon.c(0, leftIcon.O().j, text.O().k);
                    }

                    //align text, offset by icons if necessary				
                    if (leftIcon != null && !iconsHidden) {
                        //offset to be a quarter of the leftIcon's width away from icon
                        float iconGap = leftIcon.getWidth() / 4f;
                        // Once setFixedIconOffset() has been called, its value replaces the
                        // quarter-width gap for every icon and alignment. Nothing sets
                        // useFixedIconOffset back to false.
                        if (useFixedIconOffset) {
                            iconGap = fixedIconOffset;
                        }
                        // The text starts after the icon and its gap: a 32 wide icon with an 8 gap
                        // puts the text at x = 40.
                        text.c(iconGap + leftIcon.getWidth(), text.O().j, text.O().k);
                        text.a(com.jme3.font.a_2.Left);
                    } else {
                        text.c(0, text.O().j, text.O().k);
                        text.a(com.jme3.font.a_2.Left);
                    }

                    //align right icon based on text position
                    if (rightIcon != null && !iconsHidden) {
                        //offset to be a quarter of the rightIcon's width away from text
                        float iconGap = rightIcon.getWidth() / 4f;
                        if (useFixedIconOffset) {
                            iconGap = fixedIconOffset;
                        }
                        // Measures the stored caption, not the padded string, so padding spaces do
                        // not push the right icon away.
                        float textWidth = text.b().a(this.caption);
                        rightIcon.c(textWidth + text.O().i + iconGap, rightIcon.O().j, rightIcon.O().k);
                    }
                    break;
                case RIGHT:
                    text.c(0, text.O().j, text.O().k);
                    text.a(com.jme3.font.a_2.Right);

                    //align icons
                    if (rightIcon != null && !iconsHidden) {
                        //offset to be a quarter of the rightIcon's width away from icon
                        float iconGap = rightIcon.getWidth() / 4f;
                        if (useFixedIconOffset) {
                            iconGap = fixedIconOffset;
                        }
                        // The right icon sits flush with the right edge, and the text moves left
                        // by the icon width plus the gap. Width 200, icon 20 and gap 5 give icon x
                        // = 180 and text x = -25.
                        rightIcon.c(width - rightIcon.getWidth(), rightIcon.O().j, text.O().k);
                        text.c(0 - rightIcon.getWidth() - iconGap, text.O().j, text.O().k);
                        text.a(com.jme3.font.a_2.Right);
                    }

                    //align left icon
                    if (leftIcon != null && !iconsHidden) {
                        //offset to be a quarter of the leftIcon's width away from text
                        float iconGap = leftIcon.getWidth() / 4f;
                        if (useFixedIconOffset) {
                            iconGap = fixedIconOffset;
                        }
                        float textWidth = text.b().a(text.c().trim());
                        // The left icon goes before the trimmed text measured from the right edge,
                        // then the gap and the icon width are subtracted as well.
                        leftIcon.c(width - textWidth - iconGap - leftIcon.getWidth(), leftIcon.O().j, text.O().k);
                    }
                    break;
                case CENTER:
                    // Center alignment centers the padded string, which leaves the visible part
                    // left of center. Shifting by half the padding width corrects this: padded 120
                    // and trimmed 80 give diff = 20.
                    float textWidth = text.b().a(text.c().trim());
                    float stringWidth = text.b().a(text.c());

                    //offset by the difference between the width of the padded caption and its trimmed version
                    float diff = (stringWidth - textWidth) / 2f;
                    text.c(diff, text.O().j, text.O().k);
                    text.a(com.jme3.font.a_2.Center);

                    //Position the icons relative to the text
                    if (leftIcon != null && !iconsHidden) {
                        //offset to be a quarter of the leftIcon's width away from text
                        float iconGap = leftIcon.getWidth() / 4f;
                        if (useFixedIconOffset) {
                            iconGap = fixedIconOffset;
                        }
                        stringWidth = text.b().a(text.c());
                        leftIcon.c((width - stringWidth) / 2 - leftIcon.getWidth() - iconGap, leftIcon.O().j, text.O().k);
                    }

                    if (rightIcon != null && !iconsHidden) {
                        //offset to be a quarter of the rightIcon's width away from text
                        float iconGap = rightIcon.getWidth() / 4f;
                        if (useFixedIconOffset) {
                            iconGap = fixedIconOffset;
                        }
                        textWidth = text.b().a(text.c().trim());
                        rightIcon.c(textWidth + (width - textWidth) / 2 + iconGap, rightIcon.O().j, text.O().k);
                    }

                    // With only one icon, text and icon both move by half the icon width so the
                    // pair stays centered together; a 20 wide icon moves both by 10.
                    if (leftIcon != null && rightIcon == null && !iconsHidden) {
                        text.c(text.O().i + leftIcon.getWidth() / 2, text.O().j, text.O().k);
                        leftIcon.c(leftIcon.O().i + leftIcon.getWidth() / 2, leftIcon.O().j, leftIcon.O().k);
                    }

                    if (leftIcon == null && rightIcon != null && !iconsHidden) {
                        text.c(text.O().i - rightIcon.getWidth() / 2, text.O().j, text.O().k);
                        rightIcon.c(rightIcon.O().i - rightIcon.getWidth() / 2, rightIcon.O().j, rightIcon.O().k);
                    }
                    break;
            }
        }
    }

    /**
     * Only the text is handed back to the screen manager. The icons and the text reference are
     * left as they are.
     */
    public void release() {
        if (text != null) {
            text.z();
            Element.getScreenManager().releaseText(text);
        }
    }
}
