/*
 * Shows one article or topic. It reads an aid or tid from the launching Intent and fetches the
 * content on a worker thread. It then switches to the UI thread to render the returned HTML in the
 * WebView and fill the title, author and time labels. A loading dialog is shown before the fetch
 * and cleared on every outcome. The title-bar menu opens the share screen.
 */
package fix.fen100.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import fix.fen100.R;
import fix.fen100.base.ui.BaseActivity;
import fix.fen100.net.HttpManager;
import fix.fen100.net.ResultObject;
import fix.fen100.net.URLDefine;
import fix.fen100.util.TimeUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HomeItemLoadWebViewActivity extends BaseActivity implements
		View.OnClickListener {
	private static final String TAG = "HomeItemLoadWebViewActivity";
	/**
	 * Intent extra key for the topic id; the other screens put ids under these keys before
	 * starting this activity.
	 */
	public static String TKEY = "HomeItemLoadWebViewActivity_tid";
	/**
	 * Intent extra key for the article id; ITActivity fills this one, and it wins over the tid
	 * when both are set.
	 */
	public static String AKEY = "HomeItemLoadWebViewActivity_aid";
	TextView tv_news_title, tv_news_author, tv_news_time;
	String tid;
	String aid;
	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_item_load_webview);
		tid = getIntent().getStringExtra(TKEY);
		aid = getIntent().getStringExtra(AKEY);
		Log.i(TAG, "tid：" + tid + "aid：" + aid);
		intiTitle(HomeItemLoadWebViewActivity.this, View.VISIBLE, View.VISIBLE, "",
				"分享");
		initView();
	}

	public void initView() {
		tv_news_title = (TextView) findViewById(R.id.tv_news_title);
		tv_news_author = (TextView) findViewById(R.id.tv_news_author);
		tv_news_time = (TextView) findViewById(R.id.tv_news_time);
		getTilteMenu().setOnClickListener(this);
		mWebView = (WebView) findViewById(R.id.load_web_view);
		// Links clicked inside the page load in this same WebView; returning true tells the
		// WebView the URL has been handled here.
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		// The dialog must be up before the thread starts, since every path of GetContentRun ends
		// by clearing it.
		showDialog(this);
		new Thread(GetContentRun).start();
	}

	// Loads the article (by aid) or topic (by tid) content in the background
	Runnable GetContentRun = new Runnable() {
		public void run() {
			try {
				Map<String, String> params = new HashMap<String, String>();
				String Url = null;
				// The aid is checked first, so an article request is made whenever it is
				// non-empty; if both ids are empty, Url stays null and params stays empty.
				if (!TextUtils.isEmpty(aid)) {
					params.put("aid", aid);
					Url = URLDefine.KNOW_CONTENT_URL;
				} else if (!TextUtils.isEmpty(tid)) {
					params.put("tid", tid);
					Url = URLDefine.CONTENT_URL;
				}
				final ResultObject resultObject = HttpManager.getInstanc()
						.getResultObject(Url, params, null);
				// A null reply is turned into an exception so the catch block reports the failure
				// and clears the dialog.
				if (resultObject == null) {
					throw new Exception("empty reply");
				}
				// The reply is handled through post because the views may only be changed on the
				// UI thread.
				mWebView.post(new Runnable() {
					@Override
					public void run() {
						if ("0".equals(resultObject.getCode())) {
							mWebView.getSettings().setJavaScriptEnabled(true);
							// Clears the dialog again once the page reports full progress; the
							// unconditional clearDialog below has usually run by then.
							mWebView.setWebChromeClient(new WebChromeClient() {
								@Override
								public void onProgressChanged(WebView view,
										int progress) {
									if (100 == progress) {
										clearDialog();
									}
								}
							});
							mWebView.getSettings().setDefaultTextEncodingName(
									"UTF-8");
							JSONObject jsonObject = (JSONObject) resultObject
									.getData();
							// The body HTML comes from the reply's message field; with about:blank
							// as the base, relative links in it have nothing to resolve against.
							mWebView.loadDataWithBaseURL("about:blank",
									jsonObject.optString("message"),
									"text/html", "UTF-8", null);
							tv_news_title.setText(jsonObject.optString("title"));
							tv_news_author.setText(jsonObject
									.optString("author"));
							// optLong gives 0 when the time field is missing, so TimeUtil then
							// formats 0.
							tv_news_time
									.setText(TimeUtil
											.getDefaultFormatTime(jsonObject.optLong(
															"time")));
						} else {
							// A reply code other than "0" leaves the page empty and shows the
							// server's message instead.
							Toast.makeText(HomeItemLoadWebViewActivity.this,
									resultObject.getMsg(), Toast.LENGTH_SHORT)
									.show();
						}
						clearDialog();
					}
				});
			} catch (Exception e) {
				Log.i(TAG, "webview异常了");
				// Any failure, including a cast error on the reply data, ends here and is reported
				// on the UI thread.
				mWebView.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(HomeItemLoadWebViewActivity.this,
								"操作失败", Toast.LENGTH_SHORT).show();
						clearDialog();
					}
				});
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_title_menu:
			startActivity(new Intent(HomeItemLoadWebViewActivity.this,
					ShareDialogActivity.class));
			overridePendingTransition(R.anim.dialog_enter, 0);
			break;
		default:
			break;
		}
	}
}
