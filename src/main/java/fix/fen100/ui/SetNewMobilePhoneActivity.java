/*
 * Takes the new phone number in the phone-change flow. The uniqid from the previous step arrives
 * in the intent and is sent with the typed number from a background thread. The handler then opens
 * the code-entry screen with the number and the new uniqid the server returns. A "0" reply without
 * a uniqid gives a failure toast; a missing or non-"0" reply shows the server message instead.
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
import fix.fen100.widget.LoadingView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SetNewMobilePhoneActivity extends BaseActivity implements View.OnClickListener{

	EditText edit;
	String uniqid,newTelephone;
	RelativeLayout rl_click_determine;
	private LoadingView loadingView;
	/**
	 * Handles messages on the main thread that getData sends from the worker. what = -1 carries
	 * the server's new uniqid, which is forwarded in place of the one this screen received; what =
	 * -2 shows a failure. The dialog is closed first in every case, and no transition animation is
	 * set here.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			clearDialog();
			switch (msg.what) {
			case -1:
				String uniqid = (String)msg.obj;
				Intent intent = new Intent(SetNewMobilePhoneActivity.this,SetInputPhoneCode.class);
				intent.putExtra("uniqid", uniqid);
				intent.putExtra("new_telephone", newTelephone);
				startActivity(intent);
				break;
			case -2:
				Toast.makeText(SetNewMobilePhoneActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_new_mobile_phone);
		intiTitle(this, View.VISIBLE, View.GONE, "新手机号码", "");
		init();
	}
	private void init() {
		edit = (EditText) findViewById(R.id.edit);
		rl_click_determine = (RelativeLayout) findViewById(R.id.rl_click_determine);
		rl_click_determine.setOnClickListener(this);
		// Null when the intent lacks the extra; it goes into the request map without a check.
		uniqid = getIntent().getStringExtra("uniqid");
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_click_determine:
			// An empty field gets a prompt and no request; any non-empty text, spaces included, is
			// sent.
			if(!TextUtils.isEmpty(edit.getText())){
				showDialog(this);
				new Thread() {
					public void run() {
						getData();
					};
				}.start();
			}else{
				Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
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
		// Stored in a field so the handler can pass it on as "new_telephone".
		newTelephone =edit.getText().toString();
		map.put("uniqid", uniqid);
		map.put("new_telephone", newTelephone);
		try {
			 final ResultObject resultObject = HttpManager.getInstanc().getResultObject(
					URLDefine.MEMBER_POST_TELEPHONE3, map, header);
			// As in the first step, only code "0" is success; otherwise the server message is
			// shown, or "操作失败" when the reply is null.
			if (resultObject != null && "0".equals(resultObject.getCode())) {
				String newUniqid = HttpResolveUtils.getInstanc().getTelephone3(
						(JSONObject) resultObject.getData());
				if(!TextUtils.isEmpty(newUniqid)){
					Message msg = handler.obtainMessage();
					msg.what = -1;
					msg.obj = newUniqid;
					handler.sendMessage(msg);
				}else{
					Message msg = handler.obtainMessage();
					msg.what = -2;
					handler.sendMessage(msg);
				}
			} else {
				// This runs on a worker thread without a looper, so show the toast on the UI thread
				edit.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(SetNewMobilePhoneActivity.this, resultObject != null ? resultObject.getMsg() : "操作失败", Toast.LENGTH_SHORT).show();
					}
				});
				// The handler is not involved on this path, so the dialog is closed here.
				clearDialog();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
