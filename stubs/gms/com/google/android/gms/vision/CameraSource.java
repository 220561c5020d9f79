// Stand-in for Google Play services' CameraSource and the camera device behind it: while started, it reads the
// picture files in the folder that the system property "camera.dir" names (default "camera") as the camera's frames,
// and hands each one to the detector on the main thread, again and again, until stop() or release().
package com.google.android.gms.vision;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

public class CameraSource {
    private final Detector<?> detector;
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile Thread camera;

    private CameraSource(Detector<?> detector) {
        this.detector = detector;
    }

    public synchronized CameraSource start(SurfaceHolder holder) throws IOException {
        final File[] frames = new File(System.getProperty("camera.dir", "camera")).listFiles();
        if (frames == null) {
            throw new IOException("no camera folder: " + System.getProperty("camera.dir", "camera"));
        }
        Arrays.sort(frames);
        stop();
        camera = new Thread(() -> {
            try {
                while (true) {
                    for (File file : frames) {
                        Bitmap frame = BitmapFactory.decodeFile(file.getPath());
                        if (frame != null) {
                            Thread running = Thread.currentThread();
                            main.post(() -> {
                                if (camera == running) { // a stopped camera delivers no more frames
                                    detector.receiveFrame(frame);
                                }
                            });
                        }
                    }
                    Thread.sleep(100);
                }
            } catch (InterruptedException e) {
                // stopped
            }
        });
        camera.start();
        return this;
    }

    public synchronized void stop() {
        if (camera != null) {
            camera.interrupt();
            camera = null;
        }
    }

    public void release() {
        stop();
    }

    public static class Builder {
        private final Detector<?> detector;

        public Builder(Context context, Detector<?> detector) {
            this.detector = detector;
        }

        public Builder setRequestedPreviewSize(int width, int height) {
            return this;
        }

        public Builder setAutoFocusEnabled(boolean enabled) {
            return this;
        }

        public CameraSource build() {
            return new CameraSource(detector);
        }
    }
}
