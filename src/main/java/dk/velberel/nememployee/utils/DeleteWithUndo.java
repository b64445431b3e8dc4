/*
 * Removes items from a RecyclerView dataset at once but holds them in a pending queue, and shows
 * an undo bar with the pending count at the bottom of the given RelativeLayout. Each removal
 * restarts a five-second background timer. When the timer runs out, the whole queue goes to the
 * host's executeDeleteQueue; tapping the bar before then hands the queue back through addUndoItems
 * instead. The host interface supplies the dataset and the adapter that removals act on, and
 * isDeleting reports whether a removal is still pending.
 */
package dk.velberel.nememployee.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import dk.velberel.nememployee.R;

import java.util.ArrayList;
import java.util.List;

public class DeleteWithUndo implements View.OnClickListener {

    /**
     * Only the latest timer is kept here; a new removal or an undo cancels it, and a cancelled
     * AsyncTask runs no onPostExecute, so only the last one can reach executeQueue.
     */
    public AsyncTask<Void, Void, Void> deleteTask;
    private final Context mContext;
    private final @NonNull
    RelativeLayout mRelativeLayout;
    private final @NonNull
    IDeleteWithUndo iDeleteWithUndo;

    private UndoView undoView;

    private ArrayList<Object> itemsToDelete;
    /**
     * Set by each removal and cleared by executeQueue or undoClicked.
     */
    private boolean deleting = false;

    private UndoFinishListener listener;

    public interface IDeleteWithUndo {
        List<?> getDataset();

        RecyclerView.Adapter<?> getAdapter();

        void executeDeleteQueue(List<Object> delete);

        void itemsRemovedNotYetDeleted();
        void addUndoItems(List<Object> undo);
    }

    public DeleteWithUndo(Context mContext, @NonNull IDeleteWithUndo iDeleteWithUndo, @NonNull RelativeLayout relativeLayoutContainer) {
        this.mContext = mContext;
        this.iDeleteWithUndo = iDeleteWithUndo;
        mRelativeLayout = relativeLayoutContainer;

    }

    /**
     * Builds the bar on first use: full width, aligned to the container's bottom, 10 dp above the
     * edge. Showing it formats itemsToDelete.size(), so the queue must already exist when visible
     * is true.
     */
    private void setUndoVisibility(boolean visible) {
        if (undoView == null) {
            undoView = new UndoView(mContext);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.setMargins(0, 0, 0, Converter.dpToPx(mContext, 10));
            undoView.setLayoutParams(layoutParams);
            mRelativeLayout.addView(undoView);
            undoView.init(this);
        }

        if (visible) {
            undoView.setText(String.format(mContext.getString(R.string.delete_with_undo_listener_items_deleating), itemsToDelete.size()));
            undoView.setVisibility(View.VISIBLE);
        } else {
            undoView.setVisibility(View.GONE);
        }
    }

    public void addItemToRemoveList(int position) {
        deleting = true;
        if (itemsToDelete == null)
            itemsToDelete = new ArrayList<>();
        // The item is read before it is removed, so the queue holds the same object the host later
        // deletes or restores.
        itemsToDelete.add(iDeleteWithUndo.getDataset().get(position));
        iDeleteWithUndo.getDataset().remove(position);
        iDeleteWithUndo.getAdapter().notifyItemRemoved(position);
        iDeleteWithUndo.itemsRemovedNotYetDeleted();

        setUndoVisibility(true);

        // Delete queue in 5000 milliseconds
        if (deleteTask != null) {
            // Cancelling interrupts the sleeping thread, so the window counts from the latest
            // removal: three removals two seconds apart are all deleted together about five
            // seconds after the third.
            deleteTask.cancel(true);
        }

        deleteTask = new AsyncTask<Void, Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException ignored) {
                }

                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                executeQueue();
            }
        };
        deleteTask.execute();
    }

    /**
     * Hands over the accumulated queue without clearing it, so later removals add to the same list
     * unless resetItemsToDelete is called.
     */
    public void executeQueue() {
        iDeleteWithUndo.executeDeleteQueue(itemsToDelete);

        deleting = false;
        setUndoVisibility(false);
    }

    /**
     * The timer is cancelled first so it cannot delete items that are being restored.
     */
    public void undoClicked() {
        if (deleteTask != null)
            deleteTask.cancel(true);

        if (itemsToDelete != null) {
            iDeleteWithUndo.addUndoItems(itemsToDelete);
            itemsToDelete = null;
        }

        setUndoVisibility(false);

        if (listener != null)
            listener.finished();

        deleting = false;
    }

    public boolean isDeleting() {
        return deleting;
    }

    @Override
    public void onClick(View view) {
        undoClicked();
    }

    public void resetItemsToDelete() {
        itemsToDelete = null;
    }

    public interface UndoFinishListener {
        void finished();
    }

    public void setListener(UndoFinishListener listener) {
        this.listener = listener;
    }
}
