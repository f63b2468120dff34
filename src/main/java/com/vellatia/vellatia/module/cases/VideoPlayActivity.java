package com.vellatia.vellatia.module.cases;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.vellatia.vellatia.R;
import com.vellatia.vellatia.base.BaseActivity;
import com.vellatia.vellatia.util.disklrucache.SimpleFileCache;

/**
 * Plays a plan's 3D simulation from extra URL: the downloaded copy when the video cache holds it,
 * else the remote file.
 */
public class VideoPlayActivity extends BaseActivity {
    public static final String URL = "URL";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        String url = getIntent().getStringExtra(URL);
        String path = null;
        try {
            path = SimpleFileCache.getCache(TreatMentDetailActivity.getVideoCacheFolder(), 1, 300 * 1024 * 1024, 0)
                    .getFilePath(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        VideoView videoView = findViewById(R.id.videoView);
        videoView.setMediaController(new MediaController(this));
        if (path != null) {
            videoView.setVideoPath(path);
        } else {
            videoView.setVideoURI(Uri.parse(url));
        }
        videoView.start();
    }
}
