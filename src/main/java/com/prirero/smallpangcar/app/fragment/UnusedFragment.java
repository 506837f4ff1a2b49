/*
 * Holds the unused washing tickets handed in by setList and shows them in a list, with an image in
 * place of the list when there are none.
 */
package com.prirero.smallpangcar.app.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.prirero.smallpangcar.app.R;
import com.prirero.smallpangcar.app.adapter.UnusedAdapter;
import com.prirero.smallpangcar.app.bean.WashingTicket;
import com.prirero.smallpangcar.app.utils.RecycleViewDivider;

import java.util.ArrayList;
import java.util.List;

public class UnusedFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private UnusedAdapter adapter;
    private ImageView no_data,erro;
    /**
     * Public and only ever appended to, so each setList call adds to what earlier calls gave.
     * Passing 3 tickets and then 2 gives 5 rows, and passing the same tickets twice lists them
     * twice.
     */
    public List<WashingTicket> list = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_unused, container, false);
        no_data = (ImageView)view.findViewById(R.id.no_data);
        erro = (ImageView) view.findViewById(R.id.erro);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.addItemDecoration(new RecycleViewDivider(getActivity(), LinearLayoutManager.VERTICAL, 15, getResources().getColor(R.color.colorBackground)));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        return view;
    }


    /**
     * Needs onCreateView to have run, since it uses recyclerView and no_data directly. Each call
     * builds a new adapter over the same list and attaches it in place of the previous one.
     */
    public void setList(List<WashingTicket> tickets) {
        list.addAll(tickets);
        adapter = new UnusedAdapter(getActivity(), list);
        recyclerView.setAdapter(adapter);

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        // no_data shows only while the list is empty; tickets bring the list back.
        if (list.size() <= 0) {
            no_data.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            no_data.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }
}
