/*
 * Shows a grid of image file paths, either every image in one chosen folder or the most recently
 * modified images found through MediaStore. The mode comes from an int extra "code" (100 for a
 * folder, 200 for recent images), read first from the host activity's intent and later from
 * results sent back by the album picker, which opens on back press. Recent mode stores the image
 * count and the first path in latestCount and latestFirstImage; these go to the picker and come
 * back with folder results. A cancelled picker result cancels and finishes the host activity.
 */
package com.weltazo.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.GridView;

import com.renbera.ui.annotation.ActivityLayout;
import com.renbera.ui.annotation.ViewClick;
import com.renbera.ui.annotation.ViewInject;
import com.renbera.ui.util.ActivityNavigator;
import com.renbera.ui.helper.ViewHelper;
import com.renbera.util.FileUtils;
import com.weltazo.app.R;
import com.weltazo.app.adapter.PhotoWallAdapter;
import com.weltazo.app.base.BaseFragment;

import java.io.File;
import java.util.ArrayList;

@ActivityLayout(value = R.layout.photo_wall)
public class PhotoWallFragment extends BaseFragment {

	@ViewInject(value = R.id.photo_wall_grid)
	private GridView photoGrid;

	private PhotoWallAdapter photoAdapter;

	/**
	 * Filled in place by loadPhotos and handed to a new adapter on each load; getCheckedPhotos
	 * maps the adapter's checked positions back through this same order.
	 */
	private ArrayList<String> photoPaths;

	/**
	 * 当前选中的文件夹路径
	 * */
	public String folderPath;

	/***
	 * 上次查看过的文件夹，用来管理查看状态
	 * */
	private String lastFolderPath = null;

	/**
	 * 最近照片的总数
	 * */
	public int latestCount = 0;

	/**
	 * 最近照片的第一张图片的地址
	 * */
	public String latestFirstImage;

	private boolean firstLoad = true;

	@Override
	public String getPageTag() {
		return "PhotoWallFragment";
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		ActivityNavigator.init(getActivity());
		setBarTitle("最近照片");
		showBackButton("相册");
		ViewHelper.showView(getActivity(), R.id.bar_cancel);

		// The launching intent must carry "code"; without it getIntExtra yields -1, nothing loads
		// and the grid gets no adapter.
		handleSelectionResult(getActivity().getIntent());
	}

	@ViewClick(value = R.id.bar_cancel)
	public void cancel(View v) {
		getActivity().finish();
		getActivity().setResult(Activity.RESULT_CANCELED);
	}

	@Override
	public boolean interceptBackPressed() {
		// Back opens the folder picker instead of leaving, and returning true consumes the event.
		launchFolderPicker();
		return true;
	}

	private void launchFolderPicker() {
		Intent intent = new Intent(getActivity(), CommonActivity.class);
		intent.putExtra(ActivityNavigator.EXTRA_FRAGMENT_NAME,
				PhotoAlbumFragment.class.getName());
		// The recent-image summary is sent only once known, either from recent mode or carried
		// back in an earlier folder result.
		if (!TextUtils.isEmpty(latestFirstImage)) {
			intent.putExtra("latest_count", latestCount);
			intent.putExtra("latest_first_img", latestFirstImage);
		}
		startActivityForResult(intent, 10);
		ActivityNavigator.applyTransition(getActivity());
	}

	/**
	 * Clears and refills the shared list for the chosen mode, then binds a new adapter and scrolls
	 * to the top when anything was found.
	 */
	private void loadPhotos(int code, String path) {
		if (photoPaths == null) {
			photoPaths = new ArrayList<String>();
		}
		photoPaths.clear();
		if (code == 100) {// 载入某一文件夹下的照片
			// The title is the last path segment, so "/sdcard/DCIM/Camera" shows as "Camera".
			setBarTitle(path
					.substring(path.lastIndexOf(File.separator) + 1));
			ArrayList<String> photos = listImagesInFolder(path);
			if (photos != null) {
				photoPaths.addAll(photos);
			}
		} else if (code == 200) {// 载入最近图片
			setBarTitle("最近照片");
			ArrayList<String> photos = queryRecentImages(100);
			if (photos != null) {
				photoPaths.addAll(photos);
			}
			// An empty recent query leaves the previous summary values untouched.
			if (photoPaths != null && photoPaths.size() > 0) {
				latestCount = photoPaths.size();
				latestFirstImage = photoPaths.get(0);
			}
		}
		photoAdapter = new PhotoWallAdapter(this, photoPaths);
		photoGrid.setAdapter(photoAdapter);
		if (photoPaths.size() > 0) {
			photoGrid.smoothScrollToPosition(0);
		}
	}

	/**
	 * Returns full paths that FileUtils.isImage accepts, walking File.list in reverse; a missing
	 * or empty folder gives null, and a folder with no images gives an empty list.
	 */
	private ArrayList<String> listImagesInFolder(String path) {
		File fd = new File(path);
		String[] paths = fd.list();
		if (paths != null && paths.length != 0) {
			ArrayList<String> photos = new ArrayList<String>();
			for (int i = paths.length - 1; i >= 0; i--) {
				if (FileUtils.isImage(path + File.separator
						+ paths[i])) {
					photos.add(path + File.separator + paths[i]);
				}
			}
			return photos;
		}
		return null;
	}

	/**
	 * Rows are sorted by DATE_MODIFIED ascending and read from the last row backward, so the
	 * newest image comes first; returns null when the cursor is null or has no rows.
	 */
	private ArrayList<String> queryRecentImages(int count) {
		Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		Cursor c = getActivity()
				.getContentResolver()
				.query(mImageUri,
						new String[] { MediaStore.Images.Media.DATA },
						MediaStore.Images.Media.MIME_TYPE + "=? or "
								+ MediaStore.Images.Media.MIME_TYPE + "=? or "
								+ MediaStore.Images.Media.MIME_TYPE + "=?",
						new String[] { "image/jpg", "image/jpeg", "image/png" },
						MediaStore.Images.Media.DATE_MODIFIED);
		if (c != null) {
			ArrayList<String> photos = null;
			if (c.moveToLast()) {
				photos = new ArrayList<String>();
				String path;
				do {
					path = c.getString(0);
					if (FileUtils.isImage(path)) {
						photos.add(path);
					}
				} while (photos.size() < count && c.moveToPrevious());
			}
			c.close();
			return photos;
		}
		return null;
	}

	/**
	 * Returns null only when the checked array has no entries; entries that are all false give an
	 * empty list.
	 */
	private ArrayList<String> getCheckedPhotos() {
		SparseBooleanArray checkArray = photoAdapter.getCheckedItems();

		if (checkArray.size() == 0) {
			return null;
		}

		ArrayList<String> photos = new ArrayList<String>();
		for (int i = 0; i < photoPaths.size(); i++) {
			if (checkArray.get(i)) {
				photos.add(photoPaths.get(i));
			}
		}
		return photos;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled picker also cancels the host activity, while any other result with data is
		// treated as a new selection.
		if (resultCode == Activity.RESULT_CANCELED) {
			getActivity().setResult(resultCode);
			getActivity().finish();
		} else {
			if (data != null) {
				handleSelectionResult(data);
			}
		}
	}

	private void handleSelectionResult(Intent data) {
		int code = data.getIntExtra("code", -1);
		if (code == 100) {
			folderPath = data.getStringExtra("folderPath");
			// A folder result without "latest_count" sets the count to -1.
			latestCount = data.getIntExtra("latest_count", -1);
			latestFirstImage = data.getStringExtra("latest_first_img");

			if (folderPath != null) {
				if (!folderPath.equals(lastFolderPath)) {
					lastFolderPath = folderPath;
					loadPhotos(100, lastFolderPath);
				}
			}
		} else if (code == 200) {
			folderPath = null;
			lastFolderPath = null;
			loadPhotos(200, null);
		}
	}

	@Override
	protected BaseFragment getFragment() {
		return this;
	}
}
