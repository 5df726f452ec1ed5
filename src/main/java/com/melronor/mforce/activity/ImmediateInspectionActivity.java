/*
 * Runs one inspection from opening to submission. _onCreate takes the first free ticket, resets
 * forms and questions and clears that ticket's leftover attachments on a fresh start, then calls
 * startInspection and showMedia and wires the buttons; subclasses replace startInspection, mapType
 * and submissionType. The form, camera and video screens all come back through onActivityResult,
 * which reloads the forms or records the new file under the ticket and recounts media. submit
 * checks mandatory forms, builds the request on the UI thread, uploads on a worker thread, then
 * returns to the UI thread to finish, keep the inspection offline or alert. The ticket ties these
 * steps together: attachments, redlines and the offline copy are all keyed by it.
 */
package com.melronor.mforce.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.melronor.mforce.R;
import com.melronor.mforce.Util.ConnectionLookUP;
import com.melronor.mforce.activity.map.TaskListMapActivity;
import com.melronor.mforce.async.AlertAction;
import com.melronor.mforce.async.AlertCallback;
import com.melronor.mforce.async.TaskFeedBack;
import com.melronor.mforce.database.TableImagePath;
import com.melronor.mforce.database.TableTaskMain;
import com.melronor.mforce.database.TableTicketNumber;
import com.melronor.mforce.database.sharedpreferences.SharedPreferences;
import com.melronor.mforce.model.TaskSubmissionRequest;
import com.melronor.mforce.support.AlertMessage;
import com.melronor.mforce.support.CategoryForms;
import com.melronor.mforce.support.CategoryForm;
import com.melronor.mforce.support.CategoryFormQt;
import com.melronor.mforce.support.CheckServerTime;
import com.melronor.mforce.support.FileHelper;
import com.melronor.mforce.support.FormsCustomAdaptor;
import com.melronor.mforce.support.HeaderEvents;
import com.melronor.mforce.support.TaskAttachments;
import com.melronor.mforce.ui.BaseActivity;
import com.melronor.mforce.ui.MyApplication;
import com.melronor.mforce.webservice.JSONParser;
import com.melronor.mforce.webservice.WebServiceHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Inspection of a task: its category's forms, photos, video and redlines (drawn on
 * TaskListMapActivity), then the submission under the first free ticket. RaiseIssueActivity and
 * FollowUpActivity start the same screen in other ways.
 */
public class ImmediateInspectionActivity extends BaseActivity {

    /**
     * Request codes that onActivityResult uses to tell the three returning screens apart; they
     * must stay distinct.
     */
    private static final int REQUEST_FORM = 1, REQUEST_PHOTO = 2, REQUEST_VIDEO = 3;

    /**
     * Shared by startInspection, the click listeners, submit and buildRequest; subclasses fill
     * these in their own startInspection, so they are protected. ticket is "" when no free ticket
     * exists.
     */
    protected String taskid, task_type, catid, ticket, priority, address, lat, lng;
    protected Toolbar toolbar;
    protected Spinner spinner_category;
    private ListView listview_forms;
    private TextView textview_media;
    /**
     * Replaced by showForms each time it runs; the item click listener, submit and buildRequest
     * index or walk this list, so it must be the same list the adapter was given.
     */
    private ArrayList<CategoryForms> forms = new ArrayList<CategoryForms>();
    /**
     * The file the camera was asked to write, kept so onActivityResult can check that it exists
     * after the camera returns.
     */
    private File photo;
    private Dialog progress;

    @Override
    protected boolean _onCreate(Bundle savedInstanceState) {
        // When the base class returns false, no view is set up and false is passed on.
        if (super._onCreate(savedInstanceState)) {
            setContentView(R.layout.activity_immediate_inspection);
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            ImageView home = (ImageView) toolbar.findViewById(R.id.id_topbar_home);
            home.setImageResource(R.drawable.m_logo_normal);
            home.setOnClickListener(new HeaderEvents(this));
            findViewById(R.id.id_bottom_info).setOnClickListener(new HeaderEvents(this));
            findViewById(R.id.id_bottom_lock).setOnClickListener(new HeaderEvents(this));
            findViewById(R.id.id_bottom_logout).setOnClickListener(new HeaderEvents(this));
            spinner_category = (Spinner) findViewById(R.id.spinner_category);
            listview_forms = (ListView) findViewById(R.id.list_forms);
            textview_media = (TextView) findViewById(R.id.textview_media);

            // The first free ticket, as TaskActivity.createIssueRefNo finds it; the photos and the
            // video go into its folder and the inspection is submitted under it.
            Cursor tickets = MyApplication.myDatabase.getAllTickets();
            // Takes column 0 of the first row; an empty result leaves ticket as "", which the
            // check below relies on.
            ticket = tickets.moveToFirst() ? tickets.getString(0) : "";
            tickets.close();
            // Every inspection starts with open forms and unanswered ("-1") questions, and without
            // the photos, video and redlines that an abandoned inspection left under the free ticket.
            if (savedInstanceState == null) {
                MyApplication.myDatabase.updateAllForms();
                MyApplication.myDatabase.updateAllQuestions();
                // Without a free ticket the ticket's folder would be <external storage>/mforce itself.
                if (!ticket.equals("")) {
                    // The ticket's image-path rows are deleted first, then its files on storage.
                    MyApplication.myDatabase.deleteImagePaths(ticket);
                    FileHelper.clearTaskAttachmentsFromDir(ticket);
                }
            }
            // The camera and VideoCaptureActivity need these at run time.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED)
                ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE }, 11);

            // startInspection must run before any listener fires, as it sets taskid, catid, lat
            // and lng and fills forms; showMedia then shows how many photos and videos are already
            // recorded under the ticket.
            startInspection();
            showMedia();

            listview_forms.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position indexes forms directly, since showForms hands that same list to
                    // the adapter.
                    CategoryForms form = forms.get(position);
                    Intent in = new Intent(ImmediateInspectionActivity.this, QuestionDisplayActivity.class);
                    in.putExtra("formid", form.getCategoryForm_Id());
                    in.putExtra("catid", catid);
                    in.putExtra("taskid", taskid);
                    // The Arabic caption when the stored language is "AR", otherwise the default
                    // caption.
                    in.putExtra("formname", SharedPreferences.GetLanguage(ImmediateInspectionActivity.this)
                            .equals("AR") ? form.getFormCaptionAR() : form.getFormCaption());
                    in.putExtra("ticket", ticket);
                    in.putExtra("task_type", task_type);
                    // REQUEST_FORM brings the result back to onActivityResult, which reloads the
                    // forms so their completion shows.
                    startActivityForResult(in, REQUEST_FORM);
                }
            });
            findViewById(R.id.button_attachments).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The attachments screen gets the task id, not the ticket.
                    startActivity(new Intent(ImmediateInspectionActivity.this, TaskAttachmentsActivity.class)
                            .putExtra("taskid", taskid));
                }
            });
            findViewById(R.id.button_photo).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Named <ticket>-<MMddyyyyHHmmss>.jpg inside the ticket's images folder;
                    // Locale.US keeps the date digits in ASCII whatever the app language is.
                    photo = new File(FileHelper.getTicketDir(ticket), "images/" + ticket + "-"
                            + new SimpleDateFormat("MMddyyyyHHmmss", Locale.US).format(new Date()) + ".jpg");
                    // The images folder may not exist yet, and the camera needs it to write the
                    // file.
                    photo.getParentFile().mkdirs();
                    // The camera writes the full image to photo; only on RESULT_OK is its path
                    // recorded.
                    startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                            .putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo)), REQUEST_PHOTO);
                }
            });
            findViewById(R.id.button_video).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // VideoCaptureActivity joins directory_path to ".../mforce" with no separator.
                    startActivityForResult(new Intent(ImmediateInspectionActivity.this, VideoCaptureActivity.class)
                            .putExtra("name", ticket).putExtra("directory_path", "/" + ticket), REQUEST_VIDEO);
                }
            });
            findViewById(R.id.button_map).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The map draws the ticket's redlines into its folder; it reads the position as lists.
                    startActivity(new Intent(ImmediateInspectionActivity.this, TaskListMapActivity.class)
                            .putExtra("ticket", ticket).putExtra("tasktype", mapType())
                            .putStringArrayListExtra("lat", new ArrayList<String>(Arrays.asList(lat)))
                            .putStringArrayListExtra("lng", new ArrayList<String>(Arrays.asList(lng))));
                }
            });
            findViewById(R.id.button_submit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submit();
                }
            });
            // Tells the base class that creation succeeded.
            return true;
        }
        return false;
    }

    /**
     * Reads the task: its category, priority and address; the position is the one the task list
     * stored under the nav keys.
     */
    protected void startInspection() {
        // task_type may be missing from the intent (FollowUpActivity passes only the task id); it
        // is then read from the task row below.
        taskid = getIntent().getStringExtra("taskid");
        task_type = getIntent().getStringExtra("task_type");
        Cursor task = MyApplication.myDatabase.getTasksDetails(taskid);
        // With no row for taskid, catid, priority and address stay null and the title keeps its
        // layout text.
        if (task.moveToFirst()) {
            catid = task.getString(task.getColumnIndex(TableTaskMain.INSPECTIONCATEGORYID));
            priority = task.getString(task.getColumnIndex(TableTaskMain.PRIORITY));
            address = task.getString(task.getColumnIndex(TableTaskMain.ADDRESS));
            if (task_type == null)
                task_type = task.getString(task.getColumnIndex(TableTaskMain.TASKTYPE));
            ((TextView) toolbar.findViewById(R.id.id_topbar_head))
                    .setText(task.getString(task.getColumnIndex(TableTaskMain.NAME)));
        }
        task.close();
        lat = SharedPreferences.GetfLatnav(this);
        lng = SharedPreferences.GetfLngnav(this);
        // The category comes from the task itself, so its chooser is hidden; RaiseIssueActivity
        // shows it instead.
        spinner_category.setVisibility(View.GONE);
        showForms();
    }

    /** The submission type stored with an inspection kept offline (DashBoardSyncActivity shows it). */
    protected String submissionType() {
        return getString(R.string.submission_inspection);
    }

    /**
     * The task type for the map: "raise_issue" (RaiseIssueActivity) and "routine" hide its task
     * location control; any other value, for a task with a place of its own, shows it.
     */
    protected String mapType() {
        // Only task type "RT" gives "routine"; any other value, null included, gives "task", and
        // the literal-first equals never throws on null.
        return "RT".equals(task_type) ? "routine" : "task";
    }

    protected void showForms() {
        // String.valueOf turns a null catid into the text "null".
        forms = MyApplication.myDatabase.getCategoryForms(String.valueOf(catid), "");
        listview_forms.setAdapter(new FormsCustomAdaptor(this, forms));
    }

    private void showMedia() {
        // The image count and the video count of rows recorded under the ticket fill the two
        // places in media_count, in that order.
        textview_media.setText(getString(R.string.media_count,
                MyApplication.myDatabase.getTaskAttachmentsFromImagePathTable(ticket, TableImagePath.TYPE_IMAGE, "").size(),
                MyApplication.myDatabase.getTaskAttachmentsFromImagePathTable(ticket, TableImagePath.TYPE_VIDEO, "").size()));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The form and the video screens hand back their result as code 0 (RESULT_CANCELED);
        // they are told apart from Back by the data that comes with it.
        if (requestCode == REQUEST_FORM && data != null && data.getStringExtra("formid") != null) {
            showForms();
        } else if (requestCode == REQUEST_PHOTO && resultCode == RESULT_OK && photo != null && photo.exists()) {
            MyApplication.myDatabase.insertTaskAttachments(ticket, TableImagePath.TYPE_IMAGE, photo.getAbsolutePath());
        } else if (requestCode == REQUEST_VIDEO && data != null && data.getStringExtra("videopath") != null) {
            MyApplication.myDatabase.insertTaskAttachments(ticket, TableImagePath.TYPE_VIDEO, data.getStringExtra("videopath"));
        }
        // Runs after every result, Back included, so the counts always match the stored rows.
        showMedia();
    }

    private void submit() {
        // Each form with mandatory questions must be marked complete ("1"); the first one that is
        // not stops submit with an alert and nothing is sent.
        for (CategoryForms form : forms) {
            if (form.isHasMandatory() && !"1".equals(form.getIsCompleted())) {
                AlertMessage.simpleAlert(getString(R.string.txt_head_dialog), getString(R.string.fill_all_mandatory), this);
                return;
            }
        }
        // Built on the UI thread before the worker starts, so the same request object serves both
        // the online submission and keepOffline.
        final TaskSubmissionRequest request = buildRequest();
        final ArrayList<TaskAttachments> images = MyApplication.myDatabase.getTaskAttachmentsFromImagePathTable(ticket, TableImagePath.TYPE_IMAGE, "");
        final ArrayList<TaskAttachments> videos = MyApplication.myDatabase.getTaskAttachmentsFromImagePathTable(ticket, TableImagePath.TYPE_VIDEO, "");
        // The redline image paths that the map saved in the ticket's folder.
        final ArrayList<String> redlines = FileHelper.getRedLines(ticket);
        progress = new Dialog(this);
        progress.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so the screen cannot be used while the worker thread runs.
        progress.setCancelable(false);
        progress.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        progress.setContentView(R.layout.custom_dialogue);
        progress.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Called off the UI thread, so isServerActive probes directly instead of starting
                // a thread of its own.
                final boolean reached = ConnectionLookUP.isServerActive(ImmediateInspectionActivity.this);
                boolean sent = false;
                if (reached) {
                    // The photos, the video and the redlines go first (as UploadTasks sends a kept
                    // inspection); the first failed upload stops the submission.
                    WebServiceHandler handler = new WebServiceHandler(ImmediateInspectionActivity.this);
                    // Each loop condition checks uploaded, so after the first false return the
                    // rest of that loop and every later loop are skipped.
                    boolean uploaded = true;
                    for (int i = 0; uploaded && i < images.size(); i++)
                        uploaded = handler.invokeImageAttachmentSubmissionWebservice(images.get(i).getFilePath());
                    for (int i = 0; uploaded && i < videos.size(); i++)
                        uploaded = handler.invokeVideoAttachmentSubmissionWebservice(videos.get(i).getFilePath());
                    for (int i = 0; uploaded && i < redlines.size(); i++)
                        uploaded = handler.invokeImageAttachmentSubmissionWebservice(redlines.get(i));
                    if (uploaded) {
                        String result = handler.invokeInspectionTaskSubmissionWebservice(request);
                        // An empty response or one containing "FALSE" counts as a failed
                        // submission.
                        sent = !result.equals("") && !result.contains("FALSE");
                    }
                }
                // A final copy, as the UI-thread runnable can only read final locals.
                final boolean submitted = sent;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progress.dismiss();
                        // Three outcomes: sent finishes the inspection; an unreachable server
                        // keeps it offline and finishes too; a reachable server that failed an
                        // upload or the submission only alerts, leaving the screen open and the
                        // ticket unused so it can be sent again.
                        if (submitted) {
                            finishInspection(getString(R.string.issuesubmitted));
                        } else if (!reached) {
                            keepOffline(request);
                            finishInspection(getString(R.string.kept_offline));
                        } else {
                            AlertMessage.simpleAlert(getString(R.string.txt_head_dialog), getString(R.string.issuefailed),
                                    ImmediateInspectionActivity.this);
                        }
                    }
                });
            }
        }).start();
    }

    private TaskSubmissionRequest buildRequest() {
        TaskSubmissionRequest request = new TaskSubmissionRequest();
        request.setTaskId(taskid);
        request.setTicketNumber(ticket);
        // The login token stored in preferences.
        request.setToken(SharedPreferences.Gettoken(this));
        request.setInsCatId(catid);
        request.setPriority(priority);
        request.setAddress(address);
        request.setLAT(lat);
        request.setLON(lng);
        // The same timestamp is used as both the reported and the updated time.
        String now = new CheckServerTime().getCurrentTime();
        request.setReportedOn(now);
        request.setUpdatedOn(now);
        // The inner classes need an enclosing request, hence request.new; the one location holds
        // the same lat and lng as the request itself.
        TaskSubmissionRequest.TaskLocation location = request.new TaskLocation();
        location.setLat(lat);
        location.setLon(lng);
        ArrayList<TaskSubmissionRequest.TaskLocation> locations = new ArrayList<TaskSubmissionRequest.TaskLocation>();
        locations.add(location);
        request.setLocation(locations);

        ArrayList<TaskSubmissionRequest.CategoryFormsDetails> answers = new ArrayList<TaskSubmissionRequest.CategoryFormsDetails>();
        for (CategoryForms form : forms) {
            HashMap<CategoryForm, String> map = new HashMap<>();
            map.put(CategoryForm.TYPE_CAT_ID, catid);
            map.put(CategoryForm.TYPE_FORM_ID, form.getCategoryForm_Id());
            for (CategoryFormQt question : MyApplication.myDatabase.getCategoryFormQuestions(map)) {
                // "-1" marks an unanswered question, so only answered questions are sent.
                if (question.getQuestionAnswer().equals("-1"))
                    continue;
                TaskSubmissionRequest.CategoryFormsDetails answer = request.new CategoryFormsDetails();
                answer.setFormID(form.getCategoryForm_Id());
                answer.setFormQuestionId(question.getCategoryFormQuestion_Id());
                answer.setFormQuestion(question.getQuestion());
                answer.setAnswer(question.getQuestionAnswer());
                answers.add(answer);
            }
        }
        request.setCategoryFormsDetails(answers);

        ArrayList<TaskSubmissionRequest.UploadsDetails> uploads = new ArrayList<TaskSubmissionRequest.UploadsDetails>();
        // Images are listed before videos, each type in the order
        // getTaskAttachmentsFromImagePathTable returns.
        for (String type : new String[] { TableImagePath.TYPE_IMAGE, TableImagePath.TYPE_VIDEO }) {
            for (TaskAttachments file : MyApplication.myDatabase.getTaskAttachmentsFromImagePathTable(ticket, type, "")) {
                TaskSubmissionRequest.UploadsDetails upload = request.new UploadsDetails();
                // The track screen shows "P" as a photo and "V" as a video.
                upload.setDocType(type.equals(TableImagePath.TYPE_IMAGE) ? "P" : "V");
                // Only the file name is sent, both as name and as display name; the files
                // themselves went up before the submission.
                upload.setFileName(new File(file.getFilePath()).getName());
                upload.setFileDisplayName(new File(file.getFilePath()).getName());
                uploads.add(upload);
            }
        }
        request.setUploads(uploads);
        return request;
    }

    /** Keeps the inspection for the offline upload: the request under the ticket, and its row. */
    private void keepOffline(TaskSubmissionRequest request) {
        try {
            JSONObject json = new JSONObject();
            // The request is serialized to JSON, wrapped under "Submission" and stored under the
            // ticket as key; on JSONException nothing is stored, yet the offline row below is
            // still inserted.
            json.put("Submission", new JSONObject(JSONParser.convertObjectToJSONString(request)));
            SharedPreferences.SetJSon(ticket, json.toString(), this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // submissionType is what a subclass overrides to label the kept inspection.
        MyApplication.myDatabase.insertOfflineTasks(ticket, task_type, taskid, submissionType());
    }

    /** The ticket is used and completed, the forms start open again, and OK closes the screen. */
    private void finishInspection(String message) {
        // The ticket is marked used and completed on the kept-offline path as well as after a
        // successful send.
        MyApplication.myDatabase.updateUsedTicketNumber(ticket, TableTicketNumber.USED_TRUE);
        MyApplication.myDatabase.updateTaskTicketFromTable(ticket, TableTicketNumber.COMPLETED_TRUE);
        MyApplication.myDatabase.updateAllForms();
        MyApplication.myDatabase.updateAllQuestions();
        // The screen closes only when OK is pressed on the alert.
        TaskFeedBack feedBack = TaskFeedBack.getInstance(this, TaskFeedBack.TYPE_ALERT_OK);
        feedBack.setListener(new AlertCallback() {
            @Override
            public void click(AlertAction action) {
                finish();
            }
        });
        feedBack.start(message);
    }
}
