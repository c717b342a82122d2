/*
 * Mirrors an assets directory into filesDir under the same relative path. It recurses over
 * AssetManager.list: entries with children become directories, and leaf entries are streamed into
 * files. init stores the application context that load reads, so init has to run before load.
 */
package com.xy.sdk.common.assets;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies an assets folder (the packaged H5 files) into the app's files dir, keeping its tree.
 */
public class AssetLoader {
    private static final AssetLoader INSTANCE = new AssetLoader();
    private Context context;

    public static AssetLoader getInstance() {
        return INSTANCE;
    }

    public AssetLoader init(Context context) {
        this.context = context.getApplicationContext();
        return this;
    }

    public void load(String dir) {
        try {
            // Any IOException stops the walk at that point and is only logged. Files copied before
            // it stay in place.
            copy(context.getAssets(), dir, new File(context.getFilesDir(), dir));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void copy(AssetManager am, String path, File target) throws IOException {
        String[] children = am.list(path);
        // list returns an empty array for a file and for an empty folder, so both fall through to
        // open.
        if (children != null && children.length > 0) {
            target.mkdirs();
            for (String child : children) {
                copy(am, path + "/" + child, new File(target, child));
            }
            return;
        }
        InputStream in;
        try {
            in = am.open(path);
        } catch (IOException e) {
            return; // an empty folder, not a file
        }
        // FileOutputStream truncates an existing file, so a repeated load overwrites earlier
        // copies.
        OutputStream out = new FileOutputStream(target);
        try {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
    }
}
