/*
 * Tests the fuel economy list, which shows one row per full-tank refuel in the searched month or
 * year, plus a total row. Refuels marked "0" in the last insert argument are partial fills. Each
 * partial fill's distance and fuel are added into the next full-tank refuel, even across a month
 * boundary. Economy is distance ÷ fuel for each row and for the totals. With vehicles set up, the
 * spinner limits the list to one vehicle.
 */
package kandy.android.gasmileage;

import static kandy.android.gasmileage.Screens.set;
import static kandy.android.gasmileage.Screens.text;
import static kandy.android.gasmileage.Screens.write;
import static kandy.android.gasmileage.InputTest.insert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OutputListTest {

    /**
     * Returns null when the date is rejected and no list is shown.
     */
    private static ListAdapter search(OutputList list, String date) {
        set(list, R.id.date, date);
        list.findViewById(R.id.searchButton).performClick();
        return ((ListView) list.findViewById(R.id.gasmileageList)).getAdapter();
    }

    /** The texts that row position of the list shows, as "date|mileage|fuel|economy". */
    private static String row(ListAdapter adapter, int position) {
        // A null parent is enough here because only the inflated row's texts are read.
        View v = adapter.getView(position, null, null);
        return ((TextView) v.findViewById(R.id.item_date)).getText() + "|"
                + ((TextView) v.findViewById(R.id.item_mileage)).getText() + "|"
                + ((TextView) v.findViewById(R.id.item_fuelquantity)).getText() + "|"
                + ((TextView) v.findViewById(R.id.item_gasmileage)).getText();
    }

    @Test
    public void monthAndYearListFullTanksWithPartialFillsMergedAndTotal() {
        insert("20240220", 100, 10, "GASOLINE", "0", "1");
        // The February 25 and March 5 fills end in "0", so both fold into the March 10 full tank.
        insert("20240225", 50, 5, "GASOLINE", "0", "0");
        insert("20240305", 100, 10, "GASOLINE", "0", "0");
        insert("20240310", 250, 20, "GASOLINE", "0", "1");
        insert("20240320", 400, 30, "GASOLINE", "0", "1");
        OutputList list = Robolectric.setupActivity(OutputList.class);

        ListAdapter month = search(list, "03/2024");
        assertEquals(3, month.getCount());
        // Merged: 50 + 100 + 250 = 400 km and 5 + 10 + 20 = 35 L, so 400 ÷ 35 = 11.43 km/L.
        assertEquals("03/10/2024|400.0 km|35.00 L|11.43 km/L", row(month, 0));
        assertEquals("03/20/2024|400.0 km|30.00 L|13.33 km/L", row(month, 1));
        // Totals sum the shown rows: 400 + 400 = 800 km and 35 + 30 = 65 L, so 800 ÷ 65 = 12.31
        // km/L.
        assertEquals("Total|800.0 km|65.00 L|12.31 km/L", row(month, 2));

        ListAdapter year = search(list, "2024");
        // A year search lists all three full tanks of 2024 and then the total.
        assertEquals(4, year.getCount());
        assertEquals("02/20/2024|100.0 km|10.00 L|10.00 km/L", row(year, 0));
        // Adds February's 100 km and 10 L: 900 ÷ 75 = 12.00 km/L.
        assertEquals("Total|900.0 km|75.00 L|12.00 km/L", row(year, 3));
    }

    @Test
    public void withVehiclesListsTheChosenVehicle() throws Exception {
        write("vehicle.txt", "Car,GASOLINE\nVan,DIESEL\n");
        // Vehicle "0" is left out once position 1 is chosen.
        insert("20240310", 300, 25, "GASOLINE", "0", "1");
        insert("20240312", 200, 20, "DIESEL", "1", "1");
        insert("20240315", 220, 20, "DIESEL", "1", "1");
        OutputList list = Robolectric.setupActivity(OutputList.class);
        Spinner vehicles = (Spinner) list.findViewById(R.id.vehicleSpinner);
        // One spinner entry per line of the vehicle file.
        assertEquals(2, vehicles.getCount());
        vehicles.setSelection(1);

        ListAdapter month = search(list, "03/2024");
        assertEquals(3, month.getCount());
        assertEquals("03/12/2024|200.0 km|20.00 L|10.00 km/L", row(month, 0));
        // Vehicle "1" only: 200 + 220 = 420 km over 40 L gives 10.50 km/L.
        assertEquals("Total|420.0 km|40.00 L|10.50 km/L", row(month, 2));
    }

    @Test
    public void badDateOrEmptyMonthShowsItsMessage() {
        OutputList list = Robolectric.setupActivity(OutputList.class);
        assertNull(search(list, "13/2024"));
        assertEquals("The date is not valid.", text(list, R.id.msg));
        // An empty month still gets an adapter, only with no rows, unlike a bad date.
        assertEquals(0, search(list, "05/2024").getCount());
        assertEquals(" No data found.", text(list, R.id.msg));
    }
}
