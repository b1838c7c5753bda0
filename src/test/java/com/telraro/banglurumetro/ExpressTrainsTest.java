/*
 * Robolectric tests for the express train screens over the bundled trains database: searching a
 * station pair, the train list, a train's route, the empty result, search history with the
 * prefilled last pair, and the input checks. setUp only starts the app, so every asserted row
 * comes from trains.db through DataAdapterExp.
 */
package com.telraro.banglurumetro;

import static com.telraro.banglurumetro.Screens.follow;
import static com.telraro.banglurumetro.Screens.launch;
import static com.telraro.banglurumetro.Screens.rowTexts;
import static com.telraro.banglurumetro.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telraro.banglurumetro.ExpTrains.ExpressTrainDetails;
import com.telraro.banglurumetro.ExpTrains.ExpressTrains;
import com.telraro.banglurumetro.ExpTrains.GetRouteExp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ExpressTrainsTest {

    @Before
    public void setUp() {
        Screens.startApp();
    }

    /**
     * Types both station names and presses search; a refused pair leaves a toast and starts
     * nothing.
     */
    static void search(ExpressTrains screen, String source, String destination) {
        ((TextView) screen.findViewById(R.id.src)).setText(source);
        ((TextView) screen.findViewById(R.id.dst)).setText(destination);
        screen.findViewById(R.id.btn_search_train).performClick();
    }

    @Test
    public void searchListsTheTrainsAndATrainShowsItsRoute() {
        ExpressTrains trains = launch(ExpressTrains.class);
        // Katpadi Junction to Mandya gives two trains, ordered by their time at the source: 07:25
        // before 23:23.
        search(trains, "Katpadi Junction", "Mandya");
        ExpressTrainDetails details = follow(trains, ExpressTrainDetails.class);

        ListView list = details.findViewById(R.id.train_list);
        assertEquals(2, list.getAdapter().getCount());
        // Row texts are name, number, days off, times at source and destination, duration and
        // stops between; 07:25 to 12:08 is 4 h 43 min.
        assertEquals(Arrays.asList("Chennai - Mysuru Shatabdi Express", "Train No: 12007", "Off: Wed",
                "07:25", "12:08", "04:43 Hrs", "2 Stop(s)"), rowTexts(list, 0));
        // The overnight train shows 06:42 Hrs: 37 min from 23:23 to midnight plus 6 h 05. Its
        // remarks appear as Pantry car.
        assertEquals(Arrays.asList("Kaveri Express", "Train No: 16021", "All Days",
                "23:23", "06:05", "06:42 Hrs", "4 Stop(s)", "Pantry car"), rowTexts(list, 1));
        assertEquals(View.GONE, details.findViewById(R.id.no_trains).getVisibility());

        list.performItemClick(null, 0, 0);
        GetRouteExp route = follow(details, GetRouteExp.class);
        ListView stops = route.findViewById(R.id.route_list);
        waitUntil(() -> stops.getAdapter() != null);
        // The running days leave out Wed, matching the "Off: Wed" shown in its row.
        assertEquals("Running Days: Sun, Mon, Tue, Thu, Fri, Sat",
                ((TextView) route.findViewById(R.id.running_days)).getText().toString());
        assertEquals(6, stops.getAdapter().getCount());
        // Row 1 is the source, shown with its code in brackets and its time.
        assertEquals(Arrays.asList("Katpadi Junction (KPD)", "07:25"), rowTexts(stops, 1));
        // No mark before the source, green at the source and red at the destination; with 2 stops
        // between, the destination falls at row 1 + 2 + 1 = 4.
        assertEquals(View.INVISIBLE, mark(stops, 0).getVisibility());
        assertEquals(Color.GREEN, ((ColorDrawable) mark(stops, 1).getBackground()).getColor());
        assertEquals(Color.RED, ((ColorDrawable) mark(stops, 4).getBackground()).getColor());

        // The fare button opens a dialog whose positive button offers the download.
        route.findViewById(R.id.get_fare).performClick();
        AlertDialog download = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(route.getString(R.string.download),
                download.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }

    /**
     * Builds a fresh row view for the position and returns its mark view.
     */
    static View mark(ListView list, int position) {
        return list.getAdapter().getView(position, null, list).findViewById(R.id.mark);
    }

    @Test
    public void aPairNoTrainJoinsShowsTheNoTrainText() {
        // Launched directly. No train stops at Mysuru Junction and later at Chennai Central, so
        // get_trains returns nothing and no_trains shows.
        ExpressTrainDetails details = launch(ExpressTrainDetails.class, new android.content.Intent()
                .putExtra("source", "Mysuru Junction").putExtra("destination", "Chennai Central").putExtra("time", ""));
        assertEquals(View.VISIBLE, details.findViewById(R.id.no_trains).getVisibility());
    }

    @Test
    public void historyReopensAPastSearchAndTheLastPairPrefills() {
        ExpressTrains trains = launch(ExpressTrains.class);
        search(trains, "Chennai Central", "Mysuru Junction");
        search(trains, "KSR Bengaluru", "Chennai Central");
        // Drops the screens the two searches started, so follow sees only the reopened one.
        while (shadowOf(trains).getNextStartedActivity() != null) {
            // drop the screens these searches opened
        }
        trains.findViewById(R.id.btn_prev_search).performClick();
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // History lists the newest search first.
        assertEquals("KSR Bengaluru -> Chennai Central", items.getAdapter().getItem(0));
        assertEquals("Chennai Central -> Mysuru Junction", items.getAdapter().getItem(1));
        items.performItemClick(null, 1, 1);
        ExpressTrainDetails details = follow(trains, ExpressTrainDetails.class);
        assertEquals("Chennai Central -> Mysuru Junction", details.getSupportActionBar().getTitle().toString());

        // A fresh launch prefills the pair opened last, which is the one reopened from history,
        // not the last one typed.
        ExpressTrains again = launch(ExpressTrains.class);
        assertEquals("Chennai Central", ((TextView) again.findViewById(R.id.src)).getText().toString());
        assertEquals("Mysuru Junction", ((TextView) again.findViewById(R.id.dst)).getText().toString());
    }

    @Test
    public void checksRefuseAMissingSameOrUnknownStation() {
        ExpressTrains trains = launch(ExpressTrains.class);
        // The cases mirror the bus checks: empty fields, equal stations, then a name missing from
        // the station list for source and for destination.
        String[][] cases = {
                {"", "Mandya", trains.getString(R.string.enter_source)},
                {"Mandya", "", trains.getString(R.string.enter_destination)},
                {"Mandya", "Mandya", trains.getString(R.string.source_destination_cant_same)},
                {"Mandy", "Mysuru Junction", trains.getString(R.string.invalid_source)},
                {"Mandya", "Mysore", trains.getString(R.string.invalid_destination)}};
        for (String[] c : cases) {
            search(trains, c[0], c[1]);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
            // No refused case may start a screen.
            assertNull(shadowOf(trains).getNextStartedActivity());
        }
    }
}
