/*
 * Compresses image files either to a new file or to a scaled bitmap, handing the work to ImageUtil
 * with this instance's size limits, output format, quality and destination folder. getInstance
 * supplies one shared instance, while Builder creates a separate instance whose settings it
 * changes. The Observable variants wrap the same synchronous calls, so the work runs when they are
 * subscribed.
 */
package com.velsanor.common.compressorutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;

import rx.Observable;
import rx.functions.Func0;

public class Compressor {

    private static volatile Compressor instance;
    /**
     * Upper bounds passed to ImageUtil for the output size; the defaults are 612 by 816.
     */
    private float maxWidth = 612.0F;
    private float maxHeight = 816.0F;
    private Bitmap.CompressFormat compressFormat;
    private int quality;
    private String destinationPath;
    private Context context;

    public File compressToFile(File imageFile) {
        return ImageUtil.compressImage(this.context, Uri.fromFile(imageFile), this.maxWidth, this.maxHeight, this.compressFormat, this.quality, this.destinationPath);
    }

    public Observable<File> compressToFileAsObservable(final File imageFile) {
        // defer postpones compression until subscription, so it runs on whichever scheduler the
        // subscriber uses and runs again for each new subscription.
        return Observable.defer(new Func0<Observable<File>>() {
            public Observable<File> call() {
                return Observable.just(Compressor.this.compressToFile(imageFile));
            }
        });
    }

    private Compressor(Context context) {
        this.compressFormat = Bitmap.CompressFormat.JPEG;
        this.quality = 80;
        this.context = context;
        // By default, output goes to a Compressor folder inside the app cache directory.
        this.destinationPath = context.getCacheDir().getPath() + File.separator + "Compressor";
    }

    public Observable<Bitmap> compressToBitmapAsObservable(final File imageFile) {
        return Observable.defer(new Func0<Observable<Bitmap>>() {
            public Observable<Bitmap> call() {
                return Observable.just(Compressor.this.compressToBitmap(imageFile));
            }
        });
    }

    /**
     * Only the context given on the first call is kept; later calls return that same instance,
     * whatever context they pass.
     */
    public static Compressor getInstance(Context context) {
        if (instance == null) {
            synchronized(Compressor.class) {
                if (instance == null) {
                    instance = new Compressor(context);
                }
            }
        }

        return instance;
    }

    public Bitmap compressToBitmap(File imageFile) {
        // Uses only the size limits; format, quality and destination apply to file output only.
        return ImageUtil.getScaledBitmap(this.context, Uri.fromFile(imageFile), this.maxWidth, this.maxHeight);
    }

    public static class Builder {
        private Compressor compressor;

        public Builder(Context context) {
            this.compressor = new Compressor(context);
        }

        public Compressor.Builder setMaxHeight(float maxHeight) {
            this.compressor.maxHeight = maxHeight;
            return this;
        }

        public Compressor.Builder setMaxWidth(float maxWidth) {
            this.compressor.maxWidth = maxWidth;
            return this;
        }

        public Compressor.Builder setCompressFormat(Bitmap.CompressFormat compressFormat) {
            this.compressor.compressFormat = compressFormat;
            return this;
        }

        public Compressor.Builder setQuality(int quality) {
            this.compressor.quality = quality;
            return this;
        }

        public Compressor.Builder setDestinationPath(String destinationPath) {
            this.compressor.destinationPath = destinationPath;
            return this;
        }

        public Compressor build() {
            // Returns the builder's own instance, so setters called after build still change it.
            return this.compressor;
        }
    }
}
