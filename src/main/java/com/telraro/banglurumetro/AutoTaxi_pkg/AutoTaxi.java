/*
 * Shows a scrollable table of distances and fares, picking one of two fixed tables by the "type"
 * string passed in the launching intent, with a banner ad in the layout. onCreate sets up the
 * toolbar, starts the ad load, reads "type", sets a header label to match, and then starts the
 * inner background task. That task fills two parallel lists of display strings off the main thread
 * and wraps them in CustomAdapterAutoTaxi. Once back on the main thread, it hands the adapter to
 * the ListView. The ad view's pause, resume and destroy calls are tied to the matching activity
 * lifecycle callbacks.
 */
package com.telraro.banglurumetro.AutoTaxi_pkg;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import com.telraro.banglurumetro.Adapters.CustomAdapterAutoTaxi;
import com.telraro.banglurumetro.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class AutoTaxi extends AppCompatActivity {

    /**
     * Set once in onCreate from the intent extra before the task starts. The task's doInBackground
     * reads it again to pick the same table that the header label reflects.
     */
    String type;
    /**
     * Kept as a field so the lifecycle callbacks below can pause, resume and destroy the same view
     * that onCreate loaded an ad into.
     */
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_taxi);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle(getResources().getString(R.string.auto_fare));
        // setSupportActionBar must run before getSupportActionBar on the next line, or there is no
        // action bar to return. Enabling home-as-up shows the back arrow, whose clicks arrive in
        // onOptionsItemSelected as android.R.id.home.
        AutoTaxi.this.setSupportActionBar(mToolbar);
        AutoTaxi.this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mAdView = (AdView) findViewById(R.id.adView);
        // A default request with no extra options. The load is asynchronous, so onCreate carries
        // on without waiting for the ad.
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // The extra name must match the one the launching screen supplies. The comparison below
        // ignores case, so "Auto" and "AUTO" also select the auto table.
        type=getIntent().getStringExtra("type");

        TextView fare_d_n=(TextView)findViewById(R.id.fare_dn);
        // Uses the same test as doInBackground, so the header text and the list contents are
        // chosen by one rule: "auto", ignoring case, gives the auto table, and any other value
        // gives the cab table.
        if(type.equalsIgnoreCase("auto")){
           fare_d_n.setText(getResources().getString(R.string.fare_d_n));
        } else {
           fare_d_n.setText(getResources().getString(R.string.fare));
        }

        // From Honeycomb on, plain execute() runs tasks one at a time on a shared serial queue.
        // executeOnExecutor with the thread pool lets this task start without waiting behind
        // others. The empty string argument is passed through, but doInBackground never reads it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            new ProgressAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
        else
            new ProgressAsyncTask().execute();
    }

    @Override
    public void onPause() {
        // The ad is paused before super.onPause, the reverse of onResume, where the ad resumes
        // after the base class.
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Releases the ad view before the activity is torn down; nothing in this class uses
        // mAdView after this point.
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes only after super.onResume has run, mirroring the order in onPause.
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    /**
     * Holds its lists and adapter as its own fields, so each task instance starts from empty
     * lists. The generic types mean String parameters, Integer progress that is never published,
     * and a String result that doInBackground leaves null.
     */
    private class ProgressAsyncTask extends AsyncTask<String, Integer, String> {

        /**
         * Created at the end of doInBackground and read in onPostExecute. AsyncTask runs the post
         * step on the main thread only after the background step has returned, so the field is set
         * by then.
         */
        CustomAdapterAutoTaxi customAdapterTaxi;
        /**
         * Parallel to fare: entry i of distance is shown with entry i of fare. Both lists must be
         * filled with the same number of items in the same order.
         */
        ArrayList<String> distance = new ArrayList<>();
        ArrayList<String> fare = new ArrayList<>();

        /**
         * Does nothing beyond the base class. It would be the place for UI setup that must happen
         * on the main thread before the background work.
         */
        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            // Runs on a worker thread and touches only the two lists and Resources lookups,
            // leaving all view access to onPostExecute.
            if(type.equalsIgnoreCase("auto")) {
                // Auto distances run from 1.9 to 14.9 km in steps of 0.5, giving 27 rows to match
                // the 27 fare strings below.
                distance.add("1.9 Kms.");
                distance.add("2.4 Kms.");
                distance.add("2.9 Kms.");
                distance.add("3.4 Kms.");
                distance.add("3.9 Kms.");
                distance.add("4.4 Kms.");
                distance.add("4.9 Kms.");
                distance.add("5.4 Kms.");
                distance.add("5.9 Kms.");
                distance.add("6.4 Kms.");
                distance.add("6.9 Kms.");
                distance.add("7.4 Kms.");
                distance.add("7.9 Kms.");
                distance.add("8.4 Kms.");
                distance.add("8.9 Kms.");
                distance.add("9.4 Kms.");
                distance.add("9.9 Kms.");
                distance.add("10.4 Kms.");
                distance.add("10.9 Kms.");
                distance.add("11.4 Kms.");
                distance.add("11.9 Kms.");
                distance.add("12.4 Kms.");
                distance.add("12.9 Kms.");
                distance.add("13.4 Kms.");
                distance.add("13.9 Kms.");
                distance.add("14.4 Kms.");
                distance.add("14.9 Kms.");

                //auto
                fare.add(AutoTaxi.this.getResources().getString(R.string.Rs)+"25.00 / "+AutoTaxi.this.getResources().getString(R.string.Rs)+"37.50");
                // Each auto row shows two amounts, each prefixed by the R.string.Rs text. The
                // first amount rises by 6.50 per row from 25.00. The second is one and a half
                // times the first: 31.50 and 47.25 here, 57.50 and 86.25 for the 4.4 km row, and
                // 194.00 and 291.00 for the last row.
                fare.add(AutoTaxi.this.getResources().getString(R.string.Rs)+"31.50 / "+AutoTaxi.this.getResources().getString(R.string.Rs)+"47.25");
                fare.add(AutoTaxi.this.getResources().getString(R.string.Rs)+"38.00 / "+AutoTaxi.this.getResources().getString(R.string.Rs)+"57.00");
                fare.add(AutoTaxi.this.getResources().getString(R.string.Rs)+"44.50 / "+AutoTaxi.this.getResources().getString(R.string.Rs)+"66.75");
                fare.add(AutoTaxi.this.getResources().getString(R.string.Rs)+"51.00 / "+AutoTaxi.this.getResources().getString(R.string.Rs)+"76.50");
                fare.add(AutoTaxi.this.getResources().getString(R.string.Rs)+"57.50 / "+AutoTaxi.this.getResources().getString(R.string.Rs)+"86.25");
                fare.add(AutoTaxi.this.getResources().getString(R.string.Rs)+"64.00 / "+AutoTaxi.this.getResources().getString(R.string.Rs)+"96.00");
                fare.add(AutoTaxi.this.getResources().getString(R.string.Rs)+"70.50 / "+AutoTaxi.this.getResources().getString(R.string.Rs)+"105.75");
                fare.add(AutoTaxi.this.getResources().getString(R.string.Rs)+"77.00 / "+AutoTaxi.this.getResources().getString(R.string.Rs)+"115.50");
                fare.add(AutoTaxi.this.getResources().getString(R.string.Rs)+"83.50 / "+AutoTaxi.this.getResources().getString(R.string.Rs)+"125.25");
                fare.add(AutoTaxi.this.getResources().getString(R.string.Rs)+"90.00 / "+AutoTaxi.this.getResources().getString(R.string.Rs)+"135.00");
                fare.add(AutoTaxi.this.getResources().getString(R.string.Rs)+"96.50 / "+AutoTaxi.this.getResources().getString(R.string.Rs)+"144.75");
                fare.add(AutoTaxi.this.getResources().getString(R.string.Rs)+"103.00 / "+AutoTaxi.this.getResources().getString(R.string.Rs)+"154.50");
                fare.add(AutoTaxi.this.getResources().getString(R.string.Rs)+"109.50 / "+AutoTaxi.this.getResources().getString(R.string.Rs)+"164.25");
                fare.add(AutoTaxi.this.getResources().getString(R.string.Rs)+"116.00 / "+AutoTaxi.this.getResources().getString(R.string.Rs)+"174.00");
                fare.add(AutoTaxi.this.getResources().getString(R.string.Rs)+"122.50 / "+AutoTaxi.this.getResources().getString(R.string.Rs)+"183.75");
                fare.add(AutoTaxi.this.getResources().getString(R.string.Rs)+"129.00 / "+AutoTaxi.this.getResources().getString(R.string.Rs)+"193.50");
                fare.add(AutoTaxi.this.getResources().getString(R.string.Rs)+"135.50 / "+AutoTaxi.this.getResources().getString(R.string.Rs)+"203.25");
                fare.add(AutoTaxi.this.getResources().getString(R.string.Rs)+"142.00 / "+AutoTaxi.this.getResources().getString(R.string.Rs)+"213.00");
                fare.add(AutoTaxi.this.getResources().getString(R.string.Rs)+"148.50 / "+AutoTaxi.this.getResources().getString(R.string.Rs)+"222.75");
                fare.add(AutoTaxi.this.getResources().getString(R.string.Rs)+"155.00 / "+AutoTaxi.this.getResources().getString(R.string.Rs)+"232.50");
                fare.add(AutoTaxi.this.getResources().getString(R.string.Rs)+"161.50 / "+AutoTaxi.this.getResources().getString(R.string.Rs)+"242.25");
                fare.add(AutoTaxi.this.getResources().getString(R.string.Rs)+"168.00 / "+AutoTaxi.this.getResources().getString(R.string.Rs)+"252.00");
                fare.add(AutoTaxi.this.getResources().getString(R.string.Rs)+"174.50 / "+AutoTaxi.this.getResources().getString(R.string.Rs)+"261.75");
                fare.add(AutoTaxi.this.getResources().getString(R.string.Rs)+"181.00 / "+AutoTaxi.this.getResources().getString(R.string.Rs)+"271.50");
                fare.add(AutoTaxi.this.getResources().getString(R.string.Rs)+"187.50 / "+AutoTaxi.this.getResources().getString(R.string.Rs)+"281.25");
                fare.add(AutoTaxi.this.getResources().getString(R.string.Rs)+"194.00 / "+AutoTaxi.this.getResources().getString(R.string.Rs)+"291.00");

            } else {
                //cab
                distance.add("3 Kms.");
                // Cab distances are whole kilometres from 3 to 52, giving fifty rows that match
                // the fifty fare strings below.
                distance.add("4 Kms.");
                distance.add("5 Kms.");
                distance.add("6 Kms.");
                distance.add("7 Kms.");
                distance.add("8 Kms.");
                distance.add("9 Kms.");
                distance.add("10 Kms.");
                distance.add("11 Kms.");
                distance.add("12 Kms.");
                distance.add("13 Kms.");
                distance.add("14 Kms.");
                distance.add("15 Kms.");
                distance.add("16 Kms.");
                distance.add("17 Kms.");
                distance.add("18 Kms.");
                distance.add("19 Kms.");
                distance.add("20 Kms.");
                distance.add("21 Kms.");
                distance.add("22 Kms.");
                distance.add("23 Kms.");
                distance.add("24 Kms.");
                distance.add("25 Kms.");
                distance.add("26 Kms.");
                distance.add("27 Kms.");
                distance.add("28 Kms.");
                distance.add("29 Kms.");
                distance.add("30 Kms.");
                distance.add("31 Kms.");
                distance.add("32 Kms.");
                distance.add("33 Kms.");
                distance.add("34 Kms.");
                distance.add("35 Kms.");
                distance.add("36 Kms.");
                distance.add("37 Kms.");
                distance.add("38 Kms.");
                distance.add("39 Kms.");
                distance.add("40 Kms.");
                distance.add("41 Kms.");
                distance.add("42 Kms.");
                distance.add("43 Kms.");
                distance.add("44 Kms.");
                distance.add("45 Kms.");
                distance.add("46 Kms.");
                distance.add("47 Kms.");
                distance.add("48 Kms.");
                distance.add("49 Kms.");
                distance.add("50 Kms.");
                distance.add("51 Kms.");
                distance.add("52 Kms.");

                // Cab fares start at 95 for 3 km and add 15 per further kilometre, so a row of n
                // km shows 95 + 15 × (n − 3). For 10 km that is 95 + 105 = 200, and the last row,
                // 52 km, gives 95 + 735 = 830.
                fare.add(AutoTaxi.this.getResources().getString(R.string.Rs)+"95");
                fare.add(AutoTaxi.this.getResources().getString(R.string.Rs)+"110");
                fare.add(AutoTaxi.this.getResources().getString(R.string.Rs)+"125");
                fare.add(AutoTaxi.this.getResources().getString(R.string.Rs)+"140");
                fare.add(AutoTaxi.this.getResources().getString(R.string.Rs)+"155");
                fare.add(AutoTaxi.this.getResources().getString(R.string.Rs)+"170");
                fare.add(AutoTaxi.this.getResources().getString(R.string.Rs)+"185");
                fare.add(AutoTaxi.this.getResources().getString(R.string.Rs)+"200");
                fare.add(AutoTaxi.this.getResources().getString(R.string.Rs)+"215");
                fare.add(AutoTaxi.this.getResources().getString(R.string.Rs)+"230");
                fare.add(AutoTaxi.this.getResources().getString(R.string.Rs)+"245");
                fare.add(AutoTaxi.this.getResources().getString(R.string.Rs)+"260");
                fare.add(AutoTaxi.this.getResources().getString(R.string.Rs)+"275");
                fare.add(AutoTaxi.this.getResources().getString(R.string.Rs)+"290");
                fare.add(AutoTaxi.this.getResources().getString(R.string.Rs)+"305");
                fare.add(AutoTaxi.this.getResources().getString(R.string.Rs)+"320");
                fare.add(AutoTaxi.this.getResources().getString(R.string.Rs)+"335");
                fare.add(AutoTaxi.this.getResources().getString(R.string.Rs)+"350");
                fare.add(AutoTaxi.this.getResources().getString(R.string.Rs)+"365");
                fare.add(AutoTaxi.this.getResources().getString(R.string.Rs)+"380");
                fare.add(AutoTaxi.this.getResources().getString(R.string.Rs)+"395");
                fare.add(AutoTaxi.this.getResources().getString(R.string.Rs)+"410");
                fare.add(AutoTaxi.this.getResources().getString(R.string.Rs)+"425");
                fare.add(AutoTaxi.this.getResources().getString(R.string.Rs)+"440");
                fare.add(AutoTaxi.this.getResources().getString(R.string.Rs)+"455");
                fare.add(AutoTaxi.this.getResources().getString(R.string.Rs)+"470");
                fare.add(AutoTaxi.this.getResources().getString(R.string.Rs)+"485");
                fare.add(AutoTaxi.this.getResources().getString(R.string.Rs)+"500");
                fare.add(AutoTaxi.this.getResources().getString(R.string.Rs)+"515");
                fare.add(AutoTaxi.this.getResources().getString(R.string.Rs)+"530");
                fare.add(AutoTaxi.this.getResources().getString(R.string.Rs)+"545");
                fare.add(AutoTaxi.this.getResources().getString(R.string.Rs)+"560");
                fare.add(AutoTaxi.this.getResources().getString(R.string.Rs)+"575");
                fare.add(AutoTaxi.this.getResources().getString(R.string.Rs)+"590");
                fare.add(AutoTaxi.this.getResources().getString(R.string.Rs)+"605");
                fare.add(AutoTaxi.this.getResources().getString(R.string.Rs)+"620");
                fare.add(AutoTaxi.this.getResources().getString(R.string.Rs)+"635");
                fare.add(AutoTaxi.this.getResources().getString(R.string.Rs)+"650");
                fare.add(AutoTaxi.this.getResources().getString(R.string.Rs)+"665");
                fare.add(AutoTaxi.this.getResources().getString(R.string.Rs)+"680");
                fare.add(AutoTaxi.this.getResources().getString(R.string.Rs)+"695");
                fare.add(AutoTaxi.this.getResources().getString(R.string.Rs)+"710");
                fare.add(AutoTaxi.this.getResources().getString(R.string.Rs)+"725");
                fare.add(AutoTaxi.this.getResources().getString(R.string.Rs)+"740");
                fare.add(AutoTaxi.this.getResources().getString(R.string.Rs)+"755");
                fare.add(AutoTaxi.this.getResources().getString(R.string.Rs)+"770");
                fare.add(AutoTaxi.this.getResources().getString(R.string.Rs)+"785");
                fare.add(AutoTaxi.this.getResources().getString(R.string.Rs)+"800");
                fare.add(AutoTaxi.this.getResources().getString(R.string.Rs)+"815");
                fare.add(AutoTaxi.this.getResources().getString(R.string.Rs)+"830");
            }
            // Built here on the worker thread but attached to the ListView only in onPostExecute,
            // since views may be touched only from the main thread.
            customAdapterTaxi = new CustomAdapterAutoTaxi(distance, fare, AutoTaxi.this);

            // The result is not used: onPostExecute reads the adapter field rather than its msg
            // argument.
            return null;
        }

        @Override
        protected void onPostExecute(String msg) {
            super.onPostExecute(msg);

            // Runs on the main thread after doInBackground returns. It finds the list through the
            // enclosing activity and sets the adapter just built, replacing any earlier one.
            ListView listView=(ListView) findViewById(R.id.lv_auto);
            listView.setAdapter(customAdapterTaxi);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Handles the toolbar's up arrow enabled in onCreate by closing this activity, returning
        // true to mark the event consumed. Any other item goes to the base class.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Adds nothing to the default back handling, which finishes the activity just as the up
        // arrow does.
        super.onBackPressed();
    }
}
