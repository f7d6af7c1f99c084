/*
 * A dialog built from the hk_dialog layout, with a title, up to three buttons and a message whose
 * web, email, phone and map text becomes tappable links. Constructors and setMsg only store text;
 * onCreate, which runs once on first show, copies it into the views, so later setMsg calls do not
 * change what is shown. Each button click goes to bt1Click, bt2Click or bt3Click, which dismiss by
 * default and are meant for subclasses, as is setButtonText().
 */
package com.calteno.ex;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.calteno.anydolist.R;
import com.calteno.anydolist.Util;

public class AutoLinkDialog extends Dialog implements View.OnClickListener {
    public TextView titleView;
    public TextView msgView;
    public Button bt_1;
    public Button bt_2;
    public Button bt_3;

    String msg = "";
    String title;
    boolean is1Bt = false;
    Context context;

    public AutoLinkDialog(Context context) {
        super(context);
        this.context = context;
    }

    public AutoLinkDialog(Context context, String msg) {
        super(context);

        this.context = context;
        this.msg = msg;
    }

    public AutoLinkDialog(Context context, String title, String msg) {
        super(context);
        this.context = context;
        this.title = title;
        this.msg = msg;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        this.requestWindowFeature(-1);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.hk_dialog);
        titleView = (TextView) findViewById(R.id.HKDialog_title);
        msgView = (TextView) findViewById(R.id.HKDialog_msg);
        bt_1 = (Button) findViewById(R.id.HKDialog_bt1);
        bt_2 = (Button) findViewById(R.id.HKDialog_bt2);
        bt_3 = (Button) findViewById(R.id.HKDialog_bt3);
        bt_1.setOnClickListener(this);
        bt_2.setOnClickListener(this);
        bt_3.setOnClickListener(this);

        //textview处理链接
        msgView.setAutoLinkMask(Linkify.ALL);

        // is1Bt is forced to true here, so the second button is hidden at the end of every
        // onCreate whatever its earlier value; setButtonVisible(2, true) after showing brings it
        // back.
        is1Bt = true;
        // A null title falls back to the dialog_title string resource; an empty string is kept as
        // is.
        if (null == title) {
            title = context.getResources().getString(
                    R.string.dialog_title);
        }
        titleView.setText(title);
        msgView.setText(msg);

        WindowManager.LayoutParams p = getWindow().getAttributes();
        if (p != null) {
            // The width is fixed at 280 dp, turned into pixels for this screen's density by
            // Util.dip2px.
            p.width = Util.dip2px(context, 280);
        }
        setButtonText();
        if (is1Bt)
            bt_2.setVisibility(View.GONE);
    }

    public void setHeight(int height) {
        WindowManager.LayoutParams p = getWindow().getAttributes();
        if (p != null) {
            p.height = height;
        }
    }

    protected void setButtonText() {
        // can override
    }

    /**
     * Buttons are looked up in onCreate, so this and setButtonText(int, String) need the dialog to
     * have been shown once; an index other than 1 to 3 does nothing.
     */
    public void setButtonVisible(int index, boolean need) {
        switch (index) {
            case 1:
                if (need)
                    bt_1.setVisibility(View.VISIBLE);
                else
                    bt_1.setVisibility(View.GONE);
                break;
            case 2:
                if (need)
                    bt_2.setVisibility(View.VISIBLE);
                else
                    bt_2.setVisibility(View.GONE);
                break;
            case 3:
                if (need)
                    bt_3.setVisibility(View.VISIBLE);
                else
                    bt_3.setVisibility(View.GONE);
                break;
        }
    }

    public void setButtonText(int index, String text) {
        // Text that Util.isNull rejects leaves the button label unchanged.
        if (!Util.isNull(text)) {
            switch (index) {
                case 1:
                    bt_1.setText(text);
                    break;
                case 2:
                    bt_2.setText(text);
                    break;
                case 3:
                    bt_3.setText(text);
                    break;
            }
        }
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    protected void bt1Click() {
        dismiss();
    }

    protected void bt2Click() {
        dismiss();
    }

    protected void bt3Click() {
        dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.HKDialog_bt1:
                bt1Click();
                break;
            case R.id.HKDialog_bt2:
                bt2Click();
                break;
            case R.id.HKDialog_bt3:
                bt3Click();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
        }
        // Every key is reported as handled, so only Back has any effect and no key reaches the
        // default dialog handling.
        return true;
    }
}
