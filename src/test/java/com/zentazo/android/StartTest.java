package com.zentazo.android;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zentazo.android.activities.RegisterActivity;

import org.junit.Test;

/**
 * The start: the launcher opens the splash screen, which routes by what the install holds.
 */
public class StartTest extends AppTest {

    @Test
    public void newInstallReachesRegister() throws Exception {
        Activity splash = launch();
        Activity reached = next(splash);
        System.out.println("Screen reached: " + screen(reached));
        assertTrue(reached instanceof RegisterActivity);
        assertTrue(screen(reached).contains("Sign up with your phone number"));
    }
}
