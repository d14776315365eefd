/*
 * Wraps Glide to load an image from a URL into either an ImageView or a Glide target, with the
 * SOURCE disk cache strategy so the original downloaded data is cached. Two overloads also set
 * placeholder and error drawables. A private helper instead decodes a local file with the screen
 * size as its target dimensions.
 */
package com.weltazo.app.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.renbera.ui.util.BitmapUtil;

import java.io.FileNotFoundException;

public class ImageLoader {

    public static void loadImage(final Context context, final String url, final com.bumptech.glide.request.target.BaseTarget callback) {
        Glide.with(context)
                .load(url)
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE)
                .into(callback);
    }

    public static void loadImage(final Context context, final String url, final com.bumptech.glide.request.target.BaseTarget callback,
            final int placeholderResId, final int errorResId) {
        // The request is kept in a variable so placeholder and error can be added conditionally;
        // each call configures this same request before into() starts the load.
        DrawableTypeRequest<String> genericRequestBuilder = Glide.with(context)
                .load(url);
        genericRequestBuilder.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE);
        // A resource id of 0 or less means no drawable, so passing 0 for either id skips that
        // setting.
        if(placeholderResId > 0){
            genericRequestBuilder.placeholder(placeholderResId);
        }
        if(errorResId > 0){
            genericRequestBuilder.error(errorResId);
        }
        genericRequestBuilder.into(callback);
    }

    /**
     * Same conditional placeholder and error setup as the target overload, but Glide loads
     * straight into the view.
     */
    public static void loadImage(final Context context, final String url, final ImageView imgView, final int placeholderResId, final int errorResId){
        DrawableTypeRequest<String> genericRequestBuilder = Glide.with(context)
                .load(url);
        genericRequestBuilder.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE);
        if(placeholderResId > 0){
            genericRequestBuilder.placeholder(placeholderResId);
        }
        if(errorResId > 0){
            genericRequestBuilder.error(errorResId);
        }
        genericRequestBuilder.into(imgView);
    }

    public static void loadImage(final Context context, final String url, final ImageView imgView) {
        Glide.with(context)
                .load(url)
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE)
                .into(imgView);
    }


    // 本地加载
    private void applyBitmap(final Context context, final ImageView imgView, String url) {
        try
        {
            // Screen height and width from the default display are passed to
            // BitmapUtil.decodeBitmap as its target size, together with options read from the
            // file.
            WindowManager wm = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
            int height = wm.getDefaultDisplay().getHeight();
            int width = wm.getDefaultDisplay().getWidth();
            BitmapFactory.Options options = BitmapUtil.readOptions(url);
            Bitmap bitmap = BitmapUtil.decodeBitmap(url, options, width, height);
            imgView.setImageBitmap(bitmap);
        } catch (FileNotFoundException e)
        {
            // A missing file is only logged, and the ImageView keeps whatever image it already
            // had.
            e.printStackTrace();
        }
    }
}
