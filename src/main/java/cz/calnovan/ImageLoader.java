/*
 * Loads bitmaps into ImageViews on background threads through a queue of pending views. display()
 * tags a view with its request and queues it. One worker thread takes queued views in order and
 * tries the memory LRU cache, then the request's cache file. Only when both miss does it start a
 * separate thread to run the request's own decode. Results reach the view through a main-thread
 * Handler, and only if the view's request tag still equals the delivered request. The worker
 * sleeps while the queue is empty and ends after an idle wait.
 */
package cz.calnovan;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.widget.ImageView;

import cz.eman.ross.R;

import java.io.File;

public final class ImageLoader {
	protected Context context;
	protected Handler handler;
	public volatile BitmapLruCache memoryCache;
	LoadThread loadThread;
    SyncArrayList<ImageView> pendingViews;

	public ImageLoader(Context context) {
		this.context = context.getApplicationContext();
		pendingViews = new SyncArrayList<>();
		handler = new Handler();
		final int memoryClass = ((ActivityManager) this.context
				.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
		// memoryClass is in megabytes, so a class of 48 gives 48 MiB here and a cache of 16 MiB,
		// counted in bytes by sizeOf.
		final int cacheSize = 1024 * 1024 * memoryClass;

		memoryCache = new BitmapLruCache(cacheSize / 3);
	}

	public final void display(ImageView view, ImageRequest request) {
		// Set first, so a worker or pending delivery for an older request sees the mismatch and
		// does not overwrite this one.
		view.setTag(R.id.request, request);

		ImageRequest lastDeliveredRequest = (ImageRequest) view.getTag(R.id.response);
		if(lastDeliveredRequest != null && lastDeliveredRequest.equals(request)){
			return;//view has already been loaded
		}

		request.setPlaceholder(view);
        // Removing before adding keeps one entry per view and moves it to the end of the queue.
        pendingViews.remove(view);
        pendingViews.add(view);

		// A finished worker has left its loop, so a new thread is needed; a live one may be inside
		// its timed wait.
		if(loadThread == null || loadThread.isFinished()){
			loadThread = new LoadThread();
			loadThread.start();
		}
		else{
			// wake the waiting thread so it picks up the new view
			loadThread.interrupt();
		}
	}

	final class LoadThread extends Thread{
		private boolean finished;

		public final synchronized boolean isFinished(){
			return finished;
		}

		// Checked under the same lock as isFinished(), so a view that display() queued after the
		// worker's empty check keeps the worker running.
		private synchronized void markFinished(){
			finished = pendingViews.isEmpty();
		}

		@Override
		public final void run(){
			// Loops until markFinished finds the queue empty under the lock that isFinished also
			// takes.
			do{
				if(pendingViews.isEmpty()){
					try {
						synchronized(loadThread)	{
							wait(5000);
						}
					} catch (InterruptedException e) {
						// An interrupt from display() means new work, so the queue is checked
						// again without finishing.
						continue;
					}
					if(pendingViews.isEmpty()){
						markFinished();
					}
					continue;
				}
				// Views are served first in, first out.
				final ImageView view = pendingViews.remove(0);
				if(view == null) {
					continue;
				}

				final ImageRequest request = (ImageRequest) view.getTag(R.id.request);
				ImageRequest lastDeliveredRequest = (ImageRequest) view.getTag(R.id.response);
				if(lastDeliveredRequest != null && lastDeliveredRequest.equals(request)){
					continue;//this view has already been loaded
				}

		        Bitmap bm = memoryCache.get(request.getCacheKey());
		        if(bm != null){
		        	deliverBitmap(view, bm, request);
		        }
		        else {
					// Disk hit: decode from the file; a false result means the file is deleted and
					// the image is fetched again.
					final File file = request.getCacheFile();
		        	if(file.exists()){
		        		try{
			        		if(decodeInto(view, file, request)){
			        			continue;//the request has already been satisfied
			        		}
			        		file.delete();
		        		}
		        		catch(OutOfMemoryError e){
		        			Log.getStackTraceString(e);
		        			memoryCache.evictAll();
		        		}
		        	}
					// Each network decode gets its own thread, so the worker can keep serving
					// cached views meanwhile.
					new Thread(){
						@Override
						public final void run(){
							Bitmap bm = null;
							try{
					        	// Uses the view's width once it is laid out, otherwise the smaller
					        	// screen dimension as the target.
					        	bm = request.decodeBitmap(view.getWidth() > 0 ? view.getWidth()
										: UiUtils.getMinScreenDimension(context));
							}
							catch(OutOfMemoryError e){
			        			Log.getStackTraceString(e);
			        			memoryCache.evictAll();
			        		}
				        	if(bm != null && !bm.isRecycled()){
                                memoryCache.put(request.getCacheKey(), bm);
								deliverBitmap(view, bm, request);
							}
							else {
								// Clears the delivered marker so a later display() of the same
								// request tries again.
								view.setTag(R.id.response, null);
								handler.post(new Runnable() {
                                    @Override
                                    public final void run() {
                                        // Shows the fallback only if the view was not rebound to
                                        // another request in the meantime.
                                        if (view.getTag(R.id.request).equals(request))
                                            request.showFallbackWithFade(view);
                                    }
								});
			        			if(file != null) file.delete();
			        		}
						}
					}.start();
		        }
			}
			while(!isFinished());
		}
	}

	/**
	 * Views carrying an x_key tag never receive a bitmap. The response tag is set at once on the
	 * calling thread, and the bitmap is applied later on the main thread.
	 */
	protected final void deliverBitmap(final ImageView imageView,
                                       final Bitmap bm, final ImageRequest request) {
		if (imageView.getTag(R.id.x_key) != null) {
			return;
		}
		imageView.setTag(R.id.response, request);
		Runnable setSyncer = new Runnable(){
			@Override
			public void run(){
				ImageRequest linkedRequest = (ImageRequest) imageView
						.getTag(R.id.request);
				// Recycled views may have been rebound since the post, so a stale bitmap is
				// dropped here.
				if (linkedRequest.equals(request)) {
					imageView.setImageBitmap(bm);
					imageView.invalidate();
					request.showImageFadeIn(imageView);
				}
			}
		};
		handler.post(setSyncer);
	}

	/**
	 * Returns true only after a bitmap was decoded, cached and handed to deliverBitmap. Returns
	 * false for x_key views or when decoding yields null.
	 */
	protected final boolean decodeInto(ImageView imageView, File file, ImageRequest request){
		if( imageView.getTag(R.id.x_key) != null ) return false;
		Bitmap bm =	ImageDecoder.decodeSampledBitmap(file, imageView.getWidth() > 0 ?
				imageView.getWidth() : UiUtils.getMinScreenDimension(context));
		if(bm != null){
			memoryCache.put(request.getCacheKey(), bm);
			try{
				deliverBitmap(imageView, bm, request);
				return true;
			}
			catch(Exception e){}
		}
		return false;
	}

	/**
	 * Synchronous lookup that decodes the cache file at full size. A file hit is not added to the
	 * memory cache.
	 */
	public final Bitmap loadFromCache(ImageRequest request){
		Bitmap bitmap = memoryCache.get(request.getCacheKey());
		if(bitmap == null){
			final File file = request.getCacheFile();
        	if(file.exists()){
        		bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        	}
		}
		return bitmap;
	}

	@TargetApi(12)
	public static final class BitmapLruCache extends LruCache<String, Bitmap> {
		public BitmapLruCache(int maxSize) {
			super(maxSize);
		}

		@Override
		protected final int sizeOf(String key, Bitmap bitmap) {
			// Byte count of the bitmap, so the cache limit is in bytes. For example, a 100x100
			// ARGB_8888 bitmap counts as 40000.
			return Build.VERSION.SDK_INT >= 12 ? bitmap.getByteCount() : bitmap.getRowBytes() *
					bitmap.getHeight();
		}

		@Override
		protected final void entryRemoved(boolean evicted, String key,
                                    Bitmap oldValue, Bitmap newValue) {
			super.entryRemoved(evicted, key, oldValue, newValue);
		}

	}

	/**
	 * Describes one image to load. The loader compares requests with equals and keys both caches
	 * by getCacheKey, so equal requests should share a key.
	 */
	public interface ImageRequest {
		final class LoadMode {
			protected LoadMode(){}
			public static final int WIDTH = 1;
			public static final int HEIGHT = 2;

			private static final int[] DIMENSIONS = new int[] {
				WIDTH, HEIGHT
			};
		}

		void setPlaceholder(ImageView imageView);

		/**
		 * Called on a background thread and may return null; the target width is a hint for
		 * downscaling.
		 */
		Bitmap decodeBitmap(int targetWidth);

		File getCacheFile();

		void showImageFadeIn(ImageView imageView);

		String getCacheKey();

		void showFallbackWithFade(ImageView imageView);
	}
}
