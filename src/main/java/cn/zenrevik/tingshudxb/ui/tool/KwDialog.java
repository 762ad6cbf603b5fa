/*
 * Shows a dialog panel inside the view tree by toggling its own visibility, with a title, content
 * text and a row of buttons, and hides the app's global button while shown. Its layout provides
 * fixed OK and Cancel buttons that report clicks through the OK and Cancel listeners; setBtn can
 * instead relabel the panel's buttons or add new ones from configs. Every button hides the dialog
 * before calling its listener. Title, content, size and button mask can also come from XML
 * attributes when the view is inflated.
 */
package cn.zenrevik.tingshudxb.ui.tool;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.offprint.view.MainActivity;
import cn.zenrevik.xsqt3.R;

public class KwDialog extends RelativeLayout implements View.OnClickListener {
	private Button _okBtn;
	private Button _cancelBtn;
	private View.OnClickListener _onOKListener;
	private View.OnClickListener _onCancelListener;

	private TextView _contentTv = null;
	private TextView _titleTv = null;
	private RelativeLayout _contentLayout = null;
	private View _titleLine;
	private LinearLayout _btnPanel = null;
	/**
	 * Bit flags for setBtnType: 1 keeps OK, 2 keeps Cancel, and 3 keeps both.
	 */
	public static final int OK_TYPE = 1;
	public static final int CANCEL_TYPE = 2;

	public boolean isVisible() {
		return this.getVisibility() == View.VISIBLE;
	}

	public void show() {
		this.setVisibility(View.VISIBLE);
		// show and hide rely on MainActivity.Instance already existing, and they keep the global
		// button hidden only while the dialog is visible.
		MainActivity.Instance.hideGlobalButton();
	}

	public void hide() {
		this.setVisibility(View.GONE);

		MainActivity.Instance.showGlobalButton();
	}

	/**
	 * 设置面板的大小，单位为px
	 * 
	 * @param height
	 * @param width
	 */
	public void setPanelSize(int height, int width) {
		if (_contentLayout != null) {
			// Values below WRAP_CONTENT (-2) are clamped: the height falls back to wrap content
			// and the width to fill parent. A missing XML size arrives as -1, which passes through
			// as MATCH_PARENT.
			if (height < LayoutParams.WRAP_CONTENT)
				height = LayoutParams.WRAP_CONTENT;
			if (width < LayoutParams.WRAP_CONTENT)
				width = LayoutParams.FILL_PARENT;
			LayoutParams param = new LayoutParams(width, height);
			param.addRule(CENTER_IN_PARENT, TRUE);
			_contentLayout.setLayoutParams(param);
		}
	}

	/**
	 * Passing null shows only the OK button; otherwise config i goes to the i-th existing button,
	 * which sits at child index i*2 because buttons and dividers alternate in the panel.
	 */
	public void setBtn(KwDlgBtnConfig... config) {
		if (config == null) {
			setBtnType(OK_TYPE);
			return;
		}
		// Counts existing button and divider pairs; for example a panel with 4 children holds 2
		// reusable buttons.
		int customBtnCount = _btnPanel.getChildCount() / 2;
		int i = 0;
		for (; i < config.length; i++) {
			if (i < customBtnCount)
				configBtn((Button) _btnPanel.getChildAt(i * 2), config[i]);
			else
				addNewBtn(config[i]);
		}
		// Hides every child after the last used pair; with 1 config on a 4-child panel, children 2
		// and 3 are hidden.
		for (i = i * 2; i < _btnPanel.getChildCount(); i++) {
			View btn = _btnPanel.getChildAt(i);
			btn.setVisibility(View.GONE);
		}
	}

	private void configBtn(Button btn, KwDlgBtnConfig config) {
		if (btn == null || config == null)
			return;
		btn.setVisibility(View.VISIBLE);
		btn.setText(config.Title);
		btn.setContentDescription(config.Title);
		// The listener captures this config, and clicking hides the dialog before the config's own
		// listener runs.
		btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				hide();
				if (config.Listener != null)
					config.Listener.onClick(v);
			}
		});
	}

	private void addNewBtn(KwDlgBtnConfig config) {
		if (config == null)
			return;
		// Zero width with weight 1 makes all added buttons share the panel width equally.
		LinearLayout.LayoutParams layoutP = new LinearLayout.LayoutParams(0, LayoutParams.FILL_PARENT, 1);
		Button btn = new Button(MainActivity.Instance);
		btn.setLayoutParams(layoutP);
		btn.setBackgroundResource(R.drawable.item_selector);
		btn.setSingleLine();
		btn.setTextColor(Color.BLACK);
		btn.setTextSize(15);
		_btnPanel.addView(btn);
		configBtn(btn, config);
		// A 1px light grey divider follows each new button, keeping the button-divider pairing
		// that setBtn counts on.
		View view = new View(MainActivity.Instance);
		LinearLayout.LayoutParams layoutSplit = new LinearLayout.LayoutParams(1, LayoutParams.FILL_PARENT);
		view.setBackgroundColor(Color.argb(255, 221, 221, 221));
		view.setLayoutParams(layoutSplit);
		_btnPanel.addView(view);
	}

	/**
	 * Only hides buttons, never shows one again; -1, the default when the XML attribute is
	 * missing, leaves both as they are.
	 */
	public void setBtnType(int type) {
		if (type == -1)
			return;
		if ((OK_TYPE & type) == 0)
			this._okBtn.setVisibility(View.GONE);
		if ((CANCEL_TYPE & type) == 0)
			this._cancelBtn.setVisibility(View.GONE);
	}

	public KwDialog(Context context) {
		this(context, null);
	}

	public KwDialog(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout is inflated and the views found before the attributes are applied, because
		// every setter below works on those views.
		inflater.inflate(R.layout.dialog_temple, this);
		initView();
		if(attrs != null){
			TypedArray attr = context.obtainStyledAttributes(attrs, cn.zenrevik.offprint.R.styleable.KwDialog);
			String title = attr.getString(cn.zenrevik.offprint.R.styleable.KwDialog_dlg_title);
			String content = attr.getString(cn.zenrevik.offprint.R.styleable.KwDialog_dlg_content);
			// A default of -1 marks a missing size, which setPanelSize turns into MATCH_PARENT.
			float height = attr.getDimension(cn.zenrevik.offprint.R.styleable.KwDialog_dlg_height, -1);
			float width = attr.getDimension(cn.zenrevik.offprint.R.styleable.KwDialog_dlg_width, -1);
			int btnType = attr.getInt(cn.zenrevik.offprint.R.styleable.KwDialog_dlg_btn_type, -1);
			attr.recycle();
			setTitle(title);
			setContent(content);
			setBtnType(btnType);
			setPanelSize((int)height, (int)width);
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

	public void setOnOKClickListener(View.OnClickListener listener) {
		this._onOKListener = listener;
	}

	public void setOnCancelClickListener(View.OnClickListener listener) {
		this._onCancelListener = listener;

	}

	/**
	 * Only the divider below the title is toggled; the title text keeps its visibility.
	 */
	public void noTitle(boolean noTitle) {
		if(noTitle)
			_titleLine.setVisibility(View.GONE);
		else
			_titleLine.setVisibility(View.VISIBLE);
	}
	
	public void titleBold(){
		_titleTv.setTextColor(Color.BLACK);
		_titleTv.setGravity(Gravity.CENTER);
		// Fake bold is set on the TextView's paint, which needs no bold font file.
		TextPaint tp = _titleTv.getPaint(); 
		tp.setFakeBoldText(true);
	}

	private void initView() {
		_okBtn = (Button) findViewById(R.id.dialog_btn_sure);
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
		switch (v.getId()) {
		case R.id.dialog_btn_sure:
			hide();
			if (_onOKListener != null)
				_onOKListener.onClick(v);
			break;

		case R.id.dialog_btn_cancel:
			hide();
			if (_onCancelListener != null)
				_onCancelListener.onClick(v);
			break;

		default:
			break;
		}
	}

}
