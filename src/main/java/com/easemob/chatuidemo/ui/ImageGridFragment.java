package com.easemob.chatuidemo.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The video picker of ImageGridActivity: the device's videos (MediaStore) in a grid, newest first, each with its
 * length; a tap returns the chosen video's path ("path") and length in seconds ("dur") to the screen that opened
 * the picker.
 */
public class ImageGridFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Each entry holds the path, the display name and the duration in ms as text. A grid position
     * indexes this list.
     */
    private final List<String[]> videos = new ArrayList<>();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle state) {
        GridView grid = new GridView(inflater.getContext());
        grid.setNumColumns(3);
        grid.setBackgroundColor(Color.BLACK);
        // Runs on the main thread each time the view is created. The labels are built in the same
        // order, so positions match.
        loadVideos();
        List<String> labels = new ArrayList<>();
        for (String[] v : videos) {
            // Milliseconds become mm:ss: 125000 ms gives "02:05". Minutes are not capped at 59, so
            // 3725 s gives "62:05".
            long seconds = Long.parseLong(v[2]) / 1000;
            labels.add(v[1] + "\n" + String.format("%02d:%02d", seconds / 60, seconds % 60));
        }
        grid.setAdapter(new ArrayAdapter<String>(inflater.getContext(), android.R.layout.simple_list_item_1, labels) {
            @NonNull
            @Override
            public View getView(int position, @Nullable View view, @NonNull ViewGroup parent) {
                // simple_list_item_1 is a single TextView, so this cast holds.
                TextView tv = (TextView) super.getView(position, view, parent);
                tv.setTextColor(Color.WHITE);
                tv.setGravity(Gravity.CENTER);
                return tv;
            }
        });
        grid.setOnItemClickListener(this);
        return grid;
    }

    private void loadVideos() {
        videos.clear();
        String[] columns = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DURATION};
        // A null cursor leaves the list empty. try-with-resources closes the cursor, including on
        // an exception.
        try (Cursor c = requireContext().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columns,
                null, null, MediaStore.Video.Media.DATE_ADDED + " DESC")) {
            while (c != null && c.moveToNext()) {
                videos.add(new String[]{c.getString(0), c.getString(1), String.valueOf(c.getLong(2))});
            }
        } catch (RuntimeException e) {
            // Any failure, such as missing storage permission, shows an empty grid rather than a
            // partial list.
            videos.clear();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String[] v = videos.get(position);
        Intent data = new Intent();
        data.putExtra("path", v[0]);
        // Whole seconds, truncated: 1999 ms returns 1.
        data.putExtra("dur", (int) (Long.parseLong(v[2]) / 1000));
        // RESULT_OK with the extras goes back to whichever screen started the picker, and the
        // picker then closes.
        requireActivity().setResult(Activity.RESULT_OK, data);
        requireActivity().finish();
    }
}
