// Small working replacement of SwipeRecyclerView's Closeable: closes the menu of a row.
package com.yanzhenjie.recyclerview.swipe;

public interface Closeable {
    void smoothCloseMenu();
}
