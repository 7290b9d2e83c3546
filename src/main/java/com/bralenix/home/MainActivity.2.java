package com.bralenix.home;
import android.app.Dialog;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import framework.camera.TakePhotoManager;
import framework.lock.LockService;
import framework.util.CommonUtil;
import framework.util.DialogManager;
import framework.util.http.HttpRequestThread;
import framework.util.log;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Home screen that switches between home, store and hold layouts. It edits the local schedule
 * table and lets the schedule decide whether the hold screen blocks use.
 */
public class MainActivity extends BaseActivity {

	/**
	 * Set on every onResume, so it points to the instance resumed most recently.
	 */
	public static MainActivity mActivity;
    private static String mAppType = "";
    private static String mKidPassword = "";
    private static int mMyAppIndex;
    /**
     * These lists are static, so their contents outlive a single activity instance and are shared
     * by all of them.
     */
    private static ArrayList<LinkedHashMap<String, String>> kidsInfoObjects = new ArrayList<>();
    private static ArrayList<LinkedHashMap<String, String>> myAppsListDatas = new ArrayList<>();
    private static ArrayList<LinkedHashMap<String, String>> scheduleListDatas = new ArrayList<>();
    private static LinkedHashMap<String, String> scheduleInfoDatas = new LinkedHashMap<>();
    private static LinkedHashMap<String, String> currentScheduleInfoDatas = new LinkedHashMap<>();
    private static LinkedHashMap<String, String> nextScheduleInfoDatas = new LinkedHashMap<>();
    
    private EditText dateEdit;
    private TakePhotoManager photoManager;
    private ImageView takeImageView;

    /**
     * dialog holds the main popup, and tempDialog holds a second popup that can sit on top of it,
     * such as a password prompt over the kid list.
     */
    private Dialog dialog = null;
    private Dialog tempDialog = null;

    final OnClickListener insertScheduleOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.closeBtn || v.getId() == R.id.cancelBtn) {
                dialog.dismiss();
            } else if (v.getId() == R.id.okBtn) {
                String startTime = ((EditText) dialog.findViewById(R.id.startTimeEdit)).getText().toString();
                String endTime = ((EditText) dialog.findViewById(R.id.endTimeEdit)).getText().toString();
                // No schedule id is passed because the entry does not exist yet. Only times that
                // pass the check reach the database.
                boolean checkYn = checkScheduleInfo(null, startTime, endTime);
                if (!checkYn) {
                    return;
                }

                String memo = ((EditText) dialog.findViewById(R.id.scheduleMemoEdit)).getText().toString();
                // The image view's tag must already hold the image path; a view without a tag
                // throws here.
                String imageUrl = ((ImageView) dialog.findViewById(R.id.scheduleImage)).getTag().toString();

                // The alarm is set after the row is written so it is built from the stored
                // schedules.
                insertScheduleToDB(startTime, endTime, imageUrl, memo);
                setScheduleAlarm();
                refreshScheduleListView();

                // onResume is called directly so the hold view and the isLearningTime flag are
                // recomputed against the schedule just saved. This happens before the dialog
                // closes.
                onResume();
                dialog.dismiss();
            } else if (v.getId() == R.id.startTimeEdit) {
                getCurrentDate();
                // dateEdit records which field the time picker should fill.
                dateEdit = (EditText) dialog.findViewById(R.id.startTimeEdit);
                showTimePicker();
            } else if (v.getId() == R.id.endTimeEdit) {
                getCurrentDate();
                dateEdit = (EditText) dialog.findViewById(R.id.endTimeEdit);
                showTimePicker();
            } else if (v.getId() == R.id.scheduleImage) {
                // takeImageView records which view receives the photo once it is taken.
                takeImageView = (ImageView) v;
                photoManager = new TakePhotoManager(MainActivity.this);
                photoManager.showTakePhotoAlert();
            }
        }
    };

    final OnClickListener updateScheduleOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.closeBtn) {
                dialog.dismiss();
            } else if (v.getId() == R.id.deleteBtn) {
                // The edit dialog is closed before the delete confirmation opens in the same
                // dialog field.
                dialog.dismiss();
                showDeleteScheduleAlert();
            } else if (v.getId() == R.id.okBtn) {
                String startTime = ((EditText) dialog.findViewById(R.id.startTimeEdit)).getText().toString();
                String endTime = ((EditText) dialog.findViewById(R.id.endTimeEdit)).getText().toString();
                String scheduleId = scheduleInfoDatas.get("id");
                // The id of the schedule being edited is passed along with the new times.
                boolean checkYn = checkScheduleInfo(scheduleId, startTime, endTime);
                if (!checkYn) {
                    return;
                }

                String memo = ((EditText) dialog.findViewById(R.id.scheduleMemoEdit)).getText().toString();
                String imageUrl = ((ImageView) dialog.findViewById(R.id.scheduleImage)).getTag().toString();

                updateScheduleToDB(scheduleId, startTime, endTime, imageUrl, memo);
                setScheduleAlarm();
                refreshScheduleListView();

                // onResume is called directly to recompute the hold state from the updated
                // schedule.
                onResume();
                dialog.dismiss();
            } else if (v.getId() == R.id.startTimeEdit) {
                dateEdit = (EditText) dialog.findViewById(R.id.startTimeEdit);
                showTimePicker();
            } else if (v.getId() == R.id.endTimeEdit) {
                dateEdit = (EditText) dialog.findViewById(R.id.endTimeEdit);
                showTimePicker();
            } else if (v.getId() == R.id.scheduleImage) {
                takeImageView = (ImageView) v;
                photoManager = new TakePhotoManager(MainActivity.this);
                photoManager.showTakePhotoAlert();
            }
        }
    };

    final OnClickListener deleteScheduleOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.closeBtn || v.getId() == R.id.cancelBtn) {
                dialog.dismiss();
            } else if (v.getId() == R.id.okBtn) {
                deleteScheduleFromDB();
                // onResume runs before the list refresh so the hold state reflects the deleted
                // schedule.
                onResume();
                refreshScheduleListView();
                dialog.dismiss();
            }
        }
    };

    final OnClickListener deleteKidOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The confirmation closes on any button; only OK goes on to the password check.
            tempDialog.dismiss();
            if (v.getId() == R.id.okBtn) {
                showDeleteKidInfoPasswordAlert();
            }
        }
    };

    final OnClickListener deleteKidInfoPasswordOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.closeBtn) {
                hidenKeyboard((EditText) tempDialog.findViewById(R.id.passwordEdit));
                tempDialog.dismiss();
            } else if (v.getId() == R.id.okBtn) {
                String inputPassword = ((EditText)tempDialog.findViewById(R.id.passwordEdit)).getText().toString();
                String preferencePassword = CommonUtil.getAppPreferences(MainActivity.this, "password");

                // The kid is deleted on the server only after the stored parent password matches.
                if (inputPassword.equals(preferencePassword)) {
                    tempDialog.dismiss();
                    sendKidDeleteServlet();
                    hidenKeyboard((EditText) tempDialog.findViewById(R.id.passwordEdit));
                } else {
                	CommonUtil.showToast(MainActivity.this, "비밀번호를 잘못 입력하셨습니다.", Toast.LENGTH_SHORT);
                }
            }
        }
    };

    final OnClickListener inputKidPasswordOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.closeBtn) {
                tempDialog.dismiss();
            } else if (v.getId() == R.id.okBtn) {
            	String inputPassword = ((EditText)tempDialog.findViewById(R.id.passwordEdit)).getText().toString();
            	String preferencePassword = CommonUtil.getAppPreferences(MainActivity.this, "password");
            	// Either the selected kid's password or the stored parent password is accepted. On
            	// success both the password prompt and the kid list dialog beneath it are closed.
            	if (inputPassword.equals(mKidPassword) || inputPassword.equals(preferencePassword)) {
                    setSelectedKidInfo();
                    hidenKeyboard((EditText)tempDialog.findViewById(R.id.passwordEdit));
                    tempDialog.dismiss();
                    dialog.dismiss();
                } else {
                	CommonUtil.showToast(MainActivity.this, "비밀번호를 잘못 입력하셨습니다.", Toast.LENGTH_SHORT);
                }
            }
        }
    };

    final OnClickListener approveKidOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.closeBtn || v.getId() == R.id.cancelBtn) {
                dialog.dismiss();
            } else if (v.getId() == R.id.okBtn) {
                sendFriendApproveServlet();
            }
        }
    };

    final OnClickListener rejectKidOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.closeBtn || v.getId() == R.id.cancelBtn) {
                dialog.dismiss();
            } else if (v.getId() == R.id.okBtn) {
                sendFriendRejectServlet();
            }
        }
    };

    final OnClickListener cancelRequestKidOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.closeBtn || v.getId() == R.id.cancelBtn) {
                dialog.dismiss();
            } else if (v.getId() == R.id.okBtn) {
                sendFriendRequestCancelServlet();
            }
        }
    };

    final OnClickListener settigPasswordOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Closing without a password returns to the home main screen rather than leaving the
            // hold in place.
            if (v.getId() == R.id.closeBtn) {
            	// メイン画面へ移動
            	initCenterView();
    			findViewById(R.id.homeLayout).setVisibility(View.VISIBLE);
    			initHomeSubView();
    			findViewById(R.id.homeM1Layout).setVisibility(View.VISIBLE);

            	EditText inputPassword = (EditText) dialog.findViewById(R.id.settingPasswordEdit);
                CommonUtil.hideKeyboard(MainActivity.this, inputPassword);
                dialog.dismiss();
            } else if (v.getId() == R.id.okBtn) {
                String inputPassword = ((EditText) dialog.findViewById(R.id.settingPasswordEdit)).getText().toString();
                String preferencePassword = CommonUtil.getAppPreferences(MainActivity.this, "password");

                // An empty entry is rejected before the comparison, so it can never match.
                if (TextUtils.isEmpty(inputPassword)) {
                	CommonUtil.showToast(MainActivity.this, "비밀번호를 입력해주세요.", Toast.LENGTH_SHORT);
                } else if (preferencePassword.equals(inputPassword)) {
                    EditText passwordEdit = (EditText) dialog.findViewById(R.id.settingPasswordEdit);
                    CommonUtil.hideKeyboard(MainActivity.this, passwordEdit);
                    // This only hides the hold layout for now. scheduleYn is not changed, so the
                    // next onResume can show it again.
                    findViewById(R.id.holdLayout).setVisibility(View.GONE);
                    dialog.dismiss();
                } else {
                	CommonUtil.showToast(MainActivity.this, "비밀번호를 잘못 입력하셨습니다.", Toast.LENGTH_SHORT);
                }
            }
        }
    };

    final OnClickListener holdPasswordOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.closeBtn) {
            	// メイン画面へ移動
            	initCenterView();
    			findViewById(R.id.homeLayout).setVisibility(View.VISIBLE);
    			initHomeSubView();
    			findViewById(R.id.homeM1Layout).setVisibility(View.VISIBLE);

                EditText inputPassword = (EditText) dialog.findViewById(R.id.settingPasswordEdit);
                CommonUtil.hideKeyboard(MainActivity.this, inputPassword);
                dialog.dismiss();
            } else if (v.getId() == R.id.okBtn) {
                String inputPassword = ((EditText) dialog.findViewById(R.id.settingPasswordEdit)).getText().toString();
                String preferencePassword = CommonUtil.getAppPreferences(MainActivity.this, "password");

                if (TextUtils.isEmpty(inputPassword)) {
                	CommonUtil.showToast(MainActivity.this, "비밀번호를 입력해주세요.", Toast.LENGTH_SHORT);
                } else if (preferencePassword.equals(inputPassword)) {
                    EditText passwordEdit = (EditText) dialog.findViewById(R.id.settingPasswordEdit);
                    CommonUtil.hideKeyboard(MainActivity.this, passwordEdit);
                    findViewById(R.id.holdLayout).setVisibility(View.GONE);
                    dialog.dismiss();

                    // Unlike the plain settings password, this writes scheduleYn "N", so later
                    // onResume calls no longer show the hold view.
                    CommonUtil.setAppPreferences(MainActivity.this, "scheduleYn", "N");
                    CommonUtil.getAppPreferences(MainActivity.this, "scheduleYn");
                    refreshScheduleListView();
                } else {
                	CommonUtil.showToast(MainActivity.this, "비밀번호를 잘못 입력하셨습니다.", Toast.LENGTH_SHORT);
                }
            }
        }
    };

    final OnClickListener searchPasswordOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Cancelling the search returns to the password prompt.
            if (v.getId() == R.id.closeBtn || v.getId() == R.id.cancelBtn) {
                dialog.dismiss();
                showSettigPasswordAlert(null);
            } else if (v.getId() == R.id.okBtn) {
                String loginId = ((EditText) dialog.findViewById(R.id.psLoginIdEdit)).getText().toString();
                String phoneNumber = ((EditText) dialog.findViewById(R.id.psPhoneNumberEdit)).getText().toString();
                // The login id is checked before the phone number, so only one message shows at a
                // time.
                if (TextUtils.isEmpty(loginId)) {
                	CommonUtil.showToast(MainActivity.this, "아이디를 입력해주세요", Toast.LENGTH_SHORT);
                    return;
                }
                if (TextUtils.isEmpty(phoneNumber)) {
                	CommonUtil.showToast(MainActivity.this, "휴대폰번호를 입력해주세요", Toast.LENGTH_SHORT);
                    return;
                }

                sendUserPasswordSearchServlet(loginId, phoneNumber);

                EditText loginEdit = (EditText) dialog.findViewById(R.id.psLoginIdEdit);
                CommonUtil.hideKeyboard(MainActivity.this, loginEdit);
            }
        }
    };

    final OnClickListener newPasswordOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Both buttons lead back to the password prompt so the user can sign in with the new
            // password.
            if (v.getId() == R.id.closeBtn) {
                dialog.dismiss();
                showSettigPasswordAlert(null);
            } else if (v.getId() == R.id.okBtn) {
                dialog.dismiss();
                showSettigPasswordAlert(null);
            }
        }
    };

    final OnClickListener connectWiFiAlertOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.okBtn) {
                dialog.dismiss();
            }
        }
    };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		checkPermission();

        getKidListDatasFromDB();
        // With no kid stored, the help screen opens on top of this one.
        if (kidsInfoObjects.size() < 1) {
            startHelpActivity(null);
        }
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		log.e("log", "MainActivity => onResume: ");
		mActivity = this;
        
        // Login is re-sent only when the home main view or the store view is showing.
        if ((findViewById(R.id.homeLayout).getVisibility() == View.VISIBLE && findViewById(R.id.homeM1Layout).getVisibility() == View.VISIBLE) ||
        		findViewById(R.id.storeLayout).getVisibility() == View.VISIBLE) {
            sendUserLoginServlet();
        }
        
        getCurrentDate();
        getScheduleUseYnListInfoFromDB();
        
        String scheduleYn = CommonUtil.getAppPreferences(MainActivity.this, "scheduleYn");
        log.e("log", "MainActivity => scheduleYn: " + scheduleYn);
        log.e("log", "MainActivity => scheduleListDatas.size(): " + scheduleListDatas.size());
		// The hold screen applies only while at least one schedule is in use and scheduleYn has
		// not been switched to "N". Otherwise the device counts as in learning time.
		if (scheduleListDatas.size() > 0 && !"N".equals(scheduleYn)) {
			
            getCurrentScheduleListInfoFromDB();
            // Being inside a current schedule slot lifts the hold; outside any slot the hold is
            // shown along with the next slot found.
            if (currentScheduleInfoDatas.size() > 0) {
                hideHoldView();
                CommonUtil.setAppPreferences(MainActivity.this, "isLearningTime", "Y");
            } else {
                showHoldView();
                CommonUtil.setAppPreferences(MainActivity.this, "isLearningTime", "N");
                int week = mWeek;
                log.e("log", "MainActivity => week: " + week);
                String when = "오늘 ";
                // The today query runs first so a later slot today wins over any slot on a
                // following day.
                getNextScheduleListInfoOnTodayFromDB(mWeek);
                if (nextScheduleInfoDatas.size() < 1) {
                	// Search the following seven weekdays, wrapping 6 back to 0. With mWeek 5, i=0
                	// checks day 6 ("1일후") and i=1 checks day 0 ("2일후"); i=6 lands on the same
                	// weekday again, one week later ("7일후").
                	for (int i = 0; i < 7; i++) {
                		week++;
                		if (week == 7) {
                			week = 0;
                		}
                		getNextScheduleListInfoFromDB(week);
                		if (nextScheduleInfoDatas.size() > 0) {
                			when = (i + 1) + "일후 ";
                			break;
                		}
                	}
                }
                
                String memo = nextScheduleInfoDatas.get("memo");
                String startTime = nextScheduleInfoDatas.get("start_time");
                String endTime = nextScheduleInfoDatas.get("end_time");
                String imageUrl = nextScheduleInfoDatas.get("image_url");
                
                ((TextView) findViewById(R.id.scheduleMemoText)).setText(memo);
                ((TextView) findViewById(R.id.nextTimeText)).setText(when + startTime + "~" + endTime);
                ((ImageView) findViewById(R.id.scheduleImage)).setImageBitmap(CommonUtil.getSDBitmap(imageUrl));
            }
        } else {
            hideHoldView();
            CommonUtil.setAppPreferences(MainActivity.this, "isLearningTime", "Y");
        }
	}
	
	public void startLockService() {
        String userId = CommonUtil.getAppPreferences(MainActivity.this, "userId");
        // The lock service runs only for a logged-in user; without a userId it is stopped instead.
        if (!TextUtils.isEmpty(userId)) {
            LockService.schedule(MainActivity.this);
            startService(new Intent(this, LockService.class));
            selectNotLockedDeviceAppInfo();
        } else {
            LockService.stopLockService(MainActivity.this);
        }
    }
	
	public void showHoldView() {
		findViewById(R.id.holdLayout).setVisibility(View.VISIBLE);
    }

    public void hideHoldView() {
    	findViewById(R.id.holdLayout).setVisibility(View.GONE);
    }
    
    // 選択された子供の情報設定
    private void setCurrentKidInfo() {
        String kidId = CommonUtil.getAppPreferences(MainActivity.this, "kid_id");
        // With no kid chosen, the kid list is reloaded and the user is asked to pick one.
        if (!TextUtils.isEmpty(kidId)) {
            getKidInfoFromDB();
            setKidInfoView();
            setProfileView();
        } else {
        	getKidListDatasFromDB();
            showKidListAlert(null);
        }
    }

    /**
     * Ringtone 音の確認
    */
    public void startRingtoneManager(View v) {
        Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_ALARM);
        // The picked alarm tone comes back with request code 999.
        startActivityForResult(intent, 999);
    }

    // ヘルプアクティビティ画面へ移動
    public void startHelpActivity(View v) {
        Intent intent = new Intent(MainActivity.this, HelpActivity.class);
        startActivity(intent);
    }

    // アプリ実行
    public void startActivityForMyAppAction(View v) {
        // For a new app a coupon is requested instead of a launch.
        if ("NEW_APP".equals(mAppType)) {
        	showCouponAlert();
        } else {
        	if (myAppsListDatas == null || myAppsListDatas.size() < 1) {
        		return;
        	}
        	// mMyAppIndex must be within myAppsListDatas. couponEndDate must be an integer string;
        	// a negative value means the learning period has ended.
        	String couponEndDate = myAppsListDatas.get(mMyAppIndex).get("couponEndDate");
        	if (!TextUtils.isEmpty(couponEndDate) && Integer.parseInt(couponEndDate) < 0) {
        		DialogManager.createAlertDialog(MainActivity.this, "", "학습기간이 종료되었습니다. " +
                        "고객센터에 문의 해주세요. 02)555-0100", "확인", new OnClickListener() {
            		@Override
            		public void onClick(View v) {}
            	});
        		return;
        	}
        	
        	// A mobile data connection needs confirmation before launch; with no connection the
        	// Wi-Fi alert is shown.
        	boolean isConn = HttpRequestThread.checkNetwork(MainActivity.this);
        	if (isConn) {
        		boolean isWifiConn = HttpRequestThread.isWifiConn(MainActivity.this);
				if (!isWifiConn) {
    				DialogManager.createAlertDialog(MainActivity.this, "", "Wifi 상태를 확인 해주세요. 데이터 요금이발생할 수 있습니다.", 
    						"계속 이용하기", "취소", 
    						new OnClickListener() {
   						 	@Override
   						 	public void onClick(View v) {
   						 		startMyApp();
   						 	}
   						 }, 
   						 new OnClickListener() {
   							 @Override
   						 	public void onClick(View v) {}
   						 });
    			} else {
    				startMyApp();
    			}
        	} else {
        		showConnectWiFiAlert();
        	}
        }
    }
    
}
