/*
 * Dialog that asks for a quantity, starting at 1. OK parses the text and passes the integer to the
 * hosting Context, which must implement com.zalnoto.interfce.Response, then closes the dialog.
 * Cancel only closes it.
 */
package com.android.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalnoto.interfce.Response;
import com.zalnoto.mobilelo.R;

public class AddQtyDialog extends Dialog implements View.OnClickListener {
	private Button btnOk, btnCancel;
	private EditText txtQty;
	private TextView lblExistingQty;
	private Response resp;
	private Context dthis;

	public AddQtyDialog(Context context) {
		super(context);
		// Must run before setContentView, or Android throws because the window's features can no
		// longer change.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.dialog_qty);
		// Set after the content so the dialog fills the screen width and wraps its height.
		this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		dthis=context;
		lblExistingQty = (TextView) findViewById(R.id.lblSelectedQty);
		txtQty = (EditText) findViewById(R.id.editText1);
		txtQty.setText("1");
		btnOk = (Button) findViewById(R.id.btnOk);
		btnCancel = (Button) findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(this);
		btnOk.setOnClickListener(this);
		// Throws ClassCastException here if the context does not implement Response.
		resp = (Response) context;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnOk) {
			int val = 0;
			try {
				// Text such as "" or "abc" fails to parse and shows the QTY_PRODUCT message while
				// the dialog stays open. Zero or negative numbers, such as "-3", are passed on
				// unchanged. An exception thrown inside AddQty lands in the same catch.
				val = Integer.parseInt(txtQty.getText().toString());
				resp.AddQty(val);
				dismiss();	
			} catch (Exception e) {
				Utils.showDialog(dthis, dthis.getString(R.string.QTY_PRODUCT));
			}
			
		} else if (v.getId() == R.id.btnCancel) {
			dismiss();
		}
	}

}
