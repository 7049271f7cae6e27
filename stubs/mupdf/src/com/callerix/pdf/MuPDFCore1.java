// Stand-in for the app's older MuPDF wrapper (the native PDF renderer can't be had), which MuPDFCore extends: reads the page count and page sizes from the PDF's own objects and draws each page as a placeholder.
package com.callerix.pdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MuPDFCore1 {

    private static final PointF LETTER = new PointF(612, 792);
    private static final Pattern OBJECT = Pattern.compile("\\d+\\s+\\d+\\s+obj\\b(.*?)\\bendobj", Pattern.DOTALL);
    private static final Pattern TYPE_PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");
    private static final Pattern TYPE_PAGES = Pattern.compile("/Type\\s*/Pages(?![A-Za-z])");
    private static final Pattern COUNT = Pattern.compile("/Count\\s+(\\d+)");
    private static final String NUMBER = "\\s*(-?[0-9.]+)";
    private static final Pattern MEDIA_BOX = Pattern.compile("/MediaBox\\s*\\[" + NUMBER + NUMBER + NUMBER + NUMBER + "\\s*\\]");

    private final List<PointF> pageSizes = new ArrayList<PointF>();
    private PointF defaultSize = LETTER;
    private int pageCount;

    /** Opens the file; throws when it cannot be read or is not a PDF. */
    public MuPDFCore1(Context context, String filename) throws Exception {
        String text = new String(read(filename), "ISO-8859-1");
        if (!text.startsWith("%PDF-")) {
            throw new Exception("Not a PDF file: " + filename);
        }
        int treeCount = -1;
        Matcher objects = OBJECT.matcher(text);
        while (objects.find()) {
            String body = objects.group(1);
            if (TYPE_PAGES.matcher(body).find()) {
                // The root of the page tree holds the largest /Count and the inherited page size.
                Matcher count = COUNT.matcher(body);
                if (count.find() && Integer.parseInt(count.group(1)) > treeCount) {
                    treeCount = Integer.parseInt(count.group(1));
                    PointF size = mediaBox(body);
                    if (size != null) {
                        defaultSize = size;
                    }
                }
            } else if (TYPE_PAGE.matcher(body).find()) {
                pageSizes.add(mediaBox(body));
            }
        }
        pageCount = treeCount >= 0 ? treeCount : pageSizes.size();
    }

    private static byte[] read(String filename) throws IOException {
        InputStream in = new FileInputStream(filename);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private static PointF mediaBox(String body) {
        Matcher box = MEDIA_BOX.matcher(body);
        if (!box.find()) {
            return null;
        }
        float width = Math.abs(Float.parseFloat(box.group(3)) - Float.parseFloat(box.group(1)));
        float height = Math.abs(Float.parseFloat(box.group(4)) - Float.parseFloat(box.group(2)));
        return width > 0 && height > 0 ? new PointF(width, height) : null;
    }

    public synchronized int countPages() {
        return pageCount;
    }

    /** The page's width (x) and height (y) in points. */
    public synchronized PointF getPageSize(int page) {
        PointF size = page >= 0 && page < pageSizes.size() ? pageSizes.get(page) : null;
        return new PointF(size != null ? size.x : defaultSize.x, size != null ? size.y : defaultSize.y);
    }

    /**
     * The part (patchX, patchY, patchW, patchH) of the page drawn at pageW x pageH: white, with a
     * grey border and the page number in the middle.
     */
    public synchronized Bitmap drawPage(int page, int pageW, int pageH, int patchX, int patchY,
                                        int patchW, int patchH) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, patchW), Math.max(1, patchH), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.translate(-patchX, -patchY);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.GRAY);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(Math.max(2, pageW / 150f));
        canvas.drawRect(0, 0, pageW, pageH, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(Math.max(12, Math.min(pageW, pageH) / 6f));
        canvas.drawText(String.valueOf(page + 1), pageW / 2f, (pageH - paint.ascent() - paint.descent()) / 2f, paint);
        return bitmap;
    }

    public synchronized void onDestroy() {
        pageSizes.clear();
        pageCount = 0;
    }
}
