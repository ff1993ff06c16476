/*
 * Queues asynchronous server requests on up to four daemon worker threads and hands each result to
 * its listener on the main looper. schedule wraps a request in a Task and refuses it when 64 or
 * more runnables already wait. Otherwise it records the task in tasks and submits it, and the
 * priority queue orders the waiting tasks by compareTo. The cancel methods scan snapshots of
 * tasks. Each task's done flag is set once, under its lock, by either run or cancel, so its
 * listener hears a result or a cancellation, never both.
 */
package com.ixvetec.server.requests;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ixvetec.error.AppError;
import com.ixvetec.error.ErrorCodes;
import com.ixvetec.server.requests.IServerRequest.ServerRequestListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Runs async server requests on a small pool of worker threads, highest priority first (first
 * come, first served within a priority), and calls their listeners on the UI thread.
 */
public class ServerRequestScheduler {

    private static final String TAG = ServerRequestScheduler.class.getName();

    /**
     * Core and maximum pool size are both this, so with the unbounded priority queue the pool
     * never grows past four threads and extra work waits in the queue.
     */
    private static final int WORKER_THREADS = 4;
    /** Requests waiting for a worker beyond this are refused with TOO_MANY_PENDING_REQUESTS. */
    public static final int MAX_PENDING_REQUESTS = 64;

    private final ThreadPoolExecutor executor;
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private final List<Task<?>> tasks = new ArrayList<Task<?>>();
    private final AtomicLong sequence = new AtomicLong();

    public ServerRequestScheduler() {
        final AtomicInteger threadCount = new AtomicInteger();
        // While fewer than four workers exist, a new thread starts directly with the task, so only
        // tasks that find every worker busy are ordered by priority.
        executor = new ThreadPoolExecutor(WORKER_THREADS, WORKER_THREADS, 30, TimeUnit.SECONDS,
                new PriorityBlockingQueue<Runnable>(), new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable r) {
                        Thread thread = new Thread(r, "ServerRequest-" + threadCount.incrementAndGet());
                        thread.setDaemon(true);
                        return thread;
                    }
                });
        // Lets even the four core threads exit after 30 idle seconds; later tasks get new threads
        // whose names keep counting up.
        executor.allowCoreThreadTimeOut(true);
    }

    <T> void schedule(ServerRequest<T> request, ServerRequestParams params,
            ServerRequestListener<T> listener) {
        Task<T> task = new Task<T>(request, params, listener, sequence.incrementAndGet());
        synchronized (tasks) {
            // Counts only tasks still waiting in the queue, not running ones; a refused task is
            // never added to tasks, and its listener gets the error through deliver.
            if (executor.getQueue().size() >= MAX_PENDING_REQUESTS) {
                Log.w(TAG, "Too many pending requests, refusing " + request);
                task.deliver(new ServerRequestResponse<T>(null,
                        new AppError(ErrorCodes.TOO_MANY_PENDING_REQUESTS_ERROR_CODE)));
                return;
            }
            tasks.add(task);
        }
        executor.execute(task);
    }

    /**
     * Cancels every async run of the given request.
     */
    public void cancelRequestsFor(ServerRequest<?> request) {
        for (Task<?> task : snapshot()) {
            if (task.request == request) {
                task.cancel();
            }
        }
    }

    /**
     * Cancels the async runs whose listener, or whose request, is the given object.
     */
    public void cancelRequestsForListener(Object listenerOrRequest) {
        // Without this, a null argument would match every task that has no listener.
        if (listenerOrRequest == null) {
            return;
        }
        for (Task<?> task : snapshot()) {
            if (task.listener == listenerOrRequest || task.request == listenerOrRequest) {
                task.cancel();
            }
        }
    }

    public void cancelAll() {
        for (Task<?> task : snapshot()) {
            task.cancel();
        }
    }

    /**
     * Copied under the lock so cancel, which removes from tasks through finished, never changes
     * the list being walked and the lock is not held during cancels.
     */
    private List<Task<?>> snapshot() {
        synchronized (tasks) {
            return new ArrayList<Task<?>>(tasks);
        }
    }

    private void finished(Task<?> task) {
        synchronized (tasks) {
            tasks.remove(task);
        }
    }

    private class Task<T> implements Runnable, Comparable<Task<?>> {
        final ServerRequest<T> request;
        final ServerRequestParams params;
        final ServerRequestListener<T> listener;
        final long seq;
        final int priority;
        private boolean done;

        Task(ServerRequest<T> request, ServerRequestParams params, ServerRequestListener<T> listener, long seq) {
            this.request = request;
            this.params = params;
            this.listener = listener;
            this.seq = seq;
            this.priority = request.getPriority();
        }

        @Override
        public int compareTo(Task<?> other) {
            // Higher priority sorts first, and ties go to the lower sequence number: priority 5
            // against 1 gives -1, and equal priorities with seq 3 against 7 also give -1.
            if (priority != other.priority) {
                return priority > other.priority ? -1 : 1;
            }
            return seq < other.seq ? -1 : (seq == other.seq ? 0 : 1);
        }

        @Override
        public void run() {
            // A task cancelled while queued can still reach a worker if executor.remove missed it;
            // this check skips the work then.
            synchronized (this) {
                if (done) {
                    return;
                }
            }
            ServerRequestResponse<T> response;
            // The request can read this listener through getRunningListener while execute runs, as
            // an upload does for progress; the finally clears it even when execute throws.
            request.setRunningListener(listener);
            try {
                response = request.execute(params);
                if (response == null) {
                    response = new ServerRequestResponse<T>(null,
                            new AppError(ErrorCodes.UNEXPECTED_SERVER_RESPONSE_ERROR_CODE));
                }
            } catch (Exception e) {
                Log.e(TAG, request + " failed", e);
                response = new ServerRequestResponse<T>(null,
                        new AppError(ErrorCodes.UNEXPECTED_SERVER_RESPONSE_ERROR_CODE, e));
            } finally {
                request.setRunningListener(null);
            }
            // A cancel that arrived during execute has already set done and told the listener, so
            // the result is dropped here.
            synchronized (this) {
                if (done) {
                    return;
                }
                done = true;
            }
            finished(this);
            deliver(response);
        }

        void cancel() {
            synchronized (this) {
                if (done) {
                    return;
                }
                done = true;
            }
            // A run already on a worker finishes, but its result is dropped.
            executor.remove(this);
            finished(this);
            if (listener != null) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onServerRequestCanceled();
                    }
                });
            }
        }

        /**
         * Error wins over content, so a response carrying both reaches only onServerRequestError;
         * with no listener nothing is posted.
         */
        void deliver(final ServerRequestResponse<T> response) {
            if (listener == null) {
                return;
            }
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (response.getError() != null) {
                        listener.onServerRequestError(response.getError());
                    } else {
                        listener.onServerRequestSuccess(response.getContent());
                    }
                }
            });
        }
    }
}
