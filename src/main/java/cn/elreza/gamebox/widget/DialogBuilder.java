/*
 * Collects dialog settings through chained setters and public fields, then create inflates one
 * layout and fills a MessageDialog from it. Each button shows only when its text was given. Its
 * taps go through PositiveClickListener or NegativeClickListener, which read this builder's
 * listener fields at click time. The body shows the first of message, item list or custom view
 * that is set. show is create followed by showing the dialog.
 */
package cn.elreza.gamebox.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.elreza.gamebox.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class DialogBuilder {
	private String positiveText;
	private String negativeText;
	private CharSequence[] items;

	public Context context;
	public String title;
	public String message;
	/**
	 * These are package-private so that the click listener classes in this package can call them
	 * when the user taps.
	 */
	DialogInterface.OnClickListener positiveListener;
	DialogInterface.OnClickListener negativeListener;
	DialogInterface.OnClickListener itemListener;
	public DialogInterface.OnCancelListener cancelListener;
	/**
	 * This applies only to a message body; a list or a custom view ignores it.
	 */
	public boolean centerMessage = true;
	private boolean cancelable = true;
	private View customView;
	/**
	 * -1 means no title icon; any other value is loaded as a drawable resource in create.
	 */
	public int iconResId = -1;

	public DialogBuilder(Context context) {
		this.context = context;
	}

	/**
	 * Wraps each item in a one-entry map under the key "text", the shape SimpleAdapter needs to
	 * bind it to the row's text view. create calls it only when items is non-null, and an empty
	 * array gives an empty list.
	 */
	private List buildItemList() {
		List list = new ArrayList();
		for (CharSequence sequence : this.items) {
			Map map = new HashMap();
			map.put("text", sequence);
			list.add(map);
		}
		return list;
	}

	public final DialogBuilder setDefaultTitle() {
		this.title = (String) this.context.getText(R.string.dialog_title_notice);
		return this;
	}

	/**
	 * The int overloads resolve the text from resources now, when called, not later in create.
	 */
	public final DialogBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
		this.negativeText = ((String) this.context.getText(textId));
		this.negativeListener = listener;
		return this;
	}

	public final DialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
		this.negativeText = text;
		this.negativeListener = listener;
		return this;
	}

	public final DialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
		this.positiveText = ((String) this.context.getText(textId));
		this.positiveListener = listener;
		return this;
	}

	public final DialogBuilder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
		this.positiveText = text;
		this.positiveListener = listener;
		return this;
	}

	public final DialogBuilder setCustomView(View view) {
		this.customView = view;
		return this;
	}

	/**
	 * Items are used by create only when no message is set.
	 */
	public final DialogBuilder setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
		this.itemListener = listener;
		this.items = items;
		return this;
	}

	public final MessageDialog create() {
		LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		MessageDialog dialog = new MessageDialog(this.context);

		// The inflated layout holds the title, message, list, body container and both buttons that
		// are looked up below.
		View contentView = inflater.inflate(2130903049, null);
		dialog.addContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		((TextView) contentView.findViewById(R.id.dialogTitle)).setText(this.title);
		// Bounds are set to the icon's minimum size because setCompoundDrawables, unlike the
		// intrinsic-bounds variant, needs them already set to draw the drawable.
		if (this.iconResId != -1) {
			TextView dialogTitle = (TextView) contentView.findViewById(R.id.dialogTitle);
			Drawable dr = context.getResources().getDrawable(this.iconResId);
			dr.setBounds(0, 0, dr.getMinimumWidth(), dr.getMinimumHeight());
			dialogTitle.setCompoundDrawables(dr, null, null, null);
		}
		if (this.positiveText != null) {
			((Button) contentView.findViewById(R.id.dialogPositiveButton)).setText(this.positiveText);
			// With text but no listener, the button is shown but gets no click handler here.
			if (this.positiveListener != null) {
				((Button) contentView.findViewById(R.id.dialogPositiveButton))
						.setOnClickListener(new PositiveClickListener(this, dialog));
			}
		} else {
			// GONE rather than INVISIBLE, so the missing button takes no room.
			contentView.findViewById(R.id.dialogPositiveButton).setVisibility(View.GONE);
		}
		if (this.negativeText != null) {
			((Button) contentView.findViewById(R.id.dialogNegativeButton)).setText(this.negativeText);
			if (this.negativeListener != null) {
				((Button) contentView.findViewById(R.id.dialogNegativeButton))
						.setOnClickListener(new NegativeClickListener(this, dialog));
			}
		} else {
			contentView.findViewById(R.id.dialogNegativeButton).setVisibility(View.GONE);
		}

		// Precedence is message, then items, then custom view. Only the first one set is put in
		// the body; the custom view replaces everything in the body container.
		if (this.message != null) {
			if (this.centerMessage) {
				((TextView) contentView.findViewById(R.id.message)).setGravity(Gravity.CENTER);
			}
			((TextView) contentView.findViewById(R.id.message)).setText(this.message);
			((TextView) contentView.findViewById(R.id.message)).setVisibility(View.VISIBLE);
			((ListView) contentView.findViewById(R.id.listview)).setVisibility(View.GONE);
		} else if (this.items != null) {
			((TextView) contentView.findViewById(R.id.message)).setVisibility(View.GONE);
			// Item taps go through ItemClickListener, which passes the row position as which.
			ListView listView = (ListView) contentView.findViewById(R.id.listview);
			listView.setAdapter(new SimpleAdapter(dialog.getContext(), buildItemList(), 2130903050,
					new String[] { "text" }, new int[] { R.id.item_text }));

			listView.setOnItemClickListener(new ItemClickListener(this, dialog));
			listView.setVisibility(View.VISIBLE);
		} else if (this.customView != null) {
			((LinearLayout) contentView.findViewById(R.id.body)).removeAllViews();
			((LinearLayout) contentView.findViewById(R.id.body)).addView(this.customView,
					new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}

		// The cancelable flag starts true. The cancel listener is attached only when one was
		// given.
		dialog.setContentView(contentView);
		dialog.setCancelable(this.cancelable);
		if (this.cancelListener != null) {
			dialog.setOnCancelListener(this.cancelListener);
		}
		return dialog;
	}

	/**
	 * Returns the shown dialog so that the caller can dismiss it or change its message later.
	 */
	public final MessageDialog show() {
		MessageDialog dialog = create();
		dialog.show();
		return dialog;
	}
}
