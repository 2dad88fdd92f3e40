/*
 * Reads and writes rows of the memo table through an SQLiteDatabase handed in by the caller, which
 * stays responsible for opening and closing it. A row is addressed by its date text together with
 * its seqno, and maxFind gives the highest seqno stored for a date, which a caller can use when
 * choosing the seqno for insert. The finders copy each cursor row into a MemoTable by column
 * position. Every method logs an SQLException and falls back to a default result: 0, an empty list
 * or null.
 */
package kandy.android.gasmileage.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

//--------------------------------------
// Table[memo]
//--------------------------------------
public class MemoDba{

	// テーブル名
	private static final String TABLE_NAME = "memo";

	// カラム名
	private static final String COLUMN_DATE     = "date";
	private static final String COLUMN_SEQNO    = "seqno";
	private static final String COLUMN_TITLE    = "title";
	private static final String COLUMN_MILEAGE  = "mileage";
	private static final String COLUMN_VEHICLE  = "vehicle";
	private static final String COLUMN_MEMO     = "memo";
	
	// テーブル、カラム定義
	private SQLiteDatabase db;
	/**
	 * The order here fixes the indices 0 to 5 that every finder reads with getString, getInt and
	 * getDouble, so reordering or inserting a column means changing all of those reads.
	 */
	private static final String[] COLUMNS = {
		COLUMN_DATE, COLUMN_SEQNO, COLUMN_TITLE, COLUMN_MILEAGE, COLUMN_VEHICLE, COLUMN_MEMO
	};
	private static final String COLUMN_MAXSEQNO = "max(" + COLUMN_SEQNO + ")";
	
	//--------------------------------------
	// コンストラクタ
	//--------------------------------------
	public MemoDba(SQLiteDatabase db){
	    this.db = db;
	}
	
	//--------------------------------------
	// delete
	//--------------------------------------
	public int delete( String date, int seqno ) {

		// The date is bound as a parameter while seqno is concatenated as digits, e.g. seqno 3
		// gives "date = ? and seqno = 3".
		String selection = COLUMN_DATE + " = ? and " +
		                   COLUMN_SEQNO + " = " + seqno;


		int line = 0;
		try {
		    line = db.delete(TABLE_NAME, selection, new String[]{ String.valueOf(date) });
		}catch(SQLException e){
		    Log.e("ERROR", e.toString());
		}
		// 0 both when nothing matched and when the delete threw, so callers cannot tell the two
		// apart.
		return line;
	}

	//--------------------------------------
	// findAll
	//--------------------------------------
	public List<MemoTable> findAll() {

		List<MemoTable> memolist = new ArrayList<MemoTable>();
		try {
		    // Sorted by date then seqno, the same ordering findMonthAll and findVehicleAll use.
		    Cursor cursor = db.query(TABLE_NAME, COLUMNS, null, null, null, null, COLUMN_DATE + ", " + COLUMN_SEQNO);
		    while(cursor.moveToNext()) {
		        MemoTable memo = new MemoTable();
		        memo.setDate( cursor.getString(0) );
		        memo.setSeqno( cursor.getInt(1) );
		        memo.setTitle( cursor.getString(2) );
		        memo.setMileage( cursor.getDouble(3) );
		        memo.setVehicle( cursor.getString(4) );
		        memo.setMemo( cursor.getString(5) );
		        
                memolist.add(memo);
		    }
		    cursor.close();
		}catch(SQLException e){
		    Log.e("ERROR", e.toString());
		}
		// No rows and a failed query both yield an empty list, never null.
		return memolist;
	}

	//--------------------------------------
	// findById
	//--------------------------------------
	public MemoTable findById( String date, int seqno ) {

		String selection = COLUMN_DATE + " = ? and " +
						   COLUMN_SEQNO + " = " + seqno;

		try {
			// String.valueOf turns a null date into the text "null", so a null argument searches
			// for that text instead of failing.
			Cursor cursor = db.query(TABLE_NAME, COLUMNS, selection, new String[]{ String.valueOf(date) }, null, null, null);
			if(cursor.moveToNext()) {
				MemoTable memo = new MemoTable();
				memo.setDate( cursor.getString(0) );
				memo.setSeqno( cursor.getInt(1) );
				memo.setTitle( cursor.getString(2) );
				memo.setMileage( cursor.getDouble(3) );
				memo.setVehicle( cursor.getString(4) );
				memo.setMemo( cursor.getString(5) );

				// Closed here because the return skips the close below; only the first matching
				// row is read.
				cursor.close();
				return memo;
			}

			cursor.close();
		}catch(SQLException e){
		    Log.e("ERROR", e.toString());
		}
		// null means no row had this date and seqno, or the query threw.
		return null;
	}
	
	//--------------------------------------
	// findDayAll
	//--------------------------------------
	public List<MemoTable> findDayAll(String searchDate) {

		String selection = COLUMN_DATE + " = ?";
		List<MemoTable> memolist = new ArrayList<MemoTable>();
		try {
		    // Only seqno is needed for ordering since every returned row shares the one date.
		    Cursor cursor = db.query(TABLE_NAME, COLUMNS, selection, new String[]{ String.valueOf(searchDate) }, null, null, COLUMN_SEQNO);
		    while(cursor.moveToNext()) {
		        MemoTable memo = new MemoTable();
                memo.setDate( cursor.getString(0) );
                memo.setSeqno( cursor.getInt(1) );
                memo.setTitle( cursor.getString(2) );
                memo.setMileage( cursor.getDouble(3) );
                memo.setVehicle( cursor.getString(4) );
                memo.setMemo( cursor.getString(5) );

                memolist.add(memo);
		    }

		    cursor.close();
		}catch(SQLException e){
		    Log.e("ERROR", e.toString());
		}
		return memolist;
	}
	
	//--------------------------------------
	// findMonthAll
	//--------------------------------------
	public List<MemoTable> findMonthAll(String searchDate) {

		// LIKE with a trailing % is a prefix match: a searchDate of "ab" finds dates "ab" and
		// "abc", and an empty searchDate finds every row whose date is not null; any % or _ inside
		// searchDate also acts as a wildcard.
		String selection = COLUMN_DATE + " like ?";
		List<MemoTable> memolist = new ArrayList<MemoTable>();
		try {
		    Cursor cursor = db.query(TABLE_NAME, COLUMNS, selection, new String[]{ searchDate + "%" }, null, null, COLUMN_DATE + ", " + COLUMN_SEQNO);
		    while(cursor.moveToNext()) {
		        MemoTable memo = new MemoTable();
                memo.setDate( cursor.getString(0) );
                memo.setSeqno( cursor.getInt(1) );
                memo.setTitle( cursor.getString(2) );
                memo.setMileage( cursor.getDouble(3) );
                memo.setVehicle( cursor.getString(4) );
                memo.setMemo( cursor.getString(5) );

                memolist.add(memo);
		    }

		    cursor.close();
		}catch(SQLException e){
		    Log.e("ERROR", e.toString());
		}
		return memolist;
	}
	
	//--------------------------------------
	// findVehicleAll
	//--------------------------------------
	public List<MemoTable> findVehicleAll(String searchDate,String searchVehicle) {

		// Date is prefix-matched as in findMonthAll, while vehicle must match exactly.
		String selection = COLUMN_DATE + " like ? and "
				         + COLUMN_VEHICLE + " = ?";

		
		List<MemoTable> memolist = new ArrayList<MemoTable>();
		try {
		    Cursor cursor = db.query(TABLE_NAME, COLUMNS, selection, new String[]{ searchDate + "%", String.valueOf(searchVehicle) }, null, null, COLUMN_DATE + ", " + COLUMN_SEQNO);
		    while(cursor.moveToNext()) {
		        MemoTable memo = new MemoTable();
                memo.setDate( cursor.getString(0) );
                memo.setSeqno( cursor.getInt(1) );
                memo.setTitle( cursor.getString(2) );
                memo.setMileage( cursor.getDouble(3) );
                memo.setVehicle( cursor.getString(4) );
                memo.setMemo( cursor.getString(5) );

                memolist.add(memo);
		    }

		    cursor.close();
		}catch(SQLException e){
		    Log.e("ERROR", e.toString());
		}
		return memolist;
	}
	
    
	//--------------------------------------
	// insert
	//--------------------------------------
	public long insert( MemoTable memo ) {
		// Stays 0 only if insert throws; SQLiteDatabase.insert itself returns the new row ID, or
		// -1 on failure.
		long sqlCode = 0;
		
		ContentValues values = new ContentValues();
		values.put(COLUMN_DATE   , memo.getDate());
		values.put(COLUMN_SEQNO  , memo.getSeqno());
		values.put(COLUMN_TITLE  , memo.getTitle());
		values.put(COLUMN_MILEAGE, memo.getMileage());
		values.put(COLUMN_VEHICLE, memo.getVehicle());
		values.put(COLUMN_MEMO   , memo.getMemo());

		try {
		    sqlCode = db.insert(TABLE_NAME, null, values);

		}catch(SQLException e){
		    Log.e("ERROR", e.toString());
		}
		return sqlCode;
	}

	//--------------------------------------
	// MAXseqno検索
	//   日付に紐づくマックスSEQNOを取得する
	//--------------------------------------
	public int maxFind( String date ) {

		// A max() without GROUP BY always yields one row, NULL when the date has no memos, so the
		// getCount check passes and the loop reads that single value; for seqnos 1, 2 and 5 the
		// result is 5.
		String sql = "select max(seqno) from memo where date = ?";

		int maxNo = 0;
		try {
			SQLiteCursor c = (SQLiteCursor) db.rawQuery( sql, new String[]{ String.valueOf(date) } );

			if( c.getCount() != 0 ) {
				while( c.moveToNext() ) {
					maxNo = c.getInt(0);
				}
				c.close();
				return maxNo;
			}
			c.close();
		}catch(SQLException e){
		    Log.e("ERROR", e.toString());
		}
		return maxNo;
	}

	//--------------------------------------
	// update 
	//--------------------------------------
	public int update( MemoTable memo ) {

		// Date and seqno are left out of the values because they form the key in the where clause
		// and so stay unchanged.
		ContentValues values = new ContentValues();
		values.put(COLUMN_TITLE  , memo.getTitle());
		values.put(COLUMN_MILEAGE, memo.getMileage());
		values.put(COLUMN_VEHICLE, memo.getVehicle());
		values.put(COLUMN_MEMO   , memo.getMemo());

		String whereClause = COLUMN_DATE + " = ? and "
					       + COLUMN_SEQNO + " = " + memo.getSeqno();

		int line = 0;
		try {
		    // Returns the number of rows changed, 0 when no row has that key or the update threw.
		    line = db.update(TABLE_NAME, values, whereClause, new String[]{ String.valueOf(memo.getDate()) });
		}catch(SQLException e){
		    Log.e("ERROR", e.toString());
		}
		return line;
	}
	
}
