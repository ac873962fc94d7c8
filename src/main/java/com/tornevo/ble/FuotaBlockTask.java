/*
 * Sends one 16-byte image block as an 18-byte write-without-response packet whose first two bytes
 * are the block number, low byte first. Example: block 300 sends 0x2C, 0x01, then image bytes 4800
 * to 4815.
 */
package com.tornevo.ble;

import java.io.ByteArrayOutputStream;

class FuotaBlockTask implements Runnable {
    final FuotaUpdater owner;
    private final int blockId;

    FuotaBlockTask(FuotaUpdater fuotaUpdater, int blockId) {
        this.owner = fuotaUpdater;
        this.blockId = blockId;
    }

    @Override
    public void run() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream(18);
        bos.write(blockId % 256);
        bos.write(blockId / 256);
        bos.write(owner.imageData, blockId * 16, 16);

        GattHelper.writeWithoutResponseByUuid(owner.gatt, "f000ffc0-0451-4000-b000-000000000000", "f000ffc2-0451-4000-b000-000000000000", bos.toByteArray());
    }
}
