/*
 * Source-only annotations that group the constants for upload state and upload category.
 */
package com.fenretix.sdk.tracker.kernel;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public interface DbColumn {
    /**
     * Upload states as strings: 0 means not yet uploaded and 1 means uploaded.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.PARAMETER})
    @interface UploadType {
        /**
         * 默认值，没有埋点登记：没上传
         */
        String NONE_UPLOAD = "0";
        /**
         * 埋点已上传
         */
        String UPLOAD_FINISH = "1";
    }

    /**
     * Categories passed as cate: 1 for user behavior and 2 for network requests.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.PARAMETER})
    @interface UploadCate {
        /**
         * 用户行为
         */
        int USER_BEHAVIOR = 1;
        /**
         * 网络请求（接口请求）
         */
        int NETWORK_BEHAVIOR = 2;
    }

}
