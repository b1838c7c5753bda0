/*
 * Looks up bus routes between two stops and lists them in a ListView. onCreate reads the stops and
 * mode from the intent, sets up the toolbar and banner ad, then starts DataAsyncTask. The task
 * posts them to a route-finder page, up to three times, and parses only the first HTML table of
 * the reply, making one map per data row. onPostExecute hands the maps to
 * CustomAdapterBusRouteShortestDistance, or shows the no-route text when none were found.
 */
package com.telraro.banglurumetro.Bus_pkg;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telraro.banglurumetro.Adapters.CustomAdapterBusRouteShortestDistance;
import com.telraro.banglurumetro.R;
import com.telraro.banglurumetro.Utility.HttpHandler;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

@SuppressWarnings("deprecation")
public class Bus_sd_RouteShortestDistance extends AppCompatActivity {

    /**
     * Filled from the "src", "dst" and "how" intent extras. They are posted as "from", "to" and
     * "how", and src and dst make up the toolbar title.
     */
    String src, dst, how;
    ListView bus_route_lv;
    ProgressBar progressBar;
    TextView no_route;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_route_shortest_distance);
        src = getIntent().getStringExtra("src");
        dst = getIntent().getStringExtra("dst");
        how = getIntent().getStringExtra("how");

        bus_route_lv = (ListView) findViewById(R.id.bus_route_lv);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(src+" -> "+dst);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        no_route = (TextView) findViewById(R.id.no_route);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new DataAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
        } else {
            new DataAsyncTask().execute();
        }
    }


    public class DataAsyncTask extends AsyncTask<String, Integer, String> {
        /**
         * Filled in doInBackground and read in onPostExecute on the UI thread, with one map per
         * data row of the first table.
         */
        ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... voids) {
            //Send details and get response
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("from", src);
            params.put("to", dst);
            params.put("how", how);
            Document doc = null;
            boolean success = false;
            int no_of_attempts = 0;
            // Up to three attempts (counter 0 to 2). After three failures doc is null, the select
            // below throws, the list stays empty and the message asks for a connection.
            while (!success && no_of_attempts <= 2) {
                try {
                    doc = Jsoup.parse(HttpHandler.post(Bus_sd_RouteShortestDistance.this, "https://bus-routes.example/cgi-bin/find.cgi", params));
                    success = true;
                } catch (Exception e) {
                    no_of_attempts += 1;
                }
            }
            Element table = null;
            try {
                // Only the first table of the document is used, and any later tables are ignored.
                // If doc is null or has no table, table stays null and nothing is parsed.
                table = doc.select("table").get(0);
                System.out.println("DATA--:: table -:- "+table.toString());
            } catch (Exception e) {

            }
            if (table != null) {
                try {
                    int count = 0;
                    Elements rows = table.select("tr");
                    for (Element tr : rows) {
                        // first row is the table header
                        if (count == 0) {
                            count += 1;
                            continue;
                        }
                        if (tr != null) {
                            try {
                                int tds = 0;
                                Elements td = tr.select("td");
                                HashMap<String, String> map = new HashMap<String, String>();
                                for (Element t : td) {
                                    tds += 1;
                                    // tds counts cells from 1. For cells A, B, C, D, E the map
                                    // becomes from=B, to=C, via=D, route_numbs=E, and A and
                                    // anything after E are skipped.
                                    switch (tds) {
                                        case 2:
                                            map.put("from", t.text().trim());
                                            break;
                                        case 3:
                                            map.put("to", t.text().trim());
                                            break;
                                        case 4:
                                            map.put("via", t.text().trim());
                                            break;
                                        case 5:
                                            map.put("route_numbs", t.text().trim());
                                            break;
                                    }
                                }
                                // Added even for short rows, so a map may lack some keys, and a
                                // row with no td cells adds an empty map.
                                data.add(map);

                            } catch (Exception e) {
                                System.out.println("DATA--:: TR ERROR:" + e.getMessage());
                            }
                        }
                    }

                } catch (Exception e) {
                    // The nested handlers only print the message, so a failure here leaves data
                    // with whatever rows were added before it.
                    try {
                        System.out.println("DATA--:: TABLE ERROR:" + e.getMessage());
                    } catch (Exception e2) {
                        try {
                            System.out.println("DATA--:: BODY ERROR:" + e2.getMessage());
                        } catch (Exception e3) {
                            System.out.println("DATA--:: ERROR:" + e3.getMessage());
                        }
                    }
                }
            }
            // null means the POST succeeded, even if no rows were parsed. Otherwise the task
            // returns the connection message.
            return success ? null : getString(R.string.msg_connect_internet);
        }

        @Override
        protected void onPostExecute(String message) {
            super.onPostExecute(message);
            // When data is empty, no_route is shown. It carries the connection message after a
            // failed fetch, or keeps its layout text when the page held no rows.
            if (data.size() > 0) {
                no_route.setVisibility(View.GONE);
                CustomAdapterBusRouteShortestDistance adapter = new CustomAdapterBusRouteShortestDistance(data, Bus_sd_RouteShortestDistance.this);
                bus_route_lv.setAdapter(adapter);
            } else {
                if (message != null) no_route.setText(message);
                no_route.setVisibility(View.VISIBLE);
            }
            progressBar.setVisibility(View.GONE);
        }
    }

    /** Called when leaving the activity */
    @Override
    public void onPause() {
        // The ad is paused before super.onPause, resumed after super.onResume, and destroyed
        // before super.onDestroy.
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    /** Called when returning to the activity */
    @Override
    protected void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    /** Called before the activity is destroyed */
    @Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Ends the activity and returns true so the Up/Home press is not handled again.
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
