/*
 * Encodes a string as a PDF417 barcode into a BitMatrix. encode reads the hints to configure a
 * PdfEncoder and to choose the margin and error correction level. encodeToMatrix then generates
 * the barcode and rotates it when the requested shape disagrees with the barcode's. It also picks
 * the largest whole scale that fits. buildBitMatrix copies the rows into a matrix padded by the
 * margin on every side.
 */
package barcode.pdf417;

import encoder.PdfCompaction;
import encoder.PdfDimensions;
import encoder.PdfEncoder;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;
import com.google.zxing.WriterException;

import java.lang.reflect.Array;
import java.nio.charset.Charset;
import java.util.Map;

import matrix.BitMatrix;

public final class Pdf417Writer implements Writer {
    /**
     * Expects a non-empty input with rows at least input[0].length long; set bits are those equal
     * to 1.
     */
    private static BitMatrix buildBitMatrix(byte[][] input, int margin) {
        int doubleMargin = margin * 2;
        BitMatrix bitMatrix = new BitMatrix(input[0].length + doubleMargin, input.length + doubleMargin);
        bitMatrix.clear();
        // Rows are copied bottom-up, so input row 0 lands at the lowest row inside the margin. For
        // 40 rows with margin 30, the height is 100 and y runs from 69 down to 30.
        int y = (bitMatrix.getHeight() - margin) - 1;
        int row = 0;
        while (row < input.length) {
            byte[] rowBits = input[row];
            for (int x = 0; x < input[0].length; x++) {
                if (rowBits[x] == 1) {
                    bitMatrix.set(x + margin, y);
                }
            }
            row++;
            y--;
        }
        return bitMatrix;
    }

    private static BitMatrix encodeToMatrix(PdfEncoder pdfEncoder, String contents, int errorCorrectionLevel, int width, int height, int margin) throws WriterException {
        boolean rotated;
        pdfEncoder.generateBarcodeLogic(contents, errorCorrectionLevel);
        // Base rendering is one unit wide and four high per module.
        byte[][] originalScale = pdfEncoder.getBarcodeMatrix().getScaledMatrix(1, 4);
        // Rotates when the target is tall but the barcode is wide, or the other way round. For
        // example, height 300 and width 200 with a barcode of 10 rows by 50 columns triggers a
        // rotation.
        if ((height > width) != (originalScale[0].length < originalScale.length)) {
            originalScale = rotateMatrix(originalScale);
            rotated = true;
        } else {
            rotated = false;
        }
        // Takes the smaller of the two integer ratios, so one scale serves both axes. Width 400
        // over 100 columns gives 4, height 150 over 60 rows gives 2, and the scale is 2.
        int scaleX = width / originalScale[0].length;
        int scaleY = height / originalScale.length;
        if (scaleX >= scaleY) {
            scaleX = scaleY;
        }
        // A scale of 1 or 0 keeps the base rendering, so the result can be larger than the
        // requested size.
        if (scaleX > 1) {
            // Rendering again keeps the 1:4 aspect at scale s by passing s and 4s. The output
            // comes back unrotated, so it is rotated again here.
            byte[][] scaledMatrix = pdfEncoder.getBarcodeMatrix().getScaledMatrix(scaleX, scaleX << 2);
            if (rotated) {
                scaledMatrix = rotateMatrix(scaledMatrix);
            }
            return buildBitMatrix(scaledMatrix, margin);
        }
        return buildBitMatrix(originalScale, margin);
    }

    // Rotates the matrix by 90 degrees.
    private static byte[][] rotateMatrix(byte[][] input) {
        // The dimensions are swapped: an r-by-c input gives a c-by-r output.
        byte[][] rotated = (byte[][]) Array.newInstance(byte.class, input[0].length, input.length);
        for (int row = 0; row < input.length; row++) {
            int inverseRow = (input.length - row) - 1;
            for (int col = 0; col < input[0].length; col++) {
                // Turns clockwise: input (0,0) goes to the top-right cell.
                rotated[col][inverseRow] = input[row][col];
            }
        }
        return rotated;
    }

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints) throws WriterException {
        // Any other format throws IllegalArgumentException.
        if (format == BarcodeFormat.PDF_417) {
            PdfEncoder pdfEncoder = new PdfEncoder();
            int margin = 30;
            int errorCorrectionLevel = 2;
            if (hints != null) {
                EncodeHintType compactHint = EncodeHintType.PDF417_COMPACT;
                if (hints.containsKey(compactHint)) {
                    // Uses the hint's string form, so a Boolean or the text "true" works. Any
                    // other text gives false.
                    pdfEncoder.setCompact(Boolean.valueOf(hints.get(compactHint).toString()));
                }
                EncodeHintType compactionHint = EncodeHintType.PDF417_COMPACTION;
                if (hints.containsKey(compactionHint)) {
                    // The hint's string form must match a PdfCompaction name.
                    pdfEncoder.setCompaction(PdfCompaction.valueOf(hints.get(compactionHint).toString()));
                }
                EncodeHintType dimensionsHint = EncodeHintType.PDF417_DIMENSIONS;
                if (hints.containsKey(dimensionsHint)) {
                    // Unlike the other hints, this one must be a PdfDimensions object, because it
                    // is cast and not parsed.
                    PdfDimensions dimensions = (PdfDimensions) hints.get(dimensionsHint);
                    pdfEncoder.setDimensions(dimensions.getMaxCols(), dimensions.getMinCols(), dimensions.getMaxRows(), dimensions.getMinRows());
                }
                EncodeHintType marginHint = EncodeHintType.MARGIN;
                if (hints.containsKey(marginHint)) {
                    // Integer.parseInt throws NumberFormatException on non-numeric text.
                    margin = Integer.parseInt(hints.get(marginHint).toString());
                }
                EncodeHintType errorCorrectionHint = EncodeHintType.ERROR_CORRECTION;
                if (hints.containsKey(errorCorrectionHint)) {
                    errorCorrectionLevel = Integer.parseInt(hints.get(errorCorrectionHint).toString());
                }
                EncodeHintType characterSetHint = EncodeHintType.CHARACTER_SET;
                if (hints.containsKey(characterSetHint)) {
                    // Charset.forName throws for unknown or unsupported charset names.
                    pdfEncoder.setEncoding(Charset.forName(hints.get(characterSetHint).toString()));
                }
            } else {
                // These are the same values as the declarations above, so no-hint calls behave
                // like hints without these keys.
                margin = 30;
                errorCorrectionLevel = 2;
            }
            return encodeToMatrix(pdfEncoder, contents, errorCorrectionLevel, width, height, margin);
        }
        throw new IllegalArgumentException("Can only encode PDF_417, but got ".concat(String.valueOf(format)));
    }
}
