/*
 * A content provider used only for startup: onCreate keeps the application context, passes it to
 * OaidHelper.init and reports success. Every data operation returns null or zero, so it serves no
 * data.
 */
package com.sylarix.engine.china.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.sylarix.engine.china.oaid.OaidHelper;
import com.sylarix.engine.china.utils.Log;

public class OaidProvider extends ContentProvider {

    private Context applicationContext;

    public static final String TAG = "OaidProvider";

    @Override
    public boolean onCreate() {
    	Log.v(TAG, "onCreate : 1.0.13");
        // The platform creates content providers when the hosting process starts, before
        // Application.onCreate runs, so init happens early.
        applicationContext = getContext();
        OaidHelper.init(applicationContext);
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        // Queries always yield a null cursor, so clients get no rows.
        return null;
    }
}
