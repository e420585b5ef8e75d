/*
 * Edits two map settings in a dialog built in code: a radio group for the map type and a checkbox
 * for the tilted view. Each change is written to SettingConfig immediately, and closing the dialog
 * in any way posts DismissDialogEventBus so listeners can reread the settings.
 */
package com.norratix.jigngs202.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.norratix.jigngs202.entity.DismissDialogEventBus;
import com.norratix.jigngs202.entity.SettingConfig;

import org.greenrobot.eventbus.EventBus;

/**
 * Chooses the map type (normal or satellite) and the tilted view; each choice is kept in
 * SettingConfig at once. Closing posts DismissDialogEventBus so the map applies them.
 */
public class StyleDialog extends DialogFragment {

    /**
     * tilted only sets the checkbox's starting state; the map type's starting state comes from
     * SettingConfig instead.
     */
    public static StyleDialog newInstance(boolean tilted) {
        StyleDialog dialog = new StyleDialog();
        Bundle args = new Bundle();
        args.putBoolean("tilted", tilted);
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        LinearLayout content = new LinearLayout(requireActivity());
        content.setOrientation(LinearLayout.VERTICAL);
        // 20 dp converted to pixels for the sides and half of it on top, e.g. at density 2 this
        // gives 40 px and 20 px.
        int padding = (int) (20 * getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding / 2, padding, 0);

        RadioGroup type = new RadioGroup(requireActivity());
        RadioButton normal = new RadioButton(requireActivity());
        // Each button needs a unique id, because the group selects by id and the listener compares
        // checkedId against these ids.
        normal.setId(View.generateViewId());
        normal.setText("普通地图");
        RadioButton satellite = new RadioButton(requireActivity());
        satellite.setId(View.generateViewId());
        satellite.setText("卫星地图");
        type.addView(normal);
        type.addView(satellite);
        // Stored tag 2 selects satellite and any other value selects normal. This runs before the
        // listener is set, so the initial selection writes nothing.
        type.check(SettingConfig.getMapTag() == 2 ? satellite.getId() : normal.getId());
        type.setOnCheckedChangeListener((group, checkedId) ->
                SettingConfig.setMapTag(checkedId == satellite.getId() ? 2 : 0));
        content.addView(type);

        CheckBox tilt = new CheckBox(requireActivity());
        tilt.setText("3D俯视");
        // Checked before the listener is added, so the starting state is not written back.
        tilt.setChecked(requireArguments().getBoolean("tilted"));
        // Stores 1 when tilted and 0 when flat.
        tilt.setOnCheckedChangeListener((button, checked) -> SettingConfig.setMapTagOverLook(checked ? 1 : 0));
        content.addView(tilt);

        return new AlertDialog.Builder(requireActivity())
                .setTitle("地图样式")
                .setView(content)
                .setPositiveButton("完成", null)
                .create();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        EventBus.getDefault().post(new DismissDialogEventBus());
    }
}
