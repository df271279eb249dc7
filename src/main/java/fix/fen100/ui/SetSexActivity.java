/*
 * Sets the member's gender. Tapping either row records a code in type (1 for rl_man, 2 for
 * rl_women), shows the loading dialog and starts a thread that posts the code to the member info
 * endpoint. The reply is handled back on the main thread. Code "0" shows the server message and
 * closes the screen with a slide-back animation; anything else keeps the screen open so the user
 * can pick again.
 */
package fix.fen100.ui;

import android.os.Bundle;
import android.view.View;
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

public class SetSexActivity extends BaseActivity implements View.OnClickListener{
	RelativeLayout rl_man,rl_women;
	/**
	 * Written on the main thread just before the worker starts, and read by getData as the
	 * "gender" value.
	 */
	int type;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_set_sex);
		intiTitle(this, View.VISIBLE, View.GONE, "设置性别", "");
		init();
	}
	private void init() {
		rl_man = (RelativeLayout) findViewById(R.id.rl_man);
		rl_women = (RelativeLayout) findViewById(R.id.rl_women);
		rl_man.setOnClickListener(this);
		rl_women.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_man:
			showDialog(this);
			type = 1;
			new Thread() {
				public void run() {
					getData();
				};
			}.start();
			break;
		case R.id.rl_women:
			showDialog(this);
			type = 2;
			new Thread() {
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
		Map<String, String> map = new HashMap<String, String>();
		Map<String, String> header = new HashMap<String, String>();
		header.put("token", SettingUtil.getUserToken());
		// Sent as a decimal string, for example "1" for the man row.
		map.put("gender", type+"");
		try {
			ResultObject resultObject = HttpManager.getInstanc().getResultObject(
					URLDefine.MEMBER_POST_INFO, map, header);
			// The reply is handled on the main thread, where the toasts can show; a reply that
			// cannot be read shows a failure.
			runOnUiThread(new Runnable() {
				public void run() {
			if (resultObject != null && "0".equals(resultObject.getCode())) {
				Toast.makeText(SetSexActivity.this, resultObject.getMsg(), Toast.LENGTH_SHORT).show();
				finish();
				// The screen leaves to the right while the previous one slides back in from the
				// left.
				overridePendingTransition(R.anim.move_in_left, R.anim.move_out_right);
			} else {
				Toast.makeText(SetSexActivity.this, resultObject != null ? resultObject.getMsg() : "操作失败", Toast.LENGTH_SHORT).show();
			}
			clearDialog();
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
			// When getResultObject throws, no runnable is posted, so the dialog has to be closed
			// here.
			clearDialog();
		}
	}

}
