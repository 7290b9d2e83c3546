/*
 * Binds kid search results to rows showing the name with login id, status message and picture,
 * plus a request button. getView inflates or reuses a row with its views cached in a ListHolder
 * tag and stores the row position in the button's tag. onClick maps that position to the kid's
 * login id and calls MainActivity.sendFriendRequestServlet directly, with no confirmation alert,
 * unlike the request-list adapters that pass a friendId to an alert.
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

public class KidFriendListAdapter extends BaseAdapter implements View.OnClickListener {

	private LayoutInflater inflater;
	private MainActivity mContext;
	public ArrayList<LinkedHashMap<String, String>> listDatas;
	private ListHolder holder;

	public KidFriendListAdapter(MainActivity context, ArrayList<LinkedHashMap<String, String>> listDatas) {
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
			convertView = inflater.inflate(R.layout.row_search_friend_list, parent, false); 
			holder.kidNameText = (TextView) convertView.findViewById(R.id.kidNameText);
			holder.kidStatesMsgText = (TextView) convertView.findViewById(R.id.kidStatesMsgText);
			holder.kidImage = (ImageView) convertView.findViewById(R.id.kidImage);
			holder.requestBtn = (Button) convertView.findViewById(R.id.requestBtn);

			convertView.setTag(holder);
		}else{
			holder = (ListHolder) convertView.getTag(); 
		}

		// kidName, kidLoginId and statusMsg must be present in every row map, because toString on
		// a missing value throws; kidName X with kidLoginId x01 shows "X (x01)".
		String kidName = listDatas.get(position).get("kidName").toString();
		String kidLoginId = listDatas.get(position).get("kidLoginId").toString();
		holder.kidNameText.setText(kidName+" ("+kidLoginId+")");

		holder.kidStatesMsgText.setText(listDatas.get(position).get("statusMsg").toString());
		// Rebound on every getView so a recycled row's button carries its current position.
		holder.requestBtn.setTag(position);
		holder.requestBtn.setOnClickListener(this);
		String imageUrl = listDatas.get(position).get("imageUrl");
		// A null or empty imageUrl shows the noimg drawable; otherwise the URL tag is set before
		// ImageLazyloader loads into the view.
		if (!TextUtils.isEmpty(imageUrl)) {
			holder.kidImage.setTag(imageUrl);
			ImageLazyloader.displayImage(holder.kidImage, imageUrl);
		} else {
			holder.kidImage.setImageResource(R.drawable.noimg);
		}


		return convertView;
	}


	@Override
	public void onClick(View v) {
		int position = Integer.parseInt(v.getTag().toString());
		// The request is keyed by kidLoginId, so search rows do not need a friendId entry.
		String kidLoginId = listDatas.get(position).get("kidLoginId");
		mContext.sendFriendRequestServlet(kidLoginId);
	}


}
