/*
 * Carries one calendar day's values as text and builds a list of them from a database cursor.
 * parseTasks reads each remaining cursor row into a new instance, taking the column names from
 * TableCalender constants. toString renders only the English date parts and the task count.
 */
package com.melronor.mforce.model.responses;

import android.database.Cursor;

import com.melronor.mforce.database.TableCalender;

import java.util.ArrayList;

public class CalenderResponse {

    /**
     * Every field, flags and counts included, is a String taken straight from the cursor, so a
     * null column value stays null.
     */
    String DateAr;
    String DateEn;
    String IsHoliday;
    String IsLeave;
    String MonthAr;
    String MonthEn;
    String Row_ID;
    String Taskcount;
    String WeekdayAr;
    String WeekdayEn;
    String YearAr;
    String YearEn;

    public String getDateAr() {
        return DateAr;
    }

    public void setDateAr(String dateAr) {
        DateAr = dateAr;
    }

    public String getDateEn() {
        return DateEn;
    }

    public void setDateEn(String dateEn) {
        DateEn = dateEn;
    }

    public String getIsHoliday() {
        return IsHoliday;
    }

    public void setIsHoliday(String isHoliday) {
        IsHoliday = isHoliday;
    }

    public String getIsLeave() {
        return IsLeave;
    }

    public void setIsLeave(String isLeave) {
        IsLeave = isLeave;
    }

    public String getMonthAr() {
        return MonthAr;
    }

    public void setMonthAr(String monthAr) {
        MonthAr = monthAr;
    }

    public String getMonthEn() {
        return MonthEn;
    }

    public void setMonthEn(String monthEn) {
        MonthEn = monthEn;
    }

    public String getRow_ID() {
        return Row_ID;
    }

    public void setRow_ID(String row_ID) {
        Row_ID = row_ID;
    }

    public String getTaskcount() {
        return Taskcount;
    }

    public void setTaskcount(String taskcount) {
        Taskcount = taskcount;
    }

    public String getWeekdayAr() {
        return WeekdayAr;
    }

    public void setWeekdayAr(String weekdayAr) {
        WeekdayAr = weekdayAr;
    }

    public String getWeekdayEn() {
        return WeekdayEn;
    }

    public void setWeekdayEn(String weekdayEn) {
        WeekdayEn = weekdayEn;
    }

    public String getYearAr() {
        return YearAr;
    }

    public void setYearAr(String yearAr) {
        YearAr = yearAr;
    }

    public String getYearEn() {
        return YearEn;
    }

    public void setYearEn(String yearEn) {
        YearEn = yearEn;
    }

    /**
     * Advances with moveToNext from the cursor's current position, so a fresh cursor at position
     * -1 yields every row, while one already moved forward yields only the rows after it. An empty
     * cursor gives an empty list. The cursor is left open at its end, so the caller must close it
     * and must move it back before reusing it.
     */
    public static ArrayList<CalenderResponse> parseTasks(Cursor cursor)
    {
        ArrayList<CalenderResponse> categoryForms=new ArrayList<CalenderResponse>();
        CalenderResponse categoryForm;

        while (cursor.moveToNext()) {
            categoryForm = new CalenderResponse();
            // Column positions are looked up by name on every row, so each TableCalender column
            // read here must be in the cursor's result set.
            categoryForm.DateAr = cursor.getString(cursor.getColumnIndex(TableCalender.DATEAR));
            categoryForm.DateEn = cursor.getString(cursor.getColumnIndex(TableCalender.DATEEN));
            categoryForm.IsHoliday = cursor.getString(cursor.getColumnIndex(TableCalender.ISHOLIDAY));
            categoryForm.IsLeave = cursor.getString(cursor.getColumnIndex(TableCalender.ISLEAVE));
            categoryForm.MonthAr = cursor.getString(cursor.getColumnIndex(TableCalender.MONTHAR));
            categoryForm.MonthEn = cursor.getString(cursor.getColumnIndex(TableCalender.MONTHEN));
            categoryForm.Row_ID=cursor.getString(cursor.getColumnIndex(TableCalender.ROWID));
            categoryForm.Taskcount=cursor.getString(cursor.getColumnIndex(TableCalender.TASKCOUNT));
            categoryForm.WeekdayAr=cursor.getString(cursor.getColumnIndex(TableCalender.WEEKDAYAR));
            categoryForm.WeekdayEn=cursor.getString(cursor.getColumnIndex(TableCalender.WEEKDAYEN));
            categoryForm.YearAr=cursor.getString(cursor.getColumnIndex(TableCalender.YEARAR));
            categoryForm.YearEn=cursor.getString(cursor.getColumnIndex(TableCalender.YEAREN));

            // Each row gets its own object, so list entries share no state.
            categoryForms.add(categoryForm);
        }
        return categoryForms;
    }



    /**
     * Uses only DateEn, MonthEn, YearEn and Taskcount, e.g. values "d", "m", "y" and "2" give
     * CalenderResponse{d/m/y:2'}, and a null part prints as null.
     */
    @Override
    public String toString() {
        return "CalenderResponse{" +
                ""+DateEn+"/"+MonthEn+"/"+YearEn+":"+Taskcount+"'" +
                '}';
    }
}
