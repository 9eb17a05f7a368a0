// Stand-in for Tiny (com.zxy.tiny, not on Maven Central): compresses an image file to a JPEG in the cache
// folder, at the given quality, lowering the quality until the file fits the size limit (in KB) when one is set.
// Own code, only the members this project calls.
package com.zxy.tiny;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.zxy.tiny.callback.FileCallback;
import com.zxy.tiny.common.FileResult;
import com.zxy.tiny.common.FileWithBitmapResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class Tiny {
    private static final Tiny INSTANCE = new Tiny();

    public static Tiny getInstance() {
        return INSTANCE;
    }

    public static class FileCompressOptions {
        /** JPEG quality, 0-100. */
        public int quality = 76;
        /** Largest output size in KB; 0 for no limit. */
        public float size;
    }

    public Source source(String path) {
        return new Source(new File(path));
    }

    public Source source(File file) {
        return new Source(file);
    }

    public static class Source {
        private final File file;

        Source(File file) {
            this.file = file;
        }

        public FileCompressEngine asFile() {
            return new FileCompressEngine(file);
        }
    }

    public static class FileCompressEngine {
        private final File source;
        private FileCompressOptions options = new FileCompressOptions();

        FileCompressEngine(File source) {
            this.source = source;
        }

        public FileCompressEngine withOptions(FileCompressOptions options) {
            if (options != null) this.options = options;
            return this;
        }

        public void compress(FileCallback callback) {
            Handler main = new Handler(Looper.getMainLooper());
            new Thread(() -> {
                FileResult result = compressSync();
                main.post(() -> callback.callback(result.success, result.outfile, result.throwable));
            }, "Tiny").start();
        }

        public FileResult compressSync() {
            FileResult result = new FileResult();
            try {
                Bitmap bitmap = decode();
                result.outfile = write(bitmap);
                result.success = true;
            } catch (Throwable t) {
                result.throwable = t;
            }
            return result;
        }

        public FileWithBitmapResult compressWithReturnBitmapSync() {
            FileWithBitmapResult result = new FileWithBitmapResult();
            try {
                result.bitmap = decode();
                result.outfile = write(result.bitmap);
                result.success = true;
            } catch (Throwable t) {
                result.throwable = t;
            }
            return result;
        }

        private Bitmap decode() {
            Bitmap bitmap = BitmapFactory.decodeFile(source.getPath());
            if (bitmap == null) throw new IllegalArgumentException("not an image: " + source);
            return bitmap;
        }

        private String write(Bitmap bitmap) throws Exception {
            int quality = Math.max(1, Math.min(100, options.quality));
            byte[] bytes;
            do {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
                bytes = out.toByteArray();
                quality -= 6;
            } while (options.size > 0 && bytes.length > options.size * 1024 && quality > 0);
            File dir = new File(System.getProperty("java.io.tmpdir"), "tiny");
            if (!dir.isDirectory() && !dir.mkdirs()) throw new IllegalStateException("cannot create " + dir);
            File outfile = new File(dir, "tiny-" + System.nanoTime() + ".jpg");
            try (FileOutputStream fos = new FileOutputStream(outfile)) {
                fos.write(bytes);
            }
            return outfile.getAbsolutePath();
        }
    }
}
