/*
 * Collects the verification code sent to a new phone number and offers a resend after a 60-second
 * countdown. The number and a uniqid arrive in the intent. Confirm posts the number, the uniqid
 * and the typed code. Resend posts the number and uniqid and, on code "0", keeps the uniqid it
 * returns. Each request runs on a new thread and reports the server message in a toast. A Timer
 * thread drives the countdown through handler messages, and the resend button resets the shared
 * countdown field.
 */
package fix.fen100.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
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
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class SetInputPhoneCode extends BaseActivity implements View.OnClickListener {
	EditText edit;
	TextView mTexttime;
	RelativeLayout rl_click_determine;
	TextView text_number;
	TextView click_re_send;
	TextView textment;
	Timer timer;
	String newPhone;
	/**
	 * Replaced after a successful resend, so a later confirm sends the newest value.
	 */
	String uniqid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_input_code_four);
		intiTitle(this, View.VISIBLE, View.GONE, "输入验证码", "");
		init();
	}

	private void init() {
		rl_click_determine = (RelativeLayout) findViewById(R.id.rl_click_determine);
		edit = (EditText) findViewById(R.id.edit);
		mTexttime = (TextView) findViewById(R.id.mTexttime);
		text_number = (TextView) findViewById(R.id.text_number);
		click_re_send = (TextView) findViewById(R.id.click_re_send);
		textment = (TextView) findViewById(R.id.textment);
		// "60" is shown at once because the first tick arrives one second later and also carries
		// 60.
		mTexttime.setText("60");
		rl_click_determine.setOnClickListener(this);
		click_re_send.setOnClickListener(this);
		gettime();
		newPhone=getIntent().getStringExtra("new_telephone");
		uniqid=getIntent().getStringExtra("uniqid");
		// 修改手机号码，下一步
		text_number.setText(newPhone);
	}

	// 倒计时
	int countdown = 60;

	/**
	 * Ticks every second after a one-second delay, sending the current count and then
	 * decrementing. The display runs 60, 59, … and shows resend once a tick carries 0. The timer
	 * runs until the screen is destroyed, so the count keeps going below zero.
	 */
	private void gettime() {
		timer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				msg.what = 1;
				msg.arg1 = countdown--;
				handler.sendMessage(msg);

			}
		};
		timer.schedule(task, 1000, 1000);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 点击确定按钮
		case R.id.rl_click_determine:
			showDialog(SetInputPhoneCode.this);
			new Thread(){
				public void run() {
					getData();
				};
			}.start();
			break;
	//	点击重新发送
		case R.id.click_re_send:
			showDialog(SetInputPhoneCode.this);
			// Only the shared counter is reset; the timer keeps running, so the next tick shows 60
			// again and counting restarts.
			countdown = 60;
			mTexttime.setText("60");
			click_re_send.setVisibility(View.GONE);
			mTexttime.setVisibility(View.VISIBLE);
			textment.setVisibility(View.VISIBLE);
			new Thread(){
				public void run() {
					reSend();
				};
			}.start();
			break;

		default:
			break;
		}
	}

	protected void reSend() {
		Map<String, String> map = new HashMap<String, String>();
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("token", SettingUtil.getUserToken());
		map.put("uniqid", uniqid);
		map.put("new_telephone", newPhone);
		try {
			ResultObject resultObject = HttpManager.getInstanc().getResultObject(URLDefine.MEMBER_POST_TELEPHONE3, map, headers);
			// A null result is reported as "操作失败", the same text used when the request fails
			// outright.
			if (resultObject != null && "0".equals(resultObject.getCode())) {
				uniqid=HttpResolveUtils.getInstanc().getTelephone3((JSONObject) resultObject.getData());
			}
			// The toast is shown on the main thread; this worker thread then ends.
			runOnUiThread(new Runnable() {
				public void run() {
			Toast.makeText(SetInputPhoneCode.this, resultObject != null ? resultObject.getMsg() : "操作失败", Toast.LENGTH_SHORT).show();
				}
			});
			clearDialog();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 访问网络获取数据
	protected void getData() {
		Map<String, String> map = new HashMap<String, String>();
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("token", SettingUtil.getUserToken());
		// An empty code clears the progress dialog and sends nothing, without showing any message.
		if(edit.getText().toString()==null|| "".equals(edit.getText().toString())){
			clearDialog();
			return;
		}
		String  codeStr= edit.getText().toString();
		map.put("new_telephone", newPhone);
		map.put("uniqid", uniqid);
		map.put("verify", codeStr);
		try {
			// The server's message is only shown in a toast; this screen stays open whatever the
			// result.
			ResultObject resultObject = HttpManager.getInstanc().getResultObject(URLDefine.MEMBER_POST_TELEPHONE4, map, headers);
			runOnUiThread(new Runnable() {
				public void run() {
			Toast.makeText(SetInputPhoneCode.this, resultObject != null ? resultObject.getMsg() : "操作失败", Toast.LENGTH_SHORT).show();
			clearDialog();
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
	}

	@Override
	protected void onDestroy() {
		// The timer is cancelled first, so no further ticks reach the handler after this point.
		timer.cancel();
		super.onDestroy();
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				int time = msg.arg1;
				// Positive counts update the digits, while 0 and the negative counts that follow
				// keep resend visible until the user taps it.
				if (time > 0) {
					mTexttime.setText(time + "");
				} else {
					//倒计时结束，显示重新发送
					click_re_send.setVisibility(View.VISIBLE);
					mTexttime.setVisibility(View.GONE);
					textment.setVisibility(View.GONE);
			}
				break;

			default:
				break;
			}
		}
	};
}
