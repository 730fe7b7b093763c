/*
 * Wraps the Universal Image Loader singleton with two preset option sets. The head options show a
 * default cover while loading, for an empty URI and on failure, and cache in memory and on disk.
 * The big-photo options skip the memory cache and only substitute the cover for an empty URI. The
 * global ImageLoader must already be initialised with a configuration before any display or load
 * call.
 */
package com.peltetix.mobile.utils;

import android.widget.ImageView;

import com.peltetix.hx.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ImageLoaderUtil {
	private static volatile ImageLoaderUtil instance; 
	private DisplayImageOptions headOptions; 
	private DisplayImageOptions bigPhotoOptions; 
	
	/**
	 * Lazily creates the single instance; both option sets are built once in the constructor and
	 * reused.
	 */
	public static ImageLoaderUtil getInstance(){ 
		if (instance == null) { 
			synchronized (ImageLoader.class) { 
				if (instance == null) { 
					instance = new ImageLoaderUtil();
				} 
			} 
		} 
		
		return instance; 
	} 
	
	private ImageLoaderUtil(){
		headOptions = getMovieDisplayImageOptions();
		bigPhotoOptions = bigPhotoOptions();
	}
	
	private DisplayImageOptions getMovieDisplayImageOptions(){
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.bg_coverflow_default)
                .showImageForEmptyUri(R.drawable.bg_coverflow_default)
                .showImageOnFail(R.drawable.bg_coverflow_default)
                .cacheInMemory(true)
				.cacheOnDisk(true)
                .considerExifParams(true) ;
		return builder.build();
	}
	
	private DisplayImageOptions bigPhotoOptions(){
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.bg_coverflow_default)
				.cacheInMemory(false)
				.cacheOnDisk(true)
				.considerExifParams(false) ;
		return builder.build();
	}
	
	public void displayHeadImage(String url, ImageView image){
		ImageLoader.getInstance().displayImage(url, image, headOptions);
	}
	
	public void displayBigImage(String url, ImageView image){
		ImageLoader.getInstance().displayImage(url, image, bigPhotoOptions);
	}
	
	/**
	 * Uses the loader's configured default options instead of either preset.
	 */
	public void displayImage(String url, ImageView image){
		ImageLoader.getInstance().displayImage(url, image);
	}

	public void displayImage(String url, ImageView image, DisplayImageOptions options){
		ImageLoader.getInstance().displayImage(url, image, options);
	}
	
	public void loadImage(String url, ImageLoadingListener listener){
		ImageLoader.getInstance().loadImage(url, listener);
	}

	public static String getImageUrl(String image){
		String photo ="";
		if(!StringHelper.isEmpty(image)) {
			if(image.startsWith("http://") || image.startsWith("https://")){
				photo = image;
			}else{
				photo = "file:///"+image;
			}
		}
		return photo;
	}
}
