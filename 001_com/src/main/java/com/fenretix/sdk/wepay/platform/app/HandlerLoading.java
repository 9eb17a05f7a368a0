package com.fenretix.sdk.wepay.platform.app;

/**
 * Implemented by pages that can show or hide a loading indicator on request.
 */
public interface HandlerLoading {
  /**
   * 处理loading显示
   *
   * @param isShow true:显示， 反之：不显示
   */
  void handlerLoading(boolean isShow);
}
