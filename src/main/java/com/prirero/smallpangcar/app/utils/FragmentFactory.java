/*
 * Maps a tab position to a freshly built fragment, with one switch for a four-tab set and another
 * for a two-tab set. Nothing is cached, so every call returns a new instance.
 */
package com.prirero.smallpangcar.app.utils;

import android.support.v4.app.Fragment;

import com.prirero.smallpangcar.app.fragment.AllFragment;
import com.prirero.smallpangcar.app.fragment.BeEvaluatedFragment;
import com.prirero.smallpangcar.app.fragment.HasBeenEvaluatedFragment;
import com.prirero.smallpangcar.app.fragment.PendingPaymentFragment;
import com.prirero.smallpangcar.app.fragment.ToBeDeliveredFragment;
import com.prirero.smallpangcar.app.fragment.ToBeServedFragment;

public class FragmentFactory {
	public static Fragment createForNoExpand(int position) {

		Fragment fragment = null;
		switch (position) {
		case 0:
			fragment = new AllFragment();
			break;
		case 1:
			fragment = new PendingPaymentFragment();
			break;
		case 2:
			fragment = new ToBeDeliveredFragment();
			break;
		case 3:
			fragment = new ToBeServedFragment();
			break;
		// Positions outside 0 to 3 land here, and the method returns null to the caller.
		default:
			break;
		}
		return fragment;
	}

	public static Fragment createForEvaluation(int position) {

		Fragment fragment = null;
		switch (position) {
		case 0:
			fragment = new BeEvaluatedFragment();
			break;
		case 1:
			fragment = new HasBeenEvaluatedFragment();
			break;
		// Only positions 0 and 1 are mapped; any other position, negative ones included, yields
		// null.
		default:
			break;
		}
		return fragment;
	}

}
