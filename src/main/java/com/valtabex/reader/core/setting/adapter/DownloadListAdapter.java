/*
 * An adapter that binds one DownloadTask to each download row: title, progress text and colour,
 * progress bar and an action button label. The label comes from the task status, and the button
 * and delete ids are the ones DownloadListActivity checks in its child-click handler. Progress
 * text and labels are read from string resources through CommonUtil.context.
 */
package com.valtabex.reader.core.setting.adapter;

import android.content.Context;
import android.widget.ProgressBar;

import com.b.a.a.a.c_2;
import com.b.a.a.a.e_2;
import com.ledu.txtnovelreader.R;
import com.valtabex.reader.base.CommonUtil;
import com.valtabex.reader.core.setting.model.DownloadTask;

public class DownloadListAdapter extends c_2<DownloadTask, e_2> {

    /**
     * Progress text colours, read once from resources: activeColor for a downloading task and
     * defaultColor for every other status.
     */
    private int defaultColor;
    private int activeColor;

    public DownloadListAdapter(Context context) {
        // The row layout passed up is used for every item.
        super(R.layout.view_download_list_item);
        defaultColor = context.getResources().getColor(com.valtabex.reader.base.R.color.load_txt_color_9);
        activeColor = context.getResources().getColor(com.valtabex.reader.base.R.color.common_blue);
    }

    @Override
    protected void a(e_2 helper, DownloadTask item) {
        helper.a(R.id.download_list_item_title, item.getTitle());
        helper.a(R.id.download_list_item_progress_text,
                formatProgressText(item.status, item.progress, item.total));
        helper.f(R.id.download_list_item_progress_text, pickProgressColor(item.status));

        ProgressBar progressBar = (ProgressBar) helper.g(R.id.download_list_item_progress_bar);
        // The max is set before the progress because ProgressBar clamps progress to the current
        // max; with an old max of 100, progress 80 of total 120 would stick at 100 if the order
        // were reversed.
        progressBar.setMax(item.total);
        progressBar.setProgress(item.progress);

        helper.a(R.id.download_list_item_button, getStatusText(item.status));
        // Both ids passed here are the ones DownloadListActivity compares in onItemChildClick.
        helper.d(R.id.download_list_item_button);
        helper.d(R.id.download_list_item_delete);
    }

    private String formatProgressText(int status, int progress, int max) {
        // A known total wins: total 120, progress 30 gives the format text with 30 and 120. With
        // total 0, a downloading task shows the init text and any other status shows the none
        // text.
        if (max > 0) {
            return CommonUtil.context.getString(R.string.download_progress_format, progress, max);
        }
        if (status == DownloadTask.STATUS_DOWNLOADING) {
            return CommonUtil.context.getString(R.string.download_progress_init);
        }
        return CommonUtil.context.getString(R.string.download_progress_none);
    }

    private int pickProgressColor(int status) {
        return status == DownloadTask.STATUS_DOWNLOADING ? activeColor : defaultColor;
    }

    /**
     * Keep these codes in step with DownloadListActivity, where waiting and downloading pause and
     * failed and paused start.
     * Any other value shows the finish label, and the activity ignores its button.
     */
    private String getStatusText(int status) {
        switch (status) {
            case DownloadTask.STATUS_WAIT:
                return CommonUtil.context.getString(R.string.download_status_wait);
            case DownloadTask.STATUS_DOWNLOADING:
                return CommonUtil.context.getString(R.string.download_status_pause);
            case DownloadTask.STATUS_FAILURE:
                return CommonUtil.context.getString(R.string.download_status_failure);
            case DownloadTask.STATUS_PAUSE:
                // A paused task shows the download label, naming the action its button will take.
                return CommonUtil.context.getString(R.string.download_status_download);
            default:
                return CommonUtil.context.getString(R.string.download_status_finish);
        }
    }
}
