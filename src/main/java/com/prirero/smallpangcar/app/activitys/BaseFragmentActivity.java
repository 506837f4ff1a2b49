package com.prirero.smallpangcar.app.activitys;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the screens that host support-library fragments through getSupportFragmentManager.
 */
public class BaseFragmentActivity extends FragmentActivity {
}
