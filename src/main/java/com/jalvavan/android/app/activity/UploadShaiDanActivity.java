/*
 * Lets a user post a winner's show entry for the item whose id arrives in the piId extra. The
 * entry has a title, a description and photos picked from the gallery through a bottom popup,
 * since the camera button is hidden. A picked image is resolved to a file and compressed with an
 * 800 by 800 maximum size. CompressCallback then adds it to the photos list and refreshes the grid
 * and the select button. The title bar's right text checks the inputs and posts the fields plus
 * each compressed file, and UploadShaiDanCallback gets the reply.
 */
package com.jalvavan.android.app.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.jalvavan.android.app.R;
import com.jalvavan.android.app.adapter.ImageGridAdapter;
import com.jalvavan.android.app.account.UserStore;
import com.jalvavan.android.y.application.ClientApplication;
import com.jalvavan.android.util.BitmapUtils;
import com.jalvavan.android.util.ImageCacheDir;
import com.jalvavan.android.util.ImageCompressor;
import com.jalvavan.android.util.KeyboardHelper;
import com.jalvavan.android.util.Logger;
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

/**
 * 上传晒单页面
 */
public class UploadShaiDanActivity extends BaseActivity implements View.OnClickListener {
    private static Logger logger = Logger.create(UploadShaiDanActivity.class.getSimpleName());
    /**
     * Request codes that tell onActivityResult which launched screen is returning a result.
     */
    private static final int REQUEST_CAPTURE_IMAGE = 1;
    private static final int REQUEST_PICK_IMAGE = 2;
    /**
     * Intent extra key; its value is sent as the piId body field.
     */
    public static final String EXTRA_PI_ID = "piId";
    private String piId;
    private EditText titleEdit;
    private EditText descEdit;
    private MyGridView imageGrid;
    private Button selectPhotoButton;
    private PopupWindow photoPopup;

    /**
     * Each entry pairs the picked source file with its compressed thumbFile. The thumbFile is the
     * one uploaded and deleted.
     */
    List<ImageGridAdapter.ImageItem> photos;
    ImageGridAdapter photoAdapter;

    /**
     * Filled from the edit texts when upload is tapped, then read by uploadShaiDan.
     */
    private String title, desc;
    /**
     * Handed to the adapter to receive delete events from grid items.
     */
    private ImageGridAdapter.OnDeleteListener photoListener = new UploadShaiDanRemoveListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_shai_dan);
        KeyboardHelper.setupHideOnTouch(findViewById(R.id.layout_show), this);
        Intent data = getIntent();
        // piId stays null if the launching intent lacks the extra, and it is sent as it is.
        piId = data.getStringExtra(EXTRA_PI_ID);

        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitle("我的晒单").setLeftIcon(R.drawable.ic_back)
                .setRightText("上传", Color.WHITE).setLeftClickListener(this).setRightClickListener(this);
        initViews();
        initAdapter();
    }

    private void initViews() {
        imageGrid = (MyGridView) findViewById(R.id.gridview_upload_shaidan);
        selectPhotoButton = (Button) findViewById(R.id.bt_upload_shaidan_select_photo);
        selectPhotoButton.setOnClickListener(this);
        titleEdit = (EditText) findViewById(R.id.et_upload_shaidan_title);
        descEdit = (EditText) findViewById(R.id.et_upload_shaidan_desp);
    }

    private void initAdapter() {
        photos = new ArrayList<>();
        photoAdapter = new ImageGridAdapter(this, photos, photoListener, imageGrid);
        imageGrid.setAdapter(photoAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getContentResolver();
        switch (requestCode) {
            /**
             * 处理拍摄获取的图像
             */
            case REQUEST_CAPTURE_IMAGE:
                try {
                    Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    BitmapUtils.decodeBytes(baos.toByteArray(), null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            /**
             * 处理从图片库获取的图像
             */
            case REQUEST_PICK_IMAGE:
                // A null result intent, such as from a cancelled picker, adds nothing.
                if (data != null) {
                    try {
                        Uri uri = data.getData();
                        File file;
                        // A file URI maps straight to a path; any other scheme, such as content,
                        // is resolved through BitmapUtils.getFileFromUri.
                        if ("file".equals(uri.getScheme())) {
                            file = new File(uri.getPath());
                        } else {
                            file = BitmapUtils.getFileFromUri(uri, this);
                        }
                        logger.info("originalUri : " + uri);
                        logger.info("file : " + file.getPath());
                        // If resolving the file throws, the catch below ends the case and no photo
                        // is added.
                        compressAndAddPhoto(file);
                    } catch (Exception e) {
                    }
                }
                break;
            default:
                break;
        }
    }

    private void compressAndAddPhoto(File file) {
        // A new compressor runs per pick, and its CompressCallback keeps the source path so the
        // new item can hold both files.
        ImageCompressor compressor = new ImageCompressor(ClientApplication.getContext());
        compressor.setListener(new CompressCallback(file.getPath()));
        compressor.setMaxSize(800, 800);
        compressor.compress(file.getPath(), false);
    }

    final void deletePhotoFiles() {
        // Removes only each photo's compressed thumbFile; the picked source files are left in
        // place.
        for (int i = 0; i < photos.size(); i++) {
            ImageCacheDir.deleteFile(photos.get(i).thumbFile);
        }
    }

    final void updatePhotoVisibility() {
        // With one or two photos, both the grid and the select button show. At three or more the
        // button hides, so no more can be picked. With none, the grid hides and the button keeps
        // its current visibility.
        if (photos.size() > 0) {
            imageGrid.setVisibility(View.VISIBLE);
            if (photos.size() >= 3) {
                selectPhotoButton.setVisibility(View.GONE);
            } else {
                selectPhotoButton.setVisibility(View.VISIBLE);
            }
        } else {
            imageGrid.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_upload_shaidan_select_photo:
                // The popup is shown at the bottom of the window holding the button's parent.
                showPopuwindow(selectPhotoButton);
                break;
            /**
             * 点击系统相册
             */
            case R.id.bt_alert_dialog_photo_from_album:
                // Each popup action dismisses first, which also reaches
                // UploadShaiDanDismissListener.
                photoPopup.dismiss();
                openAlbum();
                break;
            /**
             * 调用系统相机拍摄照片(按钮当前隐藏)
             */
            case R.id.bt_alert_dialog_photo_from_camera:
                photoPopup.dismiss();
                openCamera();
                break;
            /**
             * 取消选择
             */
            case R.id.bt_alert_dialog_photo_cancel:
                photoPopup.dismiss();
                break;
            case R.id.titlebar_iv_left:
                finish();
                break;
            case R.id.titlebar_tv_right:
                title = titleEdit.getText().toString().trim();
                desc = descEdit.getText().toString().trim();
                // The title, then the description, then at least one photo must be present. The
                // first one missing shows a toast and stops the upload.
                if (TextUtils.isEmpty(title)) {
                    ToastUtils.show(this, "请输入标题", Toast.LENGTH_SHORT);
                    return;
                }
                if (TextUtils.isEmpty(desc)) {
                    ToastUtils.show(this, "请输入描述信息", Toast.LENGTH_SHORT);
                    return;
                }
                if (photos.size() == 0) {
                    ToastUtils.show(this, "请添加晒单图片", Toast.LENGTH_SHORT);
                    return;
                }
                uploadShaiDan();
                break;
        }
    }

    private void uploadShaiDan() {
        showLoading("正在上传晒单...");
        com.lidroid.xutils.HttpUtils request = new com.lidroid.xutils.HttpUtils();
        request.configCurrentHttpCacheExpiry(0L);
        com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
        List<NameValuePair> bodyParams = new ArrayList<NameValuePair>();
        // Text fields go as body pairs, with idCode read from UserStore.
        bodyParams.add(new BasicNameValuePair("idCode", UserStore.getIdCode(this)));
        bodyParams.add(new BasicNameValuePair("piId", piId));
        bodyParams.add(new BasicNameValuePair("title", title));
        bodyParams.add(new BasicNameValuePair("desp", desc));
        params.addBodyParameter(bodyParams);

        // Files are numbered from 1, so three photos go as pic1, pic2 and pic3, each using its
        // compressed thumbFile.
        for (int i = 0; i < photos.size(); i++) {
            ImageGridAdapter.ImageItem image = photos.get(i);
            params.addBodyParameter("pic" + (i + 1), image.thumbFile);
        }
        request.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST, "https://api.example/yi/center/winnershow", params, new UploadShaiDanCallback(this));
    }

    private void submitShaiDan(String pics, String title, String desc) {
        com.lidroid.xutils.HttpUtils request = new com.lidroid.xutils.HttpUtils();
        com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
        List<NameValuePair> bodyParams = new ArrayList<NameValuePair>();
        bodyParams.add(new BasicNameValuePair("idCode", UserStore.getIdCode(this)));
        bodyParams.add(new BasicNameValuePair("piId", piId));
        bodyParams.add(new BasicNameValuePair("pics", pics));
        bodyParams.add(new BasicNameValuePair("title", title));
        bodyParams.add(new BasicNameValuePair("desp", desc));
        params.addBodyParameter(bodyParams);
        request.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST, "https://api.example/yi/center/winnershow", params,
                new UploadShaiDanSubmitCallback(this));
    }


    /**
     * Builds a new popup on every call and stores it in photoPopup, which the popup's click cases
     * dismiss.
     */
    public void showPopuwindow(View parent) {
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.alert_dialog_select_photo, null, true);
        Button photoFromAlbumButton = (Button) view.findViewById(R.id.bt_alert_dialog_photo_from_album);
        Button photoFromCameraButton = (Button) view.findViewById(R.id.bt_alert_dialog_photo_from_camera);
        Button cancelButton = (Button) view.findViewById(R.id.bt_alert_dialog_photo_cancel);
        // 隐藏相机按钮
        photoFromCameraButton.setVisibility(View.GONE);
        photoFromAlbumButton.setOnClickListener(this);
        photoFromCameraButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);


        // The popup is full width, wraps its height and takes focus.
        photoPopup = new PopupWindow(view, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT,
                true);
        photoPopup.setAnimationStyle(R.style.PopupAnimation);
        // Outside touches, together with a set background drawable, let a tap outside the popup
        // close it.
        photoPopup.setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(Color.WHITE);
        photoPopup.setBackgroundDrawable(dw);
        //popup弹出时窗口半透明
        final WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Dims the whole activity window to 40% opacity while the popup is open.
        lp.alpha = 0.4f;
        getWindow().setAttributes(lp);
        photoPopup.showAtLocation((View) parent.getParent(), Gravity.BOTTOM, 0, 0);
        photoPopup.update();
        photoPopup.setOnDismissListener(new UploadShaiDanDismissListener(this));
    }

    /**
     * 从相册获取图片
     */
    private void openAlbum() {
        Intent i = new Intent(Intent.ACTION_PICK, null);
        // Limits the pick to images in external media storage; the result comes back under
        // REQUEST_PICK_IMAGE.
        i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(i, REQUEST_PICK_IMAGE);
    }

    /**
     * 打开相机拍照
     */
    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // These extras go to whatever camera app handles the intent, and the result comes back
        // under REQUEST_CAPTURE_IMAGE.
        intent.putExtra("camerasensortype", 2);// 前后置摄像头标记
        intent.putExtra("autofocus", true);
        intent.putExtra("fullScreen", false);
        intent.putExtra("showActionIcons", false);
        startActivityForResult(intent, REQUEST_CAPTURE_IMAGE);
    }

    private String createPhotoFileName() {
        // The quoted PNG is literal text, so names take the form PNG_yyyyMMdd_HHmmss.png, using
        // the default time zone.
        final SimpleDateFormat timeStampFormat = new SimpleDateFormat("'PNG'_yyyyMMdd_HHmmss");
        Date date = new Date(System.currentTimeMillis());
        return timeStampFormat.format(date) + ".png";
    }

    /**
     * A new instance is made for each pick, so each compression keeps its own source path.
     */
    private class CompressCallback implements ImageCompressor.OnCompressListener {

        private String sourcePath;

        public CompressCallback(String sourcePath) {
            this.sourcePath = sourcePath;
        }

        @Override
        public void onCompressed(String path) {
            ImageGridAdapter.ImageItem item = new ImageGridAdapter.ImageItem();
            item.file = new File(sourcePath);
            item.thumbFile = new File(path);
            photos.add(item);
            photoAdapter.notifyDataSetChanged();
            updatePhotoVisibility();
        }
    }
}
