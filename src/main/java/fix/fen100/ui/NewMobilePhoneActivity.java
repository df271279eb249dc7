/*
 * Shows the change-mobile-number screen and binds its input field and confirm row to fields. This
 * class registers no click or text handling.
 */
package fix.fen100.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import fix.fen100.R;
import fix.fen100.base.ui.BaseActivity;

public class NewMobilePhoneActivity extends BaseActivity {
	EditText edit;

	RelativeLayout rl_click_determine;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_new_mobile_phone);
		intiTitle(this, View.VISIBLE, View.GONE, "修改手机号码", "");
		init();
	}

	/**
	 * Both views are looked up only to be stored in the fields above.
	 */
	private void init() {
		edit = (EditText) findViewById(R.id.edit);
		rl_click_determine = (RelativeLayout) findViewById(R.id.rl_click_determine);

	}

}
