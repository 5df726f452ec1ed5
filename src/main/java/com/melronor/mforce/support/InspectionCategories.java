/*
 * Holds one inspection category with its id and its English and Arabic names and descriptions, and
 * builds such objects from a database cursor. parseTasks reads every remaining row into a list;
 * parseTaskName reads only the two name columns and keeps the last row. Both move the cursor from
 * its current position to past its end and never close it.
 */
package com.melronor.mforce.support;

import android.database.Cursor;

import com.melronor.mforce.database.TableInspectionCategories;

import java.util.ArrayList;

public class InspectionCategories {

	private String violationCategoryDescription;
	private String violationCategoryDesciptionAr;
	private String violationCategoryName;
	private String violationCategorynameAr;
	private String violationCategoryId;


	public InspectionCategories(String violationCategoryDescription, String violationCategoryDesciptionAr,
								String violationCategoryName, String violationCategorynameAr, String violationCategoryId) {
		this.violationCategoryDescription = violationCategoryDescription;
		this.violationCategoryDesciptionAr = violationCategoryDesciptionAr;
		this.violationCategoryName = violationCategoryName;
		this.violationCategorynameAr = violationCategorynameAr;
		this.violationCategoryId = violationCategoryId;
	}

	/**
	 * Used by the parsers, which assign the private fields directly.
	 */
	public InspectionCategories() {
	}

	public String getViolationCategoryDescription() {
		return violationCategoryDescription;
	}

	public String getViolationCategoryDesciptionAr() {
		return violationCategoryDesciptionAr;
	}

	public String getViolationCategoryName() {
		return violationCategoryName;
	}

	public String getViolationCategorynameAr() {
		return violationCategorynameAr;
	}

	public String getViolationCategoryId() {
		return violationCategoryId;
	}


	/**
	 * The cursor must sit before the first row to be read, since moveToNext runs before any read.
	 * An empty cursor gives an empty list, never null. getColumnIndex returns -1 for a column the
	 * query didn't select, and the getString call then fails.
	 */
	public static ArrayList<InspectionCategories> parseTasks(Cursor cursor) {

		ArrayList<InspectionCategories> categoryForms = new ArrayList<InspectionCategories>();
		while (cursor.moveToNext()) {

			InspectionCategories categoryForm = new InspectionCategories();
			categoryForm.violationCategoryId = cursor.getString(cursor
					.getColumnIndex(TableInspectionCategories.CATEGORYID));
			categoryForm.violationCategoryName = cursor.getString(cursor
					.getColumnIndex(TableInspectionCategories.CATEGORYNAME));
			categoryForm.violationCategorynameAr = cursor.getString(cursor
					.getColumnIndex(TableInspectionCategories.CATEGORYNAMEAR));
			categoryForm.violationCategoryDescription = cursor
					.getString(cursor
							.getColumnIndex(TableInspectionCategories.CATEGORYDISCRIPTION));
			categoryForm.violationCategoryDesciptionAr = cursor
					.getString(cursor
							.getColumnIndex(TableInspectionCategories.CATEGORYDISCRIPTIONAR));

			categoryForms.add(categoryForm);
		}
		return categoryForms;
	}

	/**
	 * Returns null when no rows remain. With several rows each pass replaces the object, so three
	 * rows give the third row's names. Id and description stay null.
	 */
	public static InspectionCategories parseTaskName(Cursor cursor) {

		InspectionCategories categoryForm = null;
		while (cursor.moveToNext()) {
			categoryForm = new InspectionCategories();
			categoryForm.violationCategoryName = cursor.getString(cursor
					.getColumnIndex(TableInspectionCategories.CATEGORYNAME));
			categoryForm.violationCategorynameAr = cursor.getString(cursor
					.getColumnIndex(TableInspectionCategories.CATEGORYNAMEAR));
		}
		return categoryForm;
	}

}
