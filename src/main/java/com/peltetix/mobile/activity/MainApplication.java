/*
 * Runs once per process before any activity: it stores itself for getInstance, caches the display
 * density, creates the app's directories and configures the global ImageLoader. Code that uses
 * getInstance, getScaleDensity or ImageLoader relies on onCreate having finished.
 */
package com.peltetix.mobile.activity;

import android.app.Application;
import android.content.Context;

import com.peltetix.mobile.utils.Constants;
import com.peltetix.mobile.utils.Utils;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.IOException;

public class MainApplication extends Application {
	public final static String TAG = MainApplication.class.getSimpleName();
	public static MainApplication mInstance = null;
	
	private float scaleDensity;
	public float getScaleDensity() {
		return scaleDensity;
	}	
	
	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
		// Read once here; getScaleDensity returns this cached value.
		scaleDensity = Utils.getDeviceDisplayMetrics().density;
		String appPath = Constants.APP_PATH;  
        // Each directory is created only if it is missing; a thrown exception is printed and
        // startup still goes on to the image loader setup.
        try{  
            File f = new File(appPath);  
            if(!f.exists()){  
                f.mkdirs();  
            }
            f = new File(Constants.RECORD_PATH);  
            if(!f.exists()){  
                f.mkdirs();  
            }
            
        }catch(Exception e){  
            e.printStackTrace();  
        }
        
        initImageLoader(getApplicationContext());
	}
	
	public static MainApplication getInstance(){
		return mInstance;
	}

	public static void initImageLoader(Context context) {
		// The cache folder is the "image/cache" subfolder that StorageUtils resolves for this
		// context.
		File cacheDir = StorageUtils.getOwnCacheDirectory(context, "image/cache");
		// Holds the disk size and file count set below; if it can't be opened, the default disk
		// cache applies them instead.
		DiskCache diskCache = null;
		try {
			// Limits of 50 * 1024 * 1024 = 52,428,800 bytes and 100 files, with file names built
			// from the MD5 of each image URI.
			diskCache = new LruDiscCache(cacheDir, null, new Md5FileNameGenerator(),
					50 * 1024 * 1024, 100);
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Memory cache of 2 * 1024 * 1024 = 2,097,152 bytes that evicts the least used images;
		// LIFO loads the most recently requested images first; 3 threads run below normal
		// priority.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				// max width, max height，即保存的每个缓存文件的最大长宽
				.memoryCacheExtraOptions(480, 800)
				// int threadPoolSize线程池内加载的数量
				.threadPoolSize(3)
				// default
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				// You can pass your own memory cache implementation你可以通过自己的内存缓存实现
				.memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
				// int memoryCacheSize内存缓存的最大值
				.memoryCacheSize(2 * 1024 * 1024)
				// int diskCacheSize磁盘缓存的最大值
				.diskCacheSize(50 * 1024 * 1024)
				// 将保存的时候的URI名称用MD5加密
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				// 任务处理顺序为后进先出，默认为FIFO先进先出
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				// 缓存的文件数量
				.diskCacheFileCount(100)
				// 自定义缓存路径
				.diskCache(diskCache)
				// 创建配置过得DisplayImageOption对象
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				// connectTimeout (5 s), readTimeout (30 s)超时时间
				.imageDownloader(new BaseImageDownloader(context, 5 * 1000, 30 * 1000))
				.build();

		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
	}
}
