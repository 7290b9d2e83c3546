/*
 * Lists stored schedules as rows showing a time range with weekdays, a memo and an on/off button
 * that flips the schedule's use_yn flag. While the scheduleYn preference isn't "N", getView stores
 * the row position as the button's tag and wires the button to onClick. onClick reads the position
 * back, writes the opposite flag through updateScheduleInfo, and then has MainActivity refresh its
 * list. The adapter's context must therefore be a MainActivity.
 */
package com.bralenix.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import framework.db.DBHandler;
import framework.util.CommonUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class ScheduleListAdapter extends BaseAdapter implements View.OnClickListener {

	private Context mContext;
	private LayoutInflater inflater;
	public ArrayList<LinkedHashMap<String, String>> listDatas = null; 
    private ListHolder holder = null; 

	public ScheduleListAdapter(Context context, ArrayList<LinkedHashMap<String, String>> listDatas) {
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
            
            convertView = inflater.inflate(R.layout.row_schedule_list, parent, false);
            
            holder.timeText = (TextView) convertView.findViewById(R.id.timeText);
            holder.onBtn = (ImageButton) convertView.findViewById(R.id.onBtn);
            holder.weekText = (TextView) convertView.findViewById(R.id.weekText);
            holder.memoText = (TextView) convertView.findViewById(R.id.memoText);
            
            convertView.setTag(holder);
        }else{
            holder = (ListHolder)convertView.getTag();
        }
		
		String startTime = listDatas.get(position).get("start_time");
		String endTime = listDatas.get(position).get("end_time");
		String week = listDatas.get(position).get("week");
		String useYn = listDatas.get(position).get("use_yn");
		String memo = listDatas.get(position).get("memo");

		
		holder.memoText.setText(memo);
		
		String weekStr = "";
		
		// Each character of week is one day digit. A week of "24" becomes the label for '2', a
		// comma, then the label for '4', and the last day gets no trailing comma.
		char [] charWeek = week.toCharArray();

		
		for(int i=0; i < charWeek.length; i++) {
			char curWeek = charWeek[i];
			
			if(i==charWeek.length-1)
				weekStr = weekStr + getWeekText(curWeek);
			else
				weekStr = weekStr + getWeekText(curWeek)+",";
		}
		
		// With start_time "09:00" and end_time "10:00", the text is "09:00 ~ 10:00(" followed by
		// the weekday labels and ")".
		holder.timeText.setText(startTime + " ~ " + endTime +"("+ weekStr +")");
		
		// With scheduling switched off, every button shows off and gets no new tag or listener.
		if("N".equals(CommonUtil.getAppPreferences(mContext, "scheduleYn"))) {
			holder.onBtn.setImageResource(R.drawable.btn_off);
			
		} else {			
			holder.onBtn.setTag(position);
			holder.onBtn.setOnClickListener(this);
			if("N".equals(useYn)) {
				holder.onBtn.setImageResource(R.drawable.btn_off);
			} else {
				holder.onBtn.setImageResource(R.drawable.btn_on);
			}
		}


		return convertView;
	}
	
	@Override
	public void onClick(View view) {
		
		// A reused button can still carry a listener from an earlier bind, so the switch is
		// checked again here before anything changes.
		if("N".equals(CommonUtil.getAppPreferences(mContext, "scheduleYn")))
			return;
		
		int position = Integer.parseInt(view.getTag().toString());
	
		String strUseYn = listDatas.get(position).get("use_yn");
		
		// Only an exact "N" turns a schedule on; "Y", null or any other value is written as "N".
		if("N".equals(strUseYn)) {
			updateScheduleInfo(position, "Y");			
		} else {			
			updateScheduleInfo(position, "N");
		}
		
		((MainActivity)mContext).refreshScheduleListView();
		((MainActivity)mContext).onResume();
		
	}
	
	/**
	 * Opens a DBHandler per call and closes it afterwards. Only the record's id and the new flag
	 * are passed, and the remaining arguments are null or -1.
	 */
	public void updateScheduleInfo(int idx, String useYn) {
		
		DBHandler dbHandler = new DBHandler(mContext);
		String scheduleId = listDatas.get(idx).get("id");
		dbHandler.updateScheduleInfo(scheduleId, null, useYn, null, null, -1, -1, null, null, null, null);
		dbHandler.close();
	}
	
	/**
	 * Maps '1' through '7' to short day labels that each begin with a space; any other character
	 * yields an empty string.
	 */
	private String getWeekText(char weekNum) {
		
		String weekStr = "";
		
		for(int i=0; i<7; i++) {
			if(weekNum == '2')
				weekStr = " 월";
			else if(weekNum == '3')
				weekStr = " 화";
			else if(weekNum == '4')
				weekStr = " 수";
			else if(weekNum == '5')
				weekStr = " 목";
			else if(weekNum == '6')
				weekStr = " 금";
			else if(weekNum == '7')
				weekStr = " 토";
			else if(weekNum == '1')
				weekStr = " 일";
		}

		return weekStr;

	}


}
