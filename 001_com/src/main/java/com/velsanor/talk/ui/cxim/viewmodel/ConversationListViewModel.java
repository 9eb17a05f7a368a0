package com.velsanor.talk.ui.cxim.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.selbelia.mpImSdk.DataBase.Entities.ConversationListBean;
import com.selbelia.mpImSdk.Remote.ChatManager;
import com.selbelia.mpImSdk.Remote.GetConversationListCallBack;

import java.util.List;

/**
 * Holds the conversation list and the summed unread count as LiveData; both are filled by one
 * delayed SDK fetch.
 */
public class ConversationListViewModel extends ViewModel {

    private MutableLiveData<List<ConversationListBean>> conversationListLiveData;
    private MutableLiveData<Integer> unReadMessageLiveData;

    List<ConversationListBean> conversationBeans;
    public ConversationListViewModel(List<ConversationListBean> conversationList) {
        this.conversationBeans = conversationList;
    }

    /**
     * 获取会话列表数据
     * */
    public MutableLiveData<List<ConversationListBean>> conversationListLiveData(){
        if (conversationListLiveData == null) {
            conversationListLiveData = new MutableLiveData<>();
        }
        // Every call to this getter schedules a new fetch, so calling it from several places
        // triggers several reloads.
        reloadConversationList();
        return conversationListLiveData;
    }

    public void reloadConversationList(){
        // The fetch runs 500 ms later on the SDK main handler; repeated calls within that window
        // each run their own fetch.
        ChatManager.Instance().getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ChatManager.Instance().getConversationList(new GetConversationListCallBack() {
                    @Override
                    public void onSuccess(List<ConversationListBean> list) {
                        int unReadMessage = 0;
                        for (int i = 0; i < list.size(); i++) {
                            // Only conversations whose silent flag is 0 add to the badge. For
                            // example, unread counts 3 (silent 0), 5 (silent 1) and 2 (silent 0)
                            // give 5.
                            if(list.get(i).getIsSilent() == 0){
                                unReadMessage += list.get(i).getUnreadCount();
                            }
                        }
                        //更新聊天列表
                        conversationListLiveData.postValue(list);
                        //更新未读消息数量
                        unReadMessageLiveData.postValue(unReadMessage);
                    }

                    // A failed fetch leaves both LiveData values unchanged.
                    @Override
                    public void onFail(int errorCode, String errorMsg) {

                    }
                });
            }
        },500);
    }

    /**
     * 获取未读消息数量
     */
    public MutableLiveData<Integer> unReadMessageLiveData(){
        if (unReadMessageLiveData == null) {
            unReadMessageLiveData = new MutableLiveData<>();
        }
        return unReadMessageLiveData;
    }
}
