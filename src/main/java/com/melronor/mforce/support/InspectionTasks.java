/*
 * Holds one task: ids, ticket number, priority, description, name, type, coordinates as text,
 * mode, and an attachment list. parseTasks fills ten of these from a task table cursor. It never
 * sets the attachment list, which stays null until setAttachments is called. Mode and ticket
 * number have getters but no setters, so outside this package only the parser sets them.
 */
package com.melronor.mforce.support;

import android.database.Cursor;

import com.melronor.mforce.database.TableTaskMain;
import com.melronor.mforce.model.Attachments;

import java.util.ArrayList;
import java.util.List;

public class InspectionTasks {

	/**
	 * Package-visible fields with capitalised names; the parser writes them directly rather than
	 * through setters.
	 */
	String TaskId;
	String ProcessCatId;
	String PoaId;
	String TicketNumber;
	String Priority;
	String Description;
	String TaskName;
	String TaskType;
	/**
	 * Coordinates are kept as the stored text, not parsed to numbers here.
	 */
	String Lat;
	String Lon;
	String Mode;

	public String getMode() {
		return Mode;
	}

	public String getTicketNumber() {
		return TicketNumber;
	}

	/**
	 * Null until setAttachments is called.
	 */
	List<Attachments> Attachments;

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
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

	public String getTaskId() {
		return TaskId;
	}

	public void setTaskId(String taskId) {
		TaskId = taskId;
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

	public List<Attachments> getAttachments() {
		return Attachments;
	}

	public void setAttachments(List<Attachments> attachments) {
		Attachments = attachments;
	}

	/**
	 * Reads from the cursor's current position to its end; an empty cursor gives an empty list.
	 * Each column index is looked up again for every row.
	 */
	public static ArrayList<InspectionTasks> parseTasks(Cursor cursor) {

		ArrayList<InspectionTasks> taskList = new ArrayList<InspectionTasks>();
		while (cursor.moveToNext()) {

			InspectionTasks taskdetails = new InspectionTasks();
			String taskid = cursor.getString(cursor
					.getColumnIndex(TableTaskMain.TASKID));
			String categoryid = cursor.getString(cursor
					.getColumnIndex(TableTaskMain.INSPECTIONCATEGORYID));
			String ticketnumber = cursor.getString(cursor
					.getColumnIndex(TableTaskMain.TICKETNUMBER));
			String priority = cursor.getString(cursor
					.getColumnIndex(TableTaskMain.PRIORITY));
			String description = cursor.getString(cursor
					.getColumnIndex(TableTaskMain.DISCRIPTION));
			String name = cursor.getString(cursor
					.getColumnIndex(TableTaskMain.NAME));
			String tasktype = cursor.getString(cursor
					.getColumnIndex(TableTaskMain.TASKTYPE));
			String lat = cursor.getString(cursor
					.getColumnIndex(TableTaskMain.LAT));
			String lng = cursor.getString(cursor
					.getColumnIndex(TableTaskMain.LNG));
			String mode = cursor
					.getString(cursor.getColumnIndex(TableTaskMain.TASKMODE));

			// The INSPECTIONCATEGORYID column goes into ProcessCatId and the LNG column into Lon,
			// so field names differ from the column constants.
			taskdetails.TaskId = taskid;
			taskdetails.ProcessCatId = categoryid;
			taskdetails.TicketNumber = ticketnumber;
			taskdetails.Priority = priority;
			taskdetails.Description = description;
			taskdetails.TaskName = name;
			taskdetails.TaskType = tasktype;
			taskdetails.Lat = lat;
			taskdetails.Lon = lng;
			taskdetails.Mode = mode;
			taskList.add(taskdetails);
		}
		return taskList;
	}

}
