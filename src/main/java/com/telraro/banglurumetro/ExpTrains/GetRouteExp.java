/*
 * Shows the stops of one train between two stations, along with the train's name and running days,
 * all passed in as intent extras. onCreate fills the header, then starts ProgressAsyncTask, which
 * reads the route for the train id from the local database off the main thread while a blocking
 * progress dialog is shown. When the task finishes, the stops go to a CustomAdapterRoute list and
 * the dialog is hidden. The fare and availability labels both open the same dialog, which offers a
 * store page for another app.
 */
package com.telraro.banglurumetro.ExpTrains;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telraro.banglurumetro.Adapters.CustomAdapterRoute;
import com.telraro.banglurumetro.DB_Exp.DataAdapterExp;
import com.telraro.banglurumetro.R;

import java.util.ArrayList;
import java.util.HashMap;

public class GetRouteExp extends AppCompatActivity {
    /**
     * The day fields hold "1" on days the train runs; any other value means it does not.
     */
    String src, dst, train_id, train_name, sun, mon, tue, wed, thu, fri, sat;
    TextView train_name_tv, running_days_tv, get_fare, availability;
    private ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_route_exp);

        pDialog = new ProgressDialog(this);

        // Used for the toolbar title and handed to CustomAdapterRoute together with the stops.
        src = getIntent().getStringExtra("src");
        dst = getIntent().getStringExtra("dst");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(src + " -> " + dst + " Route");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        train_id = getIntent().getStringExtra("trainId");
        train_name = getIntent().getStringExtra("trainName");

        sun = getIntent().getStringExtra("sun");
        mon = getIntent().getStringExtra("mon");
        tue = getIntent().getStringExtra("tue");
        wed = getIntent().getStringExtra("wed");
        thu = getIntent().getStringExtra("thu");
        fri = getIntent().getStringExtra("fri");
        sat = getIntent().getStringExtra("sat");

        train_name_tv = (TextView) findViewById(R.id.train_name);
        train_name_tv.setText(train_name);

        running_days_tv = (TextView) findViewById(R.id.running_days);
        get_fare = (TextView) findViewById(R.id.get_fare);
        get_fare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //show download dialog
                showDownloadDialog();
            }
        });

        availability = (TextView) findViewById(R.id.availability);
        availability.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //show download dialog
                showDownloadDialog();
            }
        });

        ArrayList<String> runningDays = new ArrayList<>();
        // Days are added in Sun to Sat order; e.g. sun and wed equal to "1" with the rest "0" give
        // "Running Days: Sun, Wed".
        if (sun.equals("1")) {
            runningDays.add("Sun");
        }
        if (mon.equals("1")) {
            runningDays.add("Mon");
        }
        if (tue.equals("1")) {
            runningDays.add("Tue");
        }
        if (wed.equals("1")) {
            runningDays.add("Wed");
        }
        if (thu.equals("1")) {
            runningDays.add("Thu");
        }
        if (fri.equals("1")) {
            runningDays.add("Fri");
        }
        if (sat.equals("1")) {
            runningDays.add("Sat");
        }

        String text_show = "";
        // With no running days the label is left empty rather than showing a bare prefix.
        if (runningDays.size() > 0) {

            text_show = "Running Days: ";

            for (int i = 0; i < runningDays.size(); i++) {
                if (i == 0) {
                    text_show += runningDays.get(i);
                } else {
                    text_show += ", " + runningDays.get(i);
                }
            }
        }

        running_days_tv.setText(text_show);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // On API 11 and up the thread pool executor lets this task run without waiting behind
            // other AsyncTasks; the "" argument is not read by doInBackground.
            new ProgressAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
        } else {
            new ProgressAsyncTask().execute();
        }

    }

    private void showDownloadDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.ic);
        builder.setTitle(getResources().getString(R.string.download));
        // The message string is rendered as HTML, so its markup shows as formatting.
        builder.setMessage(Html.fromHtml(getResources().getString(R.string.download_fare_msg), null, null));
        builder.setPositiveButton(getResources().getString(R.string.download), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Uri uri = Uri.parse("market://details?id=com.indian.railways.pnr");
                // Without a store app nothing can open the link, and the tap does nothing.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                } catch (ActivityNotFoundException e) {
                }
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.not_now), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.setCancelable(true);
        AlertDialog alert = builder.create();

        // Skips showing the dialog if the activity is already finishing, so no window is attached
        // to a screen that is going away.
        if (!isFinishing()) {
            alert.show();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    //toolbar back button
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public class ProgressAsyncTask extends AsyncTask<String, Integer, String> {

        /**
         * Filled in doInBackground and read in onPostExecute; AsyncTask runs these in that order,
         * with the second on the main thread.
         */
        ArrayList<HashMap<String, String>> data = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog.setTitle(getResources().getString(R.string.please_wait));
            pDialog.setMessage(getResources().getString(R.string.loading));
            pDialog.setIcon(R.drawable.wait);
            // Not cancelable, so the user cannot dismiss it before the list is set; onPostExecute
            // hides it.
            pDialog.setCancelable(false);
            showDialog();
        }

        @Override
        protected String doInBackground(String... sUrl) {
            DataAdapterExp dataAdapterExp = new DataAdapterExp(GetRouteExp.this);
            dataAdapterExp.createDatabase();
            dataAdapterExp.open();

            // The route is looked up by train id, and the database is closed right after the read.
            data = dataAdapterExp.get_route(train_id);
            dataAdapterExp.close();

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // An empty route leaves the list with no adapter; any exception is swallowed so
                // the dialog is still hidden below.
                if (data.size() > 0) {
                    CustomAdapterRoute customAdapter = new CustomAdapterRoute(src, dst, data, GetRouteExp.this);
                    ListView listView = (ListView) findViewById(R.id.route_list);
                    listView.setAdapter(customAdapter);
                }

            } catch (Exception e) {
            }

            hideDialog();

        }

    }

    private void showDialog() {

        // The checks here and in hideDialog keep show and dismiss from running twice in a row.
        if (!pDialog.isShowing())

            pDialog.show();

    }

    private void hideDialog() {

        if (pDialog.isShowing())

            pDialog.dismiss();

    }
}
