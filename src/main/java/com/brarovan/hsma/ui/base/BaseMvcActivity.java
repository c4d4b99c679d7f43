/*
 * Base class for the app's activities. onCreate sets the subclass layout, colours the status bar,
 * binds annotated views and calls initViews, in that order, and then records the activity in a
 * static list shared by all subclasses. onDestroy removes the activity again, and killAll finishes
 * every activity still in the list. The class also reports resume and pause to StatService and
 * offers toolbar and fragment helpers.
 */
package com.brarovan.hsma.ui.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import butterknife.ButterKnife;

import com.baidu.mobstat.StatService;
import com.brarovan.hsma.R;
import com.brarovan.hsma.utils.StatusBarUtils;

import java.util.LinkedList;
import java.util.List;

/*
* 定义MvcActivity的标准
*
* */
public abstract class BaseMvcActivity extends AppCompatActivity {

    /*
       定义放activity的list
    */
    public static final List<AppCompatActivity> mActivities = new LinkedList<AppCompatActivity>();


    /**
     * The layout resource passed to setContentView. Binding and initViews both depend on the views
     * it contains.
     */
    protected abstract int attachLayoutRes();

    protected abstract void initViews();

    /**
     * Applies the colour from the statusColor resource; subclasses may override it.
     */
    protected void setStatusBar() {
        StatusBarUtils.setColor(this, getResources().getColor(R.color.statusColor), 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置布局
        setContentView(attachLayoutRes());
        //设置状态栏颜色
        setStatusBar();
        //初始化注解框架
        ButterKnife.bind(this);
        //初始化视图
        initViews();

        // Locked because the list is static and shared, and killAll and onDestroy lock the same
        // object.
        synchronized (mActivities) {
            mActivities.add(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home/up button closes the activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void initToolBar(Toolbar toolbar, boolean homeAsUpEnable, int titleRes) {
        initToolBar(toolbar, homeAsUpEnable, getString(titleRes));
    }

    /**
     * Must be called after the layout that holds the toolbar is set, because getSupportActionBar
     * is only non-null after setSupportActionBar.
     */
    public void initToolBar(Toolbar toolbar, boolean homeAsUpEnable, String title) {
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(homeAsUpEnable);
    }

    /**
     * replace fragment methods
     */
    protected void replaceFragment(int containViewId, Fragment f) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(containViewId, f);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * If a fragment tagged tagName already exists, pops the back stack down to the entry named
     * tagName and keeps that entry (flag 0). In that case f is not added, so no second copy
     * appears.
     */
    protected void replaceFragment(int containViewId, Fragment f,
                                   String tagName) {
        Fragment localFragment = getSupportFragmentManager().findFragmentByTag(tagName);
        if (localFragment == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(containViewId, f, tagName);
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction.addToBackStack(tagName);
            transaction.commit();
        } else {
            // 已存在同标签的fragment时回退到它
            getSupportFragmentManager().popBackStack(tagName, 0);
        }
    }

    /**
     * Not added to the back stack, so the back button does not undo it.
     */
    protected void addFragment(int containViewId, Fragment f) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(containViewId, f);
        transaction.commit();
    }

    protected void addFragment(int containViewId, Fragment f, String tag) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(containViewId, f, tag);
        transaction.addToBackStack(tag);
        transaction.commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        synchronized (mActivities) {
            mActivities.remove(this);
        }
    }

    // 结束所有Activity
    public void killAll() {
        // 复制了一份mActivities 集合
        List<AppCompatActivity> copy;
        // The copy is made under the lock and walked outside it. The finish calls, and the
        // onDestroy removals they lead to, therefore never change the list being iterated.
        synchronized (mActivities) {
            copy = new LinkedList<AppCompatActivity>(mActivities);
        }
        for (AppCompatActivity activity : copy) {
            activity.finish();
        }
    }
}
