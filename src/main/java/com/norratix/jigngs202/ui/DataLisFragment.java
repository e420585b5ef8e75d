/*
 * Reads the bundled street-spot JSON each time initViews runs and keeps only the entries whose
 * "type" matches the fragment argument. It fills two lists in one loop: the PoiBean list and the
 * adapter rows. Because they fill together, a list position picks the same spot in both, and the
 * tap handler relies on that to pass the matching PoiBean to PanoramaActivity. A read or parse
 * failure is only logged, so the list shows whatever spots were collected before it.
 */
package com.norratix.jigngs202.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import androidx.annotation.Nullable;

import com.djkj.sddq.R;
import com.norratix.jigngs202.databinding.FragmentDataLisBinding;
import com.norratix.jigngs202.entity.PoiBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Street-view spots of one type (3 VR, 1 domestic, 2 global) from the bundled street_spots.json;
 * a tap opens the spot's panorama.
 */
public class DataLisFragment extends BaseFragment<FragmentDataLisBinding> {
    /**
     * Spots in file order, filtered by type; index i always matches list row i.
     */
    private final List<PoiBean> spots = new ArrayList<>();

    /**
     * The type goes into the arguments Bundle so it survives fragment recreation; initViews reads
     * it back under the same "type" key.
     */
    public static DataLisFragment newInstance(int type) {
        DataLisFragment fragment = new DataLisFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return R.layout.fragment_data_lis;
    }

    @Override
    public void initViews() {
        // A missing arguments Bundle or missing key both fall back to type 3.
        int type = getArguments() == null ? 3 : getArguments().getInt("type", 3);
        // Cleared because initViews can run again on the same instance; stale spots would
        // otherwise shift the positions that the click handler looks up.
        spots.clear();
        List<Map<String, String>> rows = new ArrayList<>();
        // try-with-resources closes the asset stream even when reading or parsing throws.
        try (InputStream in = context.getAssets().open("street_spots.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies the whole asset into memory in 4 KB chunks, because JSONArray parses from one
            // complete string.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            JSONArray array = new JSONArray(new String(out.toByteArray(), StandardCharsets.UTF_8));
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                // For example, with type 1 an entry whose "type" is 2 is skipped and ends up
                // neither in spots nor in rows.
                if (item.getInt("type") != type) {
                    continue;
                }
                PoiBean poi = new PoiBean();
                poi.setName(item.getString("name"));
                poi.setAddress(item.getString("name"));
                poi.setLatitude(item.getDouble("lat"));
                poi.setLongitude(item.getDouble("lng"));
                // Appending to spots and rows in the same pass keeps their indices aligned.
                spots.add(poi);
                Map<String, String> row = new HashMap<>();
                row.put("name", poi.getName());
                // Four decimals, e.g. lat 39.90871 and lng 116.39751 show as "39.9087, 116.3975";
                // the fixed locale keeps the decimal separator a dot.
                row.put("position", String.format(Locale.CHINA, "%.4f, %.4f", poi.getLatitude(), poi.getLongitude()));
                rows.add(row);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The adapter is set outside the try, so after a failure the list still gets one, holding
        // only the rows gathered so far.
        viewBinding.listView.setAdapter(new SimpleAdapter(context, rows, android.R.layout.simple_list_item_2,
                new String[]{"name", "position"}, new int[]{android.R.id.text1, android.R.id.text2}));
        viewBinding.listView.setOnItemClickListener((parent, view, position, id) -> {
            Intent it = new Intent(context, PanoramaActivity.class);
            // The spot is passed as the "poi" extra, which PanoramaActivity reads back with
            // getParcelableExtra.
            it.putExtra("poi", spots.get(position));
            startActivity(it);
        });
    }
}
