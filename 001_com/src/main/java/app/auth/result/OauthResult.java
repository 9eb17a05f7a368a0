/*
 * Authorization result holding the returned code and state strings. Its toString builds one line
 * from those two values, the inherited status flags, and the return and sub-return codes and
 * messages.
 */
package app.auth.result;

import app.auth.api.OauthListener;

public class OauthResult extends ResultBase implements OauthListener {
    private String code;
    private String state;

    public void setCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public String getState() {
        return state;
    }

    @Override
    public String toString() {
        // retCode and retMsg are read through getters, while the other inherited values are read
        // directly as fields; a null code or state prints as "null".
        return "BdOauthResult: "
                + ", code=" + code
                + ", state = " + state
                + ", isDegrade = " + isDegrade
                + ", isVisibleAuth = " + isVisibleAuth
                + ", isInstallBdApp = " + isAuthAppInstalled
                + ", isPassNewVersion = " + isPassNewVersion
                + ", retCode = " + getRetCode()
                + ", retMsg = " + getRetMsg()
                + ", retSubCode = " + retSubCode
                + ", retSubMsg = " + retSubMsg;

    }


    public void setState(String state) {
        this.state = state;
    }
}
