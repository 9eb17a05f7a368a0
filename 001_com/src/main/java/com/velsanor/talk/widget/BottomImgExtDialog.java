/*
 * A dialog anchored to the bottom of the screen offers send, save, edit, scan and cancel actions
 * for a message. onCreate inflates the layout and binds the rows through ButterKnife. It shows the
 * edit and scan rows only when the content type is 3, then stretches the window to full width and
 * wires the clicks. Each action row forwards to the listener from setListener. The call is skipped
 * when no listener is set or the click counts as rapid. Cancel only dismisses the dialog.
 */
package com.velsanor.talk.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velsanor.talk.R;
import com.velsanor.talk.utils.BaseUtil;
import com.selbelia.mpImSdk.DataBase.Entities.QueryMessageBean;

//图片操作底部弹窗
public class BottomImgExtDialog extends Dialog {

    private Context context;
    private QueryMessageBean message;
    /**
     * Click handlers read this field at click time, so setting or replacing it after the dialog is
     * shown still takes effect.
     */
    public ActionListener2 listener ;

    public BottomImgExtDialog(@NonNull Context context,int theme,QueryMessageBean message) {
        super(context,theme);
        this.context = context;
        this.message = message;
    }
    /**
     * Returns this so that construction, the listener and show can be chained.
     */
    public BottomImgExtDialog setListener(ActionListener2 listener){
        this.listener = listener;
        return this;
    }
    /**
     * These fields are filled by ButterKnife.bind in onCreate and are null before then.
     */
    @BindView(R.id.rl_send)
    RelativeLayout rl_send;
    @BindView(R.id.rl_save)
    RelativeLayout rl_save;
    @BindView(R.id.rl_edit)
    RelativeLayout rl_edit;
    @BindView(R.id.rl_scan)
    RelativeLayout rl_scan;
    @BindView(R.id.rl_cancel)
    RelativeLayout rl_cancel ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_img_extend);
        // Must follow setContentView, so that the views exist when they are looked up.
        ButterKnife.bind(this);
        // Content type 3 is the only case that shows the edit and scan rows.
        if (message.getContent_type() == 3){
            rl_edit.setVisibility(View.VISIBLE);
            rl_scan.setVisibility(View.VISIBLE);
        }else {
            rl_edit.setVisibility(View.GONE);
            rl_scan.setVisibility(View.GONE);
        }
        Window window=getWindow();
        //显示在底部
        window.setGravity(Gravity.BOTTOM);
        // Full width with a zero y offset keeps the dialog flush with the bottom edge. The
        // attributes take effect only once they are set back on the window.
        WindowManager.LayoutParams wl=window.getAttributes();
        wl.width=ViewGroup.LayoutParams.MATCH_PARENT;
        wl.y=0;

        window.setAttributes(wl);
        setClick();
    }

    private void setClick(){
        rl_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks made before a listener is attached are dropped silently.
                if (listener != null){
                    // Debounced through the shared rapid-click check, so a quick second tap is
                    // ignored.
                    if (!BaseUtil.isRapidClick()) {
                        listener.onSend();
                    }
                }
            }
        });
        rl_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    if (!BaseUtil.isRapidClick()) {
                        listener.onSave();
                    }
                }
            }
        });

        rl_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    if (!BaseUtil.isRapidClick()) {
                        listener.edit();
                    }
                }
            }
        });
        rl_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    if (!BaseUtil.isRapidClick()) {
                        listener.onScan();
                    }
                }
            }
        });
        rl_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel is not debounced and does not notify the listener.
                dismiss();
            }
        });
    }

    /**
     * Callback for the four actions. Each method is called from a row's click handler.
     */
    public interface ActionListener2 {
        public abstract void onScan();
        public abstract void onSave();
        public abstract void onSend();
        public abstract void edit();
    }

}
