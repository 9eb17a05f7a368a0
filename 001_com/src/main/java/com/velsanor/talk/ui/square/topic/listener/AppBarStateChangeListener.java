/*
 * Turns AppBarLayout's stream of offset callbacks into three states. It calls onStateChanged only
 * when the new state differs from the last one stored.
 */
package com.velsanor.talk.ui.square.topic.listener;

import com.google.android.material.appbar.AppBarLayout;

//AppBar状态变化的监听，只在状态改变时回调。
public abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {

    public enum State{
        EXPANDED,   //展开
        COLLAPSED,  //折叠
        IDLE  //中间状态
    }

    //定义一个变量，接收当前的状态。
    private State state = State.IDLE;

    /**
     * An offset of 0 means expanded, and an absolute offset at or past the total scroll range
     * means collapsed. With a range of 300, an offset of -300 is collapsed and -120 is idle.
     */
    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        if(verticalOffset ==0){
            //展开状态
            if(state!=State.EXPANDED){
                onStateChanged(appBarLayout,State.EXPANDED,verticalOffset);
            }
            state = State.EXPANDED;
        }else if(Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()){
            //折叠
            if(state != State.COLLAPSED){
                onStateChanged(appBarLayout,State.COLLAPSED,verticalOffset);
            }
            state = State.COLLAPSED;
        }else {//中间的状态

            // state starts as IDLE, so a first callback at a middle offset fires nothing.
            if(state !=State.IDLE){
                onStateChanged(appBarLayout,State.IDLE,verticalOffset);
            }
            state = State.IDLE;
        }
    }

    /**
     * Subclasses get the new state and the raw offset exactly as AppBarLayout passed it.
     */
    public abstract void onStateChanged(AppBarLayout appBarLayout, State state,int verticalOffset);
}
