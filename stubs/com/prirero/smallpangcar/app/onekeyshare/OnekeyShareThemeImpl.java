// Stand-in for the share panel's theme (part of the sharing SDK's UI, never opened by the app).
package com.prirero.smallpangcar.app.onekeyshare;

public class OnekeyShareThemeImpl {
}
