/*
 * Streams a download to a file on the thread that parses the response, posting progress to the
 * main thread. saveFile creates the directory if needed and copies the body in 2048-byte chunks.
 * It posts inProgress each time the whole percentage changes. The finished File is returned as the
 * parsed result.
 */
package com.vellatia.vellatia.net.callback;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Response;

/**
 * Saves the response body to destFileDir/destFileName, reporting the progress.
 */
public abstract class FileCallBack extends Callback<File> {
    private String destFileDir;
    private String destFileName;

    public FileCallBack(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File parseNetworkResponse(Response response, int id) throws Exception {
        return saveFile(response, id);
    }

    public File saveFile(Response response, final int id) throws IOException {
        // Bound to the main looper, so inProgress runs on the main thread like the other callback
        // methods.
        Handler handler = new Handler(Looper.getMainLooper());
        byte[] buf = new byte[2048];
        File dir = new File(destFileDir);
        // If the directory is absent and cannot be made, an IOException stops the download before
        // the body is read.
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + destFileDir);
        }
        File file = new File(dir, destFileName);
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            is = response.body().byteStream();
            // contentLength is -1 when the length is unknown; progress then stays 0, and percent 0
            // is posted only once.
            final long total = response.body().contentLength();
            long sum = 0;
            int lastPercent = -1;
            int len;
            // Opened without append, so an existing file of the same name is overwritten.
            fos = new FileOutputStream(file);
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
                sum += len;
                final float progress = total > 0 ? sum * 1.0f / total : 0f;
                // With total 10000, the first 2048-byte read gives 0.2048 and percent 20; the
                // second gives 0.4096 and percent 40.
                int percent = (int) (progress * 100);
                // Reports only when the percentage changes.
                if (percent != lastPercent) {
                    lastPercent = percent;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            inProgress(progress, total, id);
                        }
                    });
                }
            }
            fos.flush();
            return file;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
