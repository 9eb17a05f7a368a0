/*
 * A ViewModelProvider factory that passes the conversation list given to its constructor into each
 * ConversationListViewModel it builds; create ignores modelClass and returns that type cast to T,
 * whatever class is requested.
 */
package com.velsanor.talk.ui.cxim.viewmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.selbelia.mpImSdk.DataBase.Entities.ConversationListBean;

import java.util.List;

public class ConversationListViewModelFactory extends ViewModelProvider.NewInstanceFactory {
    private List<ConversationListBean> ConversationListBean;
    public ConversationListViewModelFactory(List<ConversationListBean> data) {
        this.ConversationListBean = data;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        return (T) new ConversationListViewModel(ConversationListBean);
    }
}
