package com.igexin.push.core.request;

import com.igexin.push.extension.mod.BaseActionBean;

// Told when ImageDownloadCallback has stored a message image (the action now names the file) or failed.
public interface ImageDownloadListener {
    void onDownloadFinished(BaseActionBean actionBean);

    void onDownloadFailed();
}
