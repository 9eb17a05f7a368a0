// Stand-in for the Kuaishou ad SDK content pages' shared behaviour (the three pages of com.kwad.sdk.api): getFragment() gives a
// placeholder fragment; its start reports the first item to the page and video listeners.
package com.kwad.sdk.api;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public abstract class KsPage {
    private final long posId;
    private final String title;
    private KsContentPage.PageListener pageListener;
    private KsContentPage.VideoListener videoListener;
    private Fragment fragment;


    KsPage(long posId, String title) {
        this.posId = posId;
        this.title = title;
    }

    public void setPageListener(KsContentPage.PageListener listener) {
        this.pageListener = listener;
    }

    public void setVideoListener(KsContentPage.VideoListener listener) {
        this.videoListener = listener;
    }

    /** Back inside the page: the placeholder has nothing to go back to. */
    public boolean onBackPressed() {
        return false;
    }

    public Fragment getFragment() {
        if (fragment == null) {
            PageFragment f = new PageFragment();
            f.page = this;
            fragment = f;
        }
        return fragment;
    }

    KsContentPage.ContentItem firstItem() {
        KsContentPage.ContentItem item = new KsContentPage.ContentItem();
        item.id = posId + "-1";
        item.position = 0;
        item.materialType = 1;
        item.videoDuration = 15000;
        return item;
    }

    public static class PageFragment extends Fragment {
        private KsPage page;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            TextView view = new TextView(inflater.getContext());
            view.setText(page != null ? page.title + " " + page.posId : "");
            view.setGravity(Gravity.CENTER);
            view.setTextColor(Color.WHITE);
            view.setBackgroundColor(Color.rgb(0xE0, 0x5A, 0x1F));
            return view;
        }

        @Override
        public void onResume() {
            super.onResume();
            if (page == null) {
                return;
            }
            // The same fixed first item is reported on every resume; no further items ever follow.
            KsContentPage.ContentItem item = page.firstItem();
            if (page.pageListener != null) {
                page.pageListener.onPageEnter(item);
                page.pageListener.onPageResume(item);
            }
            if (page.videoListener != null) {
                page.videoListener.onVideoPlayStart(item);
            }
        }

        @Override
        public void onPause() {
            super.onPause();
            if (page != null && page.pageListener != null) {
                page.pageListener.onPagePause(page.firstItem());
            }
        }
    }

}
