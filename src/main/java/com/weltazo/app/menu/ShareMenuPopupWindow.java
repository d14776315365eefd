package com.weltazo.app.menu;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.renbera.ui.annotation.ActivityLayout;
import com.renbera.ui.annotation.ViewClick;
import com.weltazo.app.R;
import com.weltazo.app.base.BaseActivity;

/**
 * Share menu laid over a page. It shares the "title", "content" and "url" extras ("img", the
 * picture's address, is not sent as text) through the system's share sheet, or copies the link.
 */
@ActivityLayout(R.layout.menu_share)
public class ShareMenuPopupWindow extends BaseActivity {

	private String title;
	private String content;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		title = getIntent().getStringExtra("title");
		content = getIntent().getStringExtra("content");
		url = getIntent().getStringExtra("url");
	}

	/**
	 * The text is the content followed by the link, e.g. "来理财吧 http://...".
	 */
	String shareText() {
		StringBuilder text = new StringBuilder();
		if (!TextUtils.isEmpty(content)) {
			text.append(content);
		}
		if (!TextUtils.isEmpty(url)) {
			if (text.length() > 0) {
				text.append(' ');
			}
			text.append(url);
		}
		return text.toString();
	}

	@ViewClick(R.id.share_send)
	private void send(View view) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, shareText());
		startActivity(Intent.createChooser(intent, title));
		finish();
	}

	@ViewClick(R.id.share_copy)
	private void copyLink(View view) {
		ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setPrimaryClip(ClipData.newPlainText(title, url == null ? "" : url));
		showToast("链接已复制");
		finish();
	}

	@ViewClick(R.id.share_cancel)
	private void cancel(View view) {
		finish();
	}

	@Override
	public BaseActivity getActivity() {
		return this;
	}
}
