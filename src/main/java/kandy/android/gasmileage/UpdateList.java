/*
 * Shows one month of fuel records in a list and opens the edit screen for a tapped row. onCreate
 * reads set.txt to choose the distance and fuel units and the screen orientation, fills the date
 * field with the current year and month, and wires up the date picker and the search button.
 * Searching normalises the typed date, checks it, and calls selectGasMileage. That method queries
 * the month, builds a fresh adapter of ListViewItem rows and reports an empty result through
 * errMessage. onRestart repeats the last search so the list reflects edits made on the next
 * screen.
 */
package kandy.android.gasmileage;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import kandy.android.common.Common;
import kandy.android.gasmileage.database.DatabaseHelper;
import kandy.android.gasmileage.database.GasMileageDba;
import kandy.android.gasmileage.database.GasMileageTable;

/** 
 *<p>給油履歴一覧画面Activity。</p>
 * <pre>
 *  給油履歴の一覧を表示します。次の事を行うインタフェースを提供します。
 *	・給油履歴の参照
 *  ・給油履歴の修正へ遷移
 * </pre> 
 *********************************************************************************************************/
public class UpdateList extends Activity {
	private final String EMPTY = "";							//固定値
	private final String SET_FILE = "set.txt";					//固定値
	private String errMessage = EMPTY;							//エラーメッセージ
	
	private TextView titleText;									//タイトル
	private TextView msgText;									//エラーメッセージ表示
	private TextView ecomsgText;								//空欄
	private EditText dateText;
	private String date = EMPTY;								//年月日
	/**
	 * Value under #0 in set.txt: 1 gives MI and L, 2 gives MI and GAL, and anything else keeps KM
	 * and L.
	 */
	private String pattern = "0";								//表示パターン
	/**
	 * Value under #1, passed unchanged to every row.
	 */
	private String amountPattern = "0";								//金額表示パターン
	/**
	 * Value under #2; only 1 selects the landscape layout.
	 */
	private String directionPattern = "0";						//表示向き
	private String distance = "KM";								//距離単位
	private String fuel = "L";									//燃料単位	
	private LvArrayAdapter adapter= null;
	
    /**
     *  ガソリン給油登録状態検索(日付)
     *  ガソリン給油登録データを取得します。
     */
    private void selectGasMileage(String date) {
        // Opens a connection, fetches all records for the month in date, and closes the connection
        // before building rows, so the rows are built from the returned list alone.
        DatabaseHelper dbHelper = new DatabaseHelper(this);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
                  
        GasMileageDba gasmileageDba = new GasMileageDba(db);
        
        List<GasMileageTable> gasmileagelist = gasmileageDba.findMonthAll(date);				//給油データ取得
		db.close();
		
		// A new adapter on each call replaces the previous rows instead of appending to them.
		adapter = new LvArrayAdapter(this);
		//Mapping
		ListView showList = (ListView)findViewById(R.id.gasmileageList);		//一覧の表示領域
		// 取得データがない場合
		if(gasmileagelist.isEmpty()){
			errMessage = (String)getText(R.string.data_notfound_msg);
			msgText.setTextColor(Color.YELLOW);
		}
		Iterator<GasMileageTable> gasmileageIterator = gasmileagelist.iterator();
		while (gasmileageIterator.hasNext())
      	{
			GasMileageTable gasmileageTable = gasmileageIterator.next();
			/*ListViewItemオブジェクトを宣言*/
			ListViewItem item = new ListViewItem();
			// The date shown here, and later passed to Update, is the formatted form from
			// Common.dateEdit, not the raw stored value.
			item.setDate(Common.dateEdit(gasmileageTable.getDate()));
			item.setSeqno(gasmileageTable.getSeqno());
			item.setMileage(gasmileageTable.getMileage());
			item.setFuelQuantity(gasmileageTable.getFuelQuantity());
			item.setFuelSpecies(gasmileageTable.getFuelSpecies());
			item.setGasMileage(gasmileageTable.getGasMileage());
			item.setAverage(gasmileageTable.getAverage());
			item.setCo2Emissions(gasmileageTable.getCo2Emissions());
			item.setFullTank(gasmileageTable.getFullTank());
			// Unit and pattern settings are copied onto every row so the adapter can format values
			// without reading the file.
			item.setPattern(pattern);							//表示パターン
			item.setAmountPattern(amountPattern);
			item.setDistance(distance);						//表示距離単位
			item.setFuel(fuel);								//燃料単位
		    adapter.add(item);
		    
		}
		showList.setAdapter(adapter);
		
		//リスナーの登録
		//Listenerの実装
		showList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				//クリックされた時の動作を記述
				ListViewItem item = (ListViewItem)parent.getItemAtPosition(position);	//選択した行の一覧情報を設定
				// The tapped row's date and sequence number identify the record for Update.
				Intent showIntent = new Intent(UpdateList.this, Update.class);
				showIntent.putExtra("DATE", item.getDate());								//次画面への受け渡し
				showIntent.putExtra("SEQNO", item.getSeqno());
				startActivity(showIntent);
			}
		});
		
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	//--------------------------------------------------------------------------------------
		// 初回処理時のみ、ファイル読込
		//--------------------------------------------------------------------------------------
    	String setting_info = Common.fileFound(getBaseContext(), SET_FILE);
    	
    	// Settings are applied only when set.txt yielded content; otherwise the field defaults
    	// stay.
    	if(!setting_info.equals(EMPTY)){
    		String[][] setting_data = Common.csvRead(setting_info, 2);
    		
    		// If a key repeats, a later row overrides an earlier one.
    		for(int i=0;setting_data.length > i;i++){
    			// 表示パターン
    			if(setting_data[i][0].equals("#0")){
    				pattern = setting_data[i][1];
    			}
    			if(setting_data[i][0].equals("#1")){
    				amountPattern = setting_data[i][1];
    			}
    			// 向き
    			if(setting_data[i][0].equals("#2")){
    				directionPattern = setting_data[i][1];
    			}
    		}
    		// パターン
	    	if(pattern.equals("1")){
	    		distance = "MI";
	    		fuel = "L";
	    	} else if(pattern.equals("2")){
	    		distance = "MI";
	    		fuel = "GAL";
	    	}
    	}
		//--------------------------------------------------------------------------------------
		// ウィンドウの表示制御
		//--------------------------------------------------------------------------------------
		//ソフトキーボードを非表示
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		// 向きの設定
		if(directionPattern.equals("1")){
    		// Orientation and layout are chosen before any findViewById, since every view below
    		// comes from the layout set here.
    		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    		setContentView(R.layout.outputlist_side);
		} else {
	        setContentView(R.layout.outputlist);
	        // Only the portrait layout has the padding of its vehicle rows cleared.
	        LinearLayout vehicleLayout = (LinearLayout)findViewById(R.id.vehicle_layout);
	        vehicleLayout.setPadding(0, 0, 0, 0);
	        LinearLayout vehicleLabelLayout = (LinearLayout)findViewById(R.id.vehicle_label_layout);
	        vehicleLabelLayout.setPadding(0, 0, 0, 0);
		}

        // 今日の日付の取得
        final Calendar calendar = Calendar.getInstance();
        final int year = calendar.get(Calendar.YEAR);
        final int month = calendar.get(Calendar.MONTH);
        final int day = calendar.get(Calendar.DAY_OF_MONTH);
        
        //日付の設定
        dateText = (EditText)this.findViewById(R.id.date);
        // Calendar.MONTH is zero-based, so month+1 is formatted; month index 0 becomes 01 after
        // the four-digit year in the %04d%02d string.
        dateText.setText(Common.dateEdit(String.format("%04d%02d", year, (month+1))), TextView.BufferType.NORMAL);
        //ダイアログの設定
        Button dialogButton = (Button)findViewById(R.id.dayButton);
        // The picker's day is ignored; only the year and month are written back to the field.
        final DatePickerDialog datedialog
        = new DatePickerDialog(this,
        		  new DatePickerDialog.OnDateSetListener() {
    			      public void onDateSet(DatePicker view,
    			        int year, int month, int day) {
    			    		dateText.setText(Common.dateEdit(String.format("%04d%02d", year, (month+1))), TextView.BufferType.NORMAL);
    			      			dateText.setSelection(dateText.length());						//カーソルを後ろにあわせる
    			      }
    			    }, year, month, day);
	    dialogButton.setOnClickListener(new OnClickListener() {
	          @Override
	          public void onClick(View arg0) {
	            datedialog.show();
	          }
	        });
	    //検索ボタン処理
        (findViewById(R.id.searchButton)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) { 
            	errMessage = EMPTY;										//メッセージ初期化
            	// The '/', '-' and '.' separators are stripped in turn, so slash, dash and dot
            	// forms of the same year and month reduce to the same digits before ymdDateEdit
            	// and the check.
            	date = Common.removeEdit(dateText.getText().toString(),'/');	//入力された日付を設定
            	date = Common.removeEdit(date,'-');	//入力された日付を設定
            	date = Common.ymdDateEdit(Common.removeEdit(date,'.'));	//入力された日付を設定
            	boolean regist = Common.checkYearorMonth(date);			//日付判定
            	if(regist == true){
	            	//給油状態検索
            		selectGasMileage(date);
	            	// errMessage is still empty only if selectGasMileage found rows, so the
	            	// success text never hides the not-found text.
	            	if(errMessage.equals(EMPTY)){					//直前のメッセージなし
			    		errMessage = (String)getText(R.string.select_msg);
		            	msgText.setTextColor(Color.BLUE);
	            	}
            	}else{
        			errMessage =(String)getText(R.string.date_err_msg);		//日付エラーメッセージ
	            	msgText.setTextColor(Color.RED);
					//リストビュー消去
					ListView showList = (ListView)findViewById(R.id.gasmileageList);
					// An invalid date clears the list so that stale rows do not appear beside the
					// error.
					showList.setAdapter(null);
            	}
            	msgText.setText(errMessage, TextView.BufferType.NORMAL);
            }
        });
	        
	    ecomsgText = (TextView)this.findViewById(R.id.ecomsg);
        // Zero width and height keep this view from taking space on this screen.
        ecomsgText.setWidth(0);
        ecomsgText.setHeight(0);
        
	    
	    //タイトル設定
	    titleText = (TextView)this.findViewById(R.id.title);
	    titleText.setTextColor(Color.YELLOW);
        titleText.setText((String)getText(R.string.title), TextView.BufferType.NORMAL);
	    
	    //メッセージ表示
	    msgText = (TextView)this.findViewById(R.id.msg);
	    
	    // ロケール情報の取得
		if (!Locale.JAPAN.equals(Locale.getDefault())
				&& !Locale.KOREA.equals(Locale.getDefault())
				&& !Locale.TAIWAN.equals(Locale.getDefault())
				&& !Locale.CHINA.equals(Locale.getDefault())){
			// 日本・韓国・台湾・中国以外の場合
			float dens = getBaseContext().getResources().getDisplayMetrics().density;
			/* dp与えられたデバイスの密度依存画像サイズを変えるための変数*/
			int buttonSize = (int)(75 * dens + 0.5f);				//サイズ調整
			int padding = (int)(4 * dens + 0.5f);				//パディング調整
			//日付ボタンの幅調整 [ボタン]
    		dialogButton.setWidth(buttonSize);
    		dialogButton.setPadding(0, padding, 0, padding);
		}
	}
    // 明示的に呼び出されたかonStop()後の再開後に呼び出される時
    protected void onRestart() {
    	super.onRestart();
    	// 再度リスト化し、再表示する
    	errMessage = EMPTY;
    	// date holds the normalised text from the last search press, valid or not, or the empty
    	// string if no search has been made yet.
    	selectGasMileage(date);	          
    	if(errMessage.equals(EMPTY)){		// 現在エラーメッセージが空欄の場合、表示メッセージ１件目
    		errMessage = (String)getText(R.string.select_msg);
        	msgText.setTextColor(Color.BLUE);
    	}
    	msgText.setText(errMessage, TextView.BufferType.NORMAL);
    };
}
