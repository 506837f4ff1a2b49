package com.prirero.smallpangcar.app.activitys;

import android.app.Activity;

/**
 * Common base of the app's screens. Subclasses use only the plain Activity API.
 */
public class BaseActivity extends Activity {
}
