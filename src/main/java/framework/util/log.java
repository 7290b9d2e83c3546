/*
 * Logging facade whose methods accept a tag and message and discard both, so every call prints
 * nothing.
 */
package framework.util;

public class log implements Constanse {

    public static void i(String TAG, String msg) {
    }

    public static void d(String TAG, String msg) {
    }

    public static void e(String TAG, String msg) {
    }

    public static void w(String TAG, String msg) {
    }

    public static void v(String TAG, String msg) {
    }
}
