package com.melronor.mforce.model.responses;

import com.melronor.mforce.model.Task;

import java.util.List;

/**
 * The inspector's task list, as the InspectionTasks and TSPTasks calls answer it.
 */
public class TaskTspResponse {
    List<Task> Tasks;

    public List<Task> getTasks() {
        return Tasks;
    }
}
