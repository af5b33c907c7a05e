/*
 * Fragment counterpart of BaseActivity with the same hooks, Retrofit tag routing, dialog and
 * permission plumbing, except that the subclass only names a layout in setContentView and the base
 * inflates it. apiAskService is recreated each time the view is built, from the hosting activity's
 * saved base URL. Permission requests go through the fragment itself, so their results return to
 * this class's onRequestPermissionsResult.
 */
package com.telririx.bklib.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.telririx.bklib.activity.BaseUiHelper;
import com.telririx.bklib.http.ApiAskService;
import com.telririx.bklib.http.ApiClient;
import com.telririx.bklib.utils.SharedUtils;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * onCreateView runs setContentView (which sets layout), inflates view from layout, then runs
 * initViews, initDatas, setDatas, setListener; onResume runs ResumeDatas.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    /**
     * Must be a real layout id by the end of setContentView; inflating 0 throws.
     */
    protected int layout;
    /**
     * Assigned before initViews; find child views through it, since getView() stays null until
     * onCreateView returns.
     */
    protected View view;
    protected Intent intent;
    protected Map params;
    protected ApiAskService apiAskService;
    protected LinearLayoutManager linearLayoutManager;
    protected int dialogType;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // getActivity() is non-null here because onCreateView runs only while the fragment is
        // attached.
        apiAskService = ApiClient.create(SharedUtils.getBaseUrl(getActivity()), ApiAskService.class);
        setContentView();
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(layout, container, false);
        initViews();
        initDatas();
        setDatas();
        setListener();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every onResume, including the first after the view is built.
        ResumeDatas();
    }

    public abstract void setContentView();

    public abstract void initViews();

    public abstract void initDatas();

    public abstract void setDatas();

    public abstract void setListener();

    public void ResumeDatas() {
    }

    public void Jump(Class<?> cls) {
        startActivity(new Intent(getActivity(), cls));
    }

    public void Jump(Intent intent) {
        startActivity(intent);
    }

    /**
     * The tag comes back unchanged in onSuccess or onFailure, on the main thread.
     */
    public void sendParams(Call call, final int tag) {
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                // Non-2xx replies land here as well, so overrides check response.isSuccessful().
                onSuccess(response, tag);
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                // Qualified so the call reaches the fragment's onFailure, not the callback's own
                // two-argument one; the message can be null.
                BaseFragment.this.onFailure(t.getMessage(), tag);
            }
        });
    }

    public void onSuccess(Response response, int tag) {
    }

    public void onFailure(String msg, int tag) {
    }

    public void showDialog(String title, String content, String cancelText, String confirmText, int colorRes) {
        BaseUiHelper.showDialog(getActivity(), title, content, cancelText, confirmText, colorRes, new Runnable() {
            @Override
            public void run() {
                onDialogConfirm();
            }
        });
    }

    protected void onDialogConfirm() {
    }

    public void launchPermissions(String[] permissions) {
        if (BaseUiHelper.isAllGranted(getActivity(), permissions)) {
            onPermission(true);
        } else {
            // Fragment.requestPermissions, not ActivityCompat, so the answer returns to this
            // fragment's onRequestPermissionsResult.
            requestPermissions(permissions, BaseUiHelper.PERMISSION_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == BaseUiHelper.PERMISSION_REQUEST) {
            // Empty grantResults, as from an interrupted request, count as denied.
            onPermission(BaseUiHelper.isAllGranted(grantResults));
        }
    }

    protected void onPermission(Boolean granted) {
    }
}
