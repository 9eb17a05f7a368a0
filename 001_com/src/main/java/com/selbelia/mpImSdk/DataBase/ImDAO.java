/*
 * Declares the Room queries the IM SDK runs over its conversation, friend, message, group and
 * group member tables; Room generates the implementation, which ImDataBase hands out through
 * imDAO(). Conversation list queries left-join CONV to FRIEND or `group` to fill a title and
 * portrait, while message queries join the sender to FRIEND for one-to-one chats or to
 * group_member for group chats and tag each row with a constant type of 0 or 1. Message paging is
 * driven by mid: a newest page, then pages after or before an anchor mid, each bound including the
 * anchor itself.
 */
package com.selbelia.mpImSdk.DataBase;

import static androidx.room.OnConflictStrategy.REPLACE;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.selbelia.mpImSdk.DataBase.Entities.ConversationBean;
import com.selbelia.mpImSdk.DataBase.Entities.ConversationListBean;
import com.selbelia.mpImSdk.DataBase.Entities.FriendBean;
import com.selbelia.mpImSdk.DataBase.Entities.GroupDB;
import com.selbelia.mpImSdk.DataBase.Entities.GroupMemberDb;
import com.selbelia.mpImSdk.DataBase.Entities.MessageDB;
import com.selbelia.mpImSdk.DataBase.Entities.QueryMessageBean;

import java.util.List;

@Dao
public interface ImDAO {

    /*******************************************聊天列表****************************************/
    @Insert(onConflict = REPLACE,entity = ConversationBean.class)
    void insertConv(ConversationBean... conv);

    /**
     * Matches with LIKE rather than equality, so a uid holding % or _ acts as a pattern and ASCII
     * case is ignored by SQLite; Room returns the first matching row, or null when none match.
     */
    @Query("select * from CONV where convId like :uid")
    ConversationBean getConv(String uid);

    /**
     * Picks the single message with the highest mid in the conversation, so mid order stands for
     * message order; Room returns null for a conversation with no messages.
     */
    @Query("select * from message where convId=:target order by mid desc limit 1")
    MessageDB getConvLastMessage(String target);

    /**
     * Counts messages at or below the anchor, anchor included: with mids 5, 8 and 12 and
     * fromTargetMid 8 the result is 2.
     */
    @Query("select count(*) from message where convId= :convId and mid<=:fromTargetMid ")
    int countLeftMessage(String convId, long fromTargetMid);

    @Delete(entity = ConversationBean.class)
    void deleteConv(ConversationBean Conv);

    @Query("delete from conv")
    void deleteAllConv();

    @Query("UPDATE conv set isTop = :status where convId = :conv_Id")
    public void updateConvisTop(String conv_Id, int status);

    @Query("UPDATE conv set isSilent = :status where convId = :conv_Id")
    public void updateConvisSilent(String conv_Id, int status);

    /**
     * Resets the unread counter and the mention flag in one statement, so the two never disagree
     * after a read.
     */
    @Query("UPDATE conv set unreadCount = 0,isMentioned = 0 where convId = :conv_Id")
    public void ClearUnredandMentioned(String conv_Id);

    /**
     * Each row takes its title and portrait from the friend (alias, avatar) when convType is 0 or
     * from the group (name, portrait) when it is 1; any other convType, or a missing friend or
     * group row, leaves both null because the CASE has no ELSE and the joins are outer. Newest
     * sendTime comes first.
     */
    @Query("select convId,convType,lastMid,sendTime,unreadCount,pushContent,convStatus,isSilent,isTop,isMentioned,contentType,sendTime,CONV.localExt,CONV.remoteExt,"
            +" CASE convType WHEN 0 Then f.alias WHEN 1 Then g.name End AS title,"
            +"CASE convType WHEN 0 Then f.avatar WHEN 1 Then g.portrait END AS portrait"
            +" from CONV left Join FRIEND f on f.friend_uid =CONV.convId left join `group` g"+
            " on g.group_id = CONV.convId order by sendTime desc")
    List<ConversationListBean> getAllConv();

    /**
     * Same projection and ordering as getAllConv, limited to rows whose isTop equals the given
     * value; the different column order does not matter since Room maps result columns by name.
     */
    @Query("select convId,convType,lastMid,sendTime,unreadCount,pushContent,convStatus,isSilent,isTop,contentType,isMentioned,sendTime,CONV.localExt,CONV.remoteExt,"
            +" CASE convType WHEN 0 Then f.alias WHEN 1 Then g.name End AS title,"
            +"CASE convType WHEN 0 Then f.avatar WHEN 1 Then g.portrait END AS portrait"
            +" from CONV left Join FRIEND f on f.friend_uid =CONV.convId left join `group` g"+
            " on g.group_id = CONV.convId where isTop = :isTop order by sendTime desc")
    List<ConversationListBean> getisTopConv(int isTop);


    /*********************************联系人**********************************************/

    @Insert(onConflict = REPLACE,entity = FriendBean.class)
    void insertFriend(FriendBean... friend);

    /**
     * Updates by primary key only; beans with no matching row are ignored rather than inserted,
     * unlike insertFriend.
     */
    @Update(entity = FriendBean.class)
    void UpdateFriend(FriendBean... friend);

    /**
     * Uses LIKE, so the same pattern and case rules as getConv apply, and several rows can come
     * back.
     */
    @Query("select * from FRIEND where friend_uid like :uid")
    List<FriendBean> getFriend(String uid);

    @Query("select * from FRIEND where status=0 and type=0")
    List<FriendBean> getAllContact();

    @Query("update friend set status = :status where friend_uid = :targetId")
    public void setFriendStatus(int status,String targetId);

    @Query("update friend set alias = :alias where friend_uid = :friend_uid")
    public void setFriendAlias(String alias,String friend_uid);

    @Delete(entity = FriendBean.class)
    void deleteFriend(FriendBean Friend);

    @Query("select * from FRIEND where friend_uid = :uid")
    FriendBean getFriendByUid(String uid);

    /**
     * Substring search on alias built by concatenating % around the keyword; friends whose alias
     * is null never match, and only rows with status 0 and type 0 are searched.
     */
    @Query("select * from FRIEND where status =0 and type=0 and alias like '%'||:keyword||'%'")
    List<FriendBean> quueryFriendByKeyword(String keyword);


    /*******************************Message*********************************************/
    @Insert(onConflict = REPLACE,entity = MessageDB.class)
    void InsertMessage(MessageDB... content);

    @Query("select * from MESSAGE where MESSAGE.mid = :mid")
    public MessageDB getMessage(long mid);

    @Query("select * from MESSAGE where MESSAGE.msgId = :msgId")
    MessageDB getMessageByMsgId(long msgId);

    @Delete(entity = MessageDB.class)
    public void deleteMessage(MessageDB msg);

    /**
     * Takes the highest mid across every conversation, not just one.
     */
    @Query("select mid from message order by mid desc limit 1")
    public long getLastMessageId();

    /**
     * Keyed by seq, so every message sharing that seq is updated.
     */
    @Query("UPDATE message set isDownloaded = :status where seq = :seq")
    public void setMessageisDownload(int status,long seq);

    @Query("UPDATE message set isPlayed = :status where seq = :seq")
    public void setMessageisPlayed(int status,long seq);

    /**
     * Overwrites the body and forces content_type to 0 for every row with this msgId, so later
     * queries see the recalled text instead of the original content.
     */
    @Query("update MESSAGE set content = :content ,content_type = 0 where msgId =:msgId ")
    public void RecallMessage(String content,long msgId);

    @Query("delete from message")
    void deleteAllMessage();

    /**
     * Returns the newest `size` messages of the conversation, highest mid first; the name comes
     * from FRIEND.display_name, and a sender with no FRIEND row gives null name and avatar. The
     * constant type 0 marks the row as a one-to-one result.
     */
    @Query("select FRIEND.display_name,FRIEND.avatar,MESSAGE.convId,MESSAGE.mid,message.seq,message.msgId,MESSAGE.direction,MESSAGE.content_type,"+
        "MESSAGE.mentionedTarget,MESSAGE.content,MESSAGE.sendTime,MESSAGE.status,MESSAGE.`from`,MESSAGE.isDownloaded,MESSAGE.localExt,MESSAGE.remoteExt,MESSAGE.isPlayed,0 as type "+
        "from MESSAGE left join FRIEND on MESSAGE.`from`=FRIEND.friend_uid where MESSAGE.convId like :ConvId "+
        "order by MESSAGE.mid DESC limit :size")
    List<QueryMessageBean> query20FriendMessage(String ConvId, int size);

    /**
     * The member join matches both sender and group, so the name and avatar are the sender's alias
     * in this group; type is fixed at 1.
     */
    @Query("select g.alias AS display_name,g.avatar AS avatar,m.mid,m.seq,m.msgId,m.direction,m.localExt,m.remoteExt,m.content_type,m.content,m.sendTime,m.status,m.`from`,m.isPlayed,m.isDownloaded,m.mentionedTarget,"+
        "m.convId,1 as type  from MESSAGE m left join group_member g on m.`from` = g.mid and m.convId = g.gid where m.convId = :ConvId  "+
        "order by m.mid DESC limit :size")
    List<QueryMessageBean> query20GroupMessage(String ConvId, int size);

    /**
     * Reads forward from the anchor, anchor included, lowest mid first: with mids 3, 7, 9 and 15,
     * focusMid 7 and num 2 the result is 7 then 9. Unlike query20FriendMessage, the name here is
     * the friend's alias.
     */
    @Query("select FRIEND.alias AS display_name,FRIEND.avatar,MESSAGE.seq,MESSAGE.mid,MESSAGE.msgId,MESSAGE.sendTime,MESSAGE.direction,MESSAGE.content_type,MESSAGE.content,MESSAGE.convId,"+
            "MESSAGE.`from`,MESSAGE.localExt,MESSAGE.remoteExt,MESSAGE.status,MESSAGE.isDownloaded,MESSAGE.isPlayed,MESSAGE.mentionedTarget,0 as type "+
            "from MESSAGE left join FRIEND on MESSAGE.`from`=FRIEND.friend_uid where MESSAGE.convId = :convId And MESSAGE.mid >= :focusMid "+
            "order by MESSAGE.mid limit :num")
    List<QueryMessageBean> queryAroundMessageSingle(long focusMid, String convId, int num);


    /**
     * Group form of queryAroundMessageSingle: same inclusive forward read, with names from the
     * group member row.
     */
    @Query("select g.alias AS display_name,g.avatar AS avatar,m.seq,m.mid,m.msgId,m.direction,m.sendTime,m.localExt,m.remoteExt,m.content_type,m.`from`,m.content,"+
            "m.isDownloaded,m.isPlayed,m.convId,m.status,m.mentionedTarget,1 as type from MESSAGE m left join group_member g on m.`from` = g.mid and m.convId = g.gid where m.convId = :convId "+
            "and m.mid >= :focusMid  order by m.mid limit :num")
    List<QueryMessageBean> queryAroundMessageGroup(long focusMid, String convId, int num);

    /**
     * Fetches one group message by mid and conversation; null when no row matches.
     */
    @Query("select g.alias AS display_name,g.avatar AS avatar,m.seq,m.mid,m.msgId,m.direction,m.sendTime,m.localExt,m.remoteExt,m.content_type,m.`from`,m.content,"+
            "m.isDownloaded,m.isPlayed,m.convId,m.status,m.mentionedTarget,1 as type from MESSAGE m left join group_member g on m.`from` = g.mid"+
            " and m.convId = g.gid where m.convId = :convId and m.mid = :focusMid")
    QueryMessageBean queryMessage(long focusMid, String convId);

    /**
     * Looks up by msgId alone, with no conversation filter, and always tags the row as type 0; ==
     * is plain equality in SQLite.
     */
    @Query("select FRIEND.display_name,FRIEND.avatar,MESSAGE.mid,message.seq,message.msgId,MESSAGE.direction,MESSAGE.content_type,"+
            "MESSAGE.content,MESSAGE.status,MESSAGE.sendTime,MESSAGE.convId,MESSAGE.isPlayed,MESSAGE.isDownloaded,MESSAGE.localExt,"+
            "MESSAGE.remoteExt,MESSAGE.`from`,MESSAGE.mentionedTarget,0 as type from MESSAGE left join FRIEND on "+
            "MESSAGE.`from`=FRIEND.friend_uid where MESSAGE.msgId == :TargetmsgID")
    QueryMessageBean queryMessageBYMSGID(long TargetmsgID);

    /**
     * Finds a group message by msgId within one conversation; null when absent.
     */
    @Query("select g.alias AS display_name,g.avatar AS avatar,m.seq,m.mid,m.msgId,m.direction,m.sendTime,m.localExt,m.remoteExt,m.content_type,m.`from`,m.content,"+
            "m.isDownloaded,m.isPlayed,m.convId,m.status,m.mentionedTarget,1 as type from MESSAGE m left join group_member g on m.`from` = g.mid"+
            " and m.convId = g.gid where m.convId = :convId and m.msgId = :focusmsgId")
    QueryMessageBean queryMessageGroup(long focusmsgId, String convId);

    /**
     * One-to-one counterpart of queryMessageGroup, with the name taken from the friend's alias.
     */
    @Query("select FRIEND.alias AS display_name,FRIEND.avatar,MESSAGE.seq,MESSAGE.mid,MESSAGE.msgId,MESSAGE.sendTime,MESSAGE.direction,MESSAGE.content_type,"+
            "MESSAGE.content,MESSAGE.convId,MESSAGE.`from`,MESSAGE.localExt,MESSAGE.remoteExt,MESSAGE.status,MESSAGE.isDownloaded,MESSAGE.isPlayed,"+
            "MESSAGE.mentionedTarget,0 as type from MESSAGE left join FRIEND on MESSAGE.`from`=FRIEND.friend_uid where MESSAGE.convId = :convId And MESSAGE.msgId = :focusmsgId")
    QueryMessageBean queryMessageSingle(long focusmsgId, String convId);

    /**
     * Searches every conversation whose messages have type 0, only rows with status 1 and the
     * given content_type, newest first; content is matched as a substring.
     */
    @Query("select FRIEND.display_name,FRIEND.avatar,MESSAGE.seq,MESSAGE.mid,MESSAGE.msgId,MESSAGE.direction,MESSAGE.sendTime,"+
            "MESSAGE.content_type,MESSAGE.`from`,MESSAGE.content,MESSAGE.convId,MESSAGE.isDownloaded,MESSAGE.localExt,"+
            "MESSAGE.remoteExt,MESSAGE.isPlayed,MESSAGE.status,MESSAGE.mentionedTarget,0 as type from MESSAGE left join FRIEND on MESSAGE.`from`=FRIEND.friend_uid "+
            "where MESSAGE.type=0 and MESSAGE.status = 1 And MESSAGE.content like '%'||:keyword||'%' and content_type =:contentType "+
            "order by MESSAGE.mid DESC")
    List<QueryMessageBean> queryFriendMessagebyKeyword(String keyword, int contentType);

    /**
     * Same search as the overload above, but limited to one conversation instead of filtering on
     * MESSAGE.type.
     */
    @Query("select FRIEND.display_name,FRIEND.avatar,MESSAGE.seq,MESSAGE.mid,MESSAGE.msgId,MESSAGE.direction,MESSAGE.sendTime,"+
            "MESSAGE.content_type,MESSAGE.`from`,MESSAGE.content,MESSAGE.convId,MESSAGE.isDownloaded,MESSAGE.localExt,"+
            "MESSAGE.remoteExt,MESSAGE.isPlayed,MESSAGE.status,MESSAGE.mentionedTarget,0 as type from MESSAGE left join FRIEND on MESSAGE.`from`=FRIEND.friend_uid "+
            "where MESSAGE.convId = :convId And MESSAGE.status = 1 And MESSAGE.content like '%'||:keyword||'%' and content_type =:contentType "+
            "order by MESSAGE.mid DESC")
    List<QueryMessageBean> queryFriendMessagebyKeyword(String convId, String keyword, int contentType);

    /**
     * Joins `group` on the conversation, not the sender, so display_name and avatar are the
     * group's name and portrait for every hit; only messages with type 1 are searched.
     */
    @Query("select g.name AS display_name,g.portrait AS avatar,m.seq,m.mid,m.msgId,m.direction,m.localExt,m.remoteExt,m.content_type,m.sendTime,m.content,m.`from`,m.status,"+
            "m.isDownloaded,m.convId,m.isPlayed,m.mentionedTarget,1 as type  from MESSAGE m left join `group` g on m.convId = g.group_id where m.type=1 and m.status = 1 and m.content like "+
            "'%'||:keyword||'%' and content_type = :contentType order by m.mid DESC")
    List<QueryMessageBean> queryGroupMessagebyKeyword(String keyword, int contentType);

    /**
     * Within one group the join is to group_member on sender and group, so each hit carries the
     * sender's alias and avatar instead of the group's.
     */
    @Query("select g.alias AS display_name,g.avatar AS avatar,m.seq,m.mid,m.msgId,m.direction,m.localExt,m.remoteExt,m.content_type,m.sendTime,m.content,m.`from`,m.status,"+
            "m.isDownloaded,m.convId,m.isPlayed,m.mentionedTarget,1 as type  from MESSAGE m left join group_member g on m.`from` = g.mid and m.convId = g.gid where m.convId = :convId And m.status = 1 and "+
            "m.content like '%'||:keyword||'%' and content_type = :contentType order by m.mid DESC")
    List<QueryMessageBean> queryGroupMessagebyKeyword(String convId, String keyword, int contentType);

    /**
     * Forward page from fromTargetMid, anchor included, ascending: with mids 10, 11, 12,
     * fromTargetMid 11 and num 5 the result is 11 and 12. The conversation is matched with LIKE.
     */
    @Query("select FRIEND.display_name,FRIEND.avatar,MESSAGE.seq,MESSAGE.mid,MESSAGE.msgId,MESSAGE.direction,MESSAGE.sendTime,"+
            "MESSAGE.content_type,MESSAGE.content,MESSAGE.convId,MESSAGE.`from`,MESSAGE.status,MESSAGE.isDownloaded,MESSAGE.localExt,"+
            "MESSAGE.remoteExt,MESSAGE.isPlayed,MESSAGE.mentionedTarget,0 as type "+
            "from MESSAGE left join FRIEND on MESSAGE.`from`=FRIEND.friend_uid where MESSAGE.convId like :ConvId  "+
            "And MESSAGE.mid >= :fromTargetMid order by MESSAGE.mid limit :num" )
    List<QueryMessageBean> queryNewFriendMessage(String ConvId, long fromTargetMid, int num);

    /**
     * Group form of queryNewFriendMessage, matching the conversation by equality.
     */
    @Query("select g.alias AS display_name,g.avatar AS avatar,m.seq,m.mid,m.msgId,m.direction,m.localExt,m.remoteExt,m.content_type,m.sendTime,m.`from`,m.content,m.status,"+
            "m.isDownloaded,m.convId,m.isPlayed,m.mentionedTarget,1 as type  from MESSAGE m left join group_member g on m.`from` = g.mid and m.convId = g.gid "+
            "where m.convId = :ConvId  And m.mid >= :fromTargetMid order by m.mid limit :num")
    List<QueryMessageBean> queryNewGroupMessage(String ConvId, long fromTargetMid, int num);

    /**
     * Backward page ending at fromTargetMid, anchor included, highest mid first: with mids 10, 11,
     * 12, fromTargetMid 11 and num 5 the result is 11 then 10.
     */
    @Query("select FRIEND.display_name,FRIEND.avatar,MESSAGE.mid,message.seq,message.msgId,MESSAGE.direction,MESSAGE.content_type"+
            ",MESSAGE.content,MESSAGE.status,MESSAGE.sendTime,MESSAGE.convId,MESSAGE.isPlayed,MESSAGE.isDownloaded,MESSAGE.localExt,MESSAGE.remoteExt"+
            ",MESSAGE.`from`,MESSAGE.mentionedTarget,0 as type from MESSAGE left join FRIEND on MESSAGE.`from`=FRIEND.friend_uid where MESSAGE.convId like :ConvId  "+
            "And MESSAGE.mid <= :fromTargetMid order by MESSAGE.mid DESC limit :num")
    List<QueryMessageBean> queryOldFriendMessage(String ConvId, long fromTargetMid, int num);


    /**
     * Group form of queryOldFriendMessage, with names from group_member.
     */
    @Query("select g.alias AS display_name,g.avatar AS avatar,m.mid,m.seq,m.msgId,m.direction,m.localExt,m.remoteExt,m.content_type,m.sendTime,m.content,m.`from`,m.status,m.isPlayed,"+
            "m.convId,m.isDownloaded,m.mentionedTarget,1 as type  from MESSAGE m left join group_member g on m.`from` = g.mid and m.convId = g.gid "+
            " where m.convId = :ConvId  And m.mid <= :fromTargetMid order by m.mid DESC limit :num")
    List<QueryMessageBean> queryOldGroupMessage(String ConvId, long fromTargetMid, int num);




    /************************************ Group *******************************************/

    @Insert(onConflict = REPLACE,entity = GroupDB.class)
    void InsertGroup(GroupDB group);

    /**
     * Lists every group except those with status 2, while quueryGroupByKeyword keeps only status
     * 0.
     */
    @Query("select * from `group` where status !=2")
    List<GroupDB> getAllGroup();

    @Query("select * from `group` g where g.group_id = :gid")
    GroupDB getGroupInfo(String gid);

    @Update(entity = GroupDB.class)
    void UpdateGroupInfo(GroupDB group);

    @Query("update `group` set status = :status where group_id = :groupId ")
    void setGroupStatus(String groupId,int status);

    /**
     * Removes only the group row; its members and messages stay until deleteGroupMemberByGroup and
     * deleteConvMessage are called.
     */
    @Query("delete from `group` where group_id = :groupId")
    void deleteGroup(String groupId);

    @Query("select * from `group` where status =0 and name like '%'||:keyword||'%'")
    List<GroupDB> quueryGroupByKeyword(String keyword);
    //***************************group member******************************
    @Insert(onConflict = REPLACE,entity = GroupMemberDb.class)
    void InsertGroupMember(GroupMemberDb memberDB);

    /**
     * Member rows with status 2 are skipped, so such a member looks absent and the result is null.
     */
    @Query("select * from GROUP_MEMBER g where g.gid =:gid and g.status!=2 and mid = :mid")
    GroupMemberDb getGroupMemberBYTarget(String gid,String mid);

    @Query("select * from GROUP_MEMBER g where g.gid = :gid and g.status!=2 and type =:type")
    List<GroupMemberDb> getGroupMemberByType(String gid,int type);

    @Query("select * from GROUP_MEMBER g where g.gid = :gid and g.status!=2")
    List<GroupMemberDb> getGroupMemberList(String gid);

    @Query("update group_member set status = :status where gid = :group_id and mid = :member_id")
    public void setGroupMemberStatus(String group_id,String member_id,int status);

    @Query("delete from group_member where gid = :groupId")
    public void deleteGroupMemberByGroup(String groupId);

    /**
     * Returns friends with status 0 and type 0 who hold a member row in the group whose status is
     * not 2; the WHERE tests on g drop friends without a membership row, so the left join behaves
     * as an inner join.
     */
    @Query("select friend_uid,display_name,f.avatar,f.alias,f.status,f.type,f.user_status,f.localExt,f.remoteExt from friend f"+
    " left join group_member g on g.mid=f.friend_uid where g.gid = :groupId and g.status!=2 and f.status=0 and f.type=0")
    List<FriendBean> getGroupMemberInFriend(String groupId);

    /**
     * Clears a conversation's messages but leaves its CONV row in place.
     */
    @Query("delete from Message where convId = :conv_Id")
    public void deleteConvMessage(String conv_Id);


}
