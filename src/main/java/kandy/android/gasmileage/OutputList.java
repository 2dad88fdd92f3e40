/*
 * Shows a month's fuel-up records from the local database as a list, with a total row at the end.
 * onCreate reads the vehicle file and the settings file through Common. A vehicle file switches on
 * multi-vehicle mode with a spinner, and the settings pick the units and the orientation, which
 * together choose one of four layouts. The date field starts at the current year and month, and
 * the search button passes that date to selectGasMileage. selectGasMileage queries the month,
 * folds fills that were not full tank into the next full-tank row, and builds the list adapter.
 */
package kandy.android.gasmileage;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.pm.ActivityInfo;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import kandy.android.common.Common;
import kandy.android.gasmileage.database.DatabaseHelper;
import kandy.android.gasmileage.database.GasMileageDba;
import kandy.android.gasmileage.database.GasMileageTable;

public class OutputList extends Activity {

	private final String EMPTY = "";
	private final String VEHICLE_FILE = "vehicle.txt";
	private final String SET_FILE = "set.txt";

	private EditText dateText;
	private String errMessage = EMPTY;
	private TextView titleText;
	private TextView msgText;

	/**
	 * Empty means single-vehicle mode; it becomes "MULTI" when the vehicle file has content, and
	 * selectGasMileage picks its queries by this value.
	 */
	private String vehicle = EMPTY;
	private Spinner vehicleSpinner;
	/**
	 * Set from the "#0" setting: "1" gives MI and L, "2" gives MI and GAL, and any other value
	 * keeps KM and L.
	 */
	private String pattern = "0";
	private String amountPattern = "0";
	/**
	 * Set from the "#2" setting; "1" forces landscape and the side layouts.
	 */
	private String directionPattern = "0";
	private String distance = "KM";
	private String fuel = "L";
	/**
	 * Replaced with a new adapter on each successful search.
	 */
	private LvArrayAdapter adapter = null;

	/**
	 * Two-column CSV rows; column 0 is the vehicle name shown in the spinner.
	 */
	private String[][] vehicle_data = null;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 車両情報ファイルの存在チェック
		final String vehicle_info = Common.fileFound(getBaseContext(), VEHICLE_FILE);
		// A non-empty result from Common.fileFound means the file exists, and the same string is
		// parsed as CSV further down.
		if (!vehicle_info.equals(EMPTY)) {
			vehicle = "MULTI";
		}

		// 設定情報ファイルの存在チェック
		final String setting_info = Common.fileFound(getBaseContext(), SET_FILE);
		if (!setting_info.equals(EMPTY)) {
			// 設定情報
			final String[][] setting_data = Common.csvRead(setting_info, 2);
			// 設定パターン
			for (int i = 0; i < setting_data.length; i++) {
				// If a key appears more than once, the loop keeps the value from the last row.
				if (setting_data[i][0].equals("#0")) {
					pattern = setting_data[i][1];
				}
				if (setting_data[i][0].equals("#1")) {
					amountPattern = setting_data[i][1];
				}
				if (setting_data[i][0].equals("#2")) {
					directionPattern = setting_data[i][1];
				}
			}
			if (pattern.equals("1")) {
				distance = "MI";
				fuel = "L";
			} else if (pattern.equals("2")) {
				distance = "MI";
				fuel = "GAL";
			}
		}

		// 車両情報ファイルが存在する場合はマルチモード
		if (!vehicle.equals(EMPTY)) {
			// 車両情報
			vehicle_data = Common.csvRead(vehicle_info, 2);

			if (directionPattern.equals("1")) { // 横モードはレイアウトを変更する
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				setContentView(R.layout.outputlist_multi_side);
			} else {
				setContentView(R.layout.outputlist_multi);
			}
			// Spinnerを取得
			vehicleSpinner = (Spinner) findViewById(R.id.vehicleSpinner);
			vehicleSpinner.setPrompt((String) getText(R.string.vehicle_name_label));
			final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			// 車両データを読み込んで車両名をアダプタに追加する
			for (int i = 0; i < vehicle_data.length; i++) {

				// Rows with an empty name are skipped, so spinner positions count only named rows;
				// that position is what selectGasMileage sends as the vehicle key.
				if (!vehicle_data[i][0].equals(EMPTY)) { // 1:車種名
					adapter.add(vehicle_data[i][0]);
				}
			}
			vehicleSpinner.setAdapter(adapter);
			// アイテムが選択された時
			vehicleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				// Selecting a vehicle does nothing here; the position is read only when search is
				// pressed.
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}

			});
		} else {
			if (directionPattern.equals("1")) { // 横モードはレイアウトを変更する
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				setContentView(R.layout.outputlist_side);
			} else {
				setContentView(R.layout.outputlist);

				// In the single-vehicle portrait layout, the vehicle rows lose their padding.
				final LinearLayout vehicleLayout = (LinearLayout) findViewById(R.id.vehicle_layout);
				vehicleLayout.setPadding(0, 0, 0, 0);

				final LinearLayout vehicleLabelLayout = (LinearLayout) findViewById(R.id.vehicle_label_layout);
				vehicleLabelLayout.setPadding(0, 0, 0, 0);
			}
		}

		// InputMethodの自動起動を抑制
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// ダイアログ表示
		final Calendar calendar = Calendar.getInstance();
		final int year = calendar.get(Calendar.YEAR);
		final int month = calendar.get(Calendar.MONTH);
		final int day = calendar.get(Calendar.DAY_OF_MONTH);

		dateText = (EditText) findViewById(R.id.date);
		// Calendar months are zero-based, so month 2 is written as 03 in the yyyyMM string before
		// Common.dateEdit formats it.
		dateText.setText(Common.dateEdit(String.format("%04d%02d", year, month + 1)), TextView.BufferType.NORMAL);

		final Button dialogButton = (Button) findViewById(R.id.dayButton);
		// Built once, starting at today's date; the chosen day is ignored, because only year and
		// month are written back.
		final DatePickerDialog datedialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int day) {
				dateText.setText(Common.dateEdit(String.format("%04d%02d", year, month + 1)), TextView.BufferType.NORMAL);
				// Moves the cursor to the end of the new text.
				dateText.setSelection(dateText.length());
			}
		}, year, month, day);
		dialogButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View arg0) {
				datedialog.show();
			}
		});

		// 検索ボタンの処理
		final View button = findViewById(R.id.searchButton);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				errMessage = "";
				// 日付の入力チェック
				final String date = Common.ymdDateEdit(Common.removeEdit(Common.removeEdit(Common.removeEdit(dateText.
						getText().toString(), '/'), '-'), '.'));
				final boolean regist = Common.checkYearorMonth(date);
				// 入力チェックOKなら月毎の燃費データ一覧を表示する
				if (regist) {
					selectGasMileage(date);
				} else {
					// An invalid date shows a red message and clears any list already on screen.
					errMessage = (String) getText(R.string.date_err_msg);
					msgText.setTextColor(Color.RED);
					// 表示している一覧をクリアする
					final ListView showList = (ListView) findViewById(R.id.gasmileageList);
					showList.setAdapter(null);
				}
				// errMessage may hold the not-found message that selectGasMileage set during this
				// click.
				msgText.setText(errMessage, TextView.BufferType.NORMAL);
			}
		});

		titleText = (TextView) findViewById(R.id.title);
		titleText.setTextColor(Color.YELLOW);
		titleText.setText((String) getText(R.string.title), TextView.BufferType.NORMAL);

		// Assigned after the search listener is registered; this works because a click can only
		// arrive once onCreate has returned.
		msgText = (TextView) findViewById(R.id.msg);

		final float scale = getBaseContext().getResources().getDisplayMetrics().density;
		final TextView ecomsg = (TextView) findViewById(R.id.ecomsg);
		// Locales are compared exactly; the Japan and China branches keep the layout's default
		// sizes.
		if (Locale.JAPAN.equals(Locale.getDefault())) {
		} else if (Locale.ENGLISH.equals(Locale.getDefault())) {
			ecomsg.setTextSize(13);
		} else if (Locale.US.equals(Locale.getDefault())) {
			// Converts dp to pixels, where adding 0.5 rounds the result: at density 2.0, 4 dp
			// gives 8.5, stored as 8.
			final int paddingSize = (int) (4 * scale + 0.5f);
			final int buttonSize = (int) (75 * scale + 0.5f);
			dialogButton.setWidth(buttonSize);
			dialogButton.setPadding(0, paddingSize, 0, paddingSize);
			ecomsg.setTextSize(13);
		} else if (Locale.UK.equals(Locale.getDefault())) {
			final int paddingSize = (int) (4 * scale + 0.5f);
			final int buttonSize = (int) (75 * scale + 0.5f);
			dialogButton.setWidth(buttonSize);
			dialogButton.setPadding(0, paddingSize, 0, paddingSize);
			ecomsg.setTextSize(13);
		} else if (Locale.CHINA.equals(Locale.getDefault())) {
		} else if (Locale.KOREA.equals(Locale.getDefault())) {
			ecomsg.setTextSize(12);
		} else { // 言語の異なる国
			final int paddingSize = (int) (4 * scale + 0.5f);
			final int buttonSize = (int) (75 * scale + 0.5f);
			dialogButton.setWidth(buttonSize);
			dialogButton.setPadding(0, paddingSize, 0, paddingSize);
			ecomsg.setTextSize(13);
		}
	}

	// 月度で燃費データ一覧を抽出する
	private void selectGasMileage(final String date) {

		// Totals for full-tank rows start at small offsets; a total row is added only when mileage
		// ends up different from 0.05, and the offsets are subtracted again when it is shown.
		double mileage = 0.05;
		double fuel_quantity = 0.005;
		double amount = 0;
		double co2e = 0.05;

		// Pending sums for fills that a later full-tank row has not yet closed.
		double s_mileage = 0;
		double s_fuel_quantity = 0;
		double s_amount = 0;
		double s_co2e = 0;
		String fuel_species = EMPTY;
		// True when the last processed row was a full tank; a false value makes the next full-tank
		// row absorb the pending sums.
		boolean full = true;

		// DataBaseを取得
		final DatabaseHelper dbHelper = new DatabaseHelper(this);
		final SQLiteDatabase db = dbHelper.getWritableDatabase();

		final GasMileageDba gasmileageDba = new GasMileageDba(db);
		List<GasMileageTable> gasmileagelist;
		// Every row from the Desc query is added to the pending sums and clears full, so those
		// amounts are carried into the first full-tank row of the ascending list.
		if (vehicle.equals(EMPTY)) { // 単一車両
			gasmileagelist = gasmileageDba.findMonthAllDesc(date);
			for (final GasMileageTable gasmileageTable : gasmileagelist) {
				s_mileage += gasmileageTable.getMileage();
				s_fuel_quantity += gasmileageTable.getFuelQuantity();
				s_amount += gasmileageTable.getAverage();
				s_co2e += gasmileageTable.getCo2Emissions();
				full = false;
			}

			gasmileagelist = gasmileageDba.findMonthAll(date);
		} else { // 複数車両
			// The vehicle key is the spinner position as a string, so "0" is the first named
			// vehicle.
			gasmileagelist = gasmileageDba.findVehicleAllDesc(date, String.valueOf(vehicleSpinner.getSelectedItemPosition()));
			for (final GasMileageTable gasmileageTable : gasmileagelist) {
				s_mileage += gasmileageTable.getMileage();
				s_fuel_quantity += gasmileageTable.getFuelQuantity();
				s_amount += gasmileageTable.getAverage();
				s_co2e += gasmileageTable.getCo2Emissions();
				full = false;
			}

			gasmileagelist = gasmileageDba.findVehicleAll(date, String.valueOf(vehicleSpinner.getSelectedItemPosition()));
		}

		// Closed after both queries; the lists are already held in memory.
		db.close();

		adapter = new LvArrayAdapter(this);

		final ListView showList = (ListView) findViewById(R.id.gasmileageList);

		// With no rows the message turns yellow, and an empty adapter still replaces the old list.
		if (gasmileagelist.isEmpty()) { // 対象データなし
			errMessage = (String) getText(R.string.data_notfound_msg);
			msgText.setTextColor(Color.YELLOW);
		}

		ListViewItem item;
		for (final GasMileageTable gasmileageTable : gasmileagelist) { // 抽出したデータをループ
			item = new ListViewItem();

			item.setDate(Common.dateEdit(gasmileageTable.getDate())); // 1:日付
			item.setSeqno(gasmileageTable.getSeqno()); // 2:枝番
			item.setMileage(gasmileageTable.getMileage()); // 3:走行距離
			item.setFuelQuantity(gasmileageTable.getFuelQuantity()); // 4:給油量
			item.setFuelSpecies(gasmileageTable.getFuelSpecies()); // 5:燃料種類
			item.setGasMileage(gasmileageTable.getGasMileage()); // 6:燃費
			item.setAverage(gasmileageTable.getAverage()); // 7:給油金額
			item.setCo2Emissions(gasmileageTable.getCo2Emissions()); // 8:CO2排出量

			item.setFullTank(gasmileageTable.getFullTank()); // 9:満タン区分
			item.setPattern(pattern);
			item.setAmountPattern(amountPattern);
			item.setDistance(distance);
			item.setFuel(fuel);

			if (gasmileageTable.getFullTank().equals("0")) { // 今回満タンでないなら
				s_mileage += gasmileageTable.getMileage();
				s_fuel_quantity += gasmileageTable.getFuelQuantity();
				s_amount += gasmileageTable.getAverage();
				s_co2e += gasmileageTable.getCo2Emissions();
				full = false;
			} else { // 満タン
				// Example: a non-full row of 100 km and 8 L followed by a full row of 300 km and
				// 20 L makes this item show 400 km and 28 L, marked "2". The pending sums are
				// reset to zero.
				if (!full) { // 前回が満タンでない時
					item.setMileage(gasmileageTable.getMileage() + s_mileage);
					item.setFuelQuantity(gasmileageTable.getFuelQuantity() + s_fuel_quantity);
					item.setAverage(gasmileageTable.getAverage() + s_amount);
					item.setCo2Emissions(gasmileageTable.getCo2Emissions() + s_co2e);
					item.setFullTank("2"); // 満タンOnにしない
					mileage = mileage + s_mileage;
					fuel_quantity = fuel_quantity + s_fuel_quantity;
					amount = amount + s_amount;
					co2e = co2e + s_co2e;
					s_mileage = 0;
					s_fuel_quantity = 0;
					s_amount = 0;
					s_co2e = 0;
				}
				mileage = mileage + gasmileageTable.getMileage();
				fuel_quantity = fuel_quantity + gasmileageTable.getFuelQuantity();
				amount = amount + gasmileageTable.getAverage();
				co2e = co2e + gasmileageTable.getCo2Emissions();
				fuel_species = gasmileageTable.getFuelSpecies();
				full = true;
			}

			// Only rows stored as "1" are listed; rows stored as "0" appear only through the sums
			// they add to the next full-tank item.
			if (gasmileageTable.getFullTank().equals("1")) { // 満タンOnのみ
				adapter.add(item);
			}
		} // for (GasMileageTable gasmileageTable : gasmileagelist)

		if (mileage != 0.05) { // 対象データあり
			item = new ListViewItem();
			item.setDate(getText(R.string.total_label).toString()); // 1:日付
			item.setSeqno(0); // 2:枝番

			// For MI both offsets are removed. For KM, 0.01 and 0.001 stay on, so a mileage of
			// 400.05 is shown as 400.01.
			if (distance.equals("MI")) {
				item.setMileage(mileage - 0.05); // 3:走行距離
				item.setFuelQuantity(fuel_quantity - 0.005); // 4:給油量
			} else {
				item.setMileage(mileage - 0.04);
				item.setFuelQuantity(fuel_quantity - 0.004);
			}

			// The unit marker follows the fuel type of the last full-tank row.
			if (fuel_species.equals("GASOLINE")) {
				item.setFuelSpecies("BLANK5"); // 5:単位
			} else {
				item.setFuelSpecies("BLANK6"); // 5:単位
			}
			if (pattern.equals("1")) { // Miles/L
				item.setGasMileage((mileage - 0.05) / (fuel_quantity - 0.005)); // 6:燃費
			} else if (pattern.equals("2")) { // Miles/Gallon
				item.setGasMileage((mileage - 0.05) / (fuel_quantity - 0.005)); // 6:燃費
			} else { // KM/L
				// For KM/L, 0.005 is added to the ratio, so 400 km over 28 L gives 14.2857 + 0.005
				// = 14.2907.
				item.setGasMileage((mileage - 0.05) / (fuel_quantity - 0.005) + 0.005); // 6:燃費
			}
			// amount starts at 0 and so is the plain sum, while co2e keeps its 0.05 starting
			// value.
			item.setAverage(amount); // 7:給油金額
			item.setCo2Emissions(co2e); // 8:CO2排出量
			item.setFullTank("1"); // 9:満タン区分
			item.setPattern(pattern);
			item.setAmountPattern(amountPattern);
			item.setDistance(distance);
			item.setFuel(fuel);
			adapter.add(item);
		} // if (mileage != 0.05)

		showList.setAdapter(adapter);
	}

}
