// Stand-in for the GalleryFinal photo picker cn.finalteam.galleryfinal.GalleryFinal (not served here).
package cn.finalteam.galleryfinal;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import java.util.List;

/**
 * Opens the system's photo picker ({@link #openGallerySingle}) or camera ({@link #openCamera}) through
 * {@link PhotoPickActivity} and hands the chosen photo to the callback. One request at a time: a
 * new request replaces the callback of the one before.
 */
public class GalleryFinal {

    public interface OnHanlderResultCallback {
        void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList);

        void onHanlderFailure(int requestCode, String errorMsg);
    }

    private static int requestCode;
    private static OnHanlderResultCallback callback;

    /** Picks one photo from the gallery. */
    public static void openGallerySingle(int requestCode, OnHanlderResultCallback callback) {
        open(requestCode, callback, PhotoPickActivity.MODE_GALLERY);
    }

    /** Takes one photo with the camera. */
    public static void openCamera(int requestCode, OnHanlderResultCallback callback) {
        open(requestCode, callback, PhotoPickActivity.MODE_CAMERA);
    }

    private static void open(int code, OnHanlderResultCallback cb, int mode) {
        Context context = currentApplication();
        if (context == null) {
            if (cb != null) {
                cb.onHanlderFailure(code, "no application context");
            }
            return;
        }
        synchronized (GalleryFinal.class) {
            requestCode = code;
            callback = cb;
        }
        Intent intent = new Intent(context, PhotoPickActivity.class);
        intent.putExtra(PhotoPickActivity.EXTRA_MODE, mode);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    static synchronized OnHanlderResultCallback takeCallback() {
        OnHanlderResultCallback cb = callback;
        callback = null;
        return cb;
    }

    static synchronized int getRequestCode() {
        return requestCode;
    }

    private static Context currentApplication() {
        try {
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            return (Application) app;
        } catch (Exception e) {
            return null;
        }
    }
}
