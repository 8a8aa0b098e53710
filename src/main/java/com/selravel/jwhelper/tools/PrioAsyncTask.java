package com.selravel.jwhelper.tools;

import android.os.AsyncTask;
import android.util.SparseArray;

import com.selravel.jwhelper.Debug;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class PrioAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

	public static class Executors extends SparseArray<Executor> {
		public static Executors mExecutors;
	}
	
	
	public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
	/**
	 * Clamped to 4..8. For example, 2 CPUs give max(4, min(3, 8)) = 4, and 8 CPUs give min(15, 8)
	 * = 8.
	 */
	public static final int CORE_POOL_SIZE = Math.max(4, Math.min(CPU_COUNT * 2 - 1, 8));
	/**
	 * Never below the core size and at most 12. For example, 2 CPUs give 7, and 4 CPUs give
	 * min(15, 12) = 12.
	 */
	public static final int MAXIMUM_POOL_SIZE = Math.max(CORE_POOL_SIZE, Math.min(CPU_COUNT * 4 - 1, 12));
	public static final ThreadFactory sThreadFactory = new ThreadFactory() {
		// One counter is shared by every priority pool, so thread names stay unique across pools.
		private final AtomicInteger mCount = new AtomicInteger(1);

		public Thread newThread(Runnable r) {
			return new Thread(r, "AsyncTask #" + mCount.getAndIncrement());
		}
	};
	
	/**
	 * Only executeWithPrio changes this value.
	 */
	public int mPrio = 1; //use 1(minimum) as default prio, so that nobody uses default execute()
	public boolean mEntrypointTest = false;
			
	// reports an error if execute() was used instead of executeWithPrio()
	@Override
	public void onPreExecute() {
		// This only reports the misuse; the task still runs.
		if (!mEntrypointTest) {
			Debug.printException(new IllegalStateException("You must use executeWithPrio(Integer action, String jobStatusText, int prio) instead of execute() in " + this.getClass().getName()));
		}
	}		
		
	/**
	 * Use prio 1 (minimum value, do not use default prio (0)) if you are not sure what to use!
	 * @param prio each non-zero priority runs on its own thread pool, 0 uses the default executor
	 */
	public void executeWithPrio(int prio) {
		// The flag must be set before execution starts, because onPreExecute checks it.
		mEntrypointTest = true;
		executeWithPrio(prio, (Params[]) null);
	}
	
	@SuppressWarnings("unchecked")
	/**
	 * @param prio each non-zero priority runs on its own thread pool, 0 uses the default executor
	 * @param params
	 */
	public void executeWithPrio(int prio, Params... params) {
		mEntrypointTest = true;
		mPrio = prio;
		if (prio != 0) {
			Executor executor = null;
			// The class lock ensures the map and each priority's pool are created only once, even
			// with concurrent callers.
			synchronized (Executors.class) {
				if (Executors.mExecutors == null) {
					Executors.mExecutors = new Executors();
				}
				executor = Executors.mExecutors.get(prio);
				if (executor == null) {
					//need to create new thread pool for that prio
					LinkedBlockingQueue<Runnable> sPoolWorkQueue = new LinkedBlockingQueue<Runnable>(300);
					// The queue holds 300 tasks, and threads beyond the core size start only once
					// it is full. Core threads also expire after 90 s idle. Pools are never
					// removed from the map.
					executor =  new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, 90, TimeUnit.SECONDS, sPoolWorkQueue, sThreadFactory);
					((ThreadPoolExecutor)executor).allowCoreThreadTimeOut(true);
					Executors.mExecutors.put(prio, executor);
				}
			}
			super.executeOnExecutor(executor, params);
		} else {
			// Priority 0 bypasses the pools and uses AsyncTask's default execute.
			super.execute(params);
		}
	}
}
