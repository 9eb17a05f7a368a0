/*
 * Input-panel action whose click opens the game list screen from the current chat activity.
 */
package com.netease.nim.uikit.session.actions;

import com.velsanor.talk.ui.team.activity.GameListActivity;
import com.netease.nim.uikit.R;

/**
 * 游戏
 */

public class GameAction extends BaseAction {

    public GameAction() {
        super(R.drawable.icon_chat_game, R.string.input_panel_game);
    }

    @Override
    public void onClick() {
        GameListActivity.startAction(getActivity());
    }
}
