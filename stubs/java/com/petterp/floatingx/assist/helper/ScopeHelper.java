// Stand-in for FloatingX (com.petterp.floatingx; Maven Central has no version that builds here): a floating view
// scoped to one fragment. The layout is inflated on the first show(), handed to the life-cycle listener, and put
// in the given corner of the fragment's root view (or of the activity's content when the root is no
// FrameLayout), moved in by the offsets. Own code, only the members this project calls.
package com.petterp.floatingx.assist.helper;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.petterp.floatingx.assist.FxGravity;
import com.petterp.floatingx.listener.IFxViewLifecycle;
import com.petterp.floatingx.listener.control.IFxScopeControl;
import com.petterp.floatingx.view.FxViewHolder;

public class ScopeHelper {
    private final Builder config;

    private ScopeHelper(Builder config) {
        this.config = config;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private int layoutId;
        private FxGravity gravity = FxGravity.RIGHT_OR_BOTTOM;
        private float offsetX, offsetY, edgeOffset;
        private IFxViewLifecycle lifecycle;

        public Builder setLayout(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        public Builder setGravity(FxGravity gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setOffsetXY(float x, float y) {
            offsetX = x;
            offsetY = y;
            return this;
        }

        public Builder setEdgeOffset(float edgeOffset) {
            this.edgeOffset = edgeOffset;
            return this;
        }

        public Builder setIFxViewLifecycle(IFxViewLifecycle lifecycle) {
            this.lifecycle = lifecycle;
            return this;
        }

        public ScopeHelper build() {
            return new ScopeHelper(this);
        }
    }

    public IFxScopeControl toControl(Fragment fragment) {
        return new IFxScopeControl() {
            private View view;

            @Override
            public void show() {
                if (view == null && !attach()) return;
                view.setVisibility(View.VISIBLE);
                if (config.lifecycle != null) config.lifecycle.windowsVisibility(View.VISIBLE);
            }

            @Override
            public void hide() {
                if (view == null) return;
                view.setVisibility(View.GONE);
                if (config.lifecycle != null) config.lifecycle.windowsVisibility(View.GONE);
            }

            private boolean attach() {
                View root = fragment.getView();
                ViewGroup host = root instanceof FrameLayout ? (ViewGroup) root
                        : fragment.getActivity() == null ? null : fragment.getActivity().findViewById(android.R.id.content);
                if (host == null) return false;
                view = LayoutInflater.from(host.getContext()).inflate(config.layoutId, host, false);
                if (config.lifecycle != null) {
                    config.lifecycle.initView(view);
                    config.lifecycle.initView(new FxViewHolder(view));
                }
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, config.gravity.value);
                float density = host.getResources().getDisplayMetrics().density;
                int side = (int) ((Math.abs(config.edgeOffset) + Math.abs(config.offsetX)) * density);
                int vertical = (int) (Math.abs(config.offsetY) * density);
                params.setMargins(side, vertical, side, vertical);
                // The view is placed and never made draggable, unlike FloatingX, whose floating
                // view can be dragged.
                host.addView(view, params);
                view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                        if (config.lifecycle != null) config.lifecycle.detached();
                    }
                });
                if (config.lifecycle != null) config.lifecycle.postAttach();
                return true;
            }
        };
    }
}
