/*
 * Starts the camera, gallery-pick and system crop screens with startActivityForResult. Their
 * results come back to the calling Activity's onActivityResult under the given requestCode. Save
 * paths for photos and crops are files in the public Pictures directory, named as prefix plus the
 * current milliseconds plus ".jpg", such as IMG_<millis>.jpg. The caller turns such a path into a
 * Uri, for example with Uri2PathUtil.uriFromFile, before passing it as imageUri or desUri.
 */
package org.mitatix.utils.tools.android;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * 拍照、相册、裁剪
 */
public class PhotoUtils {

	/**
	 * 新照片的保存路径（Pictures目录，按时间命名）
	 */
	public static String getCameraSavePath() {
		return newPicturePath("IMG_");
	}

	/**
	 * 裁剪结果的保存路径
	 */
	public static String getCropSavePath() {
		return newPicturePath("CROP_");
	}

	private static String newPicturePath(String prefix) {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		// The directory is created if it is missing and the result is not checked. Only a path is
		// built; no file is created here.
		dir.mkdirs();
		return new File(dir, prefix + System.currentTimeMillis() + ".jpg").getPath();
	}

	/**
	 * 拍照，照片写入imageUri
	 */
	public static void openCamera(Activity activity, Uri imageUri, int requestCode) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// With EXTRA_OUTPUT set, the camera writes the full image to imageUri instead of returning
		// a small bitmap in the result intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		// The grant flags let the camera app write to a content Uri, such as a FileProvider Uri
		// built on Android 7.0 and later.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * 从相册选图片
	 */
	public static void openPic(Activity activity, int requestCode) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * 裁剪orgUri，结果（outputX*outputY的jpg）写入desUri
	 */
	public static void cropImageUri(Activity activity, Uri orgUri, Uri desUri, int aspectX, int aspectY,
			int outputX, int outputY, int requestCode) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		// Read access to orgUri is granted so that the crop app can open a content Uri owned by
		// this app.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.setDataAndType(orgUri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX to aspectY fixes the crop frame's ratio; for example, 1 and 1 give a square.
		// outputX and outputY set the pixel size of the result.
		intent.putExtra("aspectX", aspectX);
		intent.putExtra("aspectY", aspectY);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", true);
		// Since return-data is false, the cropped image is written to desUri rather than returned
		// as a bitmap extra. "outputFormat" asks for JPEG encoding.
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, desUri);
		intent.putExtra("outputFormat", "JPEG");
		activity.startActivityForResult(intent, requestCode);
	}
}
