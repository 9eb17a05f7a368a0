/*
 * Passes each CameraListener callback on to a list of listeners, so several can follow one camera
 * run. prepare, start and processFrame call the listeners in the order they were added. stop and
 * end walk the list backwards, so the last listener added is torn down first. The list never holds
 * null or duplicate entries.
 */
package com.tencent.cloud.huiyansdkface.pipeline;

import com.tencent.cloud.huiyansdkface.camera.config.CameraRequest;
import com.tencent.cloud.huiyansdkface.camera.source.DataSource;
import com.tencent.cloud.huiyansdkface.pipeline.model.PreviewConfig;

import java.util.ArrayList;
import java.util.List;

public class CompositeCameraListener implements CameraListener {

    private List<CameraListener> listeners = new ArrayList<CameraListener>();

    /**
     * Adding a listener that is already present does nothing, so it keeps its first position and
     * is never called twice per callback.
     */
    public CompositeCameraListener addListener(CameraListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
        return this;
    }

    @Override
    public void stop() {
        // Walks in reverse of start. With A added before B, stop runs B and then A.
        for (int i = listeners.size() - 1; i >= 0; i--) {
            listeners.get(i).stop();
        }
    }

    @Override
    public void prepare(DataSource dataSource, CameraRequest request, PreviewConfig config, CameraOutput output) {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).prepare(dataSource, request, config, output);
        }
    }

    @Override
    public void start(CameraSession session) {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).start(session);
        }
    }

    @Override
    public void processFrame(CameraSession session, CameraOutput output, CameraRequest request) {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).processFrame(session, output, request);
        }
    }

    /**
     * Matches by equals. Later callbacks no longer reach the removed listener, and removing an
     * absent one does nothing.
     */
    public CompositeCameraListener removeListener(CameraListener listener) {
        if (listener != null && listeners.contains(listener)) {
            listeners.remove(listener);
        }
        return this;
    }

    @Override
    public void end(CameraSession session) {
        for (int i = listeners.size() - 1; i >= 0; i--) {
            listeners.get(i).end(session);
        }
    }
}
