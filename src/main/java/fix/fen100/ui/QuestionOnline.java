/*
 * Lets the user write a question, attach up to four photos from the camera or gallery, and submit
 * it. Photos are kept in arrayList as BitmapModel entries with id 2, placed in front of the single
 * id 1 entry that initData creates for the add icon, so the add tile is the grid's last tile.
 * Picking starts with an option screen whose result code chooses camera or gallery; the
 * downsampled bitmap is inserted at index 0, and either the grid or the add text is shown
 * depending on whether any photo exists. Submitting uploads each photo on a worker thread, then
 * posts the returned paths with the text, and on success opens the question's detail screen.
 */
package fix.fen100.ui;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import fix.fen100.R;
import fix.fen100.base.ui.BaseActivity;
import fix.fen100.common.util.ImageUtils;
import fix.fen100.common.util.ToastUtils;
import fix.fen100.model.BitmapModel;
import fix.fen100.net.HttpManager;
import fix.fen100.net.ResultObject;
import fix.fen100.net.URLDefine;
import fix.fen100.ui.adapter.QuestionAndAnswersAdapter;
import fix.fen100.ui.adapter.QuestionOnlineGridViewAdapter;
import fix.fen100.util.HttpResolveUtils;
import fix.fen100.util.SettingUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionOnline extends BaseActivity implements View.OnClickListener {
	TextView submiteBtn;
	GridView sendImage;
	QuestionOnlineGridViewAdapter adapter;
	/**
	 * Holds the chosen photos followed by the add tile, so size minus one is the photo count; the
	 * upload loop, the four-photo limit and the visibility checks all rely on this layout.
	 */
	ArrayList<BitmapModel> arrayList;
	/**
	 * Resolved once when the class loads; camera photos are written here under a time-based name.
	 */
	private static final File PHOTO_DIR = new File(
			Environment.getExternalStorageDirectory() + "/DCIM/Camera");// 保存图片路劲
	/**
	 * Set by doTakePhoto before the camera starts and read back in the CAMERA_WITH_DATA branch,
	 * because the camera writes to this file rather than returning the image.
	 */
	private File mCurrentPhotoFile;
	/**
	 * Request codes that route results in onActivityResult; request code 1 is used for the option
	 * screen.
	 */
	private static final int CAMERA_WITH_DATA = 3023;
	private static final int PHOTO_PICKED_WITH_DATA = 3021;
	TextView content;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.question_online_layout); 
		intiTitle(QuestionOnline.this, View.VISIBLE, View.VISIBLE, "我要提问", "提交");
		sendImage=(GridView) findViewById(R.id.send_image);
		submiteBtn=getTilteMenu();
		content=(TextView) findViewById(R.id.content);
		tv_add_image=(TextView) findViewById(R.id.tv_add_image);
		tv_add_image.setOnClickListener(this);
		submiteBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// arrayList is assigned by initData during onCreate, so this test passes whenever
				// the text is non-empty; with zero photos the images array is simply empty.
				if(arrayList!=null&& !TextUtils.isEmpty(content.getText().toString())){
					showDialog(QuestionOnline.this);
					// One slot per photo, excluding the add tile; slot i receives the server path
					// of entry i, so the images array follows grid order, newest first.
					final String [] jsonString=new String[arrayList.size()-1];
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							try {
								// 最后一项是添加按钮,不上传
								for(int i=0;i<arrayList.size()-1;i++){
									// Uploads run one after another, and an empty path stops the
									// whole submit at that photo, so no question is posted.
									String imagePath=HttpManager.getInstanc().uploadFile(
											URLDefine.HANDLE_UPLOAD_URL,
											arrayList.get(i).getBitmap());
									jsonString[i]=imagePath;
									if(TextUtils.isEmpty(imagePath)){
										sendImage.post(new Runnable() {
											
											@Override
											public void run() {
												Toast.makeText(QuestionOnline.this, "上传失败", Toast.LENGTH_SHORT).show();
											}
										});
										clearDialog();
										return;
									}
								}
								HashMap<String, String> params = new HashMap<String, String>();
								HashMap<String, String> headers = new HashMap<String, String>();
								// The user token goes in a header, not among the form parameters.
								headers.put("token", SettingUtil.getUserToken());
								// JSONArray quotes each returned path, so paths with slashes or colons
								// stay whole in the array sent as "images".
								params.put("images", new JSONArray(Arrays.asList(jsonString)).toString());
								params.put("content", content.getText().toString());
								final ResultObject resultObject = HttpManager
										.getInstanc().getResultObject(
												URLDefine.QUESTION_PUT_INFO_URL,
												params, headers);
								// A null reply becomes an exception so the outer catch dismisses
								// the dialog; the user sees no message in that case.
								if (resultObject == null) {
									throw new JSONException("empty reply");
								}
								sendImage.post(new Runnable() {
									
									@Override
									public void run() {
										// Code "0" means success; any other code shows the
										// server's message and keeps this screen open with its
										// text and photos.
										if ("0".equals(resultObject.getCode())) {
											try {
												// The new question's id is parsed from the reply's
												// data object and passed to the detail screen under
												// the adapter's KEY, and finish removes this form
												// from the back stack; a parse failure is swallowed
												// and the user stays here.
												String qid = HttpResolveUtils
														.getInstanc().getQuestionPut_info((JSONObject) resultObject
																.getData());
												 Intent intent=new Intent(QuestionOnline.this,QuestionInfoActivtiy.class);
												 intent.putExtra(QuestionAndAnswersAdapter.KEY, qid);
												 startActivity(intent);
												 finish();
												 overridePendingTransition(R.anim.move_in_right,
														R.anim.move_out_left);
											} catch (Exception e) {
											}
										} else {
											Toast.makeText(QuestionOnline.this,
													resultObject.getMsg(), Toast.LENGTH_SHORT)
													.show();
										}
									}
								});
								// A Looper is prepared on this worker thread before clearDialog. It
								// quits once the dialog is cleared, so Looper.loop() returns and the
								// thread ends.
								Looper.prepare();// 把当前线程变成一个活动线程
								clearDialog();
								Looper.myLooper().quit();
								Looper.loop();
							} catch (Exception e) {
								e.printStackTrace();
								clearDialog();
							}
							
						}
					}).start();
				}else{
					Toast.makeText(QuestionOnline.this, "请添加图片和问题再提问", Toast.LENGTH_SHORT).show();
				}
			}
		});
		initData();
		// The adapter receives arrayList itself, so every add or remove must be followed by
		// notifyDataSetChanged.
		adapter = new QuestionOnlineGridViewAdapter(arrayList,this);
		sendImage.setAdapter(adapter);
		sendImage.setSelector(new ColorDrawable(Color.TRANSPARENT));
		sendImage.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Id 1 marks the add tile; tapping any other tile removes that photo at once.
				BitmapModel bModel = arrayList.get(position);
				if (bModel.getId() == 1) {
					// The add tile is counted, so size below 5 means fewer than four photos: for
					// example, three photos give size 4 and allow one more.
					if(arrayList.size()<5){
						 Intent intent=new Intent(QuestionOnline.this,MMAOptionViewSelectActiviy.class); 
						 
						 startActivityForResult(intent, 1);
					}else{
						 ToastUtils.show(QuestionOnline.this, "最多只能添加4张图片");
					}
				}else{
				        arrayList.remove(position);
				        adapter.notifyDataSetChanged();
				       // Only the add tile is left, so the grid is hidden in favour of the add
				       // text.
				       if(arrayList.size()<=1){
				    	   sendImage.setVisibility(View.GONE);
				    	   tv_add_image.setVisibility(View.VISIBLE);
				       }
				}
			}
		});
	}
	/**
	 * Both ids open the same option screen with request code 1; its result code later chooses
	 * camera or gallery.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_add_image:
			Intent intent=new Intent(QuestionOnline.this,MMAOptionViewSelectActiviy.class); 
			startActivityForResult(intent, 1);
			overridePendingTransition(R.anim.push_bottom_in,R.anim.push_bottom_out);
			break;
		case R.id.send_image:
			Intent intent1=new Intent(QuestionOnline.this,MMAOptionViewSelectActiviy.class); 
			startActivityForResult(intent1, 1);
			overridePendingTransition(R.anim.push_bottom_in,R.anim.push_bottom_out);
			break;
		default:
			break;
		}
		
		
	}
	TextView tv_add_image;
	
	/**
	 * 拍照
	 */
	protected void doTakePhoto() {
		try {
			// Launch camera to take photo
			
				if ((Environment.getExternalStorageState()).equals(Environment.MEDIA_MOUNTED)) {
					PHOTO_DIR.mkdirs();// 创建照片的存储目录
					mCurrentPhotoFile = new File(PHOTO_DIR, getPhotoFileName());// 给新照的照片文件命名
					final Intent intent = getTakePickIntent(mCurrentPhotoFile);
					startActivityForResult(intent, CAMERA_WITH_DATA);
				}
			
		} catch (final ActivityNotFoundException e) {
		}
	}
     /**
      * 拍照
      */
	public static Intent getTakePickIntent(File f) {
		// EXTRA_OUTPUT makes the camera write the full image to f, which is why the result branch
		// decodes that file instead of reading the intent's data.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE,null);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
		return intent;
	}
	/**
	 * 用当前时间给取得的图片命名,不然会覆盖原来的文件
	 */
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		// The quoted IMG literal is followed by the date and the time to the second, so two shots
		// within the same second get the same name.
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyy-MM-dd HH:mm:ss");
		return dateFormat.format(date) + ".jpg";
	}
	 
	protected void doPickPhotoFromGallery() {
		try {
			final Intent intent = getPhotoPickIntent();
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		} catch (final ActivityNotFoundException e) { 
		}
	}
      /**
       * 从相册选择图片
       */
	public static Intent getPhotoPickIntent() {
		// return-data asks for a bitmap in the result, but the result branch reads only
		// data.getData() and decodes from that Uri.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		intent.putExtra("return-data", true);
		return intent;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 1 is the option screen: result 1001 opens the camera, 1002 the gallery, and any
		// other result code does nothing.
		switch (requestCode) {
		case 1: {
			switch (resultCode) {
			case 1001:
				// 照相获取图片
				doTakePhoto();
				break;
			case 1002:
				// 选择文件获取图片
				doPickPhotoFromGallery();
				break;
			}
			break;
		}
		case PHOTO_PICKED_WITH_DATA: {
			// resultCode is not checked here; only a null intent skips the branch.
			if (data != null) {
				Uri uri = data.getData();
				ContentResolver resolver = getContentResolver();
				Bitmap bitmap;
				try {
					// Sampled as in the camera case, so full-size gallery photos fit in memory.
					BitmapFactory.Options opts = new BitmapFactory.Options();
					opts.inJustDecodeBounds = true;
					// The first pass only fills the size fields; the stream is opened again for
					// the second pass because the first one has been read.
					BitmapFactory.decodeStream(resolver.openInputStream(uri), null, opts);
					opts.inSampleSize = calculateInSampleSize(opts, 320);
					opts.inJustDecodeBounds = false;
					bitmap = BitmapFactory.decodeStream(resolver.openInputStream(uri), null, opts);
					if (bitmap != null) {
						// The path may be null when the provider gives none or the gallery
						// authority is skipped; the bitmap is added anyway.
						String uriString=getImagePath(this, data);	
					    BitmapModel bModel=new BitmapModel();
					    bModel.setBitmap(bitmap);
					    bModel.setId(2);
					    bModel.setImagePathString(uriString);
					    // Inserting at index 0 keeps the add tile last.
					    arrayList.add(0, bModel);
					    adapter.notifyDataSetChanged();
					}
				} catch (FileNotFoundException e) {
				}
			}
			break;
		}
		case CAMERA_WITH_DATA: {
			// The camera returns its image only through mCurrentPhotoFile, so success is judged by
			// RESULT_OK alone.
			if (mCurrentPhotoFile != null && resultCode == RESULT_OK) {
				BitmapModel bModel=new BitmapModel();
				BitmapFactory.Options opts=new BitmapFactory.Options();
				opts.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(mCurrentPhotoFile.getPath(), opts);
				opts.inSampleSize = calculateInSampleSize(opts, 320);
				opts.inJustDecodeBounds = false;
				Bitmap bitmap=BitmapFactory.decodeFile(mCurrentPhotoFile.getPath(),opts);
				// The sampled bitmap is rotated by the angle ImageUtils reads from the file, and
				// that rotated bitmap is the one shown and later uploaded.
				int degree=ImageUtils.readPictureDegree(mCurrentPhotoFile.getPath());
				bitmap=ImageUtils.rotaingImageView(degree, bitmap);
			    bModel.setBitmap(bitmap);
			    bModel.setId(2);
			    bModel.setImagePathString(mCurrentPhotoFile.getPath());
			    arrayList.add(0, bModel);
			    adapter.notifyDataSetChanged();
			}
			break;
		}
		}
		// Runs after every result, including the option screen's: more than one entry means at
		// least one photo is attached.
		if(arrayList.size()>1){
			sendImage.setVisibility(View.VISIBLE);
			tv_add_image.setVisibility(View.GONE);
 	   }else{
 		   sendImage.setVisibility(View.GONE);
 		   tv_add_image.setVisibility(View.VISIBLE);
 	   }
	}

	/**
	 * 剪裁图片
	 */
	protected void doCropPhoto(File f) {
		try {
			// Launch gallery to crop the photo
			final Intent intent = getCropImageIntent(Uri.fromFile(f));
			// Uses the gallery request code, so the cropped result goes through the
			// PHOTO_PICKED_WITH_DATA branch and is decoded from the returned Uri.
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		} catch (Exception e) {
		}
	}

	/**
	 * Constructs an intent for image cropping. 调用图片剪辑程序
	 */
	public static Intent getCropImageIntent(Uri photoUri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(photoUri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// Requests a square crop scaled to 80 by 80.
		intent.putExtra("outputX", 80);
		intent.putExtra("outputY", 80);
		intent.putExtra("return-data", true);
		return intent;
	}
	public void showToast(String msg) {
		ToastUtils.show(this, msg);
	}

	/**
	 * Resets the list to the add tile alone; onCreate calls it before building the adapter, which
	 * must receive this same list.
	 */
	public void initData() {
		arrayList = new ArrayList<BitmapModel>();
		BitmapModel bModel=new BitmapModel();
		bModel.setBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.question_add_icon));
		bModel.setId(1);
		arrayList.add(bModel);
	}

	public String getImagePath(Context context, Intent data) {
        String picturePath = null;
        Uri selectedImage = data.getData();
        if (selectedImage != null) {
            String uriStr = selectedImage.toString();
            String path = uriStr.substring(10, uriStr.length());
            if (path.startsWith("com.sec.android.gallery3d")) {
                return picturePath;
            }
        }
        // Otherwise the path is read from the DATA column of the first row the provider returns.
        String[] filePathColumn = { MediaStore.Images.Media.DATA };
        Cursor cursor = context.getContentResolver().query(selectedImage,
                filePathColumn, null, null, null);
        // A provider may give no cursor, no row or no such column, and then no path.
        if (cursor == null) {
            return picturePath;
        }
        boolean found = cursor.moveToFirst();
        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
        picturePath = found && columnIndex != -1 ? cursor.getString(columnIndex) : null;
        cursor.close();
        return picturePath;
    }
	/**
	 * Scales by width alone and ignores height. A 4000-pixel-wide photo gives round(4000/320) =
	 * round(12.5) = 13, a 480-pixel one gives round(1.5) = 2, and 320 or less stays 1; the decoder
	 * may round the value down to a power of two.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth) {
		// Raw width of image
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (width > reqWidth) {

			// Calculate ratio of width to requested width
			inSampleSize = Math.round((float) width / (float) reqWidth);
		}
		return inSampleSize;
	}
}
