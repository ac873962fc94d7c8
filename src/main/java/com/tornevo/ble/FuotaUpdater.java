/*
 * Drives a block-by-block firmware upload over GATT in call order. startUpdate enables
 * notifications on ffc1, selectImage copies one image into imageData, writeFirstPacket resets the
 * counters and writes a 12-byte header, and each sendNextBlock schedules one FuotaBlockTask. gatt
 * and imageData are package-visible because those tasks read them when they run.
 */
package com.tornevo.ble;

import android.bluetooth.BluetoothGatt;
import android.os.Handler;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

public class FuotaUpdater {

    BluetoothGatt gatt;

    private Handler handler;

    private long lastPacketTime;
    private byte[] imageA;
    private byte[] imageB;
    byte[] imageData;
    private int blockIndex;
    private int blockCount;

    public FuotaUpdater(BluetoothGatt gatt, byte[] imageA, byte[] imageB) {
        // The no-argument Handler binds to the constructing thread's Looper, so the block writes
        // run on that thread.
        handler = new Handler();

        this.gatt = gatt;
        this.imageA = Arrays.copyOf(imageA, imageA.length);
        this.imageB = Arrays.copyOf(imageB, imageB.length);
    }

    private void sendHeader() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream(12);
        // The header is image bytes 4 to 11 followed by four ASCII letters, 12 bytes in all.
        bos.write(imageData[4]);
        bos.write(imageData[5]);
        bos.write(imageData[6]);
        bos.write(imageData[7]);
        bos.write(imageData, 8, 4);
        bos.write('D');
        bos.write('T');
        bos.write('O');
        bos.write('I');

        GattHelper.writeCharacteristicByUuid(gatt, "f000ffc0-0451-4000-b000-000000000000", "f000ffc1-0451-4000-b000-000000000000", bos.toByteArray());
    }

    public void startUpdate() {
        Log.d("AppxTexasFUOTA", "startUpdateFirmware");
        GattHelper.setNotification(gatt, "f000ffc0-0451-4000-b000-000000000000", "f000ffc1-0451-4000-b000-000000000000", true);
    }

    public void setLastPacketTime(long tick) {
        lastPacketTime = tick;
    }

    public void selectImage(boolean isImageA) {
        Log.d("AppxTexasFUOTA", isImageA ? "ImageA" : "ImageB");
        if (isImageA)
            imageData = Arrays.copyOf(imageA, imageA.length);
        else
            imageData = Arrays.copyOf(imageB, imageB.length);

        Log.d("AppxTexasFUOTA", String.format("size = %d, blockMax = %d", imageData.length, imageData.length / 16));
    }

    public void writeFirstPacket() {
        Log.d("AppxTexasFUOTA", "writeFirstPacket");

        if (imageData != null) {
            blockIndex = 0;
            // Integer division drops a trailing partial block: a 1000-byte image gives 62 blocks,
            // and its last 8 bytes are not sent.
            blockCount = imageData.length / 16;
            Log.d("AppxTexasFUOTA", String.format("blockMax = %d", blockCount));

            sendHeader();
        }
    }

    public boolean isWithinTimeWindow(long currentTick) {
        long diff = currentTick - lastPacketTime;
        Log.d("AppxTexasFUOTA", "time diff = " + String.valueOf(diff));
        // Strictly under 200 counts as inside the window, in whatever unit the caller passes to
        // both methods.
        if (diff < 200)
            return true;
        else
            return false;
    }

    public double sendNextBlock() {
        double progress = -1;

        if (blockIndex < blockCount) {
            FuotaBlockTask task = new FuotaBlockTask(this, blockIndex);
            // Each call queues its own task 50 ms out, so quick calls queue several blocks. The
            // task already holds its block number, so the increment below does not change what it
            // sends.
            handler.postDelayed(task, 50L);

            blockIndex++;

            Log.d("AppxTexasFUOTA", String.format("blockID = %d", blockIndex));

            // Example: with 62 blocks the first call returns 1/62, about 0.016, the 62nd returns
            // 1.0, and any later call returns -1.
            progress = ((double) blockIndex / (double) blockCount);
        }

        return progress;
    }

}
