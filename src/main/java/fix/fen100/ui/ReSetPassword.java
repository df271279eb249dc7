/*
 * Sets a new password for a phone number, using the telephone and uniqid passed in the intent that
 * launched the screen. Tapping confirm with a non-empty field shows the loading dialog and runs
 * getData on a worker thread. getData sends message -1 for a "0" result, and -2 for any other
 * code, a null result or a JSONException. The handler clears the dialog first. On -1 it blanks the
 * stored password and returns to LoginActivity, finishing this screen; on -2 it shows a failure
 * toast.
 */
package fix.fen100.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

/**
 * 重置密码
 * 
 */
@SuppressLint("HandlerLeak")
public class ReSetPassword extends BaseActivity implements View.OnClickListener {
	EditText edit;
	String telephone, uniqid;
	RelativeLayout rl_click_determine;
	private LoadingView loadingView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resetpassword_layout);
		intiTitle(this, View.VISIBLE, View.GONE, "重置密码", "");
		init();
	}

	/**
	 * 重置密码
	 */

	Handler handler = new Handler() {
		// clearDialog runs before the switch, so every message, including unknown codes, removes
		// the loading dialog.
		public void handleMessage(android.os.Message msg) {
			clearDialog();
			switch (msg.what) {
			case -1:
				Intent intent = new Intent(ReSetPassword.this,
						LoginActivity.class);
				// The stored password is set to empty before LoginActivity opens.
				SettingUtil.setUserPassword("");
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.move_in_left,
						R.anim.move_out_right);
				break;
			case -2:
				Toast.makeText(ReSetPassword.this, "重置密码失败", Toast.LENGTH_SHORT)
						.show();
				break;
			default:
				break;
			}
		};
	};

	private void init() {
		edit = (EditText) findViewById(R.id.edit);
		rl_click_determine = (RelativeLayout) findViewById(R.id.rl_click_determine);
		rl_click_determine.setOnClickListener(this);
		telephone = getIntent().getStringExtra("telephone");
		// These values are read once here and sent unchanged with the new password in getData.
		uniqid = getIntent().getStringExtra("uniqid");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_click_determine:
			if (!TextUtils.isEmpty(edit.getText())) {
				showDialog(this);
				new Thread() {
					public void run() {
						getData();
					};
				}.start();
			} else {
				Toast.makeText(this, "请输入新的密码", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Runs on the worker thread and reads the EditText from there. No token header is sent, only
	 * the three form fields.
	 */
	protected void getData() {
		Map<String, String> map = new HashMap<String, String>();
		// 要获取的是修改密码的手机号(uniqid用来识别手机号)
		map.put("uniqid", uniqid);
        map.put("telephone", telephone);
		map.put("new_password", edit.getText().toString());
		try {
			ResultObject result = HttpManager
					.getInstanc()
					.getResultObject(
							URLDefine.PUBLIC_FORGET_PASSWORD3_URL, map,
							null);
			if (result != null && "0".equals(result.getCode())) {
				Message msg = handler.obtainMessage();
				msg.what = -1;
				handler.sendMessage(msg);
			} else {
				Message msg = handler.obtainMessage();
				msg.what = -2;
				handler.sendMessage(msg);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(-2);
		}
	}
}
