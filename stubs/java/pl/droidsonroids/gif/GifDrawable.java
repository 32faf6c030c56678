// Stand-in for pl.droidsonroids.gif's GifDrawable, whose decoder is native code built for Android
// devices only: BitmapFactory decodes the bytes, so the first frame shows, still.
package pl.droidsonroids.gif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;

public class GifDrawable extends BitmapDrawable {

    public GifDrawable(byte[] bytes) throws IOException {
        super(decode(bytes));
    }

    private static Bitmap decode(byte[] bytes) throws IOException {
        // Only the first frame is decoded, whereas the real GifDrawable animates every frame.
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (bitmap == null)
            throw new IOException("not a picture");
        return bitmap;
    }

    /** A still frame has no playback to stop. */
    public void stop() {
    }

    public void recycle() {
        getBitmap().recycle();
    }
}
