/*
 * Shows the stored push notifications of one message type and opens the detail screen that matches
 * each tapped entry. The type comes from the intent extra stored under MessageGroupActivity.KEY,
 * and NotificationService is queried with it to fill the shared list. A tapped "ask" or "order"
 * entry is marked read and saved through the same service before its screen opens. Because
 * onResume reloads the list, those read flags show up on return.
 */
package fix.fen100.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import fix.fen100.R;
import fix.fen100.base.ui.BaseActivity;
import fix.fen100.service.NotificationService;
import fix.fen100.ui.adapter.QuestionAndAnswersAdapter;
import fix.fen100.ui.adapter.VisitServiceAdapter;
import fix.fen100.ui.adapter.messageListAdapter;
import fix.fen100.widget.po.XGNotification;

import java.util.ArrayList;
import java.util.List;

public class MessageActivity extends BaseActivity {
	ListView listview;
	messageListAdapter adapter;
	/**
	 * Passed unchanged to NotificationService.query as the filter; null when the launching intent
	 * carried no extra.
	 */
	String messageType;
	// 展示的消息列表
	List<XGNotification> list = new ArrayList<XGNotification>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_message);
		messageType = getIntent().getStringExtra(MessageGroupActivity.KEY);
		intiTitle(this, View.VISIBLE, View.GONE, "消息中心", "");
		init();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onCreate also calls initData, so on first launch the query runs twice. Reloading here is
		// what picks up read-state changes made before leaving for a detail screen.
		initData();
	}

	private void initData() {
		list.clear();
		list.addAll(NotificationService.getInstance(this).query(messageType));
		// Every reload builds a new adapter over the same list instance, which was cleared and
		// refilled just above.
		adapter = new messageListAdapter(MessageActivity.this, list);
		listview.setAdapter(adapter);
	}

	private void init() {
		listview = (ListView) findViewById(R.id.listview);

		// ListView 监听事件
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				XGNotification notification=adapter.getItem(position);
				if ("ask".equals(notification.getMessageType())) {
					// 更改消息阅读状态
					notification.setIsRead("1");
					NotificationService.getInstance(MessageActivity.this).update(notification);
					
					// 进入咨询详情界面
					Intent intent = new Intent(MessageActivity.this,
							QuestionInfoActivtiy.class);
					// The notification's type value becomes the key the question detail screen
					// reads, and VisitServiceAdapter.KEY plays the same role for the order branch
					// below.
					intent.putExtra(QuestionAndAnswersAdapter.KEY,
							notification.getMessageTypeValue());
					startActivity(intent);
					overridePendingTransition(R.anim.move_in_left,
							R.anim.move_out_right);
				} else if ("order".equals(notification.getMessageType())) {
					// 更改消息阅读状态
					notification.setIsRead("1");
					NotificationService.getInstance(MessageActivity.this).update(notification);
					
					// 进入订单详情
					Intent intent = new Intent(MessageActivity.this,
							OrderDetailsActivity.class);
					intent.putExtra(VisitServiceAdapter.KEY,
							notification.getMessageTypeValue());
					startActivity(intent);
					overridePendingTransition(R.anim.move_in_left,
							R.anim.move_out_right);
				} else if ("engineer".equals(notification.getMessageType())) {
				} else if ("browser".equals(notification.getMessageType())) {
				}
			}
		});
	}
}
