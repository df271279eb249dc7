/*
 * A bottom-anchored sheet that shares through ShareSDK to the platform named by the tapped button.
 * Each share carries the app label as its title and SHARE_TEXT as its text. It also attaches the
 * screenshot file when that file exists at the moment of the tap. Either listener outcome toasts
 * and finishes the sheet, and onDestroy then removes the file.
 */
package fix.fen100.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import fix.fen100.R;
import fix.fen100.base.ui.BaseActivity;
import fix.fen100.util.ScreenShot;

import java.io.File;
import java.util.HashMap;

/**
 * Share sheet shown as a dialog at the bottom of the screen. It shares the screenshot that
 * ScreenShot.shoot has just written (the order details), otherwise the app's text. The screenshot
 * is deleted when the sheet closes, so a later share from another screen does not pick it up.
 */
public class ShareDialogActivity extends BaseActivity implements View.OnClickListener {
	static final String SHARE_TEXT = "电脑坏了？在线问答、上门维修，一键预约工程师。";
	File screenshot;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_dialog_layout);
		// Bottom gravity plus a full-width, wrap-height window layout keep the dialog-styled
		// activity pinned across the bottom edge.
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// The file is looked up once; share and onDestroy each check exists() again rather than
		// assuming it was written.
		screenshot = ScreenShot.getFile(this);
		findViewById(R.id.tv_share_wechat).setOnClickListener(this);
		findViewById(R.id.tv_share_moments).setOnClickListener(this);
		findViewById(R.id.tv_share_qq).setOnClickListener(this);
		findViewById(R.id.tv_share_weibo).setOnClickListener(this);
		findViewById(R.id.tv_share_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_share_wechat:
			share("Wechat");
			break;
		case R.id.tv_share_moments:
			share("WechatMoments");
			break;
		case R.id.tv_share_qq:
			share("QQ");
			break;
		case R.id.tv_share_weibo:
			share("SinaWeibo");
			break;
		case R.id.tv_share_cancel:
			finish();
			break;
		default:
			break;
		}
	}

	private void share(String platformName) {
		Platform.ShareParams params = new Platform.ShareParams();
		// The title is the app's label as the package manager reports it, not a fixed string.
		params.setTitle(getApplicationInfo().loadLabel(getPackageManager()).toString());
		params.setText(SHARE_TEXT);
		if (screenshot.exists()) {
			params.setImagePath(screenshot.getPath());
		}
		Platform platform = ShareSDK.getPlatform(platformName);
		platform.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
				done("分享成功");
			}

			@Override
			public void onError(Platform platform, int action, Throwable t) {
				done("分享失败");
			}
		});
		// The call only starts the share; the outcome arrives later through the listener set just
		// above.
		platform.share(params);
	}

	/** The listener may be called off the main thread. */
	private void done(final String msg) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
				// Finishing after either outcome leads to onDestroy, which deletes the screenshot.
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (screenshot.exists()) {
			screenshot.delete();
		}
	}
}
