/*
 * Drives the month-search list screen against rows stored through InputTest.insert. A month search
 * fills the ListView. A row click starts Update with that row's date and sequence number.
 * Restarting the activity makes the list read the table again. An invalid or empty month leaves a
 * message instead of rows.
 */
package kandy.android.gasmileage;

import static kandy.android.gasmileage.Screens.idle;
import static kandy.android.gasmileage.Screens.set;
import static kandy.android.gasmileage.Screens.text;
import static kandy.android.gasmileage.InputTest.insert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class UpdateListTest {

    @Test
    public void findsMonthAndOpensRefuelInUpdate() {
        insert("20240310", 300, 25, "GASOLINE", "0", "1");
        insert("20240315", 500, 40, "DIESEL", "0", "0");
        insert("20240402", 400, 30, "GASOLINE", "0", "1");
        // The controller is kept, not just the activity, so the same instance can later be paused
        // and brought back through its lifecycle.
        ActivityController<UpdateList> c = Robolectric.buildActivity(UpdateList.class).setup();
        UpdateList list = c.get();
        set(list, R.id.date, "03/2024");
        list.findViewById(R.id.searchButton).performClick();
        ListView rows = (ListView) list.findViewById(R.id.gasmileageList);
        // Only the two March rows match "03/2024"; the April row is left out.
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals("Tap a row to open it.", text(list, R.id.msg));

        // Position 1 turns out to be the March 15 refuel, as the extras below show, so the list
        // puts the 10th before the 15th.
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(Update.class.getName(), intent.getComponent().getClassName());
        // The stored "20240315" comes back in month/day/year form, the same form Update shows in
        // its date field.
        assertEquals("03/15/2024", intent.getStringExtra("DATE"));
        assertEquals(1, intent.getIntExtra("SEQNO", 0));
        Update update = Robolectric.buildActivity(Update.class, intent).setup().get();
        idle();
        assertEquals("03/15/2024", text(update, R.id.date));
        // The stored 500 and 40 are shown with one and two decimals.
        assertEquals("500.0", text(update, R.id.mileage));
        assertEquals("40.00", text(update, R.id.fuel_quantity));
        assertEquals("4,000", text(update, R.id.amount));
        assertEquals("Diesel", ((Spinner) update.findViewById(R.id.fuelspecies)).getSelectedItem());
        assertEquals(false, ((CheckBox) update.findViewById(R.id.checkbox)).isChecked());

        // Back from Update, the list is read again.
        insert("20240320", 200, 20, "GASOLINE", "0", "1");
        // The count rising to 3 on the same ListView shows that the adapter is rebuilt from the
        // table on return, not kept from the first search.
        c.pause().stop().restart().start().resume();
        assertEquals(3, rows.getAdapter().getCount());
    }

    @Test
    public void badDateOrEmptyMonthShowsItsMessage() {
        UpdateList list = Robolectric.setupActivity(UpdateList.class);
        set(list, R.id.date, "13/2024");
        list.findViewById(R.id.searchButton).performClick();
        // Month 13 fails the date check before any query runs, so no adapter is ever set on the
        // list.
        assertEquals("The date is not valid.", text(list, R.id.msg));
        assertNull(((ListView) list.findViewById(R.id.gasmileageList)).getAdapter());

        set(list, R.id.date, "05/2024");
        list.findViewById(R.id.searchButton).performClick();
        // May has no rows; the expected text starts with a space, matching the message exactly.
        assertEquals(" No data found.", text(list, R.id.msg));
    }
}
