package com.jme3.texture.plugins;

import com.jme3.asset.AssetInfo;
import com.jme3.asset.AssetLoader;
import com.jme3.texture.Image;
import com.jme3.texture.image.ColorSpace;
import com.jme3.util.BufferUtils;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Stands in for jme3-android's ETC1 texture loading: reads a .pkm file (16-byte header "PKM 10",
 * type, padded width and height, width and height, all big-endian shorts; then the ETC1 blocks)
 * into an ETC1 image. The AndroidHarness registers it for the "pkm" extension.
 */
public class PKMLoader implements AssetLoader {
    @Override
    public Object load(AssetInfo info) throws IOException {
        InputStream in = info.openStream();
        try {
            DataInputStream data = new DataInputStream(in);
            byte[] magic = new byte[6];
            data.readFully(magic);
            if (!new String(magic, "US-ASCII").startsWith("PKM ")) {
                throw new IOException("not a PKM file: " + info.getKey());
            }
            data.readUnsignedShort();
            int paddedWidth = data.readUnsignedShort();
            int paddedHeight = data.readUnsignedShort();
            int width = data.readUnsignedShort();
            int height = data.readUnsignedShort();
            byte[] blocks = new byte[(paddedWidth / 4) * (paddedHeight / 4) * 8];
            data.readFully(blocks);
            ByteBuffer buffer = BufferUtils.createByteBuffer(blocks.length);
            buffer.put(blocks).flip();
            return new Image(Image.Format.ETC1, width, height, buffer, ColorSpace.Linear);
        } finally {
            in.close();
        }
    }
}
