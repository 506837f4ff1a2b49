// Stand-in for the share panel's landscape platform grid adapter (sharing SDK UI, never opened by the app).
package com.prirero.smallpangcar.app.onekeyshare.themes.classic.land;

import com.prirero.smallpangcar.app.onekeyshare.themes.classic.PlatformPageAdapter;

import java.util.ArrayList;

public class PlatformPageAdapterLand extends PlatformPageAdapter {
    public PlatformPageAdapterLand(PlatformPageLand page, ArrayList<Object> data) {
        super(page, data);
    }
}
