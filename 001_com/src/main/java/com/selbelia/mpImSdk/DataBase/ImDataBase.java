/*
 * Room database over the conversation, friend, message, group and member entities at schema
 * version 1, exposing the generated ImDAO.
 */
package com.selbelia.mpImSdk.DataBase;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.selbelia.mpImSdk.DataBase.Entities.ConversationBean;
import com.selbelia.mpImSdk.DataBase.Entities.FriendBean;
import com.selbelia.mpImSdk.DataBase.Entities.GroupDB;
import com.selbelia.mpImSdk.DataBase.Entities.GroupMemberDb;
import com.selbelia.mpImSdk.DataBase.Entities.MessageDB;

@Database(entities = {ConversationBean.class, FriendBean.class, MessageDB.class, GroupDB.class, GroupMemberDb.class}, version = 1, exportSchema = false)
public abstract class ImDataBase extends RoomDatabase {
    // Room implements this accessor.
    abstract public ImDAO imDAO();
}
