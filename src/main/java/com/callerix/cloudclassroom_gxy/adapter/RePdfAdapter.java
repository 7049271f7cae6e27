package com.callerix.cloudclassroom_gxy.adapter;

import android.view.LayoutInflater;
import android.view.View;

import com.callerix.pdf.MuPDFCore;

/**
 * The pages of a PDF, one row each, as wide as the parent view: PdfAdapter for PDFActivity's MuPDFCore.
 */
public class RePdfAdapter extends PdfAdapter {

    public RePdfAdapter(LayoutInflater mLayoutInflater, MuPDFCore core, View parentView) {
        super(mLayoutInflater, core, parentView);
    }
}
