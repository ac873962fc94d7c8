/*
 * Lets the user keep a list of SafeRange entries, each a map location, on three stacked pages that
 * slide vertically. onActivityCreated reads the list by parsing the stored Record's safe range field.
 * Every change (delete, enable toggle) goes through saveItems, which pushes the array to the
 * adapter, serializes it back into the safe range field, and notifies both the host and the
 * AppxDataListener. All page slides share a single animator field, and every show or hide method
 * refuses to start while it runs. showLocation draws a marker with a 200-metre circle and starts a
 * ReverseGeocodeTask, and LocationChangeListener fills locationAvailable and lastLocation.
 */
package com.ixneza.appx.device;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.ixneza.appx.GeneralFunctions;
import com.ixneza.appx.R;
import com.ixneza.appx.SafeRange;
import com.ixneza.appx.SafeRangeAdapter;
import com.ixneza.appx.Record;
import com.ixneza.appx.callback.AppxDataListener;
import com.ixneza.appx.callback.FragmentCommunicationInterface;
import com.ixneza.appx.callback.LocationCallback;
import com.ixneza.appx.callback.RowActionListener;

public class SafeRangeFragment extends Fragment implements LocationCallback, RowActionListener{

	/**
	 * Shared log tag; LocationChangeListener also logs under it.
	 */
	static final String TAG = "SaferangeFragment";

	/**
	 * Called by SlideInListener when a slide ends, so currentPage changes only once the page is in
	 * place.
	 */
	final void setCurrentPage(int page)
	{
		currentPage = page;
		Log.d(TAG, "Current page: " + String.valueOf(currentPage));
	}
	
	/**
	 * Index 0, 1 or 2 of the page last slid into place; reset to 0 in onActivityCreated.
	 */
	public int currentPage;
	/**
	 * Attached activity, set in onAttach; it supplies the text size and the Record and receives
	 * onStoreUpdated.
	 */
	FragmentCommunicationInterface host;

	/**
	 * Given through the constructor; receives the updated Record after every save.
	 */
	private AppxDataListener listener;
	
	private Point screenSize;
	private float textSize;
	/**
	 * Record fetched from the host in onActivityCreated; its safe range field holds the serialized
	 * SafeRange list.
	 */
	Record store;

	EditText workNameInput;
	TextView addressText;

	// Animations
	private ObjectAnimator animator;
	
	/**
	 * Three stacked pages; slideInPage raises the target page and moves it up from below the
	 * screen.
	 */
	private LinearLayout page0;
	private LinearLayout page1;
	private LinearLayout page2;

	TextView editButton;

	// Google Map Views
	private MapFragment mapFragment;
	private GoogleMap googleMap;
	/**
	 * The one marker currently shown, replaced by each showLocation; setAddress does nothing while
	 * it is null.
	 */
	Marker marker;
	private Circle circle;

	private ListView listView;

	// Safe range data
	boolean editMode;
	
	SafeRangeAdapter adapter;
	
	/**
	 * Working copy of the list. deleteItem replaces it with a shorter array, and saveItems follows
	 * every change so the adapter and the Record stay in step.
	 */
	SafeRange[] items;
	/**
	 * Set by editItem together with editIndex to remember which entry is open for editing.
	 */
	boolean editingItem;
	int editIndex;
	
	// Location manager is used to get the user's whereabouts
	private LocationManager locationManager;
	/**
	 * Starts true in onActivityCreated and is toggled by LocationChangeListener when the provider
	 * is disabled or enabled; checkLocationEnabled only reports it.
	 */
	boolean locationAvailable;
	/**
	 * Created together with the fragment, so the same instance is registered in onActivityCreated
	 * and removed in onDestroy.
	 */
	private LocationListener locationListener = new LocationChangeListener(this);
		
	/**
	 * Most recent fix from the network provider; null until one arrives.
	 */
	LatLng lastLocation;
	
	public SafeRangeFragment(AppxDataListener listener)
	{
		super();
		this.listener = listener;
	}
	
	/**
	 * The system restores the panel through this one, behind the pages and with no listener.
	 */
	public SafeRangeFragment()
	{
		this(null);
	}
	
	// Helper method for slide in animation
	private void slideInPage(LinearLayout layout, int layoutNumber)
	{
		// Starts one screen height below its place and moves up to 0, e.g. 1920 to 0 px over 500
		// ms. SlideInListener shows and raises the layout at the start and records layoutNumber at
		// the end.
		animator = ObjectAnimator.ofFloat(layout, "translationY", screenSize.y, 0);
		animator.setDuration(500L);		
		animator.addListener(new SlideInListener(this, layout, layoutNumber));
		
		animator.start();
	}
	
	// Helper method for slide out animation
	private void slideOutPage(LinearLayout layout, int layoutNumber)
	{
		// Moves from 0 to one screen height down; AnimationEndListener receives layoutNumber, the
		// page that becomes current after the slide.
		animator = ObjectAnimator.ofFloat(layout, "translationY", 0, screenSize.y);
		animator.setDuration(500L);		
		animator.addListener(new AnimationEndListener(this, layoutNumber));
		animator.start();
	}
	
	
	/**
	 * Shows an alert and returns false when GeneralFunctions reports no connection.
	 */
	final boolean checkNetwork()
	{
		boolean hasNetwork = true;
		
		if(!GeneralFunctions.isNetworkConnected())
		{
			GeneralFunctions.showAlertDialog(getActivity(), getString(R.string.Text_Saferange_Title),
					getString(R.string.Text_Saferange_NoInternet));
			hasNetwork = false;
		}
		
		return hasNetwork;
	}
	
	final boolean checkLocationEnabled()
	{
		// Only alerts and reports the flag; it never requests a location itself.
		if(!locationAvailable)
			GeneralFunctions.showAlertDialog(getActivity(), getString(R.string.Text_Saferange_Title),
					getString(R.string.Text_Saferange_NoLocation));
		
		return locationAvailable;
	}
	
	// Called when the network check fails; does nothing
	private void resetPages()
	{
	}
	
	final void showLocation(LatLng location, boolean zoomIn, boolean reverseGeocode)
	{
		// Alpha 127 of 255, about half opaque, at hue 210 with full saturation and value, a blue;
		// the marker uses the same 210 hue.
		int color = Color.HSVToColor(127, new float[]{210.0f , 1.0f, 1.0f});
					
		// Removes old marker and circle
		if(marker != null)
			marker.remove();
		
		if(circle != null)
			circle.remove();
		
		// Zoom in on the location only when requested
		if(zoomIn)
			googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 17.0f));
		
		// Marker and circle are kept in fields so the next call and setAddress can reach them.
		marker = googleMap.addMarker( new MarkerOptions()
								.position(location)
		.title(getString(R.string.Text_Saferange_Title))
		.icon(BitmapDescriptorFactory.defaultMarker(210.0f)));
		
		// The radius is in metres, so every shown location gets a 200-metre circle.
		circle = googleMap.addCircle(new CircleOptions()
								.center(location)
								.strokeWidth(0.0f)
								.fillColor(color)
								.radius(200.0));
									
		// The fragment fills both constructor roles, and the reverseGeocode flag is passed
		// straight through to the task.
		new ReverseGeocodeTask(this, this, reverseGeocode).execute(location);
	}
		
	// Saves current items and passes them on
	final void saveItems()
	{
		// Save items to adapter
		adapter.setRanges(items);
		
		// The serialized list is logged only when it is not empty.
		if(items.length > 0)
			Log.d(TAG, SafeRange.serializeAll(items));
		
		// Pass the list to parent. Data set is serialized into the safe range field.
		store.setSafeRange(SafeRange.serializeAll(items));
		
		// The host is told before the listener, and both receive the same Record object.
		host.applyDevice(store);
		listener.onAppxDataChanged(store);
	}
	
	public void showPage1()
	{
		// Logs and does nothing while any slide runs, because all slides share one animator;
		// onActivityCreated makes sure that animator exists before the first call.
		if(animator.isRunning())
			Log.d(TAG, "Ani is running!");
		else
			slideInPage(page1, 1);
	}
	
	// Delete an item
	@Override
	public void deleteItem(int position) {
		
		Log.d(TAG, "Delete item : " + String.valueOf(position));
		
		// Copies every entry except position into a new array one shorter, e.g. three items with
		// position 1 become [item0, item2]. position must be a valid index of a non-empty array,
		// or the sizing or the copy throws.
		SafeRange[] oldItems = items.clone();
		items = new SafeRange[oldItems.length-1];							
		int reader=0;
		int writer=0;
		while(reader < oldItems.length)
		{
			if(reader != position)
			{
				items[writer] = oldItems[reader];
				SafeRange.parse(oldItems[reader].toString());
				writer++;
			}
			reader++;
		}
		
		// Save updates
		saveItems();
	}

	// Set an item enabled or disabled
	@Override
	public void setItemEnabled(int position, boolean isChecked) {
		// The change is saved at once, with no separate confirm step.
		items[position].enabled = isChecked;
		saveItems();
	}

	// Get address from geocoding and set address on screen
	@Override
	public void setAddress(String address, boolean showTitle) {
		// Both the marker title and the address text are updated only while a marker exists.
		if(marker != null)
		{
			marker.setTitle(address);
			addressText.setText(address);
			if(showTitle)
				marker.showInfoWindow();
		}
	}
	
	public void showPage2()
	{
		if(animator.isRunning())
			Log.d(TAG, "Ani is running!");
		else
			slideInPage(page2, 2);
	}
	
	// Edit an item
	@Override
	public void editItem(int position) {
		// Acts only in edit mode: it clears the name field, records the index, slides page 1 in,
		// and centers the map on the entry at zoom 17 without reverse geocoding.
		if(!editMode)
		{
			Log.d(TAG, "Not in Edit Mode!");
			return;
		}
		else
		{
			Log.d(TAG, "Edit Item: " + String.valueOf(position));
		
			editingItem = true;
			workNameInput.setText("");
			editIndex = position;
			SafeRange range = items[position];
			
			showPage1();
			
			showLocation(new LatLng(range.latitude, range.longitude), true, false);
		}
	}
	
	public void hidePage1()
	{
		// slideOutPage is passed 0, so page 0 becomes current after page 1 leaves.
		if(animator.isRunning())
			Log.d(TAG, "Ani is running!");
		else
			slideOutPage(page1, 0);
	}
	
	public void hidePage2()
	{
		// Page 1 becomes current after page 2 slides away.
		if(animator.isRunning())
			Log.d(TAG, "Ani is running!");
		else
			slideOutPage(page2, 1);
	}
	
	public void returnToPage0()
	{
		if(animator.isRunning())
			Log.d(TAG, "Ani is running!");
		else
		{
			// Page 1 is hidden at once so only page 0 lies under page 2 as it slides out; page 0
			// then becomes current.
			page1.setVisibility(View.INVISIBLE);
			page0.setVisibility(View.VISIBLE);		
			slideOutPage(page2, 0);
		}
	}
	
	public boolean isAnimating()
	{
		return animator.isRunning();
	}

	@Override
	public void onActivityCreated (Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);	
		
		Log.d(TAG, "onActivityCreated");
			
		// Initials
		editMode = false;
		editingItem = false;
						
		page0 = (LinearLayout)getView().findViewById(R.id.saferange_Page0);
		page1 = (LinearLayout)getView().findViewById(R.id.saferange_Page1);
		page2 = (LinearLayout)getView().findViewById(R.id.saferange_Page2);
		
		// All three pages are visible and stacked, and page 0 is brought to the front so it alone
		// shows at first; the others appear when slid in.
		page0.setVisibility(View.VISIBLE);
		page1.setVisibility(View.VISIBLE);
		page2.setVisibility(View.VISIBLE);
		
		page0.bringToFront();
		
		currentPage = 0;	
		
		// This animator is never started; it exists so the isRunning checks in the show and hide
		// methods have an object to query before the first real slide.
		animator = ObjectAnimator.ofFloat(page0, "translationY", screenSize.y, 0);
		
		// Get the stored record
		store = host.currentDevice();
	
		// Setup UI
		textSize = host.getGeneralTextSize();

	    ((TextView)getView().findViewById(R.id.saferange_WorkName)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
	    workNameInput = ((EditText)getView().findViewById(R.id.saferange_WorkNameText));
	    workNameInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		workNameInput.setOnFocusChangeListener(new FocusHideKeyboardListener(this));

	    ((TextView)getView().findViewById(R.id.saferange_Address)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize*0.8f);
	    addressText = ((TextView)getView().findViewById(R.id.saferange_AddressText));
	    addressText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
	    
	    // Setup page title and action buttons:
	    ((TextView)getView().findViewById(R.id.saferange_Title_Page0)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);	    
	    ((TextView)getView().findViewById(R.id.saferange_Title_Page1)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);	    
	    ((TextView)getView().findViewById(R.id.saferange_Title_Page2)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
	    ((TextView)getView().findViewById(R.id.saferange_Desc)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize*0.8f);	
	    
	    ((TextView)getView().findViewById(R.id.saferange_Back_Page0)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
	    ((TextView)getView().findViewById(R.id.saferange_Back_Page0)).setOnClickListener(new SafeRangeBackClickListener(this));	    
	    ((TextView)getView().findViewById(R.id.saferange_Back_Page0)).getLayoutParams().width = screenSize.x/4;
	    
	    ((TextView)getView().findViewById(R.id.saferange_Back_Page1)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
	    ((TextView)getView().findViewById(R.id.saferange_Back_Page1)).setOnClickListener(new Page1BackClickListener(this));
	    
	    ((TextView)getView().findViewById(R.id.saferange_Back_Page1)).getLayoutParams().width = screenSize.x/4;

	    ((TextView)getView().findViewById(R.id.saferange_Back_Page2)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
	    ((TextView)getView().findViewById(R.id.saferange_Back_Page2)).setOnClickListener(new KeyboardDismissClickListener(this));	
	    
	    ((TextView)getView().findViewById(R.id.saferange_Back_Page2)).getLayoutParams().width = screenSize.x/4;

	    Button addButton = ((Button)getView().findViewById(R.id.saferange_Add));
	    // Secondary text such as the address label, the description and the Add button uses 80% of
	    // the host size, e.g. 40 px becomes 32 px.
	    addButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize*0.8f);
	    addButton.setOnClickListener(new AddSafeRangeClickListener(this));    

	    editButton = ((TextView)getView().findViewById(R.id.saferange_Edit_Page0));
	    editButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
	    editButton.setOnClickListener(new EditModeClickListener(this));    
	    
	    ((TextView)getView().findViewById(R.id.saferange_Edit_Page0)).getLayoutParams().width = screenSize.x/4;
	    
	    ((TextView)getView().findViewById(R.id.saferange_Done_Page1)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
	    ((TextView)getView().findViewById(R.id.saferange_Done_Page1)).setOnClickListener(new Page1DoneClickListener(this));	  

	    ((TextView)getView().findViewById(R.id.saferange_Done_Page1)).getLayoutParams().width = screenSize.x/4;
	    
	    ((TextView)getView().findViewById(R.id.saferange_Done_Page2)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
	    ((TextView)getView().findViewById(R.id.saferange_Done_Page2)).setOnClickListener(new SaveEntryClickListener(this));	  
	    
	    ((TextView)getView().findViewById(R.id.saferange_Done_Page2)).getLayoutParams().width = screenSize.x/4;
	    
	    // The map is looked up among the child fragments first, then in the fragment's own manager
	    // when the nested lookup finds nothing.
	    mapFragment = ((MapFragment)getChildFragmentManager().findFragmentById(R.id.saferange_Map));
	    
	    if(mapFragment == null)
	    	mapFragment = ((MapFragment)getFragmentManager().findFragmentById(R.id.saferange_Map));
	    
	    googleMap =  mapFragment.getMap();
	    googleMap.setOnMapClickListener(new MapClickListener(this));
	    
	        
	    // Assumed available until the provider reports otherwise.
	    locationAvailable = true;
	    locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
	    
	    // Updates come from the network provider at most every 300000 ms (5 minutes) and only
	    // after 500 m of movement; the same listener is removed in onDestroy.
	    if(locationManager != null)
	    	locationManager.requestLocationUpdates(
	    			LocationManager.NETWORK_PROVIDER, 300000L, 500.0f, locationListener);
	    
	    
	    // Populate data set from the stored record
	    items = SafeRange.parseAll(store.getSafeRange());
	    
	    // Set up the list adapter
	    adapter = new SafeRangeAdapter(getView().getContext(), R.layout.listview_saferange2, 
	    		items, textSize, false, this);	 
	    // The adapter holds the same items array that saveItems later passes back through
	    // setRanges.
	    listView = (ListView)getView().findViewById(R.id.saferange_List);
	    listView.setAdapter(adapter);
	}

	// Attaches the activity to the fragment
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		try {
            // Fails at once with a ClassCastException naming the activity if it lacks
            // FragmentCommunicationInterface.
            host = (FragmentCommunicationInterface) activity;
	    } catch (ClassCastException e) {
	        throw new ClassCastException(activity.toString()
	                + " must implement FragmentCommunicationInterface");
	    }
		
		// Get screen size
		screenSize = new Point();
		// The screen size must be known before onActivityCreated, which sizes the animator and the
		// button widths from it.
		activity.getWindowManager().getDefaultDisplay().getSize(screenSize);
		
	}

	// Inflates the fragment layout
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		Log.d("EmptyFragment", "onCreateView");
		
		return inflater.inflate(R.layout.fragment_saferange, container, false);
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		
		Log.d(TAG, "onDestroy");
		
		// Stops location updates so the listener no longer writes into this fragment after it is
		// destroyed.
		if(locationManager != null)
			locationManager.removeUpdates(locationListener);
		
		getFragmentManager().beginTransaction().remove(mapFragment).commitAllowingStateLoss();
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
		
		Log.d(TAG, "onStart");
		
		// The network is checked on every start, and a failure shows the alert from checkNetwork.
		if(!checkNetwork())
			resetPages();
	}
}
