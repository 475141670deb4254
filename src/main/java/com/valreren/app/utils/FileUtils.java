/*
 * Reads a local file into memory as one-line Base64, finds the file path behind a picked image,
 * and opens a document's stored file in a viewer app. To open a file, the code asks
 * DocumentManager where the file lives, using the openable's URL and suffix. It then takes the
 * MIME type from the URL, or else from the filename, and wraps the file in a content URI from the
 * provider whose authority is the package name plus ".fileprovider". Last, it starts an
 * ACTION_VIEW intent with read permission granted.
 */
package com.valreren.app.utils;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Base64;

import com.valreren.app.application.ValrerenContext;
import com.valreren.app.model.Document;
import com.valreren.app.model.Openable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

/**
 * File helpers: Base64 uploads, picked-image paths and opening downloaded documents.
 */
public class FileUtils {

    /**
     * Copies the whole file into memory, then encodes it in one pass; NO_WRAP leaves out line
     * breaks, so the result is a single line. An IOException from opening or reading reaches the
     * caller, and the stream is closed either way.
     */
    public static String fileToBase64(File file) throws IOException {
        InputStream input = new FileInputStream(file);
        try {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            // read returns -1 at end of file, and a chunk may be partial, so only count bytes are
            // copied: a 10000-byte file gives 8192 and then 1808.
            while ((count = input.read(buffer)) != -1) {
                output.write(buffer, 0, count);
            }
            return Base64.encodeToString(output.toByteArray(), Base64.NO_WRAP);
        } finally {
            input.close();
        }
    }

    /**
     * The file path behind a picked image, or null when the provider gives none.
     */
    public static String getPathFromURI(Context context, Uri uri) {
        // File-scheme URIs already carry the path, so no resolver query is needed.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        // The resolver returns null when it cannot answer for this URI.
        if (cursor == null) {
            return null;
        }
        try {
            // An empty cursor gives null, and getColumnIndexOrThrow throws
            // IllegalArgumentException when the provider has no DATA column.
            return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)) : null;
        } finally {
            cursor.close();
        }
    }

    public static void starActivityFromDocument(Context context, Document document) {
        starActivityFromOpenable(context, document);
    }

    /**
     * Opens the file DocumentManager stored for this document with the app that views its type,
     * shared through the app's FileProvider.
     */
    public static void starActivityFromOpenable(Context context, Openable openable) {
        File file;
        try {
            // A hashing failure while working out the stored file's name is logged, and nothing is
            // opened.
            file = ValrerenContext.getInstance().getDocumentManager().getFilePath(openable.url(), openable.getSuffix());
        } catch (UnsupportedEncodingException | NoSuchAlgorithmException e) {
            Tools.logExceptionMessage(e);
            return;
        }
        String mimeType = Tools.getMimeType(openable.url());
        // The URL may have no extension; for example, a URL ending in "get?id=3" gives null, and a
        // filename of "report.pdf" then gives application/pdf.
        if (mimeType == null && openable.filename() != null) {
            mimeType = Tools.getMimeType(openable.filename());
        }
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, mimeType != null ? mimeType : "*/*");
        // The read grant lets the viewer open the content URI. NEW_TASK is needed because the
        // context need not be an Activity.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
