/*
 * Raises an issue with no task behind it: startInspection fixes the task id and type, takes the
 * device's current position and fills the category spinner. Choosing a category sets catid and
 * reloads the forms through showForms; submission and media handling are inherited unchanged.
 */
package com.melronor.mforce.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.melronor.mforce.R;
import com.melronor.mforce.database.TableOfflineTasks;
import com.melronor.mforce.database.sharedpreferences.SharedPreferences;
import com.melronor.mforce.support.InspectionCategories;
import com.melronor.mforce.ui.MyApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * An issue the inspector raises without a task (see ImmediateInspectionActivity): the category is
 * chosen here and the position is the device's current location.
 */
public class RaiseIssueActivity extends ImmediateInspectionActivity {

    /**
     * Kept so a spinner position can be mapped back to its category id; its order matches the
     * spinner entries.
     */
    private List<InspectionCategories> categories;

    @Override
    protected String mapType() {
        return "raise_issue";
    }

    @Override
    protected void startInspection() {
        // Kept offline under task id "0" and type "New task", as no task stands behind it.
        taskid = TableOfflineTasks.ID_0;
        task_type = TableOfflineTasks.TYPE_NEW;
        // The current location, not the stored navigation position a task uses.
        lat = SharedPreferences.getCurrentLatitude(this);
        lng = SharedPreferences.getCurrentLongitude(this);
        ((TextView) toolbar.findViewById(R.id.id_topbar_head)).setText(R.string.txt_head_raise_issue);
        // With no task there are no task attachments to show.
        findViewById(R.id.button_attachments).setVisibility(View.GONE);

        categories = MyApplication.myDatabase.inspectionCategories();
        boolean arabic = SharedPreferences.GetLanguage(this).equals("AR");
        ArrayList<String> names = new ArrayList<String>();
        for (InspectionCategories category : categories)
            names.add(arabic ? category.getViolationCategorynameAr() : category.getViolationCategoryName());
        // The spinner holds the Arabic or the default names in the same order as categories.
        spinner_category.setAdapter(new ArrayAdapter<String>(this, R.layout.spinner_item, R.id.spinner_text, names));
        spinner_category.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes categories directly, then the forms of the new category
                // replace the list.
                catid = categories.get(position).getViolationCategoryId();
                showForms();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
}
