/*
 * Edits the member's name. The current name arrives as the "name" extra and prefills the field. A
 * tap on the confirm view sends the typed text to the member info endpoint from a background
 * thread, and the reply is handled on the main thread. A successful reply closes the screen; an
 * error keeps it open with the text in place so the user can retry.
 */
package fix.fen100.ui;

import android.os.Bundle;
import android.text.TextUtils;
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
import fix.fen100.widget.LoadingView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class SetUpNameActivity extends BaseActivity implements View.OnClickListener {

	EditText edit;
	RelativeLayout rl_click_determine;
	/**
	 * Read from the intent before the layout is set; a missing extra leaves it null, and setText
	 * then shows an empty field.
	 */
	String oldName;
	private LoadingView loadingView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		oldName = getIntent().getStringExtra("name");
		setContentView(R.layout.layout_activity_set_name);
		intiTitle(this, View.VISIBLE, View.GONE, "设置姓名", "");
		init();
	}

	private void init() {
		edit = (EditText) findViewById(R.id.edit);
		rl_click_determine = (RelativeLayout) findViewById(R.id.rl_click_determine);
		edit.setText(oldName);
		rl_click_determine.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_click_determine:
			// An empty field gets a prompt and starts no request or dialog.
			if (TextUtils.isEmpty(edit.getText())) {
				Toast.makeText(this, "请输入姓名", Toast.LENGTH_SHORT).show();
			} else {
				showDialog(this);
				new Thread() {
					public void run() {
						getData();
					};
				}.start();
			}
			break;

		default:
			break;
		}
	}

	protected void getData() {
		Map<String, String> map = new HashMap<String, String>();
		Map<String, String> header = new HashMap<String, String>();
		header.put("token", SettingUtil.getUserToken());
		// Sent as typed, with no trimming, under the "name" key.
		map.put("name", edit.getText().toString());
		try {
			ResultObject resultObject = HttpManager.getInstanc().getResultObject(
					URLDefine.MEMBER_POST_INFO, map, header);
			// The reply is handled on the main thread, where the toasts can show.
			runOnUiThread(new Runnable() {
				public void run() {
			// On "0" the screen closes with the slide-back animation. Any other code keeps it open
			// and shows the server message, or a failure when the reply cannot be read.
			if (resultObject != null && "0".equals(resultObject.getCode())) {
				Toast.makeText(SetUpNameActivity.this, resultObject.getMsg(), Toast.LENGTH_SHORT)
						.show();
				finish();
				overridePendingTransition(R.anim.move_in_left,
						R.anim.move_out_right);
			} else {
				Toast.makeText(SetUpNameActivity.this, resultObject != null ? resultObject.getMsg() : "操作失败", Toast.LENGTH_SHORT)
						.show();
			}
			clearDialog();
				}
			});
		} catch (JSONException e) {

			e.printStackTrace();
			// No runnable was posted when the request threw, so the dialog is closed here instead.
			clearDialog();
		}
	}

}
