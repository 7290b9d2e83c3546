/*
 * Binds each incoming friend request, a map of string fields, to a row showing the kid's name with
 * login id, status message and picture, plus approve and reject buttons. getView inflates or
 * reuses a row, caches its views in a ListHolder kept as the row's tag, and stores the row
 * position in each button's tag. onClick reads that position back, looks up the request's friendId
 * in listDatas and hands it to MainActivity, which shows the approve or reject alert.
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

public class FriendReceiveRequestListAdapter extends BaseAdapter implements View.OnClickListener {

	private LayoutInflater inflater;
	private MainActivity mContext;
	/**
	 * The constructor keeps the caller's list itself, so getCount and getView see any change to it
	 * at the next redraw.
	 */
	public ArrayList<LinkedHashMap<String, String>> listDatas;
	private ListHolder holder;

	public FriendReceiveRequestListAdapter(MainActivity context, ArrayList<LinkedHashMap<String, String>> listDatas) {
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
			convertView = inflater.inflate(R.layout.row_receive_friend_list, parent, false); 
			holder.kidNameText = (TextView) convertView.findViewById(R.id.kidNameText);
			holder.kidStatesMsgText = (TextView) convertView.findViewById(R.id.kidStatesMsgText);
			holder.kidImage = (ImageView) convertView.findViewById(R.id.kidImage);
			holder.kidApproveBtn = (Button) convertView.findViewById(R.id.kidApproveBtn);
			holder.kidRejectBtn = (Button) convertView.findViewById(R.id.kidRejectBtn);

			convertView.setTag(holder);
		}else{
			holder = (ListHolder) convertView.getTag(); 
		}

		// kidName, kidLoginId and statusMsg must be present in every row map, because toString on
		// a missing value throws; a row with kidName X and kidLoginId x01 reads "X (x01)".
		String kidName = listDatas.get(position).get("kidName").toString();
		String kidLoginId = listDatas.get(position).get("kidLoginId").toString();
		holder.kidNameText.setText(kidName+" ("+kidLoginId+")");

		holder.kidStatesMsgText.setText(listDatas.get(position).get("statusMsg").toString());
		String imageUrl = listDatas.get(position).get("imageUrl");
		// A null or empty imageUrl shows the noimg drawable; otherwise the URL is put on the
		// view's tag before ImageLazyloader loads it into that view.
		if (!TextUtils.isEmpty(imageUrl)) {
			holder.kidImage.setTag(imageUrl);
			ImageLazyloader.displayImage(holder.kidImage, imageUrl);
		} else {
			holder.kidImage.setImageResource(R.drawable.noimg);
		}

		// Tags and listeners are set on every bind, not only on inflate, so a recycled row's
		// buttons carry its current position.
		holder.kidApproveBtn.setTag(position);
		holder.kidApproveBtn.setOnClickListener(this);
		
		holder.kidRejectBtn.setTag(position);
		holder.kidRejectBtn.setOnClickListener(this);


		return convertView;
	}


	@Override
	public void onClick(View v) {
		// The tag holds the Integer set in getView; toString and parseInt turn it back into the
		// list index.
		int position = Integer.parseInt(v.getTag().toString());
		String friendId = listDatas.get(position).get("friendId");
		// Any view other than the approve button counts as reject, so only this row's two buttons
		// may use this listener.
		if (v.getId() == R.id.kidApproveBtn) {
			mContext.showApproveKidAlert(friendId);
		} else {
			mContext.showRejectKidAlert(friendId);
		}
	}


}
