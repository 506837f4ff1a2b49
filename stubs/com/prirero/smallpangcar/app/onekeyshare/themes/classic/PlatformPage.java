// Stand-in for the share panel's platform page (sharing SDK UI, never opened by the app): keeps the
// requested orientation and builds its adapter on onCreate.
package com.prirero.smallpangcar.app.onekeyshare.themes.classic;

import android.content.pm.ActivityInfo;

import com.prirero.smallpangcar.app.onekeyshare.OnekeyShareThemeImpl;

import java.util.ArrayList;

public abstract class PlatformPage {
    protected final OnekeyShareThemeImpl impl;
    protected int requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    protected PlatformPageAdapter adapter;

    public PlatformPage(OnekeyShareThemeImpl impl) {
        this.impl = impl;
    }

    public void onCreate() {
        adapter = newAdapter(new ArrayList<Object>());
    }

    protected abstract PlatformPageAdapter newAdapter(ArrayList<Object> data);

    public void requestLandscapeOrientation() {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    }

    public void requestPortraitOrientation() {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }
}
