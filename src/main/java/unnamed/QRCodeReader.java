/*
 * Decodes a QR code from an image into a result holding its text, raw bytes, points and format.
 * When the hints contain PURE_BARCODE, extractPureBarcode samples a bit matrix straight from the
 * two corner points that the image's e() and b() give, with calculateModuleSize estimating the
 * module width. Otherwise a detector finds the code and also supplies the points. Either way the
 * shared decoder turns the bits into a decoder result. Byte segments, the error-correction level
 * and structured-append sequence and parity are then attached only when present.
 */
package unnamed;

import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;

import java.util.List;
import java.util.Map;

public class QRCodeReader implements q23
{

    public static final t23 NO_POINTS[] = new t23[0];
    public final s63 decoder;

    public QRCodeReader()
    {
        decoder = new s63();
    }

    @Override
    public void a()
    {
    }

    @Override
    public final r23 a(l23 image, Map<m23, ?> hints)
            throws NotFoundException, ChecksumException, FormatException
    {
        d33 decoderResult;
        t23 points[];
        // The pure path reports no points, so NO_POINTS is passed on wherever points are used.
        if (hints != null && hints.containsKey(m23.PURE_BARCODE))
        {
            a33 bits = extractPureBarcode(image.a());
            decoderResult = decoder.a(bits, hints);
            points = QRCodeReader.NO_POINTS;
        }
        else
        {
            f33 detectorResult = (new a73(image.a())).a(hints);
            decoderResult = decoder.a(detectorResult.a(), hints);
            points = detectorResult.b();
        }
        // When decoderResult.c() is a w63, it is given the points before the result is built.
        if (decoderResult.c() instanceof w63)
        {
            ((w63)decoderResult.c()).a(points);
        }
        r23 result = new r23(decoderResult.g(), decoderResult.d(),
                points, j23.QR_CODE);
        List byteSegments = decoderResult.a();
        if (byteSegments != null)
        {
            result.a(s23.BYTE_SEGMENTS, byteSegments);
        }
        String ecLevel = decoderResult.b();
        if (ecLevel != null)
        {
            result.a(s23.ERROR_CORRECTION_LEVEL, ecLevel);
        }
        if (decoderResult.h())
        {
            result.a(s23.STRUCTURED_APPEND_SEQUENCE, decoderResult.f());
            result.a(s23.STRUCTURED_APPEND_PARITY, decoderResult.e());
        }
        return result;
    }

    /**
     * Throws NotFoundException when either corner is missing, the corners are out of order, the
     * module count is zero or not square, or the grid overshoots the corners by more than half a
     * module.
     */
    public static a33 extractPureBarcode(a33 image)
            throws NotFoundException
    {
        int leftTopBlack[] = image.e();
        int rightBottomBlack[] = image.b();
        if (leftTopBlack == null || rightBottomBlack == null)
        {
            throw NotFoundException.a();
        }
        float moduleSize = calculateModuleSize(leftTopBlack, image);
        int top = leftTopBlack[1];
        int bottom = rightBottomBlack[1];
        int left = leftTopBlack[0];
        int right = rightBottomBlack[0];
        if (left >= right || top >= bottom)
        {
            throw NotFoundException.a();
        }
        int matrixHeight;
        // The height wins: with top 10, bottom 110, left 20 and right 125, right becomes 120, so
        // the region is square.
        if ((matrixHeight = bottom - top) != right - left)
        {
            right = left + matrixHeight;
        }
        // The span is inclusive, hence +1; 101 pixels at 4.04 per module round to 25 modules.
        int matrixWidth = Math.round((float)(right - left + 1) / moduleSize);
        matrixHeight = Math.round((float)(matrixHeight + 1) / moduleSize);
        if (matrixWidth <= 0 || matrixHeight <= 0)
        {
            throw NotFoundException.a();
        }
        if (matrixHeight != matrixWidth)
        {
            throw NotFoundException.a();
        }
        // Moves sampling to the middle of each module: with moduleSize 4.1 the nudge is 2 pixels.
        int nudge = (int)(moduleSize / 2.0F);
        top += nudge;
        left += nudge;
        // With 25 modules at 4.1, left 24 and right 120, the last sample would be at 24 + 98 =
        // 122. That overshoots by 2, which does not exceed the nudge of 2, so left moves back to
        // 22.
        int overshootRight = ((int)((float)(matrixWidth - 1) * moduleSize) + left) - right;
        if (overshootRight > 0)
        {
            if (overshootRight > nudge)
            {
                throw NotFoundException.a();
            }
            left -= overshootRight;
        }
        int overshootDown = ((int)((float)(matrixHeight - 1) * moduleSize) + top) - bottom;
        if (overshootDown > 0)
        {
            if (overshootDown > nudge)
            {
                throw NotFoundException.a();
            }
            top -= overshootDown;
        }
        a33 bits = new a33(matrixWidth, matrixHeight);
        for (int y = 0; y < matrixHeight; y++)
        {
            // Each sample position is truncated to a whole pixel, and c(x, y) marks a module whose
            // sampled pixel passes image.b.
            int iOffset = top + (int)((float)y * moduleSize);
            for (int x = 0; x < matrixWidth; x++)
            {
                if (image.b(left + (int)((float)x * moduleSize), iOffset))
                {
                    bits.c(x, y);
                }
            }

        }

        return bits;
    }

    /**
     * Walks diagonally down and right from the top-left point, counting colour changes until the
     * fifth. A QR finder pattern runs 1:1:3:1:1, seven modules across, so that distance covers
     * seven modules.
     */
    public static float calculateModuleSize(int leftTopBlack[], a33 image)
            throws NotFoundException
    {
        int height = image.d();
        int width = image.h();
        int x = leftTopBlack[0];
        int y = leftTopBlack[1];
        boolean inBlack = true;
        int transitions = 0;
        for (; x < width && y < height; y++)
        {
            if (inBlack != image.b(x, y))
            {
                // The loop breaks before x++ runs, so x stays on the pixel where the fifth change
                // was seen.
                if (++transitions == 5)
                {
                    break;
                }
                inBlack = !inBlack;
            }
            x++;
        }

        // Reaching the right or bottom edge means no fifth change was found, so there is no module
        // size to report.
        if (x == width || y == height)
        {
            throw NotFoundException.a();
        } else
        {
            // For example, a fifth change 28 pixels along the diagonal gives 4.0 pixels per
            // module.
            return (float)(x - leftTopBlack[0]) / 7F;
        }
    }
}
