package com.bralenix.home;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import framework.camera.TakePhotoManager;
import framework.db.DBHandler;
import framework.util.CommonUtil;
import framework.util.http.ImageLazyloader;
import framework.util.log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;

public class MainActivity extends BaseActivity {


	/**
	 * These lists and maps are static, so their contents outlive a single activity instance and
	 * are shared with any new one.
	 */
	private static int mKidIndex=0;

	private static ArrayList<LinkedHashMap<String, String>> kidsInfoObjects = new ArrayList<LinkedHashMap<String, String>>();

	private static LinkedHashMap<String, String> myFriendInfoDatas=new LinkedHashMap<String, String>();
	private static ArrayList<LinkedHashMap<String, String>> myFriendListDatas = new ArrayList<LinkedHashMap<String, String>>();

	private static ArrayList<LinkedHashMap<String, String>> scheduleListObjects = new ArrayList<LinkedHashMap<String, String>>();
	private static LinkedHashMap<String, String> scheduleInfoDatas=new LinkedHashMap<String, String>();

	private Dialog dialog = null;
	private Dialog tempDialog = null;


	private EditText alarmEdit;
	private EditText dateEdit;

	private String alarmUri = "";
	private String alarmName = "";

	private static String mTakeFileName="";

	private String[] weekArr = new String[7];

	private TakePhotoManager photoManager;
	private ImageView takeImageView;


	public void showKidListAlert(View view) {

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

		// Only one alert is tracked in dialog. The previous one is dismissed before the reference
		// is overwritten so it does not stay on screen unreachable.
		if (dialog != null) {
			dialog.dismiss();
		}

		dialog = new Dialog(MainActivity.this, R.style.Theme_Dialog);
		// Because back is blocked, the close and cancel buttons wired above are the only ways out.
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

		// This uses tempDialog rather than dialog so the insert form can open on top of the kid
		// list without dismissing it.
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
		CommonUtil.hideKeyboard(MainActivity.this, editText);
	}

	/**
	 * 자녀 목록 리스트 세팅하기
	 */
	private void setKidListAdapter(View alertView) {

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

	/**
	 * mKidIndex must be a valid index into kidsInfoObjects. The chosen kid's id is saved to
	 * preferences before setCurrentKidInfo runs.
	 */
	protected void setSelectedKidInfo() {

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

		if(myFriendListDatas.size() < 1) {
			CommonUtil.showToast(MainActivity.this, "\uac80\uc0c9\ub41c \uce5c\uad6c\uac00 \uc5c6\uc2b5\ub2c8\ub2e4.", Toast.LENGTH_SHORT);
			return;
		}
		
		// Item positions match myFriendListDatas indexes, so which can be used directly in the
		// click handler.
		final String[] items = new String[myFriendListDatas.size()];
		for (int i = 0; i < items.length; i++) {
			String kidName = myFriendListDatas.get(i).get("kidName") + " (" + myFriendListDatas.get(i).get("kidLoginId") + ")";
			items[i] = kidName;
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

		String kidName = myFriendInfoDatas.get("kidName");
		
		EditText searchEditView = (EditText) findViewById(R.id.searchMyFriendEdit);
		searchEditView.setText(kidName);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data); 

		if ( resultCode == RESULT_OK ) {

			if(requestCode==999){

				Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
				log.e("log", "uri: "+uri);

				// The field is cleared first, so cancelling to "none" (null uri) leaves it empty.
				// alarmUri and alarmName keep their previous values in that case.
				alarmEdit.setText("");
				if (uri != null) {
					alarmUri = uri.toString();
					Ringtone ringtone = RingtoneManager.getRingtone(MainActivity.this, uri);
					alarmName = ringtone.getTitle(MainActivity.this);

					alarmEdit.setText(alarmName);
					log.e("log", "alarmName: "+alarmName);
				}

			}else if(requestCode==10000){

				String picturePath = data.getStringExtra("picturePath");
				Log.e("log",	"picturePath: " + picturePath);

				// Only the rotated file is kept: earlier taken photos are cleared, so the manager
				// holds exactly one.
				mTakeFileName = photoManager.getUploadImageDegreeBitmap(picturePath);
				photoManager.clearTakePhotos();
				photoManager.addTakePhoto(mTakeFileName);

				ImageLazyloader.displayLocalImage(takeImageView, mTakeFileName);

			}

		}
	}
	
	private void showPicker() {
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

		String time = dateEdit.getText().toString();
		log.e("log", "time: "+time);
		
		if(!TextUtils.isEmpty(time)){
			// The stored text is expected in fixed "HH:mm" form. Hour is chars 0-1 and minute is
			// chars 3-4, so a shorter value throws here.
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


	/**
	 * An entry that is still null counts as unselected, because "Y".equals(null) is false.
	 */
	private int getCheckWeekCount() {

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
	 * @param kidId
	 * @param startTime
	 * @param endTime
	 */
	@SuppressWarnings("static-access")
	private boolean checkScheduleInfo(String kidId, String startTime, String endTime) {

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

		// This relies on zero-padded "HH:mm" so the digits compare as numbers. For example,
		// "09:30" becomes 930 and "10:05" becomes 1005. Equal start and end times are rejected as
		// well.
		int tempStartTime = Integer.parseInt(startTime.replace(":", ""));
		int tempEndTime = Integer.parseInt(endTime.replace(":", ""));

		if( tempStartTime >= tempEndTime ){
			CommonUtil.showToast(MainActivity.this, "\ud559\uc2b5\uc885\ub8cc \uc2dc\uac04\uc744 \ud655\uc778\ud574\uc8fc\uc138\uc694.", Toast.LENGTH_SHORT);
			return false;
		}
		
		// weekArr index i is stored and queried as weekday i+1, so index 0 maps to "1".
		for(int i=0; i<weekArr.length; i++){
			if("Y".equals(weekArr[i])){	// 설정된 요일이 있는 경우만 체크
				if(checkDuplicateSchedule(kidId, String.valueOf(i+1), tempStartTime, tempEndTime)){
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
	 * @param kidId
	 * @param weekDay
	 * @param tempStartTime
	 * @param tempEndTime
	 * @return 중복된 스케줄 있으면 true
	 */
	private boolean checkDuplicateSchedule(String kidId, String weekDay, int tempStartTime, int tempEndTime) {

		boolean hasDuplicateSchedule = false;

		// A fresh DBHandler is opened and closed for every weekday checked, so nothing stays open
		// between calls.
		mDBHandler = new DBHandler(this);

		int count = mDBHandler.selectScheduleCount(kidId, weekDay, tempStartTime, tempEndTime);
		if(count > 0){
			hasDuplicateSchedule = true;
		}

		mDBHandler.close();

		return hasDuplicateSchedule;
	}

	private void initWeekInfos(){
		
		// 요일값 초기화
		for(int i=0; i<weekArr.length; i++){
			weekArr[i]="N";
		}
		
	}
	
	public void showScheduleInsertAlert(View view) {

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

		// It resets weekArr, because the array is an activity field reused by both the insert and
		// the update alerts.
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

		getScheduleListInfoFromDB();
		
		setScheduleListAdapter();

	}
	
	private void setScheduleListAdapter() {

		// A new adapter is built over the shared static list each time, after
		// getScheduleListInfoFromDB has refilled it.
		ScheduleListAdapter adapter = new ScheduleListAdapter(MainActivity.this, scheduleListObjects);
		ListView listView = (ListView)findViewById(R.id.scheduleListView);
		listView.setOnItemClickListener(scheduleOnItemClickListener);
		listView.setAdapter(adapter);
		
	}
	
	public void showScheduleUpdateAlert() {

		LayoutInflater layoutInflater = getLayoutInflater();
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

		// This must run before the loop below, which only sets "Y". Otherwise days from a
		// previously opened alert would stay selected.
		initWeekInfos();
		
		String week = scheduleInfoDatas.get("week");
		int weekLen = 7;
		// Digit i+1 in the stored week string sets weekArr[i]. Digit 1 lights week7Btn, and digits
		// 2 to 7 light week1Btn to week6Btn.
		for(int i=0; i < weekLen; i++){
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
		
		// The saved image is read as a local file path, and the path is stored on the view's tag.
		String imageUrl = scheduleInfoDatas.get("image_url");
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
		
		// Every schedule is re-armed from the DB on each call. Because of FLAG_UPDATE_CURRENT,
		// existing alarms for the same ids are overwritten rather than duplicated.
		getScheduleListInfoFromDB();
		for(int i=0; i<scheduleListObjects.size(); i++){
			
			String scheduleId = scheduleListObjects.get(i).get("id");
			
			String startTime = scheduleListObjects.get(i).get("start_time");
			String endTime = scheduleListObjects.get(i).get("end_time");
			
			String week = scheduleListObjects.get(i).get("week");
			
			String tempAlarmUri = scheduleListObjects.get(i).get("alarm_uri");
			
			// Each schedule owns a band of request codes around id*100, so its four alarms never
			// collide with each other or with another id's. For example, id 3 gives S=300, 5S=295,
			// E=305, 5E=310. Changing the offsets must keep every code unique.
			int checkRequestCode = Integer.parseInt(scheduleId);
			
			int requestCode = checkRequestCode*100;
			
			setAlarm(scheduleId, requestCode, "S", startTime, week, tempAlarmUri);
			
			// Each step is relative to the previous value, not to id*100, so reordering these
			// lines changes the codes.
			requestCode = requestCode - 5;
			
			setAlarm(scheduleId, requestCode, "5S", startTime, week, tempAlarmUri);

			requestCode = requestCode + 10;
			
			setAlarm(scheduleId, requestCode, "E", endTime, week, tempAlarmUri);

			requestCode = requestCode + 5;
			
			setAlarm(scheduleId, requestCode, "5E", endTime, week, tempAlarmUri);
			
		}

	}

	/**
	 * Arms one repeating daily alarm. time must be "H:m" with numeric parts, because a value
	 * without a colon or with non-numbers makes split/parseInt throw. The PendingIntent is keyed
	 * by requestCode, so calling again with the same code replaces the earlier alarm's extras
	 * (FLAG_UPDATE_CURRENT) instead of adding a second alarm.
	 */
	private void setAlarm(String scheduleId, int requestCode, String timeType,
			String time, String week, String tempAlarmUri) {

		String[] timeArr = time.split(":");

		final int hour = Integer.parseInt(timeArr[0]);
		final int minute = Integer.parseInt(timeArr[1]);
		// The date stays today's. A time already past today is passed to setRepeating unchanged,
		// and AlarmManager treats a past trigger time as due at once.
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, hour); // 시간 설정
		cal.set(Calendar.SECOND, 00);

		// Calendar is lenient, so an out-of-range minute rolls into the neighbouring hour. For
		// example, 09:03 minus 5 becomes 08:58, and 10:59 plus 1 becomes 11:00. The "time" extra
		// below is read back after this normalisation.
		if ("5S".equals(timeType) || "5E".equals(timeType)) {// 5분전 등록
			cal.set(Calendar.MINUTE, minute - 5); // 5분 전 시간 계산
		} else if ("S".equals(timeType)) {
			cal.set(Calendar.MINUTE, minute);
		} else if ("E".equals(timeType)) {
			cal.set(Calendar.MINUTE, minute + 1); // 학습종료 1분 후
		}

		Intent intent = new Intent(MainActivity.this, AlarmReceiver.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("scheduleId", scheduleId);
		intent.putExtra("timeType", timeType);
		// pad() keeps the extra in HH:mm form, the same shape showTimePicker and checkScheduleInfo
		// expect.
		intent.putExtra("time", pad(cal.get(Calendar.HOUR_OF_DAY)) + ":" + pad(cal.get(Calendar.MINUTE)));
		intent.putExtra("week", week);
		intent.putExtra("alarm_uri", tempAlarmUri);
		
		PendingIntent pendingIntent = PendingIntent.getBroadcast(MainActivity.this, requestCode, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		AlarmManager manager = (AlarmManager) getSystemService(ALARM_SERVICE);
		// RTC_WAKEUP 는 장치가 중지 상태 일 때, RTC 는 장치가 깨어질 때만
		manager.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);

	}
	
}
