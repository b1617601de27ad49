/*
 * Models two levels of an area picker: a province with its id, name and list of CityBean. Both
 * levels return their name from toString, so any widget that renders items through toString shows
 * names without an extra adapter.
 */
package com.priterix.bookstore.bean;

import java.util.List;

/**
 * A province for the area picker; the picker shows toString(), i.e. the name.
 */
public class AreaBean {
    private String id;
    private String name;
    /**
     * May be null for a province built without cities; callers should treat that like an empty
     * list.
     */
    private List<CityBean> cityList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<CityBean> getCityList() {
        return cityList;
    }

    public void setCityList(List<CityBean> cityList) {
        this.cityList = cityList;
    }

    public static class CityBean {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    @Override
    public String toString() {
        return name;
    }
}
