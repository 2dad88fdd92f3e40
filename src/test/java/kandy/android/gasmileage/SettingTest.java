/*
 * Tests the settings screen, which opens four other screens and initializes the app's data. The
 * menu's third group opens it, and each button starts its own screen. Initialize empties both the
 * refuel and memo tables and deletes the three settings files. It reports its result from its own
 * thread, so the test waits until the message appears. Cancelling the dialog must leave every row
 * and file in place.
 */
package kandy.android.gasmileage;

import static kandy.android.gasmileage.InputTest.insert;
import static kandy.android.gasmileage.MemoInputTest.seed;
import static kandy.android.gasmileage.Screens.fromMenu;
import static kandy.android.gasmileage.Screens.press;
import static kandy.android.gasmileage.Screens.pressAndWait;
import static kandy.android.gasmileage.Screens.text;
import static kandy.android.gasmileage.Screens.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import kandy.android.gasmileage.database.DatabaseHelper;
import kandy.android.gasmileage.database.GasMileageDba;
import kandy.android.gasmileage.database.MemoDba;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {
    /**
     * The settings files that initialize deletes and cancel must keep.
     */
    private static final String[] FILES = {"mode.txt", "vehicle.txt", "set.txt"};

    @Test
    public void menuOpensSettingWhoseButtonsOpenTheScreens() {
        // First child of the third menu group opens the settings screen.
        Intent toSetting = fromMenu(2, 0);
        assertEquals(Setting.class.getName(), toSetting.getComponent().getClassName());

        Setting setting = Robolectric.buildActivity(Setting.class, toSetting).setup().get();
        int[] buttons = {R.id.modeButton, R.id.vehicleButton, R.id.unitButton, R.id.infoButton};
        // Kept in the same order as the buttons, so index i pairs a button with the screen it must
        // start.
        List<Class<? extends Activity>> screens = Arrays.asList(Mode.class, VehicleInput.class, UnitInput.class, Info.class);
        Activity screen = null;
        for (int i = 0; i < buttons.length; i++) {
            setting.findViewById(buttons[i]).performClick();
            Intent started = shadowOf(setting).getNextStartedActivity();
            assertEquals(screens.get(i).getName(), started.getComponent().getClassName());
            // Each started screen is built, so the loop also checks that all four can start from
            // the intent they are given.
            screen = Robolectric.buildActivity(screens.get(i), started).setup().get();
        }
        // After the loop the screen is the info screen; its text is the first child of the content
        // view's root layout.
        ViewGroup info = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(((TextView) info.getChildAt(0)).getText().toString().contains("Initialize deletes all data"));
    }

    @Test
    public void initializeDeletesRowsAndFiles() throws Exception {
        Setting setting = Robolectric.setupActivity(Setting.class);
        fill(setting);
        // Initialize reports from its own thread, so a plain press could read the message before
        // it is set.
        pressAndWait(setting, R.id.initButton, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Initialized.", text(setting, R.id.msg));
        assertEquals(0, rows(setting));
        for (String f : FILES) {
            assertTrue(f, !setting.getFileStreamPath(f).exists());
        }
    }

    @Test
    public void cancelDeletesNothing() throws Exception {
        Setting setting = Robolectric.setupActivity(Setting.class);
        fill(setting);
        press(setting, R.id.initButton, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Cancelled.", text(setting, R.id.msg));
        // One refuel row and one memo row, as written by fill.
        assertEquals(2, rows(setting));
        for (String f : FILES) {
            assertTrue(f, setting.getFileStreamPath(f).exists());
        }
    }

    /** One refuel and one memo row through the app's Dba classes, and the three settings files. */
    private static void fill(Context context) throws Exception {
        insert("20240105", 100, 10, "GASOLINE", "", "1");
        seed("20240106", "Oil change", 0, "", "memo");
        for (String f : FILES) {
            // The content is only there so that each file exists.
            write(f, "1\n");
        }
    }

    private static int rows(Context context) {
        SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
        // Counts both tables, so a leftover row in either one fails the test.
        int n = new GasMileageDba(db).findAll().size() + new MemoDba(db).findAll().size();
        db.close();
        return n;
    }
}
