/*
 * Tests the memo search list and the memo update screen against rows seeded directly into the
 * database. The list searches one month at a time, typed as MM/yyyy, and can filter by vehicle.
 * Clicking a row starts the update screen with DATE and SEQNO extras. The update screen's key is
 * the memo it loaded. Saving under a new date moves the memo there with a new seqno, and later
 * saves and deletes act on the row as it is now. Units and vehicles come from the same settings
 * files the entry screen reads.
 */
package kandy.android.gasmileage;

import static kandy.android.gasmileage.Screens.fromMenu;
import static kandy.android.gasmileage.Screens.idle;
import static kandy.android.gasmileage.Screens.press;
import static kandy.android.gasmileage.Screens.select;
import static kandy.android.gasmileage.Screens.set;
import static kandy.android.gasmileage.Screens.text;
import static kandy.android.gasmileage.Screens.write;
import static kandy.android.gasmileage.MemoInputTest.find;
import static kandy.android.gasmileage.MemoInputTest.seed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import kandy.android.gasmileage.database.MemoTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MemoUpdateTest {

    /**
     * DATE is passed in display form MM/dd/yyyy and SEQNO as an int, the same extras a list row
     * click produces.
     */
    static MemoUpdate open(String date, int seqno) {
        Intent intent = new Intent().putExtra("DATE", date).putExtra("SEQNO", seqno);
        MemoUpdate a = Robolectric.buildActivity(MemoUpdate.class, intent).setup().get();
        idle();
        return a;
    }

    /**
     * The intent may be null, in which case the list starts as if launched without extras.
     */
    static MemoUpdateList search(Intent intent, String month) {
        MemoUpdateList a = Robolectric.buildActivity(MemoUpdateList.class, intent).setup().get();
        idle();
        set(a, R.id.date, month);
        // The idle after the click lets any follow-up work posted by the search finish before the
        // caller inspects the list.
        a.findViewById(R.id.searchButton).performClick();
        idle();
        return a;
    }

    static String cell(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void findsMonthAndOpensMemo() {
        seed("20240315", "Oil change", 12345, "0", "5W-30");
        seed("20240420", "Wash", 0, "0", "");
        // Fourth child of the second menu group opens the memo search list.
        Intent intent = fromMenu(1, 3);
        assertEquals(MemoUpdateList.class.getName(), intent.getComponent().getClassName());
        MemoUpdateList a = search(intent, "03/2024");
        assertEquals("Tap a row to open it.", text(a, R.id.msg));
        ListView list = (ListView) a.findViewById(R.id.gasmileageList);
        ListAdapter adapter = list.getAdapter();
        // Only the March memo matches "03/2024"; the April one is excluded.
        assertEquals(1, adapter.getCount());
        View row = adapter.getView(0, null, list);
        assertEquals("03/15/2024", cell(row, R.id.item_date));
        assertEquals("1", cell(row, R.id.item_seqno));
        assertEquals("Oil change", cell(row, R.id.item_title));
        // With no unit setting the mileage shows in km, grouped and to one decimal: 12345 →
        // "12,345.0 km".
        assertEquals("12,345.0 km", cell(row, R.id.item_mileage));
        assertEquals("5W-30", cell(row, R.id.item_memo));

        // Clicking the first row must start the update screen with that row's key.
        list.performItemClick(row, 0, 0);
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(MemoUpdate.class.getName(), started.getComponent().getClassName());
        MemoUpdate u = Robolectric.buildActivity(MemoUpdate.class, started).setup().get();
        idle();
        assertEquals("03/15/2024", text(u, R.id.date));
        assertEquals("Oil change", text(u, R.id.title));
        // The update screen shows the mileage grouped but without the unit suffix.
        assertEquals("12,345.0", text(u, R.id.mileage));
        assertEquals("5W-30", text(u, R.id.memo));
    }

    @Test
    public void listFiltersByVehicleInMilesOnSideLayout() throws Exception {
        write("vehicle.txt", "Car A,GASOLINE\nCar B,DIESEL\n");
        // "#0,1" selects miles for display.
        write("set.txt", "#0,1\n#1,0\n#2,1\n");
        seed("20240315", "A's memo", 0, "0", "");
        // Stored in km: 16.09344 km ÷ 1.609344 = 10.0 mi, as the row below shows.
        seed("20240316", "B's memo", 16.09344, "1", "");
        MemoUpdateList a = Robolectric.buildActivity(MemoUpdateList.class).setup().get();
        idle();
        // The vehicle filter is chosen before searching, so only rows stored with vehicle "1" are
        // listed.
        select(a, R.id.vehicleSpinner, 1);
        set(a, R.id.date, "03/2024");
        a.findViewById(R.id.searchButton).performClick();
        ListView list = (ListView) a.findViewById(R.id.gasmileageList);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("B's memo", cell(row, R.id.item_title));
        assertEquals("10.0 mi", cell(row, R.id.item_mileage));
    }

    @Test
    public void listBadDateAndEmptyMonth() {
        seed("20240315", "Oil change", 0, "0", "");
        // A valid first search fills the list, so the check after the bad date shows that a
        // rejected date clears the list.
        MemoUpdateList a = search(null, "03/2024");
        set(a, R.id.date, "13/2024");
        a.findViewById(R.id.searchButton).performClick();
        assertEquals("The date is not valid.", text(a, R.id.msg));
        // The earlier adapter was removed, not merely left stale.
        assertNull(((ListView) a.findViewById(R.id.gasmileageList)).getAdapter());

        set(a, R.id.date, "05/2024");
        a.findViewById(R.id.searchButton).performClick();
        // The empty-month message begins with a space.
        assertEquals(" No data found.", text(a, R.id.msg));
    }

    @Test
    public void sameDateUpdatesWithPresetTitle() {
        seed("20240315", "Oil change", 12345, "0", "5W-30");
        MemoUpdate a = open("03/15/2024", 1);
        assertEquals("Oil change", text(a, R.id.title));
        // Preset position 1 is "Car wash"; choosing it replaces the title loaded from the row.
        select(a, R.id.select, 1);
        assertEquals("Car wash", text(a, R.id.title));
        set(a, R.id.memo, "done");
        press(a, R.id.registButton, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Registered.", text(a, R.id.msg));
        MemoTable m = find("20240315", 1);
        assertEquals("Car wash", m.getTitle());
        // Fields the user did not touch keep their loaded values.
        assertEquals(12345.0, m.getMileage(), 0.001);
        assertEquals("done", m.getMemo());
    }

    @Test
    public void newDateMovesMemo() {
        seed("20240315", "Oil change", 0, "0", "5W-30");
        // April 1 already holds seqno 1, so the moved memo must take seqno 2 there.
        seed("20240401", "Wash", 0, "0", "");
        MemoUpdate a = open("03/15/2024", 1);
        set(a, R.id.date, "04/01/2024");
        press(a, R.id.registButton, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Registered.", text(a, R.id.msg));
        // Moving removes the row under the old key rather than copying it.
        assertNull(find("20240315", 1));
        assertEquals("Oil change", find("20240401", 2).getTitle());

        // a second OK updates the moved memo instead of adding another copy
        set(a, R.id.memo, "again");
        press(a, R.id.registButton, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Registered.", text(a, R.id.msg));
        assertEquals("again", find("20240401", 2).getMemo());
        // No third row appears on April 1, proving the second save did not insert again.
        assertNull(find("20240401", 3));
    }

    @Test
    public void deleteRemovesMemo() {
        seed("20240315", "Oil change", 0, "0", "");
        seed("20240401", "Wash", 0, "0", "");
        MemoUpdate a = open("03/15/2024", 1);
        // the shown memo is deleted even after its date field was edited
        set(a, R.id.date, "04/01/2024");
        // Deletion uses the key the screen opened with (March 15, seqno 1), not the edited date
        // field, so April's memo survives.
        press(a, R.id.deleteButton, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Deleted.", text(a, R.id.msg));
        assertNull(find("20240315", 1));
        assertEquals("Wash", find("20240401", 1).getTitle());
        // After deleting, the register button is disabled so the gone memo cannot be saved again.
        assertFalse(a.findViewById(R.id.registButton).isEnabled());
    }

    @Test
    public void vehicleIsLoadedAndStored() throws Exception {
        write("vehicle.txt", "Car A,GASOLINE\nCar B,DIESEL\nCar C,LPG\n");
        seed("20240315", "Oil change", 0, "1", "");
        MemoUpdate a = open("03/15/2024", 1);
        Spinner vehicles = (Spinner) a.findViewById(R.id.vehicleSpinner);
        // The stored vehicle "1" is loaded back as spinner position 1.
        assertEquals(1, vehicles.getSelectedItemPosition());
        assertEquals("Oil change", text(a, R.id.title));
        select(a, R.id.vehicleSpinner, 2);
        press(a, R.id.registButton, DialogInterface.BUTTON_POSITIVE);
        // The new spinner position 2 is stored as "2".
        assertEquals("2", find("20240315", 1).getVehicle());
    }

    @Test
    public void emptyFieldsCancelAndMissingMemo() {
        seed("20240315", "Oil change", 0, "0", "note");
        MemoUpdate a = open("03/15/2024", 1);
        set(a, R.id.title, "");
        set(a, R.id.memo, "");
        // With both title and memo empty the required check fails.
        press(a, R.id.registButton, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Memo is required.", text(a, R.id.msg));
        press(a, R.id.registButton, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Cancelled.", text(a, R.id.msg));
        // Cancelling register and then delete must leave the row untouched, as checked next.
        press(a, R.id.deleteButton, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Cancelled.", text(a, R.id.msg));
        assertEquals("Oil change", find("20240315", 1).getTitle());

        // No memo has seqno 9 on that date; the screen still opens, and both actions report the
        // missing row.
        MemoUpdate missing = open("03/15/2024", 9);
        set(missing, R.id.title, "Wash");
        press(missing, R.id.registButton, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Edit refuel No data found.", text(missing, R.id.msg));
        press(missing, R.id.deleteButton, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Delete refuel No data found.", text(missing, R.id.msg));
    }
}
