// Stand-in for com.muddzdev:quickshot (not served by any registry): writes the bitmap as a JPEG
// into the app's pictures dir and reports the file's path, or the failure, to the listener.
package com.muddzdev.quickshot;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

public class QuickShot {

    private final Bitmap bitmap;
    private final Context context;
    private QuickShotListener listener;
    private String filename = "QuickShot_" + System.currentTimeMillis();

    private QuickShot(Bitmap bitmap, Context context) {
        this.bitmap = bitmap;
        this.context = context;
    }

    public static QuickShot of(Bitmap bitmap, Context context) {
        return new QuickShot(bitmap, context);
    }

    public QuickShot setResultListener(QuickShotListener listener) {
        this.listener = listener;
        return this;
    }

    public QuickShot setFilename(String filename) {
        this.filename = filename;
        return this;
    }

    /**
     * This stub saves on the calling thread and calls the listener before save returns; the
     * QuickShot library writes the file in the background.
     */
    public void save() {
        File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), filename + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) throw new java.io.IOException("compress failed");
        } catch (Exception e) {
            if (listener != null) listener.onQuickShotFailed(file.getAbsolutePath(), e.getMessage());
            return;
        }
        if (listener != null) listener.onQuickShotSuccess(file.getAbsolutePath());
    }

    public interface QuickShotListener {
        void onQuickShotSuccess(String path);

        void onQuickShotFailed(String path, String errorMsg);
    }
}
