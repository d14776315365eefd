package com.weltazo.app.photo;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ViewGroup;

import com.weltazo.app.R;
import com.weltazo.app.capture.CaptureActivity;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The phone's camera, SD card and image store, as the tests feed them to the host. */
public final class Devices {

    /** A back camera, a mounted SD card and an empty image store. */
    public static void install() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Images.files.clear();
        Robolectric.setupContentProvider(Images.class, MediaStore.AUTHORITY);
    }

    /** A JPEG picture of this size and colour. */
    public static byte[] jpeg(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** Writes a picture to the file, as the camera app does with the file it was given. */
    public static File write(File file, int color) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(jpeg(800, 600, color));
        }
        return file;
    }

    /** The screen shows a frame: the crop border lays out its box as it draws. */
    public static void showFrame(CaptureActivity capture) {
        ViewGroup preview = (ViewGroup) capture.findViewById(R.id.cameraPreview);
        preview.getChildAt(preview.getChildCount() - 1)
                .draw(new Canvas(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
    }

    /** The camera hands a real JPEG picture to the app. */
    @Implements(Camera.class)
    public static class PictureCamera extends ShadowCamera {
        @RealObject private Camera camera;

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                Camera.PictureCallback jpeg) {
            jpeg.onPictureTaken(jpeg(1600, 1200, 0xff3366cc), camera);
        }
    }

    /** The media store: lists the pictures added to it, oldest first, and scans files it is given. */
    public static class Images extends ContentProvider {
        static final List<File> files = new ArrayList<>();

        public static File add(File picture) {
            files.add(picture);
            return picture;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor rows = new MatrixCursor(projection);
            for (File f : files) {
                String type = f.getName().endsWith(".png") ? "image/png" : "image/jpeg";
                if (args == null || Arrays.asList(args).contains(type)) {
                    rows.addRow(new Object[] {f.getAbsolutePath()});
                }
            }
            return rows;
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(android.content.Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private Devices() {
    }
}
