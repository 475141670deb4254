/*
 * Downloads a document into the DocumentManager's storage, unless a stored copy already exists,
 * and returns the given Openable for the caller to open. The request adds a file_locale parameter
 * from the context language and a Bearer token from the API manager. The body is copied in
 * 4096-byte chunks, publishing a percent string that onProgressUpdate passes to the listener. A
 * cancelled or failed copy deletes the partial file. A non-200 status or an IOException becomes an
 * ApiException.
 */
package com.valreren.app.api;

import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.manager.DocumentManager;
import com.valreren.app.model.Openable;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.NoSuchAlgorithmException;

public class ApiDownloadDocumentTask extends ApiTask  {

    /**
     * Has the same name as the context the other tasks use without declaring it. This class's
     * methods read this instance, taken from ValrerenContext.getInstance().
     */
    protected ValrerenContext valrerenContext = ValrerenContext.getInstance();

    protected String url;
    protected String suffix;
    private Openable openable;

    public ApiDownloadDocumentTask(ApiTaskListener listener, String url, String suffix, Openable openable) {
        super(listener);
        this.url = url;
        this.suffix = suffix;
        this.openable = openable;
    }

    @Override
    protected Object doAction() throws ApiException {

        DocumentManager documentManager =  valrerenContext.getDocumentManager();

        // Already cached locally, nothing to download
        if (documentManager.documentExists(url, suffix)) {
            // The cached and the freshly downloaded cases return the same object, so the caller
            // cannot tell them apart.
            return openable;
        }

        try {

            // This local hides the field. The storage calls below use this.url without the added
            // query, so a stored copy is keyed the same whatever the language.
            URL url = new URL(addUrlParams(this.url));
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            // getAccessToken can throw ApiException. It is not an IOException, so it passes the
            // catch below and reaches the caller unchanged.
            connection.setRequestProperty("Authorization", "Bearer "+getAccessToken());
            connection.connect();


            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                connection.disconnect();
                // Thrown inside the try, but not caught by the IOException handler below. Any
                // status other than 200, including 206, ends the task here.
                throw new ApiException("no se pudo descargar el fichero");
            }


            // HttpURLConnection returns -1 when the length is unknown or too large for an int. The
            // progress check below then skips every update.
            int fileLength = connection.getContentLength();

            InputStream input = connection.getInputStream();
            OutputStream output = documentManager.getOutputStream(this.url, suffix);

            byte data[] = new byte[4096];
            long total = 0;
            int count;
            // Set once the whole file is written; a cancelled or failed download leaves no file.
            boolean complete = false;
            try {
                while ((count = input.read(data)) != -1) {

                    // On cancel, the loop stops before writing the chunk just read. complete then
                    // stays false, so the file is deleted.
                    if (isCancelled()) {
                        input.close();
                        break;
                    }
                    // total is a long, so total * 100 does not overflow on large files. For
                    // example, 2048 of 8192 bytes gives 25.
                    total += count;

                    // Progress as a percentage, only when the size is known
                    if (fileLength > 0)
                        publishProgress(String.valueOf((int) (total * 100 / fileLength)));

                    output.write(data, 0, count);
                }
                // Checked again after the loop, so a cancel that arrives after the last read still
                // counts as incomplete.
                complete = !isCancelled();
            } finally {
                input.close();
                output.close();
                connection.disconnect();
                if (!complete) {
                    // Also runs when write or read throws, because complete is still false then.
                    // Only a fully copied, uncancelled file is kept.
                    documentManager.getFilePath(this.url, suffix).delete();
                }
            }



        } catch (IOException e) {
            e.printStackTrace();
            // Any IOException, from connecting, reading, writing or opening the output stream, is
            // reported to the caller as the same ApiException.
            throw new ApiException("no se pudo descargar el fichero");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }



        return openable;
    }

    private String addUrlParams(String url) {
        // Appends with "?", so the URL must not already have a query. For example, "/doc.pdf" with
        // language "es" gives "/doc.pdf?file_locale=es".
        url = url+"?file_locale="+valrerenContext.getLanguage();
        return url;
    }

    private String getAccessToken() throws ApiException {
        return valrerenContext.getApiManager().getToken().getAccessToken();
    }

    @Override
    protected Integer getAction() {
        return 2;
    }


    @Override
    protected void onProgressUpdate(Object[] values) {
        // values[0] is the percent string published in the copy loop, such as "25".
        listener.setMessage((String) values[0]);
    }
}
