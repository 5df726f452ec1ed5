/*
 * Holds the text fields of one task entry: ids, location, category, name and description (each
 * with an AR variant), mode, type, follow-up flag and ticket number. Every field is a String with
 * a plain getter and setter, and nothing here converts or checks values.
 */
package com.melronor.mforce.model;

public class SelectedDaysTaskDetails {
    String InsCatId;
    /**
     * Kept as text rather than boolean, so callers compare strings to read the flag.
     */
    String IsFollowUp;
    /**
     * Latitude and longitude stay strings; any numeric use needs parsing by the caller.
     */
    String Lat;
    String Lon;
    /**
     * Each name or description field comes as a pair with an AR variant, and both are stored
     * independently.
     */
    String ProcessCategoryName;
    String ProcessCategoryNameAR;
    String TaskAsdId;
    String TaskDescription;
    String TaskDescriptionAR;
    String TaskMode;
    String TaskName;
    String TaskNameAR;
    String TaskType;
    /**
     * Same field name as in Issue and TaskSubmissionRequest, holding the value as plain text.
     */
    String TicketNumber;

    public String getInsCatId() {
        return InsCatId;
    }

    public void setInsCatId(String insCatId) {
        InsCatId = insCatId;
    }

    public String getIsFollowUp() {
        return IsFollowUp;
    }

    public void setIsFollowUp(String isFollowUp) {
        IsFollowUp = isFollowUp;
    }

    public String getLat() {
        return Lat;
    }

    public void setLat(String lat) {
        Lat = lat;
    }

    public String getLon() {
        return Lon;
    }

    public void setLon(String lon) {
        Lon = lon;
    }

    public String getProcessCategoryName() {
        return ProcessCategoryName;
    }

    public void setProcessCategoryName(String processCategoryName) {
        ProcessCategoryName = processCategoryName;
    }

    public String getProcessCategoryNameAR() {
        return ProcessCategoryNameAR;
    }

    public void setProcessCategoryNameAR(String processCategoryNameAR) {
        ProcessCategoryNameAR = processCategoryNameAR;
    }

    public String getTaskAsdId() {
        return TaskAsdId;
    }

    public void setTaskAsdId(String taskAsdId) {
        TaskAsdId = taskAsdId;
    }

    public String getTaskDescription() {
        return TaskDescription;
    }

    public void setTaskDescription(String taskDescription) {
        TaskDescription = taskDescription;
    }

    public String getTaskDescriptionAR() {
        return TaskDescriptionAR;
    }

    public void setTaskDescriptionAR(String taskDescriptionAR) {
        TaskDescriptionAR = taskDescriptionAR;
    }

    public String getTaskMode() {
        return TaskMode;
    }

    public void setTaskMode(String taskMode) {
        TaskMode = taskMode;
    }

    public String getTaskName() {
        return TaskName;
    }

    public void setTaskName(String taskName) {
        TaskName = taskName;
    }

    public String getTaskNameAR() {
        return TaskNameAR;
    }

    public void setTaskNameAR(String taskNameAR) {
        TaskNameAR = taskNameAR;
    }

    public String getTaskType() {
        return TaskType;
    }

    public void setTaskType(String taskType) {
        TaskType = taskType;
    }

    public String getTicketNumber() {
        return TicketNumber;
    }

    public void setTicketNumber(String ticketNumber) {
        TicketNumber = ticketNumber;
    }
}
