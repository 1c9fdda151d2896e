package com.allavo.yearbook.ui.activities;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Passes the bytes of a stream through and reports how much of it has been read, 0-100, each
 * time that percentage changes. The total is what the stream had available when wrapped (a
 * file's length for a FileInputStream).
 */
public class ProgressInputStream extends FilterInputStream {

    public interface Listener {
        void onProgressChanged(int progress);
    }

    private final List<Listener> listeners = new ArrayList<>();
    private final long total;
    private long read;
    private int lastProgress = -1;

    public ProgressInputStream(InputStream in) {
        super(in);
        long size;
        try {
            size = in.available();
        } catch (IOException e) {
            size = 0;
        }
        total = size;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    @Override
    public int read() throws IOException {
        int b = super.read();
        advance(b == -1 ? -1 : 1);
        return b;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        int n = super.read(b, off, len);
        advance(n);
        return n;
    }

    @Override
    public long skip(long n) throws IOException {
        long skipped = super.skip(n);
        advance(skipped);
        return skipped;
    }

    private void advance(long n) {
        if (n > 0) {
            read += n;
        }
        int progress = n < 0 || total <= 0 ? 100 : (int) Math.min(100, read * 100 / total);
        if (progress != lastProgress) {
            lastProgress = progress;
            for (Listener listener : listeners) {
                listener.onProgressChanged(progress);
            }
        }
    }
}
