// Stand-in for the Baidu location SDK's LocationClient. start()/requestLocation() look up the
// newest last known location of any Android LocationManager provider, fill the address fields
// with Android's Geocoder (when the option asks for an address) on a background thread, and
// deliver one BDLocation (null when there is no fix at all) to the registered listeners on the
// main looper. stop() drops a delivery that has not run yet.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private LocationClientOption option = new LocationClientOption();
	private boolean started;
	private boolean pending;

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public boolean isStarted() {
		return started;
	}

	public void start() {
		started = true;
		locate();
	}

	public int requestLocation() {
		if (!started) {
			return 1;
		}
		locate();
		return 0;
	}

	public void stop() {
		started = false;
		pending = false;
	}

	private void locate() {
		if (pending) {
			return;
		}
		pending = true;
		final boolean needAddress = option.isNeedAddress;
		new Thread(new Runnable() {
			@Override
			public void run() {
				final BDLocation bd = find(needAddress);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (!pending) {
							return;
						}
						pending = false;
						for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
							l.onReceiveLocation(bd);
						}
					}
				});
			}
		}).start();
	}

	private BDLocation find(boolean needAddress) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		for (String provider : lm.getAllProviders()) {
			try {
				Location l = lm.getLastKnownLocation(provider);
				if (l != null && (best == null || l.getTime() > best.getTime())) {
					best = l;
				}
			} catch (SecurityException e) {
				// no permission for this provider
			}
		}
		if (best == null) {
			return null;
		}
		BDLocation bd = new BDLocation();
		bd.latitude = best.getLatitude();
		bd.longitude = best.getLongitude();
		bd.radius = best.getAccuracy();
		bd.locType = LocationManager.GPS_PROVIDER.equals(best.getProvider()) ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
		if (needAddress) {
			try {
				List<Address> list = new Geocoder(context).getFromLocation(bd.latitude, bd.longitude, 1);
				if (list != null && !list.isEmpty()) {
					Address a = list.get(0);
					bd.province = a.getAdminArea();
					bd.city = a.getLocality() != null ? a.getLocality() : a.getSubAdminArea();
					bd.district = a.getSubLocality();
					bd.street = a.getThoroughfare();
					bd.streetNumber = a.getSubThoroughfare();
					bd.addrStr = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : null;
				}
			} catch (Exception e) {
				// no geocoder backend or no network: the fix goes out without an address
			}
		}
		return bd;
	}
}
