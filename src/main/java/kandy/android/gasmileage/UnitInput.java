/*
 * Lets the user pick the distance and fuel unit, the amount decimal display and the screen
 * direction, and saves them to the private file set.txt as lines of the form key,index. onCreate
 * builds three spinners and prepares a confirmation dialog, then reads set.txt to preselect each
 * spinner and fill the set table. Confirming the dialog copies the current spinner positions into
 * set and rewrites the whole file. Keys #0, #1 and #2 map to the unit, amount and direction
 * spinners, and each stored value is a spinner position, so the order in which items are added
 * decides what other screens read.
 */
package kandy.android.gasmileage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class UnitInput extends Activity {
	private final String EMPTY = "";							//固定値
	private final String FILE_NAME = "set.txt";					//固定値
	private String messageText = EMPTY;							//メッセージ表示
	private TextView msgText;
	/**
	 * Three rows of key and value. They are created in onCreate before any click can happen, and
	 * the OK button overwrites them before saving.
	 */
	private String[][] set = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
		// Keeps the soft keyboard hidden when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	    setContentView(R.layout.unitinput);
	    
	    //--------------------------------------------------------------------------------------
	    // 単位スピナー
	    //--------------------------------------------------------------------------------------
        final Spinner unitSpinner = (Spinner) findViewById(R.id.unit);
        unitSpinner.setPrompt((String)getText(R.string.unit_set_label));
        // アダプターを作成
        ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
        // プルダウンのレイアウトを指定
        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // スピナー項目を追加
        adapter1.add((String)getText(R.string.km_l_label));		//"KM/L";
        // Item order is stored as the #0 value, 0 to 3. UpdateList reads 1 as miles with litres
        // and 2 as miles with gallons, and treats any other value as kilometres with litres.
        adapter1.add((String)getText(R.string.mi_l_label));						//"MI/L"
        adapter1.add((String)getText(R.string.mi_gal_label)); 					//"MI/GAL"
        adapter1.add((String)getText(R.string.l_100km_label)); 				//"L/100KM"
        // アダプターを設定します
        unitSpinner.setAdapter(adapter1);
        // These listeners do nothing; selections are only read when the OK button is pressed.
        unitSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
	    	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
	    		//選択時のイベント
	    	}
        	public void onNothingSelected(AdapterView<?> parent) {
                //選択されなかった時のイベント
        	}
        });
        
	    //--------------------------------------------------------------------------------------
        //金額スピナー
        //--------------------------------------------------------------------------------------
        final Spinner amountSpinner = (Spinner) findViewById(R.id.amount_unit);
        amountSpinner.setPrompt((String)getText(R.string.amount_set_label));
        // アダプターを作成
        ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
        // プルダウンのレイアウトを指定
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // スピナー項目を追加
        adapter2.add((String)getText(R.string.decimalpoint_notset_spinner));
        // Position 0 or 1 of this spinner is stored under #1.
        adapter2.add((String)getText(R.string.decimalpoint_set_spinner));
        // アダプターを設定します
        amountSpinner.setAdapter(adapter2);
        amountSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
	    	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
	    		//選択時のイベント
	    	}
        	public void onNothingSelected(AdapterView<?> parent) {
                //選択されなかった時のイベント
        	}
        });
	            
	    //--------------------------------------------------------------------------------------
        //向きスピナー
        //--------------------------------------------------------------------------------------
        final Spinner directionSpinner = (Spinner) findViewById(R.id.direction_unit);
        directionSpinner.setPrompt((String)getText(R.string.direction_set_label));
        // アダプターを作成
        ArrayAdapter<String> adapter3 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
        // プルダウンのレイアウトを指定
        adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // スピナー項目を追加
        adapter3.add((String)getText(R.string.usually_spinner));
        // Position 0 or 1 is stored under #2; UpdateList switches to the landscape layout only for
        // 1.
        adapter3.add((String)getText(R.string.fixed_side_spinner));
        // アダプターを設定します
        directionSpinner.setAdapter(adapter3);
        directionSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
	    	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
	    		//選択時のイベント
	    	}
        	public void onNothingSelected(AdapterView<?> parent) {
                //選択されなかった時のイベント
        	}

        });
    	//----------------------------------------------------------------
        // 登録ダイアログ
        //----------------------------------------------------------------
        final AlertDialog registDialog = new AlertDialog.Builder(this)
            .setTitle((String)getText(R.string.dialog_regist_label))
            .setPositiveButton((String)getText(R.string.ok_label), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                	messageText = EMPTY;										//メッセージ表示初期化
                	// Each row of set is matched by its key, not its index, and receives the
                	// matching spinner's selected position as text.
                	String[] data = new String[set.length];
                	for(int i = 0;set.length > i;i++){
                		if(set[i][0].equals("#0")){
                			set[i][1]=String.valueOf(unitSpinner.getSelectedItemPosition());
            			}else if(set[i][0].equals("#1")){
            				set[i][1]=String.valueOf(amountSpinner.getSelectedItemPosition());
            			}else if(set[i][0].equals("#2")){
            				set[i][1]=String.valueOf(directionSpinner.getSelectedItemPosition());
            			}
                	}        	
                	
                	// 設定ファイルの書き込み
                	for(int i = 0;set.length > i;i++){
                		// Example: unit position 3, amount 1 and direction 0 give the entries #0,3
                		// then #1,1 then #2,0.
                		data[i] =  String.valueOf(set[i][0]) + "," +String.valueOf(set[i][1]);
                	}        	

                	String writeData[] = new String[data.length];
            	    for (int i = 0; i < data.length; i++) {
            	    	writeData[i] = EMPTY;
            	    }
            	    // Each entry gets a trailing newline. writeData starts as empty strings, so an
            	    // empty entry writes nothing.
            	    for (int i = 0; i < data.length; i++) {
            	    	if(!data[i].equals("")){
            	    		writeData[i] = data[i] + "\n";
            	    	}
            	    }

            	    // 設定情報をファイルに登録。
            	    try{
            	    	// MODE_PRIVATE replaces any existing file, so the lines written here
            	    	// become the whole of set.txt.
            	    	FileOutputStream output = openFileOutput(FILE_NAME, MODE_PRIVATE);
            		    for (int i = 0; i < writeData.length; i++) {
            		    	output.write(writeData[i].getBytes());
            		    }
            	    	output.flush();
            	    	output.close();
                    	// The success text and blue colour are set only after close returns. An
                    	// IOException from opening, writing or closing switches to the red error
                    	// text instead.
                    	messageText = (String)getText(R.string.regist_msg);		//登録完了メッセージ
                    	msgText.setTextColor(Color.BLUE);
            	    }catch(IOException e){
            			messageText = (String)getText(R.string.regist_err_msg);			//ファイル登録エラー
            			msgText.setTextColor(Color.RED);
            		}
                	msgText.setText(messageText, TextView.BufferType.NORMAL);
                }
            })
            .setNegativeButton((String)getText(R.string.cancel_label), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                	messageText = (String)getText(R.string.cancel_msg);		//キャンセルメッセージ
                	msgText.setTextColor(Color.YELLOW);
                	msgText.setText(messageText, TextView.BufferType.NORMAL);
                }
            })
            .create();
	    //----------------------------------------------------------------
        // 登録ボタン処理
        //----------------------------------------------------------------
        (findViewById(R.id.setButton)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
            	//----------------------------------------------------------------
                // 単位設定登録ダイアログ
                //----------------------------------------------------------------
            	registDialog.show();
            }
        });
        
	    // Looked up before the file is read, because the IOException path at the end writes to it.
	    msgText = (TextView)this.findViewById(R.id.msg);
	    
        // A default of 0 selects the first item of each spinner when set.txt has no line for that
        // key.
        String unit = "0";
        String amount = "0";
        String direction = "0"; 
        // set starts with every key at 0, so saving still writes all three keys even if the file
        // had fewer lines.
        set = new String[3][2];
    	set[0][0] = "#0";
    	set[0][1] = "0";
    	set[1][0] = "#1";
    	set[1][1] = "0";
    	set[2][0] = "#2";
    	set[2][1] = "0";
        
        try {
			try {
				// 設定ファイル情報を取得。
			    FileInputStream input = openFileInput(FILE_NAME);
			    // The whole file is read into one buffer sized by available(). trim drops the
			    // final newline so split does not yield an empty last line.
			    byte[] buffer = new byte[input.available()];
		        input.read(buffer);
		        String setting = new String(buffer).trim();
		        input.close();
		        
		        String lineData[] =  setting.split("\n");
		        for(int i = 0; i < lineData.length; i++){
		        	String _data[] =  lineData[i].split(",");
		        	// Lines are matched by key here, so their order in the file does not affect
		        	// the spinners.
		        	if(_data[0].equals("#0")){
		        		unit = _data[1];
		        	}else if(_data[0].equals("#1")){
		        		amount = _data[1];
		        	}else if(_data[0].equals("#2")){
		        		direction = _data[1];
		        	}
					try{
						// Unlike the key match above, this copies line i's value into row i of
						// set, whichever key that row holds. The catch skips a line whose index
						// has no row in set or whose value part is missing.
						if(set[i][0].equals("#0")){
							set[i][1]=_data[1];
						}else if(set[i][0].equals("#1")){
							set[i][1]=_data[1];
						}else if(set[i][0].equals("#2")){
							set[i][1]=_data[1];
						}
					}
					catch (Exception e) {
						continue;
					}
		        }
	
	      	    // The stored text is parsed back into a position; for example, a line #0,2 selects
	      	    // the third unit item.
	      	    unitSpinner.setSelection(Integer.valueOf(unit));
	            amountSpinner.setSelection(Integer.valueOf(amount));
	            directionSpinner.setSelection(Integer.valueOf(direction));
        	
			} 
            catch (FileNotFoundException e) {
            	//ファイルが無い場合、スピナーは初期状態のまま
			}
		} catch (IOException e) {
			// Read errors other than a missing file leave the spinners at their defaults and show
			// the settings error in red.
			messageText = (String)getText(R.string.set_err_msg);
			msgText.setTextColor(Color.RED);
        	msgText.setText(messageText, TextView.BufferType.NORMAL);
		}
	}
}
