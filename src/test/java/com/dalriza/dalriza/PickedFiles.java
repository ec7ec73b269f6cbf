package com.dalriza.dalriza;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/**
 * Stands for the system pickers' document provider in tests: content://picked/&lt;name&gt; serves a
 * file the test wrote, with its display name and size, as the pickers hand them to the app.
 */
public class PickedFiles extends ContentProvider {

    private static final String AUTHORITY = "picked";
    /**
     * Holds last path segments; query matches them against the file's name, so an entry applies to
     * every later Uri with that name.
     */
    private static final Set<String> unsized = new HashSet<>();

    /** Writes the bytes as the named picked file and returns its content Uri. */
    public static Uri file(String name, byte[] bytes) throws IOException {
        // Registers this provider under the authority before the Uri is handed out, so the test's
        // resolver can answer it.
        Robolectric.setupContentProvider(PickedFiles.class, AUTHORITY);
        try (FileOutputStream out = new FileOutputStream(path(name))) {
            out.write(bytes);
        }
        // The name goes in unencoded and is found again by getLastPathSegment, so it must be a
        // single path segment.
        return Uri.parse("content://" + AUTHORITY + "/" + name);
    }

    /** A PNG of the given size in one colour. */
    public static Uri png(String name, int width, int height) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        // PNG is lossless, so the quality argument has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return file(name, out.toByteArray());
    }

    /** Makes the picked file's size unknown, as a provider of remote files may leave it; returns its Uri. */
    public static Uri withoutSize(Uri uri) {
        unsized.add(uri.getLastPathSegment());
        return uri;
    }

    private static File path(String name) {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), AUTHORITY);
        // The result is ignored: mkdirs answers false when the folder already exists, as it does
        // after the first file.
        dir.mkdirs();
        return new File(dir, name);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /** Answers the asked columns it knows (name, size unless unknown); others are null, as a document provider's. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        File file = path(uri.getLastPathSegment());
        // A null projection asks for every column; here those are the name and the size.
        if (projection == null) projection = new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE};
        Object[] row = new Object[projection.length];
        for (int i = 0; i < projection.length; i++) {
            if (OpenableColumns.DISPLAY_NAME.equals(projection[i])) row[i] = file.getName();
            // A size left null stands for an unknown size; columns not handled here stay null too.
            if (OpenableColumns.SIZE.equals(projection[i]) && !unsized.contains(file.getName())) row[i] = file.length();
        }
        MatrixCursor cursor = new MatrixCursor(projection);
        cursor.addRow(row);
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The mode is ignored: the file always opens read-only.
        return ParcelFileDescriptor.open(path(uri.getLastPathSegment()), ParcelFileDescriptor.MODE_READ_ONLY);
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
}
