/*
 * Lists the analysis files of one diagnosis and opens each one as a PDF, downloading it on the
 * first tap. A refresh asks one of two endpoints, chosen by the entry type, for the list. It drops
 * items with action type 11, marks each remaining item DONE or NEW by looking up its file id in a
 * disk file cache in the external file folder, and hands the list to the adapter. Tapping a row
 * either opens the cached file or downloads it while the row shows LOADING, then stores it in the
 * cache and opens it. The cache object is reopened on each check and kept in a field that the
 * download callback reuses.
 */
package com.vellatia.vellatia.module.cases;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Toast;

import com.vellatia.vellatia.R;
import com.vellatia.vellatia.app.Constant;
import com.vellatia.vellatia.app.MyApp;
import com.vellatia.vellatia.app.TC_RequestId;
import com.vellatia.vellatia.base.BaseActivity;
import com.vellatia.vellatia.module.cases.bean.DataAnalysisDao;
import com.vellatia.vellatia.net.OkHttpUtils;
import com.vellatia.vellatia.net.TC_Request;
import com.vellatia.vellatia.net.TC_RequestListener;
import com.vellatia.vellatia.net.callback.FileCallBack;
import com.vellatia.vellatia.util.TC_DialogUtil;
import com.vellatia.vellatia.util.TC_ProgresDialogHelper;
import com.vellatia.vellatia.util.disklrucache.SimpleFileCache;
import com.vellatia.vellatia.widget.LoadMoreFooterView;
import com.vellatia.vellatia.widget.swipe_refersh_view.IRecyclerView;
import com.vellatia.vellatia.widget.swipe_refersh_view.OnRefreshListener;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

public class DataAnalysisActivity extends BaseActivity implements TC_RequestListener {
    private String diagnosisId;
    public static final String DIAGNOSISID = "diagnosisId";
    private IRecyclerView iRecyclerView;
    private DataAnalysisAdapter adapter;
    /**
     * The same list object is passed to the adapter, so setting the status of an item here shows
     * once notifyDataSetChanged rebinds.
     */
    private List<DataAnalysisDao.DataBean> analysisList;
    /**
     * Reassigned each time a file is checked or opened; it stays null if the folder was never
     * available.
     */
    private SimpleFileCache mFileCache;
    private DataAnalysisDao.DataBean dao;
    /**
     * Either CasesDetailsActivity.CASE or EOT; it picks the endpoint in requestGetDataAnalysis.
     */
    private int type;
    private LoadMoreFooterView loadMoreFooterView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_analysis);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        diagnosisId = getIntent().getStringExtra(DIAGNOSISID);
        // If the extra is absent, the type falls back to CASE.
        type = getIntent().getIntExtra(CasesDetailsActivity.ENTER_TYPE, CasesDetailsActivity.CASE);
        iRecyclerView = findViewById(R.id.iRecyclerView);
        iRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DataAnalysisAdapter(this);
        adapter.setOnItemClick(new DataAnalysisAdapter.itemOnClickListener() {
            @Override
            public void onItemClick(int position) {
                openFile(position);
            }
        });
        iRecyclerView.setIAdapter(adapter);
        loadMoreFooterView = (LoadMoreFooterView) iRecyclerView.getLoadMoreFooterView();
        // The footer keeps this first-load state until a response sets it to GONE, NODATAANALYSIS
        // or ERROR.
        loadMoreFooterView.setStatus(LoadMoreFooterView.Status.LOADINGFIRST);
        iRecyclerView.setRefreshing(true);
        iRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestGetDataAnalysis();
            }
        });
        // The whole list arrives in one response, so there is no paging.
        iRecyclerView.setLoadMoreEnabled(false);
    }

    /**
     * 请求下载列表
     */
    private void requestGetDataAnalysis() {
        // The dialog is shown before the request, and every callback (success, error and fail)
        // dismisses it.
        TC_ProgresDialogHelper.getProDialog().showProgresDialog(this, false);
        // Both branches use the same request id and response class, so onRequestSuccess handles
        // either source in the same way.
        if (type == CasesDetailsActivity.CASE) {
            String url = MyApp.BASE_URL + "restful/getDataAnalysis.htm?diagnosisId=" + diagnosisId;
            TC_Request.Request_Get(this, TC_RequestId.REQUEST_GETDATAANALYSIS, url, DataAnalysisDao.class, this);
        } else if (type == CasesDetailsActivity.EOT) {
            String url = MyApp.BASE_URL + "eot/restful/v1/getEotDiagnosisDataAnalysis.htm?diagnosisId=" + diagnosisId;
            TC_Request.Request_Get(this, TC_RequestId.REQUEST_GETDATAANALYSIS, url, DataAnalysisDao.class, this);
        }
    }

    /**
     * 请求成功返回数据
     *
     * @param requestID
     * @param obj
     */
    @Override
    public void onRequestSuccess(int requestID, Object obj) {
        TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
        DataAnalysisDao bean = (DataAnalysisDao) obj;
        // A null or empty data list goes to the no-data footer.
        if (bean.getData() != null && bean.getData().size() != 0) {
            // 数字模型文件不在列表中显示
            for (int i = 0; i < bean.getData().size(); i++) {
                if (11 == bean.getData().get(i).getActionType()) {
                    bean.getData().remove(i);
                    i--;
                }
            }

            analysisList = bean.getData();
            // The statuses are set before the list reaches the adapter, so the first bind already
            // shows the right download icon.
            for (int i = 0; i < analysisList.size(); i++) {
                checkDaoFileStatus(analysisList.get(i));
            }
            adapter.setData(analysisList);
            adapter.notifyDataSetChanged();
            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
            iRecyclerView.setRefreshing(false);
        } else {
            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.NODATAANALYSIS);
            iRecyclerView.setRefreshing(false);
        }

    }

    /**
     * 请求网络错误
     *
     * @param call
     * @param e
     * @param id
     */
    @Override
    public void onRequestError(Call call, Exception e, int id) {
        // A network error shows a fixed message, while onRequestFail shows the server's message.
        // Both set the footer to ERROR and stop the refresh spinner.
        TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
        TC_DialogUtil.showMsgDialog(this, R.string.net_error_try_again);
        loadMoreFooterView.setStatus(LoadMoreFooterView.Status.ERROR);
        iRecyclerView.setRefreshing(false);
    }

    /**
     * 请求返回 status 失败
     *
     * @param call
     * @param msg
     * @param id
     */
    @Override
    public void onRequestFail(Call call, String msg, int id) {
        TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
        TC_DialogUtil.showMsgDialog(this, msg);
        loadMoreFooterView.setStatus(LoadMoreFooterView.Status.ERROR);
        iRecyclerView.setRefreshing(false);
    }

    /***
     * 检查文件状态
     */
    public void checkDaoFileStatus(DataAnalysisDao.DataBean dataAnalysisDao) {
        // The item is marked DONE only when the cache returns a path for its file id. Any
        // exception during the lookup, including one from a cache that was never opened, leaves
        // path null and gives NEW.
        String path = null;
        File cacheFileDir = DataAnalysisActivity.getFileCacheFolder();
        if (cacheFileDir != null) {
            try {
                // The cache is opened with the same arguments as in openFile, so both methods see
                // the same entries.
                mFileCache = SimpleFileCache.getCache(cacheFileDir, 1,
                        314572800L, 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            path = mFileCache.getFilePath(dataAnalysisDao.getFileId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (path != null) {
            dataAnalysisDao.setmStatus(DataAnalysisDao.DataBean.Status.DONE);
        } else {
            dataAnalysisDao.setmStatus(DataAnalysisDao.DataBean.Status.NEW);
        }
    }

    /***
     * 打开文件
     */
    public void openFile(final int position) {
        // Each tap keeps its own item, so the download callback updates and caches the row tapped.
        final DataAnalysisDao.DataBean dao = analysisList.get(position);
        String path = null;
        File cacheFileDir = DataAnalysisActivity.getFileCacheFolder();
        if (cacheFileDir != null) {
            try {
                mFileCache = SimpleFileCache.getCache(cacheFileDir, 1,
                        314572800L, 1);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            path = mFileCache.getFilePath(dao.getFileId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A cached file opens straight away. Otherwise it is downloaded and opened when the
        // download finishes.
        if (path != null) {
            startPdf(path);
        } else {
            //下载文件
            try {

                // The file is saved in Constant.FILE_FILE_FOLDER as "ortholink" followed by the
                // file id, which is the folder that getFileCacheFolder returns.
                OkHttpUtils.get().url(dao.getFileUrl())
                        .tag(this)
                        .build()
                        .execute(this, new FileCallBack(Constant.FILE_FILE_FOLDER, "ortholink" + dao.getFileId()) {
                            @Override
                            public void onBefore(Request request, int id) {
                                super.onBefore(request, id);
                                // onBefore and inProgress both set LOADING and rebind the whole
                                // list, so the row shows its progress bar for as long as the
                                // download runs.
                                dao.setmStatus(DataAnalysisDao.DataBean.Status.LOADING);
                                adapter.notifyDataSetChanged();
                            }

                            @Override
                            public void inProgress(float progress, long total, int id) {
                                super.inProgress(progress, total, id);
                                dao.setmStatus(DataAnalysisDao.DataBean.Status.LOADING);
                                adapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onError(Call call, Exception e, int id) {
                                // Setting the status back to NEW restores the not-downloaded icon,
                                // and the row can be tapped again.
                                dao.setmStatus(DataAnalysisDao.DataBean.Status.NEW);
                                adapter.notifyDataSetChanged();
                                TC_DialogUtil.showMsgDialog(DataAnalysisActivity.this, R.string.net_error_try_again);
                            }

                            @Override
                            public void onResponse(File response, int id) {
                                // The row shows DONE even when mFileCache is null; in that case
                                // the file is neither cached nor opened.
                                dao.setmStatus(DataAnalysisDao.DataBean.Status.DONE);
                                adapter.notifyDataSetChanged();
                                if (mFileCache != null) {
                                    try {
                                        // The file is registered under its file id, then opened
                                        // through the path the cache returns for it.
                                        mFileCache.setFilePath(dao.getFileId(), response);
                                        startPdf(mFileCache.getFilePath(dao.getFileId()));
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }

                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /*****
     * 打开pdf
     *
     * @param filePath 文件路径
     */
    public void startPdf(String filePath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri uriFromFile = FileProvider.getUriForFile(this, "com.vellatia.vellatia.fileProvider", new File(filePath));
            intent.setDataAndType(uriFromFile, "application/pdf");
        } else {
            intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/pdf");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // If no installed app can view PDFs, startActivity throws and a toast is shown instead.
        try {
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(this, "没有找到打开该文件的应用程序", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns the file folder, creating it if needed, only while external storage is mounted.
     * Otherwise it returns null, and callers then skip opening the cache.
     */
    public static File getFileCacheFolder() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File cacheDir = new File(Constant.FILE_FILE_FOLDER);
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }

            return cacheDir;
        } else {
            return null;
        }
    }
}
