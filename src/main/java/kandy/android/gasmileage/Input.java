/*
 * Collects one fuel purchase record (date, distance, fuel quantity, amount, fuel species or
 * vehicle, full-tank flag), converts it to kilometers and liters, derives distance per liter and a
 * CO2 figure, and inserts it as a row through GasMileageDba. onCreate reads three private files:
 * mode.txt (last odometer readings, which switches to the odometer layout), vehicle.txt (CSV rows
 * of vehicle name and fuel species) and set.txt (unit pattern and amount format). Field listeners
 * reformat the inputs when focus leaves or the spinner changes. The register button opens a
 * confirm dialog whose OK handler validates, inserts the row, rewrites mode.txt in odometer mode
 * and reports the result in msgText. The handlers share state through fields such as mileageData,
 * checkedTank and errMessage.
 */
package kandy.android.gasmileage;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ad_stir.AdstirTerminate;
import com.ad_stir.AdstirView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;

import kandy.android.common.Common;
import kandy.android.gasmileage.database.DatabaseHelper;
import kandy.android.gasmileage.database.GasMileageDba;
import kandy.android.gasmileage.database.GasMileageTable;

public class Input extends Activity {
	/**
	 * Last odometer reading for the selected spinner slot; assigned only in odometer mode, so it
	 * is touched only when mode is non-empty.
	 */
	private TextView lastMileageText;
	/**
	 * totalMileageText is found only in the odometer layout and stays null otherwise, which is why
	 * every use of it is guarded by a mode check.
	 */
	private EditText totalMileageText, dateText, mileageText, fuelQuantityText, amountText;
	private Button dialogButton;
	private TextView msgText;
	private AdstirView adstirView;
	private final String EMPTY = "";
	private final String MODE_FILE = "mode.txt";
	private final String VEHICLE_FILE = "vehicle.txt";
	private final String SET_FILE = "set.txt";
	/**
	 * Full-tank flag, true at start and updated by the checkbox; when false an empty distance is
	 * stored as 0.0 instead of being rejected.
	 */
	private boolean checkedTank = true;
	/**
	 * Message shown in msgText after a dialog button; inside the OK handler an empty value means
	 * no validation error so far, and on success it is replaced by the result text.
	 */
	private String errMessage = "";
	/**
	 * Value of the "#0" setting: "1" reads miles and liters, "2" miles and gallons, "3" shows the
	 * result as liters per 100 km; any other value keeps kilometers and liters.
	 */
	private String pattern = "0";
	/**
	 * Value of the "#1" setting: "0" keeps only the integer part of the amount, any other value
	 * formats it with two decimals.
	 */
	private String amountPattern = "0";
	private String distance = "KM";
	private String fuel = "L";
	/**
	 * Set to "TOTAL_MODE" when mode.txt has content; the code only checks whether it is empty.
	 */
	private String mode = "";
	/**
	 * Set to "MULTI" when vehicle.txt has content; when non-empty the spinner lists vehicles
	 * instead of fuel species.
	 */
	private String vehicle = "";
	/**
	 * Rows of vehicle.txt with the name in column 0 and the fuel species in column 1; null unless
	 * vehicle mode is on.
	 */
	private String[][] vehicle_data = null;
	/**
	 * Five last odometer readings as text, indexed by spinner position, filled from mode.txt in
	 * odometer mode.
	 */
	private String[] mileageData = new String[5];
	LinearLayout layout = null;
	    	
    /**
     * setup gas data
     */
    private void insertGasMileage(final String[] data) {
    	// Expects data in the order date, distance in km, liters, fuel species, km per liter,
    	// amount, CO2, vehicle position, full-tank flag; indices 1, 2, 4, 5 and 6 must parse as
    	// doubles.
    	DatabaseHelper dbHelper = new DatabaseHelper(this);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
    	GasMileageDba gasmileageDba = new GasMileageDba(db);
    	GasMileageTable newGasMileage = new GasMileageTable();
    	newGasMileage.setDate(data[0]);
    	// The sequence number is one more than the largest already stored for that date, so
    	// several records on one date get increasing numbers; for example a stored maximum of 2
    	// gives 3.
    	newGasMileage.setSeqno(gasmileageDba.maxFind(data[0]) + 1);
    	newGasMileage.setMileage(Double.valueOf(data[1]));
    	newGasMileage.setFuelQuantity(Double.valueOf(data[2]));
    	newGasMileage.setFuelSpecies(data[3]);
    	newGasMileage.setGasMileage(Double.valueOf(data[4]));
    	newGasMileage.setAverage(Double.valueOf(data[5]));
    	newGasMileage.setCo2Emissions(Double.valueOf(data[6]));
    	newGasMileage.setVehicle(data[7]);
    	newGasMileage.setFullTank(data[8]);
    	gasmileageDba.insert(newGasMileage);
    	db.close();
    }

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-empty return from Common.fileFound is used as the file's text; any content turns
        // on odometer mode and the input_total layout.
        String total_mileage = Common.fileFound(getBaseContext(), MODE_FILE);
        if (!total_mileage.equals(EMPTY)) {
        	mode = "TOTAL_MODE";
        }
        if (!mode.equals(EMPTY)) {
        	setContentView(R.layout.input_total);
        	String[] data = total_mileage.split("\n");
        	// Lines missing from the file, or left empty by Mode, become "0.0" so every slot can be
        	// parsed. For example, a two-line file leaves slots 2 to 4 at "0.0".
        	for (int i = 0; i < 5; i++) {
        		if (data.length > i && !data[i].equals(EMPTY)) {
        			mileageData[i] = data[i];
        		} else {
        			mileageData[i] = "0.0";
        		}
        	}
        	lastMileageText = (TextView)findViewById(R.id.last_mileage);
        	// Slot 0 is shown first; selecting a spinner entry later replaces it with that entry's
        	// slot.
        	lastMileageText.setText(Common.totalMileageEdit(mileageData[0]), TextView.BufferType.NORMAL);
        	totalMileageText = (EditText)findViewById(R.id.total_mileage);
            totalMileageText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
    			@Override
    			public void onFocusChange(View v, boolean hasFocus) {
    				// When focus leaves a non-empty odometer field, the trip distance becomes new
    				// reading minus last reading plus 0.05 before mileageEdit formats it; for
    				// example 12345.6 minus 12000.0 gives 345.65. A reading below the last one
    				// gives 0.
    				String totalMileage = Common.numericEdit(totalMileageText.getText().toString());
    				if (!hasFocus && totalMileage.length() != 0) {
        				double mileage = Double.valueOf(totalMileage) - Double.valueOf(Common.numericEdit(lastMileageText.getText().toString())) + 0.05d;
        				if (mileage < 0.0d) {
        					mileage = 0.0d;
        				}
        				// mileageText is assigned later in onCreate, but this listener only runs
        				// after onCreate has finished, so the reference is set by then.
        				mileageText.setText(Common.mileageEdit(String.valueOf(mileage)), TextView.BufferType.NORMAL);
        				}
    				// The field is reformatted and fully selected on both gaining and losing
    				// focus, so new typing replaces the whole value.
    				totalMileageText.setText(Common.totalMileageEdit(totalMileage), TextView.BufferType.NORMAL);
    				totalMileageText.selectAll();
    			}
            });
        } else {
        	setContentView(R.layout.input);
        }
                
        if (!Common.testMode) {
            // Both layouts must contain layout_main, because the ad view is added to it in either
            // mode.
            layout = (LinearLayout)findViewById(R.id.layout_main);
            adstirView = new AdstirView(this, "YOUR_ADSTIR_MEDIA_ID", 1);
            layout.addView(adstirView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
            		LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        
        String vehicle_info = Common.fileFound(getBaseContext(), VEHICLE_FILE);
        if (!vehicle_info.equals(EMPTY)) {
        	vehicle = "MULTI";
        }
        if (!vehicle.equals(EMPTY)) {
            // Each row is read as two columns; the spinner and the fuel species lookup below rely
            // on columns 0 and 1.
            vehicle_data = Common.csvRead(vehicle_info, 2);
        }
        
        
        String setting_info = Common.fileFound(getBaseContext(), SET_FILE);
        if (!setting_info.equals(EMPTY)) {
        	String[][] setting_data = Common.csvRead(setting_info, 2);
        	// Later rows with the same key override earlier ones; keys other than "#0" and "#1"
        	// are ignored.
        	for (int i = 0; i < setting_data.length; i++) {
        		if (setting_data[i][0].equals("#0")) {
        			pattern = setting_data[i][1];
        		}
           		if (setting_data[i][0].equals("#1")) {
        			amountPattern = setting_data[i][1];
        		}
			}
        	// Patterns "0" and "3" keep the KM and L defaults, so only the reported result differs
        	// for "3".
        	if (pattern.equals("1")) {
        		distance = "MI";
        		fuel = "L";
        	} else if (pattern.equals("2")) {
        		distance = "MI";
        		fuel = "GAL";
        	}
        }
        
        /* Get calendar instance. */
    	final Calendar calendar = Calendar.getInstance();
    	final int y = calendar.get(Calendar.YEAR);
    	// Calendar months start at 0, hence month plus 1 when building the yyyyMMdd text; month 0
    	// becomes "01".
    	final int m = calendar.get(Calendar.MONTH);
    	final int d = calendar.get(Calendar.DAY_OF_MONTH);
    	/* View setting */
    	dateText = (EditText)findViewById(R.id.date);
    	dateText.setText(Common.dateEdit(String.format("%04d%02d%02d", y, m + 1, d)),
    			TextView.BufferType.NORMAL);

    	dialogButton = (Button) findViewById(R.id.dayButton);
    	final DatePickerDialog datedialog;
    	// The picker opens on today's date; the chosen date is written in the same yyyyMMdd form
    	// and the cursor is moved to the end.
    	datedialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year,
					int month, int day) {
				dateText.setText(Common.dateEdit(String.format("%04d%02d%02d",
						year, month + 1, day)), TextView.BufferType.NORMAL);
				dateText.setSelection(dateText.length());
			}
		}, y, m, d);
		dialogButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Before the picker opens, all number fields are reformatted so text typed without
				// leaving the field is normalized as well.
				if (!mode.equals(EMPTY)) {
					totalMileageText.setText(Common.totalMileageEdit(totalMileageText.getText().toString()), TextView.BufferType.NORMAL);
					totalMileageText.selectAll();
				}
				mileageText.setText(Common.mileageEdit(mileageText.getText().toString()), TextView.BufferType.NORMAL);
				fuelQuantityText.setText(Common.fuelQuantityEdit(fuelQuantityText.getText().toString()), TextView.BufferType.NORMAL);
				if (amountPattern.equals("0")) {
					String amountStr;
					// With amountPattern "0" the text before the first '.' is kept, so "1234.56"
					// goes to numberEdit as "1234".
					if (amountText.getText().toString().indexOf('.') != -1) {
						amountStr = String.valueOf(amountText.getText().toString().substring(0, amountText.getText().toString().indexOf('.')));
					} else {
						amountStr = amountText.getText().toString();
					}
					amountText.setText(Common.numberEdit(amountStr), TextView.BufferType.NORMAL);
				} else {
					amountText.setText(Common.totalFuelQuantityEdit(amountText.getText().toString()), TextView.BufferType.NORMAL);
				}
				mileageText.selectAll();
				fuelQuantityText.selectAll();
				amountText.selectAll();
				// The dialog is built once above and reused on every click.
				datedialog.show();
			}
		});
		
		mileageText = (EditText)findViewById(R.id.mileage);
		mileageText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Formatting happens only when focus leaves; selection runs on every change so a
				// focused field is ready to be overwritten.
				if (!hasFocus) {
					mileageText.setText(Common.mileageEdit(mileageText.getText().toString()), TextView.BufferType.NORMAL);
				}
				mileageText.selectAll();
			}
		});

		fuelQuantityText = (EditText)findViewById(R.id.fuel_quantity);
		fuelQuantityText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					fuelQuantityText.setText(Common.fuelQuantityEdit(fuelQuantityText.getText().toString()), TextView.BufferType.NORMAL);
				}
				fuelQuantityText.selectAll();
			}
		});
		
		amountText = (EditText)findViewById(R.id.amount);
		amountText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Same amount rule as in the date button handler: integer part only for pattern
				// "0", two-decimal formatting otherwise.
				if (!hasFocus) {
					if (amountPattern.equals("0")) {
						String amountStr;
						if (amountText.getText().toString().indexOf('.') != -1) {
							amountStr = String.valueOf(amountText.getText().toString().substring(0, amountText.getText().toString().indexOf('.')));
						} else {
							amountStr = amountText.getText().toString();
						}
						amountText.setText(Common.numberEdit(amountStr), TextView.BufferType.NORMAL);
					} else {
						amountText.setText(Common.totalFuelQuantityEdit(amountText.getText().toString()), TextView.BufferType.NORMAL);
					}
				}
				amountText.selectAll();
			}
		});
		
		final Spinner fuelspeciesSpinner = (Spinner)findViewById(R.id.fuelspecies);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
		        android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Without vehicles the spinner offers gasoline, diesel and LPG in that order; the OK
        // handler maps the chosen text back to a species.
        if (vehicle.equals(EMPTY)) {
        	fuelspeciesSpinner.setPrompt((String)getText(R.string.fuelspecies_label));
    		adapter.add((String)getText(R.string.gasoline_spinner));
    		adapter.add((String)getText(R.string.diesel_spinner));
    		adapter.add((String)getText(R.string.lpg_spinner));
        } else {
        	TextView fuelspeciesText = (TextView)findViewById(R.id.vehicle_text);
        	fuelspeciesText.setText((String)getText(R.string.vehicle_name_label), TextView.BufferType.NORMAL);
        	fuelspeciesSpinner.setPrompt((String)getText(R.string.vehicle_name_label));
            // Rows with an empty name are not added, so spinner positions can differ from row
            // indices in vehicle_data.
            for (int i = 0; i < vehicle_data.length; i++) {
            	if (!vehicle_data[i][0].equals(EMPTY)) {
            		adapter.add(vehicle_data[i][0]);
            	}
            }
        }
        fuelspeciesSpinner.setAdapter(adapter);
        fuelspeciesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
        	@Override
        	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        		// In odometer mode a new selection shows that slot's last reading and recomputes
        		// the trip distance with the same minus-last-plus-0.05 rule as the focus handler.
        		if (!mode.equals(EMPTY)) {
        			lastMileageText.setText(Common.totalMileageEdit(mileageData[fuelspeciesSpinner.getSelectedItemPosition()]), TextView.BufferType.NORMAL);
        			totalMileageText.setText(Common.totalMileageEdit(totalMileageText.getText().toString()), TextView.BufferType.NORMAL);
        			String totalMileage = Common.numericEdit(totalMileageText.getText().toString());
        			if (totalMileage.length() != 0) {
        				double mileage = Double.valueOf(totalMileage) - Double.valueOf(Common.numericEdit(lastMileageText.getText().toString())) + 0.05d;
        				if (mileage < 0.0d) {
        					mileage = 0.0d;
        				}
        				mileageText.setText(Common.mileageEdit(String.valueOf(mileage)), TextView.BufferType.NORMAL);
        			}
        		}
        		// The fields are reformatted and selected whatever the mode, keeping them
        		// consistent after each selection.
        		mileageText.setText(Common.mileageEdit(mileageText.getText().toString()), TextView.BufferType.NORMAL);
        		fuelQuantityText.setText(Common.fuelQuantityEdit(fuelQuantityText.getText().toString()), TextView.BufferType.NORMAL);
				if (amountPattern.equals("0")) {
					String amountStr;
					if (amountText.getText().toString().indexOf('.') != -1) {
						amountStr = String.valueOf(amountText.getText().toString().substring(0, amountText.getText().toString().indexOf('.')));
					} else {
						amountStr = amountText.getText().toString();
					}
					amountText.setText(Common.numberEdit(amountStr), TextView.BufferType.NORMAL);
				} else {
					amountText.setText(Common.totalFuelQuantityEdit(amountText.getText().toString()), TextView.BufferType.NORMAL);
				}
				mileageText.selectAll();
				fuelQuantityText.selectAll();
				amountText.selectAll();
        	}

        	@Override
        	public void onNothingSelected(AdapterView<?> parent) {
        		// nop
        	}
        });
        
		/* Set fullTank mode */
        CheckBox checkBoxTank = (CheckBox)findViewById(R.id.checkbox);
		checkBoxTank.setChecked(checkedTank);
		checkBoxTank.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CheckBox checkBox = (CheckBox)v;
				// Only this handler changes the flag, and the OK handler reads it when deciding
				// whether an empty distance is allowed.
				checkedTank = checkBox.isChecked();
			}
		});

		/* Register record */
		final AlertDialog registDialog = new AlertDialog.Builder(this)
		.setTitle((String)getText(R.string.dialog_regist_label))
		.setPositiveButton((String)getText(R.string.ok_label), new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which){
		    	errMessage = EMPTY;
                // Separators '/', '-' and '.' are stripped before ymdDateEdit, so dates typed in
                // any of these forms reach checkDate alike.
                String date = Common.removeEdit(dateText.getText().toString(), '/');
                date = Common.removeEdit(date, '-');
                date = Common.ymdDateEdit(Common.removeEdit(date, '.'));
                // Formatting and then numericEdit leave only the numeric text; an empty result
                // means no distance was given.
                String mileage = Common.numericEdit(Common.mileageEdit(mileageText.getText().toString()));
                String fuelQuantity = Common.numericEdit(Common.fuelQuantityEdit(fuelQuantityText.getText().toString()));
				boolean regist = Common.checkDate(date);
		    	// An invalid date skips all other checks and the insert, and shows only the date
		    	// error.
		    	if (regist) {
		    		String[] data = new String[9];
					/* Date */
					data[0] = date;
	                if (mileage.length() == 0) {
	                	// With full tank on, a missing distance is an error, because the record
	                	// would otherwise produce a mileage from no distance.
	                	if (checkedTank) {
	                		errMessage = Common.trimUni((String)getText(R.string.mileage_label)) + (String)getText(R.string.input_err_msg);
	                		msgText.setTextColor(Color.RED);
	                	} else {
	                		data[1] = "0.0";
	                		mileage = "0.0";
	                	}
	                } else {
	                	// Mile input is converted so the stored distance is always in kilometers.
	                	if (distance.equals("MI")) {
	                		mileage = Common.mileToKm(mileage);
	    				}
	                	data[1] = mileage;
	                }
	                /* fuelQuantity */
                    if (fuelQuantity.length() == 0 || fuelQuantity.equals(".")) {
                    	errMessage = (String)getText(R.string.fuel_quantity_label) + (String)getText(R.string.input_err_msg);
                    	msgText.setTextColor(Color.RED);
                    } else {
                    	if (Double.valueOf(fuelQuantity).doubleValue() == 0.0d) {
                         	errMessage = (String)getText(R.string.fuel_quantity_label) + (String)getText(R.string.input_err_msg);
                         	msgText.setTextColor(Color.RED);
                    	} else {
	                      	// Gallon input is converted so the stored quantity is always in
	                      	// liters.
	                      	if (fuel.equals("GAL")) {
	                      		fuelQuantity = Common.gallonToLiter(fuelQuantity);
	                      	}
	                      	data[2] = fuelQuantity;
                    	}
                    }
                    // The record is built and stored only when neither distance nor fuel quantity
                    // set an error.
                    if (errMessage.equals(EMPTY)) {
    					double rate = 0.0d;
    					if (vehicle.equals(EMPTY)) {
    						// The selected text is compared with the string resources; anything
    						// other than gasoline or diesel is stored as LPG with rate 1.67.
    						if (fuelspeciesSpinner.getSelectedItem().equals(getText(R.string.gasoline_spinner))) {
    							data[3] = "GASOLINE";
    							rate = 2.31d;
    						} else if (fuelspeciesSpinner.getSelectedItem().equals(getText(R.string.diesel_spinner))) {
    							data[3] = "DIESEL";
    							rate = 2.61d;
    						} else {
    							data[3] = "LPG";
    							rate = 1.67d;
    						}
    					} else {
    						// In vehicle mode the fuel species comes from the second column of the
    						// row at the spinner position, counting only rows with a name as the
    						// spinner does.
    						int row = fuelspeciesSpinner.getSelectedItemPosition();
    						// For example, with names "A", "" and "B", position 1 starts at row 1,
    						// meets the empty row 1 and moves to row 2, so species comes from "B".
    						for (int i = 0; i <= row; i++) if (vehicle_data[i][0].equals("")) row++;
    						data[3] = vehicle_data[row][1];
                            // Any species other than GASOLINE or DIESEL uses the 1.67 rate.
                            if (data[3].equals("GASOLINE")) {
                            	rate = 2.31d;
                            } else if (data[3].equals("DIESEL")) {
                            	rate = 2.61d;
                            } else {
                            	rate = 1.67d;
        					}
    					}
    					/* KM/L */
                        data[4] = Common.decimalFormat(Double.parseDouble(mileage) / Double.parseDouble(fuelQuantity), 2).replace(',', '.');
                        /* Amount */
        				String amount;
        				// Pattern "0" keeps only the integer part; otherwise an empty field
        				// becomes "0" and anything else is formatted with two decimals.
        				if (amountPattern.equals("0")) {
        					if (amountText.getText().toString().indexOf('.') != -1) {
        						amount = Common.numericEdit(String.valueOf(amountText.getText().toString().substring(0, amountText.getText().toString().indexOf('.'))));
        					} else {
        						amount = Common.numericEdit(amountText.getText().toString());
        					}
        				} else {
        					if (amountText.getText().toString().equals(EMPTY)) {
            					amount = "0";
            				} else {
                			    amount = String.valueOf(Common.decimalFormat(Double.valueOf(Common.numericEdit(amountText.getText().toString())).doubleValue(), 2).replace(',', '.'));
            				}
            			}
        				// An amount that reduces to empty text is stored as "0" so the later
        				// double parse succeeds.
        				if (amount.length() == 0) {
            				data[5] = "0";            				
        				} else {
        					data[5] = amount;
        				}

    					/* CO2 Emissions */
    					data[6] = Common.decimalFormat(Double.parseDouble(fuelQuantity) * rate, 1).replace(',', '.');

                    	/* Vehicle No. */
                		if (vehicle.equals(EMPTY)) {
                			data[7] = "0";
                		} else {
                			// The stored number is the spinner position, which counts only named
                			// rows, not the row index in vehicle_data.
                			data[7] = String.valueOf(fuelspeciesSpinner.getSelectedItemPosition());
                		}

                		/* Full tank flag */
                		if (checkedTank) {
                			data[8] = "1";
                		} else {
                			data[8] = "0";
                		}

                		/* Sqlite3 write */
    					insertGasMileage(data);
    					
                        // In odometer mode with a reading entered, the selected slot takes the new
                        // reading and all five slots are rewritten, one line each; a slot left
                        // empty writes no line.
                        if (!mode.equals(EMPTY) && totalMileageText.length() != 0) {
                    		String[] writeData = new String[mileageData.length];
        					for (int i = 0; i < mileageData.length; i++) {
        						writeData[i] = EMPTY;
        					}
        					mileageData[fuelspeciesSpinner.getSelectedItemPosition()] = Common.numericEdit(totalMileageText.getText().toString());
        					for (int i = 0; i < mileageData.length; i++) {
        						if (!mileageData[i].equals(EMPTY)) {
        							writeData[i] = String.valueOf(mileageData[i]) + "\n";
        						}
        					}
                    		/* Write file */
                            try {
                            	// MODE_PRIVATE output replaces the whole file. On an IOException
                            	// the file error is shown and the success message is skipped,
                            	// although the row has already been inserted.
                            	FileOutputStream output = openFileOutput(MODE_FILE, MODE_PRIVATE);
            					for (int i = 0; i < writeData.length; i++) {
            						output.write(writeData[i].getBytes());
            					}
            					output.flush();
            					output.close();
            				} catch (IOException e) {
            		        	errMessage = (String)getText(R.string.file_err_msg);
            		          	msgText.setTextColor(Color.RED);
            		        	msgText.setText(errMessage, TextView.BufferType.NORMAL);
            				}
        					lastMileageText.setText(Common.totalMileageEdit(writeData[fuelspeciesSpinner.getSelectedItemPosition()]), TextView.BufferType.NORMAL);
                        }

    					// The result is reported in the chosen display unit, derived from the
    					// stored km and liters. For pattern "3", 30.0 L over 345.6 km gives
    					// (30.005 / 345.65) times 100, about 8.68 per 100 km.
    					if (errMessage.equals(EMPTY)) {
    						
                			String gasmileage;
                			if (pattern.equals("1")) {
                				gasmileage = String.valueOf(Common.decimalFormat((Common.kmToMileTruncation(Double.valueOf(data[1]).doubleValue()) / (Double.valueOf(data[2]).doubleValue() + 0.005d)), 2))
                				+ " " + (String)getText(R.string.mi_l_label);
                			} else if (pattern.equals("2")) {
                				gasmileage = String.valueOf(Common.decimalFormat((Common.kmToMileTruncation(Double.valueOf(data[1]).doubleValue()) / (Common.literToGallonTruncation(Double.valueOf(data[2]).doubleValue()))), 2))
                				+ " " + getText(R.string.mi_gal_label);
                			} else if (pattern.equals("3")) {
                				gasmileage = Common.fuelQuantityEdit(String.valueOf(Common.decimalFormat((Double.valueOf(data[2]).doubleValue() + 0.005d) / (Double.valueOf(data[1]).doubleValue() + 0.05d) * 100.0d, 2)))
                				+ " " + getText(R.string.l_100km_label);
                			} else {
                				// Default pattern reuses the km per liter value computed for
                				// data[4].
                				gasmileage = String.valueOf(Common.fuelQuantityEdit(String.valueOf(Double.valueOf(data[4])))) + " " + getText(R.string.km_l_label);
                			}
            		    	Toast.makeText(getBaseContext(),
            		            getText(R.string.gasmileage_1_msg)
            		            + " " + gasmileage
            					+ " " + getText(R.string.gasmileage_2_msg),
            		            Toast.LENGTH_LONG).show();
            		    	// The same text, prefixed with regist_msg, stays in msgText after the
            		    	// toast disappears, shown in blue.
            		    	errMessage = (String)getText(R.string.regist_msg) + getText(R.string.gasmileage_1_msg)
            		    			+ " " + gasmileage + " " + getText(R.string.gasmileage_2_msg);
            		    	msgText.setTextColor(Color.BLUE);
    					}
    				}
		    	} else {
		         	errMessage = (String)getText(R.string.date_err_msg);
		         	msgText.setTextColor(Color.RED);
		    	}
				// Whatever the outcome, the fields are reformatted but not cleared, and the
				// cursors are placed at the end so the same values can be edited and registered
				// again.
				mileageText.setText(Common.mileageEdit(mileageText.getText().toString()), TextView.BufferType.NORMAL);
				fuelQuantityText.setText(Common.fuelQuantityEdit(fuelQuantityText.getText().toString()), TextView.BufferType.NORMAL);
				if (amountPattern.equals("0")) {
					String amountStr;
					if (amountText.getText().toString().indexOf('.') != -1) {
						amountStr = String.valueOf(amountText.getText().toString().substring(0, amountText.getText().toString().indexOf('.')));
					} else {
						amountStr = amountText.getText().toString();
					}
					amountText.setText(Common.numberEdit(amountStr), TextView.BufferType.NORMAL);
				} else {
					amountText.setText(Common.totalFuelQuantityEdit(amountText.getText().toString()), TextView.BufferType.NORMAL);
				}
		    	mileageText.setSelection(mileageText.length());
				fuelQuantityText.setSelection(fuelQuantityText.length());
				amountText.setSelection(amountText.length());
		        msgText.setText(errMessage, TextView.BufferType.NORMAL);
			}
		}).setNegativeButton((String)getText(R.string.cancel_label),new DialogInterface.OnClickListener(){
		    @Override
		    public void onClick(DialogInterface dialog, int which){
	         	// Cancel stores nothing; it shows the cancel message in yellow and reformats the
	         	// fields as the other handlers do.
	         	errMessage = (String)getText(R.string.cancel_msg);
	         	msgText.setTextColor(Color.YELLOW);
	         	msgText.setText(errMessage, TextView.BufferType.NORMAL);
			    if (!mode.equals(EMPTY)) {
			    	totalMileageText.setText(Common.totalMileageEdit(totalMileageText.getText().toString()), TextView.BufferType.NORMAL);
					totalMileageText.selectAll();
				}
				mileageText.setText(Common.mileageEdit(mileageText.getText().toString()), TextView.BufferType.NORMAL);
				if (amountPattern.equals("0")) {
					String amountStr;
					if (amountText.getText().toString().indexOf('.') != -1) {
						amountStr = String.valueOf(amountText.getText().toString().substring(0, amountText.getText().toString().indexOf('.')));
					} else {
						amountStr = amountText.getText().toString();
					}
					amountText.setText(Common.numberEdit(amountStr), TextView.BufferType.NORMAL);
				} else {
					amountText.setText(Common.totalFuelQuantityEdit(amountText.getText().toString()), TextView.BufferType.NORMAL);
				}
				fuelQuantityText.setText(Common.fuelQuantityEdit(fuelQuantityText.getText().toString()), TextView.BufferType.NORMAL);
		    	mileageText.setSelection(mileageText.length());
				fuelQuantityText.setSelection(fuelQuantityText.length());
				amountText.setSelection(amountText.length());
		    }
		}).create();
		final View registButton = findViewById(R.id.registButton);
        registButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Opening the confirm dialog is the only path to insertGasMileage.
				registDialog.show();
			}
        });

        // msgText is found after the dialog is built, which works because the dialog handlers run
        // only after onCreate returns.
        msgText = (TextView)findViewById(R.id.msg);

        // For locales other than Japanese, Korean and Chinese, the date button gets a width of 75
        // dp and vertical padding of 4 dp, converted to pixels with rounding; density 2.0 gives
        // 150 px and 8 px.
        float scale = getBaseContext().getResources().getDisplayMetrics().density;
    	if (!Locale.JAPAN.equals(Locale.getDefault())
    	&& !Locale.KOREA.equals(Locale.getDefault())
    	&& !Locale.TAIWAN.equals(Locale.getDefault())
    	&& !Locale.CHINA.equals(Locale.getDefault())) {
    		final int btnPadding = (int)(4f * scale + 0.5f);
        	final int btnWidth = (int)(75f * scale + 0.5f);
    		dialogButton.setWidth(btnWidth);
    		dialogButton.setPadding(0, btnPadding, 0, btnPadding);
    	}
   	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Terminates the ad library only when onCreate created an ad view, using the same testMode
        // check.
        if (!Common.testMode) {
            AdstirTerminate.init(this);
        }
    }
}
