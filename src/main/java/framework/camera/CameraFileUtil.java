package framework.camera;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * Makes the JPEG files that photos are written to, under the external storage folder named by
 * dirName (the package name).
 */
public class CameraFileUtil {

	@SuppressWarnings("deprecation")
	private static File getDir(String dirName) {
		File dir = new File(Environment.getExternalStorageDirectory(), dirName);
		dir.mkdirs();
		return dir;
	}

	/**
	 * A new, empty, uniquely named JPEG file for the camera to write.
	 */
	public static File createImageFile(String dirName) throws IOException {
		return File.createTempFile("IMG_", ".jpg", getDir(dirName));
	}

	/**
	 * The path of a new uniquely named JPEG file; the caller creates the file itself.
	 */
	public static String createImageFilePath(String dirName) {
		return new File(getDir(dirName), "UPLOAD_" + System.currentTimeMillis() + "_" + System.nanoTime() + ".jpg").getAbsolutePath();
	}
}
