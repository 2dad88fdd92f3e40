package kandy.android.gasmileage;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.nio.file.Files;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** What the tests do on the screens as a user would, and the settings files they read and write. */
final class Screens {

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Writes an app-private settings file, as the settings screens do. */
    static void write(String name, String text) throws Exception {
        FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput(name, Context.MODE_PRIVATE);
        out.write(text.getBytes());
        out.close();
    }

    static String file(Context c, String name) throws Exception {
        return new String(Files.readAllBytes(c.getFileStreamPath(name).toPath()));
    }

    /** Clicks a child of the start menu and returns the intent it starts. */
    static Intent fromMenu(int group, int child) {
        GasMileage menu = Robolectric.setupActivity(GasMileage.class);
        ExpandableListView list = (ExpandableListView) menu.findViewById(R.id.ExpandableListView);
        list.expandGroup(group);
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
        return shadowOf(menu).getNextStartedActivity();
    }

    /** Clicks a button and presses a button of the confirm dialog it shows. */
    static void press(Activity a, int id, int which) {
        a.findViewById(id).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        idle();
    }

    /** Like press, for a job that runs on its own thread: waits until it shows its message. */
    static void pressAndWait(Activity a, int id, int which) throws Exception {
        a.findViewById(id).performClick();
        TextView msg = a.findViewById(R.id.msg);
        msg.setText("");
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        long end = System.currentTimeMillis() + 10000;
        do {
            idle();
            Thread.sleep(5);
        } while (msg.length() == 0 && System.currentTimeMillis() < end);
    }

    /** Picks an item of a spinner and lets its listener run. */
    static void select(Activity a, int id, int position) {
        ((Spinner) a.findViewById(id)).setSelection(position);
        idle();
    }

    static void set(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
