/*
 * Runs AsyncTasks on one of two private pools: a three-thread pool for concurrent work and a
 * one-thread pool that runs tasks one after another in submission order.
 */
package com.cn21.xuanping.task;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {

	private static ExecutorService multiThreadExecutor = Executors
			.newFixedThreadPool(3);

	private static ExecutorService singleThreadExecutor = Executors
			.newFixedThreadPool(1);

	@SuppressLint("NewApi")
	public static void executeConcurrent(AsyncTask<Object, Object, Object> task,
                                         Object... params) {
		// Below API 11 executeOnExecutor does not exist, so both methods fall back to execute and
		// the platform's own executor.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			task.execute(params);
		} else {
			task.executeOnExecutor(multiThreadExecutor, params);
		}
	}

	@SuppressLint("NewApi")
	public static void executeSerial(AsyncTask<Object, Object, Object> task, Object... params) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            task.execute(params);
        } else {
            task.executeOnExecutor(singleThreadExecutor, params);
        }
	}

}
