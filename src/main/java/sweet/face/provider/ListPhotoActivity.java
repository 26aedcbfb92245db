/*
 * Grid of photos, three per row, used either as a gallery browser (choose mode 3) or as a picker
 * whose tap opens the frame editor. initViews reads the max count, choose mode and image path from
 * the launching intent's extras, loads photos only in mode 3, and wires the adapter, which reports
 * taps back through onPhotoSelected. initData then sets the title from the same mode.
 */
package sweet.face.provider;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import beauty.picshop.sweet.face.camera.R;

import java.util.ArrayList;

import sweet.face.footer.lists.FrameEditorActivity;
import sweet.face.mvp.task.delegate.AbstractActivity;
import sweet.face.mvp.task.delegate.BaseToolActivity;
import sweet.face.mvp.task.delegate.SaveAndShareActivity;

public class ListPhotoActivity extends BaseToolActivity implements selection.OnPhotoSelectedListener, View.OnClickListener {
	private RecyclerView recyclerView;
	private listing.PhotoAdapter adapter;
	private ArrayList<model.Photo> photos;
	private int maxCount;
	private int chooseMode;
	private String imagePath;

	private TextView countText;
	private TextView titleText;
	private View backButton;

	@Override
	protected void onSetup() {
	}

	@Override
	protected AbstractActivity.ToolbarType getToolbarType() {
		return AbstractActivity.ToolbarType.NONE;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.zlayout_list;
	}

	@Override
	protected void initViews() {
		navigation.Navigator.setup(this);
		com.photo.frame.ads.AdsManager.loadBanner(this, (FrameLayout) findViewById(R.id.fml_list_photo_sponsored), 1);
		// getExtras() must be non-null here; an int key that is absent reads as 0.
		maxCount = getIntent().getExtras().getInt("KEY_MAX_COUNT");
		chooseMode = getIntent().getExtras().getInt("KEY_CHOOSE");
		imagePath = getIntent().getExtras().getString("IMAGE_PATH");
		countText = (TextView) findViewById(R.id.tv_count);
		titleText = (TextView) findViewById(R.id.tv_title);
		backButton = findViewById(R.id.btn_back);

		// Outside mode 3, photos stays null and the adapter is built with null.
		if (chooseMode == 3) {
			photos = gallery.PhotoLoader.loadPhotos(this);
		}
		adapter = new listing.PhotoAdapter(photos, context, maxCount, this);
		recyclerView = (RecyclerView) findViewById(R.id.rcv_data);
		// Three columns, scrolling vertically.
		GridLayoutManager glm = new GridLayoutManager(context, 3);
		((GridLayoutManager) glm).setOrientation(GridLayoutManager.VERTICAL);
		recyclerView.setAdapter(adapter);
		recyclerView.setLayoutManager(glm);

		backButton.setOnClickListener(this);
		countText.setOnClickListener(this);

	}

	/**
	 * index 代表照片索引
	 */
	@Override
	public void onPhotoSelected(int index) {

		if (chooseMode == 3) {
			Bundle b = new Bundle();
			// The chosen photo's path is sent under the key KEY_CHOOSE, and this screen then
			// closes.
			b.putString("KEY_CHOOSE", photos.get(index).getPath());
			navigation.Navigator.start(context, SaveAndShareActivity.class, b);
			finish();
		} else {

			// The tapped index is sent as the selected frame, while the image is the path this
			// screen was given, not a photo from the grid.
			int MAX_SIZE = app.bitmap.BitmapRecycler.computeMaxSize(this, 1, 1500);
			Intent intentAdjustScreen = new Intent(getApplicationContext(),
					FrameEditorActivity.class);
			intentAdjustScreen.putExtra("selectedImagePath", imagePath);
			intentAdjustScreen.putExtra("MAX_SIZE", MAX_SIZE);
			intentAdjustScreen.putExtra("selectedFrameRes", index);
			intentAdjustScreen.putExtra("selectedFrameType", 0);
			app.bitmap.BitmapRecycler.clearCache(this);
			startActivity(intentAdjustScreen);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void initData() {
		// Mode 3 titles the screen as a gallery; any other mode titles it as a photo chooser.
		if (chooseMode == 3) {
			titleText.setText(getString(R.string.gallery));
		} else {
			titleText.setText(getString(R.string.choose_photo));
		}
	}

	@Override
	public void onClick(View v) {
		if (v == backButton)
			onBackPressed();
	}
}
