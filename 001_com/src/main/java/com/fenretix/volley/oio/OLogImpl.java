/*
 * Buffers appended lines in a StringBuilder and, when OIO.debug is on, turns them into one string
 * in print and clears the buffer; the per-level methods do nothing.
 */
package com.fenretix.volley.oio;

public class OLogImpl implements OLog {

    private final String tag;
    private final int level;
    private StringBuilder builder;

    public OLogImpl(String tag, @OLog.Level int level) {
        this.tag = tag;
        this.level = level;
    }

    @Override
    public OLog append(String info) {
        if (builder == null) {
            // Created on first append with a leading space and newline so the text starts on a new
            // line; print resets it to null.
            builder = new StringBuilder(" \n");
        }
        builder.append(info).append("\n");
        return this;
    }

    @Override
    public void d(String msg, Throwable throwable) {}

    @Override
    public void e(String msg, Throwable throwable) {}

    @Override
    public void i(String msg, Throwable throwable) {}

    @Override
    public void print() {
        // With OIO.debug off the buffer is kept, so appended lines keep piling up until a print
        // runs with debug on.
        if (OIO.debug && builder != null) {
            String log = builder.toString();
            // todo 自行实现打印log
            builder = null;
        }
    }

    @Override
    public void v(String msg, Throwable throwable) {}

    @Override
    public void w(String msg, Throwable throwable) {}

}
