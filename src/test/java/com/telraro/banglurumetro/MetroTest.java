/*
 * Drives the metro search and fare screens under Robolectric by writing station names into the two
 * search fields, pressing a button, following the started screen and reading what it shows. Route
 * and fare screens load after they open, so reads wait for their progress bar to become GONE. The
 * tests cover a route across two lines with its interchange row, the three fares, the list of past
 * searches, and the toasts for bad input, each starting after the launcher screen has been set up.
 */
package com.telraro.banglurumetro;

import static com.telraro.banglurumetro.Screens.follow;
import static com.telraro.banglurumetro.Screens.launch;
import static com.telraro.banglurumetro.Screens.rowTexts;
import static com.telraro.banglurumetro.Screens.waitUntilGone;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telraro.banglurumetro.Fare_pkg.Fare;
import com.telraro.banglurumetro.Fare_pkg.FareDetails;
import com.telraro.banglurumetro.Metro_pkg.Metro;
import com.telraro.banglurumetro.Metro_pkg.MetroRoute;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MetroTest {
    static final String MAGADI = "Magadi Road", MAJESTIC = "Nadaprabhu Kempegowda Station, Majestic";

    /**
     * Each test launches MainActivity first, so the screens below open in an app that has already
     * gone through its start screen.
     */
    @Before
    public void setUp() {
        Screens.startApp();
    }

    /**
     * Sets both fields' text directly rather than typing or picking a suggestion, then clicks the
     * given button. Metro and Fare can share this helper because both use the ids
     * central_source_spinner and central_destination_spinner.
     */
    static void search(Activity screen, String source, String destination, int button) {
        ((TextView) screen.findViewById(R.id.central_source_spinner)).setText(source);
        ((TextView) screen.findViewById(R.id.central_destination_spinner)).setText(destination);
        screen.findViewById(button).performClick();
    }

    @Test
    public void routeAcrossLinesListsItsStationsWithTheInterchange() {
        Metro metro = launch(Metro.class);
        search(metro, MAGADI, "Lalbagh", R.id.btn_search_train);
        MetroRoute route = follow(metro, MetroRoute.class);
        // The route is filled in after the screen opens, so the list is read only once the
        // progress bar is GONE. waitUntil fails after about 30 seconds.
        waitUntilGone(route, R.id.progressBar);

        ListView list = route.findViewById(R.id.metro_route);
        // Seven rows for Magadi Road to Lalbagh: two Purple Line stations, Majestic as the
        // interchange, then four Green Line stations ending at Lalbagh.
        assertEquals(7, list.getAdapter().getCount());
        assertEquals(Arrays.asList(MAGADI, "Purple Line"), rowTexts(list, 0));
        assertEquals(Arrays.asList("City Railway Station", "Purple Line"), rowTexts(list, 1));
        // The adapter builds this row outside the on-screen list, so the interchange_man icon is
        // checked on the returned view.
        View interchange = list.getAdapter().getView(2, null, list);
        assertEquals(Arrays.asList(MAJESTIC, "Interchange from Purple to Green Line"), Screens.texts(interchange));
        assertEquals(View.VISIBLE, interchange.findViewById(R.id.interchange_man).getVisibility());
        assertEquals(Arrays.asList("Chickpete", "Green Line"), rowTexts(list, 3));
        assertEquals(Arrays.asList("Lalbagh", "Green Line"), rowTexts(list, 6));
        assertEquals(View.GONE, route.findViewById(R.id.no_route).getVisibility());

        // the pair is remembered for the next visit
        Metro again = launch(Metro.class);
        // The second Metro screen gets an empty intent, so the names in its fields can only come
        // from what the first search stored.
        assertEquals(MAGADI, ((TextView) again.findViewById(R.id.central_source_spinner)).getText().toString());
        assertEquals("Lalbagh", ((TextView) again.findViewById(R.id.central_destination_spinner)).getText().toString());
    }

    @Test
    public void routesFarePanelShowsTheThreeFares() {
        // Launched directly with the extras a search would pass: the ids and names of both
        // stations, all as strings.
        MetroRoute route = launch(MetroRoute.class, new android.content.Intent()
                .putExtra("src_id", "1").putExtra("src_name", MAGADI)
                .putExtra("dst_id", "13").putExtra("dst_name", "Lalbagh"));
        // Tapping the fare panel starts FareDetails, and follow launches it with that same intent,
        // so it shows the fares of this pair.
        route.findViewById(R.id.ll_fare).performClick();
        assertFares(follow(route, FareDetails.class), "Rs.40.0/-", "Rs.38.0/-", "Rs.900.0/-");
    }

    @Test
    public void fareScreenShowsTheThreeFaresOfThePair() {
        Fare fare = launch(Fare.class);
        search(fare, "City Railway Station", MAJESTIC, R.id.btn_get_fare);
        // A different pair gives different amounts in the same Rs.<value>/- form.
        assertFares(follow(fare, FareDetails.class), "Rs.15.0/-", "Rs.14.3/-", "Rs.337.5/-");
    }

    /**
     * Arguments run token, then the value shown in yearly_price, then group. Each is compared as
     * exact text, decimals included.
     */
    static void assertFares(FareDetails details, String token, String stored, String group) {
        waitUntilGone(details, R.id.progressBar);
        assertEquals(token, ((TextView) details.findViewById(R.id.token_price)).getText().toString());
        assertEquals(stored, ((TextView) details.findViewById(R.id.yearly_price)).getText().toString());
        assertEquals(group, ((TextView) details.findViewById(R.id.group_price)).getText().toString());
    }

    @Test
    public void historyListsPastSearchesNewestFirstAndReopensOne() {
        Metro metro = launch(Metro.class);
        metro.findViewById(R.id.btn_recent_search).performClick();
        // Before any search, the history button shows the no_prev_search toast instead of a
        // dialog.
        assertEquals(metro.getString(R.string.no_prev_search), ShadowToast.getTextOfLatestToast());

        search(metro, MAGADI, "Lalbagh", R.id.btn_search_train);
        search(metro, "Cubbon Park", "Srirampura", R.id.btn_search_train);
        // Three searches over two distinct pairs are made in the order Magadi, Cubbon Park,
        // Magadi. The dialog below lists each pair once, and the repeat of Magadi Road does not
        // put it back above Cubbon Park.
        search(metro, MAGADI, "Lalbagh", R.id.btn_search_train);
        // Each search recorded a MetroRoute start. Draining them lets the follow below see only
        // the one the history item starts.
        while (shadowOf(metro).getNextStartedActivity() != null) {
            // drop the screens these searches opened
        }
        metro.findViewById(R.id.btn_recent_search).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = dialog.getListView();
        assertEquals(2, items.getAdapter().getCount());
        assertEquals("Cubbon Park -> Srirampura", items.getAdapter().getItem(0));
        assertEquals(MAGADI + " -> Lalbagh", items.getAdapter().getItem(1));

        // Position 1 is the Magadi Road pair. The started route shows it as its action bar title
        // in the form source -> destination.
        items.performItemClick(null, 1, 1);
        MetroRoute route = follow(metro, MetroRoute.class);
        assertEquals(MAGADI + " -> Lalbagh", route.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void checksRefuseAMissingSameOrUnknownStation() {
        // Both screens run the same checks, so they share one table of bad inputs and are launched
        // up front.
        Object[][] screens = {{launch(Metro.class), R.id.btn_search_train}, {launch(Fare.class), R.id.btn_get_fare}};
        for (Object[] screen : screens) {
            Activity activity = (Activity) screen[0];
            // Each row holds source, destination and expected toast. The cases are an empty
            // source, a destination of one space, the same station twice, and names close to but
            // not equal to a known station.
            String[][] cases = {
                    {"", "Lalbagh", activity.getString(R.string.enter_source)},
                    {MAGADI, " ", activity.getString(R.string.enter_destination)},
                    {MAGADI, MAGADI, activity.getString(R.string.source_destination_cant_same)},
                    {"Magadi", "Lalbagh", activity.getString(R.string.invalid_source)},
                    {MAGADI, "Lalbag", activity.getString(R.string.invalid_destination)}};
            for (String[] c : cases) {
                search(activity, c[0], c[1], (Integer) screen[1]);
                assertEquals(c[2], ShadowToast.getTextOfLatestToast());
                // A rejected search must start no screen as well as show the toast.
                assertNull(shadowOf(activity).getNextStartedActivity());
            }
        }
    }
}
