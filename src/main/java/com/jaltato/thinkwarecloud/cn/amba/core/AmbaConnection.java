/*
 * Keeps one shared connection to a device, using a JSON command socket and a binary data socket,
 * and queues commands whose replies are matched by id. Public request methods check and set a
 * command state, build an AmbaMessage with a response block and add it to pendingMessages.
 * writePendingCommand sends only the head of that queue, then waits until handleJsonResponse
 * removes the matching message and runs its block. Replies with id 7 are routed as notifications
 * that finish or fail downloads and uploads, or end the session. Multi-file downloads, deletes and
 * firmware uploads keep their progress in context objects, and disconnectInternally clears this
 * state and closes every reader, writer and connector.
 */
package com.jaltato.thinkwarecloud.cn.amba.core;

import com.jaltato.thinkwarecloud.cn.amba.message.AmbaConstant;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.jaltato.thinkwarecloud.cn.amba.message.AmbaJsonMessage;
import com.jaltato.thinkwarecloud.cn.amba.message.AmbaMessage;
import com.jaltato.thinkwarecloud.cn.amba.protocol.AmbaConnectionListener;
import com.jaltato.thinkwarecloud.cn.amba.protocol.AmbaDownloadListener;
import com.jaltato.thinkwarecloud.cn.amba.protocol.AmbaFileListener;
import com.jaltato.thinkwarecloud.cn.amba.protocol.AmbaLiveStatusListener;
import com.jaltato.thinkwarecloud.cn.amba.protocol.AmbaResultListener;
import com.jaltato.thinkwarecloud.cn.amba.protocol.AmbaResultStringListener;
import com.jaltato.thinkwarecloud.cn.amba.protocol.AmbaUploadListener;
import com.jaltato.thinkwarecloud.cn.amba.protocol.Enums;
import com.jaltato.thinkwarecloud.cn.amba.socket.BinarySocketConnector;
import com.jaltato.thinkwarecloud.cn.amba.socket.BinarySocketReader;
import com.jaltato.thinkwarecloud.cn.amba.socket.BinarySocketWriter;
import com.jaltato.thinkwarecloud.cn.amba.socket.JsonSocketReader;
import com.jaltato.thinkwarecloud.cn.amba.socket.JsonSocketWriter;
import com.jaltato.thinkwarecloud.cn.amba.socket.SocketConnector;
import com.jaltato.thinkwarecloud.cn.util.Logger;
import com.jaltato.thinkwarecloud.cn.util.Util;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Most public requests are gated on commandState being Ready. A rejected request only logs a
 * warning and never calls its listener.
 */
public class AmbaConnection {
    static final String logTag = AmbaConnection.class.getSimpleName();
    /**
     * Progress of a multi-file download, or null when none is running. It is cleared on a reported
     * failure, on a shutdown cancel and by clearVariables.
     */
    protected AmbaConnection.DownloadContext downloadContext;
    /**
     * Block to run when a put_file_complete notification arrives. startUpload and uploadNextFile
     * set it, and onUploadComplete clears it before running it.
     */
    protected AmbaMessage.AmbaResponseBlock uploadResponseBlock;
    /**
     * Sorted copy of the files being deleted plus the next index. deleteFiles sets it, and it is
     * cleared once the last file is reported or the delete is canceled.
     */
    protected AmbaConnection.DeleteContext deleteContext;
    /**
     * Firmware upload progress, set by uploadFirmwareFiles. disconnectInternally and
     * closeConnections report ServerReportedFailure to its listener before dropping it.
     */
    protected UploadContext uploadContext;
    SocketConnector socketConnector;
    BinarySocketConnector binaryConnector;
    /**
     * True while the head of pendingMessages has been written and its reply has not arrived.
     * writePendingCommand sends nothing else while it is set.
     */
    boolean waitingForResponse;
    /**
     * Gate for public requests: only Ready accepts most new operations. Each operation moves it to
     * its own value until a response block or a cancel sets Ready again, and clearVariables sets
     * it to Null.
     */
    AmbaCommandState commandState;
    Context context;
    InteranlDownloadListener downloadListener;
    /**
     * Created lazily by getInstance and returned on every later call.
     */
    private static AmbaConnection instance = null;
    AmbaSetting setting;
    Enums.AmbaConnectionState connectionState;
    /**
     * Idle timeout length used by extendTimeout; connect sets 2 minutes and connectClient sets 10.
     */
    private int timeoutMinutes;
    /**
     * Wall-clock millisecond after which checkExpirationTime disconnects. extendTimeout moves it
     * timeoutMinutes ahead of the current time.
     */
    private long expirationTime;
    /**
     * First reason recorded since the last connect. setDisconnectionReason ignores later ones
     * until connect or connectClient resets it to Nothing.
     */
    private Enums.AmbaDisconnectionReason disconnectionReason;
    /**
     * Copy-on-write list, so notifyListeners iterates a snapshot and a listener may add or remove
     * itself from inside a callback.
     */
    private List<AmbaConnectionListener> listeners;
    private static final String PREFS_DEVICE_KEY = "PREFS_DEVICE";
    private static final String MODEL_NAME_KEY = "modelName";
    private static final int COMMAND_WRITER_PRIORITY = 6;
    private static final Enums.AmbaModel defaultModel;
    Enums.AmbaModel modelId;
    /**
     * Counts resends of negative replies in handleJsonResponse. It is reset to 0 after a
     * successful reply or a server-error disconnect.
     */
    private int retryCount;
    private static final int DATA_WRITER_PRIORITY = 3;
    private BinarySocketReader.BinarySocketReaderListener binaryReaderListener;
    private SocketConnector.ConnectorListener commandConnectorListener;
    private SocketConnector.ConnectorListener clientConnectorListener;
    private JsonSocketReader.JsonSocketReaderListener jsonReaderListener;
    private JsonSocketWriter.JsonSocketWriterListener jsonWriterListener;
    private BinarySocketWriter.BinarySocketWriterListener binaryWriterListener;
    private JsonSocketReader jsonReader;
    private JsonSocketWriter jsonWriter;
    BinarySocketReader binaryReader;
    BinarySocketWriter binaryWriter;
    AmbaRemoteStatus remoteStatus;
    /**
     * Outgoing commands in send order. The head stays in the list while it is in flight, and
     * removePendingMessage takes it out when a reply with its id arrives.
     */
    ArrayList<AmbaMessage> pendingMessages;
    private SocketConnector.ConnectorListener socketConnectorListener;
    /**
     * Created in the constructor with the no-argument Handler constructor, so all posted runnables
     * run on the looper of the thread that first called getInstance.
     */
    private final Handler handler;

    /**
     * Starts NotConnected with no disconnection reason and the default model. Each socket reader,
     * writer and connector callback gets a listener object bound to this instance.
     */
    protected AmbaConnection() {
        this.connectionState = Enums.AmbaConnectionState.NotConnected;
        this.disconnectionReason = Enums.AmbaDisconnectionReason.Nothing;
        this.listeners = new CopyOnWriteArrayList();
        this.modelId = defaultModel;
        this.retryCount = 0;
        this.binaryReaderListener = new BinaryReaderListener(this);
        this.commandConnectorListener = new ApConnectorListener(this);
        this.clientConnectorListener = new ClientConnectorListener(this);
        this.jsonReaderListener = new CommandReaderListener(this);
        this.jsonWriterListener = new CommandWriterListener(this);
        this.binaryWriterListener = new BinaryWriterListener(this);
        this.remoteStatus = new AmbaRemoteStatus();
        this.pendingMessages = new ArrayList();
        this.socketConnectorListener = new StaleSocketConnectorListener(this);
        // Handler() uses the calling thread's Looper, so the first getInstance call must come from
        // a thread that has one.
        this.handler = new Handler();
    }

    /**
     * Scans linearly for the first queued message whose id equals the reply token, then removes
     * and returns it. It returns null when nothing matches, for example for a reply that arrives
     * after clearVariables emptied the queue.
     */
    private AmbaMessage removePendingMessage(int id) {
        int length = this.pendingMessages.size();

        for (int i = 0; i < length; ++i) {
            AmbaMessage message = this.pendingMessages.get(i);
            if (message.getId() == id) {
                this.pendingMessages.remove(i);
                return message;  // Return first message that matches requested id.
            }
        }

        return null;
    }

    /**
     * Like the other send helpers, it only builds the message, attaches the block and queues it.
     * Nothing is written to the socket during this call.
     */
    AmbaMessage sendCommand(int commandId, AmbaMessage.AmbaResponseBlock responseBlock) {
        Logger.v(logTag, "Requesting " + commandId);
        AmbaMessage message = new AmbaMessage(commandId);
        message.setResponseBlock(responseBlock);
        enqueueMessage(message);
        return message;
    }

    private AmbaMessage sendCommandWithParam(int commandId, String param, AmbaMessage.AmbaResponseBlock responseBlock) {
        AmbaMessage message = new AmbaMessage(commandId, param);
        message.setResponseBlock(responseBlock);
        enqueueMessage(message);
        return message;
    }

    final AmbaMessage sendCommandWithParams(int commandId, String param1, String param2, AmbaMessage.AmbaResponseBlock responseBlock) {
        AmbaMessage message = new AmbaMessage(commandId, param1, param2);
        message.setResponseBlock(responseBlock);
        enqueueMessage(message);
        return message;
    }

    /**
     * With AmbaCommandState.Null the Ready check is skipped and commandState stays unchanged, so
     * resetAdas and resetGps are queued even while another operation runs. Any other state must
     * start from Ready; otherwise null is returned and the listener is never called.
     */
    private AmbaMessage sendStateCommand(String param, AmbaCommandState state, AmbaResultListener listener) {
        if (state != AmbaCommandState.Null) {
            if (this.commandState != AmbaCommandState.Ready) {
                Logger.w(logTag, "Not AmbaCommandState.Ready: " + this.commandState);
                return null;
            }

            this.commandState = state;
        }

        return this.sendJsonCommand(param, new CommandStateResponseBlock(this, state, listener));
    }

    /**
     * Every JSON setting command shares the TW_SET_STATUS command id and differs only in its
     * parameter string, such as "format", "ds_del" or "voice_rec;on".
     */
    AmbaMessage sendJsonCommand(String param, AmbaMessage.AmbaResponseBlock responseBlock) {
        return this.sendCommandWithParam(AmbaConstant.AMBA_TW_SET_STATUS, param, responseBlock);
    }

    /**
     * Status reads use TW_GET_STATUS with the status name, such as "device", "gps" or "system", as
     * the parameter. The caller's block is wrapped in a StatusResponseBlock that also holds the
     * name and the extendsTimeout flag.
     */
    private AmbaMessage sendStatusRequest(String status, boolean extendsTimeout, AmbaMessage.AmbaResponseBlock responseBlock) {
        return this.sendCommandWithParam(AmbaConstant.AMBA_TW_GET_STATUS, status, new StatusResponseBlock(this, extendsTimeout, status, responseBlock));
    }

    /**
     * Runs r once for each registered listener, in registration order, on the calling thread.
     */
    private void notifyListeners(AmbaConnection.ListenerRunnable r) {
        Iterator iterator = this.listeners.iterator();

        while (iterator.hasNext()) {
            AmbaConnectionListener listener = (AmbaConnectionListener) iterator.next();
            r.run(listener);
        }

    }

    /**
     * Passes the device-reported checksum and byte count to the binary reader, which holds the
     * received bytes. binaryReader must still be open, so this only works before
     * disconnectInternally.
     */
    private void handleDownloadDone(AmbaJsonMessage msg) {
        String md5sum = msg.getStringParam("md5sum");
        int bytesSent = msg.getIntParam("bytes sent");
        Logger.v(logTag, "Download Done: Checksum=" + md5sum + " bytesSent=" + bytesSent + " Json=" + msg.getJsonString());
        this.binaryReader.endDownload(md5sum, bytesSent);
    }

    /**
     * Appends at the tail and posts a ConnectionQueueRunnable instead of writing. Because of this
     * the caller can still change the message after this returns, as updateRemoteStatus does with
     * setExtendsTimeout.
     */
    private void enqueueMessage(AmbaMessage message) {
        this.pendingMessages.add(message);
        Logger.v(logTag, "Added(" + this.pendingMessages.size() + ") : " + message);
        this.getHandler().post(new ConnectionQueueRunnable(this));
    }

    /**
     * Keeps only the first reason. For example, disconnect() records ByUser, and a later
     * ServerError or TimeoutExpired in the same session is ignored.
     */
    void setDisconnectionReason(Enums.AmbaDisconnectionReason reason) {
        if (this.disconnectionReason == Enums.AmbaDisconnectionReason.Nothing) {
            Logger.v(logTag, "Disconnection Reason is now: " + reason);
            this.disconnectionReason = reason;
        }

    }

    /**
     * Sends the notification to every listener through a GeneralNotificationRunnable.
     */
    void notifyNotification(final Enums.AmbaNotification note) {
        this.notifyListeners(new GeneralNotificationRunnable(this, note));
    }

    /**
     * Starts a single-file transfer. The binary reader is cleared first so no bytes from an
     * earlier file remain, then GET_FILE is queued with fetch_size and offset both 0 and a
     * DownloadStartBlock that holds the listener and filename.
     */
    void startDownload(String filename, InteranlDownloadListener listener) {
        this.binaryReader.clear();
        this.downloadListener = listener;
        AmbaMessage message = new AmbaMessage(AmbaConstant.AMBA_GET_FILE, filename);
        HashMap params = new HashMap();
        params.put("fetch_size", 0);
        params.put("offset", 0);
        message.addProperties(params);
        message.setResponseBlock(new DownloadStartBlock(this, listener, filename));
        this.enqueueMessage(message);
    }

    /**
     * Queues PUT_FILE for the whole array from offset 0, together with its MD5. The
     * UploadResponseBlock holds the bytes, and the caller's block waits in uploadResponseBlock for
     * the put_file_complete notification that onUploadComplete handles.
     */
    private void startUpload(byte[] data, String remoteFilename, AmbaMessage.AmbaResponseBlock responseBlock) {
        AmbaMessage message = new AmbaMessage(AmbaConstant.AMBA_PUT_FILE, remoteFilename);
        HashMap params = new HashMap();
        params.put("size", data.length);
        params.put("offset", 0);
        params.put("md5sum", Util.getMd5(data));
        message.addProperties(params);
        message.setResponseBlock(new UploadResponseBlock(this, data));
        this.uploadResponseBlock = responseBlock;
        this.enqueueMessage(message);
    }

    /**
     * Formats each byte as two upper-case hex digits and starts a new line before every group of
     * ten. A 12-byte array gives a newline, 20 digits, a newline and 4 digits; an empty array
     * gives an empty string.
     */
    static String bytesToHex(byte[] values) {
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < values.length; ++i) {
            if (i % 10 == 0) {
                builder.append("\n");
            }

            builder.append(String.format("%02X", new Object[]{Byte.valueOf(values[i])}));
        }

        return builder.toString();
    }

    /**
     * Unlike cancelDownload, no cancel command is sent and the state goes straight back to Ready.
     * binaryReader must still exist, so onShutdown and onWifiOff call this before
     * disconnectInternally.
     */
    private void cancelDownloadByShutdown() {
        if (this.commandState != AmbaCommandState.DownloadFile) {
            Logger.w(logTag, "cancelDownloadByShutdown(), No AmbaCommandState.DownloadFile: " + this.commandState);
        } else {
            this.binaryReader.cancelDownloadingFile();
            this.commandState = AmbaCommandState.Ready;
            this.downloadContext = null;
        }
    }

    /**
     * Dispatches on the notification type string. Any unlisted type is only logged.
     */
    private void handleNotification(AmbaJsonMessage msg) {
        String type = msg.getType();
        Logger.v(logTag, "Notification: " + msg.getJsonString());
        if (type.equals("shutdown")) {
            this.onShutdown();
        } else if (type.equals("get_file_complete")) {
            this.handleDownloadDone(msg);
        } else if (type.equals("get_file_fail")) {
            this.onDownloadFailure();
        } else if (type.equals("put_file_complete")) {
            this.onUploadComplete(msg);
        } else if (type.equals("put_file_fail")) {
            this.onUploadFail(msg);
        } else if (type.equals("rear_cam_discon")) {
            this.onRearCamDisconnected();
        } else {
            Logger.v(logTag, "Notification: " + msg.getJsonString());
        }

    }

    /**
     * While Connecting or ClientConnecting nothing happens, even after the deadline. In other
     * states getMillisToDisconnect returns 0 unless the state is Connected or ClientConnected, so
     * those states also take the timeout path, and disconnectInternally then ignores Disconnecting
     * and NotConnected.
     */
    private void checkExpirationTime() {
        if (this.connectionState != Enums.AmbaConnectionState.Connecting && this.connectionState != Enums.AmbaConnectionState.ClientConnecting) {
            long millisToDisconnectTime = this.getMillisToDisconnect();
            Logger.v(logTag, "Millis to disconnect = " + millisToDisconnectTime);
            if (millisToDisconnectTime <= 0L) {
                Logger.e(logTag, "Disconnecting because of timeout");
                this.setDisconnectionReason(Enums.AmbaDisconnectionReason.TimeoutExpired);
                this.notifyNotification(Enums.AmbaNotification.Timeout);
                this.disconnectInternally();
            }
        } else {
            Logger.v(logTag, "Still connecting in checkExpirationTime(). Doing nothing.");
        }

    }

    /**
     * The field is cleared before the block runs. A block that starts the next upload can
     * therefore store its successor without it being wiped afterwards.
     */
    private void onUploadComplete(AmbaJsonMessage message) {
        Logger.v(logTag, "onUploadComplete: " + message);
        if (this.uploadResponseBlock == null) {
            Logger.e(logTag, "uploadResponseBlock is null on onUploadComplete");
        } else {
            AmbaMessage.AmbaResponseBlock temp = this.uploadResponseBlock;
            this.uploadResponseBlock = null;
            temp.onResponse(message);
        }
    }

    /**
     * Reports the current file to the listener before anything is sent. A front-channel file then
     * gets its delete key sent with a DeleteProgressBlock; any other file is skipped locally and
     * the method recurses with the next index. With three non-front files the listener sees
     * (f0,0,3), (f1,1,3), (f2,2,3), then (f2,3,3), and the state returns to Ready.
     */
    final void deleteNextFile() {
        if (this.deleteContext == null) {
            Logger.e(logTag, "deleteContext is null on deleteNextFile(). This is a bug!!");
        } else if (this.deleteContext.files == null) {
            Logger.e(logTag, "deleteContext.files is null on deleteNextFile(). This is a bug!!");
        } else {
            int total = this.deleteContext.files.size();
            int currentFileNumber = this.deleteContext.index;
            // Reached when cancelDeletingFiles changed the state without clearing the index, or
            // when the list was empty. An empty list reports (0, 0) and returns to Ready.
            if (currentFileNumber >= total) {
                Logger.e(logTag, "Canceled?. This is a bug??");
                if (total == 0) {
                    this.commandState = AmbaCommandState.Ready;
                    AmbaFileListener emptyListener = this.deleteContext.listener;
                    this.deleteContext = null;
                    emptyListener.onFileProgress(null, 0, 0);
                }
            } else {
                AmbaFile file = this.deleteContext.files.get(currentFileNumber);
                Logger.v(logTag, "Reporting file delete " + currentFileNumber + "/" + total);
                this.deleteContext.listener.onFileProgress(file, currentFileNumber, total);
                file.getRemoteFilename();
                if (file.channel == AmbaFile.Channel.Front) {
                    this.sendJsonCommand(file.getDeleteKey(), new DeleteProgressBlock(this, currentFileNumber, total, file));
                } else if (this.deleteContext != null) {
                    ++currentFileNumber;
                    if (currentFileNumber >= total) {
                        this.commandState = AmbaCommandState.Ready;
                        Logger.v(logTag, "File Delete Done. Reporting file delete done:" + total);
                        AmbaFileListener listener = this.deleteContext.listener;
                        this.deleteContext = null;
                        listener.onFileProgress(file, total, total);
                    } else {
                        this.deleteContext.index = currentFileNumber;
                        this.deleteNextFile();
                    }
                } else {
                    Logger.e(logTag, "deleteContext is null on deleteNextFile.onResponse(). Ingoring.");
                }
            }
        }

    }

    /**
     * Without an uploadContext, only a pending SaveSettingBlock is reported: the listener gets
     * false and the state returns to Ready, while any other block is only logged. During a
     * firmware upload the listener gets ServerReportedFailure, and uploadContext and commandState
     * stay as they are.
     */
    private void onUploadFail(AmbaJsonMessage msg) {
        if (this.uploadContext == null) {
            Logger.e(logTag, "uplaodContext is null on onUploadFail: " + msg.getJsonString());
            if (this.uploadResponseBlock instanceof SaveSettingBlock) {
                AmbaResultListener listener = ((SaveSettingBlock) this.uploadResponseBlock).listener;
                this.uploadResponseBlock = null;
                this.commandState = AmbaCommandState.Ready;
                listener.onResult(false);
            }
        } else {
            Logger.w(logTag, "Upload Fail msg=" + msg.getJsonString());
            this.uploadContext.listener.onUploadError(Enums.AmbaUploadError.ServerReportedFailure);
        }

    }

    /**
     * Runs once per session: in Disconnecting or NotConnected the call only logs. This way
     * repeated triggers from timeouts, errors and notifications have no further effect.
     */
    final void disconnectInternally() {
        Logger.v(logTag, "disconnectInternally() Reason = " + this.disconnectionReason);
        if (this.connectionState != Enums.AmbaConnectionState.Disconnecting && this.connectionState != Enums.AmbaConnectionState.NotConnected) {
            AmbaMessage.setToken(0);
            // Entered before cleanup, so any re-entrant disconnect from a listener callback during
            // cleanup is stopped by the guard above.
            this.setConnectionState(Enums.AmbaConnectionState.Disconnecting);
            if (this.uploadContext != null) {
                this.uploadContext.listener.onUploadError(Enums.AmbaUploadError.ServerReportedFailure);
                this.uploadContext = null;
            }

            // clearVariables empties the queue and sets commandState to Null, so a reply that
            // still arrives finds no pending message.
            this.clearVariables();
            if (this.socketConnector != null) {
                Logger.v(logTag, "Disconnecting sockets using SocketConnector");
                this.socketConnector.disconnect();
                this.socketConnector = null;
            }

            if (this.jsonReader != null) {
                this.jsonReader.close();
                this.jsonReader = null;
            }

            if (this.jsonWriter != null) {
                Logger.v(logTag, "Closing JsonSocketWriter for Command");
                this.jsonWriter.close();
                this.jsonWriter = null;
            }

            if (this.binaryReader != null) {
                this.binaryReader.close();
                this.binaryReader = null;
            }

            if (this.binaryWriter != null) {
                Logger.v(logTag, "Closing BinarySocketWriter for Data");
                this.binaryWriter.close();
                this.binaryWriter = null;
            }

            // The last step runs in NotConnectedRunnable on the handler after 100 ms. Until then
            // connectionState stays Disconnecting.
            this.handler.postDelayed(new NotConnectedRunnable(this), 100L);
        } else {
            Logger.w(logTag, "disconnectInternally() ignored. State is: " + this.connectionState);
        }

    }

    /**
     * Routes one decoded reply. Id 7 is a notification, and a negative return value is resent up
     * to three times. Otherwise the matching pending message is removed, waitingForResponse is
     * cleared and its block runs. The result is true for notifications, resends and unmatched
     * replies, false after a server-error disconnect, and otherwise the message's
     * doesExtendTimeout flag.
     */
    final boolean handleJsonResponse(AmbaJsonMessage msg) {
        int token = msg.getId();
        int rval = msg.getRetVal();

        //notification으로 들어오는 message
        if (token == 7) {
            this.handleNotification(msg);
            return true;
        }

        // The post-increment lets counts 0, 1 and 2 resend, so the fourth failure in a row falls
        // through. The count grows even when no pending message matches the token.
        if (rval < 0 && retryCount++ < 3) {
            int length = this.pendingMessages.size();

            for (int i = 0; i < length; ++i) {
                AmbaMessage retryMsg = this.pendingMessages.get(i);
                if (retryMsg.getId() == token) {
                    // Marks the resend time on the message, as writePendingCommand does for the
                    // first send.
                    retryMsg.markSendTime();
                    if (this.jsonWriter != null) {
                        Logger.d(logTag, "reTryCount ================== " + retryCount);
                        Logger.d(logTag, "retry Message =============== " + retryMsg.toString());
                        this.jsonWriter.appendMessage(retryMsg.toJsonData());
                        // Stays true so writePendingCommand does not send the next queued message
                        // while the retry is outstanding.
                        this.waitingForResponse = true;
                        return true;
                    }
                }
            }
        }

        //result와 key값이 동일한 message 삭제
        AmbaMessage originMsg = this.removePendingMessage(token);
        if (originMsg == null) {
            Logger.v(logTag, "No message for : " + msg);
            return true;
        } else if (rval < 0) {
            // A failed phone_id_set is the only negative reply handed to its block instead of
            // ending the session.
            if (TextUtils.equals(msg.getType(), "phone_id_set")) {
                Logger.e(logTag, "Rval < 0. msg=" + msg.getJsonString());
                boolean extTimeout = originMsg.doesExtendTimeout();
                this.waitingForResponse = false;
                originMsg.runResponseBlock(msg);
                return extTimeout;
            } else {
                Logger.e(logTag, "Rval < 0. msg=" + msg.getJsonString());
                // Every other negative reply after the resends ends the session with ServerError,
                // unless an earlier reason was already recorded.
                this.setDisconnectionReason(Enums.AmbaDisconnectionReason.ServerError);
                this.disconnectInternally();
                retryCount = 0;
                return false;
            }
        } else {
            boolean extTimeout = originMsg.doesExtendTimeout();
            this.waitingForResponse = false;
            originMsg.runResponseBlock(msg);
            retryCount = 0;
            return extTimeout;
        }
    }

    private BinarySocketConnector getBinaryConnector() {
        return this.binaryConnector;
    }

    final SocketConnector getSocketConnector() {
        return this.socketConnector;
    }

    /**
     * Creates the instance on the first call and returns the same one afterwards. The handler it
     * creates binds to that first caller's looper.
     */
    public static AmbaConnection getInstance() {
        if (instance == null) {
            instance = new AmbaConnection();
        }
        return instance;
    }

    /**
     * Needs binaryConnector's dataSockInfo streams to be open. The reader starts before the
     * writer, and the writer gets priority 3, the value of DATA_WRITER_PRIORITY.
     */
    final void startBinaryStreams() {
        this.binaryReader = new BinarySocketReader(this.binaryConnector.dataSockInfo.is, this.binaryReaderListener);
        this.binaryReader.start();
        this.binaryWriter = new BinarySocketWriter(this.binaryConnector.dataSockInfo.os, this.binaryWriterListener);
        this.binaryWriter.setPriority(3);
        this.binaryWriter.start();
    }

    /**
     * Performs the same cleanup as disconnectInternally but without the state guard or state
     * changes. connect and connectClient call it so that any earlier session's sockets and threads
     * are closed before new ones are created.
     */
    private void closeConnections() {
        AmbaMessage.setToken(0);
        if (this.uploadContext != null) {
            this.uploadContext.listener.onUploadError(Enums.AmbaUploadError.ServerReportedFailure);
            this.uploadContext = null;
        }

        this.clearVariables();
        if (this.socketConnector != null) {
            Logger.v(logTag, "Disconnecting sockets using SocketConnector");
            this.socketConnector.disconnect();
            this.socketConnector = null;
        }

        if (this.jsonReader != null) {
            this.jsonReader.close();
            this.jsonReader = null;
        }

        if (this.jsonWriter != null) {
            Logger.v(logTag, "Closing JsonSocketWriter for Command");
            this.jsonWriter.close();
            this.jsonWriter = null;
        }

        if (this.binaryReader != null) {
            this.binaryReader.close();
            this.binaryReader = null;
        }

        if (this.binaryWriter != null) {
            Logger.v(logTag, "Closing BinarySocketWriter for Data");
            this.binaryWriter.close();
            this.binaryWriter = null;
        }
    }

    /**
     * Same pattern on the command socket: the reader starts first, then the writer with priority
     * 6, the value of COMMAND_WRITER_PRIORITY.
     */
    final void startCommandStreams() {
        InputStream stream = this.socketConnector.cmndSockInfo.is;
        this.jsonReader = new JsonSocketReader(stream, this.jsonReaderListener);
        this.jsonReader.start();
        OutputStream outputStream = this.socketConnector.cmndSockInfo.os;
        this.jsonWriter = new JsonSocketWriter(outputStream, this.jsonWriterListener);
        this.jsonWriter.setPriority(6);
        this.jsonWriter.start();
    }

    /**
     * A failure reported by the device ends the whole multi-file download. The listener gets
     * ServerReportedFailure, the context is dropped and the state returns to Ready; with no
     * context at all, the session is ended instead.
     */
    private void onDownloadFailure() {
        if (this.downloadContext == null) {
            Logger.e(logTag, "downloadContext is null on onDownloadFailure(). This is a bug!!");
            this.disconnectInternally();
        } else {
            Logger.e(logTag, "Reporting download failure");
            this.downloadContext.listener.onDownloadError(Enums.AmbaDownloadError.ServerReportedFailure);
            this.downloadContext = null;
            this.commandState = AmbaCommandState.Ready;
        }

    }

    /**
     * cancelDownload does not clear downloadContext, so the InsufficientMemory report still
     * reaches the listener. If no download context exists, nothing is reported.
     */
    final void onNoFreeSpace() {
        this.cancelDownload(null);
        if (this.downloadContext == null) {
            Logger.i(logTag, "downloadContext is null on onNoFreeSpace. bug?");
        } else {
            this.downloadContext.listener.onDownloadError(Enums.AmbaDownloadError.InsufficientMemory);
        }

    }

    /**
     * Answers the notification with a "device" status read whose reply goes to
     * RearCamDisconnectBlock.
     */
    private void onRearCamDisconnected() {
        this.getStatus("device", new RearCamDisconnectBlock(this));
    }

    /**
     * Both cancels run before disconnectInternally. Its clearVariables sets commandState to Null
     * and it nulls binaryReader, after which the cancels' state checks would no longer match.
     */
    private void onShutdown() {
        this.cancelDeletingFiles();
        this.cancelDownloadByShutdown();
        this.setDisconnectionReason(Enums.AmbaDisconnectionReason.ServerShutdown);
        this.disconnectInternally();
    }

    /**
     * Same sequence as onShutdown, with WifiOff recorded as the reason.
     */
    private void onWifiOff() {
        this.cancelDeletingFiles();
        this.cancelDownloadByShutdown();
        this.setDisconnectionReason(Enums.AmbaDisconnectionReason.WifiOff);
        this.disconnectInternally();
    }

    /**
     * Queues START_SESSION, and StartConversationBlock handles the reply. startClientSession does
     * the same with a TokenResponseBlock.
     */
    final void startConversation() {
        this.notifyNotification(Enums.AmbaNotification.StartingConversation);
        this.sendCommand(AmbaConstant.AMBA_START_SESSION, new StartConversationBlock(this));
    }

    /**
     * Sends at most one message per call. Nothing is sent while a reply is awaited, when the queue
     * is empty, or outside the four connecting and connected states. The head is written but left
     * in the queue for handleJsonResponse to match.
     */
    final void writePendingCommand() {
        String reason;
        if (this.waitingForResponse) {
            reason = "Waiting for response of ...";
            Logger.v(logTag, reason);
        } else if (this.pendingMessages.size() == 0) {
            return;
        } else if (this.connectionState != Enums.AmbaConnectionState.Connected && this.connectionState != Enums.AmbaConnectionState.Connecting && this.connectionState != Enums.AmbaConnectionState.ClientConnected && this.connectionState != Enums.AmbaConnectionState.ClientConnecting) {
            reason = "Connection State = " + this.connectionState + " on writePendingCommand()";
            Logger.v(logTag, reason);
        } else {
            AmbaMessage message = this.pendingMessages.get(0);
            Logger.v(logTag, "Sending message: " + message);
            // A message that extends the timeout moves expirationTime forward when it is sent, not
            // when it is queued.
            if (message.doesExtendTimeout()) {
                this.extendTimeout();
            }

            message.markSendTime();
            // Without a writer the message stays queued and waitingForResponse stays false, so a
            // later call can try again.
            if (this.jsonWriter != null) {
                this.jsonWriter.appendMessage(message.toJsonData());
                this.waitingForResponse = true;
            }
        }
    }

    /**
     * Reads the "ap_info" status. The state is checked but not changed.
     */
    public void BlakcboxApInfo(AmbaResultStringListener listener) {
        if (this.commandState != AmbaCommandState.Ready) {
            Logger.w(logTag, "No AmbaCommandState.Ready: " + this.commandState);
        } else {
            this.sendCommandWithParam(AmbaConstant.AMBA_TW_GET_STATUS, "ap_info", new WifiInfoResponseBlock(this, listener));
        }
    }

    /**
     * For index 2 the parameter is "hotspot_index;2". The state stays Ready while it is pending.
     */
    public void HotspotIndex(int index, AmbaResultListener listener) {
        if (this.commandState != AmbaCommandState.Ready) {
            Logger.w(logTag, "No AmbaCommandState.Ready: " + this.commandState);
        } else {
            String param = "hotspot_" + "index" + ";" + index;
            this.sendCommandWithParam(AmbaConstant.AMBA_TW_SET_STATUS, param, new DisconnectResponseBlock(this, listener));
        }
    }

    /**
     * Sends "hotspot_add;" followed by the SSID and password joined by a comma. The state stays
     * Ready while it is pending.
     */
    public void addHotspot(String ssid, String pw, AmbaResultListener listener) {
        if (this.commandState != AmbaCommandState.Ready) {
            Logger.w(logTag, "Not AmbaCommandState.Ready: " + this.commandState);
        } else {
            String param = "hotspot_" + "add" + ";" + ssid + "," + pw;
            // The password is masked in the log output
            Log.d("check", "check param = " + "hotspot_" + "add" + ";" + ssid + ",****");
            this.sendCommandWithParam(AmbaConstant.AMBA_TW_SET_STATUS, param, new ReadyLogBlock(this, listener));
        }
    }

    public void addListener(AmbaConnectionListener listener) {
        this.listeners.add(listener);
        Logger.v(logTag, "addListener(" + this.listeners.size() + ") :" + listener);
    }

    /**
     * Only drops the context and sets Ready; no command goes to the device.
     */
    public void cancelDeletingFiles() {
        if (this.commandState != AmbaCommandState.DeleteFile) {
            Logger.w(logTag, "cancelDeletingFiles(), No AmbaCommandState.DeleteFile: " + this.commandState);
        } else {
            Logger.v(logTag, "Canceling file delete");
            this.deleteContext = null;
            this.commandState = AmbaCommandState.Ready;
        }
    }

    /**
     * Returns false unless a download is running. Otherwise the reader stops taking bytes at once,
     * and AMBA_CANCEL_FILE_XFER is queued with the current file's remote name while the state is
     * CancelDownload.
     */
    public boolean cancelDownload(AmbaMessage.AmbaResponseBlock responseBlock) {
        if (this.commandState != AmbaCommandState.DownloadFile) {
            Logger.w(logTag, "cancelDownload(), No AmbaCommandState.DownloadFile: " + this.commandState);
            return false;
        } else {
            this.commandState = AmbaCommandState.CancelDownload;
            this.binaryReader.cancelDownloadingFile();
            int index = this.downloadContext.index;
            this.sendCommandWithParam(AmbaConstant.AMBA_CANCEL_FILE_XFER, this.downloadContext.files.get(index).getRemoteFilename(), new DownloadDoneResponseBlock(this));
            return true;
        }
    }

    /**
     * Requires binaryWriter, so it must be called while the data streams are open. The context is
     * detached before the listener hears UserCanceled, and the cancel command carries an empty
     * file name.
     */
    public void cancelUploadingFiles() {
        Logger.e(logTag, "cancelUploadingFiles() Not Fully Implemented");
        UploadContext temp = this.uploadContext;
        this.uploadContext = null;
        this.commandState = AmbaCommandState.Ready;
        this.binaryWriter.cancelUploading();
        if (temp != null) {
            temp.listener.onUploadError(Enums.AmbaUploadError.UserCanceled);
        }

        this.sendCommandWithParam(AmbaConstant.AMBA_CANCEL_FILE_XFER, "", new ReadyStateResponseBlock(this));
    }

    /**
     * true sends "wifi_mode;ap" and false sends "wifi_mode;sta".
     */
    public void changeWifiMode(boolean mode) {
        if (this.commandState != AmbaCommandState.Ready) {
            Logger.w(logTag, "Not AmbaCommandState.Ready: " + this.commandState);
        } else {
            String param = "wifi_" + "mode" + ";" + (mode ? "ap" : "sta");
            this.sendCommandWithParam(AmbaConstant.AMBA_TW_SET_STATUS, param, new LogOnlyResponseBlock(this));
        }
    }

    /**
     * Only the head of pendingMessages can be in flight, so it is the message checked for expiry.
     * If the flag is set but the queue is empty, the session is ended.
     */
    protected void checkWaitingMessage() {
        if (!this.waitingForResponse) {
            String message1 = "Not waiting for response";
            Logger.v(logTag, message1);
        } else if (this.pendingMessages.size() == 0) {
            Logger.e(logTag, "No Pending message in checkWaitingMessage(). Is this a bug?");
            this.disconnectInternally();
        } else {
            AmbaMessage message2 = this.pendingMessages.get(0);
            if (message2.isExpired()) {
                Logger.e(logTag, "Disconnecting because of not receiving response to this request: " + message2);
                this.setDisconnectionReason(Enums.AmbaDisconnectionReason.RequestTimeout);
                this.disconnectInternally();
            }

        }
    }

    /**
     * Resets per-session state without touching sockets. commandState becomes Null, not Ready, so
     * Ready-gated requests stay rejected until something sets Ready again.
     */
    protected void clearVariables() {
        this.waitingForResponse = false;
        this.downloadListener = null;
        this.downloadContext = null;
        this.commandState = AmbaCommandState.Null;
        this.pendingMessages.clear();
    }

    /**
     * Closes any earlier session first, then connects to ipAddress with a 2-minute idle timeout.
     * commandState is StartSession, so Ready-gated requests are rejected for now.
     */
    public void connect(Context c, String ipAddress) {
        this.closeConnections();
        String message1 = "connect()";
        Logger.v(logTag, message1);
        this.context = c;
        this.disconnectionReason = Enums.AmbaDisconnectionReason.Nothing;
        this.commandState = AmbaCommandState.StartSession;
        this.socketConnector = new SocketConnector();
        this.binaryConnector = new BinarySocketConnector();
        this.setConnectionState(Enums.AmbaConnectionState.Connecting);
        // setTimeoutMinutes also calls extendTimeout, so the deadline becomes now plus 120000 ms.
        this.setTimeoutMinutes(2);
        this.socketConnector.connect(c, this.commandConnectorListener, ipAddress);
    }

    /**
     * Same as connect but uses the client connector listener, passes no address and sets a
     * 10-minute idle timeout.
     */
    public void connectClient(Context c) {
        this.closeConnections();
        String message1 = "clinet connect()";
        Logger.v(logTag, message1);
        this.context = c;
        this.disconnectionReason = Enums.AmbaDisconnectionReason.Nothing;
        this.commandState = AmbaCommandState.StartSession;
        this.socketConnector = new SocketConnector();
        this.binaryConnector = new BinarySocketConnector();
        this.setConnectionState(Enums.AmbaConnectionState.Connecting);
        this.setTimeoutMinutes(10);
        this.socketConnector.connect(c, this.clientConnectorListener, null);
    }

    /**
     * Unlike other commands, this message is marked with setExpiration(false) before it is queued.
     * It holds CopyDualSavesToMemoryCard until the reply.
     */
    public void copyDualSavesToMemoryCard(AmbaResultListener listener) {
        if (this.commandState != AmbaCommandState.Ready) {
            Logger.w(logTag, "Not AmbaCommandState.Ready: " + this.commandState);
        } else {
            this.commandState = AmbaCommandState.CopyDualSavesToMemoryCard;
            AmbaMessage message = new AmbaMessage(AmbaConstant.AMBA_TW_SET_STATUS, "ds_copy");
            message.setResponseBlock(new ReadyNotifyBlock(this, listener));
            message.setExpiration(false);
            this.enqueueMessage(message);
        }
    }

    public void deleteDualSaves(AmbaResultListener listener) {
        this.sendStateCommand("ds_del", AmbaCommandState.DeleteDualSaves, listener);
    }

    /**
     * The context gets a sorted copy of files, so the caller's list keeps its order. An empty list
     * reports (null, 0, 0) and returns to Ready at once.
     */
    public void deleteFiles(ArrayList<AmbaFile> files, AmbaFileListener listener) {
        if (this.commandState != AmbaCommandState.Ready) {
            Logger.w(logTag, "No AmbaCommandState.Ready: " + this.commandState);
        } else {
            this.commandState = AmbaCommandState.DeleteFile;
            this.deleteContext = new DeleteContext(files);
            this.deleteContext.listener = listener;
            this.deleteContext.index = 0;
            this.deleteNextFile();
        }
    }

    /**
     * Sends "hotspot_del;" with the SSID and password joined by a comma.
     */
    public void deleteHotspot(String ssid, String pw, AmbaResultListener listener) {
        if (this.commandState != AmbaCommandState.Ready) {
            Logger.w(logTag, "Not AmbaCommandState.Ready: " + this.commandState);
        } else {
            String param = "hotspot_" + "del" + ";" + ssid + "," + pw;
            this.sendCommandWithParam(AmbaConstant.AMBA_TW_SET_STATUS, param, new LogReadyCallbackBlock(this, listener));
        }
    }

    /**
     * Does not close any socket. It sets EndSession, records ByUser and queues APP_SWITCH_TO_MAIN,
     * whose reply goes to SwitchToMainResponseBlock.
     */
    public void disconnect() {
        if (this.connectionState != Enums.AmbaConnectionState.Disconnecting && this.connectionState != Enums.AmbaConnectionState.NotConnected) {
            Logger.v(logTag, "disconnect()");
            if (this.socketConnector == null) {
                Logger.e(logTag, "Connector is null on disconnect()");
            } else {
                this.commandState = AmbaCommandState.EndSession;
                this.setDisconnectionReason(Enums.AmbaDisconnectionReason.ByUser);
                this.sendCommand(AmbaConstant.AMBA_TW_APP_SWITCH_TO_MAIN, new SwitchToMainResponseBlock(this));
            }
        } else {
            Logger.w(logTag, "disconnect() ignored. State is: " + this.connectionState);
        }

    }

    /**
     * Keeps a reference to the caller's list, not a copy, so the list must not change during the
     * download. downloadNextFile fetches the files one at a time.
     */
    public void downloadFiles(ArrayList<AmbaFile> files, AmbaDownloadListener listener) {
        if (this.commandState != AmbaCommandState.Ready) {
            Logger.w(logTag, "No AmbaCommandState.Ready: " + this.commandState);
        } else {
            this.commandState = AmbaCommandState.DownloadFile;
            Logger.v(logTag, "Starting downloading " + files.size() + " files");
            this.downloadContext = new DownloadContext();
            this.downloadContext.files = files;
            this.downloadContext.listener = listener;
            this.downloadContext.index = 0;
            this.downloadNextFile();
        }
    }

    /**
     * Starts the file at the current index. The FileDownloadListener holds its position and the
     * total, for progress reports. An empty list returns to Ready without calling the listener,
     * and an index past a non-empty list only logs.
     */
    protected void downloadNextFile() {
        if (this.downloadContext == null) {
            Logger.e(logTag, "downloadContext is null on downloadNextFile(). This is a bug!!");
        } else if (this.downloadContext.files == null) {
            Logger.e(logTag, "downloadContext.files is null on downloadNextFile(). This is a bug!!");
        } else {
            int total = this.downloadContext.files.size();
            int currentFileNumber = this.downloadContext.index;
            if (currentFileNumber >= total) {
                Logger.e(logTag, "Canceled?. This is a bug??");
                if (total == 0) {
                    this.commandState = AmbaCommandState.Ready;
                    this.downloadContext = null;
                }
            } else {
                AmbaFile file = this.downloadContext.files.get(currentFileNumber);
                this.startDownload(file.getRemoteFilename(), new FileDownloadListener(this, file, currentFileNumber, total));
            }
        }

    }

    /**
     * Has no state check. It is queued as a set-status command whose parameter is the setting file
     * path, and DownloadSettingBlock gets the reply.
     */
    public void downloadSettingFile(AmbaResultListener listener) {
        this.sendJsonCommand("/tmp/SD0/SETTING/setup.cfg", new DownloadSettingBlock(this, listener));
    }

    /**
     * Extends the JSON writer's own timeout, which is separate from the idle expirationTime.
     */
    protected void extendTickTimeout() {
        if (this.jsonWriter != null) {
            this.jsonWriter.extendTimeout();
        }

    }

    /**
     * With 2 minutes this is 2 * 60 * 1000 = 120000 ms added to the current time.
     */
    public void extendTimeout() {
        int millis = this.timeoutMinutes * 60 * 1000;
        this.expirationTime = System.currentTimeMillis() + (long) millis;
    }

    protected void finishUpload() {
        if (this.uploadContext == null) {
            Logger.e(logTag, "uploadContext is null on finishUpload()");
        }

    }

    public void formatMemoryCard(AmbaResultListener listener) {
        this.sendStateCommand("format", AmbaCommandState.FormatMemoryCard, listener);
    }

    /*
     * Hotspot list byte array to ArrayList
     * @return Arraylist
     */
    public ArrayList<HotspotList> getArrayList(byte[] info) {
        // Decoded with the platform default charset. Only lines starting with "ESSID=" are used:
        // the SSID is the text between the first '=' and the first comma, and the password is
        // everything after the last '='. So "ESSID=home,PASSWORD=abc" gives ssid "home" and
        // password "abc". A matching line with no comma makes substring throw.
        String text = new String(info, 0, info.length);
        // The raw list holds passwords, so only its length is logged
        Logger.d("DEVLOG", "hotspot list length = " + text.length());
        String[] listArray = text.split("\n");
        ArrayList<HotspotList> list = new ArrayList<>();

        String SSID;
        String PW;
        for (String strings : listArray) {
            if (strings.startsWith("ESSID=")) {

                HotspotList hotspotlist = new HotspotList();

                //get SSID name
                int ssidIndex = strings.indexOf("=");
                int commaIndex = strings.indexOf(",");
                SSID = strings.substring(ssidIndex + 1, commaIndex);


                //get Password
                int lastIndex = strings.lastIndexOf("=");
                int last = strings.length();
                PW = strings.substring(lastIndex + 1, last);


                //set hotspot list information
                hotspotlist.ssid = SSID;
                hotspotlist.password = PW;

                list.add(hotspotlist);

            }
        }

        return list;
    }

    public AmbaRemoteStatus.Device getCachedDeviceStatus() {
        return this.remoteStatus.device;
    }

    public AmbaRemoteStatus.Gps getCachedGpsStatus() {
        return this.remoteStatus.gps;
    }

    public AmbaRemoteStatus.Space getCachedSpaceStatus() {
        return this.remoteStatus.space;
    }

    public AmbaRemoteStatus.System getCachedSystemStatus() {
        return this.remoteStatus.system;
    }

    public AmbaRemoteStatus.WifiInfo getCachedWifiStatus() {
        return this.remoteStatus.wifiInfo;
    }

    public Enums.AmbaConnectionState getConnectionState() {
        return this.connectionState;
    }

    public Context getContext() {
        return this.context;
    }

    public Enums.AmbaDisconnectionReason getDisconnectionReason() {
        return this.disconnectionReason;
    }

    /**
     * Returns whether the request was queued. It passes false for the file-list status key, where
     * getFileList passes true, and holds GetFileList until the reply.
     */
    public boolean getFileCount(AmbaFile.Type type, AmbaFile.FileCountBlock listener) {
        if (this.commandState != AmbaCommandState.Ready) {
            Logger.w(logTag, "No AmbaCommandState.Ready: " + this.commandState);
            return false;
        } else {
            this.commandState = AmbaCommandState.GetFileList;
            String status = AmbaFile.getFileListStatusKey(type, false);
            this.sendStatusRequest(status, false, new FileCountResponseBlock(this, listener));
            return true;
        }
    }

    public void getFileInfo(AmbaFile file, AmbaFile.FileInfoBlock listener) {
        if (this.commandState != AmbaCommandState.Ready) {
            Logger.w(logTag, "No AmbaCommandState.Ready: " + this.commandState);
        } else {
            this.commandState = AmbaCommandState.FileInfo;
            this.sendCommandWithParam(AmbaConstant.AMBA_GET_MEDIAINFO, file.getRemoteFilename(), new FileInfoResponseBlock(this, listener));
        }
    }

    public void getFileList(AmbaFile.Type type, AmbaFile.FileResultBlock listener) {
        if (this.commandState != AmbaCommandState.Ready) {
            Logger.w(logTag, "No AmbaCommandState.Ready: " + this.commandState);
        } else {
            this.commandState = AmbaCommandState.GetFileList;
            String status = AmbaFile.getFileListStatusKey(type, true);
            this.sendStatusRequest(status, false, new FileListResponseBlock(this, listener));
        }
    }

    public Handler getHandler() {
        return this.handler;
    }

    /**
     * type is sent as the status name and is also given to the reply block. The state holds
     * GetFileList until the reply.
     */
    public void getHotspotList(AmbaFile.HotspotResuleListener listener, String type) {
        if (this.commandState != AmbaCommandState.Ready) {
            Logger.w(logTag, "No AmbaCommandState.Ready: " + this.commandState);
        } else {
            this.commandState = AmbaCommandState.GetFileList;
            this.sendCommandWithParam(AmbaConstant.AMBA_TW_GET_STATUS, type, new HotspotInfoResponseBlock(this, listener, type));
        }
    }

    /**
     * The state is checked but not changed. The message is switched to not extend the idle timeout
     * before it can be sent.
     */
    public void getLiveStatus(AmbaLiveStatusListener listener) {
        if (this.commandState != AmbaCommandState.Ready) {
            Logger.w(logTag, "Not AmbaCommandState.Ready: " + this.commandState);
        } else {
            String status = "liveview";
            AmbaMessage msg = this.sendStatusRequest(status, false, new LiveStatusBlock(this, listener));
            msg.setExtendsTimeout(false);
        }
    }

    /**
     * Remaining idle time in ms, cast to int. It is 0 whenever the state is not Connected or
     * ClientConnected, and negative once the deadline has passed.
     */
    public int getMillisToDisconnect() {
        if (this.connectionState != Enums.AmbaConnectionState.Connected && this.connectionState != Enums.AmbaConnectionState.ClientConnected) {
            return 0;
        } else {
            long now = System.currentTimeMillis();
            return (int) (this.expirationTime - now);
        }
    }

    public Enums.AmbaModel getModelId() {
        return this.modelId;
    }

    /**
     * Names without an underscore, and BLACK_M1G, are returned unchanged. Any other name has every
     * underscore turned into a hyphen, so A_B_C becomes A-B-C.
     */
    public String getModelName() {
        return !this.modelId.toString().contains("_") || TextUtils.equals(this.modelId.toString(), "BLACK_M1G") ? this.modelId.toString() : this.modelId.toString().replaceAll("_", "-");
    }

    /*
     * Set Phoneid byte array to ArrayList
     * @return Arraylist
     */
    public ArrayList<HotspotList> getPhoneIdArrayList(byte[] info) {
        // Every line except trailing empty ones yields an entry, numbered from 1. Each
        // comma-separated field takes its value after the first '=', and ESSID is tested before ID
        // because "ESSID" itself contains "ID". For "ESSID=home,PASSWORD=abc,ID=7" the entry has
        // ssid home, password abc and phoneid 7.
        String text = new String(info, 0, info.length);
        // The raw list holds passwords, so only its length is logged
        Logger.d("DEVLOG", "phone id list length = " + text.length());
        String[] listArray = text.split("\n");
        ArrayList<HotspotList> list = new ArrayList<>();

        // Entries are numbered from 1
        int i = 1;
        for (String strings : listArray) {

            String[] parts = strings.split(",");
            HotspotList hotspotlist = new HotspotList();

            for(String element : parts){

                int idIndex = element.indexOf("=");
                int id = idIndex + 1;

                if(element.contains("ESSID")){
                    //get SSID name
                    hotspotlist.ssid = element.substring(id);
                } else if(element.contains("PASSWORD")){
                    //get Password
                    hotspotlist.password = element.substring(id);
                } else if(element.contains("ID")){
                    hotspotlist.phoneid = element.substring(id);
                }
            }

            hotspotlist.index = String.valueOf(i++);

            list.add(hotspotlist);
            Logger.d("DEVLOG", "SSID = " + hotspotlist.ssid + ", PHONEID = " + hotspotlist.phoneid + ", INDEX = " + hotspotlist.index);
        }

        return list;
    }

    public String getServerIpAddress() {
        return this.socketConnector == null ? null : this.socketConnector.getServerIpAddress();
    }

    public AmbaSetting getSetting() {
        return this.setting;
    }

    /**
     * Public status read that extends the idle timeout when sent. It has no command-state check.
     */
    public AmbaMessage getStatus(String status, AmbaMessage.AmbaResponseBlock responseBlock) {
        return this.sendStatusRequest(status, true, responseBlock);
    }

    public int getTimeoutMinutes() {
        return this.timeoutMinutes;
    }

    /**
     * ssid and pw are not sent. They go to the HotspotListResponseBlock that handles the
     * hotspot_info reply.
     */
    public void infoHotspot(String ssid, String pw, AmbaResultListener listener) {
        if (this.commandState != AmbaCommandState.Ready) {
            Logger.w(logTag, "Not AmbaCommandState.Ready: " + this.commandState);
        } else {
            this.commandState = AmbaCommandState.GetFileList;
            String param = "hotspot_info";
            this.sendCommandWithParam(AmbaConstant.AMBA_TW_GET_STATUS, param, new HotspotListResponseBlock(this, ssid, pw, listener));
        }

    }

    /**
     * Reads the cached device status, so remoteStatus.device must already be filled by an earlier
     * device status reply.
     */
    public boolean isPreviewingFront() {
        return this.remoteStatus.device.front;
    }

    public boolean isReady() {
        if (this.commandState == AmbaCommandState.Ready) {
            return true;
        } else {
            Logger.w(logTag, "Command State is: " + this.commandState);
            return false;
        }
    }

    /**
     * true only for F770; a null model gives false.
     */
    public boolean isWifiOnly(Enums.AmbaModel model) {
        return model == null ? false : model == Enums.AmbaModel.F770;
    }

    public void removeListener(AmbaConnectionListener listener) {
        this.listeners.remove(listener);
        Logger.v(logTag, "removeListener(" + this.listeners.size() + ") :" + listener);
    }

    /**
     * Sends "hotspot_rename;" followed by the index, old SSID and new SSID separated by commas.
     */
    public void renameHotspot(int index, String ssid_old, String ssid_new) {
        if (this.commandState != AmbaCommandState.Ready) {
            Logger.w(logTag, "No AmbaCommandState.Ready: " + this.commandState);
        } else {
            String param = "hotspot_" + "rename" + ";" + index + "," + ssid_old + "," + ssid_new;
            this.sendCommandWithParam(AmbaConstant.AMBA_TW_SET_STATUS, param, new LogResponseBlock(this));
        }
    }

    public void requestDeviceInfo(AmbaResultListener listener) {
        if (this.commandState != AmbaCommandState.Ready) {
            Logger.w(logTag, "Not AmbaCommandState.Ready: " + this.commandState);
        } else {
            this.getStatus("device", new ReadyResultBlock(this, listener));
        }
    }

    public void resetAdas(AmbaResultListener listener) {
        this.sendStateCommand("adas_reset", AmbaCommandState.Null, listener);
    }

    public void resetGps(AmbaResultListener listener) {
        this.sendStateCommand("gps_reset", AmbaCommandState.Null, listener);
    }

    /**
     * Queues two messages in order: cfg_init with no reply block, then the setting-file download
     * whose block gets the listener. Messages are sent one at a time, so the download goes out
     * only after the cfg_init reply.
     */
    public void resetSetting(AmbaResultListener listener) {
        if (this.commandState != AmbaCommandState.Ready) {
            Logger.w(logTag, "Not AmbaCommandState.Ready: " + this.commandState);
        } else {
            this.commandState = AmbaCommandState.ResetSetting;
            this.sendJsonCommand("cfg_init", (AmbaMessage.AmbaResponseBlock) null);
            this.downloadSettingFile(listener);
        }
    }

    public void restartWifi(AmbaResultListener listener) {
        if (this.commandState != AmbaCommandState.Ready) {
            Logger.w(logTag, "Not AmbaCommandState.Ready: " + this.commandState);
        } else {
            this.commandState = AmbaCommandState.ResetWifi;
            this.sendCommand(AmbaConstant.AMBA_TW_WIFI_RESTART, new ReadyAckBlock(this, listener));
        }
    }

    /**
     * Uploads the setting bytes to a fixed temporary path. SaveSettingBlock runs on
     * put_file_complete, and onUploadFail checks for it to report false.
     */
    public void saveSetting(AmbaSetting setting, AmbaResultListener listener) {
        if (this.commandState != AmbaCommandState.Ready) {
            Logger.w(logTag, "Not AmbaCommandState.Ready: " + this.commandState);
        } else {
            this.commandState = AmbaCommandState.SaveSetting;
            String remoteFilename = "/tmp/FL0/__tmp_setup.cfg";
            this.startUpload(setting.getBytes(), remoteFilename, new SaveSettingBlock(this, listener));
        }
    }

    /**
     * State changes made here notify listeners. setNotConnectState writes the field directly and
     * notifies no one.
     */
    protected void setConnectionState(Enums.AmbaConnectionState state) {
        this.connectionState = state;
        Logger.v(logTag, "Connection State = " + state);
        this.notifyListeners(new StateChangedNotifier(this));
    }

    public void setModelName(Enums.AmbaModel modelId) {
        this.modelId = modelId;
    }

    public void setNotConnectState() {
        Logger.d(logTag, "setNotConnectState");
        this.connectionState = Enums.AmbaConnectionState.NotConnected;
    }

    /**
     * Without a loaded setting the version string stays empty. Every 'v' is removed before the
     * comparison, so "v1.03.00" becomes "1.03.00". When compareToFirmwareVersion with "1.02.00"
     * returns true, success is reported and nothing is sent. Otherwise
     * "phone_id_set;type,os,version,appVersion" is sent, and handleJsonResponse passes even a
     * failed reply to ResultResponseBlock.
     */
    public void setPhoneId(final AmbaResultListener listener, @NonNull String phoneType, @NonNull String os, @NonNull String version, @NonNull String appVersion) {
        if (this.commandState != AmbaCommandState.Ready) {
            Logger.w(logTag, "Not AmbaCommandState.Ready: " + this.commandState);
        } else {
            String firmwareVersion = "";
            if (this.setting != null) {
                firmwareVersion = this.setting.get_version();


                if (firmwareVersion.contains("v")) {
                    firmwareVersion = firmwareVersion.replace("v", "");
                }

            }

            if (com.jaltato.thinkwarecloud.cn.common.Util.compareToFirmwareVersion(firmwareVersion, "1.02.00")) {
                this.commandState = AmbaCommandState.Ready;
                listener.onResult(true);
                return;
            }

            // Logs the firmware version, which is empty without a loaded setting.
            Logger.d("DEVLOG", firmwareVersion);
            String param = "phone_id_set" + ";" + phoneType + "," + os + "," + version + "," + appVersion;
            Log.d("check", "check param = " + param);
            this.sendCommandWithParam(AmbaConstant.AMBA_TW_SET_STATUS, param, new ResultResponseBlock(this, listener));
        }
    }

    public void setPreviewFront(AmbaResultListener listener) {
        if (this.commandState != AmbaCommandState.Ready) {
            Logger.w(logTag, "Not AmbaCommandState.Ready: " + this.commandState);
        } else {
            this.sendJsonCommand("preview_front", new ResultCodeBlock(this, listener));
        }
    }

    public void setServerIpAddress(String ipAddress) {
        if (this.socketConnector != null) {
            this.socketConnector.setServerIpAddress(ipAddress);
        }

    }

    /**
     * Also moves the deadline, so the new length counts from now.
     */
    public void setTimeoutMinutes(int timeoutMinutes) {
        this.timeoutMinutes = timeoutMinutes;
        this.extendTimeout();
    }

    /**
     * on and off map to the parameters "voice_rec;on" and "voice_rec;off". The request needs Ready
     * and holds SetVoiceRecording.
     */
    public void setVoiceRecording(boolean onOff, AmbaResultListener listener) {
        this.sendStateCommand(onOff ? "voice_rec;on" : "voice_rec;off", AmbaCommandState.SetVoiceRecording, listener);
    }

    /**
     * Sends "wifi_set;ssid,pw" and holds ResetWifi until the reply.
     */
    public void setWifiSetting(String ssid, String pw, AmbaResultListener listener) {
        if (this.commandState != AmbaCommandState.Ready) {
            Logger.w(logTag, "Not AmbaCommandState.Ready: " + this.commandState);
        } else {
            this.commandState = AmbaCommandState.ResetWifi;
            String param = "wifi_set;" + ssid + "," + pw;
            this.sendJsonCommand(param, new ReadyReplyBlock(this, listener));
        }
    }

    /**
     * @brief Register to remote client
     */
    public void startClientSession() {
        this.notifyNotification(Enums.AmbaNotification.StartingConversation);
        this.sendCommand(AmbaConstant.AMBA_START_SESSION, new TokenResponseBlock(this));
    }

    /**
     * Only accepted after uploadFirmwareFiles has set FirmwareUpgrade. It records BurnFirmware
     * before sending "fwup", so a later disconnect reports that reason.
     */
    public void startFirmwareUpgrade(String filename, AmbaResultListener listener) {
        if (this.commandState != AmbaCommandState.FirmwareUpgrade) {
            Logger.w(logTag, "Not AmbaCommandState.FirmwareUpgrade: " + this.commandState);
        } else {
            this.setDisconnectionReason(Enums.AmbaDisconnectionReason.BurnFirmware);
            this.sendCommandWithParam(AmbaConstant.AMBA_TW_SET_STATUS, "fwup", new ReadyResponseBlock(this, listener));
        }
    }

    /**
     * No command is sent. The state passes through StartLive straight back to Ready, and the
     * listener, if any, is told true at once.
     */
    public void startLiveMode(AmbaResultListener listener) {
        if (this.commandState != AmbaCommandState.Ready) {
            Logger.w(logTag, "Not AmbaCommandState.Ready: " + this.commandState);
        } else {
            this.commandState = AmbaCommandState.StartLive;
            this.commandState = AmbaCommandState.Ready;
            if (listener != null) {
                listener.onResult(true);
            }
        }
    }

    /**
     * Has no state check. It reads the "system" status and leaves the rest to StartRecordBlock.
     */
    public void startRecord(AmbaResultListener listener) {
        this.sendStatusRequest("system", true, new StartRecordBlock(this, listener));
    }

    /**
     * Same as startLiveMode, passing through StopLive.
     */
    public void stopLiveMode(AmbaResultListener listener) {
        if (this.commandState != AmbaCommandState.Ready) {
            Logger.w(logTag, "Not AmbaCommandState.Ready: " + this.commandState);
        } else {
            this.commandState = AmbaCommandState.StopLive;
            this.commandState = AmbaCommandState.Ready;
            if (listener != null) {
                listener.onResult(true);
            }
        }
    }

    /**
     * Like startRecord, it reads "system" without a state check; RecStartBlock handles the reply.
     */
    public void stopRecord(AmbaResultListener listener) {
        this.sendStatusRequest("system", true, new RecStartBlock(this, listener));
    }

    /**
     * Queues the preview switch with no reply block, then a "device" status read whose block gets
     * the listener. Sending one message at a time makes the read follow the switch reply.
     */
    public void switchCamera(boolean front, AmbaResultListener listener) {
        if (this.commandState != AmbaCommandState.Ready) {
            Logger.w(logTag, "Not AmbaCommandState.Ready: " + this.commandState);
        } else {
            this.commandState = AmbaCommandState.SwitchCamera;
            this.sendJsonCommand(front ? "preview_front" : "preview_rear", (AmbaMessage.AmbaResponseBlock) null);
            this.getStatus("device", new ReadyCallbackBlock(this, listener));
        }
    }

    /**
     * A "system" status read with no state check; RecStopBlock handles the reply. switchToSub does
     * the same with RecStatusBlock.
     */
    public void switchToMain(AmbaResultListener listener) {
        this.sendStatusRequest("system", true, new RecStopBlock(this, listener));
    }

    public void switchToSub(AmbaResultListener listener) {
        this.sendStatusRequest("system", true, new RecStatusBlock(this, listener));
    }

    /**
     * Sends local time as year, month, day, hour, minute and second, each followed by a comma,
     * then a signed hhmm offset. The offset comes from the raw zone offset, which leaves out
     * daylight saving. For +9 h: 32400000 / 60000 = 540 minutes, so 9 h 0 min, giving "+0900". For
     * -3 h 30 min, the absolute value gives 210 minutes and "-0330".
     */
    public void syncTime(AmbaResultListener listener) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy,MM,dd,HH,mm,ss,");
        int offset = TimeZone.getDefault().getRawOffset();
        String signal = offset >= 0 ? "+" : "-";
        if (offset < 0) {
            offset = -offset;
        }

        int minutes = offset / 60000;
        int hours = minutes / 60;
        minutes %= 60;
        String offsetString = signal + String.format("%02d%02d", new Object[]{Integer.valueOf(hours), Integer.valueOf(minutes)});
        String param = "set_" + "time" + ";" + dateFormat.format(new Date()) + offsetString;
        Logger.v(logTag, "syncTime param=" + param);
        this.sendStateCommand(param, AmbaCommandState.SyncTime, listener);
    }

    public void updateDeviceStatus(AmbaResultListener listener) {
        this.updateRemoteStatus("device", listener);
    }

    public void updateGpsStatus(AmbaResultListener listener) {
        this.updateRemoteStatus("gps", listener);
    }

    /**
     * Holds UpdateRemoteStatus until the reply. The message is queued with extendsTimeout true and
     * switched off before it can be sent, so these reads do not move the idle deadline.
     */
    public void updateRemoteStatus(String status, AmbaResultListener listener) {
        if (this.commandState != AmbaCommandState.Ready) {
            Logger.w(logTag, "Not AmbaCommandState.Ready: " + this.commandState);
        } else {
            this.commandState = AmbaCommandState.UpdateRemoteStatus;
            AmbaMessage message = this.sendStatusRequest(status, true, new ReadyListenerResponseBlock(this, listener));
            message.setExtendsTimeout(false);
        }
    }

    public void updateSpaceStatus(AmbaResultListener listener) {
        this.updateRemoteStatus("space", listener);
    }

    public void updateSystemStatus(AmbaResultListener listener) {
        this.updateRemoteStatus("system", listener);
    }

    public void updateWifiInfo(AmbaResultListener listener) {
        this.updateRemoteStatus("wifi_info", listener);
    }

    /**
     * filePaths is keyed by 0-based file index. The upload starts at file 0, offset 0, and holds
     * FirmwareUpgrade, which startFirmwareUpgrade requires.
     */
    public void uploadFirmwareFiles(String remoteDirectory, HashMap<Integer, String> filePaths, AmbaUploadListener listener) {
        if (this.commandState != AmbaCommandState.Ready) {
            Logger.w(logTag, "Not AmbaCommandState.Ready: " + this.commandState);
        } else {
            this.commandState = AmbaCommandState.FirmwareUpgrade;
            this.uploadContext = new UploadContext();
            this.uploadContext.remoteDirectory = remoteDirectory;
            this.uploadContext.localPaths = filePaths;
            this.uploadContext.listener = listener;
            this.uploadContext.index = 0;
            this.uploadContext.offset = 0;
            this.uploadNextFile();
        }
    }

    /**
     * Reports progress for the current index, then queues PUT_FILE for that file. The remote path
     * is remoteDirectory with the file name appended and no separator added, so the directory
     * needs its own trailing one. The size is cast to int, and the MD5 helper also gets the
     * current offset. index must be a key of localPaths, because a null path makes new File throw.
     */
    protected void uploadNextFile() {
        if (this.uploadContext == null) {
            Logger.e(logTag, "uploadContext is null on uploadNextFile()");
        } else {
            String localPath = this.uploadContext.getCurrentLocalPath();
            this.uploadContext.reportFileProgress();
            File file = new File(localPath);
            String remoteFilePath = this.uploadContext.remoteDirectory + file.getName();
            int fileSize = (int) file.length();
            AmbaMessage message = new AmbaMessage(AmbaConstant.AMBA_PUT_FILE, remoteFilePath);
            HashMap props = new HashMap();
            props.put("size", fileSize);
            props.put("offset", this.uploadContext.offset);
            props.put("md5sum", Util.getMd5(localPath, this.uploadContext.offset));
            message.addProperties(props);
            message.setResponseBlock(new UploadChunkResponseBlock(this, fileSize, localPath));
            // The put_file_complete notification for this file is passed to UploadProgressBlock
            // through onUploadComplete.
            this.uploadResponseBlock = new UploadProgressBlock(this);
            this.enqueueMessage(message);
        }
    }

    static {
        // Resolved once at class load. Every new instance starts with this model until
        // setModelName changes it.
        defaultModel = Enums.DEFAULT_MODEL;
    }

    /**
     * index selects the local file from localPaths, and offset is the byte position passed to the
     * next PUT_FILE.
     */
    protected class UploadContext {
        String remoteDirectory;
        HashMap<Integer, String> localPaths;
        AmbaUploadListener listener;
        int index;
        public int offset;

        protected UploadContext() {
        }

        public String getCurrentLocalPath() {
            return this.localPaths.get(Integer.valueOf(this.index));
        }

        /**
         * Reports (null, index, total) once index reaches the number of files. Otherwise it
         * reports the path at index.
         */
        public void reportFileProgress() {
            int totalFiles = this.localPaths.size();
            String localPath = null;
            if (this.index < totalFiles) {
                localPath = this.localPaths.get(Integer.valueOf(this.index));
            }

            this.listener.onFileProgress(localPath, this.index, totalFiles);
        }
    }

    /**
     * The constructor copies the caller's list and sorts the copy with DeleteFileComparator, which
     * fixes the order in which files are reported and deleted.
     */
    protected class DeleteContext {
        ArrayList<AmbaFile> files;
        int index;
        AmbaFileListener listener;

        public DeleteContext(ArrayList<AmbaFile> costFiles) {
            this.files = new ArrayList(costFiles);
            Collections.sort(this.files, new DeleteFileComparator(this, AmbaConnection.this));
        }
    }

    /**
     * files is the caller's own list, and index is the file currently being fetched.
     */
    protected class DownloadContext {
        ArrayList<AmbaFile> files;
        int index;
        AmbaDownloadListener listener;

        protected DownloadContext() {
        }
    }

    /**
     * Values of commandState. Ready is the value most public requests require, and Null is set by
     * clearVariables when no session is active.
     */
    protected static enum AmbaCommandState {
        Null,
        Ready,
        StartSession,
        DownloadFile,
        EndSession,
        GetFileList,
        CancelDownload,
        FileInfo,
        DeleteFile,
        SaveSetting,
        ResetSetting,
        StartLive,
        StopLive,
        GetLiveStatus,
        SetVoiceRecording,
        UpdateRemoteStatus,
        FormatMemoryCard,
        CopyDualSavesToMemoryCard,
        DeleteDualSaves,
        ResetGps,
        ResetWifi,
        SwitchCamera,
        FirmwareUpgrade,
        SyncTime,
        Count;

        private AmbaCommandState() {
        }
    }

    protected interface InteranlDownloadListener {
        void onStart();

        void onBytesProgress(int current, int total);

        void onEnd(byte[] data);
    }

    /**
     * One notification step that notifyListeners applies to each listener.
     */
    protected interface ListenerRunnable {
        void run(AmbaConnectionListener listener);
    }

    /**
     * Hotspot information
     * Hotspot list 에 대한 정보들
     */
    public class HotspotList {
        /**
         * Plain holder filled by getArrayList and getPhoneIdArrayList; only the latter sets index
         * and phoneid. As a non-static inner class, each instance belongs to an AmbaConnection.
         */
        public String index;
        public String ssid;
        public String password;
        public String phoneid;

        /*
         * get hotspot information as string
         */
        public String toString() {
            // Prints the password in plain text, with one field per line, ending with the index
            // and no trailing newline.
            String SSID = "SSID = " + ssid + "\n";
            String PASSWORD = "PASSWORD = " + password + "\n";
            String PHONEID = "PHONEID = " + phoneid + "\n";
            String INDEX = "INDEX = " + index;

            return SSID + PASSWORD + PHONEID + INDEX;
        }


    }


}
