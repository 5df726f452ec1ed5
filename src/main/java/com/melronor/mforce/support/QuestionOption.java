/*
 * Enum with one constant, TYPE_QT_ID, and no fields or methods.
 */
package com.melronor.mforce.support;

public enum QuestionOption {

	TYPE_QT_ID
}
