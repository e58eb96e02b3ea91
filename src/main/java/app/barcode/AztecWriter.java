/*
 * Turns a string into an Aztec barcode bitmap. encode reads the charset, error-correction percent
 * and layer count from the optional hints map. encodeContent rejects every format except AZTEC and
 * passes the string's bytes to the Aztec encoder. renderMatrix then enlarges the module grid by a
 * whole-number factor into a matrix at least as large as the requested size. Without hints the
 * text is encoded as ISO-8859-1 with 33 percent error correction and a layer count of 0.
 */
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
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints) {
        Charset charset = StandardCharsets.ISO_8859_1;
        int layers;
        int errorCorrectionPercent = 33;
        if (hints != null) {
            EncodeHintType characterSetHint = EncodeHintType.CHARACTER_SET;
            if (hints.containsKey(characterSetHint)) {
                // The hint value is read through toString, so either a Charset or a charset name
                // works, and an unknown name makes Charset.forName throw.
                charset = Charset.forName(hints.get(characterSetHint).toString());
            }
            EncodeHintType errorCorrectionHint = EncodeHintType.ERROR_CORRECTION;
            if (hints.containsKey(errorCorrectionHint)) {
                // Parsing toString lets the value be an Integer or a numeric String, and anything
                // else throws NumberFormatException.
                errorCorrectionPercent = Integer.parseInt(hints.get(errorCorrectionHint).toString());
            }
            EncodeHintType layersHint = EncodeHintType.AZTEC_LAYERS;
            if (hints.containsKey(layersHint)) {
                layers = Integer.parseInt(hints.get(layersHint).toString());
            } else {
                layers = 0;
            }
        } else {
            errorCorrectionPercent = 33;
            layers = 0;
        }
        return encodeContent(contents, format, width, height, charset, errorCorrectionPercent, layers);
    }

    private static BitMatrix encodeContent(String contents, BarcodeFormat format, int width, int height, Charset charset, int errorCorrectionPercent, int layers) {
        if (format == BarcodeFormat.AZTEC) {
            // getBytes replaces characters the chosen charset cannot map, so the encoder only sees
            // what that charset can represent.
            return renderMatrix(Encoder.encode(contents.getBytes(charset), errorCorrectionPercent, layers), width, height);
        }
        throw new IllegalArgumentException("Can only encode AZTEC, but got ".concat(String.valueOf(format)));
    }

    // Scales the code by a whole factor and centers it in the requested size.
    private static BitMatrix renderMatrix(AztecCode aztecCode, int requestedWidth, int requestedHeight) {
        BitMatrix matrix = aztecCode.getMatrix();
        if (matrix == null) {
            throw new IllegalStateException();
        }
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        // A requested size smaller than the code is raised to the code's own size, so the output
        // is never cropped and scale is at least 1.
        int outputWidth = Math.max(requestedWidth, width);
        int outputHeight = Math.max(requestedHeight, height);
        // Example: a 23 by 23 code asked for at 100 by 80 gives scale min(4, 3) = 3 and a 69 by 69
        // image, with left padding (100 - 69) / 2 = 15 and top padding (80 - 69) / 2 = 5.
        int scale = Math.min(outputWidth / width, outputHeight / height);
        int leftPadding = (outputWidth - (width * scale)) / 2;
        int topPadding = (outputHeight - (height * scale)) / 2;
        // Bits start clear, so padding and unset modules stay off.
        BitMatrix bitMatrix = new BitMatrix(outputWidth, outputHeight);
        int inputY = 0;
        int outputY = topPadding;
        while (inputY < height) {
            int outputX = leftPadding;
            for (int inputX = 0; inputX < width; inputX++) {
                if (matrix.get(inputX, inputY)) {
                    // Each set module becomes a scale-by-scale block at its scaled offset.
                    bitMatrix.setRegion(outputX, outputY, scale, scale);
                }
                outputX += scale;
            }
            inputY++;
            outputY += scale;
        }
        return bitMatrix;
    }
}
