/*
 * Shows one stored memo (date, title, mileage, optional vehicle and free text), chosen by the DATE
 * and SEQNO intent extras, and lets the user re-register or delete it. onCreate builds the screen
 * in order: an optional vehicle spinner when the vehicle master file exists, then the distance
 * unit from the settings file, then fixed title choices, and then it loads the record through
 * selectMemo. The register and delete buttons each open a confirmation dialog whose OK handler
 * calls updateMemo, insertMemo followed by deleteMemo, or deleteMemo; each helper opens and closes
 * its own database. The fields date and seqno hold the key of the record on screen. errMessage
 * carries the outcome: handlers clear it first, the helpers set it only when no row matched, and
 * the handlers then fill in the success text only if it is still empty.
 */
package kandy.android.gasmileage;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import com.ad_stir.AdstirTerminate;
import com.ad_stir.AdstirView;

import java.util.Calendar;
import java.util.Locale;

import kandy.android.common.Common;
import kandy.android.gasmileage.database.DatabaseHelper;
import kandy.android.gasmileage.database.MemoDba;
import kandy.android.gasmileage.database.MemoTable;

/**
 * ＜メモ参照編集画面＞
 * 
 * メモデータの参照及び編集を行う。
 * 
 */

public class MemoUpdate extends Activity {

	/** レイアウト：内容に合わせる */
	private static final int WC = FrameLayout.LayoutParams.WRAP_CONTENT;
	/** レイアウト：親に合わせる */
	private static final int FP = FrameLayout.LayoutParams.FILL_PARENT;

	/** 広告表示領域 */
	private AdstirView adstirView;
	/**
	 * Banner container; only looked up when not in test mode, so it stays null otherwise.
	 */
	LinearLayout layout = null;

	/** 定数：空データ */
	private final String EMPTY = "";
	/** 定数：車種マスター格納ファイル名 */
	private final String VEHICLE_FILE = "vehicle.txt";
	/** 定数：設定ファイル格納ファイル名 */
	private final String SET_FILE = "set.txt";

	/** 日付入力 */
	private EditText dateText;
	/** 日付表示チェックボタン */
	private Button dateButton = null;
	/** 見出し入力 */
	private EditText titleText;
	/** 走行入力 */
	private EditText mileageText;
	/** メモ入力 */
	private EditText memoText;
	/** 削除ボタン */
	private Button deleteButton = null;
	/** 登録ボタン */
	private Button registButton = null;
	/** メッセージ表示 */
	private TextView msgText;
	/** 車種選択 */
	private Spinner vehicleSpinner = null;
	/** データ選択 */
	private Spinner selectSpinner = null;

	/** 日付（アップデート用） */
	private String date = EMPTY;
	/** エラーメッセージ */
	private String errMessage = EMPTY;
	/** 車種有り/無し切替用 */
	private String vehicle = EMPTY;
	/** 地域パターン */
	private String pattern = "0";
	/** 距離単位キロ/マイル切替用 */
	private String distance = "KM";

	/** シーケンス番号（アップデート用） */
	private int seqno = 0;
	/** 車種コード（アップデート用） */
	private int vehicle_cd = 0;

	/** 初期表示用 */
	private boolean initFlg = true;
	/** 車種マスターデータ格納用 */
	private String[][] vehicle_data = null;

	/**
	 * メモーデータ削除
	 * 
	 * 指定された日付のデータを削除する
	 * 
	 * @param date
	 *            Memo日付
	 * @param seqno
	 *            シーケンス番号
	 */
	private void deleteMemo(String date, int seqno) {

		// Each database helper opens its own writable database and closes it right after its
		// single call, so no connection outlives one user action.
		DatabaseHelper dbHelper = new DatabaseHelper(this);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		MemoDba memoDba = new MemoDba(db);

		// データベース削除
		int line = memoDba.delete(date, seqno);

		db.close();

		// 削除件数チェック
		if (line == 0) {
			// A count of zero means no row had this date and sequence number. The message is left
			// in errMessage for the dialog handler to show, and since the handler only writes the
			// success text when errMessage is empty, this yellow not-found text wins.
			errMessage = (String) getText(R.string.delete_list_label)
					+ (String) getText(R.string.data_notfound_msg);
			msgText.setTextColor(Color.YELLOW);
		}
	}

	/**
	 * メモーデータ登録
	 * 
	 * 新たにデータを追加する
	 * 
	 * @param data
	 *            画面入力データ配列
	 */
	private void insertMemo(String[] data) {

		// data layout shared with the register handler: 0 normalized date, 1 sequence number, 2
		// title, 3 mileage in km as text, 4 vehicle spinner position, 5 memo text.
		DatabaseHelper dbHelper = new DatabaseHelper(this);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		MemoDba memoDba = new MemoDba(db);
		MemoTable newMemo = new MemoTable();

		// DBの該当日付でシーケンス最大値を取得して更新にて登録する
		newMemo.setDate(data[0]);
		// New records take the highest sequence number for that date plus one, e.g. max 3 gives 4,
		// so several memos can share a date. data[1] is set to it for the caller.
		data[1] = String.valueOf(memoDba.maxFind(data[0]) + 1);
		newMemo.setSeqno(Integer.valueOf(data[1]));
		newMemo.setTitle(data[2]);
		// Double.valueOf throws on non-numeric text; the register handler substitutes "0" for
		// blank mileage before calling here.
		newMemo.setMileage(Double.valueOf(data[3]));
		newMemo.setVehicle(data[4]);
		newMemo.setMemo(data[5]);

		// データベース登録
		memoDba.insert(newMemo);

		db.close();
	}

	/**
	 * メモーデータ選択
	 * 
	 * 指定された日付のデータを取得して画面表示する
	 * 
	 * @param date
	 *            Memo処理日付
	 * @param seqno
	 *            シーケンス番号
	 */
	private void selectMemo(String date, int seqno) {

		DatabaseHelper dbHelper = new DatabaseHelper(this);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		MemoDba memoDba = new MemoDba(db);

		// 指定されたシーケンス番号でデータベースからデータ取得
		MemoTable memo = memoDba.findById(date, seqno);

		// The database is closed before the views are filled, because only the returned MemoTable
		// is needed from here on.
		db.close();

		// 見出し・走行・車種・メモデータを表示する
		if (memo != null) {

			titleText.setText(memo.getTitle());
			// Zero mileage is shown as an empty field, matching the register handler, which stores
			// "0" when the field is blank.
			if (memo.getMileage() != 0) {
				// Mileage is stored in km. In mile mode it is converted and truncated, then
				// formatted to one decimal; commas are turned into dots so a locale decimal comma
				// does not reach the text field.
				if (distance.equals("MI")) {
					mileageText.setText(Common.totalMileageEdit(Common
							.decimalFormat(
									Common.kmToMileTruncation(memo
											.getMileage()), 1).replace(',',
									'.')),
							BufferType.NORMAL);
				} else {
					mileageText.setText(Common.totalMileageEdit(Common
							.decimalFormat(memo.getMileage(), 1).replace(
									',', '.')),
							BufferType.NORMAL);
				}
			} else {
				mileageText.setText("");
			}

			// The vehicle column holds a spinner position, for example "2" for the third listed
			// name. It is kept in vehicle_cd so the vehicle spinner listener can select it on the
			// first selection event, which arrives after onCreate has finished.
			vehicle_cd = Integer.valueOf(memo.getVehicle());
			memoText.setText(memo.getMemo());
		}
	}

	/**
	 * メモーデータ更新
	 * 
	 * 指定された日付のデータを編集する
	 * 
	 * @param data
	 *            画面入力データ配列
	 */
	private void updateMemo(String[] data) {

		DatabaseHelper dbHelper = new DatabaseHelper(this);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		MemoDba memoDba = new MemoDba(db);
		MemoTable updateMemo = new MemoTable();

		// 更新用のデータセット
		updateMemo.setDate(data[0]);
		// The row is found by date and sequence number, so both must be the key loaded by
		// selectMemo or set after a date change.
		updateMemo.setSeqno(Integer.valueOf(data[1]));
		updateMemo.setTitle(data[2]);
		updateMemo.setMileage(Double.valueOf(data[3]));
		updateMemo.setVehicle(data[4]);
		updateMemo.setMemo(data[5]);

		// データベース更新
		int line = memoDba.update(updateMemo);

		db.close();

		// 更新件数チェック
		if (line == 0) {
			// Zero rows updated means the keyed record is gone; the text is yellow and the handler
			// keeps it instead of the success text.
			errMessage = (String) getText(R.string.update_list_label)
					+ (String) getText(R.string.data_notfound_msg);
			msgText.setTextColor(Color.YELLOW);
		}
	}

	/**
	 * 初期化
	 * 
	 * 画面初期化及びイベント制御
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.memo_update);

		// テストモードではバナーは表示させない
		if (!Common.testMode) {
			// バナーを挿入
			layout = (LinearLayout) findViewById(R.id.layout_main);
			// The banner is only added outside test mode; onDestroy checks the same flag before
			// releasing it.
			adstirView = new AdstirView(this, "MEDIA-xxxxxxx", 1);
			layout.addView(adstirView, new LinearLayout.LayoutParams(WC, WC));
		}

		// 日付初期設定・表示
		final Calendar calendar = Calendar.getInstance();
		final int year = calendar.get(Calendar.YEAR);
		// Calendar months are zero-based, so March arrives as 2 and is written as 03 by the month
		// + 1 below.
		final int month = calendar.get(Calendar.MONTH);
		final int day = calendar.get(Calendar.DAY_OF_MONTH);
		dateText = (EditText) findViewById(R.id.date);
		// Builds an eight-digit year-month-day string and lets Common.dateEdit format it for
		// display.
		dateText.setText(Common.dateEdit(String.format("%04d%02d%02d", year,
				month + 1, day)), BufferType.NORMAL);

		// 日付設定ダイアログ
		Button dialogButton = (Button) findViewById(R.id.dayButton);
		// The picker starts on today's date, not on the date of a loaded record.
		final DatePickerDialog datedialog = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {

						// 選択された日付を表示
						dateText.setText(Common.dateEdit(String.format(
								"%04d%02d%02d", year, monthOfYear + 1,
								dayOfMonth)), BufferType.NORMAL);
						// Puts the cursor at the end of the newly set date text.
						dateText.setSelection(dateText.length());
					}
				}, year, month, day);
		// 日付表示クリック
		dialogButton.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {

				// Reformats the mileage text before the picker opens, so the field stays
				// normalized whichever control the user touches.
				mileageText.setText(Common.totalMileageEdit(mileageText
						.getText().toString()),
						BufferType.NORMAL);
				mileageText.selectAll();
				datedialog.show();
			}
		});

		// 各種パーツ
		dateButton = (Button) findViewById(R.id.dayButton);
		mileageText = (EditText) findViewById(R.id.mileage);
		memoText = (EditText) findViewById(R.id.memo);
		deleteButton = (Button) findViewById(R.id.deleteButton);
		registButton = (Button) findViewById(R.id.registButton);

		// 車種管理有り無し確認
		String vehicle_info = Common.fileFound(
				(MemoUpdate.this).getBaseContext(), VEHICLE_FILE);
		// fileFound yields EMPTY when the vehicle master is absent; any content switches the
		// screen into multi-vehicle mode.
		if (!vehicle_info.equals(EMPTY)) {
			vehicle = "MULTI";
		}

		// 車種マスター読み込み
		if (!vehicle.equals(EMPTY)) {

			// 車種マスターの表示順で配列に読み込み
			vehicle_data = Common.csvRead(vehicle_info, 2);
		}

		// 車種管理が有る場合、車種選択を表示する
		if (!vehicle.equals(EMPTY)) {

			// 車種選択
			LinearLayout vehicleLayout = (LinearLayout) MemoUpdate.this
					.findViewById(R.id.vehicle_layout);
			LinearLayout vehicleLabelLayout = (LinearLayout) MemoUpdate.this
					.findViewById(R.id.vehicle_label_layout);

			// 車種ラベル
			TextView vehicleLabel = new TextView(MemoUpdate.this);
			vehicleLabel.setText(R.string.vehicle_name_label);
			vehicleLabel.setTextSize(20);
			vehicleLabel.setTextColor(Color.argb(204, 0, 0, 0));
			vehicleLabelLayout.addView(vehicleLabel);

			// 車種選択
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					FP, WC);
			// The spinner is created in code and given R.id.vehicleSpinner so the focus rules
			// below can refer to it by id.
			vehicleSpinner = new Spinner(MemoUpdate.this);
			vehicleSpinner.setLayoutParams(layoutParams);
			vehicleSpinner.setId(R.id.vehicleSpinner);
			vehicleLayout.addView(vehicleSpinner);

			ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(
					MemoUpdate.this,
					android.R.layout.simple_spinner_item);
			adapter2.setDropDownViewResource(
					android.R.layout.simple_spinner_dropdown_item);
			vehicleSpinner.setPrompt((String) getText(R.string.vehicle_name_label));

			// 車種名称を設定
			for (int i = 0; i < vehicle_data.length; i++) {
				// Blank names are skipped, so a spinner position, which is what gets stored as the
				// vehicle code, counts only the non-blank names.
				if (!vehicle_data[i][0].equals("")) {
					adapter2.add(vehicle_data[i][0]);
				}
			}
			vehicleSpinner.setAdapter(adapter2);

			// 車種変更処理
			vehicleSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
				// 値が選択された
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

					// 画面表示時にはデータ選択を行う
					if (initFlg && vehicleSpinner.getCount() > vehicle_cd) {
						// Cleared first: setSelection may report the selection at once, re-entering here.
						initFlg = false;
						vehicleSpinner.setSelection(vehicle_cd);
					}
					// Cleared even when vehicle_cd is not below the item count, so every later
					// event is treated as a user change.
					initFlg = false;

					mileageText.setText(Common.totalMileageEdit(mileageText
							.getText().toString()),
							BufferType.NORMAL);
					mileageText.selectAll();

				}

				// 値が未選択
				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});

			// フォーカス制御
			vehicleSpinner.setNextFocusLeftId(R.id.mileage);
			// Left and right focus moves go mileage, then vehicle spinner, then memo, placing the
			// added spinner between the two fields.
			vehicleSpinner.setNextFocusRightId(R.id.memo);
			mileageText.setNextFocusRightId(R.id.vehicleSpinner);
			memoText.setNextFocusLeftId(R.id.vehicleSpinner);

		} else {
			LinearLayout vehicleLabelLayout = (LinearLayout) MemoUpdate.this
					.findViewById(R.id.vehicle_label_layout);
			// Without vehicle management the label area gets no padding, so the empty row takes no
			// space.
			vehicleLabelLayout.setPadding(0, 0, 0, 0);
		}

		// 設定ファイル読み込み
		String setting_info = Common.fileFound((MemoUpdate.this)
				.getBaseContext(), SET_FILE);
		if (!setting_info.equals(EMPTY)) {

			// Rows keyed "#0" set the regional pattern; if several match, the last one wins.
			String[][] setting_data = Common.csvRead(setting_info, 2);

			// 地域パターンの読み込み
			for (int i = 0; i < setting_data.length; i++) {
				if (setting_data[i][0].equals("#0")) {
					pattern = setting_data[i][1];
				}
			}

			// 地域パターンによって、距離単位を変更する
			if (pattern.equals("1")) {
				// Patterns "1" and "2" both switch to miles; any other value, including the
				// default "0", keeps km.
				distance = "MI";
			} else if (pattern.equals("2")) {
				distance = "MI";
			}

		}

		// 見出し入力
		titleText = (EditText) findViewById(R.id.title);
		titleText.setOnFocusChangeListener(new OnFocusChangeListener() {

			// フォーカス変更
			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				// Selecting all on both focus gain and loss lets typing replace the title at once.
				titleText.selectAll();
			}
		});

		// 見出し選択
		selectSpinner = (Spinner) findViewById(R.id.select);

		// データ数および項目の設定
		ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(
				MemoUpdate.this,
				android.R.layout.simple_spinner_item);
		adapter1.setDropDownViewResource(
				android.R.layout.simple_spinner_item);
		adapter1.setDropDownViewResource(R.layout.spinner);
		selectSpinner.setPrompt((String) getText(R.string.title_label));

		// 定型項目を設定
		adapter1.add("");
		// These follow a blank entry at position 0, which is the spinner's initial selection, so
		// choosing it clears the title.
		adapter1.add((String) getText(R.string.memo_item_carwash));
		adapter1.add((String) getText(R.string.memo_item_oilchange));
		adapter1.add((String) getText(R.string.memo_item_tirechange));
		adapter1.add((String) getText(R.string.memo_item_batteryreplacement));
		adapter1.add((String) getText(R.string.memo_item_6monthsinspection));

		// 地域による項目選択
		if (Locale.JAPAN.equals(Locale.getDefault())) {

			// These two items are added only when the default locale equals Locale.JAPAN exactly.
			adapter1.add((String) getText(R.string.memo_item_1yearinspection));
			adapter1.add((String) getText(R.string.memo_item_carinspection));
		}

		selectSpinner.setAdapter(adapter1);

		// 見出し変更処理
		selectSpinner
				.setOnItemSelectedListener(new OnItemSelectedListener() {
					// 値が選択された
					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {

						// initFlg stays true until the first selection event (the vehicle spinner's,
						// or this one's without vehicles), so the selection event fired when this
						// adapter is set does not overwrite a loaded title with the blank first item.
						if (!initFlg) {
							// The chosen item replaces the title text, and the cursor moves to its
							// end.
							titleText.setText(selectSpinner.getSelectedItem()
									.toString());
							titleText
									.setSelection(titleText.length());
						}
						// With no vehicle spinner, this listener's first event is the one that
						// ends the initial phase.
						if (vehicleSpinner == null)
							initFlg = false;

						mileageText.setText(Common.totalMileageEdit(mileageText
								.getText().toString()),
								BufferType.NORMAL);
						mileageText.selectAll();

					}

					// 値が未選択
					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

		// 走行入力
		mileageText.setOnFocusChangeListener(new OnFocusChangeListener() {

			// フォーカス変更
			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				// Formatting only when focus leaves avoids rewriting the text while the user is
				// typing.
				if (!hasFocus) {
					mileageText.setText(Common.totalMileageEdit(mileageText
							.getText().toString()),
							BufferType.NORMAL);
				}
				mileageText.selectAll();
			}
		});

		// メモ入力
		memoText.setOnFocusChangeListener(new OnFocusChangeListener() {

			// フォーカス変更
			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				// Puts the cursor after existing memo text so focus does not select or overwrite
				// it.
				memoText.setSelection(memoText.length());
			}
		});

		// 画面遷移時のパラメータ取得
		Bundle extras = getIntent().getExtras();
		// Without extras, date stays EMPTY and seqno 0 and no record is loaded, so the screen
		// opens on today's date with empty fields.
		if (extras != null) {
			// Slashes are removed before normalizing; the register handler normalizes the date
			// field the same way, so an unchanged date compares equal to this key.
			date = Common.ymdDateEdit(Common.removeEdit(extras
							.getString("DATE"), '/'));
			dateText.setText(Common.dateEdit(date), BufferType.NORMAL);
			seqno = extras.getInt("SEQNO");
			// Called after the spinners and listeners exist, so vehicle_cd is set before the
			// vehicle spinner's first selection event.
			selectMemo(date, seqno);
		}

		// 削除ダイアログ
		final AlertDialog deleteDialog = new AlertDialog.Builder(this)
				.setTitle((String) getText(R.string.dialog_delete_label))
				// OKなら削除
				.setPositiveButton((String) getText(R.string.ok_label),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

								// Cleared so that a not-found message from deleteMemo can be told
								// apart from success.
								errMessage = "";

								deleteMemo(date, seqno);

								// 削除確認後のメッセージ表示
								if (errMessage.equals("")) {

									errMessage = (String) getText(R.string.delete_msg);
									msgText.setTextColor(Color.BLUE);
								}

								mileageText.setText(Common.totalMileageEdit(
										mileageText.getText().toString()),
										BufferType.NORMAL);
								msgText.setText(errMessage,
										BufferType.NORMAL);
								// After a confirmed delete every input and both buttons are
								// disabled, since date and seqno still name the removed row.
								dateText.setEnabled(false);
								dateText.setFocusable(false);
								dateButton.setEnabled(false);
								dateButton.setFocusable(false);
								titleText.setEnabled(false);
								titleText.setFocusable(false);
								selectSpinner.setEnabled(false);
								selectSpinner.setFocusable(false);
								mileageText.setEnabled(false);
								mileageText.setFocusable(false);
								memoText.setEnabled(false);
								memoText.setFocusable(false);
								deleteButton.setEnabled(false);
								deleteButton.setFocusable(false);
								registButton.setEnabled(false);
								registButton.setFocusable(false);
								// 車種管理が有る場合、車種選択を無効にする
								if (!vehicle.equals(EMPTY)) {
									// vehicleSpinner is only created in vehicle mode, so this test
									// keeps it from being touched while null.
									vehicleSpinner.setEnabled(false);
									vehicleSpinner.setFocusable(false);
								}
							}
						})
				// Cancelならキャンセルメッセージを表示
				.setNegativeButton((String) getText(R.string.cancel_label),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// Cancelling only shows a message; no data changes.
								errMessage = (String) getText(R.string.cancel_msg);
								// 削除キャンセル後のメッセージ表示
								msgText.setTextColor(Color.YELLOW);
								msgText.setText(errMessage, BufferType.NORMAL);
								mileageText.setText(Common.totalMileageEdit(
										mileageText.getText().toString()),
										BufferType.NORMAL);
								// Places the cursor at the end of the reformatted mileage.
								mileageText.setSelection(mileageText.length());
							}
						}).create();

		// 削除ボタン
		findViewById(R.id.deleteButton).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(
							View view) {

						// Deletion happens only through the dialog's OK button.
						deleteDialog.show();
					}
				});

		// 登録ダイアログ
		final AlertDialog registDialog = new AlertDialog.Builder(this)
				.setTitle((String) getText(R.string.dialog_regist_label))
				// OKなら登録
				.setPositiveButton((String) getText(R.string.ok_label),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

								errMessage = "";
								// '/', '-' and '.' separators are all stripped before normalizing,
								// so any of these typed date styles compares equal to the stored
								// key.
								String newDate = Common
										.ymdDateEdit(Common
												.removeEdit(Common
														.removeEdit(Common
																.removeEdit(dateText
																		.getText()
																		.toString(),
																'/'), '-'),
														'.'));
								// Mileage text is normalized into plain numeric form before it is
								// checked for blank and converted.
								String mileage = Common
										.numericEdit(Common.totalMileageEdit(
												mileageText.getText()
														.toString()));

								// 必須入力項目確認
								if (titleText.length() == 0
										&& memoText.length() == 0) {

									// A title or a memo is required; when both are empty nothing
									// is saved and a red error is shown.
									errMessage = Common
											.trimUni((String) getText(R.string.memo_list_label))
											+ (String) getText(R.string.input_err_msg);
									msgText.setTextColor(Color.RED);
								} else {

									// データ格納
									String[] data = new String[6];
									data[0] = newDate;
									data[1] = String.valueOf(seqno);
									data[2] = titleText.getText().toString();
									if (mileage.equals("")) {
										// Blank mileage is stored as "0", which selectMemo
										// displays as an empty field.
										data[3] = "0";
									} else {
										// 設定ファイルの距離単位がマイルの場
										// 合、キロ単位へ変換する
										if (distance.equals("MI")) {
											// Miles typed by the user are converted so the
											// database always holds km.
											mileage = Common
													.mileToKm(mileage);
										}
										// データ格納
										data[3] = mileage;
									}
									if (vehicle.equals(EMPTY)) {
										// Without vehicle management the code is always "0".
										data[4] = "0";
									} else {
										data[4] = String
												.valueOf(vehicleSpinner
														.getSelectedItemPosition());
									}
									data[5] = memoText.getText().toString();

									// 日付が未変更の場合、該当レコード変更
									if (newDate.equals(date)) {
										// Same date: the existing row is rewritten in place under
										// its current sequence number.
										updateMemo(data);
									} else {
										// 日付を変更した場合、元のデータは削
										// 除して新たなデータを登録する
										insertMemo(data);
										// The new row is written before the old one is removed, so
										// if the insert throws, the original memo is still in the
										// database.
										if (errMessage.equals("")) {
											deleteMemo(
													date,
													seqno);
										}
										// The screen's key moves to the new row. For example, a
										// memo moved to a date whose highest sequence number is 3
										// becomes seqno 4, and later updates and deletes target
										// it.
										date = newDate;
										seqno = Integer.valueOf(data[1]);
									}

									// 登録処理後のメッセージ表示
									if (errMessage.equals("")) {

										// Success text is used only when no helper left a
										// not-found message.
										errMessage = (String) getText(R.string.regist_msg);
										msgText.setTextColor(Color.BLUE);
									}

								}

								mileageText.setText(Common.totalMileageEdit(
										mileageText.getText().toString()),
										BufferType.NORMAL);
								mileageText.setSelection(mileageText.length());
								// The outcome, whether error, not-found or success, is always
								// shown here, after the mileage is reformatted.
								msgText.setText(errMessage,
										BufferType.NORMAL);
							}
						})
				// Cancelならキャンセルメッセージを表示
				.setNegativeButton((String) getText(R.string.cancel_label),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// Cancelling registration saves nothing and only reports the
								// cancel.
								errMessage = (String) getText(R.string.cancel_msg);
								// 登録キャンセル後のメッセージ表示
								msgText.setTextColor(Color.YELLOW);
								msgText.setText(errMessage, BufferType.NORMAL);
								mileageText.setText(Common.totalMileageEdit(
										mileageText.getText().toString()),
										BufferType.NORMAL);
								mileageText.setSelection(mileageText.length());
							}
						}).create();

		// 登録ボタン
		findViewById(R.id.registButton).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(
							View view) {

						// Saving happens only through the dialog's OK button.
						registDialog.show();
					}
				});

		// 表示領域
		msgText = (TextView) findViewById(R.id.msg);

		// ボタンサイズ調整
		Context context = getBaseContext();
		Resources r = context.getResources();
		// Density converts dp to pixels. At density 1.5, 4 dp gives 4*1.5+0.5 = 6.5, which
		// truncates to 6 px, and 75 dp gives 113 px; the added 0.5 rounds to nearest.
		float scale = r.getDisplayMetrics().density;

		// 日本・韓国・台湾・中国以外は日付ボタンの幅と余白を調整する
		if (!Locale.JAPAN.equals(Locale.getDefault())
				&& !Locale.KOREA.equals(Locale.getDefault())
				&& !Locale.TAIWAN.equals(Locale.getDefault())
				&& !Locale.CHINA.equals(Locale.getDefault())) {
			int paddingSize = (int) (4 * scale + 0.5f);
			int buttonSize = (int) (75 * scale + 0.5f);
			// Width and vertical padding are adjusted only outside the four listed locales; in
			// those locales the layout sizes are left as they are.
			dialogButton.setWidth(buttonSize);
			dialogButton.setPadding(0, paddingSize, 0, paddingSize);
		}

	}

	/**
	 * onDestory処理 アドスターのオブジェクトを解放する
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (!Common.testMode) {
			// Releases the banner's resources, only when onCreate created one.
			AdstirTerminate.init(this);
		}
	}

}
