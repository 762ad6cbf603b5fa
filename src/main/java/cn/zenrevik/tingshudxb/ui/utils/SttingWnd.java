/*
 * Settings popup shown at the bottom of an anchor view. One shared instance is created lazily,
 * onMyCreateView attaches this class as the click listener for the menu items, and onClick runs
 * the chosen action and then dismisses the popup in every case. While shown, the activity window
 * is dimmed to alpha 0.4 by setBlackBg, and onHideWnd sets it back to 1.
 */
package cn.zenrevik.tingshudxb.ui.utils;

import android.content.Context;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;

import cn.zenrevik.offprint.App;
import cn.zenrevik.offprint.download.DownloadManager;
import cn.zenrevik.offprint.fragment.AboutFragment;
import cn.zenrevik.offprint.fragment.MenuSleepSetFragment;
import cn.zenrevik.offprint.util.AppUtils;
import cn.zenrevik.offprint.util.UMengUtil;
import cn.zenrevik.offprint.view.MainActivity;
import cn.zenrevik.tingshudxb.ui.dialog.KwDialogUpdate;
import cn.zenrevik.tingshudxb.ui.tool.KwDlgBtnConfig;
import cn.zenrevik.xsqt3.R;

public class SttingWnd extends BaseWnd implements View.OnClickListener {
    private GridView gridView;
    private static SttingWnd _inst;
    Window win;


    public static SttingWnd instance() {
        // Built with the application context rather than an activity, and kept in the static field
        // from then on.
        if (_inst == null) _inst = new SttingWnd(App.getContext());
        return _inst;
    }

    public SttingWnd(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.popwindow_stting, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        super.onCreate();
    }

    @Override
    protected final void initViews() {

    }

    @Override
    protected void onMyCreateView(View rootView) {

        rootView.findViewById(R.id.menu_sleep_time_set).setOnClickListener(this);
        rootView.findViewById(R.id.menu_feedback).setOnClickListener(this);
        // The praise entry is made visible and clickable only when the aboutUp setting is "1";
        // with the default "2" this code leaves it untouched and gives it no listener.
        if ("1".equals(UMengUtil.getSetting("aboutUp", "2"))){
            rootView.findViewById(R.id.menu_praise).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.menu_praise).setOnClickListener(this);
        }
        rootView.findViewById(R.id.menu_about).setOnClickListener(this);
        rootView.findViewById(R.id.menu_clear_cache).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        FragmentTransaction ft;
        switch (v.getId()) {
            case R.id.menu_clear_cache:
                // The clear-cache confirmation goes through the shared KwDialogUtils dialog; only
                // the confirm button has a listener, which shows the message returned by
                // clearCache as a long toast.
                KwDialogUtils.Ins().showDialog("提示", "您确定要清除缓存吗？", new KwDlgBtnConfig("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppUtils.showLongToast(DownloadManager.getIns().clearCache());
                    }
                }), new KwDlgBtnConfig("取消", null));
                // The popup closes right after the confirmation is requested, without waiting for
                // an answer.
                dismiss();
                break;
            case R.id.menu_sleep_time_set:
                NavigationUtils.navigate(R.id.app_child_layout, new MenuSleepSetFragment());
                dismiss();
                break;
            case R.id.menu_praise:
                // Constructing KwDialogUpdate is the whole action; the object is not kept.
                new KwDialogUpdate();
                dismiss();
                break;
            case R.id.menu_feedback:
                dismiss();
                break;
            case R.id.menu_about:
                // About replaces the app_set_layout container and is added to the back stack so
                // back returns; commitAllowingStateLoss lets the commit go through even after the
                // activity state has been saved.
                ft = MainActivity.Instance.getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.app_set_layout, new AboutFragment());
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                ft.addToBackStack(null);
                ft.commitAllowingStateLoss();
                dismiss();
                break;
            default:
                dismiss();
                break;
        }
    }

    @Override
    public void show(View anchor) {
        setBlackBg();
        // Anchored at the bottom with no x or y offset.
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    protected void setBlackBg() {
        // The current activity window is fetched on each show, so a recreated MainActivity is
        // dimmed; onHideWnd restores the same window.
        win = MainActivity.Instance.getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.alpha = 0.4f;
        win.setAttributes(lp);
    }

    @Override
    protected void onHideWnd() {
        // Falls back to the current activity window when setBlackBg never set win, so the alpha is
        // still reset.
        if (win == null) win = MainActivity.Instance.getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.alpha = 1f;
        win.setAttributes(lp);
    }

}
