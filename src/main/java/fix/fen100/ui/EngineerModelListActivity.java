/*
 * Shows the engineer selection screen, with a title bar whose right-hand menu is labelled as a
 * map.
 */
package fix.fen100.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import fix.fen100.R;
import fix.fen100.base.ui.BaseActivity;
import fix.fen100.model.EngineerModel;
import fix.fen100.ui.adapter.RepairActivityListAdapter;

import java.util.ArrayList;
import java.util.List;

public class EngineerModelListActivity extends BaseActivity{
	ListView list_engineer_model;
	RepairActivityListAdapter activityListAdapter;
	List<EngineerModel> datalList = new ArrayList<EngineerModel>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.engineer_modellist_layout);
		intiTitle(this, View.VISIBLE, View.VISIBLE, "选择工程师", "地图");
		// Tapping the title menu only finishes this activity, which returns to the screen that
		// started it.
		getTilteMenu().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
