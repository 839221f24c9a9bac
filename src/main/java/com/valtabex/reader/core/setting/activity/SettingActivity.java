/*
 * Builds the settings screen. onCreate sets the title and layout, wires three rows to open other
 * screens through each target's createIntent, and fills the version line from the build's version
 * name. It then switches to the content state; other screens open it through createIntent.
 */
package com.valtabex.reader.core.setting.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.ledu.txtnovelreader.R;
import com.valtabex.reader.AppBuildInfo;
import com.valtabex.reader.common.core.base.BaseActivity;

/**
 * Settings: entries to the reading history, the download list and the disclaimer, and the version.
 */
public class SettingActivity extends BaseActivity {

    public SettingActivity() {
        super("setting");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.setting_title);
        setContentView(R.layout.activity_setting);

        // Each row starts its target with a plain startActivity, so nothing comes back to this
        // screen.
        findViewById(R.id.setting_history).setOnClickListener(
                view -> startActivity(HistoryBookListActivity.createIntent(this)));
        findViewById(R.id.setting_download).setOnClickListener(
                view -> startActivity(DownloadListActivity.createIntent(this)));
        findViewById(R.id.setting_disclaimer).setOnClickListener(
                view -> startActivity(DisclaimerActivity.createIntent(this)));

        TextView versionTv = findViewById(R.id.setting_version);
        // The format resource gets the version name as its one argument.
        versionTv.setText(getString(R.string.setting_version_format, AppBuildInfo.versionName));

        // Done last, after every view is bound, so the content state shows filled views.
        setViewState(STATE_CONTENT);
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, SettingActivity.class);
    }
}
