/*
 * Builds a side drawer of home-screen shortcuts, each opening another screen through the hosting
 * BaseActivity. On creation it reads Hawk-stored counters to decide whether to reveal two optional
 * entries. When the ad-free entry appears, it also starts loading a rewarded video, so that
 * tapping the entry and confirming the dialog can play that ad. Finishing or closing the ad stores
 * the current time under ad_close_current_day. A header image is loaded with Picasso unless the
 * show_menu_pic setting is turned off.
 */
package com.github.tvbox.osc.popup;

import android.content.Intent;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.github.tvbox.osc.R;
import com.github.tvbox.osc.base.BaseActivity;
import com.github.tvbox.osc.bean.MenuData;
import com.github.tvbox.osc.ui.activity.CollectActivity;
import com.github.tvbox.osc.ui.activity.DriveActivity;
import com.github.tvbox.osc.ui.activity.HistoryActivity;
import com.github.tvbox.osc.ui.activity.LivePlayActivity;
import com.github.tvbox.osc.ui.activity.PushActivity;
import com.github.tvbox.osc.ui.activity.SettingActivity;
import com.github.tvbox.osc.ui.activity.WebActivity;
import com.github.tvbox.osc.util.ContextExtensionsKt;
import com.github.tvbox.osc.util.DefaultConfig;
import com.github.tvbox.osc.util.ToastUtilsKt;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.DrawerPopupView;
import com.orhanobut.hawk.Hawk;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Map;

public class HomeDrawerPopup extends DrawerPopupView {
    /**
     * The hosting activity serves both as the Context for version lookup and intents and as the
     * launcher for every shortcut.
     */
    private final BaseActivity mActivity;
    /**
     * This stays null unless onCreate reached loadAd, which is why showPopup checks it before use.
     */
    private RewardVideoAD reward;

    public HomeDrawerPopup(BaseActivity context) {
        super(context);
        mActivity = context;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        RecyclerView rv = findViewById(R.id.rv);
        TextView tvUpData = findViewById(R.id.tvUpData);
        // The version lookup may throw; the exception is only printed, and the label keeps
        // whatever text the layout gave it.
        try {
            tvUpData.setText("当前版本(v:" + DefaultConfig.getAppVersionName(mActivity) + ")");
        } catch (Exception e) {
            e.printStackTrace();
        }
        TextView tvAlipay = findViewById(R.id.tvAlipay);
        // Hawk returns the default 0 when the key is missing, so a fresh install keeps this entry
        // hidden; it shows only from a count of 51 upward.
        if (Hawk.get("yykz_detail_look_count", 0) > 50) {
            tvAlipay.setVisibility(VISIBLE);
        }
        TextView tvCloseAd = findViewById(R.id.tvCloseAd);
        // offer the ad-free option only after enough ads were shown and unless the splash mode is "4"
        if (Hawk.get("ad_show_count", 0) > 10 && !Hawk.get("ad_splash", "0").equals("4")) {
            tvCloseAd.setVisibility(VISIBLE);
            // Loading starts as soon as the entry becomes visible, so the video can be ready by
            // the time the user confirms the dialog.
            loadAd();
        }
        // Clicking opens a confirm dialog; if no ad was loaded, confirming it does nothing.
        tvCloseAd.setOnClickListener(v -> {
            showPopup();
        });

        findViewById(R.id.tvLive).setOnClickListener(v -> {
            mActivity.jumpActivity(LivePlayActivity.class);
        });

        findViewById(R.id.tvHistory).setOnClickListener(v -> {
            mActivity.jumpActivity(HistoryActivity.class);
        });
        findViewById(R.id.tvCollect).setOnClickListener(v -> {
            mActivity.jumpActivity(CollectActivity.class);
        });

        findViewById(R.id.tvSetting).setOnClickListener(v -> {
            mActivity.jumpActivity(SettingActivity.class);
        });
        findViewById(R.id.tvDrive).setOnClickListener(v -> {
            mActivity.jumpActivity(DriveActivity.class);
        });
        findViewById(R.id.tvPush).setOnClickListener(v -> {
            mActivity.jumpActivity(PushActivity.class);
        });
        tvAlipay.setOnClickListener(v -> {
            ContextExtensionsKt.openUrl(mActivity, "");
        });
        findViewById(R.id.tvBug).setOnClickListener(v -> {
            Intent intent = new Intent(mActivity, WebActivity.class);
            intent.putExtra("title", "✎Sample个人驿站");
            intent.putExtra("url", "http://personal-station.example:98/page");
            mActivity.startActivity(intent);
        });
        try {
            // The default of true shows the image unless the setting was explicitly stored as
            // false; a failed download falls back to the placeholder drawable.
            if (Hawk.get("show_menu_pic", true)) {
                Picasso.get()
                        .load(DefaultConfig.checkReplaceProxy("https://tuapi.eees.cc/api.php?category=fengjing&type=302"))
                        .fit()
                        .placeholder(R.drawable.shape_item_placeholder)
                        .error(R.drawable.shape_item_placeholder)
                        .into((ImageView) findViewById(R.id.ivImg));
            }
        } catch (Exception e) {
            // Any exception from building the Picasso request is caught here, so the drawer still
            // opens without the image.
            e.printStackTrace();
        }

    }

    private void loadAd() {
        // Only the complete, close and error callbacks act; the remaining callbacks are left
        // empty.
        reward = new RewardVideoAD(getContext(), "YOUR_PLACEMENT_ID", new RewardVideoADListener() {
            @Override
            public void onADLoad() {

            }

            @Override
            public void onVideoCached() {

            }

            @Override
            public void onADShow() {

            }

            @Override
            public void onADExpose() {

            }

            @Override
            public void onReward(Map<String, Object> map) {

            }

            @Override
            public void onADClick() {

            }

            @Override
            public void onVideoComplete() {
                ToastUtilsKt.toastOnUi(getContext(),"当天免除广告");
                // The time is stored in epoch milliseconds, and onADClose writes the same key, so
                // when both callbacks fire the later call overwrites the earlier one.
                Hawk.put("ad_close_current_day", System.currentTimeMillis());
            }

            @Override
            public void onADClose() {
                ToastUtilsKt.toastOnUi(getContext(),"当天免除广告");
                Hawk.put("ad_close_current_day", System.currentTimeMillis());
            }

            @Override
            public void onError(AdError adError) {
                // Load or play errors are only logged; reward stays non-null, so showPopup relies
                // on isValid to skip an unusable ad.
                Log.e("error", adError.getErrorCode() + "-" + adError.getErrorMsg());
            }
        }, false);
        reward.loadAD();
    }

    private void showPopup() {
        // The confirm action plays the ad only when it exists and reports itself valid; the cancel
        // action is empty and just dismisses the dialog.
        new XPopup.Builder(getContext()).asConfirm("提示", "看完一个视频可以免除当天广告,广告是为了更好的维护,以便更长久的运行", () -> {
            if (reward != null && reward.isValid()) {
                reward.showAD();
            }

        }, () -> {
        }).show();
    }

    @Override
    protected int getImplLayoutId() {
        // This layout must contain every view id looked up in onCreate, because the results there
        // are used without null checks.
        return R.layout.popup_home_drawer;
    }

    class MenuAdapter extends BaseQuickAdapter<MenuData, BaseViewHolder> {

        public MenuAdapter() {
            super(R.layout.item_home_menu, new ArrayList<>());
        }

        @Override
        protected void convert(BaseViewHolder helper, MenuData item) {
            helper.<TextView>getView(R.id.tvName).setText(item.getName());
        }

        private void setItemClick(ItemClickListener itemClickListener) {
            this.mItemClick = itemClickListener;
        }

        private ItemClickListener mItemClick;
    }

    public interface ItemClickListener {
        void itemClick(MenuData data);
    }

}
