/*
 * Holds a category's id and its English and Arabic names and descriptions. They are read from the
 * same inspection categories table that InspectionCategories uses, but here every field has a
 * setter. parseTasks maps the five columns onto the fields and returns one object per remaining
 * row.
 */
package com.melronor.mforce.support;

import android.database.Cursor;

import com.melronor.mforce.database.TableInspectionCategories;

import java.util.ArrayList;

public class ViolationCategories {

	/**
	 * Package-visible, so parseTasks assigns them without the setters.
	 */
	String CategoryCatDesc;
	String CategoryCatDescAR;
	String CategoryCatName;
	String CategoryCatNameAR;
	String CategoryCat_Id;

	public String getCategoryCatDesc() {
		return CategoryCatDesc;
	}

	public void setCategoryCatDesc(String categoryCatDesc) {
		CategoryCatDesc = categoryCatDesc;
	}

	public String getCategoryCatDescAR() {
		return CategoryCatDescAR;
	}

	public void setCategoryCatDescAR(String categoryCatDescAR) {
		CategoryCatDescAR = categoryCatDescAR;
	}

	public String getCategoryCatName() {
		return CategoryCatName;
	}

	public void setCategoryCatName(String categoryCatName) {
		CategoryCatName = categoryCatName;
	}

	public String getCategoryCatNameAR() {
		return CategoryCatNameAR;
	}

	public void setCategoryCatNameAR(String categoryCatNameAR) {
		CategoryCatNameAR = categoryCatNameAR;
	}

	public String getCategoryCat_Id() {
		return CategoryCat_Id;
	}

	public void setCategoryCat_Id(String categoryCat_Id) {
		CategoryCat_Id = categoryCat_Id;
	}

	/**
	 * Each row becomes a new object even when ids repeat. The cursor is advanced to its end and
	 * left open, and an empty cursor gives an empty list. getColumnIndex returns -1 for an
	 * unselected column, and the getString call then fails, so the query must include all five
	 * columns.
	 */
	public static ArrayList<ViolationCategories> parseTasks(Cursor cursor) {

		ArrayList<ViolationCategories> categoryForms = new ArrayList<ViolationCategories>();
		while (cursor.moveToNext()) {

			ViolationCategories categoryForm = new ViolationCategories();
			categoryForm.CategoryCat_Id = cursor.getString(cursor
					.getColumnIndex(TableInspectionCategories.CATEGORYID));
			categoryForm.CategoryCatName = cursor.getString(cursor
					.getColumnIndex(TableInspectionCategories.CATEGORYNAME));
			categoryForm.CategoryCatNameAR = cursor.getString(cursor
					.getColumnIndex(TableInspectionCategories.CATEGORYNAMEAR));
			categoryForm.CategoryCatDesc = cursor
					.getString(cursor
							.getColumnIndex(TableInspectionCategories.CATEGORYDISCRIPTION));
			categoryForm.CategoryCatDescAR = cursor
					.getString(cursor
							.getColumnIndex(TableInspectionCategories.CATEGORYDISCRIPTIONAR));

			categoryForms.add(categoryForm);
		}
		return categoryForms;
	}

}
