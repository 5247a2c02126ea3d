/*
 * Lets other apps read files in the app's cache directory through content URIs. openFile turns the
 * URI's last path segment into a file name there and opens that file read only. Each other
 * provider call returns null or 0 without touching any data.
 */
package com.mellaren.contactsharer;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Serves the files of the app's cache dir by name, read only, under
 * content://com.mellaren.contactsharer.provider/, so that a mail app can read the vCard that
 * ConfirmActivity attaches.
 */
public class CacheFileProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // getName() keeps only the final name part, so a decoded segment such as a/b.vcf opens
        // b.vcf directly under the cache dir; the requested mode is ignored.
        File file = new File(getContext().getCacheDir(), new File(uri.getLastPathSegment()).getName());
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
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
