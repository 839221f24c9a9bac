/*
 * A screen listing download tasks held by DownloadService and letting the user pause, resume or
 * delete them. onCreate builds the list and binds to the service; when the connection arrives,
 * task and progress listeners are registered with the binder and the task list is handed to the
 * adapter. Listener callbacks then refresh single rows or the whole list, and deletions go through
 * a confirm dialog and a progress dialog that the removal callback closes. Button presses need a
 * signed-in Google Play account, and onDestroy unbinds and removes the listeners.
 */
package com.valtabex.reader.core.setting.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.b.a.a.a.c_2;
import com.ledu.txtnovelreader.R;
import com.valtabex.googleplay.GooglePlayHelper;
import com.valtabex.reader.common.core.base.BaseActivity;
import com.valtabex.reader.common.dialog.ConfirmDialog;
import com.valtabex.reader.core.setting.adapter.DownloadListAdapter;
import com.valtabex.reader.core.setting.model.DownloadTask;
import com.valtabex.reader.core.setting.service.DownloadService;

import java.util.List;

public class DownloadListActivity extends BaseActivity {

    // Data
    private DownloadService.DownloadBinder downloadBinder;
    /**
     * The connection and both listeners are built in bindDownloadService; the listeners are
     * assigned before bindService runs, so they are set by the time onServiceConnected registers
     * them.
     */
    private ServiceConnection serviceConnection;
    private DownloadService.TaskListener taskListener;
    private DownloadService.ProgressListener progressListener;

    private DownloadListAdapter adapter;
    /**
     * Set in onServiceConnected and null until then; refreshList and updateEmptyState read it
     * without a null check.
     */
    private List<DownloadTask> downloads;

    public DownloadListActivity() {
        super("download_list");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.download_title);
        setContentView(R.layout.activity_download_list);

        initView();
        // The list stays in STATE_LOADING until onServiceConnected delivers the tasks.
        bindDownloadService();

        // Binding is asynchronous, so this loading state is shown first and replaced once
        // onServiceConnected calls refreshList.
        setViewState(STATE_LOADING);
    }

    private void initView() {
        RecyclerView recyclerView = findViewById(R.id.download_recycler_view);
        adapter = new DownloadListAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this,
                DividerItemDecoration.VERTICAL);
        dividerItemDecoration
                .setDrawable(getResources().getDrawable(R.drawable.shape_list_divider_vertical));
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setAdapter(adapter);

        // Both handlers are method references, so the casts to c_2.b_2 and c_2.e choose which
        // overload of a receives each one.
        adapter.a((c_2.b_2) this::onItemChildClick);
        adapter.a((c_2.e) this::onItemLongClick);
    }

    private void onItemChildClick(c_2 adapter, View view, int position) {
        DownloadTask item = (DownloadTask) adapter.g(position);
        // downloadBinder is null before the service connects and after it disconnects, so taps in
        // those windows do nothing.
        if (item == null || downloadBinder == null) {
            return;
        }

        if (R.id.download_list_item_button == view.getId()) {
            // Without sign-in the status button only offers a confirm dialog whose confirm starts
            // sign-in; the task's status is left untouched.
            if (!GooglePlayHelper.getInstance().isSignedIn()) {
                new ConfirmDialog(this, false)
                        .setOnConfirmListener(this::startLogin).show();

                return;
            }

            // Waiting and downloading pause, failed and paused start, and any other status is left
            // alone. These match the labels in DownloadListAdapter.
            switch (item.status) {
                case DownloadTask.STATUS_WAIT:
                    downloadBinder.pause(item.bookId);
                    break;
                case DownloadTask.STATUS_DOWNLOADING:
                    downloadBinder.pause(item.bookId);
                    break;
                case DownloadTask.STATUS_FAILURE:
                    downloadBinder.start(item.bookId);
                    break;
                case DownloadTask.STATUS_PAUSE:
                    downloadBinder.start(item.bookId);
                    break;
                default:
                    break;
            }
        } else if (R.id.download_list_item_delete == view.getId()) {
            // The delete icon goes through the same confirm dialog as a long press.
            confirmDelete(item);
        }
    }

    private void startLogin(DialogInterface dialog, int which) {
        GooglePlayHelper.getInstance().signIn(this);
    }

    private boolean onItemLongClick(c_2 adapter, View view, int pos) {
        DownloadTask item = (DownloadTask) adapter.g(pos);
        if (item == null || downloadBinder == null) {
            return true;
        }
        confirmDelete(item);
        // Returns true on every path, including when the item or binder is missing.
        return true;
    }

    private void bindDownloadService() {
        // Create connection
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // Listeners are registered before the tasks are read, so a change made by the
                // service after getTasks still reaches this screen.
                downloadBinder = (DownloadService.DownloadBinder) service;
                // Register listener
                downloadBinder.addTaskListener(taskListener);
                downloadBinder.addProgressListener(progressListener);
                // List all download task
                downloads = downloadBinder.getTasks();
                refreshList();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Unregister listener
                downloadBinder.removeTaskListener(taskListener);
                downloadBinder.removeProgressListener(progressListener);
                // Clearing the binder makes the click handlers return early until a new connection
                // arrives.
                downloadBinder = null;
            }
        };

        // Create listener
        taskListener = new DownloadService.TaskListener() {
            @Override
            public void onTaskAdded(int position, String bookId, DownloadTask task) {
                // An addition shifts positions, so the whole list is refreshed rather than one
                // item; the first task also leaves the empty state.
                refreshList();
            }

            @Override
            public void onTaskStarted(int position, String bookId, DownloadTask task) {
                adapter.notifyItemChanged(position);
            }

            @Override
            public void onTaskPaused(int position, String bookId, DownloadTask task) {
                adapter.notifyItemChanged(position);
            }

            @Override
            public void onTaskRemoved(int position, String bookId, DownloadTask task) {
                // Closes the progress dialog that deleteTask opened before asking the service to
                // remove the task.
                dismissProgressDialog();
                adapter.notifyDataSetChanged();
                updateEmptyState();
            }

            @Override
            public void onTaskListChanged() {
                // Rebinds every row but leaves the view state as it is.
                adapter.notifyDataSetChanged();
            }
        };

        progressListener = new DownloadService.ProgressListener() {
            @Override
            public void onDownloadStart(int position, String bookId) {
                adapter.notifyItemChanged(position);
            }

            @Override
            public void onDownloadProgress(int position, String bookId, int current, int max) {
                // Each progress tick rebinds only the row at position, which is cheaper than a
                // full refresh.
                adapter.notifyItemChanged(position);
            }

            @Override
            public void onDownloadComplete(int position, String bookId, int deleteNum) {
                // Completion refreshes every row and then checks for an empty list, the same as a
                // removal.
                adapter.notifyDataSetChanged();
                updateEmptyState();
            }

            @Override
            public void onDownloadFailed(int position, String bookId) {
                adapter.notifyItemChanged(position);
            }
        };

        // Bind to service
        bindService(new Intent(this, DownloadService.class), serviceConnection, BIND_AUTO_CREATE);
    }

    /**
     * An empty list goes straight to STATE_EMPTY without handing the list to the adapter.
     */
    private void refreshList() {
        // Called on connect and on every task addition, which is the only path back from
        // STATE_EMPTY to STATE_CONTENT.
        if (downloads.isEmpty()) {
            setViewState(STATE_EMPTY);
        } else {
            setViewState(STATE_CONTENT);
            adapter.a(downloads);
        }
    }

    // Shows the empty state once no task is left
    private void updateEmptyState() {
        // Only switches to empty and never back to content; an addition later goes through
        // refreshList.
        if (downloads.isEmpty()) {
            setViewState(STATE_EMPTY);
        }
    }

    private void confirmDelete(DownloadTask item) {
        // The title embeds the book name, the delete label is paired with deleteTask and the
        // cancel label with dismissDialog.
        showConfirmDialog(null,
                getString(R.string.download_dialog_delete_title, item.bookName),
                getString(com.valtabex.reader.base.R.string.common_string_delete),
                getString(com.valtabex.reader.base.R.string.common_string_cancel),
                (dialog, which) -> deleteTask(item, dialog, which),
                DownloadListActivity::dismissDialog);
    }

    private void deleteTask(DownloadTask item, DialogInterface dialog, int which) {
        // The confirm dialog closes first, then a progress dialog stays up until onTaskRemoved
        // dismisses it.
        dialog.dismiss();
        showProgressDialog();
        downloadBinder.remove(item.bookId);
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        // unbindService does not trigger onServiceDisconnected, so the listeners have to be
        // removed here by hand.
        unbindService(serviceConnection);
        if (downloadBinder != null) {
            downloadBinder.removeTaskListener(taskListener);
            downloadBinder.removeProgressListener(progressListener);
            downloadBinder = null;
        }
        super.onDestroy();
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, DownloadListActivity.class);
    }
}
