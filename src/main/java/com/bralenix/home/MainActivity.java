/*
 * Runs the app's one main screen, which swaps whole layouts (home with six sub-screens, store,
 * notice board, settings) in and out instead of starting new activities. A tap reaches
 * onButtonClick or a listener field, which resets the state of the target list and calls a
 * send...Servlet method; that starts an HttpRequestThread whose result comes back through
 * setHttpResponse, where a branch keyed on the servlet name stores the parsed rows in static lists
 * and redraws. Kid, app and schedule data are mirrored in a local database through DBHandler,
 * while the login and the selected kid live in app preferences. On every onResume, locally stored
 * schedules decide whether the hold overlay covers the screen, and they also drive repeating
 * alarms.
 */
package com.bralenix.home;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View.OnClickListener;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import framework.camera.TakePhotoManager;
import framework.db.DBHandler;
import framework.lock.LockService;
import framework.util.CommonUtil;
import framework.util.DialogManager;
import framework.util.http.HttpRequestThread;
import framework.util.http.ImageLazyloader;
import framework.util.log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * httpRequest, displayHandler, xmlInfoDatas, xmlListDatas, mDBHandler, the date and time fields
 * such as mYear and mWeek, and helpers such as getCurrentDate are not declared here, so they are
 * inherited. A single httpRequest field is reassigned by every send method. setHttpResponse
 * therefore reads the parser of whichever request was started last, and xmlInfoDatas and
 * xmlListDatas hold whatever the last branch that set them stored.
 */
public class MainActivity extends BaseActivity {

	/**
	 * These constants hold the same strings that appear as literal preference keys and as extra
	 * names on the intent that startMyApp and startStoreMyApp use to launch a learning app. A
	 * rename here alone therefore changes nothing in those calls. Any rename has to be made in
	 * both places, or the launched app and the preference reads stop matching.
	 */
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
	/**
	 * Only onResume assigns this field, setting it to the running instance. Because it is public
	 * and static, any class can reach the current activity through it without holding a reference.
	 */
	public static MainActivity mActivity = null;

	/**
	 * A new TakePhotoManager is created each time a photo is requested, for either the kid profile
	 * or a schedule. setProfileView sets it back to null. onActivityResult stores the picked path
	 * in it, and sendKidUpdateServlet reads that path back when it uploads a profile picture.
	 */
	private TakePhotoManager photoManager;
	/**
	 * The code keeps two dialog slots. Each show...Alert method dismisses whatever its slot holds
	 * before it builds a new Dialog, so each slot has at most one dialog open. tempDialog carries
	 * steps layered over a dialog in dialog, such as the kid-insert, kid-password and kid-delete
	 * prompts, which open over the kid list.
	 */
	private Dialog dialog = null;
	private Dialog tempDialog = null; 
	private Bitmap takeBitmap = null;
	/**
	 * Holds the ImageView that the next picked photo is drawn into: the profile kidImage or a
	 * schedule dialog's scheduleImage. onActivityResult also writes the photo path into its tag.
	 * sendKidUpdateServlet compares it with kidImage to decide whether a photo goes with the
	 * profile save.
	 */
	private ImageView takeImageView = null;
	/**
	 * Holds the path that getUploadImageDegreeBitmap returns for the last picked photo. The same
	 * path is handed to the photo manager and to the image view's tag.
	 */
	private static String mTakeFileName = "";
	
	/**
	 * The notice list's header view, which holds the banner image. setNoticeListAdapter inflates
	 * it once, and the banner methods read bannerImage from it. A banner handler exists only after
	 * that inflation has happened.
	 */
	private FrameLayout mHeaderView;
	/**
	 * The field that the date or time picker writes into when the user taps OK. Callers set it
	 * just before calling showPicker or showTimePicker. showTimePicker also reads its current text
	 * to preset the picker.
	 */
	private EditText dateEdit;
	/**
	 * The alarm field of the schedule dialog opened last. The ringtone-picker result in
	 * onActivityResult clears it and writes the picked sound's title into it.
	 */
	private EditText alarmEdit;

	private DeviceAppListAdapter deviceListAdapter;
	/**
	 * Each paged list owns an adapter, a ListView and a footer holding a more button. A null
	 * adapter makes the next response build the adapter and attach it to the list view again.
	 * onButtonClick nulls the adapter each time a tab is entered, so the tab starts from a fresh
	 * adapter.
	 */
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
	
	/**
	 * The folder that APK downloads are saved to. It stays empty until setDirectory fills it. Both
	 * startFileDownload overloads read it, so every download path calls setDirectory first.
	 */
	private String mFileDir = "";
	/**
	 * The row of the app about to be bought with a coupon. It is set from the store list or from
	 * the rolling new-app banner before showCouponAlert opens. sendPurchaseHistoryInsertServlet
	 * reads appId and price from it. The purchase response replaces it with the server's app info,
	 * which insertPurchaseAppInfo then stores.
	 */
	private LinkedHashMap<String, String> mPurchaseAppInfo = new LinkedHashMap<String, String>();
	
	/**
	 * Ids of the notice, friend and guide currently in focus. setMyFriendDetailView sets mFriendId
	 * and mFriendLoginId, and so do the approve, reject and cancel alerts. The message, block and
	 * friend-request servlets then send those two values.
	 */
	public static String mNoticeId = "";
	public static String mFriendId = "";
	public static String mFriendLoginId = ""; 
	public static String mUserGuideId = "";
	
	
	/**
	 * Records which list the app detail came from: MYAPP, NEW_APP, STORE_APP or STORE_MYAPP. The
	 * start methods use it to choose the data source and the field names. It also decides which
	 * refresh runs after the my-app and purchase responses.
	 */
	private static String mAppType = "";
	/**
	 * Scratch values for the kid being inserted, updated, picked or deleted. mKidId is what
	 * KidDeleteServlet sends and what deleteKidInfo removes. mKidPassword is compared in the kid
	 * password prompt. Because these fields are static, they keep their values across activity
	 * instances.
	 */
	private static String mKidId = "";
	private static String mKidLoginId = "";
	private static String mKidName = "";
	private static String mKidGender = "";
	private static String mKidPassword = "";
	/**
	 * Index into kidsInfoObjects of the row tapped in the kid list. setSelectedKidInfo reads it to
	 * store the chosen kid's id.
	 */
	private static int mKidIndex;
    
    
  //새로나온 뉴앱스
  	private static ArrayList<LinkedHashMap<String, String>> storeAppsListDatas = new ArrayList<LinkedHashMap<String, String>>();
  	/**
  	 * Holds the raw page from the store response. storeAppsListDatas gets a fresh copy of it, and
  	 * the store list and detail views index that copy with mStoreAppIndex.
  	 */
  	private static ArrayList<LinkedHashMap<String, String>> storeAppsTempListDatas = new ArrayList<LinkedHashMap<String, String>>();
  	/**
  	 * The new-app banner currently on screen. showNewAppsImage advances it before each draw and
  	 * wraps it to 0 after the last entry.
  	 */
  	private static int newAppIndex;
  	
  	
  	/**
  	 * Drives the new-app banner timer. startNewAppsRolling removes the pending run and creates a
  	 * new handler, so a repeated call leaves only one loop scheduled.
  	 */
  	private Handler newAppsHandler = null;
	private Runnable newAppsRunnable = null;
	
	
  	/**
  	 * myAppsObjects holds the owned apps as read back from the database. myAppsOldObjects is a
  	 * snapshot taken before that table is rewritten. myAppsListDatas holds the latest server rows,
  	 * and newAppsListDatas feeds the new-app banner. The start methods use mMyAppIndex on both
  	 * myAppsObjects and myAppsListDatas, reading the app from one and the coupon end date from the
  	 * other at the same position.
  	 */
  	private static ArrayList<LinkedHashMap<String, String>> myAppsObjects 	 	= new ArrayList<LinkedHashMap<String, String>>();
  	private static ArrayList<LinkedHashMap<String, String>> myAppsOldObjects 	 	= new ArrayList<LinkedHashMap<String, String>>();
  	private static ArrayList<LinkedHashMap<String, String>> myAppsListDatas 	 	= new ArrayList<LinkedHashMap<String, String>>();
  	private static ArrayList<LinkedHashMap<String, String>> myAppsTempListDatas 	= new ArrayList<LinkedHashMap<String, String>>();
  	private static ArrayList<LinkedHashMap<String, String>> newAppsListDatas 	= new ArrayList<LinkedHashMap<String, String>>();
  	private static int mMyAppIndex;
  	/**
  	 * Index into storeAppsListDatas of the store app shown in the detail panel. It is reset to 0
  	 * whenever a store tab is opened.
  	 */
  	private static int mStoreAppIndex;
  	
  	
  	/**
  	 * The banner shown in the notice header. Like newAppIndex, it is advanced before each draw.
  	 */
  	private static int bannerIndex;
  	/**
  	 * Banner rows from AdSearchListServlet. The banner loop starts only when this list holds at
  	 * least one row.
  	 */
  	private static ArrayList<LinkedHashMap<String, String>> bannerListDatas = new ArrayList<LinkedHashMap<String, String>>();
  	/**
  	 * This handler is non-null only while the banner loop exists. startBannerRollingHandler does
  	 * nothing when a handler is already set. stopBannerRollingHandler clears it so that a later
  	 * start can create a new one.
  	 */
  	private Handler bannerHandler = null;
	private Runnable bannerRunnable = null;
  	
	/*******마이 프렌드 관련 시작********/ 
    private static ArrayList<LinkedHashMap<String, String>> myFriendListDatas = new ArrayList<LinkedHashMap<String, String>>();
    /**
     * Holds the last friend page returned by the server. The more footer depends on this page's
     * size, not on the size of myFriendListDatas: 50 rows or more means another page may follow.
     */
    private static ArrayList<LinkedHashMap<String, String>> myFriendTempListDatas = new ArrayList<LinkedHashMap<String, String>>();
    /**
     * The friend row picked from one of the friend lists or from the friend chooser dialog.
     * setMyFriendDetailView and setSearchEditView read their values from it.
     */
    private static LinkedHashMap<String, String> myFriendInfoDatas = new LinkedHashMap<String, String>();
    /**
     * Set to Message when the friend list is requested from the message tab, otherwise empty. The
     * FriendSearchListServlet response uses it to choose between the message friend list and the
     * plain friend list.
     */
    private static String mMyFriendType = "";

	/*******메시지 수신 관련 시작********/
    private static ArrayList<LinkedHashMap<String, String>> messageReceiveListDatas = new ArrayList<LinkedHashMap<String, String>>();
    private static ArrayList<LinkedHashMap<String, String>> messageReceiveTempListDatas = new ArrayList<LinkedHashMap<String, String>>();
    /**
     * Paging cursor for received messages. -1 asks for the first page, and the more button sets it
     * to the rowNumber of the last row shown. The response replaces the list with only the page it
     * returns.
     */
    private int messageReceiveRowNumber = -1;
	/*******메시지 수신 관련 끝********/
	
	/*******메시지 발신 관련 시작********/
    private static ArrayList<LinkedHashMap<String, String>> messageSendListDatas = new ArrayList<LinkedHashMap<String, String>>();
    private static ArrayList<LinkedHashMap<String, String>> messageSendTempListDatas = new ArrayList<LinkedHashMap<String, String>>();
    /**
     * Paging cursor for sent messages. It follows the same rule: -1 is the first page, then the
     * last loaded rowNumber.
     */
    private int messageSendRowNumber = -1;
	/*******메시지 발신 관련 끝********/
	
	/*******받은 친구 요청 관련 시작********/
    private static ArrayList<LinkedHashMap<String, String>> friendReceiveRequestListDatas = new ArrayList<LinkedHashMap<String, String>>();
    private static ArrayList<LinkedHashMap<String, String>> friendReceiveRequestTempListDatas = new ArrayList<LinkedHashMap<String, String>>();
    /**
     * Paging cursor for received friend requests. It is reset to -1 after an approve or a reject
     * so that the list reloads from the top.
     */
    private int friendReceiveRequestRowNumber = -1;
	/*******받은 친구 요청 관련 끝********/

	/*******보낸 친구 요청 관련 시작********/
    private static ArrayList<LinkedHashMap<String, String>> friendSendRequestListDatas = new ArrayList<LinkedHashMap<String, String>>();
    private static ArrayList<LinkedHashMap<String, String>> friendSendRequestTempListDatas = new ArrayList<LinkedHashMap<String, String>>();
    /**
     * Paging cursor for sent friend requests. It is reset to -1 after a request is cancelled.
     */
    private int friendSendRequestRowNumber = -1;
	/*******보낸 친구 요청 관련 끝********/
	
	/*******Kid 친구 요청 관련 시작********/
    private static ArrayList<LinkedHashMap<String, String>> kidFriendListDatas = new ArrayList<LinkedHashMap<String, String>>();
    private static ArrayList<LinkedHashMap<String, String>> kidFriendTempListDatas = new ArrayList<LinkedHashMap<String, String>>();
    /**
     * Paging cursor for the kid search results. It is reset to -1 for each new keyword and after a
     * friend request is sent.
     */
    private int kidFriendRowNumber = -1;
	/*******Kid 친구 요청 관련 끝********/
	
	public static ArrayList<ResolveInfo> deviceAppsListDatas = new ArrayList<ResolveInfo>();
	

	/**
	 * Each row built in setMyAppsListAdapter carries its index as an Integer tag. This listener
	 * reads the tag back, marks the source as MYAPP and redraws the detail panel for that app.
	 */
	final View.OnClickListener myAppOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mMyAppIndex = Integer.parseInt(v.getTag().toString());
			mAppType = "MYAPP";
			setMyAppDetailView();
		}
	};
	
	/**
	 * The tag is the row index set by setStoreAppsListAdapter. mAppType is left as it is, so it
	 * keeps the STORE_APP value set when the store tab built the list.
	 */
	final View.OnClickListener storeAppOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mStoreAppIndex = Integer.parseInt(v.getTag().toString());
			setStoreAppDetailView();
		}
	};
	
	/**
	 * These rows come from setStoreMyAppsListAdapter, which builds them from myAppsObjects. The
	 * index therefore goes into mMyAppIndex, not into mStoreAppIndex.
	 */
	final View.OnClickListener storeMyAppOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mMyAppIndex = Integer.parseInt(v.getTag().toString());
			setStoreMyAppDetailView();
		}
	};

	/**
	 * The alarm sound picked in the ringtone picker: its URI string and its title.
	 * insertScheduleToDB and updateScheduleToDB save both with the schedule. The update dialog
	 * preloads alarmName from the stored schedule.
	 */
	private String alarmUri = "";
	private String alarmName = "";

	// Downloads the new version from the app URL given in the loaded XML info
	final View.OnClickListener updateAlertOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.updateBtn) {
				String appUrl = xmlInfoDatas.get("appUrl");
				setDirectory();
				startFileDownload(appUrl);
			}
		}
	};
	
	
	/*******마이 프렌드 관련 시작********/ 
    private int myFriendRowNumber = -1;
	
	/**
	 * No header is added to this list, so position indexes myFriendListDatas directly. A tap opens
	 * sub-screen M6 with that friend's details.
	 */
	final AdapterView.OnItemClickListener myFriendOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			MainActivity.myFriendInfoDatas = MainActivity.myFriendListDatas.get(position);
			setMyFriendDetailView();
			
		}
	};
	
	/**
	 * Does the same from the message tab's friend list. That list shares myFriendListDatas with
	 * the friend tab, so the position maps onto the same data.
	 */
	final AdapterView.OnItemClickListener messageMyFriendOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			MainActivity.myFriendInfoDatas = MainActivity.myFriendListDatas.get(position);
			setMyFriendDetailView();
			
		}
	};

	/**
	 * OK only sends the block request and leaves the dialog open. The FriendBlockServlet response
	 * closes the dialog, returns to the friend tab and reloads the list.
	 */
	final View.OnClickListener blockMyFriendOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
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
	/**
	 * Saves the tapped search result's position so that the info alert and
	 * sendKidFriendOnClickListener read the same row of kidFriendListDatas.
	 */
	final AdapterView.OnItemClickListener kidFriendOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			kidFriendPosition = position;
			showKidFriendAlert();
			
		}
	};
	
	/**
	 * OK asks the server to befriend the kid shown, identified by login id. On success, the
	 * FriendRequestServlet branch clears the search results, runs the search again and closes the
	 * dialog.
	 */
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
	/**
	 * noticeTempListDatas holds the last notice page, whose size decides whether the more footer
	 * shows. noticeListDatas keeps one instance that is cleared and refilled, so the notice
	 * adapter built on it always sees the current rows.
	 */
	private static ArrayList<LinkedHashMap<String, String>> noticeTempListDatas = new ArrayList<LinkedHashMap<String, String>>();
	private int noticeRowNumber = -1;
	/**
	 * Index in noticeListDatas of the last tapped notice, already shifted down by one for the
	 * header.
	 */
	private int mNoticePosition = 0;
		/**
		 * The notice list has a header (the banner), so ListView position 1 is notice 0. Tapping a
		 * different notice first collapses all of them and then toggles the tapped one. Tapping
		 * the same notice again only toggles it, so a second tap closes a notice the first tap
		 * opened.
		 */
		final AdapterView.OnItemClickListener noticeOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			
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
						hidenKeyboard((EditText) dialog.findViewById(R.id.couponNumberEdit));
						dialog.dismiss();
					}else if( v.getId() == R.id.okBtn ){
						EditText couponNumEdit = (EditText) dialog.findViewById(R.id.couponNumberEdit);
						String couponNum = couponNumEdit.getText().toString();
						if( TextUtils.isEmpty(couponNum) ){
							CommonUtil.showToast(MainActivity.this, "쿠폰을 입력해주세요.", Toast.LENGTH_SHORT);
							return;
						}
						CommonUtil.hideKeyboard(MainActivity.this, couponNumEdit);
						sendPurchaseHistoryInsertServlet(couponNum);
					}
				}
			};
			
			/**
			 * Close takes effect only once a kid is selected, that is, when the kid_id preference
			 * is non-empty. Because the dialog is not cancelable, the user cannot leave the kid
			 * list without choosing a kid. Before closing, it reloads the current kid into the
			 * header and the profile.
			 */
			final View.OnClickListener kidListAlertOnClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if( v.getId() == R.id.closeBtn ){
						if( !TextUtils.isEmpty(CommonUtil.getAppPreferences(MainActivity.this, KID_ID)) ){
							setCurrentKidInfo();
							dialog.dismiss();
						}
					}else if( v.getId() == R.id.insertKidLayout ){
						showKidInsertAlert();
					}
				}
			};
			
			/**
			 * A kid with a stored password must first pass the password prompt, which opens in
			 * tempDialog over this list. A kid without a password is selected at once, and the
			 * list closes.
			 */
			final View.OnClickListener kidRowOnClickListener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mKidIndex = Integer.parseInt(v.getTag().toString());
					mKidPassword = kidsInfoObjects.get(mKidIndex).get("password");
					
					if( !TextUtils.isEmpty(mKidPassword)){
						showInputKidPasswordAlert();
					}else{
						dialog.dismiss();
						setSelectedKidInfo();
					}
				}
			};
			
			/**
			 * Records only the row's id and password, then asks for confirmation. The actual
			 * delete needs a further parent-password step before KidDeleteServlet is sent.
			 */
			public View.OnClickListener onDeleteKidInfoClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int index = Integer.parseInt(v.getTag().toString());
					
					mKidId = kidsInfoObjects.get(index).get("id");
					mKidPassword = kidsInfoObjects.get(index).get("password");
					showDeleteKidAlert();
				}
			};

			/**
			 * OK with an empty message only shows a warning. Otherwise the request goes out, and
			 * the dialog stays open until the MessageInsertServlet response closes it, because
			 * sendMessageInsertServlet reads the text from this dialog.
			 */
			final View.OnClickListener sendMessageOnClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if( v.getId() == R.id.closeBtn || v.getId() == R.id.cancelBtn ){
						hidenKeyboard((EditText) dialog.findViewById(R.id.messageContentEdit));
						dialog.dismiss();
					}else if( v.getId() == R.id.okBtn ){
						EditText messageContentEdit = (EditText) dialog.findViewById(R.id.messageContentEdit);
						String messageContent = messageContentEdit.getText().toString();
						if( TextUtils.isEmpty(messageContent) ){
							CommonUtil.showToast(MainActivity.this, "쪽지 내용을 입력해주세요.", Toast.LENGTH_SHORT);
							return;
						}
						CommonUtil.hideKeyboard(MainActivity.this, messageContentEdit);
						sendMessageInsertServlet();
					}
				}
			};
			
			/**
			 * The fields are copied into the static mKidLoginId and mKidName first.
			 * checkKidInsertInfo and sendKidInsertServlet read those statics, not the dialog's
			 * fields.
			 */
			final View.OnClickListener insertKidOnClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if( v.getId() == R.id.closeBtn || v.getId() == R.id.cancelBtn ){
						tempDialog.dismiss();
					}else if( v.getId() == R.id.okBtn ){
						mKidLoginId = ((EditText) tempDialog.findViewById(R.id.loginIdEdit)).getText().toString();
						mKidName = ((EditText) tempDialog.findViewById(R.id.kidNameEdit)).getText().toString();


						
						if( !checkKidInsertInfo() ) return;
						
						// Allows at most three kids. With three rows already in kidsInfoObjects,
						// the request is refused locally before any network call.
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
			 * Each day button flips its own weekArr slot between Y and N. It repaints itself blue
			 * with white text for Y, and gray with black text for N. A null slot counts as not Y,
			 * so the first tap sets it to Y. Both schedule dialogs call initWeekInfos so that
			 * every slot starts at N.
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
				    	  
				    	  // week7Btn is Sunday and uses slot 0, which getWeekText turns into day
				    	  // code 1.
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

			/**
			 * scheduleListDatas holds only schedules whose use flag is set, and onResume checks it
			 * to decide about the hold overlay. scheduleListObjects holds every schedule, and the
			 * settings list and setScheduleAlarm use it.
			 */
			private static ArrayList<LinkedHashMap<String, String>> scheduleListDatas = new ArrayList<LinkedHashMap<String, String>>();
		    private static ArrayList<LinkedHashMap<String, String>> scheduleListObjects = new ArrayList<LinkedHashMap<String, String>>();
		    /**
		     * The schedule tapped in the settings list. The update dialog, the delete confirmation
		     * and deleteScheduleFromDB read its id and fields.
		     */
		    private static LinkedHashMap<String, String> scheduleInfoDatas = new LinkedHashMap<String, String>();
		    /**
		     * Results of the current-schedule and next-schedule queries, where an empty map means
		     * no match. The query methods assign a new map when a row is found, so references
		     * taken earlier keep the old values.
		     */
		    private static LinkedHashMap<String, String> currentScheduleInfoDatas = new LinkedHashMap<String, String>();
		    private static LinkedHashMap<String, String> nextScheduleInfoDatas = new LinkedHashMap<String, String>();
		    /**
		     * A tap opens the update dialog prefilled from the tapped row. The list has no header
		     * or footer, so position indexes scheduleListObjects directly.
		     */
		    private final AdapterView.OnItemClickListener scheduleOnItemClickListener = new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					MainActivity.scheduleInfoDatas = MainActivity.scheduleListObjects.get(position);
					showScheduleUpdateAlert();
				}
			};

    /**
     * OK validates the days and times, stores the schedule, sets the alarms again for all
     * schedules and redraws the list. It then runs onResume again so that the hold overlay
     * reflects the new schedule, and finally closes the dialog.
     */
    final OnClickListener insertScheduleOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.closeBtn || v.getId() == R.id.cancelBtn) {
                dialog.dismiss();
            } else if (v.getId() == R.id.okBtn) {
                String startTime = ((EditText) dialog.findViewById(R.id.startTimeEdit)).getText().toString();
                String endTime = ((EditText) dialog.findViewById(R.id.endTimeEdit)).getText().toString();
                if (!checkScheduleInfo(null, startTime, endTime)) {
                    return;
                }

                String memo = ((EditText) dialog.findViewById(R.id.scheduleMemoEdit)).getText().toString();
                // The image path comes from the tag that onActivityResult wrote on this dialog's
                // scheduleImage after a photo was picked.
                String imageUrl = ((ImageView) dialog.findViewById(R.id.scheduleImage)).getTag().toString();

                insertScheduleToDB(startTime, endTime, imageUrl, memo);
                setScheduleAlarm();
                refreshScheduleListView();

                onResume();
                dialog.dismiss();
            } else if (v.getId() == R.id.startTimeEdit) {
                // getCurrentDate refreshes the default picker time. showTimePicker uses the
                // field's own time instead when the field already holds one.
                getCurrentDate();
                dateEdit = (EditText) dialog.findViewById(R.id.startTimeEdit);
                showTimePicker();
            } else if (v.getId() == R.id.endTimeEdit) {
                getCurrentDate();
                dateEdit = (EditText) dialog.findViewById(R.id.endTimeEdit);
                showTimePicker();
            } else if (v.getId() == R.id.scheduleImage) {
                // Pointing takeImageView at this dialog's image means the photo result is drawn
                // here, not on the profile image.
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
                // The delete confirmation replaces this dialog in the same slot. scheduleInfoDatas
                // keeps the chosen schedule for deleteScheduleFromDB.
                dialog.dismiss();
                showDeleteScheduleAlert();
            } else if (v.getId() == R.id.okBtn) {
                String startTime = ((EditText) dialog.findViewById(R.id.startTimeEdit)).getText().toString();
                String endTime = ((EditText) dialog.findViewById(R.id.endTimeEdit)).getText().toString();
                String scheduleId = scheduleInfoDatas.get("id");
                if (!checkScheduleInfo(scheduleId, startTime, endTime)) {
                    return;
                }

                String memo = ((EditText) dialog.findViewById(R.id.scheduleMemoEdit)).getText().toString();
                String imageUrl = ((ImageView) dialog.findViewById(R.id.scheduleImage)).getTag().toString();

                updateScheduleToDB(scheduleId, startTime, endTime, imageUrl, memo);
                setScheduleAlarm();
                refreshScheduleListView();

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

    /**
     * The steps run in order: remove the row from the database, run onResume so the hold overlay
     * reflects the remaining schedules, redraw the list, and close the dialog.
     */
    final OnClickListener deleteScheduleOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.closeBtn || v.getId() == R.id.cancelBtn) {
                dialog.dismiss();
            } else if (v.getId() == R.id.okBtn) {
                deleteScheduleFromDB();
                onResume();
                refreshScheduleListView();
                dialog.dismiss();
            }
        }
    };

    /**
     * Any button closes the confirmation. OK then opens the parent-password step in the same
     * tempDialog slot, with mKidId already set.
     */
    final OnClickListener deleteKidOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            tempDialog.dismiss();
            if (v.getId() == R.id.okBtn) {
                showDeleteKidInfoPasswordAlert();
            }
        }
    };

    /**
     * Deleting a kid requires the parent's stored password (the password preference), not the
     * kid's own. A wrong password keeps the prompt open with a toast.
     */
    final OnClickListener deleteKidInfoPasswordOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.closeBtn) {
                hidenKeyboard((EditText) tempDialog.findViewById(R.id.passwordEdit));
                tempDialog.dismiss();
            } else if (v.getId() == R.id.okBtn) {
                String inputPassword = ((EditText)tempDialog.findViewById(R.id.passwordEdit)).getText().toString();
                String preferencePassword = CommonUtil.getAppPreferences(MainActivity.this, "password");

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

    /**
     * Accepts either the kid's own password or the parent's. On success it selects the kid and
     * closes both the prompt and the kid list underneath. A wrong password keeps both open.
     */
    final OnClickListener inputKidPasswordOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.closeBtn) {
                tempDialog.dismiss();
            } else if (v.getId() == R.id.okBtn) {
            	String inputPassword = ((EditText)tempDialog.findViewById(R.id.passwordEdit)).getText().toString();
            	String preferencePassword = CommonUtil.getAppPreferences(MainActivity.this, "password");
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

    /**
     * mFriendId was set by showApproveKidAlert. On success, the response clears the
     * received-request list, resets its paging to -1, reloads it and closes this dialog.
     */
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

    /**
     * Uses the mFriendId set by showRejectKidAlert. The reject response reloads the
     * received-request list the same way an approve does.
     */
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

    /**
     * Uses the mFriendId set by showCancelRequestKidAlert. On success, the response clears the
     * sent-request list, resets its paging and reloads it.
     */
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

    /**
     * A gate for the settings screen, opened just before settings is drawn. Close sends the user
     * back to the home my-app screen. A matching password hides holdLayout and closes the dialog.
     * An empty or wrong password keeps the dialog open with a toast.
     */
    final OnClickListener settigPasswordOnClickListener = new OnClickListener() {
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
                } else {
                	CommonUtil.showToast(MainActivity.this, "비밀번호를 잘못 입력하셨습니다.", Toast.LENGTH_SHORT);
                }
            }
        }
    };

    /**
     * Makes the same check as the settings gate. On success it also writes N to scheduleYn, which
     * makes onResume skip the hold overlay from then on, and it redraws the schedule list.
     */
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

                    CommonUtil.setAppPreferences(MainActivity.this, "scheduleYn", "N");
                    refreshScheduleListView();
                } else {
                	CommonUtil.showToast(MainActivity.this, "비밀번호를 잘못 입력하셨습니다.", Toast.LENGTH_SHORT);
                }
            }
        }
    };

    /**
     * Close returns to the settings password prompt. OK requires both the login id and the phone
     * number. The dialog stays open until the UserPasswordSearchServlet response replaces it with
     * the new-password alert.
     */
    final OnClickListener searchPasswordOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.closeBtn || v.getId() == R.id.cancelBtn) {
                dialog.dismiss();
                showSettigPasswordAlert(null);
            } else if (v.getId() == R.id.okBtn) {
                String loginId = ((EditText) dialog.findViewById(R.id.psLoginIdEdit)).getText().toString();
                String phoneNumber = ((EditText) dialog.findViewById(R.id.psPhoneNumberEdit)).getText().toString();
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

    /**
     * Both buttons lead back to the settings password prompt, where the password just shown can be
     * typed.
     */
    final OnClickListener newPasswordOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.closeBtn) {
                dialog.dismiss();
                showSettigPasswordAlert(null);
            } else if (v.getId() == R.id.okBtn) {
                dialog.dismiss();
                showSettigPasswordAlert(null);
            }
        }
    };

    /**
     * Only OK is wired, and the dialog is not cancelable, so OK is the way to dismiss it.
     */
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
		// checkPermission is inherited. When the logged-in user has no kid rows, the help screen
		// opens on top. getKidListDatasFromDB itself sends a missing login to the login screen.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		checkPermission();

        getKidListDatasFromDB();
        if (kidsInfoObjects.size() < 1) {
            startHelpActivity(null);
        }
	}
	
	@Override
	protected void onResume() {
		// The system calls this method, but so do schedule edits and the home sub-tabs, so it must
		// be able to run again. It stores the running instance, logs in again on some screens, and
		// decides the hold overlay from local schedules.
		super.onResume();
		log.e("log", "MainActivity => onResume: ");
		mActivity = this;
        
        // A new login is sent only while home M1 or the store is visible. On home M1, the login
        // response continues into reloading the my-app list.
        if ((findViewById(R.id.homeLayout).getVisibility() == View.VISIBLE && findViewById(R.id.homeM1Layout).getVisibility() == View.VISIBLE) ||
        		findViewById(R.id.storeLayout).getVisibility() == View.VISIBLE) {
            sendUserLoginServlet();
        }
        
        getCurrentDate();
        getScheduleUseYnListInfoFromDB();
        
        String scheduleYn = CommonUtil.getAppPreferences(MainActivity.this, "scheduleYn");
        log.e("log", "MainActivity => scheduleYn: " + scheduleYn);
        log.e("log", "MainActivity => scheduleListDatas.size(): " + scheduleListDatas.size());
		// The hold check needs at least one enabled schedule and scheduleYn not set to N. While a
		// schedule is running now, the screen is free. Otherwise the overlay shows the next
		// schedule's memo, time range and image. isLearningTime stores Y or N in preferences to
		// match.
		if (scheduleListDatas.size() > 0 && !"N".equals(scheduleYn)) {
			
            getCurrentScheduleListInfoFromDB();
            if (currentScheduleInfoDatas.size() > 0) {
                hideHoldView();
                CommonUtil.setAppPreferences(MainActivity.this, "isLearningTime", "Y");
            } else {
                showHoldView();
                CommonUtil.setAppPreferences(MainActivity.this, "isLearningTime", "N");
                int week = mWeek;
                log.e("log", "MainActivity => week: " + week);
                // The prefix for the next-time label. It means today unless the weekday search
                // below finds the schedule on a later day, in which case it becomes the day count
                // (i + 1) followed by a suffix.
                String when = "오늘 ";
                getNextScheduleListInfoOnTodayFromDB(mWeek);
                if (nextScheduleInfoDatas.size() < 1) {
                	// Search the following seven weekdays (Calendar 1 = Sunday .. 7 = Saturday),
                	// wrapping 8 back to 1. With mWeek 6, i=0 checks day 7 ("1일후") and i=1 checks
                	// day 1 ("2일후"); i=6 lands on the same weekday again, one week later ("7일후").
                	for (int i = 0; i < 7; i++) {
                		week++;
                		if (week == 8) {
                			week = 1;
                		}
                		getNextScheduleListInfoFromDB(week);
                		if (nextScheduleInfoDatas.size() > 0) {
                			when = (i + 1) + "일후 ";
                			break;
                		}
                	}
                }
                
                // These values come from the first row of whichever next-schedule query ran last:
                // today's query, or the weekday at which the loop stopped.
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
        // With a logged-in user, this schedules and starts LockService and stores the list of
        // unlocked packages in preferences. Without a user, it stops the service.
        String userId = CommonUtil.getAppPreferences(MainActivity.this, "userId");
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
        // With a selected kid, it copies that kid's database row into preferences and redraws the
        // header and the profile form from them. Without a selected kid, it reloads the kid list
        // and opens the kid dialog, which cannot be closed until a kid is chosen.
        String kidId = CommonUtil.getAppPreferences(MainActivity.this, "kid_id");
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
        // Request code 999 routes the picked alarm sound back to onActivityResult, which writes
        // the sound's title into alarmEdit and keeps its URI in alarmUri.
        Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_ALARM);
        startActivityForResult(intent, 999);
    }

    // ヘルプアクティビティ画面へ移動
    public void startHelpActivity(View v) {
        // Opened from onCreate when the user has no kids, and from the help button in
        // onButtonClick.
        Intent intent = new Intent(MainActivity.this, HelpActivity.class);
        startActivity(intent);
    }

    // アプリ実行
    public void startActivityForMyAppAction(View v) {
        // A NEW_APP detail comes from the new-app banner and is not owned yet, so the start button
        // opens the coupon dialog instead of launching anything.
        if ("NEW_APP".equals(mAppType)) {
        	showCouponAlert();
        } else {
        	// There is nothing to start while the my-app list is empty or null.
        	if (myAppsListDatas == null || myAppsListDatas.size() < 1) {
        		return;
        	}
        	// couponEndDate is parsed as a whole number. A negative value such as -3 stops here
        	// with an expiry notice. An empty value, or 0 and above, continues to the network
        	// checks.
        	String couponEndDate = myAppsListDatas.get(mMyAppIndex).get("couponEndDate");
        	if (!TextUtils.isEmpty(couponEndDate) && Integer.parseInt(couponEndDate) < 0) {
        		DialogManager.createAlertDialog(MainActivity.this, "", "학습기간이 종료되었습니다. " +
                        "고객센터에 문의 해주세요. 02)555-0100", "확인", new OnClickListener() {
            		@Override
            		public void onClick(View v) {}
            	});
        		return;
        	}
        	
        	// When offline, the Wi-Fi notice appears. On a non-Wi-Fi connection, startMyApp runs
        	// only after the user confirms in the data-charge dialog. On Wi-Fi it runs at once.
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
	
	private void startMyApp() {
 		
		// The coupon end date is read from the server list, while the app fields are read from the
		// database rows at the same index.
		String couponEndDate = myAppsListDatas.get(mMyAppIndex).get("couponEndDate");
		
		String appId = myAppsObjects.get(mMyAppIndex).get("id");
		String packName = myAppsObjects.get(mMyAppIndex).get("package_name");
		String vsersion = myAppsObjects.get(mMyAppIndex).get("version");		
		String url = myAppsObjects.get(mMyAppIndex).get("app_url");
		
		
		// checkAppVersion returns false both when the package is missing and when its version is
		// older. In either case the APK is downloaded as appId plus .apk. Otherwise the app is
		// launched through an intent whose action is the package name, carrying the current kid
		// and the coupon end date as extras.
		if(!checkAppVersion(packName,vsersion)){
			setDirectory();
			startFileDownload(url,appId);
 		}else{
 			String kidId = CommonUtil.getAppPreferences(this, "kid_id");
 			String kidLoginId = CommonUtil.getAppPreferences(this, "kid_login_id");
 			String kidName = CommonUtil.getAppPreferences(this, "kid_name");
 			String kidImage = CommonUtil.getAppPreferences(this, "kid_image");
 			
 			Intent intent = new Intent(packName);
 			intent.putExtra("app_id", appId);
 			intent.putExtra("kid_id", kidId);
 			intent.putExtra("kid_login_id", kidLoginId);
 			intent.putExtra("kid_name", kidName);
 			intent.putExtra("kid_image", kidImage);
 			intent.putExtra("couponEndDate", couponEndDate);
 			startActivity(intent);
 		}

	}
	
 	// True when the installed package's version name is at least the given one
 	private boolean checkAppVersion(String packName,String appVersion){
		// Installed apps are compared through CommonUtil.compareVersion, and a result of 0 or more
		// passes. NameNotFoundException means the package is not installed, which is treated the
		// same as an older version.
		boolean  checkVersion = false;
		try {
			PackageInfo pi = getPackageManager().getPackageInfo(packName, 0);
			String installVersionName = pi.versionName;
			if(CommonUtil.compareVersion(installVersionName, appVersion) >= 0){
				checkVersion = true;
			}else{
				
				checkVersion = false;
			}
		} catch (PackageManager.NameNotFoundException e) {
			checkVersion = false;
			e.printStackTrace();
		}
		return checkVersion;
	}
 	
 	/**
 	 * For STORE_MYAPP the app counts as owned; otherwise the store row's purchaseYn decides. Owned
 	 * apps go through the same expiry, network and Wi-Fi checks as startActivityForMyAppAction
 	 * before startStoreMyApp runs. An app not yet owned is saved in mPurchaseAppInfo, and the
 	 * coupon dialog opens.
 	 */
 	public void startActivityForStoreAppAction(View v){
		Log.e("log", "mAppType: "+ mAppType);
		String purchaseYn = "";
		String couponEndDate= "";
		if(!"STORE_MYAPP".equals(mAppType)){
			purchaseYn = storeAppsListDatas.get(mStoreAppIndex).get("purchaseYn");
			couponEndDate = storeAppsListDatas.get(mStoreAppIndex).get("couponEndDate");
		}else{
			purchaseYn = "Y";
			couponEndDate = myAppsListDatas.get(mMyAppIndex).get("couponEndDate");
		}
		
		if ( "Y".equals(purchaseYn) ){
			
			// A negative couponEndDate, such as -1, means the learning period is over; the user
			// sees a notice and nothing starts.
			if(!TextUtils.isEmpty(couponEndDate) && Integer.parseInt(couponEndDate) < 0){
				DialogManager.createAlertDialog(MainActivity.this, "","학습기간이 종료되었습니다. 고객센터에 문의 해주세요. 000)0000-0000","확인",new View.OnClickListener() {
						public void onClick(View v) {
							
						}
				});
				return;
			}
			
			if(!HttpRequestThread.checkNetwork(MainActivity.this)){
				showConnectWiFiAlert();
				return;
			}
			if(!HttpRequestThread.isWifiConn(this)){
				DialogManager.createAlertDialog(this, "","Wifi 상태를 확인 해주세요. 데이터 요금이발생할 수 있습니다.","계속 이용하기", "취소",new View.OnClickListener() {
					public void onClick(View v) {
						startStoreMyApp();
					}
				}, new View.OnClickListener() {
					public void onClick(View v) {
					}
				});
				return;
			}
			
			startStoreMyApp();
		}else{
			mPurchaseAppInfo = storeAppsListDatas.get(mStoreAppIndex);
			showCouponAlert();

		}
	}
 	
	/**
	 * Reads the app from the store row or, for STORE_MYAPP, from the local my-app row. It then
	 * downloads or launches the app the same way startMyApp does.
	 */
	private void startStoreMyApp() {
				
		Log.e("log", "mAppType: "+ mAppType);
		String packName = "";
		String appId = "";
		String vsersion = "";		
		String url = "";
				
		// Store rows use the server's keys (appId, packageName, appUrl), while database rows use
		// column names (id, package_name, app_url). Adding a field therefore means handling both
		// spellings.
		if(!"STORE_MYAPP".equals(mAppType)){
			appId = storeAppsListDatas.get(mStoreAppIndex).get("appId");
			packName = storeAppsListDatas.get(mStoreAppIndex).get("packageName");
			vsersion = storeAppsListDatas.get(mStoreAppIndex).get("version");		
			url = storeAppsListDatas.get(mStoreAppIndex).get("appUrl");
		}else{
			appId = myAppsObjects.get(mMyAppIndex).get("id");	
			packName = myAppsObjects.get(mMyAppIndex).get("package_name");
			vsersion = myAppsObjects.get(mMyAppIndex).get("version");		
			url = myAppsObjects.get(mMyAppIndex).get("app_url");
		}
		
		if(!checkAppVersion(packName,vsersion)){
			setDirectory();
			startFileDownload(url,appId);
 		}else{
			String couponEndDate;
			if(!"STORE_MYAPP".equals(mAppType)){
				couponEndDate = storeAppsListDatas.get(mStoreAppIndex).get("couponEndDate");
			}else{
				couponEndDate = myAppsListDatas.get(mMyAppIndex).get("couponEndDate");
			}
 			String kidId = CommonUtil.getAppPreferences(this, "kid_id");
 			String kidLoginId = CommonUtil.getAppPreferences(this, "kid_login_id");
 			String kidName = CommonUtil.getAppPreferences(this, "kid_name");
 			String kidImage = CommonUtil.getAppPreferences(this, "kid_image");
 			
 			Intent intent = new Intent(packName);
 			intent.putExtra("app_id", appId);
 			intent.putExtra("kid_id", kidId);
 			intent.putExtra("kid_login_id", kidLoginId);
 			intent.putExtra("kid_name", kidName);
 			intent.putExtra("kid_image", kidImage);
 			intent.putExtra("couponEndDate", couponEndDate);
 			startActivity(intent);
 		}
	}
	
	protected void startStartLoginActivity(){
		// Clears the three stored login values and replaces this activity with the login screen.
		// Every send method that finds no userId ends up here.
		CommonUtil.setAppPreferences(this, "userId", "");
		CommonUtil.setAppPreferences(this, "loginId", "");
		CommonUtil.setAppPreferences(this, "password", "");
		
		Intent it = new Intent(this,StartLoginActivity.class);
		startActivity(it);
		finish();
	}
	 private void setDirectory(){
			// Resolves a folder named file through CommonUtil. It runs before each download
			// because mFileDir starts out empty.
			mFileDir = CommonUtil.getSDPathForDirName(this, "file");

	  }
	 
	private void startFileDownload(String contentUrl, String appId){
		
		// The target file name is the app id plus .apk, so each learning app is saved to its own
		// file in mFileDir.
		log.e("file", "contentUrl: " + contentUrl);
		log.e("file", "mFileDir: " + mFileDir);
		DownloadFileAsyncTask downloadFileAsyncTask = new DownloadFileAsyncTask();
		downloadFileAsyncTask.setContext(this);
		downloadFileAsyncTask.execute(contentUrl , mFileDir, appId+".apk" ,"apk");
		
	}
	private void setKidInfoView(){
		// Draws the header from the kid preferences, so getKidInfoFromDB must have copied the kid
		// row there first. The learner count shows the size of kidsInfoObjects as last loaded.
		String kidName = CommonUtil.getAppPreferences(this, "kid_name");
		String kidLoginId = CommonUtil.getAppPreferences(this, "kid_login_id");
		String kidStateMsg = CommonUtil.getAppPreferences(this, "kid_state_msg");
		String kidImage = CommonUtil.getAppPreferences(this, "kid_image");
		findViewById(R.id.nickNameLayout).setVisibility(View.VISIBLE);
		
		((TextView)findViewById(R.id.nickNameText)).setText(kidName + "님");
		((TextView)findViewById(R.id.nickNameAndLoginIdText)).setText(kidName+"("+kidLoginId+")");
		((EditText)findViewById(R.id.statusMsgText)).setText(kidStateMsg);
		
		ImageView profileImage = (ImageView)findViewById(R.id.profileImage);
		if(!TextUtils.isEmpty(kidImage)){
			profileImage.setTag(kidImage);
			ImageLazyloader.displayImage(profileImage, kidImage);
		}else{
			profileImage.setImageResource(R.drawable.noimg);
		}
		
		((TextView)findViewById(R.id.learnerCountText)).setText("학습자"+"(총"+kidsInfoObjects.size()+"명)");
		
	}
 	
	
	public void sendUserLoginServlet(){
		// Logs in again with the stored login id and password, adding the device UUID and, when
		// one is stored, the push token. Missing credentials go straight to the login screen. The
		// response rebuilds the kid data and, on home M1, continues into the my-app reload.
		String androidPush = CommonUtil.getAppPreferences(this, "androidPush");
		
		String loginId = CommonUtil.getAppPreferences(this, "loginId");
		String password = CommonUtil.getAppPreferences(this, "password");
		log.e("log", "loginId: "+ loginId);
		
		if(TextUtils.isEmpty(loginId) || TextUtils.isEmpty(password)){
			startStartLoginActivity();
			return;
		}
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("device", CommonUtil.getDeviceUUID(this));
		if(!TextUtils.isEmpty(androidPush)){
			params.put("androidPush",androidPush);
		}
		params.put("loginId", loginId);
		params.put("password",password);

		httpRequest = new HttpRequestThread(this, "UserLogin201907Servlet", params, displayHandler);
		httpRequest.start();
	}
	public void sendMyAppSearchListServlet(){
		// The no-data notice is hidden first and shown again only when offline. On success, the
		// MyAppSearchList2019Servlet branch fills the lists and moves on to the new-app request.
		String userId = CommonUtil.getAppPreferences(this, "userId");
		if(TextUtils.isEmpty(userId)){
			CommonUtil.showToast(this, "사용자 로그인이 필요합니다.",Toast.LENGTH_SHORT);
			startStartLoginActivity();
			return;
		}
		findViewById(R.id.home_m1_noDataMessage).setVisibility(View.GONE);
		if(!HttpRequestThread.checkNetwork(this)){
			findViewById(R.id.home_m1_noDataMessage).setVisibility(View.VISIBLE);
			return;
		}
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		params.put("device", CommonUtil.getDeviceUUID(this));
		
		httpRequest = new HttpRequestThread(this, "MyAppSearchList2019Servlet", params, displayHandler);
		httpRequest.start();
		
		
	}
	public void sendNewAppSearchListServlet(){
		// Sent from the my-app response. Its own response starts the new-app banner and then sends
		// the system check.
		String userId = CommonUtil.getAppPreferences(this, "userId");
		if(TextUtils.isEmpty(userId)){
			CommonUtil.showToast(this, "사용자 로그인이 필요합니다.",Toast.LENGTH_SHORT);
			startStartLoginActivity();
			return;
		}
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		
		httpRequest = new HttpRequestThread(this, "NewAppSearchListServlet", params, displayHandler);
		httpRequest.start();
	}
	public void sendAppSearchListServlet(){
		// The store tab and the purchase response call this. On success it redraws the store list
		// and the detail for mStoreAppIndex.
		String userId = CommonUtil.getAppPreferences(this, "userId");
		if(TextUtils.isEmpty(userId)){
			CommonUtil.showToast(this, "사용자 로그인이 필요합니다.",Toast.LENGTH_SHORT);
			startStartLoginActivity();
			return;
		}
		
		findViewById(R.id.store_noDataMessage).setVisibility(View.GONE);
		if(!HttpRequestThread.checkNetwork(this)){
			findViewById(R.id.store_noDataMessage).setVisibility(View.VISIBLE);
			return;
		}
		
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		params.put("device", CommonUtil.getDeviceUUID(this));
		
		httpRequest = new HttpRequestThread(this, "AppSearchList2020Servlet", params, displayHandler);
		httpRequest.start();
	}
	
	
	private boolean checkKidInsertInfo(){
		
		if(TextUtils.isEmpty(mKidLoginId)){
			CommonUtil.showToast(this, "아이디를 입력해주세요", Toast.LENGTH_SHORT);
			return false;
		}else if(!CommonUtil.isValidLoginId(mKidLoginId)){
			CommonUtil.showToast(this, "아이디를 영문과 숫자만 입력해주세요", Toast.LENGTH_SHORT);
			return false;
		}else if(TextUtils.isEmpty(mKidName)){
			CommonUtil.showToast(this, "이름을 입력해주세요", Toast.LENGTH_SHORT);
			return false;
		}
		
		return true;
	}
	public void sendKidInsertServlet(){
		// Sends only the login id and the name. The response returns the new kid's id, which
		// insertNewKidInfo stores together with these two values.
		String userId = CommonUtil.getAppPreferences(this, "userId");
		if(TextUtils.isEmpty(userId)){
			CommonUtil.showToast(this, "사용자 로그인이 필요합니다.",Toast.LENGTH_SHORT);
			startStartLoginActivity();
			return;
		}
		
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		params.put("loginId", mKidLoginId);
		params.put("name", mKidName);
	
		httpRequest = new HttpRequestThread(this, "KidInsertServlet", params, displayHandler);
		httpRequest.start();
	}
	public void sendFriendSearchListServlet(){
		
		// The request carries the kid_id preference and myFriendRowNumber, which is -1 for the
		// first page or the last loaded rowNumber for the next.
		if(!HttpRequestThread.checkNetwork(this)){
			findViewById(R.id.home_m2_noDataMessage).setVisibility(View.VISIBLE);
			return;
		}else{
			findViewById(R.id.home_m2_noDataMessage).setVisibility(View.GONE);
		}
		
		String kidId = CommonUtil.getAppPreferences(this, "kid_id");
		
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("kidId", kidId);
		params.put("rowNumber", myFriendRowNumber);

		httpRequest = new HttpRequestThread(this, "FriendSearchListServlet", params, displayHandler);
		httpRequest.start();
	}
	public void sendMessageInsertServlet(){
		// Must run while the send-message dialog is held in dialog, because the text is read from
		// it. The recipient is the friend last opened in setMyFriendDetailView.
		String message = ((EditText)dialog.findViewById(R.id.messageContentEdit)).getText().toString();
		String kidId = CommonUtil.getAppPreferences(this, "kid_id");
		
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("friendId", mFriendId);
		params.put("kidId", kidId);
		params.put("friendKidLoginId", mFriendLoginId);
		params.put("message",message);
		
		httpRequest = new HttpRequestThread(this, "MessageInsertServlet", params, displayHandler);
		httpRequest.start();
	}
	public void sendFriendBlockServlet(){
		// Blocks the friend last opened in the detail screen, for the selected kid.
		String kidId = CommonUtil.getAppPreferences(this, "kid_id");
		
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("friendId", mFriendId);
		params.put("kidId", kidId);

		httpRequest = new HttpRequestThread(this, "FriendBlockServlet", params, displayHandler);
		httpRequest.start();
	}
	public void sendMessageReceiveSearchListServlet(){
		
		// The received and sent lists share home_m3_noDataMessage, so whichever request ran last
		// decides whether it shows.
		if(!HttpRequestThread.checkNetwork(this)){
			findViewById(R.id.home_m3_noDataMessage).setVisibility(View.VISIBLE);
			return;
		}else{
			findViewById(R.id.home_m3_noDataMessage).setVisibility(View.GONE);
		}
		
		String kidId = CommonUtil.getAppPreferences(this, "kid_id");
		
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("kidId", kidId);
		params.put("rowNumber", messageReceiveRowNumber);

		httpRequest = new HttpRequestThread(this, "MessageReceiveSearchListServlet", params, displayHandler);
		httpRequest.start();
	}
	public void sendMessageSendSearchListServlet(){
		
		if(!HttpRequestThread.checkNetwork(this)){
			findViewById(R.id.home_m3_noDataMessage).setVisibility(View.VISIBLE);
			return;
		}else{
			findViewById(R.id.home_m3_noDataMessage).setVisibility(View.GONE);
		}
		
		String kidId = CommonUtil.getAppPreferences(this, "kid_id");
		
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("kidId", kidId);
		params.put("rowNumber", messageSendRowNumber);

		httpRequest = new HttpRequestThread(this, "MessageSendSearchListServlet", params, displayHandler);
		httpRequest.start();
	}
	public void sendKidFriendSearchListServlet(){
		
		if(!HttpRequestThread.checkNetwork(this)){
			findViewById(R.id.home_m4_noDataMessage).setVisibility(View.VISIBLE);
			return;
		}else{
			findViewById(R.id.home_m4_noDataMessage).setVisibility(View.GONE);
		}
		
		// The keyword is read from the search box again for each page. The more button therefore
		// pages through whatever keyword the box holds at that moment.
		String keyword = ((EditText)findViewById(R.id.keywordEdit)).getText().toString();
		
		String kidId = CommonUtil.getAppPreferences(this, "kid_id");
		
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("kidId", kidId);
		params.put("keyword", keyword);
		params.put("rowNumber", kidFriendRowNumber);

		httpRequest = new HttpRequestThread(this, "KidFriendSearchListServlet", params, displayHandler);
		httpRequest.start();
	}
	public void sendFriendApproveServlet(){
		
		
		// Approve, reject and cancel each send kidId and mFriendId. showApproveKidAlert,
		// showRejectKidAlert and showCancelRequestKidAlert set mFriendId just before their dialogs
		// open.
		String kidId = CommonUtil.getAppPreferences(this, "kid_id");
		
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("kidId", kidId);
		params.put("friendId", mFriendId);

		
		httpRequest = new HttpRequestThread(this, "FriendApproveServlet", params, displayHandler);
		httpRequest.start();
	}
	public void sendFriendRejectServlet(){
		String kidId = CommonUtil.getAppPreferences(this, "kid_id");
		
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("kidId", kidId);
		params.put("friendId", mFriendId);

		
		httpRequest = new HttpRequestThread(this, "FriendRejectServlet", params, displayHandler);
		httpRequest.start();
	}
	public void sendFriendRequestCancelServlet(){
		
		String kidId = CommonUtil.getAppPreferences(this, "kid_id");
		
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("kidId", kidId);
		params.put("friendId", mFriendId);

		
		httpRequest = new HttpRequestThread(this, "FriendRequestCancelServlet", params, displayHandler);
		httpRequest.start();
	}
	
	public void sendKidDeleteServlet(){
		
		// mKidId comes either from the tapped kid-list row or, through showDeleteKidAlert(View),
		// from the current kid's preference.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("kidId", mKidId);
		
		httpRequest = new HttpRequestThread(this, "KidDeleteServlet", params, displayHandler);
		httpRequest.start();
	}
	
	public void sendKidUpdateServlet(View v){
		// Reads the profile form and validates the id and name with the same rule used for insert.
		// Birthday, password, status message and gender are sent only when non-empty, so a blank
		// field is left out of the request.
		String userId = CommonUtil.getAppPreferences(this, "userId");
		if(TextUtils.isEmpty(userId)){
			CommonUtil.showToast(this, "사용자 로그인이 필요합니다.",Toast.LENGTH_SHORT);
			startStartLoginActivity();
			return;
		}
		
		 mKidLoginId = ((EditText)findViewById(R.id.loginIdEdit)).getText().toString();
		 String password = ((EditText)findViewById(R.id.passwordEdit)).getText().toString();
		 mKidName = ((EditText)findViewById(R.id.kidNameEdit)).getText().toString();
		 String birthday = ((EditText)findViewById(R.id.birthdayEdit)).getText().toString();
		 String statusMsg = ((EditText)findViewById(R.id.statusMsgEdit)).getText().toString();
		 
		 if(!checkKidInsertInfo())return;
		 
		String kidId = CommonUtil.getAppPreferences(this, "kid_id");
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("kidId", kidId);
		params.put("userId", userId);
		params.put("name", mKidName);
		if(!TextUtils.isEmpty(birthday))params.put("birthday", birthday);
		if(!TextUtils.isEmpty(password))params.put("password", password);
		if(!TextUtils.isEmpty(statusMsg))params.put("statusMsg", statusMsg);
		if(!TextUtils.isEmpty(mKidGender))params.put("gender", mKidGender);
		
		// Only a photo picked for the kid image goes with the save; a schedule's photo stays with the schedule.
		for(int i=0; photoManager != null && takeImageView == findViewById(R.id.kidImage) && i < photoManager.getTakePhoto().size(); i++){
			 String takePhotoPath = photoManager.getTakePhoto().get(0);
			if(!TextUtils.isEmpty(takePhotoPath)){
				params.put("fileName", CommonUtil.setImgBase64(takePhotoPath));
			}
		}
		
		httpRequest = new HttpRequestThread(this, "KidUpdateServlet", params, displayHandler);
		httpRequest.start();
	}
	
	public void sendUserPasswordUpdateServlet(){
		// The server checks the old password. Only on success does the response store the new one
		// locally and clear both fields.
		String userId = CommonUtil.getAppPreferences(this, "userId");
		if(TextUtils.isEmpty(userId)){
			CommonUtil.showToast(this, "사용자 로그인이 필요합니다.",Toast.LENGTH_SHORT);
			startStartLoginActivity();
			return;
		}
		String oldPassword = ((EditText)findViewById(R.id.currentPasswordEdit)).getText().toString();
		String newPassword = ((EditText)findViewById(R.id.newPasswordEdit)).getText().toString();
		 
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		params.put("oldPassword", oldPassword);
		params.put("newPassword", newPassword);

		httpRequest = new HttpRequestThread(this, "UserPasswordUpdateServlet", params, displayHandler);
		httpRequest.start();
	}
	
	public void updatePassword(View v) {
		// Both fields are required, and an empty one stops the call with a toast before any
		// request is sent.
		String currentPassword = ((EditText) findViewById(R.id.currentPasswordEdit)).getText().toString();
		String newPassword = ((EditText) findViewById(R.id.newPasswordEdit)).getText().toString();
		
		if (TextUtils.isEmpty(currentPassword)) {
			CommonUtil.showToast(this, "비밀번호를 입력해주세요", Toast.LENGTH_SHORT);
			return;
		} else if (TextUtils.isEmpty(newPassword)) {
			CommonUtil.showToast(this, "새 비밀번호를 입력해주세요", Toast.LENGTH_SHORT);
			return;
		}
		
		sendUserPasswordUpdateServlet();
	}
	
	
	public void sendSystemSearchListServlet() {
		// Sends the per-kid timestamps written when the received-messages and friend-requests tabs
		// were last opened. The response's counts decide which new-item icons light up.
		String kidId = CommonUtil.getAppPreferences(this, "kid_id");
		String msgReceiveNowDate = CommonUtil.getAppPreferences(this, "messageReceiveNowDate_" + kidId);
		String friendReceiveNowDate = CommonUtil.getAppPreferences(this, "friendReceiveNowDate_" + kidId);
	
		HashMap<String, Object> requestDatas = new HashMap<String, Object>();
		requestDatas.put("kidId", kidId);
		requestDatas.put("messageReceiveNowDate", msgReceiveNowDate);
		requestDatas.put("friendReceiveNowDate", friendReceiveNowDate);
		
		httpRequest = new HttpRequestThread(this, "SystemSearchListServlet", requestDatas, displayHandler);
		httpRequest.start();
	}
	
	public void sendFriendRequestServlet(String friendKidLoginId) {
		// Identifies the target by login id, not by id, because search results are keyed that way.
		String kidId = CommonUtil.getAppPreferences(this, "kid_id");
	
		HashMap<String, Object> requestDatas = new HashMap<String, Object>();
		requestDatas.put("kidId", kidId);
		requestDatas.put("friendKidLoginId", friendKidLoginId);

		httpRequest = new HttpRequestThread(this, "FriendRequestServlet", requestDatas, displayHandler);
		httpRequest.start();
	}
	
	public void sendFriendReceiveRequestSearchListServlet() {
		if (!HttpRequestThread.checkNetwork(this)) {
			findViewById(R.id.home_m4_noDataMessage).setVisibility(View.VISIBLE);
			return;
		}
		findViewById(R.id.home_m4_noDataMessage).setVisibility(View.GONE);
		
		String kidId = CommonUtil.getAppPreferences(this, "kid_id");

		HashMap<String, Object> requestDatas = new HashMap<String, Object>();
		requestDatas.put("kidId", kidId);
		requestDatas.put("rowNumber", friendReceiveRequestRowNumber);
		
		httpRequest = new HttpRequestThread(this, "FriendReceiveRequestSearchListServlet", requestDatas, displayHandler);
		httpRequest.start();
	}
	
	public void sendFriendSendRequestSearchListServlet() {
		if (!HttpRequestThread.checkNetwork(this)) {
			findViewById(R.id.home_m4_noDataMessage).setVisibility(View.VISIBLE);
			return;
		}
		findViewById(R.id.home_m4_noDataMessage).setVisibility(View.GONE);
		
		String kidId = CommonUtil.getAppPreferences(this, "kid_id");

		HashMap<String, Object> requestDatas = new HashMap<String, Object>();
		requestDatas.put("kidId", kidId);
		requestDatas.put("rowNumber", friendSendRequestRowNumber);
		
		httpRequest = new HttpRequestThread(this, "FriendSendRequestSearchListServlet", requestDatas, displayHandler);
		httpRequest.start();
	}
	
	public void sendAdSearchListServlet() {
		// Sent after the notice list arrives. The banners therefore come in second, and
		// setNoticeListAdapter runs once both are loaded.
		HashMap<String, Object> requestDatas = new HashMap<String, Object>();
		
		httpRequest = new HttpRequestThread(this, "AdSearchListServlet", requestDatas, displayHandler);
		httpRequest.start();
	}
	
	public void sendNoticeSearchListServlet() {
		// Offline shows the notice no-data message and stops. Otherwise it asks for the page after
		// noticeRowNumber, which is -1 for the first page.
		if (!HttpRequestThread.checkNetwork(this)) {
			findViewById(R.id.notice_noDataMessage).setVisibility(View.VISIBLE);
			return;
		}
		findViewById(R.id.notice_noDataMessage).setVisibility(View.GONE);
		
		HashMap<String, Object> requestDatas = new HashMap<String, Object>();
		requestDatas.put("rowNumber", noticeRowNumber);
		
		httpRequest = new HttpRequestThread(this, "NoticeSearchListServlet", requestDatas, displayHandler);
		httpRequest.start();
	}
	
	public void sendNoticeSearchServlet(View v) {
		HashMap<String, Object> requestDatas = new HashMap<String, Object>();
		requestDatas.put("noticeId", mNoticeId);
		
		httpRequest = new HttpRequestThread(this, "NoticeSearchServlet", requestDatas, displayHandler);
		httpRequest.start();
	}
	
	public void sendUserGuideSearchListServlet() {
		HashMap<String, Object> requestDatas = new HashMap<String, Object>();
		
		httpRequest = new HttpRequestThread(this, "UserGuideSearchListServlet", requestDatas, displayHandler);
		httpRequest.start();
	}
	
	public void sendUserGuideSearchServlet() {
		HashMap<String, Object> requestDatas = new HashMap<String, Object>();
		requestDatas.put("userGuideId", mUserGuideId);
		
		httpRequest = new HttpRequestThread(this, "UserGuideSearchServlet", requestDatas, displayHandler);
		httpRequest.start();
	}
	
	public void sendUserPasswordSearchServlet(String loginId, String phoneNumber) {
		// Needs a logged-in userId as well as the typed login id and phone number. Without a
		// userId, it goes to the login screen instead.
		String userId = CommonUtil.getAppPreferences(this, "userId");
		if (TextUtils.isEmpty(userId)) {
			CommonUtil.showToast(this, "사용자 로그인이 필요합니다.", Toast.LENGTH_SHORT);
			startStartLoginActivity();
			return;
		}
	
		HashMap<String, Object> requestDatas = new HashMap<String, Object>();
		requestDatas.put("userId", userId);
		requestDatas.put("phoneNumber", phoneNumber);
		requestDatas.put("loginId", loginId);
		
		httpRequest = new HttpRequestThread(this, "UserPasswordSearchServlet", requestDatas, displayHandler);
		httpRequest.start();
	}
	
	public void sendPurchaseHistoryInsertServlet(String couponNo) {
		// The channel is always S. appId and price come from mPurchaseAppInfo, so that field must
		// hold the chosen app before the coupon dialog submits.
		String userId = CommonUtil.getAppPreferences(this, "userId");
		if (TextUtils.isEmpty(userId)) {
			CommonUtil.showToast(this, "사용자 로그인이 필요합니다.", Toast.LENGTH_SHORT);
			startStartLoginActivity();
			return;
		}
	
		HashMap<String, Object> requestDatas = new HashMap<String, Object>();
		requestDatas.put("userId", userId);
		requestDatas.put("appId", mPurchaseAppInfo.get("appId"));
		requestDatas.put("price", mPurchaseAppInfo.get("price"));
		requestDatas.put("channel", "S");
		requestDatas.put("couponNo", couponNo); // 쿠폰 번호
		
		httpRequest = new HttpRequestThread(this, "PurchaseHistoryInsertServlet", requestDatas, displayHandler);
		httpRequest.start();
	}
	
	public void showAppUpdateAlert() {
		// A non-cancelable dialog whose only wired button starts the download from the appUrl in
		// the last parsed info.
		View alertView = getLayoutInflater().inflate(R.layout.alert_app_update, null);
		alertView.findViewById(R.id.updateBtn).setOnClickListener(updateAlertOnClickListener);
		
		if (dialog != null) {
			dialog.dismiss();
		}
		dialog = new Dialog(this, R.style.Theme_Dialog);
		dialog.setCancelable(false);
		dialog.setContentView(alertView);
		dialog.setOwnerActivity(this);
		dialog.show();
	}
	
	private void startFileDownload(String contentUrl) {
		// Saves to one fixed file name, unlike the per-app names of the other overload.
		log.e("file", "contentUrl: " + contentUrl);
		log.e("file", "mFileDir: " + mFileDir);
		
		DownloadFileAsyncTask downloadFileAsyncTask = new DownloadFileAsyncTask();
		downloadFileAsyncTask.setContext(this);
		downloadFileAsyncTask.execute(contentUrl, mFileDir, "ifriend.apk", "apk");
	}

	
	@Override
	public void setHttpResponse(int returnCode, String servletName) {
		// The single callback for every request, where the servlet name picks the branch. The
		// loading view is stopped first. Most branches act only on returnCode 0. A -2 or -3 on
		// login, and a -3 on the app lists, send the user to the login screen.
		super.setHttpResponse(returnCode, servletName);
		log.e("HTTP", "servletName: " + servletName);
		
		CommonUtil.stopLoadingView(this);
		
		// The last step of the home chain: login, then my apps, then new apps, then the system
		// check. It lights the new-item icons, opens the store page when the app's version check
		// fails, and re-enables the home button whatever the return code.
		if ("SystemSearchListServlet".equals(servletName)) {
			if (returnCode == 0) {
				xmlInfoDatas = httpRequest.getParser().getInfoDatas();
				
				if (xmlInfoDatas != null && xmlInfoDatas.size() > 0) {
					log.e("log", "xmlInfoDatas: " + xmlInfoDatas.toString());
					setMessageAndFriendReceiveNewIcon();
					
					if (!CommonUtil.checkAppVersion(this, xmlInfoDatas.get("version"))) {
						CommonUtil.goToPlaystore(this, getPackageName());
					}
				}
			}
			findViewById(R.id.topHomeBtn).setClickable(true);
		} else  if ("UserLogin201907Servlet".equals(servletName)) {
			// Order matters here. User preferences are written first, then the kid rows from the
			// response list. The kid list is then reread and the current kid applied before any
			// my-app reload, which needs kid_id.
			if (returnCode == 0) {
				xmlInfoDatas = httpRequest.getParser().getInfoDatas();
				xmlListDatas = httpRequest.getParser().getListDatas();

				insertUserInfo();			// 사용자 정보 insert
				insertKidInfo();			// 아이 리스트 insert
				getKidListDatasFromDB();	// DB에서 아이 리스트 가져오기	
				setCurrentKidInfo();		// 아이 리스트데이터에서 아이 정보 가져와서 설정하기(기본은 첫번째 아이)
				
				if (findViewById(R.id.homeLayout).getVisibility() == View.VISIBLE && findViewById(R.id.homeM1Layout).getVisibility() == View.VISIBLE) {	// 홈화면 > 마이앱 화면에서 아이선택 재로느 인경우
					mAppType = "MYAPP";
					mMyAppIndex = 0; 	// MYAPP인 경우 set 초기화를 위해 변수 초기화
					sendMyAppSearchListServlet();	// 설명: 로그인 요청 성공 후, 서버로 설치어플정보 전송 및 무료앱 리스트 받아와서 저장하기
				}
				
			} else if (returnCode == -2) {
				CommonUtil.showToast(this, "사용자 로그인 인증이 필요합니다.", Toast.LENGTH_SHORT);
				startStartLoginActivity();
			} else if (returnCode == -3) {
				CommonUtil.showToast(this, "사용자 로그인 인증이 필요합니다.", Toast.LENGTH_SHORT);
				startStartLoginActivity();
			}
		} else if ("MyAppSearchList2019Servlet".equals(servletName)) {
			// myAppsListDatas gets a fresh list, so older references keep the previous rows. The
			// old snapshot is read before insertMyAppsInfo rewrites the table, and insertKidInfo
			// rewrites the kid rows from xmlListDatas as it stands.
			if (returnCode == 0) {
				myAppsTempListDatas = httpRequest.getParser().getListDatas();
				myAppsListDatas = new ArrayList<LinkedHashMap<String, String>>();
				myAppsListDatas.addAll(myAppsTempListDatas);
				
				getMyAppsOldObjectsFromDB();
				
				insertMyAppsInfo();			// 아이 마이앱 데이터를 DB에 insert
				insertKidInfo();			// 설치어플정보 갱신을 위해 맨 마지막에 다시 한번 아이 리스트 insert
				
				// STORE_MYAPP redraws the store's owned-app view and ends there. Other types
				// redraw the home list when the type is MYAPP, and always continue to the new-app
				// request.
				if ("STORE_MYAPP".equals(mAppType)) {
					getMyAppsObjectsFromDB();
					
					if (myAppsObjects.size() > 0) {		// 설치 앱 데이터 가져오기 성공시
						setStoreMyAppsListAdapter();
						setStoreMyAppDetailView();
					}
				} else {
					if ("MYAPP".equals(mAppType)) {
						getMyAppsObjectsFromDB();
						
						if (myAppsObjects.size() > 0) {		// 설치 앱 데이터 가져오기 성공시
							setMyAppsListAdapter();
							mMyAppIndex = 0;
							setMyAppDetailView();
						}
					}
					
					sendNewAppSearchListServlet();	// 신규 앱 리스트 받아오는 URL 전송
				}
			} else if (returnCode == -3) {
				CommonUtil.showToast(this, "사용자 로그인 인증이 필요합니다.", Toast.LENGTH_SHORT);
				startStartLoginActivity();
			} else {
				// Any failure other than -3 breaks the home chain, so the home button is
				// re-enabled here instead of after the system check.
				findViewById(R.id.topHomeBtn).setClickable(true);
			}
		} else if ("NewAppSearchListServlet".equals(servletName)) {
			if (returnCode == 0) {
				newAppsListDatas = httpRequest.getParser().getListDatas();
				
				startNewAppsRolling();
				
				sendSystemSearchListServlet();	// 설명: 시스템 서버 전송
			} else {
				findViewById(R.id.topHomeBtn).setClickable(true);
			}
		} else if ("AppSearchList2020Servlet".equals(servletName)) {
			if (returnCode == 0) {
				// Draws the list and then the detail for mStoreAppIndex, which the tab reset to 0.
				// An empty result leaves the detail panel hidden.
				storeAppsTempListDatas = httpRequest.getParser().getListDatas();
				storeAppsListDatas = new ArrayList<LinkedHashMap<String, String>>();
				storeAppsListDatas.addAll(storeAppsTempListDatas);
				
				if (storeAppsListDatas.size() > 0) {		// 스토어 앱 데이터 가져오기 성공시
					setStoreAppsListAdapter();
					setStoreAppDetailView();
				}
			} else if (returnCode == -3) {
				CommonUtil.showToast(this, "사용자 로그인 인증이 필요합니다.", Toast.LENGTH_SHORT);
				startStartLoginActivity();
			}
		} else if ("FriendSearchListServlet".equals(servletName)) {
			if (returnCode == 0) {
				// The count label shows the number of rows in this page, since the list is rebuilt
				// from the latest page alone.
				myFriendTempListDatas = httpRequest.getParser().getListDatas();
				myFriendListDatas = new ArrayList<LinkedHashMap<String, String>>();
				myFriendListDatas.addAll(myFriendTempListDatas);
				
				((TextView) findViewById(R.id.friendCountText)).setText("친구 (" + myFriendListDatas.size() + "명)");
				
				if ("Message".equals(mMyFriendType)) {
					setMessageMyFriendListAdapter();
				} else {
					setMyFriendListAdapter();
				}
			}
		} else if ("MessageReceiveSearchListServlet".equals(servletName)) {
			if (returnCode == 0) {
				messageReceiveTempListDatas = httpRequest.getParser().getListDatas();
				messageReceiveListDatas = new ArrayList<LinkedHashMap<String, String>>();
				messageReceiveListDatas.addAll(messageReceiveTempListDatas);
				
				setMessageReceiveListAdapter();
			}
		} else if ("MessageSendSearchListServlet".equals(servletName)) {
			if (returnCode == 0) {
				messageSendTempListDatas = httpRequest.getParser().getListDatas();
				messageSendListDatas = new ArrayList<LinkedHashMap<String, String>>();
				messageSendListDatas.addAll(messageSendTempListDatas);
				
				setMessageSendListAdapter();
			}
		} else if ("KidFriendSearchListServlet".equals(servletName)) {
			if (returnCode == 0) {
				kidFriendTempListDatas = httpRequest.getParser().getListDatas();
				kidFriendListDatas = new ArrayList<LinkedHashMap<String, String>>();
				kidFriendListDatas.addAll(kidFriendTempListDatas);
				
				setKidFriendListAdapter();
			}
		} else if ("FriendReceiveRequestSearchListServlet".equals(servletName)) {
			if (returnCode == 0) {
				friendReceiveRequestTempListDatas = httpRequest.getParser().getListDatas();
				friendReceiveRequestListDatas = new ArrayList<LinkedHashMap<String, String>>();
				friendReceiveRequestListDatas.addAll(friendReceiveRequestTempListDatas);
				
				setFriendReceiveRequestListAdapter();
			}
		} else if ("FriendSendRequestSearchListServlet".equals(servletName)) {
			if (returnCode == 0) {
				friendSendRequestTempListDatas = httpRequest.getParser().getListDatas();
				friendSendRequestListDatas = new ArrayList<LinkedHashMap<String, String>>();
				friendSendRequestListDatas.addAll(friendSendRequestTempListDatas);
				
				setFriendSendRequestListAdapter();
			}
		} else if ("AdSearchListServlet".equals(servletName)) {
			if (returnCode == 0) {
				// The parser's list replaces bannerListDatas. The notice adapter, which hosts the
				// banner header, is then built or refreshed, and that refresh also starts the
				// banner loop.
				bannerListDatas.clear();
				bannerListDatas = httpRequest.getParser().getListDatas();
				
				setNoticeListAdapter();
			}
		} else if ("NoticeSearchListServlet".equals(servletName)) {
			if (returnCode == 0) {
				// noticeListDatas keeps its instance (clear, then addAll), so the adapter built on
				// it sees the new rows. The ad request follows.
				noticeTempListDatas = httpRequest.getParser().getListDatas();
				noticeListDatas.clear();
				noticeListDatas.addAll(noticeTempListDatas);
				
				sendAdSearchListServlet();
			}
		} else if ("UserGuideSearchListServlet".equals(servletName)) {
			if (returnCode == 0) {
				xmlInfoDatas = httpRequest.getParser().getInfoDatas();
				xmlListDatas = httpRequest.getParser().getListDatas();
			}
		} else if ("UserGuideSearchServlet".equals(servletName)) {
			if (returnCode == 0) {
				xmlInfoDatas = httpRequest.getParser().getInfoDatas();
				xmlListDatas = httpRequest.getParser().getListDatas();
			}
		} else if ("UserPasswordUpdateServlet".equals(servletName)) {
			if (returnCode == 0) {
				// The new password is stored locally only after the server accepts it. It is read
				// from the field before the field is cleared.
				CommonUtil.setAppPreferences(this, "password", ((EditText) findViewById(R.id.newPasswordEdit)).getText().toString());
				((EditText) findViewById(R.id.currentPasswordEdit)).setText("");
				((EditText) findViewById(R.id.newPasswordEdit)).setText("");
				CommonUtil.showToast(this, "성공적으로 변경되었습니다.", Toast.LENGTH_SHORT);
			}
		} else if ("FriendRejectServlet".equals(servletName)) {
			if (returnCode == 0) {
				// After an approve, reject, cancel or request succeeds, the affected list is
				// cleared, its paging reset to -1 and the list reloaded. The confirmation dialog
				// then closes.
				friendReceiveRequestListDatas.clear();
				friendReceiveRequestRowNumber = -1;
				
				sendFriendReceiveRequestSearchListServlet();
				dialog.dismiss();
			}
		} else if ("FriendRequestCancelServlet".equals(servletName)) {
			if (returnCode == 0) {
				friendSendRequestListDatas.clear();
				friendSendRequestRowNumber = -1;
				
				sendFriendSendRequestSearchListServlet();
				dialog.dismiss();
			}
		} else if ("FriendApproveServlet".equals(servletName)) {
			if (returnCode == 0) {
				friendReceiveRequestListDatas.clear();
				friendReceiveRequestRowNumber = -1;
				
				sendFriendReceiveRequestSearchListServlet();
				dialog.dismiss();
			}
		} else if ("FriendRequestServlet".equals(servletName)) {
			if (returnCode == 0) {
				kidFriendListDatas.clear();
				kidFriendRowNumber = -1;
				
				sendKidFriendSearchListServlet();
				dialog.dismiss();
			}
		} else if ("FriendBlockServlet".equals(servletName)) {
			if (returnCode == 0) {
				// A block sends the user back to the friend tab with all friend list state reset,
				// including the adapter, so the list is rebuilt without the blocked friend.
				initHomeSubView();
				findViewById(R.id.homeM2Layout).setVisibility(View.VISIBLE);
				mMyFriendType = "";
				myFriendRowNumber = -1;
				mMyFriendAdapter = null;
				myFriendListDatas.clear();
				
				sendFriendSearchListServlet();
				dialog.dismiss();
			}
		} else if ("MessageInsertServlet".equals(servletName)) {
			if (returnCode == 0) {
				dialog.dismiss();
			}
		} else if ("KidInsertServlet".equals(servletName)) {
			if (returnCode == 0) {
				// The new kid row is stored before the list is reread, so the kid list dialog that
				// reopens already shows the new kid.
				xmlInfoDatas = httpRequest.getParser().getInfoDatas();

				insertNewKidInfo(); // 새로 선언 된 아이 정보를 DB에 저장한다.
				
				tempDialog.dismiss();
				
				getKidListDatasFromDB();	// 앱의 아이 정보화 화면에 나오는 아이 리스트를 최신화한다.
				
				showKidListAlert(null); // 새로 선언 된 아이 정보를 화면에 반영한다.(아이 변경 alert에 보임)
			}
		} else if ("KidUpdateServlet".equals(servletName)) {
			if (returnCode == 0) {
				// The server's values overwrite the local row. setCurrentKidInfo then copies that
				// row back into preferences and redraws the header and the profile.
				xmlInfoDatas = httpRequest.getParser().getInfoDatas();
				
				updateKidInfo();		// 아이 정보 update문을 실행한다.
				
				setCurrentKidInfo();
			}
		} else if ("KidDeleteServlet".equals(servletName)) {
			if (returnCode == 0) {
				// If the deleted kid was the selected one, its preferences are blanked. The kid
				// list that follows then cannot be closed until another kid is chosen.
				xmlInfoDatas = httpRequest.getParser().getInfoDatas();
				
				initHomeSubView();
				findViewById(R.id.homeM1Layout).setVisibility(View.VISIBLE);
				
				deleteKidInfo();	// 아이를 DB에서 삭제한다.
				
				String nowKidId = CommonUtil.getAppPreferences(this, "kid_id");
				if (mKidId.equals(nowKidId)) {
					initCurrentKidInfo();	// 상단에 선언 된 아이 정보를 없애준다.
				}
				
				getKidListDatasFromDB();	// 아이 리스트를 다시 가져온다.
				
				showKidListAlert(null);		// 아이 삭제 후의 최신 아이 리스트를 보여준다.
			} 
			else {
				DialogManager.showToast(this, httpRequest.getErrorMessage() + "", Toast.LENGTH_SHORT);	// 설명: 자녀 삭제 실패시 에러관련 메시지 띄워줌
			}
		} else if ("UserPasswordSearchServlet".equals(servletName)) {
			if (returnCode == 0) {
				// showNewPasswordAlert reads the password from the xmlInfoDatas set just above,
				// and it also stores that password.
				xmlInfoDatas = httpRequest.getParser().getInfoDatas();
				
				dialog.dismiss();
				
				showNewPasswordAlert();
			}
		} else if ("PurchaseHistoryInsertServlet".equals(servletName)) {
			if (returnCode == 0) {
				// The server's app info replaces mPurchaseAppInfo and is saved as an owned app. A
				// STORE_APP purchase reloads the store list. Any other type switches to MYAPP and
				// reloads the my-app list from index 0.
				mPurchaseAppInfo = httpRequest.getParser().getInfoDatas();
				insertPurchaseAppInfo();
				
				if ("STORE_APP".equals(mAppType)) {
					mAppType = "STORE_APP";
					storeAppsListDatas.clear();
					findViewById(R.id.storeDescriptionLayout).setVisibility(View.GONE);
					((LinearLayout) findViewById(R.id.storeAppsListLayout)).removeAllViews();
					mAppType = "STORE_APP";
					sendAppSearchListServlet();
				} else {
					mAppType = "MYAPP";
					mMyAppIndex = 0;
					sendMyAppSearchListServlet();	// 설명: 서버로 설치어플정보 전송 및 무료앱 리스트 받아와서 저장하기
				}
				
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		}
	}
	
	private void setMessageAndFriendReceiveNewIcon() {
		// A missing count counts as 0. Both icon sets are hidden first, and each is then shown
		// only for a count above 0. For example, 2 messages and 0 requests light only the message
		// icons.
		String messageReceiveCount = (!TextUtils.isEmpty(xmlInfoDatas.get("messageReceiveCount"))) ? xmlInfoDatas.get("messageReceiveCount") : "0";
		String friendReceiveRequestCount = (!TextUtils.isEmpty(xmlInfoDatas.get("friendReceiveRequestCount"))) ? xmlInfoDatas.get("friendReceiveRequestCount") : "0";
    	hideMessageReceiveNewIcon();
    	hideFriendReceiveNewIcon();
    	
    	if(Integer.parseInt(messageReceiveCount) > 0) {
    		showMessageReceiveNewIcon();
    	}
    	if(Integer.parseInt(friendReceiveRequestCount) > 0) {
    		showFriendReceiveNewIcon();
    	}
	}
	
	private void showFriendReceiveNewIcon() {
		// The friend-request icons sit on every home sub-screen except M4, the request screen
		// itself. The message icons likewise skip M3.
		findViewById(R.id.homeM1SubM4NewIcon).setVisibility(View.VISIBLE);
		findViewById(R.id.homeM2SubM4NewIcon).setVisibility(View.VISIBLE);
		findViewById(R.id.homeM3SubM4NewIcon).setVisibility(View.VISIBLE);
		findViewById(R.id.homeM5SubM4NewIcon).setVisibility(View.VISIBLE);
		findViewById(R.id.homeM6SubM4NewIcon).setVisibility(View.VISIBLE);
	}
	private void showMessageReceiveNewIcon() {
		findViewById(R.id.homeM1SubM3NewIcon).setVisibility(View.VISIBLE);
		findViewById(R.id.homeM2SubM3NewIcon).setVisibility(View.VISIBLE);
		findViewById(R.id.homeM4SubM3NewIcon).setVisibility(View.VISIBLE);
		findViewById(R.id.homeM5SubM3NewIcon).setVisibility(View.VISIBLE);
		findViewById(R.id.homeM6SubM3NewIcon).setVisibility(View.VISIBLE);
	}
	private void hideMessageReceiveNewIcon() {
		findViewById(R.id.homeM1SubM3NewIcon).setVisibility(View.GONE);
		findViewById(R.id.homeM2SubM3NewIcon).setVisibility(View.GONE);
		findViewById(R.id.homeM4SubM3NewIcon).setVisibility(View.GONE);
		findViewById(R.id.homeM5SubM3NewIcon).setVisibility(View.GONE);
		findViewById(R.id.homeM6SubM3NewIcon).setVisibility(View.GONE);
	}
	private void hideFriendReceiveNewIcon() {
		findViewById(R.id.homeM1SubM4NewIcon).setVisibility(View.GONE);
		findViewById(R.id.homeM2SubM4NewIcon).setVisibility(View.GONE);
		findViewById(R.id.homeM3SubM4NewIcon).setVisibility(View.GONE);
		findViewById(R.id.homeM5SubM4NewIcon).setVisibility(View.GONE);
		findViewById(R.id.homeM6SubM4NewIcon).setVisibility(View.GONE);
	}
	
	private void setReceiveCountView() {
		// Writes the counts from the last parsed info into the two labels on the receive-count
		// view.
		String messageReceiveCount = xmlInfoDatas.get("messageReceiveCount");
		String friendReceiveRequestCount = xmlInfoDatas.get("friendReceiveRequestCount");
		TextView messageReceiveCountTextView = (TextView) findViewById(R.id.messageReceiveCount_TextView);
		messageReceiveCountTextView.setText("받은 쪽지: ("+messageReceiveCount+")");
		
		TextView friendReceiveRequestCountTextView = (TextView) findViewById(R.id.friendReceiveRequestCount_TextView);
		friendReceiveRequestCountTextView.setText("받은 친구요청: ("+friendReceiveRequestCount+")");
	}
	

	private void initCurrentKidInfo() {
		// Blanks every kid preference. kid_id becomes empty, so the next setCurrentKidInfo asks
		// for a kid.
		CommonUtil.setAppPreferences(MainActivity.this, "kid_id", "");
		CommonUtil.setAppPreferences(MainActivity.this, "kid_login_id", "");
		CommonUtil.setAppPreferences(MainActivity.this, "kid_password", "");
		CommonUtil.setAppPreferences(MainActivity.this, "kid_name", "");
		CommonUtil.setAppPreferences(MainActivity.this, "kid_birthday", "");
		CommonUtil.setAppPreferences(MainActivity.this, "kid_gender", "");
		CommonUtil.setAppPreferences(MainActivity.this, "kid_state_msg", "");
		CommonUtil.setAppPreferences(MainActivity.this, "kid_image", "");
	}
	
	private void startNewAppsRolling() {
		// The first image appears after 1 s. While there are two or more apps, it changes every 5
		// s. One app is drawn once, and with none the banner view is hidden.
		newAppIndex = 0;
		if(newAppsHandler != null) {
			newAppsHandler.removeCallbacks(newAppsRunnable);
			newAppsHandler = null;
		}
		if(newAppsHandler == null) {
			newAppsHandler = new Handler();
			newAppsRunnable = new Runnable() {
				public void run() {
					if(newAppsListDatas.size() > 0) {
						showNewAppsImage();
						
						if(newAppsListDatas.size() > 1) {
							newAppsHandler.postDelayed(newAppsRunnable, 5000); 
						}
					} else {
						ImageView imageView = (ImageView)findViewById(R.id.newAppsImage);
						imageView.setVisibility(View.GONE);
					}
				}
			};
			newAppsHandler.postDelayed(newAppsRunnable, 1000); 
		}
	}
	protected void showNewAppsImage() {
		// The index is advanced before drawing. With 3 apps and the index at 0, the first draw
		// shows index 1, then 2, then 0. With a single app the index stays at 0.
		if(newAppIndex >= newAppsListDatas.size()-1) {
			newAppIndex = 0;
		} else {
			newAppIndex++;
		}
		
		String eventUrl = newAppsListDatas.get(newAppIndex).get("eventUrl");
		log.e("temp", "eventUrl: "+eventUrl);
		ImageView imageView = (ImageView)findViewById(R.id.newAppsImage);
		imageView.setImageBitmap(null);
    	imageView.setVisibility(View.VISIBLE);
    	imageView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in));
    	
    	if(!TextUtils.isEmpty(eventUrl)) {
        	imageView.setTag(eventUrl);
        	ImageLazyloader.displayImage(imageView, eventUrl);
    	}
    	
    	// The tap reads newAppIndex at the moment of the tap, so it opens whichever app is showing
    	// then, marked NEW_APP for the coupon path.
    	imageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(newAppsListDatas.size() > 0) {
					mPurchaseAppInfo = newAppsListDatas.get(newAppIndex);
					mAppType = "NEW_APP";
					setNewAppDetailView(mPurchaseAppInfo);
				}
			}
		});
	}
	
	private void stopBannerRollingHandler() {
		// Hides the banner and cancels its loop. Clearing the handler lets a later
		// startBannerRollingHandler create a fresh loop.
		if(bannerHandler != null) {
			ImageView storeMainAdImage = (ImageView)mHeaderView.findViewById(R.id.bannerImage);
			storeMainAdImage.setVisibility(View.GONE);
			storeMainAdImage.setImageBitmap(null);
			
			bannerHandler.removeCallbacks(bannerRunnable);
			bannerHandler = null;
		}
	}
	
	private void startBannerRollingHandler() {
		// bannerIndex returns to 0 on every call, but a loop that is already running is kept,
		// because its handler is not null.
		bannerIndex = 0;
		if(bannerHandler == null) {
			bannerHandler = new Handler();
			bannerRunnable = new Runnable() {
				public void run() {
					showBannerImage();
					
					if(bannerListDatas.size() > 1) {
						bannerHandler.postDelayed(bannerRunnable, 5000); 
					}
				}
			};
			bannerHandler.postDelayed(bannerRunnable, 1000); 
		}
	}
	protected void showBannerImage() {
		// Uses the same wrap as the new-app banner. With 2 banners the draws show 1, 0, 1 and so
		// on. A single banner shows index 0 once.
		if(bannerIndex >= bannerListDatas.size()-1) {
			bannerIndex = 0;
		} else {
			bannerIndex++;
		}
		
		String iamgeUrl = bannerListDatas.get(bannerIndex).get("imageUrl");
		
		ImageView storeMainAdImage = (ImageView)mHeaderView.findViewById(R.id.bannerImage);
		storeMainAdImage.setVisibility(View.GONE);
		if(!TextUtils.isEmpty(iamgeUrl)) {
			storeMainAdImage.setVisibility(View.VISIBLE);
			storeMainAdImage.setTag(iamgeUrl);
			ImageLazyloader.displayImage(storeMainAdImage, iamgeUrl);
		}
		storeMainAdImage.setAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in));
		storeMainAdImage.setVisibility(View.VISIBLE);
		
    	storeMainAdImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// linkUrl is read for the banner showing at the time of the tap. An empty link
				// does nothing, and a non-empty one opens in a viewer through ACTION_VIEW.
				String linkUrl = bannerListDatas.get(bannerIndex).get("linkUrl");
				if( !(linkUrl.isEmpty()) ) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl));
					startActivity(intent);
				}
			}
		});
	}
	
	private void setNewAppDetailView(LinkedHashMap<String, String> purchaseApp) {
		// Reuses the my-app detail panel for a banner app and relabels the start button as a
		// download. mAppType NEW_APP later routes that button to the coupon dialog.
		findViewById(R.id.appDetailLayout).setVisibility(View.VISIBLE);
		
		
		String name = purchaseApp.get("name");
		String production = purchaseApp.get("production");
		String content = purchaseApp.get("content");
		String eventUrl = purchaseApp.get("eventUrl");
		
		((TextView) findViewById(R.id.myAppNameText)).setText(name);;
		((TextView) findViewById(R.id.myAppProductionText)).setText(production);
		((TextView) findViewById(R.id.myAppContentText)).setText(content);
		((TextView) findViewById(R.id.myAppContentText)).setText(content);
		((Button) findViewById(R.id.startMyAppLearningBtn)).setText("다운로드");
		
		if(!TextUtils.isEmpty(eventUrl)) {
			ImageView appImage = (ImageView) findViewById(R.id.myAppImage);
			appImage.setTag(eventUrl);
			ImageLazyloader.displayImage(appImage, eventUrl);
		}
	}
	
	private void setMyAppDetailView() {
		// Fills the shared detail panel from myAppsObjects at mMyAppIndex and sets the start
		// label. The image is replaced only when a URL exists, so an app without one keeps the
		// image shown before.
		findViewById(R.id.appDetailLayout).setVisibility(View.VISIBLE);
		
		
		String name = myAppsObjects.get(mMyAppIndex).get("name");
		String production = myAppsObjects.get(mMyAppIndex).get("production");
		String content = myAppsObjects.get(mMyAppIndex).get("content");
		String imageUrl = myAppsObjects.get(mMyAppIndex).get("image_url");
		
		((TextView) findViewById(R.id.myAppNameText)).setText(name);;
		((TextView) findViewById(R.id.myAppProductionText)).setText(production);
		((TextView) findViewById(R.id.myAppContentText)).setText(content);
		((TextView) findViewById(R.id.myAppContentText)).setText(content);
		((Button) findViewById(R.id.startMyAppLearningBtn)).setText("시작하기");
		
		if(!TextUtils.isEmpty(imageUrl)) {
			ImageView appImage = (ImageView) findViewById(R.id.myAppImage);
			appImage.setTag(imageUrl);
			ImageLazyloader.displayImage(appImage, imageUrl);
		}
	}
	
	private void setMyAppsListAdapter() {
		// Rebuilds the row strip from scratch. Each row's tag is its index, which
		// myAppOnClickListener reads back.
		LinearLayout myAppsListLayout = (LinearLayout) findViewById(R.id.myAppsListLayout);
		myAppsListLayout.removeAllViews();
		
		String imageUrl;
		LayoutInflater inflater = getLayoutInflater();
		View child;
		for(int i = 0; i < myAppsObjects.size(); i++) {
			imageUrl = myAppsObjects.get(i).get("image_url");
			
			log.e("log", "imageUrl: " + imageUrl);
			
			child = inflater.inflate(R.layout.row_myapp_list, null);
			child.setTag(i);
			child.setOnClickListener(myAppOnClickListener);
			
			ImageView appImage = (ImageView) child.findViewById(R.id.appImage);
			if(!TextUtils.isEmpty(imageUrl)) {
				ImageLazyloader.displayImage(appImage, imageUrl);
			}
			myAppsListLayout.addView(child);
		}
	}
	
	
	private void setStoreAppDetailView() {
		// A new app that has not been bought shows its event image instead of the normal one. The
		// button reads start for bought apps and download otherwise.
		findViewById(R.id.storeDescriptionLayout).setVisibility(View.VISIBLE);
		
		String name = storeAppsListDatas.get(mStoreAppIndex).get("name");
		String production = storeAppsListDatas.get(mStoreAppIndex).get("production");
		String content = storeAppsListDatas.get(mStoreAppIndex).get("content");
		String imageUrl = storeAppsListDatas.get(mStoreAppIndex).get("imageUrl");
		String purchaseYn = storeAppsListDatas.get(mStoreAppIndex).get("purchaseYn");
		
		String isNewApp = storeAppsListDatas.get(mStoreAppIndex).get("newYn");
		if("Y".equals(isNewApp) && "N".equals(purchaseYn)) {
			imageUrl = storeAppsListDatas.get(mStoreAppIndex).get("eventUrl");
		}
		
		((TextView) findViewById(R.id.storeAppNameText)).setText(name);;
		((TextView) findViewById(R.id.storeAppProductionText)).setText(production);
		((TextView) findViewById(R.id.storeAppContentText)).setText(content);
		Button storeAppStartBtn = (Button) findViewById(R.id.storeAppStartBtn);
		if("Y".equals(purchaseYn)) {
			storeAppStartBtn.setText("시작하기");
		} else {
			storeAppStartBtn.setText("다운로드");
		}
		
		ImageView appImage = (ImageView) findViewById(R.id.storeAppImage);
		if(!TextUtils.isEmpty(imageUrl)) {
			appImage.setTag(imageUrl);
			ImageLazyloader.displayImage(appImage, imageUrl);
		}
	}

	private void setStoreAppsListAdapter() {
		// One row per store app, tagged with its index. The same image rule as in the detail view
		// applies to new apps that have not been bought.
		LinearLayout storeAppsListLayout = (LinearLayout)findViewById(R.id.storeAppsListLayout);
		storeAppsListLayout.removeAllViews();
		
		View child;
		LayoutInflater inflater = getLayoutInflater();
		for(int i = 0; i < storeAppsListDatas.size(); i++) {
			child = inflater.inflate(R.layout.row_store_list, null);
			child.setTag(i);
			child.setOnClickListener(storeAppOnClickListener);
			
			ImageView storeListAppImage = (ImageView) child.findViewById(R.id.storeListAppImage);
			String imageUrl = storeAppsListDatas.get(i).get("imageUrl");
			
			String isNewApp = storeAppsListDatas.get(i).get("newYn");
			String purchaseYn = storeAppsListDatas.get(i).get("purchaseYn");
			if("Y".equals(isNewApp) && "N".equals(purchaseYn)) {
				imageUrl = storeAppsListDatas.get(i).get("eventUrl");
			}
			
			if(!TextUtils.isEmpty(imageUrl)) {
				storeListAppImage.setTag(imageUrl);
				ImageLazyloader.displayImage(storeListAppImage, imageUrl);
			}
			
			
			String name = storeAppsListDatas.get(i).get("name");
			((TextView)child.findViewById(R.id.storeListAppNameText)).setText(name);
			
			
			storeAppsListLayout.addView(child);
		}
	}
	
	
	private void setStoreMyAppDetailView() {
		// With no owned apps, INVISIBLE keeps the panel's space while hiding its content.
		if(myAppsObjects.size() > 0) {
			findViewById(R.id.storeDescriptionLayout).setVisibility(View.VISIBLE);
			
			String name = myAppsObjects.get(mMyAppIndex).get("name");
			String production = myAppsObjects.get(mMyAppIndex).get("production");
			String content = myAppsObjects.get(mMyAppIndex).get("content");
			String imageUrl = myAppsObjects.get(mMyAppIndex).get("image_url");
			
			((TextView) findViewById(R.id.storeAppNameText)).setText(name);;
			((TextView) findViewById(R.id.storeAppProductionText)).setText(production);
			((TextView) findViewById(R.id.storeAppContentText)).setText(content);
			((Button) findViewById(R.id.storeAppStartBtn)).setText("시작하기");
			
			ImageView appImage = ((ImageView) findViewById(R.id.storeAppImage));
			if(!TextUtils.isEmpty(imageUrl)) {
				appImage.setTag(imageUrl);
				ImageLazyloader.displayImage(appImage, imageUrl);
			}
		} else {
			findViewById(R.id.storeDescriptionLayout).setVisibility(View.INVISIBLE);
		}
	}
	
	
	private void setStoreMyAppsListAdapter() {
		// Reuses the store row layout for owned apps but wires storeMyAppOnClickListener, so taps
		// index myAppsObjects.
		LinearLayout storeAppsListLayout = (LinearLayout)findViewById(R.id.storeAppsListLayout);
		storeAppsListLayout.removeAllViews();
		
		View child;
		LayoutInflater inflater = getLayoutInflater();
		for(int i = 0; i < myAppsObjects.size(); i++) {
			child = inflater.inflate(R.layout.row_store_list, null);
			child.setTag(i);
			child.setOnClickListener(storeMyAppOnClickListener);
			
			ImageView storeListAppImage = (ImageView) child.findViewById(R.id.storeListAppImage);
			String imageUrl = myAppsObjects.get(i).get("image_url");
			if(!TextUtils.isEmpty(imageUrl)) {
				storeListAppImage.setTag(imageUrl);
				ImageLazyloader.displayImage(storeListAppImage, imageUrl);
			}
			
			
			String name = myAppsObjects.get(i).get("name");
			((TextView)child.findViewById(R.id.storeListAppNameText)).setText(name);
			
			storeAppsListLayout.addView(child);
		}
	}
	private void setMyFriendListAdapter() {
    	// On the first call the footer is added before setAdapter, since older ListView versions
    	// reject addFooterView after an adapter is set without one; a short list then takes it off
    	// again. Later calls reuse the adapter and only swap its data.
    	if(mMyFriendAdapter == null) {
    		mMyFriendAdapter = new MyFriendListAdapter(MainActivity.this, myFriendListDatas);
			mMyFriendListView = (ListView) findViewById(R.id.myFriendListView);
			mMyFriendListView.setOnItemClickListener(myFriendOnItemClickListener);
			
			if(mMyFriendFooterView == null) {
				mMyFriendFooterView = (LinearLayout) getLayoutInflater().inflate(R.layout.row_list_more, null);
			}
			mMyFriendListView.addFooterView(mMyFriendFooterView);
			mMyFriendListView.setAdapter(mMyFriendAdapter);
			addMyFriendListFooterView();
    	} else {
    		addMyFriendListFooterView();
    		mMyFriendAdapter.listDatas = myFriendListDatas;
			mMyFriendAdapter.notifyDataSetChanged();
    	}
    }
	
	
	private void addMyFriendListFooterView() {
    	// The footer shows while the last page held 50 or more rows and is removed when it held
    	// fewer. For example, a 50-row page shows it and a following 12-row page removes it. The
    	// more button asks for the rows after the last rowNumber on screen.
    	int footerViewsCount = mMyFriendListView.getFooterViewsCount();
    	//친구 목록 개수가 초과되는 경우 더보기 버튼
		if(myFriendTempListDatas.size() >= 50) {
			if(footerViewsCount < 1) {
				mMyFriendListView.addFooterView(mMyFriendFooterView);
			}
		} else {
			if(footerViewsCount > 0) {
				mMyFriendListView.removeFooterView(mMyFriendFooterView);
			}
		}
		
		Button moreBtn = (Button)mMyFriendFooterView.findViewById(R.id.moreBtn);
		moreBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				myFriendRowNumber = Integer.parseInt(myFriendListDatas.get(myFriendListDatas.size()-1).get("rowNumber").toString());
				sendFriendSearchListServlet();
			}
		});
    }
	
	private void setMessageMyFriendListAdapter() {
    	// Works like setMyFriendListAdapter for the message tab's list, sharing myFriendListDatas
    	// and myFriendRowNumber.
    	if(mMessageMyFriendAdapter == null) {
    		mMessageMyFriendAdapter = new MessageMyFriendListAdapter(MainActivity.this, myFriendListDatas);
    		mMessageMyFriendListView = (ListView) findViewById(R.id.messageMyFriendListView);
			mMessageMyFriendListView.setOnItemClickListener(messageMyFriendOnItemClickListener);
			
			if(mMessageMyFriendFooterView == null) {
				mMessageMyFriendFooterView = (LinearLayout) getLayoutInflater().inflate(R.layout.row_list_more, null);
			}
			
			mMessageMyFriendListView.addFooterView(mMessageMyFriendFooterView);
    		mMessageMyFriendListView.setAdapter(mMessageMyFriendAdapter);
			addMessageMyFriendListFooterView();
    	} else {
    		addMessageMyFriendListFooterView();
    		mMessageMyFriendAdapter.listDatas = myFriendListDatas;
    		mMessageMyFriendAdapter.notifyDataSetChanged();
    	}
    }
	
	
	private void addMessageMyFriendListFooterView() {
    	// Applies the same 50-row footer rule, measured on myFriendTempListDatas.
    	int footerViewsCount = mMessageMyFriendListView.getFooterViewsCount();
    			
    	//친구 목록 개수가 초과되는 경우 더보기 버튼
    	if(myFriendTempListDatas.size() >= 50) {
    		if(footerViewsCount < 1) {
    			mMessageMyFriendListView.addFooterView(mMessageMyFriendFooterView);
    		}
    	} else {
    		if(footerViewsCount > 0) {
    			mMessageMyFriendListView.removeFooterView(mMessageMyFriendFooterView);
    		}
    	}
    	
    	Button moreBtn = (Button)mMessageMyFriendFooterView.findViewById(R.id.moreBtn);
    	moreBtn.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    			myFriendRowNumber = Integer.parseInt(myFriendListDatas.get(myFriendListDatas.size()-1).get("rowNumber").toString());
    			sendFriendSearchListServlet();
    		}
    	});
    }

	
	/** My Friend Detail Event Method Region */
	private void setMyFriendDetailView(){
		// Switches to sub-screen M6 and records the friend's id and login id, which the message
		// and block requests send next.
		initHomeSubView();
		findViewById(R.id.homeM6Layout).setVisibility(View.VISIBLE);
		
		mFriendId = myFriendInfoDatas.get("friendId");
		mFriendLoginId = myFriendInfoDatas.get("kidLoginId");
		String kidName = myFriendInfoDatas.get("kidName");
		String kidBirthday = myFriendInfoDatas.get("kidBirthday");
		String statusMsg = myFriendInfoDatas.get("statusMsg");
		String imageUrl = myFriendInfoDatas.get("imageUrl");
		
		((TextView)findViewById(R.id.myFriendDetailNameText)).setText(kidName+" ("+mFriendLoginId+")");
		((TextView)findViewById(R.id.myFriendDetailBirthdayText)).setText(kidBirthday);
		((TextView)findViewById(R.id.myFriendDetailStatusText)).setText(statusMsg);
		
		ImageView imageView = (ImageView)findViewById(R.id.myFriendDetailImage);
		if(!TextUtils.isEmpty(imageUrl)){
			// The friend image is stretched to fill the view exactly, unlike the other lazy-loaded
			// images.
			ImageLazyloader.displayImage(imageView, imageUrl, ImageScaleType.EXACTLY_STRETCHED);
		}
	}
	
	/** 메시지 조회 이벤트 메소드 region */
	private void setMessageReceiveListAdapter(){
		if(mMessageReceiveAdapter == null){
			mMessageReceiveAdapter = new MessageReceiveListAdapter(this, messageReceiveListDatas);
			
			mMessageReceiveListView = (ListView)findViewById(R.id.messageReceiveListView);
			if(mMessageReceiveFooterView == null){
				mMessageReceiveFooterView = (LinearLayout)getLayoutInflater().inflate(R.layout.row_list_more, null);
			}
			// The footer goes on before setAdapter because older ListView versions throw if a
			// footer is added after an adapter is set without one. A short list takes it off
			// again, and later refreshes toggle it in the else branch.
			mMessageReceiveListView.addFooterView(mMessageReceiveFooterView);
			mMessageReceiveListView.setAdapter(mMessageReceiveAdapter);
			addMessageReceiveFooterView();
		} else {
			addMessageReceiveFooterView();
			mMessageReceiveAdapter.listDatas = messageReceiveListDatas;
			mMessageReceiveAdapter.notifyDataSetChanged();
		}
	}
	
	private void addMessageReceiveFooterView(){
		// Applies the same 50-row rule as the friend list, measured on
		// messageReceiveTempListDatas.
		int viewCount = mMessageReceiveListView.getFooterViewsCount();
		if(messageReceiveTempListDatas.size() >= 50 ){
			if(viewCount < 1){
				mMessageReceiveListView.addFooterView(mMessageReceiveFooterView);
			}
		} else {
			if(viewCount > 0){
				mMessageReceiveListView.removeFooterView(mMessageReceiveFooterView);
			}
		}

		Button moreBtn = (Button)mMessageReceiveFooterView.findViewById(R.id.moreBtn);
		moreBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				messageReceiveRowNumber = Integer.parseInt(messageReceiveListDatas.get(messageReceiveListDatas.size()-1).get("rowNumber").toString());
				sendMessageReceiveSearchListServlet();
			}
		});
	}
	
	/** 메시지 조회 이벤트 메소드 region */
	private void setMessageSendListAdapter(){
		log.e("log", "messageSendListDatas.size(): "+ messageSendListDatas.size());
		// The first call attaches the footer before setAdapter, as the receive list does. Later
		// calls only toggle the footer and swap the data.
		if(mMessageSendAdapter == null){
			mMessageSendAdapter = new MessageSendListAdapter(this, messageSendListDatas);

			mMessageSendListView = (ListView)findViewById(R.id.messageSendListView);
			if(mMessageSendFooterView == null){
				mMessageSendFooterView = (LinearLayout)getLayoutInflater().inflate(R.layout.row_list_more, null);
			}
			mMessageSendListView.addFooterView(mMessageSendFooterView);
			mMessageSendListView.setAdapter(mMessageSendAdapter);
			addMessageSendFooterView();
		} else {
			addMessageSendFooterView();
			mMessageSendAdapter.listDatas = messageSendListDatas;
			mMessageSendAdapter.notifyDataSetChanged();
		}
	}
	
	private void addMessageSendFooterView(){
		// Uses the 50-row rule, measured on messageSendTempListDatas.
		int viewCount = mMessageSendListView.getFooterViewsCount();
		if(messageSendTempListDatas.size() >= 50 ){
			if(viewCount < 1){
				mMessageSendListView.addFooterView(mMessageSendFooterView);
			}
		} else {
			if(viewCount > 0){
				mMessageSendListView.removeFooterView(mMessageSendFooterView);
			}
		}

		Button moreBtn = (Button)mMessageSendFooterView.findViewById(R.id.moreBtn);
		moreBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				messageSendRowNumber = Integer.parseInt(messageSendListDatas.get(messageSendListDatas.size()-1).get("rowNumber").toString());
				sendMessageSendSearchListServlet();
			}
		});
	}
	
	/** 친구 신청 이벤트 메소드 region */
	private void setFriendReceiveRequestListAdapter(){
		if(friendReceiveRequestAdapter == null){
			// The tabs null this adapter on entry, so the first response after opening a tab takes
			// this branch.
			friendReceiveRequestAdapter = new FriendReceiveRequestListAdapter(this, friendReceiveRequestListDatas);
			friendReceiveRequestListView = (ListView)findViewById(R.id.friendReceiveListView);
			if(friendReceiveRequestFooterView == null){
				friendReceiveRequestFooterView = (LinearLayout)getLayoutInflater().inflate(R.layout.row_list_more, null);
			}
			friendReceiveRequestListView.addFooterView(friendReceiveRequestFooterView);
			friendReceiveRequestListView.setAdapter(friendReceiveRequestAdapter);
			addFriendReceiveRequestFooterView();
		} else {
			addFriendReceiveRequestFooterView();
			friendReceiveRequestAdapter.listDatas = friendReceiveRequestListDatas;
			friendReceiveRequestAdapter.notifyDataSetChanged();
		}
	}
	
	private void addFriendReceiveRequestFooterView(){
		// Applies the 50-row rule to the received friend requests.
		int viewCount = friendReceiveRequestListView.getFooterViewsCount();
		if(friendReceiveRequestTempListDatas.size() >= 50 ){
			if(viewCount < 1){
				friendReceiveRequestListView.addFooterView(friendReceiveRequestFooterView);
			}
		} else {
			if(viewCount > 0){
				friendReceiveRequestListView.removeFooterView(friendReceiveRequestFooterView);
			}
		}

		Button moreBtn = (Button)friendReceiveRequestFooterView.findViewById(R.id.moreBtn);
		moreBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				friendReceiveRequestRowNumber = Integer.parseInt(friendReceiveRequestListDatas.get(friendReceiveRequestListDatas.size()-1).get("rowNumber").toString());
				sendFriendReceiveRequestSearchListServlet();
			}
		});
	}
	
	private void setFriendSendRequestListAdapter(){
		// Follows the same build-or-refresh pattern as the other paged lists, for the sent friend
		// requests.
		if(friendSendRequestAdapter == null){
			friendSendRequestAdapter = new FriendSendRequestListAdapter(this, friendSendRequestListDatas);
			friendSendRequestListView = (ListView)findViewById(R.id.friendSendListView);
			if(friendSendRequestFooterView == null){
				friendSendRequestFooterView = (LinearLayout)getLayoutInflater().inflate(R.layout.row_list_more, null);
			}
			friendSendRequestListView.addFooterView(friendSendRequestFooterView);
			friendSendRequestListView.setAdapter(friendSendRequestAdapter);
			addFriendSendRequestFooterView();
		} else {
			addFriendSendRequestFooterView();
			friendSendRequestAdapter.listDatas = friendSendRequestListDatas;
			friendSendRequestAdapter.notifyDataSetChanged();
		}
	}
	
	private void addFriendSendRequestFooterView(){
		// Applies the 50-row rule to the sent friend requests.
		int viewCount = friendSendRequestListView.getFooterViewsCount();
		if(friendSendRequestTempListDatas.size() >= 50 ){
			if(viewCount < 1){
				friendSendRequestListView.addFooterView(friendSendRequestFooterView);
			}
		} else {
			if(viewCount > 0){
				friendSendRequestListView.removeFooterView(friendSendRequestFooterView);
			}
		}

		Button moreBtn = (Button)friendSendRequestFooterView.findViewById(R.id.moreBtn);
		moreBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				friendSendRequestRowNumber = Integer.parseInt(friendSendRequestListDatas.get(friendSendRequestListDatas.size()-1).get("rowNumber").toString());
				sendFriendSendRequestSearchListServlet();
			}
		});
	}
	
	/** 친구 검색 이벤트 메소드 region */
	public void getKidFriendSearchList(View view) {
		// Keyword Validation
		EditText keywordEdit = (EditText)findViewById(R.id.keywordEdit);
		// An empty keyword stops the search here. A new search clears the list and resets paging,
		// so results start from the first page.
		String keyword = keywordEdit.getText().toString();
		if (TextUtils.isEmpty(keyword)) {
			CommonUtil.showToast(this, "검색 내용을 입력해주세요.", Toast.LENGTH_SHORT);
			return;
		}

		CommonUtil.hideKeyboard(this, keywordEdit);
		
		// Set Request init Value 
		kidFriendListDatas.clear(); // 리스트를 초기화
		kidFriendRowNumber = -1; // rowNumber도 초기화

		// Request Server
		sendKidFriendSearchListServlet();
	}
	
	private void setKidFriendListAdapter() {
		// The search tab calls this with an empty list to show a blank result, and each search
		// response calls it again with the rows.
		if(kidFriendAdapter == null){
			kidFriendAdapter = new KidFriendListAdapter(this, kidFriendListDatas);
			kidFriendListView = (ListView)findViewById(R.id.kidFriendListView);
			kidFriendListView.setOnItemClickListener(kidFriendOnItemClickListener);
			if(kidFriendFooterView == null){
				kidFriendFooterView = (LinearLayout)getLayoutInflater().inflate(R.layout.row_list_more, null);
			}
			kidFriendListView.addFooterView(kidFriendFooterView);
			kidFriendListView.setAdapter(kidFriendAdapter);
			addkidFriendFooterView();
		} else {
			addkidFriendFooterView();
			kidFriendAdapter.listDatas = kidFriendListDatas;
			kidFriendAdapter.notifyDataSetChanged();
		}
	}
	
	private void addkidFriendFooterView(){
		// Applies the 50-row rule to the kid search results.
		int viewCount = kidFriendListView.getFooterViewsCount();
		if(kidFriendTempListDatas.size() >= 50 ){
			if(viewCount < 1){
				kidFriendListView.addFooterView(kidFriendFooterView);
			}
		} else {
			if(viewCount > 0){
				kidFriendListView.removeFooterView(kidFriendFooterView);
			}
		}

		Button moreBtn = (Button)kidFriendFooterView.findViewById(R.id.moreBtn);
		moreBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				kidFriendRowNumber = Integer.parseInt(kidFriendListDatas.get(kidFriendListDatas.size()-1).get("rowNumber").toString());
				sendKidFriendSearchListServlet();
			}
		});
	}
	
	public void showKidFriendAlert() {
		// Shows an info card for the tapped search result, with close and OK wired. OK sends the
		// friend request.
		View alertView = getLayoutInflater().inflate(R.layout.alert_kid_info, null);
		
		View closeBtn = alertView.findViewById(R.id.closeBtn);
		closeBtn.setOnClickListener(sendKidFriendOnClickListener);
		View okBtn = alertView.findViewById(R.id.okBtn);
		okBtn.setOnClickListener(sendKidFriendOnClickListener);

		setKidFriendInfo(alertView);
		
		if (dialog != null)
			dialog.dismiss();
		dialog = new Dialog(this, R.style.Theme_Dialog);
		dialog.setCancelable(false);
		dialog.setContentView(alertView);
		dialog.setOwnerActivity(this);
		dialog.show();
	}
	
	private void setKidFriendInfo(View alertView) {
		// Gender F and M map to the two labels. Any other non-empty code leaves the label blank,
		// and an empty code leaves it untouched.
		String kidName = kidFriendListDatas.get(kidFriendPosition).get("kidName");
		String kidBirthday = kidFriendListDatas.get(kidFriendPosition).get("kidBirthday");
		String statusMsg = kidFriendListDatas.get(kidFriendPosition).get("statusMsg");
		String kidGender = kidFriendListDatas.get(kidFriendPosition).get("gender");
		String imageUrl = kidFriendListDatas.get(kidFriendPosition).get("imageUrl");

		((TextView) alertView.findViewById(R.id.kidNameText)).setText(kidName);
		((TextView) alertView.findViewById(R.id.birthdayText))	.setText(kidBirthday);
		((EditText) alertView.findViewById(R.id.statusMsgText)).setText(statusMsg);
		
		if(!TextUtils.isEmpty(kidGender)){
			String gender	= "";
			if("F".equals(kidGender)){
				gender = "여자";
			} else if("M".equals(kidGender)){
				gender = "남자";
			}
			((TextView) alertView.findViewById(R.id.genderText)).setText(gender);
		}
		
		ImageView kidImage = (ImageView) alertView.findViewById(R.id.kidImage);
		if (!TextUtils.isEmpty(imageUrl)) {
			kidImage.setTag( imageUrl );
			ImageLazyloader.displayImage(kidImage, imageUrl);
		}
	}
	
	/** 이웃 소식 이벤트 메소드 region */
	private void setNoticeListAdapter(){
		// On the first call, the header and footer go on before setAdapter. Later calls refresh
		// the data and collapse every expanded notice.
		if(noticeListAdapter == null){
			noticeListAdapter = new NoticeListAdapter(this, noticeListDatas);
			noticeListView = (ListView)findViewById(R.id.noticeListView);
			noticeListView.setOnItemClickListener(noticeOnItemClickListener);
			if(noticeFooterView == null){
				noticeFooterView = (LinearLayout)getLayoutInflater().inflate(R.layout.row_list_more, null);
			}
			
			if(mHeaderView == null){
				mHeaderView = (FrameLayout)getLayoutInflater().inflate(R.layout.view_list_header, null);
			}
			addNoticeHeaderView();
			addNoticeFooterView();
			noticeListView.setAdapter(noticeListAdapter);

			if(null != noticeListDatas){
				noticeListAdapter.listDatas = noticeListDatas;
				noticeListAdapter.notifyDataSetChanged();
			}
			
		} else {
			addNoticeHeaderView();
			addNoticeFooterView();
			noticeListAdapter.listDatas = noticeListDatas;
			noticeListAdapter.notifyDataSetChanged();
			noticeListAdapter.initExpandeds();
		}
	}

	private void addNoticeHeaderView(){
		// A header is added only when none exists, so repeated calls keep a single banner header.
		if(noticeListView.getHeaderViewsCount() < 1){
			noticeListView.addHeaderView(mHeaderView);
		}
		
		if(bannerListDatas.size() > 0){
			startBannerRollingHandler();
		}
	}
	
	private void addNoticeFooterView(){
		// Applies the 50-row rule to the notice pages.
		int viewCount = noticeListView.getFooterViewsCount();
		if(noticeTempListDatas.size() >= 50){
			if(viewCount < 1){
				noticeListView.addFooterView(noticeFooterView);
			}
		} else {
			if(viewCount > 0){
				noticeListView.removeFooterView(noticeFooterView);
			}
		}
		
		Button moreBtn = (Button)noticeFooterView.findViewById(R.id.moreBtn);
		moreBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				noticeRowNumber = Integer.parseInt(noticeListDatas.get(noticeListDatas.size()-1).get("rowNumber").toString());
				sendNoticeSearchListServlet();
			}
		});
	}
	
	public void appendRow(String[] txt) {
		// Rebuilds the table in rows of three texts. A row is added each time i reaches a multiple
		// of 3, so six texts give two rows, built at i = 3 and i = 6. Texts after the last full
		// triple are not placed in any row.
		TableLayout table = (TableLayout)findViewById(R.id.tableLayout);
		table.removeAllViewsInLayout();
		TextView tv[] = new TextView[txt.length]; 
				
		 for (int i = 1; i < txt.length+1; i++) { // append 3 column to row 

			tv[i-1] = new TextView(this);
			tv[i-1].setText(txt[i-1].toString());
			tv[i-1].setTextColor(Color.parseColor("#7F7F7F"));
			tv[i-1].setBackgroundResource(R.drawable.border);
			tv[i-1].setGravity(Gravity.CENTER);
			tv[i-1].setShadowLayer(1, 1, 1, Color.parseColor("#AFFFFFFF"));

			
			if(i !=0 && i % 3 == 0){
				TableRow row = new TableRow(this);
				row.setLayoutParams(new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				row.setBackgroundColor(Color.parseColor("#DFDFDF"));
				
				row.addView(tv[i-3],new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1));
				row.addView(tv[i-2],new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1));
				row.addView(tv[i-1],new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1));
				
				table.addView(row,new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
				
			}
	    }
	}

	public void onButtonClick(View v) {
		// The single onClick target for the layout's buttons. Each case hides the sibling layouts,
		// shows one, and resets the state that the new screen's request needs.
		switch(v.getId()) {
			case R.id.topHomeBtn :
				// The home button stays disabled until setHttpResponse re-enables it at the end of
				// the home chain or on a failure, so repeated taps cannot start the chain twice.
				findViewById(R.id.topHomeBtn).setClickable(false);
				stopBannerRollingHandler();
				
				initCenterView();
				findViewById(R.id.homeLayout).setVisibility(View.VISIBLE);
				initHomeSubView();
				findViewById(R.id.homeM1Layout).setVisibility(View.VISIBLE);
				
				sendUserLoginServlet();
				break;
			case R.id.cmM2Btn :
				startHelpActivity(null);
				break;
			case R.id.topStoreBtn :
				stopBannerRollingHandler();
				
				initCenterView();
				findViewById(R.id.storeLayout).setVisibility(View.VISIBLE);
				initStoreSubView();
				((ImageView) findViewById(R.id.storeAllAppBtn)).setImageResource(R.drawable.btn_all_tch);
				// Opening the store clears the old list and detail before the request, so stale
				// rows do not show while it loads.
				storeAppsListDatas.clear();
				findViewById(R.id.storeDescriptionLayout).setVisibility(View.GONE);
				((LinearLayout) findViewById(R.id.storeAppsListLayout)).removeAllViews();
				mStoreAppIndex = 0;
				mAppType = "STORE_APP";
				sendAppSearchListServlet();
				break;
			case R.id.topCMBtn :
				
				initCenterView();
				findViewById(R.id.cmLayout).setVisibility(View.VISIBLE);
				initCmMenu();
				findViewById(R.id.cm_m1Layout).setVisibility(View.VISIBLE);
				
				((ImageView) findViewById(R.id.cmTitleImage)).setImageResource(R.drawable.txt_info_w1);
				
				noticeListDatas.clear();
				noticeRowNumber = -1;
				sendNoticeSearchListServlet();
				break;
			case R.id.topSetting :
				
				// The settings password dialog opens first, with the settings screen drawn
				// underneath. Closing the dialog without the password returns the user to home.
				showSettigPasswordAlert(null);
				stopBannerRollingHandler();
				
				initCenterView();
				findViewById(R.id.settingLayout).setVisibility(View.VISIBLE);
				initSettingSubView();
				findViewById(R.id.settingM3Layout).setVisibility(View.VISIBLE);
				// An appBlockFlag of N starts LockService, and any other value stops it.
				// insertUserInfo sets the flag to N when it is unset.
				if ("N".equals(CommonUtil.getAppPreferences(this, "appBlockFlag"))) {
					startLockService();
				} else {
					LockService.stopLockService(this);
				}
				getDeviceAppList();
				setDeviceAppListAdapter();
				break;
			// --------------------------------------------------------------------------------------
			// 내친구 ㆍ동행앱 메뉴
			case R.id.homeM1SubM1Btn :
			case R.id.homeM2SubM1Btn :
			case R.id.homeM3SubM1Btn :
			case R.id.homeM4SubM1Btn :
			case R.id.homeM5SubM1Btn :
			case R.id.homeM6SubM1Btn :
				initHomeSubView();
				findViewById(R.id.homeM1Layout).setVisibility(View.VISIBLE);
				// onResume is called directly to repeat the new login and the hold-overlay check
				// for this screen.
				onResume(); // 배너 1번째 호출을 위함
				break;
			case R.id.homeM1SubM2Btn :
			case R.id.homeM2SubM2Btn :
			case R.id.homeM3SubM2Btn :
			case R.id.homeM4SubM2Btn :
			case R.id.homeM5SubM2Btn :
			case R.id.homeM6SubM2Btn :
				initHomeSubView();
				findViewById(R.id.homeM2Layout).setVisibility(View.VISIBLE);

				mMyFriendType = "";
				myFriendRowNumber = -1;
				mMyFriendAdapter = null;
				myFriendListDatas.clear();
				sendFriendSearchListServlet();
				
				break;
			case R.id.homeM1SubM3Btn :
			case R.id.homeM2SubM3Btn :
			case R.id.homeM3SubM3Btn :
			case R.id.homeM4SubM3Btn :
			case R.id.homeM5SubM3Btn :
			case R.id.homeM6SubM3Btn :
				initHomeSubView();
				findViewById(R.id.homeM3Layout).setVisibility(View.VISIBLE);
				
				initHomeM3SubView();
				findViewById(R.id.homeM3_1Layout).setVisibility(View.VISIBLE);
				findViewById(R.id.m3Sub1Layout).setBackgroundResource(R.drawable.menu_sub1_on);
				
				hideMessageReceiveNewIcon();
				// Stamping the current time under a per-kid key means the next system check sends
				// this time back, which decides whether the message icons light up again.
				String kidId = CommonUtil.getAppPreferences(this, "kid_id");
				String messageReceiveNowDate = CommonUtil.getCurrentDate2();
				CommonUtil.setAppPreferences(this, "messageReceiveNowDate_"+kidId, messageReceiveNowDate);
				messageReceiveRowNumber = -1;
				mMessageReceiveAdapter = null;
				messageReceiveListDatas.clear();
				sendMessageReceiveSearchListServlet();
				break;
			case R.id.homeM1SubM4Btn :
			case R.id.homeM2SubM4Btn :
			case R.id.homeM3SubM4Btn :
			case R.id.homeM4SubM4Btn :
			case R.id.homeM5SubM4Btn :
			case R.id.homeM6SubM4Btn :
				initHomeSubView();
				findViewById(R.id.homeM4Layout).setVisibility(View.VISIBLE);
				
				initHomeM4SubView();
				findViewById(R.id.homeM4_1Layout).setVisibility(View.VISIBLE);
				findViewById(R.id.m4Sub1Layout).setBackgroundResource(R.drawable.menu_sub1_on);
				
				hideFriendReceiveNewIcon();
				// Works like the message stamp, for friend requests, then reloads the
				// received-request list from its first page.
				String currentKidId = CommonUtil.getAppPreferences(this, "kid_id");
				String friendReceiveNowDate = CommonUtil.getCurrentDate2();
				// The key is suffixed with the kid_id preference, the same value the message stamp uses.
				CommonUtil.setAppPreferences(this, "friendReceiveNowDate_"+currentKidId, friendReceiveNowDate);
				friendReceiveRequestRowNumber = -1;
				friendReceiveRequestAdapter = null;
				friendReceiveRequestListDatas.clear();
				sendFriendReceiveRequestSearchListServlet();
				break;
			case R.id.homeM1SubM5Btn :
			case R.id.homeM2SubM5Btn :
			case R.id.homeM3SubM5Btn :
			case R.id.homeM4SubM5Btn :
			case R.id.homeM5SubM5Btn :
			case R.id.homeM6SubM5Btn :
				initHomeSubView();
				findViewById(R.id.homeM5Layout).setVisibility(View.VISIBLE);
				break;
			// --------------------------------------------------------------------------------------
			// 동행앱 메시지 메뉴
			case R.id.m3Sub1Layout :
				initHomeM3SubView();
				findViewById(R.id.homeM3_1Layout).setVisibility(View.VISIBLE);
				findViewById(R.id.m3Sub1Layout).setBackgroundResource(R.drawable.menu_sub1_on);
				
				messageReceiveRowNumber = -1;
				mMessageReceiveAdapter = null;
				messageReceiveListDatas.clear();
				sendMessageReceiveSearchListServlet();
				break;
			case R.id.m3Sub2Layout :
				initHomeM3SubView();
				findViewById(R.id.homeM3_2Layout).setVisibility(View.VISIBLE);
				findViewById(R.id.m3Sub2Layout).setBackgroundResource(R.drawable.menu_sub2_on);
				
				messageSendRowNumber = -1;
				mMessageSendAdapter = null;
				messageSendListDatas.clear();
				sendMessageSendSearchListServlet();
				break;
			case R.id.m3Sub3Layout :
				initHomeM3SubView();
				findViewById(R.id.homeM3_3Layout).setVisibility(View.VISIBLE);
				findViewById(R.id.m3Sub3Layout).setBackgroundResource(R.drawable.menu_sub3_on);
				
				mMyFriendType = "Message";
				myFriendRowNumber = -1;
				mMyFriendAdapter = null;
				myFriendListDatas.clear();
				sendFriendSearchListServlet();
				break;
			// --------------------------------------------------------------------------------------
			// 동행앱 친구 메뉴
			case R.id.m4Sub1Layout :
				initHomeM4SubView();
				findViewById(R.id.homeM4_1Layout).setVisibility(View.VISIBLE);
				findViewById(R.id.m4Sub1Layout).setBackgroundResource(R.drawable.menu_sub1_on);
				
				friendReceiveRequestRowNumber = -1;
				friendReceiveRequestAdapter = null;
				friendReceiveRequestListDatas.clear();
				sendFriendReceiveRequestSearchListServlet();
				break;
			case R.id.m4Sub2Layout :
				initHomeM4SubView();
				findViewById(R.id.homeM4_2Layout).setVisibility(View.VISIBLE);
				findViewById(R.id.m4Sub2Layout).setBackgroundResource(R.drawable.menu_sub2_on);
				
				friendSendRequestRowNumber = -1;
				friendSendRequestAdapter = null;
				friendSendRequestListDatas.clear();
				sendFriendSendRequestSearchListServlet();
				break;
			case R.id.m4Sub3Layout :
				initHomeM4SubView();
				findViewById(R.id.homeM4_3Layout).setVisibility(View.VISIBLE);
				findViewById(R.id.m4Sub3Layout).setBackgroundResource(R.drawable.menu_sub3_on);
				
				// The search tab starts empty. Results load only through getKidFriendSearchList,
				// and the network check here only decides whether the no-data message shows.
				kidFriendListDatas.clear();
				setKidFriendListAdapter();
				((EditText) findViewById(R.id.keywordEdit)).setText("");
				if (!HttpRequestThread.checkNetwork(this)) {
					findViewById(R.id.home_m4_noDataMessage).setVisibility(View.VISIBLE);
					break;
				} else {
					findViewById(R.id.home_m4_noDataMessage).setVisibility(View.GONE);
				}
				break;
			// --------------------------------------------------------------------------------------
			// 스토어 메뉴
			case R.id.storeAllAppBtn :
				
				initStoreSubView();
				((ImageView) findViewById(R.id.storeAllAppBtn)).setImageResource(R.drawable.btn_all_tch);
				storeAppsListDatas.clear();
				findViewById(R.id.storeDescriptionLayout).setVisibility(View.GONE);
				((LinearLayout) findViewById(R.id.storeAppsListLayout)).removeAllViews();
				mStoreAppIndex = 0;
				mAppType = "STORE_APP";
				sendAppSearchListServlet();
				
				break;
			case R.id.storeMyAppBtn :
				
				findViewById(R.id.store_noDataMessage).setVisibility(View.GONE);
				initStoreSubView();
				((ImageView) findViewById(R.id.storeMyAppBtn)).setImageResource(R.drawable.btn_myapp_tch);
				storeAppsListDatas.clear();
				findViewById(R.id.storeDescriptionLayout).setVisibility(View.GONE);
				((LinearLayout) findViewById(R.id.storeAppsListLayout)).removeAllViews();
				// STORE_MYAPP makes the my-app response draw the store's owned-app view instead of
				// the home list.
				mAppType = "STORE_MYAPP";
				mStoreAppIndex = 0;
				sendMyAppSearchListServlet();
				
				break;
			// --------------------------------------------------------------------------------------
			// 설정 메뉴
			case R.id.settingM1Btn :
				initSettingSubView();
				findViewById(R.id.settingM1Layout).setVisibility(View.VISIBLE);
				((ImageView) findViewById(R.id.settingTitleImage)).setImageResource(R.drawable.txt_setting_w1);
				
				// Applies the same appBlockFlag rule as the settings tab: N starts the lock
				// service and anything else stops it, before the device app list is rebuilt.
				if ("N".equals(CommonUtil.getAppPreferences(this, "appBlockFlag"))) {
					startLockService();
				} else {
					LockService.stopLockService(this);
				}
				getDeviceAppList();
				setDeviceAppListAdapter();
				break;
			case R.id.settingM2Btn :
				initSettingSubView();
				findViewById(R.id.settingM2Layout).setVisibility(View.VISIBLE);
				findViewById(R.id.addScheduleBtn).setVisibility(View.VISIBLE);
				((ImageView) findViewById(R.id.settingTitleImage)).setImageResource(R.drawable.txt_setting_w2);
				
				// Rereads every schedule from the database into the settings list.
				refreshScheduleListView();
				break;
			case R.id.settingM3Btn :
				initSettingSubView();
				findViewById(R.id.settingM3Layout).setVisibility(View.VISIBLE);
				((ImageView) findViewById(R.id.settingTitleImage)).setImageResource(R.drawable.txt_setting_w3);
				break;
			case R.id.logoutM3Btn :
				// 로그아웃
				logout();
				
				break;
			case R.id.genderM :// 남자
				((ImageView) findViewById(R.id.genderM)).setImageResource(R.drawable.btn_radio_on);
				((ImageView) findViewById(R.id.genderF)).setImageResource(R.drawable.btn_radio);
				// mKidGender is sent only with the next profile save. Tapping a gender changes
				// nothing on the server by itself.
				mKidGender = "M";
				break;
			case R.id.genderF :// 여자
				((ImageView) findViewById(R.id.genderM)).setImageResource(R.drawable.btn_radio);
				((ImageView) findViewById(R.id.genderF)).setImageResource(R.drawable.btn_radio_on);
				mKidGender = "F";
				break;
			case R.id.birthdayEdit :// 생년월일
				getCurrentDate();
				dateEdit = (EditText)findViewById(R.id.birthdayEdit);
				showPicker();
				break;
			case R.id.kidImage :// 사용자 이미지
				// A photo picked here goes to the profile image. sendKidUpdateServlet uploads it
				// because takeImageView is kidImage.
				takeImageView = (ImageView) findViewById(R.id.kidImage);
				photoManager = new TakePhotoManager(this);
				photoManager.showTakePhotoAlert();
				break;
			case R.id.cmM1Btn :
				initCmMenu();
				findViewById(R.id.cm_m1Layout).setVisibility(View.VISIBLE);
				((ImageView) findViewById(R.id.cmTitleImage)).setImageResource(R.drawable.txt_info_w1);
				
				noticeListDatas.clear();
				noticeRowNumber = -1;
				sendNoticeSearchListServlet();
				break;
			case R.id.myFriendBackLayout :
				initHomeSubView();
				findViewById(R.id.homeM2Layout).setVisibility(View.VISIBLE);
				
				break;
		}
	}
	
	private void initCmMenu() {
		findViewById(R.id.cm_m1Layout).setVisibility(View.GONE);
	}
	
	private void setDeviceAppListAdapter() {
		
		// Builds a new adapter each time, over the list that getDeviceAppList has just rebuilt.
		deviceListAdapter = new DeviceAppListAdapter(this, deviceAppsListDatas);
		((ListView) findViewById(R.id.deviceAppListView)).setAdapter(deviceListAdapter);
	}
	
	// 런처 앱 목록 (자기 앱, 카메라, 런처, 갤러리 제외)
	private void getDeviceAppList() {
		// Collects every launcher activity. It skips this app, any package whose name contains a
		// fixed substring, and a fixed set of camera, launcher and gallery packages.
		deviceAppsListDatas = new ArrayList<ResolveInfo>();
		
		PackageManager packageManager = getPackageManager();
		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
		
		for (int i = 0; i < list.size(); i++) {
			ResolveInfo info = list.get(i);
			String deviceAppName = info.activityInfo.applicationInfo.packageName;

			// This app's own package and every package containing "ifriend" are dropped.
			if (deviceAppName.indexOf("ifriend") == -1 && !deviceAppName.equals(getPackageName()) && !deviceAppName.equals("com.sec.android.app.camera")) {
				if (!deviceAppName.equals("com.android.launcher") && !deviceAppName.equals("com.android.sec.gallery3d") &&
					!deviceAppName.equals("com.android.gallery") && !deviceAppName.equals("com.android.gallery3d")) {
				
					deviceAppsListDatas.add(info);
				}
			}
		}
	}
	
	// 컨텐츠 영역 초기화
	private void initCenterView() {
		
		// Hides the four top-level layouts. Callers then show one of them.
		findViewById(R.id.homeLayout).setVisibility(View.GONE);
		findViewById(R.id.storeLayout).setVisibility(View.GONE);
		findViewById(R.id.cmLayout).setVisibility(View.GONE);
		findViewById(R.id.settingLayout).setVisibility(View.GONE);
	}
	
	// 컨텐츠 영역 init
	private void initHomeSubView() {
		
		// Hides all six home sub-screens. Callers then show one of them.
		findViewById(R.id.homeM1Layout).setVisibility(View.GONE);
		findViewById(R.id.homeM2Layout).setVisibility(View.GONE);
		findViewById(R.id.homeM3Layout).setVisibility(View.GONE);
		findViewById(R.id.homeM4Layout).setVisibility(View.GONE);
		findViewById(R.id.homeM5Layout).setVisibility(View.GONE);
		findViewById(R.id.homeM6Layout).setVisibility(View.GONE);
	}
	
	private void initHomeM3SubView() {
		// Hides the three message sub-screens and resets the three tab backgrounds to their off
		// state.
		findViewById(R.id.homeM3_1Layout).setVisibility(View.GONE);
		findViewById(R.id.homeM3_2Layout).setVisibility(View.GONE);
		findViewById(R.id.homeM3_3Layout).setVisibility(View.GONE);
		findViewById(R.id.m3Sub1Layout).setBackgroundResource(R.drawable.menu_sub1);
		findViewById(R.id.m3Sub2Layout).setBackgroundResource(R.drawable.menu_sub2);
		findViewById(R.id.m3Sub3Layout).setBackgroundResource(R.drawable.menu_sub3);
	}
	
	private void initHomeM4SubView() {
		// Does the same for the three friend sub-screens and their tabs.
		findViewById(R.id.homeM4_1Layout).setVisibility(View.GONE);
		findViewById(R.id.homeM4_2Layout).setVisibility(View.GONE);
		findViewById(R.id.homeM4_3Layout).setVisibility(View.GONE);
		findViewById(R.id.m4Sub1Layout).setBackgroundResource(R.drawable.menu_sub1);
		findViewById(R.id.m4Sub2Layout).setBackgroundResource(R.drawable.menu_sub2);
		findViewById(R.id.m4Sub3Layout).setBackgroundResource(R.drawable.menu_sub3);
	}
	
	private void initSettingSubView() {
		findViewById(R.id.settingM1Layout).setVisibility(View.GONE);
		findViewById(R.id.settingM2Layout).setVisibility(View.GONE);
		findViewById(R.id.settingM3Layout).setVisibility(View.GONE);
		
		findViewById(R.id.addScheduleBtn).setVisibility(View.GONE);
	}
	
	private void initStoreSubView() {
		((ImageView) findViewById(R.id.storeAllAppBtn)).setImageResource(R.drawable.btn_all);
		((ImageView) findViewById(R.id.storeMyAppBtn)).setImageResource(R.drawable.btn_myapp);
	}
	
	
	private void setProfileView() {
		// 프로필
		String kidName = CommonUtil.getAppPreferences(this, "kid_name");
		// Fills the edit form from the kid preferences. A gender of F or M also sets mKidGender,
		// and any other value leaves mKidGender as it was.
		String kidLoginId = CommonUtil.getAppPreferences(this, "kid_login_id");
		String kidStateMsg = CommonUtil.getAppPreferences(this, "kid_state_msg");
		String kidGender = CommonUtil.getAppPreferences(this, "kid_gender");
		String kidBirthday = CommonUtil.getAppPreferences(this, "kid_birthday");
		String kidPassword = CommonUtil.getAppPreferences(this, "kid_password");
		String kidImage = CommonUtil.getAppPreferences(this, "kid_image");
		
		//이름
		((EditText) findViewById(R.id.kidNameEdit)).setText(kidName);
		//로그인 아이디
		((EditText) findViewById(R.id.loginIdEdit)).setText(kidLoginId);
		//비밀번호
		((EditText) findViewById(R.id.passwordEdit)).setText(kidPassword);
		// 생일
		((EditText) findViewById(R.id.birthdayEdit)).setText(kidBirthday);
		//상태메세지
		((EditText) findViewById(R.id.statusMsgEdit)).setText(kidStateMsg);

		// 성별
		if ("F".equals(kidGender)) {
			mKidGender = "F";
			((ImageView) findViewById(R.id.genderM)).setImageResource(R.drawable.btn_radio);
			((ImageView) findViewById(R.id.genderF)).setImageResource(R.drawable.btn_radio_on);
		} else if ("M".equals(kidGender)) {
			mKidGender = "M";
			((ImageView) findViewById(R.id.genderM)).setImageResource(R.drawable.btn_radio_on);
			((ImageView) findViewById(R.id.genderF)).setImageResource(R.drawable.btn_radio);
		}
		
		// 사진: a photo picked before belongs to the profile shown before, so it is dropped here.
		photoManager = null;
		ImageView kidImageView = (ImageView) findViewById(R.id.kidImage);
		if (!TextUtils.isEmpty(kidImage)) {
			kidImageView.setTag(kidImage);
			ImageLazyloader.displayImage(kidImageView, kidImage);
		} else {
			kidImageView.setImageResource(R.drawable.noimg);
		}
	}
	
	private void logout() {
		// Clears the login the same way startStartLoginActivity does, then replaces this screen
		// with the login screen.
		CommonUtil.setAppPreferences(this, "userId", "");
		CommonUtil.setAppPreferences(this, "loginId", "");
		CommonUtil.setAppPreferences(this, "password", "");
		
		startActivity(new Intent(this, StartLoginActivity.class));
		finish();
	}
	
	// --------------------------------------------------------------------------------------------------
	// 쿠폰 입력 팝업
	public void showCouponAlert() {
		
		// Close, cancel and OK share one handler. The soft keyboard starts hidden.
		LayoutInflater inflater = getLayoutInflater();
		View dialogView = inflater.inflate(R.layout.alert_coupon_insert, null);
		dialogView.findViewById(R.id.closeBtn).setOnClickListener(couponOnClickListener);
		dialogView.findViewById(R.id.cancelBtn).setOnClickListener(couponOnClickListener);
		dialogView.findViewById(R.id.okBtn).setOnClickListener(couponOnClickListener);
		
		if (dialog != null) {
			dialog.dismiss();
		}
		dialog = new Dialog(this, R.style.Theme_Dialog);
		dialog.setCancelable(false);
		dialog.setContentView(dialogView);
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		dialog.setOwnerActivity(MainActivity.this);
		dialog.show();
	}


	public void showKidListAlert(View view) {

		// Always reuses the dialog slot. The no-kid message depends on kidsInfoObjects before
		// setKidListAdapter rereads the database, and the rows come from that fresh read.
		LayoutInflater layoutInflater = getLayoutInflater();
		View alertView = layoutInflater.inflate(R.layout.alert_kid_list, null);

		alertView.findViewById(R.id.closeBtn).setOnClickListener(kidListAlertOnClickListener);
		alertView.findViewById(R.id.insertKidLayout).setOnClickListener(kidListAlertOnClickListener);

		if(kidsInfoObjects.size()<1){
			alertView.findViewById(R.id.noKidMessageLayout).setVisibility(View.VISIBLE);
		}else{
			alertView.findViewById(R.id.noKidMessageLayout).setVisibility(View.GONE);
		}

		setKidListAdapter(alertView);

		if (dialog != null) {
			dialog.dismiss();
		}

		dialog = new Dialog(MainActivity.this, R.style.Theme_Dialog);
		dialog.setCancelable(false); // 뒤로가기 버튼으로 창 사라짐 막기
		dialog.setContentView(alertView);
		dialog.setOwnerActivity(MainActivity.this);
		dialog.show();

	}

	public void showSendMessageAlert(View view) {

		LayoutInflater layoutInflater = getLayoutInflater();
		View alertView = layoutInflater.inflate(R.layout.alert_message_send, null);

		alertView.findViewById(R.id.closeBtn).setOnClickListener(sendMessageOnClickListener);
		alertView.findViewById(R.id.cancelBtn).setOnClickListener(sendMessageOnClickListener);
		alertView.findViewById(R.id.okBtn).setOnClickListener(sendMessageOnClickListener);

		if (dialog != null) {
			dialog.dismiss();
		}

		dialog = new Dialog(MainActivity.this, R.style.Theme_Dialog);
		dialog.setCancelable(false); // 뒤로가기 버튼으로 창 사라짐 막기
		dialog.setContentView(alertView);
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		dialog.setOwnerActivity(MainActivity.this);
		dialog.show();

	}

	public void showKidInsertAlert() {

		LayoutInflater layoutInflater = getLayoutInflater();
		View alertView = layoutInflater.inflate(R.layout.alert_kid_insert, null);

		alertView.findViewById(R.id.closeBtn).setOnClickListener(insertKidOnClickListener);
		alertView.findViewById(R.id.cancelBtn).setOnClickListener(insertKidOnClickListener);
		alertView.findViewById(R.id.okBtn).setOnClickListener(insertKidOnClickListener);

		if (tempDialog != null) {
			tempDialog.dismiss();
		}

		tempDialog = new Dialog(MainActivity.this, R.style.Theme_Dialog);
		tempDialog.setCancelable(false); // 뒤로가기 버튼으로 창 사라짐 막기
		tempDialog.setContentView(alertView);
		tempDialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		tempDialog.setOwnerActivity(MainActivity.this);
		tempDialog.show();

	}
	
	private void hidenKeyboard(EditText editText) {
		// A short wrapper over CommonUtil.hideKeyboard, used when a dialog closes.
		CommonUtil.hideKeyboard(MainActivity.this, editText);
	}

	/**
	 * 자녀 목록 리스트 세팅하기
	 */
	private void setKidListAdapter(View alertView) {

		// Rereads the kids from the database, then builds one row per kid. Each row and its delete
		// button carry the kid's index as a tag.
		getKidListDatasFromDB();

		LinearLayout kidListLayout = (LinearLayout) alertView
				.findViewById(R.id.kidListLayout);
		kidListLayout.removeAllViews();

		LayoutInflater inflater = getLayoutInflater();

		for (int i = 0; i < kidsInfoObjects.size(); i++) {

			View view = inflater.inflate(R.layout.row_kid_list, null);

			view.setTag(i);
			view.setOnClickListener(kidRowOnClickListener);

			TextView kidNameText = (TextView) view.findViewById(R.id.kidNameText);
			kidNameText.setText(kidsInfoObjects.get(i).get("name") + " (" + kidsInfoObjects.get(i).get("login_id") + ")");

			String imageUrl = kidsInfoObjects.get(i).get("image_url");
			ImageView imageView = (ImageView) view.findViewById(R.id.kidImage);
			if (!TextUtils.isEmpty(imageUrl)) {
				imageView.setTag(imageUrl);
				ImageLazyloader.displayImage(imageView, imageUrl);
			} else {
				imageView.setImageResource(R.drawable.noimg);
			}

			Button deleteKidBtn = (Button) view.findViewById(R.id.deleteKidBtn);
			deleteKidBtn.setTag(i);
			deleteKidBtn.setOnClickListener(onDeleteKidInfoClickListener);

			kidListLayout.addView(view);
		}

	}

	protected void setSelectedKidInfo() {

		// Returns to home M1, stores the picked kid's id as kid_id, and then lets
		// setCurrentKidInfo load that kid's row into preferences and redraw.
		initHomeSubView();
		
		// 선택한 자녀 정보로 화면에 표시해줌
		findViewById(R.id.homeM1Layout).setVisibility(View.VISIBLE);

		CommonUtil.setAppPreferences(MainActivity.this, "kid_id", kidsInfoObjects.get(mKidIndex).get("id"));

		setCurrentKidInfo();
		
	}

	/**
	 * 친구 목록 리스트 알림창 보여주기
	 */
	public void showMyFriendListAlert() {

		// With no friends loaded, it only shows a toast. Otherwise it lists name and login id
		// pairs, and a pick puts the friend's name into the search box.
		if(myFriendListDatas.size() < 1) {
			CommonUtil.showToast(MainActivity.this, "\uac80\uc0c9\ub41c \uce5c\uad6c\uac00 \uc5c6\uc2b5\ub2c8\ub2e4.", Toast.LENGTH_SHORT);
			return;
		}
		
		final String[] items = new String[myFriendListDatas.size()];
		for (int i = 0; i < items.length; i++) {
			items[i] = myFriendListDatas.get(i).get("kidName") + " (" + myFriendListDatas.get(i).get("kidLoginId") + ")";
		}

		AlertDialog myFriendListDialog = new AlertDialog.Builder(MainActivity.this)
			.setItems(items, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

					// 공통정보 업데이트
					myFriendInfoDatas = myFriendListDatas.get(which);
					setSearchEditView();

					dialog.dismiss();
				}
			}).create();

		myFriendListDialog.setOwnerActivity(MainActivity.this);
		myFriendListDialog.show();

	}

	/**
	 * 친구정보 검색창에 세팅하기
	 */
	protected void setSearchEditView() {

		// Shows the picked friend's name in the search box.
		String kidName = myFriendInfoDatas.get("kidName");
		
		EditText searchEditView = (EditText) findViewById(R.id.searchMyFriendEdit);
		searchEditView.setText(kidName);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled. Code 999 is the ringtone picker: the alarm field is cleared,
		// then filled with the sound's title when a URI came back. RESULT_PIC is a picked photo.
		super.onActivityResult(requestCode, resultCode, data); 

		if ( resultCode == RESULT_OK ) {

			if(requestCode==999){

				Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
				log.e("log", "uri: "+uri);

				alarmEdit.setText("");
				if (uri != null) {
					alarmUri = uri.toString();
					Ringtone ringtone = RingtoneManager.getRingtone(MainActivity.this, uri);
					alarmName = ringtone.getTitle(MainActivity.this);

					alarmEdit.setText(alarmName);
					log.e("log", "alarmName: "+alarmName);
				}

			}else if(requestCode==TakePhotoManager.RESULT_PIC){

				String picturePath = data.getStringExtra("picturePath");
				Log.e("log",	"picturePath: " + picturePath);

				// The processed path replaces any earlier photo, so the manager holds exactly one
				// photo afterwards, drawn into takeImageView.
				mTakeFileName = photoManager.getUploadImageDegreeBitmap(picturePath);
				photoManager.clearTakePhotos();
				photoManager.addTakePhoto(mTakeFileName);

				ImageLazyloader.displayLocalImage(takeImageView, mTakeFileName);
				// 일정 저장은 이미지 뷰의 태그에서 사진 경로를 읽는다.
				takeImageView.setTag(mTakeFileName);

			}

		}
	}
	
	private void showPicker() {
		// Starts from mYear, mMonth and mDay and writes getDateText into dateEdit on OK. The
		// calendar pane is hidden on Honeycomb and later.
		DatePicker datePicker=new DatePicker(this);
		datePicker.init(mYear, mMonth, mDay, null);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) { 
			datePicker.setCalendarViewShown(false);
		}

		new AlertDialog.Builder(this)
		.setTitle("\ub0a0\uc9dc \uc124\uc815")
		.setPositiveButton(android.R.string.ok, 
				new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {
				mYear=datePicker.getYear();
				mMonth=datePicker.getMonth();
				mDay=datePicker.getDayOfMonth();
				dateEdit.setText(getDateText());
			}

		})
		.setNegativeButton(android.R.string.cancel, null)
		.setView(datePicker).show();
	}

	private void showTimePicker() {

		// An existing value must be in HH:mm form: 09:05 gives hour 9 and minute 5. An empty field
		// falls back to getCurrentDate. The picker is 24-hour, and OK writes getTimeText into
		// dateEdit.
		String time = dateEdit.getText().toString();
		log.e("log", "time: "+time);
		
		if(!TextUtils.isEmpty(time)){
			String hour = time.substring(0, 2);
			String minute = time.substring(3,5);
			mHour = Integer.parseInt(hour);
			mMinute = Integer.parseInt(minute);
		}else{
			getCurrentDate();
		}
		
		TimePicker timePicker=new TimePicker(this);
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(mHour);
		timePicker.setCurrentMinute(mMinute);
		
		log.e("log", "mHour: "+mHour);
		log.e("log", "mMinute: "+mMinute);

		new AlertDialog.Builder(this)
		.setTitle("\uc2dc\uac04 \uc124\uc815")
		.setPositiveButton(android.R.string.ok, 
				new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {
				mHour=timePicker.getCurrentHour();
				mMinute=timePicker.getCurrentMinute();
				dateEdit.setText(getTimeText());
			}

		})
		.setNegativeButton(android.R.string.cancel, null)
		.setView(timePicker).show();
	}
	
	@SuppressWarnings("static-access")
	public void showBlockMyFriendAlert(View view) {
		
		// A confirmation for blocking the friend on the detail screen. OK goes to
		// sendFriendBlockServlet.
		LayoutInflater layoutInflater = getLayoutInflater();
		View alertView = layoutInflater.inflate(R.layout.alert_block_myfriend, null);

		alertView.findViewById(R.id.closeBtn).setOnClickListener(blockMyFriendOnClickListener);
		alertView.findViewById(R.id.okBtn).setOnClickListener(blockMyFriendOnClickListener);
		alertView.findViewById(R.id.cancelBtn).setOnClickListener(blockMyFriendOnClickListener);

		if (dialog != null) {
			dialog.dismiss();
		}

		dialog = new Dialog(MainActivity.this, R.style.Theme_Dialog);
		dialog.setCancelable(false); // 뒤로가기 버튼으로 창 사라짐 막기
		dialog.setContentView(alertView);
		dialog.setOwnerActivity(MainActivity.this);
		dialog.show();
		
		
	}


	private int getCheckWeekCount() {

		// Counts the slots set to Y, from 0 to 7. checkScheduleInfo rejects a count of 0.
		int count = 0;
		for(int i=0; i<weekArr.length; i++){
			if("Y".equals(weekArr[i])){
				count++;
			}
		}
		
		return count;
	}
	
	/**
	 * 스케줄 정보 입력값 체크 
	 * 
	 * @param scheduleId
	 * @param startTime
	 * @param endTime
	 */
	@SuppressWarnings("static-access")
	private boolean checkScheduleInfo(String scheduleId, String startTime, String endTime) {

		// Checks run in order: at least one day, a start time, an end time, start before end, then
		// no overlap on any chosen day. The first failure shows a toast and returns false.
		if(getCheckWeekCount() < 1){
			CommonUtil.showToast(MainActivity.this, "\uc694\uc77c\uc744 \uc120\ud0dd\ud574\uc8fc\uc138\uc694", Toast.LENGTH_SHORT);
			return false;
		}
		
		if(TextUtils.isEmpty(startTime)){
			CommonUtil.showToast(MainActivity.this, "\ud559\uc2b5\uc2dc\uc791 \uc2dc\uac04\uc744 \uc785\ub825\ud574\uc8fc\uc138\uc694", Toast.LENGTH_SHORT);
			return false;
		}

		if(TextUtils.isEmpty(endTime)){
			CommonUtil.showToast(MainActivity.this, "\ud559\uc2b5\uc885\ub8cc \uc2dc\uac04\uc744 \uc785\ub825\ud574\uc8fc\uc138\uc694", Toast.LENGTH_SHORT);
			return false;
		}

		// Times become numbers by dropping the colon: 09:30 becomes 930 and 10:15 becomes 1015, so
		// comparing the numbers compares times within one day. An end equal to or before the start
		// is refused.
		int startTimeCode = Integer.parseInt(startTime.replace(":", ""));
		int endTimeCode = Integer.parseInt(endTime.replace(":", ""));

		if( startTimeCode >= endTimeCode ){
			CommonUtil.showToast(MainActivity.this, "\ud559\uc2b5\uc885\ub8cc \uc2dc\uac04\uc744 \ud655\uc778\ud574\uc8fc\uc138\uc694.", Toast.LENGTH_SHORT);
			return false;
		}
		
		for(int i=0; i<weekArr.length; i++){
			if("Y".equals(weekArr[i])){	// 설정된 요일이 있는 경우만 체크
				// Day codes are slot + 1, so Sunday (slot 0) is 1 and Saturday is 7. Insert passes
				// null as the id, and update passes the edited schedule's id.
				if(checkDuplicateSchedule(scheduleId, String.valueOf(i+1), startTimeCode, endTimeCode)){
					CommonUtil.showToast(MainActivity.this, "\uc911\ubcf5\ub41c \uc2a4\ucf00\uc904\uc774 \uc788\uc2b5\ub2c8\ub2e4. ", Toast.LENGTH_SHORT);
					return false;
				}
			}
		}
		
		return true;
	}

	/**
	 * 스케줄마다 해당 요일에 중복된 스케줄이 있는지 확인
	 * 
	 * @param scheduleId
	 * @param weekDay
	 * @param startTimeCode
	 * @param endTimeCode
	 * @return 중복된 스케줄 있으면 true
	 */
	private boolean checkDuplicateSchedule(String scheduleId, String weekDay, int startTimeCode, int endTimeCode) {

		// Opens DBHandler in the inherited field and closes it before returning. An overlap means
		// selectScheduleCount returned more than 0.
		boolean hasDuplicateSchedule = false;

		mDBHandler = new DBHandler(this);

		int count = mDBHandler.selectScheduleCount(scheduleId, weekDay, startTimeCode, endTimeCode);
		if(count > 0){
			hasDuplicateSchedule = true;
		}

		mDBHandler.close();

		return hasDuplicateSchedule;
	}

	private void initWeekInfos(){
		
		// 요일값 초기화
		for(int i=0; i<weekArr.length; i++){
			// Sets every slot to N so a new dialog starts with no day chosen. The buttons keep the
			// look the layout gives them.
			weekArr[i]="N";
		}
		
	}
	
	public void showScheduleInsertAlert(View view) {

		// Wires every field to the insert handler, binds alarmEdit for the ringtone result, and
		// clears the day choices before the dialog shows.
		LayoutInflater layoutInflater = getLayoutInflater();
		View alertView = layoutInflater.inflate(R.layout.alert_schedule_insert, null);

		alertView.findViewById(R.id.closeBtn).setOnClickListener(insertScheduleOnClickListener);
		alertView.findViewById(R.id.okBtn).setOnClickListener(insertScheduleOnClickListener);
		alertView.findViewById(R.id.cancelBtn).setOnClickListener(insertScheduleOnClickListener);
		alertView.findViewById(R.id.startTimeEdit).setOnClickListener(insertScheduleOnClickListener);
		alertView.findViewById(R.id.endTimeEdit).setOnClickListener(insertScheduleOnClickListener);
		alertView.findViewById(R.id.scheduleImage).setOnClickListener(insertScheduleOnClickListener);

		alertView.findViewById(R.id.week1Btn).setOnClickListener(setWeekOnClickListener);
		alertView.findViewById(R.id.week2Btn).setOnClickListener(setWeekOnClickListener);
		alertView.findViewById(R.id.week3Btn).setOnClickListener(setWeekOnClickListener);
		alertView.findViewById(R.id.week4Btn).setOnClickListener(setWeekOnClickListener);
		alertView.findViewById(R.id.week5Btn).setOnClickListener(setWeekOnClickListener);
		alertView.findViewById(R.id.week6Btn).setOnClickListener(setWeekOnClickListener);
		alertView.findViewById(R.id.week7Btn).setOnClickListener(setWeekOnClickListener);
		
		alarmEdit = (EditText) alertView.findViewById(R.id.alarmEdit);

		initWeekInfos();
		
		if (dialog != null) {
			dialog.dismiss();
		}

		dialog = new Dialog(MainActivity.this, R.style.Theme_Dialog);
		dialog.setCancelable(false); // 뒤로가기 버튼으로 창 사라짐 막기
		dialog.setContentView(alertView);
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		dialog.setOwnerActivity(MainActivity.this);
		dialog.show();

	}

	/**
	 * 스케줄 목록 리스트 갱신하기
	 */
	public void refreshScheduleListView() {

		// Rereads every schedule into scheduleListObjects, then rebinds the settings list to it.
		getScheduleListInfoFromDB();
		
		setScheduleListAdapter();

	}
	
	private void setScheduleListAdapter() {

		// Builds a new adapter each time. A tap on a row opens the update dialog for that
		// schedule.
		ScheduleListAdapter adapter = new ScheduleListAdapter(MainActivity.this, scheduleListObjects);
		ListView listView = (ListView)findViewById(R.id.scheduleListView);
		listView.setOnItemClickListener(scheduleOnItemClickListener);
		listView.setAdapter(adapter);
		
	}
	
	public void showScheduleUpdateAlert() {

		LayoutInflater layoutInflater = getLayoutInflater();
		// Wires the update handler and the day buttons, then presets days, times, memo, alarm name
		// and image from scheduleInfoDatas.
		View alertView = layoutInflater.inflate(R.layout.alert_schedule_update, null);

		alertView.findViewById(R.id.closeBtn).setOnClickListener(updateScheduleOnClickListener);
		alertView.findViewById(R.id.okBtn).setOnClickListener(updateScheduleOnClickListener);
		alertView.findViewById(R.id.deleteBtn).setOnClickListener(updateScheduleOnClickListener);
		alertView.findViewById(R.id.startTimeEdit).setOnClickListener(updateScheduleOnClickListener);
		alertView.findViewById(R.id.endTimeEdit).setOnClickListener(updateScheduleOnClickListener);
		alertView.findViewById(R.id.scheduleImage).setOnClickListener(updateScheduleOnClickListener);

		alertView.findViewById(R.id.week1Btn).setOnClickListener(setWeekOnClickListener);
		alertView.findViewById(R.id.week2Btn).setOnClickListener(setWeekOnClickListener);
		alertView.findViewById(R.id.week3Btn).setOnClickListener(setWeekOnClickListener);
		alertView.findViewById(R.id.week4Btn).setOnClickListener(setWeekOnClickListener);
		alertView.findViewById(R.id.week5Btn).setOnClickListener(setWeekOnClickListener);
		alertView.findViewById(R.id.week6Btn).setOnClickListener(setWeekOnClickListener);
		alertView.findViewById(R.id.week7Btn).setOnClickListener(setWeekOnClickListener);
		
		alarmEdit = (EditText) alertView.findViewById(R.id.alarmEdit);

		initWeekInfos();
		
		// The stored week string lists day codes; for example, 246 sets slots 1, 3 and 5 (Monday,
		// Wednesday and Friday) to Y and turns their buttons blue.
		String week = scheduleInfoDatas.get("week");
		for(int i=0; i < weekArr.length; i++){
			String weekPos = String.valueOf(i+1);
			if(week.indexOf(weekPos) != -1){
				
				weekArr[i] = "Y";
				if(i==1){
					alertView.findViewById(R.id.week1Btn).setBackgroundResource(R.drawable.btn_week_blue);
					((Button) alertView.findViewById(R.id.week1Btn)).setTextColor(getResources().getColor(R.color.white));
				}else if(i==2){
					((Button) alertView.findViewById(R.id.week2Btn)).setTextColor(getResources().getColor(R.color.white));
					alertView.findViewById(R.id.week2Btn).setBackgroundResource(R.drawable.btn_week_blue);
				}else if(i==3){
					((Button) alertView.findViewById(R.id.week3Btn)).setTextColor(getResources().getColor(R.color.white));
					alertView.findViewById(R.id.week3Btn).setBackgroundResource(R.drawable.btn_week_blue);
				}else if(i==4){
					((Button) alertView.findViewById(R.id.week4Btn)).setTextColor(getResources().getColor(R.color.white));
					alertView.findViewById(R.id.week4Btn).setBackgroundResource(R.drawable.btn_week_blue);
				}else if(i==5){
					((Button) alertView.findViewById(R.id.week5Btn)).setTextColor(getResources().getColor(R.color.white));
					alertView.findViewById(R.id.week5Btn).setBackgroundResource(R.drawable.btn_week_blue);
				}else if(i==6){
					((Button) alertView.findViewById(R.id.week6Btn)).setTextColor(getResources().getColor(R.color.white));
					alertView.findViewById(R.id.week6Btn).setBackgroundResource(R.drawable.btn_week_blue);
				}else if(i==0){
					((Button) alertView.findViewById(R.id.week7Btn)).setTextColor(getResources().getColor(R.color.white));
					alertView.findViewById(R.id.week7Btn).setBackgroundResource(R.drawable.btn_week_blue);
				}
			}
		}
		
		String startTime = scheduleInfoDatas.get("start_time");
		String endTime = scheduleInfoDatas.get("end_time");
		String memo = scheduleInfoDatas.get("memo");
		alarmName = scheduleInfoDatas.get("alarm_name");
		alarmEdit.setText(alarmName);
		
		((EditText)alertView.findViewById(R.id.startTimeEdit)).setText(startTime);
		((EditText)alertView.findViewById(R.id.endTimeEdit)).setText(endTime);
		((EditText)alertView.findViewById(R.id.scheduleMemoEdit)).setText(memo);
		
		String imageUrl = scheduleInfoDatas.get("image_url");
		// The path is also put in the tag, so an unchanged image is saved back as it was.
		if(!TextUtils.isEmpty(imageUrl)){
			((ImageView)alertView.findViewById(R.id.scheduleImage)).setImageBitmap(CommonUtil.getSDBitmap(imageUrl));
			alertView.findViewById(R.id.scheduleImage).setTag(imageUrl);
		}
		
		if (dialog != null) {
			dialog.dismiss();
		}

		dialog = new Dialog(MainActivity.this, R.style.Theme_Dialog);
		dialog.setCancelable(false); // 뒤로가기 버튼으로 창 사라짐 막기
		dialog.setContentView(alertView);
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		dialog.setOwnerActivity(MainActivity.this);
		dialog.show();

	}
	
	/**
	 * 스케줄 알람 설정하기
	 */
	protected void setScheduleAlarm() {
		
		// Sets all four alarms again for every schedule in the database. Request codes are the id
		// times 100 plus offsets: id 3 gives 300 for start, 295 for five minutes before start, 305
		// for end and 310 for five minutes before end. Each schedule's codes stay inside its own
		// hundred, and FLAG_UPDATE_CURRENT replaces an alarm that has the same code.
		getScheduleListInfoFromDB();
		for(int i=0; i<scheduleListObjects.size(); i++){
			
			String scheduleId = scheduleListObjects.get(i).get("id");
			
			String startTime = scheduleListObjects.get(i).get("start_time");
			String endTime = scheduleListObjects.get(i).get("end_time");
			
			String week = scheduleListObjects.get(i).get("week");
			
			String tempAlarmUri = scheduleListObjects.get(i).get("alarm_uri");
			
			int requestCode = Integer.parseInt(scheduleId)*100;
			
			setAlarm(scheduleId, requestCode, "S", startTime, week, tempAlarmUri);
			
			requestCode = requestCode - 5;
			
			setAlarm(scheduleId, requestCode, "5S", startTime, week, tempAlarmUri);

			requestCode = requestCode + 10;
			
			setAlarm(scheduleId, requestCode, "E", endTime, week, tempAlarmUri);

			requestCode = requestCode + 5;
			
			setAlarm(scheduleId, requestCode, "5E", endTime, week, tempAlarmUri);
			
		}

	}

	private void setAlarm(String scheduleId, int requestCode, String timeType,
			String time, String week, String tempAlarmUri) {

		// time must be in H:mm or HH:mm form; the parts on either side of the colon become the
		// hour and the minute.
		String[] timeArr = time.split(":");

		final int hour = Integer.parseInt(timeArr[0]);
		final int minute = Integer.parseInt(timeArr[1]);
		// The date is today's, or tomorrow's once the time has passed, because AlarmManager treats
		// a past trigger time as due at once.
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, hour); // 시간 설정
		cal.set(Calendar.SECOND, 00);

		// Minute arithmetic relies on Calendar being lenient: 5S at 10:02 sets minute -3, which
		// rolls to 09:57, and E at 10:59 sets minute 60, which rolls to 11:00. The time extra is
		// taken after that roll, so it carries the real trigger time.
		if ("5S".equals(timeType) || "5E".equals(timeType)) {// 5분전 등록
			cal.set(Calendar.MINUTE, minute - 5); // 5분 전 시간 계산
		} else if ("S".equals(timeType)) {
			cal.set(Calendar.MINUTE, minute);
		} else if ("E".equals(timeType)) {
			cal.set(Calendar.MINUTE, minute + 1); // 학습종료 1분 후
		}
		if (cal.before(Calendar.getInstance())) {
			cal.add(Calendar.DATE, 1);
		}

		Intent intent = new Intent(MainActivity.this, AlarmReceiver.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("scheduleId", scheduleId);
		intent.putExtra("timeType", timeType);
		intent.putExtra("time", pad(cal.get(Calendar.HOUR_OF_DAY)) + ":" + pad(cal.get(Calendar.MINUTE)));
		intent.putExtra("week", week);
		intent.putExtra("alarm_uri", tempAlarmUri);
		
		// The alarm repeats every day from the first trigger. The week string and the alarm URI
		// travel as extras to AlarmReceiver.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(MainActivity.this, requestCode, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		AlarmManager manager = (AlarmManager) getSystemService(ALARM_SERVICE);
		// RTC_WAKEUP 는 장치가 중지 상태 일 때, RTC 는 장치가 깨어질 때만
		manager.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);

	}

    private void getMyAppsObjectsFromDB() {
        // Clears and refills the shared list in place, with one map per row keyed by column name.
        mDBHandler = new DBHandler(MainActivity.this);
        Cursor cursor = mDBHandler.selectMyAppInfo();
        myAppsObjects.clear();
        while (cursor.moveToNext()) {
            String id = cursor.getString(cursor.getColumnIndex("id"));
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String package_name = cursor.getString(cursor.getColumnIndex("package_name"));
            String version = cursor.getString(cursor.getColumnIndex("version"));
            String production = cursor.getString(cursor.getColumnIndex("production"));
            String content = cursor.getString(cursor.getColumnIndex("content"));
            String image_url = cursor.getString(cursor.getColumnIndex("image_url"));
            String app_url = cursor.getString(cursor.getColumnIndex("app_url"));
            String reg_date = cursor.getString(cursor.getColumnIndex("reg_date"));

            LinkedHashMap<String, String> obj = new LinkedHashMap<>();
            obj.put("id", id);
            obj.put("name", name);
            obj.put("package_name", package_name);
            obj.put("version", version);
            obj.put("production", production);
            obj.put("content", content);
            obj.put("image_url", image_url);
            obj.put("app_url", app_url);
            obj.put("reg_date", reg_date);
            myAppsObjects.add(obj);
        }
        cursor.close();
        mDBHandler.close();
    }

    private void getMyAppsOldObjectsFromDB() {
        // Takes the same read into myAppsOldObjects, as a snapshot taken before insertMyAppsInfo
        // empties the table.
        mDBHandler = new DBHandler(this);
        Cursor cursor = mDBHandler.selectMyAppInfo();
        myAppsOldObjects.clear();
        while (cursor.moveToNext()) {
            String id = cursor.getString(cursor.getColumnIndex("id"));
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String package_name = cursor.getString(cursor.getColumnIndex("package_name"));
            String version = cursor.getString(cursor.getColumnIndex("version"));
            String production = cursor.getString(cursor.getColumnIndex("production"));
            String content = cursor.getString(cursor.getColumnIndex("content"));
            String image_url = cursor.getString(cursor.getColumnIndex("image_url"));
            String app_url = cursor.getString(cursor.getColumnIndex("app_url"));
            String reg_date = cursor.getString(cursor.getColumnIndex("reg_date"));

            LinkedHashMap<String, String> obj = new LinkedHashMap<>();
            obj.put("id", id);
            obj.put("name", name);
            obj.put("package_name", package_name);
            obj.put("version", version);
            obj.put("production", production);
            obj.put("content", content);
            obj.put("image_url", image_url);
            obj.put("app_url", app_url);
            obj.put("reg_date", reg_date);
            myAppsOldObjects.add(obj);
        }
        cursor.close();
        mDBHandler.close();
    }

    public void showDeleteScheduleAlert() {
        // Reuses the kid delete confirmation layout, wired to the schedule delete handler.
        View layout = getLayoutInflater().inflate(R.layout.alert_delete_kid, null);

        layout.findViewById(R.id.closeBtn).setOnClickListener(deleteScheduleOnClickListener);
        layout.findViewById(R.id.cancelBtn).setOnClickListener(deleteScheduleOnClickListener);
        layout.findViewById(R.id.okBtn).setOnClickListener(deleteScheduleOnClickListener);

        if (dialog != null) {
            dialog.dismiss();
        }

        dialog = new Dialog(MainActivity.this, R.style.Theme_Dialog);
        dialog.setCancelable(false);    // Backkey disable
        dialog.setContentView(layout);
        dialog.setOwnerActivity(MainActivity.this);
        dialog.show();
    }

    public void showDeleteKidAlert(View view) {
        // Targets the current kid from preferences. The no-argument overload expects mKidId and
        // mKidPassword to be set already from a list row.
        mKidId = CommonUtil.getAppPreferences(MainActivity.this, "kid_id");
        mKidPassword = CommonUtil.getAppPreferences(MainActivity.this, "kid_password");

        View layout = getLayoutInflater().inflate(R.layout.alert_delete_kid, null);

        layout.findViewById(R.id.closeBtn).setOnClickListener(deleteKidOnClickListener);
        layout.findViewById(R.id.okBtn).setOnClickListener(deleteKidOnClickListener);
        layout.findViewById(R.id.cancelBtn).setOnClickListener(deleteKidOnClickListener);

        if (tempDialog != null) {
            tempDialog.dismiss();
        }

        tempDialog = new Dialog(MainActivity.this, R.style.Theme_Dialog);
        tempDialog.setCancelable(false);
        tempDialog.setContentView(layout);
        tempDialog.setOwnerActivity(MainActivity.this);
        tempDialog.show();
    }

    public void showDeleteKidAlert() {

        View layout = getLayoutInflater().inflate(R.layout.alert_delete_kid, null);

        layout.findViewById(R.id.closeBtn).setOnClickListener(deleteKidOnClickListener);
        layout.findViewById(R.id.okBtn).setOnClickListener(deleteKidOnClickListener);
        layout.findViewById(R.id.cancelBtn).setOnClickListener(deleteKidOnClickListener);

        if (tempDialog != null) {
            tempDialog.dismiss();
        }

        tempDialog = new Dialog(MainActivity.this, R.style.Theme_Dialog);
        tempDialog.setCancelable(false);
        tempDialog.setContentView(layout);
        tempDialog.setOwnerActivity(MainActivity.this);
        tempDialog.show();
    }

    public void showDeleteKidInfoPasswordAlert() {
        // The parent-password step for deleting a kid, in tempDialog. Only close and OK are wired.
        View layout = getLayoutInflater().inflate(R.layout.alert_kid_delete_password_input, null);

        layout.findViewById(R.id.closeBtn).setOnClickListener(deleteKidInfoPasswordOnClickListener);
        layout.findViewById(R.id.okBtn).setOnClickListener(deleteKidInfoPasswordOnClickListener);

        if (tempDialog != null) {
            tempDialog.dismiss();
        }

        tempDialog = new Dialog(MainActivity.this, R.style.Theme_Dialog);
        tempDialog.setCancelable(false);
        tempDialog.setContentView(layout);
        tempDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        tempDialog.setOwnerActivity(MainActivity.this);
        tempDialog.show();
    }

    public void showInputKidPasswordAlert() {
        // The kid-password step when choosing a kid, in tempDialog over the kid list.
        View layout = getLayoutInflater().inflate(R.layout.alert_kid_password_input, null);

        layout.findViewById(R.id.closeBtn).setOnClickListener(inputKidPasswordOnClickListener);
        layout.findViewById(R.id.okBtn).setOnClickListener(inputKidPasswordOnClickListener);

        if (tempDialog != null) {
            tempDialog.dismiss();
        }

        tempDialog = new Dialog(MainActivity.this, R.style.Theme_Dialog);
        tempDialog.setCancelable(false);
        tempDialog.setContentView(layout);
        tempDialog.setOwnerActivity(MainActivity.this);
        tempDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        tempDialog.show();
    }

    public void showApproveKidAlert(String friendId) {
        // Keeps friendId in mFriendId for the approve request. The dialog replaces whatever the
        // slot held.
        mFriendId = friendId;
        View layout = getLayoutInflater().inflate(R.layout.alert_receive_message_approve, null);

        layout.findViewById(R.id.closeBtn).setOnClickListener(approveKidOnClickListener);
        layout.findViewById(R.id.cancelBtn).setOnClickListener(approveKidOnClickListener);
        layout.findViewById(R.id.okBtn).setOnClickListener(approveKidOnClickListener);

        if (dialog != null) {
            dialog.dismiss();
        }

        dialog = new Dialog(MainActivity.this, R.style.Theme_Dialog);
        dialog.setCancelable(false);
        dialog.setContentView(layout);
        dialog.setOwnerActivity(MainActivity.this);
        dialog.show();
    }

    public void showRejectKidAlert(String friendId) {
        // Keeps friendId in mFriendId for the reject request.
        mFriendId = friendId;
        View layout = getLayoutInflater().inflate(R.layout.alert_receive_message_reject, null);

        layout.findViewById(R.id.closeBtn).setOnClickListener(rejectKidOnClickListener);
        layout.findViewById(R.id.cancelBtn).setOnClickListener(rejectKidOnClickListener);
        layout.findViewById(R.id.okBtn).setOnClickListener(rejectKidOnClickListener);

        if (dialog != null) {
            dialog.dismiss();
        }

        dialog = new Dialog(MainActivity.this, R.style.Theme_Dialog);
        dialog.setCancelable(false);
        dialog.setContentView(layout);
        dialog.setOwnerActivity(MainActivity.this);
        dialog.show();
    }

    public void showCancelRequestKidAlert(String friendId) {
        // Keeps friendId in mFriendId for the cancel request on a sent friend request.
        mFriendId = friendId;
        View layout = getLayoutInflater().inflate(R.layout.alert_send_message_cancel, null);

        layout.findViewById(R.id.closeBtn).setOnClickListener(cancelRequestKidOnClickListener);
        layout.findViewById(R.id.cancelBtn).setOnClickListener(cancelRequestKidOnClickListener);
        layout.findViewById(R.id.okBtn).setOnClickListener(cancelRequestKidOnClickListener);

        if (dialog != null) {
            dialog.dismiss();
        }

        dialog = new Dialog(MainActivity.this, R.style.Theme_Dialog);
        dialog.setCancelable(false);
        dialog.setContentView(layout);
        dialog.setOwnerActivity(MainActivity.this);
        dialog.show();
    }

    public void showSettigPasswordAlert(View contentView) {

        View layout = getLayoutInflater().inflate(R.layout.alert_password_input, null);

        layout.findViewById(R.id.closeBtn).setOnClickListener(settigPasswordOnClickListener);
        layout.findViewById(R.id.okBtn).setOnClickListener(settigPasswordOnClickListener);

        if (dialog != null) {
            dialog.dismiss();
        }

        dialog = new Dialog(MainActivity.this, R.style.Theme_Dialog);
        dialog.setCancelable(false);
        dialog.setContentView(layout);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        dialog.setOwnerActivity(MainActivity.this);
        dialog.show();
    }

    public void showHoldPasswordAlert(View contentView) {
        // Uses the same layout as the settings gate, but success also turns the schedule hold off.
        View layout = getLayoutInflater().inflate(R.layout.alert_password_input, null);

        layout.findViewById(R.id.closeBtn).setOnClickListener(holdPasswordOnClickListener);
        layout.findViewById(R.id.okBtn).setOnClickListener(holdPasswordOnClickListener);

        if (dialog != null) {
            dialog.dismiss();
        }

        dialog = new Dialog(MainActivity.this, R.style.Theme_Dialog);
        dialog.setCancelable(false);
        dialog.setContentView(layout);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        dialog.setOwnerActivity(MainActivity.this);
        dialog.show();
    }

    public void showSearchPasswordAlert(View contentView) {
        // Replaces any open dialog with the password-search form.
        if (dialog != null) {
            dialog.dismiss();
        }

        View layout = getLayoutInflater().inflate(R.layout.alert_search_password, null);

        layout.findViewById(R.id.closeBtn).setOnClickListener(searchPasswordOnClickListener);
        layout.findViewById(R.id.cancelBtn).setOnClickListener(searchPasswordOnClickListener);
        layout.findViewById(R.id.okBtn).setOnClickListener(searchPasswordOnClickListener);

        if (dialog != null) {
            dialog.dismiss();
        }

        dialog = new Dialog(MainActivity.this, R.style.Theme_Dialog);
        dialog.setCancelable(false);
        dialog.setContentView(layout);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        dialog.setOwnerActivity(MainActivity.this);
        dialog.show();
    }

    // Stores the password returned by the server and shows it to the user
    public void showNewPasswordAlert() {
        // The password from the search response is written to preferences before it is shown, so
        // the settings gate accepts it at once.
        View view = getLayoutInflater().inflate(R.layout.alert_new_password, null);

        view.findViewById(R.id.closeBtn).setOnClickListener(newPasswordOnClickListener);
        view.findViewById(R.id.okBtn).setOnClickListener(newPasswordOnClickListener);

        String password = xmlInfoDatas.get("password");
        CommonUtil.setAppPreferences(MainActivity.this, "password", password);
        ((TextView) view.findViewById(R.id.newPasswordText)).setText(password);

        if (dialog != null) {
            dialog.dismiss();
        }

        dialog = new Dialog(MainActivity.this, R.style.Theme_Dialog);
        dialog.setCancelable(false);
        dialog.setContentView(view);
        dialog.setOwnerActivity(MainActivity.this);
        dialog.show();
    }

    public void showConnectWiFiAlert() {
        // A plain notice with one OK button that closes it.
        View view = getLayoutInflater().inflate(R.layout.alert_connect_wifi, null);

        view.findViewById(R.id.okBtn).setOnClickListener(connectWiFiAlertOnClickListener);

        if (dialog != null) {
            dialog.dismiss();
        }

        dialog = new Dialog(MainActivity.this, R.style.Theme_Dialog);
        dialog.setCancelable(false);
        dialog.setContentView(view);
        dialog.setOwnerActivity(MainActivity.this);
        dialog.show();
    }

    private void insertUserInfo() {
        // The three login preferences are written back unchanged, and the response adds the user's
        // name and phone number. appBlockFlag defaults to N only when unset, so a user's choice
        // survives a new login.
        String userId = CommonUtil.getAppPreferences(this, "userId");
        String loginId = CommonUtil.getAppPreferences(this, "loginId");
        String password = CommonUtil.getAppPreferences(this, "password");
        String userName = xmlInfoDatas.get("userName");
        String phoneNumber = xmlInfoDatas.get("userPhoneNumber");

        CommonUtil.setAppPreferences(MainActivity.this, "userId", userId);
        CommonUtil.setAppPreferences(MainActivity.this, "loginId", loginId);
        CommonUtil.setAppPreferences(MainActivity.this, "password", password);
        CommonUtil.setAppPreferences(MainActivity.this, "userName", userName);
        CommonUtil.setAppPreferences(MainActivity.this, "phoneNumber", phoneNumber);
        if (TextUtils.isEmpty(CommonUtil.getAppPreferences(this, "appBlockFlag"))) {
            CommonUtil.setAppPreferences(MainActivity.this, "appBlockFlag", "N");
        }
    }

    private void insertKidInfo() {
        // Replaces the kid rows rather than merging: every kid row of this user is deleted, then
        // one row is inserted per server entry. An empty list leaves the user with no kid rows.
        String userId = CommonUtil.getAppPreferences(this, "userId");

        mDBHandler = new DBHandler(this);
        mDBHandler.deleteKidInfoForUserId(userId);
        for (int i = 0; i < xmlListDatas.size(); i++) {
            String kidId = xmlListDatas.get(i).get("kidId");
            String kidLoginId = xmlListDatas.get(i).get("kidLoginId");
            String kidPassword = xmlListDatas.get(i).get("kidPassword");
            String kidBirthday = xmlListDatas.get(i).get("kidBirthday");
            String kidName = xmlListDatas.get(i).get("kidName");
            String statusMsg = xmlListDatas.get(i).get("statusMsg");

            String imageUrl = xmlListDatas.get(i).get("imageUrl");
            String gender = xmlListDatas.get(i).get("gender");
            log.e("log", "imageUrl: " + imageUrl);
            mDBHandler.insertKidInfo(kidId, userId, kidName, kidLoginId, kidPassword, kidBirthday,
                    statusMsg, imageUrl, gender);

        }
        mDBHandler.close();
    }

    private void getKidListDatasFromDB() {

        String userId = CommonUtil.getAppPreferences(this, "userId");
        if (TextUtils.isEmpty(userId)) {
            CommonUtil.showToast(MainActivity.this, "사용자 로그인이 필요합니다.", Toast.LENGTH_SHORT);
            startStartLoginActivity();
            return;
        }
        mDBHandler = new DBHandler(this);
        Cursor cursor = mDBHandler.selectKidListForUserId(userId);

        kidsInfoObjects = new ArrayList<>();

        while (cursor.moveToNext()) {
            LinkedHashMap<String, String> obj = new LinkedHashMap<String, String>();
            obj.put("id", cursor.getString(cursor.getColumnIndex("id")));
            obj.put("user_id", cursor.getString(cursor.getColumnIndex("user_id")));
            obj.put("name", cursor.getString(cursor.getColumnIndex("name")));
            obj.put("login_id", cursor.getString(cursor.getColumnIndex("login_id")));
            obj.put("password", cursor.getString(cursor.getColumnIndex("password")));
            obj.put("birthday", cursor.getString(cursor.getColumnIndex("birthday")));
            obj.put("status_msg", cursor.getString(cursor.getColumnIndex("status_msg")));

            obj.put("image_url", cursor.getString(cursor.getColumnIndex("image_url")));
            kidsInfoObjects.add(obj);
        }

        cursor.close();
        mDBHandler.close();
    }

    private void insertMyAppsInfo() {
        // The table is emptied first, so checkMyAppId finds only ids inserted earlier in this same
        // loop; a repeated appId in the server list updates the row just inserted instead of
        // adding a second one. checkMyAppId reads mDBHandler, so the handler is opened before the
        // loop.
        mDBHandler = new DBHandler(this);
        mDBHandler.deleteMyAppAllInfo();

        for (int i = 0; i < myAppsListDatas.size(); i++) {
            String appId = myAppsListDatas.get(i).get("appId");
            String appName = myAppsListDatas.get(i).get("name");
            String packageName = myAppsListDatas.get(i).get("packageName");
            String version = myAppsListDatas.get(i).get("version");
            String production = myAppsListDatas.get(i).get("production");
            String content = myAppsListDatas.get(i).get("content");
            String imageUrl = myAppsListDatas.get(i).get("imageUrl");
            String appUrl = myAppsListDatas.get(i).get("appUrl");

            if (!checkMyAppId(appId)) {
                mDBHandler.insertMyAppsInfo(appId, appName, packageName, version, production, content, imageUrl, appUrl);
            } else {
                mDBHandler.updateMyAppsInfo(appId, appName, packageName, version, production, content, imageUrl, appUrl);
            }
        }
        mDBHandler.close();
    }

    private void updateMyAppsInfo(String appId, String appVersion) {
        // Changes only a row that already exists, passing the new version and nulls for the other
        // columns.
        mDBHandler = new DBHandler(this);
        if (checkMyAppId(appId)) {
            mDBHandler.updateMyAppsInfo(appId, null, null, appVersion, null, null, null, null);
        }
        mDBHandler.close();
    }

    private void insertPurchaseAppInfo() {
        // Adds the bought app only when its id is not stored yet. An app that is already owned is
        // left unchanged.
        mDBHandler = new DBHandler(this);

        String appId = mPurchaseAppInfo.get("appId");
        String appName = mPurchaseAppInfo.get("name");
        String packageName = mPurchaseAppInfo.get("packageName");
        String version = mPurchaseAppInfo.get("version");
        String production = mPurchaseAppInfo.get("production");
        String content = mPurchaseAppInfo.get("content");
        String imageUrl = mPurchaseAppInfo.get("imageUrl");
        String appUrl = mPurchaseAppInfo.get("appUrl");

        if (!checkMyAppId(appId)) {
            mDBHandler.insertMyAppsInfo(appId, appName, packageName, version, production, content, imageUrl, appUrl);
        }
        mDBHandler.close();
    }

    private boolean checkMyAppId(String appId) {
        // Precondition: mDBHandler is already open. This method closes only its own cursor, and
        // the caller closes the handler.
        Cursor resultCursor = mDBHandler.selectMyAppInfoForAppId(appId);
        int count = resultCursor.getCount();
        resultCursor.close();
        if (count > 0) {
            return true;
        }
        return false;
    }

    private void deleteKidInfo() {
        mDBHandler = new DBHandler(this);
        mDBHandler.deleteKidInfo(mKidId);
        mDBHandler.close();
    }

    private void insertNewKidInfo() {
        // Stores the id from the insert response together with the name and login id typed into
        // the dialog. The other columns are passed as null, and the next login rewrites all kid
        // rows from the server.
        mDBHandler = new DBHandler(this);
        String kid_id = xmlInfoDatas.get("kidId");
        String userId = CommonUtil.getAppPreferences(this, "userId");
        if (TextUtils.isEmpty(userId)) {
            CommonUtil.showToast(MainActivity.this, "사용자 로그인이 필요합니다.", Toast.LENGTH_SHORT);
            startStartLoginActivity();
            return;
        }
        mDBHandler.insertKidInfo(kid_id, userId, mKidName, mKidLoginId, null, null, null, null, null);
        mDBHandler.close();
    }

    private void updateKidInfo() {
        // Writes the server's returned values into the row for the current kid_id. Without a
        // login, it redirects instead.
        String user_id = CommonUtil.getAppPreferences(this, "userId");
        if (TextUtils.isEmpty(user_id)) {
            CommonUtil.showToast(MainActivity.this, "사용자 로그인이 필요합니다.", Toast.LENGTH_SHORT);
            startStartLoginActivity();
            return;
        }
        String kid_id = CommonUtil.getAppPreferences(this, "kid_id");
        String kid_login_id = xmlInfoDatas.get("kidLoginId");
        String kid_password = xmlInfoDatas.get("kidPassword");
        String kid_name = xmlInfoDatas.get("kidName");
        String kid_birthday = xmlInfoDatas.get("kidBirthday");
        String status_msg = xmlInfoDatas.get("statusMsg");
        String image_url = xmlInfoDatas.get("imageUrl");
        String gender = xmlInfoDatas.get("gender");

        mDBHandler = new DBHandler(this);
        mDBHandler.updateKidInfo(kid_id, user_id, kid_name, kid_login_id, kid_password, kid_birthday, status_msg, image_url, gender);
        mDBHandler.close();
    }

    private void getKidInfoFromDB() {
        // Copies the first matching row into the kid preferences. With no row, for example for a
        // deleted kid, the preferences keep their old values.
        String kid_id = CommonUtil.getAppPreferences(this, "kid_id");
        mDBHandler = new DBHandler(this);
        Cursor cursor = mDBHandler.selectKidInfoForId(kid_id);
        if (cursor.getCount() > 0) {
            cursor.moveToNext();
            String kid_name = cursor.getString(cursor.getColumnIndex("name"));
            String kid_login_id = cursor.getString(cursor.getColumnIndex("login_id"));
            String kid_password = cursor.getString(cursor.getColumnIndex("password"));
            String kid_birthday = cursor.getString(cursor.getColumnIndex("birthday"));
            String status_msg = cursor.getString(cursor.getColumnIndex("status_msg"));
            String image_url = cursor.getString(cursor.getColumnIndex("image_url"));
            String gender = cursor.getString(cursor.getColumnIndex("gender"));
            CommonUtil.setAppPreferences(MainActivity.this, "kid_id", kid_id);
            CommonUtil.setAppPreferences(MainActivity.this, "kid_login_id", kid_login_id);
            CommonUtil.setAppPreferences(MainActivity.this, "kid_password", kid_password);

            CommonUtil.setAppPreferences(MainActivity.this, "kid_name", kid_name);
            CommonUtil.setAppPreferences(MainActivity.this, "kid_birthday", kid_birthday);
            CommonUtil.setAppPreferences(MainActivity.this, "kid_gender", gender);
            CommonUtil.setAppPreferences(MainActivity.this, "kid_state_msg", status_msg);
            CommonUtil.setAppPreferences(MainActivity.this, "kid_image", image_url);
        }
        cursor.close();
        mDBHandler.close();
    }

    /**
     * 전체 스케줄리스트 정보 조회
     */
    private void getScheduleListInfoFromDB() {
        // Clears and refills scheduleListObjects in place, so adapters built on it see the new
        // rows.
        mDBHandler = new DBHandler(this);
        Cursor cursor = mDBHandler.selectScheduleInfo();
        scheduleListObjects.clear();
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                String id = cursor.getString(cursor.getColumnIndex("id"));
                String week = cursor.getString(cursor.getColumnIndex("week"));
                String useYn = cursor.getString(cursor.getColumnIndex("use_yn"));
                String startTime = cursor.getString(cursor.getColumnIndex("start_time"));
                String endTime = cursor.getString(cursor.getColumnIndex("end_time"));
                String startTimeCode = cursor.getString(cursor.getColumnIndex("start_time_code"));
                String endTimeCode = cursor.getString(cursor.getColumnIndex("end_time_code"));
                String alarmName = cursor.getString(cursor.getColumnIndex("alarm_name"));
                String alarmUri = cursor.getString(cursor.getColumnIndex("alarm_uri"));
                String imageUrl = cursor.getString(cursor.getColumnIndex("image_url"));
                String memo = cursor.getString(cursor.getColumnIndex("memo"));
                String regDate = cursor.getString(cursor.getColumnIndex("reg_date"));
                log.e("log","id: " + id);

                LinkedHashMap<String, String> rowMap = new LinkedHashMap<String, String>();
                rowMap.put("id", id);
                rowMap.put("week", week);
                rowMap.put("use_yn", useYn);
                rowMap.put("start_time", startTime);
                rowMap.put("end_time", endTime);
                rowMap.put("start_time_code", startTimeCode);
                rowMap.put("end_time_code", endTimeCode);
                rowMap.put("alarm_name", alarmName);
                rowMap.put("image_url", imageUrl);
                rowMap.put("alarm_uri", alarmUri);
                rowMap.put("memo", memo);
                rowMap.put("reg_date", regDate);
                scheduleListObjects.add(rowMap);
            }
        }
        cursor.close();
        mDBHandler.close();
    }

    /**
     * 사용여부로 셋팅된 스케줄리스트 정보 조회
     */
    private void getScheduleUseYnListInfoFromDB() {
        // Fills scheduleListDatas with the schedules whose use flag is set. onResume checks it to
        // decide whether any hold logic runs.
        mDBHandler = new DBHandler(this);
        Cursor cursor = mDBHandler.selectScheduleInfoOnUseYn();
        scheduleListDatas.clear();
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                String id = cursor.getString(cursor.getColumnIndex("id"));
                String week = cursor.getString(cursor.getColumnIndex("week"));
                String useYn = cursor.getString(cursor.getColumnIndex("use_yn"));
                String startTime = cursor.getString(cursor.getColumnIndex("start_time"));
                String endTime = cursor.getString(cursor.getColumnIndex("end_time"));
                String startTimeCode = cursor.getString(cursor.getColumnIndex("start_time_code"));
                String endTimeCode = cursor.getString(cursor.getColumnIndex("end_time_code"));
                String alarmName = cursor.getString(cursor.getColumnIndex("alarm_name"));
                String alarmUri = cursor.getString(cursor.getColumnIndex("alarm_uri"));
                String imageUrl = cursor.getString(cursor.getColumnIndex("image_url"));
                String memo = cursor.getString(cursor.getColumnIndex("memo"));
                String regDate = cursor.getString(cursor.getColumnIndex("reg_date"));
                log.e("log","id: " + id);

                LinkedHashMap<String, String> rowMap = new LinkedHashMap<String, String>();
                rowMap.put("id", id);
                rowMap.put("week", week);
                rowMap.put("use_yn", useYn);
                rowMap.put("start_time", startTime);
                rowMap.put("end_time", endTime);
                rowMap.put("start_time_code", startTimeCode);
                rowMap.put("end_time_code", endTimeCode);
                rowMap.put("alarm_name", alarmName);
                rowMap.put("image_url", imageUrl);
                rowMap.put("alarm_uri", alarmUri);
                rowMap.put("memo", memo);
                rowMap.put("reg_date", regDate);
                scheduleListDatas.add(rowMap);
            }
        }
        cursor.close();
        mDBHandler.close();
    }

    /**
     * 오늘 기준 다음 스케줄 정보 조회 (첫 행만 사용)
     */
    private void getNextScheduleListInfoOnTodayFromDB(int weekDay) {
        // Keeps only the first row returned, in a new map. No row leaves the cleared map, which
        // onResume reads as nothing left today.
        mDBHandler = new DBHandler(this);
        Cursor cursor = mDBHandler.selectNextScheduleInfoOnToday(weekDay);
        nextScheduleInfoDatas.clear();
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                String id = cursor.getString(cursor.getColumnIndex("id"));
                String week = cursor.getString(cursor.getColumnIndex("week"));
                String useYn = cursor.getString(cursor.getColumnIndex("use_yn"));
                String startTime = cursor.getString(cursor.getColumnIndex("start_time"));
                String endTime = cursor.getString(cursor.getColumnIndex("end_time"));
                String startTimeCode = cursor.getString(cursor.getColumnIndex("start_time_code"));
                String endTimeCode = cursor.getString(cursor.getColumnIndex("end_time_code"));
                String alarmName = cursor.getString(cursor.getColumnIndex("alarm_name"));
                String alarmUri = cursor.getString(cursor.getColumnIndex("alarm_uri"));
                String imageUrl = cursor.getString(cursor.getColumnIndex("image_url"));
                String memo = cursor.getString(cursor.getColumnIndex("memo"));
                String regDate = cursor.getString(cursor.getColumnIndex("reg_date"));
                log.e("log", "id: " + id);

                nextScheduleInfoDatas = new LinkedHashMap<String, String>();
                nextScheduleInfoDatas.put("id", id);
                nextScheduleInfoDatas.put("week", week);
                nextScheduleInfoDatas.put("use_yn", useYn);
                nextScheduleInfoDatas.put("start_time", startTime);
                nextScheduleInfoDatas.put("end_time", endTime);
                nextScheduleInfoDatas.put("start_time_code", startTimeCode);
                nextScheduleInfoDatas.put("end_time_code", endTimeCode);
                nextScheduleInfoDatas.put("alarm_name", alarmName);
                nextScheduleInfoDatas.put("image_url", imageUrl);
                nextScheduleInfoDatas.put("alarm_uri", alarmUri);
                nextScheduleInfoDatas.put("memo", memo);
                nextScheduleInfoDatas.put("reg_date", regDate);
                break;
            }
        }
        cursor.close();
        mDBHandler.close();
    }

    /**
     * 다음 스케줄 정보 조회 (첫 행만 사용)
     */
    private void getNextScheduleListInfoFromDB(int weekDay) {
        // Follows the same first-row rule for a whole weekday. onResume calls it for each
        // following day until one matches.
        mDBHandler = new DBHandler(this);
        Cursor cursor = mDBHandler.selectNextScheduleInfo(weekDay);
        nextScheduleInfoDatas.clear();
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                String id = cursor.getString(cursor.getColumnIndex("id"));
                String week = cursor.getString(cursor.getColumnIndex("week"));
                String useYn = cursor.getString(cursor.getColumnIndex("use_yn"));
                String startTime = cursor.getString(cursor.getColumnIndex("start_time"));
                String endTime = cursor.getString(cursor.getColumnIndex("end_time"));
                String startTimeCode = cursor.getString(cursor.getColumnIndex("start_time_code"));
                String endTimeCode = cursor.getString(cursor.getColumnIndex("end_time_code"));
                String alarmName = cursor.getString(cursor.getColumnIndex("alarm_name"));
                String alarmUri = cursor.getString(cursor.getColumnIndex("alarm_uri"));
                String imageUrl = cursor.getString(cursor.getColumnIndex("image_url"));
                String memo = cursor.getString(cursor.getColumnIndex("memo"));
                String regDate = cursor.getString(cursor.getColumnIndex("reg_date"));
                log.e("log","id: " + id);

                nextScheduleInfoDatas = new LinkedHashMap<String, String>();
                nextScheduleInfoDatas.put("id", id);
                nextScheduleInfoDatas.put("week", week);
                nextScheduleInfoDatas.put("use_yn", useYn);
                nextScheduleInfoDatas.put("start_time", startTime);
                nextScheduleInfoDatas.put("end_time", endTime);
                nextScheduleInfoDatas.put("start_time_code", startTimeCode);
                nextScheduleInfoDatas.put("end_time_code", endTimeCode);
                nextScheduleInfoDatas.put("alarm_name", alarmName);
                nextScheduleInfoDatas.put("image_url", imageUrl);
                nextScheduleInfoDatas.put("alarm_uri", alarmUri);
                nextScheduleInfoDatas.put("memo", memo);
                nextScheduleInfoDatas.put("reg_date", regDate);
                break;
            }
        }
        cursor.close();
        mDBHandler.close();
    }

    /**
     * 현재 진행중인 스케줄 정보 조회 (첫 행만 사용)
     */
    private void getCurrentScheduleListInfoFromDB() {
        // Follows the same first-row rule. A non-empty result means a schedule is running now, and
        // onResume then hides the overlay.
        mDBHandler = new DBHandler(this);
        Cursor cursor = mDBHandler.selectCurrentScheduleInfo();
        currentScheduleInfoDatas.clear();
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                String id = cursor.getString(cursor.getColumnIndex("id"));
                String week = cursor.getString(cursor.getColumnIndex("week"));
                String useYn = cursor.getString(cursor.getColumnIndex("use_yn"));
                String startTime = cursor.getString(cursor.getColumnIndex("start_time"));
                String endTime = cursor.getString(cursor.getColumnIndex("end_time"));
                String startTimeCode = cursor.getString(cursor.getColumnIndex("start_time_code"));
                String endTimeCode = cursor.getString(cursor.getColumnIndex("end_time_code"));
                String alarmName = cursor.getString(cursor.getColumnIndex("alarm_name"));
                String alarmUri = cursor.getString(cursor.getColumnIndex("alarm_uri"));
                String imageUrl = cursor.getString(cursor.getColumnIndex("image_url"));
                String memo = cursor.getString(cursor.getColumnIndex("memo"));
                String regDate = cursor.getString(cursor.getColumnIndex("reg_date"));
                log.e("log","id: " + id);
                log.e("log","week: " + week);

                currentScheduleInfoDatas = new LinkedHashMap<String, String>();
                currentScheduleInfoDatas.put("id", id);
                currentScheduleInfoDatas.put("week", week);
                currentScheduleInfoDatas.put("use_yn", useYn);
                currentScheduleInfoDatas.put("start_time", startTime);
                currentScheduleInfoDatas.put("end_time", endTime);
                currentScheduleInfoDatas.put("start_time_code", startTimeCode);
                currentScheduleInfoDatas.put("end_time_code", endTimeCode);
                currentScheduleInfoDatas.put("alarm_name", alarmName);
                currentScheduleInfoDatas.put("image_url", imageUrl);
                currentScheduleInfoDatas.put("alarm_uri", alarmUri);
                currentScheduleInfoDatas.put("memo", memo);
                currentScheduleInfoDatas.put("reg_date", regDate);
                break;
            }
        }
        cursor.close();
        mDBHandler.close();
    }

    protected void insertScheduleToDB(String startTime, String endTime, String imageUrl, String memo) {
        // A new schedule starts enabled (Y), with numeric time codes such as 930 for 09:30, and
        // stores the alarm sound picked last.
        int startTimeCode = Integer.parseInt(startTime.replace(":", ""));
        int endTimeCode = Integer.parseInt(endTime.replace(":", ""));

        mDBHandler = new DBHandler(this);
        mDBHandler.insertScheduleInfo(getWeekText(), "Y", startTime, endTime, startTimeCode, endTimeCode, alarmName, imageUrl, alarmUri, memo);
        mDBHandler.close();
    }

    /**
     * 선택된 요일(1~7)을 이어붙인 문자열로 반환
     */
    private String getWeekText() {
        // Joins the codes of the chosen days: Monday and Wednesday give 24, and all seven days
        // give 1234567.
        String weekText = "";
        for(int i=0; i<weekArr.length; i++) {
            if("Y".equals(weekArr[i]))
                weekText += (i+1);
        }
        return weekText;
    }

    protected void updateScheduleToDB(String selectedId, String startTime, String endTime, String imageUrl, String memo) {
        // Uses the same day and time encoding as insertScheduleToDB, applied to the row with
        // selectedId.
        int startTimeCode = Integer.parseInt(startTime.replace(":", ""));
        int endTimeCode = Integer.parseInt(endTime.replace(":", ""));

        mDBHandler = new DBHandler(this);
        mDBHandler.updateScheduleInfo(selectedId, getWeekText(), null, startTime, endTime, startTimeCode, endTimeCode, alarmName, imageUrl, alarmUri, memo);
        mDBHandler.close();
    }

    protected void deleteScheduleFromDB() {
        // Removes the schedule chosen in the settings list.
        String selectedId = scheduleInfoDatas.get("id");
        mDBHandler = new DBHandler(this);
        mDBHandler.deleteScheduleInfo(selectedId);
        mDBHandler.close();
    }
    /**
     * 잠기지 않은 앱패키지명을 DB에서 전체 조회하여 환경설정에 저장
     */
    public void selectNotLockedDeviceAppInfo() {
        // Joins the package names, each followed by a bar, for example a.b|c.d|, and stores the
        // result as package_names. With no rows, it stores an empty string.
        mDBHandler = new DBHandler(this);
        Cursor cursor = mDBHandler.selectNotLockedDeviceAppInfo();
        StringBuffer packageNames = new StringBuffer();
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                String packageName = cursor.getString(cursor.getColumnIndex("package_name"));
                log.e("DB", "packageName: " + packageName);

                packageNames.append(packageName + "|"); //앱구분 구분자 | 넣음
            }
        }
        CommonUtil.setAppPreferences(MainActivity.this, "package_names", packageNames.toString());
        cursor.close();
        mDBHandler.close();
    }

    @Override
    public void onBackPressed() {
        // Back does not call super here; the inherited exitApplicationToast handles it.
        exitApplicationToast();
    }

    public void startConnectWifi(View view) {
    }
}
