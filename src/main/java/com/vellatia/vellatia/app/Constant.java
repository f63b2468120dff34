package com.vellatia.vellatia.app;

import android.os.Environment;

public class Constant {
    // 下载的视频、文件存放目录
    public static final String VIDEO_FILE_FOLDER =
            Environment.getExternalStorageDirectory().getAbsolutePath() + "/ortholink/video";
    public static final String FILE_FILE_FOLDER =
            Environment.getExternalStorageDirectory().getAbsolutePath() + "/ortholink/file";
}
