/*
 * Loads a bold Roboto bitmap font from the asset manager. The size enum maps to a pixel size,
 * which is raised one step when the UI base offset exceeds 1.5. The style picks the shadow or
 * outline font file.
 */
package com.fenrevel.util;

import com.jme3.font.BitmapFont;
import com.fenrevel.ui.engine.element.Element;

public class FontFactory {
    public static BitmapFont loadFont(com.jme3.asset.AssetManager assetManager, FontSize fontSize) {
        return loadFont(assetManager, fontSize, FontStyle.DEFAULT);
    }

    public static BitmapFont loadFont(com.jme3.asset.AssetManager assetManager, FontSize fontSize, FontStyle fontStyle) {
        float scale = Element.getBaseOffset();
        // SMALL gives 10 and every other size starts at 16; the checks below then set LARGE to 24
        // and XLARGE to 34.
        int size = fontSize == FontSize.SMALL ? 10 : 16;
        if(fontSize == FontSize.MEDIUM) {
            size = 16;
        }

        if(fontSize == FontSize.LARGE) {
            size = 24;
        }

        if(fontSize == FontSize.XLARGE) {
            size = 34;
        }

        // Step up to the next larger font when the UI is scaled up
        if((double)scale > 1.5D) {
            // For example, LARGE at a base offset of 2 becomes 34, and XLARGE becomes 44.
            switch(size) {
                case 10:
                    size = 16;
                    break;
                case 16:
                    size = 24;
                    break;
                case 24:
                    size = 34;
                    break;
                case 34:
                    size = 44;
            }
        }

        return fontStyle == FontStyle.DEFAULT?assetManager.loadFont("Interface/Fonts/Roboto" + size + "-Bold-Shadow.fnt"):assetManager.loadFont("Interface/Fonts/Roboto" + size + "-Bold-Outline.fnt");
    }
}
