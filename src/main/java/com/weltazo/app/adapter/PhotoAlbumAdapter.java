/*
 * Lists photo albums, with one row per PhotoAlbumLVItem. Each row shows a cover thumbnail, loaded
 * from the album's first image path, and a title built from the album's last folder name and its
 * file count. Rows reuse their inflated views through a view holder stored in the view tag.
 */
package com.weltazo.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltazo.app.R;
import com.weltazo.app.base.ImageLoader;
import com.weltazo.app.bean.PhotoAlbumLVItem;

import java.io.File;
import java.util.ArrayList;

public class PhotoAlbumAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<PhotoAlbumLVItem> photoAlbums;

    public PhotoAlbumAdapter(Context context, ArrayList<PhotoAlbumLVItem> photoAlbums) {
        this.context = context;
        this.photoAlbums = photoAlbums;
    }

    @Override
    public int getCount() {
        // A null album list counts as empty, so the list shows no rows and getView is not called.
        return photoAlbums == null ? 0 : photoAlbums.size();
    }

    @Override
    public Object getItem(int position) {
        // This returns null for every position, so callers must read the albums from their own
        // list and not through getItem.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PhotoAlbumViewHolder holder = null;
        // A fresh view is inflated and its child views looked up only once. After that, the holder
        // stored in the tag saves a lookup on each recycled bind.
        if (convertView == null) {
            // The view is inflated with no parent, so it gets no layout params from the list at
            // inflation time.
            convertView = LayoutInflater.from(context).inflate(R.layout.photo_album_lv_item, null);
            holder = new PhotoAlbumViewHolder();
            holder.thumbnail = (ImageView) convertView.findViewById(R.id.select_img_gridView_img);
            holder.pathText = (TextView) convertView.findViewById(R.id.select_img_gridView_path);
            convertView.setTag(holder);
        } else {
            holder = (PhotoAlbumViewHolder) convertView.getTag();
        }

        // 相册封面路径
        String coverPath = photoAlbums.get(position).getFirstImagePath();
        // 防止图片加载错乱的问题
        holder.thumbnail.setTag(R.id.select_img_gridView_img, coverPath);
        // 加载相册封面
        ImageLoader.loadImage(context, coverPath, holder.thumbnail);
        // The title is rebuilt on every bind from the album at this position.
        holder.pathText.setText(formatAlbumTitle(photoAlbums.get(position)));
        return convertView;
    }

    /**
     * 传入PhotoAlbumLVItem对象，对title进行处理
     */
    private String formatAlbumTitle(PhotoAlbumLVItem photoAlbum) {
        // The folder name is the text after the last File.separator. For a path of
        // /sdcard/DCIM/Camera with 12 files, the title is Camera(12). A path with no separator
        // gives lastIndexOf of -1, so the substring starts at 0 and the whole path is used.
        String photoAlbumPath = photoAlbum.getPathName();
        // 得到image最后一层文件夹名称
        String folderName = photoAlbumPath
                .substring(photoAlbumPath.lastIndexOf(File.separator) + 1);
        return folderName + "(" + photoAlbum.getFileCount() + ")";
    }

    /**
     * Caches the row's thumbnail and title views between binds.
     */
    private class PhotoAlbumViewHolder {
        ImageView thumbnail;
        TextView pathText;
    }
}
