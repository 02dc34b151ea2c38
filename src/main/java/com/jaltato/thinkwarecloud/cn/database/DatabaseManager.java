/*
 * Runs generated SQL against the app's database through a single shared instance. requestDataBase
 * wraps a request kind and payload in a DbRequest, and QueryGenerator turns it into a list of SQL
 * strings. All of those run in one transaction, and the rows from every query are gathered into
 * one list of column-name-to-value maps. The database is opened at the start of each batch and
 * closed in finally, so mDb is only usable while a request is running.
 */
package com.jaltato.thinkwarecloud.cn.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.jaltato.thinkwarecloud.cn.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;

public class DatabaseManager {
    private static final int INT_ZERO = 0;
    private static final int INT_ONE = 1;
    public static final int MESSAGE_TYPE_SYNC_DATA_INSERT_RESULT = 0;
    public static final int MESSAGE_TYPE_THUMBNAIL_IMAGE_UPDATE_RESULT = 1;
    private static DatabaseManager instance;
    private Context context;
    private IDatabaseListener listener;
    private DatabaseHelper dbHelper;
    private DatabaseValue databaseValue = new DatabaseValue();
    /**
     * Holds the current batch's queries, so the catch block can log the one that failed.
     */
    private ArrayList<String> requestQueries;
    public SQLiteDatabase mDb;

    protected DatabaseManager(Context context) {
        this.context = context;
    }

    /**
     * Only the context passed on the first call is kept; later arguments are ignored.
     */
    public static DatabaseManager getSingleton(Context context) {
        if (instance == null) {
            instance = new DatabaseManager(context);
        }
        return instance;
    }

    public void close() {
        dbHelper.close();
    }

    /**
     * Builds a new helper on every call, which may trigger onCreate or onUpgrade, and reports
     * whether a writable database was obtained.
     */
    public boolean open() {
        boolean result = false;
        dbHelper = new DatabaseHelper(context);
        mDb = dbHelper.getWritableDatabase();
        if (null != mDb) {
            result = true;
        }
        return result;
    }

    /**
     * synchronized on the instance, so no two batches share mDb at once. The result is an empty
     * list when there are no queries or no rows, and null after an SQLException.
     */
    public synchronized ArrayList<HashMap<String, String>> requestDataBase(int kind, Object object) {
        DbRequest dbRequest = new DbRequest(kind, object);
        QueryGenerator queryGenerator = new QueryGenerator(dbRequest);
        queryGenerator.createQuery();
        requestQueries = queryGenerator.getRequestQuery();
        int index = 0;

        ArrayList<HashMap<String, String>> resultTable = new ArrayList<>();

        if (requestQueries.size() > 0) {
            try {
                open();
                mDb.beginTransaction();

                for (index = 0; index < requestQueries.size(); index++) {
                    Cursor cursor = mDb.rawQuery(requestQueries.get(index), null);
                    // A cursor with no rows adds nothing to the result.
                    if ((cursor == null) || (cursor.getCount() == 0)) {
                        cursor.close();
                    } else {
                        cursor.moveToFirst();
                        do {
                            HashMap<String, String> hashMap = new HashMap<>();
                            // Every column is read as a string and keyed by its name, so when two
                            // columns share a name the later value wins.
                            for (int nLength = 0; nLength < cursor.getColumnCount(); nLength++) {
                                String columnValue = cursor.getString(nLength);
                                // Stored values carry "&quot" in place of double quotes, and this
                                // turns them back into '"'.
                                if (columnValue != null && columnValue.indexOf("&quot") != -1) {
                                    columnValue = columnValue.replaceAll("&quot", "\"");
                                }
                                hashMap.put(cursor.getColumnName(nLength), columnValue);
                            }
                            resultTable.add(hashMap);
                        } while (cursor.moveToNext());
                        cursor.close();
                    }
                }
                // Marked successful only after every query has run; an exception skips this, and
                // endTransaction then rolls the batch back.
                mDb.setTransactionSuccessful();
            } catch (SQLException exception) {
                Logger.d("CHECKS", "[CHECKS] SQLException : " + exception);
                Logger.d("CHECKS", "[CHECKS] last request Query : " + requestQueries.get(index));

                return null;
            } finally {
                // Runs on the null return path as well, so the transaction always ends and the
                // helper is always closed.
                mDb.endTransaction();
                close();
            }
        }

        return resultTable;
    }
}
