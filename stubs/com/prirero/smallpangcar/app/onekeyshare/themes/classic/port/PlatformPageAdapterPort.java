// Stand-in for the share panel's portrait platform grid adapter (sharing SDK UI, never opened by the app).
package com.prirero.smallpangcar.app.onekeyshare.themes.classic.port;

import com.prirero.smallpangcar.app.onekeyshare.themes.classic.PlatformPageAdapter;

import java.util.ArrayList;

public class PlatformPageAdapterPort extends PlatformPageAdapter {
    public PlatformPageAdapterPort(PlatformPagePort page, ArrayList<Object> data) {
        super(page, data);
    }
}
