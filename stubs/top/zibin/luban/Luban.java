// Stand-in for the Luban image compressor (not served by any registry): only the members this app calls.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Shrinks pictures on a background thread: the long side is brought near 1280 px by sampling and
 * the result written as a JPEG (quality 60) into the target dir.
 */
public class Luban {

    private static final int LONG_SIDE = 1280;
    private static final int QUALITY = 60;

    private Luban() {
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private final List<File> files = new ArrayList<>();
        private int ignoreBy = 100;
        private String targetDir;
        private boolean focusAlpha;
        private CompressionPredicate predicate;
        private OnCompressListener listener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder load(File file) {
            files.add(file);
            return this;
        }

        /** Files of at most this many KB come back uncompressed. */
        public Builder ignoreBy(int size) {
            ignoreBy = size;
            return this;
        }

        public Builder setTargetDir(String targetDir) {
            this.targetDir = targetDir;
            return this;
        }

        /** true: pictures with alpha are written as PNG. */
        public Builder setFocusAlpha(boolean focusAlpha) {
            this.focusAlpha = focusAlpha;
            return this;
        }

        public Builder filter(CompressionPredicate predicate) {
            this.predicate = predicate;
            return this;
        }

        public Builder setCompressListener(OnCompressListener listener) {
            this.listener = listener;
            return this;
        }

        /** Compresses the loaded files one after another off the main thread. */
        public void launch() {
            final Handler main = new Handler(Looper.getMainLooper());
            final List<File> todo = new ArrayList<>(files);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    for (final File file : todo) {
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) listener.onStart();
                            }
                        });
                        try {
                            final File result = compress(file);
                            main.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (listener != null) listener.onSuccess(result);
                                }
                            });
                        } catch (final Exception e) {
                            main.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (listener != null) listener.onError(e);
                                }
                            });
                        }
                    }
                }
            }, "luban").start();
        }

        private File compress(File file) throws IOException {
            String path = file.getAbsolutePath();
            if (predicate != null && !predicate.apply(path)) return file;
            if (file.length() <= ignoreBy * 1024L) return file;

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            // The sample is the smallest power of two that brings the long side to 1280 px or
            // less. For example, a 4000 px side goes 4000 → 2000 → 1000, so the sample is 4. Real
            // Luban chooses its sample in steps of its own, from the side ratio and the long side.
            // It also turns JPEGs by their EXIF orientation, which this stub never does.
            int longSide = Math.max(options.outWidth, options.outHeight);
            int sample = 1;
            while (longSide / sample > LONG_SIDE) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap == null) throw new IOException("cannot decode " + path);

            boolean png = focusAlpha && bitmap.hasAlpha();
            File dir = targetDir != null ? new File(targetDir) : context.getCacheDir();
            dir.mkdirs();
            File out = new File(dir, System.currentTimeMillis() + "" + (int) (Math.random() * 1000) + (png ? ".png" : ".jpg"));
            OutputStream os = new FileOutputStream(out);
            try {
                bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, QUALITY, os);
            } finally {
                os.close();
                bitmap.recycle();
            }
            return out;
        }
    }
}
