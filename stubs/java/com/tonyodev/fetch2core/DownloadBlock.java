// Stand-in for the Fetch2 library's fetch2core.DownloadBlock (not served here). This stand-in
// downloads each file in one piece, so a download has exactly one block; the app reads nothing
// from it.
package com.tonyodev.fetch2core;

public class DownloadBlock {
}
