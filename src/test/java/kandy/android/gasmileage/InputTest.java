/*
 * Robolectric tests for the Input screen that registers a refuel, plus the static helpers other
 * tests use to seed the database. Each test fills fields through Screens, presses the register
 * button and answers its confirm dialog. It then reads the stored row back through db() and checks
 * the message text. The cases cover the date picker, cancel, required fields and bad dates, the
 * L/100km pattern, odometer mode with several vehicles, and a vehicle list whose first row has no
 * name.
 */
package kandy.android.gasmileage;

import static kandy.android.gasmileage.Screens.idle;
import static kandy.android.gasmileage.Screens.press;
import static kandy.android.gasmileage.Screens.select;
import static kandy.android.gasmileage.Screens.set;
import static kandy.android.gasmileage.Screens.text;
import static kandy.android.gasmileage.Screens.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.function.Function;

import kandy.android.common.Common;
import kandy.android.gasmileage.database.DatabaseHelper;
import kandy.android.gasmileage.database.GasMileageDba;
import kandy.android.gasmileage.database.GasMileageTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class InputTest {

    /** Runs one job on the app's database through GasMileageDba, then closes it. */
    static <T> T db(Function<GasMileageDba, T> job) {
        // Each call gets a fresh handle, closed in finally even when the job throws, so callers
        // never share an open database.
        SQLiteDatabase db = new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        try {
            return job.apply(new GasMileageDba(db));
        } finally {
            db.close();
        }
    }

    static void insert(String date, double km, double litres, String species, String vehicle, String full) {
        // Defaults for tests that don't care about cost or emissions: amount is 100 per litre and
        // CO2 is 2 per litre, so 40 L gives 4000 and 80.
        insert(date, km, litres, species, 100 * litres, 2 * litres, vehicle, full);
    }

    /** Stores a refuel the way Input does, under the next seqno of its date (yyyyMMdd). */
    static void insert(String date, double km, double litres, String species, double amount, double co2,
            String vehicle, String full) {
        GasMileageTable row = new GasMileageTable();
        row.setDate(date);
        row.setMileage(km);
        row.setFuelQuantity(litres);
        row.setFuelSpecies(species);
        // Economy is km divided by litres, as in 500/40 = 12.5; zero litres gives an infinite or
        // NaN value, not an error.
        row.setGasMileage(km / litres);
        // The average column carries the amount paid, matching what Input stores (6000.0 for an
        // amount of 6000 in the first test).
        row.setAverage(amount);
        row.setCo2Emissions(co2);
        row.setVehicle(vehicle);
        row.setFullTank(full);
        db(d -> {
            // The seqno is read in the same database session as the insert, so each call on a
            // given date gets the next number after the highest stored one and two rows never
            // share a date and seqno.
            row.setSeqno(d.maxFind(date) + 1);
            return d.insert(row);
        });
    }

    @Test
    public void registersRefuelWithPickedDateAndShowsEconomy() {
        Input a = Robolectric.setupActivity(Input.class);
        a.findViewById(R.id.dayButton).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months count from zero, so 2 is March and the field shows 03/15/2024.
        picker.updateDate(2024, 2, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("03/15/2024", text(a, R.id.date));
        set(a, R.id.mileage, "500");
        set(a, R.id.fuel_quantity, "40");
        set(a, R.id.amount, "6000");
        ((Spinner) a.findViewById(R.id.fuelspecies)).setSelection(1);
        // The stored row has 500/40 = 12.5 km/L, the amount in the average column, 104.4 CO2 for
        // 40 L of DIESEL, and by default vehicle "0" with full tank "1".
        press(a, R.id.registButton, DialogInterface.BUTTON_POSITIVE);

        GasMileageTable r = db(d -> d.findById("20240315", 1));
        assertEquals("500.0 40.0 DIESEL 12.5 6000.0 104.4 0 1", r.getMileage() + " " + r.getFuelQuantity() + " "
                + r.getFuelSpecies() + " " + r.getGasMileage() + " " + r.getAverage() + " " + r.getCo2Emissions()
                + " " + r.getVehicle() + " " + r.getFullTank());
        assertEquals("Registered.Economy: 12.50 km/L .", text(a, R.id.msg));
    }

    @Test
    public void cancelStoresNothing() {
        Input a = Robolectric.setupActivity(Input.class);
        set(a, R.id.mileage, "500");
        set(a, R.id.fuel_quantity, "40");
        // The negative button leaves the table empty and only reports the cancel.
        press(a, R.id.registButton, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(db(d -> d.findAll()).isEmpty());
        assertEquals("Cancelled.", text(a, R.id.msg));
    }

    @Test
    public void emptyFieldOrBadDateShowsItsMessageAndStoresNothing() {
        Input a = Robolectric.setupActivity(Input.class);
        set(a, R.id.date, "03/15/2024");
        set(a, R.id.fuel_quantity, "40");
        press(a, R.id.registButton, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Distance is required.", text(a, R.id.msg));

        set(a, R.id.mileage, "500");
        set(a, R.id.fuel_quantity, "");
        press(a, R.id.registButton, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Fuel is required.", text(a, R.id.msg));

        set(a, R.id.fuel_quantity, "40");
        set(a, R.id.date, "02/30/2024");
        // February 30 is rejected even though the format is right.
        press(a, R.id.registButton, DialogInterface.BUTTON_POSITIVE);
        assertEquals("The date is not valid.", text(a, R.id.msg));
        assertTrue(db(d -> d.findAll()).isEmpty());

        // A partial fill may leave the distance empty: it is stored as 0.0.
        set(a, R.id.date, "03/15/2024");
        set(a, R.id.mileage, "");
        // Clicking the checkbox clears the full-tank flag, which lets the distance stay empty.
        a.findViewById(R.id.checkbox).performClick();
        press(a, R.id.registButton, DialogInterface.BUTTON_POSITIVE);
        GasMileageTable row = db(d -> d.findById("20240315", 1));
        assertEquals(0.0, row.getMileage(), 0.001);
        assertEquals("0", row.getFullTank());
    }

    @Test
    public void litresPer100kmPatternShowsTheRightEconomy() throws Exception {
        // With this set.txt the economy is shown per 100 km: 40 / 500 × 100 = 8.00.
        write("set.txt", "#0,3\n#1,0\n#2,0\n");
        Input a = Robolectric.setupActivity(Input.class);
        set(a, R.id.mileage, "500");
        set(a, R.id.fuel_quantity, "40");
        press(a, R.id.registButton, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Registered.Economy: 8.00 L/100km .", text(a, R.id.msg));
    }

    @Test
    public void odometerModeWithVehiclesTakesDistanceFromReadingAndUpdatesModeFile() throws Exception {
        write("vehicle.txt", "Car,GASOLINE\nVan,DIESEL\nBike,LPG\n");
        // As Mode writes it with the second vehicle's field left blank.
        write("mode.txt", "12000.0\n\n3000.0\n\n\n");
        Input a = Robolectric.setupActivity(Input.class);
        // With vehicles defined, the spinner lists them by name instead of fuel types.
        assertEquals("Vehicle", text(a, R.id.vehicle_text));
        assertEquals("12,000.0", text(a, R.id.last_mileage));
        Spinner vehicles = (Spinner) a.findViewById(R.id.fuelspecies);
        assertEquals(3, vehicles.getCount());
        select(a, R.id.fuelspecies, 1);
        // The second vehicle's blank line in mode.txt reads as 0.0.
        assertEquals("0.0", text(a, R.id.last_mileage));

        EditText total = (EditText) a.findViewById(R.id.total_mileage);
        total.requestFocus();
        total.setText("250");
        // Moving focus away from the reading fills in the distance: 250 minus the last reading of
        // 0.0 gives 250.0.
        a.findViewById(R.id.fuel_quantity).requestFocus();
        assertEquals("250.0", text(a, R.id.mileage));
        set(a, R.id.fuel_quantity, "20");
        press(a, R.id.registButton, DialogInterface.BUTTON_POSITIVE);

        GasMileageTable r = db(d -> d.findAll()).get(0);
        assertEquals("250.0 DIESEL 1", r.getMileage() + " " + r.getFuelSpecies() + " " + r.getVehicle());
        // Only the chosen vehicle's line changes, to 250.0; blank lines are written back as 0.0,
        // and all five lines stay in place.
        assertEquals("12000.0\n250.0\n3000.0\n0.0\n0.0", Common.fileFound(a, "mode.txt"));
        assertEquals("250.0", text(a, R.id.last_mileage));
    }

    @Test
    public void vehicleAfterABlankRowStoresItsOwnFuel() throws Exception {
        write("vehicle.txt", ",GASOLINE\nVan,DIESEL\n");
        Input a = Robolectric.setupActivity(Input.class);
        // The nameless first row is left out, so only Van is listed.
        assertEquals(1, ((Spinner) a.findViewById(R.id.fuelspecies)).getCount());
        set(a, R.id.date, "03/15/2024");
        set(a, R.id.mileage, "500");
        set(a, R.id.fuel_quantity, "40");
        press(a, R.id.registButton, DialogInterface.BUTTON_POSITIVE);
        GasMileageTable r = db(d -> d.findById("20240315", 1));
        // The row takes Van's DIESEL with the same CO2 as the DIESEL case above, but is stored
        // with vehicle "0".
        assertEquals("DIESEL 0 104.4", r.getFuelSpecies() + " " + r.getVehicle() + " " + r.getCo2Emissions());
    }
}
