/*
 * Runs a mock thermometer screen: holding a finger on the touch icon plays animations and a
 * vibration. If the finger stays down until they finish, it shows an interstitial ad when one is
 * loaded, then a progress dialog. After that dialog it opens Mood_Select with the next of six
 * stored Celsius/Fahrenheit result pairs. The pairs live in the "CHOISES" preferences and in two
 * parallel string arrays, and the settings dialog can edit them. The isCalculating flag ties the
 * touch handler, the delayed runnable and the animation callback together, and currentIndex
 * advances by one per delivered result. A first launch also opens an entry dialog and the settings
 * dialog.
 */
package com.lantevia.thermometrefever.fingerprint.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantevia.thermometrefever.fingerprint.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Ad loading, preference reads and all listener wiring happen in onCreate, so every field below is
 * filled there before any touch or menu event can use it.
 */
public class MainActivity extends Activity {

	/**
	 * Strip that slides down over the touch icon while a finger is held.
	 */
	ImageView thermoSlider;
	ImageView touchIcon;
	ImageView barThermo;
	ImageView parametersButton;
	ImageView thumbImage;
	TextView statusText;
	Animation slideAnimation;
	Animation barAnimation;
	private Animation blinkAnimation;
	/**
	 * Set on ACTION_DOWN and cleared on ACTION_UP; the delayed start and the bar animation's end
	 * both check it, so lifting the finger early abandons the run.
	 */
	Boolean isCalculating = false;
	/**
	 * Celsius text for slots 0 to 5, parallel to choiceFahrenheit; currentIndex picks which pair
	 * is sent.
	 */
	String[] choiceValues;
	String[] choiceFahrenheit;
	/**
	 * Slot for the next result; after a result starts it moves 0,1,2,3,4,5 and then back to 0.
	 */
	int currentIndex = 0;
	Dialog parametersDialog;
	Dialog entryDialog;
	ProgressDialog progressDialog;
	InterstitialAd interstitialAd;
	/**
	 * Holds keys CHOISE1..CHOISE6 (Celsius) and CHOISEF1..CHOISEF6 (Fahrenheit) as floats.
	 */
	private SharedPreferences choisesPrefs;
	/**
	 * Only used for the FIRSTRUN flag.
	 */
	SharedPreferences defaultPrefs;

	/**
	 * Trims before measuring, so text made only of spaces counts as blank.
	 */
	private boolean isBlank(EditText edit) {
		return edit.getText().toString().trim().length() == 0;
	}

	/**
	 * True for text that Float.valueOf reads as a number.
	 */
	private boolean isNumber(EditText edit) {
		try {
			// Float.valueOf also trims spaces and accepts forms such as "1e2", "NaN" or
			// "Infinity", while "37,5" with a comma throws and is rejected.
			Float.valueOf(edit.getText().toString());
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}
	
	/**
	 * Must run after interstitialAd is created; it is called once at start and again after each ad
	 * closes, so a new ad can be ready for the next run.
	 */
	private void loadAd() {
		AdRequest adRequest = new AdRequest.Builder()
        .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
        .build();

		interstitialAd.loadAd(adRequest);
	}
	
	private void closeActivity() {
		MainActivity.this.finish();
	}

	/**
	 * Builds a new dialog on every call and fills its twelve fields from the preferences rather
	 * than from the arrays, using the same defaults as onCreate.
	 */
	public void showParametersDialog() {
		parametersDialog = new Dialog(MainActivity.this);
		parametersDialog.setContentView(R.layout.parameters);
		parametersDialog.setTitle(R.string.results_classement);

		TextView text1 = (TextView) parametersDialog.findViewById(R.id.text1);
		text1.setText(R.string.first_result);

		final EditText et1 = (EditText) parametersDialog
				.findViewById(R.id.editText1);
		final EditText fah1 = (EditText) parametersDialog
				.findViewById(R.id.editTextf1);

		// String.valueOf on a float shows the default 37 as "37.0", and 98.6f as "98.6".
		et1.setText(String.valueOf(choisesPrefs.getFloat("CHOISE1", 37)));
		fah1.setText(String.valueOf(choisesPrefs.getFloat("CHOISEF1", (float) 98.6)));
		
		TextView text2 = (TextView) parametersDialog.findViewById(R.id.text2);
		text2.setText(R.string.second_result);

		final EditText et2 = (EditText) parametersDialog
				.findViewById(R.id.editText2);
		final EditText fah2 = (EditText) parametersDialog
				.findViewById(R.id.editTextf2);
		et2.setText(String.valueOf(choisesPrefs.getFloat("CHOISE2", 37)));
		fah2.setText(String.valueOf(choisesPrefs.getFloat("CHOISEF2",  (float) 98.6)));
		
		TextView text3 = (TextView) parametersDialog.findViewById(R.id.text3);
		text3.setText(R.string.third_result);

		final EditText et3 = (EditText) parametersDialog
				.findViewById(R.id.editText3);
		final EditText fah3 = (EditText) parametersDialog
				.findViewById(R.id.editTextf3);
		et3.setText(String.valueOf(choisesPrefs.getFloat("CHOISE3", 37)));
		fah3.setText(String.valueOf(choisesPrefs.getFloat("CHOISEF3",  (float) 98.6)));
		
		
		TextView text4 = (TextView) parametersDialog.findViewById(R.id.text4);
		text4.setText(R.string.fourth_result);

		final EditText et4 = (EditText) parametersDialog
				.findViewById(R.id.editText4);
		final EditText fah4 = (EditText) parametersDialog
				.findViewById(R.id.editTextf4);
		// Slot 4 defaults to 40 and 104, and slots 5 and 6 default to 32 and 89.6; the first three
		// slots share 37 and 98.6.
		et4.setText(String.valueOf(choisesPrefs.getFloat("CHOISE4", 40)));
		fah4.setText(String.valueOf(choisesPrefs.getFloat("CHOISEF4",  (float) 104)));
		
		TextView text5 = (TextView) parametersDialog.findViewById(R.id.text5);
		text5.setText(R.string.fifth_result);

		final EditText et5 = (EditText) parametersDialog
				.findViewById(R.id.editText5);
		final EditText fah5 = (EditText) parametersDialog
				.findViewById(R.id.editTextf5);
		et5.setText(String.valueOf(choisesPrefs.getFloat("CHOISE5", 32)));
		fah5.setText(String.valueOf(choisesPrefs.getFloat("CHOISEF5",  (float) 89.6)));
		
		TextView text6 = (TextView) parametersDialog.findViewById(R.id.text6);
		text6.setText(R.string.sixth_result);

		final EditText et6 = (EditText) parametersDialog
				.findViewById(R.id.editText6);
		final EditText fah6 = (EditText) parametersDialog
				.findViewById(R.id.editTextf6);
		et6.setText(String.valueOf(choisesPrefs.getFloat("CHOISE6", 32)));
		fah6.setText(String.valueOf(choisesPrefs.getFloat("CHOISEF6",  (float) 89.6)));
		
				

		Button dialogButton = (Button) parametersDialog
				.findViewById(R.id.dialogButtonOK);
		// On error the dialog stays open, showing the setError messages; it closes only after a
		// successful save.
		dialogButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Index i in both arrays is the same result slot, so row i maps to choiceValues[i]
				// and CHOISE(i+1).
				EditText[] celsiusFields = { et1, et2, et3, et4, et5,et6 };
				EditText[] fahrenheitFields = { fah1, fah2, fah3, fah4, fah5, fah6 };
				boolean hasError = false;
				// Each row is checked Celsius first; when the Celsius field is blank or not a number
				// the Fahrenheit field of that row is not flagged during this pass.
				for (int i = 0; i < 6; i++) {
					if (isBlank(celsiusFields[i])) {
						celsiusFields[i]
								.setError(getString(R.string.cant_be_empty));
						hasError = true;
						System.out.println("HERE IF 1" + i);
					} else if (!isNumber(celsiusFields[i])) {
						celsiusFields[i].setError(getString(R.string.not_a_number));
						hasError = true;
					} else if (isBlank(fahrenheitFields[i])) {
						fahrenheitFields[i].setError(getString(R.string.cant_be_empty));
						hasError = true;
						System.out.println("HERE IF 2" + i);
					} else if (!isNumber(fahrenheitFields[i])) {
						fahrenheitFields[i].setError(getString(R.string.not_a_number));
						hasError = true;
					}
				}

				// The arrays and the preferences change only when all twelve fields are numbers,
				// so a rejected save leaves earlier values in place.
				if (!hasError) {
					System.out.println("HERE IF 3");
					// The arrays keep the text exactly as typed, e.g. "37" stays "37", while the
					// preference stores 37.0f, so after a restart onCreate reloads it as "37.0".
					choiceValues[0] = et1.getText().toString();
					choiceValues[1] = et2.getText().toString();
					choiceValues[2] = et3.getText().toString();
					choiceValues[3] = et4.getText().toString();
					choiceValues[4] = et5.getText().toString();
					choiceValues[5] = et6.getText().toString();
					
					choiceFahrenheit[0] = fah1.getText().toString();
					choiceFahrenheit[1] = fah2.getText().toString();
					choiceFahrenheit[2] = fah3.getText().toString();
					choiceFahrenheit[3] = fah4.getText().toString();
					choiceFahrenheit[4] = fah5.getText().toString();
					choiceFahrenheit[5] = fah6.getText().toString();


					SharedPreferences.Editor editor = choisesPrefs.edit();
					// The check above has rejected any text that Float.valueOf cannot read.
					editor.putFloat("CHOISE1", Float.valueOf(choiceValues[0]));
					editor.putFloat("CHOISE2", Float.valueOf(choiceValues[1]));
					editor.putFloat("CHOISE3", Float.valueOf(choiceValues[2]));
					editor.putFloat("CHOISE4", Float.valueOf(choiceValues[3]));
					editor.putFloat("CHOISE5", Float.valueOf(choiceValues[4]));
					editor.putFloat("CHOISE6", Float.valueOf(choiceValues[5]));
					
					editor.putFloat("CHOISEF1",
							Float.valueOf(choiceFahrenheit[0]));
					editor.putFloat("CHOISEF2",
							Float.valueOf(choiceFahrenheit[1]));
					editor.putFloat("CHOISEF3",
							Float.valueOf(choiceFahrenheit[2]));
					editor.putFloat("CHOISEF4",
							Float.valueOf(choiceFahrenheit[3]));
					editor.putFloat("CHOISEF5" ,
							Float.valueOf(choiceFahrenheit[4]));
					editor.putFloat("CHOISEF6" ,
							Float.valueOf(choiceFahrenheit[5]));
					
					// commit writes synchronously, so the values are on disk before the dialog
					// closes.
					editor.commit();
					parametersDialog.dismiss();
				}
			}
		});

		parametersDialog.show();
	}
	
	/**
	 * Called either after an interstitial closes or straight from the bar animation's end when no
	 * ad is loaded.
	 */
	void startResultDelay(final Vibrator vib) {
		// Stays on screen for the 3500 ms delay and is dismissed by the posted runnable.
		progressDialog = ProgressDialog.show(this, "", getString(R.string.preparing_results), true);
		Handler handler = new Handler();	
		handler.postDelayed(new Runnable() {
	        public void run() {
	            // currentIndex is read when the runnable runs, not when it is posted, and the pair
	            // goes out under the extras "CHOISEC" and "CHOISEF".
	            Intent i = new Intent(MainActivity.this, Mood_Select.class);
				i.putExtra("CHOISEC", choiceValues[currentIndex]);
				i.putExtra("CHOISEF", choiceFahrenheit[currentIndex]);
									
				startActivity(i);
				
				if(currentIndex == 5)
					currentIndex = 0;
				else
					currentIndex++;
				
				// Dismissed only after the next activity has been started.
				progressDialog.dismiss();

			}
	    }, 3500);
		// Runs right away, before the delay, so vibration stops as soon as the progress dialog
		// appears.
		vib.cancel();
	}
	
	void stopVibration(final Vibrator vib ) {
			vib.cancel();
	}
	
		
	@Override
	public void onBackPressed() {
		// Finishes this activity directly instead of calling the default back handling.
		closeActivity();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// For Vibrator.vibrate this means 0 ms wait, then 100 on, 100 off, 100 on and 800 off;
		// with repeat index 0 at the vibrate call it loops until cancel.
		final long[] pattern = new long[] { 0, 100, 100, 100, 800 };
		final Vibrator vibrator  = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);


		// Banner ad loads once here, independent of the interstitial cycle.
		AdView adView = (AdView)findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                                     .build();
        adView.loadAd(adRequest);
        
        

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        // Closing the ad both starts loading the next one and continues to the result, so the ad
        // sits between the animation and the progress dialog.
        interstitialAd.setAdListener(new AdListener() {
          @Override
          public void onAdClosed() {
        	loadAd();
  			startResultDelay(vibrator);
          }
        });
        

        loadAd();
        // Both arrays hold six strings, one per result slot, filled from the CHOISES preferences;
        // a slot that was never saved falls back to the settings dialog's defaults.
        choiceValues = new String[6];
        choiceFahrenheit = new String[6];
        // Private to this app; a key never saved makes getFloat return the default given at each
        // read.
        choisesPrefs = getSharedPreferences("CHOISES", MODE_PRIVATE);
        choiceValues[0] = String.valueOf(choisesPrefs.getFloat("CHOISE1",37));
		choiceValues[1] = String.valueOf(choisesPrefs.getFloat("CHOISE2",37));
		choiceValues[2] = String.valueOf(choisesPrefs.getFloat("CHOISE3",37));
		choiceValues[3] = String.valueOf(choisesPrefs.getFloat("CHOISE4",40));
		choiceValues[4] = String.valueOf(choisesPrefs.getFloat("CHOISE5",32));
		choiceValues[5] = String.valueOf(choisesPrefs.getFloat("CHOISE6",32));


		choiceFahrenheit[0] = String.valueOf(choisesPrefs.getFloat("CHOISEF1",(float) 98.6));
		choiceFahrenheit[1] = String.valueOf(choisesPrefs.getFloat("CHOISEF2",(float) 98.6));
		choiceFahrenheit[2] = String.valueOf(choisesPrefs.getFloat("CHOISEF3",(float) 98.6));
		choiceFahrenheit[3] = String.valueOf(choisesPrefs.getFloat("CHOISEF4",(float) 104));
		choiceFahrenheit[4] = String.valueOf(choisesPrefs.getFloat("CHOISEF5" ,(float) 89.6));
		choiceFahrenheit[5] = String.valueOf(choisesPrefs.getFloat("CHOISEF6" ,(float) 89.6));
		
		
	

        
		barThermo = (ImageView) findViewById(R.id.barthermo2);
		
		parametersButton = (ImageView) findViewById(R.id.parametersButton);
		parametersButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				showParametersDialog();

			}
		});

		thermoSlider = (ImageView) findViewById(R.id.ImageView1);
		touchIcon = (ImageView) findViewById(R.id.Img_icon);
		
		thumbImage = (ImageView) findViewById(R.id.Img_pouce);
		blinkAnimation = AnimationUtils.loadAnimation(this, R.anim.blinking);
		
		thumbImage.startAnimation(blinkAnimation);
		statusText = (TextView) findViewById(R.id.TextView1);
		// Raises the slider above its sibling views so its animation draws over the icon.
		thermoSlider.bringToFront();

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		int screenHeight = dm.heightPixels;
		int screenWidth = dm.widthPixels;


		statusText.setText(R.string.place_your_finger);
		
		defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		
		// Defaults to true, so only the first launch enters; the flag is set false right after the
		// dialogs are shown, even if the user never saves settings.
		if (defaultPrefs.getBoolean("FIRSTRUN", true)) {

			entryDialog = new Dialog(MainActivity.this);
			entryDialog.setContentView(R.layout.entry_dialog);
			entryDialog.setTitle(R.string.important);

			Button dialogButton = (Button) entryDialog
					.findViewById(R.id.dialogButtonConfirm);
			dialogButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					entryDialog.dismiss();
				}
			});

			entryDialog.show();
			
			// Opened in the same pass as the entry dialog, so both are shown together on the first
			// launch.
			showParametersDialog();


			SharedPreferences.Editor edit = defaultPrefs.edit();
			edit.putBoolean("FIRSTRUN", false);
			edit.commit();
		}
		
		
			

		// Returning true consumes ACTION_DOWN, which lets this listener also receive the later
		// ACTION_UP.
		touchIcon.setOnTouchListener(new OnTouchListener() {
			
			@SuppressLint("NewApi") @Override
			public boolean onTouch(View view, MotionEvent ev) {

				// Lifting the finger hides and stops both animations and clears the flag, which
				// the pending callbacks then see.
				if (ev.getAction() == MotionEvent.ACTION_UP) {
					isCalculating = false;
					statusText.setText(R.string.place_your_finger);
					thermoSlider.setVisibility(View.INVISIBLE);
					thermoSlider.clearAnimation();
					barThermo.setVisibility(View.INVISIBLE);
					barThermo.clearAnimation();
				}

				if ((ev.getAction() == MotionEvent.ACTION_DOWN)) {
					statusText.setText(R.string.calculating);
					isCalculating = true;
					// Starts the measurement only if the finger is still down one second later.
					thermoSlider.postDelayed(new Runnable() {

						@SuppressLint("NewApi") @Override
						public void run() {
							if (isCalculating) {
							thermoSlider.setVisibility(View.VISIBLE);

							// Deltas are relative to the slider's own position: with getY() 200
							// and height 50 it moves from 200 to 370 px, and repeatCount 5 gives
							// six 1 s passes, which matches the 6000 ms bar.
							slideAnimation = new TranslateAnimation(0, 0,
									0 + touchIcon.getY(), 120
											+ touchIcon.getY()
											+ thermoSlider.getHeight());
							slideAnimation.setDuration(1000);
							slideAnimation.setFillAfter(true);
							slideAnimation.setRepeatCount(5);
							thermoSlider.startAnimation(slideAnimation);
							barThermo.setVisibility(View.VISIBLE);
							// Bar rises from 350 px below its place to its layout position once
							// over 6 s; its end decides the outcome.
							barAnimation = new TranslateAnimation(0, 0, 350, 0);
							barAnimation.setDuration(6000);
							barAnimation.setFillAfter(true);
							barAnimation.setRepeatCount(0);
							
							// Repeat index 0 restarts the pattern from its start, so the vibration
							// lasts until a cancel call.
							vibrator.vibrate(pattern, 0);
							barAnimation
									.setAnimationListener(new Animation.AnimationListener() {

										@Override
										public void onAnimationStart(
												Animation arg0) {

										}

										@Override
								public void onAnimationRepeat(Animation arg0) {

									
								}

								@Override
								public void onAnimationEnd(Animation arg0) {
									// The finger is still down, so the run goes on; otherwise the
									// else branch only stops the vibration.
									if (isCalculating) {
									if (interstitialAd.isLoaded()) {
										// The result flow resumes from onAdClosed, which calls
										// startResultDelay.
										interstitialAd.show();
										vibrator.cancel();

									} else {
										// Without a loaded ad the progress dialog and result start
										// at once.
										startResultDelay(vibrator);
									}
								
                                }else
                                    stopVibration(vibrator);
                                    
                                    

								}
							});

					barThermo.startAnimation(barAnimation);
				}
			}

		}, 1000);
				}
				
		// Every event is consumed, whatever its action.
		return true;
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {

		switch (item.getItemId()) {

		case R.id.share:

			String shareText = getString(R.string.share_text);

			// The store page address is built from this app's package name.
			String emailText = shareText
					+ "http://play.google.com/store/apps/details?id="
					+ getPackageName();

			Intent intentEmail = new Intent(Intent.ACTION_SEND);
			intentEmail.setType("text/plain");
			intentEmail.putExtra(Intent.EXTRA_SUBJECT, "sujet ici");
			intentEmail.putExtra(Intent.EXTRA_TEXT, emailText);
			startActivity(Intent.createChooser(intentEmail,
					getString(R.string.share_with)));
			return true;

		case R.id.link1:

			final String context_packageName = getPackageName();

			try {

				// Tries the market scheme first; if no app handles it, the catch opens the same
				// listing as a web page.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse("market://details?id=" + context_packageName)));

			} catch (ActivityNotFoundException anfe) {

				startActivity(new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("http://play.google.com/store/apps/details?id="
								+ context_packageName)));

			}

			return true;

		case R.id.link2:

			try {
				// Opens a developer listing page in whatever app handles the URI.
				startActivity(new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer")));
			} catch (ActivityNotFoundException anfe) {
				startActivity(new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer")));
			}

			return true;

		case R.id.link3:

			// Opens the same settings dialog as the parameters button.
			showParametersDialog();
			return true;

		default:
			// Any other item goes to the framework's default handling.
			return super.onOptionsItemSelected(item);
		}

	}
	
	@Override
	protected void onStop() {
		// Adds nothing beyond the superclass call.
		super.onStop();

	}
	
}
