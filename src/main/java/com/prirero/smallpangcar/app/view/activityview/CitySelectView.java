/*
 * Callback contract that hands the implementing screen a list of WordMyCity entries.
 */
package com.prirero.smallpangcar.app.view.activityview;

import com.prirero.smallpangcar.app.bean.WordMyCity;

import java.util.List;

public interface CitySelectView {

    void initList(List<WordMyCity> list);

}
