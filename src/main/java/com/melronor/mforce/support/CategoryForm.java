/*
 * Three-constant enum with no fields or methods; only identity matters.
 */
package com.melronor.mforce.support;

public enum CategoryForm 
{
TYPE_CAT_ID,
TYPE_FORM_ID,
TYPE_COMPETED
}
