/*
 * Shows the activity_mu_pdf layout and does nothing else.
 */
package com.callerix.cloudclassroom_gxy.ui;

import android.app.Activity;
import android.os.Bundle;

import com.callerix.cloudclassroom_gxy.R;

public class MuPDFActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mu_pdf);
    }
}
