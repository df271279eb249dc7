/*
 * Shows the courier booking screen titled "预约上门", whose single button opens
 * CourierServiceActivity. The activity listens to its own button through View.OnClickListener.
 */
package fix.fen100.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import fix.fen100.R;
import fix.fen100.base.ui.BaseActivity;

/**
 * 我的快递
 * 
 */
public class MyCourierActivity extends BaseActivity implements View.OnClickListener {
	
	Button gotoNextButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_courier);
		intiTitle(this, View.VISIBLE, View.GONE, "预约上门", "");
		gotoNextButton=(Button)findViewById(R.id.goto_next);
		gotoNextButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only goto_next is registered with this listener, so other ids fall to the empty default.
		switch (v.getId()) {
		case R.id.goto_next:
			//  跳转到快递服务界面
			Intent intent=new Intent(this,CourierServiceActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
