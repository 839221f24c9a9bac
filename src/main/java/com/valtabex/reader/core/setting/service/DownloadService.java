package com.valtabex.reader.core.setting.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.valtabex.reader.base.klog.KLog;
import com.valtabex.reader.base.net.ServerException;
import com.valtabex.reader.core.index.model.BookSource;
import com.valtabex.reader.core.index.repository.BookApi;
import com.valtabex.reader.core.reader.data.db.BookChapter;
import com.valtabex.reader.core.reader.manager.BookContentLoader;
import com.valtabex.reader.core.reader.utils.ChapterFileUtils;
import com.valtabex.reader.core.setting.model.DownloadTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads the chapters of the books in its task list, one task at a time on a single worker.
 * The list, the listeners and the binder calls belong to the main thread, and every listener
 * callback runs there. A callback's position is the task's index in the list at that moment, or
 * -1 when there is no task.
 */
public class DownloadService extends Service {

    private final DownloadBinder binder = new DownloadBinder();

    private final List<DownloadTask> tasks = new ArrayList<>();

    private final List<TaskListener> taskListeners = new ArrayList<>();

    private final List<ProgressListener> progressListeners = new ArrayList<>();

    private Handler handler;

    private ExecutorService worker;

    /**
     * The job on the worker. A paused or removed job keeps this slot until its current chapter is
     * written, so two jobs never run together.
     */
    private Job runningJob;

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new Handler(Looper.getMainLooper());
        worker = Executors.newSingleThreadExecutor();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        if (runningJob != null) {
            runningJob.cancelled = true;
        }
        worker.shutdownNow();
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private DownloadTask findTask(String bookId) {
        for (DownloadTask task : tasks) {
            if (task.bookId.equals(bookId)) {
                return task;
            }
        }
        return null;
    }

    /**
     * Starts the first waiting task when the worker is free.
     */
    private void scheduleNext() {
        if (runningJob != null || worker.isShutdown()) {
            return;
        }
        for (DownloadTask task : tasks) {
            if (task.status == DownloadTask.STATUS_WAIT) {
                task.status = DownloadTask.STATUS_DOWNLOADING;
                task.total = 0;
                runningJob = new Job(task);

                int position = tasks.indexOf(task);
                for (TaskListener listener : new ArrayList<>(taskListeners)) {
                    listener.onTaskStarted(position, task.bookId, task);
                }
                for (ProgressListener listener : new ArrayList<>(progressListeners)) {
                    listener.onDownloadStart(position, task.bookId);
                }
                worker.execute(runningJob);
                return;
            }
        }
    }

    private void onJobProgress(Job job, int progress, int total) {
        if (job.cancelled) {
            return;
        }
        DownloadTask task = job.task;
        task.progress = progress;
        task.total = total;

        int position = tasks.indexOf(task);
        for (TaskListener listener : new ArrayList<>(taskListeners)) {
            listener.onTaskProgress(position, task.bookId, task);
        }
        for (ProgressListener listener : new ArrayList<>(progressListeners)) {
            listener.onDownloadProgress(position, task.bookId, progress, total);
        }
    }

    private void onJobEnded(Job job, boolean success) {
        if (worker.isShutdown()) {
            // Posted by the worker after onDestroy.
            return;
        }
        runningJob = null;
        if (!job.cancelled) {
            DownloadTask task = job.task;
            int position = tasks.indexOf(task);
            if (success) {
                // The finished task stays in the list, so no task is dropped.
                task.status = DownloadTask.STATUS_FINISH;
                for (TaskListener listener : new ArrayList<>(taskListeners)) {
                    listener.onTaskFinished(position, task.bookId, task);
                }
                for (ProgressListener listener : new ArrayList<>(progressListeners)) {
                    listener.onDownloadComplete(position, task.bookId, 0);
                }
            } else {
                task.status = DownloadTask.STATUS_FAILURE;
                for (ProgressListener listener : new ArrayList<>(progressListeners)) {
                    listener.onDownloadFailed(position, task.bookId);
                }
            }
        }
        scheduleNext();
    }

    private void dropTask(DownloadTask task) {
        if (runningJob != null && runningJob.task == task) {
            runningJob.cancelled = true;
        }
        int position = tasks.indexOf(task);
        tasks.remove(task);
        for (TaskListener listener : new ArrayList<>(taskListeners)) {
            listener.onTaskRemoved(position, task.bookId, task);
        }
        for (TaskListener listener : new ArrayList<>(taskListeners)) {
            listener.onTaskListChanged();
        }
    }

    /**
     * Queued on the worker, so a dropped job has returned before its files go.
     */
    private void deleteFiles(int position, String bookId, DownloadTask task) {
        worker.execute(() -> {
            ChapterFileUtils.deleteBook(bookId);
            handler.post(() -> {
                for (TaskListener listener : new ArrayList<>(taskListeners)) {
                    listener.onTaskDeleted(position, bookId, task);
                }
            });
        });
    }

    /**
     * Downloads the uncached chapters of one task: the catalog through BookApi, each chapter
     * through BookContentLoader, checking for a pause after every chapter.
     */
    private class Job implements Runnable {

        final DownloadTask task;

        final String bookId;

        final String sourceId;

        volatile boolean cancelled;

        Job(DownloadTask task) {
            this.task = task;
            this.bookId = task.bookId;
            this.sourceId = task.sourceId;
        }

        @Override
        public void run() {
            boolean success = false;
            try {
                success = download();
            } catch (ServerException | IOException e) {
                KLog.e(e);
            }
            final boolean result = success;
            handler.post(() -> onJobEnded(this, result));
        }

        private boolean download() throws ServerException, IOException {
            BookApi bookApi = BookApi.getInstance();
            BookSource catalog = bookApi.getChapter(bookId, sourceId);
            if (catalog == null || TextUtils.isEmpty(catalog.contentType)) {
                return false;
            }
            List<BookChapter> chapters = bookApi.cacheChapters(catalog, bookId, catalog._id, false);
            if (chapters == null || chapters.isEmpty()) {
                return false;
            }

            int progress = 0;
            for (BookChapter chapter : chapters) {
                if (chapter.isCached()) {
                    progress++;
                }
            }
            final int total = chapters.size();
            postProgress(progress, total);

            for (BookChapter chapter : chapters) {
                if (cancelled) {
                    return false;
                }
                if (chapter.isCached()) {
                    continue;
                }
                // The chapter title is the key the reader saves and looks chapters up by.
                if (!BookContentLoader.getInstance().fetchContent(bookId, chapter.title, chapter.link,
                        catalog.contentType, catalog.getCrawlerInfo())) {
                    return false;
                }
                progress++;
                postProgress(progress, total);
            }
            return true;
        }

        private void postProgress(int progress, int total) {
            handler.post(() -> onJobProgress(this, progress, total));
        }
    }

    /**
     * Binder methods are called on the main thread.
     */
    public class DownloadBinder extends Binder {

        /**
         * The live list itself, not a copy.
         */
        public List<DownloadTask> getTasks() {
            return tasks;
        }

        /**
         * Adds a book to the queue; a listed one takes this source and is started again.
         */
        public void addTask(String bookId, String bookName, String sourceId) {
            DownloadTask task = findTask(bookId);
            if (task != null) {
                task.sourceId = sourceId;
                start(bookId);
                return;
            }

            task = new DownloadTask(bookId, bookName, sourceId);
            tasks.add(task);
            int position = tasks.size() - 1;
            for (TaskListener listener : new ArrayList<>(taskListeners)) {
                listener.onTaskAdded(position, bookId, task);
            }
            for (TaskListener listener : new ArrayList<>(taskListeners)) {
                listener.onTaskListChanged();
            }
            scheduleNext();
        }

        /**
         * Queues a failed or paused task again; it starts at once when nothing runs.
         */
        public void start(String bookId) {
            DownloadTask task = findTask(bookId);
            if (task == null || (task.status != DownloadTask.STATUS_FAILURE
                    && task.status != DownloadTask.STATUS_PAUSE)) {
                return;
            }
            task.status = DownloadTask.STATUS_WAIT;
            scheduleNext();
            if (task.status == DownloadTask.STATUS_WAIT) {
                for (TaskListener listener : new ArrayList<>(taskListeners)) {
                    listener.onTaskListChanged();
                }
            }
        }

        /**
         * Pauses a waiting or running task; a running one stops after its current chapter.
         */
        public void pause(String bookId) {
            DownloadTask task = findTask(bookId);
            if (task == null || (task.status != DownloadTask.STATUS_WAIT
                    && task.status != DownloadTask.STATUS_DOWNLOADING)) {
                return;
            }
            if (runningJob != null && runningJob.task == task) {
                runningJob.cancelled = true;
            }
            task.status = DownloadTask.STATUS_PAUSE;
            int position = tasks.indexOf(task);
            for (TaskListener listener : new ArrayList<>(taskListeners)) {
                listener.onTaskPaused(position, bookId, task);
            }
        }

        /**
         * Drops the task from the list; downloaded chapters stay.
         */
        public void remove(String bookId) {
            DownloadTask task = findTask(bookId);
            if (task != null) {
                dropTask(task);
            }
        }

        /**
         * For a book removed from the shelf: drops its task, deletes its chapter files, and then
         * always reports onTaskDeleted (position -1 and a null task when it had no task).
         */
        public void deleteBook(String bookId) {
            DownloadTask task = findTask(bookId);
            int position = tasks.indexOf(task);
            if (task != null) {
                dropTask(task);
            }
            deleteFiles(position, bookId, task);
        }

        public void addTaskListener(TaskListener listener) {
            taskListeners.add(listener);
        }

        public void removeTaskListener(TaskListener listener) {
            taskListeners.remove(listener);
        }

        public void addProgressListener(ProgressListener listener) {
            progressListeners.add(listener);
        }

        public void removeProgressListener(ProgressListener listener) {
            progressListeners.remove(listener);
        }
    }

    /**
     * Task changes; every callback is optional.
     */
    public interface TaskListener {

        default void onTaskAdded(int position, String bookId, DownloadTask task) {
        }

        default void onTaskStarted(int position, String bookId, DownloadTask task) {
        }

        default void onTaskPaused(int position, String bookId, DownloadTask task) {
        }

        default void onTaskProgress(int position, String bookId, DownloadTask task) {
        }

        default void onTaskFinished(int position, String bookId, DownloadTask task) {
        }

        default void onTaskRemoved(int position, String bookId, DownloadTask task) {
        }

        /**
         * The book's chapter files are gone (deleteBook); task is null when it had none.
         */
        default void onTaskDeleted(int position, String bookId, DownloadTask task) {
        }

        default void onTaskListChanged() {
        }
    }

    public interface ProgressListener {

        void onDownloadStart(int position, String bookId);

        void onDownloadProgress(int position, String bookId, int current, int max);

        /**
         * deleteNum is the number of tasks dropped from the list by this completion.
         */
        void onDownloadComplete(int position, String bookId, int deleteNum);

        void onDownloadFailed(int position, String bookId);
    }
}
