/*
 * Fills one ImageView with a bitmap downloaded from the push icon address in the settings.
 * startPushIconDisplayer returns at once when there are no settings or no icon address. Otherwise
 * an AsyncTask reads and decodes the stream on a worker thread and sets the image back on the main
 * thread.
 */
package com.PriteZa.origamiflowers.manager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Shows the promoted app's icon, fetched off the main thread from the address in the settings.
 */
public class PushAdsManager {
    private ImageView mImageView;

    public PushAdsManager(ImageView imageView) {
        mImageView = imageView;
    }

    public void startPushIconDisplayer() {
        SettingManager settingManager = SettingManager.getInstance();
        if (settingManager == null || settingManager.getPushIcon() == null)
            return;
        new AsyncTask<String, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(String... urls) {
                try {
                    InputStream in = new URL(urls[0]).openStream();
                    try {
                        return BitmapFactory.decodeStream(in);
                    } finally {
                        // The stream is closed in finally, so it is released even when decoding
                        // throws.
                        in.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // A failed fetch yields null, which onPostExecute ignores, so the view keeps
                    // its current image.
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                if (bitmap != null)
                    mImageView.setImageBitmap(bitmap);
            }
        }.execute(settingManager.getPushIcon());
    }
}
