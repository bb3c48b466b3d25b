/*
 * Shows bitmaps in ImageViews. display first tries the icon or capture memory cache chosen by
 * ImageType. On a miss it reuses or creates a LoadTask keyed by URL in pendingTasks, tags the view
 * with a transparent placeholder that points at that task, and submits the task to a two-thread
 * pool. Workers decode a local file or download, fill the cache, and post the result through
 * ResultHandler. The static context is overwritten on every getInstance call and is read by
 * LoadTask and allowReuse.
 */
package com.ralvovex.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;

import com.ralvovex.resource.AssetResources;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步下载图片
 */
public class ImageLoader {
    
    /**图片缓存*/ 
    IconCache iconCache;
    /**
     * Both caches are singletons shared with LoadTask, which writes to them on pool threads while
     * display reads them; MemoryCache's synchronized methods guard the map.
     */
    CaptureCache captureCache;
    
    /**
     * Read once, when the constructor builds the fixed pool, so changing it afterwards does not
     * resize the executor.
     */
    private int threadCount = 2;
    
    /**线程池，线程数量为2*/ 
    private ExecutorService executor;
    
    private static ImageLoader instance;
    
    /**上下文*/
    static Context context;
    
    /**主线程Handler*/
    Handler handler = new ResultHandler(this);
    
    /**下载列表*/
    ConcurrentHashMap pendingTasks = new ConcurrentHashMap();
    
    private ImageLoader(Context context) {
        super();
        
        ImageLoader.context = context;
        
        this.iconCache = IconCache.getInstance(context);
        this.captureCache = CaptureCache.getInstance(context);
        
        // 建立线程池，线程数量为threadCount
        
        this.executor = Executors.newFixedThreadPool(this.threadCount); 
        
    }
    
    public static synchronized ImageLoader getInstance(Context context) {
        // Replaced on every call, even when the instance already exists, so downloads and
        // allowReuse use the latest caller's Context while the caches keep the first one.
        ImageLoader.context = context;
        
        if(instance == null) {
            instance = new ImageLoader(context);
        }
        
        return instance;
    }
    
    /**
     * 下载图片
     */
    public void display(ImageView view, String key, String url, File file, BitmapProcessor processor, ImageType type) {
        
        // An empty key is allowed: both caches treat it as a miss and refuse to store it, so such
        // images are reloaded on every call.
        if(TextUtils.isEmpty(url) || view == null) {
            return;
        }
        
        Bitmap bitmap = null;
        
        // A null type reads no cache, so the image always goes through a task.
        if (type == ImageType.Type_icon) {
            bitmap = this.iconCache.getBitmap(key);
        } else if (type == ImageType.Type_capture) {
            bitmap = this.captureCache.getBitmap(key);
        }
        
        if(bitmap != null) {
            // The background is cleared here for a cache hit, in the same way ResultHandler does
            // for asynchronous results.
            view.setBackgroundDrawable(null);
            view.setImageBitmap(bitmap);
            return;
        }
        
        // Only one task exists per URL. A repeat call while it is pending just retargets it to the
        // new view, and that call's processor, key, file and type are ignored.
        LoadTask task = (LoadTask)this.pendingTasks.get(url);
        
        if(task == null)  {
            task = new LoadTask(this, view, key, url, file, type);
            this.pendingTasks.put(url, task);
            
            if(processor != null) {
                task.setProcessor(processor);
            }
        } else {
            task.setView(view);
        }
        
        // The task only posts its result if the view still holds a placeholder for that task, so a
        // view that was rebound to another URL is not given an older image. Alpha 0 keeps the
        // placeholder invisible.
        PlaceholderDrawable placeholder = new PlaceholderDrawable(task);
        placeholder.setAlpha(0);
        view.setImageDrawable(placeholder);
        
        // loading is set when run begins on a worker, so a task that is already running is not
        // submitted again.
        if(!task.loading) {
            executor.execute(task);
        }
    }
    
    /**
     * Returns 1 when outWidth / width (integer division) is below 2, and otherwise the smallest
     * power of two not below that ratio. For outWidth 1000 and width 300 the ratio is 3, log2
     * stops at 2, and the ratio climbs to 4. Callers pass width only when it is above zero.
     */
    static int calculateSampleSize(byte[] data, int width) {
        
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decoding bounds only fills outWidth without allocating pixels.
        options.inJustDecodeBounds = true;
        
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        
        int compression_ratio = options.outWidth / width;
        
        if(compression_ratio < 2) {
            return 1;
        }
        
        int log2 = 1;
        while(!(Math.pow(2, log2) >= compression_ratio)) {
            log2++;
        }
        
        // Raises the ratio until it equals 2^log2.
        while(!(compression_ratio >= Math.pow(2, log2))) {
            compression_ratio ++;
        }
        
        return compression_ratio;
    }
    
    /**
     * Same computation as the byte-array overload, but it reads the bounds from the file path.
     */
    static int calculateSampleSize(File file, int width) {
        
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        
        BitmapFactory.decodeFile(file.getPath(), options);
        
        int compression_ratio = options.outWidth / width;
        
        if(compression_ratio < 2) {
            return 1;
        }
        
        int log2 = 1;
        while(!(Math.pow(2, log2) >= compression_ratio)) {
            log2++;
        }
        
        while(!(compression_ratio >= Math.pow(2, log2))) {
            compression_ratio ++;
        }
        
        return compression_ratio;
    }
    
    /**
     * Sets a BitmapFactory.Options field, named by asset string 211, to true through reflection.
     * Any exception, such as a missing field, is swallowed and leaves options unchanged. The
     * lookup relies on the static context already being set.
     */
    static void allowReuse(BitmapFactory.Options options) {
        try{
            Field field = options.getClass().getDeclaredField(AssetResources.loadString(context, 211));
            field.setAccessible(true);
            field.setBoolean(options, true);
        } catch(Exception e) {}
    }
}
