/*
 * Lets a subclass pick an image through an action sheet and GalleryFinal and receive the chosen
 * file path in onImagePicked. showImageSourceDialog stores the caller's slot index in targetIndex,
 * and the shared pickerCallback reads it back when a result arrives, so a second dialog opened
 * before the first result returns changes the index that result is reported with.
 */
package com.weltazo.app.base;

import android.widget.Toast;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.baoyz.actionsheet.ActionSheet;

import java.util.List;

public abstract class ImagePickFragment extends BaseFragment {
	public static final int REQUEST_CODE_FIRST = 100;
	public static final int REQUEST_CODE_SECOND = 101;

	public static final int MODE_CAMERA = 1;
	public static final int MODE_ALBUM = 2;
	public static final int MODE_MULTI = 3;
	private static final String UPLOAD_FILE_NAME = "upload.jpg";

	private final int CAMERA_REQUEST_CODE = 1000;
	private final int GALLERY_REQUEST_CODE = 1001;
	private final int CROP_REQUEST_CODE = 1002;
	private final int PREVIEW_REQUEST_CODE = 1003;
	/**
	 * Set by showImageSourceDialog and passed to onImagePicked with the result.
	 */
	public int targetIndex = 0;

	protected abstract void onImagePicked(int index, String imagePath);

    private GalleryFinal.OnHanlderResultCallback pickerCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int code, List<PhotoInfo> dataList) {
            if (dataList != null) {
                // Only the first entry's path is passed on; a failure is shown as a short toast
                // with GalleryFinal's message instead.
                PhotoInfo photo = dataList.get(0);
                String filePath = photo.getPhotoPath();
                onImagePicked(targetIndex, filePath);
            }
        }

        @Override
        public void onHanlderFailure(int code, String dataStr) {
            Toast.makeText(getActivity(), dataStr, Toast.LENGTH_SHORT).show();
        }
    };
	
	public void showImageSourceDialog(int index) {
		targetIndex = index;
		
		ActionSheet.createBuilder(getActivity(),
				getActivity().getSupportFragmentManager())
				.setCancelButtonTitle("取消").setOtherButtonTitles(new String[] { "拍照" })
				.setCancelableOnTouchOutside(true).setListener(new ActionSheet.ActionSheetListener() {
					@Override
					public void onDismiss(ActionSheet dialog, boolean isCancel) {
					}
					@Override
					public void onOtherButtonClick(ActionSheet dialog, int position) {
						// Positions follow the titles array given to setOtherButtonTitles, so
						// position 0 is the "拍照" camera entry.
						switch (position) {
						case 0:

                            GalleryFinal.openCamera(CAMERA_REQUEST_CODE,pickerCallback);
							break;
						case 1:

                            GalleryFinal.openGallerySingle(GALLERY_REQUEST_CODE,pickerCallback);
							break;
						default:
							break;
						}

					}
				}).show();
	}

}
