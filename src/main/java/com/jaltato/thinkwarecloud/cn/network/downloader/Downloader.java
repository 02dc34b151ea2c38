/*
 * Keeps a FIFO list of DownloadRequest jobs and one reference to the worker DownloadThread that
 * serves them. enqueue appends and starts a worker when none is alive; the worker pulls jobs
 * through dequeueRequest and, on an empty queue, is dropped via clearThread and ends. Cancel and
 * pause match by URL text against both waiting jobs and the job the worker holds. A separate list
 * holds requests that removeDuplicatedRequest hands back by URL.
 */
package com.jaltato.thinkwarecloud.cn.network.downloader;

import com.jaltato.thinkwarecloud.cn.util.Logger;

import java.net.URL;
import java.util.ArrayList;

public class Downloader {

	private final String tag = "Downloader";
	private DownloadThread downloadThread;
	protected ArrayList<DownloadRequest> duplicatedRequests;
	protected ArrayList<DownloadRequest> requests;

	public Downloader() {
		requests = new ArrayList<>();
		duplicatedRequests = new ArrayList<>();
	}

	/**
	 * On an empty queue the worker reference is cleared inside the same lock enqueue uses, so a
	 * job added afterwards starts a new thread.
	 */
	DownloadRequest dequeueRequest(DownloadThread thread) {

		if (requests == null) {
			return null;
		}

		DownloadRequest request = null;
		synchronized (requests) {
			if (requests.size() == 0) {
				clearThread(thread);
				return null;
			}
			request = requests.remove(0);
		}

		Logger.d(tag, "Dequeuing (ThreadID:" + Thread.currentThread().getId() + ") " + request.url);
		return request;
	}

	/**
	 * Returns matched waiting jobs removed plus one if the running job matches; e.g. two queued
	 * and the running one gives 3.
	 */
	public int cancel(URL url) {
		if (requests == null) {
			return 0;
		}
		synchronized (requests) {
			return cancelWaitingRequests(url) + cancelDownloadingRequests(url);
		}
	}

	public int cancelDownloadingRequests(URL url) {

		int cancel = 0;
		if (downloadThread == null) {
			return 0;
		}

		synchronized (downloadThread) {
			if (url != null) {
				if (downloadThread.getUrl() != null && url.toString().equals(downloadThread.getUrl().toString())) {
					Logger.d(tag, "Cancel: " + downloadThread);
					downloadThread.cancel();
					cancel++;
				}
			}
		}
		return cancel;
	}

	protected void cancelThread() {
		if (downloadThread != null) {
			downloadThread.cancel();
			downloadThread = null;
		}
	}

	/**
	 * Matches are marked canceled and collected, then removed after the loop, since removing
	 * during iteration would throw; a null URL matches nothing.
	 */
	public int cancelWaitingRequests(URL url) {

		int cancel = 0;
		ArrayList<DownloadRequest> deleting = null;

		synchronized (requests) {
			for (DownloadRequest request : requests) {
				if (url != null) {
					if (url.toString().equals(request.url.toString())) {
						Logger.d(tag, "Cancel: " + request.url);
						if (deleting == null) {
							deleting = new ArrayList<>();
						}
						deleting.add(request);
						request.cancel();
						cancel++;
					}
				}
			}

			if (deleting != null) {
				Logger.d(tag, "Deleting " + deleting.size() + " request objects");
				requests.removeAll(deleting);
			}
		}
		return cancel;
	}

	public void clear() {
		if (requests == null) {
			return;
		}

		synchronized (requests) {
			if (!requests.isEmpty()) {
				requests.clear();
			}
			cancelThread();
		}
	}

	/**
	 * Forgets only the given thread, so an exiting old worker cannot clear a newer one.
	 */
	public void clearThread(DownloadThread thread) {
		if (downloadThread == thread) {
			downloadThread = null;
		}
	}

	/**
	 * Adding and starting share the queue lock with dequeueRequest, so the job is seen by the live
	 * worker or a new one is started.
	 */
	public void enqueue(DownloadRequest request, int priority) {
		if (requests == null) {
			requests = new ArrayList<>();
		}

		synchronized (requests) {
			Logger.d(tag, "Adding Request: " + request.url);
			requests.add(request);
			startThread();
		}
	}

	public void pause(URL url) {

		if (downloadThread == null) {
			return;
		}

		synchronized (downloadThread) {
			if (url != null) {
				if (downloadThread.getUrl() != null && url.toString().equals(downloadThread.getUrl().toString())) {
					Logger.d(tag, "Pause: " + downloadThread);
					downloadThread.pause();
				}
			}
		}
	}

	/**
	 * Matches with URL.equals rather than URL text, removes the returned entries, and gives null
	 * rather than an empty list when nothing matches.
	 */
	public ArrayList<DownloadRequest> removeDuplicatedRequest(URL url) {

		if (duplicatedRequests == null) {
			return null;
		}

		synchronized (duplicatedRequests) {
			if (duplicatedRequests.isEmpty()) {
				return null;
			}

			ArrayList<DownloadRequest> result = new ArrayList<>();
			for (DownloadRequest r : duplicatedRequests) {
				if (r.url.equals(url)) {
					result.add(r);
				}
			}

			if (!result.isEmpty()) {
				duplicatedRequests.removeAll(result);
				return result;
			} else {
				return null;
			}
		}
	}

	/**
	 * A worker whose run has ended is replaced by a new thread.
	 */
	protected void startThread() {
		if (downloadThread != null) {
			if (downloadThread.isAlive()) {
				return;
			}
		}

		downloadThread = new DownloadThread(this);
		downloadThread.setPriority(Thread.MIN_PRIORITY);
		downloadThread.start();
	}
}
