package com.melronor.mforce.model;

/**
 * Request body of the CloseIssue call.
 */
public class CloseRequest {
}
