package com.welvatix.salesplus.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Turns a bitmap into the ESC/POS commands that print it: ESC a n (alignment) followed by
 * GS v 0 (raster bit image), one bit per pixel, 1 = black. The monochrome image is also written to
 * the app file my_monochrome_image.bmp, which ReceiptPrinter deletes after sending.
 */
public class EscPosImageEncoder {
    private final Context context;

    public EscPosImageEncoder(Context context) {
        this.context = context;
    }

    public byte[] encodeBitmap(Bitmap bitmap, byte alignment) {
        if (bitmap == null) {
            // No bitmap gives null, the same result as a failed file write.
            return null;
        }
        // Each raster row is padded to whole bytes: width 384 gives 48 bytes, width 100 gives 13.
        int width = bitmap.getWidth(), height = bitmap.getHeight(), rowBytes = (width + 7) / 8;
        byte[] raster = new byte[rowBytes * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int c = bitmap.getPixel(x, y);
                // opaque and darker than mid grey prints black
                if (Color.alpha(c) == 255 && 0.299 * Color.red(c) + 0.587 * Color.green(c) + 0.114 * Color.blue(c) < 127) {
                    // Bit 7 is the leftmost pixel of each byte. For example, x = 9 sets 0x40 in
                    // the row's byte 1.
                    raster[y * rowBytes + x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
        }
        try {
            writeBmp(raster, width, height, rowBytes);
        } catch (IOException e) {
            e.printStackTrace();
            // If the BMP cannot be written, no print command is returned either.
            return null;
        }
        // 11 bytes: 3 for ESC a n, then 8 for GS v 0 m xL xH yL yH.
        ByteBuffer command = ByteBuffer.allocate(11 + raster.length);
        command.put(new byte[]{0x1B, 0x61, alignment, 0x1D, 0x76, 0x30, 0x00,
                (byte) rowBytes, (byte) (rowBytes >> 8), (byte) height, (byte) (height >> 8)});
        command.put(raster);
        return command.array();
    }

    // 1-bit BMP, palette 0 white and 1 black, rows bottom-up and padded to 4 bytes
    private void writeBmp(byte[] raster, int width, int height, int rowBytes) throws IOException {
        // BMP rows are padded to a multiple of 4 bytes: 13 becomes 16, and 48 stays 48.
        int stride = (rowBytes + 3) / 4 * 4;
        // 62 = 14-byte file header + 40-byte info header + two 4-byte palette entries.
        ByteBuffer bmp = ByteBuffer.allocate(62 + stride * height).order(ByteOrder.LITTLE_ENDIAN);
        bmp.put((byte) 'B').put((byte) 'M').putInt(bmp.capacity()).putInt(0).putInt(62);
        bmp.putInt(40).putInt(width).putInt(height).putShort((short) 1).putShort((short) 1);
        bmp.putInt(0).putInt(stride * height).putInt(0).putInt(0).putInt(2).putInt(0);
        // Palette index 0 is white and index 1 is black, which matches the raster's 1 = black.
        bmp.putInt(0x00FFFFFF).putInt(0);
        for (int y = height - 1; y >= 0; y--) {
            // Skips the padding bytes, which stay zero from allocate.
            bmp.put(raster, y * rowBytes, rowBytes).position(bmp.position() + stride - rowBytes);
        }
        try (FileOutputStream out = context.openFileOutput("my_monochrome_image.bmp", Context.MODE_PRIVATE)) {
            out.write(bmp.array());
        }
    }
}
