/*
 * Shared paging request whose constructors chain down to one that sets every field. A call to new
 * PageRequestBO() runs this(1), then this(20, 1), then this(true, 20, 1), which gives page 1 with
 * a limit of 20, encrypted.
 */
package com.fenretix.sdk.wepay.domain.bo;

import java.io.Serializable;

/**
 * 分页请求
 * <P>
 * 对所有分页接口通用
 * */
public class PageRequestBO extends EncryptionBO implements Serializable {

    /** 限制 **/
    private int limit;
    /** 当前从第几页开始加载 **/
    private int pageIndex;

    public PageRequestBO() {
        this(1);
    }

    public PageRequestBO(int pageIndex) {
        this(20, pageIndex);
    }

    public PageRequestBO(int limit, int pageIndex) {
        this(true, limit, pageIndex);
    }

    public PageRequestBO(boolean enableEncrypt, int limit, int pageIndex) {
        super(enableEncrypt);
        this.limit = limit;
        this.pageIndex = pageIndex;
    }

    public int getLimit() {
        return limit;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    /**
     * The setters let one instance be reused for the next page; there is no bounds check, so zero
     * or negative values pass through.
     */
    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }
}
