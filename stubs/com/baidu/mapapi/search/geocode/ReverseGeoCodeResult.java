/* Stand-in for the Baidu search SDK's ReverseGeoCodeResult: the address found for a point. */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
	public static class AddressComponent {
		public String province = "";
		public String city = "";
		public String district = "";
		public String street = "";
		public String streetNumber = "";
	}

	private final String address;
	/**
	 * Components stay empty here, unlike the real SDK's filled ones.
	 */
	private final AddressComponent addressDetail = new AddressComponent();

	ReverseGeoCodeResult(String address) {
		this.address = address;
	}

	public String getAddress() {
		return address;
	}

	public AddressComponent getAddressDetail() {
		return addressDetail;
	}
}
