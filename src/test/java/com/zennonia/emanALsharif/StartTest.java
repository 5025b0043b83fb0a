/*
 * Robolectric tests of the launch path: the launcher intent opens SplashScreen, which after its
 * wait starts Index and finishes. Native drawing and a 360 by 740 dp screen let the test check the
 * album labels' size and draw Index into a PNG. A second test checks that a splash left early
 * starts nothing.
 */
package com.zennonia.emanALsharif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The app's start, as the launcher opens it: SplashScreen, then Index after the splash wait.
 * Run alone (see README), it prints the screen reached and saves its screenshot under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class StartTest {

    /** Opens the activity that an intent names, as the system would. */
    static Activity open(Intent intent) throws ClassNotFoundException {
        // Loads the class that the intent's component names and builds it with that intent, so the
        // activity receives what a real start would carry.
        Class<? extends Activity> screen =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void launcherOpensIndexWithItsAlbumsAfterTheSplashWait() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Activity splash = open(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        assertTrue(splash instanceof SplashScreen);

        // Nothing has started after 4 s but Index has after 5.5 s, so the splash wait lies between
        // the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Activity index = open(shadowOf(splash).getNextStartedActivity());
        assertTrue(splash.isFinishing());
        assertTrue(index instanceof Index);

        for (int i = 1; i <= 6; i++) {
            for (String name : new String[] {"text_Album", "text_year_nbr_song"}) {
                TextView album = index.findViewById(index.getResources().getIdentifier(name + i, "id", index.getPackageName()));
                assertTrue(album.isShown());
                // Both labels of each of the six albums must be visible at 18 sp, converted to
                // pixels with the configured screen's density; 0.01 allows for float rounding.
                assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                        index.getResources().getDisplayMetrics()), album.getTextSize(), 0.01);
            }
        }

        View root = index.getWindow().getDecorView();
        // The decor view has its laid-out size by now, so the bitmap matches the screen; PNG
        // output ignores the quality value of 100.
        Bitmap screenshot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screenshot));
        // The target directory must already exist, or opening the file throws and the test fails.
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            screenshot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Reached " + index.getClass().getSimpleName() + "; screenshot in target/screenshot.png");
    }

    @Test
    public void leavingTheSplashBeforeItsWaitEndsOpensNothing() {
        ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class).setup();
        splash.get().onBackPressed();
        // Destroying the splash before its wait ends, then idling past that wait, shows that the
        // pending start of Index is dropped.
        splash.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }
}
