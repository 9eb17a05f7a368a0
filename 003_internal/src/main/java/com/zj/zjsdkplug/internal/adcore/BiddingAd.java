package com.zj.zjsdkplug.internal.adcore;

/**
 * A platform ad that takes part in bidding: it tells its price and hears whether it won.
 * <p>
 * The platform ads name these three things differently (the price as getEcpm, getBidPrice,
 * getBidEcpm, getPrice, getEcpmLevel, getCostPrice, queryEcpm or queryAdEcpm; the result as
 * onBidResult, notifyBidding, notifyBidResult, setBidResult, sendBidNotification, onBiddingResult
 * or reportBidding; the id as getPosId, getPositionId, getPlacementId, getAdId or getCodeId).
 * Callers use the first name of each; each default hands on to the next name, so the call reaches
 * whichever one the ad implements.
 */
public interface BiddingAd {

    void loadAd();

    /**
     * Each default calls the next one below it, ending at queryAdEcpm. An ad overrides one link,
     * and the earliest overridden link wins. An override must never call an earlier link, or the
     * calls loop until the stack overflows.
     */
    default int getEcpm() {
        return getECPM();
    }

    default int getECPM() {
        return getCachedEcpm();
    }

    default int getCachedEcpm() {
        return getBidPrice();
    }

    default int getBidPrice() {
        return getBidEcpm();
    }

    default int getBidEcpm() {
        return getPrice();
    }

    default int getPrice() {
        return getEcpmLevel();
    }

    default int getEcpmLevel() {
        return getCostPrice();
    }

    default int getCostPrice() {
        return queryEcpm();
    }

    default int queryEcpm() {
        return queryAdEcpm();
    }

    /**
     * -1: no price known, which the loader treats as a failed bid.
     */
    default int queryAdEcpm() {
        return -1;
    }

    /**
     * The chain runs from here down to reportBidding, whose default is empty. An ad that overrides
     * none of these links drops the result without notice.
     */
    default void onBidResult(boolean isWin, int ecpm, int secondEcpm, int adnType, int reason) {
        sendBidResult(isWin, ecpm, secondEcpm, adnType, reason);
    }

    default void sendBidResult(boolean win, int bidPrice, int secondPrice, int adnType, int reason) {
        sendBiddingNotification(win, bidPrice, secondPrice, adnType, reason);
    }

    default void sendBiddingNotification(boolean win, int bidPrice, int secondPrice, int adnType, int reason) {
        reportBidResult(win, bidPrice, secondPrice, adnType, reason);
    }

    default void reportBidResult(boolean win, int bidPrice, int secondPrice, int adnType, int reason) {
        updateBidEcpm(win, bidPrice, secondPrice, adnType, reason);
    }

    default void updateBidEcpm(boolean win, int bidPrice, int secondPrice, int adnType, int reason) {
        sendNotification(win, bidPrice, secondPrice, adnType, reason);
    }

    default void sendNotification(boolean win, int bidPrice, int secondPrice, int adnType, int reason) {
        notifyBidding(win, bidPrice, secondPrice, adnType, reason);
    }

    default void notifyBidding(boolean won, int bidPrice, int secondPrice, int adnType, int reason) {
        notifyBidResult(won, bidPrice, secondPrice, adnType, reason);
    }

    default void notifyBidResult(boolean win, int bidPrice, int secondPrice, int adnType, int reason) {
        setBidResult(win, bidPrice, secondPrice, adnType, reason);
    }

    default void setBidResult(boolean win, int bidPrice, int secondPrice, int adnType, int reason) {
        sendBidNotification(win, bidPrice, secondPrice, adnType, reason);
    }

    default void sendBidNotification(boolean win, int bidPrice, int secondPrice, int adnType, int reason) {
        onBiddingResult(win, bidPrice, secondPrice, adnType, reason);
    }

    default void onBiddingResult(boolean win, int bidPrice, int secondPrice, int adnType, int reason) {
        reportBidding(win, bidPrice, secondPrice, adnType, reason);
    }

    default void reportBidding(boolean win, int bidPrice, int secondPrice, int adnType, int reason) {
    }

    /**
     * The chain ends at getCodeId. An ad that overrides no link gets that default id.
     */
    default String getPosId() {
        return getAdUnitId();
    }

    default String getAdUnitId() {
        return getRequestId();
    }

    default String getRequestId() {
        return getSlotId();
    }

    default String getSlotId() {
        return getPositionId();
    }

    default String getPositionId() {
        return getPlacementId();
    }

    default String getPlacementId() {
        return getAdId();
    }

    default String getAdId() {
        return getCodeId();
    }

    default String getCodeId() {
        return "";
    }
}
