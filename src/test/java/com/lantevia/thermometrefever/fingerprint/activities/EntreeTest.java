/*
 * Robolectric tests for the Entree launcher screen. They cover the launch screenshot, the Start
 * button's delayed hand-off to MainActivity, the store tiles, the fallback from market link to web
 * page to toast, and the back-button pop-up of other apps. Each test builds a fresh Entree and
 * drives it with clicks and virtual time through idle. nextUri reads the started intents, taking
 * them from the activity's queue in order. MainActivityTest reuses PACKAGE, STORE, browserOpens,
 * nextUri and idle.
 */
package com.lantevia.thermometrefever.fingerprint.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.lantevia.thermometrefever.fingerprint.R;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * NATIVE graphics mode makes Robolectric draw real pixels, so the bitmap made in launch holds the
 * screen rather than a blank image.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EntreeTest {
    static final String PACKAGE = "com.lantevia.thermometrefever.fingerprint";
    static final String STORE = "market://details?id=";

    /** The README's start: opens the launcher activity and saves what it shows in target/entree.png. */
    @Test
    public void launch() throws Exception {
        // The launcher intent comes from the manifest's launcher entry, so the test starts
        // whatever activity is declared there; the cast to Entree below fails if that is any other
        // class.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(PACKAGE);
        Class<? extends android.app.Activity> started = Class.forName(launch.getComponent().getClassName())
                .asSubclass(android.app.Activity.class);
        ActivityController<? extends android.app.Activity> app = Robolectric.buildActivity(started, launch).setup();
        Entree entree = (Entree) app.get();
        // Moves the main looper's virtual clock on 500 ms so that work posted during setup runs
        // before the animation and ad checks.
        idle(500);
        assertNotNull(entree.startAppIcon.getAnimation());
        assertNotNull(entree.routeFinderIcon2.getAnimation());
        assertTrue(entree.interstitialAd.isLoaded());

        View decor = entree.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // FileOutputStream throws FileNotFoundException if the target directory does not exist
        // under the working directory.
        try (FileOutputStream out = new FileOutputStream("target/entree.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        app.pause().stop();
    }

    @Test
    public void startOpensReadingScreenAfterProgress() {
        // Runs once with the interstitial loaded during setup, and once with a fresh
        // InterstitialAd whose isLoaded stays false because loadAd was never called. Both cases
        // must keep the same timing: the dialog is up with nothing started at 3000 ms, and
        // MainActivity has started by 3500 ms.
        for (boolean adReady : new boolean[]{true, false}) {
            Entree entree = Robolectric.setupActivity(Entree.class);
            if (!adReady) entree.interstitialAd = new InterstitialAd(entree);
            entree.startAppText.performClick();
            idle(3000);
            assertTrue(entree.progressDialog.isShowing());
            // getNextStartedActivity removes the intent it returns, so null here means nothing has
            // been started yet.
            assertNull(shadowOf(entree).getNextStartedActivity());
            idle(500);
            assertEquals(MainActivity.class.getName(),
                    shadowOf(entree).getNextStartedActivity().getComponent().getClassName());
            assertFalse(entree.progressDialog.isShowing());
        }
    }

    @Test
    public void appTilesOpenTheirStorePages() {
        Entree entree = Robolectric.setupActivity(Entree.class);
        entree.routeFinderLayout.performClick();
        assertEquals(STORE + "com.thermometreprank.bodytemperature.fingerprintfever", nextUri(entree));
        // The second tile is clicked with no ad loaded, so its store page must open without
        // waiting on an ad.
        entree.interstitialAd = new InterstitialAd(entree);
        entree.routeFinderLayout2.performClick();
        assertEquals(STORE + "thumbbloodpressure.monitorbp.bodytemperature2017", nextUri(entree));
    }

    @Test
    public void storePageFallsBackToWebPageThenToast() {
        Entree entree = Robolectric.setupActivity(Entree.class);
        // With checkActivities on, starting an intent that no activity resolves throws instead of
        // being recorded. The market link fails, and so does the web link until browserOpens
        // registers the https page, which leaves only the toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        entree.openMarketPage("a.b");
        assertNull(shadowOf(entree).getNextStartedActivity());
        assertEquals(entree.getString(R.string.android_market_error), ShadowToast.getTextOfLatestToast());

        String web = "https://play.google.com/store/apps/details?id=a.b";
        browserOpens(web);
        entree.openMarketPage("a.b");
        assertEquals(web, nextUri(entree));
    }

    @Test
    public void backShowsPopUpOfOtherApps() {
        Entree entree = Robolectric.setupActivity(Entree.class);
        entree.onBackPressed();
        Dialog popUp = ShadowDialog.getLatestDialog();
        assertTrue(popUp.isShowing());
        GridView grid = popUp.findViewById(R.id.grid);
        assertEquals(4, grid.getCount());
        int[] titles = {R.string.app1_title, R.string.app2_title, R.string.app3_title, R.string.app4_title};
        for (int i = 0; i < 4; i++) {
            TextView title = grid.getAdapter().getView(i, null, grid).findViewById(R.id.grid_text);
            assertEquals(entree.getString(titles[i]), title.getText().toString());
        }
        // Position 2 is the third tile, so its package is the one expected; rateme then opens the
        // app's own page.
        grid.performItemClick(null, 2, 0);
        assertEquals(STORE + "bloodpressurechecker.bloodpressurefingerprint.hypertension", nextUri(entree));
        popUp.findViewById(R.id.rateme).performClick();
        assertEquals(STORE + PACKAGE, nextUri(entree));
        popUp.findViewById(R.id.cancelBtn).performClick();
        assertFalse(popUp.isShowing());
    }

    /** Lets a browser handle the web page, so that starting it no longer fails under checkActivities. */
    static void browserOpens(String web) {
        // The match is on ACTION_VIEW plus this exact URI, so an http and an https address each
        // need their own call.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
    }

    /**
     * Throws NullPointerException when nothing was started, which fails the calling test.
     */
    static String nextUri(android.app.Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getData().toString();
    }

    /**
     * Advances the main looper's virtual clock and runs the tasks that fall due, so delays inside
     * the activities pass without real waiting.
     */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
