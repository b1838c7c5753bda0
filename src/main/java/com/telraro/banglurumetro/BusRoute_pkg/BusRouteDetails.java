/*
 * Shows the stops and service frequency of one bus route, looked up by the bus number passed in
 * the launching intent. onCreate binds the views, loads a banner ad and starts DataAsyncTask. The
 * task posts the number to a route-search page, parses the reply with Jsoup and reads stops from
 * the first ordered list and the frequency from the fourth paragraph. onPostExecute then fills the
 * list and frequency row, or shows a message when no stops came back. The ad view is paused,
 * resumed and destroyed along with the activity.
 */
package com.telraro.banglurumetro.BusRoute_pkg;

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

import com.telraro.banglurumetro.Adapters.CustomAdapterBusNumberRoute;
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

public class BusRouteDetails extends AppCompatActivity {
    String bus_numb;
    ListView bus_route_lv;
    TextView freq, no_route;
    ProgressBar progressBar;
    LinearLayout freq_ll;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_route_details);
        // If the extra is absent, bus_numb is null, so the title reads "Bus Numbers: null" and the
        // request carries a null route.
        bus_numb = getIntent().getStringExtra("bus_numb");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Bus Numbers: " + bus_numb);
        setSupportActionBar(toolbar);

        // The up arrow enabled here is handled in onOptionsItemSelected, which finishes the
        // activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        bus_route_lv = (ListView) findViewById(R.id.bus_route_lv);
        freq = (TextView) findViewById(R.id.freq);
        no_route = (TextView) findViewById(R.id.no_route);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        freq_ll = (LinearLayout) findViewById(R.id.freq_ll);


        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);

        // On API 11 and later, the thread-pool executor lets this task run alongside other
        // AsyncTasks. The empty-string parameter is never read by doInBackground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            new DataAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
        else
            new DataAsyncTask().execute();

    }

    @Override
    public void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (mAdView != null) {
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
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // android.R.id.home is the toolbar's up arrow, and it closes this screen just as back
        // does.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * As an inner class, it reads bus_numb and writes to the activity's views directly. route and
     * freq_str are filled on the background thread and read only in onPostExecute, after
     * doInBackground has returned.
     */
    public class DataAsyncTask extends AsyncTask<String, Integer, String> {

        ArrayList<String> route = new ArrayList<String>();
        String freq_str;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);

        }

        @Override
        protected String doInBackground(String... params) {
            HashMap<String, String> map = new HashMap<String, String>();
            // The route number is sent as the form field "route" of the POST.
            map.put("route", bus_numb);

            // try the request up to three times
            boolean success = false;
            int retry = 0;
            Document doc = null;
            // Makes at most three attempts (retry 0, 1, 2). If all three fail, doc stays null and
            // the lookups below throw into their catch blocks, so p stays null, no stops are
            // added and the message asks for a connection.
            while (!success && retry <= 2) {
                try {
                    // success becomes true only when both the POST and the parse finish without
                    // throwing, and that ends the loop.
                    success = false;
                    doc = Jsoup.parse(HttpHandler.post(BusRouteDetails.this, "https://bus-routes.example/cgi-bin/find.cgi", map));
                    success = true;
                } catch (Exception na) {
                    retry++;
                }
            }

            Element p = null;
            Element ol = null;

            try {
                // Takes the fourth paragraph of the page. A page with fewer paragraphs throws here
                // and leaves p null.
                p = doc.select("p").get(3);
            } catch (Exception e) {
                p = null;
            }

            try {
                // If the page has no ordered list, ol stays null. The ol.select call below then
                // throws and is caught, so no stops are added.
                ol = doc.select("ol").get(0);
                p.removeAttr("ol");
            } catch (Exception e) {
            }

            //------- getting the route stops
            try {
                // Stops are read only when the frequency paragraph was found, even though they
                // come from the separate list.
                if (p != null) {
                    try {
                        Elements li = ol.select("li");
                        for (Element e : li) {
                            route.add(e.text().trim());
                        }
                    } catch (Exception e) {
                        System.out.println("DATA--:: ol ERROR:" + e.getMessage());
                    }
                }
            } catch (Exception e) {
                System.out.println("DATA--:: P ERROR:" + e.getMessage());
            }

            //------- get only frequency
            try {
                // The heading markup is removed before searching for the separator, so it cannot
                // end up in the frequency text.
                freq_str = p.toString().replace("<strong>Route/Important Stops</strong>", "");
                // Keeps the HTML after the last run of three non-breaking spaces, e.g.
                // "...&nbsp;&nbsp;&nbsp;15 mins<br></p>" becomes "15 mins" once the tags are
                // stripped.
                freq_str = freq_str.substring(freq_str.lastIndexOf("&nbsp;&nbsp;&nbsp;"), freq_str.length());
                freq_str = freq_str.replace("&nbsp;&nbsp;&nbsp;", "");
                freq_str = freq_str.replace("<br>", "");
                freq_str = freq_str.replace("</p>", "");
                System.out.println("DATA==-=: freq_str:- " + freq_str.trim());
            } catch (Exception e) {
                System.out.println("DATA--:: FREQ:" + e.getMessage());
                // No frequency found: shown as none rather than as the paragraph's HTML.
                freq_str = "-";
            }
            // Returns null once a page was fetched, and the connection message only after all
            // three attempts failed.
            return success ? null : getString(R.string.msg_connect_internet);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);


            // The frequency row is shown only if stops were found, and it is hidden when the
            // frequency is "-".
            if (route.size() > 0) {

                no_route.setVisibility(View.GONE);
                if(freq_str.trim().equalsIgnoreCase("-")) {
                    freq_ll.setVisibility(View.GONE);
                } else {
                    freq_ll.setVisibility(View.VISIBLE);
                    freq.setText(freq_str);
                }

                CustomAdapterBusNumberRoute adapter = new CustomAdapterBusNumberRoute(route, BusRouteDetails.this);
                bus_route_lv.setAdapter(adapter);


            } else {
                // No stops found: s is non-null only after a failed fetch. A fetched page without
                // stops leaves no_route's existing text unchanged.
                freq_ll.setVisibility(View.GONE);
                if (s != null) no_route.setText(s);
                no_route.setVisibility(View.VISIBLE);
            }
            // The spinner is hidden in both branches, after the views are updated.
            progressBar.setVisibility(View.GONE);

        }
    }
}
