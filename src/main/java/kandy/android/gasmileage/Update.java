/*
 * Lets the user edit or delete one stored refuelling record, keyed by a date and a sequence number
 * passed in the starting intent, on a form with mileage, fuel quantity, amount, a fuel-species or
 * vehicle spinner and a full-tank checkbox. onCreate reads the optional vehicle and settings files
 * to choose single- or multi-vehicle mode and the display units, wires the fields and dialogs, and
 * then loads the record through selectGasMileage. The register dialog validates the form, converts
 * miles and gallons back to kilometres and litres, and builds a ten-slot string array. It then
 * either updates the row in place or, when the date changed, inserts the row under the new date
 * and deletes the old one. The shared errMessage field carries failures out of the database
 * helpers: callers clear it, call a helper, and treat it still being empty as success.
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
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TextView.BufferType;
import android.widget.Toast;

import com.ad_stir.AdstirTerminate;
import com.ad_stir.AdstirView;

import java.util.Calendar;
import java.util.Locale;

import kandy.android.common.Common;
import kandy.android.gasmileage.database.DatabaseHelper;
import kandy.android.gasmileage.database.GasMileageDba;
import kandy.android.gasmileage.database.GasMileageTable;

public class Update extends Activity {
    /**
     * Created and added to the layout only when Common.testMode is false; onDestroy ends the ad
     * session under the same condition.
     */
    private AdstirView adstirView;

    // 広告用のレイアウト
    LinearLayout layout = null;

    private final String EMPTY              = "";
    /**
     * Both file names are read through Common.fileFound in onCreate, and a returned empty string
     * is treated as the file being absent.
     */
    private final String VEHICLE_FILE       = "vehicle.txt";
    private final String SET_FILE           = "set.txt";

    // 初期値
    private boolean checkedTank             = true;
    /**
     * Cleared before each database action and set by deleteGasMileage or updateGasMileage when no
     * row matched; the dialogs then show it in msgText, so an empty value after the call means
     * success.
     */
    private String errMessage               = EMPTY;
    /**
     * Together with seqno, this is the key of the record on screen; it is filled from the intent
     * extras and moves to the new date and seqno after a date change is saved.
     */
    private String date                     = EMPTY;
    private String fuelspecies              = EMPTY;
    /**
     * Stays empty in single-vehicle mode and becomes "MULTI" when the vehicle file exists; the
     * spinner contents, the fuel-species lookup and the saved vehicle slot all branch on it.
     */
    private String vehicle                  = EMPTY;
    /**
     * Read from the "#0" row of the settings file: "1" switches distance to MI, "2" switches to MI
     * and GAL, and "3" keeps KM and L but changes only the summary unit shown after saving.
     */
    private String pattern                  = "0";
    /**
     * "0" means amounts are whole numbers, so any text after the first point is cut off; any other
     * value keeps two decimals through totalFuelQuantityEdit.
     */
    private String amountPattern            = "0";
    /**
     * Display units. Records are always stored in kilometres and litres, so these choose the
     * conversion applied when a record is loaded and when the form is saved.
     */
    private String distance = "KM";
    private String fuel = "L";
    /**
     * Sequence number of the edited record within its date; insertGasMileage may replace it with a
     * new value when the record moves to another date.
     */
    private int seqno                       = 0;
    /**
     * Spinner position of the record's vehicle, read from the stored vehicle column and applied by
     * the spinner listener on its first callback.
     */
    private int vehicle_cd                  = 0;

    /**
     * True until the first spinner callback, which uses it to select the stored fuel species or
     * vehicle once without overriding later user choices.
     */
    private boolean initFlg                 = true;

    // 表示系オブジェクト
    private Button dateButton               = null;
    private Button registButton             = null;
    private Button deleteButton             = null;
    private EditText dateText;
    private TextView msgText;
    private EditText mileageText;
    private EditText fuelQuantityText;
    private EditText amountText;
    private CheckBox checkBoxTank;

    // 車種用のオブジェクト
    private String[][] vehicle_data         = null;

    /**
     * Deletes the row keyed by date and seqno through its own database connection. When no row
     * matched, it sets errMessage and a yellow colour but leaves the text display to the caller.
     */
    private void deleteGasMileage(final String date, final int seqno) {
        // SQLiteOpenHelperの実装クラスをコンテキストを指定して作成します。
        DatabaseHelper helper = new DatabaseHelper(this);
        SQLiteDatabase database = helper.getWritableDatabase();

        // GasMileageDbaを引数のデータベースオブジェクトを使って作成します。
        GasMileageDba gasmileageDba = new GasMileageDba(database);

        // Returns the number of rows removed; zero means the key did not exist.
        int line = gasmileageDba.delete(date, seqno);

        database.close();

        if (line == 0) {
            errMessage = (String) getText(R.string.delete_list_label) +
                (String) getText(R.string.data_notfound_msg);
            msgText.setTextColor(Color.YELLOW);
        }
    }

    /**
     * Inserts the form data as a new row under data[0]. It writes the chosen seqno back into
     * data[1], so the caller reads the new key from the same array after the call.
     */
    private void insertGasMileage(final String[] data) {
        // SQLiteOpenHelperの実装クラスをコンテキストを指定して作成します。
        DatabaseHelper helper = new DatabaseHelper(this);
        SQLiteDatabase database = helper.getWritableDatabase();

        // GasMileageDbaを引数のデータベースオブジェクトを使って作成します。
        GasMileageDba gasmileageDba = new GasMileageDba(database);

        // データを１件インスタンスに組み立てます。
        GasMileageTable newGasMileage = new GasMileageTable();
        // Slot layout shared with updateGasMileage: 0 date, 1 seqno, 2 mileage in km, 3 fuel in
        // litres, 4 fuel species, 5 km per litre, 6 amount, 7 CO2, 8 vehicle position, 9 full-tank
        // flag. A non-numeric string in a numeric slot makes valueOf throw NumberFormatException.
        newGasMileage.setDate(data[0]);
        // data[1] is replaced by the new seqno, one past the highest seqno already stored for the
        // target date, so the new row does not collide with existing rows on that date.
        data[1] = String.valueOf(gasmileageDba.maxFind(data[0]) + 1);
        newGasMileage.setSeqno(Integer.valueOf(data[1]));
        newGasMileage.setMileage(Double.valueOf(data[2]));
        newGasMileage.setFuelQuantity(Double.valueOf(data[3]));
        newGasMileage.setFuelSpecies(data[4]);
        newGasMileage.setGasMileage(Double.valueOf(data[5]));
        newGasMileage.setAverage(Double.valueOf(data[6]));
        newGasMileage.setCo2Emissions(Double.valueOf(data[7]));
        newGasMileage.setVehicle(data[8]);
        newGasMileage.setFullTank(data[9]);

        // The insert runs through the same connection that maxFind used, before that connection is
        // closed.
        gasmileageDba.insert(newGasMileage);

        database.close();
    }

    /**
     * Loads the row keyed by date and seqno into the form, converting the stored kilometres and
     * litres to the display units. It also keeps fuelspecies, vehicle_cd and checkedTank, which
     * are applied to the spinner and checkbox later in onCreate. When no row is found, every field
     * keeps its default.
     */
    private void selectGasMileage(final String date, final int seqno) {
        // SQLiteOpenHelperの実装クラスをコンテキストを指定して作成します。
        DatabaseHelper helper = new DatabaseHelper(this);
        SQLiteDatabase database = helper.getWritableDatabase();

        // GasMileageDbaクラスを作成します。
        GasMileageDba gasmileageDba = new GasMileageDba(database);

        GasMileageTable gasmileage = gasmileageDba.findById(date, seqno);

        database.close();

        if (gasmileage != null) {
            // The stored kilometres are converted to miles, formatted to one decimal, and any
            // comma in the formatted text is turned into a point, so the field always uses a point
            // as the decimal mark.
            if (distance.equals("MI")) {
                mileageText.setText(Common.mileageEdit(Common.decimalFormat(Common.kmToMileTruncation(gasmileage.getMileage()), 1).replace(',', '.')), BufferType.NORMAL);
            } else {
                mileageText.setText(Common.mileageEdit(Common.decimalFormat(gasmileage.getMileage(), 1).replace(',', '.')), BufferType.NORMAL);
            }
            if (fuel.equals("GAL")) {
                // Litres are converted to gallons in GAL mode; quantities keep two decimals.
                fuelQuantityText.setText(Common.fuelQuantityEdit(Common.decimalFormat(Common.literToGallonTruncation(gasmileage.getFuelQuantity()), 2).replace(',', '.')), BufferType.NORMAL);
            } else {
                fuelQuantityText.setText(Common.fuelQuantityEdit(Common.decimalFormat(gasmileage.getFuelQuantity(), 2).replace(',', '.')), BufferType.NORMAL);
            }
            // The amount is kept in the average column, which insert and update fill from data[6].
            // In whole-number mode the cast drops the fraction, so 1234.9 shows as 1234.
            if (amountPattern.equals("0")) {
                int amount = (int) gasmileage.getAverage();
                amountText.setText(Common.numberEdit(String.valueOf(amount)), BufferType.NORMAL);
            } else {
                amountText.setText(Common.totalFuelQuantityEdit(String.valueOf(gasmileage.getAverage())), BufferType.NORMAL);
            }
            // Not applied here: the spinner listener reads these two fields on its first selection
            // callback.
            fuelspecies = gasmileage.getFuelSpecies();
            vehicle_cd = Integer.valueOf(gasmileage.getVehicle());
            // Only an exact "0" clears the full-tank flag; any other stored value leaves the
            // checkbox checked.
            if (gasmileage.getFullTank().equals("0")) {
                checkedTank = false;
            }
        }
    }

    /**
     * Overwrites the row whose key is data[0] and data[1] with the rest of the array. The slots
     * follow the layout described in insertGasMileage, and the key itself cannot change here.
     */
    private void updateGasMileage(final String[] data) {
        // SQLiteOpenHelperの実装クラスをコンテキストを指定して作成します。
        DatabaseHelper helper = new DatabaseHelper(this);
        SQLiteDatabase database = helper.getWritableDatabase();

        // GasMileageDbaを引数のデータベースオブジェクトを使って作成します。
        GasMileageDba gasmileageDba = new GasMileageDba(database);

        // データを１件インスタンスに組み立てます。
        GasMileageTable updateGasMileage = new GasMileageTable();
        updateGasMileage.setDate(data[0]);
        updateGasMileage.setSeqno(Integer.valueOf(data[1]).intValue());
        updateGasMileage.setMileage(Double.valueOf(data[2]));
        updateGasMileage.setFuelQuantity(Double.valueOf(data[3]));
        updateGasMileage.setFuelSpecies(data[4]);
        updateGasMileage.setGasMileage(Double.valueOf(data[5]));
        updateGasMileage.setAverage(Double.valueOf(data[6]));
        updateGasMileage.setCo2Emissions(Double.valueOf(data[7]));
        updateGasMileage.setVehicle(data[8]);
        updateGasMileage.setFullTank(data[9]);

        // Zero rows updated means the record was removed since it was loaded, which is reported
        // through errMessage.
        int line = gasmileageDba.update(updateGasMileage);

        database.close();

        if (line == 0) {
            errMessage = (String) getText(R.string.update_list_label) +
                (String) getText(R.string.data_notfound_msg);
            msgText.setTextColor(Color.YELLOW);
        }
    }

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order of steps matters: the edit fields are looked up before selectGasMileage writes
        // into them. msgText and the buttons disabled after a delete are looked up only at the
        // end, which works because they are used only inside listeners that run after onCreate.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update);

        /* 広告 設定 */
        if (!Common.testMode) {
            // The ad view is added to the main layout only outside test mode.
            layout = (LinearLayout)this.findViewById(R.id.layout_main);
            adstirView = new AdstirView(this, "MEDIA-xxxxxxx", 1);

            layout.addView(adstirView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }

        // 車種ファイルが存在するかチェック
        String vehicle_info = Common.fileFound(getBaseContext(), VEHICLE_FILE);
        // Any non-empty content from the vehicle file switches the screen to multi-vehicle mode.
        if (!vehicle_info.equals("")) {
            vehicle = "MULTI";
        }

        // 複数車種登録時
        if (!vehicle.equals("")) {
            // Each row is read as two columns, a vehicle name in column 0 and its fuel species in
            // column 1, as the register dialog reads them.
            vehicle_data = Common.csvRead(vehicle_info, 2);
        }

        // 設定ファイルが存在するかチェック
        String setting_info = Common.fileFound(getBaseContext(), SET_FILE);
        // Rows keyed "#0" and "#1" set pattern and amountPattern. If a key repeats, the last
        // matching row wins, and other keys are ignored.
        if (!setting_info.equals("")) {
            String[][] setting_data = Common.csvRead(setting_info, 2);
            for (int i = 0 ; i < setting_data.length ; i++) {
                if (setting_data[i][0].equals("#0")) pattern = setting_data[i][1];
                if (setting_data[i][0].equals("#1")) amountPattern = setting_data[i][1];
            }
            // Pattern "0" or "3", or any other value, keeps the KM and L defaults.
            if (pattern.equals("1")) {
                distance = "MI";
                fuel = "L";
            } else if (pattern.equals("2")) {
                distance = "MI";
                fuel = "GAL";
            }
        }

        // 日付指定（ボタンクリック後）
        Calendar calendar = Calendar.getInstance();
        // This is today's date, used as the form's default and as the date dialog's starting date;
        // the intent extras may replace the field later.
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        // 日付のフィールドに日付のデフォルト値をセット
        dateText = (EditText) findViewById(R.id.date);
        // Calendar months start at zero, hence month + 1; for example, the first day of the first
        // month of a year becomes a string ending in "0101" before dateEdit formats it.
        dateText.setText(Common.dateEdit(String.format("%04d%02d%02d", year, month + 1, day)), BufferType.NORMAL);

        // 日付指定ボタン（ダイアログ呼び出し）
        Button dialogButton = (Button)findViewById(R.id.dayButton);

        // ダイアログの年月日を選択した場合
        final DatePickerDialog datedialog = new DatePickerDialog(this,
            new DatePickerDialog.OnDateSetListener() {
                // The chosen date only fills the text field; date and seqno keep the record's
                // original key until the record is saved.
                public void onDateSet(DatePicker view, int year, int month, int day) {
                    // 日付のフィールドに日付をセット
                    dateText.setText(Common.dateEdit(String.format("%04d%02d%02d", year, month + 1, day)), BufferType.NORMAL);
                    // Moves the cursor to the end of the new text.
                    dateText.setSelection(dateText.length());
                }
            }, year, month, day);

        // ボタンを押した場合（ダイアログ呼び出し）
        dialogButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Normalises the three inputs before the date dialog opens, in the same way the
                // focus listeners do when a field loses focus.
                mileageText.setText(Common.mileageEdit(mileageText.getText().toString()), BufferType.NORMAL);
                fuelQuantityText.setText(Common.fuelQuantityEdit(fuelQuantityText.getText().toString()), BufferType.NORMAL);
                if (amountPattern.equals("0")) {
                    // 給油金額が小数点以下の数値が存在すれば、切り捨てる
                    String amountStr = null;
                    // In whole-number mode everything from the first point onward is dropped, so
                    // "1234.56" becomes "1234" before numberEdit formats it.
                    if (amountText.getText().toString().indexOf('.') != -1) {
                        amountStr = String.valueOf(amountText.getText().toString().substring(0, amountText.getText().toString().indexOf('.')));
                    } else {
                        amountStr = amountText.getText().toString();
                    }

                    amountText.setText(Common.numberEdit(amountStr), BufferType.NORMAL);
                } else {
                    amountText.setText(Common.totalFuelQuantityEdit(amountText.getText().toString()), BufferType.NORMAL);
                }
                mileageText.selectAll();
                fuelQuantityText.selectAll();
                amountText.selectAll();

                // 日付指定画面を表示
                datedialog.show();
            }
        });

        // 走行距離にフォーカスが移動/ずれした場合
        mileageText = (EditText) findViewById(R.id.mileage);
        // Text is reformatted only when the field loses focus, but it is selected in both
        // directions so the next typing replaces it.
        mileageText.setOnFocusChangeListener(new OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    mileageText.setText(Common.mileageEdit(mileageText.getText().toString()), BufferType.NORMAL);
                }
                mileageText.selectAll();
            }
        });

        // 給油量にフォーカスが移動/ずれした場合
        fuelQuantityText = (EditText) findViewById(R.id.fuel_quantity);
        fuelQuantityText.setOnFocusChangeListener(new OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    fuelQuantityText.setText(Common.fuelQuantityEdit(fuelQuantityText.getText().toString()), BufferType.NORMAL);
                }
                fuelQuantityText.selectAll();
            }
        });

        // 給油金額にフォーカスが移動/ずれした場合
        amountText = (EditText) findViewById(R.id.amount);
        amountText.setOnFocusChangeListener(new OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (amountPattern.equals("0")) {
                        // 給油金額が小数点以下の数値が存在すれば、切り捨てる
                        String amountStr = null;
                        if (amountText.getText().toString().indexOf('.') != -1) {
                            amountStr = String.valueOf(amountText.getText().toString().substring(0, amountText.getText().toString().indexOf('.')));
                        } else {
                            amountStr = amountText.getText().toString();
                        }

                        amountText.setText(Common.numberEdit(amountStr), BufferType.NORMAL);
                    } else {
                        amountText.setText(Common.totalFuelQuantityEdit(amountText.getText().toString()), BufferType.NORMAL);
                    }
                }
                amountText.selectAll();
            }
        });


        // 燃料種別のリストを用意
        final Spinner fuelspeciesSpinner = (Spinner) findViewById(R.id.fuelspecies);
        // The adapter starts empty and is filled below according to single- or multi-vehicle mode.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // 単一車種時
        if (vehicle.equals("")) {
            // The order gasoline, diesel, LPG must match positions 0, 1 and 2 used by the spinner
            // listener, and the labels used by the register dialog.
            fuelspeciesSpinner.setPrompt((String) getText(R.string.fuelspecies_label));    // リスト表示の際のタイトル
            adapter.add((String) getText(R.string.gasoline_spinner));    // リストの項目1
            adapter.add((String) getText(R.string.diesel_spinner));    // リストの項目2
            adapter.add((String) getText(R.string.lpg_spinner));    // リストの項目3
        } else {
            TextView fuelspeciesText = (TextView) findViewById(R.id.vehicle_text);
            fuelspeciesText.setText((String) getText(R.string.vehicle_name_label), BufferType.NORMAL);

            // 複数車種時
            fuelspeciesSpinner.setPrompt((String) getText(R.string.vehicle_name_label));     // タイトル指定
            for (int i = 0; i < vehicle_data.length; i++) {
                // Vehicles with an empty name are skipped, so spinner positions can be lower than
                // row numbers in vehicle_data; the register dialog corrects for this when it looks
                // up the fuel species.
                if (!vehicle_data[i][0].equals("")) adapter.add(vehicle_data[i][0]);
            }
        }
        // Attaching the adapter causes the first selection callback, which is handled through
        // initFlg.
        fuelspeciesSpinner.setAdapter(adapter);

        // リストを選択したときの処理を記述
        fuelspeciesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // リストを選択したときの処理
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // 初回に自動選択
                if (initFlg) {
                    // Cleared before the stored value is selected: setSelection may call this
                    // listener again at once, and later user selections are not forced back.
                    initFlg = false;
                    // This relies on the first callback arriving after selectGasMileage has filled
                    // fuelspecies. Any value other than GASOLINE or DIESEL, including the empty
                    // default when no record was loaded, selects position 2.
                    if (vehicle.equals("")) {
                        if (fuelspecies.equals("GASOLINE")) {
                            fuelspeciesSpinner.setSelection(0);
                        } else if (fuelspecies.equals("DIESEL")) {
                            fuelspeciesSpinner.setSelection(1);
                        } else {
                            fuelspeciesSpinner.setSelection(2);
                        }
                    } else {
                        // The guard keeps a stored position that is beyond the current list, for
                        // example after the vehicle file lost entries, from being selected; the
                        // spinner then stays on its default item.
                        if (fuelspeciesSpinner.getCount() > vehicle_cd) {
                            fuelspeciesSpinner.setSelection(vehicle_cd);
                        }
                    }
                }

                // Every selection also normalises the three text inputs, so switching fuel or
                // vehicle leaves them formatted.
                mileageText.setText(Common.mileageEdit(mileageText.getText().toString()), BufferType.NORMAL);
                fuelQuantityText.setText(Common.fuelQuantityEdit(fuelQuantityText.getText().toString()), BufferType.NORMAL);
                if (amountPattern.equals("0")) {
                    // 給油金額が小数点以下の数値が存在すれば、切り捨てる
                    String amountStr = null;
                    if (amountText.getText().toString().indexOf('.') != -1) {
                        amountStr = String.valueOf(amountText.getText().toString().substring(0, amountText.getText().toString().indexOf('.')));
                    } else {
                        amountStr = amountText.getText().toString();
                    }

                    amountText.setText(Common.numberEdit(amountStr), BufferType.NORMAL);
                } else {
                    amountText.setText(Common.totalFuelQuantityEdit(amountText.getText().toString()), BufferType.NORMAL);
                }
                mileageText.selectAll();
                fuelQuantityText.selectAll();
                amountText.selectAll();

            }

            // 何も選択されなかったときの処理
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // 前画面からの値を取得
        Bundle extras = getIntent().getExtras();
        // Without extras no record is loaded, date stays empty, and the form keeps today's date
        // and its defaults.
        if (extras != null) {
            // Slashes are removed before ymdDateEdit so the key matches the format that the
            // register dialog builds for comparison and saving.
            date = Common.ymdDateEdit(Common.removeEdit(extras.getString("DATE"), '/'));
            dateText.setText(Common.dateEdit(date), BufferType.NORMAL);
            seqno = extras.getInt("SEQNO");
            // Fills the inputs and the fuelspecies, vehicle_cd and checkedTank fields from the
            // stored row.
            selectGasMileage(date, seqno);
        }

        // 満タンチェック
        checkBoxTank = (CheckBox) findViewById(R.id.checkbox);
        // Runs after selectGasMileage so the checkbox shows the stored full-tank flag.
        checkBoxTank.setChecked(checkedTank);

        // チェックボックスがクリックされたときの処理を記述
        checkBoxTank.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                CheckBox checkBox = (CheckBox)v;
                // Only the field is updated here; the register dialog reads it when validating and
                // when building slot 9.
                checkedTank = checkBox.isChecked();
            }
        });

        // データ削除ボタンが押下された場合のダイアログ表示
        final AlertDialog deleteDialog = new AlertDialog.Builder(this)
            .setTitle((String) getText(R.string.dialog_delete_label))
            .setPositiveButton((String) getText(R.string.ok_label), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Deletes the record under its current key. On success it shows a blue
                    // message, and in every case it disables every input and button so the form
                    // cannot act on the deleted key again.
                    errMessage = EMPTY;

                    // データを削除する
                    deleteGasMileage(date, seqno);

                    // 削除の成功
                    if (errMessage.equals("")) {
                        // The success text replaces the empty errMessage; a not-found text set by
                        // deleteGasMileage is shown in yellow instead.
                        errMessage = (String) getText(R.string.delete_msg);
                        msgText.setTextColor(Color.BLUE);
                    }
                    mileageText.setText(Common.mileageEdit(mileageText.getText().toString()), BufferType.NORMAL);
                    fuelQuantityText.setText(Common.fuelQuantityEdit(fuelQuantityText.getText().toString()), BufferType.NORMAL);
                    if (amountPattern.equals("0")) {
                        // 給油金額が小数点以下の数値が存在すれば、切り捨てる
                        String amountStr = null;
                        if (amountText.getText().toString().indexOf('.') != -1) {
                            amountStr = String.valueOf(amountText.getText().toString().substring(0, amountText.getText().toString().indexOf('.')));
                        } else {
                            amountStr = amountText.getText().toString();
                        }

                        amountText.setText(Common.numberEdit(amountStr), BufferType.NORMAL);
                    } else {
                        amountText.setText(Common.totalFuelQuantityEdit(amountText.getText().toString()), BufferType.NORMAL);
                    }

                    msgText.setText(errMessage, BufferType.NORMAL);
                    // Every control is disabled even when the delete found nothing, so the screen
                    // is finished after this point.
                    dateText.setEnabled(false);
                    dateText.setFocusable(false);
                    dateButton.setEnabled(false);
                    dateButton.setFocusable(false);
                    mileageText.setEnabled(false);
                    mileageText.setFocusable(false);
                    fuelQuantityText.setEnabled(false);
                    fuelQuantityText.setFocusable(false);
                    amountText.setEnabled(false);
                    amountText.setFocusable(false);
                    fuelspeciesSpinner.setEnabled(false);
                    fuelspeciesSpinner.setFocusable(false);
                    checkBoxTank.setEnabled(false);
                    checkBoxTank.setFocusable(false);
                    deleteButton.setEnabled(false);
                    deleteButton.setFocusable(false);
                    registButton.setEnabled(false);
                    registButton.setFocusable(false);
                }
            })
            .setNegativeButton((String) getText(R.string.cancel_label), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Cancelling changes nothing in the database; it only shows the yellow cancel
                    // text, reformats the inputs and puts each cursor at the end.
                    errMessage = (String) getText(R.string.cancel_msg);
                    msgText.setTextColor(Color.YELLOW);
                    msgText.setText(errMessage, BufferType.NORMAL);
                    mileageText.setText(Common.mileageEdit(mileageText.getText().toString()), BufferType.NORMAL);
                    fuelQuantityText.setText(Common.fuelQuantityEdit(fuelQuantityText.getText().toString()), BufferType.NORMAL);
                    if (amountPattern.equals("0")) {
                        // 給油金額が小数点以下の数値が存在すれば、切り捨てる
                        String amountStr = null;
                        if (amountText.getText().toString().indexOf('.') != -1) {
                            amountStr = String.valueOf(amountText.getText().toString().substring(0, amountText.getText().toString().indexOf('.')));
                        } else {
                            amountStr = amountText.getText().toString();
                        }

                        amountText.setText(Common.numberEdit(amountStr), BufferType.NORMAL);
                    } else {
                        amountText.setText(Common.totalFuelQuantityEdit(amountText.getText().toString()), BufferType.NORMAL);
                    }
                    mileageText.setSelection(mileageText.length());
                    fuelQuantityText.setSelection(fuelQuantityText.length());
                    amountText.setSelection(amountText.length());
                }
            })
            .create();

        // The confirmation dialog is built once in onCreate and shown again on each press.
        findViewById(R.id.deleteButton).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteDialog.show();
            }
        });

        // 登録ボタンが押下された場合のダイアログ表示
        final AlertDialog registDialog = new AlertDialog.Builder(this)
            .setTitle((String) getText(R.string.dialog_regist_label))
            .setPositiveButton((String) getText(R.string.ok_label), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Validates and saves the form. Errors set errMessage in red and skip the
                    // save; when both mileage and fuel are invalid, the fuel message overwrites
                    // the mileage message. The form is reformatted and the message displayed in
                    // every case.
                    String newDate = null;

                    errMessage = EMPTY;
                    // Slashes, hyphens and points are all removed before ymdDateEdit, so dates
                    // typed with any of these separators give the same key format as the loaded
                    // date.
                    newDate = Common.ymdDateEdit(Common.removeEdit(Common.removeEdit(Common.removeEdit(dateText.getText().toString(), '/'), '-'), '.'));
                    String mileage = Common.numericEdit(Common.mileageEdit(mileageText.getText().toString()));
                    String fuelQuantity = Common.numericEdit(Common.fuelQuantityEdit(fuelQuantityText.getText().toString()));
                    String[] data = new String[10];
                    data[0] = newDate;
                    data[1] = String.valueOf(seqno);
                    // An empty mileage is an error only for a full tank; for a partial fill it is
                    // saved as 0.0, which makes the saved km per litre zero.
                    if (mileage.length() == 0) {
                        if (checkedTank) {
                            errMessage = (String) getText(R.string.mileage_label) +
                                (String) getText(R.string.input_err_msg) ;
                            msgText.setTextColor(Color.RED);
                        } else {
                            data[2] = "0.0";
                            mileage = "0.0";
                        }
                    } else {
                        // 単位変換
                        if (distance.equals("MI")) {
                            // Values are stored in kilometres, so miles typed in MI mode are
                            // converted before they are saved.
                            mileage = Common.mileToKm(mileage);
                        }
                        data[2] = mileage;
                    }
                    // A lone point counts as empty, and a value that parses to zero is rejected
                    // next because fuel quantity is the divisor for km per litre.
                    if ((fuelQuantity.length() == 0) || (fuelQuantity.equals("."))) {
                        errMessage = (String) getText(R.string.fuel_quantity_label) +
                            (String) getText(R.string.input_err_msg) ;
                        msgText.setTextColor(Color.RED);
                    } else {
                        if (Double.valueOf(fuelQuantity) == 0) {
                            errMessage = (String) getText(R.string.fuel_quantity_label) +
                                (String) getText(R.string.input_err_msg) ;
                            msgText.setTextColor(Color.RED);
                        } else {
                            // 単位変換
                            if (fuel.equals("GAL")) {
                                fuelQuantity = Common.gallonToLiter(fuelQuantity);
                            }
                            data[3] = fuelQuantity;
                        }
                    }

                    double rate;
                    // With valid input the remaining slots are built. data[5] is kilometres over
                    // litres to two decimals, so 300 km and 25 L give 12.00, and data[7] is the
                    // litres times the rate chosen for the fuel species.
                    if (errMessage.equals("")) {
                        // 単一車種時
                        if (vehicle.equals("")) {
                            // 燃料種別を保存
                            if (fuelspeciesSpinner.getSelectedItem().equals(getText(R.string.gasoline_spinner))) {
                                data[4] = "GASOLINE";
                                rate = 2.31;
                            } else if (fuelspeciesSpinner.getSelectedItem().equals(getText(R.string.diesel_spinner))) {
                                data[4] = "DIESEL";
                                rate = 2.61;
                            } else {
                                data[4] = "LPG";
                                rate = 1.67;
                            }
                        } else {
                            // 複数車種時
                            int row = fuelspeciesSpinner.getSelectedItemPosition();
                            // Each vehicle with an empty name at or before the position pushes the
                            // row forward by one. With names A, empty, B and B selected at
                            // position 1, the empty name at i=1 makes row 2, so the fuel species
                            // comes from the third row.
                            for (int i = 0; i <= row; i++) if (vehicle_data[i][0].equals("")) row++;
                            data[4] = vehicle_data[row][1];
                            if (data[4].equals("GASOLINE")) {
                                rate = 2.31;
                            } else if (data[4].equals("DIESEL")) {
                                rate = 2.61;
                            } else {
                                rate = 1.67;
                            }
                        }

                        // 燃費
                        data[5] = Common.decimalFormat((Double.parseDouble(mileage) / Double.parseDouble(fuelQuantity)), 2).replace(',', '.');

                        // 給油単価
                        String amount;
                        // In whole-number mode the amount is cut at the first point before
                        // numericEdit, so "980.7" is stored as "980".
                        if (amountPattern.equals("0")) {
                            if (amountText.getText().toString().indexOf('.') != -1) {
                                amount = Common.numericEdit(String.valueOf(amountText.getText().toString().substring(0, amountText.getText().toString().indexOf('.'))));
                            } else {
                                amount = Common.numericEdit(amountText.getText().toString());
                            }
                        } else {
                            // An empty decimal amount is stored as "0"; an empty result in either
                            // mode becomes "0" below, so slot 6 always holds a number string.
                            if (amountText.getText().toString().equals("")) {
                                amount = "0";
                            } else {
                                amount = String.valueOf(Common.decimalFormat(Double.valueOf(Common.numericEdit(amountText.getText().toString())), 2).replace(',','.'));
                            }
                        }
                        if (amount.length() == 0) {
                            data[6] = "0";
                        } else {
                            data[6] = amount;
                        }

                        // CO2排出量
                        data[7] = Common.decimalFormat((Double.parseDouble(fuelQuantity) * rate), 1).replace(',', '.');

                        // 車種
                        if (vehicle.equals("")) {
                            // Single-vehicle records store vehicle 0. In multi-vehicle mode the
                            // spinner position is stored, the same number selectGasMileage puts
                            // into vehicle_cd.
                            data[8] = "0";
                        } else {
                            data[8] = String.valueOf(fuelspeciesSpinner.getSelectedItemPosition());
                        }

                        // The full-tank flag is stored as "1" or "0", the values selectGasMileage
                        // checks when it loads the record.
                        if (checkedTank) {
                            data[9] = "1";
                        } else {
                            data[9] = "0";
                        }

                        // データを更新（日付が初期値と一致）する
                        if (newDate.equals(date)) {
                            // Same date: the row is overwritten in place under the original seqno
                            // held in data[1].
                            updateGasMileage(data);
                        } else {      // 日付が初期値と異なる場合は追加して削除する
                            // A changed date moves the record: it is inserted under the new date
                            // with a fresh seqno, and the row under the original date and seqno is
                            // deleted. The delete runs only while errMessage is still empty after
                            // the insert. The screen then keeps the new date and seqno as its key.
                            insertGasMileage(data);
                            if (errMessage.equals("")) {
                                deleteGasMileage(date, seqno);
                            }
                            date = newDate;
                            seqno = Integer.valueOf(data[1]);
                        }

                        // Success shows the fuel economy in the unit chosen by pattern, both as a
                        // long toast and as the blue message under the form.
                        if (errMessage.equals("")) {
                            // 登録完了トースト表示
                            String gasmileage;
                            // Mileage is converted from the stored kilometres to miles; pattern
                            // "1" adds 0.005 to the litres before dividing, and pattern "2"
                            // divides by gallons.
                            if (pattern.equals("1")) {
                                gasmileage = String.valueOf(Common.decimalFormat((Common.kmToMileTruncation(Double.valueOf(data[2]).doubleValue()) / (Double.valueOf(data[3]).doubleValue() + 0.005)), 2)) + " " + (String) getText(R.string.mi_l_label);
                            } else if (pattern.equals("2")) {
                                gasmileage = String.valueOf(Common.decimalFormat((Common.kmToMileTruncation(Double.valueOf(data[2]).doubleValue()) / Common.literToGallonTruncation(Double.valueOf(data[3]).doubleValue())), 2)) + " " + (String) getText(R.string.mi_gal_label);
                            } else if (pattern.equals("3")) {
                                // Pattern "3" shows litres per 100 km: litres plus 0.005, divided
                                // by kilometres plus 0.05, times 100.
                                gasmileage = String.valueOf(Common.fuelQuantityEdit(Common.decimalFormat(((Double.valueOf(data[3]).doubleValue() + 0.005) / (Double.valueOf(data[2]).doubleValue() + 0.05) * 100.0), 2))) + " " + (String) getText(R.string.l_100km_label);
                            } else {
                                // Default km per litre reuses data[5], which was already computed
                                // above.
                                gasmileage = Common.fuelQuantityEdit(String.valueOf(Double.valueOf(data[5]))) + " " + (String) getText(R.string.km_l_label);
                            }
                            Toast.makeText(getBaseContext(),
                                           (String) getText(R.string.gasmileage_1_msg) + " " + gasmileage + " " + (String) getText(R.string.gasmileage_2_msg),
                                           Toast.LENGTH_LONG).show();

                            // The status line repeats the toast text after the registration
                            // message.
                            errMessage = (String) getText(R.string.regist_msg) +
                                         (String) getText(R.string.gasmileage_1_msg) + " " +
                                          gasmileage + " " +
                                         (String) getText(R.string.gasmileage_2_msg) ;
                            msgText.setTextColor(Color.BLUE);
                        }
                    }
                    // The inputs are reformatted whether the save succeeded or failed, so the user
                    // can correct a value in its usual format.
                    mileageText.setText(Common.mileageEdit(mileageText.getText().toString()), BufferType.NORMAL);
                    fuelQuantityText.setText(Common.fuelQuantityEdit(fuelQuantityText.getText().toString()), BufferType.NORMAL);
                    if (amountPattern.equals("0")) {
                        // 給油金額が小数点以下の数値が存在すれば、切り捨てる
                        String amountStr = null;
                        if (amountText.getText().toString().indexOf('.') != -1) {
                            amountStr = String.valueOf(amountText.getText().toString().substring(0, amountText.getText().toString().indexOf('.')));
                        } else {
                            amountStr = amountText.getText().toString();
                        }

                        amountText.setText(Common.numberEdit(amountStr), BufferType.NORMAL);
                    } else {
                        amountText.setText(Common.totalFuelQuantityEdit(amountText.getText().toString()), BufferType.NORMAL);
                    }
                    // Cursors go to the end of each field rather than selecting all, unlike the
                    // focus listeners.
                    mileageText.setSelection(mileageText.length());
                    fuelQuantityText.setSelection(fuelQuantityText.length());
                    amountText.setSelection(amountText.length());
                    // Shows whichever text errMessage ended with: a validation error, a not-found
                    // message from the database helpers, or the success summary.
                    msgText.setText(errMessage, BufferType.NORMAL);
                }
            })
            .setNegativeButton((String) getText(R.string.cancel_label), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Cancelling registration leaves the record unchanged and the form editable.
                    errMessage = (String) getText(R.string.cancel_msg);
                    msgText.setTextColor(Color.YELLOW);
                    msgText.setText(errMessage, BufferType.NORMAL);
                    mileageText.setText(Common.mileageEdit(mileageText.getText().toString()), BufferType.NORMAL);
                    fuelQuantityText.setText(Common.fuelQuantityEdit(fuelQuantityText.getText().toString()), BufferType.NORMAL);
                    if (amountPattern.equals("0")) {
                        // 給油金額が小数点以下の数値が存在すれば、切り捨てる
                        String amountStr = null;
                        if (amountText.getText().toString().indexOf('.') != -1) {
                            amountStr = String.valueOf(amountText.getText().toString().substring(0, amountText.getText().toString().indexOf('.')));
                        } else {
                            amountStr = amountText.getText().toString();
                        }

                        amountText.setText(Common.numberEdit(amountStr), BufferType.NORMAL);
                    } else {
                        amountText.setText(Common.totalFuelQuantityEdit(amountText.getText().toString()), BufferType.NORMAL);
                    }
                    mileageText.setSelection(mileageText.length());
                    fuelQuantityText.setSelection(fuelQuantityText.length());
                    amountText.setSelection(amountText.length());
                }
            })
            .create();

        // Like delete, the register dialog is built once and only shown here.
        findViewById(R.id.registButton).setOnClickListener(new OnClickListener() {
              @Override
              public void onClick(View view) {
                  registDialog.show();
              }
        });

        // オブジェクト定義
        dateButton = (Button) findViewById(R.id.dayButton);
        // These are looked up after all listeners are registered; the delete handler uses them
        // only when it runs, by which time they are set.
        deleteButton = (Button) findViewById(R.id.deleteButton);
        registButton = (Button) findViewById(R.id.registButton);
        msgText = (TextView) findViewById(R.id.msg);

        // 日中韓台以外のロケールでは日付ボタンのサイズを指定
        float scale = getBaseContext().getResources().getDisplayMetrics().density;
        // The date button is resized only when the default locale is none of Japan, Korea, Taiwan
        // or China.
        if ((!Locale.JAPAN.equals(Locale.getDefault())) && (!Locale.KOREA.equals(Locale.getDefault()))
            && (!Locale.TAIWAN.equals(Locale.getDefault())) && (!Locale.CHINA.equals(Locale.getDefault()))) {
            // Sizes are density-independent values scaled to pixels, and adding 0.5 rounds them;
            // at density 2.0 the padding is 8 px and the width 150 px.
            int paddingSize = (int) (4.0f * scale + 0.5f);
            int buttonSize = (int) (75.0f * scale + 0.5f);
            dialogButton.setWidth(buttonSize);
            dialogButton.setPadding(0, paddingSize, 0, paddingSize);
        }
    }

    @Override
    protected void onDestroy() {
        // The ad session ends only when it was started, under the same test-mode check used in
        // onCreate.
        super.onDestroy();

        if (!Common.testMode) {
            AdstirTerminate.init(Update.this);
        }
    }
}
