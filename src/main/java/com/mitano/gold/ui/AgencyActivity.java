/*
 * Shows the dealer screen. On creation it applies a yellow or red skin from a stored setting and
 * registers a content observer. If the network check passes, it fetches a list of tabs on a pool
 * thread. The worker parses the JSON and reports back to the UI thread through handler messages:
 * 19 with the models, 12 for no network, and 14 to 17 for each kind of failure. refreshHand turns
 * each message into view states or a toast. Each fetched tab, like the search button, opens
 * NearAgencyActivity with its text as the "model" extra. A popup menu's visibility is tracked in
 * the shared GlobleData flag, and touches, the back key and menu clicks close it.
 */
package com.mitano.gold.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitano.gold.config.GlobleData;
import com.mitano.gold.db.DBFactory;
import com.mitano.gold.db.DBListener;
import com.mitano.gold.interf.ParseCallBack;
import com.mitano.gold.model.PicNewestModel;
import com.mitano.gold.model.SurfaceVar;
import com.mitano.gold.provider.SurfaceDatabaseObserver;
import com.mitano.gold.utils.CommonUtil;
import com.mitano.gold.utils.GoldUtils;
import com.mitano.gold.utils.HttpUtil;
import com.mitano.gold.utils.JsonParserUtil;
import com.mitano.gold.utils.ThreadPoolManager;
import com.mitano.gold.utils.UrlException;
import com.mitano.gold.utils.UrlUtil;
import com.mitano.gold.utils.Utils;
import com.mitano.gold.widgets.FixGridLayout;
import com.mobclick.android.MobclickAgent;

import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.jalvarex.R;

import org.json.JSONException;

/** 经销商列表. */
public class AgencyActivity extends Activity implements View.OnClickListener,
        View.OnTouchListener {
    private RelativeLayout bannerLay, agencyLayout;
    private LinearLayout barLayout;
    private Button searchBtn;
    private ProgressBar loadingBar, agencyBar;
    private TextView nearBtn, allBtn;
    private SurfaceDatabaseObserver observer;

    /**
     * Skin code read in setNewsSkinType; 0 selects yellow, 1 red, and the value is forwarded to
     * NearAllAgencyActivity.
     */
    private int configration;
    /**
     * Replaced by setInfoAnimaEvents each time the menu opens; stays null until the first opening,
     * which dismissPopup and the menu-toggle branch check.
     */
    private PopupWindow mPopupWindow;
    static View mPopView = null;
    private ThreadPoolManager manager;
    private TextView refreshText;
    private View netView;
    private View searchView;
    private EditText editText;
    /**
     * Receives one tab per model from a successful fetch, in showAllAgencysTabs.
     */
    private FixGridLayout mFixGridLayout;

    int iZoom = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.agency);
        // initWidgets must run first because it assigns bannerLay, nearBtn and allBtn, which the
        // skin setters dereference.
        initWidgets();
        setNewsSkinType();
        setResolverListener();
    }

    private void initWidgets() {
        bannerLay = (RelativeLayout) findViewById(R.id.topId);
        bannerLay.setOnTouchListener(this);
        bannerLay.setVisibility(View.VISIBLE);
        findViewById(R.id.infoImgId).setOnClickListener(this);
        findViewById(R.id.rightImgId).setOnClickListener(this);
        searchBtn = (Button) findViewById(R.id.searchBtnId);
        searchBtn.setOnClickListener(this);
        editText = (EditText) findViewById(R.id.search_edittext);
        editText.setHint("名称/地址/电话/联系人");
        ((TextView) findViewById(R.id.titleId)).setText("经销商");
        nearBtn = (TextView) findViewById(R.id.btmNearTextId);
        nearBtn.setOnClickListener(this);
        allBtn = (TextView) findViewById(R.id.btmAllTextId);
        allBtn.setOnClickListener(this);
        Display display = getWindowManager().getDefaultDisplay();
        mFixGridLayout = (FixGridLayout) findViewById(R.id.fixLayoutId);
        // The grid is given the display width less a 75 dp margin, converted to pixels by dip2px,
        // so it can lay its children out before it is measured.
        mFixGridLayout.setWidth(display.getWidth() - CommonUtil.dip2px(this, 75.0F));
        showLoadingBar(View.VISIBLE);
        manager = ThreadPoolManager.getInstance();
        refreshText = (TextView) findViewById(R.id.clickRefreshId);
        refreshText.setOnClickListener(this);
        netView = findViewById(R.id.includeNetLayoutId);
        netView.setOnClickListener(this);
        searchView = findViewById(R.id.searchLayoutId);
        agencyLayout = (RelativeLayout) findViewById(R.id.agencyLayoutId);
        // The search box and tab area stay hidden until message 19 reports a successful fetch;
        // INVISIBLE keeps the tab area's space in the layout while hidden.
        searchView.setVisibility(View.GONE);
        agencyLayout.setVisibility(View.INVISIBLE);
        showLoadingBar(View.VISIBLE);
        invokeInitWebData();
    }

    /**
     * Called at start-up and from the refresh link. With a network it fetches at once. Without one
     * it waits one second and then sends message 12, which shows the refresh link and network
     * panel.
     */
    private void invokeInitWebData() {
        boolean isNetFlag = HttpUtil.CheckNetworkState(getApplicationContext());
        if (isNetFlag) {
            requestAllEngencyTabs();
        } else {
            final Timer timer = new Timer();
            // The Timer fires on its own thread, so it only sends a message; the handler does the
            // view work. The timer's thread ends with its single task.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timer.cancel();
                    handler.sendEmptyMessage(12);
                }
            }, 1000);
        }
    }

    /**
     * Swaps the banner's progress bar with the search button. It is called with (VISIBLE, GONE)
     * while a search launches and reversed in onResume.
     */
    private void showAgencyBar(int barVis, int btnVis) {
        if (agencyBar == null) {
            agencyBar = (ProgressBar) bannerLay
                    .findViewById(R.id.loadingProgrressbarId);
        }
        agencyBar.setVisibility(barVis);
        searchBtn.setVisibility(btnVis);
    }

    /**
     * Runs the HTTP request as a ThreadPoolManager task, off the UI thread. Views cannot be
     * touched here, so every outcome goes through handler. The parse callback wraps the model list
     * in message 19. Each failure maps to its own code: UrlException 14, JSONException 17,
     * IOException 15, anything else 16.
     */
    private void requestAllEngencyTabs() {
        manager.addTask(new Runnable() {
            @Override
            public void run() {
                try {
                    String reqUrl = UrlUtil.getEngencyHomeTabUrl();
                    String resReqJson = HttpUtil.sendGetMethodsRequest(reqUrl);
                    JsonParserUtil.parsePicNewest(resReqJson,
                            new ParseCallBack<List<PicNewestModel>>() {
                                @Override
                                public void parseJson(List<PicNewestModel> models) {
                                    Message msg = Message.obtain();
                                    msg.obj = models;
                                    msg.what = 19;
                                    handler.sendMessage(msg);
                                }
                            });
                } catch (UrlException e) {
                    // setViewState posts to the same handler queue before the code message is
                    // sent, so the error panel appears first and refreshHand then hides the
                    // spinners and shows the toast.
                    setViewState();
                    e.printStackTrace();
                    handler.sendEmptyMessage(14);
                } catch (JSONException e) {
                    setViewState();
                    e.printStackTrace();
                    handler.sendEmptyMessage(17);
                } catch (IOException e) {
                    setViewState();
                    e.printStackTrace();
                    handler.sendEmptyMessage(15);
                } catch (Exception e) {
                    setViewState();
                    e.printStackTrace();
                    handler.sendEmptyMessage(16);
                }
            }
        });
    }

    /**
     * Posts its work to handler because it is called from the pool thread. It shows the refresh
     * link and network panel and hides the search and tab areas.
     */
    private void setViewState() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                refreshText.setVisibility(View.VISIBLE);
                netView.setVisibility(View.VISIBLE);
                agencyLayout.setVisibility(View.GONE);
                searchView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The bar is looked up on the first call and cached, and the same applies to barLayout in
     * showProgressBar.
     */
    private void showLoadingBar(int visible) {
        if (loadingBar == null) {
            loadingBar = (ProgressBar) findViewById(R.id.loadingProgrressbarId);
        }
        loadingBar.setVisibility(visible);
    }

    private void showProgressBar(int visiable) {
        if (barLayout == null) {
            barLayout = (LinearLayout) findViewById(R.id.progressLayoutId);
        }
        barLayout.setVisibility(visiable);
    }

    /** 注册回调监听 */
    private void setResolverListener() {
        // The observer receives a Handler created here on the UI thread. Registration passes true
        // for descendants, so changes under this table path also notify it. onDestroy unregisters
        // it.
        observer = new SurfaceDatabaseObserver(5, this, new Handler());
        ContentResolver resolver = getApplicationContext()
                .getContentResolver();
        Uri uri = Uri.parse("content://com.mitano.golder.provider."
                + "providers.surface/surface_table");
        resolver.registerContentObserver(uri, true, observer);
    }

    /**
     * Reads the stored skin code through the DBListener from DBFactory. 0 applies yellow drawables
     * and 1 red; any other value leaves the layout's own backgrounds. Both skins use white tab
     * text.
     */
    public void setNewsSkinType() {
        DBListener listener = DBFactory.getDbListener(this);
        SurfaceVar var = listener.findSurfaceVar();
        configration = var.surfaceVar;
        switch (configration) {
        case 0:
            // 黄色
            setControlsYell();
            break;
        case 1:
            // 红色
            setControlsRed();
            break;
        default:
            break;
        }
    }

    private void setControlsYell() {
        bannerLay.setBackgroundResource(R.drawable.title_bar);
        nearBtn.setBackgroundResource(R.drawable.tab_btn_agency_selector);
        nearBtn.setTextColor(getResources().getColor(R.color.white));
        allBtn.setBackgroundResource(R.drawable.tab_btn_agency_selector);
        allBtn.setTextColor(getResources().getColor(R.color.white));
    }

    private void setControlsRed() {
        bannerLay.setBackgroundResource(R.drawable.title_bar_1);
        nearBtn.setBackgroundResource(R.drawable.tab_agency_btn_red_selector);
        nearBtn.setTextColor(getResources().getColor(R.color.white));
        allBtn.setBackgroundResource(R.drawable.tab_agency_btn_red_selector);
        allBtn.setTextColor(getResources().getColor(R.color.white));
    }

    @Override
    public void onClick(View v) {
        // One listener serves both the activity's views and the popup menu items; the menu items
        // are wired only after setInfoAnimaEvents inflates the menu.
        switch (v.getId()) {
        case R.id.includeNetLayoutId:
            startActivity(new Intent(
                    android.provider.Settings.ACTION_WIRELESS_SETTINGS));
            break;
        case R.id.btmNearTextId:
            // Near requires location to be on. Otherwise a toast asks the user to turn it on, and
            // the method returns without closing the popup.
            if (!Utils.isOPen(this)) {
                CommonUtil.showToast(this, "请开启定位功能");
                return;
            }
            Intent nearIn = new Intent();
            nearIn.setClass(getApplicationContext(),
                    NearBtnAgencyActivity.class);
            startActivity(nearIn);
            dismissPopup();
            break;
        case R.id.btmAllTextId:
            Intent allIn = new Intent();
            // The skin code travels with the intent so the next screen can read it.
            allIn.putExtra("configration", configration);
            allIn.setClass(getApplicationContext(),
                    NearAllAgencyActivity.class);
            startActivity(allIn);
            dismissPopup();
            break;
        case R.id.rightImgId:
        case R.id.infoImgId:
            // The flag lives in GlobleData, not in this activity. When it is false, the menu is
            // built and shown. When it is true, the popup is closed and the flag cleared, but only
            // if this activity holds a popup; a true flag with a null mPopupWindow changes
            // nothing.
            if (!GlobleData.ISPOPVISABLE) {
                GlobleData.ISPOPVISABLE = !GlobleData.ISPOPVISABLE;
                setInfoAnimaEvents();
            } else {
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                    GlobleData.ISPOPVISABLE = !GlobleData.ISPOPVISABLE;
                }
            }
            break;
        case R.id.clickRefreshId:
            // Hides the refresh link and network panel, shows the progress layout and retries.
            // Whatever message comes back, refreshHand hides the progress layout again.
            refreshText.setVisibility(View.GONE);
            showProgressBar(View.VISIBLE);
            netView.setVisibility(View.GONE);
            invokeInitWebData();
            break;
        case R.id.searchBtnId:
            String searchContent = editText.getText().toString();
            // Empty input launches nothing, but the popup is still closed below.
            if (searchContent == null || "".equals(searchContent)) {
            } else {
                // The banner spinner replaces the search button until onResume swaps them back.
                showAgencyBar(View.VISIBLE, View.GONE);
                // Uses the same extras and flag as a tab click in showAllAgencysTabs, with the
                // typed text in place of the tab title.
                Intent itemInt = new Intent();
                itemInt.putExtra("model", searchContent);
                itemInt.putExtra("type", 34);
                // With SINGLE_TOP, a NearAgencyActivity already at the top of the task is reused
                // and receives this intent instead of a new instance being stacked.
                itemInt.setFlags(
                        Intent.FLAG_ACTIVITY_SINGLE_TOP);
                itemInt.setClass(getApplicationContext(),
                        NearAgencyActivity.class);
                startActivity(itemInt);
            }
            dismissPopup();
            break;
        case R.id.resoteImgId:
            GoldUtils.startActivity(this, RestoreActivity.class);
            dismissPopup();
            break;
        case R.id.newUserImgId:
            GoldUtils.startActivity(this, NewUserActivity.class);
            dismissPopup();
            break;
        case R.id.setImgId:
            GoldUtils.startActivity(this, SetActivity.class);
            dismissPopup();
            break;
        case R.id.aboutImgId:
            GoldUtils.startActivity(this, AboutActivity.class);
            dismissPopup();
            break;
        }
    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        super.onResume();
        // Restores the search button that a search launch hid; this also runs when the screen is
        // first shown.
        showAgencyBar(View.GONE, View.VISIBLE);
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }

    /**
     * Builds a new popup from pop_info each time the menu opens. It is anchored to mapRelativeId
     * at the top with fixed pixel offsets of 310 and 95. Passing false for focusable keeps key
     * events with the activity, so back presses still reach onKeyDown. The popup is also stored in
     * GlobleData.POPUPWINDOW for the back-key handler.
     */
    private void setInfoAnimaEvents() {
        View inflate = View.inflate(getApplicationContext(), R.layout.pop_info,
                null);
        RelativeLayout page = (RelativeLayout) findViewById(R.id.mapRelativeId);
        mPopupWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, false);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setAnimationStyle(R.style.popu);
        mPopupWindow.showAtLocation(page, Gravity.TOP, 310, 95);
        GlobleData.POPUPWINDOW = mPopupWindow;
        inflate.findViewById(R.id.setImgId).setOnClickListener(this);
        inflate.findViewById(R.id.resoteImgId).setOnClickListener(this);
        inflate.findViewById(R.id.newUserImgId).setOnClickListener(this);
        inflate.findViewById(R.id.aboutImgId).setOnClickListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Any touch on the banner closes the popup; returning false leaves the event unconsumed so
        // normal handling continues.
        dismissPopup();
        return false;
    }

    /**
     * Does nothing before the menu has first been opened. Otherwise it dismisses the popup and
     * clears the shared flag, even if the popup was already closed.
     */
    private void dismissPopup() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
            GlobleData.ISPOPVISABLE = false;
        }
    }

    /**
     * Runs on the UI thread through handler. Both spinners are hidden first for every code, so
     * each case only adds its own view changes or toast.
     */
    protected void refreshHand(Message msg) {
        showLoadingBar(View.GONE);
        showProgressBar(View.GONE);
        switch (msg.what) {
        // Code 12 comes from the one-second timer when no network was found, at start-up or on a
        // retry.
        case 12:
            showLoadingBar(View.GONE);
            refreshText.setVisibility(View.VISIBLE);
            netView.setVisibility(View.VISIBLE);
            showProgressBar(View.GONE);
            break;
        case 14:
            CommonUtil.showToast(AgencyActivity.this, R.string.urlError);
            break;
        case 15:
            CommonUtil.showToast(AgencyActivity.this, R.string.ioException);
            break;
        case 16:
            CommonUtil.showToast(AgencyActivity.this, R.string.Exception);
            break;
        case 17:
            CommonUtil.showToast(AgencyActivity.this, R.string.jsonError);
            break;
        case 19:
            netView.setVisibility(View.GONE);
            searchView.setVisibility(View.VISIBLE);
            agencyLayout.setVisibility(View.VISIBLE);
            @SuppressWarnings("unchecked")
            List<PicNewestModel> models = (List<PicNewestModel>) msg.obj;
            showAllAgencysTabs(models);
            break;
        }
    }

    /**
     * Adds one tab per model to mFixGridLayout; an empty list adds none. Each tab is a
     * LinearLayout with a selector background wrapping a gray TextView that shows the model's
     * contentTitle.
     */
    private void showAllAgencysTabs(List<PicNewestModel> models) {
        Display display = getWindowManager().getDefaultDisplay();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params2.gravity = Gravity.CENTER;
        params.gravity = Gravity.CENTER;
        float size = getResources().getDimension(R.dimen.contact_select_sp);
        float pix = 0;
        // On displays wider than 540 px the text size is fixed at 19 sp; otherwise it uses the
        // contact_select_sp dimension, which getDimension returns in pixels and is set as pixels.
        if (display.getWidth() > 540) {
            pix = 19;
        }
        // For a display 720 px wide, value is 19 and the unit is SP; for one 480 px wide, value is
        // the dimension in pixels and the unit is PX.
        float value = (pix == 0) ? size : pix;
        for (int i = 0; i < models.size(); i++) {
            LinearLayout mLinearLayout = new LinearLayout(this);
            mLinearLayout.setBackgroundResource(R.drawable.tab_address_selector);
            mLinearLayout.setGravity(Gravity.CENTER);
            final PicNewestModel model = models.get(i);
            TextView mTextView = new TextView(this);
            mTextView.setText(model.contentTitle);
            // params is one object shared by every TextView and wrapper, so the 8-pixel side
            // margins and centred gravity apply to all of them.
            params.leftMargin = 8;
            params.rightMargin = 8;
            mTextView.setLayoutParams(params);
            mTextView.setTextSize(pix == 0 ? TypedValue.COMPLEX_UNIT_PX : TypedValue.COMPLEX_UNIT_SP, value);
            mTextView.setTextColor(getResources().getColor(R.color.gray));
            mLinearLayout.addView(mTextView, params);
            mFixGridLayout.addView(mLinearLayout, params);
            mLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // model is final and fresh on each iteration, so each listener opens its own
                    // tab's title.
                    String tabName = model.contentTitle;
                    Intent itemInt = new Intent();
                    itemInt.putExtra("model", tabName);
                    itemInt.putExtra("type", 34);
                    itemInt.setFlags(
                            Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    itemInt.setClass(getApplicationContext(),
                            NearAgencyActivity.class);
                    startActivity(itemInt);
                }
            });
        }
    }

    /**
     * Created during construction on the UI thread, so it uses the main Looper and handleMessage
     * runs where views may be changed.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            refreshHand(msg);
        };
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes whichever popup GlobleData holds and clears the flag, then passes the key on
        // to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (GlobleData.POPUPWINDOW != null) {
                GlobleData.POPUPWINDOW.dismiss();
            }
            GlobleData.ISPOPVISABLE = false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in setResolverListener, so the observer is not left
        // registered after the activity ends.
        getApplicationContext().getContentResolver().unregisterContentObserver(
                observer);
    }
}
