/*
 * Checks two parts the search screens share: a strip of cards for other apps read from shared
 * preferences, and clearing a search field by tapping near its right edge. Every screen is
 * launched on its own after the start screen. Each field gets a fresh screen, so one check cannot
 * leave text behind for another.
 */
package com.telraro.banglurumetro;

import static com.telraro.banglurumetro.Screens.launch;
import static com.telraro.banglurumetro.Screens.texts;
import static com.telraro.banglurumetro.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.TextView;

import com.telraro.banglurumetro.BusRoute_pkg.BusRoute;
import com.telraro.banglurumetro.Bus_pkg.Bus_sd;
import com.telraro.banglurumetro.ExpTrains.ExpressTrains;
import com.telraro.banglurumetro.Fare_pkg.Fare;
import com.telraro.banglurumetro.Fare_pkg.FareDetails;
import com.telraro.banglurumetro.Metro_pkg.Metro;
import com.telraro.banglurumetro.Utility.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SearchScreensTest {

    @Before
    public void setUp() {
        Screens.startApp();
    }

    @Test
    public void houseAdsStripListsOtherAppsAndOpensTheirStorePage() {
        // commit writes the list before the screens below read it. Of its three entries only Train
        // PNR is shown: the entry naming this app's own package (padded with spaces) and the
        // one-field entry are both left out.
        RuntimeEnvironment.getApplication().getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString("ads", "[[\"Train PNR\", \"pnr.png\", \"com.indian.railways.pnr\"],"
                        + " [\"This app\", \"self.png\", \" com.telraro.banglurumetro \"], [\"short\"]]").commit();
        // FareDetails is given the station extras a fare search would pass.
        Intent fare = new Intent().putExtra("src_id", "1").putExtra("src_name", "Magadi Road")
                .putExtra("dst_id", "2").putExtra("dst_name", "City Railway Station");
        for (Activity screen : Arrays.asList(launch(Metro.class), launch(Fare.class), launch(FareDetails.class, fare),
                launch(Bus_sd.class), launch(BusRoute.class), launch(ExpressTrains.class))) {
            RecyclerView strip = screen.findViewById(R.id.horizontal_recycler_view);
            assertEquals(screen.getLocalClassName(), 1, strip.getAdapter().getItemCount());
            // The card's view holder may not exist right after launch, so waitUntil idles the main
            // looper until position 0 has one.
            waitUntil(() -> strip.findViewHolderForAdapterPosition(0) != null);
            assertEquals(Collections.singletonList("Train PNR"), texts(strip.findViewHolderForAdapterPosition(0).itemView));

            strip.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ad_card).performClick();
            Intent store = shadowOf(screen).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals("market://details?id=com.indian.railways.pnr", store.getDataString());
        }

        // With no store app to open the link, a tap leaves the screen as it is.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // After checkActivities(true), startActivity throws ActivityNotFoundException when nothing
        // resolves the intent. The click below therefore passes only if the screen handles that
        // error.
        Activity metro = launch(Metro.class);
        RecyclerView strip = metro.findViewById(R.id.horizontal_recycler_view);
        waitUntil(() -> strip.findViewHolderForAdapterPosition(0) != null);
        strip.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ad_card).performClick();
        assertFalse(metro.isFinishing());
    }

    @Test
    public void clearIconEmptiesEachSearchField() {
        // Screens with two fields are launched once per field.
        Object[][] fields = {
                {launch(Metro.class), R.id.central_source_spinner}, {launch(Metro.class), R.id.central_destination_spinner},
                {launch(Fare.class), R.id.central_source_spinner}, {launch(Fare.class), R.id.central_destination_spinner},
                {launch(Bus_sd.class), R.id.central_source_spinner}, {launch(Bus_sd.class), R.id.central_destination_spinner},
                {launch(BusRoute.class), R.id.bus_number},
                {launch(ExpressTrains.class), R.id.src}, {launch(ExpressTrains.class), R.id.dst}};
        for (Object[] field : fields) {
            TextView text = ((Activity) field[0]).findViewById((Integer) field[1]);
            text.setText("Hebbal");
            // A tap in the middle must keep the text. Only a tap 2 px from the right edge empties
            // it.
            tap(text, text.getWidth() / 2f);
            assertEquals("Hebbal", text.getText().toString());
            tap(text, text.getWidth() - 2);
            assertEquals("", text.getText().toString());
        }
    }

    /**
     * Sends a down event then an up event at x, at half the view's height, both stamped with the
     * same uptime. Each event is recycled after dispatch because obtain takes it from a shared
     * pool.
     */
    static void tap(TextView view, float x) {
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, x, view.getHeight() / 2f, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }
}
