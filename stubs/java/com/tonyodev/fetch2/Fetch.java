// Stand-in for the Fetch2 library's Fetch (not served here): downloads a request's url to its file
// with an HTTP GET on a background thread and reports to the listeners on the main thread, in the
// order added, queued (and waiting-network without a connection), started, progress..., then
// completed or error.
package com.tonyodev.fetch2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.tonyodev.fetch2core.DownloadBlock;
import com.tonyodev.fetch2core.Func;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Fetch {

    public static class Impl {
        public static Fetch getInstance(FetchConfiguration configuration) {
            return new Fetch(configuration);
        }
    }

    private static final long PROGRESS_INTERVAL_MS = 250;

    private final Context context;
    private final ExecutorService executor;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<FetchListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Downloads are held only in memory for this object's life, while Fetch2 keeps them in a
     * database across app restarts.
     */
    private final Map<Integer, Download> downloads = new ConcurrentHashMap<>();

    private Fetch(FetchConfiguration configuration) {
        context = configuration.context;
        executor = Executors.newFixedThreadPool(Math.max(1, configuration.concurrentLimit), r -> {
            Thread t = new Thread(r, "fetch-download");
            t.setDaemon(true);
            return t;
        });
    }

    public void addListener(FetchListener listener) {
        listeners.add(listener);
    }

    public void removeListener(FetchListener listener) {
        listeners.remove(listener);
    }

    /** Queues the request; a request for the same url and file replaces the earlier one. */
    public void enqueue(final Request request, final Func<Request> func, final Func<Error> func2) {
        try {
            new URL(request.url);
        } catch (MalformedURLException e) {
            main.post(() -> func2.call(new Error(-1, e)));
            return;
        }
        final Download download = new Download(request);
        downloads.put(download.getId(), download);
        main.post(() -> {
            func.call(request);
            for (FetchListener l : listeners) {
                l.onAdded(download);
            }
            download.status = Status.QUEUED;
            boolean waiting = !networkConnected();
            for (FetchListener l : listeners) {
                l.onQueued(download, waiting);
            }
            if (waiting) {
                for (FetchListener l : listeners) {
                    l.onWaitingNetwork(download);
                }
            } else {
                start(download);
            }
        });
    }

    /** Starts a queued download that was waiting for a network, once there is one. */
    public void resume(int id) {
        final Download download = downloads.get(id);
        // Nothing calls this by itself when a network comes back, so a waiting download stays
        // queued until resume is called; Fetch2 starts such downloads itself once a network is
        // available.
        if (download != null && download.status == Status.QUEUED && networkConnected()) {
            main.post(() -> {
                for (FetchListener l : listeners) {
                    l.onResumed(download);
                }
            });
            start(download);
        }
    }

    /** Releases the download threads; a running download stops and no listener hears of it. */
    public void close() {
        listeners.clear();
        executor.shutdownNow();
    }

    private boolean networkConnected() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private void start(final Download download) {
        download.status = Status.DOWNLOADING;
        executor.execute(() -> run(download));
    }

    private void run(final Download download) {
        final List<DownloadBlock> blocks = Collections.singletonList(new DownloadBlock());
        main.post(() -> {
            for (FetchListener l : listeners) {
                // Always one block and a total of 1, because the file is fetched in one piece;
                // Fetch2 can split a download into several parallel blocks.
                l.onStarted(download, blocks, 1);
            }
        });
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(download.request.url).openConnection();
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);
            int code = connection.getResponseCode();
            if (code / 100 != 2) {
                fail(download, new Error(code, new IOException("HTTP " + code + " for " + download.request.url)));
                return;
            }
            download.total = connection.getContentLengthLong();
            File file = new File(download.request.file);
            File dir = file.getParentFile();
            if (dir != null) {
                dir.mkdirs();
            }
            long startTime = System.currentTimeMillis();
            long lastReport = 0;
            int lastProgress = -2;
            // Every start rewrites the file from its first byte with no Range request, unlike
            // Fetch2, which can continue a partly downloaded file.
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while (!executor.isShutdown() && (n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    download.downloaded += n;
                    long now = System.currentTimeMillis();
                    int progress = download.getProgress();
                    if (progress != lastProgress || now - lastReport >= PROGRESS_INTERVAL_MS) {
                        lastProgress = progress;
                        lastReport = now;
                        progress(download, now - startTime);
                    }
                }
            }
            if (download.total > 0 && download.downloaded != download.total) {
                fail(download, new Error(-1, new IOException("connection closed after "
                        + download.downloaded + " of " + download.total + " bytes")));
                return;
            }
            download.total = download.downloaded;
            download.status = Status.COMPLETED;
            main.post(() -> {
                for (FetchListener l : listeners) {
                    l.onCompleted(download);
                }
            });
        } catch (IOException e) {
            fail(download, new Error(-1, e));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void progress(Download download, long elapsedMs) {
        final Download now = download.snapshot();
        final long bytesPerSecond = elapsedMs > 0 ? download.downloaded * 1000 / elapsedMs : 0;
        final long eta = download.total > 0 && bytesPerSecond > 0
                ? (download.total - download.downloaded) * 1000 / bytesPerSecond : -1;
        main.post(() -> {
            for (FetchListener l : listeners) {
                l.onProgress(now, eta, bytesPerSecond);
            }
        });
    }

    private void fail(final Download download, final Error error) {
        download.error = error;
        download.status = Status.FAILED;
        main.post(() -> {
            for (FetchListener l : listeners) {
                l.onError(download, error, error.getThrowable());
            }
        });
    }
}
