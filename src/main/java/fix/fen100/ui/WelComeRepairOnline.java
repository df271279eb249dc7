/*
 * Shows an intro screen for home repair; the goto_next button is the only view with a listener,
 * and it opens RepairActivity.
 */
package fix.fen100.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import fix.fen100.R;
import fix.fen100.base.ui.BaseActivity;

public class WelComeRepairOnline extends BaseActivity implements View.OnClickListener{
	
	Button gotoNextButton, submiteBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcom_reapir_online_layout);
		intiTitle(this, View.VISIBLE, View.GONE, "快速上门", "");
		gotoNextButton = (Button)findViewById(R.id.goto_next);
		gotoNextButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Any other id does nothing. This screen stays in the back stack under the repair screen.
		switch (v.getId()) {
		case R.id.goto_next:
			Intent intent = new Intent(this, RepairActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
}
