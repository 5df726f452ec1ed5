/*
 * Builds a questionnaire screen at runtime from the database rows of one form and writes the
 * user's answers back. onCreate reads the form, category and task ids from the launching intent
 * and passes the form rows to handleDisplayForm. handleDisplayForm adds a label, one input built
 * by a show method chosen from the question's type code, and a divider for each question. Several
 * parallel lists are filled as the views are built, and handleFilledForm later uses them to find
 * each question's input again by index or by question id. Saving checks mandatory inputs, stores
 * every answer and marks the form completed; cancel or back asks first and then resets every
 * answer to "-1".
 */
package com.melronor.mforce.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.melronor.mforce.R;
import com.melronor.mforce.async.AlertAction;
import com.melronor.mforce.async.AlertCallback;
import com.melronor.mforce.async.TaskFeedBack;
import com.melronor.mforce.database.sharedpreferences.SharedPreferences;
import com.melronor.mforce.support.CategoryForms;
import com.melronor.mforce.support.CategoryForm;
import com.melronor.mforce.support.CategoryFormQt;
import com.melronor.mforce.support.CategoryFormQtOption;
import com.melronor.mforce.support.FormQuestion;
import com.melronor.mforce.support.HeaderEvents;
import com.melronor.mforce.support.InternetConnectionReceiver;
import com.melronor.mforce.support.QuestionOption;
import com.melronor.mforce.support.SetLanguage;
import com.melronor.mforce.ui.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;

public class QuestionDisplayActivity extends AppCompatActivity
        implements InternetConnectionReceiver.connectionChangeListener {

    String database = "mforce";
    String TableName3 = "violationtype_forms";
    String TableName4 = "violationtype_questions";
    String TableName5 = "violationtype_questionoptions";
    String task_type;
    Context context;
    String formid;
    String catid;
    String taskid;
    String ticketnumber;
    ArrayList<ArrayList<String>> parentlist;
    /**
     * One entry per question in display order: the inflated input view, or the label view when the
     * question got no input. Because of this, viewlist.get(i) belongs to questionlist.get(i) and
     * questionidlist.get(i) when saving.
     */
    ArrayList<View> viewlist;
    LayoutInflater minflate;
    Button home;
    Button save;
    Button cancel;
    TextView form;
    TextView formn;
    String formname;
    LayoutInflater mInflater;
    ImageView button_bottom_lock;
    ImageView button_bottom_info;
    ImageView button_bottom_logout;
    boolean setSave = false;
    LinearLayout formlist;
    /**
     * Question ids of dropdown questions. Kept index-aligned with Spinnerlist, because
     * showDropDown appends to both at the same time.
     */
    ArrayList<String> ddlistarray;
    /**
     * Question ids of multi-choice questions that have options. Kept index-aligned with
     * selectedlist, because showSingleSelection appends to both at the same time.
     */
    ArrayList<String> ddlist;
    ArrayList<Spinner> Spinnerlist;
    ArrayList<ArrayList<String>> selectedlist;
    /**
     * Buttons of date and time questions. Kept index-aligned with buttonpos, which holds the
     * matching question ids, so a question id leads to its button.
     */
    ArrayList<Button> listButton;
    ArrayList<String> buttonpos;
    ArrayList<String> questionlist;
    private ArrayList<String> maxLength;
    ArrayList<String> controllist;
    ArrayList<String> questionidlist;
    private Toolbar toolbar;
    InternetConnectionReceiver internetConnectionReceiver;

    /**
     * The callback carries no connection state, so the current state is read again from
     * ConnectivityManager on every change.
     */
    @Override
    public void onConnectionChanged() {
        checkInterNetConnection();
    }

    /**
     * Set for each question in handleDisplayForm just before its input is built. The show methods
     * copy it into the input's tag, and handleFilledForm reads the mandatory flag only from that
     * tag.
     */
    boolean is_Mandatory = false;

    /**
     * Needs context and toolbar to be assigned first, which onCreate does before its first call.
     * Only the top-bar logo image changes: green when connected, normal otherwise.
     */
    public void checkInterNetConnection() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A null NetworkInfo means there is no active network and is treated as disconnected.
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();

        if (isConnected) {

            ((ImageView) toolbar.findViewById(R.id.id_topbar_home)).setImageResource(R.drawable.m_logo_green);
        } else {
            ((ImageView) toolbar.findViewById(R.id.id_topbar_home)).setImageResource(R.drawable.m_logo_normal);
        }

    }

    /**
     * Maps a numeric question type code to a name; for example "5" gives "DropDownList".
     * Integer.parseInt throws NumberFormatException for non-numeric text. Codes outside 0 to 6
     * throw IllegalArgumentException, and that includes "7", which the form code treats as
     * single-line text.
     */
    public static String getQuestionType(String questiontype) {
        String value = "";
        switch (Integer.parseInt(questiontype)) {
            case 0:
                value = "TextFieldSingleLine";
                break;
            case 1:
                value = "Number";
                break;
            case 2:
                value = "DatePickerTime";
                break;
            case 3:
                value = "DatePicker";
                break;
            case 4:
                value = "CheckBox";
                break;
            case 5:
                value = "DropDownList";
                break;
            case 6:
                value = "TextField";
                break;
            default:
                throw new IllegalArgumentException("Not a valid list type");

        }
        return value;
    }

    @Override
    protected void onResume() {
        // The receiver is created in onCreate, which runs before onResume, so it exists here.
        // Registering here and deregistering in onPause limits connection callbacks to the time
        // the activity is in the foreground.
        internetConnectionReceiver.registerInternetConnectionChangeBroadcastReceiver();
        super.onResume();
    }

    @Override
    protected void onPause() {
        internetConnectionReceiver.deRegisterInternetConnectionChangeBroadcastReceiver();
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_display);

        toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // context must be set before checkInterNetConnection and the show methods run, because
        // they use it for system services, preferences and dialogs.
        context = QuestionDisplayActivity.this;

        checkInterNetConnection();

        // The first connectivity check has already run directly. The receiver only starts
        // delivering changes once it is registered in onResume.
        internetConnectionReceiver = new InternetConnectionReceiver(
                QuestionDisplayActivity.this, this);

        (toolbar.findViewById(R.id.id_topbar_home)).setVisibility(View.GONE);

        button_bottom_lock = (ImageView) QuestionDisplayActivity.this.findViewById(R.id.id_bottom_lock);
        button_bottom_info = (ImageView) QuestionDisplayActivity.this.findViewById(R.id.id_bottom_info);
        button_bottom_logout = (ImageView) QuestionDisplayActivity.this.findViewById(R.id.id_bottom_logout);

        button_bottom_lock.setOnClickListener(new HeaderEvents(QuestionDisplayActivity.this));
        button_bottom_info.setOnClickListener(new HeaderEvents(QuestionDisplayActivity.this));
        button_bottom_logout.setOnClickListener(new HeaderEvents(QuestionDisplayActivity.this));

        // Applied before any question view is inflated in handleDisplayForm.
        new SetLanguage().setLan(context);

        save = (Button) findViewById(R.id.save);
        cancel = (Button) findViewById(R.id.cancel);
        formlist = (LinearLayout) findViewById(R.id.linearlayoutscroll);
        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // All parallel lists must exist before handleDisplayForm fills them. The save and cancel
        // handlers read them afterwards.
        viewlist = new ArrayList<View>();
        parentlist = new ArrayList<ArrayList<String>>();
        ddlistarray = new ArrayList<String>();
        ddlist = new ArrayList<String>();
        Spinnerlist = new ArrayList<Spinner>();
        selectedlist = new ArrayList<ArrayList<String>>();
        listButton = new ArrayList<Button>();
        buttonpos = new ArrayList<String>();
        questionidlist = new ArrayList<String>();
        questionlist = new ArrayList<String>();
        controllist = new ArrayList<String>();

        // catid may be null. handleDisplayForm then keeps every returned form row instead of
        // filtering by category.
        formid = getIntent().getStringExtra("formid");
        catid = getIntent().getStringExtra("catid");
        taskid = getIntent().getStringExtra("taskid");
        formname = getIntent().getStringExtra("formname");
        ticketnumber = getIntent().getStringExtra("ticket");
        task_type = getIntent().getStringExtra("task_type");

        setHeadTitle(formname);

        // The query is by form id only; the category filter is applied per row in
        // handleDisplayForm.
        HashMap<CategoryForm, String> map = new HashMap<>();
        map.put(CategoryForm.TYPE_FORM_ID, formid);
        //The list of forms under this category
        ArrayList<CategoryForms> forms = MyApplication.myDatabase.getCategoryForms(map);
        String tag = "CATEGORY_FORMS";
        // A null result means no rows, so nothing is displayed. Save stays bound, and
        // handleFilledForm then only logs that there are no questions.
        if (forms != null) {
            String msg = "This category contains " + forms.size() + " forms";
            Log.d(tag, msg);
            handleDisplayForm(forms, tag);
        } else {
            String msg = "This category contains 0 forms";
            Log.d(tag, msg);
        }


        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                handleCancelForm();
            }
        });

        save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                handleFilledForm();
            }

        });

    }

    /**
     * Clears the toolbar's built-in title so that only the custom head TextView shows the form
     * name.
     */
    private void setHeadTitle(String title) {
        toolbar.setTitle("");
        ((TextView) toolbar.findViewById(R.id.id_topbar_head)).setText(title);
    }

    /**
     * For each kept form row, loads its questions by form and category id. Each question then
     * adds, in order, a label, at most one input and a divider to formlist, and one entry to each
     * of questionlist, questionidlist, controllist and viewlist.
     */
    private void handleDisplayForm(ArrayList<CategoryForms> forms, String tag) {
        int formno = 0;
        for (CategoryForms Form : forms) {
            // A form shared by several categories has one row per category; only catid's counts.
            if (catid != null && !catid.equals(Form.getCategory_Id()))
                continue;
            HashMap<CategoryForm, String> map2 = new HashMap<>();
            map2.put(CategoryForm.TYPE_FORM_ID, Form.getCategoryForm_Id());
            map2.put(CategoryForm.TYPE_CAT_ID, Form.getCategory_Id());
            ArrayList<CategoryFormQt> questions = MyApplication.myDatabase.getCategoryFormQuestions(map2);
            String msg = "-----------Form No:-" + formno + "-----------------";
            Log.d(tag, msg);
            if (questions != null) {
                msg = "The form contains " + questions.size() + " questions";
                Log.d(tag, msg);
                // questionlist, controllist and questionidlist grow together across forms, so one
                // index means the same question in each.
                String controlname;
                String fieldname;
                String answer;
                // Declared per form and starts at 0, meaning no length limit. If parsing fails,
                // the value from the previous question of the same form stays in effect.
                int maxlength = 0;
                int qno = 1;
                for (CategoryFormQt Question : questions) {
                    msg = "-----------Questions No:-" + qno + "-----------------";
                    Log.d(tag, msg);
                    msg = Question.toString();
                    Log.d(tag, msg);
                    ArrayList<String> list = new ArrayList<String>();
                    ArrayList<String> listid = new ArrayList<String>();
                    // Position 0 of every dropdown is this prompt. handleFilledForm treats
                    // position 0 as unanswered.
                    list.add(getResources().getString(R.string.txt_spinner_select));
                    String helptxt;
                    questionlist.add(Question.getQuestion());
                    questionidlist.add(Question.getCategoryFormQuestion_Id());
                    controlname = Question.getQuestionType();
                    try {
                        maxlength = Integer.parseInt(Question.getMaxLength());
                    } catch (Exception e) {

                    }

                    try {
                        // Boolean.parseBoolean gives true only for "true" in any letter case; null
                        // or any other text gives false.
                        is_Mandatory = Boolean.parseBoolean(Question.getIsMandatory());
                    } catch (Exception e) {

                    }
                    controllist.add(controlname);
                    // Any language other than "EN" uses the Arabic question text and help text.
                    if (SharedPreferences.GetLanguage(context).equals("EN")) {
                        fieldname = Question.getQuestion();
                    } else {
                        fieldname = Question.getQuestionAR();
                    }
                    // A stored answer of "-1" means unanswered. The show methods prefill their
                    // input only when the answer differs from "-1".
                    answer = Question.getQuestionAnswer();
                    if (SharedPreferences.GetLanguage(context).equals("EN")) {
                        helptxt = Question.getQuestionHelpText();
                    } else {
                        helptxt = Question.getQuestionHelpTextAR();
                    }
                    msg = "This question is " + helptxt;
                    Log.d(tag, msg);
                    answer = Question.getQuestionAnswer();

                    minflate = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View inflatedView1 = minflate
                            .inflate(R.layout.view_dynamic_questionname, null);

                    TextView text = (TextView) inflatedView1.findViewById(R.id.listname);
                    TextView helptext = (TextView) inflatedView1.findViewById(R.id.helpText);
                    TextView txtMandatory = (TextView) inflatedView1.findViewById(R.id.isMandatory);
                    text.setText(fieldname);
                    // The help text is shown in parentheses, for example "( Enter the plate )",
                    // and only when it is non-null and non-empty.
                    if (!(helptxt == null) && !(helptxt.length() == 0)) {
                        helptext.setVisibility(View.VISIBLE);
                        msg = "This question has help txt";
                        Log.d(tag, msg);
                        helptext.setText("( " + helptxt + " )");
                    } else {
                        msg = "This question has no help txt";
                        Log.d(tag, msg);
                        helptext.setVisibility(View.GONE);
                    }
                    if (is_Mandatory) {
                        txtMandatory.setVisibility(View.VISIBLE);
                    } else {
                        // INVISIBLE keeps the marker's space, so labels of optional and mandatory
                        // questions stay aligned.
                        txtMandatory.setVisibility(View.INVISIBLE);
                    }
                    formlist.addView(inflatedView1);
                    // Type codes: "0" and "7" are single-line text, "1" is numbers, "6" is
                    // multi-line text, "3" is date, "5" is dropdown, "4" is multi-choice and "2"
                    // is time. Any other code gets only its label.
                    if (controlname.equals("0") || controlname.equals("6") || controlname.equals("1") || controlname.equals("7")) {
                        if (controlname.equals("0") || controlname.equals("7")) {
                            msg = "This question needs answer as single line text";
                            Log.d(tag, msg);
                            showEditTextForSingleLine(answer, maxlength);
                        } else if (controlname.equals("1")) {
                            msg = "This question needs answer as numbers ";
                            Log.d(tag, msg);
                            showEditTextForNumbers(answer, maxlength);
                        } else if (controlname.equals("6")) {
                            msg = "This question needs answer as multiple lines text";
                            Log.d(tag, msg);
                            showEditTextForMultiLine(answer, maxlength);
                        }
                    } else {
                        if (controlname.equals("3")) {
                            //This Question needs a answer to be selected from date picker
                            msg = "This question needs answer as a date";
                            Log.d(tag, msg);
                            // The date question's dialog has both a date picker and a time picker,
                            // so its answer holds a date and a time.
                            showDatePicker(answer, Question.getCategoryFormQuestion_Id());
                        } else if (controlname.equals("5")) {
                            msg = "This question needs answer from dropdown ";
                            Log.d(tag, msg);
                            //This Question needs a answer to be selected from drop down menu
                            showDropDown(Question.getCategoryFormQuestion_Id(), answer, list, listid);
                        } else if (controlname.equals("4")) {
                            msg = "This question needs answer from selecting options ";
                            Log.d(tag, msg);
                            //This Question needs a answer to be selected from multi selection menu
                            showSingleSelection(Question.getCategoryFormQuestion_Id(), answer);
                        } else if (controlname.equals("2")) {
                            msg = "This question needs answer as a time";
                            Log.d(tag, msg);
                            //This Question needs a answer to be selected from time picker
                            showTimePicker(answer, Question.getCategoryFormQuestion_Id());
                        } else {
                            msg = "This question needs no answer";
                            Log.d(tag, msg);
                        }
                    }
                    // A question without an input view keeps its place in viewlist with its label.
                    if (viewlist.size() < questionidlist.size()) {
                        viewlist.add(inflatedView1);
                    }
                    // Divider between questions: full width, 2 pixels high, with 20-pixel margins
                    // above and below.
                    View v1 = new View(this);
                    LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, 2);

                    lp1.setMargins(0, 20, 0, 20);

                    v1.setLayoutParams(lp1);
                    v1.setBackgroundColor(getResources().getColor(R.color.lineColor));
                    formlist.addView(v1);
                    qno++;
                }
            } else {
                msg = "The form " + Form.getCategoryForm_Id() + " contains no questions";
                Log.d(tag, msg);
            }
        }

    }

    /**
     * Uses the same confirmation as the back button; see alertmessage.
     */
    private void handleCancelForm() {

        String conformation = getResources().getString(R.string.conformation_back_new_task);
        alertmessage(conformation);
    }

    /**
     * Walks the questions in display order and reads each answer from its input, using the
     * parallel lists to find it. Each answer is stored as soon as it is read. The first unanswered
     * mandatory question stops the walk, and the form then stays open and is not marked completed.
     */
    private void handleFilledForm() {
        String ans;
        int listindex;
        int listidindex;
        String datepickerbtntxt;
        String timepickerbtntxt;
        String checkExist = null;
        boolean exit = false;
        String tag = "CATEGORY_FORM_SUBMISSION";
        setSave = true;
        // Tag.save is the constant from the inner Tag class.
        Log.e(Tag.save, "" + questionlist.size());
        if (questionlist.size() > 0) {
            String msg = "This submission contains " + questionlist.size() + " questions";
            Log.d(tag, msg);
            StringBuilder ids = new StringBuilder();
            for (String ID : questionidlist) {
                ids.append(ID + " ");
            }
            msg = "The question ids are " + ids.toString();
            Log.d(tag, msg);
            StringBuilder controls = new StringBuilder();
            for (String control : controllist) {
                controls.append(control + " ");
            }
            msg = "The question types are " + controls.toString();
            Log.d(tag, msg);
            for (int i = 0; i < questionlist.size(); i++) {
                msg = "The question no " + i + "";
                Log.d(tag, msg);
                msg = "The question is " + questionlist.get(i);
                Log.d(tag, msg);
                // Every question starts as "-1" (unanswered). A type code that no branch below
                // handles is therefore stored as "-1".
                ans = "-1";
                String controlname = controllist.get(i);
                if (!(controlname.equals("0") || controlname.equals("1") || controlname.equals("7"))) {
                    // Answers always start as "-1", meaning unanswered. A time button counts as
                    // answered only once its text contains ':'. Otherwise it still shows the
                    // placeholder and "-1" is stored, or the save stops when it is mandatory.
                    if (controlname.equals("2")) {
                        // Each time question was added to buttonpos by showTimePicker, so the id
                        // is found there and gives the same index in listButton.
                        listidindex = buttonpos.indexOf(questionidlist.get(i));
                        Button but = listButton.get(listidindex);
                        // The tag holds the Boolean set from is_Mandatory, so toString gives
                        // "true" or "false" for parseBoolean.
                        checkExist = but.getTag().toString();
                        timepickerbtntxt = but.getText().toString();
                        if (timepickerbtntxt != null && timepickerbtntxt.contains(":")) {
                            ans = but.getText().toString();
                        } else {
                            if (Boolean.parseBoolean(checkExist)) {
                                showFieldIsMandatory();
                                exit = true;
                                break;
                            } else {
                                exit = false;
                            }
                        }
                        msg = "The answer is " + ans;
                        Log.d(tag, msg);
                    } else if (controlname.equals("3")) {
                        // Date buttons share buttonpos and listButton with time buttons, because
                        // showDatePicker appends to both lists the same way.
                        listidindex = buttonpos.indexOf(questionidlist.get(i));
                        Button but = listButton.get(listidindex);
                        checkExist = but.getTag().toString();
                        datepickerbtntxt = but.getText().toString();
                        // A picked value reads like "03/05/" followed by the year and " 09:07".
                        // Only text containing '/' counts as answered, so the placeholder text is
                        // treated as unanswered.
                        if (datepickerbtntxt != null && datepickerbtntxt.contains("/")) {
                            ans = but.getText().toString();
                        } else {
                            if (Boolean.parseBoolean(checkExist)) {
                                showFieldIsMandatory();
                                exit = true;
                                break;
                            } else {
                                exit = false;
                            }
                        }
                        msg = "The answer is " + ans;
                        Log.d(tag, msg);
                    } else if (controlname.equals("4")) {
                        // ddlist and selectedlist are filled together in showSingleSelection, so
                        // the same index addresses the question id and its live selection list.
                        // For selections ["3", "7"] the stored answer is "3,7". With nothing
                        // selected it stays "-1". A question without options is not in ddlist.
                        listindex = ddlist.indexOf(questionidlist.get(i));
                        if (listindex != -1) {
                            // The multi-choice button's tag carries the mandatory flag.
                            // viewlist.get(i) is this question's selector view, because the
                            // question is in ddlist only when showSingleSelection built that view.
                            checkExist = viewlist.get(i).findViewById(R.id.Button).getTag().toString();
                            ArrayList<String> spinn = selectedlist.get(listindex);
                            if (spinn.size() > 0) {
                                for (int j = 0; j < spinn.size(); j++) {
                                    if (j == 0) {
                                        ans = spinn.get(j);
                                    } else {
                                        ans = ans + "," + spinn.get(j);
                                    }
                                }
                                msg = "selected values are " + ans;
                                Log.d(tag, msg);
                            } else if (Boolean.parseBoolean(checkExist)) {
                                showFieldIsMandatory();
                                exit = true;
                                break;
                            }
                        }
                    } else if (controlname.equals("5")) {
                        // Every dropdown question was added to ddlistarray in showDropDown, at the
                        // same index as its Spinner in Spinnerlist.
                        listindex = ddlistarray.indexOf(questionidlist.get(i));
                        Spinner spin = Spinnerlist.get(listindex);
                        if (spin.getSelectedItem() != null) {
                            checkExist = spin.getTag().toString();
                            // Position 0 is the prompt from handleDisplayForm. Any other position
                            // stores the shown option text, not its option id.
                            if (!(spin.getSelectedItemPosition() == 0)) {
                                ans = spin.getSelectedItem().toString();
                            } else {
                                ans = "-1";
                                if (Boolean.parseBoolean(checkExist)) {
                                    exit = true;
                                    showFieldIsMandatory();
                                    break;
                                } else {
                                    exit = false;
                                }
                            }
                            msg = "selected spinner item is " + ans;
                            Log.d(tag, msg);
                        }
                    } else if (controlname.equals("6")) {
                        // For multi-line text, viewlist.get(i) is the view inflated by
                        // showEditTextForMultiLine. A missing mandatory value shows an error on
                        // the field itself and moves focus there, instead of showing the alert.
                        EditText Edit = (EditText) viewlist.get(i).findViewById(com.melronor.mforce.R.id.editText1);
                        ans = Edit.getText().toString();
                        checkExist = Edit.getTag().toString();
                        // Text of spaces only trims to "" and counts as empty. An empty optional
                        // field stores "" rather than "-1".
                        if (ans.trim().equals("")) {
                            if (Boolean.parseBoolean(checkExist)) {
                                Edit.setError(Html.fromHtml("<font color='red'>" + getResources().getString(R.string.field_is_mandatory) + "</font>"));
                                Edit.requestFocus();
                                exit = true;
                                break;
                            } else {
                                exit = false;
                            }
                        }
                        msg = "Entered text is " + ans;
                        Log.d(tag, msg);
                    }
                } else {
                    // Types "0", "1" and "7" all use editText1 in the single-line layout.
                    // viewlist.get(i) is that view because the show method appended it for
                    // question i.
                    EditText Edit = (EditText) viewlist.get(i).findViewById(com.melronor.mforce.R.id.editText1);
                    ans = Edit.getText().toString();
                    checkExist = Edit.getTag().toString();
                    if (ans.trim().equals("")) {
                        if (Boolean.parseBoolean(checkExist)) {
                            Edit.setError(Html.fromHtml("<font color='red'>" + getResources().getString(R.string.field_is_mandatory) + "</font>"));
                            Edit.requestFocus();
                            exit = true;
                            break;
                        } else {
                            exit = false;
                        }
                    }
                    msg = "The answer is " + ans;
                    Log.d(tag, msg);
                }
                msg = "The anser is " + ans;
                Log.d(tag, msg);
                // Answers are written one question at a time. When a later mandatory question
                // stops the walk, the answers before it are already stored.
                if (!exit) {
                    // Need a hash map for the fields to be inserted to the database
                    HashMap<FormQuestion, String> map1 = new HashMap<>();
                    map1.put(FormQuestion.TYPE_QT_ID, questionidlist.get(i));
                    map1.put(FormQuestion.TYPE_FORM_ID, formid);
                    map1.put(FormQuestion.TYPE_CAT_ID, catid);
                    map1.put(FormQuestion.TYPE_ANSWER, ans);
                    MyApplication.myDatabase.updateQuestionAnswers(map1);
                } else {
                    Log.d("EXIT VALUE", exit + "");
                }
            }

            // Reached without exit only when the loop finished. The form row for this form and
            // category is then flagged completed with "1".
            if (!exit) {

                HashMap<CategoryForm, String> map1 = new HashMap<>();
                map1.put(CategoryForm.TYPE_COMPETED, "1");
                map1.put(CategoryForm.TYPE_FORM_ID, formid);
                map1.put(CategoryForm.TYPE_CAT_ID, catid);
                MyApplication.myDatabase.updateCategoryForms(map1);
                showAllAnswers(tag);
                Intent i = getIntent();
                i.putExtra("formid", formid);
                i.putExtra("catid", catid);
                // The launching intent is sent back with formid and catid set, together with
                // whatever extras it already carried.
                setResult(RESULT_CANCELED, i);
                // finish() runs only after the answers and the completion flag are written.
                finish();
            }
        } else {
            String msg = "This submission contains 0 questions";
            Log.d(tag, msg);
        }
    }

    /**
     * Shows the "fill all mandatory" alert on the UI thread. The worker thread only posts the work
     * with runOnUiThread, so the alert appears after the current click handler returns.
     */
    private void showFieldIsMandatory() {
        Thread t = new Thread(new Runnable() {
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TaskFeedBack.getInstance(QuestionDisplayActivity.this, TaskFeedBack.TYPE_ALERT_OK).start(getResources().getString(R.string.fill_all_mandatory));
                    }
                });
            }
        });
        t.start();
    }

    /**
     * Builds a single-line text input. The mandatory flag goes in its tag and an optional length
     * limit is applied. The view is added to both formlist and viewlist, which keeps viewlist
     * aligned with the question order.
     */
    private void showEditTextForSingleLine(String answer, int maxlength) {
        minflate = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View inflatedView = minflate.inflate(R.layout.view_dynamic_et_singleline,
                null);
        final EditText Edit = (EditText) inflatedView
                .findViewById(R.id.editText1);
        Edit.setTag(is_Mandatory);
        // A maxlength of 0 means no limit. With 10, the LengthFilter drops any typing or pasting
        // beyond 10 characters.
        if (!(maxlength == 0)) {
            // Setting an max length for the EditText
            InputFilter[] FilterArray = new InputFilter[1];
            FilterArray[0] = new InputFilter.LengthFilter(maxlength);
            Edit.setFilters(FilterArray);
        }
        // Touching the field clears its compound drawables. Returning false leaves the normal
        // touch handling (focus, cursor) to the EditText.
        Edit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Edit.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                return false;
            }
        });
        // answer must not be null, because equals is called on it. "-1" leaves the field empty.
        if (!answer.equals("-1")) {
            Edit.setText(answer);
        }
        formlist.addView(inflatedView);
        viewlist.add(inflatedView);
    }

    /**
     * Same as the single-line input, except for the input type. Numbers are stored as the field's
     * text, and handleFilledForm reads them through the same branch as types "0" and "7".
     */
    private void showEditTextForNumbers(String answer, int maxlength) {
        minflate = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View inflatedView = minflate.inflate(R.layout.view_dynamic_et_singleline, null);
        final EditText Edit = (EditText) inflatedView
                .findViewById(R.id.editText1);
        // TYPE_CLASS_PHONE brings up a phone-style keypad.
        Edit.setInputType(InputType.TYPE_CLASS_PHONE);
        Edit.setTag(is_Mandatory);
        if (!(maxlength == 0)) {
            // Setting an max length for the EditText
            InputFilter[] FilterArray = new InputFilter[1];
            FilterArray[0] = new InputFilter.LengthFilter(maxlength);
            Edit.setFilters(FilterArray);
        }
        Edit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Edit.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                return false;
            }
        });
        if (!answer.equals("-1")) {
            Edit.setText(answer);
        }
        formlist.addView(inflatedView);
        viewlist.add(inflatedView);
    }

    /**
     * Same steps as the single-line input, but uses the multi-line layout. handleFilledForm reads
     * it through the type "6" branch.
     */
    private void showEditTextForMultiLine(String answer, int maxlength) {
        minflate = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View inflatedView = minflate.inflate(R.layout.view_dynamic_et_multiline,
                null);
        final EditText Edit = (EditText) inflatedView
                .findViewById(R.id.editText1);
        Edit.setTag(is_Mandatory);
        if (!(maxlength == 0)) {
            // Setting an max length for the EditText
            InputFilter[] FilterArray = new InputFilter[1];
            FilterArray[0] = new InputFilter.LengthFilter(maxlength);
            Edit.setFilters(FilterArray);
        }
        Edit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Edit.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                return false;
            }
        });
        if (!answer.equals("-1")) {
            Edit.setText(answer);
        }
        formlist.addView(inflatedView);
        viewlist.add(inflatedView);
    }

    /**
     * Builds a button that shows the stored date or a "select date" placeholder and opens a picker
     * dialog. The button and its question id go into listButton and buttonpos together, so both
     * the dialog and handleFilledForm can find it by question id.
     */
    private void showDatePicker(String answer, String questionid) {
        minflate = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View inflatedView = minflate.inflate(R.layout.view_dynamic_single_selector,
                null);
        final Button Edit = (Button) inflatedView
                .findViewById(R.id.Button);
        Edit.setTag(is_Mandatory);
        if (!answer.equals("-1")) {
            Edit.setText(answer);
        } else {
            Edit.setText(getResources().getString(R.string.selectdate));
        }
        // Integer.parseInt requires a numeric question id. The lookups later compare
        // Integer.toString(id) with the stored string, so they match only when the id is in plain
        // decimal form, for example "42".
        Edit.setId(Integer.parseInt(questionid));
        Edit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                final Dialog dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.del_datetime);
                TextView headtext = (TextView) dialog.findViewById(R.id.messageHead);
                headtext.setText(getResources().getString(R.string.selectdate));
                dialog.setTitle(getResources().getString(R.string.selectdate));
                final DatePicker datePicker = (DatePicker) dialog.findViewById(R.id.datePicker1);
                final TimePicker tp = (TimePicker) dialog.findViewById(R.id.timePicker1);
                Button bt = (Button) dialog.findViewById(R.id.submit);
                // The dialog's submit button takes the same id, so its handler can find the
                // question's button through buttonpos without keeping a reference to it.
                bt.setId(v.getId());
                bt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int day = datePicker.getDayOfMonth();
                        // DatePicker months count from 0, so 1 is added; March comes back as 2 and
                        // is written as "03".
                        int month = datePicker.getMonth() + 1;
                        int year = datePicker.getYear();
                        // Format is month/day/year hour:minute. Day 5 of March at 9:07 gives
                        // "03/05/" followed by the year and " 09:07".
                        String Datetime = checkDigit(month) + "/" + checkDigit(day) + "/"
                                + year + " " + checkDigit(tp.getCurrentHour()) + ":"
                                + checkDigit(tp.getCurrentMinute());
                        int index = buttonpos.indexOf(Integer.toString(v.getId()));
                        Button b = listButton.get(index);
                        b.setText(Datetime);
                        dialog.dismiss();
                    }
                });
                dialog.show();

            }
        });
        listButton.add(Edit);
        buttonpos.add(questionid);
        formlist.addView(inflatedView);
        viewlist.add(inflatedView);
    }

    /**
     * Fills list (which already holds the prompt) with option texts in the current language, then
     * builds a Spinner over it. The Spinner and its question id go into Spinnerlist and
     * ddlistarray together. If no option rows exist, the spinner holds only the prompt.
     */
    private void showDropDown(String questionid, String answer, ArrayList<String> list, ArrayList<String> listid) {
        String tag = "CATEGORY_FORMS_OPTIONS";
        HashMap<QuestionOption, String> map = new HashMap<>();
        map.put(QuestionOption.TYPE_QT_ID, questionid);
        ArrayList<CategoryFormQtOption> options = MyApplication.myDatabase.getCategoryFormQuestionOption(map);
        if (options != null) {
            String msg = "This question has " + options.size() + " option from table";
            Log.d(tag, msg);
            for (CategoryFormQtOption Option : options) {
                msg = Option.toString();
                Log.d(tag, msg);
                String optionsEn = Option.getOptions();
                // Options are added only for "EN" or "AR". With any other language only the prompt
                // is shown, while listid still receives the ids.
                if (SharedPreferences.GetLanguage(context).equals("EN")) {
                    list.add(optionsEn);
                } else if (SharedPreferences.GetLanguage(context).equals("AR")) {
                    String optionsAR = Option.getOptionsAR();
                    // If the Arabic text is null, empty or the literal "null", the English text is
                    // used.
                    if (!(optionsAR == null) && !(optionsAR.contentEquals("")) && !(optionsAR.contentEquals("null"))) {
                        list.add(optionsAR);
                    } else {
                        list.add(optionsEn);
                    }
                }
                listid.add(Option.getOption_Id());
            }
        } else {
            String msg = "This question has 0 option from table";
            Log.d(tag, msg);
        }
        minflate = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View inflatedView = minflate.inflate(R.layout.view_dynamic_dropdown,
                null);
        final Spinner spin = (Spinner) inflatedView
                .findViewById(R.id.Spinnerc);
        spin.setTag(is_Mandatory);
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, list);
        dataAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spin.setAdapter(dataAdapter);
        // The stored answer is option text, so the saved position is found by matching that text
        // in the adapter.
        if (!answer.equals("-1")) {
            spin.setSelection(dataAdapter.getPosition(answer));
        } else {
            spin.setSelection(0);
        }
        // The selection is not acted on here; handleFilledForm reads it directly from the Spinner.
        spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView,
                                       View selectedItemView, int position, long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });
        Spinnerlist.add(spin);
        ddlistarray.add(questionid);
        formlist.addView(inflatedView);
        viewlist.add(inflatedView);
    }

    /**
     * Builds a multi-choice selector for the question's options. A numbered TextView above the
     * button lists the current choices. Selected option ids go into a list that is also added to
     * selectedlist, so handleFilledForm reads the current selection at save time.
     */
    private void showSingleSelection(String questionid, String answer) {
        String tag = "CATEGORY_FORMS_OPTIONS";
        HashMap<QuestionOption, String> map = new HashMap<>();
        map.put(QuestionOption.TYPE_QT_ID, questionid);
        ArrayList<CategoryFormQtOption> options = MyApplication.myDatabase.getCategoryFormQuestionOption(map);
        if (options != null) {
            String msg = "This question has " + options.size() + " options from table";
            Log.d(tag, msg);
            // Maps option id to the English option text, which is used for the numbered summary
            // whatever the language.
            HashMap<String, String> selectedValues = new HashMap<>();
            final TextView selectedItemText = new TextView(this);
            // The question is registered only when options exist. With no options, nothing is
            // added to ddlist or selectedlist, and viewlist gets the question's label instead.
            ddlist.add(questionid);
            String[] checklist = new String[options.size()];
            String[] checklistid = new String[options.size()];
            final ArrayList<String> selectedchecklist = new ArrayList<String>();
            int l = 0;
            // A stored answer such as "3,7" becomes the selected ids ["3", "7"].
            if (!answer.equals("-1")) {
                String[] addedanswer = answer.split(",");
                for (String selected : addedanswer) {
                    selectedchecklist.add(selected);
                }
            }
            for (CategoryFormQtOption Option : options) {
                msg = Option.toString();
                Log.d(tag, msg);
                checklist[l] = Option.getOptions();
                checklistid[l] = Option.getOption_Id();
                selectedValues.put(Option.getOption_Id(), Option.getOptions());
                l++;
            }
            minflate = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View inflatedView = minflate.inflate(R.layout.view_dynamic_single_selector, null);
            final Button but = (Button) inflatedView.findViewById(R.id.Button);
            but.setTag(is_Mandatory);
            final boolean[] checkedchecklist = new boolean[checklistid.length];
            // Pre-checks each option whose id is in the restored selection; with "3,7", only
            // options 3 and 7 start checked.
            for (int ik = 0, lk = checklist.length; ik < lk; ik++) {
                checkedchecklist[ik] = selectedchecklist.contains(checklistid[ik]);
            }
            // Keeps selectedchecklist free of duplicates and in the order the options were
            // checked, then rebuilds the numbered summary from it.
            DialogInterface.OnMultiChoiceClickListener checklistDialogListener = new DialogInterface.OnMultiChoiceClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                    if (isChecked) {
                        boolean isExist = false;
                        for (String toCheck : selectedchecklist) {
                            if (toCheck.equals(checklistid[which])) {
                                isExist = true;
                                break;
                            }
                        }
                        if (!isExist) {
                            selectedchecklist.add(checklistid[which]);
                        }

                    } else {
                        // The argument is a String, so remove(Object) is used and removes the
                        // matching id, not an item by position.
                        selectedchecklist.remove(checklistid[which]);
                    }
                    String ans = "";
                    int kl = 0;
                    if (selectedchecklist.size() > 0) {
                        for (String selected : selectedchecklist) {
                            // For selected ids ["3", "7"] the summary reads "1 ) <text of 3>", a
                            // newline, "2 ) <text of 7>" and a trailing newline.
                            ans = ans + (kl + 1) + " ) " + selectedValues.get(selected);
                            selectedItemText.setText(ans);
                            if ((kl < selectedchecklist.size())) {
                                ans = ans + "\n";
                                kl++;
                            } else {
                                kl = 0;
                            }
                        }
                    } else {
                        selectedItemText.setText(ans);
                    }
                }
            };

            // The same list object is added to selectedlist, so changes from the dialog listener
            // are visible to handleFilledForm without copying.
            selectedlist.add(selectedchecklist);
            String ans = "";
            int kl = 0;
            // Writes the initial summary for a restored answer. An empty selection leaves the
            // TextView blank.
            for (String selected : selectedchecklist) {
                if (!(selected == null)) {
                    ans = ans + (kl + 1) + " ) " + selectedValues.get(selected);
                    selectedItemText.setText(ans);
                    if ((kl < selectedchecklist.size())) {
                        ans = ans + "\n";
                        kl++;
                    } else {
                        kl = 0;
                    }
                }
            }

            // A new dialog is built on every click, always over the same checklist,
            // checkedchecklist and listener objects.
            but.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(QuestionDisplayActivity.this);
                    View hView = LayoutInflater.from(QuestionDisplayActivity.this).inflate(R.layout.del_alert_head, null);
                    ((TextView) hView.findViewById(R.id.messageHead)).setText(R.string.txt_spinner_select);
                    builder.setCustomTitle(hView);
                    builder.setMultiChoiceItems(checklist, checkedchecklist, checklistDialogListener);
                    // Done only closes the dialog, because each tick has already been applied by
                    // the listener.
                    builder.setPositiveButton("Done", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            });


            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            lp.setMargins(40, 10, 40, 10);
            selectedItemText.setLayoutParams(lp);
            // The summary text is added above the button, but only the button's view goes into
            // viewlist, which handleFilledForm uses to read the mandatory tag.
            formlist.addView(selectedItemText);
            formlist.addView(inflatedView);
            viewlist.add(inflatedView);
        } else {
            String msg = "This question has 0 options from table";
            Log.d(tag, msg);
        }
    }

    /**
     * Time version of showDatePicker: same id scheme and the same listButton and buttonpos
     * registration. The answer is only hour and minute, which handleFilledForm accepts once it
     * contains ':'.
     */
    private void showTimePicker(String answer, String questionid) {
        minflate = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View inflatedView = minflate.inflate(R.layout.view_dynamic_single_selector,
                null);
        final Button Edit = (Button) inflatedView
                .findViewById(R.id.Button);
        Edit.setTag(is_Mandatory);
        if (!answer.equals("-1")) {
            Edit.setText(answer);
        } else {
            Edit.setText(getResources().getString(R.string.selecttime));
        }
        Edit.setId(Integer.parseInt(questionid));
        Edit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                final Dialog dialog = new Dialog(context);

                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.del_time);
                TextView headtext = (TextView) dialog.findViewById(R.id.messageHead);
                headtext.setText(getResources().getString(R.string.selecttime));
                final TimePicker tp = (TimePicker) dialog.findViewById(R.id.timePicker1);
                Button bt = (Button) dialog.findViewById(R.id.submit);
                bt.setId(v.getId());
                bt.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The hour is in the picker's 0 to 23 form; 9 hours and 7 minutes give
                        // "09:07".
                        String Datetime = checkDigit(tp.getCurrentHour()) + ":" + checkDigit(tp.getCurrentMinute());
                        int index = buttonpos.indexOf(Integer.toString(v.getId()));
                        Button b = listButton.get(index);
                        b.setText(Datetime);
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
        listButton.add(Edit);
        buttonpos.add(questionid);
        formlist.addView(inflatedView);
        viewlist.add(inflatedView);
    }

    /**
     * Pads single digits to two characters: 7 gives "07", 12 stays "12". Every value up to 9 gets
     * a leading zero.
     */
    public String checkDigit(int number) {
        return number <= 9 ? "0" + number : String.valueOf(number);
    }

    /**
     * Back never leaves directly; it goes through the same confirmation as the cancel button.
     */
    @Override
    public void onBackPressed() {
        String conformation = getResources().getString(R.string.conformation_back_new_task);
        alertmessage(conformation);
    }

    /**
     * Shows an OK/Cancel dialog. Cancel does nothing. OK resets the stored answer of every
     * displayed question to "-1" and closes the screen, without changing the form's completion
     * flag.
     */
    public void alertmessage(String msg) {

        TaskFeedBack feedBack = TaskFeedBack.getInstance(context, TaskFeedBack.TYPE_ALERT_OK_CANCEL);
        feedBack.setListener(new AlertCallback() {
            @Override
            public void click(AlertAction action) {
                if (action == AlertAction.OK) {
                    String tag = "CATEGORY_FORMS_CANCEL";
                    // Covers every question in questionidlist, including ones that were already
                    // answered and saved earlier.
                    for (int i = 0; i < questionlist.size(); i++) {
                        HashMap<FormQuestion, String> map1 = new HashMap<>();
                        map1.put(FormQuestion.TYPE_QT_ID, questionidlist.get(i));
                        map1.put(FormQuestion.TYPE_FORM_ID, formid);
                        map1.put(FormQuestion.TYPE_CAT_ID, catid);
                        map1.put(FormQuestion.TYPE_ANSWER, "-1");
                        MyApplication.myDatabase.updateQuestionAnswers(map1);
                        // Runs inside the loop, so all stored rows are logged again after each
                        // question's reset.
                        showAllAnswers(tag);
                    }
                    QuestionDisplayActivity.this.finish();
                }
            }
        });
        feedBack.start(msg, context.getResources().getString(R.string.txt_head_dialog));
    }

    /**
     * Debug aid: logs every row returned by getAllInsertedQuestions; a null result logs nothing.
     */
    private void showAllAnswers(String tag) {
        ArrayList<CategoryFormQt> alldb = MyApplication.myDatabase.getAllInsertedQuestions();
        if (alldb != null) {
            for (CategoryFormQt FormQt : alldb) {
                String msg = FormQt.toString();
                Log.d(tag, msg);
            }
        }
    }

    /**
     * Log tag constants. They are compile-time constants, which an inner class may declare as
     * static.
     */
    public class Tag {
        protected static final String answer = "Answer";
        static final String question = "Question";
        static final String save = "saveListener";
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Back to the inspection screen that opened the form; no confirmation, stored answers stay.
                finish();
                return true;

        }
        // Any other menu item gets the default AppCompatActivity handling.
        return super.onOptionsItemSelected(item);
    }


}
