/*
 * Shows issue locations on a map, filtered by an inspection category and a date range, together
 * with a marker for the device's current position. onCreate checks Google Play Services, requests
 * the map asynchronously and wires the views; a search calls getMapLocation, whose background
 * thread checks connectivity and calls SearchMapActivity.searchIssues with handler, and
 * handleMessage then builds the clusters on the UI thread. Location broadcasts, registered in
 * onResume and unregistered in onPause, move the current-location marker through
 * updatecurrentlocationmarker. myMap, markerOptions, currentMarker and zoomed are shared by all
 * marker code, and every map clear resets currentMarker so that the next position adds the marker
 * again.
 */
package com.melronor.mforce.activity.map;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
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
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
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
import com.melronor.mforce.activity.SearchMapActivity;
import com.melronor.mforce.database.sharedpreferences.SharedPreferences;
import com.melronor.mforce.support.AlertMessage;
import com.melronor.mforce.support.HeaderEvents;
import com.melronor.mforce.support.InternetConnectionReceiver;
import com.melronor.mforce.support.MyItem;
import com.melronor.mforce.support.ViolationCategories;
import com.melronor.mforce.ui.MyApplication;
import com.ralrotia.sample.schnlibrary.location.BaseLocation;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Acts as the click listener for clusters and single items, as the long-click listener for the map
 * and as the listener for connectivity changes.
 */
public class DashBoardMapActivity extends AppCompatActivity implements

ClusterManager.OnClusterClickListener<MyItem>,
        ClusterManager.OnClusterInfoWindowClickListener<MyItem>,
        ClusterManager.OnClusterItemClickListener<MyItem>,
        ClusterManager.OnClusterItemInfoWindowClickListener<MyItem>, GoogleMap.OnMapLongClickListener ,InternetConnectionReceiver.connectionChangeListener{

	/**
	 * Request code handed to the Play Services error dialog when the services are not available.
	 */
	final int RQS_GooglePlayServices = 1;
	private MapFragment mySupportMapFragment;
	private GoogleMap myMap;
	private TextView button_roadmaptv;
	private TextView button_satellitemaptv;
	private TextView button_hybridtv;
	private LinearLayout button_roadmap;
	private LinearLayout button_satellitemap;
	private LinearLayout button_hybrid;
	private RelativeLayout layout_search;
	private RelativeLayout layout_slider;
	private LinearLayout layout_clear;
	private ImageView button_clear;

	private ImageView button_currentlocation;
	private LinearLayout layout_currentlocation;

	private float startY;
	private Button button;
	private Animation animUp;
	private Animation animDown;
	private Toolbar toolbar;
	private Spinner spinner_inspectioncategory;
	private Button button_startdate;
	private Button button_enddate;
	private Button button_tasklocation;
	private Button layout_tasklocation;
	private Button button_search;
	private Dialog pro;

	/**
	 * Stored by onClusterClick and onClusterItemClick when the user taps a cluster or a single
	 * item.
	 */
	private Cluster<MyItem> clickedCluster;
	private MyItem clickedClusterItem;


	/**
	 * Category id sent to the search; set from the intent's catid or from the spinner, and null
	 * until either one supplies a value.
	 */
	private String selected_law;
	private List<ViolationCategories> inspectioncategory;
	/**
	 * Tells the shared date listener which field to fill: 0 before any picker opens, 1 for the
	 * start date, 2 for the end date.
	 */
	int selected = 0;
	/**
	 * Becomes true after the first camera zoom to the current position and is never reset in this
	 * class.
	 */
	private boolean zoomed;
	/**
	 * Created on the first marker call while the map exists; its non-null state is what separates
	 * the first marker call from later ones.
	 */
	private MarkerOptions markerOptions;
	// the current-location marker that markerOptions added; null once the map was cleared
	private Marker currentMarker;
	protected String month;

	/**
	 * Stay null until a date is picked in a dialog; the default texts set in onCreate do not fill
	 * them.
	 */
	private StringBuilder selected_startdate;
	private StringBuilder selected_enddate;


	private TextView textview_startdate;
	private TextView textview_enddate;



	private String adhoc = "False";
	InternetConnectionReceiver internetConnectionReceiver;


	/**
	 * Empties the toolbar's own title so that only the custom txtHead view shows the heading.
	 */
	private void setHeadTitle(String title){
		toolbar.setTitle("");
		TextView textView = (TextView) toolbar.findViewById(R.id.txtHead);
		textView.setText(title);
	}

	static final int DATE_DIALOG_ID = 0;
	static final int DATE_DIALOG_ID1 = 1;
	/**
	 * Year, month and day that the next date dialog is built with, and afterwards the values the
	 * user picked.
	 */
	private int pYear;
	private int pMonth;
	private int pDay;
	private ClusterManager<MyItem> mClusterManager;


	@Override
	protected void onResume() {
		// Registered here and removed in onPause, so connectivity updates only arrive while the
		// activity is in the foreground.
		internetConnectionReceiver.registerInternetConnectionChangeBroadcastReceiver();
		super.onResume();
		registerApiLocationUpdatesReceiver();

	}

	@Override
	protected void onPause() {
		// The location receiver is unregistered here and again in onStop;
		// unregisterBroadcastReceiver swallows the IllegalArgumentException that the second call
		// raises.
		internetConnectionReceiver.deRegisterInternetConnectionChangeBroadcastReceiver();
		super.onPause();
		unregisterBroadcastReceiver(apilocationChangedReceiver);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dash_board_map);

		// toolbar
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setHeadTitle(getString(R.string.txt_head_dashboard_map));

		ImageView imageView = (ImageView) toolbar
				.findViewById(R.id.id_toolbar_clear);
		imageView.setVisibility(View.INVISIBLE);

		//checking internet connection status
		checkInterNetConnection();
		internetConnectionReceiver = new InternetConnectionReceiver(this, this);

		// Header icon listener
		imageView = (ImageView) findViewById(R.id.id_toolbar_dashboard);
		imageView.setOnClickListener(new HeaderEvents(this));

		
		// The map, the views and all their listeners are set up only when Play Services report
		// SUCCESS; any other code shows the error dialog instead and leaves those fields null.
		int resultCode = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(getApplicationContext());

		if (resultCode == ConnectionResult.SUCCESS) {

			FragmentManager myFragmentManager = getFragmentManager();
			mySupportMapFragment = (MapFragment) myFragmentManager
					.findFragmentById(R.id.map);


			// Register a callback to know when the Map Fragment is instantiated
			mySupportMapFragment.getMapAsync(new OnMapReadyCallback() {
				public void onMapReady(GoogleMap googleMap) 
				{

					myMap = googleMap;
					myMap.setOnMapLongClickListener(DashBoardMapActivity.this);
					// button_roadmaptv is assigned later in onCreate, but this callback runs after
					// onCreate has returned, so the field is set; the click sets the normal map
					// type and highlights the road-map tab.
					button_roadmaptv.performClick();
				}
			});
			String currentLatitude = SharedPreferences
					.getCurrentLatitude(DashBoardMapActivity.this);
			String currentLongitude = SharedPreferences
					.getCurrentLongitude(DashBoardMapActivity.this);
			addcurrentlocationmarker(currentLatitude, currentLongitude);

			spinner_inspectioncategory = (Spinner) findViewById(R.id.spinner1);

			button_startdate = (Button) findViewById(R.id.button1);
			button_enddate = (Button) findViewById(R.id.button2);
			button_search = (Button) findViewById(R.id.button3);
			button_roadmap = (LinearLayout) findViewById(R.id.roadmap);
			button_satellitemap = (LinearLayout) findViewById(R.id.satellitemap);
			button_hybrid = (LinearLayout) findViewById(R.id.hybridmap);

			button_roadmaptv = (TextView) findViewById(R.id.roadmaptv);
			button_satellitemaptv = (TextView) findViewById(R.id.satellitemaptv);
			button_hybridtv = (TextView) findViewById(R.id.hybridmaptv);

			button = (Button) findViewById(R.id.button1);

			textview_startdate = (Button) findViewById(R.id.button1);
			textview_enddate = (Button) findViewById(R.id.button2);

			// Default range: the last six months
			Calendar c = Calendar.getInstance(Locale.getDefault());
			// Calendar.add clamps the day when the target month is shorter, so the 31st of a month
			// whose sixth month back has 30 days becomes the 30th.
			c.add(Calendar.MONTH,-6);
			// Gives a two-digit day, the full month name in the default locale and a four-digit
			// year, such as "05-<month>-<year>"; the same text is sent to the search.
			SimpleDateFormat df = new SimpleDateFormat("dd-MMMM-yyyy",Locale.getDefault());
			String formattedDate = df.format(c.getTime());
			textview_startdate.setText(formattedDate);

			Calendar c2 = Calendar.getInstance(Locale.getDefault());
			SimpleDateFormat df2 = new SimpleDateFormat("dd-MMMM-yyyy",Locale.getDefault());
			String formattedDate2 = df2.format(c2.getTime());
			textview_enddate.setText(formattedDate2);

			layout_search = (RelativeLayout) findViewById(R.id.slider);
			layout_search.setVisibility(View.INVISIBLE);
			layout_slider = (RelativeLayout) findViewById(R.id.linearLayout1);
			layout_clear = (LinearLayout) findViewById(R.id.cleartool);

			button_clear = (ImageView) findViewById(R.id.id_toolbar_clear);
			button_currentlocation = (ImageView) findViewById(R.id.id_toolbar_location);

			layout_currentlocation = (LinearLayout) findViewById(R.id.current_location);


		 	// A non-empty category id from the caller starts a search at once over the default
		 	// six-month range, without a tap on the search button.
		 	String catid = getIntent().getStringExtra("catid");
			adhoc = getIntent().getStringExtra("is_adhoc");
			if(!catid.trim().equals("")) {
				selected_law = catid ;
				getMapLocation(formattedDate,formattedDate2);
			}

			// Both the icon and its layout redraw the current-location marker from the last
			// position saved in SharedPreferences and zoom the camera to it.
			button_currentlocation.setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							if (myMap != null) {
								String currentLatitude = SharedPreferences
										.getCurrentLatitude(DashBoardMapActivity.this);
								String currentLongitude = SharedPreferences
										.getCurrentLongitude(DashBoardMapActivity.this);
								addcurrentlocationmarker(currentLatitude, currentLongitude);
							}
						}
					}
			);

			layout_currentlocation.setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							if (myMap != null) {
								String currentLatitude = SharedPreferences
										.getCurrentLatitude(DashBoardMapActivity.this);
								String currentLongitude = SharedPreferences
										.getCurrentLongitude(DashBoardMapActivity.this);
								addcurrentlocationmarker(currentLatitude, currentLongitude);
							}
						}
					}
			);

			// Both clear controls remove every marker, issue markers and the current-location
			// marker alike.
			button_clear.setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							if (myMap != null) {

								myMap.clear();
								// the clear removed the current-location marker: the next position adds it again
								currentMarker = null;

							}
						}
					}
			);
			
			layout_clear.setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							if (myMap != null) {

								myMap.clear();
								// the clear removed the current-location marker: the next position adds it again
								currentMarker = null;

							}
						}
					}
			);

			// Opens the search panel when a press lands lower than the last release point; startY
			// starts at 0, so the first press anywhere below the top opens it.
			layout_slider.setOnTouchListener(new View.OnTouchListener() {
				private float endY;

				@Override
				// Handles the touch event of the slider
				@SuppressLint("ClickableViewAccessibility")
				public boolean onTouch(View v, MotionEvent event) {
					System.out.println("WORKING UP");
					switch (event.getAction()) {
					// Compares the press position with the last release position
					case MotionEvent.ACTION_DOWN:
						// Example: a release at y=120 followed by a press at y=300 gives 300 >
						// 120, so the panel becomes visible and slides down.
						endY = event.getY();
						// Move Down
						if (endY > startY) {
							System.out.println("Move down");
							layout_search.setVisibility(View.VISIBLE);
							layout_search.startAnimation(animDown);
						}
						break;
					// Stores the release position
					case MotionEvent.ACTION_UP:
						// Only the release updates startY, so each comparison uses the position of
						// the previous release.
						startY = event.getY();
						break;
					default:
						break;
					}
					return true;
				}
			});

			animUp = AnimationUtils.loadAnimation(this, R.anim.del_anim_up);
			animDown = AnimationUtils.loadAnimation(this, R.anim.del_anim_down);

			// menu layout onclick
			button_roadmaptv.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					changebackground(true, false,false);
					if (null != myMap) myMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

				}
			});

			button_satellitemaptv.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					changebackground(false, true,false);
					if (null != myMap) myMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
				}
			});
			
			button_hybridtv.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					changebackground(false, false,true);
					if (null != myMap) myMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
				}
			});

			button_search.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					// getText().toString() never returns null, so whether the search runs depends
					// only on selected_law.
					String start = textview_startdate.getText().toString();
					String end = textview_enddate.getText().toString();
					// A search clears the map first, so the current-location marker is re-added by
					// the next position update.
					if(start != null && end != null && selected_law != null){
						if (myMap != null) {
							myMap.clear();
							currentMarker = null;
						}
						layout_search.setVisibility(View.GONE);
						getMapLocation(start,end);
					}else{
						// This branch runs only while selected_law is null, so the first alert is
						// the one shown.
						if(selected_law == null || selected_law.equals(getResources().getString(R.string.txt_spinner_select))){
							AlertMessage.simpleAlert(getResources().getString(R.string.txt_head_dialog),getResources().getString(R.string.enter_fields),DashBoardMapActivity.this);
						}else{
							if(selected_startdate == null){
								AlertMessage.simpleAlert(getResources().getString(R.string.txt_head_dialog),getResources().getString(R.string.enter_fields),DashBoardMapActivity.this);

							}else if(selected_enddate == null){
								AlertMessage.simpleAlert(getResources().getString(R.string.txt_head_dialog),getResources().getString(R.string.enter_fields),DashBoardMapActivity.this);
							}

						}
					}

				}
			});

			button_startdate.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					selected = 1;
					Calendar cal = Calendar.getInstance();
					// The start picker opens six months before today, matching the default start
					// text.
					cal.add(Calendar.MONTH,-6);
					pYear = cal.get(Calendar.YEAR);
					pMonth = cal.get(Calendar.MONTH);
					pDay = cal.get(Calendar.DAY_OF_MONTH);
					showDialog(DATE_DIALOG_ID);

				}
			});

			button_enddate.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					selected = 2;
					// The end picker opens on today's date.
					final Calendar calendar = Calendar.getInstance();
					pYear = calendar.get(Calendar.YEAR);
					pMonth = calendar.get(Calendar.MONTH);
					pDay = calendar.get(Calendar.DAY_OF_MONTH);
					showDialog(DATE_DIALOG_ID1);

				}
			});

			// Item 0 of the spinner is the placeholder text, so the names list is one longer than
			// the ids list.
			inspectioncategory = MyApplication.myDatabase
					.getInspectionCategories();
			ArrayList<String> name = new ArrayList<String>();
			final ArrayList<String> id = new ArrayList<String>();
			name.add(getResources().getString(R.string.txt_spinner_select));

			for (int i = 0; i < inspectioncategory.size(); i++) {

				// A stored language of "EN" shows the English category names; any other value
				// shows the AR names.
				if(SharedPreferences.GetLanguage(this).equals("EN")) {
					name.add(inspectioncategory.get(i).getCategoryCatName());
				}else{
					name.add(inspectioncategory.get(i).getCategoryCatNameAR());
				}
				id.add(inspectioncategory.get(i).getCategoryCat_Id());

			}

			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					R.layout.del_spin_textwhite, R.id.spinner_text, name);
			spinner_inspectioncategory.setAdapter(adapter);
			spinner_inspectioncategory
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> parent,
												   View view, int position, long id_position) {
							// Spinner position n maps to id n-1 because of the placeholder:
							// position 3 selects id.get(2). Choosing the placeholder again keeps
							// the previous selected_law.
							if(position!=0)
								selected_law = id.get(position - 1);
						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {
						}
					});

		} else {
			GooglePlayServicesUtil.getErrorDialog(resultCode, this,
					RQS_GooglePlayServices).show();
		}

		
	}

	/**
	 * Gives each of the three map-type tabs the active or the inactive background; every caller
	 * passes exactly one true, so only the chosen tab is highlighted.
	 */
	private void changebackground(boolean roadmap, boolean satellitemap,boolean hybrid) {
		
		if(roadmap)
			button_roadmap.setBackgroundResource(R.drawable.attach_active_t);
		else 
			button_roadmap.setBackgroundResource(R.drawable.attach_active_f);
		
		if(satellitemap)
			button_satellitemap.setBackgroundResource(R.drawable.attach_active_t);
		else 
			button_satellitemap.setBackgroundResource(R.drawable.attach_active_f);
		
		if(hybrid)
			button_hybrid.setBackgroundResource(R.drawable.attach_active_t);
		else 
			button_hybrid.setBackgroundResource(R.drawable.attach_active_f);
		
		
	}

	public void addcurrentlocationmarker(String latitude, String longitude) {

		if (myMap != null) {
				// The coordinates come in as the strings stored in SharedPreferences and are
				// parsed with Double.parseDouble.
				LatLng latlngs = new LatLng(Double.parseDouble(latitude),
						Double.parseDouble(longitude));
				
				if (markerOptions == null) {
					markerOptions = new MarkerOptions();
				markerOptions.position(latlngs);
				// The marker is added when markerOptions is first created, and again after a clear.
				// Later calls move it, and the camera, to the new point at zoom 15.
				currentMarker = myMap.addMarker(markerOptions);
				}
				markerOptions.position(latlngs);
				if (currentMarker == null)
					currentMarker = myMap.addMarker(markerOptions);
				else
					currentMarker.setPosition(latlngs);
				myMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latlngs,
						15));
				// This method always animates to zoom 15 and sets zoomed, which stops
				// updatecurrentlocationmarker from zooming afterwards.
				if (!zoomed) {
					zoomed = true;
				}


		}
	}

	// Set the date to the View
	private void updateDisplay() {
		// Only the field chosen by selected changes; when selected is 0 neither field is touched.
		if (selected == 1) {
			// The text is day, full month name and year, with the day unpadded, so the 5th gives
			// "5-<month>-<year>". The default text set in onCreate pads the day to two digits
			// instead.
			selected_startdate = new StringBuilder().append(pDay).append("-")
					.append(month).append("-").append(pYear);
			textview_startdate.setText(selected_startdate);
		}
		if (selected == 2) {
			selected_enddate = new StringBuilder().append(pDay).append("-")
					.append(month).append("-").append(pYear);
			textview_enddate.setText(selected_enddate);
			
		}
		
	}

	private DatePickerDialog.OnDateSetListener pDateSetListener = new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			pYear = year;
			pMonth = monthOfYear;
			// Turns the zero-based monthOfYear into the full month name for the default locale: 0
			// gives the first month's name.
			month = new DateFormatSymbols(Locale.getDefault()).getMonths()[monthOfYear];

			pDay = dayOfMonth;
			updateDisplay();
		}
	};

	/**
	 * Both ids build the same dialog with the same listener, starting at pYear, pMonth and pDay;
	 * the field to fill is chosen later by selected.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DATE_DIALOG_ID:
			dialog = new DatePickerDialog(DashBoardMapActivity.this,
					pDateSetListener, pYear, pMonth, pDay);
			break;

		case DATE_DIALOG_ID1:
			dialog = new DatePickerDialog(DashBoardMapActivity.this,
					pDateSetListener, pYear, pMonth, pDay);
			break;

		}
		return dialog;
	}
	
	/**
	 * Created on the UI thread with the activity, so handleMessage runs on the UI thread even when
	 * the message is sent from the search thread.
	 */
	@SuppressLint("HandlerLeak") Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Closes the progress dialog from getMapLocation before any result is checked, so it
			// closes for empty results too.
			pro.cancel();

			Bundle b = msg.getData();
			ArrayList<String> lat = b.getStringArrayList("lat");
			ArrayList<String> lon = b.getStringArrayList("lon");
			ArrayList<String> taskid = b.getStringArrayList("task");

			// Reads the "lat", "lon" and "task" lists from the message bundle; a missing list or
			// an empty lat or lon list shows the "no issues" alert and draws nothing.
			if (lat != null && lon != null && taskid != null) {

				if (lat.size() > 0 && lon.size() > 0) {
					setUpClusterer(lat, lon, taskid);
				}
				else{
					AlertMessage.simpleAlert(getResources().getString(R.string.txt_head_dialog),getResources().getString(R.string.noissuesfound),DashBoardMapActivity.this);
				}

			}
			else{
				AlertMessage.simpleAlert(getResources().getString(R.string.txt_head_dialog),getResources().getString(R.string.noissuesfound),DashBoardMapActivity.this);
			}

		}

	};

	/**
	 * Each search builds a new ClusterManager and points the map's camera, marker and info-window
	 * listeners at it.
	 */
	private void setUpClusterer(ArrayList<String> latitude,
			ArrayList<String> longitude, ArrayList<String> taskid) {
		// Fails early when the first coordinates cannot be parsed
		Double.parseDouble(latitude.get(0));
		Double.parseDouble(longitude.get(0));

		// Initialize the manager with the context and the map.
		// (Activity extends context, so we can pass 'this' in the constructor.)
		mClusterManager = new ClusterManager<MyItem>(this, myMap);

		if (null != myMap) {
			// Point the map's listeners at the listeners implemented by the
			// cluster manager.
			myMap.setOnCameraChangeListener(mClusterManager);
			myMap.setOnMarkerClickListener(mClusterManager);
			// ItemRenderer's constructor reads mClusterManager, so the manager has to be assigned
			// before the renderer is created.
			mClusterManager.setRenderer(new ItemRenderer());
			mClusterManager.setOnClusterClickListener(this);
			mClusterManager.setOnClusterItemClickListener(this);
			myMap.setInfoWindowAdapter(mClusterManager.getMarkerManager());
			myMap.setOnCameraChangeListener(mClusterManager);
			myMap.setOnMarkerClickListener(mClusterManager);
			myMap.setOnInfoWindowClickListener(mClusterManager);

		}

		// Add cluster items (markers) to the cluster manager.
		addItems(latitude, longitude, taskid);
		if (null != myMap) {
			mClusterManager.cluster();
		}

	}

	/**
	 * Walks the lat list and reads lon and taskid at the same index, so all three lists need at
	 * least as many entries as lat.
	 */
	private void addItems(ArrayList<String> latitude,
			ArrayList<String> longitude, ArrayList<String> taskid) {

		for (int i = 0; i < latitude.size(); i++) {
			MyItem offsetItem = new MyItem(Double.parseDouble(latitude.get(i)),
					Double.parseDouble(longitude.get(i)), taskid.get(i));
			mClusterManager.addItem(offsetItem);
		}
		// Shows the clear control once results are on the map.
		layout_clear.setVisibility(View.VISIBLE);

	}

	/**
	 * Draws single items with a fixed pin and groups with a count painted onto a bitmap.
	 */
	private class ItemRenderer extends DefaultClusterRenderer<MyItem> {
		private final IconGenerator mIconGenerator = new IconGenerator(
				getApplicationContext());
		private final IconGenerator mClusterIconGenerator = new IconGenerator(
				getApplicationContext());
		private TextView mClusterTextView;
		private ImageView mImageView2;
		private int mDimension;
		private ImageView mImageView;

		/**
		 * The inflated views and the IconGenerator content view are set up here, but marker icons
		 * come only from the bitmap and resource methods below.
		 */
		public ItemRenderer() {
			super(getApplicationContext(), myMap, mClusterManager);

			LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
			mClusterTextView = (TextView) inflater.inflate(R.layout.del_spin, null).findViewById(R.id.spinner_text);
			mImageView = (ImageView) inflater.inflate(R.layout.del_clusteritem, null).findViewById(R.id.clusterimage);
			mImageView2 = new ImageView(DashBoardMapActivity.this);
			mIconGenerator.setContentView(mImageView2);
		}

		@Override
		protected void onBeforeClusterItemRendered(MyItem item,
				MarkerOptions markerOptions) {
			super.onBeforeClusterItemRendered(item, markerOptions);
			// The marker title is the item's number turned into a string, which is the task id
			// from the search.
			markerOptions.title(item.getNumber() + "");
			markerOptions.icon(BitmapDescriptorFactory
					.fromResource(R.drawable.del_loc_qt_600));

		}

		@Override
		protected void onClusterRendered(Cluster<MyItem> cluster,
				Marker marker) {
			super.onClusterRendered(cluster, marker);
		}

		@Override
		protected void onClusterItemRendered(MyItem clusterItem,
				Marker marker) {
			super.onClusterItemRendered(clusterItem, marker);
		}

		@SuppressLint("NewApi")
		@Override
		protected void onBeforeClusterRendered(
				Cluster<MyItem> cluster,
				MarkerOptions markerOptions) {
			
			super.onBeforeClusterRendered(cluster, markerOptions);
			Bitmap bitmap;
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inMutable = true;
			options.inPurgeable = true;

			// Groups of more than 1000 items get the large counter bitmap; smaller groups get the
			// regular one.
			if(cluster.getSize()>1000)
				bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.del_counter_in_big_state600,options);
				else
				bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.del_counter_600,options);
			
			
			Canvas canvas = new Canvas(bitmap);
			Paint paint = new Paint();
			paint.setColor(Color.WHITE);
			// Paints the cluster size in white at text size 25 on the mutable decoded bitmap,
			// which becomes the marker icon.
			paint.setTextSize(25);
			
			
			Rect boundsText = new Rect();

			paint.getTextBounds(String.valueOf(cluster.getSize()), 0, String
					.valueOf(cluster.getSize()).length(), boundsText);

			// Centres the count: for a 100x100 bitmap and text bounds 30 wide and 18 high, x =
			// (100-30)/2 = 35 and the baseline y = (100+18)/2 = 59.
			int x = (bitmap.getWidth() - boundsText.width()) / 2;
			int y = (bitmap.getHeight() + boundsText.height()) / 2;
			
			canvas.drawText(String.valueOf(cluster.getSize()), x, y, paint);
			markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bitmap));

			
		}

		@Override
		protected boolean shouldRenderAsCluster(Cluster<MyItem> cluster) {
			// Only groups of more than ten items are drawn as a cluster.
			return cluster.getSize() > 10;
		}
	}

	/**
	 * Shows a non-cancelable progress dialog and runs the connectivity checks and the search on a
	 * new thread; the handler or a failure branch closes the dialog.
	 */
	public void getMapLocation(final String start,final String end) {


		// A new dialog is created on each call and stored in pro, which handleMessage later
		// cancels.
		pro = new Dialog(this);
		pro.requestWindowFeature(Window.FEATURE_NO_TITLE);
		pro.setCancelable(false);
		pro.getWindow()
				.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));// transparent
		// background
		pro.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		pro.setTitle(getResources().getString(R.string.Loading));
		pro.setContentView(R.layout.custom_dialogue);
		pro.show();

		Thread t = new Thread() {

			@Override
			public void run() {
				super.run();
                ArrayList<String> lat = new ArrayList<String>();
				ArrayList<String> lon = new ArrayList<String>();
				ArrayList<String> taskid = new ArrayList<String>();
                // The internet check comes first and the server check second; each failure shows
                // its own message and skips the search.
                if (ConnectionLookUP
                        .isInternetConnectionActive(DashBoardMapActivity.this)) {
                    if (!ConnectionLookUP
                            .isServerActive(DashBoardMapActivity.this)) {

                    // Dismissing the dialog and showing messages touch views, so they are posted
                    // to the UI thread instead of running on this worker thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pro.dismiss();
                            Toast.makeText(
                                            getApplicationContext(),
                                            getResources()
                                                    .getString(
                                                            R.string.error_server_connection),
                                            Toast.LENGTH_LONG).show();


                        }
                    });

                } else {
                    // On success the dialog stays open; the handler passed here is the one whose
                    // handleMessage closes it and draws the results.
                    SearchMapActivity.searchIssues(selected_law, start, end, DashBoardMapActivity.this, handler);
                }
            } else {
                runOnUiThread(new Runnable() {
                    public void run() {
                        pro.dismiss();
                        AlertMessage.simpleAlert(getResources().getString(
                                        R.string.txt_head_dialog),
                                getResources().getString(
                                        R.string.error_no_internet_connection),
                                DashBoardMapActivity.this);

                    }
                });

            }
        }

        };
        t.start();

    }


	/**
	 * Returning true consumes the tap, so the map's default marker handling does not run for the
	 * cluster.
	 */
	@Override
	public boolean onClusterClick(Cluster<MyItem> myItemCluster) {
		Toast.makeText(this, myItemCluster.getSize() + " (including )", Toast.LENGTH_SHORT).show();
		clickedCluster = myItemCluster;
		return true;
	}

	@Override
	public void onClusterInfoWindowClick(Cluster<MyItem> myItemCluster) {

	}

	@Override
	public void onClusterItemInfoWindowClick(MyItem myItem) {

	}

	/**
	 * Shows the item's latitude, number and longitude in a toast and consumes the tap, so no info
	 * window opens.
	 */
	@Override
	public boolean onClusterItemClick(MyItem myItem) {
		clickedClusterItem = myItem;
		Toast.makeText(this, myItem.getPosition().latitude + " task id" + myItem.getNumber() + " lon:-"+myItem.getPosition().longitude, Toast.LENGTH_SHORT).show();

		return true;
	}

	@Override
	public void onMapLongClick(LatLng latLng) {

		// Builds a navigation URI from the pressed point, for example
		// "google.navigation:q=25.2,55.3" for latitude 25.2 and longitude 55.3, and opens it with
		// ACTION_VIEW.
		String uri = "google.navigation:q="+latLng.latitude+","+latLng.longitude;
		Intent navigation = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
		startActivity(navigation);
	}

	/**
	 * Called by InternetConnectionReceiver on every connectivity change and refreshes the toolbar
	 * logo.
	 */
	@Override
	public void onConnectionChanged() {
		checkInterNetConnection();
	}

	public void checkInterNetConnection(){
		ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		// A network that is connected or still connecting counts as online and shows the green
		// logo; no active network shows the normal logo.
		boolean isConnected = activeNetwork != null &&
				activeNetwork.isConnectedOrConnecting();

		if (isConnected)
		{
			ImageView imageView = (ImageView) toolbar
					.findViewById(R.id.id_toolbar_dashboard);
			imageView.setImageResource(R.drawable.m_logo_green);
		}else
		{
			ImageView imageView = (ImageView) toolbar
					.findViewById(R.id.id_toolbar_dashboard);
			imageView.setImageResource(R.drawable.m_logo_normal);
		}
	}

	/**
	 * Reads the Location extra from each fused-location broadcast; a broadcast without a Location
	 * is ignored.
	 */
	BroadcastReceiver apilocationChangedReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Location location = (Location) intent.getExtras().get("com.ralrotia.mylocation.location");
			if (location != null) {
				updatecurrentlocationmarker(location.getLatitude(), location.getLongitude());
			}
		}
	};
	/**
	 * Unregisters again after onPause; the exception raised for a receiver that is no longer
	 * registered is caught in unregisterBroadcastReceiver.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		unregisterBroadcastReceiver(apilocationChangedReceiver);
	}

	/**
	 * The receiver is unregistered from the location library's application context, the same
	 * context it is registered with through BaseLocation.
	 */
	public void unregisterBroadcastReceiver(BroadcastReceiver receiver) {
		try {
			com.ralrotia.sample.schnlibrary.MyApplication.mLibContext.unregisterReceiver(receiver);
		} catch (IllegalArgumentException e) {
		}
	}
	/**
	 * Subscribes to the fused-location broadcasts through BaseLocation; called from onResume, so
	 * updates only arrive while the activity is resumed.
	 */
	private void registerApiLocationUpdatesReceiver() {
		IntentFilter intentFilter = new IntentFilter("com.ralrotia.mylocation.fused_location_changed");
		BaseLocation.registerAppReceiver(apilocationChangedReceiver, intentFilter);
	}

	public void updatecurrentlocationmarker(Double latitude, Double longitude) {

		if (myMap != null) {
			LatLng latlngs = new LatLng(latitude,longitude);

			// On the first fix after markerOptions is created the whole map is cleared, which also
			// removes any issue markers drawn before that fix.
			if (markerOptions == null) {
				myMap.clear();
				markerOptions = new MarkerOptions();
				markerOptions.position(latlngs);
				currentMarker = myMap.addMarker(markerOptions);
			}
			else
			{
				// Later fixes move the existing marker, or add it again when a clear has set
				// currentMarker to null.
				markerOptions.position(latlngs);
				if (currentMarker == null)
					currentMarker = myMap.addMarker(markerOptions);
				else
					currentMarker.setPosition(latlngs);
			}

			// Only the first broadcast fix zooms the camera to the position. Later fixes move
			// only the marker, so the camera does not follow them.
			if (!zoomed) {
				myMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latlngs,
						15));
				zoomed = true;
			}


		}
	}
}
