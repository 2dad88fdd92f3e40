/*
 * Shows a bar chart: reads two string arrays and the type, title, unit and vehicle name from the
 * launching Intent's extras and hands them to a BarGraphView that becomes the whole screen.
 */
package kandy.android.gasmileage.graph;

import android.app.Activity;
import android.os.Bundle;

//--------------------------------------
// Bar棒グラフ呼出し
//--------------------------------------
public class BarGraph extends Activity {

	//--------------------------------------
	// onCreate
	//--------------------------------------
	@Override
	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		
		// - グラフデータの初期化
		
		String data1[] = null;
		String data2[] = null;
		String title="";
		String type="";
		String unit="";
		String vehiclename="";
		
		//Bundleの取得
		Bundle b = getIntent().getExtras();
		// nullチェック
		if (b!=null) {
			// Bundleから Bar用（Array型）グラフデータ読み出し
			data1 = b.getStringArray("BAR_DATA1");
			// A missing key yields null here, replacing the defaults above; with no extras at all
			// the view gets null arrays and empty strings.
			data2 = b.getStringArray("BAR_DATA2");
			// Bundleからタイプ読み出し
			type = b.getString("TYPE");
			// Bundleからタイトル読み出し
			title = b.getString("TITLE");
			// Bundleから単位読み出し
			unit = b.getString("UNIT");
			// Bundleから車両名読み出し
			vehiclename = b.getString("VEHICLENAME");
		}
		
		//データを渡す
		setContentView( new BarGraphView(this, data1, data2, type, title, unit, vehiclename) );
	}
}
