/*
 * Builds order numbers from three parts: the current second as yyyyMMddHHmmss, a three-digit code
 * taken from the local host's address, and a five-digit counter. One static instance backs
 * getOrderNumber. nextId is synchronized so the counter and the last timestamp change together.
 */
package cc.mirifen.erp.util;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

public class OrderIdUtils {

    private final String machineId;
    private long lastTimestamp = -1L;

    public OrderIdUtils(String machineId) {
        this.machineId =machineId;
    }

    /**
     * 获取时间戳
     */
    private long timeGen() {
        return System.currentTimeMillis();
    }

    /**
     * Static, so every instance shares one counter.
     */
    private static AtomicInteger sequence = new AtomicInteger(0);
    public  synchronized String nextId() {
        Date now = new Date();
        String time = MyDateUtil.formatDate(now, "yyyyMMddHHmmss");
        long timestamp = timeGen();
        // Rejects a clock earlier than the previous call's time, since ids are built from the
        // current second.
        if (timestamp < lastTimestamp) {
            throw new IllegalStateException("Clock moved backwards.");
        }
        int seq = sequence.incrementAndGet();
        // The id uses seq before the wrap, so values run from 1 to 10000: when seq reaches 10000
        // it is printed as "10000" and the counter restarts at 0.
        sequence.set(seq % 10000);
        // For example, with machine code "007" and seq 42, the id is the 14-digit time followed by
        // "007" and "00042".
        StringBuilder sb = new StringBuilder(time).append(machineId).append(leftPad(seq, 5));
        lastTimestamp = timestamp;
        return sb.toString();
    }

    private String leftPad(long value, int width) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder();
        int n = width - text.length();
        // A value wider than the width is returned unpadded, not cut.
        n = n < 0 ? 0 : n;
        for (int i = 0; i < n; i++) {
            sb.append("0");
        }
        return sb.append(text).toString();
    }

    /**
     * Must stay above instance, since static fields initialize in textual order and instance needs
     * myid.
     */
    private static String myid = getIpAddressCode();
    private static OrderIdUtils instance = new OrderIdUtils(myid);

    public static OrderIdUtils getInstance() {
        return instance;
    }

    public static void main(String[] args) {
        System.out.println(getIpAddressCode());
    }

    private static String getIpAddressCode() {
        try {
            InetAddress addr = InetAddress.getLocalHost();
            // Takes the last byte of the address (of an IPv4 address its last dotted part), so an
            // IPv6 address works too, and pads it to 3 digits, e.g. "7" becomes "007".
            byte[] bytes = addr.getAddress();
            // & 0xFF turns the signed byte into 0..255; a byte of -56 becomes 200.
            String lastOctet = String.valueOf(bytes[bytes.length - 1] & 0xFF);
            if (lastOctet.length() == 1) {
                lastOctet = "00" + lastOctet;
            } else if (lastOctet.length() == 2) {
                lastOctet = "0" + lastOctet;
            }
            return lastOctet;
        } catch (UnknownHostException e) {
            e.printStackTrace();
            // If the local host cannot be resolved, the fixed code "01" is used.
            return "01";
        }
    }
    public static String getOrderNumber() {
        return OrderIdUtils.getInstance().nextId();
    }
}
