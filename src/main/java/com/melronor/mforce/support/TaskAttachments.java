/*
 * Holds one attachment row (row id, task id, file type and file path), read from the image path
 * table's cursor. Only the file path has a getter.
 */
package com.melronor.mforce.support;

import android.database.Cursor;

import com.melronor.mforce.database.TableImagePath;

import java.util.ArrayList;

public class TaskAttachments {

	int Id;
	String TaskId;
	String FileType;
	String FilePath;

	public String getFilePath() {
		return FilePath;
	}

	/**
	 * Reads every row from the cursor's current position onward into a list, in order. An empty
	 * cursor gives an empty list, and the cursor is left open.
	 */
	public static ArrayList<TaskAttachments> parseTasks(Cursor cursor) {

		ArrayList<TaskAttachments> attachments = new ArrayList<TaskAttachments>();
		while (cursor.moveToNext()) {

			TaskAttachments attachment = new TaskAttachments();
			attachment.Id = cursor.getInt(cursor
					.getColumnIndex(TableImagePath._ID));
			attachment.TaskId = cursor.getString(cursor
					.getColumnIndex(TableImagePath.TASKID));
			attachment.FileType = cursor.getString(cursor
					.getColumnIndex(TableImagePath.FILETYPE));
			attachment.FilePath = cursor.getString(cursor
					.getColumnIndex(TableImagePath.IMAGEPATH));
			attachments.add(attachment);
		}

		return attachments;
	}

}
