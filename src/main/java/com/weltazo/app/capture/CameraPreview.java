/*
 * Shows a live camera preview on a surface and configures the camera whenever the surface size
 * changes. The surface callbacks drive the work. Creation attaches the camera and starts preview.
 * A size change stops preview, picks a preview size near the surface height and a picture size
 * near its aspect ratio, then restarts preview. Destruction stops and releases the camera that the
 * owning activity passed in.
 */
package com.weltazo.app.capture;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.List;

public class CameraPreview extends SurfaceView  implements SurfaceHolder.Callback {

	static final String LOG_TAG = "capture";
    private SurfaceHolder holder;
    private Camera camera;

    public CameraPreview(Context context, Camera c) {
        super(context);
        camera = c;
        holder = getHolder();
        holder.addCallback(this);
        // Push-buffer surfaces are required for camera preview on older Android releases; newer
        // releases ignore this setting.
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    	try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (Exception e){
            Log.d(LOG_TAG, "Error setting camera preview: " + e.getMessage());
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    	// Releases the camera given at construction and clears only this view's reference; the
    	// activity that opened it keeps its own field.
    	if (camera != null){
    		camera.setPreviewCallback(null);
    		camera.stopPreview();
            camera.release();
            camera = null;
    	}
    }

    /**
     * Keeps only sizes whose width/height ratio is within 0.05 of the target ratio, then takes the
     * one whose height is nearest the target height; ties keep the earlier size. If no size fits
     * the ratio, it takes the nearest height from the whole list. For a 1920x1080 target, 1280x720
     * (height off by 360) loses to 1920x1080 (off by 0). Returns null for a null or empty list.
     */
    private Camera.Size findBestPreviewSize(List<Camera.Size> sizes, final int targetWidth, final int targetHeight) {
        final double ASPECT_TOLERANCE = 0.05;
        double targetRatio = (double)targetWidth / targetHeight;
        if (sizes == null) return null;

        Camera.Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;

        // Try to find an size match aspect ratio and size
        for (Camera.Size size : sizes) {
            double ratio = (double) size.width / size.height;
            if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE) continue;
            if (Math.abs(size.height - targetHeight) < minDiff) {
                optimalSize = size;
                minDiff = Math.abs(size.height - targetHeight);
            }
        }

        // Cannot find the one match the aspect ratio, ignore the requirement
        if (optimalSize == null) {
            minDiff = Double.MAX_VALUE;
            for (Camera.Size size : sizes) {
                if (Math.abs(size.height - targetHeight) < minDiff) {
                    optimalSize = size;
                    minDiff = Math.abs(size.height - targetHeight);
                }
            }
        }
        return optimalSize;
    }

    
    /**
     * Takes the largest size whose longer side is under 1600 until one of 1600 or more appears.
     * After that only such sizes win, either with a ratio over 0.05 closer to the target, or a
     * ratio within 0.05 and a smaller longer side. For target 1.333 with 1280x720, 2048x1536,
     * 1920x1080: 1280x720 is taken first, then 2048x1536 replaces it, and 1920x1080 (ratio off by
     * 0.44) cannot.
     */
    private Camera.Size findBestPictureSize(List<Camera.Size> sizes,
    		final double targetRatio) {
        final int DESIRED_MAX_SIZE = 1600;
        final double ASPECT_TOLERANCE = 0.05;
        if (sizes == null) return null;

        Camera.Size optimalSize = null;
        int optimalMaxSize = 0;
        double optimalAspectDiff = Double.MAX_VALUE;

        for ( Camera.Size size : sizes ){
        	double aspectDiff = Math.abs((double)size.width / size.height - targetRatio);
        	int maxSize = Math.max(size.width, size.height);
			boolean selected = false;
			
			//小于最大尺寸
			if( maxSize < DESIRED_MAX_SIZE ){
				if( optimalMaxSize == 0 || maxSize > optimalMaxSize ){
					selected = true;
				}
			}else{
				if( DESIRED_MAX_SIZE > optimalMaxSize ){
					selected = true;
				}else if ( aspectDiff + ASPECT_TOLERANCE < optimalAspectDiff ){
					selected = true;
				}else if ( aspectDiff < optimalAspectDiff + ASPECT_TOLERANCE && maxSize < optimalMaxSize ){
					selected = true;
				}
			}
			
			if( selected ){
				optimalAspectDiff = Math.abs((double)size.width / size.height - targetRatio);
				optimalMaxSize = maxSize;
				optimalSize = size;
			}
        }

        return optimalSize;
    }
    
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // A change callback without a surface has nothing to show preview on, so the camera is
        // left untouched.
        if (this.holder.getSurface() == null){
          return;
        }

        // Preview size can only be changed while preview is stopped; a failure to stop, such as on
        // an already stopped camera, is ignored.
        try {
            camera.stopPreview();
        } catch (Exception e){
        	;
        }

        // Any failure while choosing or applying sizes is swallowed, so preview still restarts
        // with whatever parameters the camera already had.
        try {
            Camera.Parameters parameters = camera.getParameters();
            
            Camera.Size optimalPreviewSize = findBestPreviewSize(
            		parameters.getSupportedPreviewSizes(), width, height);
            parameters.setPreviewSize(optimalPreviewSize.width, optimalPreviewSize.height);

            Camera.Size optimalPicSize = findBestPictureSize(
            		parameters.getSupportedPictureSizes(),
            		(double)width / height);
            parameters.setPictureSize(optimalPicSize.width, optimalPicSize.height);

            // The camera writes the JPEG unrotated; the activity rotates the decoded bitmap itself
            // using its own orientation tracking.
            parameters.setRotation(0);

            camera.setParameters(parameters);
        } catch (Exception e){
        	;
        }

        try {
            camera.setPreviewDisplay(this.holder);
            camera.startPreview();
        } catch (Exception e){
            Log.d(LOG_TAG, "Error starting camera preview: " + e.getMessage());
        }
    }

}
