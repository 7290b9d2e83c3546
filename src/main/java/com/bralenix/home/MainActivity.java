package com.bralenix.home;
import android.app.Dialog;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import framework.camera.TakePhotoManager;
import framework.util.CommonUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class MainActivity extends BaseActivity {

	public static final String KID_ID = "kid_id";
	public static final String KID_LOGIN_ID = "kid_login_id";
	public static final String KID_IMAGE = "kid_image";
	public static final String KID_NAME = "kid_name";
	public static final String KID_GENDER = "kid_gender";
	public static final String KID_BIRTHDAY = "kid_birthday";
	public static final String KID_PASSWORD = "kid_password";
	public static final String KID_STATE_MSG = "kid_state_msg";
	public static final String APP_ID = "app_id";
	public static final String COUPON_END_DATE = "couponEndDate";
	public static MainActivity mActivity = null;

	private TakePhotoManager photoManager;
	private Dialog dialog = null;
	private Dialog tempDialog = null; 
	private Bitmap takeBitmap = null;
	private ImageView takeImageView = null;
	private static String mTakeFileName = "";
	
	private FrameLayout mHeaderView;
	private EditText dateEdit;
	private EditText alarmEdit;

	private DeviceAppListAdapter deviceListAdapter;
	private FriendReceiveRequestListAdapter friendReceiveRequestAdapter;
	private LinearLayout friendReceiveRequestFooterView;
	private ListView friendReceiveRequestListView;
	private FriendSendRequestListAdapter friendSendRequestAdapter;
	private LinearLayout friendSendRequestFooterView;
	private ListView friendSendRequestListView;
	private KidFriendListAdapter kidFriendAdapter;
	private LinearLayout kidFriendFooterView;
	private ListView kidFriendListView;
	private MessageMyFriendListAdapter mMessageMyFriendAdapter;
	private LinearLayout mMessageMyFriendFooterView;
	private ListView mMessageMyFriendListView;
	private MessageReceiveListAdapter mMessageReceiveAdapter;
	private LinearLayout mMessageReceiveFooterView;
	private ListView mMessageReceiveListView;
	private MessageSendListAdapter mMessageSendAdapter;
	private LinearLayout mMessageSendFooterView;
	private ListView mMessageSendListView;
	private MyFriendListAdapter mMyFriendAdapter;
	private LinearLayout mMyFriendFooterView;
	private ListView mMyFriendListView;
	private LinearLayout noticeFooterView;
	private NoticeListAdapter noticeListAdapter;
	private ListView noticeListView;
	
	// KidsList 변수
	private static ArrayList<LinkedHashMap<String, String>> kidsInfoObjects = new ArrayList<LinkedHashMap<String, String>>();
	
	private String mFileDir = "";
	private LinkedHashMap<String, String> mPurchaseAppInfo = new LinkedHashMap<String, String>();
	
	public static String mNoticeId = "";
	public static String mFriendId = "";
	public static String mFriendLoginId = ""; 
	public static String mUserGuideId = "";
	
	
	/**
	 * These selection fields are static, so they are shared by every MainActivity instance and
	 * keep their values for as long as the class stays loaded.
	 */
	private static String mAppType = "";
	private static String mKidId = "";
	private static String mKidLoginId = "";
	private static String mKidName = "";
	private static String mKidGender = "";
	private static String mKidPassword = "";
	private static int mKidIndex;
    
    
  //새로나온 뉴앱스
  	private static ArrayList<LinkedHashMap<String, String>> storeAppsListDatas = new ArrayList<LinkedHashMap<String, String>>();
  	private static ArrayList<LinkedHashMap<String, String>> storeAppsTempListDatas = new ArrayList<LinkedHashMap<String, String>>();
  	private static int newAppIndex;
  	
  	
  	private Handler newAppsHandler = null;
	private Runnable newAppsRunnable = null;
	
	
  	private static ArrayList<LinkedHashMap<String, String>> myAppsObjects 	 	= new ArrayList<LinkedHashMap<String, String>>();
  	private static ArrayList<LinkedHashMap<String, String>> myAppsOldObjects 	 	= new ArrayList<LinkedHashMap<String, String>>();
  	private static ArrayList<LinkedHashMap<String, String>> myAppsListDatas 	 	= new ArrayList<LinkedHashMap<String, String>>();
  	private static ArrayList<LinkedHashMap<String, String>> myAppsTempListDatas 	= new ArrayList<LinkedHashMap<String, String>>();
  	private static ArrayList<LinkedHashMap<String, String>> newAppsListDatas 	= new ArrayList<LinkedHashMap<String, String>>();
  	private static int mMyAppIndex;
  	private static int mStoreAppIndex;
  	
  	
  	private static int bannerIndex;
  	private static ArrayList<LinkedHashMap<String, String>> bannerListDatas = new ArrayList<LinkedHashMap<String, String>>();
  	private Handler bannerHandler = null;
	private Runnable bannerRunnable = null;
  	
	/*******마이 프렌드 관련 시작********/ 
    private static ArrayList<LinkedHashMap<String, String>> myFriendListDatas = new ArrayList<LinkedHashMap<String, String>>();
    private static ArrayList<LinkedHashMap<String, String>> myFriendTempListDatas = new ArrayList<LinkedHashMap<String, String>>();
    private static LinkedHashMap<String, String> myFriendInfoDatas = new LinkedHashMap<String, String>();
    private static String mMyFriendType = "";

	/*******메시지 수신 관련 시작********/
    private static ArrayList<LinkedHashMap<String, String>> messageReceiveListDatas = new ArrayList<LinkedHashMap<String, String>>();
    private static ArrayList<LinkedHashMap<String, String>> messageReceiveTempListDatas = new ArrayList<LinkedHashMap<String, String>>();
    private int messageReceiveRowNumber = -1;
	/*******메시지 수신 관련 끝********/
	
	/*******메시지 발신 관련 시작********/
    private static ArrayList<LinkedHashMap<String, String>> messageSendListDatas = new ArrayList<LinkedHashMap<String, String>>();
    private static ArrayList<LinkedHashMap<String, String>> messageSendTempListDatas = new ArrayList<LinkedHashMap<String, String>>();
    private int messageSendRowNumber = -1;
	/*******메시지 발신 관련 끝********/
	
	/*******받은 친구 요청 관련 시작********/
    private static ArrayList<LinkedHashMap<String, String>> friendReceiveRequestListDatas = new ArrayList<LinkedHashMap<String, String>>();
    private static ArrayList<LinkedHashMap<String, String>> friendReceiveRequestTempListDatas = new ArrayList<LinkedHashMap<String, String>>();
    private int friendReceiveRequestRowNumber = -1;
	/*******받은 친구 요청 관련 끝********/

	/*******보낸 친구 요청 관련 시작********/
    private static ArrayList<LinkedHashMap<String, String>> friendSendRequestListDatas = new ArrayList<LinkedHashMap<String, String>>();
    private static ArrayList<LinkedHashMap<String, String>> friendSendRequestTempListDatas = new ArrayList<LinkedHashMap<String, String>>();
    private int friendSendRequestRowNumber = -1;
	/*******보낸 친구 요청 관련 끝********/
	
	/*******Kid 친구 요청 관련 시작********/
    private static ArrayList<LinkedHashMap<String, String>> kidFriendListDatas = new ArrayList<LinkedHashMap<String, String>>();
    private static ArrayList<LinkedHashMap<String, String>> kidFriendTempListDatas = new ArrayList<LinkedHashMap<String, String>>();
    private int kidFriendRowNumber = -1;
	/*******Kid 친구 요청 관련 끝********/
	
	public static ArrayList<ResolveInfo> deviceAppsListDatas = new ArrayList<ResolveInfo>();
	

	final View.OnClickListener myAppOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag must be the app's index as a decimal string, or parseInt throws. The type is
			// set to "MYAPP" before the detail view is built.
			mMyAppIndex = Integer.parseInt(v.getTag().toString());
			mAppType = "MYAPP";
			setMyAppDetailView();
		}
	};
	
	final View.OnClickListener storeAppOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The store item tag is parsed the same way and must hold an integer index.
			mStoreAppIndex = Integer.parseInt(v.getTag().toString());
			setStoreAppDetailView();
		}
	};
	
	final View.OnClickListener storeMyAppOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// This listener writes mMyAppIndex but leaves mAppType unchanged, unlike
			// myAppOnClickListener.
			mMyAppIndex = Integer.parseInt(v.getTag().toString());
			setStoreMyAppDetailView();
		}
	};

	private String alarmUri = "";
	private String alarmName = "";

	// Downloads the new version from the app URL given in the loaded XML info
	final View.OnClickListener updateAlertOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only the update button starts a download. setDirectory runs before
			// startFileDownload, so the download directory is set first.
			if (v.getId() == R.id.updateBtn) {
				String appUrl = xmlInfoDatas.get("appUrl");
				setDirectory();
				startFileDownload(appUrl);
			}
		}
	};
	
	
	/*******마이 프렌드 관련 시작********/ 
    private int myFriendRowNumber = -1;
	
	final AdapterView.OnItemClickListener myFriendOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The position indexes myFriendListDatas directly with no offset. The selected row is
			// kept in the static myFriendInfoDatas for the detail view.
			MainActivity.myFriendInfoDatas = MainActivity.myFriendListDatas.get(position);
			setMyFriendDetailView();
			
		}
	};
	
	final AdapterView.OnItemClickListener messageMyFriendOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// This listener also reads myFriendListDatas, so the list behind this view must keep
			// the same order as that list.
			MainActivity.myFriendInfoDatas = MainActivity.myFriendListDatas.get(position);
			setMyFriendDetailView();
			
		}
	};

	final View.OnClickListener blockMyFriendOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Close and cancel both just dismiss. Only OK sends the block request.
			if (v.getId() == R.id.closeBtn || v.getId() == R.id.cancelBtn) {
				dialog.dismiss();
			} else if (v.getId() == R.id.okBtn) {
				sendFriendBlockServlet();
			}
		}
	};
	/*******마이 프렌드 관련 끝********/
	
	
	
	/*******보낸 친구 요청 관련 시작********/
	
	private int kidFriendPosition = 0;
	final AdapterView.OnItemClickListener kidFriendOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The position is stored here because the OK button in the later alert reads
			// kidFriendListDatas at this index. The list must keep its order until the request is
			// sent.
			kidFriendPosition = position;
			showKidFriendAlert();
			
		}
	};
	
	final View.OnClickListener sendKidFriendOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.closeBtn || v.getId() == R.id.cancelBtn) {
				dialog.dismiss();
			} else if (v.getId() == R.id.okBtn) {
				String kidLoginId = kidFriendListDatas.get(kidFriendPosition).get("kidLoginId");
				sendFriendRequestServlet(kidLoginId);
			}
		}
	};
	
	
	
	/*******보낸 친구 요청 관련 끝********/
	
	
	/*********공지사항 관련 시작***********/

	private static ArrayList<LinkedHashMap<String, String>> noticeListDatas = new ArrayList<LinkedHashMap<String, String>>();
	private static ArrayList<LinkedHashMap<String, String>> noticeTempListDatas = new ArrayList<LinkedHashMap<String, String>>();
	private int noticeRowNumber = -1;
	private int mNoticePosition = 0;
		final AdapterView.OnItemClickListener noticeOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			
			// The ListView position is one ahead of the adapter index, so a click at position 3
			// toggles adapter row 2. initExpandeds is called only when a different row is clicked;
			// clicking the same row again just toggles it, which lets a row collapse itself.
			if(mNoticePosition != position - 1){
				noticeListAdapter.initExpandeds();
			}
			
			mNoticePosition = position - 1;
			noticeListAdapter.toggle(mNoticePosition);				

		}
	};

			/*********공지사항 관련 끝***********/
			
			
			final View.OnClickListener couponOnClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					if( v.getId() == R.id.closeBtn || v.getId() == R.id.cancelBtn ){
						// The keyboard is hidden before dismiss, while the dialog's edit field can
						// still be found.
						hidenKeyboard((EditText) dialog.findViewById(R.id.couponNumberEdit));
						dialog.dismiss();
					}else if( v.getId() == R.id.okBtn ){
						EditText couponNumEdit = (EditText) dialog.findViewById(R.id.couponNumberEdit);
						String couponNum = couponNumEdit.getText().toString();
						// Empty coupon input shows a toast and returns, so the dialog stays open
						// for another try.
						if( TextUtils.isEmpty(couponNum) ){
							CommonUtil.showToast(MainActivity.this, "쿠폰을 입력해주세요.", Toast.LENGTH_SHORT);
							return;
						}
						CommonUtil.hideKeyboard(MainActivity.this, couponNumEdit);
						sendPurchaseHistoryInsertServlet(couponNum);
					}
				}
			};
			
			final View.OnClickListener kidListAlertOnClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if( v.getId() == R.id.closeBtn ){
						// The close button does nothing until a kid ID is stored in preferences,
						// so the kid list cannot be dismissed before a kid has been chosen.
						if( !TextUtils.isEmpty(CommonUtil.getAppPreferences(MainActivity.this, KID_ID)) ){
							setCurrentKidInfo();
							dialog.dismiss();
						}
					}else if( v.getId() == R.id.insertKidLayout ){
						showKidInsertAlert();
					}
				}
			};
			
			final View.OnClickListener kidRowOnClickListener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The row tag must hold the kid's index in kidsInfoObjects as a decimal
					// string. Integer.parseInt throws on any other tag, and a null tag fails
					// before that. The index is kept in the static mKidIndex so later steps can
					// still read it after this click returns.
					mKidIndex = Integer.parseInt(v.getTag().toString());
					mKidPassword = kidsInfoObjects.get(mKidIndex).get("password");
					
					// A kid with a non-empty password must pass the password prompt first. Without
					// a password, the list closes and the kid is selected at once.
					if( !TextUtils.isEmpty(mKidPassword)){
						showInputKidPasswordAlert();
					}else{
						dialog.dismiss();
						setSelectedKidInfo();
					}
				}
			};
			
			public View.OnClickListener onDeleteKidInfoClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The index is used only to pick the kid. Its id and password go into the
					// static mKidId and mKidPassword before the delete alert is shown.
					int Index = Integer.parseInt(v.getTag().toString());
					
					mKidId = kidsInfoObjects.get(Index).get("id");
					mKidPassword = kidsInfoObjects.get(Index).get("password");
					showDeleteKidAlert();
				}
			};

			final View.OnClickListener sendMessageOnClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if( v.getId() == R.id.closeBtn || v.getId() == R.id.cancelBtn ){
						hidenKeyboard((EditText) dialog.findViewById(R.id.messageContentEdit));
						dialog.dismiss();
					}else if( v.getId() == R.id.okBtn ){
						EditText messageContentEdit = (EditText) dialog.findViewById(R.id.messageContentEdit);
						String messageContent = messageContentEdit.getText().toString();
						// An empty message returns early, so the keyboard stays up and the dialog
						// stays open.
						if( TextUtils.isEmpty(messageContent) ){
							CommonUtil.showToast(MainActivity.this, "쪽지 내용을 입력해주세요.", Toast.LENGTH_SHORT);
							return;
						}
						CommonUtil.hideKeyboard(MainActivity.this, messageContentEdit);
						sendMessageInsertServlet();
					}
				}
			};
			
			final View.OnClickListener insertKidOnClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if( v.getId() == R.id.closeBtn || v.getId() == R.id.cancelBtn ){
						tempDialog.dismiss();
					}else if( v.getId() == R.id.okBtn ){
						// The insert form is read from tempDialog, not dialog, because it is
						// opened from the kid list alert, which is handled through dialog.
						mKidLoginId = ((EditText) tempDialog.findViewById(R.id.loginIdEdit)).getText().toString();
						mKidName = ((EditText) tempDialog.findViewById(R.id.kidNameEdit)).getText().toString();


						
						if( !checkKidInsertInfo() ) return;
						
						// This check runs only after checkKidInsertInfo passes. A size of 3 or
						// more blocks the insert, so at most three kids can be added through this
						// form.
						if( kidsInfoObjects.size() >= 3 ){
							CommonUtil.showToast(MainActivity.this, "학습자는 3명이상 추가할수 없습니다.", Toast.LENGTH_SHORT);
							return;
						}
						sendKidInsertServlet();
					}
				}
			};
			
			// Index 0 is Sunday (week7Btn), 1..6 are Monday..Saturday
			private String[] weekArr = new String[7];

			/**
			 * Entries of weekArr start as null, and "Y".equals(null) is false, so the first tap on
			 * any day marks it "Y" and turns it blue. Each later tap flips between "Y" and "N",
			 * and the button colour always follows the stored value.
			 */
			final View.OnClickListener setWeekOnClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
				      if (v.getId() == R.id.week1Btn) {
				    	  
				    	  if("Y".equals(weekArr[1])){
				    		  weekArr[1] = "N";
				    		  
				    		  ((Button)v).setTextColor(getResources().getColor(R.color.black));
				    		  v.setBackgroundResource(R.drawable.btn_week_gray);
				    	  }else{
				    		  weekArr[1] = "Y";
				    		  
				    		  v.setBackgroundResource(R.drawable.btn_week_blue);
				    		  
				    		  ((Button)v).setTextColor(getResources().getColor(R.color.white));
				    	  }
				      }else if (v.getId() == R.id.week2Btn) {
				    	  
				    	  if("Y".equals(weekArr[2])){
				    		  
				    		  weekArr[2] = "N";
				    		  
				    		  ((Button)v).setTextColor(getResources().getColor(R.color.black));
				    		  v.setBackgroundResource(R.drawable.btn_week_gray);

				    	  }else{
				    		  weekArr[2] = "Y";
				    		  
				    		  ((Button)v).setTextColor(getResources().getColor(R.color.white));
				    		  v.setBackgroundResource(R.drawable.btn_week_blue);

				    	  }
				    	  
				      }else if (v.getId() == R.id.week3Btn) {
				    	  
				    	  if("Y".equals(weekArr[3])){
				    		  weekArr[3] = "N";
				    		  
				    		  ((Button)v).setTextColor(getResources().getColor(R.color.black));
				    		  v.setBackgroundResource(R.drawable.btn_week_gray);
				    	  }else{
				    		  weekArr[3] = "Y";
				    		  
				    		  ((Button)v).setTextColor(getResources().getColor(R.color.white));
				    		  v.setBackgroundResource(R.drawable.btn_week_blue);
				    	  }
				    	  
				      }else if (v.getId() == R.id.week4Btn) {
				    	  
				    	  if("Y".equals(weekArr[4])){
				    		  
				    		  weekArr[4] = "N";
				    		  
				    		  ((Button)v).setTextColor(getResources().getColor(R.color.black));
				    		  v.setBackgroundResource(R.drawable.btn_week_gray);
				    	  }else{
				    		  
				    		  weekArr[4] = "Y";
				    		  
				    		  ((Button)v).setTextColor(getResources().getColor(R.color.white));
				    		  v.setBackgroundResource(R.drawable.btn_week_blue);

				    	  }
				    	  
				      }else if (v.getId() == R.id.week5Btn) {
				    	  
				    	  if("Y".equals(weekArr[5])){
				    		  
				    		  weekArr[5] = "N";
				    		  
				    		  ((Button)v).setTextColor(getResources().getColor(R.color.black));
				    		  v.setBackgroundResource(R.drawable.btn_week_gray);

				    	  }else{
				    		  
				    		  weekArr[5] = "Y";
				    		  
				    		  ((Button)v).setTextColor(getResources().getColor(R.color.white));
				    		  v.setBackgroundResource(R.drawable.btn_week_blue);
				    	  }
				    	  
				      }else if (v.getId() == R.id.week6Btn) {
				    	  
				    	  if("Y".equals(weekArr[6])){
				    		  
				    		  weekArr[6] = "N";
				    		  ((Button)v).setTextColor(getResources().getColor(R.color.black));
				    		  v.setBackgroundResource(R.drawable.btn_week_gray);

				    	  }else{
				    		  
				    		  weekArr[6] = "Y";
				    		  
				    		  ((Button)v).setTextColor(getResources().getColor(R.color.white));
				    		  v.setBackgroundResource(R.drawable.btn_week_blue);
				    	  }
				    	  
				      }else if (v.getId() == R.id.week7Btn) {
				    	  
				    	  if("Y".equals(weekArr[0])){
				    		  
				    		  weekArr[0] = "N";
				    		  
				    		  ((Button)v).setTextColor(getResources().getColor(R.color.black));
				    		  v.setBackgroundResource(R.drawable.btn_week_gray);
				    	  }else{
				    		  
				    		  weekArr[0] = "Y";
				    		  ((Button)v).setTextColor(getResources().getColor(R.color.white));
				    		  v.setBackgroundResource(R.drawable.btn_week_blue);

				    	  }
				    	  
				      }

				}
			};

			private static ArrayList<LinkedHashMap<String, String>> scheduleListDatas = new ArrayList<LinkedHashMap<String, String>>();
		    private static ArrayList<LinkedHashMap<String, String>> scheduleListObjects = new ArrayList<LinkedHashMap<String, String>>();
		    private static LinkedHashMap<String, String> scheduleInfoDatas = new LinkedHashMap<String, String>();
		    private static LinkedHashMap<String, String> currentScheduleInfoDatas = new LinkedHashMap<String, String>();
		    private static LinkedHashMap<String, String> nextScheduleInfoDatas = new LinkedHashMap<String, String>();
		    private final AdapterView.OnItemClickListener scheduleOnItemClickListener = new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The position indexes scheduleListObjects, not scheduleListDatas. The chosen
					// row stays in the static scheduleInfoDatas for the update alert.
					MainActivity.scheduleInfoDatas = MainActivity.scheduleListObjects.get(position);
					showScheduleUpdateAlert();
				}
			};
		
			
}
