/*
 * Lets the user submit their current phone number as the first step of changing it. The field is
 * prefilled from the stored member telephone, and a tap on the confirm view starts a background
 * request. The handler then turns the reply into either a move to the verification-code screen or
 * a failure toast. The worker thread stores the submitted number in a field that the handler later
 * reads, so the number passed on is the one that was sent.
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

public class SetMobilePhoneActivity extends BaseActivity implements View.OnClickListener{

	RelativeLayout rl_click_determine;
	EditText edit;
	private LoadingView loadingView;
	String telephone;
	/**
	 * Created with the activity, so it handles messages on the main thread, where it can start
	 * activities and show toasts. what = -1 carries the uniqid string returned by the server; what
	 * = -2 means a success code came back without one. Every message first closes the loading
	 * dialog.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			clearDialog();
			switch (msg.what) {
			case -1:
				String uniqid = (String)msg.obj;
				Intent intent = new Intent(SetMobilePhoneActivity.this,InputVerificationCodeActivity.class);
				intent.putExtra("uniqid", uniqid);
				intent.putExtra("telephone", telephone);
				startActivity(intent);
				// The verification screen slides in from the right while this one leaves to the
				// left.
				overridePendingTransition(R.anim.move_in_right,R.anim.move_out_left);
				break;
			case -2:
				Toast.makeText(SetMobilePhoneActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_set_moblie_phone);
		intiTitle(this, View.VISIBLE, View.GONE, "修改手机号码", "");
		init();
	}
	private void init() {
		rl_click_determine = (RelativeLayout) findViewById(R.id.rl_click_determine);
		edit = (EditText) findViewById(R.id.edit);
		edit.setText(SettingUtil.getMemberTelephone());
		rl_click_determine.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_click_determine:
			// Only a null or zero-length field is refused here, with no request sent; text made
			// only of spaces counts as non-empty and is sent.
			if(TextUtils.isEmpty(edit.getText())){
				Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
			}else{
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
		// Kept in a field so the handler can forward this same number together with the uniqid.
		telephone = edit.getText().toString();
		map.put("telephone", edit.getText().toString());
		try {
			 final ResultObject resultObject = HttpManager.getInstanc().getResultObject(
					URLDefine.MEMBER_POST_TELEPHONE1, map, header);
			// Only code "0" counts as success. A null reply or any other code goes to the else
			// branch, which shows the server message, or "操作失败" when there is no reply at all.
			if (resultObject != null && "0".equals(resultObject.getCode())) {
				String uniqid = HttpResolveUtils.getInstanc().getTelephone1(
						(JSONObject) resultObject.getData());
				if(!TextUtils.isEmpty(uniqid)){
					Message msg = handler.obtainMessage();
					msg.what = -1;
					msg.obj = uniqid;
					handler.sendMessage(msg);
				}else{
					Message msg = handler.obtainMessage();
					msg.what = -2;
					handler.sendMessage(msg);
				}
			} else {
				edit.post(new Runnable() { 
					@Override 
					public void run() { 
						Toast.makeText(SetMobilePhoneActivity.this, resultObject != null ? resultObject.getMsg() : "操作失败", Toast.LENGTH_SHORT).show();
					} 
				});   
				// No message reaches the handler on this path, so the dialog is closed here
				// instead.
				clearDialog();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


}
