/*
 * Holds one row of the offline tasks table: a numeric row id, ticket number, task type, task id
 * and submission type. parseTasks turns each remaining cursor row into one object, in cursor
 * order. The setters let other code build or change these objects.
 */
package com.melronor.mforce.support;

import android.database.Cursor;

import com.melronor.mforce.database.TableOfflineTasks;

import java.util.ArrayList;

public class OfflineTasks {

	/**
	 * Row id, read with getInt, while every other column is read as a string.
	 */
	int Id;
	String TicketNo;
	String TaskType;
	String TaskId;
	String SubmissionType;

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	public String getTicketNo() {
		return TicketNo;
	}

	public void setTicketNo(String ticketNo) {
		TicketNo = ticketNo;
	}

	public String getTaskType() {
		return TaskType;
	}

	public void setTaskType(String taskType) {
		TaskType = taskType;
	}

	public String getTaskId() {
		return TaskId;
	}

	public void setTaskId(String taskId) {
		TaskId = taskId;
	}

	public String getSubmissionType() {
		return SubmissionType;
	}

	public void setSubmissionType(String submissionType) {
		SubmissionType = submissionType;
	}

	/**
	 * Starts at the cursor's current position and neither rewinds nor closes it; an empty cursor
	 * yields an empty list.
	 */
	public static ArrayList<OfflineTasks> parseTasks(Cursor cursor) {

		ArrayList<OfflineTasks> categoryForms = new ArrayList<OfflineTasks>();
		while (cursor.moveToNext()) {

			OfflineTasks offlineTasks = new OfflineTasks();
			offlineTasks.Id = cursor.getInt(cursor
					.getColumnIndex(TableOfflineTasks._ID));
			offlineTasks.TicketNo = cursor.getString(cursor
					.getColumnIndex(TableOfflineTasks.TICKETNUMBER));
			offlineTasks.TaskType = cursor.getString(cursor
					.getColumnIndex(TableOfflineTasks.TASKTYPE));
			offlineTasks.TaskId = cursor.getString(cursor
					.getColumnIndex(TableOfflineTasks.TASKID));
			offlineTasks.SubmissionType = cursor.getString(cursor
					.getColumnIndex(TableOfflineTasks.SUBMISSIONTYPE));
			categoryForms.add(offlineTasks);
		}
		return categoryForms;
	}

}
