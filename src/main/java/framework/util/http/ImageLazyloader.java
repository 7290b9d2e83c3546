package framework.util.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * <pre>
 *		- 목적		
 *			Image Lazy loading 공통 유틸
 * </pre>
 */
public class ImageLazyloader {

    /**
     * Shared by every call below. A call with its own scale type sets it only for that call.
     */
    public static ImageScaleType scaleType = ImageScaleType.EXACTLY_STRETCHED;

    // 이미지 출력 옵션
    public static DisplayImageOptions getDisplayImageOptions() {
    	DisplayImageOptions options = null;
		// A new options object is built on each call, so it picks up whatever scaleType holds at
		// that moment, with memory caching, disk caching and EXIF handling turned on.
		options = new DisplayImageOptions.Builder().
				imageScaleType(scaleType).
				cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.build();
		
		return options;
    }

    // 이미지 디스플레이
    public static void displayImage(ImageView imageView, String url){

    	// A null or empty url leaves no request running and removes any bitmap still in the view,
    	// so nothing stale stays visible.
    	if(url == null || TextUtils.isEmpty(url)){
    		imageView.setImageBitmap(null);
    		return;
    	}

    	ImageLoader.getInstance().displayImage(url, imageView, getDisplayImageOptions());
    }

    // 이미지 디스플레이[scale type]
    public static void displayImage(ImageView imageView, String url, ImageScaleType scaleType){

    	if(url == null || TextUtils.isEmpty(url)){
    		imageView.setImageBitmap(null);
    		return;
    	}

    	// The shared scale type is set for this call only, so later plain displayImage calls keep
    	// their own.
    	ImageScaleType shared = ImageLazyloader.scaleType;
    	// The options are built while the arguments of the next call are evaluated, so the passed
    	// type is applied even though the old value is put back right after.
    	ImageLazyloader.scaleType = scaleType;
    	ImageLoader.getInstance().displayImage(url, imageView, getDisplayImageOptions());
    	ImageLazyloader.scaleType = shared;

    }

    // 이미지 디스플레이[공지 이미지,원본 비율 적용]
    public static void displayNoticeImage(ImageView imageView, String url){

    	if(url == null || TextUtils.isEmpty(url)){
    		imageView.setImageBitmap(null);
    		return;
    	}

    	// NONE holds for this notice image only.
    	ImageScaleType shared = scaleType;
    	// NONE asks the loader not to scale the image, which keeps its original proportions.
    	scaleType = ImageScaleType.NONE;
    	ImageLoader.getInstance().displayImage(url, imageView, getDisplayImageOptions());
    	scaleType = shared;
    }    
    
    
    // 단말의 이미지 디스플레이
    public static void displayLocalImage(final ImageView imageView, String url){

    	if(url == null || TextUtils.isEmpty(url)){
    		imageView.setImageBitmap(null);
    		return;
    	}

    	ImageLoader.getInstance().displayImage("file://"+url, imageView, getDisplayImageOptions(), 
    			new SimpleImageLoadingListener(){
            	@Override
            	public void onLoadingStarted(String imageUri, View view) {
            		super.onLoadingStarted(imageUri, view);
            	}	    	       
    	    
    	}); 
    	
    }

    // 로컬 이미지 로딩 
    public static void displayLocalImage(final ImageView imageView, String url, DisplayImageOptions options) {
    	
    	if(url == null || TextUtils.isEmpty(url)){
    	imageView.setImageBitmap(null);
    	return;
    	}

    	// The caller's options are used as given, so the shared scaleType has no effect on this
    	// overload.
    	ImageLoader.getInstance().displayImage("file://"+url, imageView, options, 
	    	new SimpleImageLoadingListener(){
	    	    	@Override
	    	public void onLoadingStarted(String imageUri, View view) {
	    	// The view is emptied as soon as loading starts, so the previous bitmap isn't shown
	    	// while the file is decoded.
	    	imageView.setImageBitmap(null);
	    		
	    	super.onLoadingStarted(imageUri, view);
	    	}	    	       
	    	    
	    }); 
	}
    
    // 에셋 이미지 디스플레이
    public static void displayAssetImage(final ImageView imageView, String url){

    	if(url == null || TextUtils.isEmpty(url)){
    		imageView.setImageBitmap(null);
    		return;
    	}

    	ImageLoader.getInstance().displayImage("assets://"+url, imageView, getDisplayImageOptions(), 
    			new SimpleImageLoadingListener(){
            	@Override
            	public void onLoadingStarted(String imageUri, View view) {
            		imageView.setImageBitmap(null);
            		
            		super.onLoadingStarted(imageUri, view);
            	}	    	       
    	    
    	}); 
    }
    
    // File cache 얻기
    public static File getCacheFile(Context context, String url){
        File cacheDir = StorageUtils.getCacheDirectory(context);
        // Only computes where the cached file would live: an MD5-based name inside the app cache
        // directory. The file is not checked or created here.
        File imageFile = new File(cacheDir, new Md5FileNameGenerator().generate(url));
        
        return imageFile;
    }
    
    public static File getCacheFile(String url){
    	return ImageLoader.getInstance().getDiskCache().get(url);
    }
    
    // bitmap cache 얻기
    public static Bitmap getCacheBitmap(String url){
    	// loadImageSync blocks the calling thread until the image is loaded or fails, and it uses
    	// the loader's default options rather than getDisplayImageOptions.
    	return ImageLoader.getInstance().loadImageSync(url);
    }	
    
    // 이미지 로딩 중지
    public void stopLoad(){
    	// Unlike the other helpers this is an instance method, so an ImageLazyloader object is
    	// needed to call it.
    	ImageLoader.getInstance().stop();
    }
    
    // Image로딩 결과 리스너 
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * A static list, so it is shared by every listener instance and grows by one entry for
         * each new uri until clearDisplayedImages runs.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                // Only the first completed load of a uri fades in over 500 ms. A second load of
                // the same url is shown without the animation.
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                	FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

    public static void clearDisplayedImages(){
    	// After clearing, every uri fades in again on its next completed load.
    	AnimateFirstDisplayListener.displayedImages.clear();
    }
    
}
