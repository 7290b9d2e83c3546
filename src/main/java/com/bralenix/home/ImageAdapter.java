/*
 * Supplies ViewPager pages that each show one drawable from the given id array. instantiateItem
 * inflates a page, adds it to the pager and returns the page view itself as the key.
 * isViewFromObject compares that key by identity, and destroyItem removes it.
 */
package com.bralenix.home;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * Pages built from drawable ids.
 */
public class ImageAdapter extends PagerAdapter {
    
    public int[] imageIds = null;
    private ImageView img;
    private LayoutInflater inflater;
    
    public ImageAdapter(Activity context, int[] imageIds){
        super();
        this.imageIds = imageIds;
        inflater =(LayoutInflater)context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    }
    
    //ページ数を返す
    public int getCount(){
        return imageIds.length;
    }
    
    public boolean isViewFromObject(View view, Object object){
        // Keys are the page views, so identity is the test; the cast means the view_item root must
        // be a RelativeLayout.
        return view ==(RelativeLayout)object;
    }
    
    //インスタンス作成
    public Object instantiateItem(ViewGroup container, int position){
        View view = this.inflater.inflate(R.layout.view_item, null);
        img = (ImageView)view.findViewById(R.id.imageView);
        img.setImageResource(imageIds[position]);
        container.addView(view, 0);
        return view;
    }
    
    public void destroyItem(ViewGroup container, int position, Object object){
        container.removeView((RelativeLayout)object);
    }
    
    public int getItemPosition(Object object){
        // The default result tells the pager that existing pages never move, so
        // notifyDataSetChanged keeps pages already built.
        return super.getItemPosition(object);
    }
}
