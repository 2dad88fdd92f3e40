/*
 * Lets the user enter up to five vehicle names, each with a fuel type (gasoline, diesel or LPG),
 * and keeps them in the app-private file vehicle.txt as lines of the form "name,FUEL". onCreate
 * pairs five EditText fields with five Spinners that share one adapter. It builds a confirmation
 * dialog whose OK handler checks the names through Common and then writes or deletes the file, and
 * it makes the Regist button open that dialog. Each outcome is reported in msgText, in blue, red
 * or yellow. The saved file is read last, once the spinners and msgText exist, so loading can set
 * selections and report read errors.
 */
package kandy.android.gasmileage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import kandy.android.common.Common;

/**
 * This class could create a vehicle information registration screen.<br>
 * Vehicle information is set to name and fuel classification.
 */
public class VehicleInput extends Activity {

	/**
	 * Null character constant
	 */
	private final String EMPTY = "";

	/**
	 * File name
	 */
	private final String FILE_NAME = "vehicle.txt";

	/**
	 * The message
	 */
	private String messageText = EMPTY;

	/**
	 * Edit text object for entry of the name
	 */
	private EditText vehicle1Text;
	/**
	 * The numeric suffix pairs each name field with the fuel spinner of the same number and with
	 * the same slot in the arrays built on save.
	 */
	private EditText vehicle2Text;
	private EditText vehicle3Text;
	private EditText vehicle4Text;
	private EditText vehicle5Text;

	/**
	 * Text object for message display
	 */
	private TextView msgText;

	/**
	 * Builds the whole screen and then restores any saved vehicles. All later work runs in the
	 * listeners created here, and they read the fields and spinners when they fire, not when they
	 * are created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Read vehicleinput.xml of layout
		setContentView(R.layout.vehicleinput);

		// Acquire EditText object
		vehicle1Text = (EditText) findViewById(R.id.vehicle1);
		vehicle2Text = (EditText) findViewById(R.id.vehicle2);
		vehicle3Text = (EditText) findViewById(R.id.vehicle3);
		vehicle4Text = (EditText) findViewById(R.id.vehicle4);
		vehicle5Text = (EditText) findViewById(R.id.vehicle5);

		// Obtain the Spinner object
		final Spinner fuelspecies1Spinner = (Spinner) findViewById(R.id.fuelspecies1);
		// The prompt is the title of the spinner's selection popup.
		fuelspecies1Spinner.setPrompt((String) getText(R.string.fuelspecies_label));

		// Add text to spinner
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
		// The add order fixes the item positions: gasoline 0, diesel 1, LPG 2. The load code below
		// calls setSelection with these numbers, so reordering these adds would change which fuel
		// a saved line restores to.
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adapter.add((String) getText(R.string.gasoline_spinner));
		adapter.add((String) getText(R.string.diesel_spinner));
		adapter.add((String) getText(R.string.lpg_spinner));

		// One adapter instance backs all five spinners, so every spinner lists the same three
		// fuels at the same positions.
		fuelspecies1Spinner.setAdapter(adapter);
		// The selection listeners do nothing; the OK handler reads each spinner's current item
		// directly instead.
		fuelspecies1Spinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		final Spinner fuelspecies2Spinner = (Spinner) findViewById(R.id.fuelspecies2);
		fuelspecies2Spinner.setPrompt((String) getText(R.string.fuelspecies_label));
		fuelspecies2Spinner.setAdapter(adapter);
		fuelspecies2Spinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		final Spinner fuelspecies3Spinner = (Spinner) findViewById(R.id.fuelspecies3);
		fuelspecies3Spinner.setPrompt((String) getText(R.string.fuelspecies_label));
		fuelspecies3Spinner.setAdapter(adapter);
		fuelspecies3Spinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		final Spinner fuelspecies4Spinner = (Spinner) findViewById(R.id.fuelspecies4);
		fuelspecies4Spinner.setPrompt((String) getText(R.string.fuelspecies_label));
		fuelspecies4Spinner.setAdapter(adapter);
		fuelspecies4Spinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		final Spinner fuelspecies5Spinner = (Spinner) findViewById(R.id.fuelspecies5);
		fuelspecies5Spinner.setPrompt((String) getText(R.string.fuelspecies_label));
		fuelspecies5Spinner.setAdapter(adapter);
		fuelspecies5Spinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// Create the registration confirmation dialog
		final AlertDialog registDialog = new AlertDialog.Builder(this).setTitle((String) getText(R.string.dialog_regist_label))
				.setPositiveButton((String) getText(R.string.ok_label), new DialogInterface.OnClickListener() {
					// Runs only when the user confirms registration. It maps each spinner's label
					// to a fuel code, collects the five names, checks them with Common, and then
					// saves, deletes or reports an error.
					public void onClick(DialogInterface dialog, int whichButton) {
						messageText = EMPTY;
						// Slot k holds the fuel code for vehicle k+1. A spinner whose item matches
						// neither the gasoline nor the diesel label falls to the final else and
						// gets "LPG".
						String[] fuelspecies = new String[5];
						if (fuelspecies1Spinner.getSelectedItem().equals(
								getText(R.string.gasoline_spinner))) {
							if (!vehicle1Text.equals(EMPTY)) {
								fuelspecies[0] = "GASOLINE";
							}
						} else if (fuelspecies1Spinner.getSelectedItem().equals(
								getText(R.string.diesel_spinner))) {
							if (!vehicle1Text.equals(EMPTY)) {
								fuelspecies[0] = "DIESEL";
							}
						} else {
							if (!vehicle1Text.equals(EMPTY)) {
								fuelspecies[0] = "LPG";
							}
						}
						
						if (fuelspecies2Spinner.getSelectedItem().equals(
								getText(R.string.gasoline_spinner))) {
							if (!vehicle2Text.equals(EMPTY)) {
								fuelspecies[1] = "GASOLINE";
							}
						} else if (fuelspecies2Spinner.getSelectedItem().equals(
								getText(R.string.diesel_spinner))) {
							if (!vehicle2Text.equals(EMPTY)) {
								fuelspecies[1] = "DIESEL";
							}
						} else {
							if (!vehicle1Text.equals(EMPTY)) {
								fuelspecies[1] = "LPG";
							}
						}
						if (fuelspecies3Spinner.getSelectedItem().equals(
								getText(R.string.gasoline_spinner))) {
							if (!vehicle3Text.equals(EMPTY)) {
								fuelspecies[2] = "GASOLINE";
							}
						} else if (fuelspecies3Spinner.getSelectedItem().equals(
								getText(R.string.diesel_spinner))) {
							if (!vehicle3Text.equals(EMPTY)) {
								fuelspecies[2] = "DIESEL";
							}
						} else {
							if (!vehicle1Text.equals(EMPTY)) {
								fuelspecies[2] = "LPG";
							}
						}
						
						if (fuelspecies4Spinner.getSelectedItem().equals(
								getText(R.string.gasoline_spinner))) {
							if (!vehicle4Text.equals(EMPTY)) {
								fuelspecies[3] = "GASOLINE";
							}
						} else if (fuelspecies4Spinner.getSelectedItem().equals(
								getText(R.string.diesel_spinner))) {
							if (!vehicle4Text.equals(EMPTY)) {
								fuelspecies[3] = "DIESEL";
							}
						} else {
							if (!vehicle1Text.equals(EMPTY)) {
								fuelspecies[3] = "LPG";
							}
						}
						
						if (fuelspecies5Spinner.getSelectedItem().equals(
								getText(R.string.gasoline_spinner))) {
							if (!vehicle5Text.equals(EMPTY)) {
								fuelspecies[4] = "GASOLINE";
							}
						} else if (fuelspecies5Spinner.getSelectedItem().equals(
								getText(R.string.diesel_spinner))) {
							if (!vehicle5Text.equals(EMPTY)) {
								fuelspecies[4] = "DIESEL";
							}
						} else {
							if (!vehicle1Text.equals(EMPTY)) {
								fuelspecies[4] = "LPG";
							}
						}
						// Names are taken as typed, so an unfilled field gives an empty string in
						// its slot.
						String vehicleName[] = { vehicle1Text.getText().toString(), vehicle2Text.getText().toString(),
								vehicle3Text.getText().toString(), vehicle4Text.getText().toString(),
								vehicle5Text.getText().toString() };
						// When emptyCheck returns true, the branch at the end deletes the saved
						// file rather than writing one.
						boolean emptyFlag = Common.emptyCheck(vehicleName);
						if (!emptyFlag) {
							// A false result means the duplicate-name error is shown and nothing
							// is written.
							boolean overlapFlag = Common.overlapCheck(vehicleName);
							if (overlapFlag) {
								// Only non-empty names get ",FUEL" appended. For example, "Car"
								// with diesel selected becomes "Car,DIESEL".
								if(!vehicleName[0].equals(EMPTY)){
									vehicleName[0] += ","+fuelspecies[0];
								}
								if(!vehicleName[1].equals(EMPTY)){
									vehicleName[1] += ","+fuelspecies[1];
								}
								if(!vehicleName[2].equals(EMPTY)){
									vehicleName[2] += ","+fuelspecies[2];
								}
								if(!vehicleName[3].equals(EMPTY)){
									vehicleName[3] += ","+fuelspecies[3];
								}
								if(!vehicleName[4].equals(EMPTY)){
									vehicleName[4] += ","+fuelspecies[4];
								}
								// Every slot starts as an empty string, so blank vehicles write
								// zero bytes rather than a blank line. For example, names
								// {"Car","","Van","",""} produce the file
								// "Car,GASOLINE\nVan,DIESEL\n".
								String[] outputString = new String[vehicleName.length];
								for (int j = 0; j < vehicleName.length; j++) {
									outputString[j] = EMPTY;
								}
								for (int j = 0; j < vehicleName.length; j++) {
									if (!vehicleName[j].equals(EMPTY)) {
										outputString[j] = vehicleName[j] + "\n";
									}
								}
								try {
									// MODE_PRIVATE replaces any earlier file, so the file always
									// holds only the current set of vehicles.
									FileOutputStream out = openFileOutput(FILE_NAME, Context.MODE_PRIVATE);
									for (int j = 0; j < outputString.length; j++) {
										out.write(outputString[j].getBytes());
									}
									out.flush();
									out.close();
									// The success message is set only after close returns without
									// an exception.
									messageText = (String) getText(R.string.regist_msg);
									msgText.setTextColor(Color.BLUE);
								} catch (IOException e) {
									// File output failure
									messageText = (String) getText(R.string.regist_err_msg);
									msgText.setTextColor(Color.RED);
								}
							} else {
								// Vehicle name duplicate error
								messageText = (String) getText(R.string.overlap_err_msg);
								msgText.setTextColor(Color.RED);
							}
						} else {
							// Removing the file means the next start finds nothing to load and
							// leaves every field blank.
							deleteFile(FILE_NAME);
							messageText = (String) getText(R.string.delete_msg);
							msgText.setTextColor(Color.BLUE);
						}
						// One display call serves all three outcomes above; each branch has
						// already set the text and colour.
						msgText.setText(messageText, BufferType.NORMAL);
					}
				}).setNegativeButton((String) getText(R.string.cancel_label), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Cancel only reports the cancellation; the fields and the file are left
						// as they are.
						messageText = (String) getText(R.string.cancel_msg);
						msgText.setTextColor(Color.YELLOW);
						msgText.setText(messageText, BufferType.NORMAL);
					}
				}).create();

		// Regist button
		findViewById(R.id.registButton).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Nothing is validated or saved until the user confirms in this dialog.
				registDialog.show();
			}
		});

		// Acquire message for display
		msgText = (TextView) findViewById(R.id.msg);
		// Obtain saved data
		try {
			// A missing file goes straight to the empty FileNotFoundException handler, leaving the
			// fields blank and showing no message.
			FileInputStream in = openFileInput(FILE_NAME);
			// The buffer is sized by available() and filled with a single read, so the whole small
			// file is taken in one pass.
			byte[] buf = new byte[in.available()];
			in.read(buf);
			// Trimming drops the final newline, so splitting does not yield a trailing empty line.
			String lineData = (new String(buf)).trim();
			in.close();
			// Lines are filled into the fields in file order. Blank vehicles were never written,
			// so they close up on reload: "Car" in field 1 and "Van" in field 3 come back in
			// fields 1 and 2.
			String lineArray[] = lineData.split("\n");
			for (int i = 0; i < lineArray.length; i++) {
				String colArray[] = lineArray[i].split(",");
				// Only the first five lines are used; any further lines match no index and are
				// ignored.
				if (i == 0) {
					vehicle1Text.setText(colArray[0], BufferType.NORMAL);
					// The fuel codes map back to the adapter positions 0, 1 and 2. Any value other
					// than GASOLINE or DIESEL selects LPG.
					if (colArray[1].equals("GASOLINE")) {
						fuelspecies1Spinner.setSelection(0);
					} else if (colArray[1].equals("DIESEL")) {
						fuelspecies1Spinner.setSelection(1);
					} else {
						fuelspecies1Spinner.setSelection(2);
					}
				}
				if (i == 1) {
					vehicle2Text.setText(colArray[0], BufferType.NORMAL);
					if (colArray[1].equals("GASOLINE")) {
						fuelspecies2Spinner.setSelection(0);
					} else if (colArray[1].equals("DIESEL")) {
						fuelspecies2Spinner.setSelection(1);
					} else {
						fuelspecies2Spinner.setSelection(2);
					}
				}
				if (i == 2) {
					vehicle3Text.setText(colArray[0], BufferType.NORMAL);
					if (colArray[1].equals("GASOLINE")) {
						fuelspecies3Spinner.setSelection(0);
					} else if (colArray[1].equals("DIESEL")) {
						fuelspecies3Spinner.setSelection(1);
					} else {
						fuelspecies3Spinner.setSelection(2);
					}
				}
				if (i == 3) {
					vehicle4Text.setText(colArray[0], BufferType.NORMAL);
					if (colArray[1].equals("GASOLINE")) {
						fuelspecies4Spinner.setSelection(0);
					} else if (colArray[1].equals("DIESEL")) {
						fuelspecies4Spinner.setSelection(1);
					} else {
						fuelspecies4Spinner.setSelection(2);
					}
				}
				if (i == 4) {
					vehicle5Text.setText(colArray[0], BufferType.NORMAL);
					if (colArray[1].equals("GASOLINE")) {
						fuelspecies5Spinner.setSelection(0);
					} else if (colArray[1].equals("DIESEL")) {
						fuelspecies5Spinner.setSelection(1);
					} else {
						fuelspecies5Spinner.setSelection(2);
					}
				}
			}
		} catch (FileNotFoundException e) {
			// When the file does not exist
		} catch (IOException e) {
			// msgText was assigned before this block, so a read failure can be shown in red here.
			messageText = (String) getText(R.string.set_err_msg);
			msgText.setTextColor(Color.RED);
			msgText.setText(messageText, BufferType.NORMAL);
		}
	}
}
