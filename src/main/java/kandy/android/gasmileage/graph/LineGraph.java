/*
 * Shows a line chart: reads an int array plus date, type, title, unit, message and vehicle name
 * from the launching Intent's extras and passes them to a LineGraphView set as the whole screen.
 */
package kandy.android.gasmileage.graph;

import android.app.Activity;
import android.os.Bundle;

//--------------------------------------
// Line折れ線グラフ呼出し
//--------------------------------------
public class LineGraph extends Activity {

	//--------------------------------------
	// onCreate
	//--------------------------------------
	@Override
	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		
		// - グラフデータの初期化
		
		int data1[] = null;
		// These empty defaults reach the view only when the Intent has no extras; a Bundle missing
		// a key gives null for it instead.
		String date="";
		String title="";
		String type="";
		String unit="";
		String message="";
		String vehiclename="";
		
		//Bundleの取得
		Bundle b = getIntent().getExtras();
		// nullチェック
		if (b!=null) {
			// Bundleから Line用（int型）グラフデータ読み出し
			data1 = b.getIntArray("LINE_DATA");
			// Bundleからタイプ読み出し
			type = b.getString("TYPE");
			// Bundleから日付読み出し
			date = b.getString("DATE");
			// Bundleからタイトル読み出し
			title = b.getString("TITLE");
			// Bundleから単位読み出し
			unit = b.getString("UNIT");
			// Bundleからメッセージ読み出し
			message = b.getString("MESSAGE");
			// Bundleから車両名読み出し
			vehiclename = b.getString("VEHICLENAME");
		}
		
		//データを渡す
		setContentView( new LineGraphView(this, data1, date, type, title, unit, message, vehiclename) );
	}
}
