package com.bralenix.home;
import android.app.Dialog;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import framework.util.CommonUtil;
import framework.util.http.ImageLazyloader;
import framework.util.log;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class MainActivity extends BaseActivity {
	
	public static String mFriendId = "";
	public static String mFriendLoginId = "";

	/**
	 * These lists are static, so they outlive this activity instance and are shared by every
	 * MainActivity.
	 */
	private static LinkedHashMap<String, String> myFriendInfoDatas = new LinkedHashMap<String, String>();

	private static ArrayList<LinkedHashMap<String, String>> messageReceiveListDatas = new ArrayList<LinkedHashMap<String,String>>();
	/**
	 * The temp lists are read only to decide whether the "more" footer is shown.
	 */
	private static ArrayList<LinkedHashMap<String, String>> messageReceiveTempListDatas = new ArrayList<LinkedHashMap<String,String>>();
	private static ArrayList<LinkedHashMap<String, String>> messageSendListDatas = new ArrayList<LinkedHashMap<String,String>>();
	private static ArrayList<LinkedHashMap<String, String>> messageSendTempListDatas = new ArrayList<LinkedHashMap<String,String>>();
	
	private static ArrayList<LinkedHashMap<String, String>> kidFriendListDatas = new ArrayList<LinkedHashMap<String,String>>();
	private static ArrayList<LinkedHashMap<String, String>> kidFriendTempListDatas = new ArrayList<LinkedHashMap<String,String>>();
	
	private static ArrayList<LinkedHashMap<String, String>> friendSendRequestListDatas = new ArrayList<LinkedHashMap<String,String>>();
	private static ArrayList<LinkedHashMap<String, String>> friendSendRequestTempListDatas = new ArrayList<LinkedHashMap<String,String>>();
	private static ArrayList<LinkedHashMap<String, String>> friendReceiveRequestListDatas = new ArrayList<LinkedHashMap<String,String>>();
	private static ArrayList<LinkedHashMap<String, String>> friendReceiveRequestTempListDatas = new ArrayList<LinkedHashMap<String,String>>();

	private static ArrayList<LinkedHashMap<String, String>> noticeListDatas = new ArrayList<LinkedHashMap<String,String>>();
	private static ArrayList<LinkedHashMap<String, String>> noticeTempListDatas = new ArrayList<LinkedHashMap<String,String>>();	
	private static ArrayList<LinkedHashMap<String, String>> bannerListDatas = new ArrayList<LinkedHashMap<String,String>>();
	
	/** Activity Layout */
	private LinearLayout mMessageReceiveFooterView;
	private LinearLayout mMessageSendFooterView;
	private LinearLayout friendReceiveRequestFooterView;
	private LinearLayout friendSendRequestFooterView;
	private LinearLayout kidFriendFooterView;
	private LinearLayout noticeFooterView;

	private Dialog dialog = null;

	private MessageReceiveListAdapter mMessageReceiveAdapter;
	private ListView mMessageReceiveListView;
	
	private MessageSendListAdapter mMessageSendAdapter;
	private ListView mMessageSendListView;
	
	private FriendReceiveRequestListAdapter friendReceiveRequestAdapter;
	private ListView friendReceiveRequestListView;
	
	private FriendSendRequestListAdapter friendSendRequestAdapter;
	private ListView friendSendRequestListView;
	
	private KidFriendListAdapter kidFriendAdapter; 
	private ListView kidFriendListView;

	private NoticeListAdapter noticeListAdapter;
	private ListView noticeListView;

	private FrameLayout mHeaderView;
	
	/*
	 * 서버로부터 받은 데이터목록 중 마지막 항목에 있는 rowNumber 값
	 * 해당 값은 검색 및 추가데이터 요청할때 마지막 파라미터로 사용되는 값으로, -1로 할경우 최초 50건의 데이터가 조회된다.
	 * 따라서 레코드 총건수가 50건 보다 작을경우 추가될 레코드는 없다. 때문에 더보기 버튼은 표시되지 않는다.
	 */
	private int messageReceiveRowNumber = -1;
	private int messageSendRowNumber = -1;
	private int friendReceiveRequestRowNumber = -1;
	private int friendSendRequestRowNumber = -1;
	private int kidFriendRowNumber = -1;
	private int kidFriendPosition = 0;
	private int noticeRowNumber = -1;

	
	/** My Friend Detail Event Method Region */
	private void setMyFriendDetailView(){
		// initHomeSubView runs first, and the detail layout is then made visible.
		initHomeSubView();
		findViewById(R.id.homeM6Layout).setVisibility(View.VISIBLE);
		
		// mFriendId and mFriendLoginId are public static and are overwritten each time the detail
		// view opens.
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
		// With no image URL, the ImageView keeps its current content.
		if(!TextUtils.isEmpty(imageUrl)){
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
			// footer is added after an adapter is set. Later refreshes toggle it in the else
			// branch.
			addMessageReceiveFooterView();
			mMessageReceiveListView.setAdapter(mMessageReceiveAdapter);
		} else {
			addMessageReceiveFooterView();
			// The adapter is pointed at the shared static list again before notifying, so it draws
			// the current contents.
			mMessageReceiveAdapter.listDatas = messageReceiveListDatas;
			mMessageReceiveAdapter.notifyDataSetChanged();
		}
	}
	
	private void addMessageReceiveFooterView(){
		int viewCount = mMessageReceiveListView.getFooterViewsCount();
		// The "more" footer shows only while the temp list holds 50 or more rows, one full page.
		// With fewer rows it is taken off. Checking viewCount keeps the same footer from being
		// added twice.
		if(messageReceiveTempListDatas.size() >= 50 ){
			if(viewCount < 1){
				mMessageReceiveListView.addFooterView(mMessageReceiveFooterView);
			}
		} else {
			if(viewCount > 0){
				mMessageReceiveListView.removeFooterView(mMessageReceiveFooterView);
			}
		}

		// setOnClickListener replaces the earlier listener, so calling this on every refresh never
		// stacks handlers.
		Button moreBtn = (Button)mMessageReceiveFooterView.findViewById(R.id.moreBtn);
		moreBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The rowNumber of the last loaded row is the cursor for the next page. It must
				// parse as an int, or parseInt throws.
				messageReceiveRowNumber = Integer.parseInt(messageReceiveListDatas.get(messageReceiveListDatas.size()-1).get("rowNumber").toString());
				sendMessageReceiveSearchListServlet();
			}
		});
	}
	
	/** 메시지 조회 이벤트 메소드 region */
	private void setMessageSendListAdapter(){
		log.e("log", "messageSendListDatas.size(): "+ messageSendListDatas.size());
		if(mMessageSendAdapter == null){
			mMessageSendAdapter = new MessageSendListAdapter(this, messageSendListDatas);

			mMessageSendListView = (ListView)findViewById(R.id.messageSendListView);
			if(mMessageSendFooterView == null){
				mMessageSendFooterView = (LinearLayout)getLayoutInflater().inflate(R.layout.row_list_more, null);
			}
			addMessageSendFooterView();
			mMessageSendListView.setAdapter(mMessageSendAdapter);
		} else {
			addMessageSendFooterView();
			mMessageSendAdapter.listDatas = messageSendListDatas;
			mMessageSendAdapter.notifyDataSetChanged();
		}
	}
	
	private void addMessageSendFooterView(){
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
			friendReceiveRequestAdapter = new FriendReceiveRequestListAdapter(this, friendReceiveRequestListDatas);
			friendReceiveRequestListView = (ListView)findViewById(R.id.friendReceiveListView);
			if(friendReceiveRequestFooterView == null){
				friendReceiveRequestFooterView = (LinearLayout)getLayoutInflater().inflate(R.layout.row_list_more, null);
			}
			addFriendReceiveRequestFooterView();
			friendReceiveRequestListView.setAdapter(friendReceiveRequestAdapter);
		} else {
			addFriendReceiveRequestFooterView();
			friendReceiveRequestAdapter.listDatas = friendReceiveRequestListDatas;
			friendReceiveRequestAdapter.notifyDataSetChanged();
		}
	}
	
	private void addFriendReceiveRequestFooterView(){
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
		if(friendSendRequestAdapter == null){
			friendSendRequestAdapter = new FriendSendRequestListAdapter(this, friendSendRequestListDatas);
			friendSendRequestListView = (ListView)findViewById(R.id.friendSendListView);
			if(friendSendRequestFooterView == null){
				friendSendRequestFooterView = (LinearLayout)getLayoutInflater().inflate(R.layout.row_list_more, null);
			}
			addFriendSendRequestFooterView();
			friendSendRequestListView.setAdapter(friendSendRequestAdapter);
		} else {
			addFriendSendRequestFooterView();
			friendSendRequestAdapter.listDatas = friendSendRequestListDatas;
			friendSendRequestAdapter.notifyDataSetChanged();
		}
	}
	
	private void addFriendSendRequestFooterView(){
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
		if(kidFriendAdapter == null){
			kidFriendAdapter = new KidFriendListAdapter(this, kidFriendListDatas);
			kidFriendListView = (ListView)findViewById(R.id.kidFriendListView);
			kidFriendListView.setOnItemClickListener(kidFriendOnItemClickListener);
			if(kidFriendFooterView == null){
				kidFriendFooterView = (LinearLayout)getLayoutInflater().inflate(R.layout.row_list_more, null);
			}
			addkidFriendFooterView();
			kidFriendListView.setAdapter(kidFriendAdapter);
		} else {
			addkidFriendFooterView();
			kidFriendAdapter.listDatas = kidFriendListDatas;
			kidFriendAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * One listener instance is shared; it only records the position, and the dialog reads the row
	 * from it.
	 */
	final AdapterView.OnItemClickListener kidFriendOnItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> adapterView, View view, int listPosition, long id) {
			// No header view is added to this list, so listPosition indexes kidFriendListDatas
			// directly.
			kidFriendPosition = listPosition;
			showKidFriendAlert();
		}
	};
	
	private void addkidFriendFooterView(){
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
		View alertView = getLayoutInflater().inflate(R.layout.alert_kid_info, null);
		
		View closeBtn = alertView.findViewById(R.id.closeBtn);
		closeBtn.setOnClickListener(sendKidFriendOnClickListener);
		View okBtn = alertView.findViewById(R.id.okBtn);
		okBtn.setOnClickListener(sendKidFriendOnClickListener);

		setKidFriendInfo(alertView);
		
		// Any open dialog is dismissed before the field is replaced. Otherwise it would stay on
		// screen with no reference left to close it.
		if (dialog != null)
			dialog.dismiss();
		dialog = new Dialog(this, R.style.Theme_Dialog);
		// The back key cannot close this dialog; only its own buttons can, through
		// sendKidFriendOnClickListener.
		dialog.setCancelable(false);
		dialog.setContentView(alertView);
		dialog.setOwnerActivity(this);
		dialog.show();
	}
	
	private void setKidFriendInfo(View alertView) {
		// kidFriendPosition must be a valid index into kidFriendListDatas when the dialog is
		// built.
		String kidName = kidFriendListDatas.get(kidFriendPosition).get("kidName");
		String kidBirthday = kidFriendListDatas.get(kidFriendPosition).get("kidBirthday");
		String statusMsg = kidFriendListDatas.get(kidFriendPosition).get("statusMsg");
		String kidGender = kidFriendListDatas.get(kidFriendPosition).get("gender");
		String imageUrl = kidFriendListDatas.get(kidFriendPosition).get("imageUrl");

		((TextView) alertView.findViewById(R.id.kidNameText)).setText(kidName);
		((TextView) alertView.findViewById(R.id.birthdayText))	.setText(kidBirthday);
		((EditText) alertView.findViewById(R.id.statusMsgText)).setText(statusMsg);
		
		// "F" and "M" are mapped to labels, and any other non-empty code shows an empty string. An
		// empty code leaves genderText as the layout set it.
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
		// With no URL, the ImageView keeps whatever the layout put there.
		if (!TextUtils.isEmpty(imageUrl)) {
			// The URL is kept as the view's tag along with the image request.
			kidImage.setTag( imageUrl );
			ImageLazyloader.displayImage(kidImage, imageUrl);
		}
	}
	
	/** 이웃 소식 이벤트 메소드 region */
	private void setNoticeListAdapter(){
		if(noticeListAdapter == null){
			noticeListAdapter = new NoticeListAdapter(this, noticeListDatas);
			noticeListView = (ListView)findViewById(R.id.noticeListView);
			noticeListView.setOnItemClickListener(noticeOnItemClickListener);
			if(noticeFooterView == null){
				noticeFooterView = (LinearLayout)getLayoutInflater().inflate(R.layout.row_list_more, null);
			}
			
			// The header and footer are inflated once and reused when the adapter is rebuilt.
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
			// Expanded rows are reset after a refresh so the old expanded state does not carry
			// over to new rows.
			noticeListAdapter.initExpandeds();
		}
	}

	private void addNoticeHeaderView(){
		// The banner header is added only once; later refreshes only restart the banner rolling.
		if(noticeListView.getHeaderViewsCount() < 1){
			noticeListView.addHeaderView(mHeaderView);
		}
		
		// Rolling starts only when at least one banner is loaded.
		if(bannerListDatas.size() > 0){
			startBannerRollingHandler();
		}
	}
	
	private void addNoticeFooterView(){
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
				// The same cursor rule applies here: the last notice's rowNumber is sent to fetch
				// the next 50.
				noticeRowNumber = Integer.parseInt(noticeListDatas.get(noticeListDatas.size()-1).get("rowNumber").toString());
				sendNoticeSearchListServlet();
			}
		});
	}
	
	public void appendRow(String[] txt) {
		TableLayout table = (TableLayout)findViewById(R.id.tableLayout);
		// The table is emptied first, so each call replaces the previous rows rather than adding
		// to them.
		table.removeAllViewsInLayout();
		TextView tv[] = new TextView[txt.length]; 
				
		 // i is 1-based, so i % 3 == 0 marks the third string of each triple, and tv[i-3]..tv[i-1]
		 // form that row. With 7 strings, rows hold 1–3 and 4–6, and the 7th TextView is created
		 // but never added.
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
				
				// Each row gets equal weight 1 per cell, so the three columns share the width
				// evenly.
				table.addView(row,new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
				
			}
	    }
	}

}
