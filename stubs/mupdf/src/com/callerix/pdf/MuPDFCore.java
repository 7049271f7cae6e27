// Stand-in for the app's MuPDF wrapper (the native PDF renderer can't be had): MuPDFCore1's pages, drawn through drawPage1.
package com.callerix.pdf;

import android.content.Context;
import android.graphics.Bitmap;

public class MuPDFCore extends MuPDFCore1 {

    public MuPDFCore(Context context, String filename) throws Exception {
        super(context, filename);
    }

    public Bitmap drawPage1(int page, int pageW, int pageH, int patchX, int patchY, int patchW, int patchH, long cookie) {
        return drawPage(page, pageW, pageH, patchX, patchY, patchW, patchH);
    }
}
