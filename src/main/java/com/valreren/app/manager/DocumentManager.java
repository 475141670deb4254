/*
 * Maps a document URI to a file under the app's external "documents" directory. The file name is
 * the MD5 hash of the URI with the given extension appended. The class can open a stream to write
 * that file and can check whether it already exists.
 */
package com.valreren.app.manager;

import android.content.Context;

import com.valreren.app.utils.Tools;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

public class DocumentManager extends BaseManager {

    File dir;

    public DocumentManager(Context context){
        super(context);
        dir = context.getExternalFilesDir("documents");
        // The directory is created once, at construction, so later writes through getOutputStream
        // find it already present.
        if (!dir.exists()){
            dir.mkdirs();
        }
    }

    public String getHash(String url) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        return Tools.md5(url);
    }

    public OutputStream getOutputStream(String uri, String extension) throws FileNotFoundException, UnsupportedEncodingException, NoSuchAlgorithmException {
        return new FileOutputStream(getFilePath(uri, extension));
    }

    public File getFilePath(String uri, String extension) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        // The extension is appended exactly as given, so it must include its own dot: ".pdf" gives
        // a name of the form hash + ".pdf".
        return new File(dir, getHash(uri) + extension);
    }

    public boolean documentExists(String uri, String extension){
        try {
            return getFilePath(uri, extension).exists();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Reached only when hashing failed. The error is printed and the document is reported as
        // absent.
        return false;
    }
}
