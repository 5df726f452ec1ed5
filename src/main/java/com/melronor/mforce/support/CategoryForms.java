/*
 * Holds one category form row from the table described by TableCategoryTypeForms, plus a
 * hasMandatory flag computed for each row. parseTasks turns cursor rows into instances and asks
 * MyApplication.myDatabase, for each one, whether the form has mandatory entries, so that database
 * must be set up before parseTasks is called. FormsCustomAdaptor reads these objects to show the
 * caption in the chosen language, a mandatory marker and a completed tick.
 */
package com.melronor.mforce.support;

import android.database.Cursor;

import com.melronor.mforce.database.TableCategoryTypeForms;
import com.melronor.mforce.ui.MyApplication;

import java.util.ArrayList;

public class CategoryForms
{		
String			Category_Id;
int 			Id;
String			CategoryForm_Id;
String 			FormCaption;
String			FormCaptionAR;
String 			FormDescription;
String 			FormDescriptionAR;
String 			FormName;
String 			FormNameAR;
String 			FormOrder;
String 			IsActive;
String 			IsCompleted;
String 			ProcessCategory_Id;
/**
 * Computed in parseTasks by hasMandatoryForms rather than read from a column, and it has no
 * setter.
 */
boolean 		hasMandatory;



public String 		getCategory_Id()
	{
	return Category_Id;
	}

public int getId()
	{
	return Id;
	}

/**
 * Raw COMPLETED column value; FormsCustomAdaptor treats only "1" as completed and treats null or
 * any other value as not completed.
 */
public String getIsCompleted()
	{
	return IsCompleted;
	}

public String getCategoryForm_Id()
	{
	return CategoryForm_Id;
	}

public void setCategoryForm_Id(String categoryForm_Id)
	{
	CategoryForm_Id = categoryForm_Id;
	}

public String getFormCaption()
	{
	return FormCaption;
	}

public void setFormCaption(String formCaption)
	{
	FormCaption = formCaption;
	}

public String getFormCaptionAR()
	{
	return FormCaptionAR;
	}

public void setFormCaptionAR(String formCaptionAR)
	{
	FormCaptionAR = formCaptionAR;
	}

public String getFormDescription()
	{
	return FormDescription;
	}

public void setFormDescription(String formDescription)
	{
	FormDescription = formDescription;
	}

public String getFormDescriptionAR()
	{
	return FormDescriptionAR;
	}

public void setFormDescriptionAR(String formDescriptionAR)
	{
	FormDescriptionAR = formDescriptionAR;
	}

public String getFormName()
	{
	return FormName;
	}

public void setFormName(String formName)
	{
	FormName = formName;
	}

public String getFormNameAR()
	{
	return FormNameAR;
	}

public void setFormNameAR(String formNameAR)
	{
	FormNameAR = formNameAR;
	}

public String getFormOrder()
	{
	return FormOrder;
	}

public void setFormOrder(String formOrder)
	{
	FormOrder = formOrder;
	}

/**
 * parseTasks reads no active column, so this returns null unless setIsActive was called.
 */
public String getIsActive()
	{
	return IsActive;
	}

public void setIsActive(String isActive)
	{
	IsActive = isActive;
	}

/**
 * Backed by the CATEGORYTYPEID column, which parseTasks stores in ProcessCategory_Id.
 */
public String getProcessCategoryId()
	{
	return ProcessCategory_Id;
	}

public void setProcessCategoryId(String processCategoryId)
	{
	ProcessCategory_Id = processCategoryId;
	}

public boolean isHasMandatory()
	{
	return hasMandatory;
	}


/**
 * Reads from the cursor's current position to its end without closing the cursor. Each row costs
 * one extra hasMandatoryForms call on the shared database, so parsing 20 forms makes 20 such calls
 * on top of the cursor read.
 */
public static ArrayList<CategoryForms> parseTasks(Cursor cursor)
	{
	ArrayList<CategoryForms> list = new ArrayList<CategoryForms>();
	while(cursor.moveToNext())
		{
		CategoryForms task = new CategoryForms();
		task.Id 					= cursor.getInt(cursor.getColumnIndex(TableCategoryTypeForms._ID));
		task.Category_Id 			= cursor.getString(cursor.getColumnIndex(TableCategoryTypeForms.CATEGORYID));
		task.CategoryForm_Id 		= cursor.getString(cursor.getColumnIndex(TableCategoryTypeForms.CATEGORYTYPEFORMID));
		task.ProcessCategory_Id 	= cursor.getString(cursor.getColumnIndex(TableCategoryTypeForms.CATEGORYTYPEID));
		task.IsCompleted 			= cursor.getString(cursor.getColumnIndex(TableCategoryTypeForms.COMPLETED));
		
		task.FormCaption 			= cursor.getString(cursor.getColumnIndex(TableCategoryTypeForms.FORMCAPTION));
		task.FormCaptionAR 			= cursor.getString(cursor.getColumnIndex(TableCategoryTypeForms.FORMCAPTIONAR));
		
		task.FormDescription 		= cursor.getString(cursor.getColumnIndex(TableCategoryTypeForms.FORMDISCRIPTION));
		task.FormDescriptionAR   	= cursor.getString(cursor.getColumnIndex(TableCategoryTypeForms.FORMDISCRIPTIONAR));
		
		task.FormName 				= cursor.getString(cursor.getColumnIndex(TableCategoryTypeForms.FORMNAME));
		task.FormNameAR 			= cursor.getString(cursor.getColumnIndex(TableCategoryTypeForms.FORMNAMEAR));
		
		task.FormOrder 				= cursor.getString(cursor.getColumnIndex(TableCategoryTypeForms.FORMORDER));
		
		// Must run after Category_Id and CategoryForm_Id are set, because both are its arguments.
		task.hasMandatory = MyApplication.myDatabase.hasMandatoryForms(task.Category_Id,task.CategoryForm_Id);
		
		list.add(task);
		}
	return list;
	}


@Override
public String toString()
	{
	StringBuilder s = new StringBuilder();
	// Each value is followed by a comma; Id and hasMandatory are not printed.
	s.append("CategoryForms").append("{");
	s.append(Category_Id).append(",");
	s.append(CategoryForm_Id).append(",");
	s.append(ProcessCategory_Id).append(",");
	s.append(FormCaption).append(",");
	s.append(FormCaptionAR).append(",");
	s.append(FormDescription).append(",");
	s.append(FormDescriptionAR).append(",");
	s.append(FormName).append(",");
	s.append(FormNameAR).append(",");
	s.append(FormOrder).append(",");
	s.append(IsActive).append(",");
	s.append(IsCompleted).append(",");
	s.append("}");
	return s.toString();
	}


}
