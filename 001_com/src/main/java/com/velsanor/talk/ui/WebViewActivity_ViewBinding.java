/*
 * Wires the views of the WebViewActivity layout into the activity's fields and clears those fields
 * again. The two-argument constructor looks the views up under a given root view. The one-argument
 * form uses the activity window's decor view as that root.
 */
package com.velsanor.talk.ui;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsanor.talk.R;
import com.velsanor.talk.widget.MyToolbar;

public class WebViewActivity_ViewBinding implements Unbinder {
  private WebViewActivity target;

  @UiThread
  public WebViewActivity_ViewBinding(WebViewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WebViewActivity_ViewBinding(WebViewActivity target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    // The toolbar id comes from the com.xsf.zxing R class, not the app's own R, so the lookup uses
    // that id.
    target.mToolbar = Utils.findRequiredViewAsType(source, com.xsf.zxing.R.id.mToolbar, "field 'mToolbar'", MyToolbar.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'mWebView'", WebView.class);
    target.activityWebView = Utils.findRequiredViewAsType(source, R.id.activity_web_view, "field 'activityWebView'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WebViewActivity target = this.target;
    // The target is cleared before the fields are nulled, so a second unbind throws instead of
    // repeating the work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.mToolbar = null;
    target.mWebView = null;
    target.activityWebView = null;
  }
}
