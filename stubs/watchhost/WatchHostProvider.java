/*
 * Stand-in for the watch's host app, the phone app that keeps the registered extensions, their
 * sources and their events: a ContentProvider at Notification.AUTHORITY that keeps them in SQLite.
 * It is no part of the extension: tests and the example register it with Robolectric, as the host
 * app would be installed.
 */
package watchhost;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

public class WatchHostProvider extends ContentProvider {

	private SQLiteOpenHelper mHelper;

	@Override
	public boolean onCreate() {
		mHelper = new SQLiteOpenHelper(getContext(), null, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE extension (_id INTEGER PRIMARY KEY AUTOINCREMENT, packageName TEXT,"
						+ " name TEXT, extension_key TEXT, configuration_activity TEXT, configuration_text TEXT,"
						+ " host_app_icon_uri TEXT, extension_icon_uri TEXT, extension_48px_icon_uri TEXT,"
						+ " extension_icon_uri_black_white TEXT)");
				db.execSQL("CREATE TABLE source (_id INTEGER PRIMARY KEY AUTOINCREMENT, packageName TEXT,"
						+ " extension_specific_id TEXT, name TEXT, icon_uri_1 TEXT, icon_uri_2 TEXT,"
						+ " text_to_speech TEXT, action_1 TEXT)");
				db.execSQL("CREATE TABLE event (_id INTEGER PRIMARY KEY AUTOINCREMENT, sourceId INTEGER NOT NULL,"
						+ " readStatus INTEGER, display_name TEXT, message TEXT, personal INTEGER,"
						+ " profile_image_uri TEXT, publishedTime INTEGER)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	/** The table of a URI is its last path segment: extension, source or event. */
	private static String table(Uri uri) {
		return uri.getLastPathSegment();
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return mHelper.getReadableDatabase().query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return ContentUris.withAppendedId(uri, mHelper.getWritableDatabase().insertOrThrow(table(uri), null, values));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return mHelper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return mHelper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
