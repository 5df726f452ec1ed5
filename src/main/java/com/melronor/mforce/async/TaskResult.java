/*
 * Outcome a task hands to onPostExecute: success or failure.
 */
package com.melronor.mforce.async;

public enum TaskResult {
	RESULT_OK, RESULT_FAILED;
}
