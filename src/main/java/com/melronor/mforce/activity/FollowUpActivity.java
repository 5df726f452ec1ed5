package com.melronor.mforce.activity;

/**
 * An inspection started from another place (see ImmediateInspectionActivity).
 */
public class FollowUpActivity extends ImmediateInspectionActivity {
}
