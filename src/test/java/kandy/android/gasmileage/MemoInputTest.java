/*
 * Drives the memo entry screen through Robolectric as a user would, then reads what was stored
 * straight from the database through the app's Dba classes. The static helpers each open their own
 * writable database and close it before returning. Other test classes import them to seed and look
 * up memos. A memo row is keyed by a yyyyMMdd date string and a per-date sequence number. The
 * screen takes its date in MM/dd/yyyy form, so "03/15/2024" is found under "20240315".
 */
package kandy.android.gasmileage;

import static kandy.android.gasmileage.Screens.fromMenu;
import static kandy.android.gasmileage.Screens.idle;
import static kandy.android.gasmileage.Screens.press;
import static kandy.android.gasmileage.Screens.select;
import static kandy.android.gasmileage.Screens.set;
import static kandy.android.gasmileage.Screens.text;
import static kandy.android.gasmileage.Screens.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.List;

import kandy.android.gasmileage.database.DatabaseHelper;
import kandy.android.gasmileage.database.MemoDba;
import kandy.android.gasmileage.database.MemoTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MemoInputTest {

    /**
     * Each call builds a new DatabaseHelper on the Robolectric application, so the caller owns the
     * returned connection and must close it.
     */
    static SQLiteDatabase open() {
        return new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
    }

    /**
     * Looks a memo up by its stored key; the other tests expect null back when no row has that
     * date and seqno.
     */
    static MemoTable find(String date, int seqno) {
        SQLiteDatabase db = open();
        MemoTable m = new MemoDba(db).findById(date, seqno);
        // Closed before returning, so no helper leaves a connection open between steps; the caller
        // only reads fields of the returned object.
        db.close();
        return m;
    }

    static List<MemoTable> all() {
        SQLiteDatabase db = open();
        List<MemoTable> list = new MemoDba(db).findAll();
        db.close();
        return list;
    }

    /**
     * Stores a memo directly, without the screen, so update, list and settings tests can start
     * from known rows.
     */
    static void seed(String date, String title, double mileage, String vehicle, String memo) {
        SQLiteDatabase db = open();
        MemoDba dba = new MemoDba(db);
        MemoTable m = new MemoTable();
        m.setDate(date);
        // Numbers memos per date as one past the highest seqno on that date. The tests expect the
        // first memo of a date to get 1, so seeding "20240401" twice gives 1 and then 2.
        m.setSeqno(dba.maxFind(date) + 1);
        m.setTitle(title);
        m.setMileage(mileage);
        m.setVehicle(vehicle);
        m.setMemo(memo);
        dba.insert(m);
        db.close();
    }

    @Test
    public void registersMemoWithPresetTitleAndVehicle() throws Exception {
        // Each line is "name,fuel"; with this file present the screen offers a vehicle spinner
        // with these two entries.
        write("vehicle.txt", "Car A,GASOLINE\nCar B,DIESEL\n");
        // Opens the memo entry screen from the start menu: third child of the first group.
        Intent intent = fromMenu(0, 2);
        assertEquals(MemoInput.class.getName(), intent.getComponent().getClassName());
        // Built with the menu's intent, so the screen starts exactly as the menu starts it.
        MemoInput a = Robolectric.buildActivity(MemoInput.class, intent).setup().get();
        // Runs work posted to the main looper during setup, such as spinner callbacks, before the
        // fields are read.
        idle();
        set(a, R.id.date, "03/15/2024");
        Spinner titles = (Spinner) a.findViewById(R.id.select);
        // The preset title at drop-down position 2 must be "Oil change" for the selection below to
        // mean what the test expects.
        assertEquals("Oil change", ((TextView) titles.getAdapter().getDropDownView(2, null, titles)).getText().toString());
        // Choosing a preset copies its text into the free title field.
        select(a, R.id.select, 2);
        assertEquals("Oil change", text(a, R.id.title));
        set(a, R.id.mileage, "12345");
        // The vehicle is stored as the spinner position as text, so position 1 ("Car B") becomes
        // "1".
        select(a, R.id.vehicleSpinner, 1);
        set(a, R.id.memo, "5W-30");
        press(a, R.id.registButton, DialogInterface.BUTTON_POSITIVE);

        assertEquals("Registered.", text(a, R.id.msg));
        MemoTable m = find("20240315", 1);
        assertEquals("Oil change", m.getTitle());
        assertEquals(12345.0, m.getMileage(), 0.001);
        assertEquals("1", m.getVehicle());
        assertEquals("5W-30", m.getMemo());
    }

    @Test
    public void milesAreStoredAsKmWithoutVehicles() throws Exception {
        // "#0,1" selects the distance unit the screen treats as miles; no vehicle file is written,
        // so there is no vehicle to choose.
        write("set.txt", "#0,1\n#1,0\n#2,0\n");
        MemoInput a = Robolectric.setupActivity(MemoInput.class);
        idle();
        set(a, R.id.date, "03/15/2024");
        set(a, R.id.title, "Wash");
        set(a, R.id.mileage, "10");
        press(a, R.id.registButton, DialogInterface.BUTTON_POSITIVE);
        MemoTable m = find("20240315", 1);
        // 10 mi × 1.609344 = 16.09344 km, kept to one decimal, so 16.1 is stored.
        assertEquals(16.1, m.getMileage(), 0.001);
        // With no vehicle spinner the row gets vehicle "0".
        assertEquals("0", m.getVehicle());
        // An empty memo is accepted when a title is given, and it is stored as an empty string.
        assertEquals("", m.getMemo());
    }

    @Test
    public void emptyFieldsBadDateAndCancelStoreNothing() {
        MemoInput a = Robolectric.setupActivity(MemoInput.class);
        idle();
        set(a, R.id.date, "03/15/2024");
        // Only the date is filled, so the required-field check fails before anything is written.
        press(a, R.id.registButton, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Memo is required.", text(a, R.id.msg));

        set(a, R.id.memo, "note");
        set(a, R.id.date, "02/30/2024");
        press(a, R.id.registButton, DialogInterface.BUTTON_POSITIVE);
        assertEquals("The date is not valid.", text(a, R.id.msg));

        set(a, R.id.date, "03/15/2024");
        // Cancelling the confirm dialog leaves a complete, valid form unsaved.
        press(a, R.id.registButton, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Cancelled.", text(a, R.id.msg));
        // None of the three attempts above may have written a row.
        assertTrue(all().isEmpty());
    }
}
