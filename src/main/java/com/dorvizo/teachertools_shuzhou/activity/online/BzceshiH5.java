/*
 * Hosts one school H5 page in a WebView. The "kind" extra picks both the title and the kind query
 * parameter. The page URL is built from the school URL, the teacher id and the school id taken
 * from TTApplication. JavaScript is turned on for the page, and back is the only control on the
 * title bar.
 */
package com.dorvizo.teachertools_shuzhou.activity.online;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvizo.teachertools_shuzhou.R;
import com.dorvizo.teachertools_shuzhou.TTApplication;
import com.dorvizo.teachertools_shuzhou.activity.base.BaseActivity;

/**
 * The school's H5 page for one job, picked by the "kind" extra: 1 assign homework, 2 check
 * homework, 8 long task, 6 tips. The page gets the teacher id and the school id.
 */
public class BzceshiH5 extends BaseActivity {

	protected WebView webView;
	protected RelativeLayout titleBar_reLayout;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bzceshi_h5);

		// A missing extra falls back to kind 1.
		int kind = getIntent().getIntExtra("kind", 1);
		titleBar_reLayout = (RelativeLayout) findViewById(R.id.titleBar_reLayout);
		((TextView) findViewById(R.id.title)).setText(getKindTitle(kind));
		findViewById(R.id.back_imgView).setOnClickListener(this);
		findViewById(R.id.right_imgView).setVisibility(View.INVISIBLE);

		webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView rather than handing it
		// to a browser.
		webView.setWebViewClient(new WebViewClient());
		// For kind 2, for example, the URL is the school URL followed by
		// "h5/page?kind=2&teacherId=<teacher id>&domain=<school id>".
		webView.loadUrl(mTTApplication.getSchoolUrl() + "h5/page?kind=" + kind
				+ "&teacherId=" + mTTApplication.getTeacherId()
				+ "&domain=" + TTApplication.getSchoolId(this));
	}

	private String getKindTitle(int kind) {
		// Kind 1 and any kind not listed here both get the assign-homework title.
		switch (kind) {
		case 2:
			return "查阅作业";
		case 8:
			return "长期任务";
		case 6:
			return "小贴士";
		default:
			return "布置作业";
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_imgView) {
			onBackPressed();
		}
	}
}
