/*
 * Backs up, restores and deletes the app's fuel-economy and memo data as CSV files in a
 * "kandy/gasmileage" folder on internal or external storage. onCreate builds the screen, lists the
 * backup sets found in that folder and wires three confirm dialogs, each of which starts a worker
 * thread running export_runnable, import_runnable or delete_runnable. The workers share the
 * activity fields file_to_basedir, errMessage and the spinners' selection, and they report back
 * through msgHandler or delHandler, which update the views. One backup set is several files
 * sharing a yyyyMMddHHmm base name: the plain CSV holds fuel rows, and the suffixes _mo, _md, _vc
 * and _st hold memos and copies of three app-private files.
 */
package kandy.android.gasmileage;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import kandy.android.common.Common;
import kandy.android.gasmileage.database.DatabaseHelper;
import kandy.android.gasmileage.database.GasMileageDba;
import kandy.android.gasmileage.database.GasMileageTable;
import kandy.android.gasmileage.database.MemoDba;
import kandy.android.gasmileage.database.MemoTable;

/**
 * バックアップ・リストア・データ削除
 *
 */
public class BackUp extends Activity {

	// 空文字
	private final String EMPTY = "";
	// サブファイル
	private final String MODE_FILE = "mode.txt";
	/**
	 * Together with MODE_FILE, names of app-private files read with openFileInput on export and
	 * rewritten with openFileOutput on import.
	 */
	private final String VEHICLE_FILE = "vehicle.txt";
	private final String SET_FILE = "set.txt";
	// 環境設定：外部ストレージ
	private final String APPDIR_PATH = "kandy/gasmileage";
	// 表示エリア：メッセージ
	private TextView msgText;
	// 表示エリア：保存選択
	private Spinner selectStorageSpinner;
	// 外部SDカード
	private String outSideSDCard = EMPTY;
	// エクスポート：ファイル出力・ファイル表示
	private EditText outFile;
	// インポート：ファイル選択・ボタン
	private Spinner inputFileSpinner;
	/**
	 * Stays null until onCreate looks it up, so the handlers and the storage listener depend on
	 * onCreate having finished.
	 */
	private Button importButton = null;
	// アダプタ
	private ArrayAdapter<String> adapter = null;
	// 削除：ファイル選択・ボタン
	private Spinner deleteFileSpinner;
	/**
	 * Same lifecycle as importButton; assigned near the end of onCreate.
	 */
	private Button deleteButton = null;
	// プログレスダイアルログ
	private ProgressDialog progressDialog = null;
	// 対象ディレクトリ
	File file_to_basedir = new File(Environment.getExternalStorageDirectory(),
			APPDIR_PATH);
	// 対象ディレクトリ内のファイル名
	private String[] subFileName;
	// エラーメッセージ
	private String errMessage = EMPTY;

	// バックアップ処理
	private Runnable export_runnable = new Runnable() {
		// Runs on a worker thread and writes one backup set. The main CSV name is what the handler
		// later shows in the export field.
		public void run() {

			Message msg = new Message();
			Bundle bundle = new Bundle();

			// Starts empty so that when nothing is exported the handler clears the file name
			// field.
			String outfile = EMPTY;
			bundle.putString("outfile", outfile);
			boolean export = file_to_basedir.exists();
			if (export) {
				String[] data1 = selectGasMileage();
				// errMessage was cleared by the OK button before this thread started, so it is
				// non-empty only after a failure set by loadData, saveData or saveFile.
				if (errMessage.equals(EMPTY)) {
					outfile = saveData(data1, EMPTY);
					bundle.putString("outfile", outfile);
				}

				// Memo rows go to the same timestamp base with the "_mo" suffix.
				String[] data2 = selectMemo();
				if (errMessage.equals(EMPTY)) {
					saveData(data2, "_mo");
				}

				// モード
				saveFile("_md", MODE_FILE);
				// 車種
				saveFile("_vc", VEHICLE_FILE);
				// 設定
				saveFile("_st", SET_FILE);

				// Blue for success, yellow when any save step recorded an error; the handler
				// parses the color back from its decimal string.
				if (errMessage.equals(EMPTY)) {
					bundle.putString("msg", (String) getText(R.string.export_msg));
					bundle.putString("color", String.valueOf(Color.BLUE));
				} else {
					bundle.putString("msg", errMessage);
					bundle.putString("color", String.valueOf(Color.YELLOW));
				}
			} else {
				bundle.putString("msg", (String) getText(R.string.sdcard_err_msg));
				bundle.putString("color", String.valueOf(Color.RED));
			}
			progressDialog.dismiss();

			msg.setData(bundle);
			// msgHandler was created with the activity, so handleMessage runs on the UI thread and
			// may touch views.
			msgHandler.sendMessage(msg);
		}
	};

	// 復元処理
	private Runnable import_runnable = new Runnable() {
		public void run() {

			Message msg = new Message();
			Bundle bundle = new Bundle();

			// Restores the set whose base name is selected in inputFileSpinner; rows are inserted
			// into the database as they are.
			boolean regist = file_to_basedir.exists();
			if (regist) {

				String charData;

				// 燃費情報
				charData = loadData(EMPTY);
				// loadData trimmed the text, so there is no empty trailing line; a missing file
				// yields "", which becomes one cell " " after padding and fails the check.
				String[] lineData = charData.split("\n");
				for (int i = 0; i < lineData.length; i++) {
					// Padding with " ," keeps an empty last field, because split drops trailing
					// empty strings. For "a,b," the padded "a,b, ," splits into ["a","b"," "]. For
					// "a,b,c" it gives ["a","b","c "]. So the last cell always ends with a space,
					// and it is trimmed here before the check.
					lineData[i] = lineData[i] + " ,";
					String[] cell = lineData[i].split(",");
					cell[cell.length - 1] = cell[cell.length - 1].trim();
					if (checkGasMileageCell(cell)) {
						insertGasMileage(cell);
					}
				}

				// メモ
				charData = loadData("_mo");
				lineData = charData.split("\n");
				for (int i = 0; i < lineData.length; i++) {
					// Same padding trick as above, but the trailing space of the memo cell is
					// trimmed later inside insertMemo. Example: "a,b,c,d,e," becomes "a,b,c,d,e,
					// ," and splits into six cells, the last being " ".
					lineData[i] = lineData[i] + " ,";
					String[] cell = lineData[i].split(",");
					if (checkMemoCell(cell)) {
						insertMemo(cell);
					}
				}

				// モードファイル
				charData = loadData("_md");
				// Only overwrite a private file when the backup actually held content for it;
				// otherwise the current file is left untouched.
				if (!charData.equals(EMPTY)) {
					loadFile(charData, MODE_FILE);
				}

				// 車種ファイル
				charData = loadData("_vc");
				if (!charData.equals(EMPTY)) {
					loadFile(charData, VEHICLE_FILE);
				}

				// 設定ファイル
				charData = loadData("_st");
				if (!charData.equals(EMPTY)) {
					loadFile(charData, SET_FILE);
				}

				bundle.putString("msg", (String) getText(R.string.import_msg));
				bundle.putString("color", String.valueOf(Color.BLUE));
			} else {
				bundle.putString("msg", (String) getText(R.string.sdcard_err_msg));
				bundle.putString("color", String.valueOf(Color.RED));
			}

			progressDialog.dismiss();

			// Clears the export file field, since an import produces no new file.
			bundle.putString("outfile", EMPTY);
			msg.setData(bundle);
			msgHandler.sendMessage(msg);
		}
	};

	// 削除処理
	private Runnable delete_runnable = new Runnable() {
		// Deletes every file of the set selected in deleteFileSpinner, then reports through
		// delHandler so the list entry can be removed.
		public void run() {

			Message msg = new Message();
			Bundle bundle = new Bundle();

			boolean regist = file_to_basedir.exists();
			if (regist) {
				// 燃費情報削除
				deleteFile(EMPTY);

				// メモ削除
				deleteFile("_mo");

				// モードファイル削除
				deleteFile("_md");

				// 車種ファイル削除
				deleteFile("_vc");

				// 設定ファイル削除
				deleteFile("_st");

				bundle.putString("msg", (String) getText(R.string.delete_msg));
				bundle.putString("color", String.valueOf(Color.BLUE));

				// Refreshes the directory listing after the deletions.
				subFileName = file_to_basedir.list();

			} else {
				bundle.putString("msg", (String) getText(R.string.sdcard_err_msg));
				bundle.putString("color", String.valueOf(Color.RED));
			}
			progressDialog.dismiss();

			msg.setData(bundle);
			delHandler.sendMessage(msg);
		}
	};

	// バックアップ、復元共通メッセージ表示用ハンドラ
	private final Handler msgHandler = new Handler() {
		public void handleMessage(Message msg) {
			// The shown message is also kept in errMessage, so a later check of errMessage sees it
			// until a dialog clears it.
			errMessage = msg.getData().get("msg").toString();

			String color = msg.getData().get("color").toString();
			// The color travels as the decimal form of an ARGB int, e.g. Color.BLUE is 0xFF0000FF,
			// sent as "-16776961", and Integer.valueOf parses the sign back.
			msgText.setTextColor(Integer.valueOf(color).intValue());

			msgText.setText(errMessage, BufferType.NORMAL);

			String file = msg.getData().get("outfile").toString();
			// Shows only the base name, e.g. "<yyyyMMddHHmm>.csv" is displayed without ".csv".
			outFile.setText(file.replace(".csv", EMPTY), BufferType.NORMAL);
		}
	};

	// 削除部メッセージ表示用ハンドラ
	private final Handler delHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			errMessage = msg.getData().get("msg").toString();

			String color = msg.getData().get("color").toString();
			msgText.setTextColor(Integer.valueOf(color).intValue());

			msgText.setText(errMessage, BufferType.NORMAL);

			// 選択したデータをスピナーから削除
			adapter.remove((String) deleteFileSpinner.getSelectedItem());
			inputFileSpinner.setAdapter(adapter);
			deleteFileSpinner.setAdapter(adapter);

			// ファイル、ファイルがない場合ボタンを使用不可とする
			if (adapter.isEmpty()) {
				importButton.setEnabled(false);// ボタン不可
				importButton.setFocusable(false);// フォーカス不可
				inputFileSpinner.setEnabled(false);// ボタン不可
				inputFileSpinner.setFocusable(false);// フォーカス不可
				deleteButton.setEnabled(false);// ボタン不可
				deleteButton.setFocusable(false);// フォーカス不可
				deleteFileSpinner.setEnabled(false);// ボタン不可
				deleteFileSpinner.setFocusable(false);// フォーカス不可
			}
		}
	};

	// データ取込処理：燃費情報
	public static boolean checkGasMileageCell(String[] data) {
		// Validates one split fuel row; the cell order matches what selectGasMileage writes.
		boolean stat = true;

		// Rows of 8, 9 or 10 cells pass; the 9th (vehicle) and 10th (full tank) cells are optional
		// and insertGasMileage fills defaults for them.
		if (data.length < 8 || data.length > 10) {
			stat = false; // 必須項目が不足
		} else if (data[0].length() != 8) {
			stat = false; // 日付に空白あり
		} else if (data[1].length() == 0) {
			stat = false; // 連番に空白あり
		} else if (data[2].length() == 0) {
			stat = false; // 車載距離に空白あり
		} else if (data[3].length() == 0) {
			stat = false; // 給油量に空白あり
		} else if (data[4].length() == 0) {
			stat = false; // 燃料に空白あり
		} else if (data[5].length() == 0) {
			stat = false; // 燃費に空白あり
		} else if (data[6].length() == 0) {
			stat = false; // データ件数に空白あり
		} else if (data[7].length() == 0) {
			stat = false; // CO２排出量に空白あり
		} else if (data.length == 9 && data[8].length() == 0) {
			stat = false; // 車種に空白あり
		} else if (data.length == 10 && data[9].length() == 0) {
			stat = false; // 満タンに空白あり
		} else if (!data[1].matches("^[0-9]+$")) {
			stat = false; // 連番が数字ではない
		} else if (!data[2].matches("^[0-9.]+$")) {
			stat = false; // 車載距離が数字ではない
		} else if (!data[3].matches("^[0-9.]+$")) {
			stat = false; // 給油量が数字ではない
		} else if (!data[5].matches("^[0-9.]+$")) {
			stat = false; // 燃費が数字ではない
		} else if (!data[6].matches("^[0-9.]+$")) {
			stat = false; // データ件数が数字ではない
		} else if (!data[7].matches("^[0-9.]+$")) {
			stat = false; // CO2排出量が数字ではない
		}

		return stat;
	}

	// データ取込処理：メモ
	public static boolean checkMemoCell(String[] data) {
		// Validates one split memo row of exactly six cells: date, sequence number, title,
		// mileage, vehicle, memo text.
		boolean stat = true;

		if (data.length != 6) {
			stat = false; // 必須項目が不足
		} else if (data[0].length() != 8) {
			stat = false; // 日付に空白あり
		} else if (data[1].length() == 0) {
			stat = false; // 連番に空白あり
		} else if (data[4].length() == 0) {
			stat = false; // 車種に空白あり
		} else if (!data[0].matches("^[0-9]+$")) {
			stat = false; // 日付が数字ではない
		} else if (!data[1].matches("^[0-9]+$")) {
			stat = false; // 連番が数字ではない
		}

		return stat;
	}

	// データ取込処理：燃費情報
	private void insertGasMileage(String[] data) {

		// A database connection is opened and closed for every imported row.
		DatabaseHelper dbHelper = new DatabaseHelper(this);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		GasMileageDba gasmileageDba = new GasMileageDba(db);

		GasMileageTable newGasMileage = new GasMileageTable();
		newGasMileage.setDate(data[0]);
		newGasMileage.setSeqno(Integer.valueOf(data[1]));
		newGasMileage.setMileage(Double.valueOf(data[2]));
		newGasMileage.setFuelQuantity(Double.valueOf(data[3]));
		newGasMileage.setFuelSpecies(data[4]);
		newGasMileage.setGasMileage(Double.valueOf(data[5]));
		newGasMileage.setAverage(Double.valueOf(data[6]));
		newGasMileage.setCo2Emissions(Double.valueOf(data[7]));
		// Defaults for shorter rows are vehicle "0" and full tank "1". The import has already
		// trimmed the padding space off the last cell, data[8] or data[9].
		if (data.length == 8) {
			newGasMileage.setVehicle("0");
			newGasMileage.setFullTank("1");
		} else if (data.length == 9) {
			newGasMileage.setVehicle(data[8]);
			newGasMileage.setFullTank("1");
		} else {
			newGasMileage.setVehicle(data[8]);
			newGasMileage.setFullTank(data[9].trim());
		}

		gasmileageDba.insert(newGasMileage);
		db.close();
	}

	// データ取込処理：メモ
	private void insertMemo(String[] data) {
		DatabaseHelper dbHelper = new DatabaseHelper(this);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		MemoDba memoDba = new MemoDba(db);
		MemoTable newMemo = new MemoTable();
		newMemo.setDate(data[0]);
		newMemo.setSeqno(Integer.valueOf(data[1]));
		// Reverses the escaping from selectMemo: "#KANMA#" back to a comma, and in the memo text
		// "#LF#" back to a newline.
		newMemo.setTitle(data[2].replaceAll("#KANMA#", ","));
		newMemo.setMileage(Double.valueOf(data[3]));
		newMemo.setVehicle(data[4]);
		// trim removes the " " padding added by the import loop before unescaping.
		newMemo.setMemo(data[5].trim().replaceAll("#LF#", "\n")
				.replaceAll("#KANMA#", ","));
		memoDba.insert(newMemo);
		db.close();
	}

	// データ取込処理：csvファイル読込
	private String loadData(String type) {

		// Builds "<selected base><suffix>.csv", e.g. the base with "_mo" gives "<base>_mo.csv".
		String path = (String) inputFileSpinner.getSelectedItem() + type
				+ ".csv";

		String data = EMPTY;

		try {
			File file_to_appdir = new File(file_to_basedir.getPath(), path);
			FileInputStream input = new FileInputStream(file_to_appdir);
			// The buffer is sized from the file length and filled with a single read call.
			byte[] buffer = new byte[(int) file_to_appdir.length()];
			input.read(buffer);
			// Trimming drops the trailing newline so splitting on "\n" yields no empty last line.
			data = new String(buffer).trim();
			input.close();
		} catch (IOException e) {
			// On failure the error is recorded and "" is returned; callers treat "" as no data.
			errMessage = (String) getText(R.string.sdcard_err_msg);
		}
		return data;
	}

	// ファイル復元：サブファイル復元
	private void loadFile(String data, String loadFile) {

		// A newline is added back after the trimmed content, matching the format saveFile writes.
		String unit = data + "\n";

		try {
			// MODE_PRIVATE replaces any existing content of the private file.
			FileOutputStream output = openFileOutput(loadFile,
					Context.MODE_PRIVATE);
			output.write(unit.getBytes());
			output.flush();
			output.close();
		} catch (IOException e) {
			;
		}
	}

	// バックアップ処理：csvファイル保存
	private String saveData(String[] data, String type) {

		// The file name is yyyyMMddHHmm plus the suffix. Calendar.MONTH is 0-based, hence month +
		// 1, and %02d pads to two digits: month index 0, day 5, hour 9 and minute 7 give "01",
		// "05", "09" and "07".
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);

		String path = String.valueOf(year)
				+ String.format("%1$02d", (month + 1))
				+ String.format("%1$02d", day) + String.format("%1$02d", hour)
				+ String.format("%1$02d", minute) + type + ".csv";

		File file_to_appdir = new File(file_to_basedir.getPath(), path);

		try {
			// createNewFile returns false when the file exists, so a second export in the same
			// minute leaves the first file as is but still returns its name.
			if (file_to_appdir.createNewFile()) {
				FileOutputStream output = new FileOutputStream(file_to_appdir);
				for (int i = 0; i < data.length; i++) {
					output.write(data[i].getBytes());
				}
				output.flush();
				output.close();
			}
		} catch (IOException e) {
			errMessage = (String) getText(R.string.sdcard_err_msg);
		}
		// The returned name is relative to file_to_basedir and is what the export handler
		// displays.
		return path;
	}

	// バックアップ処理：サブファイルバックアップ
	private void saveFile(String type, String backUpFile) {

		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);

		// Same timestamp scheme as saveData, computed again from a fresh Calendar, so the sub
		// files join the set only when both calls fall in the same minute.
		String path = String.valueOf(year)
				+ String.format("%1$02d", (month + 1))
				+ String.format("%1$02d", day) + String.format("%1$02d", hour)
				+ String.format("%1$02d", minute) + type + ".csv";

		File file_to_appdir = new File(file_to_basedir.getPath(), path);
		try {
			// When the private file has never been written, FileNotFoundException is caught and
			// swallowed, so no backup file is made for it.
			FileInputStream input = openFileInput(backUpFile);
			// The buffer is sized by available(), then filled with one read.
			byte[] buffer = new byte[input.available()];
			input.read(buffer);

			String unit = new String(buffer).trim() + "\n";

			input.close();

			if (file_to_appdir.createNewFile()) {
				FileOutputStream output = new FileOutputStream(file_to_appdir);
				output.write(unit.getBytes());

				output.flush();
				output.close();
			}
		} catch (FileNotFoundException e) {

		} catch (IOException e) {
			errMessage = (String) getText(R.string.sdcard_err_msg);
		}
	}

	// バックアップ処理：テーブルデータの取得
	private String[] selectGasMileage() {

		// The rows are fully copied into the list before the database is closed.
		DatabaseHelper dbHelper = new DatabaseHelper(this);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		GasMileageDba gasmileageDba = new GasMileageDba(db);

		List<GasMileageTable> gasmileagelist = gasmileageDba.findAll();

		db.close();

		int i = 0;
		// One CSV line per row, each ending with "\n", ten cells in the order checkGasMileageCell
		// and insertGasMileage expect; the second argument to Common.decimalFormat is 1 or 2
		// depending on the column.
		String[] data = new String[gasmileagelist.size()];

		for (GasMileageTable gasmileageTable : gasmileagelist) {
			data[i] = gasmileageTable.getDate()
					+ ","
					+ gasmileageTable.getSeqno()
					+ ","
					+ Common.decimalFormat(gasmileageTable.getMileage(), 1)
					+ ","
					+ Common.decimalFormat(gasmileageTable.getFuelQuantity(), 2)
					+ "," + gasmileageTable.getFuelSpecies() + ","
					+ Common.decimalFormat(gasmileageTable.getGasMileage(), 2)
					+ ","
					+ Common
							.decimalFormat(gasmileageTable.getAverage(),
									2)
					+ ","
					+ Common.decimalFormat(
							gasmileageTable.getCo2Emissions(), 1) + ","
					+ gasmileageTable.getVehicle() + ","
					+ gasmileageTable.getFullTank() + "\n";
			i++;
		}
		return data;
	}

	// バックアップ処理：メモテーブルデータの取得
	private String[] selectMemo() {
		DatabaseHelper dbHelper = new DatabaseHelper(this);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		MemoDba memoDba = new MemoDba(db);
		List<MemoTable> memolist = memoDba.findAll();

		db.close();

		int i = 0;
		String[] data = new String[memolist.size()];

		for (MemoTable memoTable : memolist) {
			// Commas in title and memo and newlines in memo are replaced by "#KANMA#" and "#LF#"
			// so one memo stays one six-cell line.
			data[i] = memoTable.getDate()
					+ ","
					+ memoTable.getSeqno()
					+ ","
					+ memoTable.getTitle().replaceAll(",", "#KANMA#")
					+ ","
					+ Common.decimalFormat(memoTable
							.getMileage(), 1) + ","
					+ memoTable.getVehicle() + ","
					+ memoTable.getMemo().replaceAll("\n", "#LF#").replaceAll(",", "#KANMA#")
					+ "\n";
			i++;
		}
		return data;
	}

	// 削除処理：ファイル削除
	@Override
	public boolean deleteFile(String type) {

		String path = (String) deleteFileSpinner.getSelectedItem();

		File delete_file = new File(file_to_basedir.getPath(), path + type
				+ ".csv");

		// Returns whether the file was removed; a missing file simply gives false.
		return delete_file.delete();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.backup);

		msgText = (TextView) findViewById(R.id.msg);
		
		
		// Collects other storage paths: the primary external path is dropped, then unmounted ones.
		List<String> mounts = new ArrayList<String>();
		mounts =  Common.getStoragePaths();
		mounts.remove(Environment.getExternalStorageDirectory().getPath());
		for(int i=0; i < mounts.size(); i++){
			if(Common.isMounted(mounts.get(i)) == false){
				// i is stepped back because removal shifts the next path into slot i. Example:
				// ["A","B"] with A unmounted removes index 0, i goes to -1 then 0, and B is
				// checked.
				mounts.remove(i);
				i--;
			}
		}
		
		// Only the first remaining path is used as the external SD card.
		if( mounts.size()> 0 ){
			outSideSDCard = mounts.get(0);
		} else {
			outSideSDCard = EMPTY;
		}
		
		selectStorageSpinner = (Spinner) findViewById(R.id.selectstorage);
		selectStorageSpinner.setPrompt((String) getText(R.string.selectstorage_label));
		// アダプタ作成（スピナーに設定する内容を準備）
		ArrayAdapter<String> storageAdapter = new ArrayAdapter<String>(
				this, android.R.layout.simple_spinner_item);
		// ドロップダウン用レイアウトを指定
		storageAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// With an SD card the spinner has positions 0 (internal) and 1 (external); otherwise it
		// holds one not-found entry and is disabled, so position 1 can't be chosen.
		if (!outSideSDCard.equals(EMPTY)) {
			storageAdapter.add((String) getText(R.string.inside_spinner));
			storageAdapter.add((String) getText(R.string.outside_spinner));
		} else {
			storageAdapter.add((String) getText(R.string.notfound_spinner));
			selectStorageSpinner.setEnabled(false);// ボタン不可
			selectStorageSpinner.setFocusable(false);// フォーカス不可
		}
		selectStorageSpinner.setAdapter(storageAdapter);

		// スピナーへのアイテム選択処理
		selectStorageSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				// 外部SDカード
				if (pos == 1) {
					// Position 1 switches every later read, write and delete to the SD card
					// folder.
					file_to_basedir = new File(outSideSDCard, APPDIR_PATH);
					// 内部ストレージ
				} else {
					file_to_basedir = new File(Environment
							.getExternalStorageDirectory(), APPDIR_PATH);
				}

				// ファイルエラーメッセージクリア
				errMessage = EMPTY;
				
				try {
					if (!file_to_basedir.exists()) {
						file_to_basedir.mkdirs();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				boolean sdCard = file_to_basedir.exists();
				if (!sdCard) {
					errMessage = (String) getText(R.string.sdcard_err_msg);
				}

				// アダプタ作成（スピナーに設定する内容を準備）
				adapter = new ArrayAdapter<String>(getBaseContext(),
						android.R.layout.simple_spinner_item);
				// ドロップダウン用レイアウトを指定
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

				subFileName = new String[(int) file_to_basedir.length()];
				subFileName = file_to_basedir.list();

				// 取り込みファイル名リスト作成
				if (errMessage.equals(EMPTY)) {
					subFileName = file_to_basedir.list();
					subFileName = Common.sortStringDesc(subFileName);
					String filename = EMPTY;
					for (int i = 0; i < subFileName.length; i++) {
						if(subFileName[i].replaceAll(".csv", "").length() >= 12){
							if (!filename.equals(subFileName[i].substring(0, 12))) {
								filename = subFileName[i].substring(0, 12);
								adapter.add(filename);
							}
						}
					}
				}

				// インポートスピナーに設定
				inputFileSpinner.setAdapter(adapter);
				deleteFileSpinner.setAdapter(adapter);
				outFile.setText(EMPTY, BufferType.NORMAL);

				// ファイル、ファイルがない場合ボタンを使用不可とする
				if (adapter.isEmpty()) {
					importButton.setEnabled(false);// ボタン不可
					importButton.setFocusable(false);// フォーカス不可
					inputFileSpinner.setEnabled(false);// ボタン不可
					inputFileSpinner.setFocusable(false);// フォーカス不可
					deleteButton.setEnabled(false);// ボタン不可
					deleteButton.setFocusable(false);// フォーカス不可
					deleteFileSpinner.setEnabled(false);// ボタン不可
					deleteFileSpinner.setFocusable(false);// フォーカス不可
				} else {
					importButton.setEnabled(true);// ボタン可
					importButton.setFocusable(true);// フォーカス可
					inputFileSpinner.setEnabled(true);// ボタン可
					inputFileSpinner.setFocusable(true);// フォーカス可
					deleteButton.setEnabled(true);// ボタン可
					deleteButton.setFocusable(true);// フォーカス可
					deleteFileSpinner.setEnabled(true);// ボタン可
					deleteFileSpinner.setFocusable(true);// フォーカス可
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// 対象ディレクトリがない場合、作成する
		try {
			// The folder is created on start so export has somewhere to write; if it still doesn't
			// exist, the list is skipped and the message shows red.
			if (!file_to_basedir.exists()) {
				file_to_basedir.mkdirs();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		boolean sdCard = file_to_basedir.exists();
		if (!sdCard) {
			errMessage = (String) getText(R.string.sdcard_err_msg);
			msgText.setTextColor(Color.RED);
		}

		// One progress dialog is reused by all three workers, which dismiss it when done.
		progressDialog = new ProgressDialog(this);

		// ファイルエクスポートアクション
		outFile = (EditText) findViewById(R.id.exportfilename);
		// Export runs only after the user confirms; cancelling shows the cancel message in yellow.
		final AlertDialog exportDialog = new AlertDialog.Builder(
				BackUp.this).setTitle(
				(String) getText(R.string.dialog_export_label)).setPositiveButton(
				(String) getText(R.string.ok_label),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// メッセージ初期化
						errMessage = EMPTY;

						// ダイアログ表示
						progressDialog.setTitle(getText(R.string.exportDialog_label));
						progressDialog.setMessage(getText(R.string.running_label));
						progressDialog.show();

						// 出力ファイルエリアのクリア
						outFile.setText(EMPTY, BufferType.NORMAL);

						// バックアップスレッド起動
						new Thread(export_runnable).start();
					}
				}).setNegativeButton(
				(String) getText(R.string.cancel_label),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// 出力ファイルエリアのクリア
						outFile.setText(EMPTY, BufferType.NORMAL);

						errMessage = (String) getText(R.string.cancel_msg);
						msgText.setTextColor(Color.YELLOW);
						msgText.setText(errMessage, BufferType.NORMAL);
					}
				}).create();

		findViewById(R.id.exportButton).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				exportDialog.show();
			}
		});

		// ファイルインポートアクション
		inputFileSpinner = (Spinner) findViewById(R.id.input_file);
		inputFileSpinner.setPrompt((String) getText(R.string.import_spinner));
		// アダプタ作成（スピナーに設定する内容を準備）
		adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item);
		// ドロップダウン用レイアウトを指定
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		subFileName = new String[(int) file_to_basedir.length()];

		// 取り込みファイル名リスト作成
		if (errMessage.equals(EMPTY)) {
			subFileName = file_to_basedir.list();
			subFileName = Common.sortStringDesc(subFileName);
			String filename = EMPTY;
			// Each name is reduced to its base by removing ".csv" and the four suffixes; sorted
			// order lets consecutive duplicates be skipped.
			for (int i = 0; i < subFileName.length; i++) {
				if (!filename.equals(subFileName[i].replace(".csv",EMPTY)
						.replace("_mo", EMPTY).replace("_md", EMPTY)
						.replace("_vc", EMPTY).replace("_st", EMPTY))) {
					filename = subFileName[i].replace(".csv",
							EMPTY).replace("_mo", EMPTY)
							.replace("_md", EMPTY).replace("_vc", EMPTY)
							.replace("_st", EMPTY);
					adapter.add(filename);
				}
			}
		}

		// インポートスピナーに設定
		inputFileSpinner.setAdapter(adapter);

		// スピナーへのアイテム選択処理
		inputFileSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// The import confirm dialog also shows a warning message before starting import_runnable.
		final AlertDialog registDialog = new AlertDialog.Builder(
				BackUp.this).setTitle(
				(String) getText(R.string.dialog_import_label)).setMessage(
				(String) getText(R.string.time_alert_msg)).setPositiveButton(
				(String) getText(R.string.ok_label),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// メッセージ初期化
						errMessage = EMPTY;

						// ダイアログ表示
						progressDialog.setTitle(getText(R.string.importDialog_label));
						progressDialog.setMessage(getText(R.string.running_label));
						progressDialog.show();

						// 復元スレッド起動
						new Thread(import_runnable).start();
					}
				}).setNegativeButton(
				(String) getText(R.string.cancel_label),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						errMessage = (String) getText(R.string.cancel_msg);
						msgText.setTextColor(Color.YELLOW);
						msgText.setText(errMessage, BufferType.NORMAL);
					}
				}).create();

		findViewById(R.id.importButton).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				registDialog.show();
			}
		});

		// Looked up after its click listener is set, because the handlers and the storage listener
		// need the field.
		importButton = (Button) findViewById(R.id.importButton);

		// ファイルがない場合ボタンを使用不可とする
		if (subFileName.length == 0) {
			importButton.setEnabled(false);// ボタン不可
			importButton.setFocusable(false);// フォーカス不可
			inputFileSpinner.setEnabled(false);// ボタン不可
			inputFileSpinner.setFocusable(false);// フォーカス不可
		}

		// データ、ファイルの削除処理
		deleteFileSpinner = (Spinner) findViewById(R.id.delete_file);
		deleteFileSpinner.setPrompt((String) getText(R.string.delete_spinner));
		// 上で作成したインポートスピナーのアダプタを設定
		deleteFileSpinner.setAdapter(adapter);
		// スピナーへのアイテム選択処理
		deleteFileSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		final AlertDialog deleteDialog = new AlertDialog.Builder(
				BackUp.this).setTitle(
				(String) getText(R.string.dialog_delete_label)).setPositiveButton(
				(String) getText(R.string.ok_label),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// メッセージ初期化
						errMessage = EMPTY;

						// ダイアログ表示
						progressDialog.setTitle(getText(R.string.export_deleteDialog_label));
						progressDialog.setMessage(getText(R.string.running_label));
						progressDialog.show();

						// 削除スレッド起動
						new Thread(delete_runnable).start();
					}
				}).setNegativeButton(
				(String) getText(R.string.cancel_label),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						errMessage = (String) getText(R.string.cancel_msg);
						msgText.setTextColor(Color.YELLOW);
						msgText.setText(errMessage, BufferType.NORMAL);
					}
				}).create();

		findViewById(R.id.deleteButton).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				deleteDialog.show();
			}
		});

		deleteButton = (Button) findViewById(R.id.deleteButton);

		// ファイルがない場合ボタンを使用不可とする
		if (subFileName.length == 0) {
			deleteButton.setEnabled(false);// ボタン不可
			deleteButton.setFocusable(false);// フォーカス不可
			deleteFileSpinner.setEnabled(false);// ボタン不可
			deleteFileSpinner.setFocusable(false);// フォーカス不可
		}

		// エラーメッセージ
		msgText.setText(errMessage, BufferType.NORMAL);
	}
}
