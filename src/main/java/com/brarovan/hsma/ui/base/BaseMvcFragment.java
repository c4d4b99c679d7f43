package com.brarovan.hsma.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

/*
* 定义MvcFragment的标准
*
* */
public abstract class BaseMvcFragment extends Fragment {

    protected Context mContext;

    /**
     * Layout inflated in onCreateView, before view binding.
     */
    protected abstract int attachLayoutRes();

    /**
     * Makes the fragment's lists and sends its first requests.
     */
    protected abstract void initData();

    /**
     * Hands the lists made in initData to the views.
     */
    protected abstract void initViews();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(attachLayoutRes(), container, false);
        ButterKnife.bind(this, view);
        initData();
        initViews();
        return view;
    }
}
