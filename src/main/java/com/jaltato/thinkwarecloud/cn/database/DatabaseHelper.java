/*
 * Builds and migrates the local SQLite schema. When a database is opened, SQLiteOpenHelper calls
 * onCreate or onUpgrade, and both turn the column descriptor arrays in DatabaseValue into
 * create-table SQL through makeCreateTableQuery. onUpgrade works inside one transaction: it
 * creates any missing tables for older versions, then adds the record filename and play URL
 * columns where columnNameAvailableCheck finds them absent. The make*Query methods only return SQL
 * strings, and callers run them with execSQL.
 */
package com.jaltato.thinkwarecloud.cn.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jaltato.thinkwarecloud.cn.common.RuntimeEnv;
import com.jaltato.thinkwarecloud.cn.util.Logger;

public class DatabaseHelper extends SQLiteOpenHelper {
    private final String TAG = DatabaseHelper.class.getSimpleName();
    /**
     * Taken from the context in the constructor; onCreate writes the current schema version into
     * it.
     */
    public RuntimeEnv mRuntimeEnv;

    /**
     * DatabaseValue supplies the file name and version, and SQLiteOpenHelper compares that version
     * with the stored one to choose onCreate or onUpgrade.
     */
    DatabaseHelper(Context context) {
        super(context, DatabaseValue.DATABASE_NAME, null, DatabaseValue.DATABASE_VERSION);
        mRuntimeEnv = RuntimeEnv.getInstance(context);
    }

    /**
     * Reads only the column names of a select-all cursor, so the table's rows are never walked.
     * The match is exact and case-sensitive, and the result is false if no name matches.
     */
    public boolean columnNameAvailableCheck(SQLiteDatabase db, String table, String columnName) {
        boolean result = false;
        String query = "select * from " + table;
        Cursor cursor = db.rawQuery(query, null);

        String[] arrColumnNames = cursor.getColumnNames();
        int nLength = arrColumnNames.length;
        for (int nIndex = 0; nIndex < nLength; nIndex++) {
            if (arrColumnNames[nIndex].equals(columnName) == true) {
                result = true;
                break;
            }
        }

        return result;
    }

    public String makeAddColumnQuery(String table, String columnName, String dataType) {
        return "alter table " + table + " add column " + columnName + " " + dataType;
    }

    /**
     * Each row of argColumn is {name, type code, key code}. The type codes TEXT, NUM, DATE,
     * VARCHAR and BLOB map to SQL types, and an unknown code adds no type. The key code P gives
     * primary key, PA gives primary key autoincrement, and anything else adds nothing.
     */
    public String makeCreateTableQuery(String tableName, String[][] argColumn) {
        Logger.d(TAG, "makeCreateTableQuery(" + tableName + ", " + argColumn + ")");

        String query = "create table if not exists " + tableName + " (";

        for (int nIndex1 = 0; nIndex1 < argColumn.length; nIndex1++) {
            String columnName = argColumn[nIndex1][0];
            String typeName = argColumn[nIndex1][1];
            String keyName = argColumn[nIndex1][2];
            query += " " + columnName;

            if (typeName.equals("TEXT") == true) {
                query += " text";
            } else if (typeName.equals("NUM") == true) {
                query += " integer";
            } else if (typeName.equals("DATE") == true) {
                query += " date";
            } else if (typeName.equals("VARCHAR") == true) {
                query += " varchar";
            } else if (typeName.equals("BLOB") == true) {
                query += " blob";
            }

            if (keyName.equals("P") == true) {
                query += " primary key,";
            } else if (keyName.equals("PA") == true) {
                query += " primary key autoincrement,";
            } else {
                query += ",";
            }
        }
        // Replaces the comma left after the last column with the closing parenthesis. For example,
        // {{"_id","NUM","PA"},{"type","TEXT","N"}} yields "create table if not exists t ( _id
        // integer primary key autoincrement, type text)".
        query = query.substring(0, query.length() - 1) + ")";

        return query;
    }

    public String makeDropColumnQuery(String table, String columnName) {
        return "alter table " + table + " drop column " + columnName;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Logger.d(TAG, "onCreate()");
        String query;

        // Records the version before any table is created.
        mRuntimeEnv.setDatabaseVersion(DatabaseValue.DATABASE_VERSION);

        // notification info
        query = makeCreateTableQuery(DatabaseValue.TABLE_NOTIFICATION, DatabaseValue.COLUMN_LIST_NOTIFICATION);
        // Because the SQL uses "if not exists", running onCreate again from onUpgrade leaves
        // existing tables and rows in place.
        db.execSQL(query);

        // firmware info
        query = makeCreateTableQuery(DatabaseValue.TABLE_FIRMWARE, DatabaseValue.COLUMN_LIST_FIRMWARE);
        db.execSQL(query);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < newVersion) {
            db.beginTransaction();
            // From version 1, missing tables are created and control falls through to the column
            // checks; version 2 goes straight to those checks. Any other old version only runs
            // onCreate, commits and returns early.
            switch (oldVersion) {
                case 1:
                    onCreate(db);
                    break;

                case 2:
                    break;

                default:
                    onCreate(db);
                    db.setTransactionSuccessful();
                    db.endTransaction();
                    return;
            }

            // Each column is added only when absent, so repeating the upgrade does not fail on
            // duplicate columns.
            if (false == columnNameAvailableCheck(db, DatabaseValue.TABLE_NOTIFICATION,
                    DatabaseValue.COLUMN_NOTIFICATION_RECORD_FILENAME)) {
                db.execSQL(makeAddColumnQuery(DatabaseValue.TABLE_NOTIFICATION, DatabaseValue.COLUMN_NOTIFICATION_RECORD_FILENAME, "text"));
            }

            if (false == columnNameAvailableCheck(db, DatabaseValue.TABLE_NOTIFICATION,
                    DatabaseValue.COLUMN_NOTIFICATION_RECORD_PLAYURL)) {
                db.execSQL(makeAddColumnQuery(DatabaseValue.TABLE_NOTIFICATION, DatabaseValue.COLUMN_NOTIFICATION_RECORD_PLAYURL, "text"));
            }

        }
        // Commits the transaction opened above.
        db.setTransactionSuccessful();
        db.endTransaction();
    }
}
