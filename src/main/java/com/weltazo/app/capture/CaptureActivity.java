/*
 * Runs a full-screen camera flow that photographs documents in turn and saves each as a cropped
 * JPEG. On resume it opens the chosen camera and adds a CameraPreview and a crop border overlay.
 * It then starts the motion detector and orientation listener, and on pause it releases them
 * again. A shot goes through the picture callback, which decodes, rotates by the tracked
 * orientation, scales, crops and saves to the file for the current capture type. Confirming moves
 * the capture type from 1 to 2 to 3 and then finishes with RESULT_CONFIRMED, unless the intent
 * marks a retake.
 */
package com.weltazo.app.capture;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renbera.ui.util.ActivityNavigator;
import com.weltazo.app.R;
import com.weltazo.app.base.BaseActivity;
import com.weltazo.app.capture.util.CapturedPhotoStore;
import com.weltazo.app.capture.util.ImageUtil;
import com.weltazo.app.capture.util.StorageUtil;

import java.io.File;

@SuppressLint("NewApi")
public class CaptureActivity extends BaseActivity implements View.OnClickListener,
		MotionDetector.Listener {

	static final String TAG = "capture";
	public static final String EXTRA_PHOTO_PATH = "photo_path";
	public static final int RESULT_CONFIRMED = 200;
	public static final int MAX_IMAGE_SIZE = 1600;
	private MotionDetector motionDetector;
	/**
	 * True from the takePicture call until the picture callback runs or takePicture throws; it
	 * blocks a second shot and autofocus in between.
	 */
	private boolean capturing;
	private int cameraId;
	private int frontCameraId;

	private ImageView toggleButton;
	private ImageView captureButton;
	private FrameLayout previewContainer;

	MediaPlayer shutterSound;
	private Camera camera;
	private CameraPreview cameraPreview;
	private CameraCropBorderView cropBorderView;
	private OrientationListener orientationListener;
	private Camera.PictureCallback pictureCallback;
	private Camera.AutoFocusCallback autoFocusCallback;

	private TextView useButton;
	private TextView repeatButton;
	private TextView cancelButton;
	private TextView hintText;

	/**
	 * Multiple of 90 degrees that the picture callback rotates the decoded JPEG by; written only
	 * by OrientationListener.
	 */
	private int rotation; // current rotation based on accelerometer

	/**
	 * Selects the step of the sequence that confirmPhoto walks through (1, 2, 3) and the output
	 * file; other values mean a single shot.
	 */
	private int captureType = 0;
	private boolean isRetake = false;

	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Both helpers are created before the layout and bindListeners, which hands this activity
		// to the motion detector as its listener.
		motionDetector = new MotionDetector(this);
		orientationListener = new OrientationListener(this);

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_capture);
		// The intent extras "type" and "isRetake" choose the starting step and whether one confirm
		// ends the activity.
		captureType = getIntent().getIntExtra("type", 0);
		isRetake = getIntent().getBooleanExtra("isRetake", false);
		findViews();
		bindListeners();
		// checkCameras finishes the activity when the device reports no camera.
		checkCameras();
		updateHint();
	}

	@Override
	protected void onDestroy() {
		if (motionDetector != null) {
			motionDetector.setListener(null);
			motionDetector = null;
		}
		orientationListener = null;
		if (shutterSound != null) {
			shutterSound.release();
		}
		shutterSound = null;
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Each pause releases the camera and removes the preview views, and onResume opens a new
		// camera and builds new views, so the two must stay paired.
		releaseCamera();
		motionDetector.unregister();
		orientationListener.disable();
	}

	@Override
	protected void onResume() {
		super.onResume();
		openCamera();
		showPreviewControls(true);
	}

	/**
	 * Releases the activity's camera and detaches the preview and crop views so openCamera can
	 * attach fresh ones; exceptions here are ignored.
	 */
	private void releaseCamera() {
		try {
			if (camera != null) {
				camera.release();
				camera = null;
			}
			if (cameraPreview != null) {
				previewContainer.removeAllViews();
				cameraPreview = null;
			}
		} catch (Exception e) {
		}

	}

	protected void findViews() {
		toggleButton = (ImageView) findViewById(R.id.bnToggleCamera);
		captureButton = (ImageView) findViewById(R.id.bnCapture);
		previewContainer = (FrameLayout) findViewById(R.id.cameraPreview);
		useButton = (TextView) findViewById(R.id.use);
		cancelButton = (TextView) findViewById(R.id.cancle);
		repeatButton = (TextView) findViewById(R.id.repeat);
		hintText = (TextView) findViewById(R.id.info_txt);
	}

	protected void bindListeners() {
		toggleButton.setOnClickListener(this);
		captureButton.setOnClickListener(this);
		motionDetector.setListener(this);
		useButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		repeatButton.setOnClickListener(this);

		pictureCallback = new Camera.PictureCallback() {
			@Override
			public void onPictureTaken(byte[] data, Camera camera) {
				capturing = false;
				Bitmap cameraBitmap = null;
				try {
					// The first pass reads only the JPEG's dimensions, so the sample size is
					// chosen before any pixels are allocated.
					BitmapFactory.Options opts = new BitmapFactory.Options();
					opts.inJustDecodeBounds = true;
					BitmapFactory.decodeByteArray(data, 0, data.length, opts);
					opts.inJustDecodeBounds = false;
					opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
					// Subsamples toward MAX_IMAGE_SIZE on the longer side: 4000x3000 gives max(2,
					// 1) = 2, while anything under 1600 per side gives 0, which the decoder treats
					// as 1.
					opts.inSampleSize = Math.max(opts.outWidth / MAX_IMAGE_SIZE, opts.outHeight/ MAX_IMAGE_SIZE);
					cameraBitmap = ImageUtil.decodeBitmap(data, opts);
					// When the first decode yields no bitmap, it retries at double the sample
					// size, at least 2: 2 becomes 4 and 0 becomes 2.
					if( cameraBitmap == null ){
						opts.inSampleSize = Math.max(2, (opts.inSampleSize * 2));
						cameraBitmap = ImageUtil.decodeBitmap(data, opts);
					}
				} catch (Throwable t) {
				}

				// A failed decode returns the user to live preview to shoot again.
				if (cameraBitmap == null) {
					Toast.makeText(CaptureActivity.this, "内存不足，保存照片失败！",Toast.LENGTH_SHORT).show();
					restartPreview();
				} else {
					// Rotation comes from OrientationListener, because CameraPreview sets the
					// camera's own JPEG rotation to 0.
					Bitmap rotatedBitmap = ImageUtil.rotateAndScale(cameraBitmap, rotation, MAX_IMAGE_SIZE, true);
					Bitmap cropBitMap = scaleAndCrop(rotatedBitmap);
					// The output file depends on captureType as it stands at the moment the
					// picture arrives.
					File imgFile = CapturedPhotoStore.getPhotoFile(captureType);
					if (StorageUtil.hasSdCard()) {
						ImageUtil.saveBitmap(cropBitMap, imgFile, Bitmap.CompressFormat.JPEG, 100);
						// After saving, preview stays frozen with use/retake shown; takePhoto or
						// restartPreview restarts it.
						showPreviewControls(false);
						camera.stopPreview();
					} else {
						showMessage("SD卡不存在");
						restartPreview();
					}
					if (cropBitMap != null && !cropBitMap.isRecycled()) {
						rotatedBitmap.recycle();
					}
				}
			}
		};
	}

	/**
	 * 缩放并切割
	 */
	private Bitmap scaleAndCrop(Bitmap cameraBitmap) {
		// Stretches the bitmap to exactly the screen size, with the screen's long side along the
		// bitmap's long side. It then cuts a centered cropWidth x cropHeight region from
		// CameraCropBorderView, swapped for a portrait bitmap. On a 1920x1080 screen with a
		// 1600x1000 crop, a landscape bitmap becomes 1920x1080 and the crop starts at (160, 40).
		// If scaling runs out of memory the unscaled bitmap is cropped; if cropping does, the
		// scaled one is returned.
		int imgsourceWidth = cameraBitmap.getWidth();
		int imgsourceHeight = cameraBitmap.getHeight();
		int screenOri_width = ActivityNavigator.getScreenWidth();
		int screenOri_height = ActivityNavigator.getScreenHeight();
		int screen_width = screenOri_width > screenOri_height ? screenOri_width
				: screenOri_height;
		int screen_height = screenOri_width < screenOri_height ? screenOri_width
				: screenOri_height;
		Rect rect = new Rect();
		rect.left = (screen_width - cropBorderView.getRect().width()) / 2;
		rect.top = (screen_height - cropBorderView.getRect().height()) / 2;
		rect.right = rect.left + cropBorderView.getRect().width();
		rect.bottom = rect.top + cropBorderView.getRect().height();
		float sx = 1, sy = 1;
		if (imgsourceWidth > screen_width && imgsourceHeight <= screen_height) {
			sx = sy = screen_width * 1.0f / imgsourceWidth;
		}
		if (imgsourceHeight > screen_height && imgsourceWidth <= screen_width) {
			sx = sy = screen_height * 1.0f / imgsourceHeight;
		}
		if (imgsourceWidth > screen_width && imgsourceHeight > screen_height) {
			sx = screen_width * 1.0f / imgsourceWidth;
			sy = screen_height * 1.0f / imgsourceHeight;
			float max = sx > sy ? sx : sy;
			sx = sy = max;
		}
		if (imgsourceWidth < screen_width && imgsourceHeight < screen_height) {
			sx = sy = screen_width * 1.0f / imgsourceWidth;
		}
		Matrix mx = new Matrix();
		mx.postScale(sx, sy);

		try {
			Bitmap scaledBitmap = null;
			if (cameraBitmap.getWidth() > cameraBitmap.getHeight()) {// 横向
				scaledBitmap = Bitmap.createScaledBitmap(cameraBitmap, screen_width, screen_height, false);
			} else {// 纵向
				scaledBitmap = Bitmap.createScaledBitmap(cameraBitmap, screen_height, screen_width,false);
			}
			// createScaledBitmap can return the source object itself, so the source is recycled
			// only when a distinct bitmap came back.
			if (scaledBitmap != null && cameraBitmap != scaledBitmap) {
				cameraBitmap.recycle();
				cameraBitmap = scaledBitmap;
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}

		Bitmap cropBitMap = null;
		try {
			if (cameraBitmap.getWidth() > cameraBitmap.getHeight()) {// 横向
				rect.left = (screen_width - CameraCropBorderView.cropWidth) / 2;
				rect.top = (screen_height - CameraCropBorderView.cropHeight) / 2;
				cropBitMap = Bitmap.createBitmap(cameraBitmap, rect.left, rect.top, CameraCropBorderView.cropWidth, CameraCropBorderView.cropHeight);
			} else {// 纵向
				rect.left = (screen_height - CameraCropBorderView.cropHeight) / 2;
				rect.top = (screen_width - CameraCropBorderView.cropWidth) / 2;
				cropBitMap = Bitmap.createBitmap(cameraBitmap, rect.left, rect.top, CameraCropBorderView.cropHeight, CameraCropBorderView.cropWidth);
			}
			if (cropBitMap != null && cameraBitmap != cropBitMap) {
				cameraBitmap.recycle();
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		return null == cropBitMap ? cameraBitmap : cropBitMap;
	}

	private void checkCameras() {
		// Counting cameras and opening by index need API 9 or later; older releases open one
		// default camera.
		if (Build.VERSION.SDK_INT > 8) {
			int numCams = Camera.getNumberOfCameras();

			if (numCams < 1) {
				Toast.makeText(this, "抱歉您的设备没有摄像头", Toast.LENGTH_SHORT).show();
				this.finish();
			} else {
				if (numCams == 1) {
					toggleButton.setVisibility(View.INVISIBLE);
				} else {
					toggleButton.setVisibility(View.VISIBLE);
				}
				// Capture starts on camera index 0; the toggle switches between it and the first
				// front-facing camera.
				cameraId = 0;
				frontCameraId = findFrontCamera();
				if (-1 == frontCameraId) {
					// no front facing camera
					toggleButton.setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	private void openCamera() {
		if (Build.VERSION.SDK_INT > 8) {
			try {
				camera = Camera.open(cameraId);
			} catch (Exception e) {
				// The CAMERA permission check only chooses which failure message to show.
				boolean granted = getActivity().getPackageManager()
						.checkPermission(Manifest.permission.CAMERA, "com.weltazo.app") == PackageManager.PERMISSION_GRANTED;
				if (!granted) {
					showMessage("摄像头打开失败，没有设置权限");
				} else {
					Toast.makeText(this, "摄像头打开失败", Toast.LENGTH_SHORT).show();
				}
				// Can't get camera...
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						setResult(RESULT_CANCELED);
						CaptureActivity.this.finish();
					}
				}, 500);
				return;
			}
			if (camera != null) {
				// Display orientation affects only the on-screen preview, not the bytes delivered
				// to the picture callback.
				setCameraDisplayOrientation(this, cameraId, camera);
			}
		} else {
			try {
				camera = Camera.open();
			} catch (Exception e) {
				// Can't get camera...
				Toast.makeText(this, "摄像头打开失败", Toast.LENGTH_SHORT).show();
				this.finish();
				return;
			}
		}

		// 打印一些相机的参数，方便调试
		for (Camera.Size size : camera.getParameters()
				.getSupportedPreviewSizes()) {
			Log.v(TAG, "w:" + size.width + ",h:" + size.height);
		}

		// New preview and overlay views are built on every open because releaseCamera removes
		// them; the overlay spans the whole screen.
		cameraPreview = new CameraPreview(this, camera);
		cropBorderView = new CameraCropBorderView(this);
		FrameLayout.LayoutParams cameraLp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		FrameLayout.LayoutParams cropLp = new FrameLayout.LayoutParams(ActivityNavigator.getScreenWidth(), ActivityNavigator.getScreenHeight());
		previewContainer.addView(cameraPreview, cameraLp);
		previewContainer.addView(cropBorderView, cropLp);

		// Sensors start only once a camera is open, since their callbacks drive autofocus and
		// rotation for it.
		motionDetector.register();
		orientationListener.enable();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bnToggleCamera:
			switchCamera();
			break;
		case R.id.cancle:
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.bnCapture:
			takePhoto();
			break;
		case R.id.use:
			confirmPhoto();
			break;
		case R.id.repeat:
			restartPreview();
			break;
		default:
			break;
		}
	}

	/**
	 * Used by retake and by failed decodes or saves; it restarts live preview and puts the buttons
	 * back in capture mode.
	 */
	public void restartPreview() {
		camera.startPreview();
		showPreviewControls(true);
	}

	/**
	 * Starting from type 1, confirming steps through types 1, 2 and 3, each time restarting
	 * preview with the next hint. Type 3, any other type, or a retake finishes with
	 * RESULT_CONFIRMED.
	 */
	public void confirmPhoto() {
		if (!isRetake) {
			if (this.captureType == 1) {
				captureType = 2;
				showPreviewControls(true);
				this.updateHint(); // 更新拍摄提示
				camera.startPreview();
			} else if (this.captureType == 2) {
				captureType = 3;
				showPreviewControls(true);
				this.updateHint(); // 更新拍摄提示
				camera.startPreview();
			} else {
				setResult(RESULT_CONFIRMED);
				finish();
			}
		} else {
			setResult(RESULT_CONFIRMED);
			finish();
		}
	}

	/**
	 * For types outside 1 to 3 the hint keeps its layout text.
	 */
	public void updateHint() {
		if (this.captureType == 1)
			hintText.setText("身份证正面");
		else if (this.captureType == 2)
			hintText.setText("身份证反面");
		else if (this.captureType == 3)
			hintText.setText("原银行卡照片");
	}

	/**
	 * true shows capture mode with only cancel visible, and false shows review mode with use and
	 * retake. takePhoto reads the use button's visibility to tell the modes apart.
	 */
	public void showPreviewControls(boolean show) {
		if (show) {
			useButton.setVisibility(View.GONE);
			repeatButton.setVisibility(View.GONE);
			cancelButton.setVisibility(View.VISIBLE);
		} else {
			useButton.setVisibility(View.VISIBLE);
			repeatButton.setVisibility(View.VISIBLE);
			cancelButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Toggles between index 0 and the front camera, then reopens through the same release and open
	 * path used by pause and resume.
	 */
	private void switchCamera() {

		if (cameraId == 0) {
			cameraId = frontCameraId;
		} else {
			cameraId = 0;
		}

		releaseCamera();

		openCamera();
	}

	private class OrientationListener extends OrientationEventListener {
		public OrientationListener(Context context) {
			super(context);
		}

		@Override
		@SuppressWarnings("deprecation")
		public void onOrientationChanged(int orientation) {
			if (camera == null || orientation == ORIENTATION_UNKNOWN)
				return;
			// There are two device orientation value systems. The first one is
			// the value passed into
			// onOrientationChanged(int), the range is from 0 to 359, and 0
			// represent portrait mode.
			// Another one is the value set into Parameters.setRotation(int),
			// which is the one we desire
			// to have as a final result, and it's completely inverse of the
			// former one, which is used
			// as an input parameter. So 0 here represents the natural
			// orientation of the device.
			int snappedDegree = ((orientation + 45) / 90 * 90);

			// The snap rounds to the nearest quarter turn: 44 gives 0, 46 gives 90, 350 gives 360,
			// which the modulo folds back. A back camera mounted at 90 with the device at 100
			// gives (90 + 90) % 360 = 180. A front camera at 270 gives (270 - 90 + 360) % 360 =
			// 180.
			if (Build.VERSION.SDK_INT <= 8) {
				// Just make sure the image is written along the sensor long
				// side.
				rotation = (snappedDegree + 90) % 360;
			} else {
				CameraInfo info = new CameraInfo();
				// Camera info is read on every event, so the result follows a camera switch.
				Camera.getCameraInfo(cameraId, info);
				if (info.facing == CameraInfo.CAMERA_FACING_FRONT)
					rotation = (info.orientation - snappedDegree + 360) % 360;
				else
					rotation = (snappedDegree + info.orientation) % 360;
			}
		}
	}

	/**
	 * Returns the index of the first front-facing camera, or -1 when there is none.
	 */
	private int findFrontCamera() {
		int cameraCount = 0;
		cameraCount = Camera.getNumberOfCameras();

		for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
			CameraInfo cameraInfo = new CameraInfo();
			Camera.getCameraInfo(camIdx, cameraInfo);
			if (cameraInfo.facing == CameraInfo.CAMERA_FACING_FRONT) {
				Log.d(TAG, "Camera found");
				return camIdx;
			}
		}
		return -1;
	}

	/**
	 * Rotates the preview from the sensor mount angle and the display rotation, inverting the
	 * angle for mirrored front cameras. A back camera at 90 with ROTATION_0 gives 90. A front
	 * camera at 270 gives 270, inverted to 90.
	 */
	private static void setCameraDisplayOrientation(Activity activity,
			int cameraId, android.hardware.Camera camera) {
		int rotation = 0;
		android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
		android.hardware.Camera.getCameraInfo(cameraId, info);

		WindowManager windowManager = activity
				.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		int displayRotation = display.getRotation();
		int degrees = 0;
		switch (displayRotation) {
		case Surface.ROTATION_0:
			degrees = 0;
			break;
		case Surface.ROTATION_90:
			degrees = 90;
			break;
		case Surface.ROTATION_180:
			degrees = 180;
			break;
		case Surface.ROTATION_270:
			degrees = 270;
			break;
		}

		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			rotation = (info.orientation + degrees) % 360;
			rotation = (360 - rotation) % 360; // compensate the mirror
		} else { // back-facing
			rotation = (info.orientation - degrees + 360) % 360;
		}
		camera.setDisplayOrientation(rotation);
	}

	private void takePhoto() {
		// While a captured photo is under review, the capture button acts as retake instead of
		// shooting.
		if (useButton.getVisibility() == View.VISIBLE) {
			camera.startPreview();
			showPreviewControls(true);
		} else {

			if (!capturing) {
				capturing = true;
				try {
					// Only the JPEG callback is passed; the shutter sound is played manually right
					// after the call.
					camera.takePicture(null, null, pictureCallback);
					playShutterSound();
				} catch (RuntimeException e) {
					e.printStackTrace();
					// A failed takePicture clears the flag so the button works again.
					capturing = false;
				}
			}
		}
	}

	/**
	 * Plays only when the notification stream is audible. The player is created once, reused for
	 * later shots and released in onDestroy, and playback failures are ignored.
	 */
	public void playShutterSound() {
		AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		int streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);

		if (streamVolume != 0) {
			try {
				if (shutterSound == null) {
					shutterSound = MediaPlayer.create(this,
							Uri.parse("file:///system/media/audio/ui/camera_click.ogg"));
				}
				if (shutterSound != null) {
					shutterSound.start();
				}
			} catch (Exception ex) {
			}
		}
	}

	@Override
	public void onMotionStable() {
		// Each stable period reported by the detector requests one autofocus, skipped while a shot
		// is in flight.
		if (camera != null && !capturing) {
			try {
				camera.autoFocus(autoFocusCallback);
			} catch (Exception ex) {
			}
		}
	}

	@Override
	public boolean isGestureLockEnabled() {
		return true;
	}

	@Override
	public Activity getCurrentActivity() {
		return getActivity();
	}

	@Override
	public BaseActivity getActivity() {
		return this;
	}
}
