package com.melronor.mforce.activity;

import com.melronor.mforce.R;

/**
 * The follow-up of a task of mode F or V (see ImmediateInspectionActivity), started from
 * TspActivity with the task id only.
 */
public class FollowUpActivity extends ImmediateInspectionActivity {

    @Override
    protected String submissionType() {
        return getString(R.string.followup);
    }
}
