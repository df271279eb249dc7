/*
 * Drives the home screen: a pull-to-refresh news list, a banner for the newest push message, the
 * user avatar, and tiles that open other screens. onCreate registers an unauthorized-reply
 * callback that opens login, shows a loading dialog, binds adapter to the shared list and starts
 * two worker threads. getData loads news from the index endpoint, and initData loads
 * courier-service data into HttpResolveUtils. getData reports through handler with message -1 (the
 * parsed list) or -2 (failure); handler, on the main thread, clears the dialog, ends the refresh
 * and rewrites list in place. initXG and intiUserIcon run at creation and again on each resume.
 */
package fix.fen100.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import fix.fen100.R;
import fix.fen100.app.HyacinthApp;
import fix.fen100.base.ui.BaseActivity;
import fix.fen100.imagefetcher.ImageFetcher;
import fix.fen100.model.NewsInfo;
import fix.fen100.net.HttpManager;
import fix.fen100.net.Result;
import fix.fen100.net.ResultObject;
import fix.fen100.net.URLDefine;
import fix.fen100.pulltorefresh.library.PullToRefreshBase;
import fix.fen100.pulltorefresh.library.PullToRefreshListView;
import fix.fen100.service.NotificationService;
import fix.fen100.ui.adapter.HomeActivityPullListviewAdapter;
import fix.fen100.ui.adapter.QuestionAndAnswersAdapter;
import fix.fen100.ui.adapter.VisitServiceAdapter;
import fix.fen100.util.HttpResolveUtils;
import fix.fen100.util.NetStateUtil;
import fix.fen100.util.SettingUtil;
import fix.fen100.util.TimeUtil;
import fix.fen100.widget.CircularImage;
import fix.fen100.widget.po.XGNotification;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页：
 * (1)下拉刷新listview
 * (2)跳转到报修、上门修、消息中心、个人中心等界面
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener {
	LinearLayout gotoRepair;
	CircularImage iv_user_avatar;
	LinearLayout llFromdoor;
	LinearLayout mLLITclick;
	TextView tv_index_nessage;
	CircularImage cir_unread_message_icon;
	PullToRefreshListView listView;
	LinearLayout itAnswers;
	ImageView personalInfo;
	// 好好报修对话框中确认是否到好好修服务时间
	Dialog dialog;
	Window window;
	RelativeLayout rl_click_determine;

	LinearLayout questionOnlineLayout;
	LinearLayout welComeRepairOnline;
	LinearLayout courierServiceLayout;

	ImageView message;
	ImageFetcher mImageFetcher;
	List<XGNotification> messageList = new ArrayList<XGNotification>();

	/**
	 * 当前页面
	 */
	private int startPage = 0;
	/**
	 * 每页显示记录数
	 */
	private int pageSize = 5;
	List<NewsInfo> list = new ArrayList<NewsInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_activity);
		
		mImageFetcher = ImageFetcher.getInstance(this, 100);
		// Registered on the shared Result instance so that an unauthorized reply opens the login
		// screen from here.
		Result.getInstanc().setUnauthorizedCallBack(new HttpResolveUtils.UnauthorizedCallBack() {
			
			@Override
			public void change() {
				
				startActivity(new Intent(HomeActivity.this,LoginActivity.class));
				
			}
		});
		
		// Shown before both requests start. Only handler clears it, when getData's -1 or -2
		// message arrives, so initData finishing does not end it.
		showDialog(HomeActivity.this);
		listView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		cir_unread_message_icon = (CircularImage) findViewById(R.id.cir_unread_message_icon);
		iv_user_avatar = (CircularImage) findViewById(R.id.iv_user_avatar);
		// The adapter holds this same list object, so handler changes it in place and calls
		// notifyDataSetChanged instead of replacing it.
		adapter = new HomeActivityPullListviewAdapter(list, this);
			
		listView.setAdapter(adapter);
		// Only pulling from the top is enabled. onPullDownToRefresh resets the offset and reloads
		// on a worker thread, and onRefreshComplete in handler ends the indicator.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				startPage=0;

				// 下拉刷新
				new Thread() {
					public void run() {
						getData();
					};
				}.start();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 上拉时只累加起始位置
				startPage = startPage + pageSize;
			}
		});
		gotoRepair = (LinearLayout) findViewById(R.id.goto_repair);
		llFromdoor = (LinearLayout) findViewById(R.id.ll_from_door);
		mLLITclick = (LinearLayout) findViewById(R.id.icon_it_click);
		tv_index_nessage = (TextView) findViewById(R.id.tv_index_nessage);
		questionOnlineLayout = (LinearLayout) findViewById(R.id.question_online);
		welComeRepairOnline = (LinearLayout) findViewById(R.id.repair_online);
		itAnswers = (LinearLayout) findViewById(R.id.it_wenda);
		personalInfo = (ImageView) findViewById(R.id.personal_info);
		courierServiceLayout = (LinearLayout) findViewById(R.id.ll_courier_service);
		message = (ImageView) findViewById(R.id.message);
		new Thread() {
			public void run() {
				getData();
			};
		}.start();

		new Thread() {

			@Override
			public void run() {
				initData();

			}
		}.start();
		gotoRepair.setOnClickListener(this);
		llFromdoor.setOnClickListener(this);
		mLLITclick.setOnClickListener(this);
		tv_index_nessage.setOnClickListener(this);
		questionOnlineLayout.setOnClickListener(this);
		welComeRepairOnline.setOnClickListener(this);
		itAnswers.setOnClickListener(this);
		personalInfo.setOnClickListener(this);
		message.setOnClickListener(this);
		courierServiceLayout.setOnClickListener(this);
		iv_user_avatar.setOnClickListener(this);
		intiUserIcon();
		initXG();

	}

	/**
	 * The avatar is shown only when the user is logged in and a stored avatar path exists; the
	 * path is appended to the image host and loaded by mImageFetcher. The personal-info icon stays
	 * visible either way.
	 */
	private void intiUserIcon() {
		if(SettingUtil.getislogin()&&!TextUtils.isEmpty(SettingUtil.getMemberAvatar())){
		
			mImageFetcher.loadImage("http://images.example"+SettingUtil.getMemberAvatar(), iv_user_avatar);
			
			iv_user_avatar.setVisibility(View.VISIBLE);
			personalInfo.setVisibility(View.VISIBLE);
		}else{
			iv_user_avatar.setVisibility(View.GONE);
			personalInfo.setVisibility(View.VISIBLE);
			
		}
		
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press (repeat count 0) calls HyacinthApp.clearActivity and consumes the
		// key, so the default back handling does not run for that press. Held-down repeats fall
		// through to super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			HyacinthApp.clearActivity();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

 	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the whole process once this screen is destroyed, so other activities and any
		// running worker threads stop with it.
		System.exit(0);
	}

	HomeActivityPullListviewAdapter adapter;
	/**
	 * Created at field initialisation on the main thread, so handleMessage may touch views. Every
	 * message first clears the loading dialog.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			clearDialog();
			switch (msg.what) {
			// 返回错误
			case -2:
				listView.onRefreshComplete();
				// On failure the list is replaced by four empty NewsInfo objects, which drops any
				// news shown before.
				list.clear();
				list.add(new NewsInfo());
				list.add(new NewsInfo());
				list.add(new NewsInfo());
				list.add(new NewsInfo());
				adapter.notifyDataSetChanged();

				break;
			// 返回成功
			case -1:
				listView.onRefreshComplete();
				// msg.obj is the list parsed in getData. Its items are copied into list rather
				// than the reference being kept.
				List<NewsInfo> listTemp = (List<NewsInfo>) msg.obj;
				list.clear();
				list.addAll(listTemp);
				adapter.notifyDataSetChanged();

				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onResume() {
		super.onResume();
		initXG();
		intiUserIcon();

	}

	/**
	 * Clears messageList first so repeated resumes do not stack entries. The banner shows the
	 * content of the first entry returned by query(""); an empty result hides both the banner and
	 * the unread icon.
	 */
	void initXG() {
		// 推送消息提醒
		messageList.clear();
		messageList.addAll(NotificationService.getInstance(this).query(""));

		if (messageList.size() > 0) {
			cir_unread_message_icon.setVisibility(View.VISIBLE);
			tv_index_nessage.setVisibility(View.VISIBLE);
			tv_index_nessage.setText(messageList.get(0).getContent());
		} else {
			cir_unread_message_icon.setVisibility(View.GONE);
			tv_index_nessage.setVisibility(View.GONE);
		}

	}

	protected void initData() {
		// The token goes in the headers argument, and no body map is sent. getComm's return value
		// is not kept. A null reply or a JSONException shows nothing; only a non-zero code
		// produces a toast, posted to the UI thread.
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", SettingUtil.getUserToken());

		try {
			final ResultObject resultObject = HttpManager.getInstanc().getResultObject(URLDefine.COURIER_SERVICE_URL, null, map);
			if (resultObject != null) {
				if ("0".equals(resultObject.getCode())) {
					HttpResolveUtils.getInstanc().getComm((JSONObject) resultObject.getData());

				} else {
					tv_index_nessage.post(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(HomeActivity.this, resultObject.getMsg(), Toast.LENGTH_SHORT).show();

						}
					});
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 获取数据
	 */
	public void getData() {
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("token", SettingUtil.getUserToken());
		// Any exception, including a failed parse, ends as message -2, so the dialog and refresh
		// indicator are still released.
		try {
			final ResultObject resultObject = HttpManager.getInstanc().getResultObject(URLDefine.INDEX_URL, null, headers);
			if (null != resultObject && "0".equals(resultObject.getCode())) {
				List<NewsInfo> newlist = HttpResolveUtils.getInstanc().getNewsList((JSONObject) resultObject.getData());
				Message msg = handler.obtainMessage();
				msg.obj = newlist;
				msg.what = -1;
				handler.sendMessage(msg);
			} else {
				// A null reply or a non-zero code also sends -2. Only a non-null reply adds its
				// message as a toast.
				Message msg = handler.obtainMessage();
				msg.what = -2;
				handler.sendMessage(msg);
				if (null != resultObject) {
					listView.post(new Runnable() {
						public void run() {
							Toast.makeText(HomeActivity.this, resultObject.getMsg(), Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(-2);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_courier_service:
			Intent intent = new Intent(HomeActivity.this, MyCourierActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.move_in_right, R.anim.move_out_left);
			break;
		case R.id.message:// 跳转到message界面
			// Message center opens only for a logged-in user. Otherwise LoginActivity opens with
			// the same slide animation.
			if (SettingUtil.getislogin()) {
				intent = new Intent(HomeActivity.this, MessageGroupActivity.class);
				startActivity(intent);
			} else {
				intent = new Intent(HomeActivity.this, LoginActivity.class);
				startActivity(intent);
			}
			overridePendingTransition(R.anim.move_in_left, R.anim.move_out_right);
			break;
		case R.id.personal_info:// 跳转的个人信息界面
			if (SettingUtil.getislogin()) {
				intent = new Intent(HomeActivity.this, PersonalInfo.class);
				startActivity(intent);
			} else {
				intent = new Intent(HomeActivity.this, LoginActivity.class);
				startActivity(intent);
			}
			overridePendingTransition(R.anim.move_in_right, R.anim.move_out_left);
			break;
		case R.id.iv_user_avatar:// 跳转的个人信息界面
			if (SettingUtil.getislogin()) {
				intent = new Intent(HomeActivity.this, PersonalInfo.class);
				startActivity(intent);
			} else {
				intent = new Intent(HomeActivity.this, LoginActivity.class);
				startActivity(intent);
			}
			overridePendingTransition(R.anim.move_in_right, R.anim.move_out_left);
			break;
		case R.id.question_online:// 跳转到QuestionOnline界面
			intent = new Intent(HomeActivity.this, WelComQuestionOnline.class);
			startActivity(intent);
			overridePendingTransition(R.anim.move_in_left, R.anim.move_out_right);
			break;
		case R.id.repair_online:// 跳转到 WelComeRepairOnline界面
			intent = new Intent(HomeActivity.this, WelComeRepairOnline.class);
			startActivity(intent);
			overridePendingTransition(R.anim.move_in_left, R.anim.move_out_right);
			break;
		case R.id.icon_it_click:// 跳转的it故事
			intent = new Intent(HomeActivity.this, ITActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.move_in_right, R.anim.move_out_left);

			break;
		case R.id.tv_index_nessage:
			// Re-queries the store rather than using messageList, and acts on the first entry
			// only. For "ask" and "order", the entry is marked read ("1") and saved before the
			// detail screen opens with its messageTypeValue under that adapter's KEY. Other types
			// do nothing.
			List<XGNotification> list = NotificationService.getInstance(HomeActivity.this).query("");
			if (list.size() > 0) {
				XGNotification notificationTemp = list.get(0);
				if ("ask".equals(notificationTemp.getMessageType())) {
					notificationTemp.setIsRead("1");
					NotificationService.getInstance(this).update(notificationTemp);
					intent = new Intent(HomeActivity.this, QuestionInfoActivtiy.class);
					intent.putExtra(QuestionAndAnswersAdapter.KEY, notificationTemp.getMessageTypeValue());
					startActivity(intent);
					overridePendingTransition(R.anim.move_in_left, R.anim.move_out_right);
				} else if ("order".equals(notificationTemp.getMessageType())) {
					notificationTemp.setIsRead("1");
					NotificationService.getInstance(this).update(notificationTemp);
					intent = new Intent(HomeActivity.this, OrderDetailsActivity.class);
					intent.putExtra(VisitServiceAdapter.KEY, notificationTemp.getMessageTypeValue());
					startActivity(intent);
					overridePendingTransition(R.anim.move_in_left, R.anim.move_out_right);
				} else if ("engineer".equals(notificationTemp.getMessageType())) {

				} else if ("browser".equals(notificationTemp.getMessageType())) {

				}
			}

			break;
		case R.id.it_wenda:// 跳转到IT问答
			if (SettingUtil.getislogin()) {
				intent = new Intent(HomeActivity.this, QuestionOnline.class);
				startActivity(intent);
			} else {
				intent = new Intent(HomeActivity.this, LoginActivity.class);
				startActivity(intent);
			}
			overridePendingTransition(R.anim.move_in_left, R.anim.move_out_right);
			break;
		case R.id.goto_repair:// 到库房修
			// 判断网络是否可行
			if (NetStateUtil.getNetType(HomeActivity.this).getConnType() != NetStateUtil.NetType.CONN_TYPE_NONE) {
				// 当前时间
				Date date = new Date();

				if (TimeUtil.isInDate(date, "09:00:00", "21:00:00")) {
					intent = new Intent(HomeActivity.this, RepairActivity.class);
					startActivity(intent);
				} else {
					// dialog, window and rl_click_determine are rebuilt on each such click, so the
					// fields refer to the latest prompt.
					dialog = new Dialog(HomeActivity.this, R.style.fullDialog);
					dialog.show();
					window = dialog.getWindow();
					window.setContentView(R.layout.prompt_window_layout1);
					rl_click_determine = (RelativeLayout) window.findViewById(R.id.rl_click_determine);
					rl_click_determine.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(HomeActivity.this, RepairActivity.class);
							startActivity(intent);
							dialog.dismiss();
						}
					});
				}
				// Runs in both branches, including when only the prompt was shown.
				overridePendingTransition(R.anim.move_in_left, R.anim.move_out_right);
			} else {
				Toast.makeText(HomeActivity.this, "当前网络不可用", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.ll_from_door:// 到上门修
			if (NetStateUtil.getNetType(HomeActivity.this).getConnType() != NetStateUtil.NetType.CONN_TYPE_NONE) {
				// Door service needs both a connection and a login; a logged-out user is sent to
				// LoginActivity.
				if(SettingUtil.getislogin()){
					intent = new Intent(HomeActivity.this, CourierServiceActivity.class);
					startActivity(intent); 
				}else{//判断登录情况
					intent = new Intent(HomeActivity.this, LoginActivity.class);
					startActivity(intent);
				}
				overridePendingTransition(R.anim.move_in_right, R.anim.move_out_left);
			} else {
				Toast.makeText(HomeActivity.this, "当前网络不可用", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}
	
	
	 @Override  
	    public void onBackPressed() {  
	        // Sends a HOME intent in a new task instead of finishing, so the app goes to the
	        // background and this screen stays alive.
	        Intent i= new Intent(Intent.ACTION_MAIN);  
	        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
	        i.addCategory(Intent.CATEGORY_HOME);  
	        startActivity(i);  
	    }  
}
