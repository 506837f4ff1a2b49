/*
 * Builds the member tab, wires every entry in ENTRIES to one click handler, and refreshes the name
 * labels and unread mark whenever the tab resumes or is shown again. Login state is the
 * LoginStatus preference, read anew on every check. The unread mark reuses the flags HomeFragment
 * sets on HomeActivity. Name edits go out to ChangeUsernameActivity and come back through
 * onActivityResult, which stores the result and redraws the labels.
 */
package com.prirero.smallpangcar.app.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirero.smallpangcar.app.R;
import com.prirero.smallpangcar.app.activitys.AllOrdersActivity;
import com.prirero.smallpangcar.app.activitys.BeEvaluatedActivity;
import com.prirero.smallpangcar.app.activitys.CarFileActivity;
import com.prirero.smallpangcar.app.activitys.ChangeUsernameActivity;
import com.prirero.smallpangcar.app.activitys.HomeActivity;
import com.prirero.smallpangcar.app.activitys.LoginActivity;
import com.prirero.smallpangcar.app.activitys.NewsActivity;
import com.prirero.smallpangcar.app.activitys.SettingsActivity;
import com.prirero.smallpangcar.app.activitys.ShippingAddressActivity;
import com.prirero.smallpangcar.app.activitys.ToBeReturnedActivity;
import com.prirero.smallpangcar.app.activitys.WashingTicketActivity;
import com.prirero.smallpangcar.app.utils.RepeatClicksUtils;
import com.prirero.smallpangcar.app.utils.SharedPreferencesUtils;

/**
 * 我的: the login entry or the member's name, the order entries and the member's own screens.
 * Every entry but settings asks for a login first.
 */
public class UserFragment extends Fragment implements View.OnClickListener {
    /**
     * tv_name has no switch case, so tapping it opens LoginActivity when logged out and does
     * nothing when logged in.
     */
    private static final int[] ENTRIES = {R.id.tv_name, R.id.tv_nickname, R.id.tv_real_name,
            R.id.tv_all_orders, R.id.tv_pending_payment, R.id.tv_to_be_delivered, R.id.tv_to_be_served,
            R.id.tv_be_evaluated, R.id.tv_car_file, R.id.tv_address, R.id.tv_washing_ticket,
            R.id.rl_message, R.id.tv_returned, R.id.tv_settings};
    private TextView tv_name, tv_real_name;
    private ImageView image_unread;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user, container, false);
        // Every listed id must exist in fragment_user, or findViewById returns null and this loop
        // throws.
        for (int id : ENTRIES) {
            view.findViewById(id).setOnClickListener(this);
        }
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_real_name = (TextView) view.findViewById(R.id.tv_real_name);
        image_unread = (ImageView) view.findViewById(R.id.image_unread);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateUser();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A hide/show switch does not run onResume, so the labels are also refreshed here when the
        // fragment is shown again.
        if (!hidden) updateUser();
    }

    private String pref(String key) {
        return SharedPreferencesUtils.getString(getActivity(), key, SharedPreferencesUtils.datastore);
    }

    private boolean isLogin() {
        return pref("LoginStatus").equals("1");
    }

    private void updateUser() {
        if (!isLogin()) {
            tv_name.setText("登录/注册");
            // The names belong to the member who set them; they go with the logout.
            SharedPreferencesUtils.put(getActivity(), "nickname", "", SharedPreferencesUtils.datastore);
            SharedPreferencesUtils.put(getActivity(), "name", "", SharedPreferencesUtils.datastore);
        } else {
            String nickname = pref("nickname");
            // An unset nickname, "0" or empty, falls back to the stored userPhone.
            tv_name.setText(nickname.equals("0") || nickname.equals("") ? pref("userPhone") : nickname);
        }
        String name = pref("name");
        // The placeholder shows when logged out or when the name is unset, so a stale name never
        // appears after logout.
        tv_real_name.setText(!isLogin() || name.equals("0") || name.equals("") ? "真实姓名" : name);
        updateMessage();
    }

    public void updateMessage() {
        if (image_unread != null) {
            // Being logged out always hides the mark, even if HomeActivity's flags are still set
            // from an earlier session.
            boolean unread = isLogin() && (HomeActivity.newInstance.isUnRead || HomeActivity.newInstance.isUnReadSecond);
            image_unread.setVisibility(unread ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (RepeatClicksUtils.isDoubleClick()) return;
        // Checked before the login gate, so settings stay reachable while logged out.
        if (v.getId() == R.id.tv_settings) {
            startActivity(new Intent(getActivity(), SettingsActivity.class));
            return;
        }
        // Every other entry goes to LoginActivity first when the user is logged out.
        if (!isLogin()) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
            return;
        }
        switch (v.getId()) {
            case R.id.tv_nickname:
                // Code "0" edits the nickname and "1" the real name. changeName derives request
                // code 1 or 2 from it, and onActivityResult maps that code back to the key.
                changeName("nickname", "0");
                break;
            case R.id.tv_real_name:
                changeName("name", "1");
                break;
            case R.id.tv_all_orders:
                // These entries pass indexes 0 to 3 as the "index" extra; AllOrdersActivity
                // decides what each index means.
                orders(0);
                break;
            case R.id.tv_pending_payment:
                orders(1);
                break;
            case R.id.tv_to_be_delivered:
                orders(2);
                break;
            case R.id.tv_to_be_served:
                orders(3);
                break;
            case R.id.tv_be_evaluated:
                startActivity(new Intent(getActivity(), BeEvaluatedActivity.class));
                break;
            case R.id.tv_car_file:
                startActivity(new Intent(getActivity(), CarFileActivity.class));
                break;
            case R.id.tv_address:
                startActivity(new Intent(getActivity(), ShippingAddressActivity.class));
                break;
            case R.id.tv_washing_ticket:
                startActivity(new Intent(getActivity(), WashingTicketActivity.class));
                break;
            case R.id.rl_message:
                startActivity(new Intent(getActivity(), NewsActivity.class));
                break;
            case R.id.tv_returned:
                startActivity(new Intent(getActivity(), ToBeReturnedActivity.class));
                break;
        }
    }

    private void orders(int index) {
        Intent intent = new Intent(getActivity(), AllOrdersActivity.class);
        intent.putExtra("index", index);
        startActivity(intent);
    }

    private void changeName(String key, String code) {
        Intent intent = new Intent(getActivity(), ChangeUsernameActivity.class);
        String name = pref(key);
        // A stored "0" is sent as empty so the edit box starts blank.
        intent.putExtra("nickname", name.equals("0") ? "" : name);
        intent.putExtra("code", code);
        // Started from the fragment, so the result comes back to this fragment's onActivityResult.
        startActivityForResult(intent, code.equals("0") ? 1 : 2);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ChangeUsernameActivity answers 1 with the name it saved (or the old one on back).
        if (resultCode == 1 && data != null) {
            // Request 1 stores the nickname and any other request stores the real name; null data
            // or any result code but 1 leaves both unchanged.
            SharedPreferencesUtils.put(getActivity(), requestCode == 1 ? "nickname" : "name",
                    data.getStringExtra("nickname"), SharedPreferencesUtils.datastore);
            updateUser();
        }
    }
}
