package vendor.mediatek.hardware.zebra.V1_0;

import java.util.ArrayList;

/** Stand-in for the scanner service's message: its type, event, length and barcode bytes. */
public final class TMsg {
    public int uMsgType;
    public int uEventType;
    public int uMsgLenth;
    public ArrayList<Byte> ucBarCodeData = new ArrayList<>();
}
