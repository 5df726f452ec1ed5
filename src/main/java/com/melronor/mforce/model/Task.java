/*
 * Holds a task's id, order and coordinates as strings, and builds a list of tasks from a database
 * cursor. parseTasks fills id, latitude and longitude only, so TaskOrder stays null unless set
 * through its setter.
 */
package com.melronor.mforce.model;

import android.database.Cursor;

import com.melronor.mforce.database.TableTasks;

import java.util.ArrayList;

public class Task {
    String TaskOrder;
    String Lat;
    String Lon;
    String TaskId;

    public void setTaskOrder(String taskOrder) {
        this.TaskOrder = taskOrder;
    }

    public String getTaskOrder() {
        return TaskOrder;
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

    public String getTaskId() {
        return TaskId;
    }

    public void setTaskId(String taskId) {
        TaskId = taskId;
    }

    /**
     * Reads forward from the cursor's current position with moveToNext, so a fresh cursor
     * (position -1) yields every row and an empty result gives an empty list. The cursor is not
     * closed here; the caller owns it.
     */
    public static ArrayList<Task> parseTasks(Cursor cursor) {
        ArrayList<Task> taskList = new ArrayList<>();
        while (cursor.moveToNext()) {
            // Columns are looked up by name on every row; getColumnIndex returns -1 when a column
            // is absent.
            String id = cursor.getString(cursor
                    .getColumnIndex(TableTasks.TASKID));
            String lat = cursor.getString(cursor
                    .getColumnIndex(TableTasks.TASK_LAT));
            String lng = cursor.getString(cursor
                    .getColumnIndex(TableTasks.TASK_LNG));
            Task task = new Task();
            task.TaskId = id;
            task.Lat = lat;
            task.Lon = lng;
            taskList.add(task);
        }

        return taskList;
    }
}
