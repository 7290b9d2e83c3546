/*
 * Binds a list of friend records, each a string map, to rows showing a name with login ID, a
 * status message and a picture. getView inflates a row once and keeps its views in a holder stored
 * as the row's tag. When a row is reused, it fetches that holder back before filling it from the
 * record at the given position. The holder field is shared scratch state that every getView call
 * overwrites.
 */
package com.bralenix.home;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import framework.util.http.ImageLazyloader;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class MyFriendListAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * Each map must hold the keys read in getView, and the row count follows this list's size.
	 */
	public ArrayList<LinkedHashMap<String, String>> listDatas = null; 
    private ListHolder holder = null; 

	public MyFriendListAdapter(Context context, ArrayList<LinkedHashMap<String, String>> listDatas) {
		super();
		this.mContext = context;
		this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		
		if(convertView ==null){
            holder = new ListHolder();
            
            convertView = inflater.inflate(R.layout.row_myfriend_list, parent, false);
            
            holder.myFriendNameText = (TextView) convertView.findViewById(R.id.myFriendNameText);
            holder.myFriendStatesMsgText = (TextView) convertView.findViewById(R.id.myFriendStatesMsgText);
            holder.myFriendImage = (ImageView) convertView.findViewById(R.id.myFriendImage);

            convertView.setTag(holder);
        }else{
            holder = (ListHolder)convertView.getTag();
        }
		
		String myFriendName = listDatas.get(position).get("kidName").toString();
		String kidLoginId = listDatas.get(position).get("kidLoginId").toString();
		String statesMsg = listDatas.get(position).get("statusMsg").toString();
		
		
		// For a record with kidName "Ann" and kidLoginId "ann01", the row reads "Ann (ann01)".
		holder.myFriendNameText.setText(myFriendName+ " (" + kidLoginId + ")");
		holder.myFriendStatesMsgText.setText(statesMsg);
		
		String imgUrl = listDatas.get(position).get("imageUrl");

		if(!TextUtils.isEmpty(imgUrl)) {
			holder.myFriendImage.setTag(imgUrl);			
			ImageLazyloader.displayImage(holder.myFriendImage, imgUrl);
		} else {			
			// A recycled row would otherwise keep the previous friend's picture, so the
			// placeholder is set whenever the URL is null or empty.
			holder.myFriendImage.setImageResource(R.drawable.noimg);
		}
		
		return convertView;
	}


}
