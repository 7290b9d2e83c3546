/*
 * Lists launchable apps as rows of icon, label and an on/off button, where the button reflects
 * whether the app's package has a row in the device app table. Clicking a button adds or removes
 * that row, asks MainActivity to refresh through selectNotLockedDeviceAppInfo, and redraws the
 * list. When the "appBlockFlag" preference is "N", every row shows the off image regardless of the
 * table, although clicks still change the table.
 */
package com.bralenix.home;

import android.app.Service;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import framework.db.DBHandler;
import framework.util.CommonUtil;

import java.util.ArrayList;

/**
 * List 출력 데이터
 *
 *
 */
public class DeviceAppListAdapter extends BaseAdapter implements android.view.View.OnClickListener {

    private MainActivity mContext;
    public ArrayList<ResolveInfo> listDatas;
    private LayoutInflater inflater;
    /**
     * Reused across getView calls; it holds the views of the row currently being bound.
     */
    private ListHolder holder;

    public DeviceAppListAdapter(MainActivity context, ArrayList<ResolveInfo> listDatas) {
        mContext = context;
        inflater = (LayoutInflater) mContext.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
        this.listDatas = listDatas;
    }

    @Override
    public int getCount() {
        return listDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // New rows are inflated once and keep their views in a tag holder; recycled rows take the
        // holder back from the tag.
        if (convertView == null) {
            holder = new ListHolder();

            convertView = inflater.inflate(R.layout.row_device_list, parent, false);
            holder.appNameText = (TextView) convertView.findViewById(R.id.appNameText);
            holder.appImage = (ImageView) convertView.findViewById(R.id.appImage);
            holder.onBtn = (ImageButton) convertView.findViewById(R.id.onBtn);

            convertView.setTag(holder);
        } else {
            holder = (ListHolder) convertView.getTag();
        }

        Drawable appIcon = listDatas.get(position).loadIcon(mContext.getPackageManager());
        PackageManager manager = mContext.getPackageManager();
        String packageName = listDatas.get(position).activityInfo.packageName;
        String appName = listDatas.get(position).loadLabel(manager).toString();

        holder.appImage.setImageDrawable(appIcon);
        holder.appNameText.setText(appName);
        // The row position is stored on the button so onClick can find which app was pressed; the
        // adapter itself is the listener.
        holder.onBtn.setTag(position);
        holder.onBtn.setOnClickListener(this);

        if("N".equals(CommonUtil.getAppPreferences(mContext, "appBlockFlag"))) {
            holder.onBtn.setImageResource(R.drawable.btn_off);
        }else {
            // A stored row shows btn_off, and no row shows btn_on.
            if (selectDeviceAppInfoForPackageName(packageName)) {
                holder.onBtn.setImageResource(R.drawable.btn_off);
            } else {
                holder.onBtn.setImageResource(R.drawable.btn_on);
            }
        }

        return convertView;
    }

    @Override
    public void onClick(View view) {

        // The tag is the Integer set in getView, so its text parses back to the position.
        int position = Integer.parseInt(view.getTag().toString());

        String packageName = listDatas.get(position).activityInfo.packageName;

        // Toggles the entry: an existing row is deleted, otherwise a new one is inserted from the
        // ResolveInfo at that position.
        if (selectDeviceAppInfoForPackageName(packageName)) {
            deleteDeviceAppInfo(packageName);
        } else {
            insertDeviceAppInfo(position);
        }

        mContext.selectNotLockedDeviceAppInfo();

        notifyDataSetChanged();
    }

    private void deleteDeviceAppInfo(String packageName) {
        DBHandler dbhandler = new DBHandler(mContext);
        dbhandler.deleteDeviceAppInfo(packageName);
        dbhandler.close();
    }

    public void insertDeviceAppInfo(int position) {
        DBHandler dbhandler = new DBHandler(mContext);

        ResolveInfo app = listDatas.get(position);
        PackageManager manager = mContext.getPackageManager();
        String activityName = app.activityInfo.name;
        String packageName = app.activityInfo.packageName;
        String appName = app.loadLabel(manager).toString();
        // Stores the package name, visible label and activity class name.
        dbhandler.insertDeviceAppInfo(packageName, appName, activityName);
        dbhandler.close();
    }

    /**
     * True when the lookup returns at least one row; the cursor and handler are closed on both
     * branches.
     */
    private boolean selectDeviceAppInfoForPackageName(String packageName) {
        DBHandler dbhandler = new DBHandler(mContext);

        Cursor cursor = dbhandler.selectDeviceAppInfoForPackageName(packageName);
        int cnt = cursor.getCount();

        if (cnt > 0) {
            cursor.close();
            dbhandler.close();
            return true;
        } else {
            cursor.close();
            dbhandler.close();
            return false;
        }
    }
}
