/*
 * Shows the fares between the two stations passed in the intent extras. onCreate reads the ids and
 * names, shows the route and starts DataAsyncTask, which reads the fare string from the metro
 * database on a background thread. It splits that string into three numbers, scales the third, and
 * writes them to the three price views on the main thread while the progress bar is visible. The
 * same ad setup as the selection screen runs alongside: a native ad in a frame and a horizontal
 * list from the "ads" preference.
 */
package com.telraro.banglurumetro.Fare_pkg;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telraro.banglurumetro.Adapters.HorizontalAdsAdapter;
import com.telraro.banglurumetro.MetroDB.DataAdapter;
import com.telraro.banglurumetro.R;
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

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class FareDetails extends AppCompatActivity {

    /**
     * Filled from the intent extras; any extra that is absent stays null, and a null name appears
     * as "null" in the route text.
     */
    String src_id ,src_name ,dst_id ,dst_name;
    TextView from_to;
    TextView token_price,yearly_price,group_price;

    RecyclerView horizontal_recycler_view;
    HorizontalAdsAdapter horizontalAdapter;

    ProgressBar progressBar;
    SharedPreferences prefs;

    /**
     * Initializes MobileAds and loads one native ad; on success the inflated view replaces the
     * frame's content, and a failed load is ignored.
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
        setContentView(R.layout.activity_fare_details);

        src_id=getIntent().getStringExtra("src_id");
        src_name=getIntent().getStringExtra("src_name");

        dst_id=getIntent().getStringExtra("dst_id");
        dst_name=getIntent().getStringExtra("dst_name");

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.fare_details));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        prefs = getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE);

        horizontal_recycler_view=(RecyclerView)findViewById(R.id.horizontal_recycler_view);
        from_to=(TextView)findViewById(R.id.from_to);
        from_to.setText(src_name + " -> " + dst_name);

        token_price=(TextView)findViewById(R.id.token_price);
        yearly_price=(TextView)findViewById(R.id.yearly_price);
        group_price=(TextView)findViewById(R.id.group_price);
        progressBar=(ProgressBar)findViewById(R.id.progressBar);

        load_ads();

        FrameLayout frameLayout = findViewById(R.id.fl_adplaceholder);
        showNativeAd(frameLayout);

        // From Honeycomb onward, execute runs tasks one after another, so the thread pool executor
        // is chosen to let this task run in parallel; the "" argument is not read by
        // doInBackground.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            new DataAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
        else
            new DataAsyncTask().execute();
    }

    /**
     * Same parsing as the selection screen: entries from the "ads" JSON are skipped when malformed
     * or when their third string is this package name, and any outer failure leaves the list
     * without an adapter.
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
                try
                {
                    JSONArray jsonArray1=jsonArray.getJSONArray(i);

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
    public void onBackPressed() {
        super.onBackPressed();

    }

    /**
     * The home item, the up arrow enabled in onCreate, finishes this screen; other items use the
     * default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Database reads and parsing run in doInBackground and view updates run in onPostExecute,
     * which runs on the main thread.
     */
    public class DataAsyncTask extends AsyncTask<String,Integer,String> {

        /**
         * Stay null until parsed; onPostExecute only writes a price view whose value is not null.
         */
        Float token_fare=null,stored_fare=null,group_fare=null;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... strings) {

            DataAdapter dataAdapter=new DataAdapter(FareDetails.this);
            dataAdapter.createDatabase();
            dataAdapter.open();

            // The fare string holds three numbers separated by "-", so "10-9.5-8" gives 10.0, 9.5
            // and 8.0.
            String fare=dataAdapter.get_fare(src_id,dst_id);
            dataAdapter.close();
            String farecomp[]=fare.split("-");

            token_fare=Float.parseFloat(farecomp[0]);
            stored_fare=Float.parseFloat(farecomp[1]);
            group_fare=Float.parseFloat(farecomp[2]);

            // The third number is multiplied by 25 before display, so 8.0 is shown as 200.0.
            group_fare=group_fare*25;

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // Each price is shown with one decimal place in the default locale, between the Rs
            // string and "/-", so 10 becomes "10.0" followed by "/-".
            if(token_fare!=null)
                token_price.setText(getResources().getString(R.string.Rs)+String.format("%.1f",token_fare)+"/-");

            if(stored_fare!=null)
                yearly_price.setText(getResources().getString(R.string.Rs)+String.format("%.1f",stored_fare)+"/-");

            if(group_fare!=null)
                group_price.setText(getResources().getString(R.string.Rs)+String.format("%.1f",group_fare)+"/-");

            progressBar.setVisibility(View.GONE);
        }
    }
}
