/* Stand-in for the Baidu map SDK's MapFragment: the platform fragment type the app looks up to remove. */
package com.baidu.mapapi.map;

import android.app.Fragment;

public class MapFragment extends Fragment {
}
