/*
 * Binds each friend request the user has sent to a row showing the kid's name with login id,
 * status message and picture, plus a cancel button. getView inflates or reuses a row with its
 * views cached in a ListHolder tag and stores the row position in the button's tag. onClick turns
 * that position into the request's friendId and asks MainActivity to show the cancel alert. Rows
 * are read straight from listDatas, not through getItem, which returns null.
 */
package com.bralenix.home;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import framework.util.http.ImageLazyloader;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class FriendSendRequestListAdapter extends BaseAdapter implements View.OnClickListener {

	private LayoutInflater inflater;
	private MainActivity mContext;
	public ArrayList<LinkedHashMap<String, String>> listDatas;
	private ListHolder holder;

	public FriendSendRequestListAdapter(MainActivity context, ArrayList<LinkedHashMap<String, String>> listDatas) {
		this.mContext = context;
		this.inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		this.listDatas = listDatas;
	}

	@Override
	public int getCount() {
		return listDatas.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if(convertView == null){
			holder = new ListHolder();
			convertView = inflater.inflate(R.layout.row_send_friend_list, parent, false); 
			holder.kidNameText = (TextView) convertView.findViewById(R.id.kidNameText);
			holder.kidStatesMsgText = (TextView) convertView.findViewById(R.id.kidStatesMsgText);
			holder.kidImage = (ImageView) convertView.findViewById(R.id.kidImage);
			holder.cancelRequestBtn = (Button) convertView.findViewById(R.id.cancelRequestBtn);

			convertView.setTag(holder);
		}else{
			holder = (ListHolder) convertView.getTag(); 
		}

		// kidName, kidLoginId and statusMsg must be present in every row map, because toString on
		// a missing value throws.
		String kidName = listDatas.get(position).get("kidName").toString();
		String kidLoginId = listDatas.get(position).get("kidLoginId").toString();
		holder.kidNameText.setText(kidName+" ("+kidLoginId+")");

		holder.kidStatesMsgText.setText(listDatas.get(position).get("statusMsg").toString());
		String imageUrl = listDatas.get(position).get("imageUrl");
		// A null or empty imageUrl shows the noimg drawable; otherwise the URL goes on the view's
		// tag before ImageLazyloader loads it.
		if (!TextUtils.isEmpty(imageUrl)) {
			holder.kidImage.setTag(imageUrl);
			ImageLazyloader.displayImage(holder.kidImage, imageUrl);
		} else {
			holder.kidImage.setImageResource(R.drawable.noimg);
		}

		// Set on every bind so a recycled row's button points at its current position, not the one
		// it was inflated for.
		holder.cancelRequestBtn.setTag(position);
		holder.cancelRequestBtn.setOnClickListener(this);


		return convertView;
	}


	@Override
	public void onClick(View v) {
		// The Integer tag from getView is turned back into the index that selects the request's
		// friendId.
		int position = Integer.parseInt(v.getTag().toString());
		String friendId = listDatas.get(position).get("friendId");
		mContext.showCancelRequestKidAlert(friendId);
	}


}
