/*
 * Sends text typed on a feedback screen to the suggestion endpoint, with the stored user token as
 * a request header. A click on the confirm layout shows a loading dialog and starts a worker
 * thread running getData, which makes the blocking request there. Each outcome getData checks for
 * is handed back through handler to the UI thread, where a toast is shown and the dialog cleared.
 * A reply with code "0" also closes the screen with a slide animation.
 */
package fix.fen100.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import fix.fen100.R;
import fix.fen100.base.ui.BaseActivity;
import fix.fen100.net.HttpManager;
import fix.fen100.net.ResultObject;
import fix.fen100.net.URLDefine;
import fix.fen100.util.SettingUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

@SuppressLint("ShowToast")
public class FeedBackActivity extends BaseActivity implements View.OnClickListener {
	EditText edit_text ;
	RelativeLayout rl_determine ;
	private static final String TAG = "FeedBackActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_feedback);
		intiTitle(FeedBackActivity.this, View.VISIBLE, View.GONE, "意见反馈", "");
		init();
	}

	private void init() {
		edit_text = (EditText) findViewById(R.id.edit_text);
		rl_determine = (RelativeLayout) findViewById(R.id.rl_determine);
		rl_determine.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_determine:
			showDialog(FeedBackActivity.this);
			// Runs off the UI thread because the request blocks. A completed request clears the
			// dialog shown above; the empty-text, no-token and failed paths clear it through
			// showFailure.
			new Thread(){
				public void run() {
					getData();
				};
			}.start();
			break;

		default:
			break;
		}

	}

	protected void getData() {
		Map<String, String> headers = new HashMap<String, String>();
		Map<String, String> map = new HashMap<String, String>();
		// Nothing is sent without a stored token; the user is told so.
		if (SettingUtil.getUserToken() != null) {
			headers.put("token", SettingUtil.getUserToken());
			// Only non-empty text is sent; blank input shows "请输入反馈内容" without making a request.
			if (edit_text.getText().toString() != null && !"".equals(edit_text.getText().toString())) {
				String str = edit_text.getText().toString();
				map.put("content", str);
				try {
					final ResultObject resultObject = HttpManager.getInstanc().getResultObject(URLDefine.HANDLE_SUGGEST_URL, map, headers);
					// A null reply is turned into a JSONException so it takes the same catch path
					// as a parse failure, showing "操作失败" and clearing the dialog.
					if (resultObject == null) {
						throw new JSONException("empty reply");
					}
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							// Code "0" is success: the server message is shown and the screen
							// finishes. Any other code shows the server message but keeps the
							// screen open with the text still in place, so the user can send it
							// again.
							if("0".equals(resultObject.getCode())){
								Toast.makeText(FeedBackActivity.this, resultObject.getMsg(), Toast.LENGTH_SHORT).show();
								finish();
								overridePendingTransition(R.anim.move_in_left, R.anim.move_out_right);
							}else{
								Toast.makeText(FeedBackActivity.this, resultObject.getMsg(), Toast.LENGTH_SHORT).show();
							}
							clearDialog();
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
					showFailure("操作失败");
				}
			} else {
				Log.e(TAG, "当前当前不能为空");
				showFailure("请输入反馈内容");
			}
		} else {
			Log.e(TAG, "当前没有登录");
			showFailure("当前没有登录");
		}
	}

	/**
	 * Clears the dialog and shows the message on the UI thread.
	 */
	void showFailure(final String msg) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(FeedBackActivity.this, msg, Toast.LENGTH_SHORT).show();
				clearDialog();
			}
		});
	}
	/**
	 * Created during field initialisation, so it is bound to the thread that builds the activity,
	 * the main thread. That is what lets the worker thread post toasts and dialog changes through
	 * it.
	 */
	Handler handler = new Handler() {
	};
}
