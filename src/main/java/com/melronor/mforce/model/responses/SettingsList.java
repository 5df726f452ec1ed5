/*
 * Wraps a list of AllSettings in one field. The constructor, getter and setter store or return
 * that same list reference without copying.
 */
package com.melronor.mforce.model.responses;

import java.util.ArrayList;

public class SettingsList {

    private ArrayList<AllSettings> settingsList;

    public SettingsList() {
    }

    public SettingsList(ArrayList<AllSettings> settingsList) {
        this.settingsList = settingsList;
    }

    public ArrayList<AllSettings> getSettingsList() {
        return settingsList;
    }

    public void setSettingsList(ArrayList<AllSettings> settingsList) {
        this.settingsList = settingsList;
    }
}
