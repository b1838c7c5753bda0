/*
 * Shows fixed parking charges and a native ad. onCreate sets up the toolbar with an up button and
 * fills fourteen price labels by adding hard-coded amounts after a currency string. Last, it calls
 * showNativeAd with the placeholder frame. showNativeAd starts Mobile Ads, asks for one unified
 * native ad and puts it in the frame when it loads. The ad is kept in nativeAd, so a replaced ad
 * and, in onDestroy, the ad still on show are destroyed.
 */
package com.telraro.banglurumetro;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telraro.banglurumetro.Utility.Constants;
import com.telraro.banglurumetro.Utility.NativeAds;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

public class Parking extends AppCompatActivity
{
    SharedPreferences prefs;
    /** The ad on show, destroyed when another replaces it or the screen ends. */
    UnifiedNativeAd nativeAd;

     /*
    This method is used to "initiate" ad
     */

    private void showNativeAd(final FrameLayout frameLayout)
    {
        // Mobile Ads is started with the app id from resources each time this runs, before the
        // loader is built.
        MobileAds.initialize(this, getResources().getString(R.string.native_app_id));

        // The ad unit id comes from resources; the builder gathers the load callback, options and
        // listener before build is called.
        AdLoader.Builder builder = new AdLoader.Builder(this, getResources().getString(R.string.native_ad_unit));

        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd)
            {
                // A newly loaded ad takes the place of the old one, so the old one is destroyed
                // first.
                if (nativeAd != null) {
                    nativeAd.destroy();
                }
                nativeAd = unifiedNativeAd;
                // Show the ad.
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.ad_unified, null);
                // NativeAds fills the inflated view from this ad before the view is put on screen.
                NativeAds.populateUnifiedNativeAdView(unifiedNativeAd, adView);
                // Clearing the frame first leaves only the new ad view in it.
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }

        });

        // Set options for the native ads that are going to be requested.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(false).build();
        // Video ads start with sound on.
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions)
                .build();
        builder.withNativeAdOptions(adOptions);

        // Load failures are ignored, so the placeholder keeps the contents its layout gave it.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode)
            {
            }
        }).build();

        // Sends a default request with no extra options; the ad arrives through the load callback
        // set above.
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /*
    This method is used to initiate UI and default setup
     */

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parking);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.parking));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Opens the shared preferences file named in Constants in private mode.
        prefs = getSharedPreferences(Constants.PREFS_NAME, MODE_PRIVATE);

        TextView tv_rs_75_txt = (TextView) findViewById(R.id.rs_75);
        TextView tv_rs_25_txt = (TextView) findViewById(R.id.rs_25);
        TextView tv_rs_150_txt = (TextView) findViewById(R.id.rs_150);
        TextView tv_rs_30_txt = (TextView) findViewById(R.id.rs_30);
        TextView tv_rs_10_txt = (TextView) findViewById(R.id.rs_10);
        TextView tv_rs_60_txt = (TextView) findViewById(R.id.rs_60);
        TextView tv_rs_15_txt = (TextView) findViewById(R.id.rs_15);
        TextView tv_rs_5_txt = (TextView) findViewById(R.id.rs_5);
        TextView tv_rs_30_txt1 = (TextView) findViewById(R.id.rs_30_);
        TextView tv_rs_1_txt = (TextView) findViewById(R.id.rs_1_per_hr);
        TextView tv_rs_1_txt1 = (TextView) findViewById(R.id.rs_1);
        TextView tv_rs_10_txt1 = (TextView) findViewById(R.id.rs_10_);
        TextView tv_rs_750_txt = (TextView) findViewById(R.id.rs_750);
        TextView tv_rs_1500_txt = (TextView) findViewById(R.id.rs_1500);

        // Each label is the Rs string followed by a fixed amount, so " 750/month" gives the
        // monthly text; the amounts are set in code, not in resources.
        tv_rs_75_txt.setText(getResources().getString(R.string.Rs) + " 75");
        tv_rs_25_txt.setText(getResources().getString(R.string.Rs) + " 25");
        tv_rs_150_txt.setText(getResources().getString(R.string.Rs) + " 150");
        tv_rs_30_txt.setText(getResources().getString(R.string.Rs) + " 30");
        tv_rs_10_txt.setText(getResources().getString(R.string.Rs) + " 10");
        tv_rs_60_txt.setText(getResources().getString(R.string.Rs) + " 60");
        tv_rs_15_txt.setText(getResources().getString(R.string.Rs) + " 15");
        tv_rs_5_txt.setText(getResources().getString(R.string.Rs) + " 5");
        tv_rs_30_txt1.setText(getResources().getString(R.string.Rs) + " 30");
        tv_rs_1_txt.setText(getResources().getString(R.string.Rs) + " 1/hour");
        tv_rs_1_txt1.setText(getResources().getString(R.string.Rs) + " 1");
        tv_rs_10_txt1.setText(getResources().getString(R.string.Rs) + " 10");
        tv_rs_750_txt.setText(getResources().getString(R.string.Rs) + " 750/month");
        tv_rs_1500_txt.setText(getResources().getString(R.string.Rs) + " 1500/month");

        FrameLayout baseLayout = (FrameLayout) findViewById(R.id.fl_adplaceholder);

        // Called last, after the toolbar and the price labels are set up.
        showNativeAd(baseLayout);
    }

    @Override
    protected void onDestroy()
    {
        // Destroys the ad still on show before the activity is torn down.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroy();
    }

    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        // The toolbar up button reports android.R.id.home; it closes this screen and returns true
        // to mark the item as handled.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);

    }
}
