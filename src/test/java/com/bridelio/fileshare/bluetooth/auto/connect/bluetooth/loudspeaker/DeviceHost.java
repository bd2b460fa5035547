package com.bridelio.fileshare.bluetooth.auto.connect.bluetooth.loudspeaker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import androidx.test.core.app.ApplicationProvider;

import com.bridelio.fileshare.bluetooth.auto.connect.bluetooth.loudspeaker.Service.MediaPlaybackServiceClass;

import org.robolectric.Robolectric;

/**
 * What a phone has and Robolectric lacks: the in-process binding of the playback service and a
 * media store that answers the app's queries.
 */
public final class DeviceHost {

    /** Binds MainMenuActivity's service intent to a created service, as a phone's system does. */
    public static MediaPlaybackServiceClass bindPlaybackService() {
        Application app = ApplicationProvider.getApplicationContext();
        MediaPlaybackServiceClass service = Robolectric.setupService(MediaPlaybackServiceClass.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, MediaPlaybackServiceClass.class),
                new ComponentName(app, MediaPlaybackServiceClass.class), service.onBind(null));
        return service;
    }

    /** Registers a media store under the given authority ("media" unless a test needs another). */
    public static MediaStoreProvider mediaStore(String authority) {
        return Robolectric.setupContentProvider(MediaStoreProvider.class, authority);
    }

    /**
     * One table of files, queried with the app's own projection, selection and arguments. A URI
     * ending in a number, queried with no selection, gives the row of that _id.
     */
    public static final class MediaStoreProvider extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, artist TEXT, title TEXT, _data TEXT,"
                    + " _display_name TEXT, duration TEXT, is_music INTEGER)");
            return true;
        }

        /** Adds a file and returns its _id. */
        public long add(String artist, String title, String path, String duration, boolean isMusic) {
            ContentValues values = new ContentValues();
            values.put("artist", artist);
            values.put("title", title);
            values.put("_data", path);
            values.put("_display_name", title);
            values.put("duration", duration);
            values.put("is_music", isMusic ? 1 : 0);
            return db.insert("files", null, values);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            if (selection == null && uri.getLastPathSegment() != null && uri.getLastPathSegment().matches("\\d+")) {
                selection = "_id=?";
                args = new String[]{uri.getLastPathSegment()};
            }
            return db.query("files", projection, selection, args, null, null, order);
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
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
