/*
 * Tests choosing a photo from the device's albums, cropping it, and taking pictures with the
 * capture page; Devices provides the camera, the storage and the image store. page builds an
 * intent the way the app's callers do, then opens it. Results between pages are passed by hand
 * with receiveResult. The capture test installs Devices.PictureCamera so that taking a picture
 * returns a real JPEG.
 */
package com.weltazo.app.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.weltazo.app.R;
import com.weltazo.app.activity.CommonActivity;
import com.weltazo.app.activity.HeadCropFragment;
import com.weltazo.app.activity.PhotoCropFragment;
import com.weltazo.app.activity.PhotoWallFragment;
import com.weltazo.app.capture.CaptureActivity;
import com.weltazo.app.safety.Steps;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class PhotoTest extends Steps {

    /** Opens a page as its callers do: an activity directly, a fragment in CommonActivity. */
    private Activity page(Class<?> page, String key, Object value) {
        // Activity classes are started directly; any other class is treated as a fragment hosted
        // by CommonActivity through fragmentName.
        Intent intent = Activity.class.isAssignableFrom(page) ? new Intent(RuntimeEnvironment.getApplication(), page)
                : new Intent(RuntimeEnvironment.getApplication(), CommonActivity.class).putExtra("fragmentName", page.getName());
        // value must be Serializable; the Integer codes and String paths used here are.
        intent.putExtra(key, (java.io.Serializable) value);
        return open(intent);
    }

    @Test
    public void picksAPhotoFromAnAlbumAndCropsIt() throws Exception {
        Devices.install();
        File sd = Environment.getExternalStorageDirectory();
        Devices.Images.add(Devices.write(new File(sd, "DCIM/Camera/a.jpg"), 0xff112233));
        Devices.Images.add(Devices.write(new File(sd, "DCIM/Camera/b.jpg"), 0xff445566));
        // Two JPEGs in one folder and a PNG in another, all added to the image store.
        Devices.Images.add(Devices.write(new File(sd, "Pictures/Shots/c.png"), 0xff778899));

        Activity wall = page(PhotoWallFragment.class, "code", 200);
        GridView grid = (GridView) wall.findViewById(R.id.photo_wall_grid);
        assertEquals(3, grid.getAdapter().getCount());
        // Back on the wall opens the album list instead of closing the wall.
        wall.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Intent albums = started(wall);
        Activity album = open(albums);
        ListView list = (ListView) album.findViewById(R.id.select_img_listView);
        // The list shows recent photos with all three, then each folder with its own count.
        assertTrue(screenText(album).contains("最近照片(3)\nShots(1)\nCamera(2)"));
        // The last adapter position lies below the album rows; clicking it must leave the list
        // open.
        shadowOf(list).performItemClick(list.getAdapter().getCount() - 1);  // the gap below the rows
        assertFalse(album.isFinishing());
        // Position 2 is the Camera album; the list's result is handed back to the wall by hand.
        shadowOf(list).performItemClick(2);
        shadowOf(wall).receiveResult(albums, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        idle();
        assertTrue(screenText(wall).contains("Camera"));
        assertEquals(2, grid.getAdapter().getCount());
        String chosen = (String) grid.getAdapter().getItem(1);
        // Either Camera picture may sit at position 1, so both endings are accepted.
        assertTrue(chosen.endsWith("/DCIM/Camera/a.jpg") || chosen.endsWith("/DCIM/Camera/b.jpg"));
        grid.getAdapter().getView(1, null, grid).performClick();
        // Tapping a picture ends the wall with RESULT_OK and the picture's path in filePath.
        assertEquals(Activity.RESULT_OK, shadowOf(wall).getResultCode());
        String picked = shadowOf(wall).getResultIntent().getStringExtra("filePath");
        assertEquals(chosen, picked);

        for (Class<?> crop : new Class<?>[] {PhotoCropFragment.class, HeadCropFragment.class}) {
            Activity cropPage = page(crop, "filePath", picked);
            click(cropPage, R.id.btn_ok);
            // Both crop pages answer with result code 101 and the cropped File in uploadFile.
            assertEquals(101, shadowOf(cropPage).getResultCode());
            File cropped = (File) shadowOf(cropPage).getResultIntent().getSerializableExtra("uploadFile");
            BitmapFactory.Options size = new BitmapFactory.Options();
            size.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(cropped.getPath(), size);
            // Head crops come out square and photo crops at 3:2 width to height, both within 0.01.
            assertEquals(crop == HeadCropFragment.class ? 1.0 : 1.5, size.outWidth / (double) size.outHeight, 0.01);
        }
    }

    @Test
    @Config(shadows = Devices.PictureCamera.class)
    public void captureNeedsACameraAndAnSdCardAndTheDemoUploadNeedsBothPhotos() throws Exception {
        // A phone without a camera: the page closes as it is created, before it would show.
        Activity noCamera = Robolectric.buildActivity(CaptureActivity.class).create().get();
        // No camera info has been added yet, so the page toasts and finishes during create.
        assertEquals("抱歉您的设备没有摄像头", ShadowToast.getTextOfLatestToast());
        assertTrue(noCamera.isFinishing());

        Devices.install();
        // A camera is present but storage is unmounted, so capture is refused and the use button
        // stays hidden.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        Activity capture = page(CaptureActivity.class, "type", 1);
        // Draws one frame so the crop border has laid out its box before capture is tapped.
        Devices.showFrame((CaptureActivity) capture);
        click(capture, R.id.bnCapture);
        assertEquals("SD卡不存在", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, capture.findViewById(R.id.use).getVisibility());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        signInNewUser("13900002701", "0");
        Activity safe = safePage();
        click(safe, R.id.rl_test_demo);
        Activity demo = next(safe);
        click(demo, R.id.upload_photo);
        Activity upload = next(demo);
        // Until both photos are taken, the right menu shows what is still missing: first the
        // hand-held ID photo, then the ID page; once both are taken it uploads.
        click(upload, R.id.bar_right_menu);
        assertTrue(dialogText().contains("请拍摄手持身份证照，确保照片清晰"));
        click(upload, R.id.upload2);
        takeWithCameraApp(upload, 0xff202020);
        click(upload, R.id.bar_right_menu);
        assertTrue(dialogText().contains("请拍摄身份证头像页，确保四角完整、文字清晰可读"));
        click(upload, R.id.upload1);
        takeWithCameraApp(upload, 0xff404040);
        click(upload, R.id.bar_right_menu);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
    }
}
