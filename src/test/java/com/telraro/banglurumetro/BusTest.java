/*
 * Robolectric tests that drive the bus screens end to end: the station-list refresh service, the
 * shortest-distance and minimum-transfer searches, a bus number's route, search history, offline
 * handling and input checks. Before each test the app is started through Screens and BusSite is
 * started. The stops, numbers and frequencies the tests assert are the rows these searches return.
 * Background loading is awaited with waitUntil or waitUntilGone before any assert is made.
 */
package com.telraro.banglurumetro;

import static com.telraro.banglurumetro.Screens.follow;
import static com.telraro.banglurumetro.Screens.launch;
import static com.telraro.banglurumetro.Screens.rowTexts;
import static com.telraro.banglurumetro.Screens.texts;
import static com.telraro.banglurumetro.Screens.waitUntil;
import static com.telraro.banglurumetro.Screens.waitUntilGone;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.telraro.banglurumetro.Background.Service_StationData;
import com.telraro.banglurumetro.BusRoute_pkg.BusRoute;
import com.telraro.banglurumetro.BusRoute_pkg.BusRouteDetails;
import com.telraro.banglurumetro.Bus_pkg.Bus_sd;
import com.telraro.banglurumetro.Bus_pkg.Bus_sd_Route;
import com.telraro.banglurumetro.Bus_pkg.Bus_sd_RouteShortestDistance;
import com.telraro.banglurumetro.Utility.Constants;
import com.telraro.banglurumetro.Utility.PagerAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import bussite.BusSite;

@RunWith(RobolectricTestRunner.class)
public class BusTest {
    /**
     * Kempegowda Bus Station ends one leg and starts the next in the expected itineraries, so it
     * appears twice in a row on a page.
     */
    static final String KBS = "Kempegowda Bus Station";

    @Before
    public void setUp() throws Exception {
        Screens.startApp();
        BusSite.start();
    }

    /**
     * Returns only once the how spinner has an adapter, the same condition the offline test waits
     * for after a retry.
     */
    static Bus_sd busScreen() {
        Bus_sd bus = launch(Bus_sd.class);
        waitUntil(() -> ((Spinner) bus.findViewById(R.id.how_spinner)).getAdapter() != null);
        return bus;
    }

    /**
     * how is the spinner position: 0 is Shortest Distance and 1 is Minimum Transfers, the order
     * the refresh test finds stored under how.
     */
    static void search(Bus_sd bus, String source, String destination, int how) {
        ((TextView) bus.findViewById(R.id.central_source_spinner)).setText(source);
        ((TextView) bus.findViewById(R.id.central_destination_spinner)).setText(destination);
        ((Spinner) bus.findViewById(R.id.how_spinner)).setSelection(how);
        // When the checks pass, the click starts the result screen; when one fails, a toast
        // appears instead, as the last test asserts.
        bus.findViewById(R.id.btn_search_bus).performClick();
    }

    @Test
    public void refreshFillsTheCachedListsFromTheSite() {
        // Start id 1 with no flags, as for a first start.
        Robolectric.buildService(Service_StationData.class).create().startCommand(0, 1);
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE);
        // Waits on bus_numbers only; the asserts that follow expect stations and how to be stored
        // by then as well.
        waitUntil(() -> prefs.contains("bus_numbers"));
        String[] stations = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.stations);
        // Stations are stored as one comma-joined string that must match the bundled stations
        // array in order.
        assertEquals(String.join(",", stations), prefs.getString("stations", ""));
        assertEquals("Shortest Distance,Minimum Transfers", prefs.getString("how", ""));
        assertEquals("500D,335E,201,401,KIA-9,600,357", prefs.getString("bus_numbers", ""));
    }

    @Test
    public void shortestDistanceListsItsLegsWithVia() {
        Bus_sd bus = busScreen();
        search(bus, "Hebbal", "Banashankari", 0);
        Bus_sd_RouteShortestDistance route = follow(bus, Bus_sd_RouteShortestDistance.class);
        waitUntilGone(route, R.id.progressBar);

        ListView legs = route.findViewById(R.id.bus_route_lv);
        assertEquals(2, legs.getAdapter().getCount());
        assertEquals(Arrays.asList("Hebbal", "KIA-9", KBS), rowTexts(legs, 0));
        // The second leg also lists its via stops, joined into one text between the bus number and
        // the last stop.
        assertEquals(Arrays.asList(KBS, "401", "Lalbagh, Jayanagar", "Banashankari"), rowTexts(legs, 1));
    }

    @Test
    public void minimumTransfersShowsOnePageAnItineraryWithPrevAndNext() {
        Bus_sd bus = busScreen();
        search(bus, "Hebbal", "Banashankari", 1);
        Bus_sd_Route route = follow(bus, Bus_sd_Route.class);
        waitUntilGone(route, R.id.progressBar);
        ViewPager pager = route.findViewById(R.id.pager);
        View prev = route.findViewById(R.id.prev_cv), next = route.findViewById(R.id.next_cv);
        TextView pageNo = route.findViewById(R.id.page_no);

        // The counter reads current/total; Prev is hidden on the first page and Next on the last.
        assertEquals("1/2", pageNo.getText().toString());
        assertEquals(View.INVISIBLE, prev.getVisibility());
        assertEquals(View.VISIBLE, next.getVisibility());
        // The fragment's view is made lazily, so page returns null until it exists.
        waitUntil(() -> page(pager) != null);
        // A page flattens every row's texts: two legs of from, number and to make six entries.
        assertEquals(Arrays.asList("Hebbal", "KIA-9", KBS, KBS, "401", "Banashankari"), page(pager));

        next.performClick();
        waitUntil(() -> page(pager) != null);
        assertEquals("2/2", pageNo.getText().toString());
        assertEquals(View.VISIBLE, prev.getVisibility());
        assertEquals(View.INVISIBLE, next.getVisibility());
        assertEquals(Arrays.asList("Hebbal", "500D", "Silk Board", "Silk Board", "600", "Banashankari"), page(pager));

        prev.performClick();
        assertEquals("1/2", pageNo.getText().toString());

        // A finger dragged from right to left turns the page as Next does.
        long time = SystemClock.uptimeMillis();
        float y = pager.getHeight() / 2f;
        for (int step = 0; step <= 10; step++) {
            // Step 0 presses, step 10 lifts, and the nine steps between move.
            int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // x goes from 0.9 of the width at step 0 to 0.1 at step 10 (0.9 - 10 * 0.08), 50 ms
            // apart, so the finger sweeps 80 percent of the width leftwards in 500 ms.
            MotionEvent event = MotionEvent.obtain(time, time + step * 50, action, pager.getWidth() * (0.9f - step * 0.08f), y, 0);
            pager.dispatchTouchEvent(event);
            event.recycle();
        }
        // Gives the settle animation after the lift a second of looper time before the page is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Item 1 is the second page; the counter and buttons must follow the swipe just as they
        // follow Next.
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/2", pageNo.getText().toString());
        assertEquals(View.VISIBLE, prev.getVisibility());
        assertEquals(View.INVISIBLE, next.getVisibility());
    }

    /** The texts of the rows on the pager's current page, or null before it is shown. */
    static List<String> page(ViewPager pager) {
        PagerAdapter adapter = (PagerAdapter) pager.getAdapter();
        // Called as the pager itself calls it before instantiateItem, which returns the fragment
        // already held for that position or builds one.
        adapter.startUpdate(pager);
        View view = ((android.support.v4.app.Fragment) adapter.instantiateItem(pager, pager.getCurrentItem())).getView();
        if (view == null) {
            return null;
        }
        // Each page's root view is a ListView of the itinerary rows.
        ListView list = (ListView) view;
        List<String> texts = new java.util.ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.addAll(rowTexts(list, i));
        }
        return texts;
    }

    @Test
    public void busNumberShowsItsStopsAndFrequency() {
        BusRoute busRoute = launch(BusRoute.class);
        AutoCompleteTextView number = busRoute.findViewById(R.id.bus_number);
        // Waits for the number field's adapter before typing, just as busScreen waits for the
        // spinner.
        waitUntil(() -> number.getAdapter() != null);
        number.setText("500D");
        busRoute.findViewById(R.id.btn_search_bus).performClick();
        BusRouteDetails details = follow(busRoute, BusRouteDetails.class);
        waitUntilGone(details, R.id.progressBar);

        // The text is trimmed, so spaces around it in the layout don't affect the comparison.
        assertEquals("10 mins", ((TextView) details.findViewById(R.id.freq)).getText().toString().trim());
        ListView stops = details.findViewById(R.id.bus_route_lv);
        // 500D has six stops; the mark shows on the first and last rows and is hidden on a middle
        // one.
        assertEquals(6, stops.getAdapter().getCount());
        assertEquals(Arrays.asList("Hebbal"), rowTexts(stops, 0));
        assertEquals(Arrays.asList("Silk Board"), rowTexts(stops, 5));
        assertEquals(View.VISIBLE, stops.getAdapter().getView(0, null, stops).findViewById(R.id.mark).getVisibility());
        assertEquals(View.INVISIBLE, stops.getAdapter().getView(2, null, stops).findViewById(R.id.mark).getVisibility());
        assertEquals(View.VISIBLE, stops.getAdapter().getView(5, null, stops).findViewById(R.id.mark).getVisibility());
    }

    @Test
    public void routeWithoutFrequencyHidesIt() {
        // Launched directly with the bus_numb extra; 401 has stops but no frequency.
        BusRouteDetails details = launch(BusRouteDetails.class, new Intent().putExtra("bus_numb", "401"));
        waitUntilGone(details, R.id.progressBar);
        // GONE removes the whole frequency row, not just its text.
        assertEquals(View.GONE, details.findViewById(R.id.freq_ll).getVisibility());
        assertEquals(6, ((ListView) details.findViewById(R.id.bus_route_lv)).getAdapter().getCount());
    }

    @Test
    public void historyDialogsReopenPastSearches() {
        Bus_sd bus = busScreen();
        search(bus, "Hebbal", "Banashankari", 0);
        search(bus, "Whitefield", "Indiranagar", 1);
        // Each call pops one recorded intent, so the loop empties them and the later follow sees
        // only the reopened search.
        while (shadowOf(bus).getNextStartedActivity() != null) {
            // drop the screens these searches opened
        }
        bus.findViewById(R.id.btn_prev_search).performClick();
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Newest first: item 0 is the second search, with its how choice in brackets, and item 1
        // is the first.
        assertEquals("Whitefield -> Indiranagar (Minimum Transfers)", items.getAdapter().getItem(0));
        // Reopening item 1 starts the shortest-distance screen again, titled with the stored pair.
        items.performItemClick(null, 1, 1);
        Bus_sd_RouteShortestDistance route = follow(bus, Bus_sd_RouteShortestDistance.class);
        assertEquals("Hebbal -> Banashankari", route.getSupportActionBar().getTitle().toString());

        BusRoute busRoute = launch(BusRoute.class);
        AutoCompleteTextView number = busRoute.findViewById(R.id.bus_number);
        waitUntil(() -> number.getAdapter() != null);
        number.setText("KIA-9");
        busRoute.findViewById(R.id.btn_search_bus).performClick();
        // Drops this search's intent so the follow below gets the one from the history item.
        shadowOf(busRoute).getNextStartedActivity();
        busRoute.findViewById(R.id.btn_prev_search).performClick();
        items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The history item reads "Bus Number:" while the reopened screen's title reads "Bus
        // Numbers:".
        assertEquals("Bus Number: KIA-9", items.getAdapter().getItem(0));
        items.performItemClick(null, 0, 0);
        BusRouteDetails details = follow(busRoute, BusRouteDetails.class);
        assertEquals("Bus Numbers: KIA-9", details.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void offlineOffersRetryUntilTheListsLoad() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Robolectric reports being offline through a null active network, so launching the bus
        // screen shows the retry dialog at once.
        shadowOf(cm).setActiveNetworkInfo(null);
        Bus_sd bus = launch(Bus_sd.class);
        AlertDialog offline = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(bus.getString(R.string.retry), offline.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals(bus.getString(R.string.close), offline.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());

        // A connected Wi-Fi network is put in place before Retry is pressed, so the second load
        // can succeed.
        shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        offline.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> ((Spinner) bus.findViewById(R.id.how_spinner)).getAdapter() != null);
    }

    @Test
    public void noConnectionShowsTheNoRouteText() {
        // Each launch gets its own copy of the base intent, so the how extra added for one launch
        // doesn't carry over to the other.
        Intent apart = new Intent().putExtra("src", "Attibele").putExtra("dst", "Hebbal");
        Bus_sd_RouteShortestDistance shortest = launch(Bus_sd_RouteShortestDistance.class,
                new Intent(apart).putExtra("how", "Shortest Distance"));
        waitUntilGone(shortest, R.id.progressBar);
        assertEquals(View.VISIBLE, shortest.findViewById(R.id.no_route).getVisibility());

        Bus_sd_Route transfers = launch(Bus_sd_Route.class, new Intent(apart).putExtra("how", "Minimum Transfers"));
        waitUntilGone(transfers, R.id.progressBar);
        assertEquals(View.VISIBLE, transfers.findViewById(R.id.no_route).getVisibility());
        // With no itinerary, the page counter is removed entirely rather than just emptied.
        assertEquals(View.GONE, transfers.findViewById(R.id.page_no).getVisibility());

        // An unknown number, 999, shows the same no_route view on the route-details screen.
        BusRouteDetails unknown = launch(BusRouteDetails.class, new Intent().putExtra("bus_numb", "999"));
        waitUntilGone(unknown, R.id.progressBar);
        assertEquals(View.VISIBLE, unknown.findViewById(R.id.no_route).getVisibility());
    }

    @Test
    public void checksRefuseAMissingSameOrUnknownStopOrNumber() {
        Bus_sd bus = busScreen();
        // Each case gives a source, a destination and the toast it must raise: empty fields first,
        // then equal stops, then a misspelled source and a misspelled destination.
        String[][] cases = {
                {"", "Hebbal", bus.getString(R.string.enter_source)},
                {"Hebbal", "", bus.getString(R.string.enter_destination)},
                {"Hebbal", "Hebbal", bus.getString(R.string.source_destination_cant_same)},
                {"Hebal", "Domlur", bus.getString(R.string.invalid_source)},
                {"Hebbal", "Domlu", bus.getString(R.string.invalid_destination)}};
        for (String[] c : cases) {
            search(bus, c[0], c[1], 0);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
            // A refused search must start no screen.
            assertNull(shadowOf(bus).getNextStartedActivity());
        }

        BusRoute busRoute = launch(BusRoute.class);
        AutoCompleteTextView number = busRoute.findViewById(R.id.bus_number);
        waitUntil(() -> number.getAdapter() != null);
        // An empty number and 5000, which is not among the cached numbers, are both refused with
        // their own toast.
        for (String[] c : new String[][]{{"", busRoute.getString(R.string.enter_bus_numb)},
                {"5000", busRoute.getString(R.string.invalid_bus_numb)}}) {
            number.setText(c[0]);
            busRoute.findViewById(R.id.btn_search_bus).performClick();
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(busRoute).getNextStartedActivity());
        }
    }
}
