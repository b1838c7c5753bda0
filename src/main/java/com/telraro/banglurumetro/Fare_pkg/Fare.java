/*
 * Lets the user pick a source and a destination from the station list in the metro database,
 * checks the pair, saves it and opens FareDetails with both station ids and names. Both text boxes
 * share one adapter over stations_list, and a station's id is its position in that list plus one,
 * so the list order has to match the ids FareDetails looks up. The last chosen pair is kept in
 * SharedPreferences and put back into the boxes on the next launch. Each new pair is also added to
 * PrevSearch_MetroFare so the previous-search dialog can reopen it. Ads load alongside: an
 * interstitial shown after navigation, a native ad in a placeholder frame, and a horizontal list
 * built from the "ads" preference.
 */
package com.telraro.banglurumetro.Fare_pkg;

import android.content.Context;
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
import com.telraro.banglurumetro.Prev_Search_DB.PrevSearch_MetroFare;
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

public class Fare extends AppCompatActivity {

    AutoCompleteTextView source_et, destination_et;
    Button btn_get_fare, btn_prev_search;
    PrevSearch_MetroFare prevSearch_metroFare;
    SharedPreferences prefs;

    /**
     * Raw texts of the two boxes, read again on every fare button click; they are not checked
     * against the station list until the click handler does so.
     */
    String source_item = null;
    String destination_item = null;

    /**
     * Requested once in onCreate and shown by showInterstitial only when that request has finished
     * loading.
     */
    InterstitialAd mInterstitialAd;

    RecyclerView horizontal_recycler_view;
    HorizontalAdsAdapter horizontalAdapter;

    /**
     * Initializes MobileAds, then builds a loader whose success callback inflates the ad layout,
     * fills it through NativeAds and places it in frameLayout; videos start unmuted.
     */
    private void showNativeAd(final FrameLayout frameLayout) {

        MobileAds.initialize(this, getResources().getString(R.string.native_app_id));

        AdLoader.Builder builder = new AdLoader.Builder(this, getResources().getString(R.string.native_ad_unit));

        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {

                // Show the ad.
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                        .inflate(R.layout.ad_unified, null);
                NativeAds.populateUnifiedNativeAdView(unifiedNativeAd, adView);
                // Clears the frame first so a newly loaded ad replaces whatever the frame held
                // instead of stacking under it.
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }
        });

        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(false)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        builder.withNativeAdOptions(adOptions);

        // The failure callback is empty, so on a failed load the frame keeps the content the
        // layout gave it.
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
        setContentView(R.layout.activity_fare);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.fare));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The same preferences file holds the last fare pair and the "ads" JSON that load_ads
        // reads.
        prefs = getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE);

        //Intializer
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);

        prevSearch_metroFare = new PrevSearch_MetroFare(this);

        horizontal_recycler_view=(RecyclerView)findViewById(R.id.horizontal_recycler_view);

        btn_get_fare = (Button) findViewById(R.id.btn_get_fare);
        btn_prev_search = (Button) findViewById(R.id.btn_prev_search);

        source_et = (AutoCompleteTextView) findViewById(R.id.central_source_spinner);
        destination_et = (AutoCompleteTextView) findViewById(R.id.central_destination_spinner);

        // A saved value is restored only if it is not blank after trimming, so an empty or
        // whitespace-only entry leaves the box empty.
        if (!prefs.getString(Constants.METRO_FARE_SRC, "").trim().isEmpty())
            source_et.setText(prefs.getString(Constants.METRO_FARE_SRC, ""));

        if (!prefs.getString(Constants.METRO_FARE_DST, "").trim().isEmpty())
            destination_et.setText(prefs.getString(Constants.METRO_FARE_DST, ""));

        // Treats a finger lift over the right-hand compound drawable as a clear button: with a
        // width of 400 and an icon 48 wide, a lift at x 352 or more clears the text and consumes
        // the event, while a lift further left returns false so normal editing goes on.
        source_et.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int DRAWABLE_RIGHT = 2;
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (event.getX() >= (source_et.getWidth() - source_et.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        source_et.setText("");
                        return true;
                    }
                }
                return false;
            }
        });

        // Same clear-on-icon handling as the source box, applied to the destination box.
        destination_et.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int DRAWABLE_RIGHT = 2;
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (event.getX() >= (destination_et.getWidth() - destination_et.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        destination_et.setText("");
                        return true;
                    }
                }
                return false;
            }
        });

        // createDatabase runs before open; the station list is read and the adapter is closed at
        // once, and the returned list stays in use by the adapter and the click handler.
        DataAdapter dataAdapter = new DataAdapter(this);
        dataAdapter.createDatabase();
        dataAdapter.open();

        final ArrayList<String> stations_list = dataAdapter.get_stations_list();
        dataAdapter.close();
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.spinner_item, stations_list);
        source_et.setThreshold(1);          //will start working from first character
        source_et.setAdapter(adapter);
        destination_et.setThreshold(1);          //will start working from first character
        destination_et.setAdapter(adapter);

        btn_get_fare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                source_item = source_et.getText().toString();
                destination_item = destination_et.getText().toString();

                // Checks run in this order: blank source, blank destination, identical texts, then
                // station lookup, and only the first failing check shows its message.
                if (source_item.trim().isEmpty()) {
                    Toast.makeText(Fare.this, getResources().getString(R.string.enter_source), Toast.LENGTH_LONG).show();
                } else if (destination_item.trim().isEmpty()) {
                    Toast.makeText(Fare.this, getResources().getString(R.string.enter_destination), Toast.LENGTH_LONG).show();
                } else if(source_item.equals(destination_item)) {
                    Toast.makeText(Fare.this, getResources().getString(R.string.source_destination_cant_same), Toast.LENGTH_LONG).show();
                }
                else {
                    // indexOf needs an exact, case-sensitive match with a full station name, so a
                    // partial or differently cased entry gives -1 and is rejected below.
                    int source_pos = stations_list.indexOf(source_et.getText().toString());
                    int destination_pos = stations_list.indexOf(destination_et.getText().toString());

                    if (source_pos == -1) {
                        Toast.makeText(Fare.this, getResources().getString(R.string.invalid_source), Toast.LENGTH_LONG).show();
                    } else if (destination_pos == -1) {
                        Toast.makeText(Fare.this, getResources().getString(R.string.invalid_destination), Toast.LENGTH_LONG).show();
                    } else {

                        // Both lookups succeeded here, so the list entries saved equal the typed
                        // texts and the boxes refill with valid names next time.
                        prefs.edit().putString(Constants.METRO_FARE_SRC, stations_list.get(source_pos)).commit();
                        prefs.edit().putString(Constants.METRO_FARE_DST, stations_list.get(destination_pos)).commit();

                        try {
                            // The id passed on is the list index plus one, so the first station
                            // (index 0) gets "1". A pair already recorded is not added again, and
                            // a JSONException only shows a toast, so navigation still goes ahead.
                            if (!prevSearch_metroFare.ifAlreadyExists(String.valueOf(source_pos + 1), String.valueOf(destination_pos + 1)))
                                prevSearch_metroFare.addData(String.valueOf(source_pos + 1), stations_list.get(source_pos), String.valueOf(destination_pos + 1), stations_list.get(destination_pos));
                        } catch (JSONException ex) {
                            Toast.makeText(Fare.this, "DATA NOT SAVED", Toast.LENGTH_LONG).show();
                        }

                        // These extra keys must match the names FareDetails reads in its onCreate.
                        Intent intent=new Intent(Fare.this,FareDetails.class);
                        intent.putExtra("src_id",String.valueOf(source_pos+1));
                        intent.putExtra("src_name",stations_list.get(source_pos));
                        intent.putExtra("dst_id",String.valueOf(destination_pos+1));
                        intent.putExtra("dst_name",stations_list.get(destination_pos));
                        startActivity(intent);
                        // Runs after the fare screen has been started; when the interstitial is
                        // not loaded yet, nothing is shown.
                        showInterstitial();
                    }
                }
            }
        });

        btn_prev_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The saved rows are reversed before display, and the dialog's which index points
                // into this reversed list, so the labels and the click handler use the same order.
                final ArrayList<ArrayList<String>> data = prevSearch_metroFare.getAllData();
                Collections.reverse(data);

                if (data.size() > 0) {

                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Fare.this);
                    alertDialogBuilder.setIcon(R.mipmap.ic_launcher);
                    alertDialogBuilder.setTitle(getResources().getString(R.string.previous_search));

                    ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(Fare.this, R.layout.item_prev_search, R.id.txt);
                    // Each label is built from fields 2 and 4 of a row, the source and destination
                    // names, as the click handler below also reads them.
                    for (int i = 0; i < data.size(); i++)
                        arrayAdapter.add(data.get(i).get(2) + " -> " + data.get(i).get(4));

                    alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface di, int which) {
                            di.dismiss();
                        }
                    });

                    alertDialogBuilder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // A row holds the source id at index 1, source name at 2, destination
                            // id at 3 and destination name at 4. The stored ids go straight to
                            // FareDetails without another lookup in stations_list.
                            prefs.edit().putString(Constants.METRO_FARE_SRC, data.get(which).get(2)).commit();
                            prefs.edit().putString(Constants.METRO_FARE_DST, data.get(which).get(4)).commit();

                            Intent intent=new Intent(Fare.this,FareDetails.class);
                            intent.putExtra("src_id",data.get(which).get(1));
                            intent.putExtra("src_name",data.get(which).get(2));
                            intent.putExtra("dst_id",data.get(which).get(3));
                            intent.putExtra("dst_name",data.get(which).get(4));
                            startActivity(intent);
                            showInterstitial();

                        }
                    });

                    alertDialogBuilder.show();

                } else
                    Toast.makeText(Fare.this, getResources().getString(R.string.no_prev_search), Toast.LENGTH_LONG).show();
            }
        });

        // Ads are set up last, after the form and its listeners are ready.
        load_ads();

        FrameLayout frameLayout = findViewById(R.id.fl_adplaceholder);
        showNativeAd(frameLayout);

    }

    /**
     * Reads the "ads" preference as a JSON array of arrays, defaulting to "[]" so a missing key
     * gives an empty list, and fills the horizontal list with the first three strings of each
     * entry. The outer catch swallows every failure, such as unparseable JSON, and then no adapter
     * is attached.
     */
    private void load_ads()
    {
        try
        {
            String ads=prefs.getString("ads","[]");

            JSONArray jsonArray=new JSONArray(ads);

            ArrayList<ArrayList<String>> ad_list=new ArrayList<>();

            for(int i=0;i<jsonArray.length();i++)
            {
                // A malformed entry, such as one that is not an array or has fewer than three
                // elements, only logs its stack trace, and the loop goes on to the next entry.
                try
                {
                    JSONArray jsonArray1=jsonArray.getJSONArray(i);

                    // Entries whose third string equals this app's package name, ignoring case and
                    // surrounding spaces, are left out of the list.
                    if (!jsonArray1.getString(2).trim().equalsIgnoreCase(getPackageName()))
                    {
                        ArrayList<String> list=new ArrayList<String>();
                        list.add(jsonArray1.getString(0));
                        list.add(jsonArray1.getString(1));
                        list.add(jsonArray1.getString(2));

                        ad_list.add(list);
                    }

                }catch (JSONException ex)
                {ex.printStackTrace();}
            }

            horizontalAdapter=new HorizontalAdsAdapter(ad_list,this);
            LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            horizontal_recycler_view.setLayoutManager(horizontalLayoutManager);
            horizontal_recycler_view.setAdapter(horizontalAdapter);

        }catch (Exception ex)
        {}
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * The ad is shown only when isLoaded is true; otherwise the call does nothing.
     */
    private void showInterstitial() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed ();

    }

    /**
     * The home item is the up arrow enabled in onCreate and finishes this screen; any other item
     * goes to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(menuItem);
    }
}
