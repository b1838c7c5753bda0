/*
 * Lets the user pick a source and a destination station for express trains and opens
 * ExpressTrainDetails for that pair. The typed names are checked against a station list read once
 * from the local database. onCreate restores the last route from SharedPreferences, starts loading
 * an interstitial ad, fills both fields' suggestions and wires the two buttons. A valid search or
 * a tap on a history entry saves the pair as the last route and starts the details screen, then
 * shows the interstitial if it has loaded. The same preferences also feed the horizontal ad strip
 * built in load_ads, and a native ad fills a placeholder below.
 */
package com.telraro.banglurumetro.ExpTrains;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.telraro.banglurumetro.Adapters.HorizontalAdsAdapter;
import com.telraro.banglurumetro.DB_Exp.DataAdapterExp;
import com.telraro.banglurumetro.Prev_Search_DB.PrevSearch_ExpTrains;
import com.telraro.banglurumetro.R;
import com.telraro.banglurumetro.Utility.Constants;
import com.telraro.banglurumetro.Utility.NativeAds;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;

public class ExpressTrains extends AppCompatActivity {

    Button btn_search_train, btn_prev_search;
    AutoCompleteTextView src, dst;
    /**
     * Set from the fields on each search tap and kept untrimmed; the trimmed copies are what get
     * saved and passed on.
     */
    String source_item = null, destination_item = null;
    SharedPreferences prefs;
    PrevSearch_ExpTrains prevSearch_expTrains;
    InterstitialAd mInterstitialAd;
    HorizontalAdsAdapter horizontalAdapter;
    RecyclerView horizontal_recycler_view;

    /**
     * Requests one unified native ad and, once it arrives, shows it inside frameLayout; if loading
     * fails the placeholder keeps whatever it already held.
     */
    private void showNativeAd(final FrameLayout frameLayout) {
        MobileAds.initialize(this, getResources().getString(R.string.native_app_id));

        AdLoader.Builder builder = new AdLoader.Builder(this, getResources().getString(R.string.native_ad_unit));

        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {

            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {


                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.ad_unified, null);
                NativeAds.populateUnifiedNativeAdView(unifiedNativeAd, adView);
                // Clearing first makes a newly loaded ad replace an earlier one instead of
                // stacking beside it.
                frameLayout.removeAllViews();
                frameLayout.addView(adView);


            }
        });

        // Video creatives start with sound on.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(false)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        builder.withNativeAdOptions(adOptions);
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
        }).build();

        adLoader.loadAd(new AdRequest.Builder().build());

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_express_trains);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.exp_trains));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Holds the last route under EXP_TRAINS_SRC and EXP_TRAINS_DST, and the "ads" JSON that
        // load_ads reads.
        prefs = getSharedPreferences(Constants.PREFS_NAME, MODE_PRIVATE);

        prevSearch_expTrains = new PrevSearch_ExpTrains(ExpressTrains.this);

        //load interstitial ad
        mInterstitialAd = new InterstitialAd(this);
        // Loading starts here so the ad has time to be ready by the time showInterstitial runs
        // after a search.
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));

        AdRequest adRequest = new AdRequest.Builder()
                .build();

        mInterstitialAd.loadAd(adRequest);

        //opening database
        DataAdapterExp dataAdapterExp = new DataAdapterExp(ExpressTrains.this);
        // The database stays open only long enough to read the station list; it is closed right
        // after get_station.
        dataAdapterExp.createDatabase();
        dataAdapterExp.open();

        btn_search_train = (Button) findViewById(R.id.btn_search_train);
        btn_prev_search = (Button) findViewById(R.id.btn_prev_search);

        src = (AutoCompleteTextView) findViewById(R.id.src);
        src.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    // touch on the right compound drawable clears the field
                    if (motionEvent.getX() >= (src.getWidth() - src.getCompoundDrawables()[2].getBounds().width())) {
                        src.getText().clear();
                        // Consuming the press keeps this tap from also moving the cursor.
                        return true;
                    }
                }

                // Any other press falls through to normal text-field handling.
                return false;
            }
        });

        // Restores the last searched source only if something non-blank was saved.
        if (!prefs.getString(Constants.EXP_TRAINS_SRC, "").trim().isEmpty()) {
            src.setText(prefs.getString(Constants.EXP_TRAINS_SRC, ""));
        }

        dst = (AutoCompleteTextView) findViewById(R.id.dst);
        dst.setText(prefs.getString(Constants.EXP_TRAINS_DST, ""));
        dst.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    // touch on the right compound drawable clears the field
                    if (motionEvent.getX() >= (dst.getWidth() - dst.getCompoundDrawables()[2].getBounds().width())) {
                        dst.getText().clear();
                        return true;
                    }
                }

                return false;
            }
        });

        if (!prefs.getString(Constants.EXP_TRAINS_DST, "").trim().isEmpty()) {
            dst.setText(prefs.getString(Constants.EXP_TRAINS_DST, ""));
        }


        // The same list serves as suggestions and, in the search handler, as the set of valid
        // names; it must be final to be used inside the listener.
        final ArrayList<String> stations = dataAdapterExp.get_station();
        dataAdapterExp.close();
        //station suggestions for source and destination
        try {

            // Case-insensitive order, so entries sort alphabetically whatever their
            // capitalisation; the sort is in place, which does not affect the indexOf lookups
            // later.
            Collections.sort(stations, new Comparator<String>() {
                @Override
                public int compare(String lhs, String rhs) {
                    return lhs.compareToIgnoreCase(rhs);
                }
            });

            ArrayAdapter<String> dataAdapterOrigin = new ArrayAdapter<>
                    (ExpressTrains.this, R.layout.spinner_item, stations);
            // Suggestions appear after the first typed character; both fields share one adapter
            // over the same list.
            src.setThreshold(1);
            src.setAdapter(dataAdapterOrigin);
            dst.setThreshold(1);
            dst.setAdapter(dataAdapterOrigin);


        } catch (Exception e) {
            e.printStackTrace();
        }

        btn_search_train.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                source_item = src.getText().toString();
                destination_item = dst.getText().toString();
                // Checks run in order: blank source, blank destination, identical names, unknown
                // source, unknown destination; the first failure shows its toast and nothing else
                // happens.
                if (source_item.trim().isEmpty()) {
                    Toast.makeText(ExpressTrains.this, getResources().getString(R.string.enter_source), Toast.LENGTH_LONG).show();
                } else if (destination_item.trim().isEmpty()) {
                    Toast.makeText(ExpressTrains.this, getResources().getString(R.string.enter_destination), Toast.LENGTH_LONG).show();
                } else if (source_item.equals(destination_item)) {
                    Toast.makeText(ExpressTrains.this, getResources().getString(R.string.source_destination_cant_same), Toast.LENGTH_LONG).show();
                } else {
                    // indexOf needs an exact, case-sensitive match of the untrimmed text, as
                    // produced by picking a suggestion.
                    int check_src_index = stations.indexOf(source_item);
                    int check_dst_index = stations.indexOf(destination_item);

                    if (check_src_index == -1) {
                        Toast.makeText(ExpressTrains.this, getResources().getString(R.string.invalid_source), Toast.LENGTH_LONG).show();
                    } else if (check_dst_index == -1) {
                        Toast.makeText(ExpressTrains.this, getResources().getString(R.string.invalid_destination), Toast.LENGTH_LONG).show();
                    } else {
                        // Trimmed values are saved so the fields are restored without stray spaces
                        // next time.
                        prefs.edit().putString(Constants.EXP_TRAINS_SRC, source_item.trim()).commit();
                        prefs.edit().putString(Constants.EXP_TRAINS_DST, destination_item.trim()).commit();
                        try {
                            // Adds the pair to the history only when it is not already stored; a
                            // JSONException just shows a toast and the search still goes ahead.
                            if (!prevSearch_expTrains.ifAlreadyExists(source_item.trim(), destination_item.trim())) {

                                prevSearch_expTrains.addData(source_item.trim(), destination_item.trim());

                            }

                        } catch (JSONException e) {
                            Toast.makeText(ExpressTrains.this, "DATA NOT SAVED", Toast.LENGTH_LONG).show();
                        }

                        // The details screen gets the trimmed pair and an empty "time" extra.
                        Intent intent = new Intent(ExpressTrains.this, ExpressTrainDetails.class);
                        intent.putExtra("source", source_item.trim());
                        intent.putExtra("destination", destination_item.trim());
                        intent.putExtra("time", "");
                        startActivity(intent);

                        showInterstitial();
                    }
                }
            }
        });

        btn_prev_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ArrayList<ArrayList<String>> data;
                // The list is reversed before display, and the click handler below reads this same
                // reversed list, so a dialog position maps straight to its entry.
                data = prevSearch_expTrains.getAllData();

                //reverse order
                Collections.reverse(data);

                if (data.size() > 0) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(ExpressTrains.this);
                    builder.setIcon(R.mipmap.ic_launcher);
                    builder.setTitle(getResources().getString(R.string.previous_search));
                    final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(ExpressTrains.this, R.layout.item_prev_search, R.id.txt);
                    for (int i = 0; i < data.size(); i++) {
                        // Each history entry keeps its source at index 1 and its destination at
                        // index 2, shown as "source -> destination".
                        arrayAdapter.add(data.get(i).get(1) + " -> " + data.get(i).get(2));
                    }

                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int position) {
                            // Choosing an entry makes it the last route, as a typed search would,
                            // but leaves the history itself unchanged.
                            prefs.edit().putString(Constants.EXP_TRAINS_SRC, data.get(position).get(1)).commit();
                            prefs.edit().putString(Constants.EXP_TRAINS_DST, data.get(position).get(2)).commit();

                            Intent intent = new Intent(ExpressTrains.this, ExpressTrainDetails.class);
                            intent.putExtra("source", data.get(position).get(1));
                            intent.putExtra("destination", data.get(position).get(2));
                            intent.putExtra("time", "");
                            startActivity(intent);

                            showInterstitial();
                        }
                    });

                    builder.show();

                } else
                    Toast.makeText(ExpressTrains.this, getResources().getString(R.string.no_prev_search), Toast.LENGTH_LONG).show();

            }
        });

        //list of ads
        horizontal_recycler_view = (RecyclerView) findViewById(R.id.horizontal_recycler_view);
        load_ads();

        //showing native ads
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.fl_adplaceholder);
        showNativeAd(frameLayout);
    }

    /**
     * Builds the horizontal ad strip from the "ads" preference, a JSON array of arrays; with
     * nothing saved the default "[]" gives an empty strip.
     */
    private void load_ads() {
        try {
            JSONArray adData = new JSONArray(prefs.getString("ads", "[]"));
            ArrayList<ArrayList<String>> arrayList_ads = new ArrayList<>();

            for (int i = 0; i < adData.length(); i++) {
                try {
                    JSONArray jsonArray = adData.getJSONArray(i);
                    // Entries whose third string equals this app's package name, ignoring case and
                    // surrounding spaces, are left out; others keep their first three strings in
                    // order.
                    if (!jsonArray.getString(2).trim().equalsIgnoreCase(getPackageName())) {
                        ArrayList<String> ar = new ArrayList<>();
                        ar.add(jsonArray.getString(0));
                        ar.add(jsonArray.getString(1));
                        ar.add(jsonArray.getString(2));
                        arrayList_ads.add(ar);
                    }
                } catch (JSONException e) {
                    // A malformed entry is skipped alone, so the rest still appear; a failure
                    // outside this loop leaves the recycler without an adapter.
                    e.printStackTrace();
                }
            }

            horizontalAdapter = new HorizontalAdsAdapter(arrayList_ads, ExpressTrains.this);
            LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(ExpressTrains.this, LinearLayoutManager.HORIZONTAL, false);
            horizontal_recycler_view.setLayoutManager(horizontalLayoutManager);
            horizontal_recycler_view.setAdapter(horizontalAdapter);

        } catch (Exception e) {

        }
    }

    private void showInterstitial() {
        // Show the ad if it's ready
        if (mInterstitialAd.isLoaded()) {
            // If the ad has not finished loading, nothing is shown and the user simply lands on
            // the started screen.
            mInterstitialAd.show();
        }

    }

    //toolbar back button
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar up arrow finishes this screen, returning to whatever started it.
            case android.R.id.home:
                this.finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    //android back button
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
