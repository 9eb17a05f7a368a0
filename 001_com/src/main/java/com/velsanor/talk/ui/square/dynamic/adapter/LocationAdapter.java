/*
 * Lists up to ten nearby places, each with its address and a "distance | detail" line, and marks
 * one row with a tick. The selected index is kept in mPosition: it starts at 0, row taps change it
 * and report the new index to an OnItemClickListener, and notifyItem resets it to the first row.
 * When showNoAddress is true, row 0 hides its detail line and centres its address vertically.
 */
package com.velsanor.talk.ui.square.dynamic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velsanor.talk.R;
import com.velsanor.talk.ui.square.dynamic.bean.LocationInfo;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;

import java.util.List;

/**
 * 定位 地址
 */
public class LocationAdapter extends RecyclerView.Adapter<LocationAdapter.ViewHolder> {

    private Context mContext;
    private List<LocationInfo> mLocationInfos;
    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    //点击位置
    private int mPosition = 0;
    /**
     * When true, row 0 is drawn with only its address, vertically centred, and its distance line
     * hidden.
     */
    private boolean showNoAddress;

    public LocationAdapter(Context context, List<LocationInfo> locationInfos, boolean showNoAddress) {
        mContext = context;
        mLocationInfos = locationInfos;
        this.showNoAddress = showNoAddress;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder is reused only for the same position;
        // this keeps row 0's custom layout params out of other rows.
        return position;
    }

    @Override
    public int getItemCount() {
        // Shows at most 10 rows even when more locations are supplied.
        return Math.min(mLocationInfos.size(), 10);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final LocationInfo locationInfo = mLocationInfos.get(position);
        final ViewHolder viewHolder = holder;
        viewHolder.locate_info_adress.setText(locationInfo.getAddress());
        viewHolder.locate_info_distance.setText(locationInfo.getDistance() + " | " + locationInfo.getAddressDetail());
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped row's tick is shown directly; other rows change only when they are
                // next bound or the adapter is notified.
                mPosition = holder.getAdapterPosition();
                viewHolder.select.setVisibility(View.VISIBLE);
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });

        if (position == 0) {
            if (!this.showNoAddress) {
                viewHolder.locate_info_distance.setVisibility(View.VISIBLE);
            } else {
                viewHolder.locate_info_distance.setVisibility(View.INVISIBLE);
                // The address gets a 68dp-high, full-width box that starts 19dp from the left and
                // is centred vertically; the distance line stays INVISIBLE, so the row keeps its
                // space.
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ScreenUtil.dip2px(68));
                lp.leftMargin = ScreenUtil.dip2px(19);
                lp.addRule(RelativeLayout.CENTER_VERTICAL);
                viewHolder.locate_info_adress.setLayoutParams(lp);
            }
        } else {
            viewHolder.locate_info_distance.setVisibility(View.VISIBLE);
        }

        // Binding sets the tick from mPosition, so after a full refresh only the selected row
        // shows it.
        if (position == mPosition) {
            viewHolder.select.setVisibility(View.VISIBLE);
        } else {
            viewHolder.select.setVisibility(View.INVISIBLE);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_location_info, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout location_root;
        public TextView locate_info_adress;
        public TextView locate_info_distance;
        public ImageView select;

        public ViewHolder(View view) {
            super(view);
            location_root = view.findViewById(R.id.location_root);
            locate_info_adress = view.findViewById(R.id.locate_info_adress);
            locate_info_distance = view.findViewById(R.id.locate_info_distance);
            select = view.findViewById(R.id.select);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * 更新当前选择位置
     */
    public void notifyItem() {
        // Moves the selection back to the first row and rebinds every row so the tick appears
        // there.
        mPosition = 0;
        notifyDataSetChanged();
    }
}
