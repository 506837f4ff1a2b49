/*
 * Feeds a fixed list of 26 letters to an index column. Each cell shows one letter, and a tap calls
 * CitySkip with that letter on whichever screen type selects. The letters never change, so
 * getCount is always 26.
 */
package com.prirero.smallpangcar.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prirero.smallpangcar.app.R;
import com.prirero.smallpangcar.app.activitys.CarsAddActivity;
import com.prirero.smallpangcar.app.activitys.CitySelectorActivity;

/**
 * A–Z index beside the city list (type "0") or the car brand list (type "1"). Tapping a letter
 * asks CitySelectorActivity.newInstance or CarsAddActivity.newInstance to jump to its group.
 */
public class CityWordListViewAdapter extends BaseAdapter {
    private Context context;
    /**
     * Picks the screen that receives taps: "0" or "1". Any other value makes taps do nothing. It
     * is compared with equals, so it must not be null.
     */
    private String type;
    private LayoutInflater listContainer;
    // Same letters the brand and city groups are keyed by.
    private String[] words = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    public CityWordListViewAdapter(Context context, String type) {
        this.context = context;
        this.type = type;
        this.listContainer = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return words.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the letter string itself; positions 0 to 25 map to A to Z.
        return words[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = listContainer.inflate(R.layout.city_word_listview_item, null);
            holder = new ViewHolder();
            holder.word_name = (TextView) convertView.findViewById(R.id.word_name);
            convertView.setTag(holder);//绑定ViewHolder对象
        } else {
            holder = (ViewHolder) convertView.getTag();//取出ViewHolder对象
        }

        // Final copy for this bind's listener, so a recycled cell passes the letter now at its
        // position.
        final String word = words[position];
        holder.word_name.setText(word);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "0" is the city selector, "1" the car brand selector.
                if (type.equals("0")) {
                    // Reads the chosen screen's static newInstance at tap time, so it must already
                    // be set. Repeat taps each call CitySkip again.
                    CitySelectorActivity.newInstance.CitySkip(word);
                } else if (type.equals("1")) {
                    CarsAddActivity.newInstance.CitySkip(word);
                }
            }
        });
        return convertView;
    }

    //存放控件
    public class ViewHolder {
        public TextView word_name;
    }
}
