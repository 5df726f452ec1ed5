/*
 * Implements a menu panel that slides up and down the screen, driven by a Rebound spring where 0
 * means fully shown and 1 means pushed down to the bottom of the visible window frame. The
 * constructor inflates the menu layout into this view, creates the spring resting at 1 and places
 * the view at the stashed offset. togglePosition flips the spring's target, and
 * RevealerSpringListener turns each spring update into a Y translation and passes rest, activation
 * and end-state events to an optional outside listener. Contact buttons keep detail strings in
 * their view tags; a click maps the button's list position to a call or message action and then
 * toggles the menu.
 */
package com.melronor.mforce.support.menu;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.provider.Telephony;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.rebound.OrigamiValueConverter;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringConfigRegistry;
import com.facebook.rebound.SpringListener;
import com.facebook.rebound.SpringSystem;
import com.facebook.rebound.ui.Util;
import com.melronor.mforce.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A menu view that slides in and out of the screen, driven by a reveal spring.
 */
public class SpringConfiguratorView2 extends LinearLayout {

    /**
     * Formats with at most one fractional digit, so 12.34 becomes "12.3".
     */
    private static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("#.#");

    /**
     * The max value that a seekbar can report.
     */
    private static final int MAX_SEEKBAR_VAL = 100000;

    /**
     * The max tension of any {@link SpringConfig} that can be set by a slider.
     */
    private static final float MAX_TENSION = 200;
    /**
     * The min tension of any {@link SpringConfig} that can be set by a slider.
     */
    private static final float MIN_TENSION = 0;

    /**
     * The max friction of any {@link SpringConfig} that can be set by a slider.
     */
    private static final float MAX_FRICTION = 50;
    /**
     * The min friction of any {@link SpringConfig} that can be set by a slider.
     */
    private static final float MIN_FRICTION = 0;


    // Registry of all spring configs
    private final SpringConfigRegistry springConfigRegistry;

    // List of all registered spring configs
    private final List<SpringConfig> mSpringConfigs = new ArrayList<SpringConfig>();

    // Currently selected spring in config view
    private SpringConfig mSelectedSpringConfig;

    /**
     * Fully opaque light grey used for the text of adapter rows.
     */
    private final int mTextColor = Color.argb(255, 225, 225, 225);

    // Objects that implement this listener receive callbacks
    // about the state of the configurator view
    private SpringListener mListener;

    // Spring representing whether this view is in the displayed
    // or hidden position
    private final Spring mRevealerSpring;

    // Pixel value of 0.0 on the reveal spring
    private final float mRevealPx;

    // Pixel value of 1.0 on the reveal spring
    private final float mStashPx;

    /**
     * Kept so the messaging methods can reach the package manager and start activities.
     */
    private final Context mContext;


    /**
     * These five views are looked up by id from the layout inflated in the constructor, so the ids
     * must exist in that layout.
     */
    private final ImageView mVideos;
    private final ImageView mImages;
    private final ImageView mRoute;
    private final ImageView mMap;
    private final ImageView mClose;
    /**
     * The layouts below are not set by the constructor; they stay null until their setters are
     * called.
     */
    private LinearLayout driverLayout;
    private LinearLayout bottomLeftlayout;

    private LinearLayout bottomRightlayout;

    private ImageView callingdriver;

    private ImageView callingnany;
    private ImageView markabsence;
    private ImageView messagedriver;
    /**
     * The order of views in this list fixes the position that getCategoryPos returns, which
     * CallMessageListener uses to choose an action.
     */
    private ArrayList<ImageView> buttons;

    private ImageView pickupdrop;
    private ImageView messagingnany;

    public ImageView getCallingnany() {
        return callingnany;
    }

    public ImageView getMessagedriver() {
        return messagedriver;
    }

    public ImageView getCallingdriver() {
        return callingdriver;
    }

    /**
     * The detail string is stored as the view's tag and shown later in a toast on click; if the
     * view is null the value is dropped.
     */
    public void setCallingnany(String details) {
        if (callingnany != null)
            callingnany.setTag(details);
    }

    public void setMessagedriver(String details) {

        if (messagedriver != null)
            messagedriver.setTag(details);
    }

    public void setCallingdriver(String details) {

        if (callingdriver != null)
            callingdriver.setTag(details);
    }
    public void setMessagingnany(String details) {
        if(messagingnany != null) {
            messagingnany.setTag(details);
        }
    }

    public ImageView getMessagingnany() {
        return messagingnany;
    }

    /**
     * Stores all four detail strings in one call, each through its null-checked setter.
     */
    public void addDetails(String callingdriver, String messagedriver,
                           String callingnany, String messagingnany) {

        setCallingdriver(callingdriver);
        setMessagedriver(messagedriver);
        setCallingnany(callingnany);
        setMessagingnany(messagingnany);

    }

    /**
     * Delegates to the three-argument constructor with no attributes and a default style of 0.
     */
    public SpringConfiguratorView2(Context context) {
        this(context, null);
    }

    public SpringConfiguratorView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public SpringConfiguratorView2(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        isInEditMode();
        // The first log line prints the freshly created, all-zero rectangle; the second prints the
        // rectangle after it has been filled with the visible display frame.
        Rect rectangle = new Rect();
        msg = rectangle.top + "," + rectangle.bottom;
        Log.d(tag, msg);
        this.getWindowVisibleDisplayFrame(rectangle);
        msg = rectangle.top + "," + rectangle.bottom;
        Log.d(tag, msg);
        SpringSystem springSystem = SpringSystem.create();
        springConfigRegistry = SpringConfigRegistry.getInstance();

        getResources();
        mRevealPx = 0.0F;
        // The stash offset is the bottom edge of the visible frame, so a spring value of 1 pushes
        // the view's top to that edge.
        mStashPx = rectangle.bottom;

        // Set listener on reveal spring
        mRevealerSpring = springSystem.createSpring();
        SpringListener springListener = new RevealerSpringListener();
        // Current and end values both start at 1, so the spring is at rest with the menu stashed
        // and no animation runs at startup.
        mRevealerSpring.setCurrentValue(1).setEndValue(1).addListener(springListener);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot set to true, the layout's children are added to this view and the call
        // returns this view itself.
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.task_menu2,
                this, true);
        mVideos = (ImageView) findViewById(R.id.id_menu_videos);
        mImages = (ImageView) findViewById(R.id.id_menu_images);
        mRoute = (ImageView) findViewById(R.id.id_menu_route);
        mMap = (ImageView) findViewById(R.id.id_menu_map);
        mClose = (ImageView) findViewById(R.id.id_menu_close);
        refreshSpringConfigurations();
        // Places the view at the stashed offset right away, because the spring listener only moves
        // it once the spring changes.
        setTranslationY(mStashPx);


    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
    }

    /**
     * Remove this view from its parent and destroy the reveal spring.
     */
    public void destroy() {
        // Detaches this view from its parent when it has one, then destroys the reveal spring so
        // it stops delivering updates.
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
        mRevealerSpring.destroy();
    }

    /**
     * Refresh the list of registered SpringConfigs that this class can use
     * to drive the spring sliders.
     */
    public void refreshSpringConfigurations() {
        // Rebuilds the list from the registry, skipping the default config in the loop and adding
        // it again at the end, so it appears exactly once and always last.
        Map<SpringConfig, String> springConfigMap = springConfigRegistry.getAllSpringConfig();
        mSpringConfigs.clear();
        for (Map.Entry<SpringConfig, String> e : springConfigMap.entrySet()) {
            if (e.getKey() == SpringConfig.defaultConfig) {
                continue;
            }
            mSpringConfigs.add(e.getKey());
        }
        mSpringConfigs.add(SpringConfig.defaultConfig); // Guarantee default config is always present
        if (mSpringConfigs.size() > 0) {

        }
    }

    /**
     * Set a listener to receive callbacks about the state of the spring configurator view.
     */
    public void setListener(SpringListener springListener) {
        mListener = springListener;
    }

    private void updateSeekBarsForSpringConfig(SpringConfig springConfig) {

        // Converts the config's tension to an Origami value and scales it into 0..1 over
        // MIN_TENSION..MAX_TENSION, then snaps it to the seekbar resolution; an Origami tension of
        // 40 gives 40 / 200 = 0.2, and round(20000) / 100000 keeps 0.2.
        float tensionPct = ((float) OrigamiValueConverter.origamiValueFromTension(springConfig.tension) - MIN_TENSION) / (MAX_TENSION - MIN_TENSION);
        tensionPct = Math.round(MAX_SEEKBAR_VAL * (tensionPct)) / (float) MAX_SEEKBAR_VAL;

        // Same mapping for friction over 0..50; an Origami friction of 7 gives 0.14.
        float frictionPct = ((float) OrigamiValueConverter.origamiValueFromFriction(springConfig.friction) - MIN_FRICTION) / (MAX_FRICTION - MIN_FRICTION);
        frictionPct = Math.round(MAX_SEEKBAR_VAL * (frictionPct)) / (float) MAX_SEEKBAR_VAL;
    }

    /**
     * Toggle between the min and max reveal/stash values.
     */
    public Spring togglePosition() {
        // An end value of exactly 1 (stashed) becomes 0 (revealed); any other end value, including
        // 0, becomes 1. The spring is returned so callers can chain on it.
        double endValue = mRevealerSpring.getEndValue();
        return mRevealerSpring.setEndValue(endValue == 1 ? 0 : 1);
    }

    /**
     * Log tag and message used by the constructor's frame logging.
     */
    String tag = "Spring";
    String msg = "";

    private class SpinnerAdapter extends BaseAdapter {

        private final Context mContext;
        private final List<String> mStrings;

        public SpinnerAdapter(Context context) {
            mContext = context;
            mStrings = new ArrayList<String>();
        }

        @Override
        public int getCount() {
            return mStrings.size();
        }

        @Override
        public Object getItem(int position) {
            return mStrings.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public void add(String string) {
            mStrings.add(string);
            notifyDataSetChanged();
        }

        public void clear() {
            mStrings.clear();
            notifyDataSetChanged();
        }

        @SuppressWarnings("deprecation")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView result;
            // Builds a new row only when there is no view to recycle, giving it 12dp padding on
            // every side and the light text color; a recycled row only has its text replaced.
            if (convertView == null) {
                result = new TextView(mContext);
                AbsListView.LayoutParams layoutParams =
                        new AbsListView.LayoutParams(
                                AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.FILL_PARENT);
                result.setLayoutParams(layoutParams);
                int paddingSize = (int) Util.dpToPx(12, getResources());
                result.setPadding(paddingSize, paddingSize, paddingSize, paddingSize);
                result.setTextColor(mTextColor);

            } else {
                result = (TextView) convertView;
            }
            result.setText(mStrings.get(position));

            return result;
        }

    }

    private class SpringSelectedListener
            implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
            // The selected position indexes mSpringConfigs directly, so the adapter's rows must be
            // in the same order as that list.
            mSelectedSpringConfig = mSpringConfigs.get(position);
            updateSeekBarsForSpringConfig(mSelectedSpringConfig);
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }

    }

    private class OnNubTouchListener implements OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Toggles only on the initial touch-down; returning true consumes the whole gesture,
            // so the later move and up events of the same touch come back here and cause no
            // further toggles.
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                togglePosition();
            }
            return true;
        }
    }

    private class SeekbarListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean changedByUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    private class RevealerSpringListener implements SpringListener {

        @Override
        public void onSpringUpdate(Spring spring) {

            // Interpolate the mRevealerSpring value between mRevealPx and mStashPx
            float val = (float) spring.getCurrentValue();
            // Linear interpolation between the revealed and stashed offsets; with mRevealPx 0 and
            // mStashPx 1920, a spring value of 0.5 gives a translation of 960, and values beyond
            // 0..1 during overshoot move the view past either end.
            float minTranslate = mRevealPx;
            float maxTranslate = mStashPx;
            float translationSpread = (maxTranslate - minTranslate);
            float yTranslate = (val * translationSpread) + minTranslate;

            // Translate this view to reveal or stash it
            setTranslationY(yTranslate);
        }

        @Override
        public void onSpringAtRest(Spring spring) {
            // Rest, activation and end-state events go to the outside listener, while per-frame
            // updates are handled only here.
            if (mListener != null) {
                mListener.onSpringAtRest(spring);
            }
        }

        @Override
        public void onSpringActivate(Spring spring) {
            if (mListener != null) {
                mListener.onSpringActivate(spring);
            }
        }

        @Override
        public void onSpringEndStateChange(Spring spring) {

            if (mListener != null) {
                mListener.onSpringEndStateChange(spring);
            }
        }

    }

    private class CallMessageListener implements OnClickListener {

        @Override
        public void onClick(View view) {

            // figure out which category clicked
            ImageView whichbutton = (ImageView) view;
            // Position of the clicked view in buttons; -1 matches no case, so a view that is not
            // in the list does nothing.
            int whichOne = getCategoryPos(whichbutton);
            switch (whichOne) {

                case 0: //callingdriver
                    // Concatenation with "" turns a missing tag into the text "null" instead of
                    // throwing.
                    Toast.makeText(getContext(), "" + whichbutton.getTag(), Toast.LENGTH_SHORT).show();
                    callDriver();
                    togglePosition();


                    break;
                case 1: //messagedriver
                    Toast.makeText(getContext(), "" + whichbutton.getTag(), Toast.LENGTH_SHORT).show();
                    messageDriver();
                    togglePosition();


                    break;
                case 2: //callingnany
                    Toast.makeText(getContext(), "" + whichbutton.getTag(), Toast.LENGTH_SHORT).show();
                    callNanny();
                    togglePosition();


                    break;
                case 3: //messagingnany
                    Toast.makeText(getContext(), "" + whichbutton.getTag(), Toast.LENGTH_SHORT).show();
                    messageNanny();
                    togglePosition();

                    break;


            }

        }
    }

    private int getCategoryPos(ImageView button) {
        // Compares by reference, so only the exact view instances stored in the list match.
        for (int i = 0; i < buttons.size(); i++) {
            if (buttons.get(i) == button)
                return i;

        }
        return -1;
    }

    private void callDriver() {
    }

    private void callNanny() {
    }

    private void messageDriver() {


        final PackageManager packageManager = mContext.getPackageManager();
        Intent homeIntent = new Intent(Intent.ACTION_MAIN);
        homeIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        // Lists and logs every activity that accepts a launcher MAIN intent, then does the same
        // after the category is changed to INFO.
        List<ResolveInfo> resolved = packageManager.queryIntentActivities(homeIntent, 0);
        for (ResolveInfo ri : resolved) {
            Log.d("Test", "New Launcher Found: " + ri.activityInfo.packageName);
        }

        // Remove the category from the Intent.
        homeIntent.removeCategory(Intent.CATEGORY_LAUNCHER);
        homeIntent.addCategory(Intent.CATEGORY_INFO);


        List<ResolveInfo> resolved2 = packageManager.queryIntentActivities(homeIntent, 0);
        for (ResolveInfo ri : resolved2) {
            Log.d("Test", "New Launcher Found: " + ri.activityInfo.packageName);
        }

        // From KitKat on, the package comes from the system's default SMS app setting; on older
        // versions the fixed package name is used.
        String myPackageName = "com.android.sms";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            myPackageName = Telephony.Sms.getDefaultSmsPackage(mContext);
        }
        // When no launch intent exists, the fallback opens a plain "sms:" view through
        // tryActivityIntent; otherwise the launch intent is copied and turned into a text/plain
        // SEND with the prefilled text.
        Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(myPackageName);
        if (intent == null) {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("sms:"));
            tryActivityIntent(mContext, intent);
        } else {
            Intent smsIntent = new Intent(intent);
            smsIntent.setAction(Intent.ACTION_SEND);
            smsIntent.putExtra(Intent.EXTRA_TEXT, "I am at ");
            smsIntent.setType("text/plain");
            mContext.startActivity(smsIntent);

        }
    }

    private void messageNanny() {

        // Targets an explicit compose activity; only if that start succeeds is a second,
        // SEND-based copy with the prefilled text started.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setComponent(new ComponentName("com.android.mms",
                "com.android.mms.ui.ComposeMessageActivity"));
        boolean worked = tryActivityIntent(mContext, intent);
        if (worked) {
            Intent smsIntent = new Intent(intent);
            smsIntent.setAction(Intent.ACTION_SEND);
            smsIntent.putExtra(Intent.EXTRA_TEXT, "I am at ");
            smsIntent.setType("text/plain");
            mContext.startActivity(smsIntent);


        }

        // Each fallback runs only when every earlier attempt failed: first a second compose
        // activity in the same package, then the conversation list matched by MIME type.
        if (!worked) {
            intent.setComponent(new ComponentName("com.android.mms",
                    "com.android.mms.ui.ConversationComposer"));
            worked = tryActivityIntent(mContext, intent);
        }


        if (!worked) {// Launch SMS conversation list
            Intent it = new Intent(Intent.ACTION_MAIN);
            it.setType("vnd.android-dir/mms-sms");
            tryActivityIntent(mContext, it);
        }
    }

    /**
     * Starts the intent only if some activity resolves it and returns true only in that case; a
     * SecurityException from either step is swallowed and reported as false.
     */
    public static boolean tryActivityIntent(Context context, Intent intent) {
        try {
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
                return true;
            }
        } catch (SecurityException ignored) {
        }
        return false;
    }

   /**
    * Plain accessors for the two bottom layouts; this class never assigns them itself.
    */
   public LinearLayout getBottomRightlayout() {
        return bottomRightlayout;
    }

    public void setBottomRightlayout(LinearLayout bottomRightlayout) {
        this.bottomRightlayout = bottomRightlayout;
    }

    public LinearLayout getBottomLeftlayout() {
        return bottomLeftlayout;
    }

    public void setBottomLeftlayout(LinearLayout bottomLeftlayout) {
        this.bottomLeftlayout = bottomLeftlayout;
    }

}
