/*
 * Runnable that appends one line of text to a file, opening the file in append mode on each run
 * and closing it afterwards.
 */
package com.tencent.cloud.huiyansdkface.util.log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

final class FileWriteTask implements Runnable {
    private File file;
    private String content;

    FileWriteTask(File file, String content) {
        this.file = file;
        this.content = content;
    }

    @Override
    public final void run() {
        PrintWriter writer = null;

        try {
            // FileWriter in append mode creates the file if it is missing; any failure is printed
            // and swallowed, so callers never see an error.
            writer = new PrintWriter(new BufferedWriter(new FileWriter(this.file, true)));
            writer.println(this.content);
            writer.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                writer.close();
            }

        }

    }
}
