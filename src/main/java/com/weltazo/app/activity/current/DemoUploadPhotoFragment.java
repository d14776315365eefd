/*
 * Photo capture page with two image slots. Tapping a slot opens the image source dialog with
 * request code 1 or 2, and onImagePicked stores the chosen file and shows its bitmap in the
 * matching slot. The bar's right menu checks that both files are set before reporting success. The
 * back key and the cancel button both finish the activity with a close transition.
 */
package com.weltazo.app.activity.current;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.renbera.ui.annotation.ActivityLayout;
import com.renbera.ui.annotation.ViewClick;
import com.renbera.ui.annotation.ViewInject;
import com.renbera.ui.util.ActivityNavigator;
import com.weltazo.app.R;
import com.weltazo.app.base.BaseFragment;
import com.weltazo.app.base.ImagePickFragment;
import com.weltazo.app.dao.PageContentDao;

import java.io.File;

@ActivityLayout(R.layout.demo_upload_photo)
public class DemoUploadPhotoFragment extends ImagePickFragment {

	@ViewInject(R.id.upload1)
	private ImageView frontImage;
	@ViewInject(R.id.upload2)
	private ImageView backImage;

	private File frontFile;

	private File backFile;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setBarTitle("拍摄身份证");
		setNetworkSession(new PageContentDao(getActivity()));
		ActivityNavigator.setMenuText(getActivity(), "上传", R.id.bar_right_menu);
		ActivityNavigator.setMenuText(getActivity(), "取消", R.id.bar_left_menu);
	}

	@Override
	public boolean interceptBackPressed() {
		// Finishes first and then applies the close transition to the same activity; cancel calls
		// this method too, so both exits look alike.
		getActivity().finish();
		ActivityNavigator.applyCloseTransition(getActivity());
		return true;
	}

	@Override
	public String getPageTag() {
		return "DemoUploadPhotoFragment";
	}

	@ViewClick(R.id.upload1)
	public void upload1(View v) {
		showImageSourceDialog(1);
	}

	@ViewClick(R.id.upload2)
	public void upload2(View v) {
		showImageSourceDialog(2);
	}

	@ViewClick(R.id.cancel_btn)
	public void cancel(View v) {
		interceptBackPressed();
	}

	@ViewClick(R.id.bar_right_menu)
	public void upload(View v) {
		// The second slot is checked first, so with both slots empty only the message for slot 2
		// appears.
		if (backFile == null) {
			showMessageDialog("请拍摄手持身份证照，确保照片清晰");
		} else if (frontFile == null) {
			showMessageDialog("请拍摄身份证头像页，确保四角完整、文字清晰可读");
		} else {
			showToast("上传成功");
		}
	}

	@Override
	public void onImagePicked(int requestCode, String filePath) {
		// Codes 1 and 2 match the arguments passed to showImageSourceDialog, and any other code
		// changes nothing. Picking again for a slot replaces its file and image.
		if (requestCode == 1) {
			frontFile = new File(filePath);
			// BitmapFactory.decodeFile returns null for a file it cannot decode, which leaves the
			// slot without an image although frontFile is still set.
			frontImage.setImageBitmap(BitmapFactory.decodeFile(filePath));
		}
		if (requestCode == 2) {
			backFile = new File(filePath);
			backImage.setImageBitmap(BitmapFactory.decodeFile(filePath));
		}
	}

	@Override
	protected BaseFragment getFragment() {
		return this;
	}
}
