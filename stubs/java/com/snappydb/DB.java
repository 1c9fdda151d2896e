// Stand-in for SnappyDB's key-value store (the served library's store is native, Android-only code):
// a persistent string store, one UTF-8 file a key in the given folder.
package com.snappydb;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class DB {

    private final File dir;

    DB(File dir) {
        this.dir = dir;
        dir.mkdirs();
    }

    private File file(String key) {
        return new File(dir, key.replace('/', '_'));
    }

    public boolean exists(String key) throws SnappydbException {
        return file(key).exists();
    }

    public String get(String key) throws SnappydbException {
        try {
            return new String(Files.readAllBytes(file(key).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new SnappydbException("no value for " + key, e);
        }
    }

    public void put(String key, String value) throws SnappydbException {
        try {
            Files.write(file(key).toPath(), value.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new SnappydbException("cannot write " + key, e);
        }
    }

    public void del(String key) throws SnappydbException {
        file(key).delete();
    }
}
