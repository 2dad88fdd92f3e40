/*
 * Tests the unit settings screen, which stores three spinner positions in set.txt as
 * "#index,position" lines. The first spinner is the distance unit and the third is the list layout
 * direction; the order matches the lines. A later screen reads the file back to restore the
 * choices. The refuel update list reads the same file to pick its units and orientation. The
 * remaining tests cover a failed write, which shows a red message, and a cancel, which writes
 * nothing.
 */
package kandy.android.gasmileage;

import static kandy.android.gasmileage.InputTest.insert;
import static kandy.android.gasmileage.Screens.file;
import static kandy.android.gasmileage.Screens.press;
import static kandy.android.gasmileage.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnitInputTest {
    /**
     * Order matches the file lines: index 0 is "#0", index 2 is "#2".
     */
    private static final int[] SPINNERS = {R.id.unit, R.id.amount_unit, R.id.direction_unit};

    private static int position(UnitInput screen, int id) {
        return ((Spinner) screen.findViewById(id)).getSelectedItemPosition();
    }

    @Test
    public void choicesAreSavedAndReadBack() throws Exception {
        UnitInput screen = Robolectric.setupActivity(UnitInput.class);
        int[] chosen = {3, 1, 1};
        for (int i = 0; i < 3; i++) {
            // With no settings file every spinner starts at position 0.
            assertEquals(0, position(screen, SPINNERS[i]));
            ((Spinner) screen.findViewById(SPINNERS[i])).setSelection(chosen[i]);
        }
        press(screen, R.id.setButton, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Registered.", text(screen, R.id.msg));
        // One line per spinner, each ending in a newline: "#0,3", "#1,1", "#2,1".
        assertEquals("#0,3\n#1,1\n#2,1\n", file(screen, "set.txt"));

        UnitInput again = Robolectric.setupActivity(UnitInput.class);
        for (int i = 0; i < 3; i++) {
            // A fresh screen must restore each saved position.
            assertEquals(chosen[i], position(again, SPINNERS[i]));
        }
    }

    @Test
    public void updateListReadsMilesAndLandscapeFromIt() {
        UnitInput screen = Robolectric.setupActivity(UnitInput.class);
        ((Spinner) screen.findViewById(R.id.unit)).setSelection(2);
        ((Spinner) screen.findViewById(R.id.direction_unit)).setSelection(1);
        press(screen, R.id.setButton, DialogInterface.BUTTON_POSITIVE);

        // Dated today, so a search run without typing a date still finds it.
        insert(new SimpleDateFormat("yyyyMMdd").format(new Date()), 100, 10, "GASOLINE", "", "1");

        UpdateList list = Robolectric.setupActivity(UpdateList.class);
        // Direction position 1 makes the list ask for landscape orientation.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, list.getRequestedOrientation());
        list.findViewById(R.id.searchButton).performClick();
        ListViewItem item = (ListViewItem) ((ListView) list.findViewById(R.id.gasmileageList)).getAdapter().getItem(0);
        // Unit position 2 gives miles and gallons on the list item, though the amount spinner was
        // left at 0.
        assertEquals("MI", item.getDistance());
        assertEquals("GAL", item.getFuel());
    }

    @Test
    public void failedWriteShowsTheError() {
        UnitInput screen = Robolectric.setupActivity(UnitInput.class);
        // a folder where the settings file goes: it cannot be opened for writing
        assertTrue(screen.getFileStreamPath("set.txt").mkdirs());
        // Opening a folder as the file fails, so the screen takes its error path.
        press(screen, R.id.setButton, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Registration failed.", text(screen, R.id.msg));
        assertEquals(Color.RED, ((TextView) screen.findViewById(R.id.msg)).getCurrentTextColor());
    }

    @Test
    public void cancelWritesNothing() {
        UnitInput screen = Robolectric.setupActivity(UnitInput.class);
        press(screen, R.id.setButton, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Cancelled.", text(screen, R.id.msg));
        // Cancelling writes no file, so the next start still sees every spinner at position 0.
        assertFalse(screen.getFileStreamPath("set.txt").exists());
    }
}
