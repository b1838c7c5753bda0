/*
 * Scrapes a web page in the background and caches three lists taken from its select boxes (station
 * names, the "how" options and bus numbers) into shared preferences as comma-joined strings.
 * onStartCommand checks connectivity and then starts DataAsyncTask. The task fetches and parses
 * the page in doInBackground, then onPostExecute writes each non-empty list and stops the service.
 * Offline, the service stops at once without fetching anything.
 */
package com.telraro.banglurumetro.Background;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.telraro.banglurumetro.Utility.Constants;

import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class Service_StationData extends Service {
    SharedPreferences prefs;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // prefs must be set before the task starts, because onPostExecute writes through this
        // field.
        prefs = getSharedPreferences(Constants.PREFS_NAME, MODE_PRIVATE);
        if (isOnline()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // From Honeycomb on, execute() runs AsyncTasks one at a time, so the thread pool
                // executor lets this task run beside others; the empty string argument is never
                // read.
                new DataAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
            } else {
                new DataAsyncTask().execute();
            }
        } else {
            stopSelf();
        }
        // If the process is killed, the system does not restart the service until a new start
        // request arrives.
        return START_NOT_STICKY;
    }

    public class DataAsyncTask extends AsyncTask<String, Integer, String> {

        String url = "https://bus-data.example/bmtc_query.html";
        Document doc;
        Element table;
        /**
         * Filled on the worker thread in doInBackground and read on the main thread in
         * onPostExecute, which AsyncTask runs only after doInBackground returns.
         */
        ArrayList<String> stations = new ArrayList<String>(), how = new ArrayList<String>(), bus_numbers = new ArrayList<String>();

        @Override
        protected String doInBackground(String... strings) {
            boolean dataIsReceived = false;
            int counter = 0;
            // Up to three attempts to fetch the page
            while (!dataIsReceived && counter <= 2) {
                try {
                    doc = Jsoup.connect(url).timeout(10000).get();
                    dataIsReceived = true;
                } catch (Exception e) {
                    counter++;
                }
            }
            try {
                // Second table, first row, second cell, first select; any missing index throws and
                // is swallowed, leaving table null.
                table = doc.select("table").get(1).select("tr").get(0).select("td").get(1).select("select").get(0);
            } catch (Exception e) {
            }
            try {
                if (table != null) {
                    int loop_count = 0;
                    // The first option is skipped
                    for (Element l : table.select("option")) {
                        if (loop_count == 0) {
                            loop_count++;
                            continue;
                        }
                        stations.add(l.text().trim());
                    }
                    // Reset so that a failed lookup in the next step leaves table null instead of
                    // reusing the stations select.
                    table = null;
                } else {
                    System.out.println("TABLE NULL ----- STATIONS");
                    table = null;
                }

                try {
                    // Same table as above, fifth row.
                    table = doc.select("table").get(1).select("tr").get(4).select("td").get(1).select("select").get(0);
                } catch (Exception e) {
                }
                if (table != null) {
                    // Unlike the other two lists, every option is kept here, including the first.
                    for (Element l : table.select("option")) {
                        how.add(l.text().trim());
                    }
                    table = null;
                } else {
                    System.out.println("TABLE NULL ----- HOW");
                    table = null;
                }

                try {
                    // First select inside the second form on the page.
                    table = doc.select("form").get(1).select("select").get(0);
                } catch (Exception e) {
                }
                if (table != null) {
                    int loop_count = 0;
                    // The first option is skipped
                    for (Element l : table.select("option")) {
                        if (loop_count == 0) {
                            loop_count++;
                            continue;
                        }
                        bus_numbers.add(l.text().trim());
                    }
                } else {
                    System.out.println("TABLE NULL ----- BUS NUMBERS");
                }

            } catch (Exception e) {
                // Anything thrown while reading options lands here; whatever the lists hold so far
                // is still saved in onPostExecute.
                System.out.println("DATA--:: ERROR CATCHED:" + e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // Empty lists skip the write, so a value cached by an earlier successful run survives
            // a failed scrape.
            if (stations.size() > 0) {
                // Readers split this string on commas, so option text containing a comma would
                // come back as two entries.
                prefs.edit().putString("stations", TextUtils.join(",", stations)).commit();
            }

            if (how.size() > 0) {
                prefs.edit().putString("how", TextUtils.join(",", how)).commit();
            }

            if (bus_numbers.size() > 0) {
                prefs.edit().putString("bus_numbers", TextUtils.join(",", bus_numbers)).commit();
            }
            // The service is stopped only after all three writes have been committed.
            stopSelf();
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Only started, never bound.
        return null;
    }

    protected boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // A connection that is still being set up already counts as online.
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

}
