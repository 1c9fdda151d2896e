// Stand-in for the Fetch2 library's Request (not served here): what to download and where to.
package com.tonyodev.fetch2;

public class Request {

    final String url;
    final String file;
    Priority priority = Priority.NORMAL;
    NetworkType networkType = NetworkType.ALL;

    public Request(String url, String file) {
        this.url = url;
        this.file = file;
    }

    public void setPriority(Priority priority) {
        this.priority = priority;
    }

    public void setNetworkType(NetworkType networkType) {
        this.networkType = networkType;
    }

    /** The same url and file give the same id. */
    public int getId() {
        return (url + "\n" + file).hashCode();
    }
}
