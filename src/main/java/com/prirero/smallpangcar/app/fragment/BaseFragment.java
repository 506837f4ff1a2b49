/*
 * Empty support Fragment base with only a no-argument constructor.
 */
package com.prirero.smallpangcar.app.fragment;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {

    public BaseFragment(){

    }
}
