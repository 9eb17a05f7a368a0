package app.auth.result;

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
    private int retCode;
    private String retMsg;

    public int getRetCode() {
        return retCode;
    }

    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public void setRetMsg(String retMsg) {
        this.retMsg = retMsg;
    }
}
