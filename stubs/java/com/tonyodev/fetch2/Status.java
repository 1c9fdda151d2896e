// Stand-in for the Fetch2 library's Status (not served here): the state of a download.
package com.tonyodev.fetch2;

public enum Status {
    ADDED, QUEUED, DOWNLOADING, COMPLETED, FAILED
}
