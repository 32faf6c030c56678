/*
 * Static helpers that load packaged assets: whole text files, text files split into lines, and a
 * Step's image file shown as an animated GIF or a decoded bitmap. Every method opens its asset
 * through the given Context or the view's own context, and reports an IOException by printing the
 * stack trace rather than throwing. After a failure, the text readers return null and the display
 * methods leave the view unchanged.
 */
package com.PriteZa.origamiflowers.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.PriteZa.origamiflowers.model.Step;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class DataReaderHelper {

    /**
     * Joins all lines with no separator, because readLine strips line endings; a two-line file "a"
     * and "b" gives "ab". Returns null if the asset cannot be opened or read.
     */
    public static String readFromAsset(Context context, String fileName) {
        StringBuilder dataBuilder = new StringBuilder();
        BufferedReader br = null;

        try {
            br = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName)));
            String line;
            while ((line = br.readLine()) != null)
                dataBuilder.append(line);
            br.close();
            return dataBuilder.toString();

        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns one entry per line in file order, or null on an IOException; DataManager reads each
     * item's guide text through this method.
     */
    public static List<String> readFromAssetAsList(Context context, String fileName) {
        List<String> results = new ArrayList<>();
        BufferedReader br = null;

        try {
            br = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName)));
            String line;
            while ((line = br.readLine()) != null)
                results.add(line);
            br.close();

        } catch (IOException e) {
            e.printStackTrace();
            results = null;
        }
        return results;
    }


    /**
     * Reads the whole GIF asset into memory, builds a GifDrawable from the bytes and sets it on
     * the view. Returns the drawable so the caller can control playback, or null if reading
     * failed.
     */
    public static GifDrawable displayGif(Step step, GifImageView gifImageView) {
        GifDrawable d = null;

        try {
            InputStream is = gifImageView.getContext().getAssets().open(step.getFilePath());
            // The buffer is sized from available() and filled by a single read call.
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            is.close();
            d = new GifDrawable(buffer);
            gifImageView.setImageDrawable(d);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return d;
    }

    /**
     * Decodes the step's image asset and sets it on the view. With downSample, each side is cut by
     * a factor of 4, so an 800x600 image decodes to 200x150 and uses one sixteenth of the pixels.
     */
    public static void displayBitmap(Step step, ImageView gifImageView, boolean downSample) {
        try {
            InputStream is = gifImageView.getContext().getAssets().open(step.getFilePath());
            BitmapFactory.Options options = new BitmapFactory.Options();
            if (downSample)
                options.inSampleSize = 4;    //Down Sample Image
            Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
            is.close();
            gifImageView.setImageBitmap(bitmap);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void displayBitmap(Step step, ImageView gifImageView) {
        displayBitmap(step, gifImageView, false);
    }
}
