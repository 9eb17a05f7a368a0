package com.velsanor.talk.ui.personal.model;

import com.petterp.floatingx.listener.control.IFxScopeControl;

import java.util.List;

/**
 * Answer of the app's update/config check. The floating icons it configures are shown by
 * BaseFragment.showFloatingWindow; each shown one is kept as a FloatingControlBean, whose pages
 * ("message", "contact", "mine") name the home tabs it stays visible on.
 */
public class CheckForUpdateResponse {

    /**
     * There are no setters; the app only reads these fields after the answer is parsed.
     */
    private String code;
    private String msg;
    private ResultDataEntity resultData;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public ResultDataEntity getResultData() {
        return resultData;
    }

    public static class ResultDataEntity {

        /**
         * A floating icon: corner ("lt", "rt", "lb", "rb"), size "width*height", image, link, and how
         * the link opens (startType 0 in the app's web view, else by the system; displayType 0 normal,
         * else full screen); closed 0 hides its close button.
         */
        public static class FloatingIconBean {
            private String position;
            private int closed;
            /**
             * Width and height joined by "*", for example "120*90".
             */
            private String appSize;
            private String imageUrl;
            private String linkUrl;
            /**
             * Both are ints where 0 picks the in-app or normal way and any other value picks the
             * other.
             */
            private int startType;
            private int displayType;

            public String getPosition() {
                return position;
            }

            public int getClosed() {
                return closed;
            }

            public String getAppSize() {
                return appSize;
            }

            public String getImageUrl() {
                return imageUrl;
            }

            public String getLinkUrl() {
                return linkUrl;
            }

            public int getStartType() {
                return startType;
            }

            public int getDisplayType() {
                return displayType;
            }
        }

        /**
         * A floating icon on screen and the home tabs it is shown on.
         */
        public static class FloatingControlBean {
            private IFxScopeControl iFxScopeControl;
            private List<String> pages;

            /**
             * The pages list is kept as given, not copied, so later changes to it change where the
             * icon shows.
             */
            public FloatingControlBean(IFxScopeControl iFxScopeControl, List<String> pages) {
                this.iFxScopeControl = iFxScopeControl;
                this.pages = pages;
            }

            public IFxScopeControl getiFxScopeControl() {
                return iFxScopeControl;
            }

            public List<String> getPages() {
                return pages;
            }
        }
    }
}
