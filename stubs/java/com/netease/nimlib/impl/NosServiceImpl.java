// Stand-in for the NetEase NIM SDK (no registry serves it): file upload: the file stays where it is and its url points at it.
package com.netease.nimlib.impl;

import android.net.Uri;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.nos.NosService;

import java.io.File;

class NosServiceImpl implements NosService {
    private final NimCloud cloud;

    NosServiceImpl(NimCloud cloud) {
        this.cloud = cloud;
    }

    @Override
    public AbortableFuture<String> upload(File file, String mimeType) {
        if (!cloud.online()) {
            return DoneFuture.failed(ResponseCode.RES_UNLOGIN);
        }
        if (file == null || !file.isFile()) {
            return DoneFuture.failed(ResponseCode.RES_ENONEXIST);
        }
        return DoneFuture.ok(Uri.fromFile(file).toString());
    }
}
