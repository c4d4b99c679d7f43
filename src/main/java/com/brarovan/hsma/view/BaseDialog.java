/*
 * Dialog with a given theme that shows the layout resource passed in and stays open when the user
 * touches outside it.
 */
package com.brarovan.hsma.view;

import android.app.Dialog;
import android.content.Context;

public class BaseDialog extends Dialog {

    private int res;
    public BaseDialog(Context context, int themeId,int res) {
        super(context, themeId);
        //加载布局
        setContentView(res);
        this.res = res;
        setCanceledOnTouchOutside(false);
    }

}
