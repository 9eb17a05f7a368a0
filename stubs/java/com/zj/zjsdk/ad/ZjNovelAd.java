// Stand-in for the ZJ ad SDK host's novel ad (com.zj.zjsdk.ad.ZjNovelAd): only its book record is used.
package com.zj.zjsdk.ad;

public class ZjNovelAd {
    public static class NovelInfo {
        public String id;
        public String name;
        public String author;
        public int chapter;
    }
}
