/*
 * Fetches an image over the network on a background thread and hands the decoded bitmap, or null,
 * to an optional listener on the UI thread. execute takes the URL as its first argument.
 * doInBackground decodes it, and onPostExecute passes the result on, so the listener never runs on
 * the network thread.
 */
package com.dorsatro.gameengine;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.InputStream;
import java.net.URL;

public class BitmapLoadTask extends AsyncTask<String, Void, Bitmap> {
    public interface BitmapLoadListener {
        void onLoaded(Bitmap bitmap);
    }

    private final BitmapLoadListener listener;

    public BitmapLoadTask(BitmapLoadListener listener) {
        this.listener = listener;
    }

    // Downloads and decodes a bitmap from the given URL; returns null on failure
    protected Bitmap decodeBitmap(String... params) {
        try {
            // Only params[0] is read, and any further arguments are ignored. try-with-resources
            // closes the stream whether decoding succeeds or not.
            URL url = new URL(params[0]);
            try (InputStream stream = url.openStream()) {
                return BitmapFactory.decodeStream(stream);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    // Passes the loaded bitmap to the listener, if any.
    protected void onBitmapLoaded(Bitmap bitmap) {
        if (listener != null) listener.onLoaded(bitmap);
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        return decodeBitmap(params);
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        onBitmapLoaded(result);
    }
}
