/*
 * Resolves external storage locations: a static block fixes a storage root at class load, and two
 * helpers build per-type folders under the app's external cache and files areas, passing each path
 * to FileUtils.ensureDir before returning it.
 */
package com.dradevia.cacl.util;

import android.os.Environment;

import java.io.File;

public class AppStorageUtils {
	private static final File storageRoot;
    private static final File zenvivelDir;

    static {
        File externalStorage = Environment.getExternalStorageDirectory();
        String emulatedTarget = System.getenv("EMULATED_STORAGE_TARGET");
        String emulatedRoot = emulatedTarget == null || emulatedTarget.length() == 0 ? "/storage/emulated" : emulatedTarget;
        // A path under the emulated prefix (/storage/emulated when EMULATED_STORAGE_TARGET is
        // unset or empty) is replaced by the EXTERNAL_STORAGE environment path.
        storageRoot = externalStorage.getPath().startsWith(emulatedRoot) ? new File(System.getenv("EXTERNAL_STORAGE"))
                : externalStorage;
        zenvivelDir = new File(storageRoot, "zenvivel");
    }

	public static File getCacheDir(String type) {
		File typeFolder = new File(Utils.getApp().getExternalCacheDir(), type);
		// The result is <external cache>/<type>/<package name>.
		File cacheFolder = new File(typeFolder, Utils.getApp().getPackageName());
		FileUtils.ensureDir(cacheFolder.getPath());
		return cacheFolder;
	}

	public static File getFilesDir(String type) {
		File cacheFolder = new File(Utils.getApp().getExternalFilesDir("file"), type);
		FileUtils.ensureDir(cacheFolder.getPath());
		return cacheFolder;
	}
}
