/*
 * Shows the trains between the stations passed in the "source" and "destination" extras, and opens
 * GetRouteExp when a row is tapped. onCreate reads the whole result through DataAdapterExp in one
 * synchronous sequence of create, open, query and close, then hands the list to CustomAdapter. The
 * adapter and the click listener share the same list object, so a tapped position indexes it
 * directly.
 */
package com.telraro.banglurumetro.ExpTrains;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.telraro.banglurumetro.Adapters.CustomAdapter;
import com.telraro.banglurumetro.DB_Exp.DataAdapterExp;
import com.telraro.banglurumetro.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists the trains from the "source" station to the "destination" station; a tap on a train
 * opens its route in GetRouteExp.
 */
public class ExpressTrainDetails extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_express_train_details);

        String source = getIntent().getStringExtra("source");
        String destination = getIntent().getStringExtra("destination");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(source + " -> " + destination);
        setSupportActionBar(toolbar);
        // Shows the up arrow; onOptionsItemSelected handles its android.R.id.home item by
        // finishing.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        DataAdapterExp dataAdapterExp = new DataAdapterExp(this);
        dataAdapterExp.createDatabase();
        dataAdapterExp.open();
        final ArrayList<HashMap<String, String>> trains = dataAdapterExp.get_trains(source, destination);
        // The database is closed right after the query; the maps in trains hold only strings and
        // stay usable afterwards.
        dataAdapterExp.close();

        // An empty result still gets an empty adapter below; only the no_trains view tells the
        // user.
        if (trains.isEmpty()) {
            findViewById(R.id.no_trains).setVisibility(View.VISIBLE);
        }
        ListView listView = (ListView) findViewById(R.id.train_list);
        listView.setAdapter(new CustomAdapter(trains, this));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HashMap<String, String> train = trains.get(position);
                Intent intent = new Intent(ExpressTrainDetails.this, GetRouteExp.class);
                // Station codes, not names, go to the route screen, taken from the query's srcCode
                // and dstCode.
                intent.putExtra("src", train.get("srcCode"));
                intent.putExtra("dst", train.get("dstCode"));
                intent.putExtra("trainId", train.get("trainId"));
                intent.putExtra("trainName", train.get("trainName"));
                // One extra per DAYS key carries that running-day column value as a string.
                for (String day : DataAdapterExp.DAYS) {
                    intent.putExtra(day, train.get(day));
                }
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
