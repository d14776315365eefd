package com.weltazo.app.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.g_2;
import com.bumptech.glide.l;
import com.renbera.ui.util.BitmapUtils;

import java.io.FileNotFoundException;

public class ImageLoader {

    public static void loadImage(final Context context, final String url, final com.bumptech.glide.f.b.b_2 callback) {
        l.c(context)
                .a(url)
                .a(com.bumptech.glide.load.b.c_2.SOURCE)
                .b(callback);
    }

    public static void loadImage(final Context context, final String url, final com.bumptech.glide.f.b.b_2 callback,
            final int width, final int height) {
        g_2<String> genericRequestBuilder = l.c(context)
                .a(url);
        genericRequestBuilder.a(com.bumptech.glide.load.b.c_2.SOURCE);
        if(width > 0){
            genericRequestBuilder.d(width);
        }
        if(height > 0){
            genericRequestBuilder.j(height);
        }
        genericRequestBuilder.b(callback);
    }

    public static void loadImage(final Context context, final String url, final ImageView imgView, final int width, final int height){
        g_2<String> genericRequestBuilder = l.c(context)
                .a(url);
        genericRequestBuilder.a(com.bumptech.glide.load.b.c_2.SOURCE);
        if(width > 0){
            genericRequestBuilder.d(width);
        }
        if(height > 0){
            genericRequestBuilder.j(height);
        }
        genericRequestBuilder.a(imgView);
    }

    public static void loadImage(final Context context, final String url, final ImageView imgView) {
        l.c(context)
                .a(url)
                .a(com.bumptech.glide.load.b.c_2.SOURCE)
                .a(imgView);
    }


    // 本地加载
    private void applyBitmap(final Context context, final ImageView imgView, String url) {
        try
        {
            WindowManager wm = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
            int height = wm.getDefaultDisplay().getHeight();
            int width = wm.getDefaultDisplay().getWidth();
            BitmapFactory.Options options = BitmapUtils.readOptions(url);
            Bitmap bitmap = BitmapUtils.decodeBitmap(url, options, width, height);
            imgView.setImageBitmap(bitmap);
        } catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
    }
}
