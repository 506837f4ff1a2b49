/*
 * Lists push messages with title, content and push time in a swipe-menu RecyclerView.
 * SwipeMenuAdapter splits row creation into onCreateContentView, which inflates the layout, and
 * onCompatCreateViewHolder, which wraps it. While binding, DBUtil.isAbsent checks the message's
 * push id in the given table, and the answer picks the text colours. Content of three or more
 * lines is cut to three, with a toggle that expands and collapses it.
 */
package com.prirero.smallpangcar.app.adapter;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.prirero.smallpangcar.app.R;
import com.prirero.smallpangcar.app.bean.News;
import com.prirero.smallpangcar.app.utils.DBUtil;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;

import java.util.List;

/**
 *  描述： 消息适配器
 */
public class NewsAdapter extends SwipeMenuAdapter<NewsAdapter.DefaultViewHolder> {

    private List<News> list;
    private Context  context;
    private SQLiteDatabase database;
    private String tableName;
    private OnItemClickListener mOnItemClickListener;

    public NewsAdapter(Context context, List<News> list, SQLiteDatabase database,String tableName){
        this.list = list;
        this.context = context;
        this.database = database;
        this.tableName = tableName;
    }

    /**
     * The listener is copied into each holder when the holder is created, so holders made before
     * this call keep the old one; set it before the list is shown.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public View onCreateContentView(ViewGroup parent, int viewType) {
        // 这里加载的是Item的布局。
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.news_item, parent, false);
    }

    @Override
    public DefaultViewHolder onCompatCreateViewHolder(View realContentView, int viewType) {
        DefaultViewHolder defaultViewHolder = new DefaultViewHolder(realContentView);
        defaultViewHolder.mOnItemClickListener = mOnItemClickListener;
        return defaultViewHolder;
    }

    @Override
    public void onBindViewHolder(final DefaultViewHolder holder, final int position) {
        holder.textView1.setText(list.get(position).getTitle());
        holder.content.setText(list.get(position).getContent());
        holder.tv_time.setText(list.get(position).getPush_time());

        // Rows whose push id isAbsent reports get a black title with gray text; all other rows get
        // a gray title and lighter content and time.
        if(DBUtil.isAbsent(database,tableName,list.get(position).getPush_id())){
            holder.textView1.setTextColor(context.getResources().getColor(R.color.black));
            holder.content.setTextColor(context.getResources().getColor(R.color.actionsheet_gray));
            holder.tv_time.setTextColor(context.getResources().getColor(R.color.actionsheet_gray));
        }else{
            holder.textView1.setTextColor(context.getResources().getColor(R.color.actionsheet_gray));
            holder.content.setTextColor(context.getResources().getColor(R.color.colorTextContent2));
            holder.tv_time.setTextColor(context.getResources().getColor(R.color.colorTextContent2));
        }
        // getLineCount is only known after layout, so the check waits for the next global layout
        // pass; before layout it returns 0.
        holder.content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int lineCount = holder.content.getLineCount();
                // Exactly three lines also gets the toggle. isExpend is reset because a recycled
                // holder may still be expanded from an earlier row.
                if (lineCount >= 3){
                    holder.content.setMaxLines(3);
                    holder.isExpend = false;
                    holder.relative.setVisibility(View.VISIBLE);
                    holder.button1.setBackgroundResource(R.mipmap.open);
                } else {
                    holder.relative.setVisibility(View.GONE);
                }
                // The listener removes itself after its first run, so it runs once per bind, and
                // each bind adds a new one.
                holder.content.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                if (holder.content.getLineCount() > 0) {
                    holder.content.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
        // Tapping the toggle area switches between full text and three lines and swaps the button
        // image to match.
        holder.relative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!holder.isExpend){
                    // setMinLines(0) clears the minimum of three left by setLines in the collapse
                    // branch, so short expanded text isn't padded.
                    holder.content.setMinLines(0);
                    holder.content.setMaxLines(Integer.MAX_VALUE);
                    holder.button1.setBackgroundResource(R.mipmap.stop);
                    holder.isExpend = true;
                } else {
                    // setLines sets both the minimum and the maximum to three.
                    holder.content.setLines(3);
                    holder.button1.setBackgroundResource(R.mipmap.open);
                    holder.isExpend = false;
                }
            }
        });
    }

    public class DefaultViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        OnItemClickListener mOnItemClickListener;
        TextView textView1, content, tv_time;
        RelativeLayout relative;
        Button button1;
        /**
         * 展开和关闭
         */
        boolean isExpend = false;
        public DefaultViewHolder(View itemView) {
            super(itemView);
            // The whole row is clickable, and the holder itself handles the click.
            itemView.setOnClickListener(this);
            textView1 = (TextView) itemView.findViewById(R.id.textView1);
            content = (TextView) itemView.findViewById(R.id.content);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            relative = (RelativeLayout) itemView.findViewById(R.id.relative);
            button1 = (Button) itemView.findViewById(R.id.button1);
        }


        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                // getAdapterPosition gives the row's current index, which may be
                // RecyclerView.NO_POSITION (-1) while the list is changing.
                mOnItemClickListener.onItemClick(getAdapterPosition());
            }
        }
    }
}
