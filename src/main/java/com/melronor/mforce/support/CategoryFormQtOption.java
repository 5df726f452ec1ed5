/*
 * Holds one answer option for a form question, read from the table described by
 * TableCategoryQuestionOptions. parseTasks builds one instance per cursor row. Unlike the question
 * class, this class has setters that let callers overwrite any field afterwards. toString joins
 * the values in field order, and every value, including FineAmount and OptionOrder, stays a
 * string.
 */
package com.melronor.mforce.support;

import android.database.Cursor;

import com.melronor.mforce.database.TableCategoryQuestionOptions;

import java.util.ArrayList;

public class CategoryFormQtOption
{		
String 			FineAmount;
String 			IsActive;
String 			OptionOrder;
String 			Option_Id;
String 			Options;
String 			OptionsAR;
String 			QuestionId;




/**
 * Reads from the cursor's current position to its end and leaves the cursor open for the caller.
 * No _ID column is read, so instances carry only the option's own columns, and an empty cursor
 * gives an empty list.
 */
public static ArrayList<CategoryFormQtOption> parseTasks(Cursor cursor)
	{
	ArrayList<CategoryFormQtOption> list = new ArrayList<CategoryFormQtOption>();
	while(cursor.moveToNext())
		{
		CategoryFormQtOption task = new CategoryFormQtOption();
		
		task.Option_Id 				= cursor.getString(cursor.getColumnIndex(TableCategoryQuestionOptions.OPTIONID));
		task.Options 				= cursor.getString(cursor.getColumnIndex(TableCategoryQuestionOptions.OPTIONS));
		task.OptionsAR 				= cursor.getString(cursor.getColumnIndex(TableCategoryQuestionOptions.OPTIONSAR));
		task.QuestionId 			= cursor.getString(cursor.getColumnIndex(TableCategoryQuestionOptions.QUESTIONID));
		task.IsActive 				= cursor.getString(cursor.getColumnIndex(TableCategoryQuestionOptions.ISACTIVE));
		task.FineAmount 			= cursor.getString(cursor.getColumnIndex(TableCategoryQuestionOptions.FINEAMOUNT));
		task.OptionOrder			= cursor.getString(cursor.getColumnIndex(TableCategoryQuestionOptions.OPTIONORDER));
		
		list.add(task);
		}
	return list;
	}

public String getFineAmount()
	{
	return FineAmount;
	}

public void setFineAmount(String fineAmount)
	{
	FineAmount = fineAmount;
	}

public String getIsActive()
	{
	return IsActive;
	}

public void setIsActive(String isActive)
	{
	IsActive = isActive;
	}

public String getOptionOrder()
	{
	return OptionOrder;
	}

public void setOptionOrder(String optionOrder)
	{
	OptionOrder = optionOrder;
	}

public String getOption_Id()
	{
	return Option_Id;
	}

public void setOption_Id(String option_Id)
	{
	Option_Id = option_Id;
	}

public String getOptions()
	{
	return Options;
	}

public void setOptions(String options)
	{
	Options = options;
	}

public String getOptionsAR()
	{
	return OptionsAR;
	}

public void setOptionsAR(String optionsAR)
	{
	OptionsAR = optionsAR;
	}

public String getQuestionId()
	{
	return QuestionId;
	}

public void setQuestionId(String questionId)
	{
	QuestionId = questionId;
	}

@Override
public String toString()
	{
	StringBuilder s = new StringBuilder();
	s.append("CategoryFormQtOption").append("{");
	s.append(FineAmount).append(", ").append(IsActive).append(", ").append(OptionOrder).append(", ").append(Option_Id)
	.append(", ").append(Options).append(", ").append(OptionsAR).append(", ").append(QuestionId).append(", ");
	
	s.append("}");
	return s.toString();
	}

}
