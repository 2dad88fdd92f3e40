/*
 * Robolectric tests for the Aggregate totals screen. Each test stores refuels straight into the
 * database through InputTest.insert and opens the activity. It then runs search, which picks a
 * criteria spinner item, fills the from and to date fields and clicks the search button, and
 * checks the text of the result views. The cases cover month and year totals in km and litres, a
 * period total for one vehicle shown in miles and gallons, and the messages for no data and for
 * invalid dates.
 */
package kandy.android.gasmileage;

import static kandy.android.gasmileage.InputTest.insert;
import static kandy.android.gasmileage.Screens.idle;
import static kandy.android.gasmileage.Screens.select;
import static kandy.android.gasmileage.Screens.set;
import static kandy.android.gasmileage.Screens.text;
import static kandy.android.gasmileage.Screens.write;
import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AggregateTest {

    /** Stores a refuel the way Input does: date yyyyMMdd, km, litres, amount, CO2, vehicle, full tank. */
    static void refuel(String date, double km, double liters, double amount, double co2, String vehicle, String full) {
        insert(date, km, liters, "GASOLINE", amount, co2, vehicle, full);
    }

    /**
     * Positions 0, 1 and 2 are used below with a month, a year and a from/to pair of dates
     * respectively.
     */
    private static void search(Aggregate a, int criteria, String from, String to) {
        select(a, R.id.criteria, criteria);
        set(a, R.id.date_from, from);
        set(a, R.id.date_to, to);
        a.findViewById(R.id.searchButton).performClick();
    }

    @Test
    public void monthAndYearTotalsShowSumsInKmAndLitres() {
        refuel("20240110", 500, 35, 4200, 80.9, "0", "1");
        refuel("20240120", 100, 10, 1200, 23.1, "0", "0");
        refuel("20240125", 300, 20, 2400, 46.2, "0", "1");
        refuel("20240301", 400, 40, 4000, 92.4, "0", "1");
        Aggregate a = Robolectric.setupActivity(Aggregate.class);
        idle();

        // January sums three rows: 500+100+300 = 900 km and 35+10+20 = 65 L, so economy is 900/65
        // = 13.85, CO2 is 80.9+23.1+46.2 = 150.2, the amount is 7,800 and the price is 7800/65 =
        // 120.00.
        search(a, 0, "01/2024", "");
        assertEquals("", text(a, R.id.msg));
        assertEquals("900.0", text(a, R.id.mileage));
        assertEquals("65.00", text(a, R.id.fuel_quantity));
        assertEquals("13.85", text(a, R.id.gas_mileage));
        assertEquals("150.2", text(a, R.id.co2emissions));
        assertEquals("$7,800", text(a, R.id.amount));
        assertEquals("$120.00", text(a, R.id.price));
        assertEquals("km L km/L /L", text(a, R.id.mileage_unit) + " " + text(a, R.id.fuel_quantity_unit) + " "
                + text(a, R.id.gas_mileage_unit) + " " + text(a, R.id.price_unit));

        // The year adds the March row: 1,300 km over 105 L gives 12.38, and 7,800 + 4,000 =
        // 11,800.
        search(a, 1, "2024", "");
        assertEquals("1,300.0", text(a, R.id.mileage));
        assertEquals("105.00", text(a, R.id.fuel_quantity));
        assertEquals("12.38", text(a, R.id.gas_mileage));
        assertEquals("$11,800", text(a, R.id.amount));
    }

    @Test
    public void periodTotalOfOneVehicleConvertsCarriedPartialFills() throws Exception {
        write("vehicle.txt", "A,GASOLINE\nB,DIESEL\n");
        write("set.txt", "#0,2\n#1,1\n#2,1\n");
        refuel("20240105", 300, 30, 3000, 78.3, "1", "1");
        refuel("20240110", 100, 20, 1500.5, 52.2, "1", "0");
        refuel("20240120", 200, 30, 2500.25, 78.3, "1", "1");
        // Vehicle 0's row on the same date must be left out once the spinner picks the second
        // vehicle.
        refuel("20240120", 999, 99, 9999, 258.4, "0", "1");
        Aggregate a = Robolectric.setupActivity(Aggregate.class);
        idle();
        ((Spinner) a.findViewById(R.id.vehicleSpinner)).setSelection(1);

        // Totals: 100+200 = 300 km shows as 186.4 mi, 20+30 = 50 L as 13.21 gal, 186.4/13.21 =
        // 14.11, and 1500.5+2500.25 = 4000.75; the 01/05 full fill before the period adds nothing.
        search(a, 2, "01/15/2024", "01/31/2024");
        // the partial fill of 01/10 (100 km, 20 L) is carried in as 62.1 mi and 5.28 gal
        assertEquals("186.4", text(a, R.id.mileage));
        assertEquals("13.21", text(a, R.id.fuel_quantity));
        assertEquals("14.11", text(a, R.id.gas_mileage));
        assertEquals("$4,000.75", text(a, R.id.amount));
        assertEquals("mi gal mi/gal /gal", text(a, R.id.mileage_unit) + " " + text(a, R.id.fuel_quantity_unit) + " "
                + text(a, R.id.gas_mileage_unit) + " " + text(a, R.id.price_unit));
    }

    @Test
    public void noDataAndBadDatesShowTheirMessages() throws Exception {
        write("set.txt", "#2,1\n");
        Aggregate a = Robolectric.setupActivity(Aggregate.class);
        idle();
        TextView msg = (TextView) a.findViewById(R.id.msg);

        search(a, 0, "01/2024", "");
        // A well-formed month over an empty database gives the yellow no-data text, including its
        // leading space.
        assertEquals(" No data found.", msg.getText().toString());
        assertEquals(Color.YELLOW, msg.getCurrentTextColor());

        search(a, 0, "13/2024", "");
        assertEquals("The date is not valid.", msg.getText().toString());
        assertEquals(Color.RED, msg.getCurrentTextColor());

        // A from date later than the to date is rejected with the same message as an impossible
        // month.
        search(a, 2, "02/01/2024", "01/31/2024");
        assertEquals("The date is not valid.", msg.getText().toString());
    }
}
