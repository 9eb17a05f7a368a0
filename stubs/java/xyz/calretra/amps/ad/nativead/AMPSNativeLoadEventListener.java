// Stand-in for the AMPS ad mediation SDK native load listener (xyz.calretra.amps.ad.nativead.AMPSNativeLoadEventListener).
package xyz.calretra.amps.ad.nativead;

import java.util.List;

import xyz.calretra.amps.ad.nativead.inter.AMPSNativeAdExpressInfo;
import xyz.calretra.amps.common.AMPSError;

public interface AMPSNativeLoadEventListener {
    void onAmpsAdLoad(List<AMPSNativeAdExpressInfo> resultList);

    void onAmpsAdFailed(AMPSError error);
}
