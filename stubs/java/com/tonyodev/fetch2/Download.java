// Stand-in for the Fetch2 library's Download (not served here): a request and its state.
package com.tonyodev.fetch2;

import android.net.Uri;

import java.io.File;

public class Download {

    final Request request;
    volatile Status status = Status.ADDED;
    volatile long downloaded;
    volatile long total = -1;
    volatile Error error;

    Download(Request request) {
        this.request = request;
    }

    /** The state as it is now, for a callback that runs later on the main thread. */
    Download snapshot() {
        Download copy = new Download(request);
        copy.status = status;
        copy.downloaded = downloaded;
        copy.total = total;
        copy.error = error;
        return copy;
    }

    public int getId() {
        return request.getId();
    }

    public String getFile() {
        return request.file;
    }

    public Uri getFileUri() {
        return Uri.fromFile(new File(request.file));
    }

    public Status getStatus() {
        return status;
    }

    /** Percent done, or -1 while the size is unknown. */
    public int getProgress() {
        if (status == Status.COMPLETED) {
            return 100;
        }
        return total > 0 ? (int) (downloaded * 100 / total) : -1;
    }

    /** null unless the download failed. */
    public Error getError() {
        return error;
    }
}
