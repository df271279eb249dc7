/*
 * Shows an order's id and amount. A tap on the WeChat row asks the server for pay parameters on a
 * worker thread. Back on the main thread it either hands them to the WeChat SDK or toasts the
 * server's message. The progress dialog opened on the tap is closed on every path out of the
 * request, including an exception. After the request is sent the screen finishes, so the pay
 * result never comes back here.
 */
package fix.fen100.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import fix.fen100.R;
import fix.fen100.base.ui.BaseActivity;
import fix.fen100.model.OrderDetails;
import fix.fen100.model.WXPay;
import fix.fen100.net.HttpManager;
import fix.fen100.net.ResultObject;
import fix.fen100.net.URLDefine;
import fix.fen100.util.HttpResolveUtils;
import fix.fen100.util.SettingUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Pays an order with WeChat. The launchers fill only the order id and the money of the
 * OrderDetails they pass under OrderDetailsActivity.KEY. The pay parameters come from the server;
 * WeChat reports the outcome to WXPayEntryActivity.
 */
public class PayActivtiy extends BaseActivity implements View.OnClickListener {
	OrderDetails orderDetails;
	TextView tv_pay_oid, tv_pay_money;
	View rl_pay_wechat;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extra is read before init, which uses orderDetails straight away to fill the id and
		// money labels.
		orderDetails = (OrderDetails) getIntent().getSerializableExtra(OrderDetailsActivity.KEY);
		setContentView(R.layout.pay_activity_layout);
		intiTitle(this, View.VISIBLE, View.GONE, "支付", "");
		init();
	}

	private void init() {
		tv_pay_oid = (TextView) findViewById(R.id.tv_pay_oid);
		tv_pay_money = (TextView) findViewById(R.id.tv_pay_money);
		rl_pay_wechat = findViewById(R.id.rl_pay_wechat);
		tv_pay_oid.setText(orderDetails.getOid());
		tv_pay_money.setText("￥" + orderDetails.getMoney());
		rl_pay_wechat.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_pay_wechat:
			showDialog(this);
			// The request runs off the main thread, and its outcome is posted back through
			// rl_pay_wechat, so dialog and toast calls happen on the main thread.
			new Thread() {
				public void run() {
					getData();
				}
			}.start();
			break;
		default:
			break;
		}
	}

	private void getData() {
		Map<String, String> map = new HashMap<String, String>();
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("token", SettingUtil.getUserToken());
		map.put("oid", orderDetails.getOid());
		try {
			final ResultObject resultObject = HttpManager.getInstanc().getResultObject(
					URLDefine.ORDER_PAY, map, headers);
			// Only code "0" is parsed into a WXPay. Any other code leaves wxPay null, which the
			// posted runnable treats as a failure and answers with getMsg.
			final WXPay wxPay = "0".equals(resultObject.getCode()) ? HttpResolveUtils
					.getInstanc().getWXPay((JSONObject) resultObject.getData()) : null;
			rl_pay_wechat.post(new Runnable() {
				@Override
				public void run() {
					clearDialog();
					if (wxPay != null) {
						pay(wxPay);
					} else {
						Toast.makeText(PayActivtiy.this, resultObject.getMsg(),
								Toast.LENGTH_SHORT).show();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			// On an exception the dialog is closed but no message is shown; the stack trace is
			// only printed.
			rl_pay_wechat.post(new Runnable() {
				@Override
				public void run() {
					clearDialog();
				}
			});
		}
	}

	/** Hands the request to WeChat and closes; the result comes back in WXPayEntryActivity. */
	private void pay(WXPay wxPay) {
		// The same URLDefine.WX_PAY value creates and registers the API, while req.appId is taken
		// from the server reply.
		IWXAPI api = WXAPIFactory.createWXAPI(this, URLDefine.WX_PAY);
		api.registerApp(URLDefine.WX_PAY);
		PayReq req = new PayReq();
		req.appId = wxPay.getAppid();
		req.partnerId = wxPay.getPartnerid();
		req.prepayId = wxPay.getPrepayid();
		req.nonceStr = wxPay.getNoncestr();
		req.timeStamp = wxPay.getTimestamp();
		req.packageValue = wxPay.getPackages();
		req.sign = wxPay.getSign();
		api.sendReq(req);
		finish();
	}
}
