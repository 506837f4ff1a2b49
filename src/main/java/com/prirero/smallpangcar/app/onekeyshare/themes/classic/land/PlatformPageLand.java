/*
 * Landscape variant of the platform share page. It requests landscape orientation before the base
 * page's onCreate runs, and it supplies the landscape adapter whenever the base page asks for a
 * new adapter with its data.
 */
package com.prirero.smallpangcar.app.onekeyshare.themes.classic.land;

import com.prirero.smallpangcar.app.onekeyshare.OnekeyShareThemeImpl;
import com.prirero.smallpangcar.app.onekeyshare.themes.classic.PlatformPage;
import com.prirero.smallpangcar.app.onekeyshare.themes.classic.PlatformPageAdapter;

import java.util.ArrayList;

/**
 * 支持平台分享的主页面
 */
public class PlatformPageLand extends PlatformPage {
    public PlatformPageLand(OnekeyShareThemeImpl impl) {
        super(impl);
    }


    @Override
    public void onCreate() {
        // 强制横屏
        requestLandscapeOrientation();
        super.onCreate();
    }

    @Override
    protected PlatformPageAdapter newAdapter(ArrayList<Object> data) {
        return new PlatformPageAdapterLand(this, data);
    }

}
