/*
 * Lets the user move and zoom a photo and crop it, the same way as the head crop. The path and
 * type extras come from the launching intent, and the image is decoded within the screen size with
 * the rotation read by BitmapUtil.readDegree. OK returns the saved crop file under "uploadFile"
 * with code 101. Back returns code 3, and cancel finishes with no result set here.
 */
package com.weltazo.app.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.renbera.ui.annotation.ActivityLayout;
import com.renbera.ui.annotation.ViewClick;
import com.renbera.ui.annotation.ViewInject;
import com.renbera.ui.crop.PhotoClipImageView;
import com.renbera.ui.util.ActivityNavigator;
import com.renbera.ui.util.BitmapUtil;
import com.renbera.ui.util.CropFileUtil;
import com.weltazo.app.R;
import com.weltazo.app.base.BaseFragment;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Crop screen for a photo, using the same extras and result codes as the head crop. It shows its
 * tip through the fragment and shows no back button.
 */
@ActivityLayout(R.layout.photo_crop_pic)
public class PhotoCropFragment extends BaseFragment {
    @ViewInject(R.id.src_pic)
    private PhotoClipImageView photoView;


    /**
     * Read from the "type" extra with 0 as default, and used both to create the crop file and to
     * save the bitmap into it.
     */
    private int cropType = 0;

    @Override
    protected BaseFragment getFragment() {
        return this;
    }

    @Override
    public String getPageTag() {
        return "CropPhotoFragment";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ActivityNavigator.showToast(getActivity(), "移动和缩放");
        String filePath = getActivity().getIntent().getStringExtra("filePath");
        cropType = getActivity().getIntent().getIntExtra("type", 0);
        loadImage(photoView,filePath);
    }

    @Override
    public boolean interceptBackPressed() {
        // Result 3 and the close transition are applied before the back press carries on to its
        // usual handling.
        getActivity().setResult(3);
        ActivityNavigator.applyCloseTransition(getActivity());
        return false;
    }

    private void loadImage(ImageView imageView, String url) {
        try {
            WindowManager wm =(WindowManager) getActivity()
                    .getSystemService(Context.WINDOW_SERVICE);
            // The display size becomes the bounds for decoding, so a large photo is loaded no
            // bigger than the screen.
            int height = wm.getDefaultDisplay().getHeight();
            int width = wm.getDefaultDisplay().getWidth();
            int degree = BitmapUtil.readDegree(url);
            Bitmap bm;
            bm = BitmapUtil.loadBitmap(url, degree,width,height);
            imageView.setImageBitmap(bm);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // A file that cannot be opened closes the screen instead of leaving an empty crop
            // view.
            getActivity().finish();
        }
    }

    @ViewClick(R.id.btn_cancel)
    public void cancel(View v){
        getActivity().finish();
    }

    @ViewClick(R.id.btn_ok)
    public void ok(View v){
        // The bitmap is clipped before the file is created, and the file is written before it goes
        // into the result, so the caller receives a file that already holds the crop.
        Bitmap bitmap = photoView.clip();
        File file = CropFileUtil.createCropFile(getActivity(), cropType);
        CropFileUtil.saveBitmap(bitmap, file, cropType);
        Intent i = new Intent();
        i.putExtra("uploadFile",file);
        getActivity().setResult(101, i);
        getActivity().finish();
    }
}
