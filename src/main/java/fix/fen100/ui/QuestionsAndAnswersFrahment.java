/*
 * Shows the user's questions in a pull-to-refresh list filtered by three radio buttons, and opens
 * QuestionOnline so the user can ask a new one. Each filter change or pull calls getData, which
 * requests one page of pageSize items from startOffset on a worker thread and posts the outcome to
 * handler. On the main thread the reply either replaces the list, for a first page, or is appended
 * to it, and the adapter, which shares dataList, is refreshed.
 */
package fix.fen100.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Toast;

import fix.fen100.R;
import fix.fen100.base.ui.BaseActivity;
import fix.fen100.model.QuestionsAndAnswers;
import fix.fen100.net.HttpManager;
import fix.fen100.net.ResultObject;
import fix.fen100.net.URLDefine;
import fix.fen100.pulltorefresh.library.PullToRefreshBase;
import fix.fen100.pulltorefresh.library.PullToRefreshListView;
import fix.fen100.ui.adapter.QuestionAndAnswersAdapter;
import fix.fen100.util.HttpResolveUtils;
import fix.fen100.util.SettingUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class QuestionsAndAnswersFrahment extends BaseActivity implements CompoundButton.OnCheckedChangeListener{
	PullToRefreshListView list_question;
	QuestionAndAnswersAdapter adapter;
	private RadioButton radio_all;
	private RadioButton radio_no;
	private RadioButton radio_yes;
	List<QuestionsAndAnswers> dataList = new ArrayList<QuestionsAndAnswers>();
	/**
	 * Offset of the next page to fetch: a pull-down or a filter change resets it to 0, and each
	 * pull-up advances it by pageSize, giving 0, 5, 10 and so on.
	 */
	private int startOffset = 0;
	private int pageSize = 5;
	/**
	 * Filter sent as "case": "1" for radio_all, "2" for radio_no, "3" for radio_yes.
	 */
	String Qtype = "1";
	/**
	 * Created with the activity on the main thread, so runnables posted from the worker thread run
	 * where the list and adapter may be touched.
	 */
	Handler handler = new Handler() {

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.questionsandanswersfrahment_layout);
		intiTitle(QuestionsAndAnswersFrahment.this, View.VISIBLE, View.VISIBLE, "我的问答", "我要提问");
		list_question = (PullToRefreshListView) findViewById(R.id.list_question);
		View newEmptyView = LayoutInflater.from(this).inflate(
				R.layout.list_emptyview, null);
		list_question.setEmptyView(newEmptyView);
		// BOTH enables pull-down, which reloads from the start, and pull-up, which fetches the
		// next page.
		list_question.setMode(PullToRefreshBase.Mode.BOTH);
		list_question.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				startOffset = 0;
				getData(Qtype);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				startOffset += pageSize;
				getData(Qtype);
			}
		});
		radio_all = (RadioButton) findViewById(R.id.radio_all);
		radio_no = (RadioButton) findViewById(R.id.radio_no);
		radio_yes = (RadioButton) findViewById(R.id.radio_yes);
		radio_all.setOnCheckedChangeListener(this);
		radio_no.setOnCheckedChangeListener(this);
		radio_yes.setOnCheckedChangeListener(this);
		// Checking radio_all fires onCheckedChanged, which loads the first page; the reply
		// runnable is posted to the main looper, so it runs only after onCreate has set the
		// adapter below.
		radio_all.setChecked(true);
		adapter=new QuestionAndAnswersAdapter(dataList,this);
		list_question.setAdapter(adapter);
		getTilteMenu().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(QuestionsAndAnswersFrahment.this,QuestionOnline.class));
				overridePendingTransition(R.anim.move_in_left,
						R.anim.move_out_right);
			}
		});
	}
	public void getData(final String type) {
		Log.i(type, "类型:" + type);
		showDialog(QuestionsAndAnswersFrahment.this);
		new Thread(new Runnable() {
			public void run() {
				Map<String, String> map = new HashMap<String, String>();
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("token", SettingUtil.getUserToken());
				map.put("case", type);
				// The offset is copied into the request now, but the reply's clear check reads
				// startOffset again when it runs.
				map.put("start", startOffset + "");
				map.put("limit", pageSize + "");
				try {
					final ResultObject resultObject = HttpManager.getInstanc()
							.getResultObject(URLDefine.QUESTION_LISTS_Url, map,
									headers);
					if (resultObject == null) {
						throw new JSONException("empty reply");
					}
					handler.post(new Runnable() {

						@Override
						public void run() {
							list_question.onRefreshComplete();
							// On "0" the list is cleared first if startOffset is 0 and the parsed
							// page is appended; a parse error leaves the list as it stood after
							// that optional clear.
							if ("0".equals(resultObject.getCode())) {
								if(startOffset == 0) {
									dataList.clear();
								}
								try {
									dataList.addAll(HttpResolveUtils
											.getInstanc()
											.getQuestionsAndAnswers(
													(JSONArray) resultObject
															.getData()));
								} catch (JSONException e) {
									e.printStackTrace();
									Log.i("questionactivity", "解析出错了");
								}
							} else if ("503".equals(resultObject.getCode())) {
								if(startOffset == 0) {
									dataList.clear();
								}
								Toast.makeText(QuestionsAndAnswersFrahment.this,
										resultObject.getMsg(), Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(QuestionsAndAnswersFrahment.this,
										resultObject.getMsg(), Toast.LENGTH_SHORT).show();
							}
							clearDialog();
							adapter.notifyDataSetChanged();
						}
					});

				} catch (Exception e) {
					e.printStackTrace();
					handler.post(new Runnable() {
						public void run() {
							list_question.onRefreshComplete();
							Toast.makeText(QuestionsAndAnswersFrahment.this,
									"操作失败", Toast.LENGTH_SHORT).show();
							clearDialog();
						}
					});
				}

			}
		}).start();
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		// Each case acts only for the button that becomes checked: it resets paging, records the
		// filter, turns the chosen button's text white and the others' red, then loads the first
		// page.
		switch (buttonView.getId()) {
		case R.id.radio_all:
			if (isChecked) {
				startOffset = 0;
				Qtype = "1";
				radio_all.setTextColor(getResources()
						.getColor(R.color.main_white));
				radio_no.setTextColor(getResources()
						.getColor(R.color.main_red));
				radio_yes.setTextColor(getResources().getColor(
						R.color.main_red));
				getData(Qtype);
			}
			break;
		case R.id.radio_no:
			if (isChecked) {
				startOffset = 0;
				Qtype = "2";
				radio_no.setTextColor(getResources().getColor(
						R.color.main_white));
				radio_all.setTextColor(getResources().getColor(
						R.color.main_red));
				radio_yes.setTextColor(getResources().getColor(
						R.color.main_red));
				getData(Qtype);
			}
			break;
		case R.id.radio_yes:
			if (isChecked) {
				startOffset = 0;
				Qtype = "3";
				radio_yes.setTextColor(getResources().getColor(
						R.color.main_white));
				radio_all.setTextColor(getResources().getColor(
						R.color.main_red));
				radio_no.setTextColor(getResources().getColor(
						R.color.main_red));
				getData(Qtype);
			}
			break;
		default:
			break;
		}
	}
}
