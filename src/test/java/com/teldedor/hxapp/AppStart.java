package com.teldedor.hxapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.teldedor.hxapp.activity.LoginActivity;
import com.teldedor.hxapp.activity.WelcomActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric as the platform does (application App, the manifest's launcher
 * intent) against the stand-in server, goes through the guide of a first launch and stops on the
 * login screen. Not part of the test run: README's start command runs it alone.
 */
public class AppStart extends AppTestCase {
    @Test
    public void start() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.teldedor.hxapp");
        Activity screen = open(launcher);
        System.out.println("started " + screen.getClass().getSimpleName());
        while (!(screen instanceof LoginActivity)) {
            if (screen instanceof WelcomActivity) {
                screen.findViewById(R.id.welcome_enter).performClick();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
            screen = follow(screen);
            System.out.println("then " + screen.getClass().getSimpleName());
        }
        System.out.println("on the login screen; log in as 13900000001 / 123456 (see stubs/server/data.json)");
    }
}
