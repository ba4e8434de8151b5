/*
 * Lists every file found under the app folder, recursively, as a two-column grid of
 * MyDownloadAdapter cells. onCreate starts ShowDialog, whose progress dialog appears while the
 * folder walk fills myDownloadModelClasses on a background thread. Two seconds after the walk
 * ends, a posted runnable wraps that list in an adapter, attaches it and closes the dialog.
 * Leaving by the back icon or the back key opens Splashactivity and finishes this screen.
 */
package torvanor.funnyvideomaker.Videolist;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import torvanor.funnyvideomaker.Glob;
import torvanor.funnyvideomaker.R;
import torvanor.funnyvideomaker.Splashactivity;

import java.io.File;
import java.util.ArrayList;

public class MyDownloadsActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView ivBack;
    private RecyclerView rvMyDownloads;
    /**
     * Filled only by Filewalker, then handed by reference to the adapter, which removes entries
     * from it on delete.
     */
    private ArrayList<MyDownloadModelClass> myDownloadModelClasses;
    private MyDownloadAdapter myDownloadAdapter;
    /**
     * Created on the main thread, so the delayed runnable posted to it runs there and may touch
     * views; onDestroy empties its queue.
     */
    private Handler handler = new Handler();
    private ShowDialog showDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_downloads);

        myDownloadModelClasses = new ArrayList<>();
        myDownloadModelClasses.clear();

        bindView();
        showDialog = new ShowDialog();
        showDialog.execute();


    }

    /**
     * Starts the recursive walk at Glob.strAppFolder; it is called from ShowDialog.doInBackground,
     * so it runs off the main thread.
     */
    private void loadMyDownloadList() {
        Filewalker walker = new Filewalker();
        walker.walk(new File(Glob.strAppFolder));
    }

    public class Filewalker {
        /**
         * Walks depth-first: each subfolder is entered where it appears in listFiles order, which
         * is not sorted, and only non-directory entries are added, as absolute paths. For
         * App/a.mp4 and App/sub/b.mp4 the list gets both files and no folder entry.
         */
        public void walk(File root) {

            File[] list = root.listFiles();
            // Folder missing or unreadable: nothing to list
            if (list == null) {
                return;
            }

            for (File f : list) {
                if (f.isDirectory()) {
                    walk(f);
                } else {
                    myDownloadModelClasses.add(new MyDownloadModelClass(f.getAbsolutePath()));
                }
            }
        }
    }

    private void bindView() {
        ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);

        rvMyDownloads = findViewById(R.id.rvMyDownloads);

        rvMyDownloads = findViewById(R.id.rvMyDownloads);
        // Two cells per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        rvMyDownloads.setLayoutManager(gridLayoutManager);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(MyDownloadsActivity.this, Splashactivity.class));
        finish();
    }

    /**
     * Leaving during the walk or the two seconds after it drops the pending grid and closes the
     * dialog, so neither outlives this screen.
     */
    @Override
    protected void onDestroy() {
        showDialog.cancel(false);
        handler.removeCallbacksAndMessages(null);
        // progressDialog is non-null here because onPreExecute runs on the main thread inside
        // execute(), which onCreate always calls.
        showDialog.progressDialog.dismiss();
        super.onDestroy();
    }

    /**
     * Raw AsyncTask with no input or result; it only brackets the background walk with the dialog
     * and the delayed adapter setup.
     */
    private class ShowDialog extends AsyncTask {

        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(MyDownloadsActivity.this);
            progressDialog.setTitle("Please Wait");
            progressDialog.setMessage("Fetching files");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] params) {

            loadMyDownloadList();

            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // The 2000 ms delay keeps the dialog up for two more seconds before the grid appears,
            // even when the walk finds nothing.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    myDownloadAdapter = new MyDownloadAdapter(myDownloadModelClasses, MyDownloadsActivity.this);
                    rvMyDownloads.setAdapter(myDownloadAdapter);
                    progressDialog.dismiss();
                }

            }, 2000);
        }
    }


}
