// Stand-in for the Fetch2 library's fetch2core.Func (not served here): a result callback.
package com.tonyodev.fetch2core;

public interface Func<R> {
    void call(R result);
}
