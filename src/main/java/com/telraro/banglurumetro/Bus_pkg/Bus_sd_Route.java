/*
 * Looks up bus routes between two stops and shows them as swipeable pages, with a page counter and
 * Prev/Next buttons. onCreate reads the stops and mode from the intent, sets up the toolbar and
 * banner ad, then starts DataAsyncTask. The task posts the three values to a route-finder page,
 * turns every HTML table in the reply into a list of row maps, and hands those lists to the pager.
 * If there are no lists, it shows the no-route text instead. The pause, resume and destroy
 * callbacks pass the activity's lifecycle on to the ad view.
 */
package com.telraro.banglurumetro.Bus_pkg;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telraro.banglurumetro.R;
import com.telraro.banglurumetro.Utility.HttpHandler;
import com.telraro.banglurumetro.Utility.PagerAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

@SuppressWarnings("deprecation")
public class Bus_sd_Route extends AppCompatActivity {
    /**
     * src and dst come from the "src" and "dst" intent extras and form the toolbar title. All
     * three values are sent as the "from", "to" and "how" POST parameters, so a missing extra is
     * sent as null.
     */
    String src, dst, how;
    CardView prev_cv, next_cv;
    TextView page_no, next, prev, no_route;
    ProgressBar progressBar;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_route_sd);
        src = getIntent().getStringExtra("src");
        dst = getIntent().getStringExtra("dst");
        how = getIntent().getStringExtra("how");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(src+" -> "+dst);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        prev_cv = (CardView) findViewById(R.id.prev_cv);
        next_cv = (CardView) findViewById(R.id.next_cv);
        page_no = (TextView) findViewById(R.id.page_no);
        prev = (TextView) findViewById(R.id.prev);
        prev.setText("<< Prev");
        next = (TextView) findViewById(R.id.next);
        next.setText("Next >>");

        no_route = (TextView) findViewById(R.id.no_route);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // From Honeycomb on, execute() runs tasks one at a time, so the thread pool lets this
        // fetch run alongside other tasks. The empty-string argument is never read by
        // doInBackground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new DataAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
        } else {
            new DataAsyncTask().execute();
        }
    }

    /**
     * Fetches and parses on a background thread and fills data, which onPostExecute reads on the
     * UI thread. doInBackground returns null, or the message to show when every attempt failed.
     */
    public class DataAsyncTask extends AsyncTask<String, Integer, String> {
        /**
         * Set only in onPostExecute when data is non-empty. nextClicked and prevClicked
         * dereference it, and they are wired up only in that branch, after it is set.
         */
        ViewPager viewPager;
        /**
         * The outer list holds one entry per HTML table, and each entry is counted as one page by
         * the page counter. The inner list holds one map per data row of that table.
         */
        ArrayList<ArrayList<HashMap<String, String>>> data = new ArrayList<ArrayList<HashMap<String, String>>>();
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
            // At most three POST attempts (counter 0, 1, 2). If all fail, doc stays null, the
            // select below throws, table stays null and the screen asks for a connection.
            while (!success && no_of_attempts <= 2) {
                try {
                    doc = Jsoup.parse(HttpHandler.post(Bus_sd_Route.this, "https://bus-routes.example/cgi-bin/find.cgi", params));
                    success = true;
                } catch (Exception e) {
                    no_of_attempts += 1;
                }
            }
            Element table = null;
            try {
                // Uses the whole body element, or leaves table null when doc is null or has no
                // body. The println writes the entire body to standard output.
                table = doc.select("body").get(0);
                System.out.println("DATA--:: body -:- "+table.toString());
            } catch (Exception e) {

            }
            if (table != null) {
                try {
                    // select finds every table under body at any depth, so a table nested inside
                    // another is also visited as a separate page.
                    Elements rows = table.select("table");
                    for (Element tbl : rows) {
                        if (tbl != null) {
                            try {
                                // count exists only to recognise the first tr of each table; every
                                // later row is parsed.
                                int count = 0;
                                Elements r = tbl.select("tr");
                                ArrayList<HashMap<String, String>> arrayList = new ArrayList<HashMap<String, String>>();
                                for (Element tr : r) {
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
                                                // tds is the 1-based position of the cell in the
                                                // row. For a row with cells A, B, C, D, E, the map
                                                // becomes from=B, to=C, route_numbs=D. A and E are
                                                // ignored.
                                                switch (tds) {
                                                    case 2:
                                                        map.put("from", t.text().trim());
                                                        break;
                                                    case 3:
                                                        map.put("to", t.text().trim());
                                                        break;
                                                    case 4:
                                                        map.put("route_numbs", t.text().trim());
                                                        break;
                                                }
                                            }
                                            // The map is added even when the row has fewer than
                                            // four cells, so rows may lack some of the three keys,
                                            // and a row with no td cells gives an empty map.
                                            arrayList.add(map);

                                        } catch (Exception e) {
                                            System.out.println("DATA--:: TR ERROR:" + e.getMessage());
                                        }
                                    }
                                }
                                // Added even when the table held only its header row, so such a
                                // table still becomes a page, backed by an empty list.
                                data.add(arrayList);
                            } catch (Exception e) {
                                System.out.println("DATA--:: TABLE ERROR:" + e.getMessage());
                            }
                        }
                    }
                } catch (Exception e) {
                    try {
                        System.out.println("DATA--:: BODY ERROR:" + e.getMessage());
                    } catch (Exception e2) {
                        System.out.println("DATA--:: ERROR:" + e2.getMessage());
                    }
                }
            }

            // The result reflects only whether the POST succeeded. A reply with no tables returns
            // null, so the layout's default no-route text is kept.
            return success ? null : getString(R.string.msg_connect_internet);
        }

        @Override
        protected void onPostExecute(String message) {
            super.onPostExecute(message);
            // Empty data leads to the no-route branch, whether the fetch failed or the body had no
            // tables; a failed fetch puts its message in place of the no-route text.
            if (data.size() > 0) {
                no_route.setVisibility(View.GONE);

                viewPager = (ViewPager) findViewById(R.id.pager);

                // The adapter receives the whole outer list, and setCurrentItem(0) starts on the
                // first table.
                PagerAdapter pagerAdapter = new PagerAdapter(getSupportFragmentManager(), data);
                viewPager.setAdapter(pagerAdapter);
                viewPager.setCurrentItem(0);
                page_no.setVisibility(View.VISIBLE);
                // Shows a 1-based position. With three tables on page index 1 this reads "2/3".
                page_no.setText((viewPager.getCurrentItem() + 1) + "/" + data.size());

                // With one page there is nothing to move to, so both buttons are hidden and no
                // click or swipe listeners are attached.
                if (data.size() == 1) {
                    prev_cv.setVisibility(View.INVISIBLE);
                    next_cv.setVisibility(View.INVISIBLE);
                } else {
                    // The first page hides Prev, the last hides Next, and pages between show both.
                    // nextClicked, prevClicked and a swipe to another page repeat this rule.
                    if (viewPager.getCurrentItem() == 0) {
                        prev_cv.setVisibility(View.INVISIBLE);
                        next_cv.setVisibility(View.VISIBLE);
                    } else if (viewPager.getCurrentItem() > 0 && viewPager.getCurrentItem() < data.size() - 1) {
                        prev_cv.setVisibility(View.VISIBLE);
                        next_cv.setVisibility(View.VISIBLE);
                    } else if (viewPager.getCurrentItem() == data.size() - 1) {
                        prev_cv.setVisibility(View.VISIBLE);
                        next_cv.setVisibility(View.INVISIBLE);
                    }

                    prev_cv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            prevClicked();
                        }
                    });
                    next_cv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            nextClicked();
                        }
                    });
                    // Keeps the counter and buttons in step when the user swipes. With data.size()
                    // of 4 and position 3, the counter reads "4/4", Prev is visible and Next is
                    // hidden.
                    viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                        @Override
                        public void onPageSelected(int position) {
                            page_no.setText((position + 1) + "/" + data.size());
                            prev_cv.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
                            next_cv.setVisibility(position == data.size() - 1 ? View.INVISIBLE : View.VISIBLE);
                        }
                    });
                }
            } else {
                if (message != null) no_route.setText(message);
                no_route.setVisibility(View.VISIBLE);
                prev_cv.setVisibility(View.GONE);
                page_no.setVisibility(View.GONE);
                next_cv.setVisibility(View.GONE);
            }
            progressBar.setVisibility(View.GONE);
        }

        /**
         * Next is hidden on the last page, so the increment normally stays within 0 to data.size()
         * - 1. The counter and buttons are refreshed from the pager's current item after the move.
         */
        private void nextClicked() {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            page_no.setText((viewPager.getCurrentItem() + 1) + "/" + data.size());
            if (viewPager.getCurrentItem() == 0) {
                prev_cv.setVisibility(View.INVISIBLE);
                next_cv.setVisibility(View.VISIBLE);
            } else if (viewPager.getCurrentItem() > 0 && viewPager.getCurrentItem() < data.size() - 1) {
                prev_cv.setVisibility(View.VISIBLE);
                next_cv.setVisibility(View.VISIBLE);
            } else if (viewPager.getCurrentItem() == data.size() - 1) {
                prev_cv.setVisibility(View.VISIBLE);
                next_cv.setVisibility(View.INVISIBLE);
            }
        }

        private void prevClicked() {
            // Prev is hidden on page 0, so the decrement normally does not go below the first
            // page.
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);

            page_no.setText((viewPager.getCurrentItem() + 1) + "/" + data.size());
            if (viewPager.getCurrentItem() == 0) {
                prev_cv.setVisibility(View.INVISIBLE);
                next_cv.setVisibility(View.VISIBLE);
            } else if (viewPager.getCurrentItem() > 0 && viewPager.getCurrentItem() < data.size() - 1) {
                prev_cv.setVisibility(View.VISIBLE);
                next_cv.setVisibility(View.VISIBLE);
            } else if (viewPager.getCurrentItem() == data.size() - 1) {
                prev_cv.setVisibility(View.VISIBLE);
                next_cv.setVisibility(View.INVISIBLE);
            }
        }
    }

    /** Called when leaving the activity */
    @Override
    public void onPause() {
        // The ad is paused before super.onPause, and resumed only after super.onResume below.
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
        // The ad view is destroyed before the activity's own teardown, and the null check covers
        // an onCreate that stopped before the ad view was found.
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
                // Finishing the activity returns to whichever screen started it, and the event is
                // reported as handled.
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
