/*
 * Removes a photo from the upload grid when its delete control fires. The thumbnail file is
 * deleted, the entry is dropped from the activity's list, the adapter is notified and the photo
 * area is refreshed. Positions outside the list are ignored.
 */
package com.jalvavan.android.app.activity;

import com.jalvavan.android.app.adapter.ImageGridAdapter;
import com.jalvavan.android.util.ImageCacheDir;

class UploadShaiDanRemoveListener implements ImageGridAdapter.OnDeleteListener {

    private final UploadShaiDanActivity activity;

    UploadShaiDanRemoveListener(UploadShaiDanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDelete(int position) {
        if (position >= 0 && position < this.activity.photos.size()) {
            // 删除文件
            ImageCacheDir.deleteFile(this.activity.photos.get(position).thumbFile);
            // The file is deleted before the entry is removed, because after removal the same
            // index names the next photo.
            this.activity.photos.remove(position);
            this.activity.photoAdapter.notifyDataSetChanged();
            this.activity.updatePhotoVisibility();
        }
    }

}
