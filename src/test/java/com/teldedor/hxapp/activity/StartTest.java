/*
 * Launches SplashActivity through the package's launcher intent, then checks the picture it loads
 * from the server and the screen it starts after its delay. The first launch goes to the guide
 * screen and the second to the login screen, so the two launches in the first test must stay in
 * that order.
 */
package com.teldedor.hxapp.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.teldedor.hxapp.AppTestCase;
import com.teldedor.hxapp.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The start from the launcher: the splash picture, then the guide on the first launch, the login after. */
public class StartTest extends AppTestCase {

    private SplashActivity launch() {
        // The package manager's launcher intent gives the activity the same action and category a
        // real start from the launcher would.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.teldedor.hxapp");
        return Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
    }

    private String nextScreenAfterTheDelay(SplashActivity splash) {
        // Idling the main looper for 1.5 seconds runs the delayed start; before that,
        // getNextStartedActivity would return null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void splashShowsTheServersPictureThenTheGuideThenTheLogin() throws Exception {
        final ImageView picture = (ImageView) launch().findViewById(R.id.imageView);
        waitFor("the splash picture", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The splash picture loads asynchronously, so the test polls until a bitmap of the
                // served picture's width replaces whatever was shown first.
                return picture.getDrawable() instanceof BitmapDrawable
                        && ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 36;
            }
        });
        assertEquals(WelcomActivity.class.getName(), nextScreenAfterTheDelay((SplashActivity) picture.getContext()));

        // On the second launch the guide is no longer shown, so the splash goes to the login
        // screen.
        assertEquals(LoginActivity.class.getName(), nextScreenAfterTheDelay(launch()));
    }

    @Test
    public void anOutOfDateSplashShowsTheDefaultPicture() throws Exception {
        ((JsonObject) server.records("splash").get(0)).addProperty("endTime", "2020-01-01");
        final ImageView picture = (ImageView) launch().findViewById(R.id.imageView);
        waitFor("the default picture", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(picture.getDrawable()).getCreatedFromResId() == R.mipmap.hx_default_img_02;
            }
        });
    }
}
