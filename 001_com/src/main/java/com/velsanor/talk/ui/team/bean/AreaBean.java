package com.velsanor.talk.ui.team.bean;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

/**
 * A province of the area data (UrlConstants.AREA_DATA_URL) and its cities; the area picker shows
 * the province's name.
 */
public class AreaBean implements IPickerViewData {

    private String name;
    private List<CityBean> city;

    public String getName() {
        return name;
    }

    public List<CityBean> getCity() {
        return city;
    }

    @Override
    public String getPickerViewText() {
        return name;
    }

    public static class CityBean {
        private String name;

        public String getName() {
            return name;
        }
    }
}
