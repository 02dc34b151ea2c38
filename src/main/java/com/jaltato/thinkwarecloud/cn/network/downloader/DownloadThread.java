/*
 * Runs queued download jobs one at a time on a low-priority worker. run keeps taking the next
 * request from its Downloader until the queue is empty and hands "http" jobs to sendRequest.
 * sendRequest POSTs the body with session and device headers, stores the returned session id,
 * buffers the whole reply in memory and gives it to the request's listener. Outcomes are reported
 * through listener callbacks, each after closeStreams. cancel and pause may arrive from other
 * threads; they set the shared cancelled flag, which sendRequest checks between its steps.
 */
package com.jaltato.thinkwarecloud.cn.network.downloader;

import android.text.TextUtils;

import com.jaltato.thinkwarecloud.cn.DashcamApplication;
import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.common.RuntimeEnv;
import com.jaltato.thinkwarecloud.cn.util.Logger;
import com.jaltato.thinkwarecloud.cn.util.Util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;

class DownloadThread extends Thread {

	private static final String TAG = "DownloadThread";

	private Downloader downloader;
	private DownloadRequest request;

	private HttpURLConnection connection = null;

	private InputStream inputStream = null;
	private OutputStream outputStream = null;
	/**
	 * Set by cancel and pause and reset at the top of each run loop; run and cancel touch it under
	 * this thread's lock.
	 */
	private boolean cancelled = false;

	/**
	 * 30 seconds per blocking read; connecting uses the separate 10 second connectTimeout.
	 */
	private static final int READ_TIMEOUT = 1000 * 30;

	private static int connectTimeout = 1000 * 10;

	private BufferedOutputStream bufferedOutput = null;
	private BufferedInputStream bufferedInput = null;

	private Socket socket = null;
	private final String redirectStatus = "307";

	DownloadThread(Downloader downloader) {
		this.downloader = downloader;
	}

	/**
	 * Buffers the whole reply so the network stream can be closed before the listener parses it;
	 * yields null when the conversion gives null.
	 */
	private ByteArrayInputStream toByteArrayInputStream(InputStream inputStream) {
		byte[] bytes = Util.convertInputStreamToByteArray(inputStream);
		if (bytes == null) {
			return null;
		}
		return new ByteArrayInputStream(bytes);
	}

	private void notifyNetworkBlock(DownloadRequest request) {
		closeStreams();
		request.listener.requestNetworkBlock(request);
	}

	private void notifyFailed(DownloadRequest request) {
		closeStreams();
		request.listener.requestFailed(request);
	}

	private void notifyNetworkFailed(DownloadRequest request) {
		closeStreams();
		request.listener.requestNetworkFailed(request);
	}

	private void notifyException(DownloadRequest request) {
		closeStreams();
		request.listener.requestException(request);
	}

	/**
	 * Cuts the connect timeout to 1 ms and closes the input stream under the lock so a blocked
	 * read ends; the connection object itself is kept.
	 */
	private void disconnect() {

		if (connection != null) {
			connection.setConnectTimeout(1);
		}

		if (inputStream != null) {
			try {
				synchronized (this) {
					inputStream.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void notifyProcessed(DownloadRequest request) {
		closeStreams();
		request.listener.requestProcessed(request);
	}

	private void notifySessionExpired(DownloadRequest request) {
		closeStreams();
		request.listener.requestSessionExpired(request);
	}

	/**
	 * Checkpoint used between steps of sendRequest: once cancelled, marks the request
	 * STATE_CANCELED, sends requestFailed and tells the caller to return false.
	 */
	private boolean abortIfCancelled() {
		if (cancelled) {
			request.state = DownloadRequest.STATE_CANCELED;
			notifyFailed(request);
			return true;
		}
		return false;
	}

	private void notifyStarted(DownloadRequest request) {
		request.listener.requestStarted(request);
	}

	/**
	 * Non-200 status or any exception gives requestNetworkFailed; a true handler result gives
	 * STATE_SUCCESS and requestProcessed; false gives STATE_NETWORK_ERROR and requestException.
	 * Returns true only on success.
	 */
	private boolean sendRequest() {

		try {

			if (abortIfCancelled()) {
				return false;
			}

			// Connect.
			URL url = request.url;
			connection = (HttpURLConnection) url.openConnection();

			// Prepare request.
			if (connection != null && connection instanceof HttpURLConnection) {

				if (abortIfCancelled()) {
					return false;
				}

				// Prepare connection.
				connection.setConnectTimeout(connectTimeout);
				connection.setRequestMethod("POST");
				// Header names come from string resources; the session id sent is the one stored
				// from the previous reply.
				connection.setRequestProperty(DashcamApplication.getContext().getString(R.string.http_header_session_id), RuntimeEnv.getInstance(DashcamApplication.getContext()).getSessionId());
				connection.setRequestProperty(DashcamApplication.getContext().getString(R.string.http_header_device_id), RuntimeEnv.getInstance(DashcamApplication.getContext()).getDeviceUUID());
				connection.setRequestProperty("os", "A");
				connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
				connection.setReadTimeout(READ_TIMEOUT);
				connection.setDoOutput(true);
				String body = request.getBody();
				// Nothing is written for a null or empty body.
				if (!TextUtils.isEmpty(body)) {
					OutputStreamWriter wr = new OutputStreamWriter(connection.getOutputStream(), "UTF-8");
					PrintWriter pr = new PrintWriter(wr);
					pr.write(body);
					pr.flush();
				}

				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					Logger.d("CHECKS", "httpCon.getResponseCode()  : " + connection.getResponseCode());
					notifyNetworkFailed(request);
					return false;
				}
				// A reply without the session header sets the stored id to empty text, so the next
				// request sends an empty id.
				String fSessionID = connection.getHeaderField(DashcamApplication.getContext().getString(R.string.http_header_session_id));
				if (fSessionID == null) {
					fSessionID = "";
				}
				RuntimeEnv.getInstance(DashcamApplication.getContext()).setSessionId(fSessionID);

				if (abortIfCancelled()) {
					return false;
				}

				// Connect.
				inputStream = connection.getInputStream();

				ByteArrayInputStream inputCopy = toByteArrayInputStream(inputStream);

				try {
					inputStream.close();
				} catch (IOException e) {
					Logger.e(TAG, "IOException:" + e.getLocalizedMessage());
				}

				if (abortIfCancelled()) {
					return false;
				}

				// The listener reads the in-memory copy after the network stream is closed; its
				// return value picks success or STATE_NETWORK_ERROR below.
				boolean success = request.listener.handleStream(0, inputCopy, request);

				if (abortIfCancelled()) {
					return false;
				}

				disconnect();
				if (success && !cancelled) {
					request.state = DownloadRequest.STATE_SUCCESS;
					notifyProcessed(request);
					return true;
				} else if (cancelled) {
					request.state = DownloadRequest.STATE_FAILURE;
					notifyFailed(request);
					return false; // request is canceled.
				} else {
					request.state = DownloadRequest.STATE_NETWORK_ERROR;
					notifyException(request);
					return false;
				}
			} else {
				Logger.d("CHECKS", "[CHECKS] httpCon null");
				notifyNetworkFailed(request);
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			notifyNetworkFailed(request);
			disconnect();
		}
		return false;
	}

	/**
	 * The request's own state also becomes STATE_CANCELED, so code holding it sees
	 * shouldStopDownloading true.
	 */
	public void cancel() {
		synchronized (this) {
			cancelled = true;
		}
		if (request != null) {
			request.cancel();
		}
	}

	/**
	 * @return URL value if thread is handling a request.
	 */
	public URL getUrl() {
		if (this.request == null) {
			return null;
		}
		return this.request.url;
	}

	/**
	 * Each closed field is set to null, so a second call finds nothing left to close.
	 */
	public void closeStreams() {
		// Close.
		try {
			if (bufferedOutput != null) {
				bufferedOutput.close();
				bufferedOutput = null;
			}
			if (inputStream != null) {
				inputStream.close();
				inputStream = null;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Close buffered input stream.
		if (bufferedInput != null) {
			try {
				bufferedInput.close();
				bufferedInput = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// Close socket.
		if (socket != null) {
			Logger.d("CHECKS", "[CHECKS] Socket Close");
			try {
				socket.close();
				socket = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Holds this thread's lock; Downloader.pause calls it only when getUrl is non-null, i.e. while
	 * a request is held.
	 */
	public synchronized void pause() {
		disconnect();
		cancelled = true;
		request.pause();
	}

	@Override
	public void run() {
		// Lowers both the OS scheduling priority and the Java priority so downloads yield to other
		// work.
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_LOWEST);
		setPriority(Thread.MIN_PRIORITY);

		// Loop until forever.
		while (true) {
			request = null;
			synchronized (this) {
				cancelled = false;
			}
			// Null means the queue was empty; dequeueRequest has already dropped this thread from
			// the Downloader.
			request = downloader.dequeueRequest(this);
			if (request != null) {
				notifyStarted(request);
				if (request.getProtocol().equals("http")) {
					sendRequest();
				}
			} else {
				// There is no waiting request. Stop thread.
				downloader.clearThread(this);
				return;
			}
		}
	}
}
