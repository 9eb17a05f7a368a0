package com.velsanor.talk.ui.cxim.mm;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.velsanor.talk.R;

/**
 * Shows the picture (or plays the video) of a chat message full screen; a tap closes it.
 */
public class MMPreviewActivity extends AppCompatActivity {
    private static final String EXTRA_PATH = "path";
    private static final String EXTRA_VIDEO = "video";

    public static void previewMedia(Context context, String path, boolean isVideo) {
        Intent intent = new Intent(context, MMPreviewActivity.class);
        intent.putExtra(EXTRA_PATH, path);
        // A false or absent flag means the path is shown as a picture.
        intent.putExtra(EXTRA_VIDEO, isVideo);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mm_preview);
        String path = getIntent().getStringExtra(EXTRA_PATH);
        ImageView imageView = findViewById(R.id.previewImageView);
        VideoView videoView = findViewById(R.id.previewVideoView);
        if (getIntent().getBooleanExtra(EXTRA_VIDEO, false)) {
            imageView.setVisibility(View.GONE);
            videoView.setVisibility(View.VISIBLE);
            // A path starting "http" is streamed as a URI, and any other path is treated as a file
            // on this device.
            videoView.setVideoURI(path.startsWith("http") ? Uri.parse(path) : Uri.fromFile(new java.io.File(path)));
            videoView.start();
        } else {
            videoView.setVisibility(View.GONE);
            // Glide accepts either a URL or a file path given as a string.
            Glide.with(this).load(path).into(imageView);
        }
        // A tap on the root view closes the preview, whether it shows a picture or a video.
        findViewById(R.id.previewRoot).setOnClickListener(v -> finish());
    }
}
