/*
 * Groups four lists: category records, forms, form questions and question options, each list
 * holding one inner class. The outer object only stores and returns the lists by reference. No
 * method fills, filters, sorts or cross-links them, so matching options to questions, or questions
 * to forms, by their id strings is left to callers. Every value in the inner classes is a String,
 * including ids, orders, flags and amounts. The inner classes are non-static, so code outside must
 * create them through an outer instance.
 */
package com.melronor.mforce.model.responses;

import java.util.List;

public class CategoryLibDownloadResponse {

    /**
     * Each list field has the same name as its element type. Java reads the name as the field
     * where a value is expected and as the inner class where a type is expected, so the getters
     * and setters refer to exactly these fields.
     */
    List<CategoryCategories> CategoryCategories;
    List<CategoryFormQuestionOptions> CategoryFormQuestionOptions;
    List<CategoryFormQuestions> CategoryFormQuestions;
    List<CategoryForms> CategoryForms;

    /**
     * Returns the stored list itself, not a copy, so a caller's changes show in this object. Like
     * the other lists, it is null until set.
     */
    public List<CategoryCategories> getCategoryCategories() {
        return CategoryCategories;
    }

    public void setCategoryCategories(List<CategoryCategories> categoryCategories) {
        CategoryCategories = categoryCategories;
    }

    public List<CategoryFormQuestionOptions> getCategoryFormQuestionOptions() {
        return CategoryFormQuestionOptions;
    }

    public void setCategoryFormQuestionOptions(List<CategoryFormQuestionOptions> categoryFormQuestionOptions) {
        CategoryFormQuestionOptions = categoryFormQuestionOptions;
    }

    public List<CategoryFormQuestions> getCategoryFormQuestions() {
        return CategoryFormQuestions;
    }

    public void setCategoryFormQuestions(List<CategoryFormQuestions> categoryFormQuestions) {
        CategoryFormQuestions = categoryFormQuestions;
    }

    public List<CategoryForms> getCategoryForms() {
        return CategoryForms;
    }

    public void setCategoryForms(List<CategoryForms> categoryForms) {
        CategoryForms = categoryForms;
    }

    /**
     * This is a non-static inner class, so creating one needs an enclosing
     * CategoryLibDownloadResponse, e.g. outer.new CategoryCategories().
     */
    public class CategoryCategories {
        //CategoryCatDesc: string
        //CategoryCatDescAR: string
        //CategoryCatName: string
        //CategoryCatNameAR: string
        //CategoryCat_Id: string


        String CategoryCatDesc;
        String CategoryCatDescAR;
        /**
         * Plain and AR variants of the name and description are held side by side, and no getter
         * picks between them.
         */
        String CategoryCatName;
        String CategoryCatNameAR;
        /**
         * The id is text, so comparing ids must use equals, not ==.
         */
        String CategoryCat_Id;

        public String getCategoryCatDesc() {
            return CategoryCatDesc;
        }

        public void setCategoryCatDesc(String categoryCatDesc) {
            CategoryCatDesc = categoryCatDesc;
        }

        public String getCategoryCatDescAR() {
            return CategoryCatDescAR;
        }

        public void setCategoryCatDescAR(String categoryCatDescAR) {
            CategoryCatDescAR = categoryCatDescAR;
        }

        public String getCategoryCatName() {
            return CategoryCatName;
        }

        public void setCategoryCatName(String categoryCatName) {
            CategoryCatName = categoryCatName;
        }

        public String getCategoryCatNameAR() {
            return CategoryCatNameAR;
        }

        public void setCategoryCatNameAR(String categoryCatNameAR) {
            CategoryCatNameAR = categoryCatNameAR;
        }

        public String getCategoryCat_Id() {
            return CategoryCat_Id;
        }

        public void setCategoryCat_Id(String categoryCat_Id) {
            CategoryCat_Id = categoryCat_Id;
        }
    }

    /**
     * Holds one selectable option. Its QuestionId is plain text, and nothing here checks that a
     * CategoryFormQuestions entry with that id exists.
     */
    public class CategoryFormQuestionOptions {
        /*FineAmount: string
        IsActive: string
        OptionOrder: string
        Option_Id: string
        Options: string
        OptionsAR: string
        QuestionId: string*/

        String FineAmount;
        /**
         * IsActive, OptionOrder and FineAmount arrive as Strings. Sorting by OptionOrder as text
         * puts "10" before "9", so parse it to a number first, and parse FineAmount before any
         * arithmetic.
         */
        String IsActive;
        String OptionOrder;
        String Option_Id;
        String Options;
        String OptionsAR;
        String QuestionId;

        public String getFineAmount() {
            return FineAmount;
        }

        public void setFineAmount(String fineAmount) {
            FineAmount = fineAmount;
        }

        public String getIsActive() {
            return IsActive;
        }

        public void setIsActive(String isActive) {
            IsActive = isActive;
        }

        public String getOptionOrder() {
            return OptionOrder;
        }

        public void setOptionOrder(String optionOrder) {
            OptionOrder = optionOrder;
        }

        public String getOption_Id() {
            return Option_Id;
        }

        public void setOption_Id(String option_Id) {
            Option_Id = option_Id;
        }

        public String getOptions() {
            return Options;
        }

        public void setOptions(String options) {
            Options = options;
        }

        public String getOptionsAR() {
            return OptionsAR;
        }

        public void setOptionsAR(String optionsAR) {
            OptionsAR = optionsAR;
        }

        public String getQuestionId() {
            return QuestionId;
        }

        public void setQuestionId(String questionId) {
            QuestionId = questionId;
        }
    }

    /**
     * Holds one question. It is tied to a form only by the CategoryFormId string, which nothing
     * here resolves.
     */
    public class CategoryFormQuestions {

        /*CategoryFormId: string
        CategoryFormQuestion_Id: string
        IsActive: string
        IsMandatory: string
        MaxLength: string
        Question: string
        QuestionAR: string
        QuestionHelpText: string
        QuestionHelpTextAR: string
        QuestionOrder: string
        QuestionType: string
        Range: string*/


        String CategoryFormId;
        String CategoryFormQuestion_Id;
        String IsActive;
        /**
         * IsMandatory, MaxLength and Range are kept as raw text. Nothing here parses them or
         * enforces a length or range, so any check must parse them first.
         */
        String IsMandatory;
        String MaxLength;
        String Question;
        String QuestionAR;
        String QuestionHelpText;
        String QuestionHelpTextAR;
        String QuestionOrder;
        /**
         * QuestionType is a free String, and this code defines no fixed set of values for it.
         */
        String QuestionType;
        String Range;

        public String getCategoryFormId() {
            return CategoryFormId;
        }

        public void setCategoryFormId(String categoryFormId) {
            CategoryFormId = categoryFormId;
        }

        public String getCategoryFormQuestion_Id() {
            return CategoryFormQuestion_Id;
        }

        public void setCategoryFormQuestion_Id(String categoryFormQuestion_Id) {
            CategoryFormQuestion_Id = categoryFormQuestion_Id;
        }

        public String getIsActive() {
            return IsActive;
        }

        public void setIsActive(String isActive) {
            IsActive = isActive;
        }

        public String getIsMandatory() {
            return IsMandatory;
        }

        public void setIsMandatory(String isMandatory) {
            IsMandatory = isMandatory;
        }

        public String getMaxLength() {
            return MaxLength;
        }

        public void setMaxLength(String maxLength) {
            MaxLength = maxLength;
        }

        public String getQuestion() {
            return Question;
        }

        public void setQuestion(String question) {
            Question = question;
        }

        public String getQuestionAR() {
            return QuestionAR;
        }

        public void setQuestionAR(String questionAR) {
            QuestionAR = questionAR;
        }

        public String getQuestionHelpText() {
            return QuestionHelpText;
        }

        public void setQuestionHelpText(String questionHelpText) {
            QuestionHelpText = questionHelpText;
        }

        public String getQuestionHelpTextAR() {
            return QuestionHelpTextAR;
        }

        public void setQuestionHelpTextAR(String questionHelpTextAR) {
            QuestionHelpTextAR = questionHelpTextAR;
        }

        public String getQuestionOrder() {
            return QuestionOrder;
        }

        public void setQuestionOrder(String questionOrder) {
            QuestionOrder = questionOrder;
        }

        public String getQuestionType() {
            return QuestionType;
        }

        public void setQuestionType(String questionType) {
            QuestionType = questionType;
        }

        public String getRange() {
            return Range;
        }

        public void setRange(String range) {
            Range = range;
        }
    }

    /**
     * Holds one form, linked to a category only through the ProcessCategoryId string. FormOrder is
     * text, so it needs the same numeric parsing as OptionOrder before sorting.
     */
    public class CategoryForms {
      /* CategoryForm_Id: string
        FormCaption: string
        FormCaptionAR: string
        FormDescription: string
        FormDescriptionAR: string
        FormName: string
        FormNameAR: string
        FormOrder: string
        IsActive: string
        ProcessCategoryId: string*/


        String CategoryForm_Id;
        String FormCaption;
        String  FormCaptionAR;
        String FormDescription;
        String FormDescriptionAR;
        String FormName;
        String FormNameAR;
        String FormOrder;
        /**
         * IsActive is a String in each of the three inner classes that have it, while AllPoa holds
         * its own flag as a boolean, so a flag here must be compared as text.
         */
        String IsActive;
        String ProcessCategoryId;

        public String getCategoryForm_Id() {
            return CategoryForm_Id;
        }

        public void setCategoryForm_Id(String categoryForm_Id) {
            CategoryForm_Id = categoryForm_Id;
        }

        public String getFormCaption() {
            return FormCaption;
        }

        public void setFormCaption(String formCaption) {
            FormCaption = formCaption;
        }

        public String getFormCaptionAR() {
            return FormCaptionAR;
        }

        public void setFormCaptionAR(String formCaptionAR) {
            FormCaptionAR = formCaptionAR;
        }

        public String getFormDescription() {
            return FormDescription;
        }

        public void setFormDescription(String formDescription) {
            FormDescription = formDescription;
        }

        public String getFormDescriptionAR() {
            return FormDescriptionAR;
        }

        public void setFormDescriptionAR(String formDescriptionAR) {
            FormDescriptionAR = formDescriptionAR;
        }

        public String getFormName() {
            return FormName;
        }

        public void setFormName(String formName) {
            FormName = formName;
        }

        public String getFormNameAR() {
            return FormNameAR;
        }

        public void setFormNameAR(String formNameAR) {
            FormNameAR = formNameAR;
        }

        public String getFormOrder() {
            return FormOrder;
        }

        public void setFormOrder(String formOrder) {
            FormOrder = formOrder;
        }

        public String getIsActive() {
            return IsActive;
        }

        public void setIsActive(String isActive) {
            IsActive = isActive;
        }

        public String getProcessCategoryId() {
            return ProcessCategoryId;
        }

        public void setProcessCategoryId(String processCategoryId) {
            ProcessCategoryId = processCategoryId;
        }
    }
}
