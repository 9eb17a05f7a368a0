// Stand-in for the AMPS ad mediation SDK native express ad (xyz.calretra.amps.ad.nativead.inter.AMPSNativeAdExpressInfo): render makes a
// plain placeholder view and reports it rendered and shown; a tap reports a click.
package xyz.calretra.amps.ad.nativead.inter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import xyz.calretra.amps.ad.nativead.adapter.AMPSNativeAdExpressListener;

public class AMPSNativeAdExpressInfo {
    private final Context context;
    private final String spaceId;
    private final int heightPx;
    private AMPSNativeAdExpressListener listener;
    private View view;

    public AMPSNativeAdExpressInfo(Context context, String spaceId, int heightPx) {
        this.context = context;
        this.spaceId = spaceId;
        this.heightPx = heightPx;
    }

    public void setAMPSNativeAdExpressListener(AMPSNativeAdExpressListener listener) {
        this.listener = listener;
    }

    public View getExpressView() {
        return view;
    }

    public void render() {
        if (view == null) {
            TextView text = new TextView(context);
            text.setText("AMPS ad " + spaceId);
            text.setGravity(Gravity.CENTER);
            text.setBackgroundColor(Color.LTGRAY);
            text.setMinHeight(heightPx > 0 ? heightPx : 160);
            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onAdClicked();
                }
            });
            view = text;
        }
        if (listener != null) {
            listener.onRenderSuccess(view, 0, 0);
            listener.onAdShow();
        }
    }

    public void destroy() {
        listener = null;
        view = null;
    }
}
