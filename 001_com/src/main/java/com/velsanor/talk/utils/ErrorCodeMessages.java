/*
 * Turns the integer status codes defined below into localized, user-facing text. Callers get one
 * shared object through getInstance, which keeps the context from its first call. They then pass a
 * code to getMessageForCode, which looks up the matching string resource through that context. The
 * codes fall into numeric ranges: 1000xx for group chat, 1100xx for sign-in and registration, 0,
 * the three-digit values and 4000xx for request and session status, 12000x for user and device
 * data, and 13000x for complaints. Any code not listed yields a fixed fallback text instead of a
 * resource.
 */
package com.velsanor.talk.utils;

import android.content.Context;

import com.velsanor.talk.R;

public class ErrorCodeMessages {
    /**
     * Every resource lookup goes through this context, set in the constructor, so all messages
     * follow its locale and resources.
     */
    Context appContext;

    /**
     * The constructor is public, so callers may build their own instance with a different context
     * beside the shared one.
     */
    public ErrorCodeMessages(Context ctx) {
        this.appContext = ctx;
    }

    /**
     * The shared instance is created lazily by getInstance and stays null until the first call.
     */
    private static ErrorCodeMessages instance;

    /**
     * Only the first call's context is used: once the instance exists, later calls return it and
     * ignore their ctx argument. The outer null check skips locking once the instance exists. The
     * inner check, made under the class lock, stops two threads that both saw null from each
     * creating an instance.
     */
    public static ErrorCodeMessages getInstance(Context ctx) {
        if (instance == null) {
            synchronized (ErrorCodeMessages.class) {
                if (instance == null) {
                    instance = new ErrorCodeMessages(ctx);
                }
            }
        }
        return instance;
    }

    /**
     * Group chat codes occupy 100000 to 100022. Every constant here is a case label in one switch,
     * so each value must stay distinct from all the others, or the switch will not compile.
     */
    public static final int PIN_TO_TOP_ACTION_FAILED = 100000;
    public static final int MUTE_ACTION_FAILED = 100001;
    public static final int FOR_GROUP_OWNER_ONLY = 100002;
    public static final int FOR_GROUP_OWNER_OR_ADMINS_ONLY = 100003;
    public static final int NOT_MEMBER_OF_GROUP = 100004;
    public static final int MAX_GROUP_MEMBER_REACHED = 100005;
    public static final int GROUP_TOO_MANY_ATTEMPTS = 100006;
    public static final int FAIL_TO_CREATE_GROUPCHAT = 100007;
    public static final int UNABLE_TO_LOCATE_GROUP_INFO = 100008;
    public static final int UNABLE_TO_JOIN_GROUPCHAT = 100009;
    public static final int APPROVED_BY_ADMINS_BEFORE_JOINING = 100010;
    public static final int INVITED_CONFIRMATION_REQUIRED = 100011;
    public static final int INVITE_EXPIRED = 100012;
    public static final int IS_GROUP_CHAT_MEMBER = 100013;
    public static final int NOTE_TO_ADMINS = 100014;
    public static final int APPLICATION_PENDING_APPROVAL = 100015;
    public static final int APPROVED_PASS = 100016;
    public static final int GROUPCHAT_FREELY = 100017;
    public static final int NO_APPLICATION = 100018;
    public static final int APPLICATION_EXPIRED = 100019;
    public static final int APPROVAL_COMPLETED = 100020;
    public static final int NO_EXTRA_DATA = 100021;
    public static final int ERROR_GROUP_SCAN_CLOSE = 100022;


    /**
     * Sign-in and registration codes run from 110001 to 110018, in a range separate from the
     * 1000xx group block.
     */
    public static final int NO_CAPTCHA = 110001;
    public static final int WRONG_CAPTCHA = 110002;
    public static final int EMPTY_MOBILE = 110003;
    public static final int WRONG_TYPE_MOBILE = 110004;
    public static final int SAME_MOBILE = 110005;
    public static final int TOO_MANY_ATTEMPTS = 110006;
    public static final int EMPTY_CODE = 110007;
    public static final int WRONG_CODE = 110008;
    public static final int EMPTY_PWD = 110009;
    public static final int EMPTY_NICKNAME = 110010;
    public static final int REGISTER_FAILED = 110011;
    public static final int WRONG_ACCOUNT = 110012;
    public static final int BANNED_ACCOUNT = 110013;
    public static final int LOGIN_FAILED = 110014;
    public static final int UNREGISTER = 110015;
    public static final int SELECT_AREA_CODE = 110016;
    public static final int WRONG_PWD = 110017;
    public static final int SAME_PWD = 110018;



    /**
     * General status codes: 0 maps to the success text, while 301 and 401 to 502 sit apart from
     * every six-digit range.
     */
    public static final int SUCCESS = 0;
    public static final int NETWORK_ERROR = 301;
    public static final int UNABLE_TO_VERIFY = 401;
    public static final int SERVER_ERROR = 500;
    public static final int ILLEGAL_ATTEMPT = 501;
    public static final int SERVER_BUSY = 502;
    /**
     * 400001 to 400007 cover token, login, user lookup and friendship state.
     */
    public static final int INVALID_TOKEN = 400001;
    public static final int INVALID_PARAMETER = 400002;
    public static final int FAIL_TO_ACQUIRE_TOKEN = 400003;
    public static final int USER_NOT_LOGGED_IN = 400004;
    public static final int FAIL_TO_LOCATE_USER_ID = 400005;
    public static final int YOU_ARE_FRIEND_NOW = 400006;
    public static final int YOU_ARE_NO_LONGER_FRIENDS = 400007;
    /**
     * User and device data codes start a separate 120000 range.
     */
    public static final int NO_USER_INFO=120000;
    public static final int NO_DEVICE_DATA=120001;

    /**
     * Complaint codes form their own 130000 range.
     */
    public static final int NO_COMPLAINT_CONTENT=130000;
    public static final int NO_COMPLAINT_TYPE=130001;
    /**
     * 100099 lies outside the 100000 to 100022 group block, yet the same switch handles it like
     * any other code.
     */
    public static final int CREATE_TEAM_INTERCEPT = 100099;


    /**
     * Maps a code to its message with one switch over the constants above; each matched case
     * fetches one string resource from appContext. Example: 110008 matches WRONG_CODE and returns
     * the R.string.WRONG_CODE text, while 999 matches no case and returns the fallback unchanged.
     * appContext must be non-null for any listed code, since every matched case dereferences it.
     */
    public String getMessageForCode(int code) {
        // This fallback is returned for any code without a case below; it is a fixed literal, not
        // a localized resource.
        String message = "code invalid";
        switch (code) {
            case SUCCESS:
                // Some cases call getResources().getString and others Context.getString; both
                // return the same resource string, so the two forms are interchangeable here.
                message = appContext.getResources().getString(R.string.sucess);
                break;
            case NETWORK_ERROR:
                message = appContext.getResources().getString(R.string.network_error);
                break;
            case UNABLE_TO_VERIFY:
                message = appContext.getResources().getString(R.string.unable_to_verify);
                break;
            case SERVER_ERROR:
                message = appContext.getResources().getString(R.string.server_error);
                break;
            case ILLEGAL_ATTEMPT:
                message = appContext.getResources().getString(R.string.illegal_attempt);
                break;
            case SERVER_BUSY:
                message = appContext.getResources().getString(R.string.server_busy);
                break;
            case INVALID_TOKEN:
                message = appContext.getResources().getString(R.string.invalid_token);
                break;
            case INVALID_PARAMETER:
                message = appContext.getResources().getString(R.string.invalid_parameter);
                break;
            case FAIL_TO_ACQUIRE_TOKEN:
                message = appContext.getResources().getString(R.string.fail_to_acquire_token);
                break;
            case USER_NOT_LOGGED_IN:
                message = appContext.getResources().getString(R.string.user_not_logged_in);
                break;
            case FAIL_TO_LOCATE_USER_ID:
                message = appContext.getResources().getString(R.string.fail_to_locate_user_id);
                break;
            case YOU_ARE_FRIEND_NOW:
                message = appContext.getResources().getString(R.string.you_are_friend_now);
                break;
            case YOU_ARE_NO_LONGER_FRIENDS:
                message = appContext.getResources().getString(R.string.you_are_no_longer_friends);
                break;
            case PIN_TO_TOP_ACTION_FAILED:
                message = appContext.getResources().getString(R.string.pin_to_top_action_failed);
                break;
            case MUTE_ACTION_FAILED:
                message = appContext.getResources().getString(R.string.mute_action_failed);
                break;
            case FOR_GROUP_OWNER_ONLY:
                message = appContext.getResources().getString(R.string.for_group_owner_only);
                break;
            case FOR_GROUP_OWNER_OR_ADMINS_ONLY:
                message = appContext.getResources().getString(R.string.for_group_owner_or_admins_only);
                break;
            case NOT_MEMBER_OF_GROUP:
                message = appContext.getResources().getString(R.string.not_member_of_group_code);
                break;
            case MAX_GROUP_MEMBER_REACHED:
                message = appContext.getResources().getString(R.string.max_group_member_reached);
                break;
            // Code 100006 uses the lowercase too_many_attempts resource, distinct from the one
            // 110006 uses further down.
            case GROUP_TOO_MANY_ATTEMPTS:
                message = appContext.getResources().getString(R.string.too_many_attempts);
                break;
            case FAIL_TO_CREATE_GROUPCHAT:
                message = appContext.getResources().getString(R.string.fail_to_create_groupchat);
                break;
            case UNABLE_TO_LOCATE_GROUP_INFO:
                message = appContext.getResources().getString(R.string.unable_to_locate_group_info);
                break;
            case UNABLE_TO_JOIN_GROUPCHAT:
                message = appContext.getResources().getString(R.string.unable_to_join_groupchat);
                break;
            case APPROVED_BY_ADMINS_BEFORE_JOINING:
                message = appContext.getResources().getString(R.string.approved_by_admins_before_joining);
                break;
            case INVITED_CONFIRMATION_REQUIRED:
                message = appContext.getResources().getString(R.string.confirmation_from_the_invited_is_required);
                break;
            case INVITE_EXPIRED:
                message = appContext.getResources().getString(R.string.invite_expired);
                break;
            case IS_GROUP_CHAT_MEMBER:
                message = appContext.getResources().getString(R.string.is_group_chat_member);
                break;
            case NOTE_TO_ADMINS:
                message = appContext.getResources().getString(R.string.note_to_admins);
                break;
            case APPLICATION_PENDING_APPROVAL:
                message = appContext.getResources().getString(R.string.application_pending_approval);
                break;
            case APPROVED_PASS:
                message = appContext.getResources().getString(R.string.approved_pass);
                break;
            case GROUPCHAT_FREELY:
                message = appContext.getResources().getString(R.string.groupchat_freely);
                break;
            case NO_APPLICATION:
                message = appContext.getResources().getString(R.string.no_application);
                break;
            case APPLICATION_EXPIRED:
                message = appContext.getResources().getString(R.string.application_expired);
                break;
            case APPROVAL_COMPLETED:
                message = appContext.getResources().getString(R.string.approval_completed);
                break;
            case NO_EXTRA_DATA:
                message = appContext.getString(R.string.NO_extra_Data);
                break;
            case ERROR_GROUP_SCAN_CLOSE:
                message = appContext.getString(R.string.ERROR_GROUP_SCAN_CLOSE);
                break;
            case NO_CAPTCHA:
                message = appContext.getString(R.string.NO_Captcha);
                break;
            case WRONG_CAPTCHA:
                message = appContext.getString(R.string.WRONG_Captcha);
                break;
            case EMPTY_MOBILE:
                message = appContext.getString(R.string.EMPTY_MOBILE);
                break;
            case WRONG_TYPE_MOBILE:
                message = appContext.getString(R.string.WRONG_TYPE_MOBILE);
                break;
            case SAME_MOBILE:
                message = appContext.getString(R.string.SAME_MOBILE);
                break;
            case TOO_MANY_ATTEMPTS:
                // Code 110006 gets its own resource, separate from the one for the group code
                // 100006, so the two can read differently.
                message = appContext.getString(R.string.TOO_MANY_ATTEPMTES);
                break;
            case EMPTY_CODE:
                message = appContext.getString(R.string.EMPTY_CODE);
                break;
            case WRONG_CODE:
                message = appContext.getString(R.string.WRONG_CODE);
                break;
            case EMPTY_PWD:
                message = appContext.getString(R.string.EMPTY_PWD);
                break;
            case EMPTY_NICKNAME:
                message = appContext.getString(R.string.EMPTY_NICKNAME);
                break;
            case REGISTER_FAILED:
                message = appContext.getString(R.string.REGISTER_FAILED);
                break;
            case WRONG_ACCOUNT:
                message = appContext.getString(R.string.WRONG_ACCOUNT);
                break;
            case BANNED_ACCOUNT:
                message = appContext.getString(R.string.BANNED_ACCOUNT);
                break;
            case LOGIN_FAILED:
                message = appContext.getString(R.string.LOGIN_FAILED);
                break;
            case UNREGISTER:
                message = appContext.getString(R.string.UNREGISTER);
                break;
            case SELECT_AREA_CODE:
                message = appContext.getString(R.string.SELECT_AREA_CODE);
                break;
            case WRONG_PWD:
                message = appContext.getString(R.string.WRONG_PWD);
                break;
            case SAME_PWD:
                message = appContext.getString(R.string.SAME_PWD);
                break;
            case NO_USER_INFO:
                message = appContext.getResources().getString(R.string.no_user_info);
                break;
            case NO_DEVICE_DATA:
                message = appContext.getString(R.string.NO_DEVICE_DATA);
                break;
            case NO_COMPLAINT_CONTENT:
                message = appContext.getString(R.string.NO_COMPLAINT_CONTENT);
                break;
            case NO_COMPLAINT_TYPE:
                message = appContext.getString(R.string.NO_COMPLAINT_TYPE);
                break;
            case CREATE_TEAM_INTERCEPT:
                message = appContext.getString(R.string.create_team_intercept);
                break;
        }
        // Each case ends in break, so at most one assignment replaces the fallback before it is
        // returned.
        return message;
    }
}
