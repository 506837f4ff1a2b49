/*
 * Callback contract for the home screen: base data delivery and completion, city and car refresh
 * signals, a skip signal, and two news lists.
 */
package com.prirero.smallpangcar.app.view.activityview;

import com.prirero.smallpangcar.app.bean.BaseData;
import com.prirero.smallpangcar.app.bean.News;

import java.util.List;

public interface HomeView {
    void initData(List<BaseData> data);

    void onDataComplete(List<BaseData> baseData);

    void updateCity();

    void updateCarInformation();

    void skipUnkeep();

    void initMessage(List<News> serData, List<News> conData);
}
