package com.jme3.texture.plugins;

import com.jme3.asset.AssetInfo;
import com.jme3.asset.AssetKey;
import com.jme3.asset.AssetLoader;
import com.jme3.asset.AssetLocator;
import com.jme3.asset.AssetManager;
import com.jme3.texture.Image;
import com.jme3.texture.image.ColorSpace;
import com.jme3.util.BufferUtils;

import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

import javax.imageio.ImageIO;

/**
 * Stands in for jme3-android's ETC1 texture loading; the AndroidHarness registers it for "pkm".
 * A .pkm file (16-byte header "PKM 10", type, padded width and height, width and height as
 * big-endian shorts, then the ETC1 blocks) loads as an ETC1 image. A sheet that has no .pkm file is
 * read from the .png page of the same name (see {@link PngTwin}) and laid out as the ETC1 sheets
 * are: the colour in the top half, the alpha as grey in the bottom half.
 */
public class PKMLoader implements AssetLoader {
    @Override
    public Object load(AssetInfo info) throws IOException {
        InputStream in = new BufferedInputStream(info.openStream());
        try {
            in.mark(8);
            byte[] magic = new byte[4];
            new DataInputStream(in).readFully(magic);
            in.reset();
            if (new String(magic, "US-ASCII").equals("PKM ")) {
                return loadPkm(new DataInputStream(in));
            }
            BufferedImage page = ImageIO.read(in);
            if (page == null) {
                throw new IOException("not a PKM file or image: " + info.getKey());
            }
            return colourAboveAlpha(page);
        } finally {
            in.close();
        }
    }

    private static Image loadPkm(DataInputStream data) throws IOException {
        data.skipBytes(8);
        int paddedWidth = data.readUnsignedShort();
        int paddedHeight = data.readUnsignedShort();
        int width = data.readUnsignedShort();
        int height = data.readUnsignedShort();
        byte[] blocks = new byte[(paddedWidth / 4) * (paddedHeight / 4) * 8];
        data.readFully(blocks);
        ByteBuffer buffer = BufferUtils.createByteBuffer(blocks.length);
        buffer.put(blocks).flip();
        return new Image(Image.Format.ETC1, width, height, buffer, ColorSpace.Linear);
    }

    private static Image colourAboveAlpha(BufferedImage page) {
        int width = page.getWidth();
        int height = page.getHeight();
        ByteBuffer data = BufferUtils.createByteBuffer(width * height * 8);
        for (int half = 0; half < 2; half++) {
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    int argb = page.getRGB(x, y);
                    if (half == 0) {
                        data.put((byte) (argb >> 16)).put((byte) (argb >> 8)).put((byte) argb);
                    } else {
                        byte alpha = (byte) (argb >>> 24);
                        data.put(alpha).put(alpha).put(alpha);
                    }
                    data.put((byte) 255);
                }
            }
        }
        data.flip();
        return new Image(Image.Format.RGBA8, width, height * 2, data, ColorSpace.Linear);
    }

    /** Finds "X.png" for a wanted "X.pkm" that no other locator has. */
    public static class PngTwin implements AssetLocator {
        @Override
        public void setRootPath(String rootPath) {
        }

        @Override
        public AssetInfo locate(AssetManager manager, AssetKey key) {
            String name = key.getName();
            if (!name.endsWith(".pkm")) {
                return null;
            }
            final AssetInfo png = manager.locateAsset(new AssetKey(name.substring(0, name.length() - 4) + ".png"));
            if (png == null) {
                return null;
            }
            return new AssetInfo(manager, key) {
                @Override
                public InputStream openStream() {
                    return png.openStream();
                }
            };
        }
    }
}
