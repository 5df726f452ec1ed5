/*
 * Paths come from the ticket string under external storage. Listing returns absolute paths of
 * plain files only, and deleting walks the folder tree depth first.
 */
package com.melronor.mforce.support;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;

/**
 * The files of a ticket on the device, under <external storage>/mforce/<ticket>/.
 */
public class FileHelper {

	public static File getTicketDir(String ticket) {
		return new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/mforce/" + ticket);
	}

	public static ArrayList<String> getSignatures(String ticket) {
		return listFiles(new File(getTicketDir(ticket), "signature"));
	}

	public static ArrayList<String> getRedLines(String ticket) {
		return listFiles(new File(getTicketDir(ticket), "redlines"));
	}

	/** Deletes the ticket's folder with everything in it. */
	public static void clearTaskAttachmentsFromDir(String ticket) {
		delete(getTicketDir(ticket));
	}

	private static ArrayList<String> listFiles(File dir) {
		ArrayList<String> paths = new ArrayList<String>();
		// listFiles gives null when the folder is missing or not a directory, so that case returns
		// an empty list.
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isFile())
					paths.add(file.getAbsolutePath());
			}
		}
		return paths;
	}

	private static void delete(File file) {
		// Children are deleted first because File.delete fails on a non-empty directory. Each
		// delete result is ignored.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children)
				delete(child);
		}
		file.delete();
	}
}
