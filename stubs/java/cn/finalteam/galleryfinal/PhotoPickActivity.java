// Stand-in for GalleryFinal's picker screens (cn.finalteam.galleryfinal), which are not served here.
package cn.finalteam.galleryfinal;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A screen without content that starts the system's camera or picker, copies/keeps the photo in
 * a file of the app and reports it to GalleryFinal's callback. Declared in the manifest with a
 * translucent theme.
 */
public class PhotoPickActivity extends Activity {
    /**
     * Launches the system camera (mode 2) or image picker and keeps the result as a file in the
     * app's pictures or cache folder. It then hands that file to the one-time GalleryFinal
     * callback as a single PhotoInfo. Unlike GalleryFinal's own picker, which lists photos in its
     * own grid screen, this stub shows no screen of its own and returns only one photo.
     */
    static final String EXTRA_MODE = "galleryfinal_mode";
    static final int MODE_GALLERY = 1;
    static final int MODE_CAMERA = 2;
    private static final int REQUEST_PICK = 1;
    private static final String STATE_PHOTO = "photo_file";

    private String photoFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            photoFile = savedInstanceState.getString(STATE_PHOTO);
            return;
        }
        Intent intent;
        if (getIntent().getIntExtra(EXTRA_MODE, MODE_GALLERY) == MODE_CAMERA) {
            File file = newPhotoFile();
            photoFile = file.getAbsolutePath();
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
        }
        try {
            startActivityForResult(intent, REQUEST_PICK);
        } catch (ActivityNotFoundException e) {
            fail("没有可以拍照的应用");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(STATE_PHOTO, photoFile);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) {
            return;
        }
        if (resultCode != RESULT_OK) {
            // Cancelled: nothing is reported.
            GalleryFinal.takeCallback();
            finish();
            return;
        }
        if (photoFile != null) {
            if (new File(photoFile).length() > 0) {
                succeed(photoFile);
            } else {
                fail("照片保存失败");
            }
            return;
        }
        Uri uri = data != null ? data.getData() : null;
        if (uri == null) {
            fail("未选择照片");
            return;
        }
        File target = newPhotoFile();
        InputStream in = null;
        OutputStream out = null;
        try {
            in = getContentResolver().openInputStream(uri);
            if (in == null) {
                throw new IOException("no stream for " + uri);
            }
            out = new FileOutputStream(target);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            out.close();
            out = null;
            succeed(target.getAbsolutePath());
        } catch (IOException e) {
            target.delete();
            fail("照片读取失败");
        } finally {
            close(in);
            close(out);
        }
    }

    private File newPhotoFile() {
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = getCacheDir();
        }
        dir.mkdirs();
        return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
    }

    private void succeed(String path) {
        GalleryFinal.OnHanlderResultCallback cb = GalleryFinal.takeCallback();
        if (cb != null) {
            List<PhotoInfo> list = new ArrayList<PhotoInfo>();
            list.add(new PhotoInfo(path));
            cb.onHanlderSuccess(GalleryFinal.getRequestCode(), list);
        }
        finish();
    }

    private void fail(String message) {
        GalleryFinal.OnHanlderResultCallback cb = GalleryFinal.takeCallback();
        if (cb != null) {
            cb.onHanlderFailure(GalleryFinal.getRequestCode(), message);
        }
        finish();
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                // nothing to do
            }
        }
    }
}
