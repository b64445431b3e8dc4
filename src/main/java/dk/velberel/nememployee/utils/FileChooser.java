/*
 * Lets the user browse device storage and pick one file in a full-screen dialog that is built in
 * the constructor. loadFileList fills the ListView from a directory. The click handler chooses
 * between entering a folder, going up and picking a file, and it keeps currentPath,
 * enteredDirectories and firstLvl in step. Set a listener with setFileListener before showDialog
 * to receive the chosen file. Hidden entries are skipped, and folders get a folder icon.
 */
package dk.velberel.nememployee.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import dk.velberel.nememployee.R;

import java.io.File;
import java.io.FilenameFilter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Full-screen dialog that starts at external storage root. Tapping a directory enters it, "Up"
 * goes back one level, and tapping a file reports it to the listener and closes the dialog.
 * enteredDirectories is the stack of directory names entered.
 */
public class FileChooser {
    private Context mContext;
    private static final String PARENT_DIR = "Back";
    private final Context context;
    private ListView list;
    private Dialog dialog;
    private File currentPath;

    public ArrayList<String> enteredDirectories = new ArrayList();
    /**
     * True while the browser is at the starting directory; only there is the Up row left out.
     */
    private Boolean firstLvl = true;
    private FileChooser.FileSelectedListener fileListener;
    /**
     * Rows of the current listing, kept so that the adapter can look up each row's icon by
     * position.
     */
    private FileChooser.Item[] fileList;
    private List<String> extension = null;
    private String TAG = "FileSelector";

    public FileChooser(Context context) {
        this.context = context;
        mContext = context;
        this.createDialog();
    }

    /**
     * Returns true when the name ends with any entry of extension, ignoring case. An empty list
     * gives false, and extension must be non-null before this is called.
     */
    private boolean checkFileExtensions(File item) {
        Iterator extensionIterator = this.extension.iterator();

        String ext;
        do {
            if (!extensionIterator.hasNext()) {
                return false;
            }

            ext = (String) extensionIterator.next();
        } while (!item.getName().toLowerCase().endsWith(ext.toLowerCase()));

        return true;
    }

    private void createDialog() {
        this.dialog = new Dialog(this.context);
        this.list = new ListView(this.context);

        this.list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FileChooser.Item item = (FileChooser.Item) FileChooser.this.list.getItemAtPosition(position);
                File file = FileChooser.this.getChosenFile(item);
                // The tapped name is joined to currentPath and tested on disk, so a real folder
                // named Up is entered like any other folder.
                if (file.isDirectory()) {
                    FileChooser.this.firstLvl = false;
                    FileChooser.this.enteredDirectories.add(item.file);
                    FileChooser.this.loadFileList(file);
                } else if (item.file.equalsIgnoreCase("up") && !file.exists()) {
                    // The Up row resolves to currentPath/Up, which does not exist, so this branch
                    // is taken. The path is cut at the last occurrence of the popped name: from
                    // /a/Docs, the path /a/Docs/Up with Docs popped becomes /a/.
                    String leftDirectory = FileChooser.this.enteredDirectories.remove(FileChooser.this.enteredDirectories.size() - 1);
                    String path = file.toString().substring(0, file.toString().lastIndexOf(leftDirectory));
                    file = new File(path);
                    FileChooser.this.fileList = null;
                    if (FileChooser.this.enteredDirectories.isEmpty()) {
                        FileChooser.this.firstLvl = true;
                    }

                    FileChooser.this.loadFileList(file);
                } else {
                    // Reports the file to the listener if one is set, then closes the dialog and
                    // shows the file's name in a toast.
                    if (FileChooser.this.fileListener != null) {
                        FileChooser.this.fileListener.fileSelected(file);
                    }
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("file", item);
                    FileChooser.this.dialog.dismiss();
                    Toast.makeText(mContext, file.getName(), Toast.LENGTH_SHORT).show();
                }

            }
        });
        this.dialog.setContentView(this.list);
        Window window = this.dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The starting directory is loaded here, so the list is filled before showDialog is
        // called.
        this.loadFileList(Environment.getExternalStorageDirectory());
    }


    private File getChosenFile(FileChooser.Item item) {
        // Row names are relative to currentPath, so a name is resolved against the directory being
        // shown.
        return item.file.equals("Back") ? this.currentPath.getParentFile() : new File(this.currentPath, item.file);
    }

    private void loadFileList(File path) {
        this.currentPath = path;

        // Tries to create the directory if it is missing. A refused request is ignored, and the
        // exists check below decides what happens next.
        try {
            path.mkdirs();
        } catch (SecurityException ignored) {
        }

        if (path.exists()) {
            String[] listFile = path.list(new FilenameFilter() {
                public boolean accept(File dir, String filename) {
                    File sel = new File(dir, filename);

                    return (sel.isFile() || sel.isDirectory()) && !sel.isHidden();
                }
            });
            // A folder that can't be read, such as one without the storage permission, lists as
            // empty.
            if (listFile == null) {
                listFile = new String[0];
            }
            this.fileList = new FileChooser.Item[listFile.length];


            for (int i = 0; i < listFile.length; ++i) {
                this.fileList[i] = new FileChooser.Item(listFile[i], R.drawable.ic_insert_drive_file_black_24dp);
                if (new File(path, listFile[i]).isDirectory()) {
                    this.fileList[i].icon = R.drawable.ic_folder_black_48dp;
                }
            }

            // Below the first level the listing shifts down by one so that Up sits at row 0. The
            // adapter looks up icons by position, so fileList must match the rows exactly.
            if (!this.firstLvl) {
                FileChooser.Item[] newFileList = new FileChooser.Item[this.fileList.length + 1];

                for (int index = 0; index < this.fileList.length; ++index) {
                    newFileList[index + 1] = this.fileList[index];
                }

                newFileList[0] = new FileChooser.Item("Up", R.drawable.back_black);
                this.fileList = newFileList;
            }
        }

        // Each row's label comes from Item.toString and its icon from fileList at the same
        // position. The icon padding is 5 dp converted to pixels and truncated after adding 0.5:
        // at density 2.0 this is 10.5, giving 10 px.
        ArrayAdapter adapter = new ArrayAdapter<FileChooser.Item>(mContext, android.R.layout.select_dialog_item, android.R.id.text1, this.fileList) {
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView textView = view.findViewById(android.R.id.text1);
                textView.setCompoundDrawablesWithIntrinsicBounds(FileChooser.this.fileList[position].icon, 0, 0, 0);
                int iconPadding = (int) (5.0F * FileChooser.this.mContext.getResources().getDisplayMetrics().density + 0.5F);
                textView.setCompoundDrawablePadding(iconPadding);
                return view;
            }
        };
        this.list.setAdapter(adapter);
    }

    public FileChooser setFileListener(FileChooser.FileSelectedListener fileListener) {
        this.fileListener = fileListener;
        return this;
    }

    public void setExtension(List<String> extension) {
        this.extension = extension == null ? null : extension;
    }

    public void showDialog() {
        this.dialog.show();
    }

    public interface FileSelectedListener {
        void fileSelected(File file);
    }

    /**
     * One row of the listing: the entry name used as its label and a drawable resource id for its
     * icon.
     */
    public class Item implements Serializable {
        public String file;
        public int icon;

        public Item(String file, Integer icon) {
            this.file = file;
            this.icon = icon;
        }

        /**
         * Leaves icon at 0, which the row adapter draws as no icon.
         */
        public Item(String file) {
            this.file = file;
        }

        public String getFile() {
            return this.file;
        }

        public int getIcon() {
            return this.icon;
        }

        public void setFile(String file) {
            this.file = file;
        }

        public void setIcon(int icon) {
            this.icon = icon;
        }

        public String toString() {
            return this.file;
        }
    }


}
