/*
 * Displays the activity_main layout on creation, with no further setup or listeners.
 */
package com.prirero.smallpangcar.app.activitys;

import android.os.Bundle;

import com.prirero.smallpangcar.app.R;
import com.prirero.smallpangcar.app.view.SPEditText;

public class MainActivity extends BaseActivity {
    private SPEditText edt;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

}
