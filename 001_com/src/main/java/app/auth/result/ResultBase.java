package app.auth.result;

import java.util.HashMap;
import java.util.Map;

/**
 * Common part of every auth result: the return code and message, the sub code and message, and how
 * the authorization ran (degraded, shown to the user, auth app installed, new passport version).
 */
public class ResultBase {
    protected boolean isDegrade;
    protected boolean isVisibleAuth;
    protected boolean isAuthAppInstalled;
    protected boolean isPassNewVersion;
    protected int retSubCode;
    protected String retSubMsg;
    /** Messages for return codes that come without one. */
    protected final Map<Integer, String> msgMap = new HashMap<>();
    private int retCode;
    private String retMsg;

    public int getRetCode() {
        return retCode;
    }

    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }

    public String getRetMsg() {
        // An empty message counts as missing, so a code listed in msgMap supplies its text; a code
        // not listed returns the stored message, null or empty as it is.
        if ((retMsg == null || retMsg.isEmpty()) && msgMap.containsKey(retCode)) {
            return msgMap.get(retCode);
        }
        return retMsg;
    }

    public void setRetMsg(String retMsg) {
        this.retMsg = retMsg;
    }
}
