/*
 * Shows the signed-in user's id, username and nickname from UserStore, and lets the user change
 * the avatar, open the nickname editor or log out. An avatar change is a chain of steps. Tapping
 * the head row opens a bottom popup whose buttons route back into onClick. The album or camera
 * result reaches onActivityResult and goes to the system crop screen. The cropped bitmap is then
 * shown, written over photoFile and offered in a confirmation dialog. Upload, head-url save and
 * logout are POSTs whose results go to callback objects that receive this activity; uploadAvatar
 * and saveHeadUrl are not called inside this class.
 */
package com.jalvavan.android.y;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.umeng.analytics.MobclickAgent;
import com.jalvavan.android.app.R;
import com.jalvavan.android.app.account.UserStore;
import com.jalvavan.android.app.activity.UserDataCancelListener;
import com.jalvavan.android.app.activity.UserDataDismissListener;
import com.jalvavan.android.y.application.ClientApplication;
import com.jalvavan.android.util.BitmapBase64;
import com.jalvavan.android.util.LoadingDialog;
import com.jalvavan.android.util.TitleBar;
import com.jalvavan.android.util.ToastUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class UserDataActivity extends Activity implements OnClickListener {

	/** 从相机返回 */
	private static final int REQUEST_CAMERA = 1;
	/** 从相册返回 */
	private static final int REQUEST_ALBUM = 2;
	/** 裁剪图像返回 */
	private static final int REQUEST_CROP = 3;

	/** 头像布局 */
	private RelativeLayout headLayout;
	/** 昵称布局 */
	private RelativeLayout nicknameLayout;
	/** 注销按钮 */
	private Button logoutButton;

	/** 用于显示 */
	private TextView userIdText;
	private TextView usernameText;
	private TextView nicknameText;
	private SimpleDraweeView headImage;
	private ClientApplication app;
	/**
	 * Passed to the nickname editor as its starting value and reloaded from UserStore on every
	 * onResume.
	 */
	private String nickname; // 用于保存用户昵称

	private byte[] imageBytes;
	// 保存照片文件
	private File photoFile = new File(Environment.getExternalStorageDirectory(), createPhotoFileName());

	// 弹出框
	private PopupWindow photoPopup;
	private Button fromAlbumButton; // 从相册获取
	private Button fromCameraButton; // 从相机获取
	private Button cancelButton; // 关闭弹框

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_data);
		new TitleBar(this).setTitle("个人资料").setLeftIcon(R.drawable.ic_back).setLeftClickListener(this);
		initViews();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// U-MENG
		MobclickAgent.onResume(this);
		// Read here rather than in onCreate so that a nickname changed in ResetNickNameActivity
		// shows when the user comes back.
		nickname = UserStore.getNickname(this);
		nicknameText.setText(nickname);
		// For a third-party login the username row shows the nickname in place of a user name.
		if (UserStore.isThirdLogin(this)) {
			usernameText.setText(UserStore.getNickname(this));
		} else {
			usernameText.setText(UserStore.getUserName(this));
		}
	}

	/** 装载数据 **/
	private void initData() {
		app = (ClientApplication) getApplication();
		String userId = UserStore.getUserId(this);
		userIdText.setText(userId);
		// The stored head url is turned into a Uri for SimpleDraweeView, which loads and shows the
		// avatar from it.
		Uri uri = Uri.parse(UserStore.getUser(this).getHeadurl());
		headImage.setImageURI(uri);
	}

	/** 初始化控件 **/
	private void initViews() {
		headLayout = (RelativeLayout) findViewById(R.id.layout_user_data_head);
		headLayout.setOnClickListener(this);
		nicknameLayout = (RelativeLayout) findViewById(R.id.layout_user_data_nickname);
		nicknameLayout.setOnClickListener(this);
		logoutButton = (Button) findViewById(R.id.bt_logout);
		logoutButton.setOnClickListener(this);
		userIdText = (TextView) findViewById(R.id.tv_user_data_userId);
		usernameText = (TextView) findViewById(R.id.tv_user_data_username);
		nicknameText = (TextView) findViewById(R.id.tv_user_data_nickname);
		headImage = (SimpleDraweeView) findViewById(R.id.iv_user_data_head);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.layout_user_data_head:
			// The head row is the anchor; showPhotoPopup places the popup on the anchor's parent.
			showPhotoPopup(headLayout);
			break;
		case R.id.layout_user_data_nickname:
			Intent intent = new Intent(this, ResetNickNameActivity.class);
			intent.putExtra("nickname", nickname);
			startActivity(intent);
			break;
		case R.id.bt_logout:
			logout();
			break;
		// The three popup buttons reach this switch because showPhotoPopup registers the activity
		// as their listener; each one closes the popup before anything else runs.
		case R.id.bt_alert_dialog_photo_from_album:
			photoPopup.dismiss();
			openAlbum();
			break;
		case R.id.bt_alert_dialog_photo_from_camera:
			photoPopup.dismiss();
			openCamera();
			break;
		case R.id.bt_alert_dialog_photo_cancel:
			photoPopup.dismiss();
			break;
		case R.id.titlebar_iv_left:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 返回程序后执行的操作。
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_CAMERA: // 从相机返回头像
			// Only resultCode is checked, because the camera writes the picture to photoFile
			// through EXTRA_OUTPUT and the returned Intent is not used.
			if (resultCode == RESULT_OK)
				cropImage(Uri.fromFile(photoFile), 300);
			break;
		case REQUEST_ALBUM: // 从相册返回头像
			// The album returns the chosen image's Uri in data; a null data skips cropping.
			if (data != null) {
				cropImage(data.getData(), 300);
			}
			break;
		case REQUEST_CROP: // 从裁剪页面返回头像
			// The crop result carries the bitmap in its extras, which handleCropResult reads.
			if (data != null) {
				handleCropResult(data);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 打开相册。
	 */
	private void openAlbum() {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(intent, REQUEST_ALBUM);
	}

	/**
	 * 打开相机拍照。
	 */
	private void openCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra("camerasensortype", 2);
		intent.putExtra("autofocus", true);
		intent.putExtra("fullScreen", false);
		intent.putExtra("showActionIcons", false);
		// The full-size photo goes to photoFile, the same file that the REQUEST_CAMERA branch
		// later passes to cropImage.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
		startActivityForResult(intent, REQUEST_CAMERA);
	}

	/**
	 * 裁剪图像。
	 * 
	 * @param uri
	 *            要裁剪图像的uri
	 * @param outputSize
	 *            裁剪输出图像的大小
	 */
	private void cropImage(Uri uri, int outputSize) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", true);
		// An aspect ratio of 1:1 with outputSize 300 asks for a 300 by 300 square; return-data
		// asks the crop screen to put the bitmap in the "data" extra.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", outputSize);
		intent.putExtra("outputY", outputSize);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, REQUEST_CROP);
	}

	/**
	 * 处理切图完毕后返回的图片，将之缓存并显示在界面上。
	 * 
	 * @param data
	 *            Intent
	 */
	private void handleCropResult(Intent data) {
		Bundle extras = data.getExtras();
		// Missing extras end the flow with no dialog and no message.
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			// The new avatar is shown before it is saved or confirmed, so it stays on screen even
			// if saving fails or the dialog is cancelled.
			headImage.setImageBitmap(photo);
			if (!saveBitmap(photo)) {
				ToastUtils.show(this, "头像保存失败", Toast.LENGTH_SHORT);
				return;
			}
			BitmapBase64.encodeToBase64(photo, 60);
			// The file handed on holds the cropped PNG; on the camera path it has replaced the
			// original picture.
			confirmAvatarChange("", photoFile);
		}
	}

	/***
	 * 上传头像。
	 */
	void uploadAvatar(String avatarPath, final File file) {
		// This method shows the loading dialog but never dismisses it.
		LoadingDialog.show(this, "正在上传头像...");
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		List<NameValuePair> paramList = new ArrayList<NameValuePair>();
		paramList.add(new BasicNameValuePair("idCode", UserStore.getIdCode(this)));
		params.addBodyParameter(paramList);
		// A File body parameter next to idCode makes xUtils send the request as a multipart
		// upload.
		params.addBodyParameter("file", file);
		httpUtils.send(HttpMethod.POST, "https://mall.example/yi/user/savedetail", params,
				new AvatarUploadCallback(this));
	}

	/**
	 * 通知服务器存储相关路径
	 */
	protected void saveHeadUrl(String newHeadUrl) {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		List<NameValuePair> paramList = new ArrayList<NameValuePair>();
		paramList.add(new BasicNameValuePair("idCode", UserStore.getIdCode(this)));
		// Uses the same savedetail endpoint as the upload, this time with a headurl field; the new
		// url is also handed to HeadUrlSaveCallback.
		paramList.add(new BasicNameValuePair("headurl", newHeadUrl));
		params.addBodyParameter(paramList);
		httpUtils.send(HttpMethod.POST, "https://mall.example/yi/user/savedetail", params,
				new HeadUrlSaveCallback(this, newHeadUrl));
	}

	// 保存图片
	private boolean saveBitmap(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 has no effect; the whole image is buffered in
		// memory before it is written.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		FileOutputStream fos = null;
		try {
			// Overwrites photoFile, so each save replaces whatever picture that file held.
			fos = new FileOutputStream(photoFile);
			fos.write(baos.toByteArray());
			fos.flush();
		} catch (Exception e) {
			e.printStackTrace();
			// A failure while opening, writing or flushing returns false, which makes
			// handleCropResult show a toast and stop.
			return false;
		} finally {
			try {
				if (baos != null) {
					baos.close();
				}
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * 注销当前用户。
	 */
	private void logout() {
		// This method shows a loading dialog but never dismisses it.
		LoadingDialog.show(this, "正在注销...");
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		List<NameValuePair> paramList = new ArrayList<NameValuePair>();
		paramList.add(new BasicNameValuePair("idCode", UserStore.getIdCode(this)));
		params.addBodyParameter(paramList);
		httpUtils.send(HttpMethod.POST, "https://mall.example/yi/user/logout", params, new LogoutCallback(this));
	}

	/**
	 * 显示弹出框。
	 */
	private void showPhotoPopup(View anchor) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new view and a new PopupWindow are built on every call, replacing the fields from any
		// earlier call.
		View v = inflater.inflate(R.layout.alert_dialog_select_photo, null,
				true);
		fromAlbumButton = (Button) v
				.findViewById(R.id.bt_alert_dialog_photo_from_album);
		fromCameraButton = (Button) v
				.findViewById(R.id.bt_alert_dialog_photo_from_camera);
		cancelButton = (Button) v
				.findViewById(R.id.bt_alert_dialog_photo_cancel);
		fromAlbumButton.setOnClickListener(this);
		fromCameraButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		// 重新初始化一个PopupWindow对象。
		photoPopup = new PopupWindow(v,
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, true);
		photoPopup.setAnimationStyle(R.style.PopupAnimation);
		photoPopup.setOutsideTouchable(true);
		ColorDrawable dw = new ColorDrawable(0xFFFFFFFF);
		photoPopup.setBackgroundDrawable(dw);
		// 改变背景透明度
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Sets the whole activity window to 40% opacity while the popup is up.
		lp.alpha = 0.4f;
		getWindow().setAttributes(lp);
		// 弹出
		photoPopup.showAtLocation((View) anchor.getParent(), Gravity.BOTTOM, 0,
				0);
		photoPopup.update();
		// The dismiss listener is attached only after the popup is shown, and it receives this
		// activity.
		photoPopup.setOnDismissListener(new UserDataDismissListener(this));
	}

	// 使用系统当前日期加以调整作为照片的名称
	private String createPhotoFileName() {
		 // This method is called from the photoFile field initializer, so the name is fixed when
		 // the activity object is created and must not depend on other fields. The pattern yields
		 // "PNG_", then year, month and day, an underscore, then hour, minute and second, then
		 // ".png".
		 Date date = new Date(System.currentTimeMillis());
		 SimpleDateFormat dateFormat = new SimpleDateFormat("'PNG'_yyyyMMdd_HHmmss");
		 return dateFormat.format(date) + ".png";
	}

	/**
	 * Uploads nothing itself; the positive button hands path and file to AvatarConfirmListener,
	 * and the negative button only passes the activity to UserDataCancelListener.
	 */
	private void confirmAvatarChange(final String path, final File file) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示").setMessage("确定更换头像吗？");
		builder.setPositiveButton("确定", new AvatarConfirmListener(this, path, file));
		builder	.setNegativeButton("取消", new UserDataCancelListener(this)).show();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
