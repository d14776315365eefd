package com.weltazo.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.weltazo.app.activity.control.HelpLinks;

/**
 * 风险测评。The assessment is a web page: this hands it to Html5Activity and closes.
 */
public class RiskAssessmentActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(this, Html5Activity.class);
		intent.putExtra("url", HelpLinks.BASE_URL + "/page/risk.vm");
		startActivity(intent);
		finish();
	}
}
