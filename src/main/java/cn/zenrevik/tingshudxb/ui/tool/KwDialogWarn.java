/*
 * Shows a prompt offering the full app download. The constructor inflates the same update layout,
 * shows the dialog, replaces its content, sets a fixed title and a message built from the app name
 * plus the caller's text, then wires the buttons. The umID argument is passed through only to the
 * download call.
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
import cn.zenrevik.offprint.util.AppUtils;
import cn.zenrevik.offprint.util.CommonUtil;
import cn.zenrevik.offprint.view.MainActivity;
import cn.zenrevik.xsqt3.R;

public class KwDialogWarn {

    private RelativeLayout layout;

    private Dialog dialog;

    private Button btnOK;
    private Button btnCancel;
    private Button btnClose;

    public KwDialogWarn(String cont, String umID) {
        layout = (RelativeLayout) LayoutInflater.from(App.getContext()).inflate(R.layout.dialog_update, null);
        dialog = new AlertDialog.Builder(MainActivity.Instance).create();
        dialog.show();
        dialog.getWindow().setContentView(layout);
        cont(cont);
        button(umID);
    }

    private void cont(String cont) {
        TextView dialog_title = (TextView) layout.findViewById(R.id.dialog_title);
        dialog_title.setText("提示");
        dialog_title.setGravity(Gravity.CENTER);
        dialog_title.getPaint().setFakeBoldText(true);
        TextView dialog_msg = (TextView) layout.findViewById(R.id.dialog_msg);
        // The caller's text is appended after a fixed prefix containing the app name, so cont
        // should read as the continuation of that sentence.
        dialog_msg.setText("下载《" + CommonUtil.getString(R.string.app_name) + "》完整版，" + cont);
    }


    private void button(final String umID) {
        //设置提示框里的button
        btnOK = (Button) layout.findViewById(R.id.dialog_ok);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toast appears only when downloadAPk returns true; the dialog closes either
                // way.
                if (DownloadAPK.downloadAPk(umID)) {
                    AppUtils.showToast("稍等片刻下载完毕");
                }
                dialog.dismiss();
            }
        });

        btnCancel = (Button) layout.findViewById(R.id.dialog_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The shared layout's cancel button is restyled and relabelled here, so this dialog
        // presents it as a plain cancel action.
        btnCancel.setBackgroundResource(R.drawable.dialog_cancel_selector);
        btnCancel.setText("取消");
        btnCancel.setTextColor(App.getContext().getResources().getColor(R.color.update_dialog_button_ent));

        btnClose = (Button) layout.findViewById(R.id.dialog_close);
        // The close button is hidden entirely, leaving only the OK and cancel buttons.
        btnClose.setVisibility(View.GONE);
    }

}
