/*
 * Base for the app's activities, gathering shared helpers: date fields filled from Calendar and
 * formatted as text, two main-thread Handlers that forward HTTP and image result messages to
 * overridable no-op hooks, a non-cancelable update dialog, a double-press back exit, and a runtime
 * permission check. attachBaseContext installs MultiDex and initializes the shared ImageLoader,
 * and onDestroy interrupts any request thread a subclass stored in httpRequest. The date text
 * methods read whatever getCurrentDate or getTomorrowDate last stored.
 */
package com.bralenix.home;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.multidex.MultiDex;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import framework.db.DBHandler;
import framework.util.Constanse;
import framework.util.PermissionManager;
import framework.util.http.HttpRequestThread;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;

/**
 * 활동을 담당하는 기본 클래스
 *
 */
public class BaseActivity extends FragmentActivity implements Constanse {
    /**
     * Subclasses assign their running request thread here so onDestroy can interrupt it.
     */
    public HttpRequestThread httpRequest = null;

    public LinkedHashMap<String, String> xmlInfoDatas = null;
    public ArrayList<LinkedHashMap<String, String>> xmlListDatas = new ArrayList<LinkedHashMap<String, String>>();
    public DBHandler mDBHandler;

    /**
     * Must run before getDateText or getTimeText; fields never set are 0, which getDateText
     * renders as "0-01-00".
     */
    public void getCurrentDate() {
        Calendar calendar = Calendar.getInstance();
        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH);
        mDay = calendar.get(Calendar.DAY_OF_MONTH);
        mHour = calendar.get(Calendar.HOUR_OF_DAY);
        mMinute = calendar.get(Calendar.MINUTE);
        mWeekOfMonth = calendar.get(Calendar.WEEK_OF_MONTH);
        mWeek = calendar.get(Calendar.DAY_OF_WEEK);
    }

    public String getDateText() {
        StringBuilder sb = new StringBuilder();
        sb.append(mYear).append("-");
        // Calendar months start at 0, so mMonth 2 with mDay 5 renders "-03-05".
        sb.append(pad(mMonth + 1)).append("-");
        sb.append(pad(mDay));
        return sb.toString();
    }

    /**
     * Fills the same fields as getCurrentDate but one day ahead; mWeek is not updated and keeps
     * its previous value.
     */
    public void getTomorrowDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, 1);
        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH);
        mDay = calendar.get(Calendar.DAY_OF_MONTH);
        mHour = calendar.get(Calendar.HOUR_OF_DAY);
        mMinute = calendar.get(Calendar.MINUTE);
        mWeekOfMonth = calendar.get(Calendar.WEEK_OF_MONTH);
    }

    public String getTimeText() {
        StringBuilder sb = new StringBuilder();
        sb.append(pad(mHour)).append(":");
        sb.append(pad(mMinute));
        return sb.toString();
    }

    /**
     * Left-pads to two digits: 7 becomes "07", 12 stays "12".
     */
    public String pad(int c) {
        if (c >= 10) {
            return String.valueOf(c);
        } else {
            return "0" + String.valueOf(c);
        }
    }

    /**
     * HTTP 응답 결과를 setHttpResponse로 전달하는 핸들러
     */
    @SuppressLint("HandlerLeak")
    public Handler displayHandler = new Handler() {
        // Created with the no-argument Handler constructor while the activity is constructed, so
        // it runs on the main thread's looper; the message bundle must carry "resultCode" and
        // "servletName".
        public void handleMessage(Message msg) {
            int resultCode = msg.getData().getInt("resultCode");
            String servletName = msg.getData().getString("servletName");

            setHttpResponse(resultCode, servletName);
        }
    };

    /**
     * 서버 이미지 결과를 displayServerImage로 전달하는 핸들러
     */
    @SuppressLint("HandlerLeak")
    public Handler displayImageHandler = new Handler() {
        public void handleMessage(Message msg) {
            displayServerImage(msg);
        }
    };

    /**
     * 웹 서버 결과를 처리한다. 하위 클래스에서 재정의한다.
     * @param resultCode
     * @param servletName
     */
    public void setHttpResponse(int resultCode, String servletName) {

    }

    /**
     * 서버 이미지 결과를 처리한다. 하위 클래스에서 재정의한다.
     * @param msg
     */
    public void displayServerImage(Message msg) {

    }
    /**
     * 전송했던 쓰레드를 종료한다.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(httpRequest != null) {
            // Tells a request thread still running to stop once the activity is destroyed.
            httpRequest.interrupt();
        }
    }

    /**
     * Only SHOW_UPDATE_ALERT builds a new dialog; any other id re-shows the dialog built by an
     * earlier call, if one exists.
     */
    public void showAlert(int id) {
        AlertDialog.Builder builder = null;
        builder = new AlertDialog.Builder(this);

        if (id == SHOW_UPDATE_ALERT) {
            builder.setTitle("업데이트");
            // setCancelable(false) keeps the back key from closing it, so the user must choose
            // update or exit.
            builder.setMessage("새로운 업데이트가 있습니다. 설치후 이용하시기 바랍니다.").setCancelable(false)
                    .setPositiveButton("업데이트", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            startAndroidMarket();
                            dialog.dismiss();
                        }
                    }).setNegativeButton("종료", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            exitApp();
                            dialog.cancel();
                        }
                    });

            dialog = builder.create();
        }

        if (dialog != null) {
            dialog.setOwnerActivity(this);
            dialog.show();
        }
    }

    public void closeAlert() {
        if (dialog != null)
            dialog.dismiss();
    }

    /**
     * Holds the last dialog built by showAlert; closeAlert and later showAlert calls reuse it.
     */
    private AlertDialog dialog = null;

    public int mYear;
    public int mMonth;
    public int mDay;
    public int mHour;
    public int mMinute;
    public int mWeekOfMonth; // 주차
    public int mWeek; // 요일

    /**
     * True during the two seconds after a first back press; set by CntTimer's constructor and
     * cleared in onFinish.
     */
    private boolean isTwoClickBack = false;

    /**
     * The first call shows a hint and opens a two-second window; a second call inside that window
     * finishes the activity.
     */
    public void exitApplicationToast() {
        if (!isTwoClickBack) {
            Toast.makeText(BaseActivity.this, "'뒤로'버튼을 한번더 클릭 하시면 종료됩니다.", Toast.LENGTH_SHORT).show();
            // 2000 ms in total with a 1 ms tick interval; onTick does nothing, only the finish
            // matters.
            CntTimer cntTimer = new CntTimer(2000, 1);
            cntTimer.start();
        } else {
            exitApp();
        }
    }

    class CntTimer extends CountDownTimer {
        public CntTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            // The flag flips in the constructor, so it is already true before start is called.
            isTwoClickBack = true;
        }

        public void onTick(long millisUntilFinished) {
        }

        public void onFinish() {
            isTwoClickBack = false;
        }
    }

    public void exitApp() {
        finish();
    }

    public void startAndroidMarket() {
        // The market URI opens the store page for this package; the activity then finishes.
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        startActivity(new Intent(Intent.ACTION_VIEW).setData(uri));
        finish();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // MultiDex 지원을 설치한다.
        MultiDex.install(BaseActivity.this);
        // 이미지 로더는 앱에서 한 번만 초기화한다.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(base));
        }
    }

    protected boolean checkPermission() {
        // Below API 16 no check is made and true is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            boolean result = PermissionManager.verifyPermissions(
                    ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                    , ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_WIFI_STATE)
                    , ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                    , ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    , ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
            );

            // When the check fails, all five permissions are requested under request code 1 and
            // false is returned, so the caller should wait for the permission result callback
            // before continuing.
            if (!result) {
                ActivityCompat.requestPermissions(
                        this,
                        new String[]{
                                Manifest.permission.READ_PHONE_STATE,
                                Manifest.permission.ACCESS_WIFI_STATE,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA
                        },
                        1
                );

                return false;
            }
        }

        return true;
    }
}
