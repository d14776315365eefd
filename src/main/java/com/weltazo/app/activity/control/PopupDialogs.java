/*
 * Shows modal dialogs built with MessageDialogBuilder. The confirm variants differ in which button
 * dismisses, finishes the activity or runs an ActionCallback. A pay-password dialog verifies six
 * typed characters through AppServiceFacade before handing the password to a listener, and a wheel
 * dialog reports picked items. Each method builds, wires and shows its dialog in a single call and
 * keeps no state between calls.
 */
package com.weltazo.app.activity.control;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.renbera.api.error.ApiError;
import com.renbera.ui.util.ActivityNavigator;
import com.renbera.ui.view.MessageDialog;
import com.renbera.ui.view.MessageDialog.MessageDialogBuilder;
import com.renbera.ui.view.WheelView;
import com.weltazo.app.R;
import com.weltazo.app.base.BaseActivity;
import com.weltazo.app.dao.PageContentDao;
import com.weltazo.app.service.AppServiceFacade;
import com.weltazo.app.service.ResponseCallback;

import java.util.List;

public class PopupDialogs {

	/**
	 * The OK button only closes the prompt. Cancel finishes the activity, so backing out of the
	 * prompt leaves the screen.
	 */
	public static void showConfirmDialog(final BaseActivity activity,
			String txt) {

		MessageDialogBuilder builder = new MessageDialogBuilder(activity);
		builder.setMessage(txt);

		builder.setOkButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.setCancelButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				activity.finish();
				dialog.dismiss();
			}
		});

		MessageDialog confirmDialog = builder.buildConfirmDialog();
		confirmDialog.show();
	}

	/**
	 * The reverse of showConfirmDialog, built with the double-confirm layout: OK finishes the
	 * activity and cancel only closes the dialog.
	 */
	public static void showFinishDialog(final BaseActivity activity,
			String txt) {

		MessageDialogBuilder builder = new MessageDialogBuilder(activity);
		builder.setMessage(txt);

		builder.setOkButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				activity.finish();
				dialog.dismiss();
			}
		});

		builder.setCancelButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		MessageDialog confirmDialog = builder.buildDoubleConfirmDialog();
		confirmDialog.show();
	}


	/**
	 * The labels are swapped relative to the builder slots. The OK slot shows "取消" and only
	 * dismisses, while the cancel slot shows "转入" and runs callback.onConfirm() after dismissing.
	 */
	public static void showConfirmAction(final BaseActivity activity,
							   String txt,final AgreementTextHelper.ActionCallback callback) {

		MessageDialogBuilder builder = new MessageDialogBuilder(activity);
		builder.setMessage(txt);

		builder.setOkButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.setCancelButton("转入", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

				// callback is not null-checked here, so a caller must always pass one.
				callback.onConfirm();
			}
		});

		MessageDialog confirmDialog = builder.buildConfirmDialog();
		confirmDialog.show();
	}

	/**
	 * Like showConfirmAction, but the caller supplies the action label via tip.
	 */
	public static void showCustomConfirm(final BaseActivity activity,
			String tip, String txt, final AgreementTextHelper.ActionCallback callback) {

		MessageDialogBuilder builder = new MessageDialogBuilder(activity);
		builder.setMessage(txt);

		builder.setOkButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.setCancelButton(tip, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

				callback.onConfirm();
			}
		});

		MessageDialog confirmDialog = builder.buildConfirmDialog();
		confirmDialog.show();
	}

	/**
	 * Here the action sits in the OK slot with the label tip, and a null callback is allowed; the
	 * dialog then just closes.
	 */
	public static void showOptionalConfirm(final BaseActivity activity,
			String tip, String txt, final AgreementTextHelper.ActionCallback callback) {

		MessageDialogBuilder builder = new MessageDialogBuilder(activity);
		builder.setMessage(txt);

		builder.setOkButton(tip, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

				if (null != callback){
					callback.onConfirm();
				}
			}
		});

		builder.setCancelButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		MessageDialog confirmDialog = builder.buildConfirmDialog();
		confirmDialog.show();
	}

	public static void showPayPasswordDialog(final BaseActivity activity,
			String title, String amount, final PageContentDao tokenDao, final OnPayPasswordCompleteListener listener) {
		// The dialog must be built before getContentView() is queried, because the lookups below
		// read views from that built layout.
		final MessageDialogBuilder builder = new MessageDialogBuilder(
				activity);

		final MessageDialog dialog = builder.buildCheckPayPasswordDialog();

		final EditText payPwd = (EditText) builder.getContentView()
				.findViewById(R.id.pay_password);

		TextView message = (TextView) builder.getContentView().findViewById(
				R.id.message);
		message.setText(title);

		TextView amountTV = (TextView) builder.getContentView().findViewById(
				R.id.amount);
		amountTV.setText("¥"+amount);

		builder.getContentView().findViewById(R.id.close).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		// Verification starts when the input reaches exactly 6 characters. The dialog is dismissed
		// first, and the password is read from the field after that.
		payPwd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				if (s.length() == 6) {
					//验证密码
					dialog.dismiss();
					activity.showLoadingDialog(activity,"正在验证中...");

					AppServiceFacade.verifyPayPassword(activity, payPwd.getText().toString(), new ResponseCallback<Integer>() {
						@Override
						public void onSuccess(Integer result) {
							activity.dismissLoadingDialog();
							if(null!=listener){
								// The listener gets the raw typed password and is called only
								// after the server reports success.
								listener.onComplete(payPwd.getText().toString());
							}
						}

						@Override
						public boolean handleError(ApiError exception) {
							// On failure only the loading dialog is closed. The password dialog is
							// already gone, and false is returned to the callback framework.
							activity.dismissLoadingDialog();
							return false;
						}
					});
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// Focus and the keyboard are requested after show(), so the field is on screen when the
		// keyboard opens.
		dialog.show();
		
		payPwd.requestFocus();
		ActivityNavigator.showKeyboard(activity);
	}

	public static void showCouponWheel(final int currentSelected, Context context, List<String> items, OnWheelSelectedListener wheelHandler){
		showWheelDialog("选择本金券",currentSelected,context,items,wheelHandler);
	}
	
	/**
	 * The dialog stays open after a selection, since the wheel listener never dismisses it. An
	 * offset of 2 is passed to the wheel before the items and the initial selection are set.
	 */
	public static void showWheelDialog(String title,int currentSelected,Context context,List<String> items,final OnWheelSelectedListener wheelHandler){
		final MessageDialogBuilder builder = new MessageDialogBuilder(
				context);
		final MessageDialog dialog = builder.buildRedWheelDialog(title);

		final WheelView wheelView = (WheelView) builder.getContentView()
				.findViewById(R.id.wheel_view_wv);
		wheelView.setOffset(2);
		wheelView.setItems(items);
		wheelView.setSeletion(currentSelected);

		wheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				// The index is read back from the wheel view rather than taken from the callback
				// argument.
				wheelHandler.onSelected(wheelView.getSeletedIndex(),item);
			}
		});

		dialog.show();
			
	}

	public interface OnPayPasswordCompleteListener{
		public void onComplete(String payPassword);
	}

	public interface OnWheelSelectedListener{
		public void onSelected(int index,String selectedItem);
	}
}
