/*
 * Shows saved video files as grid cells, each with a thumbnail and play, share and delete buttons.
 * The list passed in is used directly, so delete removes entries from the caller's own list.
 * Tapping the cell or the play icon opens PlayVideoFromMyCreationActivity with the path under
 * "video_path". Share first runs the media scanner to obtain a Uri for the file. Delete asks for
 * confirmation before touching the file.
 */
package torvanor.funnyvideomaker.Videolist;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

import torvanor.funnyvideomaker.R;

import java.io.File;
import java.util.ArrayList;

public class MyDownloadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Shared by reference with the creating activity; its size sets the row count, and delete
     * removes entries from it.
     */
    private ArrayList<MyDownloadModelClass> mRecyclerViewItems;
    /**
     * Used for Glide loads, for building the confirmation dialog and for starting activities.
     */
    private Context mContext;


    public MyDownloadAdapter(ArrayList<MyDownloadModelClass> recyclerViewItems, Context context) {
        mRecyclerViewItems = recyclerViewItems;
        mContext = context;

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.my_download_list_item, parent, false);
        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        final ViewHolder viewHolder = (ViewHolder) holder;
        final MyDownloadModelClass myDownloadModelClass = mRecyclerViewItems.get(position);

        // The placeholder is set first so a recycled cell does not keep showing the previous row's
        // image while Glide loads this file.
        viewHolder.ivMyDownloadItem.setImageResource(R.drawable.latest);
        Glide.with(mContext).load(new File(myDownloadModelClass.getStrVideoDownloadPath()))
                .into(viewHolder.ivMyDownloadItem);


        // The cell and the play icon start the player with the same extra, so either tap has the
        // same effect.
        viewHolder.llMyDownloadItemContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(mContext, PlayVideoFromMyCreationActivity.class)
                        .putExtra("video_path", myDownloadModelClass.getStrVideoDownloadPath()));
            }
        });
        viewHolder.ivPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(mContext, PlayVideoFromMyCreationActivity.class)
                        .putExtra("video_path", myDownloadModelClass.getStrVideoDownloadPath()));
            }
        });
        viewHolder.ivMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the last path segment becomes the share text, e.g. "/x/App/clip.mp4" gives
                // "clip.mp4".
                String strVideoName = new File(myDownloadModelClass.getStrVideoDownloadPath()).getName();

                shareVideo(strVideoName, myDownloadModelClass.getStrVideoDownloadPath());

            }
        });
        viewHolder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the position this row was bound with, which deleteFile uses as the list
                // index to remove.
                deleteFile(myDownloadModelClass.getStrVideoDownloadPath(), position);
            }
        });

    }


    @Override
    public int getItemCount() {
        return mRecyclerViewItems.size();
    }


    /**
     * Looks up the cell's views once per inflated layout, so binding does not search the view tree
     * again.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout llMyDownloadItemContainer;
        private ImageView ivMyDownloadItem, ivPlay, ivMore, ivDelete;

        public ViewHolder(View view) {
            super(view);

            llMyDownloadItemContainer = view.findViewById(R.id.llMyDownloadItemContainer);
            ivMyDownloadItem = view.findViewById(R.id.ivMyDownloadItem);
            ivPlay = view.findViewById(R.id.ivPlay);
            ivMore = view.findViewById(R.id.ivMore);
            ivDelete = view.findViewById(R.id.ivDelete);

        }
    }

    /**
     * Shows a non-cancelable Yes/No dialog, and only Yes touches the disk. The row is removed only
     * when the file existed and File.delete returned true, so a missing or undeletable file leaves
     * the list unchanged and the dialog simply closes. notifyDataSetChanged then rebinds every
     * remaining row, so each one picks up its new position.
     */
    private void deleteFile(final String strPath, final int position) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
        alertDialogBuilder.setTitle("Confirmation !");
        alertDialogBuilder
                .setMessage("Are you sure you want to delete this file ?")
                .setCancelable(false)
                .setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                File f = new File(strPath);
                                if (f.exists()) {

                                    if (f.delete()) {
                                        mRecyclerViewItems.remove(position);
                                        notifyDataSetChanged();
                                    }

                                }
                                dialog.dismiss();

                            }
                        });
        alertDialogBuilder.setNegativeButton("No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });


        alertDialogBuilder.create();
        alertDialogBuilder.show();

    }


    /**
     * Asks the media scanner to index the file and builds the share intent only in the completion
     * callback, because the scan supplies the Uri sent as EXTRA_STREAM. The title goes out as
     * EXTRA_TEXT, and the system chooser lets the user pick the receiving app.
     */
    public void shareVideo(final String title, final String path) {

        MediaScannerConnection.scanFile(mContext, new String[]{path}, null, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String s, Uri uri) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("video/*");
                shareIntent.putExtra(Intent.EXTRA_TEXT, title);
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                // If the task is later reset, the chosen share screen is cleared from it.
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                mContext.startActivity(Intent.createChooser(shareIntent, "Share Video"));
            }
        });

    }

}
