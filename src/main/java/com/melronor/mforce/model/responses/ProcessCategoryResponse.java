/*
 * Holds a list of ProcessCategories entries, each with three text values and their getters and
 * setters. The list field is package-private and this class declares no accessor for it.
 */
package com.melronor.mforce.model.responses;

import java.util.List;

public class ProcessCategoryResponse {
    List<ProcessCategories>ProcessCategories;

    /**
     * This is a non-static inner class, so instances need an enclosing ProcessCategoryResponse,
     * e.g. outer.new ProcessCategories().
     */
    public class ProcessCategories{
        String InspId;
        String ProcessName;
        String RecepientTypes;

        public String getInspId() {
            return InspId;
        }

        public void setInspId(String inspId) {
            InspId = inspId;
        }

        public String getProcessName() {
            return ProcessName;
        }

        public void setProcessName(String processName) {
            ProcessName = processName;
        }

        public String getRecepientTypes() {
            return RecepientTypes;
        }

        public void setRecepientTypes(String recepientTypes) {
            RecepientTypes = recepientTypes;
        }
    }



}
