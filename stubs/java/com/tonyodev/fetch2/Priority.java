// Stand-in for the Fetch2 library's Priority (not served here). Kept on the request; this stand-in
// runs downloads in the order they are enqueued.
package com.tonyodev.fetch2;

public enum Priority {
    NORMAL, HIGH
}
