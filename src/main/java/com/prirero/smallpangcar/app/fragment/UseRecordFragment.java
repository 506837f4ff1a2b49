/*
 * Lists the used washing tickets held in WashingTicketActivity's static usedTickets, with an image
 * shown instead when there are none.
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
import com.prirero.smallpangcar.app.activitys.WashingTicketActivity;
import com.prirero.smallpangcar.app.adapter.UseRecordAdapter;
import com.prirero.smallpangcar.app.utils.RecycleViewDivider;

/**
 * 使用记录
 */

public class UseRecordFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private UseRecordAdapter adapter;
    private ImageView no_data,erro;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_use_record, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        no_data = (ImageView)view.findViewById(R.id.no_data);
        erro = (ImageView) view.findViewById(R.id.erro);
        recyclerView.addItemDecoration(new RecycleViewDivider(getActivity(), LinearLayoutManager.VERTICAL, 20, getResources().getColor(R.color.colorBackground)));
        // Reads the static WashingTicketActivity.usedTickets, which must be filled before this view
        // is created.
        adapter = new UseRecordAdapter(getActivity(), WashingTicketActivity.usedTickets);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        // The size is read only once, at view creation, so later changes to usedTickets do not
        // switch these views. Only the empty case is set here; otherwise the layout's own
        // visibility stands.
        if (WashingTicketActivity.usedTickets.size() <= 0) {
            no_data.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        return view;
    }
}
