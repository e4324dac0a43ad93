/*
 * Serves the skin table, surface_table, through a content provider so screens can read and change
 * the skin setting and be told when it changes. A URI ending in surface_table addresses the whole
 * table, and one ending in surface_table/<id> addresses a single row. The static UriMatcher maps
 * these to PLURAL and SINGULAR; every operation switches on that result and throws
 * IllegalArgumentException for any other URI. Insert, update and delete call notifyChange on the
 * URI they were given, which fires the SurfaceDatabaseObserver instances registered on the table
 * URI.
 */
package com.mitano.gold.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.mitano.gold.db.DataBaseHelper;

public class SurfaceProvider extends ContentProvider {

    public static final String mathingUri = "com.mitano.golder.provider.providers.surface";
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    private static final int PLURAL = 2;
    private static final int SINGULAR = 1;
    public static final String SCHEMA = "content://";
    private DataBaseHelper helper;
   
    //预定义的URL
    static {
        // The # wildcard matches a numeric path segment, so surface_table/5 yields SINGULAR while
        // surface_table/abc matches nothing and is rejected.
        MATCHER.addURI(mathingUri, "surface_table", PLURAL);
        MATCHER.addURI(mathingUri, "surface_table/#", SINGULAR);
    }

    @Override
    public boolean onCreate() {
        // Returning true reports a successful load; the helper created here backs every query and
        // write below.
        helper = new DataBaseHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // 获得可读的数据库
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = null;
        switch (MATCHER.match(uri)) {
            case SINGULAR: {    // 单数对象
            	System.out.println("SINGULAR--------------------");
                // Example: surface_table/5 gives id 5, where "_id = ? " and args {"5"}; adding
                // selection "surface = ?" with args {"1"} gives "_id = ?  and surface = ?" and
                // {"5","1"}. Only selectionArgs[0] is carried over into the combined arguments.
                long id = ContentUris.parseId(uri);
                String where = "_id = ? ";
                String[] singularWhereArgs = null;
                if (id != 0) {
                    singularWhereArgs = new String[]{String.valueOf(id)};
                    if (selection != null) {
                        where += " and " + selection;
                        singularWhereArgs = new String[]{String.valueOf(id), selectionArgs[0]};
                    }
                } else {
                    where = selection;
                    // An id of 0 drops the _id filter and runs the caller's selection alone, so
                    // surface_table/0 behaves like the whole-table URI.
                    singularWhereArgs = selectionArgs;
                }
                cursor = db.query("surface_table", projection, where,
                		singularWhereArgs, null, null, sortOrder);
                break;
            }
            // The caller's selection and arguments go straight to SQLite; a null selection returns
            // every row.
            case PLURAL: {  //复数对象
            	System.out.println("menu boringUserProvider-------"+"PLURAL"+"==========");
                cursor = db.query("surface_table", projection, selection,
                        selectionArgs, null, null, sortOrder);
                break;
            }
            default: {
                throw new IllegalArgumentException("error query uri: " + uri);
            }
        }

        // The cursor is returned open; the caller owns it and must close it.
        return cursor;
    }

    // 得到类型
    @Override
    public String getType(Uri uri) {
        String type = null;
        switch (MATCHER.match(uri)) {
            case SINGULAR: {    // 单数对象
                // The MIME types follow the Android convention: item for a single id URI, dir for
                // the table URI.
                type = "vnd.android.cursor.item/surface_table";
                break;
            }
            case PLURAL: {  //复数对象
                type = "vnd.android.cursor.dir/surface_table";
                break;
            }
            default: {
                throw new IllegalArgumentException("error type URI:" + uri);
            }
        }
        return type;
    }

    // 插入一行数据
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // 获得写数据库权限
        SQLiteDatabase db = helper.getWritableDatabase();
        switch (MATCHER.match(uri)) {
            // Only the table URI is accepted, because SQLite assigns the new row id, which is then
            // appended to the returned URI.
            case PLURAL:    // 只允许一次性插入一行数据
                //插入数据并且返回插入行的Id
                long rowId = db.insert("surface_table", "_id", values);
                // 通知指定URI上的ContentObserver状态changed
                getContext().getContentResolver().notifyChange(uri, null);
                //在uri后追加新行的Id
                Uri url = ContentUris.withAppendedId(uri, rowId);
                getContext().getContentResolver().notifyChange(uri, null);
                // db.insert returns -1 on failure, and in that case the returned URI ends in /-1.
                return url;
            default:    //如果uri传入的不是一个复数对象则抛出不合法的uri
                throw new IllegalArgumentException("error insert URI:" + uri);
        }
    }

    // 删除数据
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // 获得可写的数据库
        SQLiteDatabase db = helper.getWritableDatabase();
        int row = 0;
        switch (MATCHER.match(uri)) {
            case SINGULAR:    // 单数对象
                // Uses the same id-or-selection rule as query; with id 0 and a null selection, the
                // whole table is emptied.
                long id = ContentUris.parseId(uri);
                String where = "_id = ? ";
                String[] singularWhereCause = null;
                if (id != 0) {  //如果指定了Id的话则根据Id来删除数据
                    singularWhereCause = new String[]{String.valueOf(id)};
                    if (selection != null) {
                        where += " and " + selection;
                        singularWhereCause = new String[]{String.valueOf(id), selectionArgs[0]};
                    }
                } else {
                    where = selection;
                    singularWhereCause = selectionArgs;
                }
                //根据条件删除数据并且返回被删除的数据条数
                row = db.delete("surface_table", where, singularWhereCause);
                break;

            case PLURAL:  // 复数对象
            	//根据条件删除数据并且返回被删除的数据条数
                row = db.delete("surface_table", selection, selectionArgs);
                break;
            default:    //不合法的uri
                throw new IllegalArgumentException("error delete URI:" + uri);
        }
        //发出数据更新的通知
        getContext().getContentResolver().notifyChange(uri, null);
        // row is the number of rows deleted; the notification just above is sent even when row is
        // 0, so observers refresh anyway.
        return row;
    }

    //数据更新
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        //获得可写的数据库
        SQLiteDatabase db = helper.getWritableDatabase();
        int row = 0;
        switch (MATCHER.match(uri)) {
            case SINGULAR: {    // 单数对象
                // Uses the same id-or-selection rule as query and delete; the notifyChange after
                // the switch is what makes each registered SurfaceDatabaseObserver call back.
                long id = ContentUris.parseId(uri);
                String where = "_id = ? ";
                String[] singularWhereCause = null;
                if (id != 0) {  //如果指定了Id则根据Id来更新数据
                    singularWhereCause = new String[]{String.valueOf(id)};
                    if (selection != null) {
                        where += " and " + selection;
                        singularWhereCause = new String[]{String.valueOf(id), selectionArgs[0]};
                    }
                } else {
                    where = selection;
                    singularWhereCause = selectionArgs;
                }
                //更新数据并且返回受更新数据的条数
                row = db.update("surface_table", values, where, singularWhereCause);
                break;
            }
            // With a null selection, db.update changes every row in the table.
            case PLURAL:   // 复数对象
            	//更新数据并且返回受更新数据的条数
                row = db.update("surface_table", values, selection, selectionArgs);
                break;

            default:
                throw new IllegalArgumentException("error update URI:" + uri);
        }
        //发出更新消息
        getContext().getContentResolver().notifyChange(uri, null);
        return row;
    }
    
}
