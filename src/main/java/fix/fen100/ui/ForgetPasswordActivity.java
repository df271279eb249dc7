/*
 * Runs the first step of password recovery: it sends a phone number and gets back a value that the
 * verification-code screen needs. The field is prefilled with the stored member telephone, and a
 * confirm click with non-empty text starts a worker thread running getData. getData posts the
 * number with the token header and reports back to the UI thread. Message -1 carries the returned
 * value and opens InputVerificationCodeActivity, -2 shows a failure toast, and a non-zero reply
 * code shows the server's message. The telephone field is written on the worker thread and read by
 * handler when forwarding.
 */
package fix.fen100.ui;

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
import fix.fen100.util.HttpResolveUtils;
import fix.fen100.util.SettingUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @class 忘记密码界面
 */
public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {
	EditText edit;
	RelativeLayout rl_click_determine;
	String telephone;

	public static final String KEY = "forgetpassword_key";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password_layout);
		intiTitle(this, View.VISIBLE, View.GONE, "忘记密码", "");
		init();
	}

	private void init() {
		rl_click_determine = (RelativeLayout) findViewById(R.id.rl_click_determine);
		edit = (EditText) findViewById(R.id.edit);
		edit.setText(SettingUtil.getMemberTelephone());
		rl_click_determine.setOnClickListener(this);
	}

	/**
	 * Runs on the main thread, and clearDialog is called first for every message. Case -2 falls
	 * into default, which only breaks.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			clearDialog();
			switch (msg.what) {
			case -1:
				String uniqid = (String) msg.obj;
				Intent intent = new Intent(ForgetPasswordActivity.this, InputVerificationCodeActivity.class);
				// The same value goes in under KEY and under "uniqid", so the next screen can read
				// it by either name.
				intent.putExtra(KEY, uniqid);
				intent.putExtra("uniqid", uniqid);
				intent.putExtra("telephone", telephone);
				startActivity(intent);
				overridePendingTransition(R.anim.move_in_right, R.anim.move_out_left);
				break;
			case -2:
				Toast.makeText(ForgetPasswordActivity.this, "操作失败", Toast.LENGTH_SHORT).show();

			default:
				break;
			}
		};
	};

	/**
	 * 获取忘记密码第一步的数据
	 */
	protected void getData() {		
		Map<String, String> map = new HashMap<String, String>();
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("token", SettingUtil.getUserToken());
		// Saved before the request so handler can forward the exact number that was sent.
		telephone = edit.getText().toString();
		map.put("telephone", edit.getText().toString());
		try {
			// 第一步忘记密码 发送手机号码
			final ResultObject resultObject = HttpManager.getInstanc().getResultObject(URLDefine.PUBLIC_FORGET_PASSWORD1_URL, map, headers);
			if("0".equals(resultObject.getCode())){
				String str = HttpResolveUtils.getInstanc().getTelephone1((JSONObject) resultObject.getData());
				// A code "0" reply that yields an empty value is still treated as failure and
				// sends -2.
				if(!TextUtils.isEmpty(str)){
					Message msg = handler.obtainMessage();
					msg.what = -1;
					msg.obj = str;
					handler.sendMessage(msg);
				}else{
					Message msg = handler.obtainMessage();
					msg.what = -2;
					handler.sendMessage(msg);
				}
			}else{
				// Posted through the view so the toast runs on the UI thread.
				rl_click_determine.post(new Runnable() {
					public void run() {
						Toast.makeText(ForgetPasswordActivity.this, resultObject.getMsg(), Toast.LENGTH_SHORT).show();
					}
				});
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_click_determine:
			// The emptiness check runs on the UI thread before any thread starts, so blank input
			// never reaches the network.
			if (!TextUtils.isEmpty(edit.getText())) {
				new Thread() {
					public void run() {
						getData();
					};
				}.start();
			} else {
				Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}
}
