/*
 * Sends a firmware image over GATT in 256-byte buffers of 16 packets each. startUpload must come
 * first: it checks the image, resets the counters and writes a start command. After that, each
 * writeNextPacket call writes one 19-byte frame (buffer index, packet index, CRC, 16 data bytes)
 * and returns the fraction sent. Before startUpload, bufferCount is 0, so writeNextPacket returns
 * -1.
 */
package com.tornevo.ble;

import android.bluetooth.BluetoothGatt;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

public class FirmwareUploader {
    private byte[] firmware;
    private BluetoothGatt gatt;
    private int bufferCount;
    private int bufferIndex;
    private int packetIndex;

    public FirmwareUploader(BluetoothGatt gatt, byte[] firmware) {
        this.gatt = gatt;
        // The copy keeps later changes to the caller's array out of the upload. A null image stays
        // null, and startUpload then returns false.
        this.firmware = firmware == null ? null : Arrays.copyOf(firmware, firmware.length);
    }

    // shifts the bytes after the first one through an 8-bit CRC register (polynomial 0x83)
    private byte computeCrc(byte[] data) {
        // The register starts with the first byte, and the outer iterations feed bytes 1 to
        // length-1 in, most significant bit first. The last iteration (next = 0) shifts in eight
        // zero bits, so the result is the CRC-8 with polynomial 0x83, initial value 0 and no final
        // XOR. carry holds the bit shifted out, which triggers the XOR.
        byte crc = data[0];
        for (int remaining = data.length; remaining > 0; remaining--) {
            int next = remaining - 1;
            for (int shift = 7; shift >= 0; shift--) {
                boolean carry = (crc & 0x80) != 0;
                crc <<= 1;
                if (next > 0) {
                    // The byte is sign-extended before the shift, but & 1 keeps only the bit at
                    // position shift, so negative bytes give the right bit.
                    crc |= data[data.length - next] >> shift & 1;
                }
                if (carry) {
                    crc ^= 0x83;
                }
            }
        }
        return crc;
    }

    public boolean startUpload() {
        boolean started = false;

        if (this.firmware != null) {
            // For a 1000-byte image, 1000 / 256.0 = 3.906 rounds up to 4 buffers, which is 64
            // packets in all.
            this.bufferCount = (int) Math.ceil(this.firmware.length / 256.0D);
            this.bufferIndex = 0;
            this.packetIndex = 0;

            byte[] datas = new byte[]{43};

            started = GattHelper.writeCharacteristicByUuid(this.gatt, "", "", datas);
        }

        return started;
    }

    /**
     * Returns -1 once bufferIndex has reached bufferCount, so the caller can detect the end of the
     * image.
     */
    public double writeNextPacket() {
        double progress = -1.0D;

        Log.d("update writePacket", "start");
        Log.d("", "bufferID = " + String.valueOf(this.bufferIndex) + " packetID = " + String.valueOf(this.packetIndex));
        if ((this.bufferIndex < this.bufferCount) && (this.packetIndex < 16)) {
            int bufferId = this.bufferIndex;
            int packetId = this.packetIndex;
            byte[] packet;
            int offset = bufferId * 256 + packetId * 16;

            // For 1000 bytes, buffer 3 packet 14 starts at 992, and copyOfRange pads the 8 missing
            // bytes with zeros. Packet 15 starts at 1008, past the end, so it is all zeros.
            if (offset < this.firmware.length) {
                packet = Arrays.copyOfRange(this.firmware, offset, offset + 16);
            } else {
                packet = new byte[16];
                Arrays.fill(packet, (byte) 0);
            }

            ByteArrayOutputStream stream = new ByteArrayOutputStream(19);
            // ByteArrayOutputStream.write(int) keeps only the low 8 bits of each index.
            stream.write(this.bufferIndex);
            stream.write(this.packetIndex);
            stream.write(computeCrc(packet));
            stream.write(packet, 0, 16);
            GattHelper.writeCharacteristicByUuid(this.gatt, "", "", stream.toByteArray());
            this.packetIndex += 1;
            if (this.packetIndex >= 16) {
                this.packetIndex = 0;
                this.bufferIndex += 1;
            }
            Log.d("", "bufferID = " + String.valueOf(this.bufferIndex) + " packetID = " + String.valueOf(this.packetIndex));

            bufferId = this.bufferIndex;
            // Counts the packets already sent: with 4 buffers, the first packet gives 1/64 =
            // 0.015625, and the last leaves bufferIndex 4 and packetIndex 0, which gives exactly
            // 1.0.
            progress = (double) (bufferId * 16 + this.packetIndex) / (this.bufferCount * 16);
        }

        return progress;
    }
}
