/*
 * Binds sent-message maps to the same row layout the received list uses, showing the name with
 * login id, the message, its date and a picture. Row views are reused through a holder kept in
 * each view's tag.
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

public class MessageSendListAdapter extends BaseAdapter {

    private Context mContext;
    public ArrayList<LinkedHashMap<String, String>> listDatas;
    private LayoutInflater inflater;
    /**
     * Shared across calls; getView reassigns it on every bind before using it.
     */
    private ListHolder holder;

    public MessageSendListAdapter(Context context, ArrayList<LinkedHashMap<String, String>> listDatas) {
        this.mContext = context;
        this.inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.listDatas = listDatas;
    }

    @Override
    public int getCount() {
    	return listDatas.size();
    }

    @Override
    public Object getItem(int position) {
        // No item objects or ids are exposed; callers index listDatas by position instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A row is inflated only when none is offered for reuse; otherwise the holder saved in its
        // tag supplies the views.
        if (convertView == null) {
            holder = new ListHolder();
            convertView = inflater.inflate(R.layout.row_message_list, parent, false);
            holder.messageKidNameText = (TextView) convertView.findViewById(R.id.messageKidNameText);
            holder.messageText = (TextView) convertView.findViewById(R.id.messageText);
            holder.messageWriteDateText = (TextView) convertView.findViewById(R.id.messageWriteDateText);
            holder.messageKidImage = (ImageView) convertView.findViewById(R.id.messageKidImage);
            convertView.setTag(holder);
        } else {
            holder = (ListHolder) convertView.getTag();
        }

        // The kidName, kidLoginId, msg and msgDate keys must exist in every map, since toString is
        // called on each lookup result.
        String kidName = listDatas.get(position).get("kidName").toString();

        String kidLoginId = listDatas.get(position).get("kidLoginId").toString();
        String msg = listDatas.get(position).get("msg").toString();

        String msgDate = listDatas.get(position).get("msgDate").toString();

        holder.messageKidNameText.setText(kidName + " (" + kidLoginId + ")");
        holder.messageText.setText(msg);
        holder.messageWriteDateText.setText(msgDate);

        String imageUrl = listDatas.get(position).get("imageUrl");
        // A row with no URL gets the placeholder, so a reused view does not keep the picture it
        // last showed.
        if (!TextUtils.isEmpty(imageUrl)) {
            holder.messageKidImage.setTag(imageUrl);
            ImageLazyloader.displayImage(holder.messageKidImage,imageUrl);
        }else {
            holder.messageKidImage.setImageResource(R.drawable.noimg);
        }

        return convertView;
    }
}
