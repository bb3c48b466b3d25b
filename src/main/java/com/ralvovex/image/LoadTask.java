/*
 * Loads one URL on a pool thread. run decodes the local file if it exists; otherwise it deletes
 * that file and downloads, copying the body to memory and to a side file. The side file replaces
 * the target only when the byte count matches Content-Length. The bitmap, optionally passed
 * through the processor, is stored in the cache chosen by type. If the view still shows this
 * task's placeholder, the bitmap is posted as message 2 to ResultHandler, which reads it back
 * through a weak reference.
 */
package com.ralvovex.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.widget.ImageView;

import com.ralvovex.NetworkUtil;
import com.ralvovex.resource.AssetResources;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

class LoadTask implements Runnable {
    final ImageLoader loader;
    
    /**
     * Set at the start of run and not reset in this class; display checks it before submitting.
     */
    boolean loading;
    
    /**
     * display can swap this through setView while the task runs; the decode width and the
     * placeholder check both read whichever view is current.
     */
    ImageView view;
    
    Bitmap bitmap;
    
    /**
     * Weak handle passed to the main thread; the cache and the bitmap field hold strong
     * references.
     */
    WeakReference bitmapRef;
    
    File file;
    
    String key;
    
    String url;
    
    ImageType type;
    
    BitmapProcessor processor;
    
    LoadTask(ImageLoader loader, ImageView view, String key, String url, File file, ImageType type) {
        this.loader = loader;
        
        this.bitmap = null;
        
        this.view = view;
        this.url = url;
        this.file = file;
        this.type = type;
        this.key = key;
    }
    
    public void setProcessor(BitmapProcessor processor) {
        this.processor = processor;
    }
    
    public void setView(ImageView view) {
        this.view = view;
    }
    
    public void run() {
        this.loading = true;
        
        // decodeFile returns null for a file that cannot be decoded, which leads to the delete and
        // download below.
        if(this.file != null && this.file.exists()) {
            this.bitmap = decodeFile();
        }
        
        if(this.bitmap == null) {
            // Removes a file that failed to decode so the download can replace it; a missing file
            // makes this a no-op.
            if(this.file != null) {
                this.file.delete();
            }
            
            this.bitmap = download();
        }
        
        if(this.bitmap != null) {
            if(this.processor != null) {
                // A processor may return null, which skips caching and display.
                this.bitmap = processor.process(this.bitmap);
            }
            
            if(this.bitmap != null) {
                this.bitmapRef = new WeakReference(this.bitmap);
                
                if (this.type == ImageType.Type_icon) {
                    this.loader.iconCache.putBitmap(this.key, this.bitmap);
                } else if (this.type == ImageType.Type_capture) {
                    this.loader.captureCache.putBitmap(this.key, this.bitmap);
                }
                
                // If the view now shows another task's placeholder or a real image, the bitmap
                // stays in the cache only.
                Drawable drawable = view.getDrawable();
                
                if(drawable instanceof PlaceholderDrawable) {
                    // LoadTask does not override equals, so this is an identity check; getTask
                    // returns null once the weak reference is cleared, which gives false.
                    if(equals(((PlaceholderDrawable)drawable).getTask())) {
                        Message result = loader.handler.obtainMessage();
                        
                        // 2 is the only code ResultHandler acts on.
                        result.what = 2;
                        
                        result.obj = this;
                        
                        result.sendToTarget();
                    }
                }
            }
        }
        
        // Runs whether or not loading succeeded, so a later display of the same URL creates a new
        // task and tries again.
        this.loader.pendingTasks.remove(this.url);
    }
    
    private Bitmap decodeFile() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        
        // A width of 0, as before layout, skips subsampling and decodes at full size.
        if(view.getWidth() > 0) {
            options.inSampleSize = ImageLoader.calculateSampleSize(file, view.getWidth());
        }
        
        ImageLoader.allowReuse(options);
        
        return BitmapFactory.decodeFile(file.getPath(), options);
    }
    
    private Bitmap decodeBytes(byte[] data) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        
        if(view.getWidth() > 0) {
            options.inSampleSize = ImageLoader.calculateSampleSize(data, view.getWidth());
        }
        
        ImageLoader.allowReuse(options);
        
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }
    
    private Bitmap download() {
        HttpClient client = null;
        HttpGet request = null;
        InputStream content = null;
        ByteArrayOutputStream buffer = null;
        OutputStream os = null;
        File temp = null;
        
        if(this.file != null) {
            // The side file is the target path plus a suffix from asset string 81.
            temp = new File(this.file.getPath() + AssetResources.loadString(ImageLoader.context, 81));
        }
        
        try {
            // A new client is created for each download and shut down in the finally block.
            client = NetworkUtil.createHttpClient(ImageLoader.context);
            
            request = new HttpGet(this.url);
            
            HttpResponse response = client.execute(request);
            
            // A non-200 response returns null without writing the target file.
            if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                byte[] data = new byte[4096];
                
                HttpEntity entity = response.getEntity();
                content = entity.getContent();
                // Without a Content-Length header this is -1, and the length check below then
                // returns null for any body.
                long len = entity.getContentLength();
                
                buffer = new ByteArrayOutputStream();
                
                int bytes = -1;
                
                if(temp != null) {
                    os = new FileOutputStream(temp);
                }
                
                while((bytes = content.read(data)) != -1) {
                    buffer.write(data, 0, bytes);
                    
                    if(os != null) {
                        os.write(data, 0, bytes);
                    }
                }
                
                byte[] array = buffer.toByteArray();
                
                // A body that is shorter or longer than declared returns null before the rename,
                // so the finally block deletes the side file.
                if(array.length != len) {
                    return null;
                }
                
                if(temp != null) {
                    // The renameTo result is not checked; if the rename fails, the finally block
                    // deletes the side file and only the decoded bitmap is kept.
                    temp.renameTo(this.file);
                }
                
                // Decodes from memory rather than from the renamed file, using the current view's
                // width for sampling.
                return decodeBytes(array);
            } else {
                return null;
            }
        } catch(Exception e) {
            e.printStackTrace();
            
            return null;
        } finally {
            // abort and shutdown release the connection on every path, including the early
            // returns.
            if(request != null) {
                request.abort();
            }
            
            if(client != null) {
                client.getConnectionManager().shutdown();
            }
            
            if(content != null) {
                try {
                    content.close();
                } catch(IOException e) {
                    e.printStackTrace();
                }
            }
            
            if(buffer != null) {
                try {
                    buffer.close();
                } catch(IOException e) {
                    e.printStackTrace();
                }
            }
            
            if(os != null) {
                try {
                    os.close();
                } catch(IOException e) {
                    e.printStackTrace();
                }
            }
            
            // Gone after a successful rename; any other side file is a partial body.
            if(temp != null) {
                temp.delete();
            }
        }
    }
    
    public ImageView getView() {
        return this.view;
    }
    
    /**
     * ResultHandler calls this after run has set bitmapRef; it returns null once the bitmap has
     * been collected.
     */
    public Bitmap getBitmap() {
        return (Bitmap)this.bitmapRef.get();
    }
}
