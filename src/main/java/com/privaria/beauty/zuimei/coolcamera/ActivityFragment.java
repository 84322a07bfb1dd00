/*
 * Shows a paged list of activities from the API in a pull-to-refresh list. onActivityCreated shows
 * a progress dialog, wires the list and starts an ActivitiesLoadTask. The task fetches one page in
 * the background, appends it to the activities list and posts a what code to FragmentHandler. The
 * handler creates or notifies the ActivityListAdapter, ends the refresh animation and shows or
 * hides the empty view. Pausing or hiding drops the adapter and detaches it from the list but
 * keeps the items. Resuming or showing rebuilds the adapter over them and restores scrollPosition
 * and scrollOffset. onActivityResult removes an item whose actionId comes back with RESULT_OK.
 */
package com.privaria.beauty.zuimei.coolcamera;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.privaria.beauty.R;
import com.privaria.beauty.zuimei.BestGirlApp;
import com.privaria.beauty.zuimei.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class ActivityFragment extends Fragment {
    private BestGirlApp app;
    /**
     * The page number sent with each list request. resetPage sets it back to 0.
     */
    int page;
    private View rootView;
    private ListView listView = null;
    private PullToRefreshListView refreshListView = null;
    private ActivityListAdapter adapter = null;
    /**
     * Holds the items from every loaded page in load order. The adapter is built on this same
     * list, so changes appear after notifyDataSetChanged.
     */
    List activities = new ArrayList();
    public FragmentHandler handler = null;
    private Dialog progressDialog = null;
    /**
     * The what codes of the messages the load task sends to the handler.
     */
    private final int refreshMessage = 111;
    private final int loadErrorMessage = 112;
    private final int retryMessage = 113;
    private final int emptyMessage = 114;
    /**
     * The request code that onActivityResult checks before removing an item.
     */
    private final int actionRequestCode = 1;
    private TextView emptyView = null;
    /**
     * Together with scrollOffset, this is passed to setSelectionFromTop whenever the adapter is
     * rebuilt, so the list returns to the saved row and pixel offset.
     */
    int scrollPosition = 0;
    int scrollOffset = 0;
    private AdapterView.OnItemClickListener itemClickListener = new ActivityItemClickListener(this);

    final class FragmentHandler extends Handler {
        private ActivityFragment fragment;

        FragmentHandler() {
            this.fragment = ActivityFragment.this;
        }

        @Override // android.os.Handler
        public final void handleMessage(Message message) {
            super.handleMessage(message);
            // Every message, whatever its code, first closes the progress dialog shown in
            // onActivityCreated.
            if (this.fragment.progressDialog != null && this.fragment.progressDialog.isShowing()) {
                this.fragment.progressDialog.dismiss();
            }
            switch (message.what) {
                // Creates the adapter on the first result and only notifies it afterwards. The empty
                // view is hidden.
                case refreshMessage:
                    if (this.fragment.adapter == null) {
                        this.fragment.adapter = new ActivityListAdapter(this.fragment.getActivity(), this.fragment.activities);
                        this.fragment.listView.setAdapter(this.fragment.adapter);
                    } else {
                        this.fragment.adapter.notifyDataSetChanged();
                    }
                    this.fragment.refreshListView.onRefreshComplete();
                    this.fragment.emptyView.setVisibility(View.GONE);
                    return;
                case loadErrorMessage:
                    // A false enabled flag on the app shows the server-access error. Otherwise the
                    // list-failed text is shown, but only while the fragment is still attached.
                    // The adapter is notified either way, so the list keeps showing the items it
                    // already has.
                    if (!this.fragment.app.isEnabledFlag()) {
                        Toast.makeText(this.fragment.getActivity(), this.fragment.getResources().getString(R.string.acess_server_error), Toast.LENGTH_SHORT).show();
                    } else if (this.fragment.getActivity() != null) {
                        Toast.makeText(this.fragment.getActivity(), this.fragment.getActivity().getResources().getString(R.string.sports_get_list_failed), Toast.LENGTH_SHORT).show();
                    }
                    if (this.fragment.adapter != null) {
                        this.fragment.adapter.notifyDataSetChanged();
                    }
                    if (this.fragment.refreshListView != null) {
                        this.fragment.refreshListView.onRefreshComplete();
                        return;
                    }
                    return;
                // retryMessage and unknown codes do nothing beyond closing the dialog above.
                case retryMessage:
                default:
                    return;
                // An empty result clears the list but keeps an adapter attached, and
                // shows the empty view.
                case emptyMessage:
                    this.fragment.activities.clear();
                    if (this.fragment.adapter == null) {
                        this.fragment.adapter = new ActivityListAdapter(this.fragment.getActivity(), this.fragment.activities);
                        this.fragment.listView.setAdapter(this.fragment.adapter);
                    } else {
                        this.fragment.adapter.notifyDataSetChanged();
                    }
                    this.fragment.refreshListView.onRefreshComplete();
                    this.fragment.emptyView.setVisibility(View.VISIBLE);
                    return;
            }
        }
    }

    private final class ActivitiesLoadTask extends AsyncTask {
        private ActivityFragment fragment;

        ActivitiesLoadTask() {
            this((byte) 0);
        }

        private ActivitiesLoadTask(byte unused) {
            this.fragment = ActivityFragment.this;
        }

        /**
         * Returns the API's list for the current page, using the app's login token. It returns
         * null when the fragment is detached or when an ApiException or NetworkException is
         * thrown. Any other exception propagates.
         */
        private List fetchActivities() {
            List list;
            try {
                // Runs off the main thread, where getActivity() may already be null.
                android.app.Activity activity = this.fragment.getActivity();
                if (activity == null) {
                    return null;
                }
                list = com.privaria.beauty.zuimei.api.ApiClient.getActivityList(((BestGirlApp) activity.getApplication()).getLoginToken(), this.fragment.page);
            } catch (com.privaria.beauty.zuimei.api.ApiException e) {
                e.printStackTrace();
                list = null;
            } catch (com.privaria.beauty.zuimei.api.NetworkException e) {
                e.printStackTrace();
                list = null;
            }
            return list;
        }

        @Override // android.os.AsyncTask
        protected final Object doInBackground(Object[] objArr) {
            return fetchActivities();
        }

        @Override // android.os.AsyncTask
        protected final void onPostExecute(Object obj) {
            // null means failure (loadErrorMessage). A non-empty list is appended (refreshMessage).
            // An empty list shows the empty view (emptyMessage) only if nothing was loaded before;
            // otherwise the existing items are shown again (refreshMessage).
            List<com.privaria.beauty.zuimei.api.model.ActionInfo> list = (List) obj;
            super.onPostExecute(list);
            // Once the fragment is no longer added, the result is dropped: nothing is appended and
            // no message is sent.
            if (!this.fragment.isAdded()) {
                return;
            }
            if (list != null) {
                if (list.size() > 0) {
                    // For example, with 20 items held and a page of 10 returned, the list grows to
                    // 30 before refreshMessage is sent.
                    for (com.privaria.beauty.zuimei.api.model.ActionInfo actionInfo : list) {
                        this.fragment.activities.add(actionInfo);
                    }
                    Message.obtain(this.fragment.handler, refreshMessage).sendToTarget();
                    return;
                } else if (list.size() == 0) {
                    if (this.fragment.activities.size() == 0) {
                        Message.obtain(this.fragment.handler, emptyMessage).sendToTarget();
                        return;
                    } else if (this.fragment.activities.size() > 0) {
                        Message.obtain(this.fragment.handler, refreshMessage).sendToTarget();
                        return;
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            }
            Message.obtain(this.fragment.handler, loadErrorMessage).sendToTarget();
        }
    }

    final void loadActivities() {
        // With no network only a toast is shown and no task starts. The progress dialog from
        // onActivityCreated then stays up until the fragment is paused or hidden.
        if (!com.privaria.beauty.zuimei.NetworkUtil.isNetworkAvailable((Context) getActivity())) {
            Toast.makeText(getActivity(), getResources().getString(R.string.acess_server_error), Toast.LENGTH_LONG).show();
        } else {
            new ActivitiesLoadTask().execute(new Void[0]);
        }
    }

    /**
     * Returns the new page value so callers can use the reset inside an expression.
     */
    static int resetPage(ActivityFragment fragment) {
        fragment.page = 0;
        return 0;
    }

    @Override // android.support.v4.app.Fragment
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The dialog's minimum width is 80% of the screen width; for example, 1080 px gives
        // (int)(1080 × 0.8) = 864 px.
        this.progressDialog = new Dialog(getActivity(), R.style.bestgirl_dialog);
        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.bestgirl_progressdialog, null);
        ((TextView) dialogView.findViewById(R.id.message)).setText(R.string.bestgirl_wait);
        dialogView.setMinimumWidth((int) (BestGirlApp.screenWidth * 0.8d));
        this.progressDialog.setContentView(dialogView);
        this.progressDialog.setCanceledOnTouchOutside(false);
        this.progressDialog.show();
        // The handler has to exist before loadActivities below, because the load task posts its
        // result to it.
        this.handler = new FragmentHandler();
        // These views are looked up on the host activity rather than on rootView, so the
        // fragment's layout must already be attached.
        this.refreshListView = (PullToRefreshListView) getActivity().findViewById(R.id.activity_list);
        this.listView = this.refreshListView.getRefreshableView();
        this.listView.setOnItemClickListener(this.itemClickListener);
        this.emptyView = (TextView) getActivity().findViewById(R.id.no_data);
        loadActivities();
        this.refreshListView.setOnRefreshListener(new ActivityRefreshListener(this));
        this.listView.setOnScrollListener(new ActivityScrollListener(this));
        // app is assigned after the load starts. The handler reads app only when it handles a
        // message later on the main thread, which is after this method has returned.
        this.app = (BestGirlApp) getActivity().getApplication();
        this.app.addActivity(getActivity());
    }

    @Override // android.support.v4.app.Fragment
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case android.app.Activity.RESULT_OK:
                // data must be non-null here, because it is read without a check. Entries whose
                // actionId equals the returned one are removed.
                if (requestCode == actionRequestCode) {
                    String actionId = data.getStringExtra("actionId");
                    for (int i = 0; i < this.activities.size(); i++) {
                        if (((com.privaria.beauty.zuimei.api.model.ActionInfo) this.activities.get(i)).getActionId().equals(actionId)) {
                            this.activities.remove(i);
                        }
                    }
                    if (this.adapter != null) {
                        this.adapter.notifyDataSetChanged();
                        break;
                    }
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override // android.support.v4.app.Fragment
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activities.clear();
    }

    @Override // android.support.v4.app.Fragment
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false; the container adds the returned view itself.
        this.rootView = inflater.inflate(R.layout.activity_fragment, container, false);
        return this.rootView;
    }

    @Override // android.support.v4.app.Fragment
    public void onDestroy() {
        super.onDestroy();
        if (this.activities != null) {
            this.activities.clear();
        }
        // Pending messages of all four codes are removed, so none is handled after destroy.
        if (this.handler != null) {
            this.handler.removeMessages(retryMessage);
            this.handler.removeMessages(loadErrorMessage);
            this.handler.removeMessages(refreshMessage);
            this.handler.removeMessages(emptyMessage);
        }
        // Relies on app, which is set in onActivityCreated.
        this.app.removeActivity(getActivity());
    }

    @Override // android.support.v4.app.Fragment
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override // android.support.v4.app.Fragment
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.v("ActivityFragment", "kzr hidden is " + hidden);
        // When the fragment is shown again, the adapter is rebuilt only if there are items and
        // none is attached, and the saved scroll position is restored. Hiding does the same
        // teardown as onPause.
        if (!hidden) {
            if (this.activities != null && this.activities.size() > 0) {
                if (this.adapter == null) {
                    this.adapter = new ActivityListAdapter(getActivity(), this.activities);
                    this.listView.setAdapter(this.adapter);
                    this.listView.setSelectionFromTop(this.scrollPosition, this.scrollOffset);
                    return;
                }
                return;
            }
            return;
        }
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
        if (this.refreshListView != null) {
            this.refreshListView.onRefreshComplete();
        }
        if (this.adapter != null) {
            this.adapter = null;
        }
        if (this.listView != null) {
            this.listView.setAdapter(null);
        }
    }

    @Override // android.support.v4.app.Fragment
    public void onPause() {
        super.onPause();
        Log.v("ActivityFragment", "kzr onPause");
        MobclickAgent.onPageEnd("ActivityFragment");
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
        if (this.refreshListView != null) {
            this.refreshListView.onRefreshComplete();
        }
        // The adapter is dropped and detached, but activities is kept, so onResume or
        // onHiddenChanged can rebuild the list from it.
        if (this.adapter != null) {
            this.adapter = null;
        }
        if (this.listView != null) {
            this.listView.setAdapter(null);
        }
    }

    @Override // android.support.v4.app.Fragment
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ActivityFragment");
        // On the first resume activities is still empty, so the list is left for the load result
        // to fill.
        if (this.activities != null && this.activities.size() > 0 && this.adapter == null) {
            this.adapter = new ActivityListAdapter(getActivity(), this.activities);
            this.listView.setAdapter(this.adapter);
            this.listView.setSelectionFromTop(this.scrollPosition, this.scrollOffset);
        }
    }

    @Override // android.support.v4.app.Fragment
    public void onStart() {
        super.onStart();
    }

    @Override // android.support.v4.app.Fragment
    public void onStop() {
        super.onStop();
    }
}
