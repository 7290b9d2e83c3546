package framework.util;

import android.content.pm.PackageManager;

/**
 * Class Name	: PermissionManager.java
 * Description	: 권한 관련
 */
public class PermissionManager {

	/** Permission Request Code : External Storage */
	public static final int REQUEST_EXTERNAL_STORAGE = 1;

	/**
	 * Description  : 권한 적용 여부 확인
	 * @param grantResults	int[] 허용한 권한 Value
	 * @return boolean		허용 여부
	 */
	public static boolean verifyPermissions(int ... grantResults) {

		if (grantResults.length < 1) {
			return false;
		}

		for (int result : grantResults) {
			if (result != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}

		return true;
	}
}
