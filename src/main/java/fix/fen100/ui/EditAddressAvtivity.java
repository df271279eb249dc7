/*
 * Lets the user change the text of one saved address and send it to the server. The Address comes
 * in as an intent extra, and onCreate reads it before init, because init fills the text field from
 * it. Tapping confirm with non-empty text shows the loading dialog, and getData sends the request
 * on a worker thread. The result is posted back through the confirm view: code "0" closes the
 * screen, and any other code shows the server's message.
 */
package fix.fen100.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import fix.fen100.R;
import fix.fen100.base.ui.BaseActivity;
import fix.fen100.model.Address;
import fix.fen100.net.HttpManager;
import fix.fen100.net.ResultObject;
import fix.fen100.net.URLDefine;
import fix.fen100.util.SettingUtil;

import java.util.HashMap;
import java.util.Map;

public class EditAddressAvtivity extends BaseActivity implements View.OnClickListener {
	EditText ed_address;
	View tv_sure;
	Address address;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before init, which reads the address text from it to prefill the field.
		address = (Address) getIntent().getSerializableExtra(MyAddressActivity.KEY);
		setContentView(R.layout.edit_address_layout_activity);
		intiTitle(this, View.VISIBLE, View.GONE, "编辑地址", "");
		init();
	}

	private void init() {
		tv_sure=findViewById(R.id.tv_sure);
		ed_address=(EditText) findViewById(R.id.ed_address);
		tv_sure.setOnClickListener(this);
		ed_address.setText(address.getAddress());
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_sure:
			// isEmpty only tests for zero length, so text made only of spaces passes and is sent.
			if(TextUtils.isEmpty(ed_address.getText())){
				Toast.makeText(this, "请输入您要修改的地址", Toast.LENGTH_SHORT).show();
			}else{
				showDialog(this);
				getData();
			}
			break;
		// Back closes the screen with the same left/right slide animation as a successful save.
		case R.id.back:
			finish();
			overridePendingTransition(R.anim.move_in_left , R.anim.move_out_right);		
			break;

		default:
			break;
		}

	}
	public void getData(){
		Map<String, String> headers = new HashMap<String, String>();
		// The id keeps the request tied to the same record; only the address text comes from the
		// field.
		final Map<String, String> map = new HashMap<String, String>();
		headers.put("token", SettingUtil.getUserToken());
		map.put("id", address.getId());
		map.put("address", ed_address.getText().toString());
		// Longitude and latitude are copied unchanged from the passed Address and turned into
		// strings by concatenation.
		map.put("lon", address.getLon()+"");
		map.put("lat", address.getLat()+"");
		new Thread(new Runnable() {
			public void run() {
				try {
					// This blocking request runs off the main thread, so views and toasts are only
					// touched through the post calls below.
					final ResultObject obj = HttpManager.getInstanc().getResultObject(URLDefine.ADDRESS_POST_INFO_URL, map,headers);
					final String code = obj.getCode();
					tv_sure.post(new Runnable() {
						
						@Override
						public void run() {
							// Code "0" counts as success and closes the screen; any other code shows
							// its message. The loading dialog is cleared in both cases.
							if("0".equals(code)){
								finish();
								overridePendingTransition(R.anim.move_in_left , R.anim.move_out_right);
							}else{
								Toast.makeText(EditAddressAvtivity.this, obj.getMsg(), Toast.LENGTH_SHORT).show();
							}
							clearDialog();
						}
					});
					
				} catch (Exception e) {

					// Any exception from the request or from reading its result ends up here: a
					// generic failure toast is shown and the dialog is cleared.
					tv_sure.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(EditAddressAvtivity.this, "操作失败", Toast.LENGTH_SHORT).show();
							clearDialog();
						}
					});
				}
			}
		}).start();	
	}

}
