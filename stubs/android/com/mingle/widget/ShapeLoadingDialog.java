// Stand-in for the ShapeLoadingDialog library, which no registry here serves: a plain dialog
// that shows the loading text.
package com.mingle.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

public class ShapeLoadingDialog extends Dialog {

	private final TextView loadingText;

	public ShapeLoadingDialog(Context context) {
		super(context);
		loadingText = new TextView(context);
		loadingText.setPadding(40, 40, 40, 40);
		setContentView(loadingText);
	}

	public void setLoadingText(CharSequence text) {
		loadingText.setText(text);
	}
}
