/*
 * Shows the station-by-station route between the two stations passed as intent extras. onCreate
 * reads the source and destination ids and names, sets the toolbar title, wires the fare row to
 * FareDetails with the same four extras, starts a banner ad and launches DataAsyncTask. The task
 * reads the route string from the database off the main thread and turns each id in it into a
 * station detail map. Back on the main thread, it either binds the list or shows the "no route"
 * view. The lifecycle overrides forward pause, resume and destroy to the banner ad.
 */
package com.telraro.banglurumetro.Metro_pkg;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telraro.banglurumetro.Adapters.CustomAdapterMetroRoute;
import com.telraro.banglurumetro.Fare_pkg.FareDetails;
import com.telraro.banglurumetro.MetroDB.DataAdapter;
import com.telraro.banglurumetro.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;

public class MetroRoute extends AppCompatActivity {

    /**
     * Set once from the intent extras. The ids are the numeric strings used for the route and fare
     * table lookups.
     */
    String src_id, src_name, dst_id, dst_name;
    LinearLayout ll_fare;
    TextView no_route;
    private AdView mAdView;


    ListView metro_route;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_metro_route);

        src_id = getIntent().getStringExtra("src_id");
        src_name = getIntent().getStringExtra("src_name");
        dst_id = getIntent().getStringExtra("dst_id");
        dst_name = getIntent().getStringExtra("dst_name");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(src_name+" -> "+dst_name);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ll_fare = (LinearLayout)findViewById(R.id.ll_fare);
        ll_fare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MetroRoute.this, FareDetails.class);
                intent.putExtra("src_id", src_id);
                intent.putExtra("src_name", src_name);
                intent.putExtra("dst_id",dst_id);
                intent.putExtra("dst_name", dst_name);
                startActivity(intent);
            }
        });
        mAdView = (AdView) findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        metro_route = (ListView)findViewById(R.id.metro_route);
        no_route = (TextView)findViewById(R.id.no_route);
        progressBar = (ProgressBar)findViewById(R.id.progressBar);

        // From HONEYCOMB on, plain execute runs tasks one after another, so the thread-pool
        // executor lets this task run alongside other AsyncTasks. The empty-string argument is
        // never read by doInBackground.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            new DataAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
        } else {
            new DataAsyncTask().execute();
        }
    }

    @Override
    public void onPause() {
        if (mAdView != null) {
            // Pauses the banner along with the activity so it does no ad work while the activity
            // is paused.
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (mAdView != null) {
            // Destroys the banner before super.onDestroy so its resources go with the activity.
            mAdView.destroy();
        }
        super.onDestroy();

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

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

    public class DataAsyncTask extends AsyncTask<String, Integer,String>{

        /**
         * Filled by doInBackground on the worker thread and read by onPostExecute on the main
         * thread. AsyncTask makes those writes visible to onPostExecute.
         */
        String route_str = null;
        ArrayList<HashMap<String, String>> data = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            DataAdapter dataAdapter = new DataAdapter(MetroRoute.this);
            // Each run builds and opens its own connection and closes it on both return paths.
            dataAdapter.createDatabase();
            dataAdapter.open();

            route_str = dataAdapter.get_route(src_id, dst_id);
            // no stored route leaves data empty so the "no route" view is shown
            if (route_str == null) {
                dataAdapter.close();
                return null;
            }

            // The route is a dash-separated list of station ids in travel order. For example,
            // "3-4-5" gives three lookups, producing rows for stations 3, 4 and 5 in that order.
            String[] route_ids = route_str.split("-");
            for(int i=0;i<route_ids.length;i++){
                HashMap<String, String> map = dataAdapter.get_station_details_by_id(route_ids[i]);
                data.add(map);
            }
            dataAdapter.close();
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // An empty list, which comes from a missing route, shows the "no route" text instead.
            // The progress bar is hidden in both cases.
            if(data.size()>0) {
                no_route.setVisibility(View.GONE);
                CustomAdapterMetroRoute adapterMetroRoute = new CustomAdapterMetroRoute(data, MetroRoute.this);
                metro_route.setAdapter(adapterMetroRoute);
            }else {
                no_route.setVisibility(View.VISIBLE);
            }
            progressBar.setVisibility(View.GONE);
        }
    }
}
