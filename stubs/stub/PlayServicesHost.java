// A plain stand-in, for the start and the tests, of the Google Play services host that draws maps on a
// device and that these machines lack. It reports Play services available and hands the app's
// OnMapReadyCallback a real GoogleMap whose delegate only keeps what the app puts on it (markers,
// lines, shapes, camera, map type, listeners) and answers a snapshot with a blank bitmap of the map's
// size; like the real host, it refuses a snapshot asked for off the main thread. It draws nothing and
// computes nothing of the app's. Registered as Robolectric shadows in
// src/test/resources/robolectric.properties.
package stub;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.VisibleRegion;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/** One map as the stand-in host keeps it; {@link #of(Activity)} finds the map of a screen. */
public final class PlayServicesHost implements InvocationHandler {

    /** Play services reported present. */
    @Implements(GooglePlayServicesUtil.class)
    public static class ShadowPlayServicesUtil {
        @Implementation
        protected static int isGooglePlayServicesAvailable(Context context) {
            return 0;
        }
    }

    /** A blank view; getMapAsync answers, on the main thread, with the fragment's one stand-in map. */
    @Implements(MapFragment.class)
    public static class ShadowMapFragment {
        @RealObject MapFragment fragment;
        PlayServicesHost host;

        /** The map's area, left blank. */
        @Implementation
        protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return new FrameLayout(fragment.getActivity());
        }

        @Implementation
        protected void getMapAsync(final OnMapReadyCallback callback) {
            if (host == null) {
                host = new PlayServicesHost(fragment);
                MAPS.put(fragment.getActivity(), host);
            }
            new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(host.map));
        }
    }

    private static final Map<Activity, PlayServicesHost> MAPS = new WeakHashMap<>();

    public static PlayServicesHost of(Activity activity) {
        return MAPS.get(activity);
    }

    public final List<MarkerOptions> markers = new ArrayList<>();
    public final List<PolylineOptions> polylines = new ArrayList<>();
    public final List<PolygonOptions> polygons = new ArrayList<>();
    public int mapType = GoogleMap.MAP_TYPE_NORMAL;
    public CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2, 0, 0);
    public final GoogleMap map;
    private final Fragment fragment;
    private final Map<String, Object[]> listeners = new HashMap<>();

    private PlayServicesHost(Fragment fragment) {
        this.fragment = fragment;
        // the factories the real host initialises: descriptors and camera updates wrap their arguments
        install(BitmapDescriptorFactory.class, (p, m, a) -> ObjectWrapper.wrap(a == null ? m.getName() : a[0]));
        install(CameraUpdateFactory.class, (p, m, a) -> ObjectWrapper.wrap(new Object[] {m.getName(), a}));
        map = new GoogleMap((IGoogleMapDelegate) proxy(IGoogleMapDelegate.class, this));
    }

    /** A tap on the map, a long press, a tap on a marker: handed to the listener the app set. */
    public void tap(LatLng point) { fire("setOnMapClickListener", point); }
    public void longPress(LatLng point) { fire("setOnMapLongClickListener", point); }
    public void tapMarker(MarkerOptions marker) { fire("setOnMarkerClickListener", shapes.get(marker)); }

    private final Map<Object, Object> shapes = new HashMap<>();

    private void fire(String setter, Object argument) {
        Object[] l = listeners.get(setter);
        if (l == null || l[1] == null) return;
        try {
            ((Class<?>) l[0]).getDeclaredMethods()[0].invoke(l[1], argument);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public Object invoke(Object proxy, Method m, Object[] a) throws Throwable {
        String n = m.getName();
        switch (n) {
            case "addMarker": return shape(m.getReturnType(), markers, a[0]);
            case "addPolyline": return shape(m.getReturnType(), polylines, a[0]);
            case "addPolygon": return shape(m.getReturnType(), polygons, a[0]);
            case "clear": markers.clear(); polylines.clear(); polygons.clear(); return null;
            case "getMapType": return mapType;
            case "setMapType": mapType = (Integer) a[0]; return null;
            case "getCameraPosition": return camera;
            case "moveCamera": case "animateCamera": case "animateCameraWithCallback":
            case "animateCameraWithDurationAndCallback": move(ObjectWrapper.unwrap((com.google.android.gms.dynamic.IObjectWrapper) a[0])); return null;
            case "getProjection": return proxy(m.getReturnType(), (p, pm, pa) -> projection(pm.getName()));
            case "snapshot": case "snapshotForTest": snapshot(m.getParameterTypes()[0], a[0]); return null;
            case "getMapAsync": return null;
        }
        if (n.startsWith("setOn") || n.equals("setInfoWindowAdapter")) {
            listeners.put(n, new Object[] {m.getParameterTypes()[0], a[0]});
            return null;
        }
        return object(proxy, m, a);
    }

    private Object projection(String name) {
        if (name.equals("getVisibleRegion")) {
            LatLng sw = new LatLng(-85, -180), ne = new LatLng(85, 179.99);
            return new VisibleRegion(sw, new LatLng(-85, 179.99), new LatLng(85, -180), ne, new LatLngBounds(sw, ne));
        }
        return name.equals("toScreenLocation") ? ObjectWrapper.wrap(new Point()) : name.equals("fromScreenLocation") ? camera.target : null;
    }

    private void move(Object update) {
        Object[] u = (Object[]) update;
        Object[] a = (Object[]) u[1];
        switch ((String) u[0]) {
            case "newLatLngZoom": camera = new CameraPosition((LatLng) a[0], (Float) a[1], 0, 0); break;
            case "newLatLng": camera = new CameraPosition((LatLng) a[0], camera.zoom, 0, 0); break;
            case "newCameraPosition": camera = (CameraPosition) a[0]; break;
            case "zoomTo": camera = new CameraPosition(camera.target, (Float) a[0], 0, 0); break;
        }
    }

    private void snapshot(final Class<?> type, final Object callback) {
        if (Looper.myLooper() != Looper.getMainLooper())
            throw new IllegalStateException("Not on the main thread");
        View view = fragment.getView();
        final Bitmap blank = Bitmap.createBitmap(view == null ? 1 : Math.max(view.getWidth(), 1),
                view == null ? 1 : Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                type.getMethod("onSnapshotReady", Bitmap.class).invoke(callback, blank);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** A marker, line or shape: kept as a copy of the options it was added with, which its setters change. */
    private Object shape(Class<?> type, final List list, Object added) {
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable((Parcelable) added, 0);
        parcel.setDataPosition(0);
        final Object options = parcel.readParcelable(added.getClass().getClassLoader());
        parcel.recycle();
        list.add(options);
        Object shape = proxy(type, (p, m, a) -> {
            String n = m.getName();
            if (n.equals("remove")) { list.remove(options); return null; }
            if (n.equals("getId")) return "s" + System.identityHashCode(p);
            if (n.equals("setPoints")) {
                List<LatLng> points = (List<LatLng>) options.getClass().getMethod("getPoints").invoke(options);
                points.clear();
                points.addAll((List<LatLng>) a[0]);
                return null;
            }
            String name = n.startsWith("set") ? Character.toLowerCase(n.charAt(3)) + n.substring(4) : n;
            try {
                Object r = options.getClass().getMethod(name, m.getParameterTypes()).invoke(options, a);
                return m.getReturnType() == void.class ? null : r;
            } catch (NoSuchMethodException e) {
                return object(p, m, a);
            }
        });
        shapes.put(options, shape);
        return shape;
    }

    /** Identity for the delegates' own equals and hash code; a plain zero for anything else. */
    private static Object object(Object p, Method m, Object[] a) {
        Class<?> r = m.getReturnType();
        if (a != null && a.length == 1 && (m.getName().equals("equals") || m.getParameterTypes()[0] == m.getDeclaringClass()))
            return p == a[0];
        if (r == int.class && (a == null || a.length == 0) && (m.getName().equals("hashCode") || m.getName().startsWith("zz")))
            return System.identityHashCode(p);
        if (r == String.class && m.getName().equals("toString")) return "stand-in " + m.getDeclaringClass().getSimpleName();
        if (r == boolean.class) return false;
        if (r == int.class) return 0;
        if (r == float.class) return 0f;
        if (r == long.class) return 0L;
        if (r == double.class) return 0d;
        return r.isInterface() && r != List.class ? proxy(r, (pp, pm, pa) -> object(pp, pm, pa)) : null;
    }

    private static Object proxy(Class<?> type, InvocationHandler handler) {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, handler);
    }

    /** Sets a factory's delegate through its one public static setter that takes an interface. */
    private static void install(Class<?> factory, InvocationHandler handler) {
        for (Method m : factory.getMethods())
            if (m.getParameterTypes().length == 1 && m.getParameterTypes()[0].isInterface()
                    && m.getReturnType() == void.class && java.lang.reflect.Modifier.isStatic(m.getModifiers())) {
                try {
                    m.invoke(null, proxy(m.getParameterTypes()[0], handler));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
    }
}
