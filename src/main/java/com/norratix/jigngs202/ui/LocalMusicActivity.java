/*
 * Lists the device's audio files from MediaStore once the read permission for the running SDK
 * level is granted. loadTracks fills the tracks and the adapter rows together, so a tapped
 * position indexes tracks. A tap replaces the application-wide musicList with the whole loaded
 * list, starts the tapped track through MyApplication and closes the screen. If permission is
 * denied, tvEmpty shows a message and no adapter is ever set.
 */
package com.norratix.jigngs202.ui;

import android.Manifest;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.SimpleAdapter;

import lib.common.core.util.PermissionUtils;

import com.djkj.sddq.R;
import com.norratix.jigngs202.MyApplication;
import com.norratix.jigngs202.databinding.ActivityLocalMusicBinding;
import com.norratix.jigngs202.entity.MusicBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The device's audio files; a tap makes them the player's list, plays the tapped one and closes.
 */
public class LocalMusicActivity extends BaseActivity<ActivityLocalMusicBinding> {
    /**
     * Tracks in title order; index i matches list row i.
     */
    private final List<MusicBean> tracks = new ArrayList<>();

    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_local_music;
    }

    @Override
    public void init() {
        getCustomTitle("本地音乐");
        // The listener is attached before the permission request; rows only appear once loadTracks
        // sets the adapter.
        viewBinding.listView.setOnItemClickListener((parent, view, position, id) -> {
            // Clearing and then adding makes the player list exactly this screen's tracks, in the
            // same order, with nothing left from earlier.
            MyApplication.getInstance().musicList.clear();
            MyApplication.getInstance().musicList.addAll(tracks);
            MyApplication.getInstance().playMusic(tracks.get(position));
            finish();
        });
        // API 33 and above use READ_MEDIA_AUDIO; older versions use READ_EXTERNAL_STORAGE.
        String permission = Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_AUDIO
                : Manifest.permission.READ_EXTERNAL_STORAGE;
        PermissionUtils.requestPermission(this, PermissionUtils.REQUEST_CODE, new String[]{permission}, new PermissionUtils.PermissionCallback() {
            @Override
            public void onGranted() {
                loadTracks();
            }

            @Override
            public void onDenied() {
                viewBinding.tvEmpty.setText("没有读取音乐的权限");
                viewBinding.tvEmpty.setVisibility(View.VISIBLE);
            }
        });
    }

    private void loadTracks() {
        tracks.clear();
        List<Map<String, String>> rows = new ArrayList<>();
        String[] projection = {MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA};
        // Sorted by TITLE. Column 0 is the title and column 1 the file path, following the
        // projection order. try-with-resources closes the cursor.
        try (Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection,
                null, null, MediaStore.Audio.Media.TITLE)) {
            // A null cursor from the query yields no rows instead of an exception.
            while (cursor != null && cursor.moveToNext()) {
                MusicBean music = new MusicBean(cursor.getString(0), cursor.getString(1));
                tracks.add(music);
                Map<String, String> row = new HashMap<>();
                row.put("name", music.getName());
                row.put("path", music.getPath());
                rows.add(row);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The adapter is set even after a failed query, giving an empty list.
        viewBinding.listView.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                new String[]{"name", "path"}, new int[]{android.R.id.text1, android.R.id.text2}));
        // tvEmpty is shown only when no track was read.
        viewBinding.tvEmpty.setVisibility(tracks.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
