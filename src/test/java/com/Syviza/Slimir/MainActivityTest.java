/*
 * Builds the splash activity, taps its startTouch view and checks that the next started activity
 * is Login_Activity.
 */
package com.Syviza.Slimir;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends AppTestCase {

    @Test
    public void tapOnSplashOpensLogin() {
        MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        splash.findViewById(R.id.startTouch).performClick();
        assertStarted(splash, Login_Activity.class);
    }
}
