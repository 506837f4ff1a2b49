/*
 * Builds a car selection list in which each row holds one WordCar group and hosts a nested adapter
 * for that group's cars. getItemViewType picks the row kind from the group's word: a word equal to
 * the empty string gives a grid row, and any other word gives a list row with the word as its
 * header. onCreateViewHolder inflates the layout for that kind, and onBindViewHolder checks the
 * holder's class to decide whether to fill a CarGridViewAdapter or a CarListViewAdapter from
 * getMyCars. The caller's list is read directly on every count and bind.
 */
package com.prirero.smallpangcar.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirero.smallpangcar.app.R;
import com.prirero.smallpangcar.app.bean.WordCar;
import com.prirero.smallpangcar.app.view.NoScrollGridView;
import com.prirero.smallpangcar.app.view.NoScrollListView;

import java.util.List;

public class CarSelectorRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private Context mContext;
    private LayoutInflater inflater;
    private List<WordCar> lists;

    /**
     * View type codes; getItemViewType returns only these two values, and onCreateViewHolder
     * switches on them.
     */
    private static final int TYPE_GRIDVIEW = 0;
    private static final int TYPE_LIST = 1;

    public CarSelectorRecyclerViewAdapter(Context context, List<WordCar> lists) {
        this.mContext = context;
        this.lists = lists;
        this.inflater = LayoutInflater.from(this.mContext);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both values getItemViewType can return are handled below, so holder is set for every
        // type this adapter reports.
        RecyclerView.ViewHolder holder = null;
        switch(viewType){
            case TYPE_GRIDVIEW :
                holder = new TYPE_GRIDVIEWViewHolder(inflater.inflate(R.layout.car_select_gridview_layout, parent, false));
                break;
            case TYPE_LIST:
                holder = new TYPE_LISTViewHolder(inflater.inflate(R.layout.car_select_listview_layout, parent, false));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // A fresh inner adapter is built on each bind, so a recycled row drops the previous
        // group's cars instead of showing them.
        final WordCar wordCar = lists.get(position);
        // The holder's class, fixed by onCreateViewHolder from the view type, decides the branch;
        // a grid row has no header, so the word is not shown.
        if (holder instanceof TYPE_GRIDVIEWViewHolder) {
            TYPE_GRIDVIEWViewHolder tg = (TYPE_GRIDVIEWViewHolder)holder;

            CarGridViewAdapter carGridViewAdapter = new CarGridViewAdapter(mContext,wordCar.getMyCars());
            tg.car_gridview.setAdapter(carGridViewAdapter);

        } else if (holder instanceof TYPE_LISTViewHolder) {
            TYPE_LISTViewHolder tl = (TYPE_LISTViewHolder)holder;

            tl.item_word.setText(wordCar.getWord());

            CarListViewAdapter carListViewAdapter = new CarListViewAdapter(mContext,wordCar.getMyCars());
            tl.car_listview.setAdapter(carListViewAdapter);
        }

    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: groups with words "" and "B" give type 0 (grid) at position 0 and type 1 (list)
        // at position 1. The word must be non-null because equals is called on it.
        return lists.get(position).getWord().equals("")?TYPE_GRIDVIEW:TYPE_LIST;
    }

    class TYPE_GRIDVIEWViewHolder extends RecyclerView.ViewHolder
    {
        public NoScrollGridView car_gridview;
        public TYPE_GRIDVIEWViewHolder(View view) {
            super(view);

            car_gridview = (NoScrollGridView)view.findViewById(R.id.car_gridview);
        }
    }

    class TYPE_LISTViewHolder extends RecyclerView.ViewHolder
    {
        public TextView item_word;
        public NoScrollListView car_listview;
        public TYPE_LISTViewHolder(View view) {
            super(view);
            item_word = (TextView)view.findViewById(R.id.item_word);
            car_listview = (NoScrollListView)view.findViewById(R.id.car_listview);
        }
    }

}
