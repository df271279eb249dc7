/*
 * Registers a phone number with a password and an SMS code, then logs the new account in
 * automatically. Requesting a code starts a one-second countdown on the button, plus a worker
 * thread calling reSend, which stores the server's uniqid. Registering sends that uniqid with the
 * form and, on success, calls login on the same worker thread. Worker threads and the Timer report
 * to the main thread through handler messages (-1 success, 0 failure, 1 countdown tick) or through
 * posted Runnables.
 */
package fix.fen100.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import fix.fen100.R;
import fix.fen100.app.HyacinthApp;
import fix.fen100.base.ui.BaseActivity;
import fix.fen100.net.HttpManager;
import fix.fen100.net.ResultObject;
import fix.fen100.net.URLDefine;
import fix.fen100.util.EditTextUtil;
import fix.fen100.util.HttpResolveUtils;
import fix.fen100.util.Md5Util;
import fix.fen100.util.PhoneStateUtil;
import fix.fen100.util.SettingUtil;
import fix.fen100.util.TimeUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 快速注册
 * 
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "RegisterActivity";
	EditText ed_user_password, ed_user_auth_code, ed_phone_number;
	TextView tv_get_auth_code, tv_next_register;
	CheckBox check_access;
	String password;
	/**
	 * Countdown value shared by two threads. onClick resets it to 60, and the timer thread
	 * decrements it on each tick.
	 */
	int i = 60;
	String phonenumber;
	Timer timer;
	/**
	 * Stays null until reSend gets a "0" response. getData sends whatever it holds at that moment.
	 */
	String uniqid = null;
	/**
	 * Appended to the phone number before the MD5 that forms checkstr in reSend.
	 */
	private String salt = "YOUR_CHECKSTR_SALT";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_activity);
		intiTitle(this, View.VISIBLE, View.GONE, "快速注册", "");
		
		ed_user_password = (EditText) findViewById(R.id.ed_user_password);
		ed_phone_number = (EditText) findViewById(R.id.ed_phone_number);
		ed_user_auth_code = (EditText) findViewById(R.id.ed_user_auth_code);
		tv_get_auth_code = (TextView) findViewById(R.id.tv_get_auth_code);
		tv_next_register = (TextView) findViewById(R.id.tv_next_register);
		check_access = (CheckBox) findViewById(R.id.check_access);
		tv_next_register.setOnClickListener(this);
		tv_get_auth_code.setOnClickListener(this);
		
		EditTextUtil.setHitSize(ed_phone_number, "请输入要注册的手机号码");
		EditTextUtil.setHitSize(ed_user_auth_code, "输入验证码");
		EditTextUtil.setHitSize(ed_user_password, "请输入密码");
		
		// The button turns grey when unchecked and red when checked. onClick separately ignores
		// register taps while the box is unchecked.
		check_access.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (!check_access.isChecked()) {
					tv_next_register.setBackgroundResource(R.color.main_text_gray);
				} else{
					tv_next_register.setBackgroundResource(R.color.main_red);
				}
			};
		});
	}
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			clearDialog();
			switch (msg.what) {
			case -1:
				Toast.makeText(RegisterActivity.this, "注册成功，正在尝试自动登录，请稍后..",
						Toast.LENGTH_SHORT).show();
				break;
			case 0:
				// Reads the field assigned by getData. reSend keeps its own local result and shows
				// its errors through post instead.
				Toast.makeText(RegisterActivity.this,
						resultObject != null ? resultObject.getMsg() : "操作失败", Toast.LENGTH_SHORT)
						.show();
				break;
			case 1:
				int seconds = msg.arg1;
				// Trace: the first tick, after one second, shows 60. The 61st tick, at about 61
				// seconds, carries 0 and re-enables the button. Later ticks carry negative values
				// and take the same branch.
				if (seconds > 0) {
					tv_get_auth_code.setText(seconds + "秒重新获取");
					tv_get_auth_code.setBackgroundResource(R.drawable.gray_bg);
				} else {
					tv_get_auth_code.setEnabled(true);
					tv_get_auth_code.setText("重新发送验证码");
					tv_get_auth_code.setBackgroundColor(RegisterActivity.this.getResources()
							.getColor(R.color.main_light_orange));
				}
				break;
			default:
				break;
			}
		};
	};
	ResultObject resultObject;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_next_register:
			// With the box unchecked the tap falls through silently. Each empty field stops the
			// tap with its own toast before any request is made.
			if (check_access.isChecked()) {
				if (TextUtils.isEmpty(ed_phone_number.getText())) {
					Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
					break;
				}
				if (TextUtils.isEmpty(ed_user_auth_code.getText())) {
					Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
					break;
				}
				if (TextUtils.isEmpty(ed_user_password.getText())) {
					Toast.makeText(this, "请输入要设置的密码", Toast.LENGTH_SHORT).show();
					break;
				}
				showDialog(this);
				new Thread() {
					public void run() {
						getData();
					};
				}.start();
			}
			break;

		case R.id.tv_get_auth_code:
			if (TextUtils.isEmpty(ed_phone_number.getText())) {
				Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
				break;
			}
			showDialog(this);
			// The button stays disabled until a tick carries zero or less, whether or not the
			// request succeeds.
			tv_get_auth_code.setEnabled(false);
			this.i = 60;
			getTime();
			new Thread() {
				public void run() {
					reSend();
				};
			}.start();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Cancelling here stops the timer thread, so no ticks are sent after the screen is
		// destroyed.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	protected void getTime() {
		// 停止上一次的倒计时，避免多个计时器同时递减
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		// The first tick fires after 1000 ms and then every 1000 ms. The timer is cancelled only
		// in getTime or onDestroy, so ticks keep coming after zero.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				msg.what = 1;
				msg.arg1 = i--;
				handler.sendMessage(msg);
			}
		}, 1000, 1000);
	}

	/**
	 * password and phonenumber are kept in fields because login, which runs next on this thread,
	 * reuses them. reg_type is always "0". A JSONException is only logged and sends no handler
	 * message.
	 */
	private void getData() {
		password = ed_user_password.getText().toString();
		phonenumber = ed_phone_number.getText().toString();
		Map<String, String> map = new HashMap<String, String>();
		map.put("telephone", ed_phone_number.getText().toString());
		map.put("password", ed_user_password.getText().toString());
		map.put("uniqid", uniqid);
		map.put("verify", ed_user_auth_code.getText().toString());
		map.put("reg_type", "0");

		try {
			resultObject = HttpManager
					.getInstanc().getResultObject(
							URLDefine.PUBLIC_REGISTER_URL, map, null);
			Message msg = null;
			if (resultObject != null && "0".equals(resultObject.getCode())) {
				msg = handler.obtainMessage();
				msg.what = -1;
				handler.sendMessage(msg);
				// The success message is queued before login starts, so the success toast appears
				// while the login request is still running.
				login();
			} else {
				msg = handler.obtainMessage();
				msg.what = 0;
				handler.sendMessage(msg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Log.i(TAG, "异常信息:" + e.getMessage());
		}
	}

	/**
	 * Runs on a worker thread, and its toasts reach the main thread through ed_user_password.post.
	 * uniqid is overwritten even when the response yields an empty value, but the success toast
	 * shows only when it is non-empty.
	 */
	public void reSend() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("telephone", ed_phone_number.getText().toString());
		map.put("checkstr",
				Md5Util.md5String(ed_phone_number.getText().toString() + salt));
		try {
			final ResultObject resultObject = HttpManager.getInstanc()
					.getResultObject(URLDefine.PUBLIC_RESEND_CODE_URL, map,
							null);
			if (resultObject != null && "0".equals(resultObject.getCode())) {
				uniqid = HttpResolveUtils.getInstanc().getTelephone1(
						(JSONObject) resultObject.getData());
				if (!TextUtils.isEmpty(uniqid)) {
					ed_user_password.post(new Runnable() {
						@Override
						public void run() {
					Toast.makeText(RegisterActivity.this, "重新发送验证码成功",
							Toast.LENGTH_SHORT).show();
						}
					});
				}
			} else {
				ed_user_password.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(RegisterActivity.this,
								resultObject != null ? resultObject.getMsg() : "操作失败", Toast.LENGTH_SHORT)
								.show();
					}
				});
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	 /**
	    * 注册后登录
	    */
	   public void login() { 
		   // Logs in with the phone and password saved by getData. checkstr is the MD5 of the
		   // password's MD5 followed by the current time, and the same time string is sent
		   // alongside. On "0" the parsed login data is stored, the logged-in flag is set and
		   // HomeActivity opens.
		   Map<String, String> maplogin = new HashMap<String, String>();
		   try {
			   maplogin.put("telephone", phonenumber);
			   maplogin.put("phone_model", HyacinthApp.DevVersion);
			   maplogin.put("in_sign", "2");
			   maplogin.put("ver", PhoneStateUtil.getAppVersion());
			   String time = TimeUtil.getCurrentTime();
			   maplogin.put("time", time);
			   maplogin.put("checkstr", Md5Util.md5String(
					   Md5Util.md5String(password) + time));
			   maplogin.put("device_token",
					   PhoneStateUtil.getDeviceId(this));
			   ResultObject resultObject = HttpManager.getInstanc()
					   .getResultObject(URLDefine.PUBLIC_LOGIN_URL, maplogin,
							   null);
			   Looper.prepare();
			   clearDialog();
			   if (resultObject != null && "0".equals(resultObject.getCode())) {
				   HttpResolveUtils.getInstanc().getUserLogin((JSONObject) resultObject.getData());
				   SettingUtil.islogin(this, true);
				   Intent intent = new Intent(this, HomeActivity.class);
				   startActivity(intent);
			   } else {
				   // Shown on the main thread: this worker thread's looper never runs.
				   ed_user_password.post(new Runnable() {
					   @Override
					   public void run() {
				   Toast.makeText(RegisterActivity.this, "自动登录失败,请手动登录", Toast.LENGTH_SHORT).show();
					   }
				   });
			   }
		   } catch (JSONException e) {
			   e.printStackTrace();
		   }
	   }
}
