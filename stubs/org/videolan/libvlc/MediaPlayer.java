/*
 * Stand-in for libVLC's MediaPlayer: decodes nothing. play() raises Opening, then Playing (and Vout when
 * views are attached) if the media can be opened, else EncounteredError; a media with a known length
 * raises EndReached when its time has run out. pause() raises Paused, stop() Stopped. Time runs on the
 * main looper's clock; events are delivered on the main looper. Test hook: getMedia().
 */
package org.videolan.libvlc;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public class MediaPlayer {
	public static class Event {
		public static final int Opening = 0x102;
		public static final int Playing = 0x104;
		public static final int Paused = 0x105;
		public static final int Stopped = 0x106;
		public static final int EndReached = 0x109;
		public static final int EncounteredError = 0x10a;
		public static final int PositionChanged = 0x10c;
		public static final int Vout = 0x112;

		public final int type;

		Event(int type) {
			this.type = type;
		}
	}

	public interface EventListener {
		void onEvent(Event event);
	}

	public static class State {
		public static final int NothingSpecial = 0;
		public static final int Opening = 1;
		public static final int Playing = 3;
		public static final int Paused = 4;
		public static final int Stopped = 5;
		public static final int Ended = 6;
		public static final int Error = 7;
	}

	public enum ScaleType {
		SURFACE_BEST_FIT
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final VLCVout vout = new VLCVout();
	private final Runnable end = this::end;
	private EventListener listener;
	private Media media;
	private int state = State.NothingSpecial;
	private long time;
	private long startedAt;

	/**
	 * The LibVLC argument is ignored here, while libVLC builds its player inside that instance.
	 */
	public MediaPlayer(LibVLC libVLC) {
	}

	public void setEventListener(EventListener listener) {
		this.listener = listener;
	}

	public IVLCVout getVLCVout() {
		return vout;
	}

	public void setMedia(Media media) {
		handler.removeCallbacks(end);
		this.media = media;
		state = State.NothingSpecial;
		time = 0;
	}

	public Media getMedia() {
		return media;
	}

	public void play() {
		if (media == null || state == State.Playing) {
			return;
		}
		boolean resume = state == State.Paused;
		if (!resume) {
			state = State.Opening;
			raise(Event.Opening);
			if (!media.open()) {
				state = State.Error;
				raise(Event.EncounteredError);
				return;
			}
			time = 0;
		}
		state = State.Playing;
		startedAt = SystemClock.uptimeMillis();
		raise(Event.Playing);
		if (!resume && vout.areViewsAttached()) {
			raise(Event.Vout);
			vout.videoSize(media.videoWidth, media.videoHeight);
		}
		scheduleEnd();
	}

	public void pause() {
		if (state != State.Playing) {
			return;
		}
		time = getTime();
		state = State.Paused;
		handler.removeCallbacks(end);
		raise(Event.Paused);
	}

	public void stop() {
		if (media == null || state == State.NothingSpecial || state == State.Stopped) {
			return;
		}
		handler.removeCallbacks(end);
		state = State.Stopped;
		time = 0;
		raise(Event.Stopped);
	}

	public void release() {
		handler.removeCallbacks(end);
		listener = null;
		media = null;
		state = State.NothingSpecial;
	}

	public boolean isPlaying() {
		return state == State.Playing;
	}

	public int getPlayerState() {
		return state;
	}

	public long getLength() {
		return media != null ? media.length : 0;
	}

	/**
	 * Time here counts the main looper's clock from play onward, not a decoded position as in
	 * libVLC.
	 */
	public long getTime() {
		if (state != State.Playing) {
			return time;
		}
		long now = time + SystemClock.uptimeMillis() - startedAt;
		return getLength() > 0 ? Math.min(now, getLength()) : now;
	}

	public float getPosition() {
		return getLength() > 0 ? (float) getTime() / getLength() : 0f;
	}

	public void setPosition(float position) {
		setTime((long) (position * getLength()));
	}

	public void setTime(long time) {
		if (getLength() == 0) {
			return;
		}
		this.time = Math.min(time, getLength());
		startedAt = SystemClock.uptimeMillis();
		if (state == State.Playing) {
			scheduleEnd();
		}
		raise(Event.PositionChanged);
	}

	/**
	 * This and the next three setters do nothing here, while libVLC's player applies them to its
	 * video output.
	 */
	public void setAspectRatio(String aspect) {
	}

	public void setScale(float scale) {
	}

	public void setVideoScale(ScaleType type) {
	}

	public void setVideoTrackEnabled(boolean enabled) {
	}

	private void scheduleEnd() {
		handler.removeCallbacks(end);
		if (getLength() > 0) {
			handler.postDelayed(end, Math.max(0, getLength() - time));
		}
	}

	private void end() {
		time = getLength();
		state = State.Ended;
		raise(Event.EndReached);
	}

	private void raise(int type) {
		handler.post(() -> {
			if (listener != null) {
				listener.onEvent(new Event(type));
			}
		});
	}
}
