// Stand-in for the Baidu location SDK's BDLocation: one fix (from Android's LocationManager) with
// the address fields filled from Android's Geocoder. Location types use Baidu's codes:
// 61 = GPS fix, 161 = network fix.
package com.baidu.location;

public class BDLocation {
	public static final int TypeGpsLocation = 61;
	public static final int TypeNetWorkLocation = 161;

	double latitude, longitude;
	float radius;
	int locType;
	String province, city, district, street, streetNumber, addrStr;

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getRadius() {
		return radius;
	}

	public int getLocType() {
		return locType;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getStreet() {
		return street;
	}

	public String getStreetNumber() {
		return streetNumber;
	}

	public String getAddrStr() {
		return addrStr;
	}
}
