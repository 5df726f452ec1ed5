/*
 * Holds one form question row read from the table described by TableCategoryTypeQuestions. Within
 * this class, parseTasks is the only code that fills the package-private fields, turning each
 * remaining cursor row into an instance. The getters then expose the values without setters, and
 * toString joins them into one line. Apart from the integer row id, every column, including order,
 * max length and range, is kept as the raw string the cursor returned, so callers must parse any
 * numbers themselves.
 */
package com.melronor.mforce.support;

import android.database.Cursor;

import com.melronor.mforce.database.TableCategoryTypeQuestions;

import java.util.ArrayList;

public class CategoryFormQt
{		
int 			Id;
String			CategoryFormQuestion_Id;
String			CategoryFormId;
String 			Category_Id;
String 			Category_Type_Id;
String 			QuestionAnswer;
String 			IsActive;
String 			IsMandatory;
String 			MaxLength;
String 			Question;
String 			QuestionAR;
String 			QuestionHelpText;
String			QuestionHelpTextAR;
String 			QuestionOrder;
String 			QuestionType;
String 			Range;



/**
 * Walks the cursor from its current position with moveToNext, so rows before that position are
 * skipped; a freshly queried cursor yields every row and an empty one yields an empty list. The
 * cursor is not closed here and stays the caller's to close. Columns are looked up by name on each
 * row, so the column order in the query does not matter.
 */
public static ArrayList<CategoryFormQt> parseTasks(Cursor cursor)
	{
	ArrayList<CategoryFormQt> list = new ArrayList<CategoryFormQt>();
	while(cursor.moveToNext())
		{
		CategoryFormQt task = new CategoryFormQt();
		task.Id 					= cursor.getInt(cursor.getColumnIndex(TableCategoryTypeQuestions._ID));
		task.CategoryFormId 		= cursor.getString(cursor.getColumnIndex(TableCategoryTypeQuestions.CATEGORYTYPEFORMID));
		// Field and column names differ: QUESTIONID fills CategoryFormQuestion_Id, and
		// CATEGORYTYPEFORMID fills CategoryFormId.
		task.CategoryFormQuestion_Id= cursor.getString(cursor.getColumnIndex(TableCategoryTypeQuestions.QUESTIONID));
		task.Category_Id 			= cursor.getString(cursor.getColumnIndex(TableCategoryTypeQuestions.CATEGORYID));
		task.Category_Type_Id 		= cursor.getString(cursor.getColumnIndex(TableCategoryTypeQuestions.CATEGORYTYPEID));
		task.QuestionAnswer			= cursor.getString(cursor.getColumnIndex(TableCategoryTypeQuestions.QUESTIONANSWER));
		task.IsActive 				= cursor.getString(cursor.getColumnIndex(TableCategoryTypeQuestions.ISACTIVE));
		task.IsMandatory 			= cursor.getString(cursor.getColumnIndex(TableCategoryTypeQuestions.ISMANDATORY));
		task.QuestionType 			= cursor.getString(cursor.getColumnIndex(TableCategoryTypeQuestions.QUESTIONTYPE));
		task.Question				= cursor.getString(cursor.getColumnIndex(TableCategoryTypeQuestions.QUESTIONS));
		task.QuestionAR 			= cursor.getString(cursor.getColumnIndex(TableCategoryTypeQuestions.QUESTIONAR));
		task.QuestionHelpText		= cursor.getString(cursor.getColumnIndex(TableCategoryTypeQuestions.QUESTIONHELPTEXT));
		task.QuestionHelpTextAR 	= cursor.getString(cursor.getColumnIndex(TableCategoryTypeQuestions.QUESTIONHELPTEXTAR));
		task.Range  				= cursor.getString(cursor.getColumnIndex(TableCategoryTypeQuestions.QUESTION_RANGE));
		task.MaxLength 				= cursor.getString(cursor.getColumnIndex(TableCategoryTypeQuestions.QUESTIONMAXLENGTH));
		task.QuestionOrder			= cursor.getString(cursor.getColumnIndex(TableCategoryTypeQuestions.QUESTIONORDER));
		
		list.add(task);
		}
	return list;
	}

public int getId()
	{
	return Id;
	}

public String getCategoryFormQuestion_Id()
	{
	return CategoryFormQuestion_Id;
	}

public String getCategoryFormId()
	{
	return CategoryFormId;
	}

public String getCategory_Id()
	{
	return Category_Id;
	}

public String getCategory_Type_Id()
	{
	return Category_Type_Id;
	}

public String getIsActive()
	{
	return IsActive;
	}

public String getIsMandatory()
	{
	return IsMandatory;
	}

public String getMaxLength()
	{
	return MaxLength;
	}

public String getQuestion()
	{
	return Question;
	}

public String getQuestionAR()
	{
	return QuestionAR;
	}

public String getQuestionAnswer()
	{
	return QuestionAnswer;
	}

public String getQuestionHelpText()
	{
	return QuestionHelpText;
	}

public String getQuestionHelpTextAR()
	{
	return QuestionHelpTextAR;
	}

public String getQuestionOrder()
	{
	return QuestionOrder;
	}

public String getQuestionType()
	{
	return QuestionType;
	}

public String getRange()
	{
	return Range;
	}

@Override
public String toString()
	{
	StringBuilder s = new StringBuilder();
	s.append("CategoryFormQt").append("{");
	// Values appear in this fixed order, each followed by ", ", and null fields print as null; a
	// row with Id 3 therefore starts CategoryFormQt{3, and ends with its Range value, then ", }".
	s.append(Id).append(", ").append(CategoryFormQuestion_Id).append(", ").append(CategoryFormId).append(", ").append(Category_Id).append(", ")
	.append(Category_Type_Id).append(", ").append(QuestionAnswer).append(", ").append(IsActive).append(", ").append(IsMandatory).append(", ")
	.append(MaxLength).append(", ").append(Question).append(", ").append(QuestionAR).append(", ").append(QuestionHelpText)
	.append(", ").append(QuestionHelpTextAR).append(", ").append(QuestionOrder).append(", ").append(QuestionType).append(", ").append(Range).append(", ");
	
	s.append("}");
	return s.toString();
	}


}
