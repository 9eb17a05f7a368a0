package com.velsanor.talk.ui.member.bean;

/**
 * The app's feature switches as the server's app-switch call returns them (kept by
 * AppPreferences.setCxAppSwitch as JSON). A red-packet flag of "2" turns that kind of red packet on.
 */
public class CXAppSwitchBean {

    /**
     * There are no setters, so instances come only from parsed JSON. A flag the server leaves out
     * stays null, which is not "2".
     */
    private RedPacketConfigBean redPacketConfig;

    public RedPacketConfigBean getRedPacketConfig() {
        return redPacketConfig;
    }

    public static class RedPacketConfigBean {
        private String p2pRedPacketFlag;
        private String teamRedPacketFlag;
        private String directionalRedPacketFlag;

        public String getP2pRedPacketFlag() {
            return p2pRedPacketFlag;
        }

        public String getTeamRedPacketFlag() {
            return teamRedPacketFlag;
        }

        public String getDirectionalRedPacketFlag() {
            return directionalRedPacketFlag;
        }
    }
}
