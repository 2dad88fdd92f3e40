/*
 * Shows a form for recording a vehicle memo (date, title, mileage, optional vehicle and free text)
 * and saves it to the SQLite database after the user confirms. onCreate builds the whole screen.
 * It checks vehicle.txt to decide whether a vehicle spinner is added, and set.txt to decide
 * whether mileage is entered in miles. It then wires a date picker, a title spinner and a
 * confirmation dialog. The dialog's OK handler normalises the date and mileage, validates them,
 * converts miles to kilometres and hands a five-element array to insertMemo. The fields vehicle,
 * distance and errMessage carry state between onCreate and these listeners.
 */
package kandy.android.gasmileage;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.ad_stir.AdstirTerminate;
import com.ad_stir.AdstirView;

import java.util.Calendar;
import java.util.Locale;

import kandy.android.common.Common;
import kandy.android.gasmileage.database.DatabaseHelper;
import kandy.android.gasmileage.database.MemoDba;
import kandy.android.gasmileage.database.MemoTable;

public class MemoInput extends Activity {

	private static final int FP = LinearLayout.LayoutParams.FILL_PARENT;
	private static final int WC = LinearLayout.LayoutParams.WRAP_CONTENT;
	LinearLayout layout = null;
	
	private AdstirView adstirView;
	
	private EditText dateText;

	private EditText titleText;
	private EditText memoText;
	private EditText mileageText;
	private TextView msgText;
	private final String EMPTY = "";
	private final String VEHICLE_FILE = "vehicle.txt";
	private final String SET_FILE = "set.txt";
	private Spinner vehicleSpinner = null;
	private String errMessage = EMPTY;
	/**
	 * Stays empty in single-vehicle mode and becomes "MULTI" when the vehicle file lookup returns
	 * content; later code only tests it against EMPTY.
	 */
	private String vehicle = EMPTY;
	/**
	 * Stays "0" (kilometres) unless set.txt supplies another value for the "#0" key.
	 */
	private String pattern = "0";
	private String distance = "KM";
	private String[][] vehicle_data = null;
	
	// データベースに挿入
	private void insertMemo(String[] data) {
		
		DatabaseHelper dbHelper = new DatabaseHelper(MemoInput.this);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		MemoDba memoDba = new MemoDba(db);
		MemoTable newMemo = new MemoTable();
		
		newMemo.setDate(data[0]);
		// The sequence number is one more than what maxFind returns for this same date. For
		// example, a result of 2 gives the new memo seqno 3.
		newMemo.setSeqno(memoDba.maxFind(data[0]) + 1);
		newMemo.setTitle(data[1]);
		// data[2] is either "0" or the mileage already passed through numericEdit and possibly
		// mileToKm. A non-numeric string would make Double.valueOf throw.
		newMemo.setMileage(Double.valueOf(data[2]));
		newMemo.setVehicle(data[3]);
		newMemo.setMemo(data[4]);
		memoDba.insert(newMemo);
		db.close();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.memo_input);
		
		// The ad view is created only outside test mode, matching the same guard in onDestroy.
		if (!Common.testMode) {
			layout = (LinearLayout) findViewById(R.id.layout_main);
			adstirView = new AdstirView(this, /*Publisher ID*/"YOUR_MEDIA_ID", /*広告枠ID*/1);
			layout.addView(adstirView, new LinearLayout.LayoutParams(WC, WC));
		}

		mileageText = (EditText) findViewById(R.id.mileage);
		memoText = (EditText) findViewById(R.id.memo);
		
		// アプリケーション格納フォルダのvehicleのファイルの有無で切り替える
		String vehicle_info = Common.fileFound(getBaseContext(), VEHICLE_FILE);
		// A non-empty result from fileFound both switches on multi-vehicle mode and is the text
		// handed to csvRead below.
		if (!vehicle_info.equals("")) {
			vehicle = "MULTI";
		}
		
		// 車種ファイルの読み込みを行う
		if (!vehicle.equals(EMPTY)) vehicle_data = Common.csvRead(vehicle_info, 2);
		
		if (!vehicle.equals(EMPTY)) {
			LinearLayout vehicleLayout = (LinearLayout) findViewById(R.id.vehicle_layout);
			LinearLayout vehicleLabelLayout = (LinearLayout) findViewById(R.id.vehicle_label_layout);
			
			TextView vehicleLabel = new TextView(this);
			vehicleLabel.setText(R.string.vehicle_name_label);
			vehicleLabel.setTextSize(20);
			vehicleLabel.setTextColor(Color.argb(204, 0, 0, 0));
			vehicleLabelLayout.addView(vehicleLabel);
			
			LinearLayout.LayoutParams layoutParams = 
					new LinearLayout.LayoutParams(FP, WC);
			
			vehicleSpinner = new Spinner(this);
			vehicleSpinner.setLayoutParams(layoutParams);
			vehicleSpinner.setId(R.id.vehicleSpinner);
			vehicleLayout.addView(vehicleSpinner);
			
			ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item);
			adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			vehicleSpinner.setPrompt((String) getText(R.string.vehicle_name_label));

            // Rows whose first column is blank are skipped, so the spinner position stored later
            // counts only the non-blank names.
            for (int i=0 ; i < vehicle_data.length;i++) {
            	if (!vehicle_data[i][0].equals("")) {
            		adapter2.add(vehicle_data[i][0]);
            	}
            }
            vehicleSpinner.setAdapter(adapter2);
            vehicleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      		  @Override
      		  public void onItemSelected(AdapterView<?> parent, View view,
      				int position, long id) {
      			  
      			  // 入力形式を整形する
        		  mileageText.setText(
        				  Common.totalMileageEdit(mileageText.getText().toString()), TextView.BufferType.NORMAL);
            	  // Selecting a vehicle also reformats the mileage and selects it all, so the
            	  // value shown matches what will be saved.
            	  mileageText.selectAll();  // 走行距離フィールドで全選択
            	  
      		  }

      		  @Override
      		  public void onNothingSelected(AdapterView<?> parent) {

      		  }
      		});
              
   			// 走行距離・車種・メモの間のフォーカス移動を設定する
   			vehicleSpinner.setNextFocusLeftId(R.id.mileage);
   			// Focus moves left and right as mileage, then vehicle spinner, then memo. This works
   			// only because the spinner was given the id R.id.vehicleSpinner above.
   			vehicleSpinner.setNextFocusRightId(R.id.memo);
   			mileageText.setNextFocusRightId(R.id.vehicleSpinner);
   			memoText.setNextFocusLeftId(R.id.vehicleSpinner);
			
		} else {
			// vehicleファイルがアプリケーション格納フォルダに存在しない場合
			LinearLayout vehicleLabelLayout = (LinearLayout) findViewById(R.id.vehicle_label_layout);
			// With no vehicle file, the label area's padding is removed so the absent vehicle row
			// takes no space.
			vehicleLabelLayout.setPadding(0, 0, 0, 0);

		}
		
		// アプリケーション格納フォルダのsetのファイルの有無で切り替える
		String setting_info = Common.fileFound(getBaseContext(), SET_FILE);
		
		// setファイルがある場合パターンを設定する
		if (!setting_info.equals("")) {
			String[][] setting_data = Common.csvRead(setting_info, 2);
			for (int i=0 ; i < setting_data.length;i++) {
				// Only the row keyed "#0" sets the pattern. If several rows match, the last one
				// wins.
				if (setting_data[i][0].equals("#0")) {
					pattern = setting_data[i][1];
				}
			}
			// パターン1と2では距離をマイルとして扱う
			if (pattern.equals("1")) {
				distance = "MI";
			} else if (pattern.equals("2")) {
				distance = "MI";
			}
		}
		
		// 本日の年月日(西暦)を表示させる
        final Calendar calendar = Calendar.getInstance();
        final int year = calendar.get(Calendar.YEAR);
        final int month = calendar.get(Calendar.MONTH);
        final int day = calendar.get(Calendar.DAY_OF_MONTH);
		
		dateText = (EditText)findViewById(R.id.date);
		// Calendar months are zero-based, so one is added. Month index 11 with day 3 formats as
		// "1203" after the four-digit year.
		String setDate = String.format("%04d%02d%02d", year, month+1, day);
		dateText.setText(Common.dateEdit(setDate), TextView.BufferType.NORMAL);

		final Button dialogButton = (Button)findViewById(R.id.dayButton);
		
		// The picker opens on today's date, and its callback formats the chosen date the same way
		// as the initial text.
		final DatePickerDialog datedialog = new DatePickerDialog(
				this,
					new DatePickerDialog.OnDateSetListener() { 
						@Override
						public void onDateSet(DatePicker view, int year, int month, int day) {
							String strDate = String.format("%04d%02d%02d", year, month+1, day);
							dateText.setText(Common.dateEdit(strDate), TextView.BufferType.NORMAL);
							// 日付フィールドでOKボタンをクリックした際に、カーソルを日付フィールドの最終桁に持ってくる
							dateText.setSelection(dateText.length());
						}
					},
					year,
					month,
					day
					); 
		dialogButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// カレンダーアイコンクリック時に、走行距離の入力形式を整形する
        		  mileageText.setText(
        				  Common.totalMileageEdit(mileageText.getText().toString()), TextView.BufferType.NORMAL);
        		  mileageText.selectAll();  // 走行距離フィールドで全選択
        		  // カレンダーを表示
				  datedialog.show();
			}
		});

		// タイトルフィールドにフォーカスが移った際にフィールド内を全選択する
        titleText = (EditText)findViewById(R.id.title);
        titleText.setOnFocusChangeListener( new View.OnFocusChangeListener(){
        	@Override
        	public void onFocusChange(View v, boolean hasFocus) {
        		// Runs on both gaining and losing focus, so the title is fully selected either
        		// way.
        		titleText.selectAll();
        	}
		});

        // タイトル選択のアイテム設定
        final Spinner selectSpinner = (Spinner) findViewById(R.id.select);
		ArrayAdapter<String> adapter1 = 
			new ArrayAdapter<String>(this,
            	android.R.layout.simple_spinner_item);

        // アイテムを追加します
        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_item);
        // This replaces the dropdown resource set on the previous line, so only R.layout.spinner
        // is used.
        adapter1.setDropDownViewResource(R.layout.spinner);
        selectSpinner.setPrompt((String) getText(R.string.title_label));
        // 先頭はブランクとしておく
        adapter1.add(EMPTY);
        adapter1.add((String) getText(R.string.memo_item_carwash));
        adapter1.add((String) getText(R.string.memo_item_oilchange));
        adapter1.add((String) getText(R.string.memo_item_tirechange));
        adapter1.add((String) getText(R.string.memo_item_batteryreplacement));
        adapter1.add((String) getText(R.string.memo_item_6monthsinspection));
        // The two extra inspection items are added only when the default locale equals
        // Locale.JAPAN exactly.
        if (Locale.JAPAN.equals(Locale.getDefault())) {
        	adapter1.add((String) getText(R.string.memo_item_1yearinspection));
        	adapter1.add((String) getText(R.string.memo_item_carinspection));
        }
        
        selectSpinner.setAdapter(adapter1);
        selectSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
  		  @Override
  		  public void onItemSelected(AdapterView<?> parent, View view,
  				int position, long id) {
        	  // アイテムを選択する
			  String title = selectSpinner.getSelectedItem().toString();
			  // The spinner only fills the text field, and the user can still edit the title
			  // before saving.
			  titleText.setText(title);
        	  titleText.setSelection(titleText.length());	// カーソルを末尾に設定
        	  // 入力形式を整形する
    		  mileageText.setText(
    				  Common.totalMileageEdit(mileageText.getText().toString()), TextView.BufferType.NORMAL);
        	  mileageText.selectAll();  // 走行距離フィールドで全選択
  		  }

  		  @Override
  		  public void onNothingSelected(AdapterView<?> parent) {

  		  }
		});

		// 走行距離フィールドを編集時にフィールド内を全選択する
        mileageText.setOnFocusChangeListener( new View.OnFocusChangeListener(){
        	@Override
        	public void onFocusChange(View v, boolean hasFocus) {
        		// フォーカスを失った場合のみ整形する
        		if(!hasFocus){
          		  mileageText.setText(
        				  Common.totalMileageEdit(mileageText.getText().toString()), TextView.BufferType.NORMAL);
        		}
          	  	mileageText.selectAll();  // 走行距離フィールドで全選択
        	}
		});
        
		// メモフィールドにテキストフォーカスを移したときに最終桁に移動する
        memoText.setOnFocusChangeListener( new View.OnFocusChangeListener(){
        	@Override
        	public void onFocusChange(View v, boolean hasFocus) {
        		memoText.setSelection(memoText.length());	// カーソルを末尾に設定
        	}
		});

		// 確認ダイアログを作成します	
		final AlertDialog registDialog = 
			new AlertDialog.Builder(this)
    		// 新しい AlertDialogBuilder を作成
    		.setTitle((String) getText(R.string.dialog_regist_label))
    		// ダイアログタイトルをセット
        	.setPositiveButton((String) getText(R.string.ok_label), 
        		// setPositiveButton で肯定的なActionを追加します
    		//OnClickListener インタフェースを実装した匿名の内部クラスを作成	
        		new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Resets the message first. The success check further down depends on
						// nothing on the save path setting it.
						errMessage = EMPTY;
						boolean regist;
						
						String date = dateText.getText().toString();
						// 入力された日付の形式を非表示フォーマットにする
						date = Common.removeEdit(date, '/');
						date = Common.removeEdit(date, '-');
						date = Common.removeEdit(date, '.');
						date = Common.ymdDateEdit(date);
						String mileage = mileageText.getText().toString();
						// 入力された走行距離の形式を非表示フォーマットにする
						mileage = Common.totalMileageEdit(mileage);
						// The mileage is first put in display form and then stripped to a plain
						// number, which is what insertMemo parses.
						mileage = Common.numericEdit(mileage);
						
						// 日付チェック
						regist = Common.checkDate(date);
						
						// A date rejected by checkDate skips all other validation and saving.
						if (regist) {
							// 入力チェック
							if (titleText.length() == 0 &&
								memoText.length() == 0) {
									// A memo is refused only when both title and memo are empty;
									// either one alone is enough.
									errMessage = Common.trimUni((String) getText(R.string.memo_list_label)) + 
									(String) getText(R.string.input_err_msg);
									// msgText is assigned near the end of onCreate, after this
									// dialog is built. This handler runs only on a later click, by
									// which time the field is set.
									msgText.setTextColor(Color.RED);
							} else {	// 入力したタイトルかメモのどちらかがあれば登録する 
								// 登録
								String[] data = new String[5];
								data[0] = date;
								data[1] = titleText.getText().toString();
								
								// 距離欄が未入力時は0を設定
								if (mileage.equals(EMPTY)) {
									data[2] = "0";
								} else {
									// 「マイル」の場合はキロに変換してから格納
									if(distance.equals("MI")) {
										// The database always receives kilometres, so in miles
										// mode the entered value is converted before storing.
										mileage = Common.mileToKm(mileage);
									}
									data[2] = mileage;
								}
								// 車種の選択位置を取得
								if (vehicle.equals(EMPTY)) {
									// "0" is stored as the vehicle position when no vehicle file
									// exists.
									data[3] = "0";
								} else {
									data[3] = String.valueOf(
											vehicleSpinner.getSelectedItemPosition());
								}
								data[4] = memoText.getText().toString();
								insertMemo(data);
								
								// On this path errMessage is still empty after the insert, so the
								// blue success message is shown.
								if (errMessage.equals("")) {
									errMessage = (String) getText(R.string.regist_msg);
									msgText.setTextColor(Color.BLUE);
								}
							}
						} else {
							errMessage = (String) getText(R.string.date_err_msg);
							msgText.setTextColor(Color.RED);
						}

						// 距離の入力形式を再設定する
        				mileageText.setText(
        						Common.totalMileageEdit(mileageText.getText().toString()), 
        						TextView.BufferType.NORMAL);
            	 		// Whatever the outcome, the mileage field is reformatted and the cursor
            	 		// put at its end before the message is displayed.
            	 		mileageText.setSelection(mileageText.length());	// カーソルを末尾に設定
						msgText.setText(errMessage, TextView.BufferType.NORMAL);
					}
        		}
    			// setPositiveButton のOnClickListenerを登録
    		)
    		.setNegativeButton((String) getText(R.string.cancel_label), 
            	// setNegativeButton で否定的なActionを追加します
    		    // OnClickListener インタフェースを実装した匿名の内部クラスを作成
        		new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Cancelling saves nothing and only reports the cancellation.
						errMessage = (String) getText(R.string.cancel_msg);
						// Yellow for cancel, red for errors, blue for success.
						msgText.setTextColor(Color.YELLOW);
						msgText.setText(errMessage, TextView.BufferType.NORMAL);
						// 距離の入力形式を再設定する
	    				mileageText.setText(
	    						Common.totalMileageEdit(mileageText.getText().toString()), TextView.BufferType.NORMAL);
	        			mileageText.setSelection(mileageText.length());	// カーソルを末尾に設定
					}
        		}
    			// setNegativeButton のOnClickListenerを登録
    		)
    		// ダイアログを生成
    		.create();

		// 登録ボタンを押すと確認ダイアログを表示する
		final Button registButton = (Button)findViewById(R.id.registButton);
    	registButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// The button only opens the confirmation dialog; saving happens in its OK handler.
				registDialog.show();
			}
        });

        msgText = (TextView)findViewById(R.id.msg);
        
        // dpからpxへの変換処理
        Resources res = getBaseContext().getResources();
        // Density converts dp to pixels, and adding 0.5 before truncating rounds to the nearest
        // pixel. At density 1.5, 75 dp gives (int) 113.0 = 113 and 4 dp gives (int) 6.5 = 6.
        float density = res.getDisplayMetrics().density;
        Locale locale = Locale.getDefault();
        // 日本語・韓国語・中国語以外のロケールではカレンダーボタンの幅と余白を調整する
        if(!(Locale.JAPAN.equals(locale) || 
        		Locale.KOREA.equals(locale) || 
        		Locale.TAIWAN.equals(locale) ||
        		Locale.CHINA.equals(locale)) ) { 
            int padding4=(int) (4.0f*density+0.5f);
            int width75=(int) (75.0f*density+0.5f);
            dialogButton.setWidth(width75);
            dialogButton.setPadding(0, padding4, 0, padding4);
        }

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ad cleanup runs under the same test-mode guard used when the ad view was created.
		if (!Common.testMode) AdstirTerminate.init(this);
	}

}
