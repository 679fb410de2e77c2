/*
 * Schedules a job for the component named in an Intent, on Android 8.0 (API 26) and later, and
 * gives each component class a stable job id held in a process-wide singleton. scheduleJob checks
 * its inputs, then reuses or picks the id under a lock. It builds a JobInfo that is due at once
 * and passes it to a JobScheduler method found by reflection. The second argument is an object
 * built from the Intent through a class loaded by name. Any failure on that path is printed and
 * reported as false, and success is reported as true.
 */
package com.igexin.base.jobs;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.util.RandomUtil;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public final class JobScheduleHelper {
    private static JobScheduleHelper instance;
    /**
     * Maps a component class name to its job id; the loop in scheduleJob keeps every stored id
     * distinct from the others.
     */
    private final Map<String, Integer> jobIds = new HashMap<>();
    private final Object lock = new Object();

    private JobScheduleHelper() {
        //no-op: prevent instantiation
    }

    /**
     * Creates the single instance lazily; synchronized so that concurrent first calls all receive
     * the same object.
     */
    public static synchronized JobScheduleHelper getInstance() {
        if (instance == null) {
            instance = new JobScheduleHelper();
        }
        return instance;
    }

    public final boolean scheduleJob(Context context, Intent intent) {
        // Returns false without scheduling below API level 26, and also for a null context, intent
        // or component.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return false;
        }
        if (context == null) {
            return false;
        }
        if (intent == null) {
            return false;
        }
        if (intent.getComponent() == null) {
            return false;
        }
        String className = intent.getComponent().getClassName();
        int jobId;
        // Lookup, uniqueness check and insert run as one step under the lock, so two threads
        // cannot store the same id for different class names.
        synchronized (lock) {
            if (jobIds.containsKey(className)) {
                // Repeated calls for the same component class reuse the id chosen on the first
                // call.
                jobId = jobIds.get(className);
            } else {
                // pick a random id that no other component uses yet
                do {
                    jobId = RandomUtil.getRandomInt(9);
                } while (jobIds.values().contains(jobId));
                jobIds.put(className, jobId);
            }
        }
        try {
            JobScheduler jobScheduler = (JobScheduler) context.getSystemService(StringDecoder._se_v1("").intern());
            // An override deadline of 0 ms makes the job due immediately, whatever other
            // constraints the job has.
            JobInfo jobInfo = new JobInfo.Builder(jobId, intent.getComponent()).setOverrideDeadline(0L).build();
            // The class and method names are decoded at run time. The method is looked up on
            // JobScheduler with parameters (JobInfo, that class), and the class needs a public
            // constructor taking an Intent.
            Class clazz = Class.forName(StringDecoder._se_v1("").intern());
            Object receiver = clazz.getConstructor(Intent.class).newInstance(intent);
            Method method = JobScheduler.class.getDeclaredMethod(StringDecoder._se_v1("").intern(), JobInfo.class, clazz);
            method.invoke(jobScheduler, jobInfo, receiver);
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }
}
