/*
 * Hook through which callers can change each HttpURLConnection the default OIO network creates.
 */
package com.fenretix.volley.oio;

import java.io.IOException;
import java.net.HttpURLConnection;

public interface OIOHurlStack {

  /**
   * 代理
   * @param urlConnection HttpURLConnection
   * */
  void onProxyConnection(HttpURLConnection urlConnection) throws IOException;
}
