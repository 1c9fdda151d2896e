// Stand-in for the Fetch2 library's NetworkType (not served here): ALL = any connected network.
package com.tonyodev.fetch2;

public enum NetworkType {
    ALL
}
