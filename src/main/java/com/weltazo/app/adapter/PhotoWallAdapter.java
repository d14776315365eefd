/*
 * Shows image paths in a photo wall for PhotoWallFragment. Each cell loads its image
 * asynchronously, with the path tagged on the image view. A tap on any cell ends the selection: it
 * sets RESULT_OK on the host's activity with the tapped path and the host's latestCount,
 * latestFirstImage and folderPath, then finishes that activity with the close transition. The
 * checked-state array is only exposed through getCheckedItems and clearChecked. getView does not
 * read it.
 */
package com.weltazo.app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.renbera.ui.util.ActivityNavigator;
import com.weltazo.app.R;
import com.weltazo.app.activity.PhotoWallFragment;
import com.weltazo.app.base.ImageLoader;

import java.util.ArrayList;

public class PhotoWallAdapter extends BaseAdapter {
    /**
     * Checked state by position. It is created empty in the constructor and emptied by
     * clearChecked.
     */
    private SparseBooleanArray checkedItems;
    private ArrayList<String> paths = null;
	/**
	 * The host fragment supplies the activity for inflating, loading images and returning the
	 * result, and also the extra values sent back with it.
	 */
	private PhotoWallFragment host;


    public PhotoWallAdapter(PhotoWallFragment host, ArrayList<String> paths) {
		this.host = host;
        this.paths = paths;
        checkedItems = new SparseBooleanArray();
    }

    @Override
    public int getCount() {
        // A null path list counts as empty.
        return paths == null ? 0 : paths.size();
    }

    @Override
    public Object getItem(int position) {
        // This returns the path string, which getView casts back to String.
        return paths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final String path = (String) getItem(position);
        PhotoWallViewHolder holder;
        // Inflation and the child view lookup happen only for a new view. A recycled view gets its
        // holder back from the tag.
        if (convertView == null) {
			convertView = LayoutInflater.from(this.host.getActivity()).inflate(
                    R.layout.photo_wall_item, null);
            holder = new PhotoWallViewHolder();
            holder.photoView = (ImageView) convertView.findViewById(R.id.photo_wall_item_photo);
            convertView.setTag(holder);
        } else {
            holder = (PhotoWallViewHolder) convertView.getTag();
        }
        // 防止在异步加载图片时发生加载图片错乱问题
        holder.photoView.setTag(R.id.photo_wall_item_photo, path);
        ImageLoader.loadImage(this.host.getActivity(), path, holder.photoView);
        // The listener is replaced on each bind and captures this row's final path, so a recycled
        // cell returns the path it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("filePath", path);
                // The host's fields are read when the tap happens, not at bind time, so the latest
                // values the host holds are sent back.
                intent.putExtra("latest_count", PhotoWallAdapter.this.host.latestCount);
                intent.putExtra("latest_first_img", PhotoWallAdapter.this.host.latestFirstImage);
                intent.putExtra("folderPath", PhotoWallAdapter.this.host.folderPath);
				// The result is set before finish, so the caller receives RESULT_OK with these
				// extras. The close transition is applied to the same activity right after finish.
				PhotoWallAdapter.this.host.getActivity().setResult(Activity.RESULT_OK, intent);
				PhotoWallAdapter.this.host.getActivity().finish();
				ActivityNavigator.applyCloseTransition(PhotoWallAdapter.this.host.getActivity());
            }
        });
        return convertView;
    }

    public SparseBooleanArray getCheckedItems() {
        return checkedItems;
    }

    /**
     * 清空选中状态
     */
    public void clearChecked() {
        // This clears every checked position at once.
        checkedItems.clear();
    }

	private class PhotoWallViewHolder {
        ImageView photoView;
    }
}
