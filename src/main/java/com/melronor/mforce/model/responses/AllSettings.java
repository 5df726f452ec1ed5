package com.melronor.mforce.model.responses;

/**
 * One entry of a SettingsList.
 */
public class AllSettings {
}
