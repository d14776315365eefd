/*
 * Shows one fixed text in the shared tab page layout, filling its single text view when the
 * activity is created; it serves as the second page of the sliding tab demo.
 */
package com.weltazo.app.activity.current;

import android.os.Bundle;
import android.widget.TextView;

import com.renbera.ui.annotation.ActivityLayout;
import com.renbera.ui.annotation.ViewInject;
import com.weltazo.app.R;
import com.weltazo.app.base.BaseFragment;

@ActivityLayout(R.layout.demo_slibing_tab_fragment)
public class FoundFragment extends BaseFragment {

	@ViewInject(R.id.content)
	private TextView contentText;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		contentText.setText("发现界面");
	}

	@Override
	protected BaseFragment getFragment() {
		return this;
	}

	@Override
	public String getPageTag() {
		return "FoundFragment";
	}
}
