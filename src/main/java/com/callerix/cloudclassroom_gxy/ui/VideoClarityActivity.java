package com.callerix.cloudclassroom_gxy.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.callerix.cloudclassroom_gxy.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * Chooses the video definition the players read from "key" in "config": 1 for the _L files, 2 for
 * the plain ones, 3 for the _H files. A choice is saved at once and returns RESULT_OK.
 */
public class VideoClarityActivity extends BaseActivity {

    @ViewInject(R.id.tv_title)
    TextView tv_title;
    @ViewInject(R.id.radioGroup)
    RadioGroup radioGroup;

    private final int[] buttons = {R.id.rb01, R.id.rb02, R.id.rb03};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_clarity);
        ViewUtils.inject(this);
        tv_title.setText(R.string.set_05);
        ((RadioButton) findViewById(buttons[sp.getInt("key", 2) - 1])).setChecked(true);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                for (int i = 0; i < buttons.length; i++) {
                    if (buttons[i] == checkedId) {
                        sp.edit().putInt("key", i + 1).commit();
                    }
                }
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @OnClick(R.id.iv_back)
    public void onClick(View v) {
        finish();
    }
}
