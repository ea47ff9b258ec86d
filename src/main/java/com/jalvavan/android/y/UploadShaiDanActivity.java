/*
 * Lets the user post a prize photo with a title and description. The select-photo button opens a
 * popup with album and cancel choices. onActivityResult decodes the returned image and adds it to
 * bitmaps, which PhotoGridAdapter shows; for album picks it also adds the File to photoFiles. The
 * title bar's upload text checks the title, description and photos, then uploadShaiDan posts the
 * fields and each file, with UploadCallback handling the reply. refreshPhotoGrid keeps the grid
 * and the select button in step with the photo count.
 */
package com.jalvavan.android.y;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.umeng.analytics.MobclickAgent;
import com.jalvavan.android.app.R;
import com.jalvavan.android.app.account.UserStore;
import com.jalvavan.android.y.adapter.PhotoGridAdapter;
import com.jalvavan.android.y.application.ClientApplication;
import com.jalvavan.android.util.BitmapBase64;
import com.jalvavan.android.util.BitmapUtils;
import com.jalvavan.android.util.KeyboardHelper;
import com.jalvavan.android.util.LoadingDialog;
import com.jalvavan.android.util.TitleBar;
import com.jalvavan.android.util.ToastUtils;
import com.jalvavan.android.y.view.MyGridView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class UploadShaiDanActivity extends Activity implements OnClickListener {


	/**
	 * These request codes tie each started activity to its branch in onActivityResult.
	 */
	private static final int REQUEST_CAMERA = 1;
	private static final int REQUEST_ALBUM = 2;
	private List<Bitmap> bitmaps;
	private List<File> photoFiles;
	private PhotoGridAdapter photoAdapter;
	/**
	 * The name is fixed when the activity instance is created, so every camera capture in that
	 * instance targets the same file.
	 */
	private File photoFile = new File(Environment.getExternalStorageDirectory(),
			generatePhotoName());
	private MyGridView photoGrid;
	private Button selectPhotoButton;
	private EditText titleEdit,descEdit;
	private PopupWindow pop;
	private String title,desp;
	private ClientApplication app;
	private String piId;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upload_shai_dan);
		
		KeyboardHelper.setupHideOnTouch(findViewById(R.id.layout_show), this);
		
		piId = this.getIntent().getStringExtra("piId");
		// 标题栏
		new TitleBar(this).setTitle("我的晒单").setLeftIcon(R.drawable.ic_back)
				.setRightText("上传",Color.WHITE).setLeftClickListener(this).setRightClickListener(this);
		
		initViews();
		initAdapter();

	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ContentResolver resolver = getContentResolver();
		switch (requestCode) {
		case REQUEST_CAMERA:
			try {
				// The camera result is read from the "data" extra. Any failure along the way, such
				// as a null intent, is caught and only logged.
				Bitmap compressBitmap = (Bitmap) data.getExtras().get("data");
				ByteArrayOutputStream baos = new ByteArrayOutputStream();

				// Compressing to JPEG at quality 100 and decoding the bytes produces a fresh
				// bitmap for the grid.
				compressBitmap.compress(CompressFormat.JPEG, 100, baos);
				byte[] byteArray = baos.toByteArray();

				Bitmap readBitmap = BitmapUtils.decodeBytes(byteArray, null);
				
				bitmaps.add(readBitmap);
				refreshPhotoGrid();
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case REQUEST_ALBUM:
			// A cancelled pick can return no intent, and then nothing is added.
			if (data != null) {

				try {
					Uri uri = data.getData();
					File file = BitmapUtils.getFileFromUri(uri, this);
					Bitmap fromStream = BitmapUtils.decodeBytes(
							BitmapUtils.readStream(resolver.openInputStream(Uri
									.parse(uri.toString()))), null);

					// The file and the bitmap are added together, and only when decoding
					// succeeded, so album entries stay paired by index.
					if (fromStream != null) {
						photoFiles.add(file);
						bitmaps.add(fromStream);
						refreshPhotoGrid();
					}
				} catch (Exception e) {

				}

			}
			break;
		default:
			break;
		}
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_upload_shaidan_select_photo:
			showPopuwindow(selectPhotoButton);
			break;
		case R.id.bt_alert_dialog_photo_from_album:
			// Each popup choice dismisses the popup before acting.
			pop.dismiss();
			openAlbum();
			break;
		case R.id.bt_alert_dialog_photo_from_camera:
			pop.dismiss();
			openCamera();
			break;
		case R.id.bt_alert_dialog_photo_cancel:
			pop.dismiss();
			break;
		case R.id.titlebar_iv_left:
			finish();
			break;
		case R.id.titlebar_tv_right:
			
			title = titleEdit.getText().toString().trim();
			desp = descEdit.getText().toString().trim();
			
			if(TextUtils.isEmpty(title)){
				ToastUtils.show(this, "请输入标题", Toast.LENGTH_SHORT);
			}else if	(TextUtils.isEmpty(desp)){
				ToastUtils.show(this, "请输入描述信息", Toast.LENGTH_SHORT);
			}else{
				// Checks run in order: title, then description, then at least one file in
				// photoFiles. The first missing item shows its toast and the upload is not
				// started.
				if(photoFiles.size() != 0){
					uploadShaiDan(photoFiles);
				}else{
					ToastUtils.show(this, "请添加晒单图片", Toast.LENGTH_SHORT);
				}

			}
			break;

		}

	}
	

	private void uploadShaiDan(List<File> files) {
		// The loading dialog is shown before the request is sent; closing it is left to
		// UploadCallback.
		LoadingDialog.show(this,"正在上传晒单...");
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(0L);
		RequestParams params = new RequestParams();
		List<NameValuePair> requstList = new ArrayList<NameValuePair>();
		requstList.add(new BasicNameValuePair("idCode", UserStore.getIdCode(this)));
		requstList.add(new BasicNameValuePair("piId", piId));
		requstList.add(new BasicNameValuePair("title", title));
		requstList.add(new BasicNameValuePair("desp", desp));

		params.addBodyParameter(requstList);
		String url = "http://api.shop.example/yi/center/winnershow";
		// File parts are numbered from one: with three files the parts are pic1, pic2 and pic3,
		// holding files 0, 1 and 2.
		for(int i = 1; i < files.size()+1;i++){
		params.addBodyParameter("pic"+i, files.get(i-1));
		}

		httpUtils.send(HttpMethod.POST, url, params, new UploadCallback(this));
	}

	/**
	 * 上传晒单
	 * @param pics
	 * @param title
	 * @param desp
	 */
	private void uploadShaiDanWithPics(String pics, String title, String desp) {
		// Sends the pictures as one text field named pics instead of as file parts, with
		// WinnerShowCallback handling the reply.
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		List<NameValuePair> requstList = new ArrayList<NameValuePair>();
		requstList.add(new BasicNameValuePair("idCode", UserStore.getIdCode(this)));
		requstList.add(new BasicNameValuePair("piId", piId));
		requstList.add(new BasicNameValuePair("pics", pics));
		requstList.add(new BasicNameValuePair("title", title));
		requstList.add(new BasicNameValuePair("desp", desp));
		params.addBodyParameter(requstList);
		String url = "http://api.shop.example/yi/center/winnershow";
		httpUtils.send(HttpMethod.POST, url, params, new WinnerShowCallback(this));
	}


	private void initAdapter() {
		app = (ClientApplication)getApplication();
		
		bitmaps = new ArrayList<Bitmap>();
		photoFiles = new ArrayList<File>();
		// The adapter is given the same bitmaps list, so additions made here appear after
		// notifyDataSetChanged.
		photoAdapter = new PhotoGridAdapter(this, bitmaps, photoGrid);
		photoAdapter.setPhotoRemoveListener(new PhotoRemoveListener(this));
		photoGrid.setAdapter(photoAdapter);

	}
	
	protected void removePhoto(int position) {
		// Only photoFiles changes here, so position must be a valid index into it.
		photoFiles.remove(position);
	}


	private void initViews() {
		photoGrid = (MyGridView) findViewById(R.id.gridview_upload_shaidan);
		selectPhotoButton = (Button) findViewById(R.id.bt_upload_shaidan_select_photo);
		selectPhotoButton.setOnClickListener(this);
		titleEdit = (EditText) findViewById(R.id.et_upload_shaidan_title);
		descEdit = (EditText) findViewById(R.id.et_upload_shaidan_desp);
		
	}

	public void showPopuwindow(View anchor) {
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.alert_dialog_select_photo, null,
				true);
		Button fromAlbum = (Button) view
				.findViewById(R.id.bt_alert_dialog_photo_from_album);
		Button fromCamera = (Button) view
				.findViewById(R.id.bt_alert_dialog_photo_from_camera);
		Button cancel = (Button) view
				.findViewById(R.id.bt_alert_dialog_photo_cancel);
		// The camera button is hidden, so only album and cancel can be chosen, although its
		// listener is still set.
		fromCamera.setVisibility(View.GONE);
		fromAlbum.setOnClickListener(this);
		fromCamera.setOnClickListener(this);
		cancel.setOnClickListener(this);
		pop = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, true);
		pop.setAnimationStyle(R.style.PopupAnimation);
		pop.setOutsideTouchable(true);
		ColorDrawable dw = new ColorDrawable(0xffffffff);
		// Giving the popup a background lets outside touches dismiss it.
		pop.setBackgroundDrawable(dw);
		LayoutParams attributes = getWindow().getAttributes();
		// The window is dimmed to 40% opacity while the popup is open. PopupDismissListener
		// receives this activity for when the popup closes.
		attributes.alpha = 0.4f;
		getWindow().setAttributes(attributes);
		// The popup is shown at the bottom of the anchor's parent view.
		pop.showAtLocation((View) anchor.getParent(), Gravity.BOTTOM, 0, 0);
		pop.update();
		pop.setOnDismissListener(new PopupDismissListener(this));
	}

	private void openAlbum() {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		startActivityForResult(intent, REQUEST_ALBUM);
	}

	private void openCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra("camerasensortype", 2);
		intent.putExtra("autofocus", true);// 自动对焦
		intent.putExtra("fullScreen", false);
		intent.putExtra("showActionIcons", false);

		// The camera is asked to write its picture to photoFile, while onActivityResult reads the
		// "data" extra instead.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
		startActivityForResult(intent, REQUEST_CAMERA);
	}


	private String generatePhotoName() {
		Date date = new Date(System.currentTimeMillis());
		// The quoted PNG is literal text. Names are PNG_ followed by eight date digits, an
		// underscore, six time digits and ".png".
		SimpleDateFormat format = new SimpleDateFormat("'PNG'_yyyyMMdd_HHmmss");
		return format.format(date) + ".png";
	}

	/**
	 * Refresh the photo grid view when the photo changed
	 */
	final void refreshPhotoGrid() {
		// With one or two photos the select button stays visible; at three or more it is hidden,
		// so the button allows adding photos only while fewer than three are shown.
		if (bitmaps.size() > 0) {
			photoGrid.setVisibility(View.VISIBLE);
			photoAdapter.notifyDataSetChanged();
			
			if(bitmaps.size()>= 3){
				selectPhotoButton.setVisibility(View.GONE);
			}else{
				selectPhotoButton.setVisibility(View.VISIBLE);
			}
		} else {
			// With no photos the grid is hidden and the select button is left as it was.
			photoGrid.setVisibility(View.GONE);
		}

	}

	private String encodeBitmaps(List<Bitmap> list) {
		Bitmap[] bitmaps = new Bitmap[list.size()];
		bitmaps = list.toArray(bitmaps);
		String[] encodeBitmaps = new String[list.size()];
		StringBuffer sb = new StringBuffer();

		for (int i = 0; i < bitmaps.length; i++) {
			// Each bitmap is encoded to Base64, with 60 as the second argument.
			encodeBitmaps[i] = BitmapBase64.encodeToBase64(bitmaps[i], 60);
		}
		for (int i = 0; i < list.size(); i++) {
			sb.append(encodeBitmaps[i]).append(",");
		}

		// Every entry is followed by a comma and the last comma is cut, so two images give "a,b,"
		// and then "a,b".
		return sb.substring(0, sb.length() - 1);// 去除最后一个逗号

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
