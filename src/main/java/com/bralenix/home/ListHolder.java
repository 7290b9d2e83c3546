/*
 * One view holder shared by several list adapters: each adapter creates one per inflated row,
 * fills only the fields its row layout has, and keeps it as the row view's tag so recycled rows
 * skip findViewById. Fields a layout lacks stay null for that row.
 */
package com.bralenix.home;

import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ListHolder {

	public TextView messageKidNameText;
	public TextView messageText;
	public TextView messageWriteDateText;
	public ImageView messageKidImage;

	public TextView myFriendNameText;
	public TextView myFriendStatesMsgText;
	public ImageView myFriendImage;
	
	public TextView timeText;
	public TextView weekText;
	public TextView memoText;
	public ImageButton onBtn;

	public TextView appNameText;
	public TextView titleText;
	public TextView contentText;
	public TextView writeDateText;
	public ImageView iconImage;
	public ImageView appImage;
	public ImageView content_ImageView;
	public LinearLayout thumbLayout;
	public TextView url1_TextView;
	public TextView url2_TextView;
	public LinearLayout url1_LinearLayout;
	public LinearLayout url2_LinearLayout;
	public LinearLayout item_LinearLayout;
	public LinearLayout contentLayout;
	public FrameLayout mealDateLayout;
	

	/**
	 * Filled by the friend request and friend search adapters; which button below is set depends
	 * on the adapter that inflated the row.
	 */
	public TextView kidNameText;
	public TextView kidStatesMsgText;
	public ImageView kidImage;
	public Button kidApproveBtn;
	public Button kidRejectBtn;


	public Button requestBtn;
	public Button cancelRequestBtn;
	
	public Button sendMessageBtn;
}
