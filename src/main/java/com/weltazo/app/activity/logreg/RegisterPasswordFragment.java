/*
 * Final step of sign-up, where the user sets a login password. On creation it reads phone, vcode
 * and a source type from the hosting activity's intent and loads an optional image from the CMS.
 * The login button checks the password and registers with phone, code and password. On success it
 * stores the session in AppConfig and UserCache, closes every activity but the main one, and opens
 * either a recharge flow or the success screen. Back presses are consumed and show a confirmation
 * dialog instead.
 */
package com.weltazo.app.activity.logreg;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.renbera.api.error.ApiError;
import com.renbera.ui.annotation.ActivityLayout;
import com.renbera.ui.annotation.ViewClick;
import com.renbera.ui.annotation.ViewInject;
import com.renbera.ui.util.ActivityNavigator;
import com.renbera.ui.view.ClearEditText;
import com.renbera.util.EncryptUtils;
import com.weltazo.app.R;
import com.weltazo.app.activity.HomeFragment;
import com.weltazo.app.activity.RegisterSuccessActivity;
import com.weltazo.app.activity.control.PopupDialogs;
import com.weltazo.app.activity.control.RechargeHelper;
import com.weltazo.app.base.AppConfig;
import com.weltazo.app.base.AppManager;
import com.weltazo.app.base.BaseActivity;
import com.weltazo.app.base.BaseFragment;
import com.weltazo.app.base.ImageLoader;
import com.weltazo.app.bean.RegisterUser;
import com.weltazo.app.bean.cms.RegistrationSuccess;
import com.weltazo.app.service.AnalyticsHelper;
import com.weltazo.app.service.AppServiceFacade;
import com.weltazo.app.service.CmsService;
import com.weltazo.app.service.IntentKeys;
import com.weltazo.app.service.RefreshFlagStore;
import com.weltazo.app.service.ResponseCallback;
import com.weltazo.app.service.UserCache;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

@ActivityLayout(R.layout.fragment_v2logreg_set_pwd)
public class RegisterPasswordFragment extends BaseFragment{
	
	@ViewInject(R.id.et_password)
	private ClearEditText passwordEdit;
	@ViewInject(R.id.btnLogin)
	private Button loginButton;
	@ViewInject(R.id.gone_registe_img)
	private ImageView goneRegisterImage;
	private String phone,vcode;
	private int sourceType=0;
	private boolean passwordHidden=true;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setBarTitle("设置登录密码");
		showBackButton();
		phone = getActivity().getIntent().getStringExtra("phone");
		vcode = getActivity().getIntent().getStringExtra("vcode");
		// Defaults to 0 when the intent has no type extra.
		sourceType = getActivity().getIntent().getIntExtra(IntentKeys.KEY_TYPE, 0);
		loadRegistrationSuccess();
		passwordEdit.requestFocus();
		ActivityNavigator.showKeyboard(getActivity());
	}

	private void loadRegistrationSuccess(){
		CmsService.loadRegistrationSuccess(RegisterPasswordFragment.this,new ResponseCallback<RegistrationSuccess>() {
			@Override
			public void onSuccess(RegistrationSuccess data) {
				// Only a non-null result with a non-empty URL replaces the image; in every other
				// case the image view is left unchanged.
				if(data!=null){
					String imgUrl = data.getImg();
					if(!TextUtils.isEmpty(imgUrl)){
						ImageLoader.loadImage(getActivity(),imgUrl,goneRegisterImage);
					}
				}
			}
			@Override
			public boolean handleError(ApiError error) {
				return true;
			}
		});
	}

	@ViewClick(R.id.btnLogin)
	public void onBtnClick(View view){
		final String password = passwordEdit.getText().toString();
		if(TextUtils.isEmpty(password))
		{
			showToast("请输入密码");
			passwordEdit.requestFocus();
			ActivityNavigator.showKeyboard(getActivity());
			return;
		}
		// Passwords need at least 6 characters as counted by String.length(); empty or short input
		// keeps focus in the field and reopens the keyboard without sending a request.
		if(password.length()<6){
			showToast("密码过短");
			passwordEdit.requestFocus();
			ActivityNavigator.showKeyboard(getActivity());
			return;
		}
		// vcode must be numeric text, since Integer.parseInt throws on null or non-digit values
		// before any request is made; the same password is passed for both password arguments.
		AppServiceFacade.register(RegisterPasswordFragment.this,phone, Integer.parseInt(vcode),password,password,
				new ResponseCallback<RegisterUser>(){
					@Override
					public void onSuccess(RegisterUser data) {
						// Set before the user check, so the home screen is marked for refresh even
						// when the response carries no user.
						RefreshFlagStore.setRefreshFlag(HomeFragment.class,true);
						if(data!=null && data.getUser()!=null){
							AppConfig.setMobile(phone);
							// Only the SHA-256 hash of the password is stored, using the value
							// that was sent with the request.
							AppConfig.setPassword(EncryptUtils.sha256Hex(password));
							AppConfig.setToken(data.getUser().getToken());
							AppConfig.setUserId((long)data.getUser().getUserId());
							UserCache.saveUser(data.getUser());
							// Other activities are finished first, and the next screen is then
							// started from this one.
							AppManager.getInstance().finishAllExceptMain();
							// A type extra of 16 sends the new user to recharge type 5; any other
							// value opens RegisterSuccessActivity with the tyjOrder from the
							// response.
							if(sourceType==16){
								AnalyticsHelper.trackEventWithContext(getApplicationContext(),"Regist_success_goxsb");
								RechargeHelper.prepareRechargeWithType((BaseActivity) getActivity(), 5,null);
							}else{
								Map<String, Serializable> pa = new HashMap<>();
								pa.put("tyjOrder",data.getTyjOrder());
								startActivityWithExtras(RegisterSuccessActivity.class,pa);
							}
						}else{
							// A success with no user closes the screen without storing anything.
							getActivity().finish();
						}
					}

					@Override
					public boolean handleError(ApiError error) {
						return false;
					}
				}
		);
	}

	@Override
	public String getPageTag() {
		return "V2SetLoginPWDFragment";
	}

	@ViewClick(R.id.gone_logpwd_img)
	public void eyeContent(View view){
		// passwordHidden mirrors the transformation applied last, so the first tap shows the text
		// and the next tap masks it again.
		if(passwordHidden){
			passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		}else{
			passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
		passwordHidden = !passwordHidden;
	}

	@Override
	protected BaseFragment getFragment() {
		return this;
	}

	@Override
	public boolean interceptBackPressed() {
		PopupDialogs.showFinishDialog((BaseActivity)getActivity(),"设置登录密码可有效保障您账户财产安全，是否放弃设置登录密码？");
		return true;
	}
}
