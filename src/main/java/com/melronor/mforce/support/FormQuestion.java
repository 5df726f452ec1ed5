package com.melronor.mforce.support;

/**
 * Keys naming a question's id, form id, category id and answer fields.
 */
public enum FormQuestion 
{
TYPE_QT_ID,
TYPE_FORM_ID, 
TYPE_CAT_ID,
TYPE_ANSWER
}
