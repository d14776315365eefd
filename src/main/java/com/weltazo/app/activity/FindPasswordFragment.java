/*
 * Checks an identity card number and, once it passes, turns off the gesture password. The Next
 * button is enabled only while the trimmed input is non-empty. On click the untrimmed text must
 * pass Validator.isIdCard before a RequestTask runs. When that task succeeds, the stored gesture
 * record is deleted through the PageContentDao session set up in onActivityCreated, a toast is
 * shown and the activity closes.
 */
package com.weltazo.app.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renbera.task.TaskCallback;
import com.renbera.api.error.ApiError;
import com.renbera.ui.annotation.ActivityLayout;
import com.renbera.ui.annotation.ViewClick;
import com.renbera.ui.annotation.ViewInject;
import com.renbera.ui.util.ActivityNavigator;
import com.renbera.ui.view.GesturePatternUtils;
import com.renbera.util.Validator;
import com.weltazo.app.R;
import com.weltazo.app.api.RequestTask;
import com.weltazo.app.base.BaseFragment;
import com.weltazo.app.dao.PageContentDao;

@ActivityLayout(value = R.layout.activity_find_password)
public class FindPasswordFragment extends BaseFragment {
	@ViewInject(value = R.id.idCardNum)
	private TextView idCardView;
	
	@ViewInject(value = R.id.next_btn)
	private Button nextButton;
	
	private TextWatcher idCardWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Reads the view rather than s; both hold the same text here. Trimming means input of
			// only spaces keeps the button disabled.
			if (TextUtils.isEmpty(idCardView.getText().toString().trim())) {
				nextButton.setEnabled(false);
			}else{
				nextButton.setEnabled(true);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}

		@Override
		public void afterTextChanged(Editable s) {
			
		}
	};
	 
	@Override
	public String getPageTag() {
		return "ForgetGestureFragment";
	}
		
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setBarTitle("身份证号验证");
		showBackButton();
		// This must happen before any click, because onSuccess deletes through getNetworkSession()
		// and so depends on this session.
		setNetworkSession(new PageContentDao(getActivity()));
		idCardView.addTextChangedListener(idCardWatcher);
		ActivityNavigator.showKeyboard(getActivity());
	}
	
	
	@ViewClick(value = R.id.next_btn)
	public void check(View v){
		String idCardNum = idCardView.getText().toString();
		// No trim here, unlike the watcher, so leading or trailing spaces reach the validator as
		// typed.
		if (TextUtils.isEmpty(idCardNum) || !Validator.isIdCard(idCardNum)) {
			showToast("请输入正确的身份证号");
		}else{
			RequestTask task = new RequestTask(this, new TaskCallback() {
				@Override
				public boolean onError(ApiError... e) {
					return false;
				}
				
				@Override
				public void doInBackground() throws ApiError {
					
				}
				
				@Override
				public void onSuccess() {
					// Removes every row whose "key" column equals GESTURE_KEY, and only then tells
					// the user and closes the screen.
					getNetworkSession().deleteWhereEq("key", GesturePatternUtils.GESTURE_KEY);
					showToast("手势密码已关闭");
					getActivity().finish();
				}
			});
			task.execute();
		}
	}
	
	@Override
	public boolean isNetworkBarEnabled() {
		return false;
	}

	@Override
	protected BaseFragment getFragment() {
		return this;
	}
	
}
