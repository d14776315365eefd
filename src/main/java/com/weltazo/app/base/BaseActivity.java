package com.weltazo.app.base;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.renbera.ui.util.ActivityNavigator;
import com.renbera.ui.view.GesturePatternUtils;
import com.renbera.ui.view.MessageDialog.MessageDialogBuilder;
import com.renbera.util.NetworkUtils;
import com.weltazo.app.R;
import com.weltazo.app.activity.GestureCreatePasswordActivity;
import com.weltazo.app.activity.UnlockGesturePasswordActivity;
import com.weltazo.app.bean.PageContent;
import com.weltazo.app.dao.PageContentDao;
import com.weltazo.app.service.AnalyticsHelper;
import com.weltazo.app.service.AppServiceFacade;
import com.weltazo.app.ui.LoadingDialog;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;

/**
 * Base of the app's activities. The layout named by @ActivityLayout is set and bound in onCreate;
 * a subclass without one sets its content itself. Every instance is kept in AppManager's stack
 * while it lives. When the app comes back from the background to a page whose
 * isGestureLockEnabled() is true, a logged-in user with a gesture set gets the unlock screen.
 */
public abstract class BaseActivity extends FragmentActivity implements AppNavigator {

	public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

	/**
	 * With no PageContent.gestureTime entry (see GestureSwitchFragment), a return within this time
	 * does not ask for the gesture.
	 */
	public static final long GESTURE_GRACE_MS = 60 * 1000;

	public LoadingDialog loadingDialog;

	private PageContentDao pageDao;

	private boolean destroyed = false;

	/**
	 * Subclasses return themselves.
	 */
	public abstract BaseActivity getActivity();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		if (ActivityNavigator.findLayoutId(getClass()) != 0) {
			View view = ActivityNavigator.inflateContentView(this, getLayoutInflater(), null);
			setContentView(view);
			ActivityNavigator.injectViews(this, view);
		}
	}

	/**
	 * Runs after every setContentView: the bar's back button, where the layout has one, goes back.
	 */
	@Override
	public void onContentChanged() {
		super.onContentChanged();
		View back = findViewById(R.id.bar_back);
		if (back != null) {
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsHelper.onResumeTracking(this);
		if (isGestureLockEnabled()) {
			checkGestureLock();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		AnalyticsHelper.onPauseTracking(this);
	}

	@Override
	protected void onDestroy() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		destroyed = true;
		AppManager.getInstance().removeActivity(this);
		super.onDestroy();
	}

	/**
	 * Pages that are part of the gesture or start flow return false.
	 */
	public boolean isGestureLockEnabled() {
		return true;
	}

	/**
	 * After the app was in the background: the unlock screen opens for a logged-in user with a
	 * gesture set, at once when the immediate switch (PageContent.gestureTime) is on, otherwise
	 * after GESTURE_GRACE_MS away. The background state stays until the gesture is entered; in
	 * every other case it is cleared here.
	 */
	private void checkGestureLock() {
		BaseApplication application = AppManager.getApplication();
		if (application == null || !application.isBackgroundState()) {
			return;
		}
		boolean locked = AppServiceFacade.isLoggedIn()
				&& application.getGesturePatternUtils() != null
				&& application.getGesturePatternUtils().isPatternSet();
		if (locked) {
			boolean immediate = getPageDao().getObject(PageContent.gestureTime, PageContent.class) != null;
			locked = immediate || application.getBackgroundDuration() >= GESTURE_GRACE_MS;
		}
		if (locked) {
			Intent intent = new Intent(this, UnlockGesturePasswordActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
		} else {
			application.setBackgroundState(false);
		}
	}

	/**
	 * Back first goes to interceptBackPressed(); only when that returns false does the activity go back.
	 */
	@Override
	public void onBackPressed() {
		if (!interceptBackPressed()) {
			super.onBackPressed();
		}
	}

	/**
	 * 拦截返回键，返回 true 表示页面已自行处理
	 */
	public boolean interceptBackPressed() {
		return false;
	}

	public String getFragmentName(Intent intent) {
		return intent == null ? null : intent.getStringExtra(ActivityNavigator.EXTRA_FRAGMENT_NAME);
	}

	/**
	 * 页面缓存，不存在或已释放时重新创建
	 */
	public PageContentDao getPageDao() {
		if (pageDao == null || pageDao.getDbHelper() == null) {
			pageDao = new PageContentDao(getApplicationContext());
		}
		return pageDao;
	}

	// ---------------------------------------------------------------- title bar and messages

	/**
	 * Sets the page title in the bar (R.id.bar_title).
	 */
	public void setBarTitle(String title) {
		TextView titleView = (TextView) findViewById(R.id.bar_title);
		if (titleView != null) {
			titleView.setText(title);
			titleView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Shows the bar's back button (R.id.bar_back) with no label.
	 */
	public void showBackButton() {
		View back = findViewById(R.id.bar_back);
		if (back != null) {
			back.setVisibility(View.VISIBLE);
		}
		TextView label = (TextView) findViewById(R.id.backLabel);
		if (label != null) {
			label.setText("");
		}
	}

	/**
	 * Shows msg as a toast; an empty message shows nothing.
	 */
	public void showMessage(String msg) {
		if (msg != null && msg.length() > 0) {
			ActivityNavigator.showToast(this, msg);
		}
	}

	@Override
	public void showToast(String msg) {
		ActivityNavigator.showToast(this, msg);
	}

	public boolean isWifiConnected(Context context) {
		return NetworkUtils.isWifiConnected(context);
	}

	// ---------------------------------------------------------------- loading dialog

	/**
	 * Any previous loading dialog is dismissed first. The dialog closes on back but not on an
	 * outside touch.
	 */
	@Override
	public void showLoadingDialog(Context context, String message) {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		loadingDialog = new LoadingDialog(context);
		loadingDialog.setCancelable(true);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog = ActivityNavigator.showLoadingDialog(context, loadingDialog, message);
	}

	@Override
	public void showLoadingDialog(Context context) {
		showLoadingDialog(context, "");
	}

	/**
	 * Does nothing when no loading dialog is showing.
	 */
	@Override
	public void dismissLoadingDialog() {
		ActivityNavigator.dismissLoadingDialog(loadingDialog);
	}

	/**
	 * Shows msg in a dialog whose OK button only closes it.
	 */
	@Override
	public void showMessageDialog(String msg) {
		if (destroyed || isFinishing()) {
			return;
		}
		MessageDialogBuilder builder = new MessageDialogBuilder(this);
		builder.setMessage(msg);
		builder.setOkButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.build().show();
	}

	// ---------------------------------------------------------------- navigation

	@Override
	public Activity getCurrentActivity() {
		return this;
	}

	/**
	 * An activity is no fragment.
	 */
	@Override
	public BaseFragment getBaseFragment() {
		return null;
	}

	/**
	 * As in BaseFragment, this reports whether the page has been destroyed.
	 */
	@Override
	public boolean isPageDestroyed() {
		return destroyed;
	}

	/**
	 * A fragment class opens in CommonActivity, any other class as an activity; each entry of
	 * extras becomes an intent extra.
	 */
	@Override
	public void startActivityWithExtras(Class<?> cls, Map<String, Serializable> extras) {
		ActivityNavigator.startActivity(this, cls, extras);
	}

	@Override
	public void startActivity2(Class<?> cls) {
		startActivityWithExtras(cls, null);
	}

	/**
	 * With needCheckLogin set and nobody logged in, the login page opens instead.
	 */
	public void startPageWithFlag(Class<?> cls, Map<String, Serializable> extras, boolean needCheckLogin) {
		ActivityNavigator.startPageWithFlag(this, cls, extras, needCheckLogin);
	}

	/**
	 * Next step of the forgotten-gesture flow once the page has checked the user: the stored
	 * gesture is dropped, the app counts as unlocked, the page for a new gesture opens and the
	 * given page closes.
	 */
	public void resetGesturePassword(BaseActivity activity) {
		getPageDao().deleteWhereEq("key", GesturePatternUtils.GESTURE_KEY);
		if (AppManager.getApplication() != null) {
			AppManager.getApplication().setBackgroundState(false);
		}
		activity.startActivity2(GestureCreatePasswordActivity.class);
		activity.finish();
	}
}
