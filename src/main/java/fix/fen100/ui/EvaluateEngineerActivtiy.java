/*
 * Sends a star rating and written comment for either a question or an order, chosen by which id
 * extra is present. onCreate reads both ids and sets the title from oid. On submit, onClick builds
 * the parameters and posts them on a worker thread. The request goes to the question URL when qid
 * is set and to the order URL otherwise. Code "0" closes the screen; any other outcome shows a
 * failure toast.
 */
package fix.fen100.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import fix.fen100.R;
import fix.fen100.base.ui.BaseActivity;
import fix.fen100.net.HttpManager;
import fix.fen100.net.ResultObject;
import fix.fen100.net.URLDefine;
import fix.fen100.util.SettingUtil;
import fix.fen100.widget.LoadingView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class EvaluateEngineerActivtiy extends BaseActivity implements
		View.OnClickListener {
	private LoadingView loadingView;
	TextView submite;
	EditText ed_evaluate_content;
	RatingBar ratingBar_evaluate;
	private String qid;
	private String oid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		qid = getIntent().getStringExtra("QuestionInfoActivtiy_qid");
		oid = getIntent().getStringExtra("OrderDetailsActivity_oid");
		setContentView(R.layout.evaluate_engineer_activtiy_layout);
		// The title follows oid only. If both ids are present, the title says order while the
		// request goes to the question URL, carrying both ids.
		if (!TextUtils.isEmpty(oid)) {
			intiTitle(this, View.VISIBLE, View.GONE, "评价订单", "");
		} else {
			intiTitle(this, View.VISIBLE, View.GONE, "评价工程师", "");
		}

		init();
	}

	private void init() {
		submite = (TextView) findViewById(R.id.submite);
		ed_evaluate_content = (EditText) findViewById(R.id.ed_evaluate_content);
		ratingBar_evaluate = (RatingBar) findViewById(R.id.ratingBar_evaluate);
		submite.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submite:
			showDialog(EvaluateEngineerActivtiy.this);
			final Map<String, String> params = new HashMap<String, String>();
			Map<String, String> headers = new HashMap<String, String>();
			headers.put("token", SettingUtil.getUserToken());
			// Each id is added only when non-empty, so the server receives whichever ids were
			// passed.
			if (!TextUtils.isEmpty(qid))
				params.put("qid", qid);
			if (!TextUtils.isEmpty(oid))
				params.put("oid", oid);
			params.put("content", ed_evaluate_content.getText().toString());
			// The float rating is sent as text, so three and a half stars becomes "3.5".
			params.put("estimate", ratingBar_evaluate.getRating() + "");
			new Thread(new Runnable() {
				@Override
				public void run() {
					ResultObject resObject = null;
					try {
						// qid takes precedence over oid. With neither set, resObject stays null
						// and the failure toast is shown.
						if (!TextUtils.isEmpty(qid))
							resObject = HttpManager.getInstanc()
									.getResultObject(
											URLDefine.QUESTION_ESTIMATE_URL,
											params, headers);
						else if (!TextUtils.isEmpty(oid)) {
							resObject = HttpManager.getInstanc()
									.getResultObject(
											URLDefine.ORDER_ESTIMATE_URL,
											params, headers);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

					// Only code "0" counts as success; a null result or any other code falls
					// through to the toast.
					if (resObject != null && "0".equals(resObject.getCode())) {
						finish();
						overridePendingTransition(R.anim.move_in_left,
								R.anim.move_out_right);
					} else {
						submite.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(EvaluateEngineerActivtiy.this,
										"评价失败", Toast.LENGTH_SHORT).show();
							}
						});
					}
					// Called for every outcome, success or failure, after the branch above.
					clearDialog();
				}
			}).start();
			break;

		default:
			break;
		}

	}
}
