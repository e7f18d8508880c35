package com.fenrevel;

import com.jme3.asset.AssetInfo;
import com.jme3.texture.Image;
import com.jme3.texture.image.ColorSpace;
import com.jme3.util.BufferUtils;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.imageio.ImageIO;

/**
 * The desktop image builder for the skater's clothing (Main hands it on; Android's is FileStorage):
 * layers the clothing textures with java.awt images, and keeps each combined image in the data
 * folder (under clothing/) named after its layers, so the same outfit is later read back.
 */
public class DesktopImageLoader implements ImageLoader {
	private static final Logger logger = Logger.getLogger(DesktopImageLoader.class.getName());

	private final File folder;
	private BufferedImage current;
	private final List<String> layers = new ArrayList<String>();

	public DesktopImageLoader(String dataPath) {
		folder = new File(dataPath, "clothing");
	}

	/** The combined image of these layers kept on disk, or null. */
	@Override
	public Image composeImage(String... fileNames) {
		File file = fileFor(Arrays.asList(fileNames));
		try {
			BufferedImage image = file.exists() ? ImageIO.read(file) : null;
			return image == null ? null : toImage(image);
		} catch (IOException e) {
			return null;
		}
	}

	/** Starts a new combined image from the asset, drawn at x, y over the base when it is an awt image. */
	@Override
	public Image buildImageRegion(Object base, AssetInfo asset, int x, int y, int width, int height) {
		current = base instanceof BufferedImage ? copy((BufferedImage) base) : null;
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
		BufferedImage layer = decode(asset);
		if (layer == null) {
			return current == null ? null : toImage(current);
		}
		if (current == null) {
			current = copy(layer);
		} else {
			current.createGraphics().drawImage(layer, x, y, null);
		}
		layers.add(asset.getKey().getName());
		folder.mkdirs();
		try {
			ImageIO.write(current, "png", fileFor(layers));
		} catch (IOException e) {
			logger.log(Level.WARNING, "could not keep " + fileFor(layers), e);
		}
		return toImage(current);
	}

	private static BufferedImage decode(AssetInfo asset) {
		try (InputStream in = asset.openStream()) {
			return ImageIO.read(in);
		} catch (IOException e) {
			logger.log(Level.WARNING, "could not read " + asset.getKey(), e);
			return null;
		}
	}

	private static BufferedImage copy(BufferedImage image) {
		BufferedImage out = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_ARGB);
		out.createGraphics().drawImage(image, 0, 0, null);
		return out;
	}

	private File fileFor(List<String> names) {
		StringBuilder name = new StringBuilder();
		for (String n : names) {
			name.append(n.replaceAll("[^A-Za-z0-9]", "_")).append('-');
		}
		return new File(folder, name + ".png");
	}

	/** The image's pixels as an RGBA8 image, rows top to bottom. */
	private static Image toImage(BufferedImage image) {
		int width = image.getWidth();
		int height = image.getHeight();
		int[] pixels = image.getRGB(0, 0, width, height, null, 0, width);
		ByteBuffer data = BufferUtils.createByteBuffer(width * height * 4);
		for (int argb : pixels) {
			data.put((byte) (argb >> 16)).put((byte) (argb >> 8)).put((byte) argb).put((byte) (argb >>> 24));
		}
		data.flip();
		return new Image(Image.Format.RGBA8, width, height, data, ColorSpace.sRGB);
	}
}
