/* Stand-in for com.zaaach.citypicker.model.City of the app's modified CityPicker library: a city
 * with its province, stored with FinalDb (String id as the key). */
package com.zaaach.citypicker.model;

public class City {

    private String id;
    private String proid;
    private String proname;
    private String name;
    private String pinyin;

    public City() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProid() {
        return proid;
    }

    public void setProid(String proid) {
        this.proid = proid;
    }

    public String getProname() {
        return proname;
    }

    public void setProname(String proname) {
        this.proname = proname;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }
}
