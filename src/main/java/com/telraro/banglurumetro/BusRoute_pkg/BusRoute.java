/*
 * Lets the user enter a bus number, checks it against a known list and opens BusRouteDetails for
 * it. onCreate sets up the toolbar, starts loading an interstitial ad, prefills the last searched
 * number and then calls loadData, load_ads and showNativeAd. DataAsyncTask reads the bus numbers
 * cached under "bus_numbers" by the station-data service, or the bundled string array when nothing
 * is cached. Only when that list is non-empty does onPostExecute attach the autocomplete adapter
 * and the listeners of both buttons. Both search paths save the number under
 * Constants.BUS_ROUTE_NUMBER, open the details screen and show the interstitial if it is ready.
 */
package com.telraro.banglurumetro.BusRoute_pkg;

import android.app.ProgressDialog;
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
import android.widget.Toast;

import com.telraro.banglurumetro.Adapters.HorizontalAdsAdapter;
import com.telraro.banglurumetro.Prev_Search_DB.PrevSearch_BusRoute;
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

public class BusRoute extends AppCompatActivity {
    SharedPreferences prefs;
    RecyclerView horizontal_recycler_view;
    HorizontalAdsAdapter horizontalAdapter;
    PrevSearch_BusRoute prevSearch_busRoute;
    Button btn_search_bus, btn_prev_search;
    AutoCompleteTextView bus_numb_et;
    /**
     * Holds the text last submitted through the search button.
     */
    String bus_numb_item = null;
    InterstitialAd mInterstitialAd;
    /**
     * Created in onPreExecute and dismissed at the end of onPostExecute, so each loadData run
     * makes a new one.
     */
    ProgressDialog pDialog;


    /**
     * Requests one native ad and, when it arrives, swaps the frame's contents for the inflated ad
     * view; on failure the frame is left unchanged.
     */
    private void showNativeAd(final FrameLayout frameLayout) {
        MobileAds.initialize(this, getResources().getString(R.string.native_app_id));

        AdLoader.Builder builder = new AdLoader.Builder(this, getResources().getString(R.string.native_ad_unit));
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                // Show the ad.
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.ad_unified, null);
                NativeAds.populateUnifiedNativeAdView(unifiedNativeAd, adView);
                // Clearing first keeps a second loaded ad from stacking below the first.
                frameLayout.removeAllViews();
                frameLayout.addView(adView);

            }
        });
        // Video ads start with sound on.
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
                // Failures are ignored.
            }
        }).build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_route);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.bus_route));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        prefs = getSharedPreferences(Constants.PREFS_NAME, MODE_PRIVATE);

        // Loaded early so it is more likely to be ready by the time the user searches;
        // showInterstitial only shows it once loaded.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);

        prevSearch_busRoute = new PrevSearch_BusRoute(this);
        horizontal_recycler_view = (RecyclerView) findViewById(R.id.horizontal_recycler_view);
        btn_search_bus = (Button) findViewById(R.id.btn_search_bus);
        btn_prev_search = (Button) findViewById(R.id.btn_prev_search);
        bus_numb_et = (AutoCompleteTextView) findViewById(R.id.bus_number);
        bus_numb_et.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // getCompoundDrawables returns left, top, right, bottom, so index 2 is the right
                // drawable.
                final int DRAWABLE_RIGHT = 2;

                // Tapping the right drawable clears the text
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Example: with a field 600 wide and a right drawable 48 wide, a release at x
                    // >= 552 clears the text; returning true consumes that touch.
                    if (event.getX() >= (bus_numb_et.getWidth() - bus_numb_et.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        bus_numb_et.setText("");
                        return true;
                    }
                }
                return false;
            }
        });

        // Prefills the number saved by the last search, unless it is blank.
        if (!prefs.getString(Constants.BUS_ROUTE_NUMBER, "").trim().isEmpty()) {
            bus_numb_et.setText(prefs.getString(Constants.BUS_ROUTE_NUMBER, ""));
        }

        // The search buttons have no listeners until DataAsyncTask finishes and attaches them.
        loadData();
        load_ads();
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.fl_adplaceholder);
        showNativeAd(frameLayout);

    }

    /**
     * Online, the list is read in the background; offline, a dialog that cannot be dismissed
     * offers Retry, which calls this method again and so re-checks the connection, or Close, which
     * finishes the activity.
     */
    private void loadData() {
        if (isOnline()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                new DataAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
            } else {
                new DataAsyncTask().execute();
            }
        } else {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(BusRoute.this);
            alertDialogBuilder.setMessage(getResources().getString(R.string.msg_connect_internet)).setCancelable(false)
                    .setPositiveButton(getResources().getString(R.string.retry), new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            loadData();
                        }
                    })
                    .setNegativeButton(getResources().getString(R.string.close), new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            finish();
                        }
                    });
            final AlertDialog alert = alertDialogBuilder.create();
            alert.show();
        }
    }

    /**
     * Reads the bus number list off the main thread while a blocking progress dialog is shown.
     */
    public class DataAsyncTask extends AsyncTask<String, Integer, String> {
        ArrayList<String> bus_numbers = new ArrayList<String>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(BusRoute.this);
            pDialog.setMessage(getResources().getString(R.string.please_wait));
            // The back key cannot dismiss it; only onPostExecute does.
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                String bus_numbers_str = prefs.getString("bus_numbers", "");
                if (!bus_numbers_str.isEmpty()) {
                    // Example: "335E,500D" becomes the entries "335E" and "500D".
                    String bus_numbers_array[] = bus_numbers_str.split(",");
                    Collections.addAll(bus_numbers, bus_numbers_array);
                } else {
                    // Fallback used when the service has never cached a list.
                    String bus_numbers_array[] = getResources().getStringArray(R.array.bus_numbers);
                    Collections.addAll(bus_numbers, bus_numbers_array);
                }
            } catch (Exception e) {
                System.out.println("DATA--:: ERROR CATCHED:" + e.getMessage());

            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            if (bus_numbers.size() > 0) {
                ArrayAdapter adapter = new ArrayAdapter<String>(BusRoute.this, R.layout.spinner_item, bus_numbers);
                // Suggestions appear after the first typed character.
                bus_numb_et.setThreshold(1);//will start working from first character
                bus_numb_et.setAdapter(adapter);//setting the adapter data into the AutoCompleteTextView

                btn_search_bus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        bus_numb_item = bus_numb_et.getText().toString();
                        if (bus_numb_item.trim().isEmpty()) {
                            Toast.makeText(BusRoute.this, getResources().getString(R.string.enter_bus_numb), Toast.LENGTH_LONG).show();
                        } else if (bus_numbers.indexOf(bus_numb_et.getText().toString()) == -1) {
                            Toast.makeText(BusRoute.this, getResources().getString(R.string.invalid_bus_numb), Toast.LENGTH_LONG).show();
                        } else {
                            // commit writes synchronously, so the number is stored before the
                            // details screen opens.
                            prefs.edit().putString(Constants.BUS_ROUTE_NUMBER, bus_numb_item).commit();
                            try {
                                // Only numbers not yet in the history are added, so the history
                                // holds no duplicates.
                                if (!prevSearch_busRoute.ifAlreadyExists(bus_numb_item)) {
                                    prevSearch_busRoute.addData(bus_numb_item);
                                }
                            } catch (JSONException e) {
                                Toast.makeText(BusRoute.this, "DATA NOT SAVED", Toast.LENGTH_LONG).show();
                            }
                            Intent intent = new Intent(BusRoute.this, BusRouteDetails.class);
                            intent.putExtra("bus_numb", bus_numb_item);
                            startActivity(intent);
                            showInterstitial();
                        }
                    }
                });

                btn_prev_search.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Index 1 of each row is the bus number; the reversed list is also the one
                        // indexed by the dialog's click handler, so a tapped row maps to the entry
                        // it displays.
                        final ArrayList<ArrayList<String>> data = prevSearch_busRoute.getAllData();
                        Collections.reverse(data);
                        if (data.size() > 0) {
                            AlertDialog.Builder prev_dialogBuilder = new AlertDialog.Builder(BusRoute.this);
                            prev_dialogBuilder.setIcon(R.mipmap.ic_launcher);
                            prev_dialogBuilder.setTitle(getResources().getString(R.string.previous_search));
                            final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(BusRoute.this, R.layout.item_prev_search, R.id.txt);
                            for (int i = 0; i < data.size(); i++) {
                                arrayAdapter.add("Bus Number: " + data.get(i).get(1));
                            }
                            prev_dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            prev_dialogBuilder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // which is the position in arrayAdapter, which was filled in
                                    // the same order as data.
                                    prefs.edit().putString(Constants.BUS_ROUTE_NUMBER, data.get(which).get(1)).commit();
                                    Intent intent = new Intent(BusRoute.this, BusRouteDetails.class);
                                    intent.putExtra("bus_numb", data.get(which).get(1));
                                    startActivity(intent);
                                    showInterstitial();
                                }
                            });
                            prev_dialogBuilder.show();
                        } else {
                            Toast.makeText(BusRoute.this, getResources().getString(R.string.no_prev_search), Toast.LENGTH_LONG).show();
                        }
                    }
                });
            } else {
                // Reached when neither the cached preference nor the bundled array gave any entry.
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(BusRoute.this);
                dialogBuilder.setIcon(R.mipmap.ic_launcher);
                dialogBuilder.setTitle(getResources().getString(R.string.error));
                // The error message resource is rendered as HTML.
                dialogBuilder.setMessage(Html.fromHtml(getResources().getString(R.string.error_msg), null, null));
                dialogBuilder.setPositiveButton(getResources().getString(R.string.retry), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        loadData();
                    }
                });
                dialogBuilder.setNegativeButton(getResources().getString(R.string.close), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                dialogBuilder.setCancelable(false);
                AlertDialog dialog = dialogBuilder.create();
                // Showing a dialog while the activity is finishing is skipped, since its window
                // may already be going away.
                if (BusRoute.this != null && !BusRoute.this.isFinishing()) {
                    dialog.show();
                }
            }
            // Dismissed in both branches, after the listeners or the error dialog are set up.
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }
        }
    }

    protected boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * Builds the horizontal promotion strip from the "ads" preference, a JSON array of arrays
     * whose first three strings are kept per entry. Example: [["Name","icon","com.other.app"]]
     * yields one item unless index 2 equals this app's package name, ignoring case and surrounding
     * spaces. A malformed entry is skipped on its own; a malformed outer array leaves the strip
     * without an adapter.
     */
    private void load_ads() {
        try {
            // A missing preference parses as an empty array, giving an empty strip.
            JSONArray ads_array = new JSONArray(prefs.getString("ads", "[]"));
            ArrayList<ArrayList<String>> main_data = new ArrayList<ArrayList<String>>();
            for (int i = 0; i < ads_array.length(); i++) {
                try {
                    JSONArray data = ads_array.getJSONArray(i);
                    // Ads for this app itself are skipped
                    if (!(data.getString(2).trim().equalsIgnoreCase(this.getPackageName()))) {
                        ArrayList<String> ad_arr = new ArrayList<String>();
                        ad_arr.add(data.getString(0));
                        ad_arr.add(data.getString(1));
                        ad_arr.add(data.getString(2));
                        main_data.add(ad_arr);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            horizontalAdapter = new HorizontalAdsAdapter(main_data, this);
            LinearLayoutManager horizontalLayoutManager
                    = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);

            horizontal_recycler_view.setLayoutManager(horizontalLayoutManager);
            horizontal_recycler_view.setAdapter(horizontalAdapter);
        } catch (Exception ignore) {

        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void showInterstitial() {
        // Does nothing while the ad is still loading or failed to load.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                // The toolbar's up arrow closes this screen like back.
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
