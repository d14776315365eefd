/*
 * Album picker that lists a latest-images entry followed by one entry per folder that holds
 * images, and returns the choice to the calling activity. The caller passes the latest-image count
 * and first path as extras, and the list is built in onResume only when "latest_count" is present.
 * loadAlbums queries MediaStore and, for each new folder, uses countImages and findLatestImagePath
 * to build its row. A tap sets result 10 with code 200 or with code 100 plus the folder path;
 * cancel and back set RESULT_CANCELED.
 */
package com.weltazo.app.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.ImageColumns;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.renbera.ui.annotation.ActivityLayout;
import com.renbera.ui.annotation.ViewClick;
import com.renbera.ui.annotation.ViewInject;
import com.renbera.ui.util.ActivityNavigator;
import com.renbera.util.FileUtils;
import com.weltazo.app.R;
import com.weltazo.app.adapter.PhotoAlbumAdapter;
import com.weltazo.app.base.BaseFragment;
import com.weltazo.app.bean.PhotoAlbumLVItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@ActivityLayout(R.layout.photo_album)
public class PhotoAlbumFragment extends BaseFragment {
	@ViewInject(R.id.select_img_listView)
	private ListView albumListView;
	private int latestCount = 0;
	private String firstImagePath;

	@Override
	public String getPageTag() {
		return "PhotoAlbumFragment";
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Defaults to -1 when the caller sent no count; in that case onResume does not build the
		// list at all.
		latestCount = getActivity().getIntent().getIntExtra("latest_count", -1);
		firstImagePath = getActivity().getIntent().getStringExtra("latest_first_img");
		setBarTitle("选择相册");
		ActivityNavigator.initBarButton(getFragment(), R.id.bar_cancel);

		// The footer adds one row past the albums, and onItemClick ignores it.
		albumListView.addFooterView(LayoutInflater.from(getActivity()).inflate(R.layout.list_footer_gap, null));
	}

	@Override
	public void onResume() {
		super.onResume();
		com.renbera.ui.util.WindowUtils.resetWindow(getActivity());
		if (!FileUtils.isSdCardAvailable()) {
			showToast("SD卡不可用");
		} else {
			// Without this extra, the list stays empty.
			if (getActivity().getIntent().hasExtra("latest_count")) {
				final ArrayList<PhotoAlbumLVItem> albums = new ArrayList<PhotoAlbumLVItem>();
				// The first entry is always the latest-images row, built from the caller's extras
				// rather than from a query, so it sits at position 0.
				albums.add(new PhotoAlbumLVItem(getResources().getString(R.string.latest_image), latestCount,
						firstImagePath));
				ArrayList<PhotoAlbumLVItem> folders = loadAlbums();
				if (folders != null) {
					albums.addAll(folders);
				}
				PhotoAlbumAdapter photoAlbumAdapter = new PhotoAlbumAdapter(getActivity(), albums);
				albumListView.setAdapter(photoAlbumAdapter);
				albumListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// A position equal to albums.size() is the footer row added in
						// onActivityCreated.
						if (position >= albums.size()) {
							return;
						}
						Intent intent = new Intent();
						if (position == 0) {
							intent.putExtra("code", 200);
						} else {
							// A folder pick sends back the latest-image extras this fragment
							// received, together with the folder's path.
							intent.putExtra("code", 100);

							intent.putExtra("latest_count", latestCount);
							intent.putExtra("latest_first_img", firstImagePath);
							intent.putExtra("folderPath", albums.get(position).getPathName());
						}

						getActivity().setResult(10, intent);
						getActivity().finish();

						ActivityNavigator.applyCloseTransition(getActivity());
					}
				});
			}
		}
	}

	@Override
	protected BaseFragment getFragment() {
		return this;
	}

	@ViewClick(R.id.album_bar_cancel)
	public void cancel(View view) {
		cancelAndFinish();
	}

	private void cancelAndFinish() {
		getActivity().setResult(Activity.RESULT_CANCELED);
		getActivity().finish();
		getActivity().overridePendingTransition(0, R.anim.slide_bottom_out);
	}

	@Override
	public boolean interceptBackPressed() {
		cancelAndFinish();
		// Finishes with a cancel result first, then returns whatever the base class decides.
		return super.interceptBackPressed();
	}

	/**
	 * 计算图片个数
	 */
	private int countImages(File parentFile) {
		int count = 0;
		// listFiles returns null when the folder cannot be listed, which gives a count of 0.
		File[] files = parentFile.listFiles();
		if (files != null) {
			for (File file : files) {
				if (FileUtils.isImageFile(file.getAbsolutePath())) {
					count++;
				}
			}
		}
		return count;
	}

	/**
	 * 获取相册最后的图片
	 */
	private String findLatestImagePath(File folderFile) {
		File[] files = folderFile.listFiles();
		if (files != null) {
			// Scans from the end of the order listFiles returns and takes the first image found;
			// that order depends on the file system.
			for (int i = files.length - 1; i >= 0; i--) {
				File file = files[i];
				if (FileUtils.isImageFile(file.getAbsolutePath())) {
					return file.getAbsolutePath();
				}
			}
		}
		return null;
	}

	/**
	 * 遍历所有的相册
	 */
	private ArrayList<PhotoAlbumLVItem> loadAlbums() {
		Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		ContentResolver mContentResolver = getActivity().getContentResolver();

		// Rows are sorted by DATE_MODIFIED ascending. Walking from the last row therefore visits
		// the most recently modified image first, so folders are listed newest first.
		Cursor cursor = mContentResolver.query(mImageUri, new String[] { ImageColumns.DATA },
				ImageColumns.MIME_TYPE + "=? or " + ImageColumns.MIME_TYPE + "=? or " + ImageColumns.MIME_TYPE + "=?",
				new String[] { "image/jpg", "image/jpeg", "image/png" }, ImageColumns.DATE_MODIFIED);
		ArrayList<PhotoAlbumLVItem> folderDatas = null;
		if (cursor != null) {
			if (cursor.moveToLast()) {
				Set<String> folderSet = new HashSet<String>();
				folderDatas = new ArrayList<PhotoAlbumLVItem>();
				do {
					String path = cursor.getString(0);
					File parentFile = new File(path).getParentFile();
					String folderPath = parentFile.getAbsolutePath();
					// Each folder is added once. A folder where findLatestImagePath finds no image
					// is not put in folderSet, so it is checked again for each later row in it.
					if (!folderSet.contains(folderPath)) {
						String latestImagePath = findLatestImagePath(parentFile);
						if (!TextUtils.isEmpty(latestImagePath)) {
							folderDatas.add(new PhotoAlbumLVItem(folderPath, countImages(parentFile), latestImagePath));
							folderSet.add(folderPath);
						}
					}
				} while (cursor.moveToPrevious());
			}
			cursor.close();
		}
		// Null when the cursor is null or empty; onResume then shows only the latest-images row.
		return folderDatas;
	}
}
