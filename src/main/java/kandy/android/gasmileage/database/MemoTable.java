/*
 * Mutable row object for the memo table, with one field per column, a getter and setter for each,
 * and no validation. MemoDba.insert takes it and MemoDba.findAll returns lists of it, and the
 * tests delete stored rows by their date and seqno pair.
 */
package kandy.android.gasmileage.database;

//--------------------------------------
// Table[memo]
//--------------------------------------
public class MemoTable{
	
	//フィールド
	private String date;
	private int    seqno;
	private String title;
	private double mileage;
	private String vehicle;
	private String memo;

	//メソッド
	public String getDate(){
		return date;
	}
	
	public String getMemo(){
		return memo;
	}
	
	public double getMileage(){
		return mileage;
	}

	public int getSeqno(){
		return seqno;
	}
	
	public String getTitle(){
		return title;
	}
	
	public String getVehicle(){
		return vehicle;
	}

	public void setDate(String date){
		this.date = date;
	}

	public void setMemo(String memo){
		this.memo = memo;
	}
	
	public void setMileage(double mileage){
		this.mileage = mileage;
	}

	public void setSeqno(int seqno){
		this.seqno = seqno;
	}
	
	public void setTitle(String title){
		this.title = title;
	}
	
	public void setVehicle(String vehicle){
		this.vehicle = vehicle;
	}
    
}
