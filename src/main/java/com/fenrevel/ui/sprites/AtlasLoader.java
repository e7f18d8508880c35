/*
 * Finds which density variant of the UI texture packs is present, works out a size correction from
 * it, and serves sprites from the pack sheets loaded so far. The constructor probes for a home
 * pack in ldpi, mdpi, hdpi, xhdpi order and fixes foundDensity and scale. Every later sheet name
 * is built from foundDensity, and every sprite size is multiplied by scale. loadTextureSheet
 * appends each distinct pack once, and the create methods search the sheets in load order; only
 * the UI variant falls back to a standalone PNG under Textures/.
 */
package com.fenrevel.ui.sprites;

import com.jme3.asset.AssetKey;
import com.jme3.asset.AssetManager;
import com.jme3.asset.TextureKey;
import com.jme3.asset.AssetNotFoundException;
import com.jme3.material.Material;
import com.jme3.material.RenderState;
import com.jme3.math.ColorRGBA;
import com.jme3.texture.Image;
import com.jme3.texture.Texture;
import com.jme3.texture.Texture2D;
import com.fenrevel.ui.engine.element.Element;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

/**
 * Class for loading sprites from atlas
 */
public class AtlasLoader {
    private static final Logger log = Logger.getLogger("AtlasLoader");
    private String density;
    /**
     * Ratio of the requested density factor to the found one. It stays at 1 when the two densities
     * match or no pack is found, and it is multiplied into every sprite size.
     */
    private float scale = 1.0f;

    /**
     * List of loaded sprite sheets
     */
    private List sheets;

    /**
     * Asset manager
     */
    private AssetManager assetManager;

    /**
     * Does the sprite sheet have pre-multiplied alpha?
     */
    private boolean premultAlpha;

    /**
     * Density specifier that is used to get the textures that are actually loaded
     */
    private String foundDensity;

    /**
     * Create the loader and detect which texture density is available
     */
    public AtlasLoader(AssetManager pAssetManager, boolean pPremultAlpha, String pDensity) {
        // pDensity is dereferenced below whenever a pack is found, so it must not be null in that
        // case.
        density = pDensity;
        List tryDensities = new ArrayList();
        tryDensities.add("ldpi");
        tryDensities.add("mdpi");
        tryDensities.add("hdpi");
        tryDensities.add("xhdpi");
        // The first density whose home pack exists wins, so when several are present ldpi is
        // chosen before the others.
        for (Iterator it = tryDensities.iterator(); it.hasNext();) {
            String candidate = (String) it.next();
            if (pAssetManager.locateAsset(new AssetKey("Interface/Textures/" + candidate + "_home.pack")) != null) {
                foundDensity = candidate;
                break;
            }
        }
        // With no pack found, foundDensity stays null and scale stays 1, and later sheet names are
        // built with the text "null" in place of a density.
        if (foundDensity == null) {
            log.warning("could not find UI texture density");
        } else {
            if (!density.equalsIgnoreCase(foundDensity)) {
                log.warning("this device dpi expects " + density + ", but we have " + foundDensity);
                // if we're looking for ldpi leads to .375 etc
                float expected = 0;
                if (density.equalsIgnoreCase("hdpi")) {
                    expected = 0.75f;
                } else {
                    expected = 1;
                }
                if (density.equalsIgnoreCase("mdpi")) {
                    expected = 0.5f;
                }
                if (density.equalsIgnoreCase("ldpi")) {
                    expected = 0.375f;
                }

                float found = 0;
                if (foundDensity.equalsIgnoreCase("hdpi")) {
                    found = 0.75f;
                } else {
                    found = 1;
                }
                if (foundDensity.equalsIgnoreCase("mdpi")) {
                    found = 0.5f;
                }
                if (foundDensity.equalsIgnoreCase("ldpi")) {
                    found = 0.375f;
                }

                // For example, requesting hdpi with only xhdpi present gives 0.75 / 1 = 0.75, and
                // requesting xhdpi with only mdpi present gives 1 / 0.5 = 2. The found factor is
                // never 0, so the division is always defined.
                scale = expected / found;
                log.warning("setting scale modifier to " + scale);
            }
        }

        this.assetManager = pAssetManager;
        this.premultAlpha = pPremultAlpha;

        // prepare for loading sprite sheets
        sheets = new ArrayList();
    }

    /**
     * Load a texture sheet if necessary and add to used sheets (name without density)
     */
    public void loadTextureSheet(String name) {
        boolean loaded = false;
        // Sheets are keyed by full asset path, so name "home" with hdpi found becomes
        // Interface/Textures/hdpi_home.pack. A repeated call therefore finds the existing atlas
        // and loads nothing.
        String fullSheetName = "Interface/Textures/" + foundDensity + "_" + name + ".pack";
        for (Iterator it = sheets.iterator(); it.hasNext();) {
            SpriteAtlas atlas = (SpriteAtlas) it.next();
            if (atlas.getName().equals(fullSheetName)) {
                loaded = true;
                break;
            }
        }
        if (!loaded) {
            // The premultAlpha flag is handed to SpriteAtlas as its compressed flag. Constructing
            // the atlas parses the pack at once and throws IllegalArgumentException if the file
            // cannot be located.
            sheets.add(new SpriteAtlas(fullSheetName, assetManager, premultAlpha, scale));
        }
    }

    /**
     * create a sprite (ui coordinates), falling back to an external texture
     */
    public Sprite createUiSprite(String name, AssetManager assetManager) {
        Sprite sprite;
        // Sheets are tried in the order they were loaded, so when two packs define the same frame
        // name the earlier pack wins. Each atlas returns null for names it lacks.
        for (Iterator it = sheets.iterator(); it.hasNext();) {
            SpriteAtlas atlas = (SpriteAtlas) it.next();
            sprite = atlas.createUiSprite(name, assetManager);
            if (sprite != null) {
                return sprite;
            }
        }
        log.info("sprite not found in texture sheets, searching external...");
        // The fallback loads Textures/<name>.png and returns null only when that asset is not
        // found, which becomes the exception below.
        sprite = loadExternalSprite(name, assetManager);
        if (sprite == null) {
            throw new IllegalArgumentException("Cannot find sprite " + name);
        }
        return sprite;
    }

    public Sprite getSprite(String name, AssetManager assetManager) { return createSprite(name, assetManager); }

    public Sprite loadSprite(String name, AssetManager assetManager) { return createSprite(name, assetManager); }

    /**
     * create a sprite (screen coords)
     */
    public Sprite createSprite(String name, AssetManager assetManager) {
        Sprite sprite;
        // Unlike createUiSprite, frames here are sized in raw pixels times scale, without the UI
        // scale. A miss throws at once instead of trying a standalone texture.
        for (Iterator it = sheets.iterator(); it.hasNext();) {
            SpriteAtlas atlas = (SpriteAtlas) it.next();
            sprite = atlas.createSprite(name, assetManager);
            if (sprite != null) {
                return sprite;
            }
        }
        throw new IllegalArgumentException("Cannot find sprite " + name);
    }
    private static Set knownSprites = new HashSet();
    static {
        knownSprites.add("results_bg_box_tl");
        knownSprites.add("results_bg_box_t");
        knownSprites.add("menu_topbar_cash_icon");
        knownSprites.add("menu_topbar_gold_icon");
        knownSprites.add("menu_decks_icon_buy");
        knownSprites.add("topbar_wear_tear_icon_reg");
        knownSprites.add("topbar_wear_tear_icon_low");
        knownSprites.add("topbar_wear_tear_fill_notch");
        knownSprites.add("topbar_wear_tear_fill_notch_low");
        knownSprites.add("topbar_wear_tear_empty_notch");
        knownSprites.add("topbar_wear_tear_icon_reg");
        knownSprites.add("topbar_wear_tear_icon_low");
        knownSprites.add("play_trick_icon_D_small");
        knownSprites.add("play_trick_icon_DD_small");
        knownSprites.add("play_trick_icon_Dl_small");
        knownSprites.add("play_trick_icon_Dr_small");
        knownSprites.add("play_trick_icon_L_small");
        knownSprites.add("play_trick_icon_LL_small");
        knownSprites.add("play_trick_icon_R_small");
        knownSprites.add("play_trick_icon_RR_small");
        knownSprites.add("play_trick_icon_U_small");
        knownSprites.add("play_trick_icon_UD_small");
        knownSprites.add("play_trick_icon_Ul_small");
        knownSprites.add("play_trick_icon_Ur_small");
        knownSprites.add("play_trick_icon_UU_small");
        knownSprites.add("splash_logo");
    }

    /**
     * Load a sprite from a separate texture, or null if there is none
     */
    private Sprite loadExternalSprite(String name, AssetManager assetManager) {
        String fname = name + ".png";
        // The false flag loads the image without a vertical flip; the sprite below passes flip
        // true, so its quad swaps V instead.
        TextureKey key = new TextureKey("Textures/" + fname, false);

        Texture2D tex;
        try {
            tex = (Texture2D) assetManager.loadTexture(key);
        } catch (AssetNotFoundException ex) {
            return null;
        }
        log.info("have external sprite: " + fname);

        tex.setMagFilter(Texture.MagFilter.Bilinear);
        tex.setMinFilter(Texture.MinFilter.BilinearNoMipMaps);

        Image img = tex.getImage();

        // Uses full-texture UVs from 0 to 1 on the unit quad, flipped so that vertex 0 at the
        // bottom-left samples V=1.
        Sprite sprite = new Sprite(name, 0, 1, 0, 1, true);
        Material mat = new Material(assetManager, "Common/MatDefs/Gui/Gui.j3md");

        mat.setColor("Color", new ColorRGBA(1, 1, 1, 1));
        if (premultAlpha) {
            mat.getAdditionalRenderState().setBlendMode(RenderState.BlendMode.PremultAlpha);
        } else {
            mat.getAdditionalRenderState().setBlendMode(RenderState.BlendMode.Alpha);
        }

        // set texture
        mat.setTexture("Texture", tex);

        // set scale, UI units
        sprite.setWidth(img.getWidth() * Element.getUiScale() * scale);
        // The quad is 1×1, so local scale is the drawn size. For example, a 64-pixel-wide image
        // with UI scale 1.5 and scale 0.75 becomes 64 × 1.5 × 0.75 = 72 wide.
        sprite.setHeight(img.getHeight() * Element.getUiScale() * scale);
        // adjust position        
        sprite.setPosition(0, 0);
        // .. and material
        sprite.setMaterial(mat);

        return sprite;
    }
}
