/*
 * Lets the user walk directories and returns one absolute path as the "pathResult" extra with
 * RESULT_OK. onCreate reads the mode and start folder, wires the list and buttons, then calls
 * show, which fills the adapter and records current; every click handler reads current, so show
 * must run first. Folder clicks call show again, and each way of picking ends in finishWith.
 */
package com.allavo.yearbook.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.allavo.yearbook.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Browses the file system from extra "extraPath" and returns a path as "pathResult".
 * selectStyle 1 picks a file, 2 picks a folder, 4 picks a folder and a typed file name in it.
 */
public class FileSelectActivity extends BaseNotMenuActivity {

    /**
     * Mode values read from the "selectStyle" extra; SELECT_FILE is the default when the extra is
     * absent.
     */
    public static final int SELECT_FILE = 1;
    public static final int SELECT_FOLDER = 2;
    public static final int SAVE_FILE = 4;

    private int selectStyle;
    private File current;
    private TextView fullPath;
    private EditText saveFileName;
    private ArrayAdapter<File> adapter;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_select_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A value other than the three modes shows neither button panel and makes file clicks do
        // nothing, so only folders can be browsed.
        selectStyle = getIntent().getIntExtra("selectStyle", SELECT_FILE);
        String path = getIntent().getStringExtra("extraPath");
        // Without "extraPath" browsing starts at the external storage root.
        if (path == null) {
            path = Environment.getExternalStorageDirectory().getAbsolutePath();
        }

        fullPath = findViewById(R.id.fullPath);
        saveFileName = findViewById(R.id.save_file_name);
        findViewById(R.id.controls).setVisibility(selectStyle == SELECT_FOLDER ? View.VISIBLE : View.GONE);
        findViewById(R.id.controls_save).setVisibility(selectStyle == SAVE_FILE ? View.VISIBLE : View.GONE);

        adapter = new ArrayAdapter<File>(this, R.layout.select_file_item, R.id.fileName) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                File file = getItem(position);
                TextView name = view.findViewById(R.id.fileName);
                TextView type = view.findViewById(R.id.fileType);
                // show puts the parent first, so row 0 is the ".." entry only when it equals
                // current's parent; at the root it is an ordinary entry.
                if (position == 0 && current.getParentFile() != null && file.equals(current.getParentFile())) {
                    name.setText("..");
                    type.setText("");
                } else {
                    name.setText(file.getName());
                    // Folders get a fixed label; files get fs_file_type formatted with the
                    // extension, empty when the name has no dot.
                    type.setText(file.isDirectory() ? "پوشه" : getString(R.string.fs_file_type, extension(file)));
                }
                return view;
            }
        };
        ListView list = findViewById(android.R.id.list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                File file = adapter.getItem(position);
                // A folder, including the ".." entry, is opened in place; a file returns at once
                // in SELECT_FILE mode and only fills the name field in SAVE_FILE mode.
                if (file.isDirectory()) {
                    show(file);
                } else if (selectStyle == SELECT_FILE) {
                    finishWith(file);
                } else if (selectStyle == SAVE_FILE) {
                    saveFileName.setText(file.getName());
                }
            }
        });

        findViewById(R.id.select_folder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A folder is returned only if it is writable; otherwise the user stays in it with
                // a message.
                if (!current.canWrite()) {
                    Toast.makeText(FileSelectActivity.this, R.string.fs_cant_write_parent_dir, Toast.LENGTH_SHORT).show();
                    return;
                }
                finishWith(current);
            }
        });

        findViewById(R.id.save_file).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = saveFileName.getText().toString().trim();
                if (name.isEmpty()) {
                    Toast.makeText(FileSelectActivity.this, R.string.fs_filename_empty, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Separators and dot names are refused so the target is always a direct child of
                // current, e.g. "notes.txt" becomes current/notes.txt.
                if (name.contains("/") || name.equals(".") || name.equals("..")) {
                    Toast.makeText(FileSelectActivity.this, R.string.fs_unacceptable, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!current.canWrite()) {
                    Toast.makeText(FileSelectActivity.this, R.string.fs_cant_write_parent_dir, Toast.LENGTH_SHORT).show();
                    return;
                }
                final File target = new File(current, name);
                // An existing file is replaced only after confirmation; the negative button just
                // closes the dialog.
                if (target.exists()) {
                    new AlertDialog.Builder(FileSelectActivity.this)
                            .setTitle(R.string.fs_warning)
                            .setMessage(R.string.fs_save_file_overwrite)
                            .setPositiveButton(R.string.fs_save_file, (dialog, which) -> finishWith(target))
                            .setNegativeButton(R.string.fs_do_nothing, null)
                            .show();
                } else {
                    finishWith(target);
                }
            }
        });

        show(new File(path));
    }

    private void show(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            Toast.makeText(this, R.string.fs_cant_read, Toast.LENGTH_SHORT).show();
            // listFiles gives null for an unreadable path: after a click the previous listing
            // stays, while the first call still sets current, with an empty list, since the
            // handlers dereference it.
            if (current != null) {
                return;
            }
            files = new File[0];
        }
        current = dir;
        fullPath.setText(dir.getAbsolutePath());

        List<File> items = new ArrayList<>();
        for (File file : files) {
            // Hidden entries are skipped, and in SELECT_FOLDER mode files too.
            if (!file.isHidden() && (file.isDirectory() || selectStyle != SELECT_FOLDER)) {
                items.add(file);
            }
        }
        File[] sorted = items.toArray(new File[0]);
        // Folders before files, each group by name ignoring case, e.g. folder "b", then "A.txt",
        // "c.txt".
        Arrays.sort(sorted, (a, b) -> a.isDirectory() != b.isDirectory()
                ? (a.isDirectory() ? -1 : 1)
                : a.getName().compareToIgnoreCase(b.getName()));

        adapter.clear();
        // The parent is listed unsorted ahead of the sorted entries; getView relies on that order.
        if (dir.getParentFile() != null) {
            adapter.add(dir.getParentFile());
        }
        adapter.addAll(sorted);
    }

    private static String extension(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // Text after the last dot: "archive.tar.gz" gives "gz", "README" gives empty.
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    private void finishWith(File file) {
        Intent data = new Intent();
        data.putExtra("pathResult", file.getAbsolutePath());
        setResult(RESULT_OK, data);
        finish();
    }
}
