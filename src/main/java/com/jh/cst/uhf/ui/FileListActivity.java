/*
 * Lists the .xls files found in this package's external Android/data files folder and returns the
 * tapped file's name to the caller. In onCreate, ButterKnife binds the views before the
 * RecyclerView gets its layout manager and decoration. initViews then collects one model per
 * matching file and hands the list to the adapter. A row tap puts the name into a result Intent
 * under "fileName", sets RESULT_OK and closes the screen.
 */
package com.jh.cst.uhf.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.PathUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.jh.cst.uhf.R;
import com.jh.cst.uhf.adapter.FileListAdapter;
import com.jh.cst.uhf.bean.FileListModel;
import com.jh.cst.uhf.utils.SpacesItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class FileListActivity extends AppCompatActivity {

    private static final String TAG = "FileListActivity";

    //视图初始化
    //Excel
    @BindView(R.id.rv_fileList)
    RecyclerView rvFileList;


    //Button
    @BindView(R.id.iv_back)
    ImageView ivBackLayout;

    //数据领域
    private FileListAdapter mFileListAdapter;

    /**
     * The adapter receives this list, so position i in a click refers to the i-th matching file
     * added in initViews.
     */
    private List<FileListModel> modelList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_list);
        // This must run before rvFileList is used below, because the field stays null until the
        // binding assigns it.
        ButterKnife.bind(this);
        rvFileList.setLayoutManager(new LinearLayoutManager(this));
        rvFileList.addItemDecoration(new SpacesItemDecoration(1));
        initViews();
    }

    private void initViews() {
        mFileListAdapter = new FileListAdapter();
        // The path is the external storage root plus this package's Android/data files folder.
        // listFilesInDir is called in the loop condition and again inside the body on each pass.
        for (int i = 0; i < FileUtils.listFilesInDir(PathUtils.getExternalStoragePath() + "/Android/data/com.jh.cst.uhf/files").size(); i++) {
            // The match trims the name and ignores case, so " Report.XLS " qualifies. A name
            // ending in .xlsx does not, because it ends in x.
            if (FileUtils.listFilesInDir(PathUtils.getExternalStoragePath() + "/Android/data/com.jh.cst.uhf/files").get(i).getName().trim().toLowerCase().endsWith(".xls")) {
                // The name stored is the raw one, untrimmed and in its original case, not the
                // lowercased form used in the test.
                String fileName = FileUtils.listFilesInDir(PathUtils.getExternalStoragePath() + "/Android/data/com.jh.cst.uhf/files").get(i).getName();
                FileListModel model = new FileListModel(fileName);
                modelList.add(model);
            }
        }
        // The data is set before the adapter is attached, so the first layout already shows every
        // match.
        mFileListAdapter.setNewInstance(modelList);
        rvFileList.setAdapter(mFileListAdapter);
        mFileListAdapter.setOnItemClickListener(new OnItemClickListener() {
            /**
             * 返回所选文件名并关闭页面
             */
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                Intent intent = new Intent();
                // Only the bare file name is returned, without the folder path.
                intent.putExtra("fileName", mFileListAdapter.getData().get(position).getFileName());
                // RESULT_OK is set only on a row tap. Leaving with system back gives the caller
                // Android's default canceled result.
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }
}
