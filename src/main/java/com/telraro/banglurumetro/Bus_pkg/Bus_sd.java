/*
 * An Android screen where the user picks a source stop, a destination stop and a route mode, then
 * opens a route screen. On creation it restores the last choices from shared preferences, starts
 * an interstitial ad, a native ad and a horizontal list of ads, and runs DataAsyncTask once a
 * connectivity check passes. The task fills the station and mode lists, and only its onPostExecute
 * wires the two buttons, so search and previous-search do nothing until loading succeeds. A valid
 * search saves the choices to preferences and to the previous-search store, then opens the
 * shortest-distance screen or the general route screen and tries the interstitial.
 */
package com.telraro.banglurumetro.Bus_pkg;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.telraro.banglurumetro.Adapters.HorizontalAdsAdapter;
import com.telraro.banglurumetro.Prev_Search_DB.PrevSearch_Bus;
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

/**
 * Fields are shared between onCreate, the ad helpers and the inner DataAsyncTask, which reads and
 * writes them from its UI-thread callbacks.
 */
public class Bus_sd extends AppCompatActivity{

    AutoCompleteTextView source_et,destination_et;
    Spinner how_spinner;
    /**
     * Filled only inside the search click handler, so all three stay null until the first tap on
     * the search button.
     */
    String source_item=null,destination_item=null,how_item=null;
    Button btn_search_bus,btn_prev_search;
    /**
     * Holds the last source, destination and mode under the Constants keys, plus the optional
     * "stations", "how" and "ads" values read by the loaders below.
     */
    SharedPreferences prefs;
    InterstitialAd mInterstitialAd;
    PrevSearch_Bus prevSearch_bus;
    /**
     * Replaced with a new dialog on every DataAsyncTask run and dismissed at the end of that run's
     * onPostExecute.
     */
    ProgressDialog pDialog;
    RecyclerView horizontal_recycler_view;
    HorizontalAdsAdapter horizontalAdapter;

    /**
     * Initializes Mobile Ads with the native app id, then builds a loader for unified native ads
     * that starts video unmuted. A loaded ad is inflated from ad_unified, filled by NativeAds and
     * placed in the given frame. A failed load does nothing, so the frame keeps whatever it
     * already shows.
     */
    private void showNativeAd(final FrameLayout frameLayout) {
        MobileAds.initialize(this,getResources().getString(R.string.native_app_id));
        AdLoader.Builder builder = new AdLoader.Builder(this, getResources().getString(R.string.native_ad_unit));

        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                UnifiedNativeAdView view = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.ad_unified, null);
                NativeAds.populateUnifiedNativeAdView(unifiedNativeAd, view);
                // Existing children are removed first, so a newly loaded ad replaces the previous
                // view rather than stacking next to it.
                frameLayout.removeAllViews();
                frameLayout.addView(view);
            }
        });
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(false)
                .build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {

            }
        }).build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * The views must be looked up before loadData runs, because the task's onPostExecute sets
     * adapters and listeners on them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus);

        //Toolbar set title
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.bus));
        setSupportActionBar(toolbar);
        // Safe to dereference here because setSupportActionBar has just installed the toolbar as
        // the action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        //SET THE BACK NAVIGATION ENDS HERE

        //Shared Preferences
        prefs = getSharedPreferences(Constants.PREFS_NAME,MODE_PRIVATE);
        //Shared Preferences Ends
        //Admob Ads Code || interstitials ads
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mInterstitialAd.loadAd(adRequest);
        //Initialize Previous Search
        prevSearch_bus = new PrevSearch_Bus(this);
        //Intialize RecyclerView
        horizontal_recycler_view = (RecyclerView) findViewById(R.id.horizontal_recycler_view);
        //finding the id's of source and destination
        btn_search_bus = (Button)findViewById(R.id.btn_search_bus);
        btn_prev_search = (Button)findViewById(R.id.btn_prev_search);
        source_et = (AutoCompleteTextView)findViewById(R.id.central_source_spinner);
        destination_et = (AutoCompleteTextView)findViewById(R.id.central_destination_spinner);
        how_spinner = (Spinner)findViewById(R.id.how_spinner);


        // A saved value is restored only if it is non-blank, so a stored "" or "  " leaves the
        // field showing its hint.
        if (!prefs.getString(Constants.BUS_SRC,"").trim().isEmpty()){
            source_et.setText(prefs.getString(Constants.BUS_SRC,""));
        }
        if (!prefs.getString(Constants.BUS_DST,"").trim().isEmpty()){
            destination_et.setText(prefs.getString(Constants.BUS_DST,""));
        }

        // Any touch other than a release over the right drawable returns false, so normal focus,
        // typing and the suggestion dropdown still work.
        source_et.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int DRAWABLE_RIGHT = 2;

                if(event.getAction() == MotionEvent.ACTION_UP) {
                    // Index 2 of getCompoundDrawables is the right-hand drawable. A release whose
                    // X within the field lies within that drawable's width of the field's right
                    // edge counts as a tap on it, and returning true consumes the event so the tap
                    // only clears the text.
                    if(event.getX() >= (source_et.getWidth() - source_et.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        // Clear the text when the right drawable is tapped
                        source_et.setText("");
                        return true;
                    }
                }
                return false;
            }
        });
        // Uses the same right-edge test as the source field: a release within the drawable's width
        // of the right edge clears the destination text and consumes the event.
        destination_et.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int DRAWABLE_RIGHT = 2;

                if(event.getAction() == MotionEvent.ACTION_UP) {
                    if(event.getX() >= (destination_et.getWidth() - destination_et.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        // Clear the text when the right drawable is tapped
                        destination_et.setText("");
                        return true;
                    }
                }
                return false;
            }
        });
        // The list data loads asynchronously. The ads below read only preferences and the network,
        // so they do not wait for it.
        loadData();
        //Ads After Loading all Data
        load_ads();
        FrameLayout frameLayout = findViewById(R.id.fl_adplaceholder);
        showNativeAd(frameLayout);
    }

    /**
     * When online it starts a DataAsyncTask. When offline it shows a non-cancelable dialog: Retry
     * calls loadData again, which checks connectivity again and may show the same dialog, and
     * Close finishes the activity.
     */
    private void loadData() {
        //Checking if Device is Online or Offline
        if (isOnline()){
            // From API 11 the thread-pool executor runs this task in parallel instead of on the
            // default serial executor. The "" argument is ignored by doInBackground.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
                new DataAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,"");
            }else {
                new DataAsyncTask().execute();
            }
        }else {
            AlertDialog.Builder builder = new AlertDialog.Builder(Bus_sd.this);
            builder.setMessage(getResources().getString(R.string.msg_connect_internet)).setCancelable(false).setPositiveButton(getResources().getString(R.string.retry), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    loadData();
                }
            }).setNegativeButton(getResources().getString(R.string.close), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }
    /**
     * Returns true when an active network exists and is connected or still connecting. With no
     * active network, for example in airplane mode, getActiveNetworkInfo returns null and the
     * result is false.
     */
    protected boolean isOnline() { // Check Internet Connection
        ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    /**
     * Reads the "ads" preference as a JSON array of arrays. A missing value defaults to "[]" and
     * gives an empty list. Each inner array's first three strings become one ad, kept in stored
     * order. An entry whose index 2 equals this app's package name, ignoring case and surrounding
     * spaces, is dropped. For example, [["a","b","x.y"],["c","d",<own package>]] yields one ad.
     */
    private void load_ads() {
        try {
            JSONArray jsonArray = new JSONArray(prefs.getString("ads", "[]"));
            ArrayList<ArrayList<String>> ads = new ArrayList<>();

            // A bad entry, such as one that is not an array or has fewer than three items, throws
            // a JSONException that is caught per item, so only that entry is skipped.
            for (int i=0;i<jsonArray.length();i++) {
                try {
                    JSONArray jsonArray1 = jsonArray.getJSONArray(i);

                    // Skip ads that point to this app itself
                    if (!jsonArray1.getString(2).trim().equalsIgnoreCase(getPackageName())) {
                        ArrayList<String> temp_ads = new ArrayList<>();
                        temp_ads.add(jsonArray1.getString(0));
                        temp_ads.add(jsonArray1.getString(1));
                        temp_ads.add(jsonArray1.getString(2));
                        ads.add(temp_ads);
                    }

                } catch (JSONException e) {
                    // Here you can do something if item with given index is not JSONArray
                    e.printStackTrace();
                }
            }

            //Setting Adapter to recycler view
            horizontalAdapter = new HorizontalAdsAdapter(ads,this);
            // A horizontal, non-reversed layout, so ads scroll left to right in list order.
            LinearLayoutManager horizontalLayoutManager
                    = new LinearLayoutManager(Bus_sd.this, LinearLayoutManager.HORIZONTAL, false);
            horizontal_recycler_view.setLayoutManager(horizontalLayoutManager);
            horizontal_recycler_view.setAdapter(horizontalAdapter);
        } catch (Exception ignored) {}
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * If the interstitial requested in onCreate has not finished loading, this does nothing. The
     * show is not deferred until it loads.
     */
    private void showInterstitial() {
        // Show the ad if it's ready.
        if (mInterstitialAd.isLoaded()){
            mInterstitialAd.show();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * The toolbar's up arrow, enabled in onCreate, simply finishes this activity. Other items go
     * to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Each run gets fresh stations and how lists. A Retry after a failed load therefore starts
     * from empty lists instead of appending to old ones. doInBackground fills them off the UI
     * thread, and onPostExecute reads them on it.
     */
    public class DataAsyncTask extends AsyncTask<String,Integer,String> {

        ArrayList<String> stations = new ArrayList<>();
        ArrayList<String> how = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog is created and shown on the UI thread before background work
            // starts. It is non-cancelable, so only onPostExecute removes it.
            pDialog = new ProgressDialog(Bus_sd.this);
            pDialog.setMessage(getResources().getString(R.string.please_wait));
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // An empty default means no stored list, which falls through to the bundled
                // resource arrays.
                String test_stations = prefs.getString("stations", "");
                String test_how = prefs.getString("how", "");

                //Use the stored list if present, otherwise the bundled resource array
                if (!test_stations.isEmpty()) {
                    // Splitting on commas does no trimming, so "A, B" gives "A" and " B". Trailing
                    // empty pieces are dropped by String.split, so "A,B," gives two stations.
                    String[] array1 = test_stations.split(",");
                    Collections.addAll(stations, array1);
                } else {
                    String[] array1 = getResources().getStringArray(R.array.stations);
                    Collections.addAll(stations, array1);
                }
                //Use the stored list if present, otherwise the bundled resource array
                if (!test_how.isEmpty()) {
                    String[] array2 = test_how.split(",");
                    Collections.addAll(how, array2);
                } else {
                    String[] array2 = getResources().getStringArray(R.array.how);
                    Collections.addAll(how, array2);
                }
            }catch (Exception e){
                System.out.println("DATA--:: ERROR CATCHED:" + e.getMessage());
            }
            // The result is always null and is not used by onPostExecute.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Both lists must be non-empty, otherwise the error dialog below is shown and neither
            // button gets a listener.
            if (stations.size() > 0 && how.size() > 0) {
                //Now Calling this in Source EditText
                ArrayAdapter<String> station = new ArrayAdapter<String>(Bus_sd.this, R.layout.spinner_item, stations);
                // The local adapter named how shadows the list field, so this.how is used wherever
                // the list itself is meant.
                ArrayAdapter<String> how = new ArrayAdapter<String>(Bus_sd.this, R.layout.spinner_item, this.how);

                //More Predective
                source_et.setThreshold(1);

                // Source and destination share one adapter over the same station list. A threshold
                // of 1 shows suggestions after the first typed character.
                source_et.setAdapter(station);               //For Source ET
                destination_et.setThreshold(1); //More Predective
                destination_et.setAdapter(station);          //For Destination ET
                how_spinner.setAdapter(how);            //For how Spinner

                //About Previous Selection
                if (!prefs.getString(Constants.BUS_HOW,"").trim().isEmpty()){
                    // The saved mode is selected only if it exactly matches an entry. indexOf
                    // returns -1 otherwise, and the spinner keeps its first item.
                    if (this.how.indexOf(prefs.getString(Constants.BUS_HOW,"")) >= 0){
                        how_spinner.setSelection(this.how.indexOf(prefs.getString(Constants.BUS_HOW,"")));
                    }
                }



                // The checks run in order: blank source, blank destination, identical text, source
                // not in the list, destination not in the list. The first that fails shows its
                // toast and stops. The identical-text test compares untrimmed text with case, so
                // "Majestic" and "majestic " pass it.
                btn_search_bus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        source_item = source_et.getText().toString(); //getting the values from that spinner
                        destination_item = destination_et.getText().toString();
                        // The spinner always has a selection here, because its adapter was built
                        // from a non-empty list.
                        how_item = how_spinner.getSelectedItem().toString();


                        if (source_item.trim().isEmpty()){
                            Toast.makeText(Bus_sd.this,getResources().getString(R.string.enter_source),Toast.LENGTH_LONG).show();
                        }else if (destination_item.trim().isEmpty()){
                            Toast.makeText(Bus_sd.this,getResources().getString(R.string.enter_destination),Toast.LENGTH_LONG).show();
                        }
                        else if (source_item.equals(destination_item)){
                            Toast.makeText(Bus_sd.this,getResources().getString(R.string.source_destination_cant_same),Toast.LENGTH_LONG).show();
                        } else {
                            //Getting position of station
                            int src_ps = stations.indexOf(source_et.getText().toString());
                            int dst_ps = stations.indexOf(destination_et.getText().toString());
                            // indexOf needs an exact, case-sensitive match, so typed text with an
                            // extra space, or a station name not in the list, gets the
                            // invalid-source toast.
                            if (src_ps == -1) {
                                Toast.makeText(Bus_sd.this,getResources().getString(R.string.invalid_source),Toast.LENGTH_LONG).show();
                            } else
                                if (dst_ps == -1) {
                                Toast.makeText(Bus_sd.this,getResources().getString(R.string.invalid_destination),Toast.LENGTH_LONG).show();
                            }else {
                                //Saving that values into SharedPreferences
                                prefs.edit().putString(Constants.BUS_SRC, source_item).commit();
                                // Each value is written in its own synchronous commit. These are
                                // the keys onCreate and onPostExecute read to restore the form
                                // next time.
                                prefs.edit().putString(Constants.BUS_DST, destination_item).commit();
                                prefs.edit().putString(Constants.BUS_HOW, how_item).commit();


                                //Saving that values in Database also
                                try{
                                    // A search already stored is not added again. If either call
                                    // throws a JSONException, a toast reports it, but navigation
                                    // below still happens.
                                    if (!prevSearch_bus.ifAlreadyExists(source_item,destination_item,how_item)){
                                        prevSearch_bus.addData(source_item,destination_item,how_item);
                                    }
                                }catch (JSONException e){Toast.makeText(Bus_sd.this,"DATA NOT SAVED",Toast.LENGTH_LONG).show();}


                                //Now Moving to the route screen
                                if (how_item.trim().equalsIgnoreCase("Shortest Distance")){
                                    // The mode "Shortest Distance", trimmed and compared without
                                    // case, opens the shortest-distance screen. Any other mode
                                    // opens Bus_sd_Route. Both receive the same src, dst and how
                                    // extras.
                                    Intent intent = new Intent(Bus_sd.this,Bus_sd_RouteShortestDistance.class);
                                    intent.putExtra("src",source_item);
                                    intent.putExtra("dst",destination_item);
                                    intent.putExtra("how",how_item);
                                    startActivity(intent);
                                }else
                                {
                                    Intent intent = new Intent(Bus_sd.this, Bus_sd_Route.class);
                                    intent.putExtra("src",source_item);
                                    intent.putExtra("dst",destination_item);
                                    intent.putExtra("how",how_item);
                                    startActivity(intent);
                                }
                                //Now Interstitials Ads are Being Displayed
                                showInterstitial();
                            }
                        }
                    }
                });

                //Previous Search Manipulation
                btn_prev_search.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Each row is read by index: 1 is source, 2 is destination and 3 is mode,
                        // while index 0 is not used here. The list is reversed, so the last row
                        // returned is shown first.
                        final ArrayList<ArrayList<String>> data = prevSearch_bus.getAllData();
                        Collections.reverse(data);
                        if (data.size() > 0){
                            AlertDialog.Builder builder = new AlertDialog.Builder(Bus_sd.this);
                            builder.setIcon(R.mipmap.ic_launcher);
                            builder.setTitle(getResources().getString(R.string.previous_search));
                            final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(Bus_sd.this,R.layout.item_prev_search,R.id.txt);
                            for (int i = 0;i<data.size();i++){
                                // Each label looks like "A -> B (Shortest Distance)". Labels are
                                // added in the same order as data, so a tapped position maps
                                // straight to data.
                                arrayAdapter.add(data.get(i).get(1) + " -> " + data.get(i).get(2) + " ("+ data.get(i).get(3) +")");
                            }
                            builder.setNegativeButton(
                                    "Cancel",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                            // which is the position in the reversed list, so data.get(which) is
                            // the row for the tapped label.
                            builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    //Saving Value
                                    prefs.edit().putString(Constants.BUS_SRC,data.get(which).get(1)).commit();
                                    // Saving the picked row means this screen restores that
                                    // selection when it is next created.
                                    prefs.edit().putString(Constants.BUS_DST,data.get(which).get(2)).commit();
                                    prefs.edit().putString(Constants.BUS_HOW,data.get(which).get(3)).commit();
                                    // Uses the same routing rule as the search button. The chosen
                                    // row is not added to the store again.
                                    if (data.get(which).get(3).trim().equalsIgnoreCase("Shortest Distance")){
                                        Intent intent = new Intent(Bus_sd.this,Bus_sd_RouteShortestDistance.class);
                                        intent.putExtra("src",data.get(which).get(1));
                                        intent.putExtra("dst",data.get(which).get(2));
                                        intent.putExtra("how",data.get(which).get(3));
                                        startActivity(intent);
                                    }else
                                    {
                                        Intent intent = new Intent(Bus_sd.this, Bus_sd_Route.class);
                                        intent.putExtra("src",data.get(which).get(1));
                                        intent.putExtra("dst",data.get(which).get(2));
                                        intent.putExtra("how",data.get(which).get(3));
                                        startActivity(intent);
                                    }
                                    //Displaying
                                    showInterstitial();
                                }
                            });
                            // With an empty store no dialog is built, and the no-previous-search
                            // toast appears instead.
                            builder.show();
                        }else {
                            Toast.makeText(Bus_sd.this,getResources().getString(R.string.no_prev_search),Toast.LENGTH_LONG).show();
                        }
                    }
                });

            }else {
                //Showing the error dialog when no data could be loaded
                AlertDialog.Builder builder = new AlertDialog.Builder(Bus_sd.this);
                builder.setIcon(R.mipmap.ic_launcher);
                builder.setTitle(getResources().getString(R.string.error));
                // The three-argument fromHtml, with no image getter and no tag handler, renders
                // the markup in the error string as styled text.
                builder.setMessage(Html.fromHtml(getResources().getString(R.string.error_msg),null,null));
                builder.setPositiveButton(getResources().getString(R.string.retry), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        loadData();
                    }
                });
                builder.setNegativeButton(getResources().getString(R.string.close), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                builder.setCancelable(false);
                AlertDialog dialog = builder.create();
                // The dialog is shown only while the activity is not finishing, because showing a
                // dialog for a finishing activity can fail with a bad window token.
                if (Bus_sd.this != null && !Bus_sd.this.isFinishing())
                {
                    //show dialog
                    dialog.show();
                }
            }
            // The progress dialog is dismissed on both the success and the error path. pDialog is
            // replaced on each run, so a retry dismisses its own dialog.
            if (pDialog.isShowing()){
                // The isShowing check skips dismiss when the dialog is already gone.
                pDialog.dismiss();
            }
        }
    }

}
