/*
 * Shows a full-screen start page with a banner ad, three tappable entries and an interstitial ad,
 * and turns the back button into a pop-up listing other apps. Each tap stores its entry number in
 * clickedIndex, then either shows the interstitial if one is loaded or runs the entry's action at
 * once. When the ad closes, onAdClosed reloads it and runs the same action chosen by clickedIndex,
 * so the index must be set before show(). Store pages go through openMarketPage, which falls back
 * from the store app to a browser. onStart and onStop pair the API client's connect and disconnect
 * with the start and end of an App Indexing view action.
 */
package com.lantevia.thermometrefever.fingerprint.activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lantevia.thermometrefever.fingerprint.R;
import com.lantevia.thermometrefever.fingerprint.adapters.GridAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;

public class Entree extends Activity {
    LinearLayout routeFinderLayout,routeFinderLayout2;
    ImageView startAppIcon, startAppText, routeFinderIcon,routeFinderIcon2;
    private Animation routeFinderAnimation, startAppAnimation;
    private GoogleApiClient apiClient;
    InterstitialAd interstitialAd;
    /**
     * Entry the interstitial was shown for: 0 opens the scan screen, 1 and 2 open store pages. It
     * is read only in onAdClosed, and any other value does nothing after the ad closes.
     */
    int clickedIndex = 0;
    ProgressDialog progressDialog;
    Dialog popUpDialog;
    String[] appTitles;
    int[] appIcons;
    String[] appPackages;

    /**
     * Called once in onCreate and again each time an ad closes, because a shown interstitial
     * reports isLoaded() as false until a new one has loaded.
     */
    private void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID").build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Returns true only if startActivity did not throw ActivityNotFoundException, which lets
     * openMarketPage try its next option.
     */
    private boolean startIntentSafely(Intent intent) {
        boolean result = false;
        try {
            startActivity(intent);
            result = true;
        } catch (ActivityNotFoundException e) {
            // No app can handle the intent, let method return false
        }
        return result;
    }


    /**
     * Builds a new dialog on every back press. appTitles, appIcons and appPackages are parallel
     * arrays: grid cell i shows title i and icon i and opens package i, so all three must keep the
     * same length and order.
     */
    private void showPopUp() {
        popUpDialog = new Dialog(this);
        popUpDialog.setContentView(R.layout.pop_up);
        popUpDialog.setTitle(R.string.rate_us);

        appTitles = new String[]{
                getString(R.string.app1_title),
                getString(R.string.app2_title),
                getString(R.string.app3_title),
                getString(R.string.app4_title)
        };
        appIcons = new int[]{
                R.drawable.app1,
                R.drawable.app2,
                R.drawable.app3,
                R.drawable.app4
        };
        appPackages = new String[]{
                "com.thermometreprank.bodytemperature.fingerprintfever",
                "thumbbloodpressure.monitorbp.bodytemperature2017",
                "bloodpressurechecker.bloodpressurefingerprint.hypertension",
                "com.fingerweight.checkweight.weightchecker"
        };

        GridView grid = (GridView) popUpDialog.findViewById(R.id.grid);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
                // The grid position is used directly as the array index, so tapping the third cell
                // (index 2) opens appPackages[2].
                openMarketPage(appPackages[index]);

            }
        });
        grid.setAdapter(new GridAdapter(this, appTitles, appIcons));
        Button rateBtn = (Button) popUpDialog.findViewById(R.id.rateme);
        rateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openMarketPage("com.lantevia.thermometrefever.fingerprint");
            }
        });
        Button cancelBtn = (Button) popUpDialog.findViewById(R.id.cancelBtn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes only the dialog, and the start page stays open.
                popUpDialog.dismiss();
            }
        });
        Button exitBtn = (Button) popUpDialog.findViewById(R.id.exitBtn);
        exitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing the activity and ending the process is the only way this screen
                // leaves, because back presses are intercepted.
                Entree.this.finish();
                System.exit(0);
            }
        });

        popUpDialog.show();
    }

    public void openMarketPage(String packageName) {
        Intent marketIntent = new Intent(Intent.ACTION_VIEW);
        marketIntent.setData(Uri.parse("market://details?id=" + packageName));
        if (!startIntentSafely(marketIntent)) {
            // Market (Google play) app seems not installed, let's try to open a webbrowser
            marketIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            if (!startIntentSafely(marketIntent)) {
                // Well if this also fails, we have run out of options, inform the user.
                Toast.makeText(getApplicationContext(), R.string.android_market_error, Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * The default back behaviour is not called, so a back press never closes the activity
     * directly.
     */
    @Override
    public void onBackPressed() {
        showPopUp();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView so the layout is laid out without the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_entree);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // The reload comes before the action, so the next tap can show an ad again.
                loadAd();
                switch (clickedIndex) {
                    case 0:
                        // Case 0 repeats the no-ad path of the start tap: a progress dialog, a
                        // 3500 ms delay, then MainActivity starts and the dialog is dismissed.
                        progressDialog = ProgressDialog.show(Entree.this, "", getString(R.string.preparing_scanning), true);
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                Intent scanFingerIntent = new Intent(Entree.this, MainActivity.class);
                                Entree.this.startActivity(scanFingerIntent);
                                progressDialog.dismiss();
                            }
                        }, 3500);
                        break;
                    case 1:
                        openMarketPage("com.thermometreprank.bodytemperature.fingerprintfever");
                        break;
                    case 2:
                        openMarketPage("thumbbloodpressure.monitorbp.bodytemperature2017");
                        break;

                }
            }
        });
        // Until this first load completes, every tap takes the direct path in its else branch.
        loadAd();
        AdView adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        startAppText = (ImageView) findViewById(R.id.startapptext);
        routeFinderLayout = (LinearLayout) findViewById(R.id.routefinderlay);
        routeFinderLayout2 = (LinearLayout) findViewById(R.id.routefinderlay1);
        routeFinderIcon = (ImageView) findViewById(R.id.routefinder);
        routeFinderIcon2 = (ImageView) findViewById(R.id.routefinder1);
        startAppIcon = (ImageView) findViewById(R.id.startapp);
        startAppText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                clickedIndex = 0;
                // With an ad loaded, the action is deferred to onAdClosed. Otherwise it runs now.
                if (interstitialAd.isLoaded()) interstitialAd.show();
                else {
                    progressDialog = ProgressDialog.show(Entree.this, "", getString(R.string.preparing_scanning), true);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            Intent scanFingerIntent = new Intent(Entree.this, MainActivity.class);
                            Entree.this.startActivity(scanFingerIntent);
                            progressDialog.dismiss();
                        }
                    }, 3500);
                }
            }
        });
        routeFinderLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                clickedIndex = 1;
                if (interstitialAd.isLoaded()) interstitialAd.show();
                else {
                    openMarketPage("com.thermometreprank.bodytemperature.fingerprintfever");
                }
            }
        });
        routeFinderLayout2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                clickedIndex = 2;
                if (interstitialAd.isLoaded()) interstitialAd.show();
                else {
                    openMarketPage("thumbbloodpressure.monitorbp.bodytemperature2017");
                }
            }
        });
        // routeFinderAnimation is started on both route icons, so one Animation instance drives
        // both.
        routeFinderAnimation = AnimationUtils.loadAnimation(this, R.anim.zoom);
        startAppAnimation = AnimationUtils.loadAnimation(this, R.anim.zoom);
        startAppIcon.startAnimation(startAppAnimation);
        routeFinderIcon.startAnimation(routeFinderAnimation);
        routeFinderIcon2.startAnimation(routeFinderAnimation);
        // Built here but connected only in onStart and disconnected in onStop, so the connection
        // follows the activity's visible lifetime.
        apiClient = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

    @Override
    public void onStart() {
        super.onStart();

        apiClient.connect();
        // onStop builds an identical Action for end(), so each start() is paired with a matching
        // end().
        com.google.android.gms.appindexing.Action viewAction = com.google.android.gms.appindexing.Action.newAction(
                "http://schema.org/ViewAction",
                "Entree Page",
                Uri.parse("http://host/path"),
                Uri.parse("android-app://com.lantevia.thermometrefever.fingerprint/http/host/path")
        );
        AppIndex.AppIndexApi.start(apiClient, viewAction);
    }

    @Override
    public void onStop() {
        super.onStop();

        com.google.android.gms.appindexing.Action viewAction = com.google.android.gms.appindexing.Action.newAction(
                "http://schema.org/ViewAction",
                "Entree Page",
                Uri.parse("http://host/path"),
                Uri.parse("android-app://com.lantevia.thermometrefever.fingerprint/http/host/path")
        );
        // end() runs before disconnect() because it needs the connected client.
        AppIndex.AppIndexApi.end(apiClient, viewAction);
        apiClient.disconnect();
    }
}
