package com.velsanor.talk.greendao.Entity;

/**
 * Marker of a message deleted, or of a conversation cleared up to a message, kept locally until it
 * has been synced to the server (TalkApi.syncDeletedAndCleared). flag "1" means the session was
 * cleared up to msg_id; any other flag marks the single message msg_id as deleted.
 */
public class DeletedAndClearedMessages {
    /**
     * id is null until the entity is inserted, and the DAO then sets it to the row id.
     */
    private Long id;
    private String session_id;
    private String msg_id;
    private long timetag;
    /**
     * A flag of "1" means the session was cleared up to msg_id. Any other value, null included,
     * means only msg_id was deleted.
     */
    private String flag;
    /**
     * sync is false until the marker has reached the server.
     */
    private boolean sync;

    public DeletedAndClearedMessages(Long id, String session_id, String msg_id, long timetag,
            String flag, boolean sync) {
        this.id = id;
        this.session_id = session_id;
        this.msg_id = msg_id;
        this.timetag = timetag;
        this.flag = flag;
        this.sync = sync;
    }

    public DeletedAndClearedMessages() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSession_id() {
        return session_id;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public String getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }

    public long getTimetag() {
        return timetag;
    }

    public void setTimetag(long timetag) {
        this.timetag = timetag;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    /**
     * It is named getSync, not isSync, because the DAO calls it by that name.
     */
    public boolean getSync() {
        return sync;
    }

    public void setSync(boolean sync) {
        this.sync = sync;
    }
}
