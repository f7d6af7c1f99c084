/*
 * Runs the barcode scanner from page 1 on simulated camera frames. A blank frame leaves it open; a
 * frame carrying a QR code closes it and releases the camera. The decoded text then appears in the
 * add box, where OK saves it as the newest item.
 */
package com.calteno.anydolist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.view.View;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.hk.calnovan.camerascan.CaptureActivity;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

public class ScanTest extends AppTest {
	@Test
	public void scannedCodeBecomesANewItem() throws Exception {
		store("旧的待办", 0, "2026-01-01 08:00:00");
		MainActivity main = launch();
		View page = page(main, 1);

		page.findViewById(R.id.main_scan).performClick();
		ActivityController<CaptureActivity> scanner = open(main);
		// The camera is read from the activity's private field named camera.
		Camera camera = ReflectionHelpers.getField(scanner.get(), "camera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		// An NV21 frame is a width×height luminance plane plus half as many bytes of chroma.
		byte[] blank = new byte[size.width * size.height * 3 / 2];
		shadowOf(camera).invokePreviewCallback(blank);
		assertFalse(scanner.get().isFinishing());
		// an NV21 frame whose luminance plane holds the code, dark modules black
		BitMatrix code = new QRCodeWriter().encode("扫描得到的待办", BarcodeFormat.QR_CODE,
				size.width, size.height, Map.of(EncodeHintType.CHARACTER_SET, "UTF-8"));
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		// 128 leaves chroma neutral; the luminance plane is overwritten below.
		Arrays.fill(frame, (byte) 128);
		for (int y = 0; y < size.height; y++) {
			for (int x = 0; x < size.width; x++) {
				// Pixel (x, y) sits at y·width + x, so for width w, (3, 2) is index 2w + 3.
				frame[y * size.width + x] = (byte) (code.get(x, y) ? 0 : 255);
			}
		}
		shadowOf(camera).invokePreviewCallback(frame);
		assertTrue(scanner.get().isFinishing());
		back(scanner);
		assertTrue(shadowOf(camera).isReleased());

		// Returning from the scanner opens the add box already filled with the decoded text.
		assertEquals(View.VISIBLE, page.findViewById(R.id.main_addContent).getVisibility());
		EditText text = (EditText) page.findViewById(R.id.main_add_text);
		assertEquals("扫描得到的待办", text.getText().toString());
		page.findViewById(R.id.main_add_OK).performClick();
		assertEquals("扫描得到的待办", rows(list(main, 1)).get(0));
		assertEquals("扫描得到的待办", stored(0).get(0));
	}
}
