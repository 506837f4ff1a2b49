/*
 * Builds the city selector as a list of WordMyCity groups, each shown either as a grid of cities
 * or as a headed list of cities. getItemViewType returns the grid type only for the word "grid"
 * and the list type for every other word; onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder checks the holder's class to choose the inner adapter. The inner
 * CityGridViewAdapter or CityListViewAdapter gets the group's getMyCities and handles the taps
 * that select a city.
 */
package com.prirero.smallpangcar.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirero.smallpangcar.app.R;
import com.prirero.smallpangcar.app.bean.WordMyCity;
import com.prirero.smallpangcar.app.view.NoScrollGridView;
import com.prirero.smallpangcar.app.view.NoScrollListView;

import java.util.List;

public class CitySelectorRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private Context mContext;
    private LayoutInflater inflater;
    private List<WordMyCity> lists;

    /**
     * Row kinds; getItemViewType yields only these two, and both are handled in
     * onCreateViewHolder.
     */
    private static final int TYPE_GRIDVIEW = 0;
    private static final int TYPE_LIST = 1;

    public CitySelectorRecyclerViewAdapter(Context context, List<WordMyCity> lists) {
        this.mContext = context;
        this.lists = lists;
        this.inflater = LayoutInflater.from(this.mContext);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every type this adapter reports has a case, so holder is set before it is returned.
        RecyclerView.ViewHolder holder = null;
        switch(viewType){
            case TYPE_GRIDVIEW :
                holder = new TYPE_GRIDVIEWViewHolder(inflater.inflate(R.layout.city_select_gridview_layout, parent, false));
                break;
            case TYPE_LIST:
                holder = new TYPE_LISTViewHolder(inflater.inflate(R.layout.city_select_listview_layout, parent, false));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Each bind builds a new inner adapter, so a recycled row shows the current group's
        // cities, not the previous group's.
        final WordMyCity wordMyCity = lists.get(position);
        if (holder instanceof TYPE_GRIDVIEWViewHolder) {
            TYPE_GRIDVIEWViewHolder tg = (TYPE_GRIDVIEWViewHolder)holder;

            // Grid rows get no header text, so the "grid" marker word is never displayed.
            CityGridViewAdapter cityGridViewAdapter = new CityGridViewAdapter(mContext,wordMyCity.getMyCities());
            tg.city_gridview.setAdapter(cityGridViewAdapter);

        } else if (holder instanceof TYPE_LISTViewHolder) {
            TYPE_LISTViewHolder tl = (TYPE_LISTViewHolder)holder;

            // List rows show the group's word as their header.
            tl.item_word.setText(wordMyCity.getWord());

            CityListViewAdapter cityListViewAdapter = new CityListViewAdapter(mContext,wordMyCity.getMyCities());
            tl.city_listview.setAdapter(cityListViewAdapter);
        }

    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: words "grid", "A" and "B" give types 0, 1 and 1; only the exact lowercase word
        // "grid" selects the grid. The word must be non-null because equals is called on it.
        return lists.get(position).getWord().equals("grid")?TYPE_GRIDVIEW:TYPE_LIST;
    }

    class TYPE_GRIDVIEWViewHolder extends RecyclerView.ViewHolder
    {
        public NoScrollGridView city_gridview;
        public TYPE_GRIDVIEWViewHolder(View view) {
            super(view);

            city_gridview = (NoScrollGridView)view.findViewById(R.id.city_gridview);
        }
    }

    class TYPE_LISTViewHolder extends RecyclerView.ViewHolder
    {
        public TextView item_word;
        public NoScrollListView city_listview;
        public TYPE_LISTViewHolder(View view) {
            super(view);
            item_word = (TextView)view.findViewById(R.id.item_word);
            city_listview = (NoScrollListView)view.findViewById(R.id.city_listview);
        }
    }

}
