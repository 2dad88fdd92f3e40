/*
 * Shows fuel totals for a chosen month, year or date range. onCreate reads the unit and
 * orientation settings and the optional vehicle list from app files, then picks one of four
 * layouts. It then wires up a criteria spinner, two date pickers and a search button. The search
 * handler strips date separators, widens month and year input into eight-digit bounds, checks them
 * and calls selectGasMileage, which queries the database and fills the result fields.
 * selectGasMileage reports a no-data case only through the errMessage field, which the search
 * handler then copies into msgText, and the ad view is created in onCreate and released in
 * onDestroy under the same test-mode check.
 */
package kandy.android.gasmileage;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.pm.ActivityInfo;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import com.ad_stir.AdstirTerminate;
import com.ad_stir.AdstirView;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import kandy.android.common.Common;
import kandy.android.gasmileage.database.DatabaseHelper;
import kandy.android.gasmileage.database.GasMileageDba;
import kandy.android.gasmileage.database.GasMileageTable;

//----------------------------------------------
// 集計
//----------------------------------------------
public class Aggregate extends Activity {

	/**
	 * Container that receives the ad view; it is assigned only when Common.testMode is false, so
	 * it stays null in test mode.
	 */
	LinearLayout layout = null;	//広告設定のため

	private AdstirView adstirView;					//Ad-stir View 設定

    /**
     * Result fields, bound in onCreate after setContentView; selectGasMileage and the criteria
     * listener write them.
     */
    private TextView mileageText;
    private TextView fuelQuantityText;
    private TextView gasMileageText;
    private TextView co2EmissionsText;
    private TextView amountText;
    private TextView averageText;
    private TextView msgText;

    /**
     * Found only in the vehicle layouts and left null when there is no vehicle file;
     * selectGasMileage reads it only in its vehicle branch, which runs under the same condition.
     */
    private Spinner vehicleSpinner;
    /**
     * Both date fields hold formatted dates; the search handler removes '/', '-' and '.' before
     * parsing, so any of those separators is accepted.
     */
    private EditText dateFromText;
    private EditText dateToText;
    
    private final String EMPTY			= "";
    private final String VEHICLE_FILE 	= "vehicle.txt";
    private final String SET_FILE 		= "set.txt";
    /**
     * Message passed from selectGasMileage and the criteria listener to msgText; it is reset to
     * empty at the start of each search and each criteria change.
     */
    private String errMessage 			= EMPTY;

	/**
	 * Disabled for month and year totals, where the end date simply follows the start date.
	 */
	private Button toDialogButton = null;

	/**
	 * Set to "MULTI" when the vehicle file has content; any non-empty value switches the screen
	 * and the queries to per-vehicle mode.
	 */
	private String vehicle 		  	= EMPTY;				//車両ファイル状況

	/**
	 * Setting "#0": "1" means miles and litres, "2" means miles and gallons, and "3" means
	 * kilometres and litres shown as fuel per 100 km; any other value keeps kilometres and litres.
	 */
	private String pattern 			= "0";					//単位
	/**
	 * Setting "#1": "0" shows the total amount truncated to a whole number, and any other value
	 * keeps its fraction.
	 */
	private String amountPattern 	= "0";					//金額パターン
	/**
	 * Setting "#2": "1" forces the landscape layouts and the narrower label widths.
	 */
	private String directionPattern = "0";					//向き

	/**
	 * These two units drive the conversions in selectGasMileage and the unit labels set in
	 * onCreate.
	 */
	private String distance 		= "KM";					//走行距離単位
	private String fuel 			= "L";					//燃料単位
	
	/**
	 * Rows of two CSV columns from the vehicle file; column 0 is the name shown in the vehicle
	 * spinner.
	 */
	private String[][] vehicle_data = null;					//車両ファイルデータ
	
	/**
	 * Set to 7, 4 or 10 depending on the criteria; it is used only to build the length filter for
	 * the date fields.
	 */
	private int maxLength = 0;								//yyyy.mm.dd形式に使用するマックス文字数
		
	/**
	 * Totals only fills that end in a full tank: partial rows wait in the s_ pending sums and join
	 * the totals only when a later full-tank row closes them. Example: partial 30 km/2 L, then
	 * full 300 km/20 L, then partial 50 km/4 L gives 330 km and 22 L, so 15.00 km/L, and the
	 * trailing partial stays pending and is dropped. dateFrom and dateTo are eight-digit yyyymmdd
	 * bounds.
	 */
	private void selectGasMileage(String dateFrom, String dateTo) {
		// 初期値の端数は燃費計算時に差し引く
		double mileage 		 = 0.05;
		// The mileage and fuel offsets stay in the values passed to the display formatters and are
		// subtracted again in the ratio calculations; amount starts at zero, so only fuel carries
		// an offset in the unit price.
		double fuelQuantity  = 0.005;
		double amount 		 = 0.0;
		double co2Emissions  = 0.05;
		double s_mileage 	 = 0.0;
		double s_fuelQuantity= 0.0;
		double s_amount 	 = 0.0;
		double s_co2Emissions= 0.0;
		// True means there are no pending partial fills; the first query and every partial row
		// clear it, and each full-tank row sets it again.
		boolean full = true;
		
		List<GasMileageTable> gasmileagelist;
		// Opened on every search and closed once both queries have run, before the period list is
		// summed.
		DatabaseHelper dbHelper = new DatabaseHelper(this);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		GasMileageDba gasmileageDba = new GasMileageDba(db);

		// Without a vehicle file, records of all vehicles are queried; with one, records are
		// filtered by the spinner position, passed as a string.
		if (vehicle.equals(EMPTY)) {
			// 車両ファイルが存在しない場合
			gasmileagelist = gasmileageDba.findMonthAllDesc(dateFrom);
			
	        // Every row of this first query goes into the pending sums, so these rows count only
	        // if a full-tank row in the period list follows them; if this list is empty, full
	        // stays true.
	        for (GasMileageTable gasmileageTable:gasmileagelist) {
	        	// Miles and gallons go through Common's truncating conversions row by row, before
	        	// summing.
	        	s_mileage += distance.equals("MI") ? Common.kmToMileTruncation(gasmileageTable.getMileage()) : gasmileageTable.getMileage();
				s_fuelQuantity += fuel.equals("GAL") ? Common.literToGallonTruncation(gasmileageTable.getFuelQuantity()) : gasmileageTable.getFuelQuantity();
				s_amount += gasmileageTable.getAverage();
				s_co2Emissions += gasmileageTable.getCo2Emissions();
				full = false;
	        }
			// Replaces the list: from here on gasmileagelist holds the rows of the requested
			// period, and only these decide whether anything is shown.
			gasmileagelist = gasmileageDba.findPeriodAll(dateFrom, dateTo);
			
		} else {
			// 車両ファイルが存在する場合
			gasmileagelist = gasmileageDba.findVehicleAllDesc(dateFrom, String.valueOf(vehicleSpinner.getSelectedItemPosition()));
			
	        // Same pending-sum logic as the all-vehicle branch, restricted to the selected
	        // vehicle.
	        for (GasMileageTable gasmileageTable:gasmileagelist) {
	        	s_mileage += distance.equals("MI") ? Common.kmToMileTruncation(gasmileageTable.getMileage()) : gasmileageTable.getMileage();
				s_fuelQuantity += fuel.equals("GAL") ? Common.literToGallonTruncation(gasmileageTable.getFuelQuantity()) : gasmileageTable.getFuelQuantity();
				s_amount += gasmileageTable.getAverage();
				s_co2Emissions += gasmileageTable.getCo2Emissions();
				full = false;
	        }
			// The vehicle key is the spinner position, and that position counts only the names
			// that were non-empty in the vehicle file.
			gasmileagelist = gasmileageDba.findPeriodVehicleAll(dateFrom, dateTo, String.valueOf(vehicleSpinner.getSelectedItemPosition()));
		}
		
		db.close();

		// An empty period list clears every field and sets a yellow not-found message, even if the
		// first query returned rows.
		if (!gasmileagelist.isEmpty()) {
			for (GasMileageTable gasmileageTable:gasmileagelist) {
				// A full-tank flag of "0" marks a partial fill; every other value is handled as a
				// full tank.
				if (gasmileageTable.getFullTank().equals("0")) {
					//----------------------------------------------
					// 満タンなし集計
					if (distance.equals("MI")) {
						s_mileage += Common.kmToMileTruncation(gasmileageTable.getMileage());
					} else {
						s_mileage += gasmileageTable.getMileage();
					}	
					if (fuel.equals("GAL")) {
						s_fuelQuantity += Common.literToGallonTruncation(gasmileageTable.getFuelQuantity());
					} else {
						s_fuelQuantity += gasmileageTable.getFuelQuantity();
					}	
					s_amount += gasmileageTable.getAverage();
					s_co2Emissions += gasmileageTable.getCo2Emissions();
					full = false;
					
				} else {
					//----------------------------------------------
					// 満タン処理集計
					if (!full) {
						// Folds the pending partial fills into the totals ahead of this full-tank
						// row, then empties the pending sums so they are not counted twice.
						mileage += s_mileage;
						fuelQuantity += s_fuelQuantity;
						amount += s_amount;
						co2Emissions += s_co2Emissions;
						s_mileage = 0.0;
						s_fuelQuantity = 0.0;
						s_amount = 0.0;
						s_co2Emissions = 0.0;
					}
					if (distance.equals("MI")) {
						mileage += Common.kmToMileTruncation(gasmileageTable.getMileage());
					} else {
						mileage += gasmileageTable.getMileage();
					}
					if (fuel.equals("GAL")) {
						fuelQuantity += Common.literToGallonTruncation(gasmileageTable.getFuelQuantity());
					} else {
						fuelQuantity += gasmileageTable.getFuelQuantity();
					}	
					amount += gasmileageTable.getAverage();
					co2Emissions += gasmileageTable.getCo2Emissions();
					// A full tank closes the interval; partial fills after it start a new pending
					// group.
					full = true;		
					
				}
	        }				
			// 集計結果表示
			mileageText.setText(Common.totalMileageEdit(String.valueOf(mileage)), BufferType.NORMAL);
			// Mileage, fuel and CO2 are shown with their offsets still included; only the ratios
			// below remove them.
			fuelQuantityText.setText(Common.totalFuelQuantityEdit(String.valueOf(fuelQuantity)), BufferType.NORMAL); 
			// Pattern "3" shows fuel per 100 distance units, e.g. 22 L over 330 km gives 22 / 3.3
			// = 6.67; other patterns show distance per fuel unit. The comma replace forces a dot
			// as the decimal separator in any locale.
			if (!pattern.equals("3")) {
				// 燃費
				gasMileageText.setText(Common.decimalFormat(((mileage - 0.05) / (fuelQuantity - 0.005)), 2).replace(',', '.'), BufferType.NORMAL); 
			} else {
				// 燃料消費率
				gasMileageText.setText(Common.decimalFormat(((fuelQuantity - 0.005) / ((mileage - 0.05) / 100)), 2).replace(',', '.'), BufferType.NORMAL); 
			}
			// CO2排出量
			co2EmissionsText.setText(Common.totalMileageEdit(String.valueOf(co2Emissions)), BufferType.NORMAL);
		    // Pattern "0" casts the amount to int, dropping the fraction (5432.8 becomes 5432)
		    // before digit grouping; otherwise the double goes through the fraction-keeping
		    // formatter.
		    if (amountPattern.equals("0")) {
		    	// 合計金額
		    	int amountInt = (int) amount;
				// A currency prefix is added only when the default locale equals Locale.ENGLISH or
				// Locale.US (currency_label_2) or Locale.UK (currency_label_3); other locales show
				// the bare number.
				if (Locale.ENGLISH.equals(Locale.getDefault()) || Locale.US.equals(Locale.getDefault())) {
					amountText.setText(getBaseContext().getText(R.string.currency_label_2) + Common.numberEdit(String.valueOf(amountInt)), BufferType.NORMAL);
				} else if (Locale.UK.equals(Locale.getDefault())) {
					amountText.setText(getBaseContext().getText(R.string.currency_label_3) + Common.numberEdit(String.valueOf(amountInt)), BufferType.NORMAL);
				} else {
					amountText.setText(Common.numberEdit(String.valueOf(amountInt)), BufferType.NORMAL);
				}
		    } else {
		    	// 合計金額
		    	if (Locale.ENGLISH.equals(Locale.getDefault()) || Locale.US.equals(Locale.getDefault())) {
		    		amountText.setText(getBaseContext().getText(R.string.currency_label_2) + Common.totalFuelQuantityEdit(String.valueOf(amount)), BufferType.NORMAL);
		    	} else if (Locale.UK.equals(Locale.getDefault())) {
					amountText.setText(getBaseContext().getText(R.string.currency_label_3) + Common.totalFuelQuantityEdit(String.valueOf(amount)), BufferType.NORMAL);
		    	} else {
		    		amountText.setText(Common.totalFuelQuantityEdit(String.valueOf(amount)), BufferType.NORMAL);
		    	}
		    }
		    // 平均単価
			if (Locale.ENGLISH.equals(Locale.getDefault()) || Locale.US.equals(Locale.getDefault())) {
				// Unit price is the amount per fuel unit, e.g. 3000 over 22 L gives 136.36.
				averageText.setText(getBaseContext().getText(R.string.currency_label_2) + Common.decimalFormat((amount / (fuelQuantity - 0.005)), 2).replace(',', '.'), BufferType.NORMAL);
			} else if (Locale.UK.equals(Locale.getDefault())) {
				averageText.setText(getBaseContext().getText(R.string.currency_label_3) + Common.decimalFormat((amount / (fuelQuantity - 0.005)), 2).replace(',', '.'), BufferType.NORMAL);
			} else {
				averageText.setText(Common.decimalFormat((amount / (fuelQuantity - 0.005)), 2).replace(',', '.'), BufferType.NORMAL);
			}
		} else {
			mileageText.setText(EMPTY, BufferType.NORMAL);
			fuelQuantityText.setText(EMPTY, BufferType.NORMAL);
			gasMileageText.setText(EMPTY, BufferType.NORMAL);
			co2EmissionsText.setText(EMPTY, BufferType.NORMAL);
		    amountText.setText(EMPTY, BufferType.NORMAL);
		    averageText.setText(EMPTY, BufferType.NORMAL);

		    // Only the colour is set here; the caller shows errMessage after this method returns.
		    errMessage = (String) getText(R.string.data_notfound_msg);
			msgText.setTextColor(Color.YELLOW);			
		}
	}
	
    /**
     * The order matters: settings and the vehicle file are read before setContentView because they
     * pick the layout, and the result views can only be found after it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		// An empty result is treated as no vehicle file; otherwise the same content is parsed
		// below into vehicle_data.
		String vehicle_info = Common.fileFound(getBaseContext(), VEHICLE_FILE);
		if (!vehicle_info.equals(EMPTY)) vehicle = "MULTI";	//車両ファイルあり

		String setting_info = Common.fileFound(getBaseContext(), SET_FILE);
		if (!setting_info.equals(EMPTY)) {
			// Each row holds a key in column 0 and a value in column 1; later rows with the same
			// key overwrite earlier ones.
			String setting_data[][]= Common.csvRead(setting_info, 2);
			for (int i=0; i < setting_data.length; i++) {
				if (setting_data[i][0].equals("#0") ) {
					pattern = setting_data[i][1];
				}
				if (setting_data[i][0].equals("#1") ) {
					amountPattern = setting_data[i][1];
				}
				if (setting_data[i][0].equals("#2") ) {
					directionPattern = setting_data[i][1];
				}
			}
			// Only patterns "1" and "2" change the units; "3" keeps kilometres and litres and
			// differs only in how the ratio is shown.
			if (pattern.equals("1")) {
				distance = "MI";
				fuel = "L";
			} else if (pattern.equals("2")) {
				distance = "MI";
				fuel = "GAL";
			}
		}		

		// Four layouts in all: with or without the vehicle spinner, each in portrait or landscape.
		if (!vehicle.equals(EMPTY)) {
			//----------------------------------------------
			// 車両ファイルありの画面
			//----------------------------------------------			
			vehicle_data = Common.csvRead(vehicle_info, 2);
			// Landscape is requested only when "#2" is "1"; otherwise no orientation is requested.
			if (directionPattern.equals("1")) {
				//----------------------------------------------
				// 横画面
				//----------------------------------------------			
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				setContentView(R.layout.aggregate_multi_side);
			} else {
				//----------------------------------------------
				// 縦画面
				//----------------------------------------------
				setContentView(R.layout.aggregate_multi);
			}
			
			vehicleSpinner = (Spinner)findViewById(R.id.vehicleSpinner);
	    	vehicleSpinner.setPrompt((String) getText(R.string.vehicle_name_label));
			
	    	// スピナーに設定するアダプタ変数スピナーにアダプタを設定
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			for (int i=0; i < vehicle_data.length; i++) {
				// Rows with an empty name are skipped, so spinner positions can differ from row
				// indexes in the vehicle file.
				if (!vehicle_data[i][0].equals(EMPTY)) adapter.add(vehicle_data[i][0]);
			}			
			vehicleSpinner.setAdapter(adapter);
			
	        // The listener does nothing; the selection is read only when a search runs.
	        vehicleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	        	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			    }
			    public void onNothingSelected(AdapterView<?> parent) {
			    	
			    }
	        });
			
		} else {
			//----------------------------------------------
			// 通常画面
			//----------------------------------------------	
			if (directionPattern.equals("1")) {
				//----------------------------------------------
				// 横画面
				//----------------------------------------------			
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				setContentView(R.layout.aggregate_side);
			} else {
				//----------------------------------------------
				// 縦画面
				//----------------------------------------------
				setContentView(R.layout.aggregate);
			}
		}

		// AD-stir 設定	
		if (Common.testMode == false) {
			// The ad view is added to layout_main at wrap-content size, and onDestroy terminates
			// it under the same testMode check.
			layout = (LinearLayout)findViewById(R.id.layout_main);
			adstirView = new AdstirView(this, "YOUR_MEDIA_ID", 1);
			layout.addView(adstirView,
	                new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
	                    LinearLayout.LayoutParams.WRAP_CONTENT));
		}

		// Keeps the keyboard hidden when the screen opens, even though a date field can take
		// focus.
		getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		mileageText		 	= (TextView)findViewById(R.id.mileage);
		fuelQuantityText	= (TextView)findViewById(R.id.fuel_quantity);
		gasMileageText		= (TextView)findViewById(R.id.gas_mileage);
		co2EmissionsText	= (TextView)findViewById(R.id.co2emissions);
		amountText 			= (TextView)findViewById(R.id.amount);
		averageText 		= (TextView)findViewById(R.id.price);

	    TextView mileageUnitText = (TextView)findViewById(R.id.mileage_unit);
	    TextView fuelQuantityUnitText = (TextView)findViewById(R.id.fuel_quantity_unit);
	    TextView gasMileageUnitText	= (TextView)findViewById(R.id.gas_mileage_unit);
	    TextView priceUnitText = (TextView)findViewById(R.id.price_unit);
	    // Only non-default units change the labels; the kilometre and litre labels come from the
	    // layout.
	    if (distance.equals("MI")) mileageUnitText.setText((String) getText(R.string.mi_label), BufferType.NORMAL);
	    if (fuel.equals("GAL")) {
	    	fuelQuantityUnitText.setText((String) getText(R.string.gal_label), BufferType.NORMAL);
	    	priceUnitText.setText((String) getText(R.string.currency_gal_label), BufferType.NORMAL);
	    }
	    if (pattern.equals("1")) {
	    	gasMileageUnitText.setText((String) getText(R.string.mi_l_label), BufferType.NORMAL);
	    } else if (pattern.equals("2")) {
	    	gasMileageUnitText.setText((String) getText(R.string.mi_gal_label), BufferType.NORMAL);
	    } else if (pattern.equals("3")) {
	    	gasMileageUnitText.setText((String) getText(R.string.l_100km_label), BufferType.NORMAL);
	    }
	    
		// Today's date is read once here and seeds both date fields, both pickers and every
		// criteria change, so a screen left open past midnight keeps the old date.
		final Calendar calendar = Calendar.getInstance();
		
	    int year = calendar.get(Calendar.YEAR);
	    // Calendar months are zero-based, hence the month + 1 in every format call.
	    int month = calendar.get(Calendar.MONTH);
	    int day = calendar.get(Calendar.DAY_OF_MONTH);

		// 条件のスピナー表示	
		final Spinner criteriaSpinner = (Spinner)findViewById(R.id.criteria);
		criteriaSpinner.setPrompt((String) getText(R.string.criteria_label));
		
		// スピナーに設定するアダプタを変数adapterに.スピナーにアダプタを設定
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
		// The three items are compared by their displayed text in every listener, so these strings
		// must stay distinct.
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adapter.add((String) getText(R.string.month_total_spinner));
		adapter.add((String) getText(R.string.year_total_spinner));
		adapter.add((String) getText(R.string.period_total_spinner));
		criteriaSpinner.setAdapter(adapter);

        // This listener uses dateFromText, dateToText, toDialogButton and msgText, which are
        // assigned later in onCreate, so it relies on the spinner reporting its selection only
        // after onCreate has finished.
        criteriaSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
        	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        	    Spinner spinner = (Spinner) parent;
        	    String item = (String) spinner.getSelectedItem();
				InputFilter[] FilterArray = {};
        	    // Any criteria change clears the old results and the message.
        	    errMessage = EMPTY;
        	    mileageText.setText(EMPTY, BufferType.NORMAL);
        	    fuelQuantityText.setText(EMPTY, BufferType.NORMAL);
        	    gasMileageText.setText(EMPTY, BufferType.NORMAL);
        	    co2EmissionsText.setText(EMPTY, BufferType.NORMAL);
        	    amountText.setText(EMPTY, BufferType.NORMAL);
        	    averageText.setText(EMPTY, BufferType.NORMAL);

        	    // Month mode fixes the end date to the start date and limits the start field to
        	    // year and month.
        	    if(item.equals((String) getText(R.string.month_total_spinner))) {
					dateToText.setEnabled(false);
        	    	dateToText.setFocusable(false);
					toDialogButton.setEnabled(false);
					toDialogButton.setFocusable(false);
        	    	
					// Seven characters fit a year and month with one separator.
					maxLength = 7;
                    FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(maxLength);
					dateFromText.setFilters(FilterArray);
        	    	dateFromText.setText(Common.dateEdit(String.format("%04d%02d", year, (month + 1))), BufferType.NORMAL);
        	    	dateToText.setText(Common.dateEdit(String.format("%04d%02d", year, (month + 1))), BufferType.NORMAL);
        	    }else if(item.equals((String) getText(R.string.year_total_spinner))) {
        	    	dateToText.setEnabled(false);
        	    	dateToText.setFocusable(false);
					toDialogButton.setEnabled(false);
					toDialogButton.setFocusable(false);

					// Year mode allows only the four year digits.
					maxLength = 4;
                    FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(maxLength);
					dateFromText.setFilters(FilterArray);
        	    	dateFromText.setText(String.valueOf(year), BufferType.NORMAL);
        	    	dateToText.setText(String.valueOf(year), BufferType.NORMAL);
        	    } else if(item.equals((String) getText(R.string.period_total_spinner))) {
        	    	dateToText.setEnabled(true);
	    	    	dateToText.setFocusable(true);
					dateToText.setFocusableInTouchMode(true);
					toDialogButton.setEnabled(true);
					toDialogButton.setFocusable(true);

					// Period mode enables the end field and gives both fields the 10-character
					// filter; in month and year mode the end field keeps its earlier filter
					// because it is disabled.
					maxLength = 10;
                    FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(maxLength);
					dateFromText.setFilters(FilterArray);
        	    	dateFromText.setText(Common.dateEdit(String.format("%04d%02d%02d", year, (month + 1), day)), BufferType.NORMAL);
					dateToText.setFilters(FilterArray);
					dateToText.setText(Common.dateEdit(String.format("%04d%02d%02d", year, (month + 1), day)), BufferType.NORMAL);
        	    }
        	    // Moves the cursor to the end of each field after its text is replaced.
        	    dateFromText.setSelection(dateFromText.getText().length());
        	    dateToText.setSelection(dateToText.getText().length());
        	    msgText.setText(errMessage, BufferType.NORMAL);
        	}
        	public void onNothingSelected(AdapterView<?> parent) {}
        });

	    // 日付Text表示	
	    dateFromText = (EditText)findViewById(R.id.date_from);
	    dateFromText.setText(Common.dateEdit(String.format("%04d%02d%02d", year, (month + 1), day)), BufferType.NORMAL);
	    Button fromDialogButton = (Button)findViewById(R.id.dayFromButton);
	    // The picker starts at today; its listener writes the picked date in the form the current
	    // criteria expect, and in month and year mode it mirrors the date into the end field.
	    final DatePickerDialog datefromdialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int year, int month, int day) {
        	    String item = (String) criteriaSpinner.getSelectedItem();
        	    if(item.equals((String) getText(R.string.month_total_spinner))) {
        	    	dateFromText.setText(Common.dateEdit(String.format("%04d%02d", year, (month + 1))), BufferType.NORMAL);
        	    	dateToText.setText(Common.dateEdit(String.format("%04d%02d", year, (month + 1))), BufferType.NORMAL);
        	    }else if(item.equals((String) getText(R.string.year_total_spinner))) {
        	    	dateFromText.setText(String.valueOf(year), BufferType.NORMAL);
        	    	dateToText.setText(String.valueOf(year), BufferType.NORMAL);
        	    } else {
        	    	dateFromText.setText(Common.dateEdit(String.format("%04d%02d%02d", year, (month + 1), day)), BufferType.NORMAL);
        	    }
        	    dateFromText.setSelection(dateFromText.length());
        	    dateToText.setSelection(dateToText.length());
	        }
	    }, year, month, day);
	    fromDialogButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				datefromdialog.show();
	        }
	    });
	    
	    dateToText = (EditText)findViewById(R.id.date_to);
	    dateToText.setText(Common.dateEdit(String.format("%04d%02d%02d", year, (month + 1), day)), BufferType.NORMAL);
	    toDialogButton = (Button)findViewById(R.id.dayToButton);
	    // Writes a full date into the end field; its button is disabled outside period mode.
	    final DatePickerDialog datetodialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int year, int month, int day) {
				dateToText.setText(Common.dateEdit(String.format("%04d%02d%02d", year, (month + 1), day)), BufferType.NORMAL);
				dateToText.setSelection(dateToText.length());
	        }
	    }, year, month, day);
	    toDialogButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				datetodialog.show();
	        }
	    });
	    
	    //----------------------------------------------
	    // 検索ボタン押下時の集計
	    //----------------------------------------------
	    findViewById(R.id.searchButton).setOnClickListener(new View.OnClickListener() {
			// Normalises both fields by removing '/', '-' and '.', then lets ymdDateEdit build the
			// digit strings that the checks and bounds below use.
			@Override
			public void onClick(View v) {
				boolean checkFlg1 = true;
				boolean checkFlg2 = true;
			    errMessage = EMPTY;
			    String dateFrom = Common.removeEdit(dateFromText.getText().toString(), '/');
			    dateFrom = Common.ymdDateEdit(Common.removeEdit(Common.removeEdit(dateFrom, '-'), '.'));
				String dateTo = Common.removeEdit(dateToText.getText().toString(), '/');
				dateTo = Common.ymdDateEdit(Common.removeEdit(Common.removeEdit(dateTo, '-'), '.'));
				
				String item = (String) criteriaSpinner.getSelectedItem();

			    // Month and year searches ignore the end field and rebuild it from the start, then
			    // pad: 202403 becomes 20240300 to 20240399 and 2024 becomes 20240000 to 20249999,
			    // so the integer comparison covers every day of the month or year.
			    if (item.equals((String) getText(R.string.month_total_spinner))) {
			    	checkFlg1 = Common.checkMonth(dateFrom);
			    	dateTo = dateFrom;
			    	dateToText.setText(dateFromText.getText().toString(), BufferType.NORMAL);
			    	dateFrom += "00";
			    	dateTo += "99";
	        	}else if(item.equals((String) getText(R.string.year_total_spinner))) {
			    	checkFlg1 = Common.checkYear(dateFrom);
			    	dateTo = dateFrom;
			    	dateToText.setText(dateFromText.getText().toString(), BufferType.NORMAL);
	        		dateFrom += "0000";
	        		dateTo += "9999";
	        	}else if(item.equals((String) getText(R.string.period_total_spinner))) {
			    	// In period mode each bound is padded by its length, low pads for the start
			    	// and high pads for the end, so "2024" to "202406" spans 20240000 to 20240699.
			    	if (dateFrom.length() <= 4) {
			    		checkFlg1 = Common.checkYear(dateFrom);
		        		dateFrom += "0000";
			    	} else if (dateFrom.length() <= 7) {
				    	checkFlg1 = Common.checkMonth(dateFrom);
				    	dateFrom += "00";
			    	}else {
				    	checkFlg1 = Common.checkDate(dateFrom);
			    	}
			    	if (dateTo.length() <= 4) {
			    		checkFlg2 = Common.checkYear(dateTo);
			    		dateTo += "9999";
			    	} else if (dateTo.length() <= 6) {
				    	checkFlg2 = Common.checkMonth(dateTo);
				    	dateTo += "99";
			    	}else {
				    	checkFlg2 = Common.checkDate(dateTo);
			    	}
	        	}
				// The bounds are compared as integers only after both checks pass; a start later
				// than the end shows a red date error and skips the query.
				if (checkFlg1 && checkFlg2) {
					if (Integer.valueOf(dateFrom).intValue() > Integer.valueOf(dateTo).intValue()) {
						errMessage = (String) getText(R.string.date_err_msg);
						msgText.setTextColor(Color.RED);
					} else {
						selectGasMileage(dateFrom, dateTo);
					}
				} else {
					errMessage = (String) getText(R.string.date_err_msg);
					msgText.setTextColor(Color.RED);
				}
				// Shows whatever errMessage holds afterwards: empty on success, the not-found text
				// set by selectGasMileage, or the date error.
				msgText.setText(errMessage, BufferType.NORMAL);
			}
		});

	    // Found last, but used only by listeners that run after onCreate.
	    msgText = (TextView)findViewById(R.id.msg);
	    
		// 画面サイズ対応
		float scale = getBaseContext().getResources().getDisplayMetrics().density;	//スクリーンサイズ計測
		// Widths are given in dp and converted to pixels with rounding: at density 1.5, 75 dp
		// gives (int)(112.5 + 0.5) = 113 px. Japan and Korea keep the layout sizes, Taiwan widens
		// only the end-date label, and China is left unchanged.
		if (Locale.JAPAN.equals(Locale.getDefault()) || Locale.KOREA.equals(Locale.getDefault())) {
		} else if (Locale.TAIWAN.equals(Locale.getDefault())) {
    		int textSize = (int) ((80 * scale) + 0.5f);
	    	TextView toDateText	= (TextView)findViewById(R.id.date_to_label);
			toDateText.setWidth(textSize);			
		} else if (!Locale.CHINA.equals(Locale.getDefault())) {
			// Every remaining locale gets 75 dp date buttons with 4 dp vertical padding, plus 90
			// dp labels in landscape or 100 dp labels in portrait.
			int paddingSize = (int) ((4 * scale) + 0.5f);
    		int buttonSize = (int) ((75 * scale) + 0.5f);
    		int textSize90 = (int) ((90 * scale) + 0.5f);
    		int textSize100 = (int) ((100 * scale) + 0.5f);
			fromDialogButton.setWidth(buttonSize);
			fromDialogButton.setPadding(0, paddingSize, 0, paddingSize);
			toDialogButton.setWidth(buttonSize);
			toDialogButton.setPadding(0, paddingSize, 0, paddingSize);
			if (directionPattern.equals("1")) {
				TextView fromDateText	= (TextView)findViewById(R.id.date_from_label);
				fromDateText.setWidth(textSize90);
    			TextView toDateText	= (TextView)findViewById(R.id.date_to_label);
    	    	toDateText.setWidth(textSize90);
				// The vehicle label is looked up only when a vehicle layout is in use.
				if (!vehicle.equals(EMPTY)) {
					TextView vehicleText = (TextView)findViewById(R.id.vehicle_label);
	    			vehicleText.setWidth(textSize90);
				}
			} else {
				TextView fromDateText	= (TextView)findViewById(R.id.date_from_label);
				fromDateText.setWidth(textSize100);
    			TextView toDateText	= (TextView)findViewById(R.id.date_to_label);
    	    	toDateText.setWidth(textSize100);
				if (!vehicle.equals(EMPTY)) {
					TextView vehicleText = (TextView)findViewById(R.id.vehicle_label);
	    			vehicleText.setWidth(textSize100);
				}
			}
		}
    }
    
	@Override
    protected void onDestroy() {
		super.onDestroy();
		// Runs only when the ad view was created in onCreate, matching the same testMode check.
		if (Common.testMode == false) {
			AdstirTerminate.init(this);			// 広告消滅のために必要    
    	}
    }
}
