/*
 * Tests the odometer mode screen, which saves starting readings to the private file mode.txt. The
 * file always has five lines, one per vehicle slot. An empty field gives an empty line, and an
 * empty line reads back as "0.0". A later screen reads the file back when it starts, and the
 * refuel input screen takes the first line as its last mileage. Releasing deletes the file, and a
 * cancelled or incomplete set writes nothing.
 */
package kandy.android.gasmileage;

import static kandy.android.gasmileage.Screens.file;
import static kandy.android.gasmileage.Screens.press;
import static kandy.android.gasmileage.Screens.text;
import static kandy.android.gasmileage.Screens.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.DialogInterface;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ModeTest {

    @Test
    public void setSavesOneReadingAndTheScreenReadsItBack() throws Exception {
        Mode mode = Robolectric.setupActivity(Mode.class);
        // No mode.txt exists yet, so the screen reports that the mode is not set.
        assertEquals("Odometer mode is not set.", text(mode, R.id.msg));
        // Without a vehicle file only the first reading field is inflated.
        assertNull(mode.findViewById(R.id.mileage_2));
        ((TextView) mode.findViewById(R.id.mileage)).setText("12345");
        press(mode, R.id.setButton, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Set.", text(mode, R.id.msg));
        // The reading is written as a double, and the four unused slots are still written as empty
        // lines.
        assertEquals("12345.0\n\n\n\n\n", file(mode, "mode.txt"));

        Mode again = Robolectric.setupActivity(Mode.class);
        // Read back with grouping: 12345.0 shows as "12,345.0".
        assertEquals("12,345.0", text(again, R.id.mileage));
        assertEquals("Odometer mode is set.", text(again, R.id.msg));
    }

    @Test
    public void withVehiclesFiveReadingsAreSavedOnePerLine() throws Exception {
        // With vehicles present the screen offers all five reading fields.
        write("vehicle.txt", "A,GASOLINE\nB,DIESEL\n");
        Mode mode = Robolectric.setupActivity(Mode.class);
        ((TextView) mode.findViewById(R.id.mileage)).setText("100");
        ((TextView) mode.findViewById(R.id.mileage_3)).setText("300");
        press(mode, R.id.setButton, DialogInterface.BUTTON_POSITIVE);
        // Fields 2, 4 and 5 were left empty, so their lines are empty while their positions are
        // kept.
        assertEquals("100.0\n\n300.0\n\n\n", file(mode, "mode.txt"));

        Mode again = Robolectric.setupActivity(Mode.class);
        assertEquals("300.0", text(again, R.id.mileage_3));
        // An empty line in the file is shown as "0.0".
        assertEquals("0.0", text(again, R.id.mileage_5));
        // Input reads the first vehicle's reading in odometer mode
        assertEquals("100.0", text(Robolectric.setupActivity(Input.class), R.id.last_mileage));
    }

    @Test
    public void releaseDeletesTheFile() {
        Mode mode = Robolectric.setupActivity(Mode.class);
        ((TextView) mode.findViewById(R.id.mileage)).setText("500");
        press(mode, R.id.setButton, DialogInterface.BUTTON_POSITIVE);
        press(mode, R.id.releaseButton, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Released.", text(mode, R.id.msg));
        assertEquals("", text(mode, R.id.mileage));
        // Release removes the file rather than writing empty lines into it.
        assertFalse(mode.getFileStreamPath("mode.txt").exists());
    }

    @Test
    public void emptyFirstFieldAndCancelWriteNothing() {
        Mode mode = Robolectric.setupActivity(Mode.class);
        press(mode, R.id.setButton, DialogInterface.BUTTON_POSITIVE);
        // The first reading is required; the check fails before any dialog answer can write.
        assertEquals("Odometer is required.", text(mode, R.id.msg));
        ((TextView) mode.findViewById(R.id.mileage)).setText("700");
        press(mode, R.id.setButton, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Cancelled.", text(mode, R.id.msg));
        // Cancelling with a valid reading still creates no file.
        assertFalse(mode.getFileStreamPath("mode.txt").exists());
    }
}
