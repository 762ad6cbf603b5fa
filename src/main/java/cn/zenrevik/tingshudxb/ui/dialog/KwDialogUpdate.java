/*
 * Shows an update prompt as soon as it is constructed: the layout is inflated, the dialog is shown
 * on the main activity, then cont fills the text and button wires the handlers. One button
 * downloads under the fixed id "SttingWnd". Another opens the app market only when a newer version
 * is known, and the third only dismisses the dialog.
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
import cn.zenrevik.offprint.util.AppContext;
import cn.zenrevik.offprint.util.AppUtils;
import cn.zenrevik.offprint.util.CommonUtil;
import cn.zenrevik.offprint.util.UMengUtil;
import cn.zenrevik.offprint.view.MainActivity;
import cn.zenrevik.xsqt3.R;

/*
 * 更新弹窗
 */
public class KwDialogUpdate {
	private RelativeLayout layout;
	private Dialog dialog;
	public KwDialogUpdate() {
		layout = (RelativeLayout)LayoutInflater.from(App.getContext()).inflate(R.layout.dialog_update, null);
		dialog = new AlertDialog.Builder(MainActivity.Instance).create();
		dialog.show();
		dialog.getWindow().setContentView(layout);
		cont();
		button();
	}
	/**
	 * 更新文字信息
	 */
	private void cont(){
		TextView dialog_title = (TextView) layout.findViewById(R.id.dialog_title);
		dialog_title.setText("检测到更新！");
		dialog_title.setGravity(Gravity.CENTER);
		dialog_title.getPaint().setFakeBoldText(true);
		TextView dialog_msg = (TextView) layout.findViewById(R.id.dialog_msg);
		// The message is two string resources with the app name between them.
		dialog_msg.setText(CommonUtil.getString(R.string.update_stop_cont1)+CommonUtil.getString(R.string.app_name)+CommonUtil.getString(R.string.update_stop_cont2));
	}
	/**
	 * 更新底部按钮
	 */
	private void button(){
		Button btnOK = (Button) layout.findViewById(R.id.dialog_ok);
		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DownloadAPK.downloadAPk("SttingWnd");
				dialog.dismiss();
			}
		});
		Button btnUpdate = (Button) layout.findViewById(R.id.dialog_cancel);
		btnUpdate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int sysVersionCode = 1001; // 初始化版本
				int motionVersionCode = 0; // 动态更新版本
				try {
					// Reads the remote LatestVersionCode setting; an empty or non-numeric value
					// throws and leaves the value at 0.
					motionVersionCode = Integer.valueOf(UMengUtil.getSetting("LatestVersionCode", ""));
				} catch (NumberFormatException e) {
					// 未配置或格式错误时使用初始化版本
				}
				// The target is the larger of 1001 and the remote value: "1050" gives 1050, while
				// "900" or no value gives 1001.
				sysVersionCode = sysVersionCode > motionVersionCode ? sysVersionCode : motionVersionCode;  
				// Example: with local version 1020 and target 1050 the market opens; with target
				// 1001 the user is told they already have the latest version.
				if (AppContext.VERSION_NUM_CODE < sysVersionCode) {
					CommonUtil.openMarket(App.getContext().getPackageName(), "update");
				} else {
					AppUtils.showToast("当前已经是最新版本啦");
				}
				dialog.dismiss();
			}
		});
		Button btnClose = (Button) layout.findViewById(R.id.dialog_close);
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
}
