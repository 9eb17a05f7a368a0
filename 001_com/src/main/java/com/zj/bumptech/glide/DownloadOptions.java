/*
 * Requests that fetch an image as a File, into a given Target or a sized FutureTarget.
 */
package com.zj.bumptech.glide;

import com.zj.bumptech.glide.request.FutureTarget;
import com.zj.bumptech.glide.request.target.Target;

import java.io.File;

public interface DownloadOptions {
  <Y extends Target<File>> Y downloadOnly(Y target);
  FutureTarget<File> downloadOnly(int width, int height);
}
