/*
 * Runs the graph search screen: the user picks fuel economy or CO2 emissions, a criterion, an
 * optional vehicle and a month or year, and the search builds an array from the database and
 * starts BarGraph or LineGraph with it as intent extras. The spinner listeners write the shared
 * fields type, criteria and frequency, and the search button reads them. errMessage is cleared at
 * the start of each search and set by the query methods when nothing is found, and a non-empty
 * value stops the graph from being launched. Whether a vehicle spinner exists is decided once in
 * onCreate, from the vehicle settings file.
 */
package kandy.android.gasmileage;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.WindowManager;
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
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import kandy.android.common.Common;
import kandy.android.gasmileage.database.DatabaseHelper;
import kandy.android.gasmileage.database.GasMileageDba;
import kandy.android.gasmileage.database.GasMileageTable;
import kandy.android.gasmileage.graph.BarGraph;
import kandy.android.gasmileage.graph.LineGraph;

/**
 * グラフ画面
 */
public class GraphSearch extends Activity {

	// メンバ変数
	private final String	EMPTY				= "";
	/**
	 * If this file has content, onCreate switches to multi-vehicle mode; SET_FILE supplies the
	 * unit pattern.
	 */
	private final String 	VEHICLE_FILE		= "vehicle.txt";	// 車種設定ファイル名
	private final String	SET_FILE			= "set.txt";		// 環境設定ファイル名
	/**
	 * These strings are the only values ever stored in type and criteria, and they are compared
	 * with equals, so a new graph type or criterion must be handled in every branch that tests
	 * them.
	 */
	private final String 	GASMILEAGE			= "GASMILEAGE";		// 燃費
	private final String 	CO2EMISSIONS		= "CO2EMISSIONS";	// CO2排出量
	private final String	NEW10				= "NEW10";			// 最新10回
	private final String	NEW30				= "NEW30";			// 最新30回
	private final String	DAY10				= "DAY10";			// 1ヶ月単位で10回
	private final String	DAY30				= "DAY30";			// 1ヶ月単位で30回
	private EditText		dateText			= null;
	private TextView		msgText				= null;
	/**
	 * Empty means the last action succeeded. It is shown in msgText after a search, and a
	 * non-empty value keeps a graph from opening.
	 */
	private String 			errMessage			= EMPTY;			// エラーメッセージ
	private String			type				= EMPTY;
	private String			criteria			= EMPTY;
	/**
	 * Empty in single-vehicle mode and "MULTI" once onCreate finds vehicle data; every query and
	 * the VEHICLENAME extra branch on it.
	 */
	private String			vehicle				= EMPTY;
	/**
	 * Read from the settings row keyed "#0". The values "1", "2" and "3" pick a unit conversion,
	 * and any other value, including this default, plots the raw distance-to-fuel ratio.
	 */
	private String			pattern				= "0";				// <1.miles/L><2.miles/USgl><3.L/100km>
	private String [][]		vehicle_data		= null;
	private Spinner			vehicleSpinner;
	/**
	 * Length cap for dateText's input filter: 7 for a month in economy mode, 4 for a year in CO2
	 * mode.
	 */
	private int 			maxLength			= 0;
	/**
	 * Set to 9 or 29 by the latest-N criteria and to 0 by the monthly ones; only the latest-N
	 * query receives it.
	 */
	private int				frequency			= 0;
	private Button			dateButton			= null;
	LinearLayout 			layout 				= null;
    private AdstirView asv;

	/**
	 * 配列の空白を補完する
	 */
	private int [] makeConnectionData(int [] line) {
		// Fills zero entries in place: zeros between two non-zero values get integer linear steps,
		// trailing zeros copy the last non-zero value, and leading zeros stay 0. Example:
		// [0,10,0,0,40,0] becomes [0,10,20,30,40,40]. An all-zero array is left unchanged.
		int old_i = 0;
		int old_line = 0;
		int i = 0;
		for(i = 0; i < line.length; i++) {
			if(line[i] != 0) {
				if(old_line != 0) {
					if(i != 0) {
						// Integer division truncates, so a gap from 10 to 41 over three steps uses
						// step 10, filling 20 and 30; the jump to 41 takes up the remainder.
						int step = (line[i] - old_line) / (i - old_i);
						int j = 0;
						for(j = old_i+1; j < i; j++) {
							line[j] = line[j-1] + step;
						}
						old_line = line[i];
						old_i = i;
					}
				}else {
					old_line = line[i];
					old_i = i;
				}
			}
		}
		int wk = 0;
		// Scans back for the last non-zero slot. If none exists, i ends at -1 and wk stays 0, so
		// the fill below writes zeros.
		for(i = line.length-1; i >= 0; i--) {
			if(line[i] != 0) {
				wk = line[i];
				break;
			}
		}
		for(int j = i + 1; j < line.length; j++){
			line[j] = wk;
		}

		return line;
	}

	/**
	 * グラフデータ作成(最新)
	 */
	private double[][] selectGasMileageBar(final int frequency) {
		// Builds one bar row per full-tank fill-up, as [economy, date as a number], from the list
		// returned for the latest-N criteria. The method returns null only while also setting
		// errMessage.
		double[][] data = null;
		boolean firstflg = true;
		int i = 0;
		DatabaseHelper dbHelper = new DatabaseHelper(this);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		GasMileageDba gasmileageDba = new GasMileageDba(db);
		final List<GasMileageTable> gasmileagelist;
		// In multi-vehicle mode, the spinner position, as a string, is the vehicle key passed to
		// the query.
		if (vehicle.equals(EMPTY)) {
			gasmileagelist = gasmileageDba.findDescFrequency(frequency);
		} else {
			gasmileagelist = gasmileageDba.findDescFrequencyVehicle(frequency, String.valueOf(vehicleSpinner.getSelectedItemPosition()));
		}
		// The database is closed before the list is walked, so the list must not depend on an open
		// cursor.
		db.close();

		if(criteria.equals(NEW30)) {
			// Each wk row holds summed distance, summed fuel and date. Rows are filled from index
			// 29 downward, so the first record iterated lands at the end of the array.
			final double[][] wk = new double[30][3];
			final Iterator<GasMileageTable> iters = gasmileagelist.iterator();
			int x = 29;
			while(iters.hasNext()) {
				GasMileageTable gasmileageTable = iters.next();

				// A record whose full-tank flag is "0" is added to the slot filled most recently
				// (x+1). Partial records met before any full-tank record are dropped because no
				// slot exists yet.
				if(gasmileageTable.getFullTank().equals("0")) {
					if(x != 29) {
						wk[x+1][0] += gasmileageTable.getMileage();
						wk[x+1][1] += gasmileageTable.getFuelQuantity();
					}
				} else {
					// Once 30 full-tank slots are used, x is -1 and later full-tank records are
					// ignored.
					if(x >= 0) {
						wk[x][0] = gasmileageTable.getMileage();
						wk[x][1] = gasmileageTable.getFuelQuantity();
						wk[x][2] = Double.valueOf(gasmileageTable.getDate());
						x--;
					}
				}
			}
			data = new double[30][2];
			int y = 0;
			// Copies the slots with non-zero distance to the front of data in index order. Unused
			// rows at the end stay 0 and are still sent to the graph.
			for(i = 0; i < 30; i++) {
				if(wk[i][0] != 0) {
					// Conversions: "1" gives miles per litre, "2" miles per US gallon, "3" litres
					// per 100 km, and otherwise km per litre. Example: 450 km on 30 L gives 15.00
					// by default, and (30.005)/(450.05/100) gives about 6.67 for pattern "3". The
					// comma is replaced because Double.valueOf only accepts '.' as the decimal
					// separator.
					if(pattern.equals("1")) {
						// <1.miles/L>
						data[y][0] = Double.valueOf(Common
							.decimalFormat(Common.kmToMileTruncation(wk[i][0]) / (wk[i][1] + 0.005), 2).replace(',', '.'));
					}else if(pattern.equals("2")) {
						// <2.miles/USgl>
						data[y][0] = Double.valueOf(Common
							.decimalFormat(Common.kmToMileTruncation(wk[i][0]) / Common.literToGallonTruncation(wk[i][1]), 2).replace(',', '.'));
					}else if(pattern.equals("3")) {
						// <3.L/100km>
						data[y][0] = Double.valueOf(Common.fuelQuantityEdit(Common
								.decimalFormat((wk[i][1] + 0.005) / ((wk[i][0] + 0.05) / 100), 2).replace(',', '.')));
					}else {
						// 入力情報
						data[y][0] = Double.valueOf(Common.decimalFormat((wk[i][0]) / (wk[i][1]), 2).replace(',', '.'));
					}
					data[y][1] = wk[i][2];
					firstflg = false;
					y++;
				}
			}
			// No slot had distance, so the yellow no-data message is set, and the caller will not
			// use the zero-filled array.
			if(firstflg) {
				errMessage = (String) getText(R.string.data_notfound_msg);
				msgText.setTextColor(Color.YELLOW);
			}
		} else if(criteria.equals(NEW10)){
			final double[][] wk = new double[10][3];
			final Iterator<GasMileageTable> iters = gasmileagelist.iterator();
			int x = 9;
			while(iters.hasNext()) {
				GasMileageTable gasmileageTable = iters.next();

				if(gasmileageTable.getFullTank().equals("0")) {
					if(x != 9) {
						wk[x+1][0] += gasmileageTable.getMileage();
						wk[x+1][1] += gasmileageTable.getFuelQuantity();
					}
				} else {
					if(x >= 0) {
						wk[x][0] = gasmileageTable.getMileage();
						wk[x][1] = gasmileageTable.getFuelQuantity();
						wk[x][2] = Double.valueOf(gasmileageTable.getDate());
						x--;
					}
				}
			}
			data = new double[10][2];
			int y = 0;
			for(i = 0; i < 10; i++) {
				if(wk[i][0] != 0) {
					if(pattern.equals("1")) {
						// <1.miles/L>
						data[y][0] = Double.valueOf(Common
							.decimalFormat(Common.kmToMileTruncation(wk[i][0]) / (wk[i][1] + 0.005), 2).replace(',', '.'));
					}else if(pattern.equals("2")) {
						// <2.miles/USgl>
						data[y][0] = Double.valueOf(Common
							.decimalFormat(Common.kmToMileTruncation(wk[i][0]) / Common.literToGallonTruncation(wk[i][1]), 2).replace(',', '.'));
					}else if(pattern.equals("3")) {
						// <3.L/100km>
						data[y][0] = Double.valueOf(Common.fuelQuantityEdit(Common
								.decimalFormat((wk[i][1] + 0.005) / ((wk[i][0] + 0.05) / 100), 2).replace(',', '.')));
					}else {
						// 入力情報
						data[y][0] = Double.valueOf(Common.decimalFormat((wk[i][0]) / (wk[i][1]), 2).replace(',', '.'));
					}
					data[y][1] = wk[i][2];
					firstflg = false;
					y++;
				}
			}
			if(firstflg) {
				errMessage = (String) getText(R.string.data_notfound_msg);
				msgText.setTextColor(Color.YELLOW);
			}
		} else {
			// No latest-N criterion is active, for example before a criterion was chosen, so no
			// array is built and null is returned with the message.
			errMessage = (String) getText(R.string.data_notfound_msg);
			msgText.setTextColor(Color.YELLOW);
		}

		return data;
	}

	/**
	 * グラフデータ作成(時間)
	 */
	private double[][] selectGasMileageBar(final String date) {
		// Monthly version: walks records up to 10 or 30 full-tank rows, carrying partial fill-ups
		// forward into the next full-tank record. Rows left unfilled stay 0.
		double[][] data = null;
		DatabaseHelper dbHelper = new DatabaseHelper(this);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		GasMileageDba gasmileageDba = new GasMileageDba(db);
		List<GasMileageTable> gasmileagelist;
		boolean firstflg = true;					// 先頭フラグ
		double s_mileage = 0;
		double s_fuelQuantity = 0;
		boolean full = true;
		// The first query's distance and fuel are all summed into the carry, and full is set to
		// false. These sums are then merged into the first full-tank row found in the second list.
		if (vehicle.equals(EMPTY)) {
			gasmileagelist = gasmileageDba.findMonthAllDesc(date);
			Iterator<GasMileageTable> iter = gasmileagelist.iterator();

			while(iter.hasNext()) {
				GasMileageTable gasmileageTable = iter.next();

				s_mileage += gasmileageTable.getMileage();
				s_fuelQuantity += gasmileageTable.getFuelQuantity();
				full = false;
			}
			// The carry primed above is used by the loop below over this second list.
			gasmileagelist = gasmileageDba.findOverAll(date);
		} else {
			gasmileagelist = gasmileageDba.findVehicleAllDesc(date, String.valueOf(vehicleSpinner.getSelectedItemPosition()));
			Iterator<GasMileageTable> iter = gasmileagelist.iterator();

			while(iter.hasNext()) {
				GasMileageTable gasmileageTable = iter.next();

				s_mileage += gasmileageTable.getMileage();
				s_fuelQuantity += gasmileageTable.getFuelQuantity();
				full = false;
			}
			gasmileagelist = gasmileageDba.findOverVehicleAll(date, String.valueOf(vehicleSpinner.getSelectedItemPosition()));
		}
		db.close();
		if(criteria.equals(DAY30)) {
			int i = 0;
			data = new double[30][2];
			final Iterator<GasMileageTable> iter = gasmileagelist.iterator();
			// Stops at 30 computed rows. Partial records after the last computed row are never
			// used.
			while(iter.hasNext() && (i <= 29)) {
				GasMileageTable gasmileageTable = iter.next();
				// A partial fill-up only adds to the carry. Its distance and fuel count toward the
				// next full-tank record in list order.
				if(gasmileageTable.getFullTank().equals("0")) {
					s_mileage += gasmileageTable.getMileage();
					s_fuelQuantity += gasmileageTable.getFuelQuantity();
					full = false;
				} else {
					if(pattern.equals("1")) {
						// <1.miles/L>
						data[i][0] = Double.valueOf(Common
							.decimalFormat(Common.kmToMileTruncation(gasmileageTable.getMileage() + s_mileage) / (gasmileageTable.getFuelQuantity() + s_fuelQuantity + 0.005), 2)
							.replace(',', '.'));
					}else if(pattern.equals("2")) {
						// <2.miles/USgl>
						data[i][0] = Double.valueOf(Common
							.decimalFormat(Common.kmToMileTruncation(gasmileageTable.getMileage() + s_mileage) / Common.literToGallonTruncation(gasmileageTable.getFuelQuantity() + s_fuelQuantity), 2)
							.replace(',', '.'));
					}else if(pattern.equals("3")) {
						// <3.L/100km>
						data[i][0] = Double.valueOf(Common.fuelQuantityEdit(Common
							.decimalFormat((gasmileageTable.getFuelQuantity() + s_fuelQuantity + 0.005) / ((gasmileageTable.getMileage() + s_mileage + 0.05) / 100), 2)
							.replace(',', '.')));
					}else {
						// 入力情報
						if(full) {
							// With no carry, the record's stored economy is used as is. Otherwise
							// the ratio is recomputed over the merged totals. Only the default
							// pattern takes this shortcut.
							data[i][0] = gasmileageTable.getGasMileage();
						}else {
							data[i][0] = Double.valueOf(Common.decimalFormat((gasmileageTable.getMileage() + s_mileage) / (gasmileageTable.getFuelQuantity() + s_fuelQuantity), 2).replace(',', '.'));
						}
					}
					// After each full-tank row the carry is reset, so each partial record is
					// counted in exactly one row.
					data[i][1] = Double.valueOf(gasmileageTable.getDate());
					firstflg = false;
					s_mileage = 0;
					s_fuelQuantity = 0;
					full = true;
					i++;
				}
			}
			if(firstflg) {
				errMessage = (String) getText(R.string.data_notfound_msg);
				msgText.setTextColor(Color.YELLOW);
			}
		} else if(criteria.equals(DAY10)){
			int i = 0;
			data = new double[10][2];
			final Iterator<GasMileageTable> iter = gasmileagelist.iterator();
			while(iter.hasNext() && (i <= 9)) {
				GasMileageTable gasmileageTable = iter.next();
				if(gasmileageTable.getFullTank().equals("0")) {
					s_mileage += gasmileageTable.getMileage();
					s_fuelQuantity += gasmileageTable.getFuelQuantity();
					full = false;
				} else {
					if(pattern.equals("1")) {
						// <1.miles/L>
						data[i][0] = Double.valueOf(Common
							.decimalFormat(Common.kmToMileTruncation(gasmileageTable.getMileage() + s_mileage) / (gasmileageTable.getFuelQuantity() + s_fuelQuantity + 0.005), 2)
							.replace(',', '.'));
					}else if(pattern.equals("2")) {
						// <2.miles/USgl>
						data[i][0] = Double.valueOf(Common
							.decimalFormat(Common.kmToMileTruncation(gasmileageTable.getMileage() + s_mileage) / Common.literToGallonTruncation(gasmileageTable.getFuelQuantity() + s_fuelQuantity), 2)
							.replace(',', '.'));
					}else if(pattern.equals("3")) {
						// <3.L/100km>
						data[i][0] = Double.valueOf(Common.fuelQuantityEdit(Common
							.decimalFormat((gasmileageTable.getFuelQuantity() + s_fuelQuantity + 0.005) / ((gasmileageTable.getMileage() + s_mileage + 0.05) / 100), 2)
							.replace(',', '.')));
					}else {
						// 入力情報
						if(full) {
							data[i][0] = gasmileageTable.getGasMileage();
						}else {
							data[i][0] = Double.valueOf(Common.decimalFormat((gasmileageTable.getMileage() + s_mileage) / (gasmileageTable.getFuelQuantity() + s_fuelQuantity), 2).replace(',', '.'));
						}
					}
					data[i][1] = Double.valueOf(gasmileageTable.getDate());
					firstflg = false;
					s_mileage = 0;
					s_fuelQuantity = 0;
					full = true;
					i++;
				}
			}
			if(firstflg) {
				errMessage = (String) getText(R.string.data_notfound_msg);
				msgText.setTextColor(Color.YELLOW);
			}
		} else {
			errMessage = (String) getText(R.string.data_notfound_msg);
			msgText.setTextColor(Color.YELLOW);
		}

		return data;
	}

	/**
	 * 線グラフデータ作成(月別の累計)
	 */
	private int [] selectGasMileageLine(final String date) {
		// Builds twelve monthly CO2 values for the year in date. Each slot holds the running total
		// from the start of the list to the end of that month, not the month alone. The method
		// returns null with an error message when the query yields nothing.
		DatabaseHelper dbHelper = new DatabaseHelper(this);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		GasMileageDba gasmileageDba = new GasMileageDba(db);
		final List<GasMileageTable> gasmileagelist;
		if (vehicle.equals(EMPTY)) {
			gasmileagelist = gasmileageDba.findMonthAll(date);
		} else {
			gasmileagelist = gasmileageDba.findVehicleAll(date, String.valueOf(vehicleSpinner.getSelectedItemPosition()));
		}
		db.close();
		int [] data = null;
		String oldDate = "";
		final Iterator<GasMileageTable> iter = gasmileagelist.iterator();
		int total = 0;
		boolean firstflg = true;

		if(iter.hasNext()) {
			data = new int [12];
			while(iter.hasNext()) {
				final GasMileageTable gasmileageTable = iter.next();
				final String d = gasmileageTable.getDate();
				// Records are grouped by the first six characters of the date. When that prefix
				// changes, the total so far is written to the previous month's slot.
				if(!d.substring(0, 6).equals(oldDate)) {
					if(!firstflg) {
						// Characters 4–6 are the month number, so month "03" writes slot 2. A
						// value outside 01–12 would fall outside the 12-slot array.
						data[Integer.valueOf(oldDate.substring(4, 6)) - 1] = total / 10;
					} else {
						firstflg = false;
					}
					oldDate = gasmileageTable.getDate().substring(0, 6);
				}
				// total is kept in tenths and truncated on each add, and is never reset. Example:
				// 12.34 then 5.0 gives (int)123.4=123, then 173, and the slot stores 173/10=17.
				total = (int)(total + gasmileageTable.getCo2Emissions() * 10);
			}
			if(!firstflg) {
				data[Integer.valueOf(oldDate.substring(4, 6)) - 1] = total / 10;

			} else {
				errMessage = (String) getText(R.string.data_notfound_msg);
				msgText.setTextColor(Color.YELLOW);
			}
			// Fills months without records so the line has no drops. This works in place, so the
			// returned reference is not needed, and slot 11 ends up holding the running total of
			// the last month with data.
			makeConnectionData(data);
		}else {
			errMessage = (String) getText(R.string.data_notfound_msg);
			msgText.setTextColor(Color.YELLOW);
		}

		return data;
	}

	/**
	 * 画面作成
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Keeps the soft keyboard from opening when the screen appears.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		String vehicle_info = Common.fileFound(getBaseContext(), VEHICLE_FILE);
		if (!vehicle_info.equals(EMPTY)) {
			vehicle = "MULTI";
		}
		if (!vehicle.equals(EMPTY)) {
			// The vehicle file is read as two-column CSV rows, and column 0 holds the display
			// name.
			vehicle_data = Common.csvRead(vehicle_info, 2);
			setContentView(R.layout.graphsearch_multi);
			
			vehicleSpinner = (Spinner) findViewById(R.id.vehicleSpinner);
			vehicleSpinner.setPrompt((String) getText(R.string.vehicle_name_label));
			final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			// Rows with an empty name are left out of the spinner, and the spinner's position, not
			// the row index, is what the queries receive as the vehicle key.
			for (int i = 0; i < vehicle_data.length; i++) {
				if (!vehicle_data[i][0].equals(EMPTY)) {
					adapter.add(vehicle_data[i][0]);
				}
			}
			vehicleSpinner.setAdapter(adapter);
			vehicleSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
				@Override
				public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
				}
				@Override
				public void onNothingSelected(final AdapterView<?> parent) {
				}
			});
		} else {
			setContentView(R.layout.graphsearch);
		}

		// Outside test mode, an ad view is appended to the main layout. onDestroy terminates it
		// under the same condition.
		if (!Common.testMode) {
			layout = (LinearLayout)findViewById(R.id.layout_main);
			asv = new AdstirView(this, "YOUR_ADSTIR_MEDIA_ID", 1);
			layout.addView(asv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		}

		String setting_info = Common.fileFound(getBaseContext(), SET_FILE);
		if (!setting_info.equals(EMPTY)) {
			String [][] setting_data = Common.csvRead(setting_info, 2);
			int i = 0;
			// Every row keyed "#0" overwrites pattern, so the last such row wins.
			for(i = 0; i < setting_data.length; i++){
				if(setting_data[i][0].equals("#0")) {
					pattern = setting_data[i][1];
				}
			}
		}

		final int year;
		final int month;
		final int day;

		getWindow().setTitle(getText(R.string.graph_label));
		// 現在時刻を取得
		final Calendar calendar = Calendar.getInstance();
		// Calendar.MONTH is zero-based, which is why every date string built below uses month+1.
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DAY_OF_MONTH);
		final ArrayAdapter<String> adapter_crit;
		final ArrayAdapter<String> adapter_empty;
		final Spinner criteriaSpinner = (Spinner)findViewById(R.id.criteria);
		{
			criteriaSpinner.setPrompt((String) getText(R.string.criteria_label));
			adapter_empty = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
			adapter_empty.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			adapter_empty.add(EMPTY);
			adapter_crit = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
			adapter_crit.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			adapter_crit.add((String) getText(R.string.new10_spinner));
			adapter_crit.add((String) getText(R.string.day10_spinner));
			adapter_crit.add((String) getText(R.string.new30_spinner));
			adapter_crit.add((String) getText(R.string.day30_spinner));
			criteriaSpinner.setAdapter(adapter_crit);
			criteriaSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
				// This listener and the graph listener use dateText, dateButton and msgText, which
				// are assigned further down onCreate, so they must be set before any selection
				// callback runs.
				@Override
				public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
					final Spinner spinner = (Spinner) parent;
					final String item = (String) spinner.getSelectedItem();

					errMessage = EMPTY;
					// Latest-N criteria do not use the date, so the date field and picker button
					// are disabled. Each branch also resets the text to the current month.
					if (item.equals((String) getText(R.string.new10_spinner))) {
						dateText.setText(Common.dateEdit(String.format("%04d%02d", year, month+1)), BufferType.NORMAL);
						criteria = NEW10;
						frequency = 9;
						dateText.setEnabled(false);
						dateText.setFocusable(false);
						dateButton.setEnabled(false);
						dateButton.setFocusable(false);
					}
					// Monthly criteria need a month, so date entry is enabled, including focus in
					// touch mode.
					if (item.equals((String) getText(R.string.day10_spinner))) {
						dateText.setText(Common.dateEdit(String.format("%04d%02d", year, month+1)), BufferType.NORMAL);
						criteria = DAY10;
						frequency = 0;
						dateText.setEnabled(true);
						dateText.setFocusable(true);
						dateText.setFocusableInTouchMode(true);
						dateButton.setEnabled(true);
						dateButton.setFocusable(true);
					}
					if (item.equals((String) getText(R.string.new30_spinner))) {
						dateText.setText(Common.dateEdit(String.format("%04d%02d", year, month+1)), BufferType.NORMAL);
						criteria = NEW30;
						frequency = 29;
						dateText.setEnabled(false);
						dateText.setFocusable(false);
						dateButton.setEnabled(false);
						dateButton.setFocusable(false);
					}
					if (item.equals((String) getText(R.string.day30_spinner))) {
						dateText.setText(Common.dateEdit(String.format("%04d%02d", year, month+1)), BufferType.NORMAL);
						criteria = DAY30;
						frequency = 0;
						dateText.setEnabled(true);
						dateText.setFocusable(true);
						dateText.setFocusableInTouchMode(true);
						dateButton.setEnabled(true);
						dateButton.setFocusable(true);
					}
					// Puts the cursor after the text that was just set.
					dateText.setSelection(dateText.getText().length());
				}
				@Override
				public void onNothingSelected(final AdapterView<?> parent) {
				}
			});
		}
		dateText = (EditText)findViewById(R.id.date);
		dateText.setText(Common.dateEdit(String.format("%04d%02d", year, month+1)), BufferType.NORMAL);
		final Button dialogButton = (Button) findViewById(R.id.dayButton);
		// The dialog's onDateSet month is also zero-based. In CO2 mode only the four-digit year is
		// written, matching the 4-character filter.
		final DatePickerDialog datedialog = new DatePickerDialog(this,
			new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(final DatePicker view, final int year,
						final int month, final int day) {
					if(type.equals(CO2EMISSIONS)) {
						dateText.setText(String.format("%04d", year), BufferType.NORMAL);
					}else {
						dateText.setText(Common.dateEdit(String.format("%04d%02d", year, month+1)), BufferType.NORMAL);
					}
					dateText.setSelection(dateText.length());
				}
			}, year, month, day);
		dialogButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				datedialog.show();
			}
		});
		// The same view as dialogButton, kept in a field so the listeners can enable or disable
		// it.
		dateButton = (Button)findViewById(R.id.dayButton);
		final ArrayAdapter<String> adapter_graph;
		{
			final Spinner graphSpinner = (Spinner)findViewById(R.id.graph);
			graphSpinner.setPrompt((String) getText(R.string.graph_label));
			adapter_graph = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
			adapter_graph.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			adapter_graph.add((String) getText(R.string.gasmileage_spinner));
			adapter_graph.add((String) getText(R.string.co2emissions_spinner));
			graphSpinner.setAdapter(adapter_graph);
			graphSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
				@Override
				public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
					final Spinner spinner = (Spinner) parent;
					final String item = (String) spinner.getSelectedItem();

					errMessage = EMPTY;
					// Economy mode restores the criterion list and a 7-character filter, enough
					// for a year, a separator and a month.
					if (item.equals((String) getText(R.string.gasmileage_spinner))) {
						dateText.setText(Common.dateEdit(String.format("%04d%02d", year, month+1)), BufferType.NORMAL);
						type = GASMILEAGE;
						criteriaSpinner.setEnabled(true);
						criteriaSpinner.setFocusable(true);
						criteriaSpinner.setAdapter(adapter_crit);

						maxLength = 7;
						InputFilter[] FilterArray = new InputFilter[1];
						FilterArray[0] = new InputFilter.LengthFilter(maxLength);
						dateText.setFilters(FilterArray);
					} else if (item.equals((String) getText(R.string.co2emissions_spinner))) {
						dateText.setEnabled(true);
						dateText.setFocusable(true);
						dateText.setFocusableInTouchMode(true);
						dateButton.setEnabled(true);
						dateButton.setFocusable(true);
						dateText.setText(String.valueOf(year), BufferType.NORMAL);
						type = CO2EMISSIONS;
						criteriaSpinner.setEnabled(false);
						criteriaSpinner.setFocusable(false);
						criteriaSpinner.setAdapter(adapter_empty);
						criteria = EMPTY;

						maxLength = 4;
						InputFilter[] FilterArray = new InputFilter[1];
						FilterArray[0] = new InputFilter.LengthFilter(maxLength);
						dateText.setFilters(FilterArray);
					}
					dateText.setSelection(dateText.getText().length());
					msgText.setText(errMessage, BufferType.NORMAL);
				}
				@Override
				public void onNothingSelected(final AdapterView<?> parent) {
				}
			});
		}
		final View searchButton = findViewById(R.id.searchButton);
		{
			searchButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					// Clearing errMessage first means any message set during this click comes from
					// this search.
					errMessage = EMPTY;
					// Removes '/', '-' and '.' separators before normalising, so typed and
					// picker-formatted dates are accepted alike.
					String date = Common.removeEdit(Common.removeEdit(Common.removeEdit(dateText.getText().toString(), '/'), '-'), '.');
					date = Common.ymdDateEdit(date);
					boolean regist = true;
					// Monthly criteria must pass the month check. CO2 mode checks a year instead,
					// and that result replaces the month check. Latest-N searches skip validation.
					if(criteria.equals(DAY10) || criteria.equals(DAY30)) {
						regist = Common.checkMonth(date);
					}
					if(type.equals(CO2EMISSIONS)) {
						regist = Common.checkYear(date);
					}
					if(regist) {
						if(type.equals(GASMILEAGE)) {
							// 燃費の場合
							double [][] barGraphData;
							if(criteria.equals(DAY10) || criteria.equals(DAY30)) {
								barGraphData = selectGasMileageBar(date);
							} else {
								barGraphData = selectGasMileageBar(frequency);
							}

							// The query methods return null only together with an error message,
							// so this check also keeps a null array from being read.
							if(errMessage.equals(EMPTY)) {
								final String[] gasmileage = new String[barGraphData.length];
								final String[] dateLabel  = new String[barGraphData.length];
								// Each row is sent as a two-decimal value string and a formatted
								// date label. Zero rows are included, so the bar graph always gets
								// 10 or 30 entries.
								for(int i = 0; i < barGraphData.length; i++) {
									gasmileage[i] = Common.decimalFormat(barGraphData[i][0], 2);
									dateLabel[i]  = Common.dateEdit(String.valueOf((int)barGraphData[i][1]));
								}
								final Intent graphIntent = new Intent(GraphSearch.this,BarGraph.class);
								graphIntent.putExtra("BAR_DATA1", gasmileage);
								graphIntent.putExtra("BAR_DATA2", dateLabel);
								graphIntent.putExtra("TYPE", criteria);
								if(criteria.equals(DAY10)) {
									// Locale.equals compares language and country, so only those
									// exact default locales get the year-then-month title; all
									// others get month/year.
									if (Locale.JAPAN.equals(Locale.getDefault()) || Locale.KOREA.equals(Locale.getDefault()) || Locale.CHINA.equals(Locale.getDefault())
											|| Locale.TAIWAN.equals(Locale.getDefault())) {
										graphIntent.putExtra("TITLE", getText(R.string.gasmileage_spinner) + " " + date.substring(0,4) + getText(R.string.year_label) + date.substring(4) + getText(R.string.month_label) + getText(R.string.criteria10_label));
									}else {
										graphIntent.putExtra("TITLE", getText(R.string.gasmileage_spinner) + " " + date.substring(4) + "/" + date.substring(0,4) + " " + getText(R.string.criteria10_label));
									}
								}else if(criteria.equals(DAY30)) {
									if (Locale.JAPAN.equals(Locale.getDefault()) || Locale.KOREA.equals(Locale.getDefault()) || Locale.CHINA.equals(Locale.getDefault())
											|| Locale.TAIWAN.equals(Locale.getDefault())) {
										graphIntent.putExtra("TITLE", getText(R.string.gasmileage_spinner) + " " + date.substring(0,4) + getText(R.string.year_label) + date.substring(4) + getText(R.string.month_label) + getText(R.string.criteria30_label));
									}else {
										graphIntent.putExtra("TITLE", getText(R.string.gasmileage_spinner) + " " + date.substring(4) + "/" + date.substring(0,4) + " " + getText(R.string.criteria30_label));
									}
								}else if(criteria.equals(NEW10)) {
									graphIntent.putExtra("TITLE", getText(R.string.gasmileage_spinner) + " " + getText(R.string.new10_spinner));
								}else if(criteria.equals(NEW30)) {
									graphIntent.putExtra("TITLE", getText(R.string.gasmileage_spinner) + " " + getText(R.string.new30_spinner));
								}
								if (vehicle.equals(EMPTY)) {
									graphIntent.putExtra("VEHICLENAME", EMPTY);
								} else {
									graphIntent.putExtra("VEHICLENAME", vehicleSpinner.getSelectedItem().toString());
								}
								graphIntent.putExtra("UNIT", getText(R.string.number_label));
								startActivity(graphIntent);
							}
						} else if(type.equals(CO2EMISSIONS)) {
							// CO2排出量の場合
							int[] lineGraphData = selectGasMileageLine(date);
							if(errMessage.equals(EMPTY)) {
								final Intent graphIntent = new Intent(GraphSearch.this,LineGraph.class);
								graphIntent.putExtra("LINE_DATA", lineGraphData);
								graphIntent.putExtra("DATE", date);
								graphIntent.putExtra("TYPE", type);
								graphIntent.putExtra("TITLE", getText(R.string.co2emissions_spinner) + " " + date + getText(R.string.year_label));
								String message = "0";
								// Slot 11 holds the running total after gap filling, and a zero
								// total leaves the message at "0".
								if(lineGraphData[11] != 0) {
									message = Common.numberEdit(String.valueOf(lineGraphData[11] / 14));
								}
								if (Locale.JAPAN.equals(Locale.getDefault()) || Locale.KOREA.equals(Locale.getDefault()) || Locale.CHINA.equals(Locale.getDefault())
										|| Locale.TAIWAN.equals(Locale.getDefault())) {
									graphIntent.putExtra("UNIT", getText(R.string.month_label));
									graphIntent.putExtra("MESSAGE", getText(R.string.message1_label)  + message + getText(R.string.message2_label));
								}else {
									graphIntent.putExtra("UNIT", "M");
									graphIntent.putExtra("MESSAGE", getText(R.string.message1_label) + " " + message + getText(R.string.message2_label));
								}
								if (vehicle.equals(EMPTY)) {
									graphIntent.putExtra("VEHICLENAME", EMPTY);
								} else {
									graphIntent.putExtra("VEHICLENAME", vehicleSpinner.getSelectedItem().toString());
								}
								startActivity(graphIntent);
							}
						}
					}else {
						// A failed date check shows the red error message and runs no query.
						errMessage = (String) getText(R.string.date_err_msg);
						msgText.setTextColor(Color.RED);
					}
					// Runs on every click, so a successful search clears any old message.
					msgText.setText(errMessage, BufferType.NORMAL);
				}
			});
		}
		msgText = (TextView)findViewById(R.id.msg);
		final float scale = getBaseContext().getResources().getDisplayMetrics().density;
		if(!(Locale.JAPAN.equals(Locale.getDefault()) || Locale.KOREA.equals(Locale.getDefault()) || Locale.TAIWAN.equals(Locale.getDefault()) || Locale.CHINA.equals(Locale.getDefault()))) {
			// Converts dp to pixels with rounding. For example, at density 2.0 the button width is
			// (int)(150+0.5)=150.
			final int paddingSize = (int) ((4 * scale) + 0.5f);
			final int buttonSize = (int) ((75 * scale) + 0.5f);
			final int textSize = (int) ((100 * scale) + 0.5f);

			dialogButton.setWidth(buttonSize);
			dialogButton.setPadding(0, paddingSize, 0, paddingSize);
			final TextView dateLabelText = (TextView)findViewById(R.id.date_label);
			dateLabelText.setWidth(textSize);
			final TextView graphText = (TextView)findViewById(R.id.graph_label);
			graphText.setWidth(textSize);
			if (!vehicle.equals(EMPTY)) {
				final TextView vehicleText = (TextView)findViewById(R.id.vehicle_label);
				vehicleText.setWidth(textSize);
			}
		}
	}
	
    @Override
    protected void onDestroy() {
            // Ad cleanup runs only when an ad view was created, mirroring the test-mode check in
            // onCreate.
            super.onDestroy();
            if (!Common.testMode) {
                AdstirTerminate.init(this);
            }
    }
}
