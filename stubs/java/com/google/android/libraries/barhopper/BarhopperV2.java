// Replaces ML Kit's bundled barcode engine (its native library, built for Android only, can't load on
// this host): the frames ML Kit hands in are decoded with ZXing and returned as the engine's barcodes.
package com.google.android.libraries.barhopper;

import android.graphics.Bitmap;
import android.graphics.Point;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;

import java.io.Closeable;
import java.nio.ByteBuffer;
import java.util.Collections;

public class BarhopperV2 implements Closeable {
    private MultiFormatReader reader;

    public void create() {
        reader = new MultiFormatReader();
        reader.setHints(Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE));
    }

    public void close() {
        reader = null;
    }

    public Barcode[] recognize(Bitmap bitmap, RecognitionOptions options) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return decode(new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels), options);
    }

    /** [luminance] starts with the frame's Y plane, one byte a pixel (NV21 or YUV). */
    public Barcode[] recognize(int width, int height, byte[] luminance, RecognitionOptions options) {
        return decode(new PlanarYUVLuminanceSource(luminance, width, height, 0, 0, width, height, false), options);
    }

    public Barcode[] recognize(int width, int height, ByteBuffer luminance, RecognitionOptions options) {
        byte[] bytes = new byte[luminance.remaining()];
        luminance.duplicate().get(bytes);
        return recognize(width, height, bytes, options);
    }

    private Barcode[] decode(LuminanceSource source, RecognitionOptions options) {
        if (reader == null) throw new RuntimeException("Native context does not exist.");
        Result result;
        try {
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (NotFoundException e) {
            return new Barcode[0];
        } finally {
            reader.reset();
        }
        int format = formatOf(result.getBarcodeFormat());
        // A format the options leave out is not reported (0 asks for every format).
        if (options != null && options.getBarcodeFormats() != 0 && (options.getBarcodeFormats() & format) == 0) return new Barcode[0];
        Barcode barcode = new Barcode();
        barcode.isRecognized = true;
        barcode.format = format;
        barcode.rawValue = result.getText();
        barcode.displayValue = result.getText();
        barcode.rawBytes = result.getRawBytes();
        // Every result is marked as plain text, while ML Kit sorts decoded content into value
        // types such as URL, Wi-Fi or contact.
        barcode.valueFormat = Barcode.TEXT;
        ResultPoint[] points = result.getResultPoints();
        barcode.cornerPoints = new Point[points == null ? 0 : points.length];
        for (int i = 0; i < barcode.cornerPoints.length; i++) {
            barcode.cornerPoints[i] = new Point((int) points[i].getX(), (int) points[i].getY());
        }
        // The reader returns one result per decode, so a frame yields at most one barcode here,
        // while ML Kit's scanner can report several barcodes found in the same image.
        return new Barcode[] {barcode};
    }

    private static int formatOf(BarcodeFormat format) {
        switch (format) {
            case CODE_128: return Barcode.CODE_128;
            case CODE_39: return Barcode.CODE_39;
            case CODE_93: return Barcode.CODE_93;
            case CODABAR: return Barcode.CODABAR;
            case DATA_MATRIX: return Barcode.DATA_MATRIX;
            case EAN_13: return Barcode.EAN_13;
            case EAN_8: return Barcode.EAN_8;
            case ITF: return Barcode.ITF;
            case QR_CODE: return Barcode.QR_CODE;
            case UPC_A: return Barcode.UPC_A;
            case UPC_E: return Barcode.UPC_E;
            case PDF_417: return Barcode.PDF417;
            case AZTEC: return Barcode.AZTEC;
            default: return Barcode.UNRECOGNIZED;
        }
    }
}
