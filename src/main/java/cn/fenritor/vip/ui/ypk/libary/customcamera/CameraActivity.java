/*
 * Runs a capture screen on the camera with id 0. It draws a mask overlay and offers tap-to-focus,
 * a torch toggle and a horizontal strip of example images. Focus requests come from touches and
 * from SensorController through cameraFocus and newFocus, which share isFoucing, mRunnable and
 * autoFocusCallback; a 3-second handler timeout clears a request that gets no callback. A shot
 * stores JPEG bytes in imageData and swaps the capture layout for the confirm layout. Saving
 * writes a cache file, crops it through BitmapUtils and returns its path, while the album route
 * sends Base64 images through the CallbackContext held in CacheData.
 */
package cn.fenritor.vip.ui.ypk.libary.customcamera;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jpush.android.helper.Logger;
import cn.fenritor.vip.ui.ypk.R;
import cn.fenritor.vip.ui.ypk.cache.CacheData;
import cn.fenritor.vip.ui.ypk.libary.photo.BitmapUtils;
import cn.fenritor.vip.ui.ypk.libary.photo.PhotoPicker;
import cn.fenritor.vip.ui.ypk.utils.SharedPreferencesUtils;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaActivity;
import org.json.JSONArray;
import org.json.JSONObject;

public class CameraActivity extends CordovaActivity implements View.OnClickListener {

    private ImageView mPhotoAlbumButton;
    private ImageView mCancleButton;
    private ImageView mMaskImage;
    private RelativeLayout rlCameraTip;
    private ImageView mCancleSaveButton;
    private ImageView mSaveButton;
    private Camera mCamera;
    private FrameLayout mPreviewLayout;
    private RelativeLayout mPhotoLayout;
    private RelativeLayout mConfirmLayout;
    private ImageView mPhotoButton;
    private ImageView mFlashButton;
    private ImageView mExampleButton;
    private MongolianLayerType mMongolianLayerType;
    private Camera.Parameters mCameraParameters;
    /**
     * JPEG bytes of the last capture; null before a shot and after cancleSavePhoto, and written
     * out by savePhoto.
     */
    private byte[] imageData;
    /**
     * Torch state the user asked for; it outlives a camera reopen so onResume can light the torch
     * again.
     */
    private boolean isFlashing;
    /**
     * True from takePhoto until a cancel or onResume; it blocks a second shutter press and touch
     * focus on a frozen preview.
     */
    private boolean isTakePhoto;
    /**
     * Keeps only one focus request pending at a time; onTouchEvent and newFocus set it, and
     * autoFocusCallback or the timeout runnable clears it.
     */
    private boolean isFoucing;
    private SensorController sensorController;
    /**
     * Holds only the latest timeout runnable, so removeCallbacks in autoFocusCallback cancels the
     * timeout of the request that just finished.
     */
    private Runnable mRunnable;
    private Handler mHandler = new Handler();
    public static final String KEY_IMAGE_PATH = "imagePath";
    public static final int UPDATE_HEAR_IMG = 100;
    private OverCameraView mOverCameraView;
    ImageView mCloseExampleButton;
    LinearLayout mExampleLayout;
    RecyclerView mExampleRecyclerView;
    public static final String IsFirstOpen = "IsFirstOpen";
    /**
     * Runs once the camera reports the end of a focus attempt, whether it succeeded or not;
     * removing mRunnable here stops the timeout toast from showing after a finished focus.
     */
    private Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            isFoucing = false;
            //对焦完成解锁sensor
            sensorController.unlockFocus();
            mOverCameraView.setFoucuing(false);
            mOverCameraView.disDrawTouchFocusRect();
            mHandler.removeCallbacks(mRunnable);
        }

    };

    /**
     * The single value is mapped to the mask drawable by getMaskImage.
     */
    public enum MongolianLayerType {
        INVOICE_iNFO//票据信息
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camre_layout);
        mMongolianLayerType = (MongolianLayerType) getIntent().getSerializableExtra("MongolianLayerType");
        // Whatever the intent carried, the type ends as INVOICE_iNFO, so initView loads the mask
        // and leaves the tip visible.
        mMongolianLayerType = MongolianLayerType.INVOICE_iNFO;
        // initView must run first because the next three calls use the views it looks up, and
        // initCamera needs mPreviewLayout.
        initView();
        exampleRecyclerView();
        setOnclickListener();
        initCamera();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onCreate has already opened the camera, and opening a camera that is in use throws, so
        // releaseCamera closes it before initCamera opens it again.
        isTakePhoto = false;
        if (sensorController != null)
            sensorController.unlockFocus();
        releaseCamera();
        initCamera();
        // The reopened camera starts with the torch off; a torch the user left on is lit again.
        if (isFlashing) {
            isFlashing = false;
            switchFlash();
        }
        // Starts a focus at the screen centre as soon as the screen is shown again.
        cameraFocus();
    }


    /**
     * Returns 0 for any other type, but the enum has no other value.
     */
    private int getMaskImage() {
        if (mMongolianLayerType == MongolianLayerType.INVOICE_iNFO) {
            return R.mipmap.camera_bg;
        }
        return 0;
    }

    private void setOnclickListener() {
        mPhotoAlbumButton.setOnClickListener(this);
        mCancleButton.setOnClickListener(this);
        mCancleSaveButton.setOnClickListener(this);
        mFlashButton.setOnClickListener(this);
        mExampleButton.setOnClickListener(this);
        mPhotoButton.setOnClickListener(this);
        mSaveButton.setOnClickListener(this);
        mCloseExampleButton.setOnClickListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN starts a focus, and only when no request is pending.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (!isFoucing) {
                float x = event.getX();
                float y = event.getY();
                isFoucing = true;
                // When no request is sent here, isFoucing still becomes true and stays so until
                // the 3-second runnable resets it.
                if (mCamera != null && !isTakePhoto) {
                    mOverCameraView.setTouchFoucusRect(mCamera, autoFocusCallback, x, y);
                }
                mRunnable = () -> {
                    Toast.makeText(this, "\u81ea\u52a8\u805a\u7126\u8d85\u65f6,\u8bf7\u8c03\u6574\u5408\u9002\u7684\u4f4d\u7f6e\u62cd\u6444\uff01", Toast.LENGTH_SHORT).show();
                    isFoucing = false;
                    mOverCameraView.setFoucuing(false);
                    mOverCameraView.disDrawTouchFocusRect();
                };
                // Shows the toast and resets focus state if no autoFocusCallback arrives within
                // 3000 ms.
                mHandler.postDelayed(mRunnable, 3000);

            }
        }

        return super.onTouchEvent(event);
    }


    /**
     * Builds a fresh CameraPreview and an OverCameraView on top of it, then asks for JPEG output
     * and FOCUS_MODE_AUTO when the device lists it. If setParameters fails, the error is printed
     * and the camera keeps its defaults. The shared SensorController instance gets a listener that
     * calls cameraFocus.
     */
    private void initCamera() {
        mCamera = Camera.open(0);
        CameraPreview mPreview = new CameraPreview(this, mCamera);
        mOverCameraView = new OverCameraView(this);
        // onResume calls this again, so old children are removed; without that, previews would
        // stack up. The overlay is added second so it draws above the preview.
        mPreviewLayout.removeAllViews();
        mPreviewLayout.addView(mPreview);
        mPreviewLayout.addView(mOverCameraView);

        mCameraParameters = mCamera.getParameters();
        mCameraParameters.setPictureFormat(ImageFormat.JPEG);

        if (mCameraParameters.getSupportedFocusModes().contains(
                Camera.Parameters.FOCUS_MODE_AUTO)) {
            mCameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }

        try {
            mCamera.setParameters(mCameraParameters);
        } catch (Exception e) {
            e.printStackTrace();
        }

        sensorController = SensorController.getInstance(this);
        sensorController.setCameraFocusListener(new SensorController.CameraFocusListener() {
            @Override
            public void onFocus() {
                cameraFocus();
            }
        });
    }


    /**
     * 对焦
     */
    private boolean newFocus(int focusX, int focusY) {
        // Returns true only when a request was actually sent, and cameraFocus locks the sensor
        // only in that case.
        if (mCamera != null && !isFoucing) {
            isFoucing = true;
            mOverCameraView.setTouchFoucusRect(mCamera, autoFocusCallback, focusX, focusY);
            mRunnable = () -> {
                Toast.makeText(this, "\u81ea\u52a8\u805a\u7126\u8d85\u65f6,\u8bf7\u8c03\u6574\u5408\u9002\u7684\u4f4d\u7f6e\u62cd\u6444\uff01", Toast.LENGTH_SHORT).show();
                isFoucing = false;
                mOverCameraView.setFoucuing(false);
                mOverCameraView.disDrawTouchFocusRect();
            };
            mHandler.postDelayed(mRunnable, 3000);
            return true;
        }
        return false;
    }

    /**
     * Focuses at the centre of the display; a 1080x2340 display gives the point (540, 1170). The
     * zero delay runs the check after the current main-thread message. The sensor is checked and
     * locked so movement does not start an overlapping focus.
     */
    private void cameraFocus() {
        if (mCamera != null) {
            int mScreenWidth = getWindowWidth(this);
            int heightPixels = getWindowHeight(this);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!sensorController.isFocusLocked()) {
                        if (newFocus(mScreenWidth / 2, heightPixels / 2)) {
                            sensorController.lockFocus();
                        }
                    }
                }
            }, 0);
        }
    }

    /**
     * Pixel height of the default display; getWindowWidth gives the width the same way.
     */
    public static int getWindowHeight(Context context) {
        return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
    }

    public static int getWindowWidth(Context context) {
        return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
    }

    private void takePhoto() {
        // Set before takePicture so a second shutter tap is ignored while the capture is in
        // flight.
        isTakePhoto = true;
        // The fourth callback receives the compressed image, which is JPEG because of the format
        // set in initCamera.
        mCamera.takePicture(null, null, null, (byte[] bytes, Camera camera) -> {
            mPhotoLayout.setVisibility(View.GONE);
            mConfirmLayout.setVisibility(View.VISIBLE);
            imageData = bytes;
            if (sensorController != null) {
                //拍照完成锁定sensor
                mOverCameraView.setFoucuing(false);
                mOverCameraView.disDrawTouchFocusRect();
                // Locks the sensor so device movement does not refocus while the user confirms.
                sensorController.lockFocus();
            }
            // Freezes the preview on the shot; cancleSavePhoto restarts it.
            mCamera.stopPreview();

        });
    }

    private void switchFlash() {
        isFlashing = !isFlashing;
        if (isFlashing) {
            mFlashButton.setImageResource(R.mipmap.flash_open);
        } else {
            mFlashButton.setImageResource(R.mipmap.flash_close);
        }
        try {
            Camera.Parameters parameters = mCamera.getParameters();
            // FLASH_MODE_TORCH keeps the light on all the time instead of firing only at capture;
            // any failure here shows a toast.
            parameters.setFlashMode(isFlashing ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            mCamera.setParameters(parameters);
        } catch (Exception e) {
            Toast.makeText(this, "\u8be5\u8bbe\u5907\u4e0d\u652f\u6301\u95ea\u5149\u706f", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns to capture mode: shows the shutter layout, restarts the preview, drops the bytes,
     * allows a new shot and unlocks the sensor.
     */
    private void cancleSavePhoto() {
        mPhotoLayout.setVisibility(View.VISIBLE);
        mConfirmLayout.setVisibility(View.GONE);
        mCamera.startPreview();
        imageData = null;
        isTakePhoto = false;
        if (sensorController != null)
            //取消保存后解锁sensor
            sensorController.unlockFocus();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cancle_button) {
            finish();
        } else if (id == R.id.take_photo_button) {
            // While the examples are showing, a shutter tap only hides them.
            if (mExampleLayout.isShown()){
                hideExampleLayout();
                return;
            }
            if (!isTakePhoto)
                takePhoto();
        } else if (id == R.id.photo_album_button) {
            try {
                // The JSON in CacheData supplies maxCount, and the default is "99" when there is
                // no data. A missing key or a non-numeric value throws, is logged, and the picker
                // is not opened.
                String data = CacheData.getInstance().data;
                JSONObject jsonObject = null;
                if (data != null) {
                    jsonObject = new JSONObject(data);
                }
                String maxCount = "99";
                if (jsonObject != null) {
                    maxCount = jsonObject.getString("maxCount");
                }
                ArrayList<String> photos = new ArrayList<>();
                PhotoPicker.builder()
                        //配置图片选择器
                        .setPhotoCount(Integer.parseInt(maxCount))  //可选择图片数量
                        .setGridColumnCount(3) //图片显示列表数量
                        .setShowGif(false) //是否显示动态图
                        .setShowCamera(true)    //是否显示拍摄图片
                        .setSelected(photos)  //已选中的照片地址， 用于回显选中状态
                        .start(this, 100);    //进入图片选择器
            } catch (Exception e) {
                Logger.e(TAG, "\u62a5\u9519\u4e86============================" + e);
            }
        } else if (id == R.id.flash_button) {
            switchFlash();
        } else if (id == R.id.example_button) {
            // The example button toggles the example layout.
            if (mExampleLayout.isShown()){
                hideExampleLayout();
                return;
            }
            mExampleLayout.setVisibility(View.VISIBLE);
        } else if (id == R.id.close_example_button) {
            hideExampleLayout();
        } else if (id == R.id.save_button) {
            savePhoto();
        } else if (id == R.id.cancle_save_button) {
            cancleSavePhoto();
        }
    }

    private void initView() {
        mPhotoAlbumButton = findViewById(R.id.photo_album_button);
        mCancleButton = findViewById(R.id.cancle_button);
        mPreviewLayout = (FrameLayout) findViewById(R.id.camera_preview_layout);
        mPhotoLayout = (RelativeLayout) findViewById(R.id.ll_photo_layout);
        mConfirmLayout = (RelativeLayout) findViewById(R.id.ll_confirm_layout);
        mPhotoButton = (ImageView) findViewById(R.id.take_photo_button);
        mCancleSaveButton = (ImageView) findViewById(R.id.cancle_save_button);
        mSaveButton = (ImageView) findViewById(R.id.save_button);
        mFlashButton = findViewById(R.id.flash_button);
        mExampleButton = findViewById(R.id.example_button);
        mMaskImage = findViewById(R.id.mask_img);
        rlCameraTip=findViewById(R.id.camera_tip);
        mExampleRecyclerView=findViewById(R.id.example_recycler_view);
        mExampleLayout=findViewById(R.id.example_layout);
        mCloseExampleButton=findViewById(R.id.close_example_button);

        if (mMongolianLayerType == null) {
            mMaskImage.setVisibility(View.GONE);
            rlCameraTip.setVisibility(View.GONE);
        } else
            Glide.with(CameraActivity.this).load(getMaskImage()).into(mMaskImage);
    }

    private void exampleRecyclerView(){
        // On first launch the preference key is absent, so the examples are shown once and the key
        // is stored to prevent it next time.
        if (SharedPreferencesUtils.get(IsFirstOpen)==null){
            mExampleLayout.setVisibility(View.VISIBLE);
            SharedPreferencesUtils.put(IsFirstOpen,IsFirstOpen);
        }

        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mExampleRecyclerView.setLayoutManager(linearLayoutManager);
        ArrayList<CameraExample> cameraExamplelist=new ArrayList<>();
        // names and icones are parallel arrays of 12 entries each; index i pairs a name with its
        // icon.
        String names[] = {"\u591a\u7968\u62cd\u6444", "\u884c\u7a0b\u5355", "\u706b\u8f66\u7968", "\u589e\u503c\u7a0e\u4e13\u7968\uff08\u7eb8\u8d28+\u7535\u5b50\uff09", "\u589e\u503c\u7a0e\u666e\u7968\uff08\u7eb8\u8d28+\u7535\u5b50\uff09", "\u9500\u8d27\u6e05\u5355", "\u589e\u503c\u7a0e\u666e\u7968\uff08\u5377\u5f0f\uff09", "\u533a\u5757\u94fe\u7535\u5b50\u53d1\u7968", "\u6c7d\u8f66\u7968", "\u51fa\u79df\u8f66\u7968", "\u5b9a\u989d\u53d1\u7968", "\u5546\u6237\u5c0f\u7968",};
        Integer icones[] = { R.mipmap.fpsl10, R.mipmap.fpsl07,   R.mipmap.fpsl01, R.mipmap.fpsl05,  R.mipmap.fpsl02, R.mipmap.fpsl09,  R.mipmap.fpsl08,  R.mipmap.fpsl11,
                R.mipmap.fpsl06,  R.mipmap.fpsl03, R.mipmap.fpsl04, R.mipmap.fpsl12 };
        for (int i = 0; i < names.length; i++) {
            CameraExample cameraExample=new CameraExample();
            cameraExample.setRid(icones[i]);
            cameraExample.setName(names[i]);
            cameraExamplelist.add(cameraExample);
        }
        mExampleRecyclerView.setVerticalScrollBarEnabled(false);//去掉滚动条
        // Spacing of 14 between items, applied by SpacesItemDecoration.
        mExampleRecyclerView.addItemDecoration(new SpacesItemDecoration(14));
        CameraExampleListAdapter listAdapter=new CameraExampleListAdapter(this);
        mExampleRecyclerView.setAdapter(listAdapter);
        listAdapter.refreshView(cameraExamplelist);
    }

    private void hideExampleLayout() {
        if (mExampleLayout.isShown()){
            mExampleLayout.setVisibility(View.GONE);
        }
    }


    /**
     * 保存照片
     */
    private void savePhoto() {
        FileOutputStream fos = null;
        File file;
        try {
            // Every save overwrites the same fixed-name file in the cache directory.
            String imagePath = getTempDirectoryPath();
            String saveTo = imagePath + "/" + ".Pic.jpg";
            file = new File(saveTo);
            try {
                fos = new FileOutputStream(file);
                // Writes the bytes captured by takePhoto; there are none unless a shot was taken.
                fos.write(imageData);


            } catch (Exception e) {
                e.printStackTrace();
                // The file is empty or partial, so it is closed here and not decoded; the caller
                // gets RESULT_FIRST_USER.
                setResult(RESULT_FIRST_USER);
                try {
                    if (fos != null) fos.close();
                } catch (IOException ignored) {
                }
                fos = null;
            } finally {
                try {
                    // Post-processing and RESULT_OK happen only when the bytes were written; the
                    // activity finishes in every case.
                    if (fos != null) {
                        fos.close();
                        Bitmap bmp = null;
                        BitmapFactory.Options options = new BitmapFactory.Options();

                        options.inJustDecodeBounds = false;
                        bmp = BitmapFactory.decodeFile(file.getPath(), options);
                        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
                        int height = wm.getDefaultDisplay().getHeight();
                        int width = wm.getDefaultDisplay().getWidth();

                        // The mask size is taken relative to the screen. For example, a 900x600
                        // mask on a 1080x1920 screen gives percentW 0.833 and percentH 0.3125.
                        // These ratios go with rotation 0 to BitmapUtils, and the result is saved
                        // over the same file.
                        int maskHeight = mMaskImage.getHeight();
                        int maskWidth = mMaskImage.getWidth();

                        // Float.valueOf forces float division; with ints, 900/1080 would be 0.
                        float percentW = Float.valueOf(maskWidth) / Float.valueOf(width);
                        float percentH = Float.valueOf(maskHeight) / Float.valueOf(height);

                        Bitmap rotaBitmap = BitmapUtils.setTakePicktrueOrientation(0, bmp, percentW, percentH);
                        BitmapUtils.saveBitmap(rotaBitmap, file.getPath());
                        Intent intent = new Intent();
                        // The caller reads the saved file path under KEY_IMAGE_PATH.
                        intent.putExtra(KEY_IMAGE_PATH, file.getPath());
                        setResult(RESULT_OK, intent);
                    }
                } catch (IOException e) {
                    setResult(RESULT_FIRST_USER);
                    e.printStackTrace();
                }
                // The activity finishes after a successful save and after a failed one.
                finish();
            }
        } catch (Throwable throwable) {
            throw throwable;
        }
    }


    /**
     * Uses the external cache when storage is mounted and the internal cache otherwise. mkdirs
     * does nothing when the directory already exists.
     */
    private String getTempDirectoryPath() {
        File cache = null;
        // SD Card Mounted
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cache = getExternalCacheDir();
        } else {// /data/data/<application package>/cache
            cache = getCacheDir();
        }
        // Create the cache directory if it doesn't exist
        cache.mkdirs();
        return cache.getAbsolutePath();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only a successful return from the picker started with code 100; other results go
        // straight to super.
        if (resultCode == RESULT_OK && requestCode == 100) {// 图片选择器返回
            if (data != null) {
                try {
                    CallbackContext callbackContext = CacheData.getInstance().callbackContext;
                    // The picker returns its chosen paths under "SELECTED_PHOTOS".
                    ArrayList<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                    ArrayList<String> reslist = new ArrayList<>();
                    for (int i = 0; i < photos.size(); i++) {
                        Logger.e(TAG, "====================================================" + photos.get(i));
                        Logger.e(TAG, "====================================================");
                        Logger.e(TAG, "====================================================");
                        Logger.e(TAG, "====================================================");
                        Logger.e(TAG, "====================================================");
                        if (!TextUtils.isEmpty(photos.get(i))) {
                            // Each file is read whole and Base64-encoded with NO_WRAP, so the
                            // string has no line breaks. Empty paths and files that fail to read
                            // are skipped, so reslist can be shorter than photos.
                            try (InputStream in = new FileInputStream(photos.get(i))) {
                                int length = in.available();
                                byte[] buff = new byte[length];
                                in.read(buff);
                                String result = Base64.encodeToString(buff, Base64.NO_WRAP);
                                reslist.add(result);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Produces {"scene":"invoice","res":"[...]"}; res holds the array as a string,
                    // not as a nested JSON array.
                    JSONObject result = new JSONObject();
                    JSONArray jsonArray = new JSONArray(reslist);
                    result.put("scene", "invoice");
                    result.put("res", jsonArray.toString());
                    // Sends the images to the waiting callback, then closes the screen; any
                    // exception is logged and the activity stays open.
                    callbackContext.success(result);

                    finish();
                } catch (Exception e) {
                    Logger.e(TAG, "\u62a5\u9519\u4e86============================" + e);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onStop() {
        // Frees the camera while the screen is hidden, and onResume reopens it.
        releaseCamera();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After onStop has run, mCamera is already null, so this call only unlocks the sensor and
        // detaches its listener.
        releaseCamera();
    }

    private void releaseCamera() {
        // The sensor is unlocked and its listener removed first so it cannot start a focus on a
        // camera being released.
        if (sensorController != null) {
            sensorController.unlockFocus();
            sensorController.setCameraFocusListener(null);
        }
        if (mCamera != null) {
            try {
                mCamera.stopPreview();
                mCamera.setPreviewCallback(null);
                mCamera.setPreviewCallbackWithBuffer(null);
                mCamera.release();
                // Clearing the field lets later calls and null checks skip the released camera.
                mCamera = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
