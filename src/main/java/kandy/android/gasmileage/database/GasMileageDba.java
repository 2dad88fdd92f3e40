/*
 * Maps rows of the gasmileage table to GasMileageTable objects and back, through the
 * SQLiteDatabase handed to the constructor and shared by every method. A record is keyed by date
 * text plus seqno. maxFind reports the highest seqno in use for a date, and insert, update and
 * delete work on one (date, seqno) pair. Every query selects COLUMNS and copies cursor columns 0
 * to 9 by position, so the array order and those indexes must stay in step. An SQLException is
 * logged, not thrown: callers get 0, null, or an empty or partial list.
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

/**
 * Data Base Access Objectクラス
 * ※データアクセスオブジェクトなので、このクラスをインスタンス化する時にはデータベースコネクションオブジェクト（アプリならSQLiteDatabase）を引数に渡す
 */
public class GasMileageDba {
    // テーブル名
    private static final String TABLE_NAME = "gasmileage";
    // 作成するテーブル項目名
    private static final String COLUMN_DATE = "date";
    /**
     * Each name must match a column created by DatabaseHelper, or the query methods fail with an
     * SQLException that is only logged.
     */
    private static final String COLUMN_SEQNO = "seqno";
    private static final String COLUMN_MILEAGE = "mileage";
    private static final String COLUMN_FUELQUANTITY = "fuelquantity";
    private static final String COLUMN_FUELSPECIES = "fuelspecies";
    private static final String COLUMN_GASMILEAGE = "gasmileage";
    private static final String COLUMN_AVERAGE = "average";
    private static final String COLUMN_CO2EMISSIONS = "co2emissions";
    private static final String COLUMN_VEHICLE = "vehicle";
    private static final String COLUMN_FULLTANK = "fulltank";
    /**
     * This is an aggregate expression, not a stored column; maxFind uses it as the select list.
     */
    private static final String COLUMN_MAXSEQNO = "max(seqno)";
    /**
     * This order fixes the positions read by getString(0) through getString(9) in every query
     * method; inserting a name here shifts all of them.
     */
    private static final String[] COLUMNS = {
            COLUMN_DATE, COLUMN_SEQNO, COLUMN_MILEAGE, COLUMN_FUELQUANTITY,
            COLUMN_FUELSPECIES, COLUMN_GASMILEAGE, COLUMN_AVERAGE,
            COLUMN_CO2EMISSIONS, COLUMN_VEHICLE, COLUMN_FULLTANK
    };
    // データベースコネクションオブジェクト
    private SQLiteDatabase db;

    /**
     * コンストラクタ
     *
     * @param db {@link android.database.sqlite.SQLiteDatabase}データベースコネクションオブジェクト
     */
    public GasMileageDba(SQLiteDatabase db) {
        // The handle is kept as is; opening and closing it is left to the caller.
        this.db = db;
    }

    /**
     * 給油記録更新
     */
    public int update(GasMileageTable gasmileage) {
        // 更新値
        int line = 0;
        // Date and seqno are not put into the values, so an update never moves a record to another
        // key; only the other eight columns change.
        ContentValues values = new ContentValues();
        values.put(COLUMN_MILEAGE, gasmileage.getMileage());
        values.put(COLUMN_FUELQUANTITY, gasmileage.getFuelQuantity());
        values.put(COLUMN_FUELSPECIES, gasmileage.getFuelSpecies());
        values.put(COLUMN_GASMILEAGE, gasmileage.getGasMileage());
        values.put(COLUMN_AVERAGE, gasmileage.getAverage());
        values.put(COLUMN_CO2EMISSIONS, gasmileage.getCo2Emissions());
        values.put(COLUMN_VEHICLE, gasmileage.getVehicle());
        values.put(COLUMN_FULLTANK, gasmileage.getFullTank());

        // Where句
        String whereClause = COLUMN_DATE + " = ? and " + COLUMN_SEQNO + " = "
                + gasmileage.getSeqno();
        // The date is bound as a parameter, while seqno, an int, is concatenated straight into the
        // where clause.
        String[] whereArgs = {String.valueOf(gasmileage.getDate())};

        // クエリ発行
        try {
            // Returns the number of matched rows: 1 for an existing key, 0 when none matches, and
            // 0 also when the SQLException branch runs.
            line = db.update(TABLE_NAME, values, whereClause, whereArgs);
        } catch (SQLException ex) {
            Log.e("ERROR", ex.toString());
        }

        // updateの実行件数を返す
        return line;
    }

    /**
     * 給油記録削除
     */
    public int delete(String date, int seqno) {
        // Where句
        String whereClause = COLUMN_DATE + " = ? and " + COLUMN_SEQNO + " = " + seqno;
        // String.valueOf on a null String yields the text "null", so a null date deletes only rows
        // whose date is literally that text.
        String[] whereArgs = {String.valueOf(date)};

        // クエリ発行
        int line = 0;
        try {
            // The result is the number of rows removed, normally 0 or 1 because (date, seqno) is
            // the primary key.
            line = db.delete(TABLE_NAME, whereClause, whereArgs);
        } catch (SQLException ex) {
            Log.e("ERROR", ex.toString());
        }

        // deleteの実行件数を返す
        return line;
    }

    /**
     * 給油記録取得
     */
    public List<GasMileageTable> findAll() {
        // 結果リスト
        List<GasMileageTable> gasmileageList = new ArrayList<>();
        // モデル
        GasMileageTable gasmileage;
        // クエリ
        try {
            // 昇順
            String orderBy = COLUMN_DATE + ", " + COLUMN_SEQNO;
            // The ascending date-then-seqno order is a text sort. Chronological order follows only
            // if stored dates keep fixed-width fields, most significant first.
            Cursor cursor = db.query(TABLE_NAME, COLUMNS, null, null, null, null, orderBy);
            while (cursor.moveToNext()) {
                gasmileage = new GasMileageTable();
                gasmileage.setDate(cursor.getString(0));
                gasmileage.setSeqno(cursor.getInt(1));
                gasmileage.setMileage(cursor.getDouble(2));
                gasmileage.setFuelQuantity(cursor.getDouble(3));
                gasmileage.setFuelSpecies(cursor.getString(4));
                gasmileage.setGasMileage(cursor.getDouble(5));
                gasmileage.setAverage(cursor.getDouble(6));
                gasmileage.setCo2Emissions(cursor.getDouble(7));
                gasmileage.setVehicle(cursor.getString(8));
                gasmileage.setFullTank(cursor.getString(9));
                gasmileageList.add(gasmileage);
            }
            // Close is skipped if a cursor call throws; the exception is then logged and the rows
            // read so far are returned.
            cursor.close();
        } catch (SQLException ex) {
            Log.e("ERROR", ex.toString());
        }
        // With no rows, or on an SQLException, this is an empty list, never null.
        return gasmileageList;
    }

    /**
     * 給油記録取得
     */
    public GasMileageTable findById(String date, int seqno) {
        // Where句
        String whereClause = COLUMN_DATE + " = ? and " + COLUMN_SEQNO + " = " + seqno;
        String[] whereArgs = {String.valueOf(date)};
        GasMileageTable gasmileage;
        // クエリ
        try {
            // No order is given because the key identifies at most one row.
            Cursor cursor = db.query(TABLE_NAME, COLUMNS, whereClause, whereArgs, null, null, null);
            // Only the first row is read; the cursor is closed on both the found and the not-found
            // paths before returning.
            if (cursor.moveToNext()) {
                gasmileage = new GasMileageTable();
                gasmileage.setDate(cursor.getString(0));
                gasmileage.setSeqno(cursor.getInt(1));
                gasmileage.setMileage(cursor.getDouble(2));
                gasmileage.setFuelQuantity(cursor.getDouble(3));
                gasmileage.setFuelSpecies(cursor.getString(4));
                gasmileage.setGasMileage(cursor.getDouble(5));
                gasmileage.setAverage(cursor.getDouble(6));
                gasmileage.setCo2Emissions(cursor.getDouble(7));
                gasmileage.setVehicle(cursor.getString(8));
                gasmileage.setFullTank(cursor.getString(9));
                cursor.close();
                return gasmileage;
            }
            cursor.close();
        } catch (SQLException ex) {
            Log.e("ERROR", ex.toString());
        }
        // Null means either no record for that key or a logged SQLException; callers cannot tell
        // the two apart.
        return null;
    }

    /**
     * 指定日の最大シーケンス番号取得
     */
    public int maxFind(String date) {
        // SQL文
        String sql = "select " + COLUMN_MAXSEQNO + " from " + TABLE_NAME + " where " + COLUMN_DATE + " = ?";
        // クエリ
        SQLiteCursor cursor;
        // 最大シーケンス
        int seqno = 0;
        // クエリ
        try {
            // An aggregate with no GROUP BY returns exactly one row, so the loop below reads a
            // single value, which is SQL NULL when the date has no records.
            cursor = (SQLiteCursor) db.rawQuery(sql, new String[]{String.valueOf(date)});
            if (cursor.getCount() != 0) {
                while (cursor.moveToNext()) {
                    seqno = cursor.getInt(0);
                }
            }
            cursor.close();
        } catch (SQLException ex) {
            Log.e("ERROR", ex.toString());
        }
        // If the query throws, the initial 0 is returned.
        return seqno;
    }

    /**
     * 給油記録取得
     */
    public List<GasMileageTable> findDayAll(String date) {
        // 結果リスト
        List<GasMileageTable> gasmileageList = new ArrayList<GasMileageTable>();
        // モデル
        GasMileageTable gasmileage;
        // WHERE句
        String whereClause = COLUMN_DATE + " = ?";
        String[] whereArgs = {String.valueOf(date)};
        // クエリ
        try {
            // Rows of one date come back in seqno order, so list position follows the order of the
            // records within the day.
            Cursor cursor = db.query(TABLE_NAME, COLUMNS, whereClause, whereArgs, null, null, COLUMN_SEQNO);
            while (cursor.moveToNext()) {
                gasmileage = new GasMileageTable();
                gasmileage.setDate(cursor.getString(0));
                gasmileage.setSeqno(cursor.getInt(1));
                gasmileage.setMileage(cursor.getDouble(2));
                gasmileage.setFuelQuantity(cursor.getDouble(3));
                gasmileage.setFuelSpecies(cursor.getString(4));
                gasmileage.setGasMileage(cursor.getDouble(5));
                gasmileage.setAverage(cursor.getDouble(6));
                gasmileage.setCo2Emissions(cursor.getDouble(7));
                gasmileage.setVehicle(cursor.getString(8));
                gasmileage.setFullTank(cursor.getString(9));
                gasmileageList.add(gasmileage);
            }
            cursor.close();
        } catch (SQLException ex) {
            Log.e("ERROR", ex.toString());
        }
        return gasmileageList;
    }

    /**
     * 給油記録取得（新しい順、満タン給油が指定回数を超えるまで）
     */
    public List<GasMileageTable> findDescFrequency(int frequency) {
        // 結果リスト
        List<GasMileageTable> gasmileageList = new ArrayList<>();
        // モデル
        GasMileageTable gasmileage;
        // クエリ
        try {
            // 前回の給油記録
            // 降順
            String orderBy = COLUMN_DATE + " desc, " + COLUMN_SEQNO + " desc";
            // Newest first, so the loop below can stop once enough full-tank rows have been seen.
            Cursor cursor = db.query(TABLE_NAME, COLUMNS, null, null, null, null, orderBy);
            int count = 0;
            boolean isContinue = true;
            // moveToNext is evaluated before isContinue, so the cursor advances once more after
            // the stop flag is set, but that row is never read.
            while (cursor.moveToNext() && isContinue) {
                gasmileage = new GasMileageTable();
                gasmileage.setDate(cursor.getString(0));
                gasmileage.setSeqno(cursor.getInt(1));
                gasmileage.setMileage(cursor.getDouble(2));
                gasmileage.setFuelQuantity(cursor.getDouble(3));
                gasmileage.setFuelSpecies(cursor.getString(4));
                gasmileage.setGasMileage(cursor.getDouble(5));
                gasmileage.setAverage(cursor.getDouble(6));
                gasmileage.setCo2Emissions(cursor.getDouble(7));
                gasmileage.setVehicle(cursor.getString(8));
                gasmileage.setFullTank(cursor.getString(9));
                gasmileageList.add(gasmileage);
                // Only the text "1" counts as a full tank; fulltank is NOT NULL in both the create
                // and the migration SQL, so getString here does not return null.
                if (cursor.getString(9).equals("1")) {
                    count++;
                }
                // The row that pushes the count past frequency is already in the list, so it ends
                // with the (frequency+1)th full tank. For example, with frequency 2 and flags
                // 1,0,1,0,1,0 newest first, the counts run 1,1,2,2,3, so five rows are returned.
                // With fewer full tanks, every row is returned.
                if (count > frequency) {
                    isContinue = false;
                }
            }
            cursor.close();
        } catch (SQLException ex) {
            Log.e("ERROR", ex.toString());
        }
        return gasmileageList;
    }

    /**
     * 給油記録取得（対象車両のみ、新しい順、満タン給油が指定回数を超えるまで）
     */
    public List<GasMileageTable> findDescFrequencyVehicle(int frequency, String vehicle) {
        // WHERE句
        String whereClause = COLUMN_VEHICLE + " = ?";
        // The vehicle filter is applied in SQL, so only that vehicle's full-tank rows advance the
        // count.
        String[] whereArgs = {String.valueOf(vehicle)};
        List<GasMileageTable> gasmileageList = new ArrayList<GasMileageTable>();
        // モデル
        GasMileageTable gasmileage;
        // クエリ
        try {
            // 前回の給油記録
            // 降順
            String orderBy = COLUMN_DATE + " desc, " + COLUMN_SEQNO + " desc";
            Cursor cursor = db.query(TABLE_NAME, COLUMNS, whereClause, whereArgs, null, null, orderBy);
            int count = 0;
            boolean isContinue = true;
            while (cursor.moveToNext() && isContinue) {
                gasmileage = new GasMileageTable();
                gasmileage.setDate(cursor.getString(0));
                gasmileage.setSeqno(cursor.getInt(1));
                gasmileage.setMileage(cursor.getDouble(2));
                gasmileage.setFuelQuantity(cursor.getDouble(3));
                gasmileage.setFuelSpecies(cursor.getString(4));
                gasmileage.setGasMileage(cursor.getDouble(5));
                gasmileage.setAverage(cursor.getDouble(6));
                gasmileage.setCo2Emissions(cursor.getDouble(7));
                gasmileage.setVehicle(cursor.getString(8));
                gasmileage.setFullTank(cursor.getString(9));
                gasmileageList.add(gasmileage);
                if (cursor.getString(9).equals("1")) {
                    count++;
                }
                // This has the same stop rule as findDescFrequency: the list ends with that
                // vehicle's (frequency+1)th full-tank row, or holds all its rows if there are
                // fewer.
                if (count > frequency) {
                    isContinue = false;
                }
            }
            cursor.close();
        } catch (SQLException ex) {
            Log.e("ERROR", ex.toString());
        }
        return gasmileageList;
    }

    /**
     * 給油記録取得（月別）
     */
    public List<GasMileageTable> findMonthAll(String date) {
        // WHERE句
        String whereClause = COLUMN_DATE + " like ?";
        // The argument is a prefix of the stored date text. Any '%' or '_' inside it also acts as
        // a LIKE wildcard.
        String[] whereArgs = {date + "%"};
        List<GasMileageTable> gasmileageList = new ArrayList<GasMileageTable>();
        GasMileageTable gasmileage;
        // クエリ
        try {
            // 昇順
            String orderBy = COLUMN_DATE + ", " + COLUMN_SEQNO;
            Cursor cursor = db.query(TABLE_NAME, COLUMNS, whereClause, whereArgs, null, null, orderBy);
            while (cursor.moveToNext()) {
                gasmileage = new GasMileageTable();
                gasmileage.setDate(cursor.getString(0));
                gasmileage.setSeqno(cursor.getInt(1));
                gasmileage.setMileage(cursor.getDouble(2));
                gasmileage.setFuelQuantity(cursor.getDouble(3));
                gasmileage.setFuelSpecies(cursor.getString(4));
                gasmileage.setGasMileage(cursor.getDouble(5));
                gasmileage.setAverage(cursor.getDouble(6));
                gasmileage.setCo2Emissions(cursor.getDouble(7));
                gasmileage.setVehicle(cursor.getString(8));
                gasmileage.setFullTank(cursor.getString(9));
                gasmileageList.add(gasmileage);
            }
            cursor.close();
        } catch (SQLException ex) {
            Log.e("ERROR", ex.toString());
        }
        return gasmileageList;
    }

    /**
     * 給油記録取得（指定日より前、直近の満タン給油の手前まで）
     */
    public List<GasMileageTable> findMonthAllDesc(String date) {
        // WHERE句
        String whereClause = COLUMN_DATE + " < ?";
        // A strict less-than comparison on text, so records on the given date itself are excluded.
        String[] whereArgs = {String.valueOf(date)};
        List<GasMileageTable> gasmileageList = new ArrayList<>();
        // モデル
        GasMileageTable gasmileage;
        // クエリ
        try {
            // 降順
            String orderBy = COLUMN_DATE + " desc, " + COLUMN_SEQNO + " desc";
            Cursor cursor = db.query(TABLE_NAME, COLUMNS, whereClause, whereArgs, null, null, orderBy);
            boolean isContinue = true;
            // Walks backwards from the given date and stops at the first full-tank row.
            while (cursor.moveToNext() && isContinue) {
                gasmileage = new GasMileageTable();
                // The full-tank row that ends the scan is not added. With flags 0,0,1,0 newest
                // first, the result is the first two rows; if the newest earlier row is full, the
                // list is empty.
                if (cursor.getString(9).equals("1")) {
                    isContinue = false;
                } else {
                    gasmileage.setDate(cursor.getString(0));
                    gasmileage.setSeqno(cursor.getInt(1));
                    gasmileage.setMileage(cursor.getDouble(2));
                    gasmileage.setFuelQuantity(cursor.getDouble(3));
                    gasmileage.setFuelSpecies(cursor.getString(4));
                    gasmileage.setGasMileage(cursor.getDouble(5));
                    gasmileage.setAverage(cursor.getDouble(6));
                    gasmileage.setCo2Emissions(cursor.getDouble(7));
                    gasmileage.setVehicle(cursor.getString(8));
                    gasmileage.setFullTank(cursor.getString(9));
                    gasmileageList.add(gasmileage);
                }
            }
            cursor.close();
        } catch (SQLException ex) {
            Log.e("ERROR", ex.toString());
        }
        return gasmileageList;
    }

    /**
     * 給油記録取得（期間指定）
     */
    public List<GasMileageTable> findPeriodAll(String dateFrom, String dateTo) {
        // WHERE句
        String whereClause = COLUMN_DATE + " >= ? and " + COLUMN_DATE + " <= ?";
        // Both bounds are inclusive text comparisons, so records dated exactly dateFrom or dateTo
        // are returned.
        String[] whereArgs = {String.valueOf(dateFrom), String.valueOf(dateTo)};
        List<GasMileageTable> gasmileageList = new ArrayList<GasMileageTable>();
        // モデル
        GasMileageTable gasmileage;
        // クエリ
        try {
            // 昇順
            String orderBy = COLUMN_DATE + ", " + COLUMN_SEQNO;
            Cursor cursor = db.query(TABLE_NAME, COLUMNS, whereClause, whereArgs, null, null, orderBy);
            while (cursor.moveToNext()) {
                gasmileage = new GasMileageTable();
                gasmileage.setDate(cursor.getString(0));
                gasmileage.setSeqno(cursor.getInt(1));
                gasmileage.setMileage(cursor.getDouble(2));
                gasmileage.setFuelQuantity(cursor.getDouble(3));
                gasmileage.setFuelSpecies(cursor.getString(4));
                gasmileage.setGasMileage(cursor.getDouble(5));
                gasmileage.setAverage(cursor.getDouble(6));
                gasmileage.setCo2Emissions(cursor.getDouble(7));
                gasmileage.setVehicle(cursor.getString(8));
                gasmileage.setFullTank(cursor.getString(9));
                gasmileageList.add(gasmileage);
            }
            cursor.close();
        } catch (SQLException ex) {
            Log.e("ERROR", ex.toString());
        }
        return gasmileageList;
    }

    /**
     * 給油記録取得（期間指定、対象車両のみ）
     */
    public List<GasMileageTable> findPeriodVehicleAll(String dateFrom, String dateTo, String vehicle) {
        // WHERE句
        String whereClause = COLUMN_DATE + " >= ? and " + COLUMN_DATE + " <= ? and " + COLUMN_VEHICLE + " = ?";
        // This is the same inclusive range as findPeriodAll, with all three values bound as
        // parameters.
        String[] whereArgs = {String.valueOf(dateFrom), String.valueOf(dateTo), String.valueOf(vehicle)};
        List<GasMileageTable> gasmileageList = new ArrayList<GasMileageTable>();
        // モデル
        GasMileageTable gasmileage;
        // クエリ
        try {
            // 昇順
            String orderBy = COLUMN_DATE + ", " + COLUMN_SEQNO;
            Cursor cursor = db.query(TABLE_NAME, COLUMNS, whereClause, whereArgs, null, null, orderBy);
            while (cursor.moveToNext()) {
                gasmileage = new GasMileageTable();
                gasmileage.setDate(cursor.getString(0));
                gasmileage.setSeqno(cursor.getInt(1));
                gasmileage.setMileage(cursor.getDouble(2));
                gasmileage.setFuelQuantity(cursor.getDouble(3));
                gasmileage.setFuelSpecies(cursor.getString(4));
                gasmileage.setGasMileage(cursor.getDouble(5));
                gasmileage.setAverage(cursor.getDouble(6));
                gasmileage.setCo2Emissions(cursor.getDouble(7));
                gasmileage.setVehicle(cursor.getString(8));
                gasmileage.setFullTank(cursor.getString(9));
                gasmileageList.add(gasmileage);
            }
            cursor.close();
        } catch (SQLException ex) {
            Log.e("ERROR", ex.toString());
        }
        return gasmileageList;
    }

    /**
     * 給油記録取得（月別、対象車両のみ）
     */
    public List<GasMileageTable> findVehicleAll(String date, String vehicle) {
        // WHERE句
        String whereClause = COLUMN_DATE + " like ? and " + COLUMN_VEHICLE + " = ?";
        // The date is again a LIKE prefix and the vehicle an exact match; both must hold.
        String[] whereArgs = {date + "%", String.valueOf(vehicle)};
        List<GasMileageTable> gasmileageList = new ArrayList<GasMileageTable>();
        // モデル
        GasMileageTable gasmileage;
        // クエリ
        try {
            // 昇順
            String orderBy = COLUMN_DATE + ", " + COLUMN_SEQNO;
            Cursor cursor = db.query(TABLE_NAME, COLUMNS, whereClause, whereArgs, null, null, orderBy);
            while (cursor.moveToNext()) {
                gasmileage = new GasMileageTable();
                gasmileage.setDate(cursor.getString(0));
                gasmileage.setSeqno(cursor.getInt(1));
                gasmileage.setMileage(cursor.getDouble(2));
                gasmileage.setFuelQuantity(cursor.getDouble(3));
                gasmileage.setFuelSpecies(cursor.getString(4));
                gasmileage.setGasMileage(cursor.getDouble(5));
                gasmileage.setAverage(cursor.getDouble(6));
                gasmileage.setCo2Emissions(cursor.getDouble(7));
                gasmileage.setVehicle(cursor.getString(8));
                gasmileage.setFullTank(cursor.getString(9));
                gasmileageList.add(gasmileage);
            }
            cursor.close();
        } catch (SQLException ex) {
            Log.e("ERROR", ex.toString());
        }
        return gasmileageList;
    }

    /**
     * 給油記録取得（対象車両のみ、指定日より前、直近の満タン給油の手前まで）
     */
    public List<GasMileageTable> findVehicleAllDesc(String date, String vehicle) {
        // WHERE句
        String whereClause = COLUMN_DATE + " < ? and " + COLUMN_VEHICLE + " = ?";
        // Only earlier rows of the same vehicle are scanned, so another vehicle's full tank does
        // not end this vehicle's run.
        String[] whereArgs = {String.valueOf(date), String.valueOf(vehicle)};
        List<GasMileageTable> gasmileageList = new ArrayList<GasMileageTable>();
        GasMileageTable gasmileage;
        // クエリ
        try {
            // 降順
            String orderBy = COLUMN_DATE + " desc, " + COLUMN_SEQNO + " desc";
            Cursor cursor = db.query(TABLE_NAME, COLUMNS, whereClause, whereArgs, null, null, orderBy);
            boolean isContinue = true;
            while (cursor.moveToNext() && isContinue) {
                gasmileage = new GasMileageTable();
                // As in findMonthAllDesc, the list holds the vehicle's non-full rows newer than
                // its latest earlier full tank, and excludes that full-tank row.
                if (cursor.getString(9).equals("1")) {
                    isContinue = false;
                } else {
                    gasmileage.setDate(cursor.getString(0));
                    gasmileage.setSeqno(cursor.getInt(1));
                    gasmileage.setMileage(cursor.getDouble(2));
                    gasmileage.setFuelQuantity(cursor.getDouble(3));
                    gasmileage.setFuelSpecies(cursor.getString(4));
                    gasmileage.setGasMileage(cursor.getDouble(5));
                    gasmileage.setAverage(cursor.getDouble(6));
                    gasmileage.setCo2Emissions(cursor.getDouble(7));
                    gasmileage.setVehicle(cursor.getString(8));
                    gasmileage.setFullTank(cursor.getString(9));
                    gasmileageList.add(gasmileage);
                }
            }
            cursor.close();
        } catch (SQLException ex) {
            Log.e("ERROR", ex.toString());
        }
        return gasmileageList;
    }

    /**
     * 給油記録取得（指定日以降）
     */
    public List<GasMileageTable> findOverAll(String date) {
        // WHERE句
        String whereClause = COLUMN_DATE + " >= ?";
        // This comparison is inclusive, unlike the strict less-than used by the Desc methods, so
        // the given date falls in this result rather than theirs.
        String[] whereArgs = {String.valueOf(date)};
        List<GasMileageTable> gasmileageList = new ArrayList<GasMileageTable>();
        // モデル
        GasMileageTable gasmileage;
        // クエリ
        try {
            // 昇順
            String orderBy = COLUMN_DATE + ", " + COLUMN_SEQNO;
            Cursor cursor = db.query(TABLE_NAME, COLUMNS, whereClause, whereArgs, null, null, orderBy);
            while (cursor.moveToNext()) {
                gasmileage = new GasMileageTable();
                gasmileage.setDate(cursor.getString(0));
                gasmileage.setSeqno(cursor.getInt(1));
                gasmileage.setMileage(cursor.getDouble(2));
                gasmileage.setFuelQuantity(cursor.getDouble(3));
                gasmileage.setFuelSpecies(cursor.getString(4));
                gasmileage.setGasMileage(cursor.getDouble(5));
                gasmileage.setAverage(cursor.getDouble(6));
                gasmileage.setCo2Emissions(cursor.getDouble(7));
                gasmileage.setVehicle(cursor.getString(8));
                gasmileage.setFullTank(cursor.getString(9));
                gasmileageList.add(gasmileage);
            }
            cursor.close();
        } catch (SQLException ex) {
            Log.e("ERROR", ex.toString());
        }
        return gasmileageList;
    }

    /**
     * 給油記録取得（指定日以降、対象車両のみ）
     */
    public List<GasMileageTable> findOverVehicleAll(String date, String vehicle) {
        // WHERE句
        String whereClause = COLUMN_DATE + " >= ? and " + COLUMN_VEHICLE + " = ?";
        // The vehicle filter narrows findOverAll's inclusive range to one vehicle, in ascending
        // order.
        String[] whereArgs = {String.valueOf(date), String.valueOf(vehicle)};
        List<GasMileageTable> gasmileageList = new ArrayList<GasMileageTable>();
        // モデル
        GasMileageTable gasmileage;
        // クエリ
        try {
            // 昇順
            String orderBy = COLUMN_DATE + ", " + COLUMN_SEQNO;
            Cursor cursor = db.query(TABLE_NAME, COLUMNS, whereClause, whereArgs, null, null, orderBy);
            while (cursor.moveToNext()) {
                gasmileage = new GasMileageTable();
                gasmileage.setDate(cursor.getString(0));
                gasmileage.setSeqno(cursor.getInt(1));
                gasmileage.setMileage(cursor.getDouble(2));
                gasmileage.setFuelQuantity(cursor.getDouble(3));
                gasmileage.setFuelSpecies(cursor.getString(4));
                gasmileage.setGasMileage(cursor.getDouble(5));
                gasmileage.setAverage(cursor.getDouble(6));
                gasmileage.setCo2Emissions(cursor.getDouble(7));
                gasmileage.setVehicle(cursor.getString(8));
                gasmileage.setFullTank(cursor.getString(9));
                gasmileageList.add(gasmileage);
            }
            cursor.close();
        } catch (SQLException ex) {
            Log.e("ERROR", ex.toString());
        }
        return gasmileageList;
    }

    /**
     * 給油記録登録
     */
    public long insert(GasMileageTable gasmileage) {
        // Insert句
        long sqlCode = 0;
        // Unlike update, this puts all ten columns, including the key. Reusing an existing (date,
        // seqno) violates the primary key.
        ContentValues values = new ContentValues();
        values.put(COLUMN_DATE, gasmileage.getDate());
        values.put(COLUMN_SEQNO, gasmileage.getSeqno());
        values.put(COLUMN_MILEAGE, gasmileage.getMileage());
        values.put(COLUMN_FUELQUANTITY, gasmileage.getFuelQuantity());
        values.put(COLUMN_FUELSPECIES, gasmileage.getFuelSpecies());
        values.put(COLUMN_GASMILEAGE, gasmileage.getGasMileage());
        values.put(COLUMN_AVERAGE, gasmileage.getAverage());
        values.put(COLUMN_CO2EMISSIONS, gasmileage.getCo2Emissions());
        values.put(COLUMN_VEHICLE, gasmileage.getVehicle());
        values.put(COLUMN_FULLTANK, gasmileage.getFullTank());

        // クエリ発行
        try {
            // SQLiteDatabase.insert returns -1 on a failed insert such as a duplicate key. The
            // catch covers an SQLException, in which case the initial 0 is returned.
            sqlCode = db.insert(TABLE_NAME, null, values);
        } catch (SQLException ex) {
            Log.e("ERROR", ex.toString());
        }

        // insertしたレコードの行IDを返す（失敗時は-1）
        return sqlCode;
    }
}
