/*
 * Shows a task's location on a Google map beside the user's live position and lets the user
 * redline it. Tapped points build a polyline or polygon, or a map snapshot is overlaid with a
 * text-drawing layer, and the result is saved as a PNG in the ticket's redlines folder. onCreate
 * looks up the views and attaches click handlers that switch the shared mode flags IS_DRAW,
 * IS_POLYLINE, IS_POLYGON and IS_TEXT; onMapClick and onMarkerClick read those flags to grow
 * allpoints and redraw the shape. Saving passes through a confirmation alert, an asynchronous map
 * snapshot and snapshotHandler, which writes the file and clears the map. Receivers registered in
 * onResume and dropped in onPause keep the toolbar logo in step with connectivity and move the
 * current-location marker as fixes arrive.
 */
package com.melronor.mforce.activity.map;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.InfoWindowAdapter;
import com.google.android.gms.maps.GoogleMap.OnMapClickListener;
import com.google.android.gms.maps.GoogleMap.OnMapLongClickListener;
import com.google.android.gms.maps.GoogleMap.OnMarkerClickListener;
import com.google.android.gms.maps.GoogleMap.SnapshotReadyCallback;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.melronor.mforce.R;
import com.melronor.mforce.async.AlertAction;
import com.melronor.mforce.async.AlertCallback;
import com.melronor.mforce.async.TaskFeedBack;
import com.melronor.mforce.database.sharedpreferences.SharedPreferences;
import com.melronor.mforce.support.DrawText;
import com.melronor.mforce.support.HeaderEvents;
import com.melronor.mforce.support.InternetConnectionReceiver;
import com.melronor.mforce.support.InternetConnectionReceiver.connectionChangeListener;
import com.melronor.mforce.ui.ChildActivity;
import com.ralrotia.sample.schnlibrary.MyApplication;
import com.ralrotia.sample.schnlibrary.location.BaseLocation;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;

/**
 * Acts as its own listener for map clicks, marker clicks, touches on layout_parent and
 * connectivity changes. The map click and marker click listeners are attached in onMapReady, so
 * taps on the map do nothing until the map has loaded.
 */
public class TaskListMapActivity extends ChildActivity implements
		connectionChangeListener, SnapshotReadyCallback, OnMapClickListener,
		OnMarkerClickListener, OnMapLongClickListener, OnTouchListener {
	// map types
	private LinearLayout button_roadmap, button_satellitemap, button_hybrid;
	private TextView button_roadmaptv, button_satellitemaptv, button_hybridtv;
	// save,polygon,polyline,undo and text
	private Button button_save, button_polygon, button_polyline, button_cancel,
			button_undo, button_text;
	/**
	 * Bottom drawing toolbar entries. Each layout and its same-named Button run the same action,
	 * and the highlighted background marks the tool in use.
	 */
	private RelativeLayout layout_save, layout_polygon, layout_polyline,
			layout_cancel, layout_undo, layout_text;
	/**
	 * button_tasklocation is looked up by the same view id as button_headerdashboard, so both
	 * fields refer to one view.
	 */
	private ImageView button_showcurrent, button_tasklocation;
	/**
	 * Gets its highlighted image only from its own click handler; leaving draw mode through
	 * cancel, save, the location buttons or snapshotHandler restores the plain image.
	 */
	private Button button_draw;
	// text on map
	private TextView textview_drawtext;
	private RelativeLayout layout_tasklocation;
	ImageView button_headerdashboard;
	/**
	 * Null until onMapReady runs; handlers that can fire before then check it before touching the
	 * map.
	 */
	private GoogleMap myMap;
	private boolean checkClick;
	private RelativeLayout layout_parent, layout_sub;
	// Header
	private Toolbar toolbar;
	/**
	 * True while the drawing toolbar is open. Map taps add points only while this is set together
	 * with IS_POLYLINE or IS_POLYGON.
	 */
	private boolean IS_DRAW = false;
	/**
	 * The tool handlers set one of these three flags and clear the other two; confirming or
	 * cancelling a drawing clears all three.
	 */
	private boolean IS_POLYLINE = false;
	private boolean IS_POLYGON = false;
	private boolean IS_TEXT = false;
	/**
	 * Which marker set the map shows. onMarkerClick starts navigation only while TASK_LOCATION is
	 * set.
	 */
	boolean TASK_LOCATION = false;
	boolean CURRENT_LOCATION = false;
	// Services
	InternetConnectionReceiver internetConnectionReceiver;
	int count = 0;
	/**
	 * Request code handed to the Play services error dialog.
	 */
	final int RQS_GooglePlayServices = 1;
	private Polygon polygon;
	// Array lists
	ArrayList<LatLng> allpoints;
	/**
	 * Parallel lists of task coordinates taken from the intent as strings. Index i of each list
	 * forms one point, so the lists must have the same length and every entry must parse as a
	 * double.
	 */
	ArrayList<String> latvalues, lngvalues;
	// Polygon
	private PolygonOptions polygonOptions, rectOptions;
	// Polyline
	private Polyline polyline;
	private PolylineOptions polylineOptions;
	/**
	 * The activity itself; it is set in onCreate before checkInterNetConnection reads the
	 * connectivity service through it.
	 */
	private Context context;
	// Directory
	private String directorypath, ticketnumber, tasktype;
	// Image
	private ImageView imageview_image;
	private Bitmap bitmap;
	/**
	 * Timestamp part of the latest file name, written by every save path. Being static, it is
	 * shared across instances as well.
	 */
	static String formattedTime;
	private Bitmap mBitmap;
	private Dialog myDialog;
	/**
	 * Receives captureMapScreen's return value, which is the name from an earlier save, or null,
	 * because the new snapshot has not arrived yet.
	 */
	private String savedName;
	private boolean longclick;
	private EditText edittext;
	private TextView textview_district, textview_community, textview_plot,
			textview_utm, textview_lat, textview_lng;
	private LinearLayout tool_inflator;
	private File subdirectory, redlinedirectory, direct;
	private ProgressDialog progress;
	boolean markerClicked;
	private MapFragment mySupportMapFragment;
	private TextView textview_xy;
	Timer timer;
	private MarkerOptions markerOptions;
	// the current-location marker that markerOptions added
	private Marker currentMarker;
	private String name;
	boolean tasklocation = false;

	/**
	 * Blanks the toolbar's built-in title and writes the text into the custom txtHead view
	 * instead, so only one title shows.
	 */
	private void setHeadTitle(String name) {
		toolbar.setTitle("");
		TextView mTitle = (TextView) toolbar.findViewById(R.id.txtHead);
		mTitle.setText(name);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Location updates stop here as well as in onPause; unregisterBroadcastReceiver tolerates
		// the receiver already being gone.
		unregisterBroadcastReceiver(apilocationChangedReceiver);
	}

	/**
	 * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered.
	 * The exception is swallowed so that onPause and onStop can both call this, and the second
	 * call does nothing.
	 */
	public void unregisterBroadcastReceiver(BroadcastReceiver receiver) {
		try {
			MyApplication.mLibContext.unregisterReceiver(receiver);
		} catch (IllegalArgumentException ex) {

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters. The toolbar comes first because checkInterNetConnection sets its
		// logo, context comes next, and the map and all handlers follow only if Play services are
		// available.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tasklist_map);

		// Toolbar
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setHeadTitle(getString(R.string.txt_head_dashboard_map));

		context = TaskListMapActivity.this;
		checkInterNetConnection();
		// Internet connectivity broadcast
		internetConnectionReceiver = new InternetConnectionReceiver(
				TaskListMapActivity.this, this);
		button_headerdashboard = (ImageView) findViewById(R.id.id_toolbar_task_location);

		// This listener is replaced later in onCreate when Play services are available, because
		// button_tasklocation is the same view and receives its own click listener there.
		button_headerdashboard.setOnClickListener(new HeaderEvents(this));

		int resultCode = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(getApplicationContext());
		// Any code but SUCCESS shows the Play services error dialog, and the screen is left without
		// a map or button handlers.
		if (resultCode == ConnectionResult.SUCCESS) {
			mySupportMapFragment = (MapFragment) getFragmentManager()
					.findFragmentById(R.id.map);
			// The callback reads ticketnumber, tasktype and views that are assigned further down
			// in onCreate, so it depends on being delivered on the main thread after onCreate has
			// returned.
			mySupportMapFragment.getMapAsync(new OnMapReadyCallback() {

				@Override
				public void onMapReady(GoogleMap googleMap) {
					myMap = googleMap;
					myMap.setOnMapClickListener(TaskListMapActivity.this);
					myMap
							.setOnMarkerClickListener(TaskListMapActivity.this);
					// Every map starts in normal mode with the road toggle highlighted, going
					// through the same handler as a user tap.
					button_roadmap.performClick();
					// A ticket of "0" shows the task markers without a draw button and sets
					// taskstatus to 0, so a list task zooms out to level 8. Any other ticket
					// centres on the stored current position with taskstatus 1. A missing ticket
					// extra would throw here.
					if (ticketnumber.equals("0")) {
						taskstatus = 0;
						button_draw.setVisibility(View.INVISIBLE);
						textview_drawtext.setVisibility(View.INVISIBLE);
						button_showcurrent.setSelected(false);
						button_draw
								.setBackgroundResource(R.drawable.del_draw_600);
						addtasklocationmarker();
					} else {
						taskstatus = 1;
						button_showcurrent.setSelected(true);
						button_draw
								.setBackgroundResource(R.drawable.del_draw_600);
						// raise_issue and routine tasks hide the whole task-location area; other
						// task types keep the area visible but hide its button.
						if (tasktype.equals("raise_issue")||tasktype.equals("routine")) {
							layout_tasklocation
									.setVisibility(View.INVISIBLE);
							addcurrentlocationmarker(
									SharedPreferences
											.getCurrentLatitude(TaskListMapActivity.this),
									SharedPreferences
											.getCurrentLongitude(TaskListMapActivity.this));
						} else {
							button_tasklocation
									.setVisibility(View.INVISIBLE);
							layout_tasklocation
									.setVisibility(View.VISIBLE);
							addcurrentlocationmarker(
									SharedPreferences
											.getCurrentLatitude(TaskListMapActivity.this),
									SharedPreferences
											.getCurrentLongitude(TaskListMapActivity.this));
						}
					}// End of else
				}
			});

			// Starts empty and holds the current drawing's points in tap order.
			allpoints = new ArrayList<LatLng>();
			// Retrieving Lat and Long values
			latvalues = getIntent().getStringArrayListExtra("lat");
			lngvalues = getIntent().getStringArrayListExtra("lng");
			ticketnumber = getIntent().getStringExtra("ticket");
			// Based on the tasktype zoom levels areset
			tasktype = getIntent().getStringExtra("tasktype");
			// Making sub folders to save the images
			directorypath = makeDir("/" + ticketnumber);
			// ImageViews
			button_showcurrent = (ImageView) findViewById(R.id.id_toolbar_my_location);
			button_tasklocation = (ImageView) findViewById(R.id.id_toolbar_task_location);
			// Buttons
			button_draw = (Button) findViewById(R.id.button1);
			// TextViews
			textview_drawtext = (TextView) findViewById(R.id.textView1);
			// Layouts
			tool_inflator = (LinearLayout) findViewById(R.id.drawlayout);

			layout_parent = (RelativeLayout) findViewById(R.id.parentmap);
			layout_sub = (RelativeLayout) findViewById(R.id.pp);

			// button save,polygon,polyline,..etc

			button_save = (Button) findViewById(R.id.save);
			button_polygon = (Button) findViewById(R.id.polygon);
			button_polyline = (Button) findViewById(R.id.polyline);
			button_cancel = (Button) findViewById(R.id.cancel);
			button_undo = (Button) findViewById(R.id.undo);
			button_text = (Button) findViewById(R.id.text);
			// image view.

			imageview_image = (ImageView) findViewById(R.id.imageView1);
			// Starts unselected; onMapReady selects it again for tickets other than "0".
			button_showcurrent.setSelected(false);
			button_draw.setBackgroundResource(R.drawable.del_draw_600);

			layout_tasklocation = (RelativeLayout) findViewById(R.id.layout_task);

			button_roadmap = (LinearLayout) findViewById(R.id.roadmap);
			button_satellitemap = (LinearLayout) findViewById(R.id.satellitemap);
			button_hybrid = (LinearLayout) findViewById(R.id.hybridmap);

			button_roadmaptv = (TextView) findViewById(R.id.roadmaptv);
			button_satellitemaptv = (TextView) findViewById(R.id.satellitemaptv);
			button_hybridtv = (TextView) findViewById(R.id.hybridmaptv);

			layout_save = (RelativeLayout) findViewById(R.id.layout_save);
			layout_polygon = (RelativeLayout) findViewById(R.id.layout_polygon);
			layout_polyline = (RelativeLayout) findViewById(R.id.layout_polyline);
			layout_cancel = (RelativeLayout) findViewById(R.id.layout_cancel);
			layout_undo = (RelativeLayout) findViewById(R.id.layout_undo);
			layout_text = (RelativeLayout) findViewById(R.id.layout_text);

			// Routes touches on the map container to onTouch.
			layout_parent.setOnTouchListener(this);

			// Each map-type handler updates the highlight first. The type change is skipped until
			// the map exists, but the highlight is not.
			button_roadmap.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					changebackground(true, false, false);
					if (myMap != null) {
						myMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
					}
				}
			});

			button_hybrid.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					changebackground(false, false, true);
					if (myMap != null) {
						myMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
					}
				}
			});

			button_satellitemap.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					changebackground(false, true, false);
					if (myMap != null) {
						myMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
					}
				}
			});

			// Both save controls only ask for confirmation; the snapshot and the file write happen
			// in showAlert once OK is chosen.
			layout_save.setOnClickListener(new OnClickListener() {

				@SuppressLint("NewApi")
				@Override
				public void onClick(View v) {
					showAlert(
							getResources().getString(
									R.string.saveredline_confirmation), "SAVE",
							null);
				}

			});

			// Switching to polygon discards whatever was drawn, both on the map and in allpoints,
			// so one drawing never mixes the two shapes. The clear also removes the location
			// markers.
			layout_polygon.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (myMap != null) {
						myMap.clear();
					}
					layout_save.setBackgroundResource(R.drawable.del_red_bg_map_600);
					layout_cancel.setBackgroundResource(R.drawable.del_bottom_part_600);
					layout_undo.setBackgroundResource(R.drawable.del_red_bg_map_600);
					layout_text.setBackgroundResource(R.drawable.del_red_bg_map_600);
					layout_polygon.setBackgroundResource(R.drawable.del_red_bg_map_h600);
					layout_polyline.setBackgroundResource(R.drawable.del_red_bg_map_600);
					IS_POLYGON = true;
					IS_POLYLINE = false;
					IS_TEXT = false;
					allpoints.clear();

				}
			});

			// Same as the polygon tool but selects polyline; the old drawing and its points are
			// discarded.
			layout_polyline.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (myMap != null) {
						myMap.clear();
					}
					layout_save.setBackgroundResource(R.drawable.del_red_bg_map_600);
					layout_cancel.setBackgroundResource(R.drawable.del_bottom_part_600);
					layout_undo.setBackgroundResource(R.drawable.del_red_bg_map_600);
					layout_text.setBackgroundResource(R.drawable.del_red_bg_map_600);
					layout_polygon.setBackgroundResource(R.drawable.del_red_bg_map_600);
					layout_polyline.setBackgroundResource(R.drawable.del_red_bg_map_h600);
					IS_POLYLINE = true;
					IS_POLYGON = false;
					IS_TEXT = false;
					allpoints.clear();

				}
			});

			layout_cancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					showAlert(
							getResources()
									.getString(R.string.cancel_redline),
							"CANCEL",null);
				}
			});

			// Drops the last tapped point and redraws from allpoints with the active tool's
			// routine. An empty list makes it do nothing, and with neither tool active the point
			// is removed but the map is left as it is.
			layout_undo.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (allpoints.size() > 0) {
						allpoints.remove(allpoints.size() - 1);
						if (IS_POLYLINE) {
							countLines();
						}
						if (IS_POLYGON) {
							countPolygonPoints();
						}
					}

				}
			});

			// Text mode requests a snapshot with id 1, which covers the map with a text-drawing
			// layer once the bitmap arrives.
			layout_text.setOnClickListener(new OnClickListener() {
				private DrawText drawtext;
				private Bitmap bitmaps;
				private RelativeLayout mView;

				@Override
				public void onClick(View v) {
					layout_save.setBackgroundResource(R.drawable.del_red_bg_map_600);
					layout_cancel.setBackgroundResource(R.drawable.del_bottom_part_600);
					layout_undo.setBackgroundResource(R.drawable.del_red_bg_map_600);
					layout_text.setBackgroundResource(R.drawable.del_red_bg_map_h600);
					layout_polygon.setBackgroundResource(R.drawable.del_red_bg_map_600);
					layout_polyline.setBackgroundResource(R.drawable.del_red_bg_map_600);
					IS_POLYGON = false;
					IS_POLYLINE = false;
					IS_TEXT = true;
					savedName = captureMapScreen(1);

				}
			});

			// Same action as layout_polyline's handler, so a tap on either the button or its
			// surrounding layout selects the polyline tool.
			button_polyline.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (myMap != null) {
						myMap.clear();
					}
					layout_save.setBackgroundResource(R.drawable.del_red_bg_map_600);
					layout_cancel.setBackgroundResource(R.drawable.del_bottom_part_600);
					layout_undo.setBackgroundResource(R.drawable.del_red_bg_map_600);
					layout_text.setBackgroundResource(R.drawable.del_red_bg_map_600);
					layout_polygon.setBackgroundResource(R.drawable.del_red_bg_map_600);
					layout_polyline.setBackgroundResource(R.drawable.del_red_bg_map_h600);
					IS_POLYLINE = true;
					IS_POLYGON = false;
					IS_TEXT = false;
					allpoints.clear();

				}
			});

			// Mirrors layout_polygon's handler for the button inside that layout.
			button_polygon.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (myMap != null) {
						myMap.clear();
					}
					layout_save.setBackgroundResource(R.drawable.del_red_bg_map_600);
					layout_cancel.setBackgroundResource(R.drawable.del_bottom_part_600);
					layout_undo.setBackgroundResource(R.drawable.del_red_bg_map_600);
					layout_text.setBackgroundResource(R.drawable.del_red_bg_map_600);
					layout_polygon.setBackgroundResource(R.drawable.del_red_bg_map_h600);
					layout_polyline.setBackgroundResource(R.drawable.del_red_bg_map_600);
					IS_POLYGON = true;
					IS_POLYLINE = false;
					IS_TEXT = false;
					allpoints.clear();

				}
			});

			button_text.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					layout_save.setBackgroundResource(R.drawable.del_red_bg_map_600);
					layout_cancel.setBackgroundResource(R.drawable.del_bottom_part_600);
					layout_undo.setBackgroundResource(R.drawable.del_red_bg_map_600);
					layout_text.setBackgroundResource(R.drawable.del_red_bg_map_h600);
					layout_polygon.setBackgroundResource(R.drawable.del_red_bg_map_600);
					layout_polyline.setBackgroundResource(R.drawable.del_red_bg_map_600);
					IS_POLYGON = false;
					IS_POLYLINE = false;
					IS_TEXT = true;
					savedName = captureMapScreen(1);
				}
			});

			button_save.setOnClickListener(new OnClickListener() {
				private File f;
				private Bitmap bitmap;

				@SuppressLint("NewApi")
				@Override
				public void onClick(View v) {
					showAlert(
							getResources().getString(
									R.string.saveredline_confirmation), "SAVE",
							null);
				}
			});

			button_cancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					showAlert(
							getResources()
									.getString(R.string.cancel_redline),
							"CANCEL",null);
				}
			});

			button_undo.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (allpoints.size() > 0) {
						allpoints.remove(allpoints.size() - 1);
						if (IS_POLYLINE) {
							countLines();
						}
						if (IS_POLYGON) {
							countPolygonPoints();
						}
					}

				}
			});

			// Leaves draw mode and puts the current-location marker back at the position stored in
			// SharedPreferences. Those strings are parsed as doubles, so they must be numeric.
			button_showcurrent.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					IS_DRAW = false;
					if (myMap != null) {
						myMap.clear();
						// as for the task locations: the clear removed the old marker
						markerOptions = null;
					}
					tool_inflator.setVisibility(View.INVISIBLE);
					button_showcurrent.setSelected(true);
					button_draw.setBackgroundResource(R.drawable.del_draw_600);
					String latitude = SharedPreferences
							.getCurrentLatitude(TaskListMapActivity.this);
					String longitude = SharedPreferences
							.getCurrentLongitude(TaskListMapActivity.this);
					addcurrentlocationmarker(latitude, longitude);

				}
			});
			// Leaves draw mode and redraws all task markers. This sets TASK_LOCATION, so later
			// marker taps start navigation.
			button_tasklocation.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					IS_DRAW = false;
					if (myMap != null) {
						myMap.clear();
						markerOptions = null;
					}
					
					tool_inflator.setVisibility(View.INVISIBLE);
					button_showcurrent.setSelected(false);
					button_draw.setBackgroundResource(R.drawable.del_draw_600);
					addtasklocationmarker();
				}
			});
			// Entering draw mode clears every marker, including the current-location one, and
			// opens the toolbar. Taps add points only once a tool flag is also set.
			button_draw.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					if (myMap != null) {
						myMap.clear();
					}
					button_showcurrent.setSelected(false);
					button_draw.setBackgroundResource(R.drawable.del_draw_h600);
					IS_DRAW = true;

					tool_inflator.setVisibility(View.VISIBLE);
				}
			});

		} else {
			// Only the error dialog appears in this branch; the map views get no handlers.
			GooglePlayServicesUtil.getErrorDialog(resultCode, this,
					RQS_GooglePlayServices).show();
		}
	}

	/**
	 * Each caller here passes exactly one true argument, so one toggle shows the active image and
	 * the other two show the inactive one.
	 */
	private void changebackground(boolean roadmap, boolean satellitemap,
			boolean hybrid) {
		button_roadmap
				.setBackgroundResource(roadmap ? R.drawable.attach_active_t
						: R.drawable.attach_active_f);
		button_satellitemap
				.setBackgroundResource(satellitemap ? R.drawable.attach_active_t
						: R.drawable.attach_active_f);
		button_hybrid.setBackgroundResource(hybrid ? R.drawable.attach_active_t
				: R.drawable.attach_active_f);
	}

	/********************* Current Location Marker *********************/
	public void addcurrentlocationmarker(String latitude, String longitude) {
		// The marker-tap mode leaves task navigation even when the map is not ready yet.
		TASK_LOCATION = false;
		CURRENT_LOCATION = true;
		if (myMap != null) {
			// Double.parseDouble throws on a null or non-numeric stored value, before any marker
			// is touched.
			LatLng latLng = new LatLng(Double.parseDouble(latitude),
					Double.parseDouble(longitude));
			// Only the first call, while markerOptions is null, puts a marker on the map; later
			// calls move that marker. Callers that clear the map therefore reset markerOptions to
			// null so the next call adds a fresh marker.
			if (markerOptions == null) {
				markerOptions = new MarkerOptions();
				markerOptions.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.del_loc_qt_600));
				markerOptions.position(latLng);
				currentMarker = myMap.addMarker(markerOptions);
			}
			markerOptions.position(latLng);
			currentMarker.setPosition(latLng);
			// Unlike updatecurrentlocationmarker, this recentres at zoom 15 on every call.
			myMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
			zoomed = true;
		}

	}

	/**
	 * Adds one marker per coordinate pair. Each point also starts its own camera animation toward
	 * itself, so the camera is moved once per point in list order.
	 */
	public void addtasklocationmarker() {
		TASK_LOCATION = true;
		CURRENT_LOCATION = false;
		if (myMap != null) {
			for (int i = 0; i < latvalues.size(); i++) {
				String latitude = latvalues.get(i);
				String longitude = lngvalues.get(i);
				Marker marker = myMap
						.addMarker(new MarkerOptions()
								.icon(BitmapDescriptorFactory
										.fromResource(R.drawable.del_userlocation))
								.position(
										new LatLng(Double
												.parseDouble(latitude), Double
												.parseDouble(longitude))));
				// The snippet keeps the original strings, for example "5.6,-0.2", which
				// onMarkerClick appends after google.navigation:q=.
				marker.setSnippet(latitude + "," + longitude);

				/*
				 * Zoom level 8 for a list with status 0, otherwise zoom level 15
				 */
				if (taskstatus == 0 && tasktype.equals("list")) {
					myMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
							new LatLng(Double.parseDouble(latitude), Double
									.parseDouble(longitude)), 8));
					zoomed = true;
				} else {
					myMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
							new LatLng(Double.parseDouble(latitude), Double
									.parseDouble(longitude)), 15));
					zoomed = true;
				}
			}
		}
	}

	@Override
	protected void onPause() {
		// Both receivers are dropped while the screen is paused and re-registered in onResume, so
		// no updates reach the map in the background.
		super.onPause();
		// Pausing internet connectivity broadcast
		internetConnectionReceiver
				.deRegisterInternetConnectionChangeBroadcastReceiver();
		unregisterBroadcastReceiver(apilocationChangedReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resume internet connectivity broadcast
		internetConnectionReceiver
				.registerInternetConnectionChangeBroadcastReceiver();
		// Registration goes through BaseLocation, with the action string that
		// apilocationChangedReceiver listens for.
		registerApiLocationUpdatesReceiver();

	}

	@SuppressLint("NewApi")
	public void showprogress() {
		// The last argument makes the dialog indeterminate, so it shows no percentage. It stays
		// open until dissmissprogress closes this instance.
		progress = ProgressDialog.show(TaskListMapActivity.this, getResources()
				.getString(R.string.progressing), getResources().getString(
				R.string.Loading), true);

	}

	public void dissmissprogress() {
		// Throws NullPointerException if showprogress has never run. handler checks progress
		// first, while snapshotHandler depends on showAlert having shown it.
		progress.dismiss();
	}

	@Override
	public void onMapLongClick(LatLng latng) {
		// Outside draw mode, a long press shows the progress dialog and clears the map; handler
		// closes the dialog if a message reaches it.
		if (!IS_DRAW) {
			longclick = true;
			showprogress();
			myMap.clear();
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onMapClick(LatLng point) {
		// Polyline
		if (IS_DRAW && IS_POLYLINE) {
			allpoints.add(point);
			myMap.addMarker(new MarkerOptions().position(point).icon(
					BitmapDescriptorFactory.fromResource(R.drawable.del_pink3)));
			// For example, after taps A, B and C the map holds the lines A-B and A-B-C, both drawn
			// red at width 3.
			polylineOptions = new PolylineOptions();
			polylineOptions.color(Color.RED);
			polylineOptions.width(3);
			polylineOptions.addAll(allpoints);
			polyline = myMap.addPolyline(polylineOptions);
		}
		// Polygon
		if (IS_DRAW && IS_POLYGON) {
			// Polygon: a tap only records the point and its marker. The filled shape appears when
			// the first marker is tapped again, which is handled in onMarkerClick.
			myMap.addMarker(new MarkerOptions().position(point).icon(
					BitmapDescriptorFactory.fromResource(R.drawable.del_pink3)));
			allpoints.add(point);
		}

	}

	/**
	 * Clears the map and rebuilds the markers and the polygon from allpoints; the location markers
	 * go away with the clear. It runs both for undo and when the polygon is closed.
	 */
	public void countPolygonPoints() {
		if (myMap != null) {
			myMap.clear();
			checkClick = true;
			for (int j = 0; j < allpoints.size(); j++) {
				myMap.addMarker(new MarkerOptions().position(allpoints.get(j))
						.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.del_pink3)));
				PolygonOptions polygonOptions = new PolygonOptions();
				polygonOptions.addAll(allpoints);
				polygonOptions.strokeColor(Color.RED);
				polygonOptions.strokeWidth(3);
				// In ARGB the top byte 0x0D is the alpha, about 5 percent opacity, so the fill
				// stays faint over the map.
				polygonOptions.fillColor(0x0DDC143C);
				Polygon polygon = myMap.addPolygon(polygonOptions);
			}
		}
	}

	/**
	 * Polyline counterpart of countPolygonPoints: clears the map, then re-adds a marker for each
	 * point and red lines through the whole list.
	 */
	private void countLines() {
		if (myMap != null) {
			myMap.clear();
			for (int k = 0; k < allpoints.size(); k++) {
				polylineOptions = new PolylineOptions();
				polylineOptions.color(Color.RED);
				polylineOptions.width(3);
				myMap.addMarker(new MarkerOptions().position(allpoints.get(k))
						.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.del_pink3)));
				polylineOptions.addAll(allpoints);
				polyline = myMap.addPolyline(polylineOptions);
			}
		}
	}

	// Internet Connection
	@Override
	public void onConnectionChanged() {
		// InternetConnectionReceiver calls this on each change; the active network is checked
		// again here instead of being read from the broadcast.
		checkInterNetConnection();
	}

	/**
	 * Sets the green logo when a network is connected or connecting, and the plain logo when there
	 * is no active network. It writes into the toolbar, so toolbar must be set first.
	 */
	public void checkInterNetConnection() {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		boolean isConnected = activeNetwork != null
				&& activeNetwork.isConnectedOrConnecting();
		if (isConnected) {
			((ImageView) toolbar
					.findViewById(R.id.id_toolbar_task_dashboard))
					.setImageResource(R.drawable.m_logo_green);
		} else {
			((ImageView) toolbar
					.findViewById(R.id.id_toolbar_task_dashboard))
					.setImageResource(R.drawable.m_logo_normal);
		}
	}

	// Making directory
	public String makeDir(String subdirectoryname) {
		// mkdir creates one level at a time, so the root, the ticket folder and redlines are
		// created in this order. For ticket "123" the result is <external
		// storage>/mforce/123/redlines.
		direct = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/mforce/");
		if (!direct.exists()) {
			direct.mkdir();
		}
		subdirectory = new File(direct.getAbsolutePath() + subdirectoryname);
		if (!subdirectory.exists()) {
			subdirectory.mkdir();
		}
		redlinedirectory = new File(subdirectory.getAbsolutePath()
				+ "/redlines/");
		if (!redlinedirectory.exists()) {
			redlinedirectory.mkdir();
		}
		// File drops the trailing slash, so the path ends in "redlines" and callers append "/"
		// before a file name.
		return redlinedirectory.getPath();

	}

	/**
	 * Set by any camera move to a location. Once true, live updates in updatecurrentlocationmarker
	 * no longer move the camera.
	 */
	private boolean zoomed = false;

	@SuppressLint("SimpleDateFormat")
	public void showAlert(final String str, final String status, final Canvas canvas) {

		// On OK, the drawing state common to both actions is reset first, then the code branches
		// on status. Choosing cancel in the alert changes nothing.
		TaskFeedBack tf = TaskFeedBack.getInstance(TaskListMapActivity.this, TaskFeedBack.TYPE_ALERT_OK_CANCEL);
		tf.setListener(new AlertCallback() {

			@Override
			public void click(AlertAction action) {

				if (action == AlertAction.OK) {
					layout_save.setBackgroundResource(R.drawable.del_red_bg_map_600);
					layout_cancel.setBackgroundResource(R.drawable.del_bottom_part_600);
					layout_undo.setBackgroundResource(R.drawable.del_red_bg_map_600);
					layout_text.setBackgroundResource(R.drawable.del_red_bg_map_600);
					layout_polygon.setBackgroundResource(R.drawable.del_red_bg_map_600);
					layout_polyline.setBackgroundResource(R.drawable.del_red_bg_map_600);
					// Clearing allpoints here means an undo after saving or cancelling has nothing
					// to remove.
					allpoints.clear();
					IS_DRAW = false;
					IS_POLYGON = false;
					IS_POLYLINE = false;
					IS_TEXT = false;
					checkClick = false;
					
					// Cancel clears the drawing at once and closes the toolbar; nothing is
					// written.
					if (status.equals("CANCEL")) {
						tool_inflator.setVisibility(View.INVISIBLE);
						button_draw
								.setBackgroundResource(R.drawable.del_draw_600);
						if (myMap != null) {
							myMap.clear();
						}
					} else if (status.equals("SAVE")) {
						// The progress dialog stays until snapshotHandler dismisses it after the file
						// is written; the map is cleared there, once the drawing is in the snapshot.
						// The map takes the snapshot request on the main thread only.
						showprogress();
						captureMapScreen(0);
					}
				}
			}
		});
		tf.start(str);

	}

	/**
	 * An id of 1 covers the snapshot with a text-drawing layer plus its own save/cancel bar. Any
	 * other id passes the bitmap to snapshotHandler, which writes it as a PNG. The method returns
	 * before the snapshot is ready.
	 */
	public String captureMapScreen(final int id) {
		// The callback keeps v1, v2 and drawtext as fields so that the save and cancel listeners
		// created inside it can later remove the same views.
		SnapshotReadyCallback callback = new SnapshotReadyCallback() {
			View mview, v1, v2;
			private DrawText drawtext;
			private RelativeLayout layout_sa;
			private RelativeLayout layout_ca;

			@SuppressLint("NewApi")
			@Override
			public void onSnapshotReady(Bitmap snapshot) {
				// Stored in the activity's bitmap field, replacing the previous snapshot.
				bitmap = snapshot;
				if (id == 1) {
					LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					// v1 shows the frozen snapshot inside layout_sub, and drawtext is stacked over
					// it at full size, so strokes line up with the image.
					v1 = vi.inflate(R.layout.del_savetext, null);
					ImageView image = (ImageView) v1.findViewById(R.id.imagew);
					image.setImageBitmap(bitmap);
					layout_sub.addView(v1);
					drawtext = new DrawText(TaskListMapActivity.this,null,layout_parent);
					layout_sub.addView(drawtext, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

					// layout_sub holds both the image and the drawing, so passing it to save
					// captures them together.
					mview = layout_sub;

					LayoutInflater vi1 = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					v2 = vi1.inflate(R.layout.del_save_cancel, null);
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					params.setMargins(0, 0, 10, 0);
					layout_sa = (RelativeLayout) v2.findViewById(R.id.layout_save);
					layout_ca = (RelativeLayout) v2
							.findViewById(R.id.layout_cancel);
					
					// Cancel removes the overlay views, closes the toolbar and clears the map; no
					// file is written.
					layout_ca.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							IS_TEXT = false;
							IS_DRAW = false;
							layout_sub.removeViewInLayout(v1);
							layout_sub.removeView(drawtext);
							layout_parent.removeViewInLayout(v2);
							layout_text.setBackgroundResource(R.drawable.del_red_bg_map_600);
							tool_inflator.setVisibility(View.INVISIBLE);
							button_draw.setBackgroundResource(R.drawable.del_draw_600);
							if (myMap != null) {
								myMap.clear();
							}
						}
					});
					
					// The overlay's save builds the same name pattern as snapshotHandler and hands
					// layout_sub to DrawText.save, then removes the overlay.
					layout_sa.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							IS_TEXT = false;
							IS_DRAW = false;
							mview.setDrawingCacheEnabled(true);
							Date date = new Date();
							SimpleDateFormat sdf = new SimpleDateFormat(
									"MM-dd-yyyy HH:mm:ss");
							formattedTime = sdf.format(date);
							// Strips spaces, colons and hyphens, leaving 14 digits for month, day,
							// year, hour, minute and second. For ticket "123" the name is the
							// folder, "/123-red", those digits and ".png". Two saves within the
							// same second get the same name.
							formattedTime = formattedTime
									.replaceAll("[\\s:\\-]", "");
							name = directorypath + "/" + ticketnumber + "-red"
									+ formattedTime + ".png";
							drawtext.save(mview, name);
							IS_TEXT = false;
							layout_sub.removeViewInLayout(v1);
							layout_sub.removeView(drawtext);
							layout_parent.removeViewInLayout(v2);
							layout_text.setBackgroundResource(R.drawable.del_red_bg_map_600);
							layout_text.setBackgroundResource(R.drawable.del_red_bg_map_600);
							tool_inflator.setVisibility(View.INVISIBLE);
							button_draw
									.setBackgroundResource(R.drawable.del_draw_600);
							if (myMap != null) {
								myMap.clear();
							}
						}
					});

					// The bar's own Buttons repeat the save and cancel logic of its layouts, so a
					// tap on either part behaves the same.
					final Button save = (Button) v2.findViewById(R.id.save);
					Button cancel = (Button) v2.findViewById(R.id.cancel);

					save.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							IS_TEXT = false;
							IS_DRAW = false;
							mview.setDrawingCacheEnabled(true);
							Date date = new Date();
							SimpleDateFormat sdf = new SimpleDateFormat(
									"MM-dd-yyyy HH:mm:ss");
							formattedTime = sdf.format(date);
							formattedTime = formattedTime
									.replaceAll("[\\s:\\-]", "");
							name = directorypath + "/" + ticketnumber + "-red"
									+ formattedTime + ".png";
							drawtext.save(mview, name);
							IS_TEXT = false;
							layout_sub.removeViewInLayout(v1);
							layout_sub.removeView(drawtext);
							layout_parent.removeViewInLayout(v2);
							layout_text.setBackgroundResource(R.drawable.del_red_bg_map_600);
							tool_inflator.setVisibility(View.INVISIBLE);
							button_draw.setBackgroundResource(R.drawable.del_draw_600);
							if (myMap != null) {
								myMap.clear();
							}
						}
					});

					cancel.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							IS_TEXT = false;
							IS_DRAW = false;
							layout_sub.removeViewInLayout(v1);
							layout_sub.removeView(drawtext);
							layout_parent.removeViewInLayout(v2);
							layout_text.setBackgroundResource(R.drawable.del_red_bg_map_600);
							tool_inflator.setVisibility(View.INVISIBLE);
							button_draw.setBackgroundResource(R.drawable.del_draw_600);
							if (myMap != null) {
								myMap.clear();
							}
						}
					});
					// The save/cancel bar is added to layout_parent, not to layout_sub, so it is
					// not part of the saved image.
					layout_parent.addView(v2);
					image.setImageBitmap(bitmap);

				} else {
					// what 1 is the only message snapshotHandler acts on.
					snapshotHandler.sendMessage(snapshotHandler.obtainMessage(1, bitmap));
				}
			}
		};
		if (myMap != null) {
			// Without a map no callback is registered and nothing is captured.
			myMap.snapshot(callback);
		}
		// Returns the name from the previous save, or null if there was none, because
		// onSnapshotReady has not run yet.
		return name;

	}

	// Shows a marker with the plot details received in the message
	Handler handler = new Handler() {
		private int communityno;
		private int districtno;
		private double lat;
		private LatLng latng;
		private double lng;
		private Marker marker;
		private String community = "";
		private String districtname = "";
		private String plotaddress = "";
		private String utm = "";
		private String x = "";
		private String y = "";

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Closes the progress dialog opened by a long press, if one was ever shown.
			if (progress != null) {
				dissmissprogress();
			}
			// A missing string key yields null and a missing lat or lng yields 0.0. The x and y
			// strings, not lat and lng, fill the adapter's lat and lng rows.
			Bundle b = msg.getData();
			community = b.getString("communityname");
			districtname = b.getString("districtname");
			plotaddress = b.getString("plotaddress");
			utm = b.getString("utmcode");
			communityno = b.getInt("communityno");
			districtno = b.getInt("districtno");
			lat = b.getDouble("lat");
			lng = b.getDouble("lng");
			x = b.getString("x");
			y = b.getString("y");
			latng = new LatLng(lat, lng);
			if (myMap != null) {
				Marker marker = myMap.addMarker(new MarkerOptions()
						.position(latng));
				// One adapter serves the whole map, so each message replaces the details shown in
				// every marker's info window.
				myMap.setInfoWindowAdapter(new MyInfoWindowAdapter(community,
						districtname, plotaddress, utm, x, y));
				marker.showInfoWindow();
			}
		}
	};

	/**
	 * Receives snapshots whose id was not 1, as message what 1 with the bitmap in obj. It writes
	 * each one to a timestamped PNG and leaves draw mode.
	 */
	Handler snapshotHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Created on the main thread, so this runs there and can touch views and the map.
			if(msg.what==1){
				Bitmap bitmap = (Bitmap) msg.obj;
			
			Date date = new Date();
			@SuppressLint("SimpleDateFormat")
			SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss");
			formattedTime = sdf.format(date);
			formattedTime = formattedTime.replaceAll("[\\s:\\-]", "");
			name = directorypath + "/" + ticketnumber + "-red" + formattedTime
					+ ".png";
			try {
				FileOutputStream out = new FileOutputStream(name);
				// PNG is lossless, so the quality value of 90 has no effect.
				bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
				out.flush();
				out.close();
				Toast.makeText(context, R.string.file_saved, Toast.LENGTH_LONG).show();
				// Asks the media scanner to scan the storage root so the new file can be found by
				// other apps.
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
						Uri.parse("file://"
								+ Environment.getExternalStorageDirectory())));
			} catch (Exception e) {
				// A failed write only prints the trace. The dialog, map and toolbar are still
				// reset below, so the user sees no toast but leaves draw mode.
				e.printStackTrace();
			}
			dissmissprogress();
			if (myMap != null) {
				myMap.clear();
			}
			button_draw.setBackgroundResource(R.drawable.del_draw_600);
			tool_inflator.setVisibility(View.INVISIBLE);

		}}
	};

	@Override
	public void onSnapshotReady(Bitmap snapshot) {
	}

	/*************** Info window ***************/
	class MyInfoWindowAdapter implements InfoWindowAdapter {

		/**
		 * Inflated once per adapter, so the same view is refilled and returned for each marker.
		 */
		private final View myContentsView;
		String community;
		String districtname;
		String plotaddress;
		String utm;
		String lat;
		String lng;

		MyInfoWindowAdapter(String community, String districtname,
				String plotaddress, String utm, String lat, String lng) {
			myContentsView = getLayoutInflater().inflate(
					R.layout.del_custom_info_contents, null);
			this.community = community;
			this.districtname = districtname;
			this.plotaddress = plotaddress;
			this.utm = utm;
			this.lat = lat;
			this.lng = lng;
		}

		@Override
		public View getInfoContents(Marker marker) {
			textview_district = ((TextView) myContentsView
					.findViewById(R.id.m_district));
			textview_community = ((TextView) myContentsView
					.findViewById(R.id.m_community));
			textview_plot = ((TextView) myContentsView.findViewById(R.id.m_plot));
			textview_lat = ((TextView) myContentsView.findViewById(R.id.m_lat));
			textview_lng = ((TextView) myContentsView.findViewById(R.id.m_lng));
			textview_utm = ((TextView) myContentsView.findViewById(R.id.m_utm));
			textview_district.setText(districtname);
			textview_community.setText(community);
			textview_plot.setText(plotaddress);
			textview_utm.setText(utm);
			textview_lat.setText(lat);
			textview_lng.setText(lng);
			return myContentsView;
		}

		@Override
		public View getInfoWindow(Marker marker) {
			textview_district = ((TextView) myContentsView
					.findViewById(R.id.m_district));
			textview_community = ((TextView) myContentsView
					.findViewById(R.id.m_community));
			textview_plot = ((TextView) myContentsView.findViewById(R.id.m_plot));
			textview_lat = ((TextView) myContentsView.findViewById(R.id.m_lat));
			textview_lng = ((TextView) myContentsView.findViewById(R.id.m_lng));
			textview_utm = ((TextView) myContentsView.findViewById(R.id.m_utm));
			textview_district.setText(districtname);
			textview_community.setText(community);
			textview_plot.setText(plotaddress);
			textview_utm.setText(utm);
			textview_lat.setText(lat);
			textview_lng.setText(lng);
			return myContentsView;
		}

	}

        /**
         * Runs for every action in a gesture; the touch's release opens one dialog at the event's
         * x and y. Returning true consumes the event, so layout_parent keeps receiving the rest of
         * the gesture.
         */
        @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_UP)
            return true;
        // A new dialog is built for each release. With TOP|LEFT gravity, lp.x and lp.y act as
        // offsets from the top left and are taken here from the touch position within
        // layout_parent.
        myDialog=new Dialog(TaskListMapActivity.this);
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);		
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        WindowManager.LayoutParams lp = myDialog.getWindow().getAttributes();
        lp.gravity = Gravity.TOP | Gravity.LEFT;
        lp.x = (int) event.getX();
        lp.y = (int) event.getY();
        myDialog.getWindow().setAttributes(lp);
        myDialog.setContentView(R.layout.del_servicelist);
        myDialog.show();
        return true;
    }
	
	/**************** Polygon click *************************/
	private int taskstatus = 0;

	@Override
	public boolean onMarkerClick(Marker marker) {
		if (IS_POLYGON && IS_DRAW) {
			// Exact LatLng equality holds because the marker was placed at the very point stored
			// in allpoints.
			if (allpoints.get(0).equals(marker.getPosition())) {
				System.out.println("********First Point choose************");
				if (allpoints.size() >= 3) {
					countPolygonPoints();
				}
			}
		}
		
		/*
		 * Go to navigation form current location to other location
		 */
		else if(TASK_LOCATION){
			String location = marker.getSnippet();
			// startActivity throws ActivityNotFoundException if no installed app handles the
			// google.navigation scheme; the tap then does nothing.
			Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("google.navigation:q="+location));
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
			}
		}
		
		return true;
	}



	/********************** Current location updates ********************/
	BroadcastReceiver apilocationChangedReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			Location location = (Location) bundle
					.get("com.ralrotia.mylocation.location");
			// The Location is read from the extras under its library key; a broadcast without it
			// is ignored.
			if (location != null) {
				updatecurrentlocationmarker(
						location.getLatitude(), location.getLongitude()
						);
			}

		}
	};
	
	
	/******************* Register location updates receiver *****************************/

	private void registerApiLocationUpdatesReceiver() {
		IntentFilter intentFilter = new IntentFilter(
				"com.ralrotia.mylocation.fused_location_changed");
		BaseLocation.registerAppReceiver(apilocationChangedReceiver, intentFilter);
	}
	
	/**
	 * Shares markerOptions and currentMarker with addcurrentlocationmarker, so live fixes move the
	 * same marker. The camera moves only if nothing has positioned it yet.
	 */
	public void updatecurrentlocationmarker(Double latitude, Double longitude) {
		if (myMap != null) {
			LatLng latLng = new LatLng(latitude,
					longitude);
			// For example, after the location button clears the map and nulls markerOptions, the
			// next fix adds a new marker instead of moving the removed one.
			if (markerOptions == null) {
				markerOptions = new MarkerOptions();
				markerOptions.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.del_loc_qt_600));
				markerOptions.position(latLng);
				currentMarker = myMap.addMarker(markerOptions);
			}
			markerOptions.position(latLng);
			currentMarker.setPosition(latLng);
			if (!zoomed) {
				myMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng,
						15));
				zoomed = true;
			}
		}

	}

}
