package com.jalvavan.android.y;

import com.jalvavan.android.app.adapter.ImageGridAdapter;

/**
 * A picture's remove mark: the grid has dropped the bitmap, the screen drops its file and redraws.
 */
class PhotoRemoveListener implements ImageGridAdapter.OnDeleteListener {
	private final UploadShaiDanActivity activity;

	PhotoRemoveListener(UploadShaiDanActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDelete(int position) {
		activity.removePhoto(position);
		activity.refreshPhotoGrid();
	}
}
