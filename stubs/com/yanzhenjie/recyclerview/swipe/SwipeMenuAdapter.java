// Small working replacement of SwipeRecyclerView's SwipeMenuAdapter: puts each row's menu buttons beside its content view.
package com.yanzhenjie.recyclerview.swipe;

import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * In a SwipeMenuRecyclerView with a menu creator, each row (the holder's itemView) is a horizontal
 * LinearLayout: the left menu's buttons, the content view, then the right menu's buttons, always
 * shown. A button is a TextView; clicking it calls the recycler view's OnSwipeMenuItemClickListener.
 */
public abstract class SwipeMenuAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public abstract View onCreateContentView(ViewGroup parent, int viewType);

    public abstract VH onCompatCreateViewHolder(View realContentView, int viewType);

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View content = onCreateContentView(parent, viewType);
        if (!(parent instanceof SwipeMenuRecyclerView) || ((SwipeMenuRecyclerView) parent).menuCreator == null) {
            return onCompatCreateViewHolder(content, viewType);
        }
        SwipeMenuRecyclerView recyclerView = (SwipeMenuRecyclerView) parent;
        SwipeMenu leftMenu = new SwipeMenu();
        SwipeMenu rightMenu = new SwipeMenu();
        recyclerView.menuCreator.onCreateMenu(leftMenu, rightMenu, viewType);

        // SwipeRecyclerView wraps each row in a SwipeMenuLayout that shows the menus only when the
        // row is swiped; this plain row has no swipe handling at all.
        LinearLayout row = new LinearLayout(parent.getContext());
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addButtons(row, recyclerView, leftMenu.items, SwipeMenuRecyclerView.LEFT_DIRECTION);
        ViewGroup.LayoutParams contentParams = content.getLayoutParams();
        row.addView(content, new LinearLayout.LayoutParams(0, contentParams != null ? contentParams.height : ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        addButtons(row, recyclerView, rightMenu.items, SwipeMenuRecyclerView.RIGHT_DIRECTION);
        return onCompatCreateViewHolder(row, viewType);
    }

    private void addButtons(final LinearLayout row, final SwipeMenuRecyclerView recyclerView, List<SwipeMenuItem> items, final int direction) {
        for (int i = 0; i < items.size(); i++) {
            SwipeMenuItem item = items.get(i);
            TextView button = new TextView(row.getContext());
            button.setText(item.text);
            button.setTextColor(item.textColor);
            button.setGravity(Gravity.CENTER);
            if (item.background != 0) {
                button.setBackgroundResource(item.background);
            }
            final int menuPosition = i;
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (recyclerView.menuItemClickListener != null) {
                        recyclerView.menuItemClickListener.onItemClick(new Closeable() {
                            @Override
                            public void smoothCloseMenu() {
                                // The buttons are always shown, so there is nothing to close.
                            }
                        }, recyclerView.getChildAdapterPosition(row), menuPosition, direction);
                    }
                }
            });
            row.addView(button, new LinearLayout.LayoutParams(item.width, item.height));
        }
    }
}
