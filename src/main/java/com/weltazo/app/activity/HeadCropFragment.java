/*
 * Lets the user move and zoom a head image and then crop it. The file path and crop type are read
 * from the launching intent, and the bitmap is decoded within the screen size and rotated by
 * BitmapUtil.readDegree before it is shown. Confirming clips the image, saves it to a crop file
 * chosen by type, and returns that File as the "uploadFile" extra with result code 101. Back sets
 * result 3, cancel just finishes, and a missing file finishes the screen at load time.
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
import com.renbera.ui.crop.HeadClipImageView;
import com.renbera.ui.util.ActivityNavigator;
import com.renbera.ui.util.BitmapUtil;
import com.renbera.ui.util.CropFileUtil;
import com.weltazo.app.R;
import com.weltazo.app.base.BaseFragment;

import java.io.File;
import java.io.FileNotFoundException;

@ActivityLayout(R.layout.head_crop_pic)
public class HeadCropFragment extends BaseFragment {
    @ViewInject(R.id.src_pic)
    private HeadClipImageView clipImageView;

    /**
     * Comes from the "type" extra, default 0, and selects both the crop file created and how the
     * bitmap is saved.
     */
    private int cropType = 0;


    @Override
    protected BaseFragment getFragment() {
        return this;
    }

    @Override
    public String getPageTag() {
        return "CropHeadFragment";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        showBackButton("相册");
        ActivityNavigator.showToast(getActivity(), "移动和缩放");
        String filePath = getActivity().getIntent().getStringExtra("filePath");
        cropType = getActivity().getIntent().getIntExtra("type", 0);
        loadImage(clipImageView,filePath);
    }

    private void loadImage(ImageView imageView, String url) {
        try {
            WindowManager wm =(WindowManager) getActivity()
                    .getSystemService(Context.WINDOW_SERVICE);
            // The default display's size is passed as the decode bounds, so the loaded bitmap is
            // limited to the screen size.
            int height = wm.getDefaultDisplay().getHeight();
            int width = wm.getDefaultDisplay().getWidth();
            int degree = BitmapUtil.readDegree(url);
            Bitmap bm;
            bm = BitmapUtil.loadBitmap(url, degree,width,height);
            imageView.setImageBitmap(bm);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            getActivity().finish();
        }
    }

    @Override
    public boolean interceptBackPressed() {
        // Sets result 3 and the close transition before the back press continues through the usual
        // handling.
        getActivity().setResult(3);
        ActivityNavigator.applyCloseTransition(getActivity());
        return false;
    }

    @ViewClick(R.id.btn_cancel)
    public void cancel(View v){
        getActivity().finish();
    }

    @ViewClick(R.id.btn_ok)
    public void ok(View v){
        // The steps run in order: clip the visible region, create the target file for cropType,
        // write the bitmap, then hand the File back in the result intent.
        Bitmap bitmap = clipImageView.clip();
        File file = CropFileUtil.createCropFile(getActivity(), cropType);
        CropFileUtil.saveBitmap(bitmap, file, cropType);
        Intent i = new Intent();
        i.putExtra("uploadFile",file);
        getActivity().setResult(101, i);
        getActivity().finish();
    }
}
