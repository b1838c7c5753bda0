/*
 * Opens the auto, taxi and parking screens through the start screen's buttons and checks their
 * fare tables and the parking charges. Auto and taxi both open AutoTaxi, which shows a different
 * heading and table depending on which button started it.
 */
package com.telraro.banglurumetro;

import static com.telraro.banglurumetro.Screens.follow;
import static com.telraro.banglurumetro.Screens.rowTexts;
import static com.telraro.banglurumetro.Screens.texts;
import static com.telraro.banglurumetro.Screens.waitUntil;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.telraro.banglurumetro.AutoTaxi_pkg.AutoTaxi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TablesTest {

    /**
     * Shared by the auto and taxi tests: clicks the button, follows to AutoTaxi and checks its
     * heading. It then waits until the list has an adapter, since that is set after the screen
     * opens.
     */
    static ListView fareTable(int button, String heading) {
        MainActivity main = Screens.startApp();
        main.findViewById(button).performClick();
        AutoTaxi table = follow(main, AutoTaxi.class);
        assertEquals(heading, ((TextView) table.findViewById(R.id.fare_dn)).getText().toString());
        ListView rows = table.findViewById(R.id.lv_auto);
        waitUntil(() -> rows.getAdapter() != null);
        return rows;
    }

    @Test
    public void autoFareTableRunsFromTwoToFifteenKilometres() {
        ListView rows = fareTable(R.id.btn_auto, "Fare (Day / Night)");
        // The 27 rows run from 1.9 to 14.9 Kms., each shown as day / night. In both end rows the
        // night fare is one and a half times the day fare: 25.00 gives 37.50 and 194.00 gives
        // 291.00.
        assertEquals(27, rows.getAdapter().getCount());
        assertEquals(Arrays.asList("1.9 Kms.", "Rs.25.00 / Rs.37.50"), rowTexts(rows, 0));
        assertEquals(Arrays.asList("14.9 Kms.", "Rs.194.00 / Rs.291.00"), rowTexts(rows, 26));
    }

    @Test
    public void taxiFareTableRunsFromThreeToFiftyTwoKilometres() {
        ListView rows = fareTable(R.id.btn_taxi, "Fare");
        // The 50 rows run from 3 Kms. to 52 Kms., with a single fare per row and no night column.
        assertEquals(50, rows.getAdapter().getCount());
        assertEquals(Arrays.asList("3 Kms.", "Rs.95"), rowTexts(rows, 0));
        assertEquals(Arrays.asList("52 Kms.", "Rs.830"), rowTexts(rows, 49));
    }

    @Test
    public void parkingShowsTheCharges() {
        MainActivity main = Screens.startApp();
        main.findViewById(R.id.btn_parking).performClick();
        Parking parking = follow(main, Parking.class);
        // texts keeps only VISIBLE, non-empty TextViews in layout order, so this list fixes both
        // which charges show and their order. Rs. 30 appears twice.
        assertEquals(Arrays.asList("Parking", "Rs. 75", "Rs. 25", "Rs. 150", "Rs. 30", "Rs. 10", "Rs. 60", "Rs. 15",
                        "Rs. 5", "Rs. 30", "Rs. 1/hour", "Rs. 1", "Rs. 10", "Rs. 750/month", "Rs. 1500/month"),
                texts(parking.findViewById(android.R.id.content)));
    }
}
