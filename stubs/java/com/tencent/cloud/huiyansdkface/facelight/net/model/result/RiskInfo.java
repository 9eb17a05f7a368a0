// Stand-in for the Tencent Cloud face-verify SDK's RiskInfo (closed vendor SDK): the risk details a result carries.
package com.tencent.cloud.huiyansdkface.facelight.net.model.result;

import java.io.Serializable;

public class RiskInfo implements Serializable {
}
