package com.renbera.ui.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renbera.ui.annotation.ActivityLayout;
import com.renbera.ui.annotation.ViewClick;
import com.renbera.ui.annotation.ViewInject;
import com.renbera.ui.utils.ToastUtils;
import com.renbera.util.NetworkUtils;
import com.weltazo.app.R;
import com.weltazo.app.activity.CommonActivity;
import com.weltazo.app.activity.Html5Activity;
import com.weltazo.app.activity.logreg.LoginIndexFragment;
import com.weltazo.app.base.ActionClickListener;
import com.weltazo.app.base.BaseFragment;
import com.weltazo.app.service.AppServiceFacade;
import com.weltazo.app.ui.LoadingDialog;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * Static helpers the pages are built on: binding the annotated layout, views and clicks, starting
 * pages, the title bar, toasts, the loading dialog, the soft keyboard, transitions and sizes.
 */
public class ActivityNavigator {

	/**
	 * Extra that tells CommonActivity which fragment class to show.
	 */
	public static final String EXTRA_FRAGMENT_NAME = "fragmentName";

	private static DisplayMetrics screenMetrics;

	// ---------------------------------------------------------------- binding

	/**
	 * Inflates the layout named by the @ActivityLayout of the target's class (or of its nearest
	 * superclass that has one) into container without attaching it.
	 */
	public static View inflateContentView(Object target, LayoutInflater inflater, ViewGroup container) {
		int layoutId = findLayoutId(target.getClass());
		if (layoutId == 0) {
			throw new IllegalStateException(target.getClass().getName() + " has no @ActivityLayout");
		}
		return inflater.inflate(layoutId, container, false);
	}

	/**
	 * The layout id of the nearest @ActivityLayout on cls or its superclasses; 0 when none has one.
	 */
	public static int findLayoutId(Class<?> cls) {
		for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
			ActivityLayout layout = c.getAnnotation(ActivityLayout.class);
			if (layout != null) {
				return layout.value();
			}
		}
		return 0;
	}

	/**
	 * Sets every @ViewInject field of target to the view with its id found under view, and makes
	 * each @ViewClick method, private ones too, run on a click of the view with its id. Fields and
	 * methods of superclasses are bound as well, up to the framework classes. Ids that the view
	 * does not hold are skipped.
	 */
	public static void injectViews(Object target, View view) {
		if (target == null || view == null) {
			return;
		}
		for (Class<?> c = target.getClass(); isBindable(c); c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				ViewInject inject = field.getAnnotation(ViewInject.class);
				if (inject == null) {
					continue;
				}
				View found = view.findViewById(inject.value());
				if (found == null) {
					continue;
				}
				try {
					field.setAccessible(true);
					field.set(target, found);
				} catch (IllegalAccessException | IllegalArgumentException e) {
					throw new IllegalStateException("cannot set " + field + " to " + found.getClass().getName(), e);
				}
			}
			for (Method method : c.getDeclaredMethods()) {
				ViewClick click = method.getAnnotation(ViewClick.class);
				if (click == null) {
					continue;
				}
				View found = view.findViewById(click.value());
				if (found != null) {
					found.setOnClickListener(new MethodClickListener(target, method));
				}
			}
		}
	}

	private static boolean isBindable(Class<?> c) {
		if (c == null || c == Object.class) {
			return false;
		}
		String name = c.getName();
		return !(name.startsWith("android.") || name.startsWith("java.") || name.startsWith("javax."));
	}

	private static class MethodClickListener implements View.OnClickListener {
		private final Object target;
		private final Method method;
		private final boolean withView;

		MethodClickListener(Object target, Method method) {
			this.target = target;
			this.method = method;
			Class<?>[] types = method.getParameterTypes();
			this.withView = types.length == 1 && View.class.isAssignableFrom(types[0]);
			if (types.length > 1 || (types.length == 1 && !withView)) {
				throw new IllegalStateException("@ViewClick method must take a View or nothing: " + method);
			}
			method.setAccessible(true);
		}

		@Override
		public void onClick(View v) {
			try {
				if (withView) {
					method.invoke(target, v);
				} else {
					method.invoke(target);
				}
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			} catch (InvocationTargetException e) {
				Throwable cause = e.getCause();
				if (cause instanceof RuntimeException) {
					throw (RuntimeException) cause;
				}
				if (cause instanceof Error) {
					throw (Error) cause;
				}
				throw new RuntimeException(cause);
			}
		}
	}

	/**
	 * Records the screen size of the activity's display for getScreenWidth/getScreenHeight.
	 */
	public static void init(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenMetrics = dm;
	}

	/**
	 * Until init is called with an activity the system metrics are used.
	 */
	private static DisplayMetrics screenMetrics() {
		return screenMetrics != null ? screenMetrics : Resources.getSystem().getDisplayMetrics();
	}

	// ---------------------------------------------------------------- starting pages

	/**
	 * A fragment class is shown in CommonActivity, which gets the class name under
	 * "fragmentName"; any other class is started as an activity. Each entry of params becomes an
	 * extra; params may be null.
	 */
	public static void startActivity(Context context, Class<?> cls, Map<String, Serializable> params) {
		context.startActivity(pageIntent(context, cls, params));
	}

	/**
	 * Starts the page and closes the activity that started it, as the splash screen does.
	 */
	public static void launch(Activity activity, Class<?> cls, Map<String, Serializable> params) {
		startActivity(activity, cls, params);
		activity.finish();
	}

	/**
	 * With needCheckLogin set and nobody logged in, the login page opens instead of cls.
	 */
	public static void startPageWithFlag(Context context, Class<?> cls, Map<String, Serializable> params,
			boolean needCheckLogin) {
		if (needCheckLogin && !AppServiceFacade.isLoggedIn()) {
			startActivity(context, LoginIndexFragment.class, null);
		} else {
			startActivity(context, cls, params);
		}
	}

	static Intent pageIntent(Context context, Class<?> cls, Map<String, Serializable> params) {
		Intent intent = new Intent();
		if (BaseFragment.class.isAssignableFrom(cls)) {
			intent.setClass(context, CommonActivity.class);
			intent.putExtra(EXTRA_FRAGMENT_NAME, cls.getName());
		} else {
			intent.setClass(context, cls);
		}
		if (params != null) {
			for (Map.Entry<String, Serializable> e : params.entrySet()) {
				intent.putExtra(e.getKey(), e.getValue());
			}
		}
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		return intent;
	}

	/**
	 * Opens url in the app's web page (Html5Activity, extra "url"). An empty url opens nothing.
	 */
	public static void openWebPage(Context context, String url) {
		if (context == null || TextUtils.isEmpty(url)) {
			return;
		}
		Intent intent = new Intent(context, Html5Activity.class);
		intent.putExtra("url", url);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * Closes the activity, as the bar's back button does when the page does not handle back.
	 */
	public static void goBack(Activity activity) {
		activity.finish();
		applyCloseTransition(activity);
	}

	/**
	 * Closes the page and fades it out.
	 */
	public static void closePage(Activity activity) {
		activity.finish();
		activity.overridePendingTransition(0, android.R.anim.fade_out);
	}

	// ---------------------------------------------------------------- transitions

	/*
	 * Each of these only sets the animation of the activity change that was just asked for:
	 * applyTransition follows a start, applyCloseTransition a finish, applyPopupTransition the
	 * start of a menu or dialog styled activity that is laid over the current one.
	 */

	public static void applyTransition(Activity activity) {
		if (activity != null) {
			activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
	}

	public static void applyCloseTransition(Activity activity) {
		if (activity != null) {
			activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right);
		}
	}

	/**
	 * Called when a dialog styled activity finishes: it fades out over the page below.
	 */
	public static void animateFinish(Activity activity) {
		activity.overridePendingTransition(0, android.R.anim.fade_out);
	}

	public static void applyPopupTransition(Activity activity) {
		if (activity != null) {
			activity.overridePendingTransition(android.R.anim.fade_in, 0);
		}
	}

	// ---------------------------------------------------------------- title bar

	/**
	 * Sets the page title in the bar (R.id.bar_title) of the fragment's view.
	 */
	public static void setBarTitle(BaseFragment fragment, String title) {
		View root = fragment.getView();
		if (root == null) {
			return;
		}
		TextView titleView = (TextView) root.findViewById(R.id.bar_title);
		if (titleView != null) {
			titleView.setText(title);
			titleView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Shows the bar's back button (R.id.bar_back) with label as its text (R.id.backLabel). A tap
	 * goes back unless the page intercepts it.
	 */
	public static void showBackButton(BaseFragment fragment, String label) {
		showBackBar(fragment, label, new ActionClickListener(fragment));
	}

	/**
	 * As showBackButton(fragment, label), and a tap also records eventName.
	 */
	public static void showBackButton(BaseFragment fragment, String label, String eventName) {
		showBackBar(fragment, label, new ActionClickListener(fragment, eventName));
	}

	private static void showBackBar(BaseFragment fragment, String label, View.OnClickListener listener) {
		View root = fragment.getView();
		if (root == null) {
			return;
		}
		View back = root.findViewById(R.id.bar_back);
		if (back != null) {
			back.setVisibility(View.VISIBLE);
			back.setOnClickListener(listener);
		}
		TextView labelView = (TextView) root.findViewById(R.id.backLabel);
		if (labelView != null) {
			labelView.setText(label);
		}
	}

	/**
	 * Shows the bar button with this id in the fragment's view; a tap goes back unless the page
	 * intercepts it.
	 */
	public static void initBarButton(BaseFragment fragment, int id) {
		View root = fragment.getView();
		View button = root == null ? null : root.findViewById(id);
		if (button != null) {
			button.setVisibility(View.VISIBLE);
			button.setOnClickListener(new ActionClickListener(fragment));
		}
	}

	/**
	 * Shows the bar menu with this id in the activity, with text as its label.
	 */
	public static void setMenuText(Activity activity, String text, int id) {
		View view = activity.findViewById(id);
		if (view == null) {
			return;
		}
		if (view instanceof TextView) {
			((TextView) view).setText(text);
		}
		view.setVisibility(View.VISIBLE);
	}

	// ---------------------------------------------------------------- messages

	public static void showToast(Context context, String msg) {
		ToastUtils.show(context, msg);
	}

	/**
	 * Shows dialog with msg as its text and returns it.
	 */
	public static LoadingDialog showLoadingDialog(Context context, LoadingDialog dialog, String msg) {
		if (dialog == null) {
			dialog = new LoadingDialog(context);
		}
		dialog.setMessage(msg);
		if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
			dialog.show();
		}
		return dialog;
	}

	public static void dismissLoadingDialog(LoadingDialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * Adds a spinning progress bar, with drawable as its indeterminate drawable when given, to the
	 * middle of container, or of the activity's content when container is null.
	 */
	public static ProgressBar showProgressBar(Activity activity, FrameLayout container, Drawable drawable) {
		ViewGroup parent = container;
		if (parent == null) {
			parent = (ViewGroup) activity.findViewById(android.R.id.content);
		}
		ProgressBar progressBar = new ProgressBar(activity);
		progressBar.setIndeterminate(true);
		if (drawable != null) {
			progressBar.setIndeterminateDrawable(drawable);
		}
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		parent.addView(progressBar, lp);
		return progressBar;
	}

	public static boolean isNetworkAvailable(Context context) {
		return context != null && NetworkUtils.isConnected(context);
	}

	// ---------------------------------------------------------------- soft keyboard

	/**
	 * Opens the soft keyboard for the focused view of the activity.
	 */
	public static void showKeyboard(Activity activity) {
		if (activity == null) {
			return;
		}
		View focus = activity.getCurrentFocus();
		if (focus == null) {
			focus = activity.getWindow().getDecorView();
		}
		showSoftInputFor(activity, focus);
	}

	/**
	 * Opens the soft keyboard for view once it is laid out and focused.
	 */
	public static void showSoftInputFor(Activity activity, final View view) {
		if (activity == null || view == null) {
			return;
		}
		final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm == null) {
			return;
		}
		view.post(new Runnable() {
			@Override
			public void run() {
				imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
			}
		});
	}

	/**
	 * Closes the soft keyboard of the activity's window.
	 */
	public static void hideSoftInput(Activity activity) {
		if (activity == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		View focus = activity.getCurrentFocus();
		if (focus == null) {
			focus = activity.getWindow().getDecorView();
		}
		if (imm != null) {
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	// ---------------------------------------------------------------- sizes

	public static int dip2px(Context context, float dp) {
		return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				context.getResources().getDisplayMetrics()) + 0.5f);
	}

	public static int getScreenWidth() {
		return screenMetrics().widthPixels;
	}

	public static int getScreenHeight() {
		return screenMetrics().heightPixels;
	}

	/**
	 * The width the view wants with no limit, so it is known before the view is laid out.
	 */
	public static int getViewWidth(View view) {
		int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(spec, spec);
		return view.getMeasuredWidth();
	}

	// ---------------------------------------------------------------- input

	/**
	 * For a TextWatcher's onTextChanged: regroups the text of editText so that separator follows
	 * the characters counted by each of positions (counted without separators), e.g. positions
	 * {6, 12} give "ABCDEF-GHIJKL-MN". The cursor stays after the character it followed.
	 */
	public static void insertSeparators(EditText editText, char separator, int[] positions, CharSequence s,
			int start, int before, int count) {
		String text = s.toString();
		StringBuilder raw = new StringBuilder();
		int cursorEnd = Math.min(start + count, text.length());
		int rawBeforeCursor = 0;
		for (int i = 0; i < text.length(); i++) {
			char ch = text.charAt(i);
			if (ch != separator) {
				raw.append(ch);
				if (i < cursorEnd) {
					rawBeforeCursor++;
				}
			}
		}
		StringBuilder formatted = new StringBuilder();
		int cursor = 0;
		for (int i = 0; i < raw.length(); i++) {
			for (int p : positions) {
				if (p == i && i > 0) {
					formatted.append(separator);
				}
			}
			formatted.append(raw.charAt(i));
			if (i + 1 == rawBeforeCursor) {
				cursor = formatted.length();
			}
		}
		if (formatted.toString().equals(text)) {
			return;
		}
		editText.setText(formatted.toString());
		editText.setSelection(Math.min(cursor, formatted.length()));
	}
}
