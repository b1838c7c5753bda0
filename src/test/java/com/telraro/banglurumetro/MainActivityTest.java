/*
 * Starts the app from its launcher screen under Robolectric. It checks that startup asks for the
 * station data service, then that each of the eight menu buttons opens its screen. Auto and taxi
 * both open AutoTaxi.
 */
package com.telraro.banglurumetro;

import static com.telraro.banglurumetro.Screens.follow;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.telraro.banglurumetro.AutoTaxi_pkg.AutoTaxi;
import com.telraro.banglurumetro.Background.Service_StationData;
import com.telraro.banglurumetro.BusRoute_pkg.BusRoute;
import com.telraro.banglurumetro.Bus_pkg.Bus_sd;
import com.telraro.banglurumetro.ExpTrains.ExpressTrains;
import com.telraro.banglurumetro.Fare_pkg.Fare;
import com.telraro.banglurumetro.Metro_pkg.Metro;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startScreenStartsTheRefreshAndOpensEveryScreen() {
        MainActivity main = Screens.startApp();
        // getNextStartedService takes the first recorded service intent off the queue, so this
        // passes only if Service_StationData was the first service the start screen started.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(Service_StationData.class.getName(), service.getComponent().getClassName());

        Object[][] buttons = {
                {R.id.btn_metro, Metro.class}, {R.id.btn_fare, Fare.class}, {R.id.btn_bus, Bus_sd.class},
                {R.id.btn_bus_route, BusRoute.class}, {R.id.btn_exp_trains, ExpressTrains.class},
                {R.id.btn_auto, AutoTaxi.class}, {R.id.btn_taxi, AutoTaxi.class}, {R.id.btn_parking, Parking.class}};
        for (Object[] button : buttons) {
            // follow takes the intent this click recorded off the queue before the next click.
            // Without that, a later follow would find an earlier button's intent and fail on its
            // class.
            main.findViewById((Integer) button[0]).performClick();
            // The cast is unchecked because the table holds each Class as an Object.
            @SuppressWarnings("unchecked")
            Activity screen = follow(main, (Class<? extends Activity>) button[1]);
            assertEquals(button[1], screen.getClass());
        }
    }
}
