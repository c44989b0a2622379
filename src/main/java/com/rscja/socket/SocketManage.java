/*
 * Drives a UHF reader over TCP through one SocketTcpIp. Plain commands go through send and
 * sendAndReceive. During inventory, two pool tasks take over the socket: InventoryRunnable moves
 * raw socket bytes into queueBytes, and ParseTagRunnable splits them into CR LF terminated frames,
 * parses each into a UHFTAGInfo and queues it for getUHFTAGInfo. The volatile isRuning flag is
 * shared by both tasks and gates the command paths, so only sendStopInventory can send while
 * inventory runs. Connection state is cached in curr_status, which changes only when SocketTcpIp
 * notifies this observer, so setObserver must be called before connect.
 */
package com.rscja.socket;

import android.util.Log;

import com.rscja.deviceapi.UHFProtocolParseUrxFromC;
import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.deviceapi.interfaces.ConnectionStatus;
import com.rscja.utility.LogUtility;
import com.rscja.utility.StringUtility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 网口操作类
 */
@Deprecated
public class SocketManage implements Observer {
    public boolean DEBUG = LogUtility.isDebug();
    /**
     * Starts DISCONNECTED and changes only in update(); without setObserver it stays DISCONNECTED,
     * and getConnectStatus then returns that without probing the reader.
     */
    private ConnectionStatus curr_status = ConnectionStatus.DISCONNECTED;
    String TAG = StringUtility.TAG + "SocketManage";

    volatile boolean isRuning = false;
    SocketTcpIp socketTcp = new SocketTcpIp();

    ExecutorService executorService = null;
    /**
     * Byte stream from the reader task to the parser task; offer drops bytes once 20480 are
     * queued.
     */
    LinkedBlockingQueue<Byte> queueBytes = new LinkedBlockingQueue<Byte>(20480);
    /**
     * Parsed tags waiting for getUHFTAGInfo; new tags are dropped once 10240 are queued.
     */
    LinkedBlockingQueue<UHFTAGInfo> queueUHFInfo = new LinkedBlockingQueue<UHFTAGInfo>(10240);
    UHFProtocolParseUrxFromC uhfProtocolParse = UHFProtocolParseUrxFromC.getInstance();
    /**
     * Partial frame being assembled; only ParseTagRunnable uses it, and it is cleared when that
     * task starts.
     */
    ArrayList<Byte> list = new ArrayList<Byte>();

    /**
     * Poll wait in milliseconds for ParseTagRunnable, so its loop rechecks isRuning after 10 ms
     * without bytes.
     */
    private int timeout = 10;//自定义一个数据接收完的空闲时间
    private byte[] receiveData = new byte[1024];

    /**
     * Both this and o are registered, so curr_status follows the same connection events that o
     * receives.
     */
    public void setObserver(Observer o) {
        socketTcp.addObserver(this);
        socketTcp.addObserver(o);
    }

    /**
     * 查询连接状态
     */
    public ConnectionStatus getConnectStatus() {
        if (DEBUG) {
            Log.d(TAG, "getConnectStatus()　curr_status＝" + curr_status + "  isRuning=" + isRuning + "  startTime=" + System.currentTimeMillis());
        }
        // A cached DISCONNECTED returns at once with no probe.
        if (curr_status == ConnectionStatus.DISCONNECTED) {
            return ConnectionStatus.DISCONNECTED;
        }
        // When idle, the cached state is checked by sending the version command and waiting up to
        // 3.5 s for a validated reply. No reply closes the socket, which also notifies observers
        // DISCONNECTED. During inventory the cached state is returned, since a probe would mix
        // with the tag stream.
        if (!isRuning) {//盘点中,不去发送发送指令,防止相互冲突
            if (DEBUG) {
                Log.d(TAG, "getConnectStatus()　getVersionSendData");
            }
            byte[] sendData = uhfProtocolParse.getVersionSendData();
            byte[] data = sendAndReceive(sendData);
            if (data != null && data.length != 0) {
                if (DEBUG) {
                    Log.d(TAG, "getConnectStatus()　STATUS_CONNECT endTime=" + System.currentTimeMillis());
                }
                return ConnectionStatus.CONNECTED;
            }
            if (DEBUG) {
                Log.d(TAG, "getConnectStatus()　STATUS_DISCONNECT   endTime=" + System.currentTimeMillis());
            }
            socketTcp.close();
            return ConnectionStatus.DISCONNECTED;
        }
        return curr_status;
    }

    /**
     * 连接到指定的IP和端口，连接成功后创建线程池
     *
     * @param ipString IP地址
     * @param port     端口号
     */
    public boolean connect(String ipString, int port) {
        boolean isConnect = socketTcp.connect(ipString, port);
        if (isConnect) {
            // Created once per connection and reused; shutdownThread nulls it, so the next
            // successful connect builds a new pool. startInventoryThread submits to this pool, so
            // it needs a prior successful connect.
            if (executorService == null) {
                executorService = Executors.newFixedThreadPool(20);
            }
        }
        return isConnect;
    }

    /**
     * 关闭连接
     */
    public boolean close() {
        // Order matters: the inventory flag is lowered and the tasks get time to exit before the
        // pool is interrupted, and only then is the socket closed.
        stopInventoryThread();
        shutdownThread();
        return socketTcp.close();
    }

    /**
     * Returns null during inventory or when the send fails. Otherwise it returns the reply from
     * receiveOnThread(3500), which is null when no frame passes the protocol check within 3.5 s.
     */
    public byte[] sendAndReceive(byte[] senddata) {
        if (isRuning) {
            if (DEBUG) {
                Log.d(TAG, "盘点中,收发数据失败!");
            }
            return null;
        }
        if (DEBUG) {
            Log.d(TAG, "sendAndreceive()");
        }
        // Drains and discards bytes already waiting on the socket, so a stale reply is not taken
        // as the answer to this command.
        socketTcp.receiveOnThread();
        byte[] data = null;
        if (send(senddata)) {
            Arrays.fill(receiveData, (byte) 0);
            data = socketTcp.receiveOnThread(3500);
        } else {
            data = null;
        }
        return data;
    }

    /**
     * 发送数据
     *
     * @param sendData
     */
    public boolean send(byte[] sendData) {
        if (isRuning) {
            if (DEBUG) {
                Log.d(TAG, "盘点中,发送数据失败!");
            }
            return false;
        }
        boolean isSuccess = socketTcp.sendOnThread(sendData);
        return isSuccess;
    }

    /**
     * Unlike send, this has no isRuning check, so it works while the inventory tasks own the
     * socket.
     */
    public boolean sendStopInventory(byte[] sendData) {
        boolean isSuccess = socketTcp.sendOnThread(sendData);
        return isSuccess;
    }

    public void startInventoryThread() {
        // A second call while running does nothing. Both queues are emptied first so data from an
        // earlier run is not returned.
        if (!isRuning) {
            queueBytes.clear();
            queueUHFInfo.clear();
            isRuning = true;
            executorService.execute(new InventoryRunnable());
            executorService.execute(new ParseTagRunnable());
        }
    }

    /**
     * 停止盘点
     */
    public void stopInventoryThread() {
        //稍等一会才把自己盘点线程停掉
        try {
            // Sleeps 100 ms before clearing isRuning and 50 ms after, so the tasks can finish
            // their current pass and see the flag; an interrupt only cuts a sleep short.
            Thread.sleep(100);
        } catch (InterruptedException e) {
        }
        isRuning = false;
        //稍等一下,让其他线程把自己的事情做完和看到标志
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
        }
    }

    private void shutdownThread() {
        // The flag is cleared before shutdownNow, so tasks interrupted out of poll or sleep find
        // it false and leave their loops. The wait for termination is at most 5 s.
        isRuning = false;
        if (executorService != null) {
            executorService.shutdownNow();
            try {
                executorService.awaitTermination(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                if (DEBUG) {
                    Log.d(TAG, "stopInventoryThread e= " + e.toString());
                }
            }
            if (DEBUG) {
                Log.d(TAG, "executorService.isTerminated() = " + executorService.isTerminated());
            }
            executorService = null;
        }
    }

    public UHFTAGInfo getUHFTAGInfo() {
        try {
            // Non-blocking: returns null at once when no tag is queued.
            return queueUHFInfo.poll(0, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            return null;
        }
    }


    private class InventoryRunnable implements Runnable {
        @Override
        public void run() {
            byte[] data;
            // Runs until isRuning is false; an empty read sleeps 100 ms in debug builds and 1 ms
            // otherwise, so the loop does not spin.
            while (isRuning) {
                data = socketTcp.receive();
                if (data != null && data.length > 0) {
                    for (int i = 0; i < data.length; i++) {
                        queueBytes.offer(data[i]);
                    }
                } else {
                    try {
                        if (DEBUG) {
                            Thread.sleep(100);
                        } else {
                            Thread.sleep(1);
                        }
                    } catch (InterruptedException e) {
                    }
                }
            }
            if (DEBUG) {
                Log.d(TAG, "-----------------InventoryRunnable  return------------------");
            }
        }
    }


    private class ParseTagRunnable implements Runnable {
        @Override
        public void run() {
            list.clear();
            while (isRuning) {
                try {
                    Byte b = queueBytes.poll(timeout, TimeUnit.MILLISECONDS);
                    if (b != null) {
                        list.add(b);
                    }
                    // A frame ends at CR LF (0x0d 0x0a), and the whole list, terminator included,
                    // goes to the parser: after bytes A B 0D 0A it receives that 4-byte array. A
                    // null parse result is dropped, and the list is reset either way. A buffer
                    // that passes 1024 bytes without a terminator is discarded so parsing can
                    // resync.
                    if (list.size() > 1) {
                        if (list.get(list.size() - 2) == 0x0d && list.get(list.size() - 1) == 0x0a) {
                            UHFTAGInfo tagInfo = uhfProtocolParse.parserUhfTagBuff_EPC_TID_USER(listToArray(list, list.size()));
                            if (tagInfo != null) {
                                queueUHFInfo.offer(tagInfo);
                            }
                            list.clear();
                        } else if (list.size() > 1024) {
                            if (DEBUG) {
                                Log.d(TAG, "ParseTagRunnable  list.size()>1024  clear()");
                            }
                            list.clear();
                        }
                    }
                } catch (InterruptedException e) {
                    // The interrupt from shutdownNow is swallowed; the loop still exits because
                    // isRuning was already cleared.
                    if (DEBUG) {
                        Log.d(TAG, "ParseTagRunnable  InterruptedException =" + e.toString());
                    }
                }
            }
        }
    }


    /**
     * Copies the first templen bytes; returns null if list is null or shorter than templen.
     */
    private byte[] listToArray(ArrayList<Byte> list, int templen) {
        if (list == null || list.size() < templen) {
            return null;
        }
        byte[] temp = new byte[templen];
        for (int i = 0; i < templen; i++) {
            temp[i] = list.get(i);
        }
        return temp;
    }

    @Override
    public void update(Observable o, Object arg) {
        System.out.println("SocketManage update status=" + arg.toString());
        // Any value other than CONNECTED counts as DISCONNECTED; arg is cast to ConnectionStatus.
        if ((ConnectionStatus) arg == ConnectionStatus.CONNECTED) {
            curr_status = ConnectionStatus.CONNECTED;
        } else {
            curr_status = ConnectionStatus.DISCONNECTED;
        }
    }

}
