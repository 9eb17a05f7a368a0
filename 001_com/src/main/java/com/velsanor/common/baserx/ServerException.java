package com.velsanor.common.baserx;

/**
 * 服务器返回的错误：消息即服务器给出的说明
 */
public class ServerException extends Exception {

    /**
     * msg becomes getMessage() and carries the server's text as given.
     */
    public ServerException(String msg) {
        super(msg);
    }
}
