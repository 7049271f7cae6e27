/*
 * Lets the user choose where downloads are stored, either internal storage or a second SD card,
 * and saves the choice under the preference key "isStorage" (true for internal, false for the
 * card). On create it shows the total and free size of each storage through SdCardUtils, and hides
 * the card row when no second card is mounted. The two check boxes act like a radio pair: checking
 * one unchecks the other and writes the flag, and a click that would uncheck the selected box puts
 * it back.
 */
package com.callerix.cloudclassroom_gxy.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callerix.cloudclassroom_gxy.R;
import com.callerix.cloudclassroom_gxy.tools.SdCardUtils;

/**下载路径选择
 */
public class DownloadLocationActivity extends BaseActivity {
    
	/**
	 * cb stands for internal storage, and cb2 for the second card.
	 */
	private CheckBox cb,cb2;
	private TextView tv_size1,tv_size2;
	private RelativeLayout rl_sd_storage;
	/**
	 * A single editor is shared by all listeners, and each change is committed at once.
	 */
	private SharedPreferences.Editor editor;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_location);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.download_loaction_manage);
        cb = (CheckBox) findViewById(R.id.cb);
        cb2 = (CheckBox) findViewById(R.id.cb2);
        tv_size1 = (TextView) findViewById(R.id.tv_size1);
        tv_size2 = (TextView) findViewById(R.id.tv_size2);
        rl_sd_storage = (RelativeLayout) findViewById(R.id.rl_sd_storage);
        editor = sp.edit();
        //内置SD卡 大小
        tv_size1.setText(getResources().getString(R.string.download_loaction_size,
				// 总容量
				SdCardUtils.getTotalMemorySize(),
				// 可用容量
				SdCardUtils.getAvailableMemorySize()));
        //外置SD卡显示状态和大小
        if(SdCardUtils.isSecondSDcardMounted(this)){
        	rl_sd_storage.setVisibility(View.VISIBLE);
        	tv_size2.setText(getResources().getString(
        			R.string.download_loaction_size,
    				// 总容量
    				SdCardUtils.getTotalSecondMemorySize(this),
    				// 可用容量
    				SdCardUtils.getAvailableSecondMemorySize(this)));
        }else{
        	rl_sd_storage.setVisibility(View.GONE);
        }
        // Internal storage wins when the saved flag is true, which is also the default when it is
        // unset, or when no second card is mounted. A saved card choice therefore falls back to
        // internal once the card is removed. The resolved choice is written back in both branches.
        if(sp.getBoolean("isStorage", true)||!SdCardUtils.isSecondSDcardMounted(this)){
        	cb.setChecked(true);
        	cb2.setChecked(false);
        	editor.putBoolean("isStorage", true);
			editor.commit();
        }else{
        	cb.setChecked(false);
        	cb2.setChecked(true);
        	editor.putBoolean("isStorage", false);
			editor.commit();

        }
        
        // The listeners are attached after the initial states are set, so that setup fires none of
        // them. When cb is checked, unchecking cb2 fires cb2's listener with false, and that call
        // does nothing.
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					cb2.setChecked(false);
					cb.setChecked(true);
					editor.putBoolean("isStorage", true);
					editor.commit();
				}
			}
		});
        //点击之后的响应事件
        cb.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The box has already toggled when onClick runs. If the user has just unchecked
				// the selected box, it is checked again, so one choice always stays selected.
				if (!((CheckBox) v).isChecked()) {
					cb.setChecked(true);
					editor.putBoolean("isStorage", true);
					editor.commit();
				}
			}
		});
        //选择外置SD卡
        cb2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					cb.setChecked(false);
					cb2.setChecked(true);
					
					editor.putBoolean("isStorage", false);
					editor.commit();
					
				}
			}
		});
        //点击之后的响应事件
        cb2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// This is the same guard for the card box; re-checking it keeps false in
				// isStorage.
				if (!((CheckBox) v).isChecked()) {
					cb2.setChecked(true);
					editor.putBoolean("isStorage", false);
					editor.commit();
				}
			}
		});
    }
}
