package com.selbelia.mpImSdk.Utils;

import android.media.MediaMetadataRetriever;

import com.selbelia.mpImSdk.Bean.VideoParam;

public class WeChatImageUtils {

    private static final int MAX = 200;
    private static final int MIN = 80;

    /**
     * Size of a picture bubble for an image of the given size: the longer side becomes 200, the shorter
     * one keeps the ratio but stays at least 80 (a very long image is cut, not squeezed).
     */
    public static int[] getImageSizeByOrgSizeToWeChat(int width, int height) {
        // A zero or negative side gives {0, 0} instead of dividing by zero below.
        if (width <= 0 || height <= 0) {
            return new int[]{0, 0};
        }
        // Square images take this branch. 1000x500 gives 200x100; 1000x100 gives 200x20, raised to
        // 80. Integer division truncates: 300x200 gives 200x133.
        if (width >= height) {
            return new int[]{MAX, Math.max(MIN, height * MAX / width)};
        }
        return new int[]{Math.max(MIN, width * MAX / height), MAX};
    }

    /**
     * Width, height and duration (ms) of a video file, read from its metadata; zeros when unreadable.
     */
    public static VideoParam getVideoParam(String path) {
        VideoParam param = new VideoParam();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // If any step fails, the fields not yet set keep VideoParam's defaults and the param
            // is still returned.
            retriever.setDataSource(path);
            param.setWidth(parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)));
            param.setHeight(parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)));
            param.setDuration(parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // Released on every path; a failure while releasing is swallowed so the result
                // still returns.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        return param;
    }

    private static int parse(String value) {
        try {
            // Missing or non-numeric metadata reads as 0.
            return value == null ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
