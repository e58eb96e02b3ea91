package app.barcode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import aztec.AztecCode;
import aztec.Encoder;

import common.BitMatrix;

public final class AztecWriter implements Writer {
    @Override
    public BitMatrix encode(String str, BarcodeFormat barcodeFormat, int i, int i2, Map<EncodeHintType, ?> map) {
        Charset forName = StandardCharsets.ISO_8859_1;
        int parseInt;
        int i3 = 33;
        if (map != null) {
            EncodeHintType encodeHintType = EncodeHintType.CHARACTER_SET;
            if (map.containsKey(encodeHintType)) {
                forName = Charset.forName(map.get(encodeHintType).toString());
            }
            EncodeHintType encodeHintType2 = EncodeHintType.ERROR_CORRECTION;
            if (map.containsKey(encodeHintType2)) {
                i3 = Integer.parseInt(map.get(encodeHintType2).toString());
            }
            EncodeHintType encodeHintType3 = EncodeHintType.AZTEC_LAYERS;
            if (map.containsKey(encodeHintType3)) {
                parseInt = Integer.parseInt(map.get(encodeHintType3).toString());
            } else {
                parseInt = 0;
            }
        } else {
            i3 = 33;
            parseInt = 0;
        }
        return encodeContent(str, barcodeFormat, i, i2, forName, i3, parseInt);
    }

    private static BitMatrix encodeContent(String str, BarcodeFormat barcodeFormat, int i, int i2, Charset charset, int i3, int i4) {
        if (barcodeFormat == BarcodeFormat.AZTEC) {
            // Here i and i2 are the requested width and height.
            return renderMatrix(Encoder.encode(str.getBytes(charset), i3, i4), i, i2);
        }
        throw new IllegalArgumentException("Can only encode AZTEC, but got ".concat(String.valueOf(barcodeFormat)));
    }

    // Scales the code by a whole factor and centers it in the requested size.
    private static BitMatrix renderMatrix(AztecCode aztecCode, int i, int i2) {
        BitMatrix matrix = aztecCode.getMatrix();
        if (matrix == null) {
            throw new IllegalStateException();
        }
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        // The output is never smaller than the code. A requested size below the code's size is
        // raised to it.
        int max = Math.max(i, width);
        int max2 = Math.max(i2, height);
        // One whole factor serves both axes, so modules stay square. A 15x15 code into 100x80
        // gives factor 5 and margins 12 and 2.
        int min = Math.min(max / width, max2 / height);
        int i3 = (max - (width * min)) / 2;
        int i4 = (max2 - (height * min)) / 2;
        BitMatrix bitMatrix = new BitMatrix(max, max2);
        int i5 = 0;
        int i6 = i4;
        while (i5 < height) {
            int i7 = i3;
            for (int i8 = 0; i8 < width; i8++) {
                if (matrix.get(i8, i5)) {
                    // Each set module becomes a min-by-min block at its scaled offset.
                    bitMatrix.setRegion(i7, i6, min, min);
                }
                i7 += min;
            }
            i5++;
            i6 += min;
        }
        return bitMatrix;
    }
}
