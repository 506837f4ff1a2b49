/*
 * Relies on AppTest's launch() to start HomeActivity and on its texts() to collect strings from
 * the window's decor view, then prints the activity's simple class name followed by one indented
 * line per text.
 */
package com.prirero.smallpangcar.app;

import com.prirero.smallpangcar.app.activitys.HomeActivity;

import org.junit.Test;

/**
 * The README's start command (not part of the test run): starts the app from the launcher against
 * the backend replacement and prints the screen that shows with its visible texts.
 */
public class StartApp extends AppTest {
    @Test
    public void start() throws Exception {
        HomeActivity home = launch();
        System.out.println("Screen: " + home.getClass().getSimpleName());
        for (String text : texts(home.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
    }
}
