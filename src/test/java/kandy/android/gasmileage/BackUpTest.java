/*
 * Robolectric tests for the BackUp screen, which exports the refuel and memo tables plus the mode,
 * vehicle and set settings files as CSV files under kandy/gasmileage on external storage, imports
 * them back and deletes them. Tests seed the database through GasMileageDba and MemoDba and the
 * settings through Screens.write. They press a button and answer its confirm dialog through
 * Screens.pressAndWait. Then they compare the database, reread through rows(), and the settings,
 * reread through settings(), with what was stored.
 */
package kandy.android.gasmileage;

import static kandy.android.gasmileage.Screens.fromMenu;
import static kandy.android.gasmileage.Screens.pressAndWait;
import static kandy.android.gasmileage.Screens.text;
import static kandy.android.gasmileage.Screens.write;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Environment;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kandy.android.common.Common;
import kandy.android.gasmileage.database.DatabaseHelper;
import kandy.android.gasmileage.database.GasMileageDba;
import kandy.android.gasmileage.database.GasMileageTable;
import kandy.android.gasmileage.database.MemoDba;
import kandy.android.gasmileage.database.MemoTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BackUpTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The backup folder whose listing the tests check and that writeBackup writes into; it must
     * exist before writeBackup is called.
     */
    private final File dir = new File(Environment.getExternalStorageDirectory(), "kandy/gasmileage");
    /**
     * Settings files in the order settings() returns them, so two snapshots compare position by
     * position.
     */
    private static final String[] SETTINGS = {"mode.txt", "vehicle.txt", "set.txt"};

    @Test
    public void exportThenImportIntoEmptiedDatabaseGivesBackRowsAndSettings() throws Exception {
        SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
        new GasMileageDba(db).insert(refuel("20240115", 1, 350.5, "GASOLINE", "0", "1"));
        new GasMileageDba(db).insert(refuel("20240220", 2, 410.2, "DIESEL", "1", "0"));
        // The memo title and text hold commas and a line break, which must survive the CSV export
        // and import unchanged.
        new MemoDba(db).insert(memo("20240115", "Oil, filter", "changed\noil, 4L"));
        new MemoDba(db).insert(memo("20240301", "Tyres", ""));
        db.close();
        write("mode.txt", "12345\n23456\n\n\n\n");
        write("vehicle.txt", "Car A,GASOLINE\nCar B,DIESEL\n");
        write("set.txt", "#0,0\n#1,0\n#2,1\n");
        // Snapshots taken before the export are the expected state after the clear-and-import
        // round trip.
        List<String> rows = rows();
        String[] settings = settings();

        // the settings group of the start menu opens the backup screen
        Intent started = fromMenu(2, 1);
        BackUp export = Robolectric.buildActivity(BackUp.class, started).setup().get();

        // no second storage found here: one "not found" entry, the default folder is used
        Spinner storage = export.findViewById(R.id.selectstorage);
        assertEquals(1, storage.getCount());
        assertEquals(export.getString(R.string.notfound_spinner), storage.getItemAtPosition(0));
        assertFalse(storage.isEnabled());

        pressAndWait(export, R.id.exportButton, DialogInterface.BUTTON_POSITIVE);
        assertEquals(export.getString(R.string.export_msg), msg(export).getText().toString());
        String stem = text(export, R.id.exportfilename);
        // The export stem is twelve digits, in the form of 202401011200, and all five files are
        // named from it.
        assertTrue(stem, stem.matches("\\d{12}"));
        String[] files = dir.list();
        Arrays.sort(files);
        // Five files share the stem; the import test shows that the bare .csv holds refuel rows
        // and the _mo file holds memo rows. Sorting removes any dependence on listing order.
        assertArrayEquals(new String[] {stem + ".csv", stem + "_md.csv", stem + "_mo.csv",
                stem + "_st.csv", stem + "_vc.csv"}, files);

        // Emptying both tables and deleting the settings files means any later match can only come
        // from the import.
        clearDatabase();
        for (String name : SETTINGS) {
            context.deleteFile(name);
        }
        assertEquals(0, rows().size());

        BackUp restore = Robolectric.setupActivity(BackUp.class);
        // The restore screen preselects the stem just exported, so the import reads those files.
        assertEquals(stem, ((Spinner) restore.findViewById(R.id.input_file)).getSelectedItem());
        pressAndWait(restore, R.id.importButton, DialogInterface.BUTTON_POSITIVE);
        assertEquals(restore.getString(R.string.import_msg), msg(restore).getText().toString());
        assertEquals(rows, rows());
        assertArrayEquals(settings, settings());
    }

    @Test
    public void deleteRemovesTheChosenBackupFiles() throws Exception {
        write("set.txt", "#0,0\n#1,0\n#2,1\n");
        pressAndWait(Robolectric.setupActivity(BackUp.class), R.id.exportButton,
                DialogInterface.BUTTON_POSITIVE);
        // Even with an empty database and only set.txt present, the export writes three files.
        assertEquals(3, dir.list().length);

        BackUp activity = Robolectric.setupActivity(BackUp.class);
        assertTrue(activity.findViewById(R.id.deleteButton).isEnabled());
        pressAndWait(activity, R.id.deleteButton, DialogInterface.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.delete_msg), msg(activity).getText().toString());
        assertEquals(0, dir.list().length);
        assertEquals(0, ((Spinner) activity.findViewById(R.id.delete_file)).getCount());
        // With no backup left, both buttons that need a file are turned off.
        assertFalse(activity.findViewById(R.id.deleteButton).isEnabled());
        assertFalse(activity.findViewById(R.id.importButton).isEnabled());
    }

    @Test
    public void importTakesOlderRowFormsAndSkipsMalformedRows() throws Exception {
        dir.mkdirs();
        // The first row has all ten fields, and the second (eight fields) and third (nine fields)
        // are accepted with defaults. The fourth has a seven-digit date, the fifth a non-numeric
        // seqno and the sixth only seven fields, and these three are dropped.
        writeBackup("202401011200.csv",
                "20240115,1,350.5,30.25,GASOLINE,11.59,11.59,69.9,1,0\n"
                + "20240201,1,400.0,35.00,DIESEL,11.43,11.50,91.7\n"
                + "20240301,1,410.0,36.00,LPG,11.39,11.45,60.2,2\n"
                + "2024031,1,410.0,36.00,LPG,11.39,11.45,60.2,2,1\n"
                + "20240401,x,410.0,36.00,LPG,11.39,11.45,60.2,2,1\n"
                + "20240501,1,410.0,36.00,LPG,11.39,11.45\n");
        // In memo rows #KANMA# becomes a comma and #LF# a line break; the row with a dashed date
        // and the five-field row are dropped.
        writeBackup("202401011200_mo.csv",
                "20240115,1,Oil#KANMA# filter,12345.6,0,a#LF#b#KANMA# c\n"
                + "2024-1-1,1,Tyres,1.0,0,x\n"
                + "20240116,1,Tyres,1.0,0\n");
        write("set.txt", "#0,1\n#1,1\n#2,0\n");

        BackUp activity = Robolectric.setupActivity(BackUp.class);
        pressAndWait(activity, R.id.importButton, DialogInterface.BUTTON_POSITIVE);

        // Missing fields come back as vehicle "0" and full tank "1", while the nine-field row
        // keeps its vehicle "2". Numbers are read back as doubles, so 35.00 shows as 35.0.
        assertEquals(Arrays.asList(
                "20240115|1|350.5|30.25|GASOLINE|11.59|11.59|69.9|1|0",
                "20240201|1|400.0|35.0|DIESEL|11.43|11.5|91.7|0|1",
                "20240301|1|410.0|36.0|LPG|11.39|11.45|60.2|2|1",
                "20240115|1|Oil, filter|12345.6|0|a\nb, c"), rows());
        // no settings files in the backup: the current one stays
        assertEquals("#0,1\n#1,1\n#2,0", Common.fileFound(context, "set.txt"));
    }

    @Test
    public void withoutExternalFolderExportFailsAndImportDeleteAreOff() throws Exception {
        // a plain file where the folder should be: the code cannot make kandy/gasmileage
        new File(Environment.getExternalStorageDirectory(), "kandy").createNewFile();
        BackUp activity = Robolectric.setupActivity(BackUp.class);
        String err = activity.getString(R.string.sdcard_err_msg);
        // The error is already shown when the screen opens, before any button is pressed.
        assertEquals(err, msg(activity).getText().toString());
        assertFalse(activity.findViewById(R.id.importButton).isEnabled());
        assertFalse(activity.findViewById(R.id.deleteButton).isEnabled());

        pressAndWait(activity, R.id.exportButton, DialogInterface.BUTTON_POSITIVE);
        assertEquals(err, msg(activity).getText().toString());
        assertEquals(Color.RED, msg(activity).getCurrentTextColor());
        // The failed export leaves no folder behind.
        assertFalse(dir.exists());
    }

    @Test
    public void cancelLeavesDatabaseAndFilesAlone() throws Exception {
        dir.mkdirs();
        writeBackup("202401011200.csv", "20240115,1,350.5,30.25,GASOLINE,11.59,11.59,69.9,1,0\n");
        BackUp activity = Robolectric.setupActivity(BackUp.class);
        String cancelled = activity.getString(R.string.cancel_msg);

        // Answering each button's confirm dialog with the negative button must only report the
        // cancel, in yellow.
        for (int button : new int[] {R.id.exportButton, R.id.importButton, R.id.deleteButton}) {
            pressAndWait(activity, button, DialogInterface.BUTTON_NEGATIVE);
            assertEquals(cancelled, msg(activity).getText().toString());
            assertEquals(Color.YELLOW, msg(activity).getCurrentTextColor());
        }
        // The seeded backup is neither deleted nor imported, and the cancelled export added no
        // file.
        assertEquals(Arrays.asList("202401011200.csv"), Arrays.asList(dir.list()));
        assertEquals(0, rows().size());
    }

    private static TextView msg(Activity activity) {
        return activity.findViewById(R.id.msg);
    }

    /**
     * Builds a refuel row with fixed fuel quantity, economy, average and CO2; only the date,
     * seqno, mileage, fuel type, vehicle and full-tank flag vary per call.
     */
    private static GasMileageTable refuel(String date, int seqno, double mileage, String fuel,
            String vehicle, String fullTank) {
        GasMileageTable t = new GasMileageTable();
        t.setDate(date);
        t.setSeqno(seqno);
        t.setMileage(mileage);
        t.setFuelQuantity(30.25);
        t.setFuelSpecies(fuel);
        t.setGasMileage(11.59);
        t.setAverage(11.6);
        t.setCo2Emissions(69.9);
        t.setVehicle(vehicle);
        t.setFullTank(fullTank);
        return t;
    }

    /**
     * Every memo gets seqno 1 and vehicle "0", so two memos must differ in date to be separate
     * rows.
     */
    private static MemoTable memo(String date, String title, String text) {
        MemoTable m = new MemoTable();
        m.setDate(date);
        m.setSeqno(1);
        m.setTitle(title);
        m.setMileage(12345.6);
        m.setVehicle("0");
        m.setMemo(text);
        return m;
    }

    /**
     * Flattens every refuel row and then every memo row into one pipe-joined line each, so a round
     * trip compares as a single list in findAll order, with doubles printed by string
     * concatenation.
     */
    private List<String> rows() {
        SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
        List<String> out = new ArrayList<>();
        for (GasMileageTable t : new GasMileageDba(db).findAll()) {
            out.add(t.getDate() + "|" + t.getSeqno() + "|" + t.getMileage() + "|"
                    + t.getFuelQuantity() + "|" + t.getFuelSpecies() + "|" + t.getGasMileage()
                    + "|" + t.getAverage() + "|" + t.getCo2Emissions() + "|" + t.getVehicle()
                    + "|" + t.getFullTank());
        }
        for (MemoTable m : new MemoDba(db).findAll()) {
            out.add(m.getDate() + "|" + m.getSeqno() + "|" + m.getTitle() + "|" + m.getMileage()
                    + "|" + m.getVehicle() + "|" + m.getMemo());
        }
        db.close();
        return out;
    }

    /**
     * Deletes each row by its date and seqno pair, using one database handle for the whole pass
     * and closing it at the end.
     */
    private void clearDatabase() {
        SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
        for (GasMileageTable t : new GasMileageDba(db).findAll()) {
            new GasMileageDba(db).delete(t.getDate(), t.getSeqno());
        }
        for (MemoTable m : new MemoDba(db).findAll()) {
            new MemoDba(db).delete(m.getDate(), m.getSeqno());
        }
        db.close();
    }

    /** The settings as every screen reads them (Common.fileFound). */
    private String[] settings() {
        String[] out = new String[SETTINGS.length];
        for (int i = 0; i < out.length; i++) {
            out[i] = Common.fileFound(context, SETTINGS[i]);
        }
        return out;
    }

    /**
     * Writes the raw bytes in the platform default charset; the folder must already exist or
     * FileOutputStream throws.
     */
    private void writeBackup(String name, String text) throws Exception {
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            out.write(text.getBytes());
        }
    }
}
