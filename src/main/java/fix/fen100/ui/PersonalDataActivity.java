/*
 * Shows the member's avatar, name, gender and phone from the values cached in SettingUtil, and
 * refreshes them from the member index every time the screen resumes. init draws the cached values
 * at once. onResume then fetches on a worker thread, and on code "0" lets HttpResolveUtils store
 * the reply. It then posts back to the main thread so showData rereads SettingUtil and replaces
 * the old values. Returning from any of the three editing screens resumes this one, which starts
 * the fetch again.
 */
package fix.fen100.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import fix.fen100.R;
import fix.fen100.base.ui.BaseActivity;
import fix.fen100.imagefetcher.ImageFetcher;
import fix.fen100.net.HttpManager;
import fix.fen100.net.ResultObject;
import fix.fen100.net.URLDefine;
import fix.fen100.util.HttpResolveUtils;
import fix.fen100.util.SettingUtil;
import fix.fen100.widget.CircularImage;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The member's own data: avatar, name, gender and phone number. Name, gender and phone each open
 * the screen that changes them; those screens return nothing, so the data is fetched again from
 * the member index on every return.
 */
public class PersonalDataActivity extends BaseActivity implements View.OnClickListener {
	CircularImage iv_personal_avatar;
	TextView tv_personal_name, tv_personal_sex, tv_personal_phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_data_layout);
		intiTitle(this, View.VISIBLE, View.GONE, "个人资料", "");
		init();
	}

	private void init() {
		iv_personal_avatar = (CircularImage) findViewById(R.id.iv_personal_avatar);
		tv_personal_name = (TextView) findViewById(R.id.tv_personal_name);
		tv_personal_sex = (TextView) findViewById(R.id.tv_personal_sex);
		tv_personal_phone = (TextView) findViewById(R.id.tv_personal_phone);
		findViewById(R.id.rl_personal_name).setOnClickListener(this);
		findViewById(R.id.rl_personal_sex).setOnClickListener(this);
		findViewById(R.id.rl_personal_phone).setOnClickListener(this);
		showData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This also runs on the first start, since onResume follows onCreate, so cached data shows
		// first and server data replaces it once it arrives.
		new Thread() {
			public void run() {
				getData();
			}
		}.start();
	}

	/** Shows what SettingUtil holds; gender 1 is a man, 2 a woman. */
	private void showData() {
		// With no stored avatar path nothing is loaded, and the image view keeps what the layout
		// gives it.
		if (!TextUtils.isEmpty(SettingUtil.getMemberAvatar())) {
			// Same host as the avatar on the personal centre.
			ImageFetcher.getInstance(this, 100).loadImage(
					"http://repair.example" + SettingUtil.getMemberAvatar(), iv_personal_avatar);
		}
		tv_personal_name.setText(SettingUtil.getMemberName());
		int gender = SettingUtil.getMemberGender();
		// Any other value, 0 included, leaves the gender blank; for example 2 shows the second
		// label and 3 shows nothing.
		tv_personal_sex.setText(gender == 1 ? "男" : gender == 2 ? "女" : "");
		tv_personal_phone.setText(SettingUtil.getMemberTelephone());
	}

	private void getData() {
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("token", SettingUtil.getUserToken());
		try {
			final ResultObject resultObject = HttpManager.getInstanc().getResultObject(
					URLDefine.MEMBER_INDEX_URL, null, headers);
			// The parse runs on the worker thread, and its return value is unused. The call
			// matters only for the values it stores, because showData reads SettingUtil
			// afterwards.
			if ("0".equals(resultObject.getCode())) {
				HttpResolveUtils.getInstanc().getMeberIndex((JSONObject) resultObject.getData());
			}
			// Posting through a view moves both showData and the toast onto the main thread.
			tv_personal_name.post(new Runnable() {
				@Override
				public void run() {
					if ("0".equals(resultObject.getCode())) {
						showData();
					} else {
						Toast.makeText(PersonalDataActivity.this, resultObject.getMsg(),
								Toast.LENGTH_SHORT).show();
					}
				}
			});
		} catch (Exception e) {
			// A failed request is only logged, and the cached values stay on screen.
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.rl_personal_name:
			intent = new Intent(this, SetUpNameActivity.class);
			// Only the name screen receives the current value; the sex and phone screens get no
			// extras.
			intent.putExtra("name", SettingUtil.getMemberName());
			break;
		case R.id.rl_personal_sex:
			intent = new Intent(this, SetSexActivity.class);
			break;
		case R.id.rl_personal_phone:
			intent = new Intent(this, SetMobilePhoneActivity.class);
			break;
		default:
			// Returning here skips startActivity, so an unmatched id never reaches it with a null
			// intent.
			return;
		}
		startActivity(intent);
		overridePendingTransition(R.anim.move_in_right, R.anim.move_out_left);
	}
}
