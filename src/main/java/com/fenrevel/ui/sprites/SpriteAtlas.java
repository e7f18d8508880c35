/*
 * Parses a text .pack description into a SpriteSheet of named frames, then turns a frame into a
 * Sprite whose quad samples that frame's pixel rectangle of its page texture. loadSheet runs once,
 * from the constructor. Each create call then loads the page texture through the asset manager and
 * builds a fresh material. createUiSprite and createSprite differ only in whether the UI scale is
 * applied, and every size is also multiplied by the atlas-wide scale.
 */
package com.fenrevel.ui.sprites;

import com.jme3.asset.AssetInfo;
import com.jme3.asset.AssetKey;
import com.jme3.asset.AssetManager;
import com.jme3.asset.TextureKey;
import com.jme3.material.Material;
import com.jme3.material.RenderState;
import com.jme3.math.ColorRGBA;
import com.jme3.math.Vector2f;
import com.jme3.texture.Image;
import com.jme3.texture.Texture;
import com.jme3.texture.Texture2D;
import com.fenrevel.ui.engine.element.Element;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.logging.Logger;

public class SpriteAtlas {

    private String name;
    private SpriteSheet sheet;
    /**
     * When set, page textures are loaded as .pkm files and drawn with the ETC1 material.
     */
    private boolean compressed;
    private float scale;

    static private final Logger log = Logger.getLogger("SpriteAtlas");

    public SpriteAtlas(String pName, AssetManager assetManager, boolean pCompressed, float pScale) {
        name = pName;
        compressed = pCompressed;
        scale = pScale;
        sheet = loadSheet(pName, assetManager);
    }

    public String getName() {
        return name;
    }

    public Sprite createScaledSprite(String frameName, AssetManager assetManager, float widthScale, float heightScale) {
        // Returns null for an unknown name instead of throwing, which lets the loader go on to the
        // next sheet.
        SpriteFrame frame = (SpriteFrame) sheet.frames.get(frameName);
        if (frame == null) {
            return null;
        }

        // compressed sheets use .pkm textures in place of .png
        boolean etc1 = false;
        if (compressed) {
            // The frame's own fileName is rewritten, so later calls find .pkm already and skip the
            // rename while still taking the ETC1 path.
            int lastDot = frame.fileName.lastIndexOf(".");
            if (".png".equals(frame.fileName.substring(lastDot))) {
                frame.fileName = frame.fileName.substring(0, lastDot) + ".pkm";
            }
            etc1 = true;
        }

        String fileName = sheet.folder + frame.fileName;
        TextureKey key = new TextureKey(fileName, false);

        Texture2D texture2D = (Texture2D) assetManager.loadTexture(key);
        texture2D.setMagFilter(Texture.MagFilter.Bilinear);
        texture2D.setMinFilter(Texture.MinFilter.BilinearNoMipMaps);
        Image img = texture2D.getImage();
        Sprite sprite;

        Material mat;
        if (etc1) {
            // V is normalised against half the image height, using integer division. On a
            // 1024-pixel-tall texture, a frame at y 256 with height 128 gets V from 0.5 to 0.75.
            int expectedHeight = img.getHeight() / 2;
            sprite = new Sprite(frameName, frame.origin.x / img.getWidth(), (frame.origin.x + frame.size.x) / img.getWidth(),
                    frame.origin.y / expectedHeight, (frame.origin.y + frame.size.y) / expectedHeight, true);
            mat = new Material(assetManager, "MatDefs/ETC1Gui.j3md");
            mat.getAdditionalRenderState().setBlendMode(RenderState.BlendMode.Alpha);
        } else {
            // Converts the pixel rectangle to UV coordinates. For example, on a 512-wide page a
            // frame at x 128 with width 64 gets U from 0.25 to 0.375.
            sprite = new Sprite(frameName, frame.origin.x / img.getWidth(), (frame.origin.x + frame.size.x) / img.getWidth(),
                    frame.origin.y / img.getHeight(), (frame.origin.y + frame.size.y) / img.getHeight(), true);
            mat = new Material(assetManager, "Common/MatDefs/Gui/Gui.j3md");
            mat.getAdditionalRenderState().setBlendMode(RenderState.BlendMode.Alpha);
        }

        mat.setColor("Color", new ColorRGBA(1, 1, 1, 1));
        mat.setTexture("Texture", texture2D);

        // set scale        
        sprite.setWidth(frame.size.x * widthScale * scale);
        // Size comes from the frame's pixels, not the page's. A 64-pixel frame with UI scale 2 and
        // scale 0.5 ends up 64 wide.
        sprite.setHeight(frame.size.y * heightScale * scale);
        // adjust position
        sprite.setPosition(0, 0);
        // .. and material
        sprite.setMaterial(mat);
        return sprite;
    }

    public Sprite createUiSprite(String frameName, AssetManager assetManager) {
        return createScaledSprite(frameName, assetManager, Element.getUiScale(), Element.getUiScale());
    }

    public Sprite createSprite(String frameName, AssetManager assetManager) {
        return createScaledSprite(frameName, assetManager, 1, 1);
    }

    private static boolean parseBoolean(String s) {
        // Takes the text after the first colon, so "rotate: true" gives true. A line with no colon
        // fails with ArrayIndexOutOfBoundsException, and Boolean.valueOf reads anything but "true"
        // (in any case) as false.
        String[] parts = s.split(":");
        String value = parts[1].trim();
        return Boolean.valueOf(value).booleanValue();
    }

    private static int parseInt(String s) {
        String[] parts = s.split(":");
        String value = parts[1].trim();
        return Integer.valueOf(value).intValue();
    }

    private static Vector2f parseVector2(String s) {
        String[] parts = s.split(":");
        String value = parts[1];
        String[] values = value.split(",");
        Vector2f v = new Vector2f();
        // For example, "xy: 12, 34" gives (12, 34); the value is split on commas and each part is
        // trimmed before parsing.
        v.x = Float.valueOf(values[0].trim()).floatValue();
        v.y = Float.valueOf(values[1].trim()).floatValue();
        return v;
    }

    public static SpriteSheet loadSheet(String fileName, AssetManager assetManager) {
        AssetInfo info = assetManager.locateAsset(new AssetKey(fileName));
        if (info == null) {
            throw new IllegalArgumentException("Cannot find file " + fileName);
        }

        SpriteSheet sheet = new SpriteSheet();
        // Keeps everything up to and including the last slash, so
        // Interface/Textures/hdpi_home.pack gives Interface/Textures/ and page names resolve next
        // to the pack. A path with no slash gives an empty folder.
        sheet.folder = fileName.substring(0, fileName.lastIndexOf("/") + 1);

        try (InputStreamReader reader = new InputStreamReader(info.openStream());
             BufferedReader in = new BufferedReader(reader)) {

            // skip the first line
            String line = in.readLine();

            // scan for pages
            while (true) {
                line = in.readLine();
                // A blank line or end of file where a page name is expected ends the parse, so
                // pages must be separated by exactly one blank line.
                if ((line == null) || line.isEmpty()) {
                    break;
                }

                // name of file            
                String fileName2 = line;
                sheet.pageNames.add(fileName2);

                // let's skip some parts that are not needed by us
                line = in.readLine();
                // The three lines after a page name are page header entries that are read and
                // discarded, so each page header must be exactly three lines long.
                line = in.readLine();
                line = in.readLine();

                // got the page, now scan for frames
                while (true) {
                    line = in.readLine();
                    if (line == null) {
                        break;
                    }
                    // empty line means next page
                    if (line.isEmpty()) {
                        break;
                    }

                    // Each frame is its name line followed by exactly six "key: value" lines in
                    // fixed order. A later frame with the same name replaces the earlier one in
                    // the map.
                    SpriteFrame frame = new SpriteFrame();
                    frame.fileName = fileName2;
                    frame.name = line;
                    frame.rotated = parseBoolean(in.readLine());
                    frame.origin = parseVector2(in.readLine());
                    frame.size = parseVector2(in.readLine());
                    frame.sourceOffset = parseVector2(in.readLine());
                    frame.sourceSize = parseVector2(in.readLine());
                    frame.pageIndex = parseInt(in.readLine());
                    sheet.addFrame(frame);
                }
            }
            in.close();

        } catch (IOException e) {
            // An I/O failure is only printed, and the frames parsed up to that point are still
            // returned.
            e.printStackTrace();
        }

        return sheet;
    }
}
