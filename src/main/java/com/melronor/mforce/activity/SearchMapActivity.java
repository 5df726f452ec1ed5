/*
 * Searches the server for issues in a chosen inspection category and date range and plots them as
 * clustered markers on a Google map. onCreate wires the toolbar, map-type buttons, date pickers,
 * category spinner and a slide-down search panel, and starts a search at once when the launching
 * intent carries a non-blank category id. getMapLocation shows a loading dialog, checks
 * connectivity and server reachability on a worker thread, then calls the static searchIssues,
 * whose SearchIssueTask result is turned into latitude, longitude and issue-id lists and sent to
 * handler. handler closes the dialog and either alerts that nothing was found or builds a fresh
 * ClusterManager with ItemRenderer through setUpClusterer. The toolbar logo follows network state
 * through InternetConnectionReceiver, which is registered only between onResume and onPause.
 */
package com.melronor.mforce.activity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.ui.IconGenerator;
import com.melronor.mforce.R;
import com.melronor.mforce.Util.ConnectionLookUP;
import com.melronor.mforce.async.GenericTask;
import com.melronor.mforce.async.TaskListener;
import com.melronor.mforce.async.TaskParams;
import com.melronor.mforce.async.TaskProgress;
import com.melronor.mforce.async.TaskResult;
import com.melronor.mforce.database.sharedpreferences.SharedPreferences;
import com.melronor.mforce.support.AlertMessage;
import com.melronor.mforce.support.HeaderEvents;
import com.melronor.mforce.support.InternetConnectionReceiver;
import com.melronor.mforce.support.MyItem;
import com.melronor.mforce.support.ViolationCategories;
import com.melronor.mforce.ui.MyApplication;
import com.melronor.mforce.webservice.WebServiceHandler;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own cluster click listener, map long-click listener and connection-change listener,
 * so the callbacks below are reached through the ClusterManager, the map and
 * InternetConnectionReceiver rather than called directly.
 */
public class SearchMapActivity extends AppCompatActivity implements
		ClusterManager.OnClusterClickListener<MyItem>,
		ClusterManager.OnClusterInfoWindowClickListener<MyItem>,
		ClusterManager.OnClusterItemClickListener<MyItem>,
		ClusterManager.OnClusterItemInfoWindowClickListener<MyItem>,
		GoogleMap.OnMapLongClickListener, InternetConnectionReceiver.connectionChangeListener {

	/**
	 * Set only inside the getMapAsync callback and null before that, which is why the click
	 * handlers check it before touching the map.
	 */
	private GoogleMap myMap;
	private MapFragment mySupportMapFragment;

	private LinearLayout button_normalmap, button_satellitemap, button_hybridmap;
	private Button button_startdate, button_enddate, button_search, layout_tasklocation, button_tasklocation;
	private RelativeLayout layout_search, layout_slider;
	private ImageView button_currentlocation;
	/**
	 * Y position of the last ACTION_UP on the slider handle, kept across touches and compared with
	 * the next ACTION_DOWN. It starts at 0, so the first press anywhere below the top edge opens
	 * the panel.
	 */
	private float startY;

	private TextView textview_startdate, textview_enddate;

	private TextView button_normalmaptv, button_satellitemaptv, button_hybridmaptv;

	static final int DATE_DIALOG_ID = 0;
	static final int DATE_DIALOG_ID1 = 1;

	protected String month;

	private Spinner spinner_inspectioncategory;
	private List<ViolationCategories> inspectioncategory;
	/**
	 * Stay null until a date is picked in the dialog; the default dates from onCreate are written
	 * straight to the buttons and never stored here.
	 */
	private StringBuilder selected_enddate, selected_startdate;
	/**
	 * Category id sent as the search category; set from the intent's catid or from the spinner,
	 * and left unchanged when the spinner returns to its placeholder.
	 */
	private String selected_law;

	private Button button;

	final int RQS_GooglePlayServices = 1;
	/**
	 * Which date the shared picker is editing: 1 for start, 2 for end, 0 before either date button
	 * was pressed. updateDisplay writes only the matching field.
	 */
	int selected = 0;

	private ClusterManager<MyItem> mClusterManager;
	private ImageView button_clear;
	private Cluster<MyItem> clickedCluster;
	private MyItem clickedClusterItem;

	private String adhoc = "False";

	/**
	 * Keys shared by searchIssues, which puts the values into TaskParams, and SearchIssueTask,
	 * which reads them back; both sides must use the same strings.
	 */
	private static final String KEY_Category = "category";
	private static final String KEY_FROM = "from";
	private static final String KEY_TO = "to";
	private static final String KEY_USER_TOKEN = "user_token";

	private Animation animDown, animUp;

	private Dialog pro;
	InternetConnectionReceiver internetConnectionReceiver;

	Button button_back;

	@Override
	protected void onResume() {
		// Register the InternetConnectionReceiver instance.
		internetConnectionReceiver.registerInternetConnectionChangeBroadcastReceiver();
		super.onResume();
	}

	/**
	 * Method to unregister mInternetConnectionReceiver on activity is onPause state.
	 */
	@Override
	protected void onPause() {
		// Unregister the InternetConnectionReceiver instance.
		internetConnectionReceiver.deRegisterInternetConnectionChangeBroadcastReceiver();
		super.onPause();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_map);
		final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		// Sets the logo for the network state at start; later changes arrive through
		// onConnectionChanged once the receiver is registered in onResume.
		checkInterNetConnection();
		internetConnectionReceiver = new InternetConnectionReceiver(this, SearchMapActivity.this);
		
		((ImageView) findViewById(R.id.id_toolbar_dashboard)).setOnClickListener(new HeaderEvents(this));
		

		// All view wiring below happens only when Play services report SUCCESS; any other code
		// shows the platform's error dialog and leaves the rest of the screen unwired.
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());
		if (resultCode == ConnectionResult.SUCCESS) {

			FragmentManager myFragmentManager = getFragmentManager();
			mySupportMapFragment = (MapFragment) myFragmentManager.findFragmentById(R.id.map);

			// myMap stays null until this callback runs. addcurrentlocationmarker and the click
			// handlers below check for null.
			mySupportMapFragment.getMapAsync(new OnMapReadyCallback() {
				@Override
				public void onMapReady(GoogleMap googleMap) {
					myMap = googleMap;
					myMap.setOnMapLongClickListener(SearchMapActivity.this);
				}
			});

			addcurrentlocationmarker(SharedPreferences.getCurrentLatitude(this), SharedPreferences.getCurrentLongitude(this));

			spinner_inspectioncategory = (Spinner) findViewById(R.id.spinner1);
			button_startdate = (Button) findViewById(R.id.button1);
			button_enddate = (Button) findViewById(R.id.button2);
			button_search = (Button) findViewById(R.id.button3);
			button_normalmap = (LinearLayout) findViewById(R.id.roadmap);
			button_satellitemap = (LinearLayout) findViewById(R.id.satellitemap);
			button_hybridmap = (LinearLayout) findViewById(R.id.hybridmap);
			button_normalmaptv = (TextView) findViewById(R.id.roadmaptv);
			button_satellitemaptv = (TextView) findViewById(R.id.satellitemaptv);
			button_hybridmaptv = (TextView) findViewById(R.id.hybridmaptv);

			// button, button_startdate and textview_startdate all refer to the same view, so text
			// set through one shows on the others.
			button = (Button) findViewById(R.id.button1);

			textview_startdate = (Button) findViewById(R.id.button1);
			textview_enddate = (Button) findViewById(R.id.button2);

			// Default start date is six months before today
			Calendar c = Calendar.getInstance(Locale.getDefault());
			c.add(Calendar.MONTH, -6);
			// The default texts zero-pad the day through the dd pattern ("05"), while dates picked
			// later are built without padding ("5"); either form can be sent by a search.
			SimpleDateFormat df = new SimpleDateFormat("dd-MMMM-yyyy", Locale.getDefault());
			String formattedDate = df.format(c.getTime());
			textview_startdate.setText(formattedDate); // set textview date

			c = Calendar.getInstance(Locale.getDefault());
			df = new SimpleDateFormat("dd-MMMM-yyyy", Locale.getDefault());
			String formattedDate2 = df.format(c.getTime());
			// formattedDate2 has the current date
			textview_enddate.setText(formattedDate2); // set textview date

			layout_search = (RelativeLayout) findViewById(R.id.slider);
			// The search panel starts hidden; the slider touch makes it visible and a search
			// button press that starts a search hides it again.
			layout_search.setVisibility(RelativeLayout.INVISIBLE);

			layout_slider = (RelativeLayout) findViewById(R.id.linearLayout1);
			button_clear = (ImageView) toolbar.findViewById(R.id.id_toolbar_clear);
			button_currentlocation = (ImageView) toolbar.findViewById(R.id.id_toolbar_location);

			// Both extras come from the launching activity and are read as they are, with no
			// default applied.
			String catid = getIntent().getStringExtra("catid");
			adhoc = getIntent().getStringExtra("is_adhoc");

			// A non-blank catid starts a search straight away over the default six-month window,
			// using the same formatted texts shown on the buttons.
			if (!catid.trim().equals("")) {
				selected_law = catid;
				getMapLocation(formattedDate, formattedDate2);
			}

			// Clears every overlay, search markers included, then re-adds one marker at the
			// location stored in SharedPreferences and zooms to it.
			button_currentlocation.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (myMap != null)
						myMap.clear();
					addcurrentlocationmarker(SharedPreferences.getCurrentLatitude(SearchMapActivity.this), SharedPreferences.getCurrentLongitude(SearchMapActivity.this));
				}
			});

			// GoogleMap.clear drops every overlay, so search markers, clusters and the location
			// marker all go at once.
			button_clear.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (myMap != null)
						myMap.clear();
				}
			});

			layout_slider.setOnTouchListener(new OnTouchListener() {

				private float endY;

				@SuppressLint("ClickableViewAccessibility")
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					System.out.println("WORKING UP");
					// Only ACTION_DOWN and ACTION_UP are handled; returning true for every event
					// keeps the slider receiving the whole gesture, so the ACTION_UP that follows
					// a press reaches this listener.
					switch (event.getAction()) {

					case MotionEvent.ACTION_DOWN:
						endY = event.getY();
						// Touched below the last release point: slide the search panel down
						if (endY > startY) {
							System.out.println("Move down");
							layout_search.setVisibility(RelativeLayout.VISIBLE);
							layout_search.startAnimation(animDown);

						}
						break;

					case MotionEvent.ACTION_UP:

						// The release position becomes the threshold for the next press; for
						// example, releasing at y=40 means a later press at y=60 opens the panel
						// and one at y=20 does nothing.
						startY = event.getY();
						break;

					}

					return true;
				}

			});

			// Loaded after the touch listener is attached, which works because animDown is only
			// read when a touch arrives after onCreate has returned.
			animUp = AnimationUtils.loadAnimation(this, R.anim.del_anim_up);
			animDown = AnimationUtils.loadAnimation(this, R.anim.del_anim_down);

			button_normalmaptv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// changebackground marks only the chosen layout as pressed, giving the three
					// map-type buttons radio-like highlighting.
					changebackground(true, false, false);
					if (myMap != null)
						myMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
				}
			});

			button_hybridmaptv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					changebackground(false, false, true);
					if (myMap != null)
						myMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
				}
			});

			button_satellitemaptv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					changebackground(false, true, false);
					if (myMap != null)
						myMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);

				}
			});

			button_search.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// The texts hold either the defaults from onCreate or the picked dates and are
					// sent exactly as shown.
					String start = textview_startdate.getText().toString();
					String end = textview_enddate.getText().toString();

					// selected_law stays null until the intent supplies a catid or the spinner
					// leaves its placeholder. The map is cleared before the request so old markers
					// do not mix with the new results.
					if (start != null && end != null && selected_law != null) {

						if (myMap != null)
							myMap.clear();

						// GONE rather than INVISIBLE; the slider touch sets it VISIBLE again.
						layout_search.setVisibility(RelativeLayout.GONE);

						getMapLocation(start, end);

					}

					else if (selected_law != null && !selected_law.equals(getResources().getString(R.string.txt_spinner_select))) {
						if (selected_startdate == null) {

							AlertMessage.simpleAlert(getResources().getString(R.string.txt_head_dialog), getResources().getString(R.string.enter_fields), SearchMapActivity.this);
						} else if (selected_enddate == null) {

							AlertMessage.simpleAlert(getResources().getString(R.string.txt_head_dialog), getResources().getString(R.string.enter_fields), SearchMapActivity.this);
						}
					} else {
						AlertMessage.simpleAlert(getResources().getString(R.string.txt_head_dialog), getResources().getString(R.string.enter_fields), SearchMapActivity.this);
					}

				}
			});

			button_startdate.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Marks the start date as the target before the dialog opens, and seeds the
					// picker six months back to match the default start text.
					selected = 1;
					Calendar cal = Calendar.getInstance();
					cal.add(Calendar.MONTH, -6);
					pYear = cal.get(Calendar.YEAR);
					pMonth = cal.get(Calendar.MONTH);
					pDay = cal.get(Calendar.DAY_OF_MONTH);
					// Managed dialogs are built by onCreateDialog only the first time each id is
					// shown, so these seeds set the picker only on that first opening; later
					// openings show the dialog as it was last left.
					showDialog(DATE_DIALOG_ID);

				}
			});

			button_enddate.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Targets the end date and seeds the picker with today.
					selected = 2;
					// Process to get Current Date
					final Calendar c = Calendar.getInstance();
					pYear = c.get(Calendar.YEAR);
					pMonth = c.get(Calendar.MONTH);
					pDay = c.get(Calendar.DAY_OF_MONTH);
					showDialog(DATE_DIALOG_ID1);

				}
			});

			// name carries a placeholder at index 0 that id lacks, so spinner position p maps to
			// id index p - 1.
			final ArrayList<String> name = new ArrayList<String>();
			final ArrayList<String> id = new ArrayList<String>();

			name.add(getResources().getString(R.string.txt_spinner_select));

			// The stored language "EN" shows getCategoryCatName and any other value shows
			// getCategoryCatNameAR; the ids are the same either way.
			for (ViolationCategories violationCategories : MyApplication.myDatabase.getInspectionCategories()) {
				if (SharedPreferences.GetLanguage(this).equals("EN")) {
					name.add(violationCategories.getCategoryCatName());
				} else {
					name.add(violationCategories.getCategoryCatNameAR());
				}
				id.add(violationCategories.getCategoryCat_Id());
			}

			spinner_inspectioncategory.setAdapter(new ArrayAdapter<String>(this, R.layout.del_spin_textwhite, R.id.spinner_text, name));

			spinner_inspectioncategory.setOnItemSelectedListener(new OnItemSelectedListener() {

				// For example, position 3 selects id.get(2), the third category, while position 0
				// leaves selected_law as it was.
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long ids) {

					// Position 0 is the "select" placeholder
					if (position == 0)
						;
					else
						selected_law = id.get(position - 1);
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});

		} else {
			// RQS_GooglePlayServices is the request code the error dialog uses if it starts a
			// resolution activity.
			GooglePlayServicesUtil.getErrorDialog(resultCode, this, RQS_GooglePlayServices).show();
		}
	}

	/**
	 * Sets the pressed state of all three layouts in one call, so only the one passed as true
	 * stays highlighted.
	 */
	private void changebackground(boolean normalmap, boolean satellitemap, boolean hybridmap) {
		button_normalmap.setPressed(normalmap);
		button_satellitemap.setPressed(satellitemap);
		button_hybridmap.setPressed(hybridmap);
	}

	/**
	 * Coordinates arrive as strings and are parsed on every call; nothing is drawn while myMap is
	 * null. Zoom 15.0 gives a close view around the marker.
	 */
	public void addcurrentlocationmarker(String lat, String lng) {

		if (myMap != null) {
			myMap.addMarker(new MarkerOptions().position(new LatLng(Double.parseDouble(lat), Double.parseDouble(lng))));
			myMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(lat), Double.parseDouble(lng)), 15.0f));
		}
	}

	/**
	 * Seeded by the date buttons before the dialog opens and overwritten by onDateSet with the
	 * chosen values.
	 */
	private int pYear;
	private int pMonth;
	private int pDay;

	// the callback received when the user "sets" the date in the dialog
	private DatePickerDialog.OnDateSetListener pDateSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			pYear = year;
			pMonth = monthOfYear;
			// monthOfYear is zero-based, so 0 picks the first entry of getMonths(); the full month
			// name in the default locale goes into the text, matching the MMMM pattern used for
			// the defaults.
			month = new DateFormatSymbols(Locale.getDefault()).getMonths()[monthOfYear];
			pDay = dayOfMonth;
			updateDisplay();
		}

	};

	/**
	 * Updates the date in the TextView
	 */
	private void updateDisplay() {
		if (selected == 1) {
			// Produces text such as "5-<month name>-2030" with no zero padding. This is the form
			// sent to the server when a picked date is searched.
			selected_startdate = new StringBuilder().append(pDay).append("-").append(month).append("-").append(pYear);
			textview_startdate.setText(selected_startdate); // set textview date
		}
		if (selected == 2) {
			selected_enddate = new StringBuilder().append(pDay).append("-").append(month).append("-").append(pYear);
			textview_enddate.setText(selected_enddate); // set textview date
		}
	}

	/**
	 * Both ids build the same picker around the shared listener; selected, not the id, decides
	 * which field receives the date. Unknown ids return null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {

		switch (id) {
		case DATE_DIALOG_ID:
			return new DatePickerDialog(this, pDateSetListener, pYear, pMonth, pDay);

		case DATE_DIALOG_ID1:
			return new DatePickerDialog(this, pDateSetListener, pYear, pMonth, pDay);

		}

		return null;
	}

	/**
	 * Needs non-empty lists of equal length; handler checks that latitude and longitude are
	 * non-empty before calling. Each call replaces any ClusterManager from an earlier search, and
	 * mClusterManager must be assigned before ItemRenderer is built because the renderer's
	 * constructor passes it to the superclass.
	 */
	private void setUpClusterer(ArrayList<String> latitude, ArrayList<String> longitude, ArrayList<String> taskid) {

		double lat = Double.parseDouble(latitude.get(0));
		double lng = Double.parseDouble(longitude.get(0));

		// Initialize the manager with the context and the map.
		// (Activity extends context, so we can pass 'this' in the constructor.)
		mClusterManager = new ClusterManager<MyItem>(this, myMap);
		myMap.setOnCameraChangeListener(mClusterManager);
		myMap.setOnMarkerClickListener(mClusterManager);

		// The renderer and click listeners are set before items are added and clustered, so the
		// first cluster() already draws with ItemRenderer's icons.
		mClusterManager.setRenderer(new ItemRenderer());
		mClusterManager.setOnClusterClickListener(this);
		mClusterManager.setOnClusterItemClickListener(this);

		myMap.setInfoWindowAdapter(mClusterManager.getMarkerManager());

		// Point the map's listeners at the listeners implemented by the cluster
		// manager.
		myMap.setOnCameraChangeListener(mClusterManager);
		myMap.setOnMarkerClickListener(mClusterManager);
		myMap.setOnInfoWindowClickListener(mClusterManager);

		// Add cluster items (markers) to the cluster manager.
		addItems(latitude, longitude, taskid);
		mClusterManager.cluster();

	}

	private void addItems(ArrayList<String> latitude, ArrayList<String> longitude, ArrayList<String> taskid) {

		// Index i of the three lists describes one issue; taskid.get(i) is passed with the
		// coordinates, and the renderer titles each marker with getNumber().
		for (int i = 0; i < latitude.size(); i++) {
			MyItem offsetItem = new MyItem(Double.parseDouble(latitude.get(i)), Double.parseDouble(longitude.get(i)), taskid.get(i));
			mClusterManager.addItem(offsetItem);
		}

		// Shows the clear button once results are on the map.
		button_clear.setVisibility(View.VISIBLE);
	}

	/**
	 * Draws single issues with a fixed pin icon and groups with a counter bitmap that carries the
	 * group size.
	 */
	private class ItemRenderer extends DefaultClusterRenderer<MyItem> {
		private final IconGenerator mIconGenerator = new IconGenerator(getApplicationContext());
		private final IconGenerator mClusterIconGenerator = new IconGenerator(getApplicationContext());
		private TextView mClusterTextView = (TextView) ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.del_spin, null).findViewById(R.id.spinner_text);
		private ImageView mImageView = (ImageView) ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.del_clusteritem, null).findViewById(R.id.clusterimage);
		private int mDimension;
		private ImageView mImageView2;

		/**
		 * Uses mClusterManager and myMap as they are at construction, so setUpClusterer creates it
		 * only after both are set.
		 */
		public ItemRenderer() {
			super(getApplicationContext(), myMap, mClusterManager);
			mImageView2 = new ImageView(SearchMapActivity.this);
			mIconGenerator.setContentView(mImageView2);
		}

		@Override
		protected void onBeforeClusterItemRendered(MyItem item, MarkerOptions markerOptions) {
			super.onBeforeClusterItemRendered(item, markerOptions);

			// The title is the item's number as text, shown in the info window supplied through
			// the ClusterManager's marker manager.
			markerOptions.title("" + item.getNumber());
			markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.del_loc_qt_600));
		}

		@Override
		protected void onClusterRendered(Cluster<MyItem> cluster, Marker marker) {
			super.onClusterRendered(cluster, marker);
		}

		@Override
		protected void onClusterItemRendered(MyItem clusterItem, Marker marker) {
			super.onClusterItemRendered(clusterItem, marker);
		}

		@SuppressLint("NewApi")
		@Override
		protected void onBeforeClusterRendered(Cluster<MyItem> cluster, MarkerOptions markerOptions) {
			super.onBeforeClusterRendered(cluster, markerOptions);
			BitmapFactory.Options options = new BitmapFactory.Options();
			// A mutable bitmap is needed because the Canvas below draws the count into the decoded
			// image itself; each cluster decodes its own copy.
			options.inMutable = true;
			options.inPurgeable = true;
			Bitmap bitmap;

			// Clusters of more than 1000 items use the larger counter image; for example, 1500
			// items get the big drawable and 999 the normal one.
			if (cluster.getSize() > 1000)
				bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.del_counter_in_big_state600, options);
			else
				bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.del_counter_600, options);

			// Draw the cluster size centred on the marker bitmap
			Canvas canvas = new Canvas(bitmap);
			Paint paint = new Paint();
			paint.setColor(Color.WHITE);
			paint.setTextSize(25);
			Rect boundsText = new Rect();
			paint.getTextBounds(String.valueOf(cluster.getSize()), 0, String.valueOf(cluster.getSize()).length(), boundsText);
			// drawText takes a baseline y, so adding the text height centres the digits
			// vertically. For a 100x100 bitmap and text bounds 30 wide and 18 high, x = 35 and y =
			// 59.
			int x = (bitmap.getWidth() - boundsText.width()) / 2;
			int y = (bitmap.getHeight() + boundsText.height()) / 2;

			canvas.drawText(String.valueOf(cluster.getSize()), x, y, paint);
			markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
		}

		@Override
		protected boolean shouldRenderAsCluster(Cluster<MyItem> cluster) {
			// Groups of 10 or fewer items are drawn as separate pins, while 11 or more collapse
			// into one counter marker.
			return cluster.getSize() > 10;
		}

	}

	@Override
	public void onClusterItemInfoWindowClick(MyItem item) {
	}

	@Override
	public void onClusterInfoWindowClick(Cluster<MyItem> cluster) {
	}

	@Override
	public boolean onClusterItemClick(MyItem item) {
		// Returning true consumes the click, so the map skips its default marker behaviour, such
		// as opening the info window or centring on the marker.
		clickedClusterItem = item;

		Toast.makeText(this, item.getPosition().latitude + " task id" + item.getNumber() + " lon:-" + item.getPosition().longitude, Toast.LENGTH_SHORT).show();

		return true;
	}

	@Override
	public boolean onClusterClick(Cluster<MyItem> cluster) {

		// Only reports the size and stores the cluster; returning true likewise stops the default
		// camera and info-window behaviour.
		Toast.makeText(this, cluster.getSize() + " (including )", Toast.LENGTH_SHORT).show();
		clickedCluster = cluster;

		return true;
	}

	@Override
	public void onMapLongClick(LatLng arg0) {
		// A long press anywhere hands that point to a navigation app through the google.navigation
		// URI as q=<lat>,<lng>.
		Intent navigation = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + arg0.latitude + "," + arg0.longitude));
		startActivity(navigation);
	}

	/* Async Task Calling */
	public void getMapLocation(final String start, final String end) {

		// The dialog cannot be cancelled by the user, so it stays until a failure branch below
		// dismisses it or handler cancels it after the task replies.
		pro = new Dialog(SearchMapActivity.this);
		pro.requestWindowFeature(Window.FEATURE_NO_TITLE);
		pro.setCancelable(false);

		pro.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		pro.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		pro.setTitle(getResources().getString(R.string.Loading));

		pro.setContentView(R.layout.custom_dialogue);
		pro.show();

		// Connectivity and server checks run on a new thread, off the UI thread; every UI change
		// from this thread goes through runOnUiThread.
		new Thread() {
			public void run() {
				super.run();

				if (ConnectionLookUP.isInternetConnectionActive(SearchMapActivity.this)) {
					boolean response = ConnectionLookUP.isServerActive(SearchMapActivity.this);

					if (response) {

						// The search starts only after both checks pass, and this activity's
						// handler receives its results.
						searchIssues(selected_law, start, end, SearchMapActivity.this, handler);

					} else {
						runOnUiThread(new Runnable() {
							public void run() {

								pro.dismiss();
								Toast.makeText(getApplicationContext(), getResources().getString(R.string.server_error), Toast.LENGTH_LONG).show();

							}
						});
					}

				} else {
					runOnUiThread(new Runnable() {
						public void run() {

							pro.dismiss();
							AlertMessage.simpleAlert(getResources().getString(R.string.txt_head_dialog), getResources().getString(R.string.internet_notavailable), SearchMapActivity.this);

						}
					});
				}
			}
		}.start();
	}

	/**
	 * The IssueSearch call: the issues found go to the handler as "lat", "lon" and "task" lists in
	 * the message data. DashBoardMapActivity searches through it too.
	 */
	public static void searchIssues(String category, String from, String to, Context context, final Handler handler) {
		// Static so another screen can reuse it with its own handler. Each call builds a new task
		// whose parameters carry the category, both date texts and the stored user token.
		SearchIssueTask mSearchIssueTask = new SearchIssueTask();
		TaskParams searchParams = new TaskParams();
		searchParams.put(KEY_Category, category);
		searchParams.put(KEY_FROM, from);
		searchParams.put(KEY_TO, to);
		searchParams.put(KEY_USER_TOKEN, SharedPreferences.Gettoken(context));
		mSearchIssueTask.setListener(new TaskListener() {

			@Override
			public void onPreExecute(GenericTask task) {

			}

			@Override
			public void onPostExecute(GenericTask task, TaskResult result) {

				// A failed result, or an OK result without an array, sends a what-0 message with
				// no lists in its data, which handler treats as no issues found.
				if (result == TaskResult.RESULT_OK) {

					SearchIssueTask mGenericTask = (SearchIssueTask) task;

					if (mGenericTask.getJsonArrayResponse() != null) {
						ArrayList<String> latitude = new ArrayList<String>();
						ArrayList<String> longitude = new ArrayList<String>();
						ArrayList<String> taskid = new ArrayList<String>();

						// An entry that fails to parse is logged and the loop
						// moves on to the next one; none of its fields is added, so
						// the three lists stay in step.
						for (int i = 0; i < mGenericTask.getJsonArrayResponse().length(); i++) {
							JSONObject jsonChildNode;
							try {
								jsonChildNode = mGenericTask.getJsonArrayResponse().getJSONObject(i);
								String lat = jsonChildNode.getString("Lat"), lon = jsonChildNode.getString("Lon");
								taskid.add((jsonChildNode.getString("IssueId")));

								latitude.add(lat);
								longitude.add(lon);

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						// An empty array still sends three empty lists; handler then shows no
						// alert and skips setUpClusterer, so nothing new appears on the map.
						Message msg = new Message();
						Bundle ob = new Bundle();
						ob.putStringArrayList("lat", latitude);
						ob.putStringArrayList("lon", longitude);
						ob.putStringArrayList("task", taskid);
						msg.setData(ob);
						handler.sendMessage(msg);
					} else {
						handler.sendMessage(handler.obtainMessage(0));
					}

				} else {

					handler.sendMessage(handler.obtainMessage(0));

				}

			}

			@Override
			public void onProgressUpdate(GenericTask task, TaskProgress param) {

			}

			@Override
			public void onCancelled(GenericTask task) {

			}
		});

		mSearchIssueTask.execute(searchParams);
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Cancelling first ends the loading state for both result and failure messages.
			pro.cancel();
			Bundle b = msg.getData();
			ArrayList<String> lat = b.getStringArrayList("lat");
			ArrayList<String> lon = b.getStringArrayList("lon");
			ArrayList<String> task = b.getStringArrayList("task");

			// Null lists mean the what-0 failure message from searchIssues.
			if (lat == null || lon == null || task == null) {
				AlertMessage.simpleAlert(getResources().getString(R.string.txt_head_dialog), getResources().getString(R.string.noissuesfound), SearchMapActivity.this);
			} else {
				if (lat.size() > 0 && lon.size() > 0)
					setUpClusterer(lat, lon, task);
			}

		}
	};

	// GenericTask that fetches the issues matching the search criteria.
	public static class SearchIssueTask extends GenericTask {
		/**
		 * Filled from TaskParams at the start of _doInBackground and passed unchanged to the web
		 * service call.
		 */
		private String Category;
		private String DateFrom;
		private String DateTo;
		private String UserToken;

		/**
		 * Stays null unless a reply parsed; searchIssues reads it through getJsonArrayResponse
		 * after RESULT_OK.
		 */
		private JSONArray mJsonArrayResponse = null;

		private WebServiceHandler mWebServiceHandler;
		private boolean first = true;
		private String issueSearchResult = null;
		private String tag = "TASK_SEARCH";

		public JSONArray getJsonArrayResponse() {
			return mJsonArrayResponse;
		}

		/**
		 * Returns RESULT_OK only when the service replies with a non-empty string that parses as a
		 * JSON array; a null or empty reply or a parse error gives RESULT_FAILED. A reply of "[]"
		 * counts as OK with no entries.
		 */
		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			// Get search parameter values from process(GenericTask) call.
			TaskParams param = params[0];
			mWebServiceHandler = new WebServiceHandler(MyApplication.mContext);

			// Get the Category, From, To and UserToken
			Category = (String) param.get(KEY_Category);
			DateFrom = (String) param.get(KEY_FROM);
			DateTo = (String) param.get(KEY_TO);
			UserToken = (String) param.get(KEY_USER_TOKEN);

			mWebServiceHandler = new WebServiceHandler(MyApplication.mContext);

			// invoke webservice.

			if (first) {

				issueSearchResult = mWebServiceHandler.invokeIssueSearchByCategoryWebservice(Category, DateFrom, DateTo, UserToken);

				if (issueSearchResult != null && !issueSearchResult.equals("")) {
					try {
						mJsonArrayResponse = new JSONArray(issueSearchResult);
						if (mJsonArrayResponse != null) {
							return TaskResult.RESULT_OK;
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			return TaskResult.RESULT_FAILED;
		}
	}
	/**
	 * Called by InternetConnectionReceiver while it is registered, between onResume and onPause.
	 */
	@Override
	public void onConnectionChanged() {
		checkInterNetConnection();
	}
	
	/**
	 * Shows the green logo when the active network is connected or connecting, and the normal logo
	 * when there is no active network or it is down.
	 */
	public void checkInterNetConnection() {
		ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean isConnected = false;

		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();

		if (isConnected) {
			((ImageView) findViewById(R.id.id_toolbar_dashboard)).setImageResource(R.drawable.m_logo_green);
		} else {
			((ImageView) findViewById(R.id.id_toolbar_dashboard)).setImageResource(R.drawable.m_logo_normal);
		}
	}
	
	
}
