package com.velsanor.talk.ui.team.bean;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

/**
 * A province of the area list, with its cities; the province name is what the area picker shows.
 */
public class AreaBean implements IPickerViewData {
    /**
     * No setter or constructor is shown, so these stay null unless a parser fills them.
     */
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
