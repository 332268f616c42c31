/*
 * Feeds preview frames straight into CaptureActivity.onPreviewFrame under Robolectric, with no
 * camera image. It checks that the activity keeps scanning on a blank frame. Once a frame holds a
 * QR code, it expects RESULT_OK with the decoded text under the "result" extra.
 */
package org.mitatix.zxing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.torvilix.pms.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

	@Test
	public void returnsTheDecodedQrTextOnlyWhenAFrameHoldsOne() throws Exception {
		CaptureActivity act = Robolectric.buildActivity(CaptureActivity.class).setup().get();
		act.surfaceCreated(((SurfaceView) act.findViewById(R.id.previewView)).getHolder());
		Camera camera = Camera.open();
		Camera.Size size = camera.getParameters().getPreviewSize();
		// A YUV 4:2:0 preview frame has width*height luminance bytes plus half as many colour
		// bytes. For example, 640x480 gives 460800 bytes.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		// All 255 makes every luminance byte white, so the first frame holds no code.
		java.util.Arrays.fill(frame, (byte) 255);

		act.onPreviewFrame(frame, camera);// 空白帧：继续扫描
		assertFalse(act.isFinishing());

		// The code is a square as tall as the frame. Its dark modules are written as 0 at
		// y*width+x, because the first width*height bytes hold one luminance byte per pixel, row
		// by row.
		BitMatrix qr = new QRCodeWriter().encode("pay:10086", BarcodeFormat.QR_CODE, size.height, size.height);
		for (int y = 0; y < qr.getHeight(); y++)
			for (int x = 0; x < qr.getWidth(); x++)
				if (qr.get(x, y)) frame[y * size.width + x] = 0;
		act.onPreviewFrame(frame, camera);
		assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
		assertEquals("pay:10086", shadowOf(act).getResultIntent().getExtras().getString("result"));
	}
}
