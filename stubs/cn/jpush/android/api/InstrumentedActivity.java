// Stand-in for the JPush instrumented activity base: a plain Activity.
package cn.jpush.android.api;

import android.app.Activity;

/**
 * Adds no lifecycle statistics, unlike the JPush class, whose onResume and onPause report to
 * JPush.
 */
public class InstrumentedActivity extends Activity {
}
