/*
 * Subclasses supply the two hooks. AsyncTask calls onPreExecute, then doInBackground on a worker
 * thread, then onPostExecute, and each of these forwards to a hook. Only urls[0] is read, and the
 * whole response body is buffered in memory before it is decoded.
 */
package com.PriteZa.origamiflowers.task;

import android.content.Context;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Fetches the body of the first address as text. beforeDownloading and afterDownloading run on
 * the main thread; the result is null when the fetch fails.
 */
public abstract class DownloadTask extends AsyncTask<String, Void, String> {
    /**
     * The timeout applies both to connecting and to each read, so a stalled fetch ends in an
     * IOException after 15 s and afterDownloading receives null.
     */
    private static final int TIMEOUT = 15 * 1000;

    public DownloadTask(Context context) {
    }

    public abstract void beforeDownloading();

    public abstract void afterDownloading(String result);

    @Override
    protected void onPreExecute() {
        beforeDownloading();
    }

    @Override
    protected String doInBackground(String... urls) {
        try {
            URLConnection connection = new URL(urls[0]).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            InputStream in = connection.getInputStream();
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int read;
                while ((read = in.read(buffer)) != -1)
                    out.write(buffer, 0, read);
                // The body is decoded as UTF-8 whatever charset the server declares.
                return out.toString("UTF-8");
            } finally {
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        afterDownloading(result);
    }
}
