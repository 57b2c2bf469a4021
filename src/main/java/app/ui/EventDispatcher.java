/*
 * Queues posted events and drains them on an executor task, passing each to
 * EventProcessors.process in queue order. The started flag, set and cleared under the instance
 * lock, keeps at most one drain task scheduled; post submits a task only when none is running.
 */
package app.ui;

import android.util.Log;

final class EventDispatcher implements Runnable {
    private final EventProcessors eventProcessors;
    private final EventQueue queue;

    private volatile boolean started;

    EventDispatcher(EventProcessors eventProcessors) {
        this.eventProcessors = eventProcessors;
        this.queue = new EventQueue();
    }

    public void post(EventType eventType, Object eventData) {
        Event event = Event.create(eventType, eventData);
        synchronized (this) {
            queue.add(event);
            // Shares the lock with run's final empty check, so an event posted while run is
            // exiting is either drained by that run or starts a new task.
            if (!started) {
                started = true;
                eventProcessors.getExecutor().execute(this);
            }
        }
    }

    @Override
    public void run() {
        // Drains the queue until it stays empty for the wait period
        boolean idleExit = false;
        try {
            while (true) {
                Event event = queue.poll(1000);
                if (event == null) {
                    synchronized (this) {
                        event = queue.pollNow();
                        if (event == null) {
                            started = false;
                            idleExit = true;
                            break;
                        }
                    }
                }

                eventProcessors.process(event);
            }
        } catch (InterruptedException ex) {
            Log.w("Event", Thread.currentThread().getName() + " was interruppted", ex);
        } finally {
            // An interrupt or an exception from process ends up here; clearing started lets the
            // next post schedule a fresh task for any events still queued.
            if (!idleExit) {
                started = false;
            }
        }
    }
}
