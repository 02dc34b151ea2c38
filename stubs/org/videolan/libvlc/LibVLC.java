/* Stand-in for libVLC's LibVLC: the library instance players are made from; holds no native engine. */
package org.videolan.libvlc;

import android.content.Context;

import java.util.List;

public class LibVLC {
	public LibVLC(Context context, List<String> options) {
	}

	public void release() {
	}
}
