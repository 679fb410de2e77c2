/*
 * Creates request tasks and starts them at once on the shared two-thread pool from ThreadPools. It
 * also keeps a separate list of AsyncTasks that callers register through addTask, and createTask
 * does not put its task in that list. The list is copy-on-write, so readers of getTasks can
 * iterate it while it changes.
 */
package com.huawei.updatesdk.service.task;

import android.os.AsyncTask;

import apkmanager.stringen.v1.StringDecoder;
import com.huawei.updatesdk.bean.ApiRequestTask;
import com.huawei.updatesdk.base.app.request.bean.ResponseCallback;
import com.huawei.updatesdk.log.Logger2;
import com.huawei.updatesdk.base.app.request.bean.ServerRequest;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadPoolExecutor;

public class TaskManager {

	private static List<AsyncTask> tasks = new CopyOnWriteArrayList<AsyncTask>();
	
	/**
	 * @param taskParams 请求参数  
	 * @param callback 回调函数
	 */
	public static ApiRequestTask createTask(ServerRequest taskParams, ResponseCallback callback) {
		
        ApiRequestTask task = new ApiRequestTask(taskParams, callback);
        startTask(task, taskParams);
		return task;
	}
	
	public static List<AsyncTask> getTasks() {
		return tasks;
	}
	
	public static void addTask(AsyncTask task) {
        if (task == null){
            return;
        }
        
		// Each add first prunes tasks that have finished or been cancelled, so the list holds only
		// live tasks. The loop walks a snapshot of the copy-on-write list, so removing entries
		// inside it does not throw.
		for (AsyncTask asyncTask : tasks) {
            if (asyncTask != null && (asyncTask.getStatus() == AsyncTask.Status.FINISHED || asyncTask.isCancelled())) {
				tasks.remove(asyncTask);
			}
		}
		tasks.add(task);
	}
	
    private static void startTask(ApiRequestTask task, ServerRequest taskParams) {
        String logStr = StringDecoder._se_v1("").intern() + ThreadPools.fixedPool.getActiveCount()
                + StringDecoder._se_v1("").intern() + ThreadPools.fixedPool.getTaskCount();
        Logger2.info(StringDecoder._se_v1("").intern(), logStr);
        task.executeOn(ThreadPools.fixedPool);
    }

}
