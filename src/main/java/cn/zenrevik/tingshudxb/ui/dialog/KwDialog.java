/*
 * A dialog panel that lives inside the activity layout: this RelativeLayout inflates its own
 * template and is shown or hidden by changing its visibility, hiding the activity's global button
 * while it is visible. XML attributes set the title, content, button mask and panel size when the
 * view is built. Later code can swap the fixed OK/cancel pair for a list of configured buttons
 * through setBtn. Every button click hides the panel before running the caller's listener, so a
 * listener can show it again.
 */
package cn.zenrevik.tingshudxb.ui.dialog;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.offprint.view.MainActivity;
import cn.zenrevik.tingshudxb.ui.tool.KwDlgBtnConfig;
import cn.zenrevik.xsqt3.R;

public class KwDialog extends RelativeLayout implements View.OnClickListener {
	public static final int OK_TYPE = 1;
	public static final int CANCEL_TYPE = 2;
	private RelativeLayout _contentLayout;
	private View _titleLine;
	private Button _cancelBtn;
	private Button _okBtn;
	private TextView _contentTv;
	private TextView _titleTv;
	private LinearLayout _btnPanel;

	private OnClickListener _onOKListener;
	private OnClickListener _onCancelListener;

	public KwDialog(Context context) {
		this(context, null);
	}

	public KwDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The template is inflated into this view so its children become descendants; initView
		// must run after this to find them.
		inflater.inflate(R.layout.dialog_temple, this);
		initView();

		if (attrs != null) {
			TypedArray ta = context.obtainStyledAttributes(attrs,
					cn.zenrevik.offprint.R.styleable.KwDialog);
			String title = ta.getString(cn.zenrevik.offprint.R.styleable.KwDialog_dlg_title);
			String content = ta.getString(cn.zenrevik.offprint.R.styleable.KwDialog_dlg_content);
			// Missing size attributes default to -1, which setPanelSize passes through as
			// FILL_PARENT; given sizes come back in pixels, e.g. 200dp at density 2 gives 400.
			float height = ta.getDimension(cn.zenrevik.offprint.R.styleable.KwDialog_dlg_height, -1);
			float width = ta.getDimension(cn.zenrevik.offprint.R.styleable.KwDialog_dlg_width, -1);
			// A missing button type gives -1, which setBtnType treats as leaving the template
			// buttons untouched.
			int btnType = ta.getInt(cn.zenrevik.offprint.R.styleable.KwDialog_dlg_btn_type, -1);
			ta.recycle();

			setTitle(title);
			setContent(content);
			setBtnType(btnType);
			setPanelSize((int) height, (int) width);
		}

	}

	public boolean isVisible() {
		return getVisibility() == View.VISIBLE;
	}

	public void show() {
		setVisibility(View.VISIBLE);
		// Relies on MainActivity.Instance being set; show and hide pair up so the global button
		// comes back when the panel closes.
		MainActivity.Instance.hideGlobalButton();
	}

	public void hide() {
		setVisibility(View.GONE);
		MainActivity.Instance.showGlobalButton();
	}

	public void setPanelSize(int height, int width) {
		if (_contentLayout != null) {
			// Only values below WRAP_CONTENT (-2) change: height becomes WRAP_CONTENT and width
			// becomes FILL_PARENT; -1, -2 and pixel sizes pass through unchanged.
			if (height < LayoutParams.WRAP_CONTENT)
				height = LayoutParams.WRAP_CONTENT;
			if (width < LayoutParams.WRAP_CONTENT)
				width = LayoutParams.FILL_PARENT;
			// 必须在RelativeLayout中布局
			LayoutParams params = new LayoutParams(width, height);
			// New params carry no rules from the template, so centering has to be added again
			// here.
			params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			_contentLayout.setLayoutParams(params);
		}
	}

	public void setBtn(final KwDlgBtnConfig... configs) {
		// A null array keeps the template buttons and hides cancel, leaving only OK.
		if (configs == null) {
			this.setBtnType(OK_TYPE);
			return;
		}
		// 先修改前面已有的按钮
		int existBtnNum = _btnPanel.getChildCount() / 2; // 算上中间的分割空间
		int i;
		for (i = 0; i < configs.length; i++) {
			if (i < existBtnNum) {
				final Button btn = (Button) _btnPanel.getChildAt(i * 2);
				configBtn(btn, configs[i]);
			} else {
				addNewBtn(configs[i]);
			}
		}
		// 隐藏多余的按钮及分割线
		for (i *= 2; i < _btnPanel.getChildCount(); i++) {
			_btnPanel.getChildAt(i).setVisibility(GONE);
		}
	}

	private void configBtn(Button btn, final KwDlgBtnConfig config) {
		if (btn != null && config != null) {
			btn.setVisibility(VISIBLE);
			btn.setText(config.Title);
			btn.setContentDescription(config.Title);
			btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Hiding before the listener runs means a listener that reopens the dialog is
					// not undone; with a null listener the button just closes it.
					hide();
					if (config.Listener != null)
						config.Listener.onClick(v);
				}
			});
		}
	}

	private void addNewBtn(final KwDlgBtnConfig config) {
		if (config != null) {
			// Width 0 with weight 1 gives each added button an equal share of the panel width.
			LinearLayout.LayoutParams layoutP = new LinearLayout.LayoutParams(
					0, RelativeLayout.LayoutParams.FILL_PARENT, 1.0f);
			Button btn = new Button(MainActivity.Instance);
			btn.setLayoutParams(layoutP);
			btn.setBackgroundResource(R.drawable.item_selector);
			btn.setSingleLine();
			btn.setTextColor(Color.BLACK);
			btn.setTextSize(15);
			_btnPanel.addView(btn);
			configBtn(btn, config);

			// Each new button is followed by a 1-pixel light grey separator, which keeps the
			// alternation that setBtn counts on.
			View splitView = new View(MainActivity.Instance);
			LinearLayout.LayoutParams layoutSplit = new LinearLayout.LayoutParams(
					1, RelativeLayout.LayoutParams.FILL_PARENT);
			splitView.setBackgroundColor(Color.argb(255, 0xdd, 0xdd, 0xdd));
			splitView.setLayoutParams(layoutSplit);
			_btnPanel.addView(splitView);
		}
	}

	public void setBtnType(int btnType) {
		// -1 means no type. Otherwise bit 1 keeps OK and bit 2 keeps cancel: 3 keeps both, 2 hides
		// OK only, 0 hides both; this method never re-shows a button.
		if (btnType == -1) {
			return;
		}
		if ((btnType & OK_TYPE) == 0) {
			_okBtn.setVisibility(GONE);
		}

		if ((btnType & CANCEL_TYPE) == 0) {
			_cancelBtn.setVisibility(GONE);
		}
	}

	public void setTitle(String title) {
		if (_titleTv != null)
			_titleTv.setText(title);
	}

	public void setContent(String content) {
		if (_contentTv != null) {
			_contentTv.setText(content);
			_contentTv.setContentDescription(content);
		}
	}

	public void setOnOKClickListener(OnClickListener listener) {
		_onOKListener = listener;
	}

	public void setOnCancelClickListener(OnClickListener listener) {
		_onCancelListener = listener;
	}

	/**
	 * Only the separator line under the title is toggled; the title text stays.
	 */
	public void noTitle(boolean noTitle) {
		if (noTitle) {
			_titleLine.setVisibility(GONE);
		} else {
			_titleLine.setVisibility(VISIBLE);
		}
	}

	public void titleBold() {
		_titleTv.setTextColor(Color.BLACK);
		_titleTv.setGravity(Gravity.CENTER);
		_titleTv.getPaint().setFakeBoldText(true);
	}

	private void initView() {
		_okBtn = (Button) findViewById(R.id.dialog_btn_sure);
		// Only the two template buttons are null-checked; the other views are used later without
		// checks, so the template must contain them.
		if (_okBtn != null) {
			_okBtn.setOnClickListener(this);
			_okBtn.setContentDescription("确定");
		}
		_cancelBtn = (Button) findViewById(R.id.dialog_btn_cancel);
		if (_cancelBtn != null) {
			_cancelBtn.setOnClickListener(this);
			_cancelBtn.setContentDescription("取消");
		}
		_btnPanel = (LinearLayout) findViewById(R.id.dialog_btn_panel);
		_titleTv = (TextView) findViewById(R.id.dialog_title);
		_titleLine = findViewById(R.id.dialog_split_title_view);
		_contentTv = (TextView) findViewById(R.id.dialog_content);
		_contentLayout = (RelativeLayout) findViewById(R.id.dialog_content_panel);
	}

	@Override
	public void onClick(View v) {
		// Only the template's OK and cancel ids are handled here; buttons added through setBtn get
		// their own listeners in configBtn.
		switch (v.getId()) {
		case R.id.dialog_btn_cancel:
			hide();
			if (_onCancelListener != null)
				_onCancelListener.onClick(v);
			break;

		case R.id.dialog_btn_sure:
			hide();
			if (_onOKListener != null)
				_onOKListener.onClick(v);
			break;
		}
	}
}
