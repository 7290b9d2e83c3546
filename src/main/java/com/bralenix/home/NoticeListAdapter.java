/*
 * Shows notices as expandable rows: a title line with a date and an arrow icon, and a body holding
 * text, an image and up to two links. Expansion state lives in mExpanded, an array parallel to
 * listDatas that the constructor sizes through initExpandeds. toggle flips one entry and calls
 * notifyDataSetChanged, so getView redraws that row open or closed. Rows are inflated once and
 * reused through a holder on the tag, so each branch below sets visibility both ways to undo what
 * a reused row showed before.
 */
package com.bralenix.home;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import framework.util.http.ImageLazyloader;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class NoticeListAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater inflater;
	public ArrayList<LinkedHashMap<String, String>> listDatas = null; 
    private ListHolder holder = null; 

	/**
	 * Indexed by list position and read by getView for every row, so it must be at least as long
	 * as listDatas.
	 */
	private boolean [] mExpanded;

	public NoticeListAdapter(Context context, ArrayList<LinkedHashMap<String, String>> listDatas) {
		super();
		this.mContext = context;
		this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.listDatas = listDatas;
		initExpandeds();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		if(convertView ==null){
            holder = new ListHolder();
            
            convertView = inflater.inflate(R.layout.row_notice_list, parent, false);
            
            holder.titleText = (TextView) convertView.findViewById(R.id.titleText);
            holder.writeDateText = (TextView) convertView.findViewById(R.id.writeDateText);
            holder.contentText = (TextView) convertView.findViewById(R.id.contentText);
            holder.iconImage = (ImageView) convertView.findViewById(R.id.iconImage);

            holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.contentLayout);
            holder.content_ImageView = (ImageView) convertView.findViewById(R.id.content_ImageView);

            holder.url1_LinearLayout = (LinearLayout) convertView.findViewById(R.id.url1_LinearLayout);
            holder.url2_LinearLayout = (LinearLayout) convertView.findViewById(R.id.url2_LinearLayout);
            holder.url1_TextView = (TextView) convertView.findViewById(R.id.url1_TextView);
            holder.url2_TextView = (TextView) convertView.findViewById(R.id.url2_TextView);
            
            holder.item_LinearLayout = (LinearLayout) convertView.findViewById(R.id.item_LinearLayout);

            convertView.setTag(holder);
        }else{
            holder = (ListHolder)convertView.getTag();
        }
		
		// The keys title, content, writeDate, imageUrl0, linkUrl1 and linkUrl2 are read from the
		// record. The two link values must be non-null because isEmpty is called on them.
		final String titleStr = listDatas.get(position).get("title");
		String contentStr = listDatas.get(position).get("content");
		String writeDateStr = listDatas.get(position).get("writeDate");
		
		

		String imgUrl = listDatas.get(position).get("imageUrl0");

		final String url1 = listDatas.get(position).get("linkUrl1");
		final String url2 = listDatas.get(position).get("linkUrl2");
		
		holder.titleText.setText(titleStr);
		holder.contentText.setText(contentStr);
		holder.writeDateText.setText(writeDateStr);
		
		ImageLazyloader.displayNoticeImage(holder.content_ImageView, imgUrl);

		
		// An empty link hides its whole row, while a non-empty one shows the URL text itself as
		// the link label.
		if(!url1.isEmpty())
		{
			holder.url1_LinearLayout.setVisibility(View.VISIBLE);
			holder.url1_TextView.setText(url1);
		}
		else
		{
			holder.url1_LinearLayout.setVisibility(View.GONE);
		}

		if(!url2.isEmpty())
		{
			holder.url2_LinearLayout.setVisibility(View.VISIBLE);
			holder.url2_TextView.setText(url2);
		}
		else
		{
			holder.url2_LinearLayout.setVisibility(View.GONE);
		}
		
		// Listeners are replaced on each bind, so a reused row opens this record's URL, captured
		// through the final locals, rather than the previous record's. The click hands that URL to
		// an ACTION_VIEW intent.
		holder.url1_TextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
		        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url1));
		        mContext.startActivity(intent);
			}
		});

		holder.url2_TextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
		        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url2));
		        mContext.startActivity(intent);
			}
		});
		

        // Open rows show the body with a down icon, and closed rows hide it with a right icon.
        if(mExpanded[position])
        {
        	holder.contentLayout.setVisibility(View.VISIBLE);  
        	holder.iconImage.setImageResource(R.drawable.icon_down);
        }
        else
        {
        	holder.contentLayout.setVisibility(View.GONE);  
        	holder.iconImage.setImageResource(R.drawable.icon_right);
        }
        
		
		return convertView;
	}
	
	/**
	 * Creates a fresh array of the current list size with every row closed. After listDatas
	 * changes size, this has to run again before the list redraws, which also collapses every row.
	 */
	public void initExpandeds(){		
		mExpanded = new boolean [listDatas.size()];	    
	    for (int i = 0; i < listDatas.size(); i ++) {	
	        mExpanded[i] = false;	    
	    }  
	}
	
    /**
     * Flips one row, so a closed row at position 3 becomes open, then asks the list to rebind so
     * getView applies the new state.
     */
    public void toggle(int position) {
    	
    	mExpanded[position] = !mExpanded[position];
    	
    	notifyDataSetChanged();
    }

}
