// Stand-in for the BeeCloud completion callback.
package cn.beecloud.async;

public interface BCCallback {
    void done(BCResult result);
}
