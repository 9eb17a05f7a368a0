/*
 * Holds a list of sticker entries and works out, for each entry, whether its images are on hand
 * and where to list them from, by asking StickerManager about the entry's link. An entry whose
 * sticker name is in StickerManager.presetStickerIds counts as present and is listed from assets.
 * Any other entry is checked and listed on the local file system. Both classes are Serializable
 * with fixed serialVersionUID values.
 */
package com.velsanor.talk.ui.member.bean;

import com.velsanor.talk.utils.StickerManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.Serializable;
import java.util.List;

public class CXStickerResponse implements Serializable {

    /**
     * Changing this value makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 3298762175865743100L;
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean implements Serializable {

        private static final long serialVersionUID = 2724452677650726043L;

        private String link;
        private String name;
        private String front;
        private boolean isDownload;
        private String ossurl;

        public String getFront() {
            return front;
        }

        public void setFront(String front) {
            this.front = front;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getOssurl() {
            return ossurl;
        }

        public void setOssurl(String ossurl) {
            this.ossurl = ossurl;
        }

        /**
         * Computed on each call rather than read from a field. Preset stickers are always reported
         * present. Otherwise the sticker directory must exist and hold more than two entries, so a
         * folder with 3 files gives true and one with 2 gives false.
         */
        public boolean isDownload() {
            if (StickerManager.presetStickerIds.contains(StickerManager.getInstance().getStickerNameFromUrl(link))) {
                return true;
            }
            String dir = StickerManager.getInstance().getStickerPath(link);
            File file = new File(dir);
            if (file.exists() && file.listFiles().length > 2) {
                return true;
            } else {
                return false;
            }
        }

        /**
         * Returns the asset list for preset stickers and the local list otherwise. If the local
         * lookup throws FileNotFoundException, the stack trace is printed and null is returned, so
         * callers must handle null.
         */
        public List<String> getImages() {
            List<String> list = null;
            if (StickerManager.presetStickerIds.contains(StickerManager.getInstance().getStickerNameFromUrl(link))) {
                list = StickerManager.getInstance().listAssetStickers(link);
            } else {
                try {
                    list = StickerManager.getInstance().listLocalStickers(link);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
            return list;
        }
    }
}
