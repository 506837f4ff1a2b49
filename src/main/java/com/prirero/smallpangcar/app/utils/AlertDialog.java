/*
 * Wraps a Dialog built from R.layout.view_alert_dialog behind chained setters. builder must run
 * first, because it inflates the views and creates the dialog that every setter and show use. A
 * setter called before builder throws a NullPointerException. Setters may follow in any order, and
 * show then decides whether the line between the buttons is visible.
 */
package com.prirero.smallpangcar.app.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.prirero.smallpangcar.app.R;

/**
 * 自定义提示对话框：new AlertDialog(context).builder().setMsg(...).setPositiveButton(...).show()
 * Each button runs its listener and then closes the dialog. A button that is not set stays hidden.
 */
public class AlertDialog {
	private Context context;
	private Dialog dialog;
	private TextView txt_title;
	private TextView txt_msg;
	private Button btn_neg;
	private Button btn_pos;
	private View line;

	public AlertDialog(Context context) {
		this.context = context;
	}

	public AlertDialog builder() {
		View view = LayoutInflater.from(context).inflate(R.layout.view_alert_dialog, null);
		txt_title = (TextView) view.findViewById(R.id.alert_title);
		txt_msg = (TextView) view.findViewById(R.id.alert_msg);
		btn_neg = (Button) view.findViewById(R.id.alert_btn_neg);
		btn_pos = (Button) view.findViewById(R.id.alert_btn_pos);
		line = view.findViewById(R.id.alert_line);

		// The layout becomes the dialog's whole content under R.style.AlertDialogStyle.
		dialog = new Dialog(context, R.style.AlertDialogStyle);
		dialog.setContentView(view);
		// 宽度为屏幕的 85%
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// Example: on a 1080 px wide display the dialog is (int)(1080 * 0.85) = 918 px wide.
		lp.width = (int) (wm.getDefaultDisplay().getWidth() * 0.85);
		dialog.getWindow().setAttributes(lp);
		return this;
	}

	public AlertDialog setTitle(String title) {
		txt_title.setText(title);
		// The title is made visible only once it is set. setMsg changes no visibility, so the
		// message shows as the layout declares.
		txt_title.setVisibility(View.VISIBLE);
		return this;
	}

	public AlertDialog setMsg(String msg) {
		txt_msg.setText(msg);
		return this;
	}

	/**
	 * With false, the back key and touches outside do not close the dialog; only the buttons do.
	 */
	public AlertDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public AlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
		btn_pos.setText(text);
		btn_pos.setVisibility(View.VISIBLE);
		btn_pos.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null listener is allowed; the button then only closes the dialog.
				if (listener != null) {
					listener.onClick(v);
				}
				// Runs after the listener, so the listener still sees the dialog open.
				dialog.dismiss();
			}
		});
		return this;
	}

	public AlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
		btn_neg.setText(text);
		btn_neg.setVisibility(View.VISIBLE);
		btn_neg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v);
				}
				dialog.dismiss();
			}
		});
		return this;
	}

	public void show() {
		// The dividing line is turned on only when both buttons were set. With one button it keeps
		// the layout's visibility.
		if (btn_pos.getVisibility() == View.VISIBLE && btn_neg.getVisibility() == View.VISIBLE) {
			line.setVisibility(View.VISIBLE);
		}
		dialog.show();
	}
}
