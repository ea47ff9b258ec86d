/*
 * Shows the stored user's profile and lets the user change the avatar, open nickname editing or
 * log out. To change the avatar, a bottom popup offers album or camera; the camera writes into
 * photoFile, and either source then goes to the system crop activity. The cropped bitmap comes
 * back in the result Intent, is shown, saved over photoFile and followed by a confirmation dialog.
 * The request codes route each returned result to the next step, and uploadHeadImage posts a file
 * with the user's idCode.
 */
package com.jalvavan.android.app.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalvavan.android.app.R;
import com.jalvavan.android.app.account.UserStore;
import com.jalvavan.android.app.callback.LogoutRequest;
import com.jalvavan.android.y.entity.UserBean;
import com.jalvavan.android.util.BitmapBase64;
import com.jalvavan.android.util.ImageCacheDir;
import com.jalvavan.android.util.Logger;
import com.jalvavan.android.util.TitleBar;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 个人资料
 */
public class UserDataActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * onActivityResult uses these codes to chain capture or pick into cropping, and cropping into
	 * saving and confirming.
	 */
	private static final int REQUEST_CAPTURE_IMAGE = 1; //拍照
	private static final int REQUEST_PICK_IMAGE = 2; //相册
	private static final int REQUEST_CROP_IMAGE = 3; //裁剪
	
	private byte[] imageData;
	/**
	 * One cache file shared by camera output, the saved crop and the upload, so each new crop
	 * overwrites the previous image.
	 */
	private File photoFile;
	
	private TextView userIdText,userNameText;
	private TextView nicknameText;
	private SimpleDraweeView headImage;
	private String headUrl;
	
	private RelativeLayout headLayout;
	private RelativeLayout nicknameLayout;
	
	private Button logoutButton;
	private Button fromAlbumButton;
	private Button fromCameraButton;
	private Button cancelButton;
	/**
	 * Recreated on each showPhotoPopup call; onClick dismisses the instance shown last.
	 */
	private PopupWindow photoPopup;

	static Logger log = Logger.create(UserDataActivity.class.getSimpleName());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_data);
		new TitleBar(this).setTitle("个人资料").setLeftIcon(R.drawable.ic_back).setLeftClickListener(UserDataActivity.this);
		// Has to exist before any camera or crop request, since those steps and the save step all
		// use photoFile.
		photoFile = ImageCacheDir.createThumbFile(UserDataActivity.this);
		initViews();
	
		// User id and avatar are loaded once here, while nickname and username are refreshed in
		// onResume, so an edit made in ResetNickNameActivity shows on return.
		loadUserInfo();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		UserBean userBean = UserStore.getUser(this);
		nicknameText.setText(userBean.getNickname());
		userNameText.setText(userBean.getUserName());
	}

	private void loadUserInfo() {
		UserBean userBean = UserStore.getUser(this);
		userIdText.setText(userBean.getUserId());
		String headurl = userBean.getHeadurl();
		// A null or empty stored URL leaves the avatar view untouched instead of parsing an empty
		// Uri.
		if (!TextUtils.isEmpty(headurl)) {
			Uri uri = Uri.parse(headurl);
			headImage.setImageURI(uri);
		}
	}

	private void initViews() {
		headLayout = (RelativeLayout) findViewById(R.id.layout_user_data_head);
		headLayout.setOnClickListener(this);
		nicknameLayout = (RelativeLayout) findViewById(R.id.layout_user_data_nickname);
		nicknameLayout.setOnClickListener(this);
		logoutButton = (Button) findViewById(R.id.bt_logout);
		logoutButton.setOnClickListener(this);
		userIdText = (TextView) findViewById(R.id.tv_user_data_userId);
		userNameText = (TextView) findViewById(R.id.tv_user_data_username);
		nicknameText = (TextView) findViewById(R.id.tv_user_data_nickname);
		headImage = (SimpleDraweeView) findViewById(R.id.iv_user_data_head);
		
	}

	
	@Override
	public void onClick(View v) {
		// One listener serves the page rows, the popup's three buttons and the title bar; the
		// popup cases dismiss it before anything else.
		switch (v.getId()) {
		case R.id.layout_user_data_head: //修改头像按钮
			showPhotoPopup(headLayout);
			break;
		case R.id.layout_user_data_nickname: //昵称布局
			Intent intent = new Intent(this, ResetNickNameActivity.class);
			startActivity(intent);
			break;
		case R.id.bt_alert_dialog_photo_from_album: //从相册选择
			photoPopup.dismiss();
			openAlbum();
			break;
		case R.id.bt_alert_dialog_photo_from_camera: //从相机选择
			photoPopup.dismiss();
			openCamera();
			break;
		case R.id.bt_alert_dialog_photo_cancel: //取消
			photoPopup.dismiss();
			break;
		case R.id.titlebar_iv_left:
			finish();
			break;
		case R.id.bt_logout: //注销
			logout();
			break;
		}
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        case REQUEST_CAPTURE_IMAGE: //拍照完成
        	// The capture was written to photoFile through EXTRA_OUTPUT, so cropping reads that
        	// file and not data; a cancelled capture skips cropping.
        	if (resultCode == RESULT_OK)
        		cropImage(Uri.fromFile(photoFile), 300);
			break;
		case REQUEST_PICK_IMAGE: //从相册选择完成
			// A null Intent skips cropping; otherwise the picked image's Uri comes from
			// data.getData().
			if (data != null) {
				cropImage(data.getData(), 300);
			}
			break;
		case REQUEST_CROP_IMAGE: //剪裁完成
			if (data != null) {
				handleCropResult(data);
			}
			break;
		}
	}

	private void openAlbum() {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(
				android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		startActivityForResult(intent, REQUEST_PICK_IMAGE);
	}

	private void openCamera() {
		Intent openCameraIntent = new Intent(
				android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
		openCameraIntent.putExtra("camerasensortype", 2);
		openCameraIntent.putExtra("autofocus", true);
		openCameraIntent.putExtra("fullScreen", false);
		openCameraIntent.putExtra("showActionIcons", false);
		openCameraIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(photoFile));
		startActivityForResult(openCameraIntent, REQUEST_CAPTURE_IMAGE);
	}
	
	/**
	 * Asks for a square crop of boundary by boundary pixels; with return-data true the bitmap
	 * comes back in the result extras under "data", which handleCropResult reads. For example,
	 * boundary 300 gives a 1:1 selection scaled to 300x300.
	 */
	private void cropImage(Uri uri, int boundary) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", true);
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", boundary);
		intent.putExtra("outputY", boundary);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, REQUEST_CROP_IMAGE);
	}
	
	/**
	 * Does nothing when the extras or the "data" bitmap are missing. Otherwise the bitmap is shown
	 * at once and saved over photoFile, so the file holds the cropped image, and then the
	 * confirmation dialog opens with an empty head string.
	 */
	private void handleCropResult(Intent data) {
		Bundle bundle = data.getExtras();
		if (bundle != null && bundle.getParcelable("data") != null) {
			Bitmap bitmap = bundle.getParcelable("data");
			headImage.setImageBitmap(bitmap);
			saveBitmapToFile(bitmap);
			BitmapBase64.encodeToBase64(bitmap, 60);
			confirmUpload("", photoFile);
		}
	}

	/**
	 * Sends idCode as a form field and the file as the multipart "file" part; the response goes to
	 * UserDataHeadUrlCallback.
	 */
	void uploadHeadImage(String head, File file) {
		log.info("toUpLoadImg");
		// 上传头像
		showLoading("正在上传头像...");
		com.lidroid.xutils.HttpUtils request = new com.lidroid.xutils.HttpUtils();
		com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("idCode", UserStore.getIdCode(this)));
		params.addBodyParameter(list);
		params.addBodyParameter("file", file);
		request.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST, "https://app.example/yi/user/savedetail", params,
				new UserDataHeadUrlCallback(UserDataActivity.this));
	}
	
	/**
	 * 保存bitmap到文件
	 * @param mBitmap
	 */
	private void saveBitmapToFile(Bitmap mBitmap) {
		// Compresses to PNG in memory and then replaces photoFile's contents with those bytes; PNG
		// is lossless, so the quality value 100 has no effect. Errors are printed and not
		// rethrown, so handleCropResult goes on to the confirmation dialog either way, and both
		// streams are closed in finally.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		mBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		FileOutputStream outputStream = null;
		try {
			outputStream = new FileOutputStream(photoFile);
			outputStream.write(baos.toByteArray());
			outputStream.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (baos != null) {
					baos.close();
				}
				if (outputStream != null) {
					outputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 注销
	 */
	private void logout() {
		// LogoutRequest runs the logout, and UserDataLogoutListener receives its outcome.
		showLoading("正在注销...");
		LogoutRequest request = new LogoutRequest(UserDataActivity.this);
		request.execute(new UserDataLogoutListener(UserDataActivity.this));
	}

	/**
	 * Sends the same local "action_login_event" action as ResetNickNameCallback; it is
	 * package-private so helper classes in this package can call it.
	 */
	final void sendLoginBroadcast(){
		Intent intent = new Intent("action_login_event");
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}
	
	/**
	 * 显示选择头像来源的弹窗
	 * @param headLayout
	 */
	private void showPhotoPopup(View headLayout) {
		// Inflates a new popup each time and rebinds its three buttons to this activity's onClick.
		// The popup is focusable, has a white background, closes on an outside touch, and is
		// anchored to the bottom of headLayout's parent while the window alpha drops to 0.4.
		LayoutInflater lay = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);  
        View popupView = lay.inflate(R.layout.alert_dialog_select_photo, null, true);
		fromAlbumButton = (Button)popupView.findViewById(R.id.bt_alert_dialog_photo_from_album);
		fromCameraButton = (Button)popupView.findViewById(R.id.bt_alert_dialog_photo_from_camera);
		cancelButton = (Button)popupView.findViewById(R.id.bt_alert_dialog_photo_cancel);
		fromAlbumButton.setOnClickListener(this);
		fromCameraButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		photoPopup = new PopupWindow(popupView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,true);
		photoPopup.setAnimationStyle(R.style.PopupAnimation);
		photoPopup.setOutsideTouchable(true);
        ColorDrawable cd = new ColorDrawable(Color.WHITE);
        photoPopup.setBackgroundDrawable(cd);
        // 弹窗显示时调暗背景
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha=0.4f;
        getWindow().setAttributes(params);
        photoPopup.showAtLocation(((View)headLayout.getParent()), Gravity.BOTTOM, 0, 0);
        photoPopup.update();
        photoPopup.setOnDismissListener(new UserDataDismissListener(UserDataActivity.this));
	}
	
	/**
	 * The positive button hands head and photoFile to UserDataConfirmListener and the negative one
	 * goes to UserDataCancelListener; the dialog itself sends nothing.
	 */
	private void confirmUpload(String head,File photoFile) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(UserDataActivity.this);
		dialog.setTitle("提示").setMessage("确定更换头像吗？").setPositiveButton("确定",
				new UserDataConfirmListener(UserDataActivity.this,head,photoFile));
		dialog.setNegativeButton("取消", new UserDataCancelListener(UserDataActivity.this)).show();
	}
	
}
