/*
 * Shows the message thread of one question, identified by an id from the starting intent, in a
 * pull-to-refresh list, and lets the user post text or a photo to it. onCreate reads the id, init
 * wires the views and adapter, then initData fetches the thread on a worker thread and posts the
 * result to the main thread, refilling the list that the adapter shows and setting the footer and
 * title button. PostFile sends a message or an uploaded image and, on success, calls initData
 * again to reload. A chooser screen started with request code 1 answers 1001 or 1002 to start the
 * camera or gallery path, and both paths end in PostFile(false).
 */
package fix.fen100.ui;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import fix.fen100.R;
import fix.fen100.base.ui.BaseActivity;
import fix.fen100.common.util.ImageUtils;
import fix.fen100.model.QuestionInfo;
import fix.fen100.net.HttpManager;
import fix.fen100.net.ResultObject;
import fix.fen100.net.URLDefine;
import fix.fen100.pulltorefresh.library.PullToRefreshBase;
import fix.fen100.pulltorefresh.library.PullToRefreshBase.Mode;
import fix.fen100.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import fix.fen100.pulltorefresh.library.PullToRefreshListView;
import fix.fen100.ui.adapter.QuestionAndAnswersAdapter;
import fix.fen100.ui.adapter.QuestionListAdapter;
import fix.fen100.util.HttpResolveUtils;
import fix.fen100.util.SettingUtil;
import fix.fen100.util.TimeUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 问题详细信息Activity
 */
public class QuestionInfoActivtiy extends BaseActivity implements
		OnClickListener {
	/**
	 * Holds the same text as the extra name used when passing qid to the evaluation screen; the
	 * incoming id is read under QuestionAndAnswersAdapter.KEY instead.
	 */
	public static final String KEY = "QuestionInfoActivtiy_qid";
	/**
	 * 相册选取图片
	 */
	private static final int PHOTO_PICKED_WITH_DATA = 3021;
	/**
	 * 用来标识请求照相功能的activity
	 */
	private static final int CAMERA_WITH_DATA = 3023;
	/**
	 * 照相机拍照得到的图片
	 */
	private File mCurrentPhotoFile;
	/**
	 * Sent as the "qid" parameter by every request here and passed on to the evaluation screen.
	 */
	String qid;
	/*** 相机照片保存路径 */
	private static final File PHOTO_DIR = new File(
			Environment.getExternalStorageDirectory()
			+ "/DCIM/Camera");
	PullToRefreshListView list_question_info;
	TextView tv_question_add;
	TextView tv_send_message;
	EditText tv_message_content;
	QuestionListAdapter adapter;
	/**
	 * The adapter built in init holds this same list, which is cleared and refilled in place and
	 * never replaced, so notifyDataSetChanged shows new contents.
	 */
	List<QuestionInfo> dataList = new ArrayList<QuestionInfo>();
	/**
	 * Set by the camera and gallery branches of onActivityResult and read by PostFile(false) on
	 * its worker thread as the image to upload.
	 */
	Bitmap curBitmap;
	View linear_foot_1, linear_foot_2;
	TextView tv_queation_status;
	TextView tv_question_overtext;
	/**
	 * True when any loaded item has mark "2"; it decides whether status 0 shows the evaluate
	 * button in the title.
	 */
	boolean isVisibleEstimateBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before initData runs, because the request built there needs it.
		qid = getIntent().getStringExtra(QuestionAndAnswersAdapter.KEY);
		setContentView(R.layout.question_info_activity_layout);
		intiTitle(this, View.VISIBLE, View.GONE, "我的提问", "");
		// init must come before initData, since the load callbacks use the adapter and footer
		// views it sets up.
		init();
		initData();
	}

	/**
	 * Created during construction on the main thread, so runnables posted to it run there and may
	 * touch views.
	 */
	Handler handler = new Handler();

	private void initData() {
		// The dialog is cleared by clearDialog in whichever result runnable is posted below.
		showDialog(this);
		new Thread(new Runnable() {

			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("token", SettingUtil.getUserToken());
				params.put("qid", qid);
				try {
					// Blocking network call, made on this worker thread; a null reply is turned
					// into a JSONException so it takes the same failure path as a parse error.
					final ResultObject resultObject = HttpManager.getInstanc()
							.getResultObject(URLDefine.QUESTION_INFO_URL,
									params, headers);
					if (resultObject == null) {
						throw new JSONException("empty reply");
					}
					handler.post(new Runnable() {
						public void run() {
							// Code "0" means success; any other code shows the server's message
							// instead.
							if ("0".equals(resultObject.getCode())) {
								try {
									List<QuestionInfo> tempDataList = HttpResolveUtils
											.getInstanc().getQuestionInfo(
													(JSONObject) resultObject
															.getData());
									// Cleared only after parsing returns, so a parse exception
									// leaves the earlier items shown, and the empty catch lets the
									// footer logic still run.
									dataList.clear();
									
									// Reset on each load so a mark seen in an earlier load does
									// not carry over.
									isVisibleEstimateBtn = false;
									for (QuestionInfo info : tempDataList) {
										if ("2".equals(info.getMark())) {
											isVisibleEstimateBtn = true;
										}
										Log.i("aaa", "发布问答:" + info.getContent());
									}
									
									
									
									dataList.addAll(tempDataList);
									adapter.notifyDataSetChanged();
								} catch (Exception e) {

								}
								// The footer follows the status of the first item: 0 keeps the
								// input bar open, 1 shows the closed text with an evaluate action,
								// and 2 shows it closed and already evaluated. An empty list keeps
								// the footer as it is.
								switch (dataList.isEmpty() ? -1 : dataList.get(0).getStatus()) {
								case 0:
									linear_foot_1.setVisibility(View.VISIBLE);
									linear_foot_2.setVisibility(View.GONE);
									
									// For an open question the evaluate action is offered in the
									// title, and only when some item has mark "2".
									if(isVisibleEstimateBtn){
										getTilteMenu().setVisibility(View.VISIBLE);
										getTilteMenu().setText("评价");
										getTilteMenu().setOnClickListener(
												new OnClickListener() {
													public void onClick(
															View v) {
														Intent intent = new Intent(
																QuestionInfoActivtiy.this,
																EvaluateEngineerActivtiy.class);
	
														intent.putExtra(
																"QuestionInfoActivtiy_qid",
																qid);
														startActivity(intent);
														// The evaluation screen replaces this one instead of
														// stacking above it.
														finish();
	
														overridePendingTransition(
																R.anim.move_in_left,
																R.anim.move_out_right);
													}
												});
									}
									break;
								case 1:
									linear_foot_1.setVisibility(View.GONE);
									linear_foot_2.setVisibility(View.VISIBLE);
									// The closing time shown is the first item's last_time,
									// formatted by TimeUtil.
									tv_question_overtext
											.setText("该问题已于"
													+ TimeUtil.getDefaultFormatTime(dataList
															.get(0).getLast_time())
													+ "关闭");
									tv_queation_status.setText("评价工程师");
									// A tap reaches the tv_queation_status case of onClick, which
									// opens the evaluation screen.
									tv_queation_status
											.setOnClickListener(QuestionInfoActivtiy.this);
									break;
								case 2:
									linear_foot_1.setVisibility(View.GONE);
									linear_foot_2.setVisibility(View.VISIBLE);
									tv_question_overtext
											.setText("该问题已于"
													+ TimeUtil.getDefaultFormatTime(dataList
															.get(0).getLast_time())
													+ "关闭");
									tv_queation_status.setText("已评价");
									// Removes any listener set by an earlier load, so "已评价" does
									// nothing when tapped.
									tv_queation_status.setOnClickListener(null);
									break;
								}
								// 滚动到尾
								list_question_info
										.getRefreshableView()
										.setSelection(adapter.getCount());
							} else {
								Toast.makeText(QuestionInfoActivtiy.this,
										resultObject.getMsg(), Toast.LENGTH_SHORT)
										.show();
							}
							// Runs for both success and server error codes, ending a pull-up
							// refresh that called initData.
							list_question_info.onRefreshComplete();
							clearDialog();
						}
					});

				} catch (JSONException e) {

					e.printStackTrace();
					handler.post(new Runnable() {
						public void run() {
							Toast.makeText(QuestionInfoActivtiy.this,
									"操作失败", Toast.LENGTH_SHORT).show();
							list_question_info.onRefreshComplete();
							clearDialog();
						}
					});
				}

			}
		}).start();
	}

	/**
	 * Binds the views and the adapter over dataList; it must run once before any load.
	 */
	private void init() {
		list_question_info = (PullToRefreshListView) findViewById(R.id.list_question_info);
		tv_question_add = (TextView) findViewById(R.id.tv_question_add);
		tv_send_message = (TextView) findViewById(R.id.tv_send_message);
		tv_message_content = (EditText) findViewById(R.id.tv_message_content);
		linear_foot_1 = findViewById(R.id.linear_foot_1);
		linear_foot_2 = findViewById(R.id.linear_foot_2);
		tv_question_overtext = (TextView) findViewById(R.id.tv_question_overtext);
		tv_queation_status = (TextView) findViewById(R.id.tv_queation_status);
		tv_question_add.setOnClickListener(this);
		tv_send_message.setOnClickListener(this);
		adapter = new QuestionListAdapter(this, dataList);
		list_question_info.setAdapter(adapter);
		// The list is still empty here; each finished load scrolls to the end again.
		list_question_info.getRefreshableView().setSelection(adapter.getCount());
		// Only pulling up at the end of the list triggers a refresh, and that reloads the whole
		// thread through initData rather than paging.
		list_question_info.setMode(Mode.PULL_FROM_END);
		list_question_info
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {
					// Left empty because PULL_FROM_END never starts a pull-down refresh.
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {

					}

					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						initData();
					}
				});

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_question_add:// 添加图片
			Intent intent = new Intent(QuestionInfoActivtiy.this,
					MMAOptionViewSelectActiviy.class);
			// Request code 1 is handled in onActivityResult, where result code 1001 or 1002 picks
			// the photo source.
			startActivityForResult(intent, 1);
			break;
		case R.id.tv_send_message://发送信息
			PostFile(true);
			break;
		case R.id.tv_queation_status:
			Intent EvaluateEngineerintent = new Intent(
					QuestionInfoActivtiy.this,
					EvaluateEngineerActivtiy.class);

			EvaluateEngineerintent.putExtra(
					"QuestionInfoActivtiy_qid",
					qid);
			startActivity(EvaluateEngineerintent);
			finish();

			overridePendingTransition(
					R.anim.move_in_left,
					R.anim.move_out_right);
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			switch (resultCode) {
			// Any result code other than these two, such as a cancel, starts nothing.
			case 1001:
				doTakePhoto();
				break;
			case 1002:
				doPickPhotoFromGallery();
				break;
			}
			break;
		case PHOTO_PICKED_WITH_DATA:// 如果是直接从相册获取
			if (data != null) {
				Uri uri = data.getData();
				ContentResolver cr = this.getContentResolver();
				try {
					// The whole picture is decoded into memory; a URI that cannot be opened ends
					// in the empty catch, and nothing is posted.
					Bitmap bitmap = BitmapFactory
							.decodeStream(cr.openInputStream(uri));

					if (bitmap != null) {
						curBitmap = bitmap;
						// The path only fills mCurrentPhotoFile; the upload uses curBitmap, so a
						// null path still posts the image.
						String path = getImagePath(this, data);
						if (path != null) {
							mCurrentPhotoFile = new File(path);
						}
						PostFile(false);
					}
				} catch (FileNotFoundException e) {

				}
			}
			break;
		case CAMERA_WITH_DATA:// 照相机程序返回的
			// mCurrentPhotoFile was set in doTakePhoto before the camera started and the camera
			// writes into it, so the result intent's data is not needed.
			if (mCurrentPhotoFile != null && resultCode == RESULT_OK) {
				curBitmap = BitmapFactory.decodeFile(mCurrentPhotoFile
						.getPath());
				int degree = ImageUtils.readPictureDegree(mCurrentPhotoFile
						.getPath());
				// The angle ImageUtils reads from the file is applied so the uploaded bitmap has
				// the orientation it was taken in.
				curBitmap = ImageUtils.rotaingImageView(degree, curBitmap);
				PostFile(false);
			}
			break;

		}

	}

	/**
	 * isText true sends the typed text as "content"; false first uploads curBitmap and sends the
	 * returned value as "images". Both add the token header and qid, and the result is handled on
	 * the main thread through list_question_info.post.
	 */
	void PostFile(final boolean isText) {
		showDialog(this);
		new Thread(new Runnable() {

			// One-element holder, so Arrays.asList below yields a list of exactly the uploaded
			// value.
			final String[] jsonString = new String[1];

			public void run() {
				try {
					HashMap<String, String> params = new HashMap<String, String>();
					HashMap<String, String> headers = new HashMap<String, String>();
					if (isText) {

					} else {
						String s = HttpManager.getInstanc().uploadFile(
								URLDefine.HANDLE_UPLOAD_URL, curBitmap);
						if (!TextUtils.isEmpty(s)) {
							jsonString[0] = s;
							// JSONArray quotes the single returned value, so a value x becomes
							// ["x"] and is sent whole as a one-element "images" JSON array.
							params.put("images", new JSONArray(Arrays
									.asList(jsonString)).toString());
						} else {
							list_question_info.post(new Runnable() {
								public void run() {
									Toast.makeText(QuestionInfoActivtiy.this,
											"上传失败", Toast.LENGTH_SHORT).show();
									clearDialog();
								}
							});

							// A failed upload sends nothing to the question, leaves the text
							// field unchanged and clears the dialog.
							return;
						}

					}

					
					if (isText) {
						// Sends the field's current text as it stands.
						params.put("content", tv_message_content.getText()
								.toString());
					}
					headers.put("token", SettingUtil.getUserToken());
					params.put("qid", qid);
					final ResultObject resultObject = HttpManager.getInstanc()
							.getResultObject(URLDefine.QUESTION_PUT_INFO_URL,
									params, headers);
					if (resultObject == null) {
						throw new JSONException("empty reply");
					}
					list_question_info.post(new Runnable() {
						public void run() {
							if ("0".equals(resultObject.getCode())) {
								if (isText) {
								// Only a text post empties the input field, and only after the
								// server accepts it.
								tv_message_content.setText("");	
								}
								
								// Reloads the thread so the new message or image appears in the
								// list.
								initData();
							} else {
								Toast.makeText(QuestionInfoActivtiy.this,
										resultObject.getMsg(), Toast.LENGTH_SHORT)
										.show();
							}
						}
					});
					// Posted to the same view after the result runnable, so it runs after it.
					list_question_info.post(new Runnable() {

						public void run() {
							clearDialog();
						}
					});

				} catch (Exception e) {
					e.printStackTrace();
					clearDialog();
				}

			}
		}).start();
	}

	/**
	 * 拍照获取图片
	 * 
	 */
	protected void doTakePhoto() {
		try {
			// Creates the directory if needed; it does nothing when the directory already exists.
			PHOTO_DIR.mkdirs();// 创建照片的存储目录
			mCurrentPhotoFile = new File(PHOTO_DIR, getPhotoFileName());// 给新照的照片文件命名
			final Intent intent = getTakePickIntent(mCurrentPhotoFile);
			// The result comes back under CAMERA_WITH_DATA and is read from mCurrentPhotoFile.
			startActivityForResult(intent, CAMERA_WITH_DATA);
		} catch (ActivityNotFoundException e) {
		}
	}

	/**
	 * 用当前时间给取得的图片命名
	 * 
	 */
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		// The quoted 'IMG' is literal text, so names read IMG_ followed by the date and the time
		// to the second; two photos taken in the same second get the same name.
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyy-MM-dd"
				+ " HH:mm:ss");
		return dateFormat.format(date) + ".jpg";
	}

	/**
	 * 参数为图片的路径,返回一个拍照的intent
	 */
	public static Intent getTakePickIntent(File file) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
		// EXTRA_OUTPUT has the camera write the full image to this file, which is why the camera
		// branch decodes the file rather than the returned intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		return intent;
	}

	/**
	 * 从相册中获取图片
	 * 
	 */
	protected void doPickPhotoFromGallery() {
		try {
			final Intent intent = getPhotoPickIntent();
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		} catch (ActivityNotFoundException e) {

		}
	}

	/**
	 * 返回一个获取图片的intent
	 */
	public static Intent getPhotoPickIntent() {
		// Any app that returns an image can answer; the chosen URI comes back under
		// PHOTO_PICKED_WITH_DATA.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		intent.putExtra("return-data", true);
		return intent;

	}

	@SuppressWarnings("deprecation")
	public String getImagePath(Context context, Intent data) {
		String imagePath = null;
		Uri selectedImage = data.getData();
		if (selectedImage != null) {
			String uriStr = selectedImage.toString();
			uriStr = uriStr.substring(10, uriStr.length());
			if (uriStr.startsWith("com.sec.android.gallery3d")) {
				return null;
			}
		}
		String[] filePathColumn = { MediaStore.Images.Media.DATA };
		// Get the Cursor of the selected image
		Cursor cursor = context.getContentResolver().query(selectedImage,
				filePathColumn, null, null, null);
		if (null != cursor) {
			boolean found = cursor.moveToFirst();
			// The DATA column holds the file path of the chosen image; a provider may give no
			// row or no such column, and then no path.
			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			// With no row or no DATA column the path stays null, and the gallery branch then
			// leaves mCurrentPhotoFile as it was.
			imagePath = found && columnIndex != -1 ? cursor.getString(columnIndex) : null;
			cursor.close();
		}
		return imagePath;

	}
}
