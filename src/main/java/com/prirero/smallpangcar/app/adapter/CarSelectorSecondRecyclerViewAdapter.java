/*
 * Lists car groups for a second-level selection, each row showing a WordCar's word as a heading
 * above a nested list of its cars. Every row is inflated from the same layout and bound the same
 * way, whatever type getItemViewType reports. Each bind creates a CarListSecondViewAdapter over
 * that group's getMyCars for the row's NoScrollListView.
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
import com.prirero.smallpangcar.app.view.NoScrollListView;

import java.util.List;

/**
 * 车型第二列表adapter
 */
public class CarSelectorSecondRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private Context mContext;
    private LayoutInflater inflater;
    private List<WordCar> lists;

    private static final int TYPE_GRIDVIEW = 0;
    private static final int TYPE_LIST = 1;

    public CarSelectorSecondRecyclerViewAdapter(Context context, List<WordCar> lists) {
        this.mContext = context;
        this.lists = lists;
        this.inflater = LayoutInflater.from(this.mContext);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is not consulted here, so a group whose word equals the empty string still gets
        // this list layout with an empty heading.
        return new ViewHolder(inflater.inflate(R.layout.car_select_second_listview_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

         final WordCar wordCar = lists.get(position);
        ViewHolder viewHolder = (ViewHolder)holder;

        viewHolder.car_varieties.setText(wordCar.getWord());

        // A new inner adapter per bind replaces whatever group a recycled row showed before.
        CarListSecondViewAdapter carListViewAdapter = new CarListSecondViewAdapter(mContext,wordCar.getMyCars());
        viewHolder.car_second_listview.setAdapter(carListViewAdapter);


    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The value only decides which pool RecyclerView recycles a holder into; both types get
        // the same ViewHolder class.
        return lists.get(position).getWord().equals("")?TYPE_GRIDVIEW:TYPE_LIST;
    }



    class ViewHolder extends RecyclerView.ViewHolder
    {
        public TextView car_varieties;
        public NoScrollListView car_second_listview;

        public ViewHolder(View view) {
            super(view);
            car_varieties = (TextView)view.findViewById(R.id.car_varieties);
            car_second_listview = (NoScrollListView)view.findViewById(R.id.car_second_listview);
        }
    }
}
