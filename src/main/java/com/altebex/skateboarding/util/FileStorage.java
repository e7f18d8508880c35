package com.altebex.skateboarding.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.fenrevel.ImageLoader;
import com.jme3.asset.AssetInfo;
import com.jme3.texture.Image;
import com.jme3.texture.image.ColorSpace;
import com.jme3.util.BufferUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The Android image builder for the skater's clothing: layers the clothing textures over the skin
 * with Android bitmaps, and keeps each combined image on disk (under filesDir/clothing) named after
 * its layers, so the same outfit is later read back instead of combined again.
 */
public class FileStorage implements ImageLoader {
    private static final Logger logger = Logger.getLogger(FileStorage.class.getName());

    private final File folder;
    private Bitmap current;
    private final List<String> layers = new ArrayList<String>();

    public FileStorage(Context context, String filesDir) {
        folder = new File(filesDir, "clothing");
    }

    /** The combined image of these layers kept on disk, or null. */
    @Override
    public Image composeImage(String... fileNames) {
        File file = fileFor(java.util.Arrays.asList(fileNames));
        if (!file.exists()) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        return bitmap == null ? null : toImage(bitmap);
    }

    /** Starts a new combined image: the base image's bitmap (if it has one) with the asset drawn on it at x, y. */
    @Override
    public Image buildImageRegion(Object base, AssetInfo asset, int x, int y, int width, int height) {
        current = base instanceof Bitmap ? ((Bitmap) base).copy(Bitmap.Config.ARGB_8888, true) : null;
        layers.clear();
        return draw(asset, x, y);
    }

    /** Draws the asset over the image being combined, and keeps the result on disk. */
    @Override
    public Image loadImage(AssetInfo asset) {
        return draw(asset, 0, 0);
    }

    @Override
    public void clearCache() {
        current = null;
        layers.clear();
    }

    private Image draw(AssetInfo asset, int x, int y) {
        Bitmap layer = decode(asset);
        if (layer == null) {
            return current == null ? null : toImage(current);
        }
        if (current == null) {
            current = layer.copy(Bitmap.Config.ARGB_8888, true);
        } else {
            new Canvas(current).drawBitmap(layer, x, y, null);
        }
        layers.add(asset.getKey().getName());
        save(current, fileFor(layers));
        return toImage(current);
    }

    private static Bitmap decode(AssetInfo asset) {
        try {
            InputStream in = asset.openStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            logger.log(Level.WARNING, "could not read " + asset.getKey(), e);
            return null;
        }
    }

    private void save(Bitmap bitmap, File file) {
        folder.mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            logger.log(Level.WARNING, "could not keep " + file, e);
        }
    }

    private File fileFor(List<String> names) {
        StringBuilder name = new StringBuilder();
        for (String n : names) {
            name.append(n.replaceAll("[^A-Za-z0-9]", "_")).append('-');
        }
        return new File(folder, name + ".png");
    }

    /** The bitmap's pixels as an RGBA8 image, rows top to bottom. */
    private static Image toImage(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        ByteBuffer data = BufferUtils.createByteBuffer(width * height * 4);
        for (int argb : pixels) {
            data.put((byte) (argb >> 16)).put((byte) (argb >> 8)).put((byte) argb).put((byte) (argb >>> 24));
        }
        data.flip();
        return new Image(Image.Format.RGBA8, width, height, data, ColorSpace.sRGB);
    }
}
