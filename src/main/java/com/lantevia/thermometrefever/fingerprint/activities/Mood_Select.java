package com.lantevia.thermometrefever.fingerprint.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.lantevia.thermometrefever.fingerprint.R;

/**
 * Result screen: shows the Celsius and Fahrenheit values that MainActivity hands on as the extras
 * CHOISEC and CHOISEF.
 */
public class Mood_Select extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mood_select);
        TextView celsiusText = (TextView) findViewById(R.id.celsiusText);
        TextView fahrenheitText = (TextView) findViewById(R.id.fahrenheitText);
        // Both extras are shown as text, unparsed and unformatted: the format resource only adds
        // the unit, so "37.5" is shown as "37.5 °C".
        celsiusText.setText(getString(R.string.celsius, getIntent().getStringExtra("CHOISEC")));
        fahrenheitText.setText(getString(R.string.fahrenheit, getIntent().getStringExtra("CHOISEF")));
    }
}
