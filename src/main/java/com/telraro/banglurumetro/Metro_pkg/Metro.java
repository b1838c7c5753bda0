/*
 * Lets the user pick a source and destination metro station and opens the route screen for that
 * pair. onCreate restores the last pair from shared preferences and loads the station names from
 * DataAdapter into one autocomplete adapter shared by both fields. The search button validates the
 * typed names, saves them to preferences and PrevSearch_Metro, and starts MetroRoute with ids and
 * names as extras. The recent button lists saved pairs in a dialog and starts MetroRoute for the
 * one picked. Both paths then show the interstitial if it has loaded, while a strip of promoted
 * entries and a native ad fill the rest of the screen.
 */
package com.telraro.banglurumetro.Metro_pkg;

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
import com.telraro.banglurumetro.MetroDB.DataAdapter;
import com.telraro.banglurumetro.Prev_Search_DB.PrevSearch_Metro;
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

import org.json.JSONArray;
import org.json.JSONException;

public class Metro extends AppCompatActivity {

    AutoCompleteTextView source_et,destination_et;
    Button btn_search_train, btn_recent_search;

    /**
     * Stores past searches. The search button checks and appends to it, and the recent-search
     * button reads all of it.
     */
    PrevSearch_Metro prevSearch_metro;

    /**
     * Only set inside the search click handler, from the current text of the two fields.
     */
    String source_item=null, destination_item=null;

    RecyclerView horizontal_recycler_view;
    HorizontalAdsAdapter horizontalAdapter;
    /**
     * Loaded once in onCreate, and shown after either navigation path only if loading has finished
     * by then.
     */
    InterstitialAd mInterstitialAd;

    /**
     * Private preferences holding the last searched pair under METRO_SRC and METRO_DST, and the
     * promoted entries JSON under "ads".
     */
    SharedPreferences prefs;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * Loads one unified native ad. When it arrives, the code inflates the ad_unified layout, fills
     * it through NativeAds and replaces everything in the placeholder with it. The failure
     * callback does nothing, so on failure the placeholder keeps its existing content.
     */
    private void showNativeAd(final FrameLayout fl_adplaceholder) {
        MobileAds.initialize(this, getResources().getString(R.string.native_app_id));
        AdLoader.Builder builder = new AdLoader.Builder(this, getResources().getString(R.string.native_ad_unit));
        builder.forUnifiedNativeAd(
                new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        UnifiedNativeAdView adView = (UnifiedNativeAdView)getLayoutInflater().inflate(R.layout.ad_unified, null);
                        NativeAds.populateUnifiedNativeAdView(unifiedNativeAd, adView);
                        fl_adplaceholder.removeAllViews();
                        fl_adplaceholder.addView(adView);
                    }
                });
        // Video in the native ad starts with sound on.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(false)
                .build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();
        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(
                new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                    }
                }).build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_metro);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.metro));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        prefs = getSharedPreferences(Constants.PREFS_NAME,MODE_PRIVATE);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);

        prevSearch_metro = new PrevSearch_Metro(this);
        horizontal_recycler_view = (RecyclerView)findViewById(R.id.horizontal_recycler_view);

        btn_search_train = (Button)findViewById(R.id.btn_search_train);
        btn_recent_search = (Button)findViewById(R.id.btn_recent_search);

        source_et = (AutoCompleteTextView)findViewById(R.id.central_source_spinner);
        destination_et = (AutoCompleteTextView)findViewById(R.id.central_destination_spinner);

        //setting previous searched source and destination
        if(!prefs.getString(Constants.METRO_SRC,"").trim().isEmpty()){
            // A stored value that is blank after trimming is skipped, so the field keeps whatever
            // the layout gave it.
            source_et.setText(prefs.getString(Constants.METRO_SRC,""));
        }
        if(!prefs.getString(Constants.METRO_DST,"").trim().isEmpty()){
            destination_et.setText(prefs.getString(Constants.METRO_DST,""));
        }

        source_et.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 of getCompoundDrawables is the right-hand drawable; the order is left,
                // top, right, bottom.
                final int DRAWABLE_RIGHT = 2;
                if(event.getAction() == MotionEvent.ACTION_UP) {
                    // Lifting a finger within the right drawable's width from the field's right
                    // edge clears the text. With a 600 px field and a 48 px icon, any x of 552 or
                    // more clears it. Returning true consumes that tap, while other touches return
                    // false and behave normally.
                    if(event.getX() >= (source_et.getWidth() - source_et.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        source_et.setText("");
                        return true;
                    }
                }
                return false;
            }
        });

        destination_et.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int DRAWABLE_RIGHT = 2;
                if(event.getAction() == MotionEvent.ACTION_UP) {
                    // Same clear-on-icon rule as the source field.
                    if(event.getX() >= (destination_et.getWidth() - destination_et.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        destination_et.setText("");
                        return true;
                    }
                }
                return false;
            }
        });

        // The database is read once here on the main thread. The list is fetched and the
        // connection closed before either adapter uses the names.
        final DataAdapter dataAdapter = new DataAdapter(this);
        //database copying
        dataAdapter.createDatabase();
        dataAdapter.open();

        final ArrayList<String> stations_list = dataAdapter.get_stations_list();
        dataAdapter.close();

        // One adapter serves both fields, so both suggest from the same station list.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,R.layout.spinner_item,stations_list);
        source_et.setThreshold(1); //will start working from first character
        source_et.setAdapter(adapter);

        destination_et.setThreshold(1); //will start working from first character
        destination_et.setAdapter(adapter);

        //searching train and moving to MetroRoute activity
        btn_search_train.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                source_item = source_et.getText().toString();
                destination_item = destination_et.getText().toString();

                // Checks run in this order: blank source, blank destination, identical text, then
                // whether each name is in the station list. Only the first failing check shows a
                // message. The identical-text check is exact and untrimmed, so names that differ
                // only in spaces fall through to the list lookup.
                if(source_item.trim().isEmpty()){
                    Toast.makeText(Metro.this, getResources().getString(R.string.enter_source), Toast.LENGTH_LONG).show();

                }else if(destination_item.trim().isEmpty()){
                    Toast.makeText(Metro.this, getResources().getString(R.string.enter_destination), Toast.LENGTH_LONG).show();

                }else if(source_item.equals(destination_item)){
                    Toast.makeText(Metro.this, getResources().getString(R.string.source_destination_cant_same), Toast.LENGTH_LONG).show();

                }else {

                    // indexOf needs an exact, case-sensitive match with a station name. Partial
                    // text typed without picking a suggestion is therefore rejected as invalid.
                    int src_position = stations_list.indexOf(source_et.getText().toString());
                    int dst_position = stations_list.indexOf(destination_et.getText().toString());

                    if(src_position==-1){
                        Toast.makeText(Metro.this, getResources().getString(R.string.invalid_source), Toast.LENGTH_LONG).show();
                        return;
                    }

                    if(dst_position==-1){
                        Toast.makeText(Metro.this, getResources().getString(R.string.invalid_destination), Toast.LENGTH_LONG).show();
                        return;
                    }

                    //saving src and dst in prefs
                    prefs.edit().putString(Constants.METRO_SRC,stations_list.get(src_position)).commit();
                    // commit writes synchronously, so the remembered pair is stored before
                    // MetroRoute starts and onCreate can restore it on the next visit.
                    prefs.edit().putString(Constants.METRO_DST,stations_list.get(dst_position)).commit();

                    try {
                        // Station ids are list positions plus one, so the first station in the
                        // list (position 0) is sent as "1". The pair is added to history only when
                        // it is not already there, so repeat searches are not duplicated.
                        if(!prevSearch_metro.ifAlreadyExists(String.valueOf((src_position+1)), String.valueOf(dst_position+1)))
                            prevSearch_metro.addData(String.valueOf((src_position+1)), stations_list.get(src_position),
                                    String.valueOf(dst_position+1), stations_list.get(dst_position));
                    } catch (JSONException e) {
                        // A failed history write only shows a message; navigation to the route
                        // screen still goes ahead.
                        Toast.makeText(Metro.this, "DATA NOT SAVED", Toast.LENGTH_LONG).show();
                    }
                    Intent intent = new Intent(Metro.this, MetroRoute.class);
                    intent.putExtra("src_id", String.valueOf(src_position+1));
                    intent.putExtra("src_name", stations_list.get(src_position));
                    intent.putExtra("dst_id", String.valueOf(dst_position+1));
                    intent.putExtra("dst_name", stations_list.get(dst_position));
                    startActivity(intent);
                    // Called after startActivity; nothing is shown if the ad has not finished
                    // loading.
                    showInterstitial();
                }
            }
        });

        btn_recent_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ArrayList<ArrayList<String>> data = prevSearch_metro.getAllData();
                // Reverses the order returned by getAllData. Both the dialog rows and the which
                // index used below follow this reversed order.
                Collections.reverse(data);
                // An empty history shows a toast instead of a dialog.
                if(data.size()>0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(Metro.this);
                    builder.setIcon(R.mipmap.ic_launcher);
                    builder.setTitle(getResources().getString(R.string.previous_search));

                    final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(Metro.this, R.layout.item_prev_search, R.id.txt);

                    for (int i = 0; i < data.size(); i++) {
                        // Each saved entry is read by position: index 1 is the source id, 2 the
                        // source name, 3 the destination id and 4 the destination name. The row
                        // text joins the two names with an arrow.
                        arrayAdapter.add(data.get(i).get(2) + " -> " + data.get(i).get(4));
                    }

                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The picked pair becomes the remembered pair, as with a fresh search,
                            // and its stored ids are passed on unchanged.
                            prefs.edit().putString(Constants.METRO_SRC,data.get(which).get(2)).commit();
                            prefs.edit().putString(Constants.METRO_DST,data.get(which).get(4)).commit();

                            Intent intent = new Intent(Metro.this, MetroRoute.class);
                            intent.putExtra("src_id", data.get(which).get(1));
                            intent.putExtra("src_name", data.get(which).get(2));
                            intent.putExtra("dst_id", data.get(which).get(3));
                            intent.putExtra("dst_name", data.get(which).get(4));
                            startActivity(intent);
                            showInterstitial();
                        }
                    });
                    builder.show();
                }else{
                    Toast.makeText(Metro.this, getResources().getString(R.string.no_prev_search), Toast.LENGTH_LONG).show();
                }
            }
        });
        load_ads();
        FrameLayout fl_adplaceholder = (FrameLayout)findViewById(R.id.fl_adplaceholder);
        showNativeAd(fl_adplaceholder);
    }


    /**
     * Builds the promoted-entries strip from the JSON string stored under "ads", which is an array
     * of arrays. Entries whose third element, trimmed, equals this app's package name (ignoring
     * case) are skipped, and only the first three strings of every other entry are kept. A
     * malformed entry is logged and skipped. Any other failure, including unparsable JSON, leaves
     * the strip without an adapter.
     */
    private void load_ads(){
        try {
            // A missing preference parses as an empty array, which gives an empty strip.
            JSONArray jsonArray = new JSONArray(prefs.getString("ads", "[]"));
            ArrayList<ArrayList<String>> adsList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    JSONArray dataJson = jsonArray.getJSONArray(i);
                    if (!dataJson.getString(2).trim().equalsIgnoreCase(getPackageName())) {
                        ArrayList<String> al = new ArrayList<>();
                        al.add(dataJson.getString(0));
                        al.add(dataJson.getString(1));
                        al.add(dataJson.getString(2));
                        adsList.add(al);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            horizontalAdapter = new HorizontalAdsAdapter(adsList, this);
            LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(Metro.this, LinearLayoutManager.HORIZONTAL, false);
            horizontal_recycler_view.setLayoutManager(horizontalLayoutManager);
            horizontal_recycler_view.setAdapter(horizontalAdapter);
        }catch (Exception e){

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * isLoaded keeps an unfinished ad from being shown, and nothing is queued to show later.
     */
    private void showInterstitial() {
        // Show the ad if it's ready.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        switch (id){
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
