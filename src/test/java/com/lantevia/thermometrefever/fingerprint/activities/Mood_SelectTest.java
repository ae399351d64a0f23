/*
 * Checks that Mood_Select puts the CHOISEC and CHOISEF extras into its two text views, each
 * followed by a space and its unit.
 */
package com.lantevia.thermometrefever.fingerprint.activities;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.lantevia.thermometrefever.fingerprint.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Mood_SelectTest {

    @Test
    public void showsBothValues() {
        // An explicit intent carries the two strings under the extra names MainActivity sends, and
        // setup runs the activity through to resumed.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Mood_Select.class)
                .putExtra("CHOISEC", "37.5").putExtra("CHOISEF", "99.5");
        Mood_Select result = Robolectric.buildActivity(Mood_Select.class, intent).setup().get();
        assertEquals("37.5 °C", ((TextView) result.findViewById(R.id.celsiusText)).getText().toString());
        assertEquals("99.5 °F", ((TextView) result.findViewById(R.id.fahrenheitText)).getText().toString());
    }
}
