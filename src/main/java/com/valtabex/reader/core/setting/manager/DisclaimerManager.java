/*
 * Reads the disclaimer string resource inside runAsync and posts it as a DisclaimerEvent. Callers
 * get the text only through that event. One eagerly made instance serves every caller.
 */
package com.valtabex.reader.core.setting.manager;

import com.ledu.txtnovelreader.R;
import com.valtabex.reader.base.CommonUtil;
import com.valtabex.reader.common.core.base.BaseManager;
import com.valtabex.reader.core.setting.event.DisclaimerEvent;

/**
 * The disclaimer text ships with the app.
 */
public class DisclaimerManager extends BaseManager {

    private static DisclaimerManager instance = new DisclaimerManager();

    private DisclaimerManager() {
    }

    public static DisclaimerManager getInstance() {
        return instance;
    }

    public void loadDisclaimer() {
        runAsync(() -> postEvent(new DisclaimerEvent(CommonUtil.context.getString(R.string.disclaimer_content))));
    }
}
