/*
 * Initializes the app-wide image loader with the library's default settings before any screen
 * starts, so adapters and screens can call ImageLoader.getInstance() without setting it up
 * themselves.
 */
package com.prirero.smallpangcar.app;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Application class named in the manifest. Sets up, once at start, what the screens use without
 * setting it up themselves: Universal Image Loader.
 */
public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // ImageLoader.getInstance().displayImage throws until the loader has a configuration.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
