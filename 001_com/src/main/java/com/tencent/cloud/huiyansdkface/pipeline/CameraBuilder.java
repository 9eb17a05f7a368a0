package com.tencent.cloud.huiyansdkface.pipeline;

import android.content.Context;

import com.tencent.cloud.huiyansdkface.camera.config.CameraOption;
import com.tencent.cloud.huiyansdkface.camera.config.CameraRequestBuilder;
import com.tencent.cloud.huiyansdkface.camera.config.RequestProcessor;
import com.tencent.cloud.huiyansdkface.camera.config.Selector;
import com.tencent.cloud.huiyansdkface.camera.config.model.CameraCandidate;
import com.tencent.cloud.huiyansdkface.camera.config.model.CameraFacing;
import com.tencent.cloud.huiyansdkface.camera.config.model.CameraSize;
import com.tencent.cloud.huiyansdkface.camera.config.model.CropMode;
import com.tencent.cloud.huiyansdkface.camera.config.selector.ModeSelectors;
import com.tencent.cloud.huiyansdkface.camera.config.selector.SceneModeSelectors;
import com.tencent.cloud.huiyansdkface.camera.config.selector.SizeSelectors;
import com.tencent.cloud.huiyansdkface.camera.settings.CameraSettings;
import com.tencent.cloud.huiyansdkface.camera.settings.CameraSettingsHolder;
import com.tencent.cloud.huiyansdkface.camera.source.DataSource;
import com.tencent.cloud.huiyansdkface.pipeline.log.CameraLog;
import com.tencent.cloud.huiyansdkface.pipeline.model.CameraStatusCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Fluent builder in which every setter returns this. Most setters ignore null and keep the current
 * value. setFacing maps null to FRONT, and setStatusCallback stores null as given.
 */
public class CameraBuilder {

    private Context context;
    private DataSource dataSource;
    private CameraOption focusOption;
    private Selector<CameraCandidate> cameraFilter;

    /**
     * Created eagerly so build always has a provider. A non-null value from setSessionProvider
     * replaces it.
     */
    private CameraSessionProvider sessionProvider = CameraSessionProviders.create();
    private boolean mirrorEnabled = false;
    private CropMode cropMode = CropMode.CROP_CENTER;
    /**
     * The default is BACK, but setFacing(null) yields FRONT rather than restoring this default.
     */
    private CameraFacing facing = CameraFacing.BACK;
    private CameraStatusCallback statusListener = null;
    /**
     * Listed in order of preference for firstAvailable: continuous picture, then auto, fixed,
     * infinity.
     */
    private Selector<String> focusModes = ModeSelectors.firstAvailable(ModeSelectors.continuousPicture(),
            ModeSelectors.autoFocus(), ModeSelectors.fixed(), ModeSelectors.infinity());
    private Selector<String> sceneModes = ModeSelectors.firstAvailable(SceneModeSelectors.auto(),
            SceneModeSelectors.steadyPhoto(), SceneModeSelectors.action());
    private Selector<CameraSize> previewSizes = SizeSelectors.defaultSelector();
    private Selector<CameraSize> pictureSizes = SizeSelectors.defaultSelector();
    private Selector<CameraSize> videoSizes = SizeSelectors.defaultSelector();
    /**
     * -1 lies outside [0, 1], so build skips zoom while it keeps this value.
     */
    private float zoom = -1;

    /**
     * Kept free of equal duplicates by addProcessor, in insertion order.
     */
    private List<RequestProcessor> processors = new ArrayList<RequestProcessor>();
    private CameraListener listener;

    /**
     * Gets the empty builder with default config
     *
     * @param context The android context
     */
    public CameraBuilder(Context context) {
        this.context = context;
    }

    /**
     * Builds the wrapper with the current config
     *
     * @return The wrapper
     */
    public LivenessListenerWrapper build() {
        CameraLog.info("WeCamera", "wecamera version:v1.0.49");

        // cameraFilter and focusOption have no defaults and are passed as null if never set.
        CameraRequestBuilder requestBuilder = new CameraRequestBuilder().previewSize(previewSizes)
                .pictureSize(pictureSizes)
                .videoSize(videoSizes)
                .focusMode(focusModes)
                .sceneMode(sceneModes)
                .cameraFilter(cameraFilter)
                .processors(processors)
                .option(focusOption);

        // only a zoom within [0, 1] is applied
        if (zoom >= 0 && zoom <= 1) {
            // For example, 0.5 is applied, while the default -1 and a value of 1.5 are both
            // dropped.
            requestBuilder.zoom(zoom);
        }

        // Each call creates a new wrapper. dataSource is still null here if setDataSource was
        // never given a non-null value.
        return new LivenessListenerWrapper(context, sessionProvider, dataSource,
                facing, requestBuilder, cropMode, listener, statusListener, mirrorEnabled);
    }

    /**
     * Sets the camera facing, {@link CameraFacing#FRONT} is used when null
     *
     * @param facing The camera facing
     * @return The builder
     * @see CameraFacing
     */
    public CameraBuilder setFacing(CameraFacing facing) {
        // A null facing selects FRONT, which differs from the field default of BACK.
        this.facing = facing == null ? CameraFacing.FRONT : facing;
        return this;
    }

    /**
     * Sets the crop mode
     *
     * @param cropMode The crop mode
     * @return The builder
     * @see CropMode
     */
    public CameraBuilder setCropMode(CropMode cropMode) {
        // A null crop mode is ignored, so the previous value stays (CROP_CENTER unless changed).
        if (cropMode != null) {
            this.cropMode = cropMode;
        }
        return this;
    }

    /**
     * Adds a camera request processor
     *
     * @param processor The processor to add
     * @return The builder
     * @see RequestProcessor
     */
    public CameraBuilder addProcessor(RequestProcessor processor) {
        // Duplicates are judged by equals and skipped, so a processor is held only once and keeps
        // its first position.
        if (processor != null && !processors.contains(processor)) {
            processors.add(processor);
        }
        return this;
    }

    /**
     * Sets the scene modes
     *
     * @param sceneModes The scene mode
     * @return The builder
     * @see SceneModeSelectors
     */
    public CameraBuilder setSceneModes(
            Selector<String> sceneModes) {
        if (sceneModes != null) {
            this.sceneModes = sceneModes;
        }
        return this;
    }

    /**
     * Registers the camera settings globally
     *
     * @param options The settings
     * @return The builder
     * @see CameraSettings
     */
    public CameraBuilder setCameraSettings(CameraSettings options) {
        if (options != null) {
            // Stored in a static holder, so this affects every builder and camera, not only this
            // one.
            CameraSettingsHolder.set(options);
        }
        return this;
    }

    /**
     * Sets the data source
     *
     * @param dataSource The data source
     * @return The builder
     * @see DataSource
     */
    public CameraBuilder setDataSource(DataSource dataSource) {
        if (dataSource != null) {
            this.dataSource = dataSource;
        }
        return this;
    }

    /**
     * Sets the session provider,{@link CameraSessionProviders#create()} will be used when not config
     *
     * @param sessionProvider The session provider
     * @return The builder
     * @see CameraSessionProvider
     * @see CameraSessionProviders
     */
    public CameraBuilder setSessionProvider(CameraSessionProvider sessionProvider) {
        if (sessionProvider != null) {
            this.sessionProvider = sessionProvider;
        }
        return this;
    }

    /**
     * Set the log adapter
     *
     * @param logger The logger adapter
     * @return The builder
     * @see CameraLog.Logger
     */
    public CameraBuilder setLogger(CameraLog.Logger logger) {
        if (logger != null) {
            // Installs the logger globally through CameraLog, so it applies beyond this builder.
            CameraLog.setLogger(logger);
        }
        return this;
    }

    /**
     * Sets the status callback
     *
     * @param callback The callback
     * @return The builder
     * @see CameraStatusCallback
     */
    public CameraBuilder setStatusCallback(CameraStatusCallback callback) {
        // Unlike most setters, null is stored here and clears any earlier callback.
        this.statusListener = callback;
        return this;
    }

    /**
     * Set the preview sizes
     *
     * @param previewSizes The preview sizes
     * @return The builder
     * @see CameraSize
     */
    public CameraBuilder setPreviewSizes(
            Selector<CameraSize> previewSizes) {
        if (previewSizes != null) {
            this.previewSizes = previewSizes;
        }
        return this;
    }

    /**
     * Sets the camera filter
     *
     * @param filter The filter
     * @return The builder
     * @see Selector
     */
    public CameraBuilder setCameraFilter(Selector<CameraCandidate> filter) {
        // A null filter is ignored. With no filter set, build passes null to the request builder.
        if (filter != null) {
            this.cameraFilter = filter;
        }
        return this;
    }
}
