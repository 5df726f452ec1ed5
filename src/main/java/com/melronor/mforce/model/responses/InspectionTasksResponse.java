/*
 * Holds a list of TaskTspResponse entries and returns that same list from getTask.
 */
package com.melronor.mforce.model.responses;

import java.util.List;

public class InspectionTasksResponse {

    List<TaskTspResponse>TaskTspResponse;


    public List<TaskTspResponse> getTask() {
        return TaskTspResponse;
    }

    public void setTask(List<TaskTspResponse> TaskTspResponse) {
    }
}
