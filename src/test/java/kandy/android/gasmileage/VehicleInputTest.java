/*
 * Fills the vehicle name fields of VehicleInput, up to five, and saves them through its confirm
 * dialog. It then checks vehicle.txt, the screen's message, and how other screens change once
 * vehicles exist. Blank fields are dropped from the file, an all-blank save deletes it, and a
 * repeated name or a cancel writes nothing.
 */
package kandy.android.gasmileage;

import static kandy.android.gasmileage.Screens.file;
import static kandy.android.gasmileage.Screens.press;
import static kandy.android.gasmileage.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.DialogInterface;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VehicleInputTest {

    /**
     * Opens a fresh screen and types the names into the first names.length fields in order; ids
     * has five entries, so a sixth name would index past it.
     */
    private static VehicleInput enter(String... names) {
        VehicleInput screen = Robolectric.setupActivity(VehicleInput.class);
        int[] ids = {R.id.vehicle1, R.id.vehicle2, R.id.vehicle3, R.id.vehicle4, R.id.vehicle5};
        for (int i = 0; i < names.length; i++) {
            ((TextView) screen.findViewById(ids[i])).setText(names[i]);
        }
        return screen;
    }

    @Test
    public void namesAndFuelsAreSavedReadBackAndSwitchModeToFiveFields() throws Exception {
        // Blanks in the second and fourth fields check that empty names are skipped.
        VehicleInput screen = enter("Car A", "", "Car B", "", "Van");
        ((Spinner) screen.findViewById(R.id.fuelspecies3)).setSelection(1);
        ((Spinner) screen.findViewById(R.id.fuelspecies5)).setSelection(2);
        press(screen, R.id.registButton, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Registered.", text(screen, R.id.msg));
        // Each kept name becomes one "name,FUEL" line with no blank lines. Spinner positions 0, 1
        // and 2 give GASOLINE, DIESEL and LPG, and Car A keeps the default 0.
        assertEquals("Car A,GASOLINE\nCar B,DIESEL\nVan,LPG\n", file(screen, "vehicle.txt"));

        // A new screen reads the file back packed together: Car B now sits in field 2 at position
        // 1 (DIESEL), and Van in field 3 at position 2 (LPG).
        VehicleInput again = Robolectric.setupActivity(VehicleInput.class);
        assertEquals("Car B", text(again, R.id.vehicle2));
        assertEquals(1, ((Spinner) again.findViewById(R.id.fuelspecies2)).getSelectedItemPosition());
        assertEquals(2, ((Spinner) again.findViewById(R.id.fuelspecies3)).getSelectedItemPosition());
        // Once the file exists, Mode's layout contains the mileage_5 field.
        assertNotNull(Robolectric.setupActivity(Mode.class).findViewById(R.id.mileage_5));
        // Input offers the vehicles, OutputList lists per vehicle
        assertEquals("Van", ((Spinner) Robolectric.setupActivity(Input.class).findViewById(R.id.fuelspecies)).getItemAtPosition(2));
        assertNotNull(Robolectric.setupActivity(OutputList.class).findViewById(R.id.vehicleSpinner));
    }

    @Test
    public void allBlankDeletesTheFile() throws Exception {
        // Saving Car A first creates the file that the all-blank save must then remove.
        press(enter("Car A"), R.id.registButton, DialogInterface.BUTTON_POSITIVE);
        VehicleInput screen = enter("");
        press(screen, R.id.registButton, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Deleted.", text(screen, R.id.msg));
        assertFalse(screen.getFileStreamPath("vehicle.txt").exists());
    }

    @Test
    public void repeatedNameAndCancelWriteNothing() {
        VehicleInput screen = enter("Car A", "", "Car A");
        // Car A in fields 1 and 3 is rejected even with a blank field between them.
        press(screen, R.id.registButton, DialogInterface.BUTTON_POSITIVE);
        assertEquals("A vehicle name is repeated.", text(screen, R.id.msg));
        // Declining the dialog cancels the save; afterwards no file exists, so neither the
        // rejected save nor the cancel wrote one.
        press(screen, R.id.registButton, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Cancelled.", text(screen, R.id.msg));
        assertFalse(screen.getFileStreamPath("vehicle.txt").exists());
    }
}
