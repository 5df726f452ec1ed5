package com.melronor.mforce.activity;

import com.melronor.mforce.ui.BaseActivity;

/**
 * Inspection of a task: its category's forms, photos and video, then the submission.
 */
public class ImmediateInspectionActivity extends BaseActivity {
}
