/*
 * Shows a notice offering the full version of the app. It reuses the update dialog's layout but
 * gives it its own title, message and buttons. The message is a fixed prefix naming the app,
 * followed by the caller's text. The OK button downloads under umID, and the restyled cancel
 * button only dismisses the dialog.
 */
package cn.zenrevik.tingshudxb.ui.dialog;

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

/*
 * 完整版下载提示弹窗
 */
public class KwDialogWarn {
	private RelativeLayout layout;
	private Dialog dialog;
	public KwDialogWarn(String cont ,final String umID) {
		// Uses the same layout as the update dialog; button() retitles and restyles the second
		// button and hides the close button, leaving a two-choice prompt.
		layout = (RelativeLayout)LayoutInflater.from(App.getContext()).inflate(R.layout.dialog_update, null);
		dialog = new AlertDialog.Builder(MainActivity.Instance).create();
		dialog.show();
		dialog.getWindow().setContentView(layout);
		cont(cont);
		button(umID);
	}
	/**
	 * 更新文字信息
	 */
	private void cont(String cont){
		TextView dialog_title = (TextView) layout.findViewById(R.id.dialog_title);
		dialog_title.setText("提示");
		dialog_title.setGravity(Gravity.CENTER);
		dialog_title.getPaint().setFakeBoldText(true);
		TextView dialog_msg = (TextView) layout.findViewById(R.id.dialog_msg);
		dialog_msg.setText("下载《"+CommonUtil.getString(R.string.app_name)+"》完整版，" + cont);
	}
	/**
	 * 更新底部按钮
	 */
	private void button(final String umID){
		Button btnOK = (Button) layout.findViewById(R.id.dialog_ok);
		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The toast appears only when the download call returns true; the dialog closes
				// either way.
				if(DownloadAPK.downloadAPk(umID)){
					AppUtils.showToast("稍等片刻下载完毕");
				}
				dialog.dismiss();
			}
		});
		Button btnCancel = (Button) layout.findViewById(R.id.dialog_cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		btnCancel.setBackgroundResource(R.drawable.dialog_cancel_selector);
		btnCancel.setText("取消");
		btnCancel.setTextColor(App.getContext().getResources().getColor(R.color.update_dialog_button_ent));
		// With close hidden, cancel is the only button here that closes the dialog without
		// downloading.
		Button btnClose = (Button) layout.findViewById(R.id.dialog_close);
		btnClose.setVisibility(View.GONE);
	}
}
