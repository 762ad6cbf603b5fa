/*
 * Shows an update prompt as soon as it is constructed. The constructor inflates the update layout,
 * creates an AlertDialog on MainActivity.Instance, shows it, swaps in the inflated layout, then
 * fills the text and attaches the button listeners. Nothing needs to be called afterwards, and
 * every button dismisses the dialog once its action has run.
 */
package cn.zenrevik.tingshudxb.ui.tool;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.offprint.App;
import cn.zenrevik.offprint.simplenetwork.DownloadAPK;
import cn.zenrevik.offprint.util.AppContext;
import cn.zenrevik.offprint.util.AppUtils;
import cn.zenrevik.offprint.util.CommonUtil;
import cn.zenrevik.offprint.util.UMengUtil;
import cn.zenrevik.offprint.view.MainActivity;
import cn.zenrevik.xsqt3.R;

public class KwDialogUpdate {

    private RelativeLayout layout;

    private Dialog dialog;

    private Button btnOK;
    private Button btnUpdate;
    private Button btnClose;

    public KwDialogUpdate() {
        // Inflated with the application context and no parent; the dialog window becomes its
        // parent in the setContentView step below.
        layout = (RelativeLayout) LayoutInflater.from(App.getContext()).inflate(R.layout.dialog_update, null);
        dialog = new AlertDialog.Builder(MainActivity.Instance).create();
        // show() comes before setContentView because AlertDialog installs its own layout when
        // first shown, which would replace content set earlier.
        dialog.show();
        dialog.getWindow().setContentView(layout);
        cont();
        button();
    }

    private void cont() {
        TextView dialog_title = (TextView) layout.findViewById(R.id.dialog_title);
        dialog_title.setText("检测到更新！");
        dialog_title.setGravity(Gravity.CENTER);
        dialog_title.getPaint().setFakeBoldText(true);
        TextView dialog_msg = (TextView) layout.findViewById(R.id.dialog_msg);
        // The message is three string resources joined, with the app name in the middle.
        dialog_msg.setText(CommonUtil.getString(R.string.update_stop_cont1) + CommonUtil.getString(R.string.app_name) + CommonUtil.getString(R.string.update_stop_cont2));
    }


    private void button() {
        //设置提示框里的button
        btnOK = (Button) layout.findViewById(R.id.dialog_ok);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the download tagged "SttingWnd"; its result is not checked here.
                DownloadAPK.downloadAPk("SttingWnd");
                dialog.dismiss();
            }
        });

        // Although the field is named btnUpdate, this is the dialog_cancel view, and it checks the
        // remote version instead of cancelling.
        btnUpdate = (Button) layout.findViewById(R.id.dialog_cancel);
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Parses the LatestVersionCode setting as a decimal int, defaulting to 1001; with
                // VERSION_NUM_CODE 1000 the market page opens, and with 1001 or above only the
                // toast appears.
                int latestVersion = Integer.valueOf(UMengUtil.getSetting("LatestVersionCode", "1001"));
                if (AppContext.VERSION_NUM_CODE < latestVersion) {
                    CommonUtil.openMarket(App.getContext().getPackageName(), "update");
                } else {
                    AppUtils.showToast("当前已经是最新版本啦");
                }
                dialog.dismiss();
            }
        });

        btnClose = (Button) layout.findViewById(R.id.dialog_close);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

}
