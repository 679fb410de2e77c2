/*
 * Holds tasks in an unsorted copy-on-write list and finds the earliest by a linear scan with the
 * comparator on each pass; add() and poll() share one lock. Removal through AlarmTask.cancel or
 * removeByType goes to the list without the lock, so a waiting poll() sees it only at its next
 * wake. triggerTime holds the deadline already passed to scheduleAlarm, so the same deadline is
 * not armed twice.
 */
package com.igexin.scheduler;

import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/** The scheduler's tasks, taken in deadline order; a far head deadline is also set as a wake-up alarm. */
public final class TaskQueue<T extends AlarmTask> {
    public final List<T> items = new CopyOnWriteArrayList<>();
    public final AtomicInteger counter = new AtomicInteger(0);
    public final AtomicLong triggerTime = new AtomicLong(0L);
    private final AlarmScheduler scheduler;
    private final Comparator comparator;
    private final ReentrantLock lock = new ReentrantLock();
    private final Condition changed = lock.newCondition();

    public TaskQueue(AlarmScheduler scheduler, Comparator comparator) {
        this.scheduler = scheduler;
        this.comparator = comparator;
    }

    public boolean add(T task) {
        lock.lock();
        try {
            // A task already present is not added again, but the signal still fires, which is how
            // AlarmTask.setDelay wakes poll() after a queued task's deadline changes.
            if (!items.contains(task)) {
                items.add(task);
            }
            changed.signalAll();
            return true;
        } finally {
            lock.unlock();
        }
    }

    @SuppressWarnings("unchecked")
    private T head() {
        T head = null;
        for (T t : items) {
            // Strict less-than keeps the first-listed of equal tasks, so ties go to insertion
            // order.
            if (head == null || comparator.compare(t, head) < 0) {
                head = t;
            }
        }
        return head;
    }

    /** Waits until the first task is due and takes it; null when the waiting thread is interrupted. */
    public T poll() {
        lock.lock();
        try {
            while (true) {
                T head = head();
                if (head == null) {
                    // Cleared so that the next head's deadline counts as new and gets its alarm
                    // set.
                    triggerTime.set(0L);
                    changed.await();
                    continue;
                }
                long wait = head.deadline - System.currentTimeMillis();
                if (wait <= 0) {
                    items.remove(head);
                    return head;
                }
                // getAndSet both stores the deadline and reports whether it changed, so a deadline
                // of 5000 already stored is not armed again after an early wake.
                if (triggerTime.getAndSet(head.deadline) != head.deadline && scheduler != null) {
                    scheduler.scheduleAlarm(head.deadline);
                }
                // Returns at the deadline or on any add() signal; the loop then re-checks the
                // head.
                changed.await(wait, TimeUnit.MILLISECONDS);
            }
        } catch (InterruptedException e) {
            return null;
        } finally {
            lock.unlock();
        }
    }

    public boolean contains(T task) {
        return items.contains(task);
    }

    public boolean hasClass(Class cls) {
        for (T t : items) {
            if (cls.isInstance(t)) {
                return true;
            }
        }
        return false;
    }

    public boolean removeByType(Class cls) {
        boolean removed = false;
        for (T t : items) {
            if (cls.isInstance(t)) {
                // Removing inside the loop works because the copy-on-write iterator walks a
                // snapshot.
                removed |= items.remove(t);
            }
        }
        return removed;
    }
}
