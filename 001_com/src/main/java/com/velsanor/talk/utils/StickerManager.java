/*
 * Fetches sticker packs as zip archives into a cache subdirectory, unpacks them there and lists
 * the images they contain; it can also list packs bundled under the app's assets. A pack's name is
 * the last URL segment up to its first dot. That name keys the download directory, isDownloaded
 * and listLocalStickers, so all three agree on where a pack lives. downloadSticker forwards
 * FileDownloader callbacks to a StickerDownloadListener and unzips the archive inside
 * blockComplete before telling the listener. Extraction skips entries whose canonical path leaves
 * the sticker root, then deletes the archive.
 */
package com.velsanor.talk.utils;

import android.content.res.AssetManager;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.velsanor.common.baseapp.BaseApplication;
import com.velsanor.talk.app.AppApplication;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.util.FileDownloadHelper;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.netease.nim.uikit.NimUIKit;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class StickerManager {

    private static volatile StickerManager instance = null;
    /**
     * Root of all downloaded packs, the app cache dir plus "stickers"; it is also the boundary
     * that isInsideStickerDir enforces during extraction.
     */
    private String stickerDir;
    /**
     * taskId, downloadTask and currentFileName describe only the most recent download; each
     * downloadSticker call overwrites them.
     */
    private int taskId = 0;
    private BaseDownloadTask downloadTask;
    private String currentFileName;

    public static List<String> presetStickerIds = new ArrayList<>(Arrays.asList(
            "cx_s01_goldenCuratorPanda",
            "cx_s02_kumamotoBear",
            "cx_s03_crookedCall"));
    public static List<String> presetStickerLabels = new ArrayList<>(Arrays.asList(
            "斗图",
            "笨熊",
            "歪歪"));

    /**
     * Besides computing the root, this initialises FileDownloader with the application context, so
     * the first getInstance call must happen after the application object exists.
     */
    StickerManager() {
        stickerDir = AppApplication.getInstance().getCacheDir().getAbsolutePath() + File.separator + "stickers";
        FileDownloader.setup(BaseApplication.getAppContext());
        FileDownloadHelper.holdContext(BaseApplication.getAppContext());
    }

    public static StickerManager getInstance() {
        if (instance == null) {
            synchronized (StickerManager.class) {
                if (instance == null) {
                    instance = new StickerManager();
                }
            }
        }
        return instance;
    }

    /**
     * Decodes only the header, so no bitmap memory is allocated; BitmapFactory leaves outWidth at
     * -1 when the file cannot be decoded as an image.
     */
    private boolean isValidImage(String imgFile) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgFile, options);
        return (options.outWidth != -1);
    }

    /**
     * Returns an empty list when the pack directory is missing; otherwise returns every decodable
     * image found beneath it at any depth.
     */
    public List<String> listLocalStickers(String path) throws FileNotFoundException {
        String stickerName = getStickerPath(path);
        List<String> imageFiles = new ArrayList<>();
        if (stickerName != null) {
            File file = new File(stickerName);
            if (!file.exists()) {
                return imageFiles;
            }
            imageFiles = collectImages(imageFiles, file);
        }
        return imageFiles;
    }

    public List<String> listAssetStickers(String path) {
        String stickerName = getStickerNameFromUrl(path);
        List<String> imageFiles = new ArrayList<>();
        AssetManager assetMgr = NimUIKit.getContext().getResources().getAssets();
        try {
            String[] files = assetMgr.list("sticker/" + stickerName);
            for (int i = 0, count = files.length; i < count; i++) {
                String assetPath = "sticker/" + stickerName + "/" + files[i];
                imageFiles.add("file:///android_asset/" + assetPath);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return imageFiles;
    }


    /**
     * Checks only that the pack directory exists, not what it contains.
     */
    public boolean isDownloaded(String url) {
        return new File(getStickerPath(url)).exists();
    }

    public String getStickerDir() {
        return stickerDir;
    }

    /**
     * Example: url "a/b/panda.v2.zip" gives the name "panda", so the path is stickerDir +
     * "/panda".
     */
    public String getStickerPath(String url) {
        return stickerDir + File.separator + getStickerNameFromUrl(url);
    }

    /**
     * setPath(..., true) makes the pack path a directory, so the archive keeps the server's file
     * name inside it; start() is asynchronous and returns the task id stored in taskId.
     */
    public void downloadSticker(String url, final StickerDownloadListener listener) {
        downloadTask = FileDownloader.getImpl().create(url)
                .setPath(getStickerPath(url), true)
                .setCallbackProgressTimes(300)
                .setMinIntervalUpdateSpeed(400)
                .setListener(new FileDownloadSampleListener() {
                    @Override
                    protected void blockComplete(BaseDownloadTask task) {
                        // task.getPath() is the pack directory here, so the archive sits inside
                        // the folder it is extracted into.
                        currentFileName = task.getFilename();
                        File file = new File(task.getPath() + File.separator + currentFileName);
                        try {
                            // blockComplete runs on the download thread before completed is
                            // delivered, which lets unzipping finish before listeners see
                            // completion; extraction exceptions are only logged and the listener
                            // is still notified.
                            unzipSticker(file, task.getPath());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        super.blockComplete(task);
                        if (listener != null) {
                            listener.blockComplete(task);
                        }
                    }

                    // This and the remaining overrides call the base class first, then forward
                    // unchanged to the listener when one was given.
                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        super.pending(task, soFarBytes, totalBytes);
                        if (listener != null) {
                            listener.pending(task, soFarBytes, totalBytes);
                        }
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        super.progress(task, soFarBytes, totalBytes);
                        if (listener != null) {
                            listener.progress(task, soFarBytes, totalBytes);
                        }
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {
                        super.warn(task);
                        if (listener != null) {
                            listener.warn(task);
                        }
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        super.completed(task);
                        if (listener != null) {
                            listener.completed(task);
                        }
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        super.paused(task, soFarBytes, totalBytes);
                        if (listener != null) {
                            listener.paused(task, soFarBytes, totalBytes);
                        }
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        super.error(task, e);
                        if (listener != null) {
                            listener.error(task, e);
                        }
                    }
                });
        taskId = downloadTask.start();
    }


    /**
     * An empty or null url gives an empty name, so getStickerPath then points at the sticker root
     * itself. Because split drops trailing empty strings, "a/b/" yields "b", while a last segment
     * that starts with a dot, such as ".zip", yields "".
     */
    public String getStickerNameFromUrl(String url) {
        String stickerName = "";
        if (!TextUtils.isEmpty(url)) {
            String[] arr = url.split("\\/");
            if (arr != null && arr.length > 0) {
                String[] zip = arr[arr.length - 1].split("\\.");
                if (zip.length > 0) {
                    stickerName = zip[0];
                }
            }
        }
        return stickerName;
    }


    /**
     * Writes every file entry below destDir and creates parent folders as needed. The archive is
     * deleted even after an IOException stops extraction part way, and the return value is always
     * 0.
     */
    private int unzipSticker(File zipFile, String destDir) throws Exception {
        try {
            ZipFile zFile = new ZipFile(zipFile);
            Enumeration e = zFile.entries();
            OutputStream os = null;
            InputStream is = null;
            ZipEntry entry = null;
            // Entries are copied through a 1 KB buffer; a read of -1 marks the end of an entry.
            byte[] buf = new byte[1024];
            int readLen;
            while (e.hasMoreElements()) {
                entry = (ZipEntry) e.nextElement();
                if (entry.isDirectory()) {
                    String unzipFilePath = destDir + File.separator + entry.getName();
                    // Only directory entry names have their ISO-8859-1 bytes re-read as GB2312;
                    // file entries reach makeEntryFile with their names unchanged.
                    unzipFilePath = new String(unzipFilePath.getBytes("8859_1"), "GB2312");
                    File file = new File(unzipFilePath);
                    // A directory that would resolve outside stickerDir is skipped without notice.
                    if (isInsideStickerDir(file)) {
                        file.mkdir();
                    }
                    continue;
                }

                File entryFile = makeEntryFile(destDir, entry.getName());
                if (entryFile == null) {
                    continue;
                }
                // FileOutputStream truncates an existing file, so downloading a pack again
                // overwrites images that have the same names.
                os = new BufferedOutputStream(new FileOutputStream(entryFile));
                is = new BufferedInputStream(zFile.getInputStream(entry));
                while ((readLen = is.read(buf, 0, 1024)) != -1) {
                    os.write(buf, 0, readLen);
                }
                is.close();
                os.close();
            }
            zFile.close();
        } catch (IOException ze) {
            ze.printStackTrace();
        }
        deleteRecursively(zipFile);
        return 0;
    }

    /**
     * Example: baseDir ".../stickers/panda" and entry "img/a/1.png" give the target
     * ".../stickers/panda/img/a/1.png". The containment check runs before any folder is created,
     * so an entry that escapes the root creates nothing and returns null.
     */
    private File makeEntryFile(String baseDir, String entryName) {
        File result;
        String[] paths = entryName.split("/");
        if (paths.length > 1) {
            baseDir += File.separator;
            String entryDir = baseDir;
            for (int i = 0; i < paths.length - 1; i++) {
                entryDir += paths[i] + "/";
            }
            result = new File(entryDir, paths[paths.length - 1]);
            if (!isInsideStickerDir(result)) {
                return null;
            }
            for (int i = 0; i < paths.length - 1; i++) {
                baseDir += paths[i] + "/";
                File filedir = new File(baseDir);
                if (!filedir.exists()) {
                    filedir.mkdirs();
                }
            }
        } else {
            // A single-segment entry lands directly in baseDir, subject to the same containment
            // check.
            result = new File(baseDir, entryName);
            if (!isInsideStickerDir(result)) {
                return null;
            }
        }
        return result;
    }

    /**
     * Canonical paths resolve ".." segments and symbolic links. The appended separator stops a
     * sibling such as "stickers2" from matching and also means stickerDir itself does not count as
     * inside. An IOException counts as outside.
     */
    private boolean isInsideStickerDir(File file) {
        try {
            String base = new File(stickerDir).getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Deletes the children depth-first and then the path itself; a plain file is deleted directly.
     */
    private void deleteRecursively(final File path) {
        if (!path.exists()) {
            return;
        }
        if (path.isDirectory()) {
            File[] files = path.listFiles();
            if (files == null || files.length == 0) {
                path.delete();
            }
            for (int i = 0; i < files.length; ++i) {
                deleteRecursively(files[i]);
            }
        }
        path.delete();
    }

    /**
     * Walks depth-first and appends the absolute paths of files that decode as images to the list
     * passed in, which is also returned. A directory whose listFiles result is null adds nothing,
     * and ordering follows listFiles.
     */
    private List<String> collectImages(List<String> imageFiles, File file) {
        File[] files = file.listFiles();
        if (files != null) {
            for (File subFile : files) {
                if (subFile.isDirectory()) {
                    collectImages(imageFiles, subFile);
                }
                if (subFile.isFile() && isValidImage(subFile.getAbsolutePath())) {
                    imageFiles.add(subFile.getAbsolutePath());
                }
            }
        }
        return imageFiles;
    }

    /**
     * Receives the FileDownloader callbacks one-for-one; blockComplete arrives after the pack has
     * been unzipped and before completed.
     */
    public interface StickerDownloadListener {

        /**
         * 队列中等待
         */
        void pending(BaseDownloadTask task, int soFarBytes, int totalBytes);

        /**
         * 下载中
         */
        void progress(BaseDownloadTask task, int soFarBytes, int totalBytes);

        void warn(BaseDownloadTask task);


        /**
         * 下载完成
         */
        void completed(BaseDownloadTask task);

        /**
         * 解压完成
         */
        void blockComplete(BaseDownloadTask task);

        /**
         * 暂停
         */
        void paused(BaseDownloadTask task, int soFarBytes, int totalBytes);

        /**
         * 错误
         */
        void error(BaseDownloadTask task, Throwable e);
    }

}
