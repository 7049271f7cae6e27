// Stand-in for the app's second MuPDF wrapper (the native PDF renderer can't be had): MuPDFCore's placeholder pages, drawn through the older drawPage call.
package com.callerix.pdf;

import android.content.Context;
import android.graphics.Bitmap;

public class MuPDFCore1 extends MuPDFCore {

    public MuPDFCore1(Context context, String filename) throws Exception {
        super(context, filename);
    }

    public Bitmap drawPage(int page, int pageW, int pageH, int patchX, int patchY, int patchW, int patchH) {
        return drawPage1(page, pageW, pageH, patchX, patchY, patchW, patchH, 0L);
    }
}
