package com.getui.gtc.task;

/** A job the {@link TaskScheduler} runs again and again on the schedule queue. */
public interface Task extends Runnable {
}
