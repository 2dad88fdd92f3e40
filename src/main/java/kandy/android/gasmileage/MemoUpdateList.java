/*
 * Android activity that lists saved memo records for one month, optionally narrowed to the vehicle
 * picked in a spinner, and opens MemoUpdate for a tapped row. onCreate reads the vehicle and
 * settings files, picks the layout, orientation and distance unit, builds the vehicle spinner only
 * when vehicle data exists, and wires the date picker and search button. A search normalises the
 * typed date, validates it, and calls selectMemo, which queries the database, rebuilds the list
 * and may set errMessage for the caller to show in msgText. onRestart repeats the last search with
 * the stored date, so msgText must already be set by onCreate.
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
import android.view.ViewGroup;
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
import kandy.android.gasmileage.database.MemoDba;
import kandy.android.gasmileage.database.MemoTable;

public class MemoUpdateList extends Activity {
	
	private static final int FP		= ViewGroup.LayoutParams.FILL_PARENT;
	private static final int WC		= ViewGroup.LayoutParams.WRAP_CONTENT;
    
	private final String EMPTY		= "";
	private final String VEHICLE_FILE = "vehicle.txt";
	private final String SET_FILE   = "set.txt";
	
	/**
	 * Replaced with a new adapter on every selectMemo call.
	 */
	private MemoArrayAdapter adapter = null;

	private Button searchButton = null;
	private Button dialogButton = null;
	
	private EditText dateText;
	private Spinner vehicleSpinner = null;
	
	/**
	 * Cleared before each query; selectMemo sets it only when no rows are found, and callers treat
	 * an empty value as success.
	 */
	private String errMessage       = "";
	
	/**
	 * Becomes "MULTI" when the vehicle file has content; empty means no spinner exists and queries
	 * span all vehicles.
	 */
	private String vehicle			= "";
	/**
	 * Normalised date from the last valid or invalid search, reused by onRestart.
	 */
	private String date				= "";
	/**
	 * Value of setting "#0"; "1" or "2" switch the distance unit to "MI".
	 */
	private String pattern 			= "0";
	/**
	 * Value of setting "#2"; "1" selects the landscape layout.
	 */
	private String directionPattern = "0";
	private String distance         = "KM";
	
	private TextView ecomsgText;
	private TextView  titleText;
    private TextView  msgText;
	
	/**
	 * Rows from the vehicle file read as two columns; column 0 is the name offered in the spinner.
	 */
	private String[][] vehicle_data = null;
	
	
	/**
	 * Loads memos for the given date into the list view and installs a click handler; it reports
	 * an empty result through errMessage and msgText colour but leaves writing msgText to the
	 * caller.
	 */
	private void selectMemo(String date) {
		
		DatabaseHelper dbHelper = new DatabaseHelper(this);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
        MemoDba memoDba = new MemoDba(db);
		List<MemoTable> memolist;
		
		// With no vehicle data vehicleSpinner is null, so only the month-wide query may be used
		// here.
		if(vehicle.equals(EMPTY)) {
			
			memolist = memoDba.findMonthAll(date);
			
		} else {
			
			// The key is the spinner position, counted among the names added in onCreate, which
			// skips rows with an empty name.
			memolist = memoDba.findVehicleAll(date, String.valueOf(vehicleSpinner.getSelectedItemPosition()));
			
		}
		
		// Closed once the query returns; the rows are already held in memolist.
		db.close();
		
		adapter = new MemoArrayAdapter(this);
		ListView showList = (ListView)findViewById(R.id.gasmileageList);
		
		if (memolist.isEmpty()) {
			errMessage = (String)this.getText(R.string.data_notfound_msg);
			msgText.setTextColor(Color.YELLOW);
        }
        
		
		for (MemoTable memoTable : memolist) {
	    	
			MemoListViewItem item	= new MemoListViewItem();
			item.setDate(Common.dateEdit(memoTable.getDate()));
			item.setSeqno(memoTable.getSeqno());
			item.setTitle(memoTable.getTitle());
			item.setMileage(memoTable.getMileage());
			item.setMemo(memoTable.getMemo());
			// Each row carries the unit decided from settings in onCreate.
			item.setDistance(distance);
			
			adapter.add(item);
		}
        
		showList.setAdapter(adapter);
        
		showList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				MemoListViewItem item = (MemoListViewItem)parent.getItemAtPosition(position);
				
				Intent showIntent = new Intent(MemoUpdateList.this, MemoUpdate.class);
				// Passes the date in its displayed form plus the sequence number to identify the
				// record.
				showIntent.putExtra("DATE",item.getDate());
				showIntent.putExtra("SEQNO",item.getSeqno());
				
				startActivity(showIntent);
				
			}
			
		});
        
	}
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	
    	super.onCreate(savedInstanceState);
    	
    	// An empty result is treated as no vehicle file.
    	String vehicle_info = Common.fileFound(this.getBaseContext(), VEHICLE_FILE);
    	
    	if(!vehicle_info.equals(EMPTY)){
	    	vehicle = "MULTI";
	    }
    	
    	if(!vehicle.equals(EMPTY)){
    		vehicle_data = Common.csvRead(vehicle_info,2);
    	}
    	
    	String setting_info = Common.fileFound(this.getBaseContext(),SET_FILE);
	    if(!setting_info.equals(EMPTY)){
	    	String[][] setting_data = Common.csvRead(setting_info,2);
	    	// If a key appears more than once, the last row wins.
	    	for(int i=0;i < setting_data.length; i++){
	    		if(setting_data[i][0].equals("#0")){
	    			pattern = setting_data[i][1];
	    		}
	    		if(setting_data[i][0].equals("#2")){
	    			directionPattern = setting_data[i][1];
	    		}
	    	}
	    	
	    	// Any other pattern value, including the default "0", keeps "KM".
	    	if(pattern.equals("1")){
	    		distance = "MI";
	    	}else if(pattern.equals("2")){
	    		distance = "MI";
	    	}
	    	
	    }
    	
    	// Keeps the soft keyboard hidden when the screen opens.
    	this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    	
    	if (!vehicle.equals(EMPTY)) {
			
    		if(directionPattern.equals("1")){
    			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    			setContentView(R.layout.outputlist_side);
    		}else{
    			setContentView(R.layout.outputlist);
    		}
			
    		
			LinearLayout vehicleLayout      = (LinearLayout) findViewById(R.id.vehicle_layout);
			LinearLayout vehicleLabelLayout = (LinearLayout) findViewById(R.id.vehicle_label_layout);
			TextView vehicleLabel = new TextView(this);
			vehicleLabel.setText(R.string.vehicle_name_label);
			vehicleLabel.setTextSize(20);
	        vehicleLabel.setTextColor(Color.argb(204,0,0,0));
	        
	        // The landscape layout puts the label in the same row as the spinner; portrait gives
	        // it its own row.
	        if(directionPattern.equals("1")){
	        	vehicleLayout.addView(vehicleLabel);
	        }else{
	        	vehicleLabelLayout.addView(vehicleLabel);
	        }
	        
			
			
			LinearLayout.LayoutParams layoutParams =
	           new LinearLayout.LayoutParams(FP, WC);

		    vehicleSpinner = new Spinner(this);
		    vehicleSpinner.setLayoutParams(layoutParams);
		    vehicleSpinner.setId(R.id.vehicleSpinner);
		    
		    vehicleLayout.addView(vehicleSpinner);

		    ArrayAdapter<String> adapter = new ArrayAdapter<String>
		            (this, android.R.layout.simple_spinner_item);
		    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		    
		    
		    vehicleSpinner.setPrompt((String)this.getText(R.string.vehicle_name_label));
		    // Rows with an empty name are skipped, so spinner positions can differ from
		    // vehicle_data indices.
		    for(int i=0;i < vehicle_data.length; i++){
			    	if(!vehicle_data[i][0].equals(EMPTY)){
			    		adapter.add(vehicle_data[i][0]);
			    	}
			    }

		    
		    vehicleSpinner.setAdapter(adapter);
		    
		    dialogButton = (Button) this.findViewById(R.id.dayButton);
		    searchButton = (Button) this.findViewById(R.id.searchButton);
		    
		    // Chains D-pad focus between the day button, spinner and search button.
		    vehicleSpinner.setNextFocusLeftId(R.id.dayButton);
		    vehicleSpinner.setNextFocusRightId(R.id.searchButton);
		    
		    dialogButton.setNextFocusRightId(R.id.vehicleSpinner);
		    searchButton.setNextFocusUpId(R.id.vehicleSpinner);
		    
		} else {
			
    		if(directionPattern.equals("1")){
    			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    			setContentView(R.layout.outputlist_side);
    		}else{
    			setContentView(R.layout.outputlist);
    			
    			// Without vehicles the portrait layout's vehicle rows lose their padding so they
    			// take no visible space.
    			LinearLayout vehicleLayout      = (LinearLayout) findViewById(R.id.vehicle_layout);
    			vehicleLayout.setPadding(0, 0, 0, 0);
    			
    			LinearLayout vehicleLabelLayout = (LinearLayout) findViewById(R.id.vehicle_label_layout);
    			vehicleLabelLayout.setPadding(0, 0, 0, 0);
    			
    		}
    		
		    dialogButton = (Button) this.findViewById(R.id.dayButton);
		    searchButton = (Button) this.findViewById(R.id.searchButton);
		}
    	
		searchButton = (Button) this.findViewById(R.id.searchButton);

    	final Calendar calendar = Calendar.getInstance();
    	int year = calendar.get(Calendar.YEAR);
    	int month = calendar.get(Calendar.MONTH);
    	int day = calendar.get(Calendar.DAY_OF_MONTH);
    	
		dateText = (EditText) findViewById(R.id.date);
    	// Calendar.MONTH is zero-based, so month index 2 becomes "03"; only year and month are
    	// shown.
    	dateText.setText(Common.dateEdit(String.format("%04d%02d", year, month + 1)), TextView.BufferType.NORMAL);
		
        // Opens on today's date; onDateSet keeps only the year and month.
        final DatePickerDialog datedialog = new DatePickerDialog(this,
        		new DatePickerDialog.OnDateSetListener() {
					public void onDateSet(DatePicker view, int year, int month, int day) {
						dateText.setText(Common.dateEdit(String.format("%04d%02d", year, month + 1)), TextView.BufferType.NORMAL);
						// Moves the cursor to the end of the new text.
						dateText.setSelection(dateText.length());
						
					}
				}, year, month, day);

		dialogButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {

				datedialog.show();
			}

		});

		findViewById(R.id.searchButton).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				boolean regist;
				
				errMessage = "";
				
				// Removes '/', '-' and '.' separators before ymdDateEdit, so any of these
				// separators gives the same digits.
				date = Common.removeEdit(dateText.getText().toString(),'/');
				date = Common.removeEdit(date,'-');
				date = Common.ymdDateEdit(Common.removeEdit(date,'.'));
				
				// An invalid value clears the list and shows a red error instead of querying.
				regist = Common.checkYearorMonth(date);
				
				if(regist) {
					
					selectMemo(date);
					// Still empty means selectMemo found rows, so the blue success message is
					// shown.
					if(errMessage.equals(EMPTY)) {
						errMessage = (String)getText(R.string.select_msg);
						msgText.setTextColor(Color.BLUE);
					} 
					
				} else {
					
					errMessage = (String)getText(R.string.date_err_msg);
					msgText.setTextColor(Color.RED);
					ListView showList = (ListView)findViewById(R.id.gasmileageList);
			        showList.setAdapter(null);
					
				}
				
				msgText.setText(errMessage, TextView.BufferType.NORMAL);
				
		    }
			
		});
		
    	// TextView
    	ecomsgText = (TextView)findViewById(R.id.ecomsg);
    	// Shrinks the unused eco message view to zero size.
    	ecomsgText.setWidth(0);
    	ecomsgText.setHeight(0);
		
		titleText = (TextView)findViewById(R.id.title);
		titleText.setTextColor(Color.YELLOW);
		titleText.setText((String)getText(R.string.memo_title), TextView.BufferType.NORMAL);
		
		msgText = (TextView)findViewById(R.id.msg);
		
		float scale = getBaseContext().getResources().getDisplayMetrics().density;
		
		// For locales other than Japanese, Korean, Taiwanese and Chinese, the day button gets a
		// fixed width and vertical padding in dp; adding 0.5f rounds, e.g. density 1.5 gives
		// 75*1.5+0.5=113 px width and 4*1.5+0.5=6.5, cut to 6 px padding.
		if(!Locale.JAPAN.equals(Locale.getDefault()) &&
				!Locale.KOREA.equals(Locale.getDefault()) &&
				!Locale.TAIWAN.equals(Locale.getDefault()) &&
				!Locale.CHINA.equals(Locale.getDefault())){
			
			int pixels = (int) (4 * scale + 0.5f);
			
			int button_wid = (int) (75 * scale + 0.5f);
			dialogButton.setWidth(button_wid);
			dialogButton.setPadding(0, pixels, 0, pixels);
			
		}
		
	}
   
    @Override
    protected void onRestart() {
    	
		super.onRestart();
		
		// Runs the last search again on return, e.g. from MemoUpdate, so the list shows current
		// data.
		errMessage = EMPTY;
		selectMemo(date);
		
		if(errMessage.equals(EMPTY)) {
			errMessage = (String)getText(R.string.select_msg);
			msgText.setTextColor(Color.BLUE);
		} 
		
	    msgText.setText(errMessage, TextView.BufferType.NORMAL);
    	
    }

}
