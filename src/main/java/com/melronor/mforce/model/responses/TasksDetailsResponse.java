/*
 * Holds one task's details as plain fields with getters and setters. No method checks, trims or
 * converts a value, so each getter returns exactly what was stored, and null until its field is
 * set.
 */
package com.melronor.mforce.model.responses;

import com.melronor.mforce.model.Attachments;

import java.util.List;

/**
 * Holder for one task's details. Every scalar, coordinates included, is a string, so Lat and Lon
 * need parsing before use in arithmetic or on a map.
 */
public class TasksDetailsResponse {
    /**
     * The fields have no access modifier, so classes in this package can read and write them
     * directly, bypassing the accessors.
     */
    String Address;
    /**
     * AssignedOn and TaskNo have getters but no setters, so code outside this package can only
     * read them.
     */
    String AssignedOn;
    String City;
    String Description;
    String Lat;
    String Locality;
    String Lon;
    String Priority;
    String ProcessCatId;
    String ReportedOn;
    String TaskId;
    String TaskMode;
    String TaskName;
    String TaskNo;
    String TaskType;
    String ZipCode;

    /**
     * Each setter stores the given reference unchanged, including null or an empty string.
     */
    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getAssignedOn() {
        return AssignedOn;
    }

    public String getTaskNo() {
        return TaskNo;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        City = city;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    /**
     * Returns the raw string. A null or non-numeric value will fail a later Double.parseDouble, so
     * callers must check it first.
     */
    public String getLat() {
        return Lat;
    }

    public void setLat(String lat) {
        Lat = lat;
    }

    public String getLocality() {
        return Locality;
    }

    public void setLocality(String locality) {
        Locality = locality;
    }

    public String getLon() {
        return Lon;
    }

    public void setLon(String lon) {
        Lon = lon;
    }

    public String getPriority() {
        return Priority;
    }

    public void setPriority(String priority) {
        Priority = priority;
    }

    public String getProcessCatId() {
        return ProcessCatId;
    }

    public void setProcessCatId(String processCatId) {
        ProcessCatId = processCatId;
    }

    public String getReportedOn() {
        return ReportedOn;
    }

    public void setReportedOn(String reportedOn) {
        ReportedOn = reportedOn;
    }

    public String getTaskId() {
        return TaskId;
    }

    public void setTaskId(String taskId) {
        TaskId = taskId;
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

    public String getTaskType() {
        return TaskType;
    }

    public void setTaskType(String taskType) {
        TaskType = taskType;
    }

    public String getZipCode() {
        return ZipCode;
    }

    public void setZipCode(String zipCode) {
        ZipCode = zipCode;
    }

    /**
     * Declared below the accessors but part of the same object. setAttachments keeps the caller's
     * list rather than a copy, so changes made to it later appear here too.
     */
    List<Attachments> Attachments;

    /**
     * Returns the held list itself rather than a copy, so a caller's additions or removals change
     * this object's attachments. It is null until set.
     */
    public List<Attachments> getAttachments() {
        return Attachments;
    }

    public void setAttachments(List<Attachments> attachments) {
        Attachments = attachments;
    }
}
