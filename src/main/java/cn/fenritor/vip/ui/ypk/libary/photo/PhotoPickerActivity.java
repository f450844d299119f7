/*
 * Hosts a photo-picking screen: a grid fragment for choosing photos, a pager fragment for
 * previewing one, and a confirm button that hands the chosen paths back to the caller. onCreate
 * reads limits from the launching intent and a scene from cached JSON, then creates or reuses the
 * grid fragment and hooks its check listener, which enforces the maximum and keeps the confirm
 * label current. When the scene is "invoice", a strip of sample invoice types can be toggled. The
 * back icon and back key close the preview pager with its exit animation before the screen itself
 * is left.
 */
package cn.fenritor.vip.ui.ypk.libary.photo;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.fenritor.vip.ui.ypk.R;
import cn.fenritor.vip.ui.ypk.cache.CacheData;
import cn.fenritor.vip.ui.ypk.libary.customcamera.CameraExample;
import cn.fenritor.vip.ui.ypk.libary.customcamera.CameraExampleListAdapter;
import cn.fenritor.vip.ui.ypk.libary.customcamera.SpacesItemDecoration;
import cn.fenritor.vip.ui.ypk.libary.swipeback.SwipeBackActivity;
import cn.fenritor.vip.ui.ypk.utils.SharedPreferencesUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PhotoPickerActivity extends SwipeBackActivity implements View.OnClickListener {
	/**
	 * Used both as the SharedPreferences key and as the value stored under it, so any non-null
	 * read means the sample strip was already shown once.
	 */
	public static final String IsFirstOpen = "IsFirstOpenPhotoPicker";
	/**
	 * Compared against the "scene" field of the cached JSON to switch on the sample strip and its
	 * buttons.
	 */
	public static String UseTypeInvoice="invoice";
	private PhotoPickerFragment pickerFragment;
	private ImagePagerFragment imagePagerFragment;
	private MenuItem menuDoneItem;
	private TextView choosedView;
	private ImageView back_img;
	private LinearLayout title_layout;
	private TextView title_tv;
	private ImageView mExampleButton;
	private String useType;
	private String flag;

	/**
	 * Defaults are replaced by the MAX_COUNT and column intent extras in onCreate before the grid
	 * fragment is built.
	 */
	private int maxCount = 9;
	/**
	 * Guards onCreateOptionsMenu so the initial confirm label is only set on the first call.
	 */
	private boolean menuIsInflated = false;
	private boolean showGif = false;
	private int columnNumber = 3;
	private ArrayList<String> originalPhotos = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getIntent().getBooleanExtra("SHOW_CAMERA", true);
		boolean showGif = getIntent().getBooleanExtra("SHOW_GIF", false);
		boolean previewEnabled = getIntent().getBooleanExtra("PREVIEW_ENABLED", true);
		this.setShowGif(showGif);

		setContentView(R.layout.__picker_activity_photo_picker);
		choosedView = (TextView) findViewById(R.id.chooseimgsize);
		back_img = (ImageView) findViewById(R.id.back_img);
		title_layout = (LinearLayout) findViewById(R.id.__picker_title_layout);
		title_tv = (TextView) findViewById(R.id.__picker_title_tv);

		RelativeLayout mExampleBtnLayout = (RelativeLayout) findViewById(R.id.picker_example_btn_layout);
		mExampleButton = (ImageView) findViewById(R.id.picker_example_button);
		mExampleLayout = (LinearLayout) findViewById(R.id.picker_example_layout);
		mCloseExampleButton = (ImageView) findViewById(R.id.picker_close_example_button);
		mExampleRecyclerView = (RecyclerView) findViewById(R.id.picker_example_recycler_view);

		// If the cached data is missing or lacks either field, useType stays null and the screen
		// falls back to the plain, non-invoice layout.
		try {
			//判断是否上传发票
			String cacheInfo = CacheData.getInstance().data;
			JSONObject jsonObject = new JSONObject(cacheInfo);
			useType = jsonObject.getString("scene");
			flag=jsonObject.getString("flag");

		} catch (Exception e) {	}


		if (UseTypeInvoice.equals(useType)) {
			mExampleBtnLayout.setVisibility(View.VISIBLE);
			exampleRecyclerView();
		}else {
			mExampleBtnLayout.setVisibility(View.GONE);
		}

		setOnclickListener();

		maxCount = getIntent().getIntExtra("MAX_COUNT", 9);
		columnNumber = getIntent().getIntExtra("column", 3);
		originalPhotos = getIntent().getStringArrayListExtra("ORIGINAL_PHOTOS");

		// On recreation the fragment manager already holds the grid fragment under this tag, so it
		// is reused instead of a second one being stacked in the container.
		pickerFragment = (PhotoPickerFragment) getSupportFragmentManager().findFragmentByTag("tag");
		if (pickerFragment == null) {
			pickerFragment = PhotoPickerFragment
					.newInstance(false, showGif, previewEnabled, columnNumber, maxCount, originalPhotos);
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.container, pickerFragment, "tag")
					.commit();
			// Runs the commit right away so the fragment's adapter exists when the check listener
			// is attached just below.
			getSupportFragmentManager().executePendingTransactions();
		}

		pickerFragment.getPhotoGridAdapter().setOnItemCheckListener(new OnItemCheckListener() {
			@Override
			public boolean OnItemCheck(int position, Photo photo, final boolean isCheck, int selectedItemCount) {

				// isCheck is the item's state before the tap: with 2 selected, tapping an
				// unchecked photo gives total 3, tapping a checked one gives 1.
				int total = selectedItemCount + (isCheck ? -1 : 1);

				// Single-pick mode: picking a new photo empties the current selection first, and
				// returning true lets the adapter add the new one, so at most one stays selected.
				if (maxCount <= 1) {
					List<String> photos = pickerFragment.getPhotoGridAdapter().getSelectedPhotos();
					if (!photos.contains(photo.getPath())) {
						photos.clear();
						pickerFragment.getPhotoGridAdapter().notifyDataSetChanged();
					}
					return true;
				}

				// With maxCount 9 and 9 already chosen, a tap on a tenth photo gives total 10;
				// returning false tells the adapter to reject it.
				if (total > maxCount) {
					Toast.makeText(PhotoPickerActivity.this.getActivity(),
							getString(R.string.__picker_over_max_count_tips, maxCount),
							Toast.LENGTH_LONG).show();
					return false;
				}
				if (0==total) {
					choosedView.setText("确定");
					choosedView.setTextColor(getResources().getColor(R.color.text_dark_gray));
					choosedView.setBackgroundResource(R.drawable.unchoosephoto_shape);
				}else {

					// For 3 of 9 chosen this reads "确定(3/9)" and switches the button to its active
					// style.
					choosedView.setText("确定("+total+"/"+maxCount+")");
					choosedView.setTextColor(getResources().getColor(R.color.white));
					choosedView.setBackgroundResource(R.drawable.choosephoto_shape);

				}

				return true;
			}
		});
	}


	//取景例子

	RecyclerView mExampleRecyclerView;
	LinearLayout mExampleLayout;
	ImageView mCloseExampleButton;


	/**
	 * Fills the horizontal sample strip and, on the first invoice visit not started from the
	 * camera, opens it once and records that in SharedPreferences.
	 */
	private void exampleRecyclerView(){
		if (null==SharedPreferencesUtils.get(IsFirstOpen)&&!"camera".equals(flag)) {
			mExampleLayout.setVisibility(View.VISIBLE);
			SharedPreferencesUtils.put(IsFirstOpen, IsFirstOpen);
		}
		
		//初始化数据
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		mExampleRecyclerView.setLayoutManager(layoutManager);

		ArrayList<CameraExample> exampleArrayList=new ArrayList<CameraExample>();


		String[] titleList={"多票拍摄","行程单","火车票","增值税专票（纸质+电子）","增值税普票（纸质+电子）","销货清单","增值税普票（卷式）","区块链电子发票","汽车票","出租车票","定额发票","商户小票"};

		Integer[] drawableList= {
				R.mipmap.fpsl10,R.mipmap.fpsl07,R.mipmap.fpsl01, R.mipmap.fpsl05,R.mipmap.fpsl02, R.mipmap.fpsl09,R.mipmap.fpsl08, R.mipmap.fpsl11,R.mipmap.fpsl06,R.mipmap.fpsl03,R.mipmap.fpsl04, R.mipmap.fpsl12};

		// Titles and drawables are paired by index, so both arrays must keep the same order and at
		// least 12 entries.
		for (int i=0;i<12; i++) {
			CameraExample cameraExample=new CameraExample();
			cameraExample.setRid(drawableList[i]);
			cameraExample.setName(titleList[i]);
			exampleArrayList.add(cameraExample);
		}


		mExampleRecyclerView.setVerticalScrollBarEnabled(false);
		mExampleRecyclerView.addItemDecoration(new SpacesItemDecoration(14));

		CameraExampleListAdapter mCameraExampleListAdapter=new CameraExampleListAdapter(this);
		mExampleRecyclerView.setAdapter(mCameraExampleListAdapter);
		mCameraExampleListAdapter.refreshView(exampleArrayList);

	}

	private void setOnclickListener() {
		choosedView.setOnClickListener(this);
		back_img.setOnClickListener(this);
		title_layout.setOnClickListener(this);

		// The sample buttons only receive clicks in invoice mode, matching the visibility set in
		// onCreate.
		if (UseTypeInvoice.equals(useType)) {
			mExampleButton.setOnClickListener(this);
			mCloseExampleButton.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.chooseimgsize) {
			ArrayList<String> selectedPhotos = pickerFragment.getPhotoGridAdapter().getSelectedPhotoPaths();
			// With nothing chosen the screen stays open; otherwise the paths go back under
			// SELECTED_PHOTOS with RESULT_OK.
			if (selectedPhotos==null || selectedPhotos.isEmpty()) {
				Toast.makeText(PhotoPickerActivity.this, "你还没有选择照片!",
						Toast.LENGTH_LONG).show();
				return;
			}
			new ProgressDialog(PhotoPickerActivity.this);
			Intent intent = new Intent();
			intent.putStringArrayListExtra("SELECTED_PHOTOS", selectedPhotos);
			setResult(Activity.RESULT_OK, intent);
			finish();
		} else if (id == R.id.back_img) {
			// While a preview is open, the back icon plays its exit animation and then pops it,
			// which restores the grid kept on the back stack.
			if (imagePagerFragment != null && imagePagerFragment.isVisible()) {
				imagePagerFragment.runExitAnimation(new Runnable() {

					@Override
					public void run() {
						if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
							getSupportFragmentManager().popBackStack();
						}
					}
				});
			}else {
				finish();
			}

		} else if (id == R.id.__picker_title_layout) {

			pickerFragment.chooseAllCategory(title_tv);

		} else if (id == R.id.picker_example_button) {
			// isShown is true only when the strip and all its parents are visible, so this acts as
			// a toggle.
			if (mExampleLayout.isShown()) {
				hideExampleLayout();
			}else {
				mExampleLayout.setVisibility(View.VISIBLE);
			}

		} else if (id == R.id.picker_close_example_button) {
			hideExampleLayout();
		}
	}
	
	private void hideExampleLayout(){
		if (mExampleLayout.isShown()) {
			mExampleLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onBackPressed() {
		// Same rule as the back icon: a visible preview is closed first, and only then does the
		// key leave the screen.
		if (imagePagerFragment != null && imagePagerFragment.isVisible()) {
			imagePagerFragment.runExitAnimation(new Runnable() {

				@Override
				public void run() {
					if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
						getSupportFragmentManager().popBackStack();
					}
				}
			});
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * 添加进ImageFragment
	 *
	 * @param fragment ImagePagerFragment
	 */
	public void addImagePagerFragment(ImagePagerFragment fragment) {
		this.imagePagerFragment = fragment;
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.container, this.imagePagerFragment)
				.addToBackStack(null)
				.commit();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// No menu is inflated; the first call only seeds the confirm label from any preselected
		// photos, and later calls return false.
		if (!menuIsInflated) {
			if (originalPhotos != null && originalPhotos.size() > 0) {
				choosedView.setText("确定("+originalPhotos.size()+"/" + maxCount + ")");
				choosedView.setTextColor(getResources().getColor(R.color.white));
				choosedView.setBackgroundResource(R.drawable.choosephoto_shape);
			} else {
				choosedView.setText("确定");
				choosedView.setTextColor(getResources().getColor(R.color.text_dark_gray));
				choosedView.setBackgroundResource(R.drawable.unchoosephoto_shape);
			}
			menuIsInflated = true;
			return true;
		}
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The home action goes straight to the superclass back handling, without the preview exit
		// animation.
		if (id == android.R.id.home) {
			super.onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public boolean isShowGif() {
		return showGif;
	}

	public void setShowGif(boolean showGif) {
		this.showGif = showGif;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Request code 1 is handled here; an empty result array, as when the request is cancelled,
		// is ignored.
		if (1 == requestCode && grantResults.length > 0) {
			boolean isAllGranted = true;
			for (int i = 0; i < grantResults.length; i++) {
				if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
					isAllGranted = false;
				}
			}
			// The camera opens only if every requested permission was granted; a single denial
			// shows the toast.
			if (isAllGranted) {
				try {
					pickerFragment.goToTakePhoto();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(this, "相机权限被拒绝", Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Lets the anonymous check listener reach the activity as a Context for its toast.
	 */
	public PhotoPickerActivity getActivity() {
		return this;
	}
}
