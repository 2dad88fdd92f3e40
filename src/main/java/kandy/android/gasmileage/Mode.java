package kandy.android.gasmileage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import kandy.android.common.Common;

/**
 * Screen for setting the reminder mileage. It shows one field in single mode or five fields in
 * multi mode, and saves them to mode.txt with one value per line.
 */
public class Mode extends Activity {
	
	/**
	 * Also serves as the "single mode" value of vehicle. Every mode branch below only tests
	 * vehicle against this.
	 */
	private final String EMPTY = "";
	private final String VEHICLE_FILE = "vehicle.txt";
	private String errMessage = EMPTY;		// Error message
	/**
	 * Always bound. The fields for vehicles 2-5 are only bound in multi mode and stay null in
	 * single mode.
	 */
	private EditText mileage1Text;	// single
	private EditText mileage2Text;	// multi
	private EditText mileage3Text;	// multi
	private EditText mileage4Text;	// multi
	private EditText mileage5Text;	// multi
	private TextView msgText;		// Message display
	private String vehicle = EMPTY;
	/**
	 * Always five slots, one per vehicle, filled from mode.txt in onCreate.
	 */
	private String[] mileageData = new String[5];	// reminder mileage
	
	@Override
    public void onCreate(Bundle savedInstanceState) {

		// Show in single mode
		// When there is vehicle.txt(multi mode) then show in multi mode.

		super.onCreate(savedInstanceState);

		// always show soft keyboard
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

		// 車両登録を行っている時
		//   登録あり 複数車モード
		//   登録なし 1台モード
		vehicle = Common.fileFound(getBaseContext(), VEHICLE_FILE);
		// Any non-empty result means multi mode. It is replaced by a fixed marker because later
		// code only cares whether vehicle is empty.
		if (!vehicle.equals(EMPTY)) {
			vehicle = "MULTI";
		}
		// Display layout
		if (vehicle.equals(EMPTY)) {
			// 単数車の時
			setContentView(R.layout.mode);
		} else {
			// 複数車の時
			setContentView(R.layout.mode_multi);
		}

		// 1台モード、複数車モードに関らず画面表示する
		// 1台目
		// Create EditText instance and get the control
		mileage1Text = (EditText)findViewById(R.id.mileage);
		// Set EditText Listener
		mileage1Text.setOnFocusChangeListener(new OnFocusChangeListener() {
			// On losing focus the typed value is reformatted. selectAll runs on both gain and
			// loss, so re-entering the field selects the whole value and typing replaces it.
			public void onFocusChange(View v, boolean hasFocus){
				// あとで編集用のフォーマットに直す
				if (!hasFocus) {
					mileage1Text.setText(
							Common.totalMileageEdit((mileage1Text.getText().toString())),
							BufferType.NORMAL);
				}
				mileage1Text.selectAll();
			}
    	});

		// 複数車モードの時
		if (!vehicle.equals(EMPTY)) {
			// 2台目
			// Create EditText instance and get the control
			mileage2Text = (EditText)findViewById(R.id.mileage_2);
			// Set EditText Listener
			mileage2Text.setOnFocusChangeListener(new OnFocusChangeListener() {
				// Same handling as the first field, for vehicle 2.
				public void onFocusChange(View v, boolean hasFocus){
					// あとで編集用のフォーマットに直す
					if (!hasFocus) {
						mileage2Text.setText(
								Common.totalMileageEdit((mileage2Text.getText().toString())),
								BufferType.NORMAL);
					}
					mileage2Text.selectAll();
				}
			});
			// 3台目
			// Create EditText instance and get the control
			mileage3Text = (EditText)findViewById(R.id.mileage_3);
			// Set EditText Listener
			mileage3Text.setOnFocusChangeListener(new OnFocusChangeListener() {
				public void onFocusChange(View v, boolean hasFocus){
					// あとで編集用のフォーマットに直す
					if (!hasFocus) {
						mileage3Text.setText(
								Common.totalMileageEdit((mileage3Text.getText().toString())),
								BufferType.NORMAL);
					}
					mileage3Text.selectAll();
				}
			});
			// 4台目
			// Create EditText instance and get the control
			mileage4Text = (EditText)findViewById(R.id.mileage_4);
			// Set EditText Listener
			mileage4Text.setOnFocusChangeListener(new OnFocusChangeListener() {
				public void onFocusChange(View v, boolean hasFocus){
					// あとで編集用のフォーマットに直す
					if (!hasFocus) {
						mileage4Text.setText(
								Common.totalMileageEdit((mileage4Text.getText().toString())),
								BufferType.NORMAL);
					}
					mileage4Text.selectAll();
				}
			});
			// 5台目
			// Create EditText instance and get the control
			mileage5Text = (EditText)findViewById(R.id.mileage_5);
			// Set EditText Listener
			mileage5Text.setOnFocusChangeListener(new OnFocusChangeListener() {
				public void onFocusChange(View v, boolean hasFocus){
					// あとで編集用のフォーマットに直す
					if (!hasFocus) {
						mileage5Text.setText(
								Common.totalMileageEdit((mileage5Text.getText().toString())),
								BufferType.NORMAL);
					}
					mileage5Text.selectAll();
				}
			});
		}

		// 解除ボタン押下時の確認ダイアログを作成
	    final AlertDialog deleteDialog = new AlertDialog.Builder(this)
	    	.setTitle((String) getText(R.string.dialog_release_label))
	    	.setPositiveButton((String) getText(R.string.ok_label),
	    			new DialogInterface.OnClickListener() {
	    		// msgText is only assigned further down in onCreate. This handler runs on a button
	    		// click after onCreate has finished, so it is set by then.
	    		public void onClick(DialogInterface dialog, int which) {
	    			// Released
	    			errMessage = EMPTY;
	    			// Removes the stored reminders. The next onCreate then takes the
	    			// FileNotFoundException path and shows the not-set message.
	    			deleteFile("mode.txt");
	    			if (errMessage.equals(EMPTY)){
	    				// No error occurred
	    				errMessage = (String) getText(R.string.release_msg);
	    				// Display message color to blue
	    				msgText.setTextColor(Color.BLUE);
	    			}
	    			// 自動計算を解除
					mileage1Text.setText(EMPTY, BufferType.NORMAL);
					// Guarded because mileage2Text to mileage5Text are null in single mode. Every
					// access to them below needs the same check.
					if (!vehicle.equals(EMPTY)) {
						// 複数車モードのときは
						// Free 2-5pieces the data
						mileage2Text.setText(EMPTY, BufferType.NORMAL);
						mileage3Text.setText(EMPTY, BufferType.NORMAL);
						mileage4Text.setText(EMPTY, BufferType.NORMAL);
						mileage5Text.setText(EMPTY, BufferType.NORMAL);
					}
					// Cursor is at the end
					mileage1Text.setSelection(mileage1Text.length());
					if (!vehicle.equals(EMPTY)) {
						// 複数車モードのときは
						// Cursor is at the end
						mileage2Text.setSelection(mileage2Text.length());
						mileage3Text.setSelection(mileage3Text.length());
						mileage4Text.setSelection(mileage4Text.length());
						mileage5Text.setSelection(mileage5Text.length());
					}
					msgText.setText(errMessage, BufferType.NORMAL);
	    		}
	    	})
	    	.setNegativeButton((String) getText(R.string.cancel_label),
	    			new DialogInterface.OnClickListener() {
	    		// Cancel leaves mode.txt untouched but still reformats the fields as if focus had
	    		// left them.
	    		public void onClick(DialogInterface dialog, int which) {
	    			// Cancelled
	    			errMessage = (String) getText(R.string.cancel_msg);
	    			// Display message color to yellow
	    			msgText.setTextColor(Color.YELLOW);
					msgText.setText(errMessage, BufferType.NORMAL);
					// 自動計算をセット
					mileage1Text.setText(Common.totalMileageEdit(mileage1Text.getText().toString()),
							BufferType.NORMAL);
					if (!vehicle.equals(EMPTY)) {
						// 複数車モードのときは
						// Set 2-5pieces
						mileage2Text.setText(Common.totalMileageEdit(mileage2Text.getText().toString()),
								BufferType.NORMAL);
						mileage3Text.setText(Common.totalMileageEdit(mileage3Text.getText().toString()),
								BufferType.NORMAL);
						mileage4Text.setText(Common.totalMileageEdit(mileage4Text.getText().toString()),
								BufferType.NORMAL);
						mileage5Text.setText(Common.totalMileageEdit(mileage5Text.getText().toString()),
								BufferType.NORMAL);
					}
					// Cursor is at the end
					mileage1Text.setSelection(mileage1Text.length());
					if (!vehicle.equals(EMPTY)) {
						// 複数車モードのときは
						// Cursor is at the end
						mileage2Text.setSelection(mileage2Text.length());
						mileage3Text.setSelection(mileage3Text.length());
						mileage4Text.setSelection(mileage4Text.length());
						mileage5Text.setSelection(mileage5Text.length());
					}
	    		}
	    	}).create();
	    // 解除ボタンイベント
    	findViewById(R.id.releaseButton).setOnClickListener(new View.OnClickListener() {
    		// The dialog is built once in onCreate and shown again on each press.
    		public void onClick(View view) {
    			// Displays dialog
    			deleteDialog.show();
    		}
    	});

	    // Mode setting
	    // Set to Confirmation Dialog when update button pressed
	    final AlertDialog registDialog = new AlertDialog.Builder(this)
	    	.setTitle((String) getText(R.string.dialog_set_label))
	    	.setPositiveButton((String) getText(R.string.ok_label),
	    			new DialogInterface.OnClickListener() {
	    		public void onClick(DialogInterface dialog, int which) {
	    			// Updated process
	    			errMessage = EMPTY;
	    			// Only the first field is required. In multi mode, fields 2-5 are saved
	    			// whatever they hold.
	    			if (mileage1Text.length() == 0) {
	    				errMessage = ((String) getText(R.string.last_mileage_label))
								+ getText(R.string.input_err_msg);
						// Display message color to red
						msgText.setTextColor(Color.RED);
	    			} else {
	    				// Always five newline-terminated lines, so line i of mode.txt belongs to
	    				// vehicle i+1 in either mode.
	    				String[] writeData = new String[5];
	    				writeData[0] = (Common.numericEdit(
	    						Common.totalMileageEdit(mileage1Text.getText().toString())) + "\n");
	    				if (!vehicle.equals(EMPTY)) {
	    					// 複数車モードのときは残りも保存
	    					writeData[1] = (Common.numericEdit(
	    							Common.totalMileageEdit(mileage2Text.getText().toString())) + "\n");
	    					writeData[2] = (Common.numericEdit(
	    							Common.totalMileageEdit(mileage3Text.getText().toString())) + "\n");
	    					writeData[3] = (Common.numericEdit(
	    							Common.totalMileageEdit(mileage4Text.getText().toString())) + "\n");
	    					writeData[4] = (Common.numericEdit(
	    							Common.totalMileageEdit(mileage5Text.getText().toString())) + "\n");
	    				} else {
	    					// 1台モードのときは2-5台目は消す
	    					writeData[1] = "\n";
	    					writeData[2] = "\n";
	    					writeData[3] = "\n";
	    					writeData[4] = "\n";
	    				}
	    				// On failure errMessage becomes non-empty, so the success message below is
	    				// skipped. The fields are still reformatted.
	    				try {
	        				// File write process
		    				FileOutputStream output = Mode.this.openFileOutput("mode.txt", MODE_PRIVATE);
		    				for (int i = 0; i < writeData.length; i++) {
		    					output.write(writeData[i].getBytes());
		    				}
		    				output.flush();
		    				output.close();
		    			}
	    				catch (IOException e) {
	    					// Get error message and display.
	    					// Error occurred during file operation
	    					errMessage = (String) getText(R.string.file_err_msg);
	    					// Display message color to red
	    					msgText.setTextColor(Color.RED);
	    				}
	    				// Empty here only when the file write succeeded.
	    				if (errMessage.equals(EMPTY)){
	    					// No error occurred
	    					errMessage = (String) getText(R.string.set_msg);
	    					// Display message color to blue
	    					msgText.setTextColor(Color.BLUE);
	    				}
	    				mileage1Text.setText(Common.totalMileageEdit(mileage1Text.getText().toString()),
	    						BufferType.NORMAL);
	    				if (!vehicle.equals(EMPTY)) {
	    					// 複数車モードのときは残りも整形
		    				mileage2Text.setText(Common.totalMileageEdit(mileage2Text.getText().toString()),
		    						BufferType.NORMAL);
		    				mileage3Text.setText(Common.totalMileageEdit(mileage3Text.getText().toString()),
		    						BufferType.NORMAL);
		    				mileage4Text.setText(Common.totalMileageEdit(mileage4Text.getText().toString()),
		    						BufferType.NORMAL);
		    				mileage5Text.setText(Common.totalMileageEdit(mileage5Text.getText().toString()),
		    						BufferType.NORMAL);
	    				}
	    				// Cursor is at the end
	    				mileage1Text.setSelection(mileage1Text.length());
	    				if (!vehicle.equals(EMPTY)) {
	    					// 複数車モードのときは
	    					// Cursor is at the end
	    					mileage2Text.setSelection(mileage2Text.length());
	    					mileage3Text.setSelection(mileage3Text.length());
	    					mileage4Text.setSelection(mileage4Text.length());
	    					mileage5Text.setSelection(mileage5Text.length());
	    				}
	    			}
    				// Shows either the missing-first-field error or the write result.
    				msgText.setText(errMessage, BufferType.NORMAL);
	    		}
	    	})
	    	.setNegativeButton((String) getText(R.string.cancel_label),
	    			new DialogInterface.OnClickListener() {
	    		// Same behaviour as the cancel button of the release dialog.
	    		public void onClick(DialogInterface dialog, int which) {
	    			// Cancelled
	    			errMessage = (String) getText(R.string.cancel_msg);
	    			// Display message color to yellow
	    			msgText.setTextColor(Color.YELLOW);
					msgText.setText(errMessage, BufferType.NORMAL);
					// 自動計算をセット
					mileage1Text.setText(Common.totalMileageEdit(mileage1Text.getText().toString()),
							BufferType.NORMAL);
					if (!vehicle.equals(EMPTY)) {
						// 複数車モードのときは
						// Set 2-5pieces
						mileage2Text.setText(Common.totalMileageEdit(mileage2Text.getText().toString()),
								BufferType.NORMAL);
						mileage3Text.setText(Common.totalMileageEdit(mileage3Text.getText().toString()),
								BufferType.NORMAL);
						mileage4Text.setText(Common.totalMileageEdit(mileage4Text.getText().toString()),
								BufferType.NORMAL);
						mileage5Text.setText(Common.totalMileageEdit(mileage5Text.getText().toString()),
								BufferType.NORMAL);
					}
					// Cursor is at the end
					mileage1Text.setSelection(mileage1Text.length());
					if (!vehicle.equals(EMPTY)) {
						// 複数車モードのときは
						// Cursor is at the end
						mileage2Text.setSelection(mileage2Text.length());
						mileage3Text.setSelection(mileage3Text.length());
						mileage4Text.setSelection(mileage4Text.length());
						mileage5Text.setSelection(mileage5Text.length());
					}
	    		}
	    	}).create();
	    // 設定ボタンイベント
    	findViewById(R.id.setButton).setOnClickListener(new View.OnClickListener() {
    		public void onClick(View view) {
    			// Displays dialog
    			registDialog.show();
    		}
    	});
    	// Button settings end //

    	// Create TextView instance and get the control
		msgText = (TextView)findViewById(R.id.msg);
		String total_mileage;

		// Read the last mileage for reminder
		// Read the data from mode.txt, one value per line
		try {
			// File read process
			FileInputStream input = Mode.this.openFileInput("mode.txt");
			// The whole file is read in one go into a buffer sized by available(). A missing file
			// throws FileNotFoundException, which is caught first because it is a subclass of
			// IOException. Both failures clear the fields and show the not-set message in yellow.
			byte[] buffer = new byte[input.available()];
			input.read(buffer);
			// Trimming removes the trailing newlines before splitting, so trailing empty lines
			// never count as data.
			total_mileage = new String(buffer).trim();
			input.close();
			// File read process end //
			
			// 足りない行は"0.0"とする
			String[] lineData = total_mileage.split("\n");
			// Lines missing from the file become "0.0". For example, a file holding "5000" and
			// "7000" gives slots 5000, 7000, 0.0, 0.0, 0.0.
			for (int i = 0; i < mileageData.length; i++) {
				if (lineData.length > i) {
					mileageData[i] = lineData[i];
				} else {
					mileageData[i] = "0.0";
				}
			}
			
			// File read process normally completed
			// Get the last mileage from each mileageData variables
			// and display the summary
			mileage1Text.setText(Common.totalMileageEdit(mileageData[0]), BufferType.NORMAL);
			// Slots 2-5 are read in either mode but only shown in multi mode, where their fields
			// exist.
			if (!vehicle.equals(EMPTY)) {
				// 複数車モードのとき
				mileage2Text.setText(Common.totalMileageEdit(mileageData[1]), BufferType.NORMAL);
				mileage3Text.setText(Common.totalMileageEdit(mileageData[2]), BufferType.NORMAL);
				mileage4Text.setText(Common.totalMileageEdit(mileageData[3]), BufferType.NORMAL);
				mileage5Text.setText(Common.totalMileageEdit(mileageData[4]), BufferType.NORMAL);
			}
			errMessage = ((String) getText(R.string.last_mileage_mode_label))
							+ getText(R.string.mode_set_msg);
			// Display message color to blue
			msgText.setTextColor(Color.BLUE);
		}
		catch (FileNotFoundException e) {
			// 設定がない時
			mileage1Text.setText(EMPTY, BufferType.NORMAL);
			if (!vehicle.equals(EMPTY)) {
				// 複数車モードのとき
				mileage2Text.setText(EMPTY, BufferType.NORMAL);
				mileage3Text.setText(EMPTY, BufferType.NORMAL);
				mileage4Text.setText(EMPTY, BufferType.NORMAL);
				mileage5Text.setText(EMPTY, BufferType.NORMAL);
			}
			errMessage = ((String) getText(R.string.last_mileage_mode_label))
							+ getText(R.string.mode_noset_msg);
			// Display message color to yellow
			msgText.setTextColor(Color.YELLOW);
		}
		catch (IOException e) {
			// Data read error //
			mileage1Text.setText(EMPTY, BufferType.NORMAL);
			if (!vehicle.equals(EMPTY)) {
				// 複数車モードのとき
				mileage2Text.setText(EMPTY, BufferType.NORMAL);
				mileage3Text.setText(EMPTY, BufferType.NORMAL);
				mileage4Text.setText(EMPTY, BufferType.NORMAL);
				mileage5Text.setText(EMPTY, BufferType.NORMAL);
			}
			errMessage = ((String) getText(R.string.last_mileage_mode_label))
							+ getText(R.string.mode_noset_msg);
			// Display message color to yellow
			msgText.setTextColor(Color.YELLOW);
		}
		// Shows whichever message the read step left: loaded in blue or not set in yellow.
		msgText.setText(errMessage, BufferType.NORMAL);
    }
}
