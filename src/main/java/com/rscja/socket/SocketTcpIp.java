/*
 * Owns one TCP socket and reports connection changes to observers as ConnectionStatus values:
 * DISCONNECTED at the start of each connect, CONNECTED when it succeeds, and DISCONNECTED on every
 * close. sendOnThread and both receiveOnThread variants run the I/O on a pool thread, and the
 * caller polls a shared flag in 1 ms steps for a bounded time. receive instead reads directly on
 * the calling thread. Results pass back through the fields isSuccess, isReceiveComplate and
 * receiveData, and every reader shares the 4096-byte tempData buffer. An IOException during I/O
 * calls close, which ends in a DISCONNECTED notification and a null socket, so the next connect
 * builds a new Socket.
 */
package com.rscja.socket;

import android.os.SystemClock;
import android.util.Log;

import com.rscja.deviceapi.UHFProtocolParseFromJava;
import com.rscja.deviceapi.interfaces.ConnectionStatus;
import com.rscja.utility.LogUtility;
import com.rscja.utility.StringUtility;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Observable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * TCP 网口通信类
 */
@Deprecated
class SocketTcpIp extends Observable {
    private OutputStream outputStream;
    private InputStream inputStream;
    /**
     * Each sendOnThread or receiveOnThread call submits one task to this 20-thread pool.
     */
    private ExecutorService executorService = Executors.newFixedThreadPool(20);
    private String ipString;
    private Socket socket = null;
    private int port = 0;
    /**
     * Shared by every read path, so one read takes at most 4096 bytes.
     */
    private byte[] tempData = new byte[4096];//接收的最大的有效包大小
    /**
     * Handoff from a receiveOnThread task to its caller; reset to null before each task is
     * submitted.
     */
    byte[] receiveData = null;
    boolean isReceiveComplate = false;

    private boolean DEBUG = LogUtility.isDebug();
    private boolean isSuccess = false;
    String TAG = StringUtility.TAG + "SocketTcpIp";

    // 使用上次保存的IP地址和端口号重新连接
    public boolean connect() {
        if (DEBUG) {
            Log.d(TAG, "connect()");
        }
        if (ipString == null || ipString.isEmpty()) {
            if (DEBUG) {
                Log.d(TAG, "connect()  ipString==null ");
            }
            return false;
        }
        return connect(ipString, port);
    }

    public boolean connect(String ipString, int port) {
        if (DEBUG) {
            Log.d(TAG, "connect( " + ipString + "," + port + ")");
        }
        this.ipString = ipString;
        this.port = port;

        // Observers first see DISCONNECTED and get CONNECTED only on success; after a failure they
        // are left with DISCONNECTED.
        notifyObs(ConnectionStatus.DISCONNECTED);
        if (socket == null) {
            try {
                socket = new Socket();
                // Uses a 2 s connect timeout, and the 500 ms read timeout set afterwards bounds
                // any blocking read. A failure nulls socket, so a later call starts with a new
                // Socket.
                socket.connect(new InetSocketAddress(ipString, port), 2000);
                outputStream = socket.getOutputStream();
                inputStream = socket.getInputStream();
                socket.setSoTimeout(500);
            } catch (UnknownHostException e) {
                Log.e(TAG, "connect() ex: UnknownHostException");
                socket = null;
                return false;
            } catch (IOException e) {
                Log.e(TAG, "connect() ex: IOException");
                socket = null;
                return false;
            }
        } else {
            //socket已存在时,未连接则重新连接
            InetSocketAddress.createUnresolved(ipString, port);
            try {
                // An existing socket that is already connected is reused as is, and the call still
                // returns true and notifies CONNECTED.
                if (!socket.isConnected()) {
                    if (DEBUG) {
                        Log.d(TAG, "connect() .....");
                    }
                    socket.connect(new InetSocketAddress(ipString, port), 2000);
                    outputStream = socket.getOutputStream();
                    inputStream = socket.getInputStream();
                } else {
                    Log.e(TAG, "connect() already connected");
                }
            } catch (IOException e) {
                Log.e(TAG, "connect()2 ex: IOException");
                return false;
            }
        }
        notifyObs(ConnectionStatus.CONNECTED);
        Log.e(TAG, "connect() true");
        return true;
    }

    public boolean close() {
        // With no socket, only the notification and the reset below happen.
        if (socket != null) {
            if (socket.isConnected() && DEBUG) {
                Log.d(TAG, "close() already connected");
            }
            // Each shutdown and the final close run in their own try, so a failure in one still
            // lets the others run. The method returns true in every case.
            try {
                if (socket.isConnected()) {
                    if (DEBUG) {
                        Log.d(TAG, "close()  socket.shutdownInput()");
                    }
                    socket.shutdownInput();
                }
            } catch (IOException e) {
                Log.e(TAG, "close()  socket.shutdownInput() ex=" + e.toString());
            }
            try {
                if (socket.isConnected()) {
                    if (DEBUG) {
                        Log.d(TAG, "close()  socket.shutdownOutput()");
                    }
                    socket.shutdownOutput();
                }
            } catch (IOException e) {
                Log.e(TAG, "close()  socket.shutdownOutput() ex=" + e.toString());
            }
            try {
                if (DEBUG) {
                    Log.d(TAG, "close()");
                }
                socket.close();
            } catch (IOException e) {
                Log.e(TAG, "close() IOException ex=" + e.toString());
            }
        }
        // Sent even when there was no socket, so observers end in DISCONNECTED.
        notifyObs(ConnectionStatus.DISCONNECTED);
        socket = null;
        return true;
    }

    /**
     * 发送数据
     *
     * @param data
     */
    private boolean send(byte[] data) {
        // Returns false when not connected, when the stream is missing, or when data is null or
        // empty; a write failure closes the connection.
        if (isConnected() && outputStream != null && data != null) {
            try {
                if (data.length > 0) {
                    if (DEBUG) {
                        Log.d(TAG, "send() data=" + StringUtility.bytes2HexString2(data, data.length));
                    }
                    outputStream.write(data);
                    return true;
                }
            } catch (IOException e) {
                Log.e(TAG, "send() IOException = " + e.getMessage() + ",  " + e.toString());
                close();
            }
        }
        return false;
    }

    /**
     * 发送数据
     *
     * @param data 十六进制字符串
     */
    private boolean send(String data) {
        // data is a hex string; if conversion gives null or no bytes, nothing is sent and the
        // result is false.
        byte[] senddata = StringUtility.hexStringToBytes(data);
        if (senddata != null && senddata.length > 0) {
            return send(senddata);
        }
        return false;
    }

    /**
     * 发送数据,在子线程中操作
     *
     * @param data
     */
    public boolean sendOnThread(final byte[] data) {
        // The write runs on a pool thread while the caller polls isSuccess for about 100 ms (100
        // loops with a 1 ms sleep each). A write that finishes later still happens, but this call
        // returns false. isSuccess is reset first so an earlier success is not reused.
        if (isConnected() && inputStream != null) {
            isSuccess = false;
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    if (isConnected() && outputStream != null) {
                        try {
                            if (DEBUG) {
                                Log.d(TAG, "send() data=" + StringUtility.bytes2HexString2(data, data.length));
                            }
                            // Null or empty data writes nothing and leaves isSuccess false, so the
                            // caller times out with false.
                            if (data != null && data.length > 0) {
                                outputStream.write(data);
                                isSuccess = true;
                            }
                        } catch (IOException e) {
                            Log.e(TAG, "sendOnThread() IOException = " + e.getMessage() + ",  " + e.toString());
                            close();
                        }
                    }
                }
            });
            for (int i = 0; i < 100; i++) {
                if (isSuccess) {
                    return true;
                }
                SystemClock.sleep(1);
            }
        } else {
            Log.e(TAG, "receiveOnThread disConnect");
        }
        return false;
    }

    /**
     * 接收数据,在子线程中操作
     */
    public byte[] receiveOnThread() {
        // Drains every byte available now, reading at most 4096 per read, and keeps only the last
        // chunk: 5000 waiting bytes read as 4096 then 904 leave receiveData as the 904-byte copy.
        // The caller waits about 100 ms and returns receiveData, which may still be null if
        // nothing was available or the task had not finished.
        if (isConnected() && inputStream != null) {
            isReceiveComplate = false;
            receiveData = null;
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        int reading;
                        // available() does not block, so the loop stops as soon as nothing is
                        // waiting instead of sitting in the 500 ms read timeout.
                        while ((reading = inputStream.available()) > 0) {
                            for (int i = 0; i < tempData.length; i++) {
                                tempData[i] = 0;
                            }
                            int len = inputStream.read(tempData);
                            if (DEBUG) {
                                Log.d(TAG, "receive() len=" + len);
                            }
                            if (len > 0) {
                                byte[] data = Arrays.copyOf(tempData, len);
                                if (DEBUG) {
                                    Log.d(TAG, "receive() data=" + StringUtility.bytes2HexString2(data, data.length));
                                }
                                receiveData = data;
                            }
                        }
                        if (DEBUG) {
                            Log.d(TAG, "inputStream.available()=" + reading);
                        }
                    } catch (IOException e) {
                        Log.e(TAG, "receiveOnThread() IOException =" + e.getMessage() + ",  " + e.toString());
                        close();
                    }
                    // Also set after an IOException, so the caller stops waiting.
                    isReceiveComplate = true;
                }
            });
            for (int i = 0; i < 100; i++) {
                if (isReceiveComplate) {
                    break;
                }
                SystemClock.sleep(1);
            }
        } else {
            Log.e(TAG, "receiveOnThread disConnect");
            return null;
        }
        return receiveData;
    }

    /**
     * 接收数据,在子线程中操作 并且判断数据是否正确
     *
     * @param timeOut 判断数据是否正确的时间
     */
    public byte[] receiveOnThread(final int timeOut) {
        // Each read is appended to a local 4096-byte buffer, and the whole prefix is checked with
        // checkData after every read; the first prefix that passes is copied to receiveData. Bytes
        // past 4096 are dropped. With timeOut 3500, the task gives up after 3500 ms of uptime, the
        // caller polls up to 3600 times at 1 ms, and null is returned if nothing passed.
        if (isConnected() && inputStream != null) {
            isReceiveComplate = false;
            receiveData = null;
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        int maxlen = 4096;
                        byte[] receiveTestData = new byte[maxlen];
                        int indext = 0;
                        int len = 0;
                        long startTime = SystemClock.uptimeMillis();
                        while (SystemClock.uptimeMillis() - startTime < timeOut) {
                            int reading = inputStream.available();
                            if (reading > 0) {
                                Arrays.fill(tempData, (byte) 0);
                                len = inputStream.read(tempData);
                                if (DEBUG) {
                                    Log.d(TAG, "receive() len=" + len);
                                }
                                if (len > 0) {
                                    for (int i = 0; i < len && (indext < receiveTestData.length); i++) {
                                        receiveTestData[indext++] = tempData[i];
                                    }
                                    if (DEBUG) {
                                        Log.d(TAG, "receive() data=" + StringUtility.bytes2HexString2(receiveTestData, indext));
                                    }
                                    //开始检验接收到的数据是否完整、正确
                                    UHFProtocolParseFromJava uhfprotocol = UHFProtocolParseFromJava.getInstance();
                                    // A failed check keeps the bytes and waits for more, since one
                                    // frame may arrive across several reads.
                                    if (uhfprotocol.checkData(receiveTestData, indext)) {
                                        receiveData = Arrays.copyOfRange(receiveTestData, 0, indext);
                                        if (DEBUG) {
                                            Log.d(TAG, "receive() data ok!");
                                        }
                                        break;
                                    } else {
                                        if (DEBUG) {
                                            Log.d(TAG, "receiveOnThread 数据校验失败!");
                                        }
                                    }//检验数据正确性结束
                                } else {//if (len > 0)
                                    SystemClock.sleep(1);
                                }
                            } else {
                                SystemClock.sleep(1);
                                if (DEBUG) {
                                    Log.d(TAG, "inputStream.available()=" + reading);
                                }
                            }
                        }
                    } catch (IOException e) {
                        Log.e(TAG, "receiveOnThread() IOException= " + e.getMessage() + ",  " + e.toString());
                        close();
                    }
                    isReceiveComplate = true;
                }
            });
            // The caller allows timeOut plus 100 loops, so it outlasts the worker's own timeOut.
            for (int i = 0; i < timeOut + 100; i++) {
                if (isReceiveComplate) {
                    break;
                }
                SystemClock.sleep(1);
            }
        } else {
            Log.e(TAG, "receiveOnThread disConnect");
            return null;
        }
        return receiveData;
    }

    /**
     * 获取接收的数据
     */
    public byte[] receive() {
        // One read on the calling thread, used by the inventory loop. It reads only when
        // available() reports bytes and returns a copy of at most 4096 bytes. It returns null when
        // nothing is waiting, when not connected, or after an IOException, which also closes the
        // connection.
        if (isConnected() && inputStream != null) {
            try {
                byte[] data = null;
                int reading;
                if ((reading = inputStream.available()) > 0) {
                    for (int x = 0; x < tempData.length; x++) {
                        tempData[x] = 0;
                    }

                    int len = inputStream.read(tempData);
                    if (DEBUG) {
                        Log.d(TAG, "receive() len=" + len);
                    }
                    if (len > 0) {
                        data = Arrays.copyOf(tempData, len);
                        if (DEBUG) {
                            Log.d(TAG, "receive() data=" + StringUtility.bytes2HexString2(data, data.length));
                        }
                        return data;
                    }
                    return null;
                } else {
                    if (DEBUG) {
                        Log.d(TAG, "receive() len=" + 0);
                    }
                    return null;
                }
            } catch (IOException ex) {
                Log.e(TAG, "receive() IOException =" + ex.toString());
                close();
                return null;
            }
        }
        if (DEBUG) {
            Log.d(TAG, "receive()  isConnected()=" + isConnected());
        }
        return null;
    }

    /**
     * Socket.isConnected stays true once a socket has connected, even after it closes, so this
     * relies on close setting socket to null.
     */
    private boolean isConnected() {
        return socket != null && socket.isConnected();
    }

    private void notifyObs(ConnectionStatus value) {
        // Observable.notifyObservers does nothing unless setChanged was called first.
        this.setChanged();
        this.notifyObservers(value);
    }
}
