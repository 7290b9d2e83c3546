package com.bralenix.home;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import framework.util.CommonUtil;
import framework.util.http.ImageLazyloader;
import framework.util.log;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class MainActivity extends BaseActivity {
	/**
	 * These static fields outlive any single activity instance and are shared by every instance.
	 */
	private static String mAppType = "";
	private static int mMyAppIndex;
	private static int mStoreAppIndex;
	private ListView mMyFriendListView;
	private MyFriendListAdapter mMyFriendAdapter;
	private LinearLayout mMyFriendFooterView;
	private ListView mMessageMyFriendListView;
	private MessageMyFriendListAdapter mMessageMyFriendAdapter;
	private LinearLayout mMessageMyFriendFooterView;
	private LinkedHashMap<String, String> mPurchaseAppInfo = new LinkedHashMap<String, String>();
	private static ArrayList<LinkedHashMap<String, String>> storeAppsListDatas = new ArrayList<LinkedHashMap<String,String>>();
	private static ArrayList<LinkedHashMap<String, String>> myAppsObjects = new ArrayList<LinkedHashMap<String,String>>();
	private static ArrayList<LinkedHashMap<String, String>> newAppsListDatas = new ArrayList<LinkedHashMap<String,String>>();
	private static ArrayList<LinkedHashMap<String, String>> myFriendListDatas = new ArrayList<LinkedHashMap<String,String>>();
	private static ArrayList<LinkedHashMap<String, String>> myFriendTempListDatas = new ArrayList<LinkedHashMap<String,String>>();
	private static ArrayList<LinkedHashMap<String, String>> bannerListDatas = new ArrayList<LinkedHashMap<String,String>>();
	private Handler newAppsHandler = null;
	private Runnable newAppsRunnable = null;
	private Handler bannerHandler = null;
	private Runnable bannerRunnable = null;
	private FrameLayout mHeaderView;
	
	final View.OnClickListener myAppOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// The tag holds the row position set when the list was built. It indexes the static
			// myAppsObjects, so the list must not change between building the rows and the click.
			mMyAppIndex = Integer.parseInt(v.getTag().toString()); 
			mAppType = "MYAPP";
			setMyAppDetailView();
		}
	};
	
	final View.OnClickListener storeAppOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			mStoreAppIndex = Integer.parseInt(v.getTag().toString());
			setStoreAppDetailView();
		}
	};
	

	final View.OnClickListener storeMyAppOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			mMyAppIndex = Integer.parseInt(v.getTag().toString());
			setStoreMyAppDetailView();
		}
	};
	
	private void setMessageAndFriendReceiveNewIcon() {
		// A missing or empty count is treated as "0". Any other value must be a whole number, or
		// parseInt throws.
		String messageReceiveCount = (!TextUtils.isEmpty(xmlInfoDatas.get("messageReceiveCount"))) ? xmlInfoDatas.get("messageReceiveCount") : "0";
		String friendReceiveRequestCount = (!TextUtils.isEmpty(xmlInfoDatas.get("friendReceiveRequestCount"))) ? xmlInfoDatas.get("friendReceiveRequestCount") : "0";
    	// Both icon sets are hidden first, so a count that drops to 0 clears its icons.
    	hideMessageReceiveNewIcon();
    	hideFriendReceiveNewIcon();
    	
    	if(Integer.parseInt(messageReceiveCount) > 0) {
    		showMessageReceiveNewIcon();
    	}
    	if(Integer.parseInt(friendReceiveRequestCount) > 0) {
    		showFriendReceiveNewIcon();
    	}
	}
	
	/**
	 * The friend icons live on M1, M2, M3, M5 and M6. Every id here must also be listed in
	 * hideFriendReceiveNewIcon.
	 */
	private void showFriendReceiveNewIcon() {
		findViewById(R.id.homeM1SubM4NewIcon).setVisibility(View.VISIBLE);
		findViewById(R.id.homeM2SubM4NewIcon).setVisibility(View.VISIBLE);
		findViewById(R.id.homeM3SubM4NewIcon).setVisibility(View.VISIBLE);
		findViewById(R.id.homeM5SubM4NewIcon).setVisibility(View.VISIBLE);
		findViewById(R.id.homeM6SubM4NewIcon).setVisibility(View.VISIBLE);
	}
	/**
	 * The message icons live on M1, M2, M4, M5 and M6. Every id here must also be listed in
	 * hideMessageReceiveNewIcon.
	 */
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
	
	/**
	 * Unlike setMessageAndFriendReceiveNewIcon, no "0" default is put in here, so the raw value is
	 * shown.
	 */
	private void setReceiveCountView() {
		String messageReceiveCount = xmlInfoDatas.get("messageReceiveCount");
		String friendReceiveRequestCount = xmlInfoDatas.get("friendReceiveRequestCount");
		TextView messageReceiveCountTextView = (TextView) findViewById(R.id.messageReceiveCount_TextView);
		messageReceiveCountTextView.setText("받은 쪽지: ("+messageReceiveCount+")");
		
		TextView friendReceiveRequestCountTextView = (TextView) findViewById(R.id.friendReceiveRequestCount_TextView);
		friendReceiveRequestCountTextView.setText("받은 친구요청: ("+friendReceiveRequestCount+")");
	}
	

	/**
	 * Each value is cleared by writing an empty string, not by removing the key.
	 */
	private void initCurrentKidInfo() {
		CommonUtil.setAppPreferences(MainActivity.this, "kid_id", "");
		CommonUtil.setAppPreferences(MainActivity.this, "kid_login_id", "");
		CommonUtil.setAppPreferences(MainActivity.this, "kid_password", "");
		CommonUtil.setAppPreferences(MainActivity.this, "kid_name", "");
		CommonUtil.setAppPreferences(MainActivity.this, "kid_birthday", "");
		CommonUtil.setAppPreferences(MainActivity.this, "kid_gender", "");
		CommonUtil.setAppPreferences(MainActivity.this, "kid_state_msg", "");
		CommonUtil.setAppPreferences(MainActivity.this, "kid_image", "");
	}
	
	/**
	 * Any pending callback is removed before a new Handler is made, so only one rolling loop runs
	 * at a time. The index restarts at 0 on every call.
	 */
	private void startNewAppsRolling() {
		newAppIndex = 0;
		if(newAppsHandler != null) {
			newAppsHandler.removeCallbacks(newAppsRunnable);
			newAppsHandler = null;
		}
		if(newAppsHandler == null) {
			newAppsHandler = new Handler();
			newAppsRunnable = new Runnable() {
				public void run() {
					// With no items the image is hidden and the loop ends. With one item it is
					// shown once and not rescheduled, since only more than one item re-posts every
					// 5000 ms.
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
			// The first image appears 1000 ms after start, and the following ones every 5000 ms.
			newAppsHandler.postDelayed(newAppsRunnable, 1000); 
		}
	}
	
	private static int newAppIndex = 0;
	protected void showNewAppsImage() {
		// The index moves before the item is shown, so the first round shows position 1 when there
		// are several items. With 3 items the order is 1, 2, 0, 1, and with 1 item it stays at 0.
		if(newAppIndex >= newAppsListDatas.size()-1) {
			newAppIndex = 0;
		} else {
			newAppIndex++;
		}
		
		String eventUrl = newAppsListDatas.get(newAppIndex).get("eventUrl");
		log.e("temp", "eventUrl: "+eventUrl);
		ImageView imageView = (ImageView)findViewById(R.id.newAppsImage);
		// The old bitmap is cleared first so the previous item's picture does not stay up while
		// the new one loads or when the new URL is empty.
		imageView.setImageBitmap(null);
    	imageView.setVisibility(View.VISIBLE);
    	imageView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in));
    	
    	if(!TextUtils.isEmpty(eventUrl)) {
        	imageView.setTag(eventUrl);
        	ImageLazyloader.displayImage(imageView, eventUrl);
    	}
    	
    	imageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(newAppsListDatas.size() > 0) {
					// The click reads newAppIndex when it happens, so it opens the item currently
					// on screen, not the one shown when the listener was set.
					mPurchaseAppInfo = newAppsListDatas.get(newAppIndex);
					mAppType = "NEW_APP";
					setNewAppDetailView(mPurchaseAppInfo);
				}
			}
		});
	}
	
	private void stopBannerRollingHandler() {
		if(bannerHandler != null) {
			ImageView storeMainAdImage = (ImageView)mHeaderView.findViewById(R.id.bannerImage);
			storeMainAdImage.setVisibility(View.GONE);
			storeMainAdImage.setImageBitmap(null);
			
			bannerHandler.removeCallbacks(bannerRunnable);
			bannerHandler = null;
		}
	}
	
	private void startBannerRollingHandler() {
		bannerIndex = 0;
		// A running banner loop is left as it is, so stopBannerRollingHandler must run first to
		// restart it. bannerIndex is reset to 0 even when the loop is not restarted.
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
	
	private static int bannerIndex = 0;
	protected void showBannerImage() {
		// This uses the same advance-then-show order as showNewAppsImage. With 2 banners the order
		// is 1, 0, 1.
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
				// The link is read when the banner is tapped, so it belongs to the banner shown at
				// that moment. An empty link opens nothing.
				String linkUrl = bannerListDatas.get(bannerIndex).get("linkUrl");
				if( !(linkUrl.isEmpty()) ) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl));
					startActivity(intent);
				}
			}
		});
	}
	
	private void setNewAppDetailView(LinkedHashMap<String, String> purchaseApp) {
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
		findViewById(R.id.appDetailLayout).setVisibility(View.VISIBLE);
		
		
		String name = myAppsObjects.get(mMyAppIndex).get("name");
		String production = myAppsObjects.get(mMyAppIndex).get("production");
		String content = myAppsObjects.get(mMyAppIndex).get("content");
		String imageUrl = myAppsObjects.get(mMyAppIndex).get("image_url");
		String package_name = myAppsObjects.get(mMyAppIndex).get("package_name");
		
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
		LinearLayout myAppsListLayout = (LinearLayout) findViewById(R.id.myAppsListLayout);
		// Old rows are removed first so that rebuilding does not duplicate them. The same holds
		// for the other list builders.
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
		findViewById(R.id.storeDescriptionLayout).setVisibility(View.VISIBLE);
		
		String name = storeAppsListDatas.get(mStoreAppIndex).get("name");
		String packageName = storeAppsListDatas.get(mStoreAppIndex).get("packageName");
		String production = storeAppsListDatas.get(mStoreAppIndex).get("production");
		String content = storeAppsListDatas.get(mStoreAppIndex).get("content");
		String imageUrl = storeAppsListDatas.get(mStoreAppIndex).get("imageUrl");
		String purchaseYn = storeAppsListDatas.get(mStoreAppIndex).get("purchaseYn");
		
		String isNewApp = storeAppsListDatas.get(mStoreAppIndex).get("newYn");
		// A store app that is new and not purchased shows its eventUrl instead of imageUrl.
		// setStoreAppsListAdapter applies the same rule and must stay in step with this one.
		if("Y".equals(isNewApp) && "N".equals(purchaseYn)) {
			imageUrl = storeAppsListDatas.get(mStoreAppIndex).get("eventUrl");
		}
		
		((TextView) findViewById(R.id.storeAppNameText)).setText(name);;
		((TextView) findViewById(R.id.storeAppProductionText)).setText(production);
		((TextView) findViewById(R.id.storeAppContentText)).setText(content);
		Button storeAppStartBtn = (Button) findViewById(R.id.storeAppStartBtn);
		// Only "Y" counts as purchased. Any other value, missing included, shows the download
		// label.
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
		if(myAppsObjects.size() > 0) {
			findViewById(R.id.storeDescriptionLayout).setVisibility(View.VISIBLE);
			
			String name = myAppsObjects.get(mMyAppIndex).get("name");
			String packageName = myAppsObjects.get(mMyAppIndex).get("package_name");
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
			// With no apps, INVISIBLE hides the panel but keeps its space in the layout.
			findViewById(R.id.storeDescriptionLayout).setVisibility(View.INVISIBLE);
		}
	}
	
	
	private void setStoreMyAppsListAdapter() {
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
	
	
	private int myFriendRowNumber = -1;
	private void setMyFriendListAdapter() {
    	// On the first call the footer is added before setAdapter, since older ListView versions
    	// reject addFooterView after an adapter is set. Later calls reuse the adapter and only
    	// swap its data.
    	if(mMyFriendAdapter == null) {
    		mMyFriendAdapter = new MyFriendListAdapter(MainActivity.this, myFriendListDatas);
			mMyFriendListView = (ListView) findViewById(R.id.myFriendListView);
			mMyFriendListView.setOnItemClickListener(myFriendOnItemClickListener);
			
			if(mMyFriendFooterView == null) {
				mMyFriendFooterView = (LinearLayout) getLayoutInflater().inflate(R.layout.row_list_more, null);
			}
			addMyFriendListFooterView();
    		
			mMyFriendListView.setAdapter(mMyFriendAdapter);
    	} else {
    		addMyFriendListFooterView();
    		mMyFriendAdapter.listDatas = myFriendListDatas;
			mMyFriendAdapter.notifyDataSetChanged();
    	}
    }
	
	
	private void addMyFriendListFooterView() {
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
		
		Button mMoreBtn = (Button)mMyFriendFooterView.findViewById(R.id.moreBtn);
		// Each call replaces the previous listener on the same footer button.
		mMoreBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The rowNumber of the last loaded friend is the cursor for the next page. It must
				// be a whole number and the list must not be empty.
				myFriendRowNumber = Integer.parseInt(myFriendListDatas.get(myFriendListDatas.size()-1).get("rowNumber").toString());
				sendFriendSearchListServlet();
			}
		});
    }
	
	private void setMessageMyFriendListAdapter() {
    	if(mMessageMyFriendAdapter == null) {
    		// This adapter shares myFriendListDatas with the friend list, so both lists show the
    		// same rows.
    		mMessageMyFriendAdapter = new MessageMyFriendListAdapter(MainActivity.this, myFriendListDatas);
    		mMessageMyFriendListView = (ListView) findViewById(R.id.messageMyFriendListView);
			mMessageMyFriendListView.setOnItemClickListener(messageMyFriendOnItemClickListener);
			
			if(mMessageMyFriendFooterView == null) {
				mMessageMyFriendFooterView = (LinearLayout) getLayoutInflater().inflate(R.layout.row_list_more, null);
			}
			
			addMessageMyFriendListFooterView();
    		mMessageMyFriendListView.setAdapter(mMessageMyFriendAdapter);
    	} else {
    		addMessageMyFriendListFooterView();
    		mMessageMyFriendAdapter.listDatas = myFriendListDatas;
    		mMessageMyFriendAdapter.notifyDataSetChanged();
    	}
    }
	
	
	/**
	 * This follows the same footer and paging rule as addMyFriendListFooterView, applied to the
	 * message friend list.
	 */
	private void addMessageMyFriendListFooterView() {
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
    	
    	Button mMoreBtn = (Button)mMessageMyFriendFooterView.findViewById(R.id.moreBtn);
    	mMoreBtn.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    			myFriendRowNumber = Integer.parseInt(myFriendListDatas.get(myFriendListDatas.size()-1).get("rowNumber").toString());
    			sendFriendSearchListServlet();
    		}
    	});
    }
}
