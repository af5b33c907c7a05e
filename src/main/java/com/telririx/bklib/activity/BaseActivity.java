/*
 * Base for the app's screens: onCreate gets apiAskService from ApiClient using the base URL that
 * SharedUtils reads, then hands control to the subclass hooks, so every hook can already issue
 * requests. sendParams queues a Retrofit call and routes its result to the overridable onSuccess
 * or onFailure, along with the caller's tag. showDialog and launchPermissions delegate to
 * BaseUiHelper and report back through onDialogConfirm and onPermission. One lazily made
 * ProgressDialog serves showLoadingTitle and both dismiss methods.
 */
package com.telririx.bklib.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.telririx.bklib.http.ApiAskService;
import com.telririx.bklib.http.ApiClient;
import com.telririx.bklib.http.OtherApiService;
import com.telririx.bklib.utils.SharedUtils;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * onCreate runs setContentView, initViews, initDatas, setDatas, setListener in that order;
 * onResume runs ResumeDatas.
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

    protected Intent intent;
    // raw: callers put both String and long values
    protected Map params;
    protected ApiAskService apiAskService;
    /**
     * Null until initOtherApi is called; only apiAskService is set up automatically.
     */
    protected OtherApiService otherApiService;
    protected LinearLayoutManager linearLayoutManager;
    protected int dialogType;

    /**
     * Made on the first showLoadingTitle call and reused afterwards; it stays null if loading is
     * never shown, which is why the dismiss path checks for null.
     */
    private ProgressDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before setContentView so the hooks that follow can already use apiAskService.
        apiAskService = ApiClient.create(SharedUtils.getBaseUrl(this), ApiAskService.class);
        setContentView();
        initViews();
        initDatas();
        setDatas();
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ResumeDatas();
    }

    /**
     * The title also shows in the screen's title bar, the layout's tvTitle, where it has one.
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // The id is resolved by name at runtime rather than through a compiled constant; the
        // instanceof test below also rejects a null lookup result.
        View tvTitle = findViewById(getResources().getIdentifier("tvTitle", "id", getPackageName()));
        if (tvTitle instanceof TextView) {
            ((TextView) tvTitle).setText(title);
        }
    }

    public abstract void setContentView();

    public abstract void initViews();

    public abstract void initDatas();

    public abstract void setDatas();

    public abstract void setListener();

    /**
     * Runs on every onResume, including the first one right after onCreate; empty by default.
     */
    public void ResumeDatas() {
    }

    public void initOtherApi(String baseUrl) {
        otherApiService = ApiClient.create(baseUrl, OtherApiService.class);
    }

    public void Jump(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public void Jump(Intent intent) {
        startActivity(intent);
    }

    /**
     * The result arrives in onActivityResult with the same requestCode.
     */
    public void Jump(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    /**
     * The tag comes back unchanged in onSuccess or onFailure, on the main thread.
     */
    public void sendParams(Call call, final int tag) {
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                // Retrofit calls onResponse for any HTTP reply, so non-2xx statuses reach
                // onSuccess too and overrides check response.isSuccessful().
                onSuccess(response, tag);
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                // Qualified because inside the Callback the bare name would pick the callback's
                // own two-argument onFailure; t.getMessage() can be null.
                BaseActivity.this.onFailure(t.getMessage(), tag);
            }
        });
    }

    public void onSuccess(Response response, int tag) {
    }

    public void onFailure(String msg, int tag) {
    }

    public void showDialog(String title, String content, String cancelText, String confirmText, int colorRes) {
        BaseUiHelper.showDialog(this, title, content, cancelText, confirmText, colorRes, new Runnable() {
            @Override
            public void run() {
                onDialogConfirm();
            }
        });
    }

    protected void onDialogConfirm() {
    }

    public void showLoadingTitle(String title) {
        // One dialog per activity: later calls only change the message and show it again.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
        }
        loadingDialog.setMessage(title);
        loadingDialog.show();
    }

    public void disMissTitleLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void disMissLoading() {
        disMissTitleLoading();
    }

    /**
     * When every permission is already held, including the case of an empty array,
     * onPermission(true) runs at once without a system prompt; otherwise the answer comes later
     * through onRequestPermissionsResult.
     */
    public void launchPermissions(String[] permissions) {
        if (BaseUiHelper.isAllGranted(this, permissions)) {
            onPermission(true);
        } else {
            ActivityCompat.requestPermissions(this, permissions, BaseUiHelper.PERMISSION_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == BaseUiHelper.PERMISSION_REQUEST) {
            // An interrupted request returns empty arrays, which isAllGranted counts as denied.
            onPermission(BaseUiHelper.isAllGranted(grantResults));
        }
    }

    protected void onPermission(Boolean granted) {
    }
}
