/*
 * Keeps the app's local SQLite store and offers the reads, inserts, updates and deletes that the
 * rest of the code uses for each table. A nested SQLiteOpenHelper creates every table on first
 * open, and the methods ask that static helper for a database handle on each call instead of
 * keeping one in a field. Server data such as tickets, tasks, task details with attachments,
 * calendar days, notifications and the category library comes in through the insert methods.
 * Callers read it back either as raw Cursors, which they must close, or as lists built by the
 * parse methods of the model classes. The category library has to be stored in the order
 * categories, forms, questions, options, because the question and option inserts look up rows
 * written by the step before.
 */
package com.melronor.mforce.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.melronor.mforce.model.Attachments;
import com.melronor.mforce.model.Notifications;
import com.melronor.mforce.model.Task;
import com.melronor.mforce.model.Tickets;
import com.melronor.mforce.model.responses.CalenderResponse;
import com.melronor.mforce.model.responses.CategoryLibDownloadResponse;
import com.melronor.mforce.model.responses.TasksDetailsResponse;
import com.melronor.mforce.support.CategoryForms;
import com.melronor.mforce.support.CategoryForm;
import com.melronor.mforce.support.CategoryFormQt;
import com.melronor.mforce.support.CategoryFormQtOption;
import com.melronor.mforce.support.FormQuestion;
import com.melronor.mforce.support.InspectionCategories;
import com.melronor.mforce.support.InspectionTasks;
import com.melronor.mforce.support.OfflineTasks;
import com.melronor.mforce.support.QuestionOption;
import com.melronor.mforce.support.TaskAttachments;
import com.melronor.mforce.support.ViolationCategories;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class MyDatabase {
    /**
     * The name and version are passed to SQLiteOpenHelper. onCreate runs only when no database
     * file of this name exists yet, so changes to a CREATE_TABLE constant do not reach an existing
     * install.
     */
    private static final String DATABASE_NAME = "myproject2016";
    private static final int DATABASE_VERSION = 1;
    private Context mContext;
    /**
     * Static and shared by every MyDatabase object. Each constructor call replaces it, so creating
     * a second MyDatabase also changes the helper the singleton uses.
     */
    private static DataBaseHelper mDataBaseHelper = null;
    /**
     * Created on the first getInstance call and then returned unchanged.
     */
    private static MyDatabase instance = null;

    /**
     * Creating the helper does not open the file; SQLiteOpenHelper opens it on the first
     * getReadableDatabase or getWritableDatabase call.
     */
    public MyDatabase(Context context) {
        mContext = context;
        mDataBaseHelper = new DataBaseHelper(context);
    }

    public DataBaseHelper getDataBaseHelper() {
        return mDataBaseHelper;
    }

    /**
     * Synchronized so two threads can't both see null and build two instances. Only the context
     * passed on the first call is used; contexts given later are ignored.
     */
    public static synchronized MyDatabase getInstance(Context mContext) {
        if (instance == null) {
            instance = new MyDatabase(mContext);
        }
        return instance;
    }

    /**
     * SQLiteOpenHelper opens the database again on the next get*Database call, so any method
     * called after close simply reopens the file.
     */
    public void close() {
        mDataBaseHelper.close();
    }

    /**
     * Empties the task, task detail, notification, attachment and image path tables. Tickets,
     * offline tasks, offline user data, the category library, calendar, TSP and linear points are
     * kept. Each DELETE runs on its own without a transaction, so a failure part way leaves the
     * earlier tables already empty.
     */
    public void clear() {
        SQLiteDatabase mSQLiteDatabase = mDataBaseHelper.getWritableDatabase();
        mSQLiteDatabase.execSQL("DELETE FROM " + TableTasks.TABLE_NAME);
        mSQLiteDatabase.execSQL("DELETE FROM " + TableTaskMain.TABLE_NAME);
        mSQLiteDatabase.execSQL("DELETE FROM " + TableNotification.TABLE_NAME);
        mSQLiteDatabase.execSQL("DELETE FROM " + TableAttachments.TABLE_NAME);
        mSQLiteDatabase.execSQL("DELETE FROM " + TableImagePath.TABLE_NAME);
    }

    /**
     * insertInspectionCalendar only adds or replaces rows, so this is the only way old calendar
     * days are removed.
     */
    public void clearCalendarTable() {
        SQLiteDatabase mSQLiteDatabase = mDataBaseHelper.getWritableDatabase();
        mSQLiteDatabase.execSQL("DELETE FROM " + TableCalender.TABLE_NAME);
    }

    /**
     * Clears the route order rows written by insertTspTasks. getAllTspInspectionTasks then sorts
     * tasks with no TSP row as NULL.
     */
    public void clearTableTsp() {
        SQLiteDatabase mSQLiteDatabase = mDataBaseHelper.getWritableDatabase();
        mSQLiteDatabase.execSQL("DELETE FROM " + TableTSP.TABLE_NAME);
    }

    /**
     * Clears TableTasks only; TableTaskMain rows for the same task ids stay.
     */
    public void clearTaskTable() {
        SQLiteDatabase mSQLiteDatabase = mDataBaseHelper.getWritableDatabase();
        mSQLiteDatabase.execSQL("DELETE FROM " + TableTasks.TABLE_NAME);
    }

    public void clearTaskMainTable() {
        SQLiteDatabase mSQLiteDatabase = mDataBaseHelper.getWritableDatabase();
        mSQLiteDatabase.execSQL("DELETE FROM " + TableTaskMain.TABLE_NAME);
    }

    /**
     * Returns a cursor over every row; the count is read with getCount on it, and the caller
     * closes it.
     */
    public Cursor getTaskCount() {
        SQLiteDatabase mSQLiteDatabase = mDataBaseHelper.getReadableDatabase();
        Cursor cursor = mSQLiteDatabase.query(TableTasks.TABLE_NAME, null, null, null, null, null, null);
        return cursor;
    }

    /**
     * Same as getTaskCount, but over TableTaskMain.
     */
    public Cursor getTaskMainCount() {
        SQLiteDatabase mSQLiteDatabase = mDataBaseHelper.getReadableDatabase();
        Cursor cursor = mSQLiteDatabase.query(TableTaskMain.TABLE_NAME, null, null, null, null, null, null);
        return cursor;
    }


    /**
     * 
     * @return cursor over the tickets not yet marked as used
     */
    public Cursor getUnusedTickets() {
        // The flag is stored as the text "false" or "true" by insertNewTickets and the update
        // methods, and the match is exact text, so a value such as "False" is not returned.
        SQLiteDatabase mSQLiteDatabase = mDataBaseHelper.getReadableDatabase();
        Cursor cursor = mSQLiteDatabase.query(TableTicketNumber.TABLE_NAME, null,
                TableTicketNumber.USED + " = ?", new String[] { "false" }, null, null, null);
        return cursor;
    }

    /**
     * Parses every ticket row regardless of its used or completed flags.
     */
    public ArrayList<Tickets> debugAllTickets() {
        SQLiteDatabase mSQLiteDatabase = mDataBaseHelper.getReadableDatabase();
        Cursor tickets = mSQLiteDatabase.query(TableTicketNumber.TABLE_NAME, null, null, null, null, null, null);
        ArrayList<Tickets> result = Tickets.parse(tickets);
        return result;
    }

    /**
     * Only rows whose used flag is the exact text "true".
     */
    public ArrayList<Tickets> debugUsedTickets() {
        SQLiteDatabase mSQLiteDatabase = mDataBaseHelper.getReadableDatabase();
        Cursor tickets = mSQLiteDatabase.query(TableTicketNumber.TABLE_NAME, null,
                TableTicketNumber.USED + " = ?", new String[] { "true" }, null, null, null);
        ArrayList<Tickets> result = Tickets.parse(tickets);
        return result;
    }

    /**
     * Same result as getUnusedTickets, but parsed into Tickets objects.
     */
    public ArrayList<Tickets> debugUnusedTickets() {
        SQLiteDatabase mSQLiteDatabase = mDataBaseHelper.getReadableDatabase();
        Cursor tickets = mSQLiteDatabase.query(TableTicketNumber.TABLE_NAME, null, TableTicketNumber.USED + " = ?",
                new String[] { "false" }, null, null, null);
        ArrayList<Tickets> result = Tickets.parse(tickets);
        return result;
    }

    /**
     * Resets the used flag to "false" on each ticket whose completed flag is "false", so tickets
     * taken but never completed can be handed out again. Completed tickets keep their flags.
     * Returns the number of rows changed.
     */
    public int disableUsedTickets() {
        SQLiteDatabase mSQLiteDatabase = mDataBaseHelper.getWritableDatabase();
        ContentValues usedValue = new ContentValues();
        usedValue.put(TableTicketNumber.USED, "false");

        int result = mSQLiteDatabase.update(TableTicketNumber.TABLE_NAME, usedValue,
                TableTicketNumber.COMPLETED + " = 'false'",
                null);
        return result;
    }

    /**
     * Sets the used flag of a ticket by passing the ticket number
     * @param last_ticket the ticket number
     * @return the number of rows updated
     */
    public int updateUsedTicketNumber(String last_ticket, String used_value) {
        // String.valueOf turns a null ticket into the text "null", so a null argument only matches
        // a row whose id is that text.
        SQLiteDatabase mSQLiteDatabase = mDataBaseHelper.getWritableDatabase();
        ContentValues usedValue = new ContentValues();
        usedValue.put(TableTicketNumber.USED, used_value);

        int result = mSQLiteDatabase.update(TableTicketNumber.TABLE_NAME, usedValue,
                TableTicketNumber.UNIQUEID + " = ?",
                new String[] { String.valueOf(last_ticket) });
        return result;
    }

    /**
     * Sets the used flag of all tickets having the given completed flag
     * @return the number of rows updated
     */
    public int updateAllTickets(String used_value, String completed_value) {
        // For example, updateAllTickets("false", "false") does the same as disableUsedTickets,
        // while passing "true" as completed_value changes only completed tickets.
        SQLiteDatabase mSQLiteDatabase = mDataBaseHelper.getWritableDatabase();
        ContentValues usedValue = new ContentValues();
        usedValue.put(TableTicketNumber.USED, used_value);


        int result = mSQLiteDatabase.update(TableTicketNumber.TABLE_NAME, usedValue,
                TableTicketNumber.COMPLETED + " = ?",
                new String[] { completed_value });
        return result;
    }

    /**
     * Sets COMPLETED to "0" on every form row, the same value insertInspectionCategoryForms writes
     * for new forms.
     */
    public int updateAllForms() {
        SQLiteDatabase mSQLiteDatabase = mDataBaseHelper.getWritableDatabase();
        ContentValues usedValue = new ContentValues();
        usedValue.put(TableCategoryTypeForms.COMPLETED, "0");

        int result = mSQLiteDatabase.update(TableCategoryTypeForms.TABLE_NAME, usedValue,
                null, null);
        return result;
    }
    /**
     * No WHERE clause: every form row gets status_value, whatever its category or form id.
     */
    public int updateCategoryForms(String status_value) {
        SQLiteDatabase mSQLiteDatabase = mDataBaseHelper.getWritableDatabase();
        ContentValues usedValue = new ContentValues();
        usedValue.put(TableCategoryTypeForms.COMPLETED, status_value);

        int result = mSQLiteDatabase.update(TableCategoryTypeForms.TABLE_NAME, usedValue,
                null, null);
        return result;
    }

    /**
     * Writes status_value as the answer of every question row in every form.
     */
    public int updateCategoryQuestions(String status_value) {
        SQLiteDatabase mSQLiteDatabase = mDataBaseHelper.getWritableDatabase();
        ContentValues usedValue = new ContentValues();
        usedValue.put(TableCategoryTypeQuestions.QUESTIONANSWER, status_value);

        int result = mSQLiteDatabase.update(TableCategoryTypeQuestions.TABLE_NAME, usedValue,
                null, null);
        return result;
    }

    /**
     * Applies whatever columns usedValue holds to every form row; an empty ContentValues makes the
     * update throw.
     */
    public int updateAllForms(ContentValues usedValue) {
        SQLiteDatabase mSQLiteDatabase = mDataBaseHelper.getWritableDatabase();
        int result = mSQLiteDatabase.update(TableCategoryTypeForms.TABLE_NAME, usedValue,
                null,
                null);
        return result;
    }
    /**
     * "-1" is the answer insertInspectionCategoryFormsQuestions writes for new questions, so every
     * answer goes back to that value.
     */
    public int updateAllQuestions() {
        SQLiteDatabase mSQLiteDatabase = mDataBaseHelper.getWritableDatabase();
        ContentValues usedValue = new ContentValues();
        usedValue.put(TableCategoryTypeQuestions.QUESTIONANSWER, "-1");
        int result = mSQLiteDatabase.update(TableCategoryTypeQuestions.TABLE_NAME, usedValue,
                null,
                null);
        return result;
    }

    /**
     * Sets the answer of the question rows that match the filter keys present in the map. The
     * map's values must not be null; a key mapped to null fails at the equals check below.
     */
    public int updateQuestionAnswers(HashMap<FormQuestion, String> answerHashMap){
        SQLiteDatabase mSQLiteDatabase = mDataBaseHelper.getWritableDatabase();

        // A missing answer key writes "-1"; a missing or empty filter key is simply left out of
        // the WHERE clause.
        String questionAnswer = answerHashMap.containsKey(FormQuestion.TYPE_ANSWER) ? answerHashMap.get(FormQuestion.TYPE_ANSWER) : "-1";
        String questionQtId = answerHashMap.containsKey(FormQuestion.TYPE_QT_ID) ? answerHashMap.get(FormQuestion.TYPE_QT_ID) : "";
        String questionFormId = answerHashMap.containsKey(FormQuestion.TYPE_FORM_ID) ? answerHashMap.get(FormQuestion.TYPE_FORM_ID) : "";
        String questionCatId = answerHashMap.containsKey(FormQuestion.TYPE_CAT_ID) ? answerHashMap.get(FormQuestion.TYPE_CAT_ID) : "";
        ContentValues contentValues = new ContentValues();
        contentValues.put(TableCategoryTypeQuestions.QUESTIONANSWER, questionAnswer);
        String comboClause = "";
        ArrayList<String> whereArgs = new ArrayList<>();
        boolean isFirst = true;
        // Each non-empty filter adds one "column = ?" with its argument, joined by AND. For
        // example, qt id "15" and cat id "4" with no form id give "QUESTIONID = ? AND CATEGORYID =
        // ?" with arguments {"15", "4"}.
        if(!questionQtId.equals("")){
            comboClause += TableCategoryTypeQuestions.QUESTIONID + " = ? ";
            whereArgs.add(questionQtId);
            isFirst = false;
        }
        if(!questionFormId.equals("")){
            if(!isFirst){
                comboClause += " AND ";
            }
            comboClause += TableCategoryTypeQuestions.CATEGORYTYPEFORMID + " = ? ";
            whereArgs.add(questionFormId);
            isFirst = false;
        }
        if(!questionCatId.equals("")){
            if(!isFirst){
                comboClause += " AND ";
            }
            comboClause += TableCategoryTypeQuestions.CATEGORYID + " = ? ";
            whereArgs.add(questionCatId);
            isFirst = false;
        }
        // With no filter at all the clause stays empty; SQLiteDatabase.update then adds no WHERE,
        // so every question row gets the answer. Returns the number of rows changed.
        int update = mSQLiteDatabase.update(TableCategoryTypeQuestions.TABLE_NAME ,contentValues , comboClause , whereArgs.toArray(new String[0]));
        return update;
    }

    /**
     * Same clause building as updateQuestionAnswers, for the COMPLETED value of form rows filtered
     * by form id and category id.
     */
    public int updateCategoryForms(HashMap<CategoryForm, String> completeHashMap){
        SQLiteDatabase mSQLiteDatabase = mDataBaseHelper.getWritableDatabase();

        // A missing completed key writes "-1", while insertInspectionCategoryForms writes "0" for
        // new forms.
        String questionAnswer = completeHashMap.containsKey(CategoryForm.TYPE_COMPETED) ? completeHashMap.get(CategoryForm.TYPE_COMPETED) : "-1";
        String questionFormId = completeHashMap.containsKey(CategoryForm.TYPE_FORM_ID) ? completeHashMap.get(CategoryForm.TYPE_FORM_ID) : "";
        String questionCatId = completeHashMap.containsKey(CategoryForm.TYPE_CAT_ID) ? completeHashMap.get(CategoryForm.TYPE_CAT_ID) : "";
        ContentValues contentValues = new ContentValues();
        contentValues.put(TableCategoryTypeForms.COMPLETED, questionAnswer);
        String comboClause = "";
        ArrayList<String> whereArgs = new ArrayList<>();
        boolean isFirst = true;
        if(!questionFormId.equals("")){
            comboClause += TableCategoryTypeForms.CATEGORYTYPEFORMID + " = ? ";
            whereArgs.add(questionFormId);
            isFirst = false;
        }
        if(!questionCatId.equals("")){
            if(!isFirst){
                comboClause += " AND ";
            }
            comboClause += TableCategoryTypeForms.CATEGORYID + " = ? ";
            whereArgs.add(questionCatId);
            isFirst = false;
        }
        // If neither id is given the clause is empty and every form row is updated.
        int update = mSQLiteDatabase.update(TableCategoryTypeForms.TABLE_NAME ,contentValues , comboClause , whereArgs.toArray(new String[0]));
        return update;
    }

    /**
     * Deletes the image path rows matching every non-empty argument. None of the arguments may be
     * null, since each one is checked with equals.
     */
    public void deleteTaskAttachment(String taskId, String fileType, String imagePath){
        SQLiteDatabase mSQLiteDatabase = mDataBaseHelper.getReadableDatabase();
        String whereClause = "";
        ArrayList<String> whereArgs = new ArrayList<>();
        boolean isFirst = true;
        if(!taskId.equals("")){
            whereClause += TableImagePath.TASKID + " = ? ";
            whereArgs.add(taskId);
            isFirst = false;
        }
        if(!fileType.equals("")){
            if(!isFirst){
                whereClause += " AND ";
            }
            whereClause += TableImagePath.FILETYPE + " = ? ";
            whereArgs.add(fileType);
            isFirst = false;
        }
        if(!imagePath.equals("")){
            if(!isFirst){
                whereClause += " AND ";
            }
            whereClause += TableImagePath.IMAGEPATH + " = ? ";
            whereArgs.add(imagePath);
            isFirst = false;
        }
        // If all three arguments are empty the clause is empty and SQLiteDatabase.delete removes
        // every row in TableImagePath.
        mSQLiteDatabase.delete(TableImagePath.TABLE_NAME , whereClause , whereArgs.toArray(new String[0]));
    }

    /**
     * Applies the given columns to every question row, with no filter.
     */
    public int updateAllQuestions(ContentValues usedValue) {
        SQLiteDatabase mSQLiteDatabase = mDataBaseHelper.getWritableDatabase();

        int result = mSQLiteDatabase.update(TableCategoryTypeQuestions.TABLE_NAME, usedValue,
                null,
                null);
        return result;
    }

    public Cursor getAllNotifications() {
        SQLiteDatabase mSQLiteDatabase = mDataBaseHelper.getReadableDatabase();
        // Sorted by the DATE column descending, so the order follows how SQLite compares the
        // values insertNewNotifications stored there.
        String selectQuery = "SELECT * FROM " + TableNotification.TABLE_NAME + " Order by " +TableNotification.DATE+" DESC";
        Cursor notifications = mSQLiteDatabase.rawQuery(selectQuery, null);
        return notifications;
    }

    /**
     * Returns only the English and Arabic name columns of the matching category, as a cursor the
     * caller closes.
     */
    public Cursor getCategoryName(String Cat_Id) {
        SQLiteDatabase mSQLiteDatabase = mDataBaseHelper.getReadableDatabase();
        String[] column = { TableInspectionCategories.CATEGORYNAME, TableInspectionCategories.CATEGORYNAMEAR };
        String selection = TableInspectionCategories.CATEGORYID + " = ?";
        String[] selectionArgs = { Cat_Id };
        Cursor forms = mSQLiteDatabase.query(TableInspectionCategories.TABLE_NAME, column, selection, selectionArgs, null, null, null);
        return forms;
    }

    /**
     * Returns every calendar row parsed by CalenderResponse; the result is null only when the
     * query returns no cursor.
     */
    public ArrayList<CalenderResponse> getInspectionCalendar() {
        ArrayList<CalenderResponse> responses = null;
        SQLiteDatabase mSQLiteDatabase = mDataBaseHelper.getReadableDatabase();
        Cursor forms = mSQLiteDatabase.query(TableCalender.TABLE_NAME, null, null, null, null, null, null);
        if (forms != null) {
            if (forms != null) {
                responses = CalenderResponse.parseTasks(forms);
            }
        }
        return responses;
    }



    /**
     * Filters forms by category id only; isadhoc does not change the query.
     */
    public ArrayList<CategoryForms> getCategoryForms(String Cat_Id, String isadhoc) {
        ArrayList<CategoryForms> forms1 = null;
        SQLiteDatabase mSQLiteDatabase = mDataBaseHelper.getReadableDatabase();
        String selection = TableCategoryTypeForms.CATEGORYID + " =? ";
        String[] selectionArgs = { Cat_Id };

        Cursor forms = mSQLiteDatabase.query(TableCategoryTypeForms.TABLE_NAME, null, selection, selectionArgs, null, null, null);
        if (forms != null) {
            if (forms != null) {
                forms1 = CategoryForms.parseTasks(forms);
            }
        }
        return forms1;
    }

    /**
     * Chooses one filter from the map; the list is null only if the query returns no cursor.
     */
    public ArrayList<CategoryForms> getCategoryForms(HashMap<CategoryForm, String> categoryForm) {
        ArrayList<CategoryForms> forms1 = null;
        SQLiteDatabase mSQLiteDatabase = mDataBaseHelper.getReadableDatabase();

        String selection = null;
        String[] selectionArgs = null;
        // When both keys are present the category id wins and the form id is ignored.
        if (categoryForm.containsKey(CategoryForm.TYPE_CAT_ID)) {
            selection = TableCategoryTypeForms.CATEGORYID + " =? ";
            selectionArgs = new String[] { categoryForm.get(CategoryForm.TYPE_CAT_ID) };
        } else if (categoryForm.containsKey(CategoryForm.TYPE_FORM_ID)) {
            selection = TableCategoryTypeForms.CATEGORYTYPEFORMID + " =? ";
            selectionArgs = new String[] { categoryForm.get(CategoryForm.TYPE_FORM_ID) };
        }
        // With neither key present the selection stays null and every form row is returned.
        Cursor forms = mSQLiteDatabase.query(TableCategoryTypeForms.TABLE_NAME, null, selection, selectionArgs, null, null, null);
        if (forms != null) {
            if (forms != null) {
                forms1 = CategoryForms.parseTasks(forms);
            }
        }
        return forms1;
    }

    /**
     * Parses the category rows whose id matches Cat_Id.
     */
    public ArrayList<ViolationCategories> getInspectionCategories(String Cat_Id) {
        ArrayList<ViolationCategories> forms1 = null;
        SQLiteDatabase mSQLiteDatabase = mDataBaseHelper.getReadableDatabase();
        String selection = TableInspectionCategories.CATEGORYID + " =? ";
        String[] selectionArgs = { Cat_Id };

        Cursor forms = mSQLiteDatabase.query(TableInspectionCategories.TABLE_NAME, null, selection, selectionArgs, null, null, null);
        if (forms != null) {
            if (forms != null) {
                forms1 = ViolationCategories.parseTasks(forms);
            }
        }
        return forms1;
    }

    /**
     * Parses every category row, without a filter.
     */
    public ArrayList<ViolationCategories> getInspectionCategories() {
        ArrayList<ViolationCategories> forms1 = null;
        SQLiteDatabase mSQLiteDatabase = mDataBaseHelper.getReadableDatabase();
        Cursor forms = mSQLiteDatabase.query(TableInspectionCategories.TABLE_NAME, null, null, null, null, null, null);
        if (forms != null) {
            if (forms != null) {
                forms1 = ViolationCategories.parseTasks(forms);
            }
        }
        return forms1;
    }

    /**
     * Returns the notification rows with the given id; the cursor is empty when none match.
     */
    public Cursor getNotifications(String id) {
        SQLiteDatabase mSQLiteDatabase = mDataBaseHelper.getReadableDatabase();
        String selection = TableNotification.NOTIFICATIONID + " =? ";
        String[] selectionArgs = { id };

        Cursor tasks = mSQLiteDatabase.query(TableNotification.TABLE_NAME, null, selection, selectionArgs, null, null, null);
        return tasks;
    }

    /**
     * Matches both the task id and the file type exactly.
     */
    public Cursor getTaskImageAttachments(String taskId , String fileType) {
        SQLiteDatabase mSQLiteDatabase = mDataBaseHelper.getReadableDatabase();
        String where = TableImagePath.TASKID + " =? " + " AND "+TableImagePath.FILETYPE + " =? " ;
        Cursor tasks = mSQLiteDatabase.query(TableImagePath.TABLE_NAME, null,where, new String[] { taskId,fileType}, null,
                null, null);

        return tasks;

    }

    /**
     * Same query as getTaskImageAttachments(taskId, fileType), parsed into TaskAttachments.
     */
    public ArrayList<TaskAttachments> getTaskAttachments(String taskId , String fileType) {
        ArrayList<TaskAttachments> taskAttachments = null;
        SQLiteDatabase mSQLiteDatabase = mDataBaseHelper.getReadableDatabase();
        String where = TableImagePath.TASKID + " =? " + " AND "+TableImagePath.FILETYPE + " =? " ;
        Cursor tasks = mSQLiteDatabase.query(TableImagePath.TABLE_NAME, null,where, new String[] { taskId,fileType}, null,
                null, null);
        if (tasks != null) {
            taskAttachments = TaskAttachments.parseTasks(tasks);
        }
        return taskAttachments;

    }

    /**
     * Every file type stored for the task in TableImagePath.
     */
    public Cursor getTaskImageAttachments(String taskId) {
        SQLiteDatabase mSQLiteDatabase = mDataBaseHelper.getReadableDatabase();
        String where = TableImagePath.TASKID + " =? " ;
        Cursor tasks = mSQLiteDatabase.query(TableImagePath.TABLE_NAME, null,where, new String[] { taskId}, null,
                null, null);

        return tasks;

    }

    /**
     * Reads TableAttachments, which insertInspectionTaskDetails fills from the task detail
     * response, not the TableImagePath rows that insertTaskAttachments writes.
     */
    public Cursor getInspectionTaskAttachments(String taskId) {
        SQLiteDatabase mSQLiteDatabase = mDataBaseHelper.getReadableDatabase();
        String where = TableAttachments.TASKID + " =? ";
        Cursor tasks = mSQLiteDatabase.query(TableAttachments.TABLE_NAME, null, where, new String[] { taskId }, null,
                null, null);
        return tasks;
    }

    /**
     * Returns the same rows as getTaskImageAttachments(taskId).
     */
    public Cursor getTaskAttachments(String taskId) {
        SQLiteDatabase mSQLiteDatabase = mDataBaseHelper.getReadableDatabase();

        String selection = TableImagePath.TASKID + " =? ";
        String[] selectionArgs = { taskId };

        Cursor tasks = mSQLiteDatabase.query(TableImagePath.TABLE_NAME, null, selection, selectionArgs, null, null, null);
        return tasks;
    }

    /**
     * Finds rows by exact stored path, whatever the task id or file type.
     */
    public Cursor getTaskVideoAttachmentsByPath(String imagepath) {
        SQLiteDatabase mSQLiteDatabase = mDataBaseHelper.getReadableDatabase();

        String where = TableImagePath.IMAGEPATH + " =? ";
        Cursor tasks = mSQLiteDatabase.query(TableImagePath.TABLE_NAME, null, where, new String[] { imagepath },
                null, null, null);
        return tasks;
    }

    /**
     * Returns every offline task row as a cursor the caller closes.
     */
    public Cursor getAllOfflineTasks() {
        SQLiteDatabase mSQLiteDatabase = mDataBaseHelper.getWritableDatabase();
        String selectQuery = "SELECT * FROM " + TableOfflineTasks.TABLE_NAME;
        Cursor offlinetasks = mSQLiteDatabase.rawQuery(selectQuery, null);
        return offlinetasks;
    }

    /**
     * Same rows as getAllOfflineTasks, parsed into OfflineTasks.
     */
    public ArrayList<OfflineTasks> getOfflineTasks() {
        ArrayList<OfflineTasks> offlineTasks = null;
        SQLiteDatabase mSQLiteDatabase = mDataBaseHelper.getWritableDatabase();
        String selectQuery = "SELECT * FROM " + TableOfflineTasks.TABLE_NAME;
        Cursor offlinetasks = mSQLiteDatabase.rawQuery(selectQuery, null);
        if (offlinetasks != null) {
            offlineTasks = OfflineTasks.parseTasks(offlinetasks);
        }
        return offlineTasks;
    }

    /**
     * Only the ticket number column of each offline task row.
     */
    public Cursor getTicketNoFromAllOfflineTasks() {
        SQLiteDatabase mSQLiteDatabase = mDataBaseHelper.getReadableDatabase();
        String[] column = { TableOfflineTasks.TICKETNUMBER };
        Cursor offlinetasks = mSQLiteDatabase.query(TableOfflineTasks.TABLE_NAME, column, null, null, null, null, null);
        return offlinetasks;
    }

    /**
     * At least one argument must be non-empty: the SQL already ends in "WHERE ", so with all three
     * empty the statement is incomplete and rawQuery throws.
     */
    public Cursor getTaskAttachments(String ticket_number, String file_type, String file_path) {
        SQLiteDatabase mSQLiteDatabase = mDataBaseHelper.getReadableDatabase();

        String selectQuery = "SELECT * FROM " + TableImagePath.TABLE_NAME + " WHERE ";
        String comboClause = "";
        ArrayList<String> whereArgs = new ArrayList<>();
        boolean isFirst = true;
        if (!ticket_number.equals("")) {
            comboClause += TableImagePath.TASKID + " = ? ";
            whereArgs.add(ticket_number);
            isFirst = false;
        }

        if (!file_type.equals("")) {
            if (!isFirst) {
                comboClause += " AND ";
            }
            comboClause += TableImagePath.FILETYPE + " = ? ";
            whereArgs.add(file_type);
            isFirst = false;
        }

        if (!file_path.equals("")) {
            if (!isFirst) {
                comboClause += " AND ";
            }
            comboClause += TableImagePath.IMAGEPATH + " = ? ";
            whereArgs.add(file_path);
        }

        // For example, ticket "T1" and path "/a.jpg" with an empty type give "... WHERE TASKID = ?
        // AND IMAGEPATH = ?" with arguments {"T1", "/a.jpg"}.
        selectQuery += comboClause;
        Cursor tasks = mSQLiteDatabase.rawQuery(selectQuery, whereArgs.toArray(new String[0]));
        return tasks;
    }

    /**
     * Same query and precondition as the three-argument getTaskAttachments, with the rows parsed
     * into TaskAttachments.
     */
    public ArrayList<TaskAttachments> getTaskAttachmentsFromImagePathTable(String ticket_number, String file_type,
            String file_path) {
        ArrayList<TaskAttachments> taskAttachments = null;
        SQLiteDatabase mSQLiteDatabase = mDataBaseHelper.getReadableDatabase();

        String selectQuery = "SELECT * FROM " + TableImagePath.TABLE_NAME + " WHERE ";
        String comboClause = "";
        ArrayList<String> whereArgs = new ArrayList<>();
        boolean isFirst = true;
        if (!ticket_number.equals("")) {
            comboClause += TableImagePath.TASKID + " = ? ";
            whereArgs.add(ticket_number);
            isFirst = false;
        }

        if (!file_type.equals("")) {
            if (!isFirst) {
                comboClause += " AND ";
            }
            comboClause += TableImagePath.FILETYPE + " = ? ";
            whereArgs.add(file_type);
            isFirst = false;
        }

        if (!file_path.equals("")) {
            if (!isFirst) {
                comboClause += " AND ";
            }
            comboClause += TableImagePath.IMAGEPATH + " = ? ";
            whereArgs.add(file_path);
        }
        selectQuery += comboClause;
        Cursor tasks = mSQLiteDatabase.rawQuery(selectQuery, whereArgs.toArray(new String[0]));
        if (tasks != null) {
            taskAttachments = TaskAttachments.parseTasks(tasks);
        }
        return taskAttachments;
    }



    /**
     * Returns a row only when username, password and token all match exactly as stored by
     * insertOfflineUserDetails; an empty cursor means no match.
     */
    public Cursor getOfflineUserDetails(String username, String password, String token) {
        SQLiteDatabase mSQLiteDatabase = mDataBaseHelper.getReadableDatabase();
        Cursor offlinetasks = mSQLiteDatabase.query(TableOfflineData.TABLE_NAME, null,
                TableOfflineData.USERNAME + " = ? AND " + TableOfflineData.PASSWORD + " = ? AND " + TableOfflineData.USERTOKEN + " =?",
                new String[] { username, password, token }, null, null, null);
        return offlinetasks;
    }


    /**
     * Sets the completed flag of a ticket by passing the ticket number
     * @return the number of rows updated
     */
    public int updateTaskTicketFromTable(String ticket_number, String completed_value) {
        // Changes only the completed flag; the used flag keeps its value.
        SQLiteDatabase mSQLiteDatabase = mDataBaseHelper.getWritableDatabase();
        ContentValues completedValue = new ContentValues();
        completedValue.put(TableTicketNumber.COMPLETED, completed_value);

        String where = TableTicketNumber.UNIQUEID + " = ?";
        String[] whereArgs = { ticket_number };

        int result = mSQLiteDatabase.update(TableTicketNumber.TABLE_NAME, completedValue,
                where, whereArgs);
        return result;
    }


    /**
     * Sets both flags at once. The ticket number comes last here, while the two-argument overload
     * takes it first.
     */
    public int updateTaskTicketFromTable(String isCompleted,String isUsed, String ticketno) {
        SQLiteDatabase mSQLiteDatabase = mDataBaseHelper.getWritableDatabase();
        ContentValues completedValue = new ContentValues();
        completedValue.put(TableTicketNumber.COMPLETED, isCompleted);
        completedValue.put(TableTicketNumber.USED, isUsed);

        String where = TableTicketNumber.UNIQUEID + " = ?";
        int result = mSQLiteDatabase.update(TableTicketNumber.TABLE_NAME, completedValue,
                where, new String[] { String.valueOf(ticketno) });
        return result;
    }

    /**
     * Matches on the ticket number column, not the task id.
     */
    public int clearTaskFromOfflineTable(String ticketno) {
        SQLiteDatabase mSQLiteDatabase = mDataBaseHelper.getWritableDatabase();
        String where = TableOfflineTasks.TICKETNUMBER + " =? ";
        int result = mSQLiteDatabase.delete(TableOfflineTasks.TABLE_NAME, where, new String[] { ticketno });
        return result;
    }

    /**
     * Used by deleteInspectionTasks for each stale task id.
     */
    private int deleteTaskFromTableTask(String taskid) {
        SQLiteDatabase mSQLiteDatabase = mDataBaseHelper.getWritableDatabase();
        String where = TableTasks.TASKID + " =? ";
        String[] whereArgs = { taskid };
        int result = mSQLiteDatabase.delete(TableTasks.TABLE_NAME, where, whereArgs);
        return result;
    }

    /**
     * The second half of the stale task removal in deleteInspectionTasks, for the detail table.
     */
    private int deleteTaskFromTableTaskMain(String taskid) {
        SQLiteDatabase mSQLiteDatabase = mDataBaseHelper.getWritableDatabase();
        String where = TableTaskMain.TASKID + " =? ";
        String[] whereArgs = { taskid };
        int result = mSQLiteDatabase.delete(TableTaskMain.TABLE_NAME, where, whereArgs);
        return result;
    }

    
    /**
     * TableImagePath keys rows by whatever value the caller stored in TASKID;
     * insertTaskAttachments stores the ticket number there.
     */
    public int clearTaskImagesFromTable(String ticketno) {
        SQLiteDatabase mSQLiteDatabase = mDataBaseHelper.getWritableDatabase();
        String where = TableImagePath.TASKID + " =? ";
        int result = mSQLiteDatabase.delete(TableImagePath.TABLE_NAME, where, new String[] { ticketno });
        return result;
    }

    /**
     * Same as getTickets("false"): ids of unused tickets only.
     */
    public Cursor getAllTickets() {
        SQLiteDatabase mSQLiteDatabase = mDataBaseHelper.getReadableDatabase();

        String[] columns = { TableTicketNumber.UNIQUEID };
        String selection = TableTicketNumber.USED + " = ?";
        String[] selectionArgs = { "false" };

        Cursor values = mSQLiteDatabase.query(TableTicketNumber.TABLE_NAME, columns, selection, selectionArgs, null,
                null, null);

        return values;
    }

    /**
     * status must be the exact stored text, "true" or "false".
     */
    public Cursor getTickets(String status) {
        SQLiteDatabase mSQLiteDatabase = mDataBaseHelper.getReadableDatabase();

        String[] columns = { TableTicketNumber.UNIQUEID };
        String selection = TableTicketNumber.USED + " = ?";
        String[] selectionArgs = { status };

        Cursor values = mSQLiteDatabase.query(TableTicketNumber.TABLE_NAME, columns, selection, selectionArgs, null,
                null, null);

        return values;
    }

    /**
     * Stores the given ticket numbers into the Ticket table as unused and not completed
     * @param values the ticket numbers
     */
    public void insertNewTickets(JSONArray values) {
        // One insert per array element, each outside any transaction.
        SQLiteDatabase mDb = mDataBaseHelper.getWritableDatabase();
        for (int i = 0; i < values.length(); i++) {
            try {
                ContentValues args = new ContentValues();
                args.put(TableTicketNumber.UNIQUEID, values.getString(i));
                args.put(TableTicketNumber.USED, "false");
                args.put(TableTicketNumber.COMPLETED, "false");
                // With CONFLICT_REPLACE, a ticket that hits a table constraint replaces the old
                // row, so its used and completed flags go back to "false".
                mDb.insertWithOnConflict(TableTicketNumber.TABLE_NAME, null, args,
                        SQLiteDatabase.CONFLICT_REPLACE);
            } catch (JSONException e) {
                // An element that can't be read as a string is skipped, and the loop goes on with
                // the next one.
                e.printStackTrace();
            }

        }
    }

    /**
     * The ticket number goes into the TASKID column, so later reads and deletes on TableImagePath
     * must pass the same ticket number.
     */
    public void insertTaskAttachments(String ticket_number, String file_type, String video_path) {
        SQLiteDatabase mDb = mDataBaseHelper.getWritableDatabase();
        ContentValues args = new ContentValues();
        args.put(TableImagePath.TASKID, ticket_number);
        args.put(TableImagePath.FILETYPE, file_type);
        args.put(TableImagePath.IMAGEPATH, video_path);
        mDb.insertWithOnConflict(TableImagePath.TABLE_NAME, null, args,
                SQLiteDatabase.CONFLICT_REPLACE);

    }

    /**
     * Same delete as deleteAttachmentsFromImagePathTable and deleteImagePaths: every
     * TableImagePath row for the key.
     */
    public int deleteTaskAttachments(String taskid) {
        SQLiteDatabase mSQLiteDatabase = mDataBaseHelper.getWritableDatabase();
        String where = TableImagePath.TASKID + " =? ";
        String[] whereArgs = { taskid };
        int result = mSQLiteDatabase.delete(TableImagePath.TABLE_NAME, where, whereArgs);
        return result;
    }

    public int deleteAttachmentsFromImagePathTable(String taskid) {
        SQLiteDatabase mSQLiteDatabase = mDataBaseHelper.getWritableDatabase();
        String where = TableImagePath.TASKID + " =? ";
        String[] whereArgs = { taskid };
        int result = mSQLiteDatabase.delete(TableImagePath.TABLE_NAME, where, whereArgs);
        return result;
    }

    /**
     * Removes the summary row only; any TableTaskMain row for the task stays.
     */
    public int deleteTaskFromTaskTable(String taskid) {
        SQLiteDatabase mSQLiteDatabase = mDataBaseHelper.getWritableDatabase();
        String where = TableTasks.TASKID + " =? ";
        String[] whereArgs = { taskid };
        int result = mSQLiteDatabase.delete(TableTasks.TABLE_NAME, where, whereArgs);
        return result;
    }

    /**
     * Removes the detail row only; the TableTasks row stays.
     */
    public int deleteTaskFromTaskMainTable(String taskid) {
        SQLiteDatabase mSQLiteDatabase = mDataBaseHelper.getWritableDatabase();
        String where = TableTaskMain.TASKID + " =? ";
        String[] whereArgs = { taskid };
        int result = mSQLiteDatabase.delete(TableTaskMain.TABLE_NAME, where, whereArgs);
        return result;
    }

    public int deleteImagePaths(String ticketnumber) {
        SQLiteDatabase mSQLiteDatabase = mDataBaseHelper.getWritableDatabase();
        String where = TableImagePath.TASKID + " =? ";
        String[] whereArgs = { ticketnumber };
        int result = mSQLiteDatabase.delete(TableImagePath.TABLE_NAME, where, whereArgs);
        return result;
    }

    /**
     * order is stored as given; getAllTspInspectionTasks casts it to INTEGER when sorting.
     */
    public long insertTspTasks(String taskid, int order) {
        SQLiteDatabase mDb = mDataBaseHelper.getWritableDatabase();
        ContentValues args = new ContentValues();
        args.put(TableTSP.TASKID, taskid);
        args.put(TableTSP.TASKORDER, order);
        long returnvalue = mDb.insertWithOnConflict(TableTSP.TABLE_NAME, null, args, SQLiteDatabase.CONFLICT_REPLACE);
        return returnvalue;
    }

    /**
     * Stores the three values as given; getOfflineUserDetails later matches all three exactly.
     * Returns the row id, or -1 on failure.
     */
    public long insertOfflineUserDetails(String username, String password, String token) {
        SQLiteDatabase mDb = mDataBaseHelper.getWritableDatabase();
        ContentValues args = new ContentValues();
        args.put(TableOfflineData.USERNAME, username);
        args.put(TableOfflineData.PASSWORD, password);
        args.put(TableOfflineData.USERTOKEN, token);
        long returnvalue = mDb.insertWithOnConflict(TableOfflineData.TABLE_NAME, null, args,
                SQLiteDatabase.CONFLICT_REPLACE);
        return returnvalue;

    }

    /**
     * Stores one coordinate pair for the task per call and returns the new row id.
     */
    public long insertLinearPoints(String taskid, double _lat, double _lon) {
        SQLiteDatabase mDb = mDataBaseHelper.getWritableDatabase();
        ContentValues args = new ContentValues();
        args.put(TableLinearPoints.TASKID, taskid);
        args.put(TableLinearPoints.LAT, _lat);
        args.put(TableLinearPoints.LNG, _lon);
        long returnvalue = mDb.insertWithOnConflict(TableLinearPoints.TABLE_NAME, null, args,
                SQLiteDatabase.CONFLICT_REPLACE);
        return returnvalue;
    }

    /**
     * Stores the tasks that are not yet in the task table, the main task table or the offline table
     * @param values the tasks
     * @return the first inserted row id, or -1 if none was inserted
     */
    public Long insertInspectionTasks(List<Task> values) {
        // Each task is checked on its own, so a task id repeated in the list is stored once: the
        // second copy finds the first in TableTasks and is skipped.
        long insertid = -1;
        for (Task task : values) {
            // Ids that are null, empty or "0" are skipped without any lookup.
            if (task.getTaskId() != null && !task.getTaskId().equals("") && !task.getTaskId().equals("0")) {
                // Presence is checked in TableTaskMain, in the offline table and in TableTasks
                // itself. The empty type adds no type filter.
                Cursor task_details = getInsertedTasks(task.getTaskId(), "");
                Cursor offlinetask_details = getInsertedOfflineTasks(task.getTaskId());
                Cursor listedtask_details = getTasksFromTaskMainTable(task.getTaskId());
                long id = -1;
                // A task is stored only if it is absent from all three tables. For example, tasks
                // A (already in the offline table), B and C return the row id of B, the first
                // insert.
                if ((task_details.getCount() == 0) && (offlinetask_details.getCount() == 0)
                        && listedtask_details.getCount() == 0) {
                    ContentValues args = new ContentValues();
                    args.put(TableTasks.TASKID, task.getTaskId());
                    args.put(TableTasks.TASK_LAT, task.getLat());
                    args.put(TableTasks.TASK_LNG, task.getLon());
                    args.put(TableTasks.TASK_ORDER, task.getTaskOrder());
                    // New summary rows always start with status "0".
                    args.put(TableTasks.TASK_STATUS, "0");
                    SQLiteDatabase mDb = mDataBaseHelper.getWritableDatabase();
                    id = mDb.insertWithOnConflict(TableTasks.TABLE_NAME, null, args, SQLiteDatabase.CONFLICT_REPLACE);

                    // Keeps the first successful row id; a failed insert returns -1, so the next
                    // successful one is taken instead.
                    if (insertid != -1) {
                        // do nothing, already set
                    } else {
                        insertid = id;
                    }
                }
                // All three lookup cursors are closed whether or not the task was inserted.
                task_details.close();
                offlinetask_details.close();
                listedtask_details.close();
            }
        }
        return insertid;
    }
    
    /**
     * CONFLICT_REPLACE lets a notification that hits a table constraint replace the stored row.
     * Returns the row id, or -1 on failure.
     */
    public Long insertNewNotifications(Notifications notifications) {
        SQLiteDatabase mDb = mDataBaseHelper.getWritableDatabase();
        ContentValues args = new ContentValues();
        args.put(TableNotification.NOTIFICATIONID, notifications.getId());
        args.put(TableNotification.DATE, notifications.getCreatedOn());
        args.put(TableNotification.MESSAGE, notifications.getMessage());
        args.put(TableNotification.SUBJECT, notifications.getSubject());
        long returnvalue = mDb.insertWithOnConflict(TableNotification.TABLE_NAME, null, args, SQLiteDatabase.CONFLICT_REPLACE);
        return returnvalue;

    }

    /**
     * Returns the category id and form id of each form whose id is in values.
     */
    public Cursor getCategoryFormsById(ArrayList<String> values) {
        SQLiteDatabase mSQLiteDatabase = mDataBaseHelper.getReadableDatabase();
        StringBuilder violation_formids = new StringBuilder();
        for (String id : values) {
            // Each id is quoted and any single quote doubled, so {"12", "3'4"} become '12','3''4',
            // after the trailing comma is removed below.
            violation_formids.append("'" + String.valueOf(id).replace("'", "''") + "'");
            violation_formids.append(",");
        }
        // Only the last comma is removed; an empty list has no comma and leaves the builder empty.
        if (violation_formids.toString().contains(",")) {
            violation_formids.replace(violation_formids.toString().lastIndexOf(","),
                    violation_formids.toString().lastIndexOf(",") + 1, "");
        }

        String[] column = { TableCategoryTypeForms.CATEGORYID, TableCategoryTypeForms.CATEGORYTYPEFORMID };
        String[] whereArgs = { violation_formids.toString() };
        // The ids are spliced into the SQL as literals. An empty list gives "IN ()", which SQLite
        // accepts and which matches no rows.
        String selection = TableCategoryTypeForms.CATEGORYTYPEFORMID + " IN  (" + violation_formids.toString() + ")";
        Cursor oldtasks = mSQLiteDatabase.query(TableCategoryTypeForms.TABLE_NAME, column, selection, null, null, null,
                null);
        return oldtasks;
    }
    
    /**
     * Returns every TSP row, unsorted.
     */
    public Cursor getTsps() {
        SQLiteDatabase mSQLiteDatabase = mDataBaseHelper.getReadableDatabase();
        Cursor oldtasks = mSQLiteDatabase.query(TableTSP.TABLE_NAME, null, null, null, null, null, null);
        return oldtasks;
    }

    /**
     * Returns true only if some question of this category and form has ISMANDATORY stored as
     * exactly "True". Boolean.parseBoolean ignores case, so the matched row always parses as true.
     */
    public boolean hasMandatoryForms(String category_Id, String categoryForm_id) {
        SQLiteDatabase mDb = mDataBaseHelper.getReadableDatabase();
        String query = TableCategoryTypeQuestions.CATEGORYID + " = ? AND " + TableCategoryTypeQuestions.CATEGORYTYPEFORMID + " = ? AND " + TableCategoryTypeQuestions.ISMANDATORY + " = ?";
        String selectionArgs[] = new String[] {category_Id,categoryForm_id, "True"};
        Cursor query1 = mDb.query(TableCategoryTypeQuestions.TABLE_NAME, null, query, selectionArgs, null, null, null);
        // Only the first matching row is read; a cursor with no rows falls through to false.
        if(query1 != null && query1.moveToNext()){
            String mandatory_str = query1.getString(query1.getColumnIndex(TableCategoryTypeQuestions.ISMANDATORY));
            if(mandatory_str != null){
                return Boolean.parseBoolean(mandatory_str);
            }
        }
        return false;

    }

    /**
     * Reads both ids from the current row of values, so the caller must have moved that cursor
     * onto a row holding both form columns, such as a row from getCategoryFormsById.
     */
    public Cursor getCategoryFormQuestionByCategoryAndFormid(Cursor values) {
        SQLiteDatabase mSQLiteDatabase = mDataBaseHelper.getReadableDatabase();
        String category_id = values.getString(values.getColumnIndex(TableCategoryTypeForms.CATEGORYID));
        String form_id = values.getString(values.getColumnIndex(TableCategoryTypeForms.CATEGORYTYPEFORMID));
        String selection = TableCategoryTypeQuestions.CATEGORYID + " = ? AND " + TableCategoryTypeQuestions.CATEGORYTYPEFORMID + " = ?";
        Cursor questions = mSQLiteDatabase.query(TableCategoryTypeQuestions.TABLE_NAME, null, selection,
                new String[] { category_id, form_id }, null, null, null);
        return questions;
    }

    /**
     * Returns the questions of one form within one category, as a cursor the caller closes.
     */
    public Cursor getCategoryFormQuestions(String category_id, String form_id) {
        SQLiteDatabase mSQLiteDatabase = mDataBaseHelper.getReadableDatabase();
        String selection = TableCategoryTypeQuestions.CATEGORYID + " = ? AND " + TableCategoryTypeQuestions.CATEGORYTYPEFORMID + " = ?";
        String[] selectionArgs = new String[] { category_id, form_id };
        Cursor questions = mSQLiteDatabase.query(TableCategoryTypeQuestions.TABLE_NAME, null, selection, selectionArgs, null, null, null);
        return questions;
    }

    public ArrayList<CategoryFormQt> getCategoryFormQuestions(HashMap<CategoryForm, String> catIdFormIdHashMap) {
        ArrayList<CategoryFormQt> forms1 = null;
        SQLiteDatabase mSQLiteDatabase = mDataBaseHelper.getReadableDatabase();
        String selection = TableCategoryTypeQuestions.CATEGORYID + " = ? AND " + TableCategoryTypeQuestions.CATEGORYTYPEFORMID + " = ?";
        // Both keys must be present; a missing key gives a null selection argument, which the
        // query does not accept.
        String[] selectionArgs = new String[] { catIdFormIdHashMap.get(CategoryForm.TYPE_CAT_ID),
                catIdFormIdHashMap.get(CategoryForm.TYPE_FORM_ID) };
        Cursor questions = mSQLiteDatabase.query(TableCategoryTypeQuestions.TABLE_NAME, null, selection, selectionArgs, null, null, null);
        if (questions != null) {
            if (questions != null) {
                forms1 = CategoryFormQt.parseTasks(questions);
            }
        }
        return forms1;
    }

    /**
     * Options are matched by question id only; the map must hold TYPE_QT_ID.
     */
    public ArrayList<CategoryFormQtOption> getCategoryFormQuestionOption(HashMap<QuestionOption, String> qtIdHashMap) {
        ArrayList<CategoryFormQtOption> forms1 = null;
        SQLiteDatabase mSQLiteDatabase = mDataBaseHelper.getReadableDatabase();
        String selection = TableCategoryQuestionOptions.QUESTIONID + " = ? ";
        String[] selectionArgs = new String[] { qtIdHashMap.get(QuestionOption.TYPE_QT_ID) };
        Cursor questions = mSQLiteDatabase.query(TableCategoryQuestionOptions.TABLE_NAME, null, selection, selectionArgs, null, null, null);
        if (questions != null) {
            if (questions != null) {
                forms1 = CategoryFormQtOption.parseTasks(questions);
            }
        }
        return forms1;
    }

    /**
     * Removes local tasks whose ids are not in values from both TableTasks and TableTaskMain.
     * Returns {success, failed}.
     */
    public Integer[] deleteInspectionTasks(List<Task> values) {
        StringBuilder violation_formids = new StringBuilder();
        int success = 0;
        int failed = 0;
        // A null or empty list returns {0, 0} and deletes nothing, so an empty server list never
        // wipes the local tasks.
        if (values != null && values.size() > 0) {

            for (Task task : values) {
                // Ids are quoted with single quotes doubled; String.valueOf turns a null id into
                // the literal 'null'.
                violation_formids.append("'" + String.valueOf(task.getTaskId()).replace("'", "''") + "'");
                violation_formids.append(",");
            }
            if (violation_formids.toString().contains(",")) {
                violation_formids.replace(violation_formids.length() - 1, violation_formids.length(), "");
            }

            // For example, local ids {1, 2, 3} and values {2, 3} select only id 1 for deletion.
            String selectQuery = "SELECT " + TableTasks.TASKID + " FROM " + TableTasks.TABLE_NAME + " WHERE " + TableTasks.TASKID
                    + " NOT IN  (" + violation_formids.toString() + ")";
            Cursor oldtasks = mDataBaseHelper.getReadableDatabase().rawQuery(selectQuery, null);
            if (oldtasks.moveToFirst()) {
                do {
                    // The id is read from the TableTasks cursor and used for both deletes, so a
                    // stale id is also removed from TableTaskMain.
                    int result = deleteTaskFromTableTask(
                            oldtasks.getString(oldtasks.getColumnIndex(TableTasks.TASKID)));
                    int result2 = deleteTaskFromTableTaskMain(
                            oldtasks.getString(oldtasks.getColumnIndex(TableTaskMain.TASKID)));
                    // Each id counts once, as success or as failed, whatever number of rows its
                    // deletes removed.
                    if (result != -1 && result2 != -1) {
                        success += 1;
                    } else {
                        failed++;
                    }
                } while (oldtasks.moveToNext());
            }
        }
        Integer[] result = { success, failed };
        return result;

    }

    // Get inserted task details; the task type only applies together with a task id
    public Cursor getInsertedTasks(String taskId, String taskType) {
        // taskId must be non-empty; with an empty taskId the SQL ends in "WHERE " and rawQuery
        // throws.
        SQLiteDatabase mSQLiteDatabase = mDataBaseHelper.getReadableDatabase();

        String selectQuery = "SELECT * FROM " + TableTaskMain.TABLE_NAME + " WHERE ";
        String comboClause = "";
        ArrayList<String> whereArgs = new ArrayList<>();
        boolean isFirst = true;
        if (!taskId.equals("")) {
            comboClause += TableTaskMain.TASKID + " = ? ";
            whereArgs.add(taskId);
            isFirst = false;
        }
        // The type filter is added only after a task id filter, so it can never start the clause.
        if (!taskType.equals("") && !isFirst) {
            comboClause += " AND ";
            comboClause += TableTaskMain.TASKTYPE + " = ? ";
            whereArgs.add(taskType);
        }
        selectQuery += comboClause;
        Cursor insertedtasks = mSQLiteDatabase.rawQuery(selectQuery, whereArgs.toArray(new String[0]));
        return insertedtasks;
    }

    /**
     * Reads TableTasks, not TableTaskMain, by task id.
     */
    public Cursor getTasksFromTaskMainTable(String taskid) {
        SQLiteDatabase mSQLiteDatabase = mDataBaseHelper.getReadableDatabase();
        Cursor cursor = mSQLiteDatabase.query(TableTasks.TABLE_NAME, null, TableTasks.TASKID + " = ?",
                new String[] { taskid }, null, null, null);
        return cursor;
    }

    /**
     * Looks up offline rows by task id; clearTaskFromOfflineTable deletes them by ticket number.
     */
    public Cursor getInsertedOfflineTasks(String id) {
        SQLiteDatabase mSQLiteDatabase = mDataBaseHelper.getReadableDatabase();
        Cursor cursor = mSQLiteDatabase.query(TableOfflineTasks.TABLE_NAME, null, TableOfflineTasks.TASKID + " = ?",
                new String[] { id }, null, null, null);
        return cursor;
    }

    // Get all inserted task details
    public Cursor getAllInsertedTasksDetails() {
        // Every TableTaskMain row, unsorted, as a cursor the caller closes.
        SQLiteDatabase mSQLiteDatabase = mDataBaseHelper.getReadableDatabase();

        Cursor insertedtasks = mSQLiteDatabase.query(TableTaskMain.TABLE_NAME, null, null, null, null, null, null);
        return insertedtasks;
    }

    /**
     * Same rows as getAllInsertedTasksDetails, parsed into InspectionTasks.
     */
    public ArrayList<InspectionTasks> getAllInspectionTasks() {
        ArrayList<InspectionTasks> inspectionTask = null;
        SQLiteDatabase mSQLiteDatabase = mDataBaseHelper.getReadableDatabase();

        Cursor insertedtasks = mSQLiteDatabase.query(TableTaskMain.TABLE_NAME, null, null, null, null, null, null);
        if (insertedtasks != null) {
            inspectionTask = InspectionTasks.parseTasks(insertedtasks);
        }
        return inspectionTask;
    }

    /**
     * temp_id_str is spliced into the SQL as is, so it must already be a comma-separated list of
     * literals, for example 'A','B'.
     */
    public ArrayList<InspectionTasks> getAllTspInspectionTasks(String temp_id_str) {
        ArrayList<InspectionTasks> inspectionTask = null;
        SQLiteDatabase mSQLiteDatabase = mDataBaseHelper.getReadableDatabase();

        String selection = TableTaskMain.TASKID + " IN  (" + temp_id_str + ")";
        // In the route order stored in the TSP table.
        String order = "(SELECT CAST(" + TableTSP.TASKORDER + " AS INTEGER) FROM " + TableTSP.TABLE_NAME + " WHERE " + TableTSP.TABLE_NAME + "." + TableTSP.TASKID + " = " + TableTaskMain.TABLE_NAME + "." + TableTaskMain.TASKID + ")";
        Cursor insertedtasks = mSQLiteDatabase.query(TableTaskMain.TABLE_NAME, null, selection, null, null, null, order);
        if (insertedtasks != null) {
            inspectionTask = InspectionTasks.parseTasks(insertedtasks);
        }
        return inspectionTask;
    }

    /**
     * Newest rows first: a higher _ID comes first.
     */
    public ArrayList<InspectionTasks> getAllInspectionTasksByOrder() {
        ArrayList<InspectionTasks> inspectionTask = null;
        SQLiteDatabase mSQLiteDatabase = mDataBaseHelper.getReadableDatabase();

        String selectQuery = "SELECT * FROM " + TableTaskMain.TABLE_NAME + " ORDER BY " + TableTaskMain._ID + " DESC ";
        Cursor insertedtasks = mSQLiteDatabase.rawQuery(selectQuery, null);
        if (insertedtasks != null) {
            inspectionTask = InspectionTasks.parseTasks(insertedtasks);
        }
        return inspectionTask;
    }

    /**
     * Returns the detail rows whose task type matches exactly.
     */
    public Cursor getTasksByType(String taskType) {
        SQLiteDatabase mSQLiteDatabase = mDataBaseHelper.getReadableDatabase();
        Cursor cursor = mSQLiteDatabase.query(TableTaskMain.TABLE_NAME, null, TableTaskMain.TASKTYPE + " = ?",
                new String[] { taskType }, null, null, null);
        return cursor;
    }

    /**
     * The cursor is closed here after parsing, so only the list leaves the method.
     */
    public ArrayList<Task> getAllInsertedTasks() {
        ArrayList<Task> inspectionTask = null;
        SQLiteDatabase mSQLiteDatabase = mDataBaseHelper.getReadableDatabase();
        Cursor insertedtask = mSQLiteDatabase.query(TableTasks.TABLE_NAME, null, null, null, null, null, null);
        if (insertedtask != null) {
            inspectionTask = Task.parseTasks(insertedtask);
            insertedtask.close();
        }
        return inspectionTask;
    }

    /**
     * Returns TableTasks rows whose task id is not in the offline table.
     */
    public ArrayList<Task> getAllInsertedTasksNotInOffline() {
        ArrayList<Task> inspectionTask = null;
        SQLiteDatabase mSQLiteDatabase = mDataBaseHelper.getReadableDatabase();
        // This first query only feeds a debug log line; its result is not returned.
        Cursor test = mSQLiteDatabase.query(TableTasks.TABLE_NAME, null, null, null, null, null, null);
        if (test != null) {
            ArrayList<Task> inspectionTask_test = null;
            inspectionTask_test = Task.parseTasks(test);
            Log.d("dd", inspectionTask_test + "");
        }
        // With SQL NOT IN, a single NULL task id in the offline table makes the condition match no
        // rows, so the list comes back empty.
        String selectQuery = "SELECT * FROM " + TableTasks.TABLE_NAME + " WHERE " + TableTasks.TASKID + " NOT IN  ("
                + "SELECT " + TableOfflineTasks.TASKID + " FROM " + TableOfflineTasks.TABLE_NAME + ")";
        Cursor insertedtask = mSQLiteDatabase.rawQuery(selectQuery, null);
        if (insertedtask != null) {
            inspectionTask = Task.parseTasks(insertedtask);
        }
        return inspectionTask;
    }

    /**
     * Every question row of every form and category, with their stored answers.
     */
    public ArrayList<CategoryFormQt> getAllInsertedQuestions() {
        ArrayList<CategoryFormQt> inspectionTask = null;
        SQLiteDatabase mSQLiteDatabase = mDataBaseHelper.getReadableDatabase();
        Cursor insertedtask = mSQLiteDatabase.query(TableCategoryTypeQuestions.TABLE_NAME, null, null, null, null, null, null);
        if (insertedtask != null) {
            inspectionTask = CategoryFormQt.parseTasks(insertedtask);
        }
        return inspectionTask;
    }


    /**
     * Returns the TableTasks rows that have no TableTaskMain row yet; insertInspectionTaskDetails
     * is what adds such rows.
     */
    public ArrayList<Task> getAllUnInsertedTasksDetails() {
        ArrayList<Task> allUninsertedTasks = new ArrayList<>();
        ArrayList<Task> allInsertedTasks = getAllInsertedTasks();
        for (Task allInsertedTask : allInsertedTasks) {
            Cursor tasksDetails = getTasksDetails(allInsertedTask.getTaskId());
            // Each task needs one extra query; the cursor is closed after the count is read.
            if (tasksDetails.getCount() == 0) {
                allUninsertedTasks.add(allInsertedTask);
            }
            tasksDetails.close();
        }
        return allUninsertedTasks;
    }

    //Get the list of inspection categories
    public List<InspectionCategories> inspectionCategories() {
        // The eighth argument is the limit, null here, so every row is returned. The cursor is
        // closed before the parsed list is returned.
        SQLiteDatabase mSQLiteDatabase = mDataBaseHelper.getReadableDatabase();

        Cursor inspectioncategories = mSQLiteDatabase.query(TableInspectionCategories.TABLE_NAME, null, null, null,
                null, null, null, null);
        ArrayList<InspectionCategories> inspectionCategories = InspectionCategories.parseTasks(inspectioncategories);
        inspectioncategories.close();
        return inspectionCategories;
    }

    //Get the name of an inspection category
    public InspectionCategories inspectionCategoryName(String catid) {

        // Only the English and Arabic name columns are selected, so parseTaskName can read just
        // those two.
        SQLiteDatabase mSQLiteDatabase = mDataBaseHelper.getReadableDatabase();
        String[] categories = { TableInspectionCategories.CATEGORYNAME, TableInspectionCategories.CATEGORYNAMEAR };
        String selection = TableInspectionCategories.CATEGORYID + " = ?";
        String[] selectionArgs = { catid };
        Cursor inspectioncategories = mSQLiteDatabase.query(TableInspectionCategories.TABLE_NAME, categories, selection,
                selectionArgs,
                null, null, null);
        InspectionCategories inspectionCategories = InspectionCategories.parseTaskName(inspectioncategories);
        return inspectionCategories;
    }

    // Get Task Details From Local DB
    public Cursor getTasksDetails(String id) {
        // Shares the TableTaskMain id lookup that getAllUnInsertedTasksDetails counts on; the
        // caller closes the cursor.
        SQLiteDatabase mSQLiteDatabase = mDataBaseHelper.getReadableDatabase();
        String selection = TableTaskMain.TASKID + " = ?";
        String[] selectionArgs = { id };

        Cursor tasks = mSQLiteDatabase.query(TableTaskMain.TABLE_NAME, null, selection, selectionArgs, null, null, null);

        return tasks;
    }

    // Insert task details and their attachments into the local DB
    public Long insertInspectionTaskDetails(TasksDetailsResponse taskDetail) {
        // Stores the attachments first and then the detail row, only when TableTaskMain has no row
        // for the task. Returns the new row id, or -1 if the row already existed or the insert
        // failed.
        long insertid = -1;
        HashMap<String, String> arrayData = new HashMap<>();
        String taskAddress = taskDetail.getAddress();
        String reported = taskDetail.getReportedOn();
        String taskid = taskDetail.getTaskId();
        String taskmode = taskDetail.getTaskMode();
        String TaskName = taskDetail.getTaskName();
        String tasktype = taskDetail.getTaskType();
        String Lat = taskDetail.getLat();
        String Lon = taskDetail.getLon();
        String Priority = taskDetail.getPriority();
        String Taskdesc = taskDetail.getDescription();
        String catid = taskDetail.getProcessCatId();
        String assignedon = taskDetail.getAssignedOn();

        // Attachments are stored even when the detail row already exists. An exception on one
        // attachment stops the rest but not the detail insert.
        try {
            List<Attachments> attachments = taskDetail.getAttachments();
            for (Attachments attachment : attachments) {
                String doctype = attachment.getDocType();
                String filename = attachment.getFileName();
                String filepath = attachment.getFilePath();
                // Every backslash is stripped from the path, so "docs\/a.pdf" is stored as
                // "docs/a.pdf".
                filepath = filepath.replace("\\", "");
                ContentValues args = new ContentValues();
                args.put(TableAttachments.TASKID, taskid);
                args.put(TableAttachments.FILENAME, filename);
                args.put(TableAttachments.FILEPATH, filepath);
                args.put(TableAttachments.FILETYPE, doctype);
                SQLiteDatabase mDb = mDataBaseHelper.getWritableDatabase();
                mDb.insertWithOnConflict(TableAttachments.TABLE_NAME, null, args, SQLiteDatabase.CONFLICT_REPLACE);
            }
        } catch (Exception e) {
        }

        // These fields are always stored with these values: empty text, except followupid which is
        // "0".
        String X = "", Y = "", CommunityNo = "", DistrictNo = "", PlotNo = "", ticketnumber = "", followupid = "0",
                instruction="",utmcode="";
        if (taskmode != null && taskmode.equals("F")) {
        }
        if (taskmode != null && !taskmode.equals("F")){
        }
        if (taskmode != null && "RT".equals(tasktype)) {
        }
        if (taskmode != null &&  !"RT".equals(tasktype) && taskmode.equals("-")) {
        }
        String TaskNo = taskDetail.getTaskNo();

        // The text "null" is stored, not an SQL NULL.
        String recepienttype = "null";
        Cursor cursor_taskdetails = getInspectionTasksFromMain(taskid);
        // A cursor with no rows means no detail row exists for this task id yet.
        if (cursor_taskdetails.getCount() == 0) {
            insertid = insertTaskDetailWithOutTicketID(TaskNo, taskAddress, reported, assignedon, taskid, taskmode, TaskName,
                    tasktype, Lat, Lon, Priority, Taskdesc, followupid, catid,instruction, utmcode,
                    X, Y, CommunityNo, DistrictNo, PlotNo, recepienttype,
                    ticketnumber);
        }
        return insertid;
    }

    /**
     * Maps each argument onto its TableTaskMain column and inserts one row, replacing a row that
     * conflicts with a table constraint.
     */
    private long insertTaskDetailWithOutTicketID(String taskNo, String taskAddress, String reported, String assignedon, String taskid,
            String taskmode, String taskName, String tasktype, String lat, String lon, String priority, String taskdesc,
            String followupid, String catid, String instruction, String utmcode, String x,
            String y, String communityNo, String districtNo, String plotNo, String recepienttype,
            String ticketnumber) {
        ContentValues args = new ContentValues();
        args.put(TableTaskMain.TASKID, taskid);
        args.put(TableTaskMain.TICKETNUMBER, ticketnumber);
        args.put(TableTaskMain.DISCRIPTION, taskdesc);
        args.put(TableTaskMain.NAME, taskName);
        args.put(TableTaskMain.LAT, lat);
        args.put(TableTaskMain.LNG, lon);
        args.put(TableTaskMain.TASKMODE, taskmode);
        args.put(TableTaskMain.TASKTYPE, tasktype);
        args.put(TableTaskMain.FOLLOWUPID, followupid);
        args.put(TableTaskMain.INSPECTIONCATEGORYID, catid);
        args.put(TableTaskMain.INSTRUCTIONS, instruction);
        args.put(TableTaskMain.X, x);
        args.put(TableTaskMain.Y, y);
        args.put(TableTaskMain.COMMUNITYNO, communityNo);
        args.put(TableTaskMain.DISTRICTNO, districtNo);
        args.put(TableTaskMain.PLOTNO, plotNo);
        args.put(TableTaskMain.RECEPIENTLIST, recepienttype);
        args.put(TableTaskMain.UTMCODE, utmcode);
        args.put(TableTaskMain.CREATEDON, reported);
        args.put(TableTaskMain.PRIORITY, priority);
        args.put(TableTaskMain.ADDRESS, taskAddress);
        args.put(TableTaskMain.ASSIGNEDON, assignedon);
        args.put(TableTaskMain.TASKNO, taskNo);
        SQLiteDatabase mDb = mDataBaseHelper.getWritableDatabase();
        long insertedID = -1;
        // Any exception during the insert is printed and -1 is returned, the same value
        // insertWithOnConflict gives on failure.
        try {
            insertedID = mDb.insertWithOnConflict(TableTaskMain.TABLE_NAME, null, args, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return insertedID;
    }

    /**
     * Same lookup as getTasksDetails, used only by insertInspectionTaskDetails to decide whether
     * to insert.
     */
    private Cursor getInspectionTasksFromMain(String taskid) {
        SQLiteDatabase mSQLiteDatabase = mDataBaseHelper.getReadableDatabase();
        Cursor cursor = mSQLiteDatabase.query(TableTaskMain.TABLE_NAME, null, TableTaskMain.TASKID + " = ?",
                new String[] { taskid }, null, null, null);
        return cursor;
    }

    /**
     * One row per response; conflicting rows are replaced, and nothing here removes older days.
     */
    public void insertInspectionCalendar(ArrayList<CalenderResponse> calanderresponse) {

        SQLiteDatabase mDb = mDataBaseHelper.getWritableDatabase();
        for (CalenderResponse responses : calanderresponse) {
            ContentValues args = new ContentValues();
            args.put(TableCalender.DATEAR, responses.getDateAr());
            args.put(TableCalender.DATEEN, responses.getDateEn());
            args.put(TableCalender.ISHOLIDAY, responses.getIsHoliday());
            args.put(TableCalender.ISLEAVE, responses.getIsLeave());
            args.put(TableCalender.MONTHAR, responses.getMonthAr());
            args.put(TableCalender.MONTHEN, responses.getMonthEn());
            args.put(TableCalender.ROWID, responses.getRow_ID());
            args.put(TableCalender.TASKCOUNT, responses.getTaskcount());
            args.put(TableCalender.WEEKDAYAR, responses.getWeekdayAr());
            args.put(TableCalender.WEEKDAYEN, responses.getWeekdayEn());
            args.put(TableCalender.YEARAR, responses.getYearAr());
            args.put(TableCalender.YEAREN, responses.getYearEn());
            mDb.insertWithOnConflict(TableCalender.TABLE_NAME, null, args, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    /**
     * Stores the ticket number, type, task id and submission type of one offline submission.
     */
    public void insertOfflineTasks(String ticketnumber, String type, String id, String sub_type) {
        SQLiteDatabase mDb = mDataBaseHelper.getWritableDatabase();
        ContentValues args = new ContentValues();
        args.put(TableOfflineTasks.TICKETNUMBER, ticketnumber);
        args.put(TableOfflineTasks.TASKTYPE, type);
        args.put(TableOfflineTasks.TASKID, id);
        args.put(TableOfflineTasks.SUBMISSIONTYPE, sub_type);
        mDb.insertWithOnConflict(TableOfflineTasks.TABLE_NAME, null, args, SQLiteDatabase.CONFLICT_REPLACE);

    }

    /**
     * First step of storing the category library: forms, questions and options look up rows
     * derived from it later.
     */
    public void insertInspectionCategories(List<CategoryLibDownloadResponse.CategoryCategories> inspectionCategories) {
        SQLiteDatabase mDb = mDataBaseHelper.getWritableDatabase();
        for (CategoryLibDownloadResponse.CategoryCategories categories : inspectionCategories) {
            ContentValues args = new ContentValues();
            args.put(TableInspectionCategories.CATEGORYDISCRIPTION, categories.getCategoryCatDesc());
            args.put(TableInspectionCategories.CATEGORYDISCRIPTIONAR, categories.getCategoryCatDescAR());
            args.put(TableInspectionCategories.CATEGORYNAME, categories.getCategoryCatName());
            args.put(TableInspectionCategories.CATEGORYNAMEAR, categories.getCategoryCatNameAR());
            args.put(TableInspectionCategories.CATEGORYID, categories.getCategoryCat_Id());
            // Recipients start out empty for every category.
            args.put(TableInspectionCategories.RECEPIENTS, "");
            mDb.insertWithOnConflict(TableInspectionCategories.TABLE_NAME, null, args, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    /**
     * Forms must be stored before their questions, because insertInspectionCategoryFormsQuestions
     * finds category ids through these rows.
     */
    public void insertInspectionCategoryForms(List<CategoryLibDownloadResponse.CategoryForms> categoryForms) {
        SQLiteDatabase mDb = mDataBaseHelper.getWritableDatabase();
        for(CategoryLibDownloadResponse.CategoryForms forms : categoryForms){
            ContentValues args = new ContentValues();
            args.put(TableCategoryTypeForms.CATEGORYTYPEFORMID, forms.getCategoryForm_Id());
            args.put(TableCategoryTypeForms.CATEGORYID, forms.getProcessCategoryId());
            args.put(TableCategoryTypeForms.FORMCAPTION, forms.getFormCaption());
            args.put(TableCategoryTypeForms.FORMCAPTIONAR, forms.getFormCaptionAR());
            args.put(TableCategoryTypeForms.FORMDISCRIPTION, forms.getFormDescription());
            args.put(TableCategoryTypeForms.FORMDISCRIPTIONAR, forms.getFormDescriptionAR());
            args.put(TableCategoryTypeForms.FORMNAME, forms.getFormName());
            args.put(TableCategoryTypeForms.FORMNAMEAR, forms.getFormNameAR());
            args.put(TableCategoryTypeForms.FORMORDER, forms.getFormOrder());
            args.put(TableCategoryTypeForms.ISACTIVE, forms.getIsActive());
            // Every new form starts with COMPLETED "0".
            args.put(TableCategoryTypeForms.COMPLETED, "0");
            mDb.insertWithOnConflict(TableCategoryTypeForms.TABLE_NAME, null, args, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    /**
     * Stores each question once for every category that uses its form, with the answer set to
     * "-1".
     */
    public void insertInspectionCategoryFormsQuestions(List<CategoryLibDownloadResponse.CategoryFormQuestions> FormQuestions) {
        ArrayList<String> violation_typeids;
        for (CategoryLibDownloadResponse.CategoryFormQuestions question : FormQuestions) {
            ContentValues args = new ContentValues();
            String formid = question.getCategoryFormId();
            args.put(TableCategoryTypeQuestions.QUESTIONID, question.getCategoryFormQuestion_Id());
            args.put(TableCategoryTypeQuestions.CATEGORYTYPEFORMID, formid);
            args.put(TableCategoryTypeQuestions.ISMANDATORY, question.getIsMandatory());
            args.put(TableCategoryTypeQuestions.ISACTIVE, question.getIsActive());
            args.put(TableCategoryTypeQuestions.QUESTIONS, question.getQuestion());
            args.put(TableCategoryTypeQuestions.QUESTIONAR, question.getQuestionAR());
            args.put(TableCategoryTypeQuestions.QUESTIONHELPTEXT, question.getQuestionHelpText());
            args.put(TableCategoryTypeQuestions.QUESTIONHELPTEXTAR, question.getQuestionHelpTextAR());
            args.put(TableCategoryTypeQuestions.QUESTIONORDER, question.getQuestionOrder());
            args.put(TableCategoryTypeQuestions.QUESTIONANSWER, "-1");
            args.put(TableCategoryTypeQuestions.QUESTIONTYPE, question.getQuestionType());
            args.put(TableCategoryTypeQuestions.QUESTIONMAXLENGTH, question.getMaxLength());
            args.put(TableCategoryTypeQuestions.QUESTION_RANGE, question.getRange());

            // If no form row links to this form id the list is empty and the question is not
            // stored at all.
            violation_typeids = readCategoryTypeId(formid);
            for (String categoryid : violation_typeids) {
                // The same ContentValues is reused, with only the two category columns
                // overwritten. For example, a form linked to categories 2 and 9 gives two question
                // rows.
                args.put(TableCategoryTypeQuestions.CATEGORYID, categoryid);
                args.put(TableCategoryTypeQuestions.CATEGORYTYPEID, categoryid);
                SQLiteDatabase mDb = mDataBaseHelper.getWritableDatabase();
                mDb.insertWithOnConflict(TableCategoryTypeQuestions.TABLE_NAME, null, args,
                        SQLiteDatabase.CONFLICT_REPLACE);
            }
        }
    }

    /**
     * Options must be stored after the questions, since each option's form id is looked up from
     * the question rows.
     */
    public void insertInspectionCategoryFormsQuestionsOptions(List<CategoryLibDownloadResponse.CategoryFormQuestionOptions> QuestionOptions) {
        for (CategoryLibDownloadResponse.CategoryFormQuestionOptions options : QuestionOptions) {
            ContentValues args = new ContentValues();
            String questionId = options.getQuestionId();
            args.put(TableCategoryQuestionOptions.OPTIONID, options.getOption_Id());
            args.put(TableCategoryQuestionOptions.QUESTIONID, questionId);
            args.put(TableCategoryQuestionOptions.ISACTIVE, options.getIsActive());
            args.put(TableCategoryQuestionOptions.OPTIONS, options.getOptions());
            args.put(TableCategoryQuestionOptions.OPTIONSAR, options.getOptionsAR());
            args.put(TableCategoryQuestionOptions.OPTIONORDER, options.getOptionOrder());
            args.put(TableCategoryQuestionOptions.FINEAMOUNT, options.getFineAmount());
            // Null when no question row has this id; a null form id is then stored in the option
            // row.
            String formid = readViolationFormID(questionId);
            args.put(TableCategoryQuestionOptions.CATEGORYTYPEFORMID, formid);
            // Options are stored with category ids of "0" and are read back by question id only.
            args.put(TableCategoryQuestionOptions.CATEGORYID, "0");
            args.put(TableCategoryQuestionOptions.CATEGORYTYPEID, "0");
            SQLiteDatabase mDb = mDataBaseHelper.getWritableDatabase();
            mDb.insertWithOnConflict(TableCategoryQuestionOptions.TABLE_NAME, null, args,
                    SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    /**
     * Returns the first column of the last matching row, or null when no question has this id.
     */
    public String readViolationFormID(String questionid) {
        String select_query = "";
        String violation_formid = null;
        // The constant ends where a bound parameter belongs, so "?" is appended and the id passed
        // as its argument.
        select_query = TableCategoryTypeQuestions.QUERY_GET_FORMID_WITH_QUESTION_ID + "?";
        Cursor cursor = mDataBaseHelper.getReadableDatabase().rawQuery(select_query,
                new String[] { String.valueOf(questionid) });
        if (cursor.moveToFirst()) {
            do {
                violation_formid = cursor.getString(0);//Get the first column of the selected row
            } while (cursor.moveToNext());
        }
        cursor.close();
        return violation_formid;
    }

    /**
     * Returns the first column of every row that the query constant finds for the form id; the
     * list is empty when none match.
     */
    public ArrayList<String> readCategoryTypeId(String formid) {
        ArrayList<String> categorytypeids = new ArrayList<>();
        SQLiteDatabase mDb = mDataBaseHelper.getReadableDatabase();
        Cursor cursor = mDb.rawQuery(TableCategoryTypeForms.QUERY_GET_VIOLATION_ID + "?",
                new String[] { String.valueOf(formid) });
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    String violation_typeid = cursor.getString(0);//Get the first column
                    categorytypeids.add(violation_typeid);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return categorytypeids;
    }

    public void deleteSavedPlots(String id) {
    }

    public Cursor getSavedPlots(String id) {
        return null;
    }

    /**
     * Creates every table on first open and logs open and close; all reads and writes go through
     * the handles it hands out.
     */
    private static class DataBaseHelper extends SQLiteOpenHelper {
        /**
         * Log tag for the open, create and close messages.
         */
        private static final String TAG = "DataBaseHelper.this";

        /**
         * Uses the outer class's name and version with no cursor factory, so plain SQLite cursors
         * are returned.
         */
        public DataBaseHelper(Context mContext) {
            this(mContext, DATABASE_NAME, DATABASE_VERSION);
        }

        public DataBaseHelper(Context context, String databaseName, int version) {
            this(context, databaseName, null, version);
        }

        /**
         * A null factory makes SQLiteOpenHelper use its default cursors.
         */
        public DataBaseHelper(Context context, String databaseName, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, databaseName, factory, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.d(TAG, "Create Database");
            // Any SQLException is printed and thrown again, so the helper rolls the creation back
            // and runs onCreate again at the next open of this file.
            try {
                // The primary key uses ON CONFLICT REPLACE, so inserting an existing _id replaces
                // that row.
                String TABLE_CREATE_USER = "create table userinfo (_id text primary key on conflict replace  ,"
                        + " name text not null  , screen_name text "
                        + ")";

                db.execSQL(TABLE_CREATE_USER);

                // All tables are created in one pass; SQLiteOpenHelper runs onCreate inside a
                // transaction, so a failure leaves none of them.
                db.execSQL(TableInspectionCategories.CREATE_TABLE);
                db.execSQL(TableCategoryTypeForms.CREATE_TABLE);
                db.execSQL(TableCategoryTypeQuestions.CREATE_TABLE);
                db.execSQL(TableCategoryQuestionOptions.CREATE_TABLE);
                db.execSQL(TableTasks.CREATE_TABLE);
                db.execSQL(TableTicketNumber.CREATE_TABLE);
                db.execSQL(TableTaskMain.CREATE_TABLE);
                db.execSQL(TableAttachments.CREATE_TABLE_ATTACHMENT);
                db.execSQL(TableImagePath.CREATE_TABLE_IMAGEPATHS);
                db.execSQL(TableOfflineTasks.CREATE_TABLE);
                db.execSQL(TableOfflineData.CREATE_TABLE);
                db.execSQL(TableNotification.CREATE_TABLE_NOTIFICATION);
                db.execSQL(TableLinearPoints.CREATE_TABLE_LINEARPOINTS);
                db.execSQL(TableCalender.CREATE_TABLE);
                db.execSQL(TableTSP.CREATE_TABLE);
            } catch (SQLException ex) {
                ex.printStackTrace();
                throw ex;
            }
                    }

        @Override
        public void onOpen(SQLiteDatabase db) {
            Log.d(TAG, "Open Database");
            super.onOpen(db);
        }

        @Override
        public synchronized void close() {
            Log.d(TAG, "Close Database");
            super.close();
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            
        }

    }

    public void deleteAllFromRecipientTable() {
    }

    public void deleteTaskFromViolationTypeTable(String ticket_number) {

    }

    /**
     * Empties the four category library tables, so the next download can be stored fresh in the
     * order categories, forms, questions, options. Each DELETE runs on its own, without a
     * transaction.
     */
    public void violationTables() {
        SQLiteDatabase db = mDataBaseHelper.getWritableDatabase();
        String CATEGORY_TABLE = "DELETE FROM " + TableInspectionCategories.TABLE_NAME;
        db.execSQL(CATEGORY_TABLE);
        db.execSQL("DELETE FROM " + TableCategoryTypeForms.TABLE_NAME);
        db.execSQL("DELETE FROM " + TableCategoryTypeQuestions.TABLE_NAME);
        db.execSQL("DELETE FROM " + TableCategoryQuestionOptions.TABLE_NAME);
    }

}
