/*
 * Builds a link dialog on the main activity and shows it at once, filling the message, title and
 * button text from the arguments. Null or empty arguments keep the layout's default text. The OK
 * button starts a download under umID, and the close button only dismisses the dialog.
 */
package cn.zenrevik.tingshudxb.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.offprint.App;
import cn.zenrevik.offprint.simplenetwork.DownloadAPK;
import cn.zenrevik.offprint.util.AppUtils;
import cn.zenrevik.offprint.view.MainActivity;
import cn.zenrevik.xsqt3.R;

/*
 * 链接弹窗
 */
public class KwDialogLink {
	private RelativeLayout layout;
	private Dialog dialog;
	public KwDialogLink(final String msg ,final String umID, String title ,String btn) {
		layout = (RelativeLayout)LayoutInflater.from(App.getContext()).inflate(R.layout.dialog_link, null);
		dialog = new AlertDialog.Builder(MainActivity.Instance).create();
		dialog.show();
		// Content is set after show() because AlertDialog installs its own content when first
		// shown, which would replace a view set earlier.
		dialog.getWindow().setContentView(layout);
		
		TextView dialog_msg = (TextView) layout.findViewById(R.id.dialog_msg);
		TextView dialog_title = (TextView) layout.findViewById(R.id.title);
		if (msg != null && !msg.isEmpty()) dialog_msg.setText(msg);
		if (title != null && !title.isEmpty()) dialog_title.setText(title);
		Button btnOK = (Button) layout.findViewById(R.id.dialog_ok);
		if (btn != null && !btn.isEmpty()) btnOK.setText(btn);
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
		Button btnClose = (Button) layout.findViewById(R.id.dialog_close);
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
	}
}
