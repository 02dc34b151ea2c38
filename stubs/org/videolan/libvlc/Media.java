/*
 * Stand-in for libVLC's Media: the address of what to play. A URL with a scheme other than file counts as
 * playable; a local file must exist, and its length and video size are read from its metadata when Android
 * can read them.
 */
package org.videolan.libvlc;

import android.media.MediaMetadataRetriever;
import android.net.Uri;

import java.io.File;
import java.io.IOException;

public class Media {
	private final Uri uri;
	long length;
	int videoWidth;
	int videoHeight;

	public Media(LibVLC libVLC, Uri uri) {
		this.uri = uri;
	}

	public Media(LibVLC libVLC, String path) {
		this(libVLC, Uri.fromFile(new File(path)));
	}

	public Uri getUri() {
		return uri;
	}

	public void setHWDecoderEnabled(boolean enabled, boolean force) {
	}

	public void addOption(String option) {
	}

	public void release() {
	}

	boolean open() {
		String scheme = uri.getScheme();
		if (scheme != null && !scheme.equals("file")) {
			return true;
		}
		String path = uri.getPath();
		if (path == null || !new File(path).isFile()) {
			return false;
		}
		try (MediaMetadataRetriever retriever = new MediaMetadataRetriever()) {
			retriever.setDataSource(path);
			length = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
			videoWidth = (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
			videoHeight = (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
		} catch (IOException | RuntimeException e) {
			length = 0;
		}
		return true;
	}

	private static long parse(String value) {
		return value == null ? 0 : Long.parseLong(value);
	}
}
