/*
 * Loads bitmaps from the app's assets on a background worker thread and returns them as drawables,
 * keeping decoded bitmaps in a soft-reference cache so repeat requests can return at once. load()
 * either returns a cached drawable directly or queues a request and starts the worker. The worker
 * takes requests through nextRequest(), decodes each asset within a size limit, caches it and
 * posts the callback through a Handler bound to the constructing thread's looper. The queue and
 * the thread field are shared by callers and the worker and are guarded by the loader's monitor.
 */
package com.mivorio.dev623845.app813148;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class DrawableLoader {
	/**
	 * Methods are synchronized because both callers of load() and the worker thread use the cache.
	 */
	protected static final class SoftBitmapCache implements BitmapCache {
		private final HashMap<String, SoftReference<Bitmap>> bitmaps;
		
		public SoftBitmapCache() {
			// Bitmaps are held through soft references so the system can reclaim them under memory pressure
			bitmaps = new  HashMap<String, SoftReference<Bitmap>>();
		}
		
		@Override
		public final synchronized boolean contains(String key) {
			return bitmaps.containsKey(key);
		}
		
		@Override
		public final synchronized Bitmap get(String key) {
			// Throws NullPointerException for an absent key, so callers check contains() first; it
			// can still return null when the soft reference has been cleared.
			return bitmaps.get(key).get();
		}
		
		@Override
		public final synchronized void put(String key, Bitmap value) {
			bitmaps.put(key, new SoftReference<Bitmap>(value));
		}		
	}
	
	protected interface BitmapCache {
		boolean contains(String key);
		Bitmap get(String key);
		void put(String key, Bitmap value);
	}
	
	public interface LoadCallback {
		public void onLoaded(BitmapDrawable drawable);
	}
	
	final BitmapCache cache;
	private final Handler handler;
	private final ArrayList<LoadRequest> queue;
	private final LoadTask worker;
	private Thread thread;
	private static final String TAG = "com.mivorio.dev623845.app813148.DrawableLoader";
	private WeakReference<Context> contextRef = null;	
	
	private DrawableLoader(BitmapCache cache, Context context) {
		this.handler = new Handler();
		this.worker = new LoadTask();
		this.thread = new Thread(this.worker);
		this.cache = cache;
		this.queue = new ArrayList<LoadRequest>();
		contextRef = new WeakReference<Context>(context);
	}
	
	public static DrawableLoader create(Context context) {
		return new DrawableLoader(new SoftBitmapCache(), context);
	}
		
	public final synchronized BitmapDrawable load(final String path, final LoadCallback onLoadedCallback) {
		// A key can be present while its bitmap has been reclaimed; in that case the request is
		// queued and the asset is decoded again.
		if (cache.contains(path)) {
			Bitmap bmp = cache.get(path);
			if (bmp != null) {
				return new BitmapDrawable(bmp);
			}
		}
		final LoadRequest request = new LoadRequest(path, onLoadedCallback);
		queue.add(request);

		// The first time we try to reference the "thread" member, the thread will be NEW
		if (thread.getState() == Thread.State.NEW) {
			thread.start();
		} else {
			// nextRequest() swaps in a fresh NEW thread before the old one exits, so this branch
			// only covers a thread that ended some other way.
			if (thread.getState() == Thread.State.TERMINATED) {
				// The thread is stopped, start it
				thread = new Thread(worker);
				thread.start();
			}
		}
		// The bitmap is not ready (if it were, we would have returned in the first If statement)    
		return null;
	}
	
	/**
	 * Takes the next request, or returns null on an empty queue and leaves a new thread for load()
	 * to start, as the running one is about to exit.
	 */
	private synchronized LoadRequest nextRequest() {
		// Replacing the thread under the same lock as load() means a later load() sees a NEW
		// thread and starts it, rather than queueing behind a worker that is exiting.
		if (queue.isEmpty()) {
			thread = new Thread(worker);
			return null;
		}
		return queue.remove(0);
	}

	final class LoadRequest {
		final String path;
		final LoadCallback callback;
		
		public LoadRequest(String path, LoadCallback callback) {
			this.path = path;
			this.callback = callback;
		}
	}
	
	final class LoadTask implements Runnable {

		@Override
		public final void run() {
			// Several Thread objects share this worker, so a newly started thread waits here until
			// the previous run has fully returned.
			synchronized (this) {
				while (true) {
					final LoadRequest request = nextRequest();
					if (request == null) {
						break;
					}
					// An earlier request for the same path may already have cached it; the bitmap
					// is read again on the handler thread, and if it was reclaimed by then no
					// callback runs.
					if (cache.contains(request.path)) {
						if (cache.get(request.path) != null) {
							handler.post(new Runnable() {
								@Override
								public final void run() {
									if (request.callback != null) {
										Bitmap bitmap = cache.get(request.path);
										if (bitmap != null) {
											request.callback.onLoaded(new BitmapDrawable(bitmap));
										}
									}
								}
							});
							continue;
						}
					}
					Context context = null;
					if (contextRef != null) {
						context = contextRef.get();
					}
					// Once the context is collected, requests are dropped without any callback.
					if (context == null) {
						continue;
					}
					// An IOException from opening or closing the asset drops the request, and its
					// callback never runs.
					try {
						InputStream source = context.getResources().getAssets().open(request.path);
						try {
							// If BitmapUtils has no size limit set, a positive device maximum is
							// used for both width and height.
							if (!BitmapUtils.hasMaxSize()) {
								int maxSize = DeviceInfo.getMaxBitmapSize();
								if (maxSize > 0) {
									BitmapUtils.maxHeight = maxSize;
									BitmapUtils.maxWidth = maxSize;
								}
							}
							Bitmap bitmap = BitmapUtils.decode(source, BitmapUtils.getMaxWidth(), BitmapUtils.getMaxHeight());
							// A failed decode caches nothing and sends no callback.
							if (bitmap != null) {
								cache.put(request.path, bitmap);
								final BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
								handler.post(new Runnable() {
									@Override
									public final void run() {
										if (request.callback != null) {
											request.callback.onLoaded(drawable);
										}
									}
								});
							}
						} finally {
							source.close();
						}
					}
					catch (IOException ex) {
					}
				}
			} 
		}
	}

}
