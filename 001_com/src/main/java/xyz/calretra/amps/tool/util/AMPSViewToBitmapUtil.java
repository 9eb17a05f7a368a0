/*
 * Captures a view into a Bitmap and hands it to a listener, halving the size when the view is
 * large. On API 26 and above it copies pixels with PixelCopy, either from a SurfaceView found
 * inside the view, drawing the other views over that copy, or from the Activity window region. On
 * older versions it draws the view with software drawing. On PixelCopy paths the listener runs
 * later on the main thread, and only after a successful copy. Also compares two bitmaps by colour
 * histogram, and saves a bitmap by re-compressing at lower quality until the file fits a size
 * limit.
 */
package xyz.calretra.amps.tool.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Build;
import android.os.Looper;
import android.view.PixelCopy;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

import xyz.calretra.amps.tool.material.inner.OnBitmapCapturedListener;
import xyz.calretra.common.tool.LogUtil;

public class AMPSViewToBitmapUtil {

    private static final String TAG = "amps_log_tag";

    // 定义尺寸阈值（2MP 分辨率）
    private static final int DEFAULT_SIZE_THRESHOLD = 1920 * 1080; // 总像素阈值
    // 定义最大边阈值

    private static final int DEFAULT_DIMENSION_THRESHOLD = 1920;   // 单边最大值
    // 缩放比例
    private static final int DEFAULT_SCALE_SIZE = 2;

    /**
     * 将View转换为Bitmap
     */
    public static void getBitmapFromView(Context context, final View view,OnBitmapCapturedListener onBitmapCapturedListener) {
        // Every failure in the capture, including the Activity cast below, is caught and logged,
        // and the listener is never called.
        try {
            int finalWidth = view.getWidth() ;
            int finalHeight = view.getHeight();
            // A size of zero means the view has not been laid out yet; measuring with UNSPECIFIED
            // gives the size its content wants.
            if(finalWidth <= 0 || finalHeight <= 0){//View没有经历过绘制，强制测量下

                // 关键步骤：手动测量View尺寸
                view.measure(
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                );
                finalWidth = view.getMeasuredWidth() ;
                finalHeight = view.getMeasuredHeight();
            }
            // If the view still has no size, the method returns without calling the listener.
            if(finalWidth <= 0 || finalHeight <= 0){
                return ;
            }
            int scaleSize = 1;
            // For example, 1080x2400 has 2,592,000 pixels, which is above the threshold, so
            // scaleSize becomes 2 and the target is 540x1200.
            if(shouldScaleView(finalWidth,finalHeight, DEFAULT_SIZE_THRESHOLD,DEFAULT_DIMENSION_THRESHOLD)){
                scaleSize = DEFAULT_SCALE_SIZE;
            }
            // 获取实际要截图的尺寸
            int width = view.getMeasuredWidth();
            int height = view.getMeasuredHeight();
            // Integer division halves each side, and Math.max keeps the bitmap at least 1x1 so
            // createBitmap cannot get a zero size.
            int targetWidth = Math.max(1, width / scaleSize);  // 按缩放比例缩小
            int targetHeight = Math.max(1, height / scaleSize);

            // 创建临时Bitmap
            Bitmap bitmap = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.RGB_565);
            SurfaceView surfaceView = null;
            if(view instanceof ViewGroup){
                // Only a ViewGroup is searched, and the first SurfaceView found depth-first is the
                // one captured.
                surfaceView = findViewForSurfaceView((ViewGroup)view);
            }
            //api大于等于26 用PixelCopy
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                int[] location = new int[2];
                // The view's window position sets both the PixelCopy source rectangle and the
                // offsets used to draw children relative to the view.
                view.getLocationInWindow(location);
                int xInWindow = location[0];
                int yInWindow = location[1];

                int finalScaleSize = scaleSize;
                // The surface path is taken only when the surface is valid; otherwise the window
                // path below runs.
                if (null != surfaceView && surfaceView.getHolder().getSurface().isValid()) {
                    SurfaceView finalSurfaceView = surfaceView;
                    // PixelCopy scales the surface content into this bitmap, which is the
                    // surface's size divided by the same factor.
                    Bitmap surfaceBitmap = Bitmap.createBitmap(Math.max(1, surfaceView.getWidth() / finalScaleSize), Math.max(1, surfaceView.getHeight() / finalScaleSize), Bitmap.Config.RGB_565);
                    PixelCopy.request(surfaceView, null, surfaceBitmap, result -> {
                        if (result == PixelCopy.SUCCESS) {
                            // 创建缩放后的Canvas
                            Canvas canvas = new Canvas(bitmap);
                            int[] surfaceLocation = new int[2];
                            finalSurfaceView.getLocationInWindow(surfaceLocation);
                            // The surface is drawn at its offset from the captured view, divided
                            // by the scale; for example, a surface at y=300 inside a view at
                            // y=100, with scale 2, is drawn at y=100.
                            canvas.drawBitmap(surfaceBitmap, (surfaceLocation[0] - location[0]) / (float) finalScaleSize, (surfaceLocation[1] - location[1]) / (float) finalScaleSize, null);
                            // Views other than SurfaceViews are drawn afterwards, so they appear
                            // on top of the copied surface content, matching how they sit on
                            // screen.
                            drawViewGroupWithoutSurfaceViews(((ViewGroup) view), canvas, location, finalScaleSize);
                            onBitmapCapturedListener.onBitmapCaptured(bitmap);
                        }
                    }, new android.os.Handler(Looper.getMainLooper()));
                }
                else{
                    // 使用PixelCopy（仅限Android 8.0+）
                    Rect bounds = new Rect(xInWindow, yInWindow, xInWindow + view.getWidth(), yInWindow + view.getHeight());
                    // context must be an Activity; any other Context throws ClassCastException
                    // here, which the outer catch logs. PixelCopy scales the bounds rectangle into
                    // the smaller bitmap.
                    PixelCopy.request(((Activity)(context)).getWindow(), bounds, bitmap, result -> {
                        if (result == PixelCopy.SUCCESS) {
                            onBitmapCapturedListener.onBitmapCaptured(bitmap);
                        }
                    }, new android.os.Handler(Looper.getMainLooper()));
                }
            } else {
                // 使用传统绘制方法（按比例缩放）
                Canvas canvas = new Canvas(bitmap);
                Matrix matrix = new Matrix();
                float scale = 1.0f / scaleSize;
                matrix.setScale(scale, scale);
                canvas.setMatrix(matrix);

                view.draw(canvas);
                onBitmapCapturedListener.onBitmapCaptured(bitmap);
            }
        }catch (Exception exception){
            LogUtil.e(TAG,"getBitmapFromView Exception Message:"+exception.getMessage());
        }

    }


    private static boolean shouldScaleView(int width,int height,int sizeThreshold,int dimensionThreshold) {
        return (width * height > sizeThreshold) ||  // 总像素超限
                (width > dimensionThreshold) ||     // 宽度超限
                (height > dimensionThreshold);      // 高度超限
    }

    // 自定义方法：绘制ViewGroup内容但跳过SurfaceView
    private static void drawViewGroupWithoutSurfaceViews(ViewGroup viewGroup, Canvas canvas,int[] root,int scale) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            if (child instanceof SurfaceView) {// 跳过所有SurfaceView
                continue;
            }
            if (child instanceof ViewGroup && findViewForSurfaceView((ViewGroup) child) != null) {//判断子Group中是否含有SurfaceView,递归
                drawViewGroupWithoutSurfaceViews((ViewGroup)child, canvas,root,scale);
                continue;
            }
            // 仅绘制可见视图
            if (child.getVisibility() == View.VISIBLE) {

                // 获取子视图在窗口中的位置
                int[] childLocation = new int[2];
                child.getLocationInWindow(childLocation);

                // 计算相对于根视图的位移
                int offsetX = childLocation[0]-root[0];
                int offsetY = childLocation[1]-root[1];
                Matrix childMatrix = new Matrix();
                float scale1 = 1.0f / scale;
                childMatrix.setScale(scale1, scale1);
                // setMatrix replaces the whole matrix, so each child starts from the plain scale;
                // the translate then works in unscaled pixels, which the scale shrinks along with
                // the child.
                canvas.setMatrix(childMatrix);

                canvas.save();
                canvas.translate(offsetX, offsetY);
                child.draw(canvas);
                canvas.restore();
            }
        }
    }

    /***
     * 查找ViewGroup中的SurfaceView（用于PixelCopy）
     */
    public static SurfaceView findViewForSurfaceView(ViewGroup viewGroup) {
        // Depth-first search that returns the first SurfaceView found, or null when the tree has
        // none.
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View childView = viewGroup.getChildAt(i);
            if (childView instanceof SurfaceView) {
                return ((SurfaceView) childView);
            } else if (childView instanceof ViewGroup) {
                // 如果子View也是ViewGroup，则递归查找
                SurfaceView matchFound = findViewForSurfaceView((ViewGroup) childView);
                if (matchFound != null) {
                    return matchFound;
                }
            }
        }
        return null; // 如果没有找到匹配的SurfaceView，则返回null
    }




    // 直方图相似度
    public static double histogramSimilarity(Bitmap bmp1, Bitmap bmp2) {
        double[] hist1 = new double[256 * 3];
        double[] hist2 = new double[256 * 3];

        // 计算直方图
        calculateHistogram(bmp1, hist1);
        calculateHistogram(bmp2, hist2);

        double similarity = 0.0;
        for (int i = 0; i < hist1.length; i++) {
            similarity += Math.sqrt(hist1[i] * hist2[i]);
        }
        // Each channel contributes up to 1, so the sum is averaged over 3 and identical images
        // give 100. Fully disjoint colors give 0.
        return similarity * 100 / 3; // 转换为百分比
    }

    /**
     * Fills 768 bins: red in 0–255, green in 256–511 and blue in 512–767. It reads one pixel at a
     * time with getPixel, then divides each bin so each channel sums to 1.
     */
    private static void calculateHistogram(Bitmap bitmap, double[] histogram) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int pixelCount = width * height;
        Arrays.fill(histogram, 0);

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int pixel = bitmap.getPixel(x, y);
                int r = Color.red(pixel);
                int g = Color.green(pixel);
                int b = Color.blue(pixel);

                histogram[r]++;
                histogram[256 + g]++;
                histogram[512 + b]++;
            }
        }

        // 归一化直方图
        for (int i = 0; i < histogram.length; i++) {
            histogram[i] /= pixelCount;
        }
    }

    /**
     * Writes filename into directory, re-encoding at quality 100, 80, 60, 40 and then 20 until the
     * file is at most maxSizeKB KB. It returns the file, or null on failure. The bitmap is
     * recycled in every case, so the caller must not use it afterwards.
     */
    public static File saveBitmapToFile(Bitmap bitmap,
                                        Bitmap.CompressFormat format,
                                        int maxSizeKB,
                                        String filename,
                                        File directory) {
        // 确保目录存在
        if (!directory.exists()) {
            // The result of mkdirs is not checked; if the directory cannot be made, opening the
            // stream throws FileNotFoundException, which the catch logs, and the method returns
            // null.
            directory.mkdirs();
        }
        File file = new File(directory, filename);
        int quality = 100; // 初始质量
        boolean success = false;
        try {
            // 循环压缩直到满足大小要求
            while (quality >= 10 && !success) {
                // 删除已存在文件
                if (file.exists()) {
                    file.delete();
                }

                // 使用try-with-resources自动关闭流
                try (FileOutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(format, quality, out);

                    out.flush();
                }

                // 检查文件大小
                long fileSize = file.length();
                // The limit is in KB times 1024; for example, maxSizeKB 200 allows up to 204,800
                // bytes.
                if (fileSize <= maxSizeKB * 1024) {
                    success = true;
                    LogUtil.i(TAG, "素材保存成功 | 质量: " + quality + "% | 大小: " + fileSize + "字节");
                } else {
                    // After the attempt at quality 20, quality falls to 0, which fails the quality
                    // >= 10 check and ends the loop. An oversized file stays on disk, but null is
                    // returned.
                    quality -= 20; // 每次降低20%质量
                    LogUtil.i(TAG, "文件过大(" + fileSize + "字节)，重新压缩质量至: " + quality + "%");
                }
            }

            if (!success) {
                LogUtil.e(TAG, "压缩失败！最终文件仍然超过限制|大小："+file.length()+"字节");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // recycle runs even after an IOException, because it is in the finally block.
            bitmap.recycle(); // 回收原始Bitmap
        }

        return success ? file : null;
    }

}
