/*
 * Contract with a single call that starts loading contact data from a context.
 */
package com.prirero.smallpangcar.app.presenter;

import android.content.Context;

public interface AddContactPresenter {

    void initData(Context context);
}
