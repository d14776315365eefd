/*
 * Base class for the app's fragments: it builds the content view through ActivityNavigator, keeps
 * an optional network status bar in step with connectivity, and forwards toasts, dialogs,
 * navigation and keyboard binding to the host activity. Subclasses supply getFragment, whose class
 * drives view inflation, injection, title and back button, and getPageTag, which names the page
 * for the AnalyticsHelper start and end calls in onResume and onPause. While resumed, and only
 * when the layout has the status bar, the fragment sits in MessageReceiver's static
 * networkListeners collection and receives onNetworkChanged. A PageContentDao is created in
 * onActivityCreated and rebuilt on demand by getNetworkSession, and onDestroy sets the destroyed
 * flag that isPageDestroyed reports.
 */
package com.weltazo.app.base;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renbera.util.NetworkUtils;
import com.renbera.ui.util.ActivityNavigator;
import com.renbera.ui.utils.ToastUtils;
import com.renbera.ui.view.MessageDialog.MessageDialogBuilder;
import com.renbera.ui.view.com.renbera.ui.view.keyboard.KeyboardHelper;
import com.renbera.ui.view.slideable.PageContainer;
import com.weltazo.app.R;
import com.weltazo.app.activity.CommonActivity;
import com.weltazo.app.activity.control.AgreementTextHelper.ActionCallback;
import com.weltazo.app.dao.PageContentDao;
import com.weltazo.app.receiver.MessageReceiver;
import com.weltazo.app.service.AnalyticsHelper;
import com.weltazo.app.ui.LoadingDialog;
import com.weltazo.app.ui.ToastHelper;

import java.io.Serializable;
import java.util.Map;

public abstract class BaseFragment extends Fragment implements AppNavigator,
		MessageReceiver.NetworkChangeListener {
	/**
	 * Null when the layout has no view with id net_status_bar_top; when present, tapping it opens
	 * the system settings and it is visible while offline.
	 */
	private View netStatusBar;
	/**
	 * 网络会话缓存对象
	 */
	public PageContentDao networkSession;

	public String title;// 标头

	public LoadingDialog loadingDialog;

	private FrameLayout contentLayout;
	private PageContainer pageContainer;

	/**
	 * Set in onDestroy and returned by isPageDestroyed, so callers can check it before touching
	 * the UI.
	 */
	public boolean destroyed = false;
	protected TextView titleText;
	protected ImageView headerImage;

	@Override
	public Activity getCurrentActivity() {
		// Null while the fragment is not attached.
		return super.getActivity();
	}

	@Override
	public void showMessageDialog(String msg) {
		// The empty callback means the button only closes the dialog.
		showAlertWithCallback(msg, "确定", new ActionCallback() {
			@Override
			public void onConfirm() {
			}
		});
	}

	/**
	 * Does nothing when the fragment is detached, because the dialog needs an activity. The buttonText
	 * argument becomes the button text. The dialog is dismissed before the callback runs, and a
	 * null callback just closes it.
	 */
	public void showAlertWithCallback(final String msg, String buttonText,
			final ActionCallback callback) {
		if (getActivity() != null) {
			MessageDialogBuilder builder = new MessageDialogBuilder(
					getActivity());
			builder.setMessage(msg);
			builder.setOkButton(buttonText, new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					if (callback != null) {
						callback.onConfirm();
					}
				}
			});

			builder.build().show();
		}
	}

	@Override
	public Context getApplicationContext() {
		// Only valid while attached, because getActivity() is null otherwise.
		return getActivity().getApplicationContext();
	}

	/**
	 * Called for inflation, view injection, the bar title, the back button and getClassName, so it
	 * must return a fragment with a usable class and views.
	 */
	protected abstract BaseFragment getFragment();

	/**
	 * Wraps view in a swipe-to-close PageContainer; closing the page finishes the activity only
	 * when it is a CommonActivity. The touch margin starts at the dp100 dimension and is replaced
	 * only when getSwipeMargin is positive, so the default -1 keeps it.
	 */
	private View wrapInPageContainer(View view) {
		pageContainer = new PageContainer(getActivity());
		pageContainer.addView(view);
		pageContainer.setTouchMargin(getResources().getDimensionPixelSize(
				R.dimen.dp100));
		pageContainer.setEnableGradientBackgroundAlpha(true);
		pageContainer
				.setPageController(new PageContainer.PageController() {

					@Override
					public void onPageClosed() {
						if (getActivity() instanceof CommonActivity) {
							getActivity().finish();
						}
					}
				});

		if (isSwipeEnabled()) {
			pageContainer.setEnableGesture(true);
			if (getSwipeMargin() > 0) {
				pageContainer.setTouchMargin(getSwipeMargin());
			}
		} else {
			pageContainer.setEnableGesture(false);
		}
		return pageContainer;
	}

	/**
	 * Subclasses override this to return false and turn the swipe gesture off.
	 */
	protected boolean isSwipeEnabled() {
		return true;
	}

	protected int getSwipeMargin() {
		return -1;
	}
	
	public void onPageFirstShow(){

	}
	
	public void setupPage(){

	}
	
	/**
	 * Returning true consumes back: handleKeyEvent reports the key handled and ActionClickListener
	 * skips going back.
	 */
	public boolean interceptBackPressed(){
		return false;
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// ActivityNavigator chooses and inflates the layout for getFragment() and binds its views.
		View view = ActivityNavigator.inflateContentView(getFragment(), inflater, contentLayout);
		ActivityNavigator.injectViews(getFragment(), view);

		netStatusBar = view.findViewById(R.id.net_status_bar_top);
		if (netStatusBar != null) {
			netStatusBar.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 打开设置界面

					Intent intent = null;
					// API levels above 10 open the general settings screen by action; older ones
					// address the settings app's component directly.
					if (Build.VERSION.SDK_INT > 10) {
						intent = new Intent(Settings.ACTION_SETTINGS);
					} else {
						intent = new Intent();
						ComponentName comp = new ComponentName(
								"com.android.settings",
								"com.android.settings.Settings");
						intent.setComponent(comp);
						intent.setAction("android.intent.action.VIEW");
					}
					getActivity().startActivity(intent);
				}
			});
		}

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 初始化网络缓存
		setNetworkSession(new PageContentDao(getActivity()));
	}

	@Override
	public void onResume() {
		// The bar state is refreshed here because the fragment is out of networkListeners while
		// paused, so changes made meanwhile were not delivered.
		if (netStatusBar != null) {
			if (!NetworkUtils.isConnected(getActivity())) {// 网络断开
				netStatusBar.setVisibility(View.VISIBLE);
			} else {
				netStatusBar.setVisibility(View.GONE);
			}
			// Added only when the bar exists, and removed again in onPause.
			MessageReceiver.networkListeners.add(this);
		}
		super.onResume();
		AnalyticsHelper.startPage(getPageTag());
	}

	public boolean isNetworkBarEnabled() {
		return true;
	}

	@Override
	public void onPause() {
		super.onPause();
		MessageReceiver.networkListeners.remove(this);
		// Pairs with AnalyticsHelper.startPage in onResume, using the same page tag.
		AnalyticsHelper.endPage(getPageTag());
	}

	/**
	 * 获取类名 ： 子类getFragment().getClass().getName()
	 */
	public String getClassName() {
		return this.getFragment().getClass().getName();
	}

	/**
	 * 判断是否网络连接正常
	 */
	protected boolean checkNetworkAvailable() {
		// Shows a toast and returns false when there is no network, so callers can return early.
		if (!ActivityNavigator.isNetworkAvailable(getActivity())) {
			ToastUtils.show(getActivity(), "亲，网络连接不可用,请检查网络连接");
			return false;
		} else {
			return true;
		}
	}

	@Override
	public void showToast(String data) {
		ActivityNavigator.showToast(getActivity(), data);
	}

	/**
	 * 显示消息
	 * 
	 * @param msg
	 *            提示信息
	 * @param isPlain
	 *            为 true 时用 Toast 外观的浮层显示，否则用普通 Toast
	 */
	public void showMessage(String msg, boolean isPlain) {
		if (isPlain) {
			// Looks up toast_layout_root in the activity's view tree and hands it to ToastHelper.
			ToastHelper.getInstance().show(
					getActivity(),
					(ViewGroup) getActivity().findViewById(
							R.id.toast_layout_root), msg);
		} else {
			ActivityNavigator.showToast(getActivity(), msg);
		}
	}

	@Override
	public boolean isPageDestroyed() {
		return destroyed;
	}

	protected String getPhoneNumber() {
		TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(
				Context.TELEPHONY_SERVICE);
		// TelephonyManager.getLine1Number may return null or an empty string on many devices and
		// needs phone-state permission.
		return tm.getLine1Number();
	}

	protected void setBarTitle(String msg) {
		ActivityNavigator.setBarTitle(getFragment(), msg);
	}

	@Override
	public void startActivityWithExtras(Class<?> cls,
			Map<String, Serializable> parameters) {
		ActivityNavigator.startActivity(getActivity(), cls, parameters);
	}
	
	
	public void startPageWithFlag(Class<?> cls,
			Map<String, Serializable> parameters,boolean needCheckLogin) {
		ActivityNavigator.startPageWithFlag(getActivity(), cls, parameters,needCheckLogin);
	}

	@Override
	public void startActivity2(Class<?> cls) {
		// Starts cls with no extras.
		startActivityWithExtras(cls, null);
	}

	protected ProgressBar showProgressBar(Drawable drawable) {
		return ActivityNavigator.showProgressBar(getActivity(), contentLayout, drawable);
	}

	@Override
	public void showLoadingDialog(Context context, String message) {
		// A previous dialog is dismissed first, so only one is showing.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		loadingDialog = new LoadingDialog(context);
		// The back key can cancel it, but a tap outside can't.
		loadingDialog.setCancelable(true);
		loadingDialog.setCanceledOnTouchOutside(false);
		// The field holds whatever ActivityNavigator returns, and dismissLoadingDialog and
		// onDestroy use that object.
		loadingDialog = ActivityNavigator.showLoadingDialog(context, loadingDialog, message);
	}

	@Override
	public void onDestroy() {
		// The dialog is dismissed before the flag is set and the fragment goes, so it doesn't
		// outlive the page.
		if (loadingDialog != null)
			loadingDialog.dismiss();
		destroyed = true;
		super.onDestroy();
	}

	@Override
	public void showLoadingDialog(Context context) {
		// Same as showLoadingDialog with an empty message.
		showLoadingDialog(context, "");
	}

	@Override
	public void dismissLoadingDialog() {
		// Does nothing when no loading dialog is showing.
		ActivityNavigator.dismissLoadingDialog(loadingDialog);
	}

	@Override
	public void onNetworkChanged(boolean haveNet) {
		// Relies on onResume adding the fragment as a listener only when netStatusBar was found.
		if (!haveNet) {
			netStatusBar.setVisibility(View.VISIBLE);
		} else {
			netStatusBar.setVisibility(View.GONE);
		}

	}

	/**
	 * 显示标题栏的返回按钮（R.id.bar_back），不带文字
	 */
	protected void showBackButton() {
		showBackButton("");
	}

	/**
	 * 显示标题栏的返回按钮（R.id.bar_back）
	 * 
	 * @param label
	 *            返回按钮上的文字
	 */
	protected void showBackButton(String label) {
		ActivityNavigator.showBackButton(getFragment(), label);
	}

	protected void showBackButton(String label, String eventName) {
		ActivityNavigator.showBackButton(getFragment(), label, eventName);
	}


	public boolean handleKeyEvent(int keyCode, KeyEvent event) {
		// Only the back key is considered and interceptBackPressed alone decides; every other key
		// reports not handled.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			return interceptBackPressed();

		default:
			break;
		}
		return false;
	}

	@Override
	public BaseFragment getBaseFragment() {
		return getFragment();
	}

	public void setNetworkSession(PageContentDao session) {
		this.networkSession = session;
	}

	/*
	 * 返回网络会话
	 */
	public PageContentDao getNetworkSession() {
		// Rebuilt when missing or when its DB helper is gone, from the application context rather
		// than the activity passed in onActivityCreated; the fragment must be attached for this.
		if(networkSession==null || networkSession.getDbHelper()==null){
			networkSession = new PageContentDao(getActivity().getApplicationContext());
		}

		return networkSession;
	}
	
	public static void launchPage(BaseFragment fragment, Class<?> cls, Map<String, Serializable> pairs){
		Intent i = new Intent();
		// Fragment classes are hosted in CommonActivity, which gets the class name under
		// EXTRA_FRAGMENT_NAME; any other class is started directly.
		if (BaseFragment.class.isAssignableFrom(cls)) {
			i.setClass(fragment.getActivity(), CommonActivity.class);
			i.putExtra(ActivityNavigator.EXTRA_FRAGMENT_NAME,
					cls.getName());
		} else {
			i.setClass(fragment.getActivity(), cls);
		}
		
		// A null or empty map adds no extras.
		if (pairs != null && pairs.size() > 0) {
			for (Map.Entry<String, Serializable> e : pairs.entrySet()) {
				i.putExtra(e.getKey(), e.getValue());
			}
		}

		// The request code is always 1, so results come back to fragment.onActivityResult with
		// requestCode 1.
		fragment.startActivityForResult(i, 1);
	}

	/**
	 * 绑定键盘和输入框，focusEnable 为 true 时同时绑定焦点视图
	 */
	public KeyboardHelper bindKeyboard(EditText editText, boolean focusEnable) {
		// Each call creates a new KeyboardHelper tied to the R.id.keyview view and binds the
		// field; the caller keeps the returned helper.
		KeyboardHelper keyboardHelper = new KeyboardHelper(getActivity(),
				R.id.keyview);
		keyboardHelper.bindEditText(editText);
		if (focusEnable)
			keyboardHelper.setFocusView(editText);
		return keyboardHelper;
	}

	/**
	 * 绑定键盘和输入框
	 */
	public KeyboardHelper bindKeyboard(EditText editText) {
		KeyboardHelper keyboardHelper = new KeyboardHelper(getActivity(),
				R.id.keyview);
		keyboardHelper.bindEditText(editText);
		return keyboardHelper;
	}

	/**
	 * 按指定键盘类型绑定键盘和输入框
	 */
	public KeyboardHelper bindKeyboard(EditText editText, int type) {
		KeyboardHelper keyboardHelper = new KeyboardHelper(getActivity(),
				R.id.keyview, type);
		keyboardHelper.bindEditText(editText);
		return keyboardHelper;
	}

	/**
	 * 按指定键盘类型绑定键盘和输入框，focusFlag 为 true 时同时绑定焦点视图
	 */
	public KeyboardHelper bindKeyboard(EditText editText, boolean focusFlag,
			int keyboardType) {
		KeyboardHelper keyboardHelper = new KeyboardHelper(getActivity(),
				R.id.keyview, keyboardType);
		keyboardHelper.bindEditText(editText);
		if (focusFlag)
			keyboardHelper.setFocusView(editText);
		return keyboardHelper;
	}

	public abstract String getPageTag();

}
