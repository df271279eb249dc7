/*
 * Shows a fixed three-row menu of message groups and opens MessageActivity filtered to the chosen
 * group. Each row's position is turned into a message type string. That string is passed under
 * KEY, and MessageActivity queries notifications with it.
 */
package fix.fen100.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import fix.fen100.R;
import fix.fen100.base.ui.BaseActivity;
import fix.fen100.ui.adapter.MessageGroupListAdapter;

public class MessageGroupActivity extends BaseActivity{
	/**
	 * Extra name shared with MessageActivity, which reads the selected message type under it.
	 */
	protected static final String KEY="MessageGroupActivity";
	
	ListView listview;
	MessageGroupListAdapter adapter;
	
	/**
	 * Icons in row order, and row 0, 1 and 2 map to "order", "ask" and "default" in the click
	 * handler below.
	 */
	int[] icons = new int[]{
			R.drawable.ws_notification,R.drawable.qs_notification,
			R.drawable.lc_notification
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_message);
		intiTitle(this, View.VISIBLE, View.GONE, "消息中心", "");
		init();
		initData();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		initData();
	}

	private void initData() {
		// Rebuilt on every resume as well as in onCreate, and it holds only the icon array.
		adapter=new MessageGroupListAdapter(this, icons);
		listview.setAdapter(adapter);
	}

	private void init() {
		listview=(ListView)findViewById(R.id.listview);
		
		//点击事件
		listview.setOnItemClickListener(new  AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				Intent intent=new Intent(MessageGroupActivity.this,MessageActivity.class);
				
				// 判断 按下那个按钮
				switch (position) {
				case 0:
					intent.putExtra(MessageGroupActivity.KEY, "order");
					break;
				case 1:
					intent.putExtra(MessageGroupActivity.KEY, "ask");
					break;
				case 2:
					intent.putExtra(MessageGroupActivity.KEY, "default");
					break;
				// Any other position adds no extra, so MessageActivity receives a null type.
				default:
					break;
				}
				startActivity(intent);
				overridePendingTransition(R.anim.move_in_left, R.anim.move_out_right);
			}
		});
	}

}
