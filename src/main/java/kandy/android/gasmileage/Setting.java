/*
 * Serves as the settings menu: four buttons open other screens, and one button wipes all stored
 * data after a confirmation. Confirming shows a progress dialog and runs init_runnable on a new
 * thread. That thread deletes every fuel and memo row, removes the mode, vehicle and basic
 * settings files, and then posts a Message to msgHandler so the completion text is drawn on the
 * main thread. The field errMessage is shared by the handler and the click listeners. msgText is
 * looked up at the very end of onCreate, before any listener or the handler can run.
 */
package kandy.android.gasmileage;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import kandy.android.gasmileage.database.DatabaseHelper;
import kandy.android.gasmileage.database.GasMileageDba;
import kandy.android.gasmileage.database.GasMileageTable;
import kandy.android.gasmileage.database.MemoDba;
import kandy.android.gasmileage.database.MemoTable;

public class Setting extends Activity {
	private final String EMPTY = "";							//固定値
	/**
	 * These three names are the private app files removed by the reset; set.txt is also the file
	 * UnitInput writes and UpdateList reads.
	 */
	private final String MODE_FILE = "mode.txt";				//固定値
	private final String VEHICLE_FILE = "vehicle.txt";			//固定値
	private final String SET_FILE = "set.txt";					//固定値
	/**
	 * Holds the last status text; both the UI listeners and the message handler write it.
	 */
	private String errMessage = EMPTY;			//エラーメッセージ
	private Button infoButton = null;
	private ProgressDialog progressDialog;
	private TextView msgText;
	
	//メッセージ表示Handler
	private final Handler msgHandler = new Handler()
	{
        @Override
        public void handleMessage(Message msg) 
        {
            // The no-argument Handler binds to the looper of the thread that builds this activity,
            // so this runs on the main thread and may touch msgText. The bundle key "msg" is the
            // one init_runnable puts.
            errMessage = msg.getData().get("msg").toString();		//次スレッドからのメッセージ
            msgText.setTextColor(Color.BLUE);
        	msgText.setText(errMessage, TextView.BufferType.NORMAL);	//画面表示
        }
	};
	
	// 初期化の削除スレッド
	@SuppressWarnings("deprecation")
	private Runnable init_runnable = new Runnable()
	{
		@Override
		public void run()
		{
			// Runs on the worker thread so the row-by-row deletes do not block the UI while the
			// progress dialog shows. Data rows are removed first, then the three settings files.
			deleteGasMileage();						//ガソリン給油登録データの削除処理
			deleteMemo();							//メモデータの削除処理
			
			deleteFile(MODE_FILE);					//モード設定ファイル削除
			deleteFile(VEHICLE_FILE);					//車両設定ファイル削除
			deleteFile(SET_FILE);					//基本設定ファイル削除
			progressDialog.dismiss();
			
			// The completion text travels as a Message to msgHandler so that setText is called on
			// the main thread rather than on this worker thread.
			Message msg = new Message();						//メッセージ設定
        	Bundle bundle = new Bundle();
        	bundle.putString("msg", (String)getText(R.string.init_msg));
        	msg.setData(bundle);
        	msgHandler.sendMessage(msg);
		}
	};
	
    /**
     *  ガソリン給油登録全削除
     *  ガソリン給油登録データを全て削除します。
     */
    private void deleteGasMileage() {
        // Opens its own writable connection, loads every fuel record into a list, and deletes each
        // one by its date and sequence number. An empty table just skips the loop, and the
        // connection is closed once all deletes are done.
        DatabaseHelper dbHelper = new DatabaseHelper(this);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
                  
        GasMileageDba gasmileageDba = new GasMileageDba(db);
        
        List<GasMileageTable> gasmileagelist = gasmileageDba.findAll();								//給油データ取得
        
        Iterator<GasMileageTable> gasmileageIterator = gasmileagelist.iterator();
        while (gasmileageIterator.hasNext())
      	{
        	GasMileageTable gasmileageTable = gasmileageIterator.next();							//給油情報取出
        	gasmileageDba.delete(gasmileageTable.getDate(), gasmileageTable.getSeqno());			//給油データ削除
        }
        
		db.close();
    }
    
    /**
     *  メモ登録全削除
     *  メモ登録データを全て削除します。
     */
    private void deleteMemo() {
        // Same steps as deleteGasMileage, applied to memo rows, which are also keyed by date and
        // sequence number.
        DatabaseHelper dbHelper = new DatabaseHelper(this);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
                  
        MemoDba memoDba = new MemoDba(db);
        
        List<MemoTable> memolist = memoDba.findAll();								//メモデータ取得
        
        Iterator<MemoTable> memoIterator = memolist.iterator();
        while (memoIterator.hasNext())
      	{
        	MemoTable memoTable = memoIterator.next();									//メモ情報取出
        	memoDba.delete(memoTable.getDate(), memoTable.getSeqno());					//メモデータ削除
        }
        
		db.close();
    }

    /**
     * 初期化の確認ダイアログ
     * @param savedInstanceState
     */
    @SuppressWarnings("deprecation")
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting);
        // 進捗ダイアログを作成する
        progressDialog = new ProgressDialog(this);
        
        //----------------------------------------------------------------
        // 初期化処理用ダイアログの定義
        //----------------------------------------------------------------
        final AlertDialog deleteDialog = new AlertDialog.Builder(this) // AlertDialog.Builder
        .setTitle((String)getText(R.string.dialog_init_label)) // Title
        .setMessage((String)getText(R.string.time_alert_msg)) // Message
        .setPositiveButton((String)getText(R.string.ok_label), new DialogInterface.OnClickListener() {
        	public void onClick(DialogInterface dialog, int whichButton) {
            	// Cleared before the worker starts so the handler's completion text replaces any
            	// earlier message.
            	errMessage = EMPTY;										//メッセージ初期化
            	
        		// 進捗ダイアログのプロパティを設定する
        		progressDialog.setTitle(getText(R.string.init_delete_label));
        		progressDialog.setMessage(getText(R.string.running_label));
        		// The dialog is shown before the thread starts, and init_runnable dismisses it
        		// after all deletes and file removals finish.
        		progressDialog.show();
        		// 処理を別スレッドで開始する
        		new Thread(init_runnable).start();
        	}
        })
        .setNegativeButton((String)getText(R.string.cancel_label), new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int whichButton) {
    			// Cancel deletes nothing; the cancel text is shown in yellow, unlike the blue
    			// completion text.
    			errMessage = (String)getText(R.string.cancel_msg);	//キャンセルメッセージ
            	msgText.setTextColor(Color.YELLOW);
    			msgText.setText(errMessage, TextView.BufferType.NORMAL);
        	}
        })
        .create();

    	//----------------------------------------------------------------
        // 初期化ボタン処理
        //----------------------------------------------------------------
        (findViewById(R.id.initButton)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
            	// The reset can only start through the confirmation dialog built above.
            	deleteDialog.show();
            }
        });
        
    	//----------------------------------------------------------------
        // モード設定ボタン処理
        //----------------------------------------------------------------
        (findViewById(R.id.modeButton)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) { 
            	// Each navigation button clears the status line and then opens its screen.
            	errMessage = EMPTY;										//メッセージ初期化
			    Intent modeIntent = new Intent(Setting.this, Mode.class);
			    startActivity(modeIntent);
            	msgText.setText(errMessage, TextView.BufferType.NORMAL);
            }
        });
        
		//----------------------------------------------------------------
        // 車両設定ボタン処理
        //----------------------------------------------------------------
        (findViewById(R.id.vehicleButton)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) { 
            	errMessage = EMPTY;										//メッセージ初期化
				Intent vehicleIntent = new Intent(Setting.this, VehicleInput.class);
			    startActivity(vehicleIntent);
            	msgText.setText(errMessage, TextView.BufferType.NORMAL);
            }
        });
        
		//----------------------------------------------------------------
        // 単位設定ボタン処理
        //----------------------------------------------------------------
        (findViewById(R.id.unitButton)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) { 
            	errMessage = EMPTY;										//メッセージ初期化
				Intent unitIntent = new Intent(Setting.this, UnitInput.class);
			    startActivity(unitIntent);
            	msgText.setText(errMessage, TextView.BufferType.NORMAL);
            }
        });
        
		//----------------------------------------------------------------
        // 機能説明ボタン処理
        //----------------------------------------------------------------
        (findViewById(R.id.infoButton)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) { 
        	    errMessage = EMPTY;										//メッセージ初期化
               Intent infoIntent = new Intent(Setting.this, Info.class);
			    startActivity(infoIntent);
            	msgText.setText(errMessage, TextView.BufferType.NORMAL);
            }
        });
        // Only the plain English, US and UK default locales shrink the info button text to size
        // 13. Matching is exact, so a default such as en_CA or fr_FR keeps the layout's size.
        infoButton = (Button)findViewById(R.id.infoButton);
        // ロケール情報の取得
		if (Locale.JAPAN.equals(Locale.getDefault())){
	    	// 日本の場合
	    	// 何もしない（日本語は、そのまま）
	    } else if (Locale.ENGLISH.equals(Locale.getDefault())){
	    	// 英語の場合
	    	infoButton.setTextSize(13);
	    } else if (Locale.US.equals(Locale.getDefault())){
	    	// 米国の場合
	    	infoButton.setTextSize(13);
	    } else if (Locale.UK.equals(Locale.getDefault())){
	    	// 英国の場合
	    	infoButton.setTextSize(13);
	    } else if (Locale.CHINA.equals(Locale.getDefault())){
	    	// 中国の場合
	    	// 何もしない（中国語は、そのまま）
	    } else if (Locale.KOREA.equals(Locale.getDefault())){
	    	// 韓国の場合
	    	// 何もしない
	    }
	        
        // Assigned last, but every use of msgText is inside a listener or the handler, and those
        // can only run after onCreate returns.
        msgText = (TextView)this.findViewById(R.id.msg);
    }
}
