/*
 * Opens Update on one stored diesel refuel for 03/15/2024, sequence 1, then edits fields and
 * answers the confirm dialogs. It checks the table through InputTest.db and checks the message
 * field. It covers updating in place, moving a row to another date, deleting the row first shown,
 * taking a vehicle's fuel from the vehicle file, and the required-field and cancel paths.
 */
package kandy.android.gasmileage;

import static kandy.android.gasmileage.Screens.press;
import static kandy.android.gasmileage.Screens.set;
import static kandy.android.gasmileage.Screens.text;
import static kandy.android.gasmileage.Screens.write;
import static kandy.android.gasmileage.InputTest.db;
import static kandy.android.gasmileage.InputTest.insert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.DialogInterface;
import android.content.Intent;

import kandy.android.gasmileage.database.GasMileageTable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    private Update update;

    /**
     * Builds the intent Update reads: DATE in month/day/year form and SEQNO, the row's number
     * within that date.
     */
    private static Update open(String date, int seqno) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Update.class)
                .putExtra("DATE", date).putExtra("SEQNO", seqno);
        return Robolectric.buildActivity(Update.class, intent).setup().get();
    }

    /**
     * Runs before every test, so each one starts with the 03/15 row in the table and its screen
     * already open.
     */
    @Before
    public void openStoredRefuel() {
        insert("20240315", 500, 40, "DIESEL", "0", "1");
        update = open("03/15/2024", 1);
    }

    @Test
    public void okWithSameDateUpdatesTheRow() {
        set(update, R.id.fuel_quantity, "50");
        press(update, R.id.registButton, DialogInterface.BUTTON_POSITIVE);
        GasMileageTable row = db(d -> d.findById("20240315", 1));
        assertEquals(50.0, row.getFuelQuantity(), 0.001);
        // Economy is distance over fuel: 500 / 50 = 10.0, the same figure the message shows as
        // "10.00 km/L".
        assertEquals(10.0, row.getGasMileage(), 0.001);
        // The fuel type stays "DIESEL" because only the quantity was edited.
        assertEquals("DIESEL", row.getFuelSpecies());
        assertEquals("Registered.Economy: 10.00 km/L .", text(update, R.id.msg));
    }

    @Test
    public void okWithNewDateMovesTheRow() {
        insert("20240320", 100, 10, "GASOLINE", "0", "1");
        set(update, R.id.date, "03/20/2024");
        press(update, R.id.registButton, DialogInterface.BUTTON_POSITIVE);
        // The old key is gone, and because 03/20 already holds sequence 1, the moved row takes
        // sequence 2 with its distance and fuel unchanged.
        assertNull(db(d -> d.findById("20240315", 1)));
        GasMileageTable row = db(d -> d.findById("20240320", 2));
        assertEquals(500.0, row.getMileage(), 0.001);
        assertEquals(40.0, row.getFuelQuantity(), 0.001);

        // a second OK updates the moved row instead of adding another copy
        set(update, R.id.fuel_quantity, "50");
        // The screen now points at 03/20 sequence 2, so this second OK edits that row; two rows in
        // all means no copy was added.
        press(update, R.id.registButton, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Registered.Economy: 10.00 km/L .", text(update, R.id.msg));
        assertEquals(50.0, db(d -> d.findById("20240320", 2)).getFuelQuantity(), 0.001);
        assertEquals(2, db(d -> d.findAll()).size());
    }

    @Test
    public void deleteRemovesTheRow() {
        // the shown row is deleted even after its date field was edited
        insert("20240320", 100, 10, "GASOLINE", "0", "1");
        set(update, R.id.date, "03/20/2024");
        // Delete uses the date and sequence the screen was opened with, not the edited date field,
        // so the 03/20 row keeps its 100 km.
        press(update, R.id.deleteButton, DialogInterface.BUTTON_POSITIVE);
        assertNull(db(d -> d.findById("20240315", 1)));
        assertEquals(100.0, db(d -> d.findById("20240320", 1)).getMileage(), 0.001);
        assertEquals("Deleted.", text(update, R.id.msg));
        // After a delete the register button is disabled, so the removed row cannot be saved again
        // from this screen.
        assertFalse(update.findViewById(R.id.registButton).isEnabled());
    }

    @Test
    public void vehicleAfterABlankRowStoresItsOwnFuel() throws Exception {
        // The vehicle file's first line has a blank name, and Van with DIESEL is on the second
        // line.
        write("vehicle.txt", ",GASOLINE\nVan,DIESEL\n");
        insert("20240316", 500, 40, "GASOLINE", "0", "1");
        Update van = open("03/16/2024", 1);
        // OK with no edits stores DIESEL, the fuel listed for Van, in place of the GASOLINE the
        // row was inserted with, and the vehicle column reads "0".
        press(van, R.id.registButton, DialogInterface.BUTTON_POSITIVE);
        GasMileageTable row = db(d -> d.findById("20240316", 1));
        assertEquals("DIESEL 0", row.getFuelSpecies() + " " + row.getVehicle());
        assertEquals(104.4, row.getCo2Emissions(), 0.001);
    }

    @Test
    public void emptyFieldShowsItsMessageAndKeepsTheRow() {
        set(update, R.id.mileage, "");
        // An empty distance stops the save with a message before the table is touched.
        press(update, R.id.registButton, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Distance is required.", text(update, R.id.msg));
        set(update, R.id.mileage, "600");
        set(update, R.id.fuel_quantity, "");
        press(update, R.id.registButton, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Fuel is required.", text(update, R.id.msg));
        // BUTTON_NEGATIVE declines the delete dialog.
        press(update, R.id.deleteButton, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Cancelled.", text(update, R.id.msg));
        // Neither failed save nor the cancelled delete changed the stored 500 km.
        assertEquals(500.0, db(d -> d.findById("20240315", 1)).getMileage(), 0.001);
    }
}
