/*
 * Robolectric tests for MainActivity, covering the first-run dialogs, validation and saving of the
 * settings dialog's Celsius and Fahrenheit slots, and the held-finger reading that opens
 * Mood_Select with the next slot's values. They also cover abandoning a reading by lifting the
 * finger, and the options menu. Touches go to touchIcon through touch, and virtual time moves on
 * through EntreeTest.idle. read holds a finger long enough for a reading to finish. Saved slots
 * live in the private SharedPreferences file CHOISES under keys such as CHOISE1 and CHOISEF1; one
 * test seeds them before the activity is built.
 */
package com.lantevia.thermometrefever.fingerprint.activities;

import static com.lantevia.thermometrefever.fingerprint.activities.EntreeTest.PACKAGE;
import static com.lantevia.thermometrefever.fingerprint.activities.EntreeTest.STORE;
import static com.lantevia.thermometrefever.fingerprint.activities.EntreeTest.browserOpens;
import static com.lantevia.thermometrefever.fingerprint.activities.EntreeTest.idle;
import static com.lantevia.thermometrefever.fingerprint.activities.EntreeTest.nextUri;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.google.android.gms.ads.InterstitialAd;
import com.lantevia.thermometrefever.fingerprint.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVibrator;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Robolectric gives each test a fresh application, so the first launch here counts as a first
     * run and shows two dialogs, the latest being the settings dialog; a second launch in the same
     * test adds none.
     */
    @Test
    public void firstRunOpensNoticeAndSettingsOnce() {
        Robolectric.setupActivity(MainActivity.class);
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.dialogButtonOK));
        Robolectric.setupActivity(MainActivity.class);
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void settingsSaveAllSlotsOnlyWhenNoneIsBlank() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.parametersButton.performClick();
        Dialog dialog = main.parametersDialog;
        SharedPreferences prefs = main.getSharedPreferences("CHOISES", Context.MODE_PRIVATE);
        // On the first save, the whitespace-only Celsius 2 field and the empty Fahrenheit 3 field
        // each get the cant_be_empty error, nothing is written, and the dialog stays open.
        field(dialog, R.id.editText1).setText("38.5");
        field(dialog, R.id.editTextf1).setText("101.3");
        field(dialog, R.id.editText2).setText(" ");
        field(dialog, R.id.editTextf2).setText("");
        field(dialog, R.id.editTextf3).setText("");
        dialog.findViewById(R.id.dialogButtonOK).performClick();
        String error = main.getString(R.string.cant_be_empty);
        assertEquals(error, field(dialog, R.id.editText2).getError().toString());
        assertNull(field(dialog, R.id.editTextf2).getError());
        assertEquals(error, field(dialog, R.id.editTextf3).getError().toString());
        assertTrue(prefs.getAll().isEmpty());
        assertTrue(dialog.isShowing());

        field(dialog, R.id.editText2).setText("37");
        field(dialog, R.id.editTextf2).setText("98.6");
        field(dialog, R.id.editTextf3).setText("98.6");
        // The blank fields are filled now, but "." and "abc" do not parse as numbers, so the save
        // is refused again. Fields that did parse are still copied into choiceValues, as "37"
        // reformatted to "37.0" shows.
        field(dialog, R.id.editText4).setText(".");
        field(dialog, R.id.editTextf5).setText("abc");
        dialog.findViewById(R.id.dialogButtonOK).performClick();
        String notNumber = main.getString(R.string.not_a_number);
        assertEquals(notNumber, field(dialog, R.id.editText4).getError().toString());
        assertEquals(notNumber, field(dialog, R.id.editTextf5).getError().toString());
        assertTrue(prefs.getAll().isEmpty());
        assertEquals("37.0", main.choiceValues[1]);

        field(dialog, R.id.editText4).setText("40");
        field(dialog, R.id.editTextf5).setText("89.6");
        dialog.findViewById(R.id.dialogButtonOK).performClick();
        assertFalse(dialog.isShowing());
        // With every field valid, the dialog closes and 12 entries are written, the Fahrenheit
        // ones as floats; the next reading then uses slot 1.
        assertEquals(12, prefs.getAll().size());
        assertEquals(101.3f, prefs.getFloat("CHOISEF1", 0), 0);
        Intent result = read(main);
        assertEquals("38.5", result.getStringExtra("CHOISEC"));
        assertEquals("101.3", result.getStringExtra("CHOISEF"));
    }

    @Test
    public void heldFingerOpensResultOfNextSlot() {
        // commit writes synchronously before the activity is built, so the activity sees both
        // slots from the start.
        RuntimeEnvironment.getApplication().getSharedPreferences("CHOISES", Context.MODE_PRIVATE).edit()
                .putFloat("CHOISE1", 36.6f).putFloat("CHOISEF1", 97.9f)
                .putFloat("CHOISE2", 39.5f).putFloat("CHOISEF2", 103.1f).commit();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ShadowVibrator vibrator = shadowOf((Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE));
        String[][] slots = {{"36.6", "97.9"}, {"39.5", "103.1"}};
        // In each pass the finger is held down. After 1000 ms the bar is shown, the five-entry
        // vibration pattern has already stopped, and the progress dialog is up with nothing
        // started. By 4500 ms Mood_Select has opened with that slot's values, and the finger is
        // then lifted. Slot 1 followed by slot 2 shows that each reading moves on to the next
        // slot.
        for (String[] slot : slots) {
            touch(main, MotionEvent.ACTION_DOWN);
            assertEquals(main.getString(R.string.calculating), main.statusText.getText().toString());
            // Robolectric runs the 6 s bar to its end, and moves the clock on, once it starts.
            idle(1000);
            assertEquals(View.VISIBLE, main.barThermo.getVisibility());
            assertEquals(5, vibrator.getPattern().length);
            assertFalse(vibrator.isVibrating());
            assertTrue(main.progressDialog.isShowing());
            assertNull(shadowOf(main).getNextStartedActivity());
            idle(3500);
            Intent result = shadowOf(main).getNextStartedActivity();
            assertEquals(Mood_Select.class.getName(), result.getComponent().getClassName());
            assertEquals(slot[0], result.getStringExtra("CHOISEC"));
            assertEquals(slot[1], result.getStringExtra("CHOISEF"));
            touch(main, MotionEvent.ACTION_UP);
            // The second reading runs with no interstitial ready.
            main.interstitialAd = new InterstitialAd(main);
        }
        // A slot never saved reads the settings dialog's default.
        main.currentIndex = 3;
        Intent result = read(main);
        assertEquals("40.0", result.getStringExtra("CHOISEC"));
        assertEquals("104.0", result.getStringExtra("CHOISEF"));
    }

    @Test
    public void liftingFingerEarlyAbandonsReading() {
        final MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ShadowVibrator vibrator = shadowOf((Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE));
        touch(main, MotionEvent.ACTION_DOWN);
        // The checks run inside the Runnable at 3000 ms of virtual time while the finger is still
        // down; an assertion failing there is thrown out of idle and fails the test.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            public void run() {
                assertTrue(vibrator.isVibrating());
                touch(main, MotionEvent.ACTION_UP);
                assertFalse(vibrator.isVibrating());
                assertEquals(main.getString(R.string.place_your_finger), main.statusText.getText().toString());
                assertEquals(View.INVISIBLE, main.thermoSlider.getVisibility());
            }
        }, 3000);
        // Ten seconds is well past the 4500 ms a held reading needs, yet no progress dialog was
        // ever created and no result was started.
        idle(10000);
        assertNull(main.progressDialog);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void menuSharesRatesAndOpensSettings() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ShadowActivity shadow = shadowOf(main);
        // Share goes through a chooser wrapping ACTION_SEND, whose text must end with the app's
        // store page path.
        shadow.clickMenuItem(R.id.share);
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("/store/apps/details?id=" + PACKAGE));

        shadow.clickMenuItem(R.id.link1);
        assertEquals(STORE + PACKAGE, nextUri(main));
        shadow.clickMenuItem(R.id.link2);
        assertEquals("https://play.google.com/store/apps/developer?id=Example+Developer", nextUri(main));

        // Only the http form of the page is registered, and checkActivities makes the unresolved
        // market link throw, so link1 falls back to this web page.
        String web = "http://play.google.com/store/apps/details?id=" + PACKAGE;
        browserOpens(web);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadow.clickMenuItem(R.id.link1);
        assertEquals(web, nextUri(main));

        // The first-run settings dialog is dismissed so that isShowing can prove link3 reopens it.
        main.parametersDialog.dismiss();
        shadow.clickMenuItem(R.id.link3);
        assertTrue(main.parametersDialog.isShowing());
        // Back on MainActivity finishes it, unlike Entree, where back shows a pop-up.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /**
     * The generic findViewById casts to EditText, so an id of another view type throws
     * ClassCastException.
     */
    static EditText field(Dialog dialog, int id) {
        return dialog.findViewById(id);
    }

    /**
     * Builds one event at (0, 0) with zero down and event times and dispatches it straight to
     * touchIcon.
     */
    static void touch(MainActivity main, int action) {
        main.touchIcon.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
    }

    /**
     * Holds the finger for 11 s, well past the roughly 4.5 s a reading takes in
     * heldFingerOpensResultOfNextSlot, and never lifts it. Returns the started intent, or null if
     * none was started.
     */
    static Intent read(MainActivity main) {
        touch(main, MotionEvent.ACTION_DOWN);
        idle(11000);
        return shadowOf(main).getNextStartedActivity();
    }
}
