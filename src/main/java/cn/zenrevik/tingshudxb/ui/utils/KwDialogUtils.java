/*
 * Keeps one shared helper around a single KwDialog. Ins() binds the singleton to the common_dialog
 * view of the current MainActivity, and showDialog reconfigures and shows that one view, so only
 * one such dialog is on screen at a time. hideDialog, onBackKey and isShowingDlg all read that
 * same view's visibility.
 */
package cn.zenrevik.tingshudxb.ui.utils;

import cn.zenrevik.offprint.util.AppLog;
import cn.zenrevik.offprint.view.MainActivity;
import cn.zenrevik.tingshudxb.ui.dialog.KwDialog;
import cn.zenrevik.tingshudxb.ui.tool.KwDlgBtnConfig;
import cn.zenrevik.xsqt3.R;

public class KwDialogUtils {

    private static final String TAG = "KwDialogUtils";
    private KwDialog _dialog;
    private static KwDialogUtils _ins = new KwDialogUtils();

    /**
     * Computed once when the class is first loaded, so MainActivity.Instance must already exist at
     * that point; the size stays fixed for later activities.
     */
    private static int DEFAULT_WIDTH = DensityUtils.dip2px(MainActivity.Instance, 300);
    private static int DEFAULT_HEIGHT = DensityUtils.dip2px(MainActivity.Instance, 230);

    public void showDialog(String title, String msg, String type, KwDlgBtnConfig... configs) {
    	showDialog(title, msg, type, DEFAULT_WIDTH, DEFAULT_HEIGHT, configs);
    }
    
    public void showDialog(String title, String msg, KwDlgBtnConfig... configs) {
    	showDialog(title, msg, null, DEFAULT_WIDTH, DEFAULT_HEIGHT, configs);
    }

    /**
     * 显示对话框,单例模式,不允许重叠弹出
     *
     * @param title   对话框显示的标题
     * @param msg     对话框中间内容显示的信息
     * @param wpx     对话框宽度,单位为px
     * @param hpx     对话框高度,单位为px
     * @param configs 对话框按钮配置
     */
    public void showDialog(String title, String msg, String type, int wpx, int hpx, KwDlgBtnConfig... configs) {
        // With no bound view the call does nothing; with a visible one it only logs, so the new
        // request is dropped rather than queued.
        if (_dialog != null) {
            if (_dialog != null && _dialog.isVisible()) {
                AppLog.e(TAG, "对话框不允许重叠，先取消上一个对话框");
            } else {
                // Height is passed before width here.
                _dialog.setPanelSize(hpx, wpx);
                _dialog.setTitle(title);
                // Only the exact string "1" selects noTitle(true) plus a bold title; null, as
                // passed by the shorter overload, takes the else branch.
                if ("1".equals(type)) {
                    _dialog.noTitle(true);
                    _dialog.titleBold();
                } else {
                   _dialog.noTitle(false);
                }

                _dialog.setContent(msg);
                _dialog.setBtn(configs);
                _dialog.show();
            }
        }
    }

    public void hideDialog() {
        if (isShowingDlg()) {
            _dialog.hide();
        }
    }

    /**
     * Returns true when a visible dialog was hidden, so the caller can treat the back press as
     * consumed; it also restores the global button, which hideDialog does not.
     */
    public boolean onBackKey() {
        boolean result = false;
        if (_dialog != null && _dialog.isVisible()) {
            _dialog.hide();
            MainActivity.Instance.showGlobalButton();
            result = true;
        }
        return result;
    }

    public boolean isShowingDlg() {
        if (_dialog != null && _dialog.isVisible()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The lookup retries on every call while _dialog is null or belongs to an earlier
     * MainActivity, so it keeps returning an instance with no dialog until common_dialog is in the
     * layout, and follows a recreated MainActivity.
     */
    public static KwDialogUtils Ins() {
        if (_ins._dialog == null || _ins._dialog.getContext() != MainActivity.Instance) {
            _ins._dialog = (KwDialog) MainActivity.Instance.findViewById(R.id.common_dialog);
        }
        return _ins;
    }
}
