// Stand-in for the Baidu map SDK's ReverseGeoCodeResult. The app only names its AddressComponent
// type (the location callback always passes null for it), so both are empty types.
package com.baidu.mapapi.search.geocode;

public class ReverseGeoCodeResult {
	public static class AddressComponent {
	}
}
