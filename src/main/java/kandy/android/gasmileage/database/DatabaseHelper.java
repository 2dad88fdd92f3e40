/*
 * Creates and migrates the SQLite file "data", which holds the refuelling table gasmileage and the
 * memo table. Android calls onCreate when the file does not yet exist, and it builds both tables
 * in one transaction. Android calls onUpgrade when the stored version is lower than
 * DATABASE_VERSION (4). Each branch there matches one exact old/new pair and brings that older
 * schema up to the version-4 columns and tables.
 */
package kandy.android.gasmileage.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * データベースヘルパークラス
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    // データベースのバージョン
    private static final int DATABASE_VERSION = 4;
    // データベース名
    private static final String DATABASE_NAME = "data";
    // 作成するテーブル（給油記録）のDDL
    private static final String CREATE_GASMILEAGE_TABLE_SQL =
            "create table gasmileage(" +
                    "date text not null, " +
                    "seqno integer, " +
                    "mileage real, " +
                    "fuelquantity real, " +
                    "fuelspecies text not null, " +
                    "gasmileage real, " +
                    "average real, " +
                    "co2emissions real, " +
                    "vehicle text not null, " +
                    "fulltank text not null, " +
                    "primary key (date, seqno))";
    // 作成するテーブル（メモ）のDDL
    private static final String CREATE_MEMO_TABLE_SQL =
            "create table memo(" +
                    "date text not null, " +
                    "seqno integer, " +
                    "title text not null, " +
                    "mileage real, " +
                    "vehicle text not null, " +
                    "memo text not null, " +
                    "primary key (date, seqno))";

    /**
     * コンストラクタ
     * コンテキストを引数に取りsuperクラスのコンストラクタを呼ぶ。
     *
     * @param context {@link Context}大域情報インターフェース
     */
    public DatabaseHelper(Context context) {
        // A null factory gives the default cursors. The version 4 passed here is compared with the
        // version stored in the file to decide whether onCreate, onUpgrade or neither runs.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * データベースを初めて利用する際に一度だけ呼ばれる
     * 主にテーブルの作成（CREATE文発行など）をする
     *
     * @param db {@link SQLiteDatabase}データベース
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // トランザクションの作成
        db.beginTransaction();
        // If either statement throws, setTransactionSuccessful is skipped and endTransaction rolls
        // both back, so the file never holds only one of the two tables.
        try {
            // テーブルの作成
            db.execSQL(CREATE_GASMILEAGE_TABLE_SQL);
            db.execSQL(CREATE_MEMO_TABLE_SQL);
            // コミット
            db.setTransactionSuccessful();
        } finally {
            // トランザクションの終了
            db.endTransaction();
        }
    }

    /**
     * データベースアクセス時にversionチェックして違っていたら本メソッドが呼ばれる
     * 主にテーブルの更新（ALTER文発行など）をする
     *
     * @param db         {@link SQLiteDatabase}データベース
     * @param oldVersion {@link int}更新前のバージョン番号
     * @param newVersion {@link int}更新後のバージョン番号
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each branch tests one exact pair and all pairs differ, so at most one branch runs per
        // call. A pair that is not listed, such as a newVersion above 4, leaves the schema
        // unchanged.
        if (oldVersion == 1 && newVersion == 2) {
            // SQLite refuses to add a NOT NULL column without a non-null default. The default '0'
            // also fills the vehicle value of every existing row.
            String addVehicleColumnSql = "alter table gasmileage add column vehicle text not null default '0'";
            // テーブル項目の追加
            db.execSQL(addVehicleColumnSql);
        }
        if (oldVersion == 1 && newVersion == 3) {
            String addVehicleColumnSql = "alter table gasmileage add column vehicle text not null default '0'";
            // テーブル項目の追加
            db.execSQL(addVehicleColumnSql);
            // Existing rows get fulltank '1', the value that GasMileageDba's queries count as a
            // full-tank refuel.
            String addFullTankColumnSql = "alter table gasmileage add column fulltank text not null default '1'";
            // テーブル項目の追加
            db.execSQL(addFullTankColumnSql);
        }
        // Going from version 1 to 4 applies all three changes, ending with the same columns, in
        // the same order, and the same memo table that onCreate builds.
        if (oldVersion == 1 && newVersion == 4) {
            String addVehicleColumnSql = "alter table gasmileage add column vehicle text not null default '0'";
            // テーブル項目の追加
            db.execSQL(addVehicleColumnSql);
            String addFullTankColumnSql = "alter table gasmileage add column fulltank text not null default '1'";
            // テーブル項目の追加
            db.execSQL(addFullTankColumnSql);
            // メモテーブルの作成
            db.execSQL(CREATE_MEMO_TABLE_SQL);
        }
        // Version 2 already has vehicle, so only fulltank is added.
        if (oldVersion == 2 && newVersion == 3) {
            String addFullTankColumnSql = "alter table gasmileage add column fulltank text not null default '1'";
            // テーブル項目の追加
            db.execSQL(addFullTankColumnSql);
        }
        // This adds fulltank and the memo table, which version 2 lacks.
        if (oldVersion == 2 && newVersion == 4) {
            String addFullTankColumnSql = "alter table gasmileage add column fulltank text not null default '1'";
            // テーブル項目の追加
            db.execSQL(addFullTankColumnSql);
            // メモテーブルの作成
            db.execSQL(CREATE_MEMO_TABLE_SQL);
        }
        // Version 3 has both columns already, so only the memo table is missing.
        if (oldVersion == 3 && newVersion == 4) {
            // メモテーブルの作成
            db.execSQL(CREATE_MEMO_TABLE_SQL);
        }
    }
}
