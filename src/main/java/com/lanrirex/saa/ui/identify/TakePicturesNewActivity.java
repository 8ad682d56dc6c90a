/*
 * Runs a camera screen that reads licence plates from live preview frames and hands the chosen
 * plate back to the caller as JSON. The SurfaceView callbacks open the back camera, configure it
 * on the first size change and start the preview; in video mode a ShotEvent then makes the main
 * thread install the preview callback. Each frame that passes the brightness throttle and the
 * `processing` gate is turned into a rotated bitmap and posted as a FrameEvent. An async
 * subscriber crops it, runs JniLPR and merges the plate into `plateResults`, then posts the
 * LPRRESULT. The main-thread subscriber for that result refreshes the list and clears
 * `processing`, so at most one frame is being recognised at a time. Every exit path sets result
 * code 1000 with a "dataToJson" extra.
 */
package com.lanrirex.saa.ui.identify;

import android.KTLPR.JniLPR;
import android.KTLPR.LPRRECT;
import android.KTLPR.LPRRESULT;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.lanrirex.android.apphelper.log.KtLog;
import com.lanrirex.saa.R;
import com.lanrirex.saa.base.BaseActivity;
import com.lanrirex.saa.databinding.ActivityTakePicturesToIdentifyNewBinding;
import com.lanrirex.saa.model.IdentifyBean;
import com.lanrirex.saa.ui.identify.adapter.LicensePlateNumberAdapter;

import event.FrameEvent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import app.util2.CameraFeatureUtils;
import app.util2.CameraSizeUtils;
import app.util2.BitmapUtils;
import app.util2.ListSorter;
import app.util2.StringFormats;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TakePicturesNewActivity
    extends BaseActivity<ActivityTakePicturesToIdentifyNewBinding>
    implements View.OnClickListener {
  public Camera camera;
  public int cameraId = 0;
  /**
   * Gate shared by the preview thread, the async recognition thread and the main thread: set when
   * a frame is taken and cleared only after its result has been handled, or when conversion or
   * cropping fails.
   */
  public boolean processing = false;
  public int screenWidth;
  public LicensePlateNumberAdapter adapter;
  /**
   * Plates accepted so far, kept in the order shown by the adapter, so a clicked list position
   * indexes straight into this list.
   */
  public ArrayList<LPRRESULT> plateResults = new ArrayList<>();
  public boolean videoStream = true;
  public FrameEvent frameEvent = new FrameEvent();
  /**
   * Chooses the reliability floor (650 here, 800 otherwise) and whether a repeated, more reliable
   * read ends the screen at once.
   */
  public boolean closeUpMode = true;

  //上一次处理预览帧的时间戳
  public long lastFrameTime = System.currentTimeMillis();

  public int frameIndex = 0;
  public long[] brightnessSamples = {255L, 255L, 255L, 255L}; // 存储最近 4 帧的亮度值

  /**
   * Minimum gap between two brightness checks; frames arriving sooner are dropped before
   * recognition.
   */
  public int frameIntervalMs = 50;
  public int brightnessThreshold = 60; // 亮度阈值，可根据实际情况调整

  /**
   * Parity selects the torch state: odd counts turn the torch on, even counts turn it off.
   */
  public int flashToggleCount = 0;
  /**
   * Set after the first successful configure-and-preview, so later surface callbacks neither
   * reopen nor reconfigure the camera.
   */
  public boolean cameraReady = false;

  /**
   * The latest cropped, scaled bitmap; sent as the image when a list item or the empty-plate
   * button is used. It is recycled inside buildResultJson.
   */
  public Bitmap lastBitmap = null;

  public SoundPool soundPool;
  public int soundId;

  /**
   * Launches the screen for a result; the caller receives result code 1000 with the JSON in the
   * "dataToJson" extra.
   */
  public static void start(Activity activity, int requestCode) {
    Intent intent = new Intent(activity, TakePicturesNewActivity.class);
    activity.startActivityForResult(intent, requestCode);
  }

  /**
   * Up to 10 streams on the system audio stream; load is asynchronous, so a beep requested before
   * loading ends may be silent.
   */
  public void initSoundPool() {
    soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
    soundId = soundPool.load(this, R.raw.sound_beep, 1);
  }

  /**
   * Plays the loaded beep once at full volume on both channels, with priority 0, no loop and
   * normal rate.
   */
  public void playBeep(){
    soundPool.play(soundId, 1, 1, 0, 0, 1);
  }

  /**
   * 配置Camera
   *
   * @param width 预览区域宽度
   * @param height 预览区域高度
   */
  public void configureCamera(final int width, final int height) {
    // Collects every change in one Parameters object and applies it all with the single
    // setParameters call at the end.
    Camera.Parameters parameters = camera.getParameters();

    // 设置持续自动对焦模式
    List<String> supportedFocusModes = parameters.getSupportedFocusModes();
    if (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
      parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
    }

    // 设置拍照大小
    Camera.Size bestSize;
    List<Camera.Size> sizeList;
    sizeList = parameters.getSupportedPictureSizes();
    // The same target size picks both the picture and preview sizes; when no match comes back, the
    // device default is kept.
    bestSize = CameraSizeUtils.findClosestSize(true, sizeList, width, height);
    if (bestSize != null) {
      parameters.setPictureSize(bestSize.width, bestSize.height);
    }
    // 设置预览大小
    sizeList = parameters.getSupportedPreviewSizes();
    bestSize = CameraSizeUtils.findClosestSize(true, sizeList, width, height);
    if (bestSize != null) {
      parameters.setPreviewSize(bestSize.width, bestSize.height);
    }

    // Resizes the SurfaceView to the size reported by surfaceChanged, which fires that callback
    // again; the cameraReady flag then sends it to the finish branch.
    ViewGroup.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(width, height);
    getBinding().surfaceView.setLayoutParams(layoutParams);

    // 设置JPEG图像质量
    parameters.setJpegQuality(80);
    camera.cancelAutoFocus();
    // Portrait rotation for display only; the frame bytes stay in sensor orientation, so
    // processPreviewFrame rotates each frame by 90 itself.
    camera.setDisplayOrientation(90);
    camera.setParameters(parameters);

  }

  @Override
  public void initView(Bundle savedInstanceState) {

    // Registered before any camera callback can post, so the ShotEvent, FrameEvent and LPRRESULT
    // subscribers below receive their events.
    EventBus.getDefault().register(this);
    getBinding().layoutOpenFlashLight.setOnClickListener(this);
    getBinding().imgBack.setOnClickListener(this);
    getBinding().btnPhoto.setOnClickListener(this);

    initSoundPool();

    //获取屏幕宽度
    Display display = getWindowManager().getDefaultDisplay();
    screenWidth = display.getWidth();

    LinearLayoutManager layoutManager = new LinearLayoutManager(this);
    //设置为横向列表
    layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
    getBinding().recyclerView.setLayoutManager(layoutManager);
    adapter = new LicensePlateNumberAdapter(this);
    getBinding().recyclerView.setAdapter(adapter);

    adapter.setOnItemClickListener((view, position) -> {
      onPlateItemClick(view, position);
    });

    // Keeps the screen on while the surface is shown, because the onPause handler finishes the
    // activity once the screen goes off.
    getBinding().surfaceView.getHolder().setKeepScreenOn(true);

    getBinding().surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
      /** SurfaceView创建时打开相机 */
      @Override
      public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // 获取Camera实例
        try {
          // 查找后置摄像头
          int cameraCount = Camera.getNumberOfCameras();
          Camera.CameraInfo camInfo = new Camera.CameraInfo();
          // The loop does not break, so the last back-facing index wins; if no camera faces back,
          // cameraId stays 0.
          for (int frontIndex = 0; frontIndex < cameraCount; frontIndex++) {
            Camera.getCameraInfo(frontIndex, camInfo);
            if (camInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
              // 记录后置摄像头ID
              setCameraId(TakePicturesNewActivity.this, frontIndex);
            }
          }
          if (!isCameraReady(TakePicturesNewActivity.this)) {
            // 打开camera
            setCamera(TakePicturesNewActivity.this,
                Camera.open(getCameraId(TakePicturesNewActivity.this)));
            // 注意：必须在相机打开完成之后才能绑定预览界面
            getCamera(TakePicturesNewActivity.this).setPreviewDisplay(surfaceHolder);
          }
        }catch(Exception e){
          // A failed open leaves camera null, and the next surfaceChanged then closes the page.
          KtLog.error("无拍摄权限:"+e);
        }
      }

      /**
       * SurfaceView尺寸变化回调<br/>
       * 仅首次回调时配置相机并开始预览，之后再回调则关闭页面
       */
      @Override
      public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        // A callback without a surface is ignored, so it neither configures the camera nor closes
        // the page.
        if (surfaceHolder.getSurface() == null) {
          return;
        }
        if (getCamera(TakePicturesNewActivity.this) != null
            && !isCameraReady(TakePicturesNewActivity.this)) {
          // 停止预览
          getCamera(TakePicturesNewActivity.this).stopPreview();

          configureCamera(width, height);

          startCameraPreview();

          setCameraReady(TakePicturesNewActivity.this, true);
        } else {
          // Also reached when the camera could not be opened.
          finish();
        }
      }

      /** SurfaceView销毁时释放相机 */
      @Override
      public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        if (getCamera(TakePicturesNewActivity.this) != null) {
          // The callbacks are cleared before stopping and releasing, so no frame is delivered to a
          // released camera; nulling the field lets onPause skip a second release.
          getCamera(TakePicturesNewActivity.this).setOneShotPreviewCallback(null);
          getCamera(TakePicturesNewActivity.this).setPreviewCallback(null);
          getCamera(TakePicturesNewActivity.this).stopPreview();
          getCamera(TakePicturesNewActivity.this).release();
          setCamera(TakePicturesNewActivity.this, null);
        }
      }
    });
  }

  /** 可见光识别模式 设置相机预览回调方法 */
  public final void bindPreviewCallback() {
    // The callback runs on the thread that opened the camera; frames are skipped while
    // `processing` is set.
    camera.setPreviewCallback(
        (byte[] data, Camera camera) -> {
          processPreviewFrame(data, camera);
        });
  }

  public static int getCameraId(TakePicturesNewActivity activity) {
    return activity.cameraId;
  }

  /**
   * Static accessors used from the anonymous surface callback; each setter returns the value just
   * stored.
   */
  public static int setCameraId(TakePicturesNewActivity activity, int cameraId) {
    activity.cameraId = cameraId;
    return activity.cameraId;
  }

  public static boolean isCameraReady(TakePicturesNewActivity activity) {
    return activity.cameraReady;
  }

  public static boolean setCameraReady(TakePicturesNewActivity activity, boolean cameraReady) {
    activity.cameraReady = cameraReady;
    return activity.cameraReady;
  }

  public static Camera getCamera(TakePicturesNewActivity activity) {
    return activity.camera;
  }

  public static Camera setCamera(TakePicturesNewActivity activity, Camera camera) {
    activity.camera = camera;
    return activity.camera;
  }

  /**
   * Restarts the preview, which in video mode also posts another ShotEvent and so rebinds the
   * frame callback.
   */
  public static void resumePreview(TakePicturesNewActivity activity) {
    activity.startCameraPreview();
  }

  private void onPlateItemClick(View view, int position) {
    KtLog.info("本地识别车牌号为：" + plateResults.get(position).getPlateCharacters());
    Intent intent = new Intent();
    // buildResultJson recycles lastBitmap, so the item click must be the last use before finish.
    String data = buildResultJson(plateResults.get(position).getPlateCharacters(), lastBitmap);

    intent.putExtra("dataToJson", data);
    setResult(1000, intent);
    KtLog.info("视频流识别成功");
    finish();
  }

  /**
   * Called on the UI thread from the recognition thread when a plate is read again with a higher
   * reliability; it beeps and returns that plate with the crop from the same frame.
   */
  private void finishWithAutoResult(int position, Bitmap lBm) {
    KtLog.info("本地识别车牌号为：" + plateResults.get(position).getPlateCharacters());
    Intent intent = new Intent();
    String data = buildResultJson(plateResults.get(position).getPlateCharacters(), lBm);

    intent.putExtra("dataToJson", data);
    setResult(1000, intent);
    KtLog.info("自动识别成功");
    playBeep();
    finish();
  }

  /** 封装返回的Json数据 */
  public final String buildResultJson(String licensePlate, Bitmap bitmap) {
    String resultJson = "";
    try {
      IdentifyBean bean = new IdentifyBean();
      // An empty or missing plate is sent as "" without stripping; any other plate goes through
      // stripColorPrefix first.
      bean.setLicensePlate(common.StringChecks.isEmpty(licensePlate) ? "" : StringFormats.stripColorPrefix(licensePlate));
      bean.setImgBase64(BitmapUtils.bitmapToBase64(bitmap));

      // On any exception the method returns "" and still recycles both bitmaps in the finally
      // block.
      resultJson = new Gson().toJson(bean);
    } catch (Exception e) {
      KtLog.error("车牌识别回调Exception>>>" + e);
    } finally {
      // The bitmap passed in and the shared zoomBitmap are both recycled here, whether encoding
      // worked or not, so neither may be drawn or encoded again.
      if (bitmap != null && !bitmap.isRecycled()) {
        bitmap.recycle();
        KtLog.info("jni recycle finalZoomBm");
      }
      if (zoomBitmap != null && !zoomBitmap.isRecycled()) {
        zoomBitmap.recycle();
        zoomBitmap = null;
        KtLog.info("jni recycle zoomBm");
      }

      System.gc();
    }
    return resultJson;
  }

  /**
   * In video mode the ShotEvent leads to bindPreviewCallback on the main thread. In photo mode
   * only the flash button is shown, and frames start when the shutter button posts a ShotEvent.
   */
  public final void startCameraPreview() {
    if (camera != null) {
      camera.startPreview();
    }
    if (videoStream) {
      EventBus.getDefault().post(new ShotEvent());
    }else{
      getBinding().layoutOpenFlashLight.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.imgBack:
        finish();
        break;
      case R.id.btnPhoto:
        // Photo mode disables the shutter; processPreviewFrame enables it again when a frame
        // arrives while another is still being processed.
        if (!videoStream) {
          KtLog.info("点击开始拍照");
          EventBus.getDefault().post(new ShotEvent());
          // 拍照期间禁用按钮，避免重复触发
          getBinding().btnPhoto.setEnabled(false);
        }else{
          // In video mode this button returns an empty plate together with the last cropped image.
          KtLog.info("点击空车牌按钮");
          Intent intent = new Intent();
          String data = buildResultJson("", lastBitmap);
          intent.putExtra("dataToJson", data);
          setResult(1000, intent);
          finish();
        }
        break;
      case R.id.layout_open_flash_light:
        //点击开灯，再次点击关灯
        flashToggleCount++;
        // Example: the first tap gives count 1, so the torch turns on and the label switches to
        // the close text; the second tap gives 0 and turns it off.
        int count = flashToggleCount%2;
        switch (count){
          case 0:
            //点击关灯功能
            if (null != camera) {
              Camera.Parameters mParameters = camera.getParameters();
              mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
              camera.setParameters(mParameters);
            }
            getBinding().imgOpenFlashLight.setImageResource(R.drawable.open_flash_light);
            getBinding().tvOpenFlashLight.setText(getResources().getString(R.string.txt_open_flash_light));
            break;
          case 1:
            //点击开灯功能
            if (null != camera) {
              Camera.Parameters mParameters = camera.getParameters();
              mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
              camera.setParameters(mParameters);
            }
            getBinding().imgOpenFlashLight.setImageResource(R.drawable.close_flash_light);
            getBinding().tvOpenFlashLight.setText(getResources().getString(R.string.txt_close_flash_light));
            break;
          default:
            break;
        }
        break;
      default:
        break;
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Unregistering stops late FrameEvent or LPRRESULT posts from reaching this destroyed
    // activity.
    EventBus.getDefault().unregister(this);
    if (soundPool != null) {
      soundPool.release();
    }
  }

  /**
   * Marker event; its main-thread subscriber installs the preview callback.
   */
  public class ShotEvent {}

  /**
   * Square crop of the current frame; it is shared with buildResultJson, which recycles it and
   * sets it to null.
   */
  public Bitmap zoomBitmap = null;

  /**
   * Runs on an EventBus background thread, so the JNI recognition work stays off the UI thread; it
   * reads the FrameEvent bitmap set by processPreviewFrame.
   */
  @Subscribe(threadMode = ThreadMode.ASYNC)
  public void onEventBackgroundThread(final FrameEvent FrameEvent) {
    // 耗时的操作###识别
    Bitmap bitmap = FrameEvent.getBitmap();
    Rect rect = new Rect();
    getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
    float windowRatio = (float) rect.width() / (float) rect.height();
    float bitmapRatio = (float) bitmap.getWidth() / (float) bitmap.getHeight();
    float bitmapWith = bitmap.getWidth();
    float bitmapHeight = bitmap.getHeight();

    KtLog.info("识别：bitmap.getWidth()=" + bitmap.getWidth() + "/bitmap.getHeight()=" + bitmap.getHeight());
    KtLog.info("识别：outRect.width()=" + rect.width() + "/outRect.height()=" + rect.height());
    KtLog.info("识别：imgFocus.getWidth()=" + getBinding().imgFocus.getWidth() + "/imgFocus.getHeight()=" + getBinding().imgFocus.getHeight());

    // 首先等比压缩bitmap和屏幕到统一宽高再圈取识别
    if (bitmapRatio > windowRatio) {
      KtLog.info("识别：图片宽高比>屏幕宽高比");
      // 图片的宽高比大于屏幕的宽高比
      bitmapHeight = rect.width() * bitmapRatio;
    } else if (bitmapRatio < windowRatio) {
      KtLog.info("识别：图片宽高比<屏幕宽高比");
      // 图片的宽高比小于屏幕的宽高比
      bitmapHeight = bitmap.getWidth() / windowRatio;
    }

    KtLog.info("识别：屏幕压缩后 等比宽=" + bitmapWith + " 等比高=" + bitmapHeight);

    // Example: a 360-wide bitmap gives cropStartX = 54 and a square side of 252, 70% of the width;
    // cropStartY is 15% of the adjusted height.
    int cropStartX = (int) (bitmapWith * 0.15f);
    int cropStartY = (int) (bitmapHeight * 0.15f);
    KtLog.info("识别：屏幕裁剪框坐标 x=" + cropStartX + "，y=" + cropStartY);

    // 裁剪区域的宽度,使用图片宽度70%的宽度
    int cropWidth = (int) (bitmapWith * 0.7f);
    Bitmap bm = Bitmap.createBitmap(
            bitmap,
            cropStartX,
            cropStartY,
            cropWidth,
            cropWidth);
    KtLog.info("识别：裁剪宽高=" + cropWidth);
    zoomBitmap = BitmapUtils.scaleToSquare(bm);
    // When scaling gives no bitmap, the gate is cleared here, because no LPRRESULT will be posted
    // for this frame.
    if (zoomBitmap == null) {
      processing = false;
      return;
    }
    lastBitmap = zoomBitmap;
    int width = zoomBitmap.getWidth();
    int height = zoomBitmap.getHeight();
    int[] data = new int[width * height];
    // The getPixels stride is fixed at 400 rather than taken from the bitmap width.
    int dataoffset = 400;
    zoomBitmap.getPixels(data, 0, dataoffset, 0, 0, width, height);
    KtLog.info("识别：压缩后width:" + width + ",height:" + height);

    // Each frame creates a recogniser, initialises it with the scaled size and keyword, runs it
    // once and releases it. If any step throws, lprResult keeps its default empty fields.
    JniLPR jn = new JniLPR();
    String keyWord = "闽";
    LPRRECT lprRect = new LPRRECT();
    LPRRESULT lprResult = new LPRRESULT();
    try {
      KtLog.info("KEYWORD IS :" + keyWord);
      KtLog.info("jni init：" + jn.LPRInit(width, height, keyWord));
      KtLog.info("jni main：" + jn.LPRMain(data, lprRect, lprResult));
      jn.LPRRelease();
      KtLog.info("jni release");
    } catch (Exception e) {
      KtLog.info("jni exception:" + e);
    }
    if (!TextUtils.isEmpty(lprResult.getPlateCharacters())) {
      KtLog.info("jni getPlateCharacters");
      int pr = closeUpMode ? 650 : 800;
      // Results below the floor are dropped from the list, but are still posted below so the gate
      // gets cleared.
      if (lprResult.getPlateReliability() >= pr) {
        if (plateResults.size() != 0) {
          // Scans from the end for an entry with the same plate. On the first match: if the new
          // read is more reliable, close-up mode finishes with that entry; otherwise the new read
          // replaces the entry at the front. Then the scan stops.
          for (int j = plateResults.size() - 1; j >= 0; j--) {
            if (plateResults.get(j).getPlateCharacters().equals(lprResult.getPlateCharacters())) {
              if (plateResults.get(j).getPlateReliability() < lprResult.getPlateReliability()) {
                if (closeUpMode) {
                  Bitmap lBm = zoomBitmap;
                  int jPosition = j;
                  // Captured into locals for the UI-thread lambda. Returning here skips the
                  // recycling and the post below, so `processing` stays set until the screen
                  // closes.
                  runOnUiThread(() -> finishWithAutoResult(jPosition, lBm));
                  return;
                } else {
                  plateResults.remove(j);
                  plateResults.add(0, lprResult);
                }
              }
              break;
            } else {
              if (plateResults.get(j).getPlateCharacters().equals(lprResult.getPlateCharacters())
                  && plateResults.get(j).getPlateReliability()
                      >= lprResult.getPlateReliability()) {
                break;
              }
              // Reaching index 0 without a match means the plate is new: the list is sorted by
              // reliability, highest first, and the new read goes in front of it.
              if (j == 0) {
                ListSorter listSorter = new ListSorter();
                listSorter.sortByProperty(plateResults, "PlateReliability", "desc");
                plateResults.add(0, lprResult);
              }
            }
          }
        } else {
          // An empty list simply takes the first accepted read.
          plateResults.add(0, lprResult);
        }
      }
    }

    if (!bitmap.isRecycled()) {
      bitmap.recycle();
      KtLog.info("jni recycle1");
    }
    if (bm != null && !bm.isRecycled()) {
      bm.recycle();
      KtLog.info("jni recycle2");
    }
    System.gc();
    KtLog.info("jni gc");
    // Posted even when nothing was recognised, so onEventMainThread(LPRRESULT) always runs and
    // frees the gate for the next frame.
    EventBus.getDefault().post(lprResult);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(ShotEvent event) {
    KtLog.info("shot");
    bindPreviewCallback();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
      finish();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public void onPause() {
    super.onPause();
    PowerManager powerManager = (PowerManager) this.getSystemService(POWER_SERVICE);
    boolean isScreenOn = powerManager.isScreenOn();
    // With the screen off, the camera is released and the page closed; the nulled field makes
    // surfaceDestroyed skip the release.
    if (!isScreenOn) {
      if (camera != null) {
        camera.setOneShotPreviewCallback(null);
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
      }
      finish();
    }
  }

  /** 可见光识别模式 预览照片回调方法 */
  private void processPreviewFrame(byte[] data, Camera camera) {
    try {
      if (videoStream) {
        // Brightness checks run only on devices with a flash. A true return means the frame came
        // within frameIntervalMs of the last check and is dropped.
        boolean isFlashAvailable = CameraFeatureUtils.hasFlashFeature(getPackageManager());
        if (isFlashAvailable) {
          boolean shouldReturn = checkBrightness(data, camera);
          if (shouldReturn) return;
        }else{
          //此设备不支持闪光灯，则隐藏闪光灯按钮
          getBinding().layoutOpenFlashLight.setVisibility(View.GONE);

        }
      }
      // Only one frame at a time goes on to recognition; a frame that arrives while one is in
      // flight just re-enables the shutter button.
      if (processing == false) {
        processing = true;
        Camera.Size previewSize = camera.getParameters().getPreviewSize();
        ByteArrayOutputStream byteArrayOutputStream = null; // 初始化
        ByteArrayInputStream byteArrayInputStream = null; // 初始化
        try {
          // Example: a 1280x720 NV21 preview is compressed to JPEG at quality 40, decoded at
          // inSampleSize 2 as RGB_565 into 640x360, then rotated to 360x640 before posting.
          YuvImage yuvimage =
              new YuvImage(
                  data,
                  ImageFormat.NV21,
                  previewSize.width,
                  previewSize.height,
                  null);
          byteArrayOutputStream = new ByteArrayOutputStream();
          // 按整个预览区域转换
          Rect curImage = new Rect(0, 0, previewSize.width, previewSize.height);
          // 压缩为JPEG，质量40
          boolean compressToJpeg = yuvimage.compressToJpeg(curImage, 40, byteArrayOutputStream);
          BitmapFactory.Options newOpts = new BitmapFactory.Options();
          int staticsampleSize = 2; // 默认缩放为原来的1/2
          newOpts.inSampleSize = staticsampleSize;
          newOpts.inPreferredConfig = Bitmap.Config.RGB_565;

          newOpts.inMutable = true;
          byteArrayInputStream =
              new ByteArrayInputStream(byteArrayOutputStream.toByteArray());
          SoftReference<Bitmap> srcRef =
              new SoftReference<>(
                  BitmapFactory.decodeStream(byteArrayInputStream, null, newOpts));
          Bitmap printMatrixBitmap = srcRef.get();
          newOpts.inBitmap = printMatrixBitmap;
          // 旋转90度后交给识别线程
          Bitmap resizeImage = BitmapUtils.rotateBitmap(90, printMatrixBitmap);
          // The same frameEvent object is reused for every frame; the `processing` gate keeps a
          // new bitmap from being set while the async handler is still reading the old one.
          frameEvent.setBitmap(resizeImage);
          EventBus.getDefault().post(frameEvent);

          // 使用完回收资源
          if (printMatrixBitmap != null) {
            if (!printMatrixBitmap.isRecycled()) {
              printMatrixBitmap.recycle();
              printMatrixBitmap = null;
            }
          }
        } catch (Exception ex) {
          KtLog.info("取帧识别Error:" + ex.getMessage());
          // Clearing the gate after a failed conversion lets the next frame try again, because no
          // FrameEvent was posted.
          processing = false;
        } finally {
          try {
            if (byteArrayOutputStream != null) {
              byteArrayOutputStream.flush();
              byteArrayOutputStream.close();
            }
            if (byteArrayInputStream != null) {
              byteArrayInputStream.close();
            }
          } catch (Exception ex) {
            KtLog.error("byteArrayInputStream error>>>" + ex.toString());
          }
        }
      } else {
        getBinding().btnPhoto.setEnabled(true);
      }
    } catch (Exception e) {
      KtLog.error("jni exception" + e.getMessage());
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(LPRRESULT result) {
    KtLog.info("jni lprresult");
    if (videoStream) {
      KtLog.info("jni isVideoStream");
      // 如果是视频识别的话需要告诉适配器刷新数据
      if (result != null && result.getPlateReliability() != 0) {
        KtLog.info("jni PlateReliability");
        adapter.setResults(plateResults);
      }
      KtLog.info("jni false");
      processing = false;
    } else {
      KtLog.info("本地识别车牌号为：" + result.getPlateCharacters());
      Intent intent = new Intent();
      buildResultJson(result.getPlateCharacters(), lastBitmap);

      setResult(1000, intent);
      KtLog.info("拍照成功");
      finish();
    }
  }

  public final boolean checkBrightness(byte[] data, Camera camera) {
    // 计算连续两帧之间的时间间隔
    long currentTime = System.currentTimeMillis();
    // Throttle: with frameIntervalMs 50, a frame 30 ms after the last checked one returns true and
    // is skipped; otherwise the timestamp moves forward.
    long timeInterval = currentTime - lastFrameTime;

    // 如果时间间隔小于期望值，则跳过当前帧
    if (timeInterval < frameIntervalMs) {
      return true;
    }else{
      // 更新上一帧的时间戳
      lastFrameTime = currentTime;
    }
    // 获取图像大小
    int previewWidth = camera.getParameters().getPreviewSize().width;
    int previewHeight = camera.getParameters().getPreviewSize().height;
    long pixelCount = previewWidth * previewHeight;

    // 检查 data 长度是否符合预期
    float expectedSize = pixelCount * 1.5f;
    if (Math.abs(data.length - expectedSize) >= 0.00001f) {
      return false;
    }

    long totalBrightness = 0;
    // 只采样部分像素点来计算亮度
    int step = 10; // 每隔 step 个像素采样一次
    // Reads only the luma plane, one byte in every 10, each taken as 0..255 through the 0xFF mask;
    // for 640x480 that is 30720 samples, and the sum is divided by that count.
    for (int i = 0; i < pixelCount; i += step) {
      byte byteBrightness = data[i];
      int intBrightness = byteBrightness & 0xFF;
      totalBrightness += intBrightness;
    }

    // 根据采样点数量调整平均亮度计算
    long averageBrightness = totalBrightness / (pixelCount / step);

    // 更新亮度缓冲区
    int bufferLength = brightnessSamples.length;
    // Four-slot ring buffer; it starts at 255, so the flash button appears only after four dark
    // checks in a row, each with an average at or below brightnessThreshold.
    int index = frameIndex % bufferLength;
    brightnessSamples[index] = averageBrightness;
    frameIndex = (index + 1);

    // 判断连续帧的亮度是否都在阈值以下
    boolean allBelowThreshold = true;
    for (int i = 0; i < bufferLength; i++) {
      if (brightnessSamples[i] > brightnessThreshold) {
        allBelowThreshold = false;
        break;
      }
    }

    if (!isFinishing()) {
      if (allBelowThreshold) {
        getBinding().layoutOpenFlashLight.setVisibility(View.VISIBLE);
      } else {
        // The button is hidden only while its label shows the open-torch text, so it stays visible
        // while the torch is on.
        if (getBinding().tvOpenFlashLight.getText().toString().equals(getResources().getString(R.string.txt_open_flash_light))){
          getBinding().layoutOpenFlashLight.setVisibility(View.GONE);
        }
      }
    }
    return false;
  }

  @Override
  public ActivityTakePicturesToIdentifyNewBinding getViewBinding() {
    return ActivityTakePicturesToIdentifyNewBinding.inflate(getLayoutInflater());
  }
}
