/*
 * Reads the media store once in onCreate, newest first, into images. The grid adapter draws each
 * cell from images and sets its check box from selected. An item click toggles the tapped path in
 * selected and redraws the grid. The back icon and confirm share one click handler.
 */
package com.callerix.cloudclassroom_gxy.ui;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.callerix.cloudclassroom_gxy.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's images, newest first; a tap checks or unchecks one. Confirm returns the checked
 * paths as the "image" extra with RESULT_OK; with none checked it only closes.
 */
public class AlbumActivity extends BaseActivity {

    @ViewInject(R.id.tv_title)
    TextView tv_title;
    @ViewInject(R.id.tv_right)
    TextView tv_confirm;
    @ViewInject(R.id.gv_photo)
    GridView gv_photo;
    /**
     * Filled only in onCreate. Grid positions index straight into this list.
     */
    private List<String> images = new ArrayList<String>();
    /**
     * Kept as an ArrayList because putStringArrayListExtra needs one. Paths are appended in tap
     * order, so the result follows the order of checking, not grid order.
     */
    private ArrayList<String> selected = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);
        ViewUtils.inject(this);
        tv_title.setText("相册");
        tv_confirm.setText(R.string.confirm);
        tv_confirm.setVisibility(View.VISIBLE);
        // Only the DATA column is requested, so column 0 of each row is the file path. A null
        // cursor leaves the grid empty.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                images.add(cursor.getString(0));
            }
            cursor.close();
        }
        // Final so the click listener below can call notifyDataSetChanged on it.
        final BaseAdapter adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public Object getItem(int position) {
                return images.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled cells are reused. The image and the check box are set again on every
                // call, so a reused cell never shows another row's state.
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.item_album, parent, false);
                }
                bitmapUtils.display((ImageView) convertView.findViewById(R.id.iv), images.get(position));
                ((CheckBox) convertView.findViewById(R.id.cb)).setChecked(selected.contains(images.get(position)));
                return convertView;
            }
        };
        gv_photo.setAdapter(adapter);
        gv_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = images.get(position);
                // remove returns false when the path was not checked, so one call both unchecks
                // and detects. Tapping a cell twice adds the path and then removes it.
                if (!selected.remove(path)) {
                    selected.add(path);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    @OnClick({R.id.iv_back, R.id.tv_right})
    public void onClick(View v) {
        // The back icon sets no result, and neither does confirm with nothing checked, so the
        // caller gets the default RESULT_CANCELED.
        if (v.getId() == R.id.tv_right && selected.size() > 0) {
            setResult(RESULT_OK, new Intent().putStringArrayListExtra("image", selected));
        }
        finish();
    }
}
