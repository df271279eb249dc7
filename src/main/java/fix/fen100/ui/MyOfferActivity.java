/*
 * Shows a price table screen. Two of its price labels are filled from the stored express fee, and
 * tapping the hardware-price row opens QuotationSheetActivity. The activity acts as the click
 * listener for that row.
 */
package fix.fen100.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fix.fen100.R;
import fix.fen100.base.ui.BaseActivity;
import fix.fen100.util.SettingUtil;

public class MyOfferActivity extends BaseActivity implements View.OnClickListener {
	RelativeLayout rl;

	TextView price_one;
	TextView price_two;
	TextView price_three;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_offer);
		intiTitle(this, View.VISIBLE, View.GONE, "报价表", "");
		init();
	}


	private void init() {
		rl = (RelativeLayout) findViewById(R.id.rl_examine_the_hardware_price);
		rl.setOnClickListener(this);

		price_one = (TextView) findViewById(R.id.price_one);
		price_two = (TextView) findViewById(R.id.price_two);
		price_three = (TextView) findViewById(R.id.price_three);

		// Both labels show SettingUtil.getExpressMoney() with "元" appended, so a value of 10 reads
		// "10元". price_one keeps the text from the layout.
		price_two.setText(SettingUtil.getExpressMoney() + "元");
		price_three.setText(SettingUtil.getExpressMoney() + "元");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the hardware-price row is registered, so this case is the only one that does
		// anything.
		case R.id.rl_examine_the_hardware_price:
			Intent intent = new Intent(this, QuotationSheetActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

}
