/*
 * Binds friend maps to list rows that show the name with login id, a status message, a picture and
 * a send-message button. Row views are reused through a holder kept in each view's tag. Each
 * button carries its row position as its tag. A tap stores that friend's id and login id in
 * MainActivity's static fields, then asks the owning MainActivity to open its send-message dialog.
 */
package com.bralenix.home;

import android.content.Context;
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

public class MessageMyFriendListAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * The adapter needs a MainActivity rather than any Context, because onClick calls its
     * showSendMessageAlert.
     */
    private MainActivity mContext;
    public ArrayList<LinkedHashMap<String, String>> listDatas;
    private LayoutInflater inflater;
    /**
     * Shared across calls; getView reassigns it on every bind before using it.
     */
    private ListHolder holder;

    public MessageMyFriendListAdapter(MainActivity context, ArrayList<LinkedHashMap<String, String>> listDatas) {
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

        // A new row is inflated only when none is offered for reuse; otherwise the holder saved in
        // its tag skips the repeated findViewById calls.
        if (convertView == null) {
            holder = new ListHolder();
            convertView = inflater.inflate(R.layout.row_message_myfriend_list, parent, false);
            holder.myFriendNameText = (TextView) convertView.findViewById(R.id.myFriendNameText);
            holder.myFriendStatesMsgText = (TextView) convertView.findViewById(R.id.myFriendStatesMsgText);

            holder.myFriendImage = (ImageView) convertView.findViewById(R.id.myFriendImage);
            holder.sendMessageBtn = (Button) convertView.findViewById(R.id.sendMessageBtn);

            convertView.setTag(holder);
        } else {
            holder = (ListHolder) convertView.getTag();
        }

        // The kidName, kidLoginId and statusMsg keys must exist in every map, since toString is
        // called on each lookup result.
        String kidName = listDatas.get(position).get("kidName").toString();
        String kidLoginId = listDatas.get(position).get("kidLoginId").toString();
        holder.myFriendNameText.setText(kidName + " (" + kidLoginId + ")");

        holder.myFriendStatesMsgText.setText(listDatas.get(position).get("statusMsg").toString());

        String imageUrl = listDatas.get(position).get("imageUrl");
        // A row with no URL gets the placeholder, so a reused view does not keep the picture it
        // last showed.
        if (!TextUtils.isEmpty(imageUrl)) {
            holder.myFriendImage.setTag(imageUrl);
            ImageLazyloader.displayImage(holder.myFriendImage, imageUrl);
        }else {
            holder.myFriendImage.setImageResource(R.drawable.noimg);
        }

        // The position is retagged on every bind because views are reused: a view first bound to
        // row 0 and later to row 7 must report 7.
        holder.sendMessageBtn.setTag(position);
        holder.sendMessageBtn.setOnClickListener(this);

        return convertView;
    }

    @Override
    public void onClick(View v) {
        // The tag holds the Integer set in getView, so its string form parses back to that row's
        // position.
        int position = Integer.parseInt(v.getTag().toString());
        String friendId = listDatas.get(position).get("friendId");
        String kidLoginId = listDatas.get(position).get("kidLoginId");
        // The static fields are set before the dialog opens so that MainActivity can read the
        // chosen friend.
        MainActivity.mFriendId = friendId;
        MainActivity.mFriendLoginId = kidLoginId;
        mContext.showSendMessageAlert(null);
    }
}
