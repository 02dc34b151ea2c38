/* Stand-in for the Baidu search SDK's GeoCodeResult: the answer to a forward geocoding request (never made by the app). */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
