/*
 * Adapts Android's AssetManager to the com.fenrevel.model.AssetOpener interface, so shared code
 * can open files packaged in the app's assets by relative name.
 */
package com.altebex.skateboarding.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;

public class AssetOpener implements com.fenrevel.model.AssetOpener {

   private AssetManager assets;

    public AssetOpener(Context context) {
        assets = context.getAssets();
    }

    @Override
    public InputStream open(String fileName) throws IOException {
        return assets.open(fileName);
    }
}
