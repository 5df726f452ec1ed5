/*
 * Shows the stored details of one tracked task and lets the user look through its attachments.
 * onCreate reads a JSON record from shared preferences under "T" plus the ticket number passed in
 * the intent. It fills the header views with address, locality, reported time, coordinates and
 * attachment count, and splits the "Uploads" array into three parallel arrays: file path, document
 * type and display name. A header button opens a small popup with photo, video and signature
 * entries, and each entry filters those arrays by a document type code. The signature image is
 * downloaded on a worker thread and handed back to the UI thread through the handler as message 6.
 * An InternetConnectionReceiver is registered in onResume, removed in onPause, and calls
 * onConnectionChanged so the toolbar logo follows network state.
 */
package com.melronor.mforce.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.util.AQUtility;
import com.melronor.mforce.R;
import com.melronor.mforce.database.sharedpreferences.SharedPreferences;
import com.melronor.mforce.support.AlertMessage;
import com.melronor.mforce.support.HeaderEvents;
import com.melronor.mforce.support.InternetConnectionReceiver;
import com.melronor.mforce.support.SetLanguage;
import com.melronor.mforce.support.UIHelper;
import com.melronor.mforce.test.VideoPlayerActivity;
import com.melronor.mforce.ui.MyApplication;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the receiver's listener so the receiver can call onConnectionChanged here whenever
 * connectivity changes.
 */
public class TrackPreviewActivity extends AppCompatActivity implements InternetConnectionReceiver.connectionChangeListener {

    String TableName9 = "linearpoints";
    String database = "mforce";
    String TableName1 = "taskmain";
    String TableName6 = "imagepaths";
    String[] English = {"Section", "Date/Time", "Location",
            "Violation Type", "Violation Amount", "Violator's Details",
            "Note", "Inspector Name"};
    private Dialog dialog;
    protected String tickettype = "0";
    private UIHelper helper = new UIHelper(this);
    String imagepathprint = "";
    ArrayList<String> filepath = new ArrayList<String>();

    // Empty until the stored details parse, so a screen without them shows no uploads.
    private JSONArray uploads = new JSONArray();
    /**
     * Dismissed by the handler's result cases 1, 2, 4 and 5, and handed to AQuery as the progress
     * view when the photo grid loads.
     */
    private Dialog progress;
    ProgressDialog progressForImage;
    private String community;
    private String communityar = "";
    private String districtar = "";
    private String district;
    private String plotaddress;
    private String plot;
    private String Lat;
    private String Lon;
    private TextView textLocation;
    private Date date;
    private String reported_on;
    protected String comments;
    protected String priority;
    private String ticketnumber;
    private String mobileno;
    private String ownername;
    private String mobileno_quest;
    private String ownername_quest;
    private JSONArray ticket_recepient;
    private String recipienttype;
    /**
     * These three arrays run in parallel, so index i of each describes the same upload. They start
     * at length zero so that the popup loops do nothing when the record fails to parse.
     */
    private String[] mStrings = new String[0];
    private String[] docType = new String[0];
    ArrayList<Drawable> uploaded_images;
    ArrayList<String> questions;
    ArrayList<String> answers;
    ArrayList<String> catids;
    private ImageView button_view;
    private TextView textview_imagesattached;
    private String[] fileDisplayName = new String[0];
    private String taskid;
    private TextView textview_community;
    private TextView textview_plot;
    private TextView textview_violatorname;
    private TextView textview_violatornamequestion;
    private TextView textview_violatorno;
    private TextView textview_violatornoquestion;
    private TextView textview_issuerefno;
    private Button button_warning;
    private Button button_fine;
    private Toolbar mToolBar;
    private ImageView button_headerinfo;
    private ImageView button_headerlock;
    private ImageView button_headerlogout;
    private Cursor recipientscursor;
    private ArrayList<String> recipientfieldname;
    private ArrayList<String> recipientfieldvalue;
    private JSONArray recipientdetails;
    private JSONObject json2;
    InternetConnectionReceiver internetConnectionReceiver;
    private String currentDateTimeString;
    /**
     * Name of the private preferences file that setStoredString writes into.
     */
    public static final String PREFS_NAME = "OurSavedAddress";
    public static final String bluetoothAddressKey = "ZEBRA_DEMO_BLUETOOTH_ADDRESS";
    private Context context;
    private TextView textview_address;
    private TextView textview_reportedon;
    private TextView textview_latlng;
    private JSONObject jsonfinal;
    String TABLE_OFFLINETASKS = "offline_tasks";
    /**
     * Kept as a field so the grid's close button and later clicks reach the dialog that is
     * currently open.
     */
    Dialog childDialoguePhoto;
    /**
     * Kept as a field because handler case 6 dismisses it, outside the click listener that created
     * it.
     */
    Dialog progress_signature;
    private LinearLayout mainlayout;
    private LayoutInflater minflate;
    protected File myPath1;

    /**
     * Undoes the registration made in onResume, so the receiver is only active while the screen is
     * in the foreground.
     */
    protected void onPause() {
        super.onPause();
        internetConnectionReceiver.deRegisterInternetConnectionChangeBroadcastReceiver();
    }

    /**
     * The receiver is created in onCreate, which always runs before the first onResume, so it is
     * never null here.
     */
    protected void onResume() {
        internetConnectionReceiver.registerInternetConnectionChangeBroadcastReceiver();
        super.onResume();
    }

    /**
     * Blanks the toolbar's built-in title and writes the text into the custom title view inside
     * the toolbar layout instead. mToolBar must already be assigned.
     */
    private void setHeadTitle(String headtitle) {
        mToolBar.setTitle("");
        TextView title_text = (TextView) mToolBar.findViewById(R.id.id_topbar_head);
        title_text.setText(headtitle);
    }


    /**
     * Builds the screen in one pass: toolbar and header buttons, then the task record loaded from
     * preferences, then the text views filled from it, and last the popup button's listener.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_track_preview);

        mToolBar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Has to come after mToolBar is found, because setHeadTitle looks the title view up inside
        // it.
        setHeadTitle(getString(R.string.track_details));
        context = this;
        new SetLanguage().setLan(context);//to get language

        // Sets the logo for the current state once; the receiver created next only reports later
        // changes.
        checkInterNetConnection();//to set connection in toolbar
        internetConnectionReceiver = new InternetConnectionReceiver(this, this);//to check for connection changes
        currentDateTimeString = DateFormat.getDateTimeInstance().format(
                new Date());
        LayoutInflater inflater1 = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        button_headerlock = (ImageView) findViewById(R.id.id_bottom_lock);
        button_headerinfo = (ImageView) findViewById(R.id.id_bottom_info);
        button_headerlogout = (ImageView) findViewById(R.id.id_bottom_logout);

        button_headerinfo.setOnClickListener(new HeaderEvents(this));
        button_headerlock.setOnClickListener(new HeaderEvents(this));
        button_headerlogout.setOnClickListener(new HeaderEvents(this));

        textview_issuerefno = (TextView) findViewById(R.id.textView6);
        textview_reportedon = (TextView) findViewById(R.id.textView7);
        textLocation = (TextView) findViewById(R.id.textView13);
        textview_imagesattached = (TextView) findViewById(R.id.textView12);
        textview_latlng = (TextView) findViewById(R.id.textView18);

        button_view = (ImageView) findViewById(R.id.button1);
        textview_address = (TextView) findViewById(R.id.TextView03);

        taskid = getIntent().getStringExtra("taskid");
        catids = new ArrayList<String>();
        new ArrayList<String>();


        // With no "ticket" extra this is null, and the preferences key built below becomes
        // "Tnull".
        ticketnumber = getIntent().getStringExtra("ticket");

        // The record is stored under the ticket number with a "T" prefix, so ticket "1234" is read
        // from key "T1234".
        String followupdetails = SharedPreferences.GetFollowUP(
                "T" + ticketnumber, this);
        // One try covers the whole record. A missing key makes getString or getJSONArray throw,
        // which skips every later step and leaves those fields as they were. For example, without
        // "Uploads" the arrays keep length zero and the count shows 0.
        try {
            JSONObject fulltask = new JSONObject(followupdetails);

            String address = fulltask.getString("Address");
            String locality = fulltask.getString("Locality");
            textview_address.setText(address);
            // The branch is chosen on the address, not the locality: a non-empty address shows the
            // locality, and an empty one shows a fixed notice.
            if (address.length() > 0) {
                textLocation.setText(locality);
            } else {
                textLocation.setText("Location not available");
            }

            String reported = fulltask.getString("ReportedOn");

            // The stored date must match "dd/MMM/yy hh:mm:ss a", for example "05/Mar/21 02:30:00
            // PM". MMM and a are matched in English, whatever the device's locale. The date is
            // re-formatted with the same pattern, so the text shown keeps that shape. A parse
            // failure is swallowed so the rest of the task still loads.
            try {
                SimpleDateFormat formatter = new SimpleDateFormat(
                        "dd/MMM/yy hh:mm:ss a", Locale.ENGLISH);
                date = formatter.parse(reported);
                SimpleDateFormat newFormat = new SimpleDateFormat("dd/MM/yy");
                // If parsing failed above, reported_on stays null and the reported-on view shows
                // empty text.
                reported_on = formatter.format(date);

            } catch (Exception e) {

            }
            // org.json gives a JSON null back from getString as the text "null", which is why the
            // check below compares against that text.
            Lat = fulltask.getString("Lat");
            Lon = fulltask.getString("Lon");

            if (Lat.equals("null") || Lon.equals("null")) {

            } else {

            }
            // Every upload needs "FilePath", "DocType" and "FileDisplayName". If one is missing,
            // the loop stops at that entry, so it and all later entries keep null. For example,
            // with three uploads where the second lacks "DocType", docType[1], docType[2] and the
            // matching names stay null. The popup filters call equals on the literal, so null
            // types simply never match.
            uploads = fulltask.getJSONArray("Uploads");
            this.mStrings = new String[this.uploads.length()];
            this.docType = new String[this.uploads.length()];
            this.fileDisplayName = new String[this.uploads.length()];
            for (int i = 0; i < this.uploads.length(); i++) {
                JSONObject json_image = this.uploads.getJSONObject(i);
                this.mStrings[i] = json_image.getString("FilePath");
                this.docType[i] = json_image.getString("DocType");
                this.fileDisplayName[i] = json_image.getString("FileDisplayName");

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        System.out.println("uploads length" + uploads.length());
        // Counts every upload of any type, not only images.
        textview_imagesattached.setText(uploads.length() + "");
        textview_issuerefno.setText(getString(R.string.task_number) + " " + ticketnumber);
        textview_reportedon.setText(reported_on);
        // If the record failed before the coordinates were read, Lat and Lon are still null and
        // the text reads "null, null".
        textview_latlng.setText(Lat + ", " + Lon);
        MyApplication.myDatabase.getTaskAttachments(ticketnumber, "", "");


        // Builds a new popup and new entry listeners on every click, so each opening starts fresh.
        button_view.setOnClickListener(new View.OnClickListener() {
            private Dialog myDialog;
            private LinearLayout linear_photo;
            private LinearLayout linear_signature;
            private LinearLayout linear_video;

            public void onClick(View v) {
                myDialog = new Dialog(TrackPreviewActivity.this);
                myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                myDialog.getWindow().setBackgroundDrawable(
                        new ColorDrawable(
                                android.graphics.Color.TRANSPARENT)); // for
                // transparent
                // background
                WindowManager.LayoutParams LayoutGravity = myDialog.getWindow()
                        .getAttributes();
                // Arabic anchors the popup to the top-left corner, other languages to the
                // top-right. Both branches give the same 30 dp x and 250 dp y, so the language
                // only changes which edge x is measured from. At density 2.0 that is x = 60 px and
                // y = 500 px.
                LayoutGravity.gravity = SharedPreferences.GetLanguage(TrackPreviewActivity.this).equals("AR") ? Gravity.TOP | Gravity.LEFT : Gravity.TOP | Gravity.RIGHT;// for shape of dialog
                LayoutGravity.x = SharedPreferences.GetLanguage(TrackPreviewActivity.this).equals("AR") ? (int) (30 * getResources()
                        .getDisplayMetrics().density) : (int) (30 * getResources()
                        .getDisplayMetrics().density);
                LayoutGravity.y = SharedPreferences.GetLanguage(TrackPreviewActivity.this).equals("AR") ? (int) (250 * getResources()
                        .getDisplayMetrics().density) : (int) (250 * getResources()
                        .getDisplayMetrics().density); // coordinates
                myDialog.getWindow().setAttributes(LayoutGravity);


                // The layout holds the three entries looked up below: photos, videos and
                // signature.
                myDialog.setContentView(R.layout.del_servicelist);

                linear_photo = (LinearLayout) myDialog.findViewById(R.id.linearLayout1);
                linear_video = (LinearLayout) myDialog.findViewById(R.id.last13);
                linear_signature = (LinearLayout) myDialog.findViewById(R.id.last12);

                linear_signature.setOnClickListener(new View.OnClickListener() {

                    private String signature;

                    // Shows a progress dialog that cannot be cancelled before searching, so the
                    // user cannot start another action while the download runs.
                    public void onClick(View v) {
                        progress_signature = new Dialog(TrackPreviewActivity.this);
                        progress_signature.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        progress_signature.getWindow().setBackgroundDrawable(
                                new ColorDrawable(
                                        android.graphics.Color.TRANSPARENT)); // for
                        // transparent
                        // background
                        progress_signature.setContentView(R.layout.del_progressing);
                        progress_signature.setCancelable(false);
                        progress_signature.show();

                        // The loop keeps overwriting, so the last "S" entry wins. With types
                        // {"P","S","S"} the path at index 2 is used.
                        if (docType.length > 0) {
                            for (int i = 0; i < docType.length; i++) {
                                if ("S".equals(docType[i])) {
                                    signature = mStrings[i];

                                }
                            }
                        }
                        // With no signature entry, the progress dialog is cancelled at once and an
                        // alert is shown instead.
                        if (signature != null) {
                            new Thread(new Runnable() {
                                public void run() {

                                    // getBitmapFromURL blocks on the network, which is why it runs
                                    // on this worker thread. It returns null when the download or
                                    // decode fails.
                                    Bitmap bitmap = getBitmapFromURL(signature);

                                    try {
                                        // The 700 ms pause keeps the spinner up at least that long
                                        // after the download before the result is posted.
                                        Thread.sleep(700);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }

                                    // The handler was created on the main thread, so case 6 shows
                                    // the bitmap there. A null bitmap leads to the "unable to
                                    // load" alert.
                                    handler.sendMessage(handler.obtainMessage(6,
                                            bitmap));

                                }
                            }).start();

                        } else {
                            progress_signature.cancel();
                            AlertMessage.simpleAlert(getResources().getString(R.string.txt_head_dialog), getResources().getString(R.string.no_signature), context);

                        }
                    }
                });

                linear_video.setOnClickListener(new View.OnClickListener() {

                    private Button button_close;
                    private ListView list;

                    // Paths and names are added at the same positions, so a list position can be
                    // used to index video_path directly.
                    public void onClick(View v) {
                        final ArrayList<String> video_path = new ArrayList<String>();
                        ArrayList<String> video_name = new ArrayList<String>();

                        if (docType.length > 0) {
                            for (int i = 0; i < docType.length; i++) {
                                if ("V".equals(docType[i])) {
                                    video_path.add(mStrings[i]);
                                    video_name.add(fileDisplayName[i]);
                                }
                            }
                        }
                        if (video_name.size() > 0) {
                            final Dialog childDialogue = new Dialog(context);
                            childDialogue
                                    .requestWindowFeature(Window.FEATURE_NO_TITLE);
                            childDialogue
                                    .setContentView(R.layout.del_activity_main_list);

                            list = (ListView) childDialogue
                                    .findViewById(R.id.listView1);
                            button_close = (Button) childDialogue
                                    .findViewById(R.id.button1);
                            button_close
                                    .setOnClickListener(new View.OnClickListener() {
                                        public void onClick(View v) {
                                            childDialogue.cancel();

                                        }
                                    });

                            list.setAdapter(new ArrayAdapter<String>(
                                    getApplicationContext(), R.layout.spinner_item,
                                    R.id.spinner_text, video_name));

                            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                public void onItemClick(AdapterView<?> arg0,
                                                        View arg1, int arg2, long arg3) {

                                    // Opens the player with the chosen file path in the "video"
                                    // extra.
                                    startActivity(new Intent(context,
                                            VideoPlayerActivity.class).putExtra(
                                            "video", video_path.get(arg2)));

                                }
                            });

                            childDialogue.show();
                        } else {
                            AlertMessage.simpleAlert(getResources()
                                    .getString(R.string.txt_head_dialog), getResources().getString(R.string.no_previousvideos), context);
                        }

                    }
                });

                linear_photo.setOnClickListener(new View.OnClickListener() {

                    private GridView grid;
                    private Button button_close;

                    // Only types "P" and "M" go into the grid. images and imagenames stay aligned
                    // by index for ImageAdapter.
                    public void onClick(View v) {
                        status = false;
                        final ArrayList<String> images = new ArrayList<String>();
                        final ArrayList<String> imagenames = new ArrayList<String>();
                        if (docType.length > 0) {
                            for (int i = 0; i < docType.length; i++) {
                                if ("P".equals(docType[i])
                                        || "M".equals(docType[i])) {
                                    images.add(mStrings[i]);
                                    imagenames.add(fileDisplayName[i]);
                                }
                            }
                        }
                        if (images.size() > 0) {
                            childDialoguePhoto = new Dialog(context);
                            childDialoguePhoto
                                    .requestWindowFeature(Window.FEATURE_NO_TITLE);
                            childDialoguePhoto
                                    .setContentView(R.layout.del_activity_imageloader);

                            grid = (GridView) childDialoguePhoto
                                    .findViewById(R.id.gridview);
                            button_close = (Button) childDialoguePhoto
                                    .findViewById(R.id.button1);
                            button_close
                                    .setOnClickListener(new View.OnClickListener() {
                                        public void onClick(View v) {
                                            childDialoguePhoto.cancel();

                                        }
                                    });
                            AQuery aq = new AQuery(context);

                            // Asks AQuery to clean its file cache in the background before the
                            // grid starts loading.
                            AQUtility.cleanCacheAsync(context);

                            aq.progress(progress).id(grid)
                                    .adapter(new ImageAdapter(TrackPreviewActivity.this, images, imagenames));
                            childDialoguePhoto.show();
                        } else {
                            AlertMessage.simpleAlert(getResources()
                                    .getString(R.string.txt_head_dialog), getResources().getString(R.string.no_previousimages), context);
                        }

                    }
                });

                myDialog.show();

            }

        });

    }

    /**
     * Runs on the main thread and switches on msg.what. Cases 1 and 2 report submit success or
     * failure, 4 a server error, 5 offers offline work, 6 shows a downloaded signature, and 10
     * sets the plot text. Any other code is ignored.
     */
    Handler handler = new Handler() {
        private Dialog myDialog;
        private ImageView imageView_image;
        private Button button_close;

        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 1:

                    progress.dismiss();
                    // alertmessage's OK button goes on to HomeActivity, so a successful result
                    // leaves this screen.
                    alertmessage(getResources().getString(R.string.issuesubmitted));

                    break;

                case 2:

                    progress.dismiss();
                    alertmessage(getResources().getString(R.string.issuefailed));
                    break;

                case 4:

                    progress.dismiss();
                    AlertMessage.simpleAlert(getResources().getString(R.string.txt_head_dialog), getResources().getString(R.string.error_server_connection), context);
                    break;

                case 5:

                    progress.dismiss();
                    final AlertDialog.Builder builder = new AlertDialog.Builder(
                            context);
                    // The builder has only a positive button. Choosing it stores jsonfinal under
                    // the ticket number and resets the saved comments, count ("0") and record task
                    // id (a single space) before showing the success alert.
                    builder.setMessage("Do You want to Work Offline")
                            .setPositiveButton("Ok",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int which) {

                                            SharedPreferences.SetJSon(ticketnumber,
                                                    jsonfinal.toString(), context);
                                            SharedPreferences.Setfcomments("",
                                                    context);
                                            SharedPreferences.Setfcount("0",
                                                    context);
                                            SharedPreferences.setTaskIdForRecord(
                                                    " ", context);
                                            alertmessage(getResources().getString(R.string.issuesubmitted));

                                        }
                                    }).show();

                    break;
                case 6:

                    // The progress dialog is dismissed first, whether or not the bitmap arrived.
                    progress_signature.dismiss();
                    Bitmap image = (Bitmap) msg.obj;

                    if (image != null) {
                        // Scales to exactly 500 by 500 whatever the aspect ratio. A 1000 by 250
                        // signature is halved in width and doubled in height.
                        image = getResizedBitmap(image, 500, 500);


                        myDialog = new Dialog(TrackPreviewActivity.this);
                        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        myDialog.getWindow().setBackgroundDrawable(
                                new ColorDrawable(
                                        android.graphics.Color.TRANSPARENT)); // for
                        // transparent
                        // background

                        myDialog.setContentView(R.layout.del_activity_image);
                        imageView_image = (ImageView) myDialog
                                .findViewById(R.id.im);
                        imageView_image.setImageBitmap(image);
                        button_close = (Button) myDialog
                                .findViewById(R.id.button1);
                        button_close
                                .setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View v) {
                                        myDialog.cancel();

                                    }
                                });

                        myDialog.show();
                    } else {
                        AlertMessage.simpleAlert(getResources().getString(R.string.txt_head_dialog), getResources().getString(R.string.unable_load_images), context);

                    }
                    break;
                case 10:
                    // The text arrives in msg.obj, so a sender must put a String there or the cast
                    // throws.
                    String plotaddress = (String) msg.obj;
                    textview_plot.setText(plotaddress);
                    break;
            }

        }
    };
    public boolean status = false;

    /**
     * Caches the views of one grid cell and is stored as the cell's tag, so recycled cells skip
     * findViewById.
     */
    static class ImageViewHolder {
        protected ImageView button_more;
        ProgressBar progress;
    }

    /**
     * Reports zero items, so a grid using it never calls getView and shows nothing.
     */
    public class EmptyImageAdapter extends BaseAdapter {

        @Override
        public int getCount() {

            return 0;
        }

        @Override
        public Object getItem(int position) {

            return null;
        }

        @Override
        public long getItemId(int position) {

            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {

            return null;
        }
    }

    /**
     * Grid adapter over image URLs. data and file_name are parallel lists, and the count comes
     * from data alone.
     */
    public class ImageAdapter extends BaseAdapter {

        private ArrayList<String> data;
        private Activity activity;
        private LayoutInflater mInflater, mInflaters;
        private ImageViewHolder holder;
        private AQuery aq;
        private ProgressDialog prgDialog;
        private ArrayList<String> file_name;

        public ImageAdapter(Activity a, ArrayList<String> d,
                            ArrayList<String> filename) {
            activity = a;
            data = d;
            file_name = filename;
            mInflaters = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            prgDialog = new ProgressDialog(a);
            // Set Progress Dialog Text
            prgDialog.setMessage("Downloading Image from Internet. Please wait...");
            prgDialog.setIndeterminate(false);
            // Set Maximum Progress to 100
            prgDialog.setMax(100);
            // Set Progress Dialog Style to Horizontal
            prgDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // Set Cancelable as False
            prgDialog.setCancelable(false);

        }

        @Override
        public int getCount() {
            return data.size();
        }

        /**
         * Returns the position itself, not the URL stored there.
         */
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            final ImageViewHolder holder;
            // Inflates and sets up a holder only for a brand-new cell; a recycled cell reuses the
            // holder kept in its tag.
            if (convertView == null) {
                convertView = mInflaters.inflate(R.layout.del_image_grid, null);
                holder = new ImageViewHolder();
                convertView.setTag(holder);
                holder.button_more = (ImageView) convertView
                        .findViewById(R.id.imageView1);
                holder.progress = (ProgressBar) convertView
                        .findViewById(R.id.progressBar1);

                holder.button_more.setScaleType(ImageView.ScaleType.CENTER_CROP);
                holder.button_more.setPadding(8, 8, 8, 8);
            } else {
                holder = (ImageViewHolder) convertView.getTag();
            }
            // Uses the image view's id to carry the item index. The click listener reads it back
            // with v.getId(), and a recycled cell gets the new position here.
            holder.button_more.setId(position);
            try {
                aq = new AQuery(convertView);
                // AQuery arguments: memory and file caching off, no target width, a loading
                // drawable as fallback, no preset, no animation, and a 0.75 height-to-width ratio.
                // A 200 px wide cell becomes 150 px tall. Since caching is off, each bind
                // downloads again. Any exception is swallowed and the cell is left as it was.
                aq.id(holder.button_more)
                        .progress(holder.progress)
                        .image(data.get(position), false, false, 0,
                                R.drawable.del_image_loading_600, null,
                                0, 0.75f);

            } catch (Exception e) {
            }

            // A new listener replaces the previous one each time the cell is bound, so it always
            // refers to the current data.
            holder.button_more.setOnClickListener(new View.OnClickListener() {
                private Dialog myDialog;
                private ImageView imageView_image;
                private Button button_close;

                public void onClick(View v) {

                    myDialog = new Dialog(ImageAdapter.this.activity);
                    myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    // Clearing the dim flag leaves the grid behind the preview visible at full
                    // brightness.
                    myDialog.getWindow().clearFlags(
                            WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    myDialog.getWindow().setBackgroundDrawable(
                            new ColorDrawable(
                                    android.graphics.Color.TRANSPARENT)); //  background

                    myDialog.setContentView(R.layout.del_activity_followupimagepreview);

                    imageView_image = (ImageView) myDialog
                            .findViewById(R.id.imageView1);

                    aq = new AQuery(ImageAdapter.this.activity);

                    // Loads the full image for the index stored in the view id, with caching off
                    // and a default drawable as fallback.
                    aq.id(imageView_image)
                            .image(data.get(v.getId()), false, false, 0,
                                    R.drawable.del_defau);

                    button_close = (Button) myDialog
                            .findViewById(R.id.button1);
                    button_close
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    myDialog.cancel();

                                }
                            });

                    myDialog.show();
                }
            });

            return convertView;
        }

    }

    /**
     * Holder
     */
    static class ViewHolder {
        protected TextView textview_formheader;
        protected TextView textview_formdescription;
    }

    /**
     * Adapter class extending with ArrayAdapter
     */
    class CustomAdapter extends ArrayAdapter<Object> {

        private Context context;
        private ViewHolder holder = null;
        private ArrayList<String> names = new ArrayList<String>();
        private ArrayList<String> vnames = new ArrayList<String>();

        /**
         * Created a constructor to retrieve values
         */
        public CustomAdapter(Context context,
                             ArrayList<String> categorynames,
                             ArrayList<String> violationnames) {
            // Passes resource 0 because getView inflates its own layout. ArrayAdapter's own list
            // stays empty, and the overridden getCount and getItem serve from vnames.
            super(context, 0);
            this.context = context;
            this.names = categorynames;
            this.vnames = violationnames;
        }

        /**
         * Inflates a new row on every call, without reusing convertView. The header comes from
         * vnames and the description from names at the same position. Since the count is
         * vnames.size(), names must be at least as long or get throws IndexOutOfBoundsException.
         */
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            holder = null;
            View view = null;

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.del_activity_followup_previewlist,
                    null);
            holder = new ViewHolder();
            holder.textview_formheader = (TextView) view
                    .findViewById(R.id.textView1);
            holder.textview_formdescription = (TextView) view
                    .findViewById(R.id.textView2);
            holder.textview_formheader.setText(vnames.get(position));
            holder.textview_formdescription.setText(names.get(position));

            return view;
        }

        @Override
        public int getCount() {
            return vnames.size();
        }

        @Override
        public String getItem(int position) {
            return vnames.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

    }

    /**
     * Shows a one-button custom dialog with the given message. OK dismisses it and starts
     * HomeActivity with CLEAR_TOP and NEW_TASK, so an existing HomeActivity in the task is brought
     * forward and the activities above it, this one included, are finished.
     */
    public void alertmessage(String message) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.cust_dialog_view);
        TextView text = (TextView) dialog.findViewById(R.id.txt_header);
        TextView text1 = (TextView) dialog.findViewById(R.id.txt_Message);
        text1.setText(message);
        text.setText(getResources().getString(R.string.txt_head_dialog));
        Button dialogButton = (Button) dialog.findViewById(R.id.but_Ok);
        dialogButton.setText(getResources().getString(R.string.txt_dialog_ok));

        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent in=new Intent(TrackPreviewActivity.this,HomeActivity.class);
                in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(in);
            }
        });
        dialog.show();
    }

    /**
     * Note the order: height comes before width. Each axis is scaled on its own, so an 800 by 400
     * bitmap resized to 500 by 500 gets factors 0.625 and 1.25 and ends up 500 by 500, stretched.
     * Filtering is off, so pixels are sampled without smoothing.
     */
    public Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // CREATE A MATRIX FOR THE MANIPULATION
        Matrix matrix = new Matrix();

        matrix.postScale(scaleWidth, scaleHeight);
        // RECREATE THE NEW BITMAP
        Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height,
                matrix, false);
        return resizedBitmap;
    }


    public void print() {
    }

    /**
     * Draws the view into a new ARGB_8888 bitmap of the given size, with height before width. The
     * view's background is drawn first, or white if it has none, so transparent areas come out
     * white. Anything beyond the given size is cut off. At 4 bytes per pixel, 1000 by 2000 needs
     * 8,000,000 bytes.
     */
    public Bitmap getBitmapFromView(View view, int totalHeight, int totalWidth) {
        Bitmap returnedBitmap = Bitmap.createBitmap(totalWidth, totalHeight,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null)
            bgDrawable.draw(canvas);
        else
            canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return returnedBitmap;
    }

    private Boolean pairBT() {

        return false;
    }

    // Save string values in shared preferences
    private void setStoredString(String key, String value) {

        // commit writes to storage synchronously on the calling thread and returns a success flag,
        // which is not checked here.
        android.content.SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

        android.content.SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        editor.commit();

    }

    public void disconnect() {
    }

    // Print
    private void printPhotoFromExternal(final Bitmap bitmap) {

    }

    private void uploadVideo(String filepath) {

    }

    public void uploadfile(String filepath) {

    }

    /**
     * Re-reads the actual network state instead of relying on the broadcast's contents.
     */
    public void onConnectionChanged() {
        checkInterNetConnection();//to check connection
    }

    /**
     * A network that is still connecting counts as connected and shows the green logo. No active
     * network, as in airplane mode, shows the normal logo.
     */
    public void checkInterNetConnection() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null
                && activeNetwork.isConnectedOrConnecting();
        if (isConnected) {
            ((ImageView) findViewById(R.id.id_topbar_home)).setImageResource(R.drawable.m_logo_green);

        } else {

            ((ImageView) findViewById(R.id.id_topbar_home)).setImageResource(R.drawable.m_logo_normal);
        }
    }

    /**
     * Blocking download, so it must not run on the main thread. It returns null on any
     * IOException, including a malformed URL or an HTTP error response, and also when
     * BitmapFactory cannot decode the stream. The connection is always released in finally.
     */
    public static Bitmap getBitmapFromURL(String src) {
        Bitmap bitmap = null;
        HttpURLConnection connection = null;
        try {
            URL url = new URL(src);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            bitmap = BitmapFactory.decodeStream(input);
            input.close();
        } catch (IOException e) {
            // Log exception
            e.printStackTrace();
        } finally {
            if (connection != null)
                connection.disconnect();
        }
        return bitmap;

    }





}
