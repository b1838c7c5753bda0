package com.telraro.banglurumetro;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.telraro.banglurumetro.AutoTaxi_pkg.AutoTaxi;
import com.telraro.banglurumetro.Background.Service_StationData;
import com.telraro.banglurumetro.BusRoute_pkg.BusRoute;
import com.telraro.banglurumetro.Bus_pkg.Bus_sd;
import com.telraro.banglurumetro.ExpTrains.ExpressTrains;
import com.telraro.banglurumetro.Fare_pkg.Fare;
import com.telraro.banglurumetro.Metro_pkg.Metro;
import com.telraro.banglurumetro.Prev_Search_DB.PrevSearch_Metro;

/**
 * Start screen: refreshes the cached bus lists in the background, makes the search history
 * tables and opens each screen from its button.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        startService(new Intent(this, Service_StationData.class));

        // The search history tables share one database file, whose onCreate makes only the table
        // of the helper that opens it first: the others are made here.
        PrevSearch_Metro prevSearch = new PrevSearch_Metro(this);
        prevSearch.createMetroFareTable();
        prevSearch.createBusTable();
        prevSearch.createBusRouteTable();
        prevSearch.createExpTrainsTable();
        prevSearch.close();
    }

    /** Click handler of every button in activity_main. */
    public void open(View button) {
        Intent intent;
        switch (button.getId()) {
            case R.id.btn_metro:
                intent = new Intent(this, Metro.class);
                break;
            case R.id.btn_fare:
                intent = new Intent(this, Fare.class);
                break;
            case R.id.btn_bus:
                intent = new Intent(this, Bus_sd.class);
                break;
            case R.id.btn_bus_route:
                intent = new Intent(this, BusRoute.class);
                break;
            case R.id.btn_exp_trains:
                intent = new Intent(this, ExpressTrains.class);
                break;
            case R.id.btn_auto:
                intent = new Intent(this, AutoTaxi.class).putExtra("type", "auto");
                break;
            case R.id.btn_taxi:
                intent = new Intent(this, AutoTaxi.class).putExtra("type", "taxi");
                break;
            default:
                intent = new Intent(this, Parking.class);
        }
        startActivity(intent);
    }
}
