// Stand-in for the share panel's platform grid adapter (sharing SDK UI, never opened by the app).
package com.prirero.smallpangcar.app.onekeyshare.themes.classic;

import java.util.ArrayList;

public class PlatformPageAdapter {
    protected final PlatformPage page;
    protected final ArrayList<Object> data;

    public PlatformPageAdapter(PlatformPage page, ArrayList<Object> data) {
        this.page = page;
        this.data = data;
    }
}
