/*
 * Shows the gifts that can be sent in a grid and lets the user send one to another user. loadData
 * fetches the gift list on an AsyncTask and fills GridViewAdapter. Each row's send button runs a
 * chain of steps: check the network and the session, refresh the user's record to read the gold
 * balance, compare it with the price, then call giveGift for the recipient named by the intent's
 * "userId" extra. One progress dialog is shared by all rows and is dismissed on every path that
 * ends the chain. Network and session errors are posted to the app's exception handler, and an
 * expired session opens LoginActivity.
 */
package com.privaria.beauty.zuimei;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.privaria.beauty.R;
import com.privaria.beauty.zuimei.api.ApiBack;
import com.privaria.beauty.zuimei.api.ApiJsonParser;
import com.privaria.beauty.zuimei.api.ApiNetException;
import com.privaria.beauty.zuimei.api.ApiSessionOutException;
import com.privaria.beauty.zuimei.api.entity.Gifts;
import com.privaria.beauty.zuimei.api.entity.UserDetail;
import com.privaria.beauty.zuimei.pay.BestgirlSelectPayActivity;

import java.util.ArrayList;
import java.util.List;

public class GiftSendActivity extends Activity implements OnClickListener {

    private final static String TAG = "GiftSendActivity";

    private GridView gridView;

    private GridViewAdapter gridViewAdapter;

    private Context context;

    private BestGirlApp mBestGirlApp;

    /**
     * Receives the NET_ERROR and SESSION_OUT messages posted from the background tasks. It is
     * taken from the application in onCreate, so it is null until then.
     */
    private BestgirlExceptionHandler mExceptionHandler = null;

    /**
     * One dialog is shared by every row's send button, and each send path dismisses it when it
     * ends. Because it is cancelable, the user can close it while requests are still running.
     */
    private Dialog mProgressDialog;

    private Dialog alertDialog;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.bestgirl_gift_send_list);
        context = this;
        mBestGirlApp = (BestGirlApp) getApplication();
        mExceptionHandler = mBestGirlApp.getmExceptionHandler();
        gridView = (GridView) findViewById(R.id.gift_gridview);
        // This is called before the adapter is created. That works because the task's
        // onPostExecute runs on the main thread, which stays busy in onCreate until it returns, so
        // gridViewAdapter is assigned before any result is added.
        loadData();
        gridViewAdapter = new GridViewAdapter(context);
        gridView.setAdapter(gridViewAdapter);
        mProgressDialog = new Dialog(context, R.style.bestgirl_dialog);
        final View view = getLayoutInflater().inflate(
                R.layout.bestgirl_progressdialog, null);
        final TextView titleTxtv = (TextView) view.findViewById(R.id.message);
        titleTxtv.setText(R.string.bestgirl_sending_gift);
        // The width is 80% of the screen width stored in BestGirlMain; for a 720-pixel screen that
        // is 576 pixels.
        view.setMinimumWidth((int) (BestGirlMain.ScreenWidth * 0.8));
        mProgressDialog.setContentView(view);
        mProgressDialog.setCancelable(true);
        findViewById(R.id.bt_back).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng session tracking, paired with MobclickAgent.onPause in onPause.
        MobclickAgent.onResume(context);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(context);
    }

    /**
     * Without a connection nothing is fetched, and the grid stays empty with no message. Otherwise
     * the list is fetched off the main thread, each gift is appended in the order the parser
     * returns, and the grid is redrawn once at the end.
     */
    private void loadData() {
        if (BestGirlUtilities.checkConnection(context)) {

            new AsyncTask<Void, Void, List<Gifts>>() {

                @Override
                protected List<Gifts> doInBackground(final Void... params) {
                    List<Gifts> giftList = null;
                    try {
                        giftList = ApiJsonParser.getGifts();
                        Log.d(TAG, "GIFT LIST:" + giftList.size());
                    }
                    catch (ApiNetException e) {
                        e.printStackTrace();
                    }
                    return giftList;
                }

                @Override
                protected void onPostExecute(final List<Gifts> result) {
                    if (result == null) {
                        return;
                    }
                    for (Gifts gifts : result) {
                        gridViewAdapter.add(gifts);
                    }
                    gridViewAdapter.notifyDataSetChanged();
                }

            }.execute();
        }

    }

    /**
     * Backs the grid with an in-memory list of Gifts. The list only grows through add until clear
     * or release empties it, and rows are bound on demand in getView.
     */
    class GridViewAdapter extends BaseAdapter {

        private LayoutInflater mInflater;

        private Context context;

        private List<Gifts> giftList = new ArrayList<Gifts>();

        private ImageDownloader imageDownloader;

        /**
         * These are the system resources rather than the app's, so the display metrics below are
         * the device's default ones.
         */
        Resources resources = Resources.getSystem();

        private float px;

        /**
         * Holds a row's child views. It is stored on the row with setTag, so a recycled row skips
         * the findViewById lookups.
         */
        class ViewHolder {
            private ImageView imageView;

            private TextView cName;

            private TextView golden;

            private TextView charm;

            private TextView rich;

            private Button sendGiftButton;
        }

        public GridViewAdapter(final Context context) {
            this.context = context;
            imageDownloader = ImageDownloader.getInstance();
            // Converts 76 dp to pixels with those metrics; at a density of 2.0 that gives 152
            // pixels.
            px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 76,
                    resources.getDisplayMetrics());
            mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public void add(final Gifts item) {
            giftList.add(item);
        }

        public void clear() {
            giftList.clear();
        }

        /**
         * Drops the list, the downloader reference and the context. Afterwards getCount returns 0
         * because of its null check.
         */
        public void release() {
            giftList.clear();
            if (imageDownloader != null) {
                imageDownloader = null;
            }
            context = null;
            giftList = null;
        }

        @Override
        public int getCount() {
            return giftList == null ? 0 : giftList.size();
        }

        @Override
        public Gifts getItem(final int position) {
            return giftList.get(position);
        }

        @Override
        public long getItemId(final int position) {
            // The id is the position, so it carries no identity beyond the current list order.
            return position;
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            Log.d(TAG, "position:" + position);
            Log.d(TAG, "convertView:" + convertView);
            final Gifts item = getItem(position);
            final FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
            ViewHolder viewHolder;
            View view;
            // A null convertView means there is no row to recycle, so a new row is inflated and
            // its views cached. Otherwise the holder cached on the recycled row is reused.
            if (null == convertView) {
                view = mInflater.inflate(R.layout.bestgirl_gift_grid_item, null);
                final ImageView imageView = (ImageView) view
                        .findViewById(R.id.gift_icon);
                final TextView cName = (TextView) view.findViewById(R.id.tx_name);
                final TextView golden = (TextView) view.findViewById(R.id.tx_golden);
                final TextView charm = (TextView) view.findViewById(R.id.tx_charm);
                final TextView rich = (TextView) view.findViewById(R.id.tx_rich);
                final Button sendGiftButton = (Button) view
                        .findViewById(R.id.bt_send_gift);

                viewHolder = new ViewHolder();
                viewHolder.imageView = imageView;
                viewHolder.cName = cName;
                viewHolder.golden = golden;
                viewHolder.charm = charm;
                viewHolder.rich = rich;
                viewHolder.sendGiftButton = sendGiftButton;
                view.setTag(viewHolder);
            }
            else {
                view = convertView;
                viewHolder = (ViewHolder) view.getTag();
            }
            Log.d(TAG, "GIFT NAME:" + item.getGiftName());
            Log.d(TAG, "GIFTprice:" + item.getGiftPrice());
            viewHolder.cName.setText(item.getGiftName());
            // Each line reads like "<label>: +50" for a price of 50; the charm and wealth lines
            // follow the same pattern with their own numbers.
            viewHolder.golden.setText(getString(R.string.bestgirl_gold_coins) + ": +"
                    + Integer.toString(item.getGiftPrice()));
            viewHolder.charm.setText(getString(R.string.bestgirl_user_browse_charm) + ": +"
                    + Integer.toString(item.getCharmNo()));
            viewHolder.rich.setText(getString(R.string.bestgirl_user_browse_wealth) + ": +"
                    + Integer.toString(item.getWealthNo()));
            final String imgUrl = item.getGiftPic();
            // The listener is set on every bind, not only when a row is inflated, because a
            // recycled row must send the gift at its new position. The closure captures this
            // call's item.
            viewHolder.sendGiftButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // With no connection the user gets a toast, and no dialog or request is
                    // started.
                    if (!BestGirlUtilities.checkConnection(context)) {
                        Toast.makeText(context, getString(R.string.bestgirl_comment_neterror), Toast.LENGTH_LONG)
                                .show();
                        return;
                    }
                    else{
                        if (!mProgressDialog.isShowing()) {
                            mProgressDialog.show();
                        }
                        // 判断是否已经登录
                        Log.d(TAG, "mBestGirlApp.getSessionId() present:" + (mBestGirlApp.getSessionId() != null));
                        Log.d(TAG, "BestGirlApp.sessionId present:" + (mBestGirlApp.getSessionId() != null));
                        String sessionId = mBestGirlApp.getSessionId();
                        // A null or empty session id skips the server calls and goes to
                        // LoginActivity in the else branch below.
                        if (!"".equals(sessionId) && sessionId != null) {
                            // First request: refresh the user's record to read the current gold
                            // balance before spending it.
                            new AsyncTask<Void, Void, UserDetail>() {
                                @Override
                                protected UserDetail doInBackground(final Void... params) {
                                    UserDetail userDetail = null;
                                    try {
                                        userDetail = ApiJsonParser.refreshRank(mBestGirlApp.getSessionId());
                                    }
                                    // 网络异常提示
                                    catch (ApiNetException e1) {
                                        e1.printStackTrace();
                                        // Errors are reported by posting to the app's exception
                                        // handler through the static BestGirlApp.eMsg, and
                                        // userDetail stays null.
                                        BestGirlApp.eMsg = android.os.Message.obtain(
                                                mExceptionHandler, BestgirlExceptionHandler.NET_ERROR);
                                        BestGirlApp.eMsg.sendToTarget();
                                    }
                                    // 登录信息过期
                                    catch (ApiSessionOutException e1) {
                                        e1.printStackTrace();
                                        BestGirlApp.eMsg = android.os.Message.obtain(
                                                mExceptionHandler,
                                                BestgirlExceptionHandler.SESSION_OUT);
                                        BestGirlApp.eMsg.sendToTarget();
                                        // An expired session also opens LoginActivity straight
                                        // from the background thread; onPostExecute then only
                                        // closes the dialog.
                                        startActivity(new Intent(GiftSendActivity.this,
                                                LoginActivity.class));
                                    }
                                    return userDetail;
                                }
                                @Override
                                protected void onPostExecute(final UserDetail userDetail) {
                                    // A null result, from either exception, ends the flow here
                                    // with the dialog closed.
                                    if (userDetail == null && mProgressDialog.isShowing()) {
                                        mProgressDialog.dismiss();
                                    }
                                    if (userDetail != null) {
                                        final int goldens = userDetail.getGolds();
                                        Log.d(TAG, "goldens:" + goldens);
                                        // The send goes ahead only when the balance covers the
                                        // price. For example, 30 golds against a price of 50 stops
                                        // here, while 50 against 50 proceeds.
                                        if (goldens < item.getGiftPrice()) {
                                            // The pay screen opens only while the dialog is still
                                            // showing. A user who has already cancelled the dialog
                                            // still gets the toast but no pay screen.
                                            if (mProgressDialog != null
                                                    && mProgressDialog.isShowing()) {
                                                startActivity(new Intent(
                                                        GiftSendActivity.this,
                                                        BestgirlSelectPayActivity.class));
                                            }
                                            Toast.makeText(
                                                    context,
                                                    getString(R.string.bestgirl_coins_not_enough),
                                                    Toast.LENGTH_SHORT).show();
                                            mProgressDialog.dismiss();
                                        }
                                        else {
                                            // Second request: send the gift. It is nested here so
                                            // it starts only after the balance check has passed.
                                            new AsyncTask<Void, Void, ApiBack>() {
                                                @Override
                                                protected ApiBack doInBackground(final Void... params) {
                                                    int userId = 0;
                                                    // The recipient id comes from the launching intent's
                                                    // "userId" extra. If there are no extras, or that
                                                    // key is missing, it is 0.
                                                    Bundle bundle = getIntent().getExtras();
                                                    if (bundle != null) {
                                                        userId = bundle.getInt("userId");
                                                        Log.d(TAG, "userId:" + userId);
                                                    }
                                                    // 送礼物
                                                    ApiBack back = null;
                                                    try {
                                                        // Passes the session id, the recipient id, the gift
                                                        // id and the gift price.
                                                        back = ApiJsonParser.giveGift(
                                                                mBestGirlApp.getSessionId(), userId,
                                                                item.getId(), item.getGiftPrice());
                                                    }
                                                    // 网络异常
                                                    catch (ApiNetException e) {
                                                        e.printStackTrace();
                                                        BestGirlApp.eMsg = android.os.Message
                                                                .obtain(mExceptionHandler,
                                                                        BestgirlExceptionHandler.NET_ERROR);
                                                        BestGirlApp.eMsg.sendToTarget();
                                                    }
                                                    // 用户登录信息过期
                                                    catch (ApiSessionOutException e) {
                                                        e.printStackTrace();
                                                        BestGirlApp.eMsg = android.os.Message
                                                                .obtain(mExceptionHandler,
                                                                        BestgirlExceptionHandler.SESSION_OUT);
                                                        BestGirlApp.eMsg.sendToTarget();
                                                        startActivity(new Intent(GiftSendActivity.this,
                                                                LoginActivity.class));
                                                    }
                                                    return back;
                                                }
                                                @Override
                                                protected void onPostExecute(final ApiBack result) {
                                                    // The dialog is closed before any result check, so
                                                    // every outcome, including the null left by an
                                                    // exception, ends with it hidden.
                                                    if (mProgressDialog.isShowing()) {
                                                        mProgressDialog.dismiss();
                                                    }
                                                    if (result == null) {
                                                        return;
                                                    }
                                                    // Flag 0 means success and is logged to Umeng with a
                                                    // label such as "50gold" for a 50-gold gift. Flag -1
                                                    // shows the failure text with the server's message
                                                    // appended. Any other flag shows nothing.
                                                    if (result.getFlag() == 0) {
                                                        MobclickAgent.onEvent(context, "sendgift",
                                                                item.getGiftPrice() + "gold");
                                                        Toast.makeText(
                                                                context,
                                                                getString(R.string.bestgirl_send_gift_successed),
                                                                Toast.LENGTH_LONG).show();
                                                    }
                                                    else if (result.getFlag() == -1) {
                                                        Toast.makeText(
                                                                context,
                                                                getString(R.string.bestgirl_send_gift_failed)
                                                                        + result.getMsg(),
                                                                Toast.LENGTH_LONG).show();
                                                    }
                                                }
                                            }.execute();
                                        }
                                    }
                                }
                            }.execute();
                        }
                        else {
                            // No session: close the dialog opened above and go to LoginActivity;
                            // the gift is not sent.
                            if (mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                            Intent loging_intent = new Intent(
                                    GiftSendActivity.this,
                                    LoginActivity.class);
                            startActivity(loging_intent);
                        }
                    }
                }
            });
            // The image view's tag holds its URL, separate from the row view's tag, which holds
            // the ViewHolder.
            viewHolder.imageView.setTag(imgUrl);
            imageDownloader.download(imgUrl, viewHolder.imageView, null);
            view.setTag(viewHolder);
            return view;
        }
    }

    /**
     * Handles only the activity's back button; the send buttons use their own per-row listeners.
     */
    public void onClick(final View arg0) {
        final int id = arg0.getId();
        switch (id) {
            case R.id.bt_back:
                finish();
                break;

            default:
                break;
        }

    }
}
