/*
 * Reads a barcode from the camera preview and returns its text to the caller. onCreate registers
 * the activity as the preview surface's callback. surfaceCreated then opens the camera, binds the
 * preview and arms a one-shot preview callback. Each delivered frame is decoded: a miss re-arms
 * the callback for the next frame, and a hit sets RESULT_OK with extra "result" and finishes.
 * surfaceDestroyed disarms and releases the camera, so the camera is held only while the surface
 * exists.
 */
package org.mitatix.zxing.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.torvilix.pms.R;

import org.mitatix.utils.base.BaseActivity;
import org.mitatix.utils.tools.MyLog;

/**
 * 二维码扫描：用设备的相机预览，逐帧识别，识别到后以extra "result"返回
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private static final String TAG = CaptureActivity.class.getSimpleName();
	private Camera camera;
	/**
	 * One reader is reused for every frame. decode resets it after each attempt so that no state
	 * carries over between frames.
	 */
	private final MultiFormatReader reader = new MultiFormatReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zxing_capture);
		SurfaceView previewView = (SurfaceView) findViewById(R.id.previewView);
		previewView.getHolder().addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			camera = Camera.open();
			// setDisplayOrientation rotates only what is shown on screen. Frames passed to
			// onPreviewFrame keep the sensor's orientation, and they are decoded unrotated.
			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(holder);
			// A one-shot callback delivers a single frame. The next frame arrives only after
			// onPreviewFrame re-arms it, so decodes never overlap.
			camera.setOneShotPreviewCallback(this);
			camera.startPreview();
		} catch (Exception e) {
			// If opening or binding the camera fails, for example because it is busy or permission
			// is denied, the activity finishes without setResult, and the caller receives
			// RESULT_CANCELED.
			MyLog.e(TAG, "相机打开失败:" + e);
			finish();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (camera != null) {
			// The callback is cleared before stopPreview and release, so no frame reaches a camera
			// that has been released.
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// The preview size says how to read data. The first width*height bytes are the luminance
		// plane that decode uses.
		Camera.Size size = camera.getParameters().getPreviewSize();
		String text = decode(data, size.width, size.height);
		if (text == null) {
			camera.setOneShotPreviewCallback(this);// 继续识别下一帧
			return;
		}
		MyLog.e(TAG, "扫描结果:" + text);
		Intent intent = new Intent();
		intent.putExtra("result", text);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * 识别一帧预览（NV21，前width*height字节为亮度），没有二维码时返回null
	 */
	private String decode(byte[] data, int width, int height) {
		// The crop covers the whole frame (left 0, top 0, full width and height), and false means
		// the image is not mirrored.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
		try {
			return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source))).getText();
		} catch (ReaderException e) {
			// Any ReaderException, whether no code was found or a found code failed checksum or
			// format checks, counts as "nothing in this frame".
			return null;
		} finally {
			reader.reset();
		}
	}
}
