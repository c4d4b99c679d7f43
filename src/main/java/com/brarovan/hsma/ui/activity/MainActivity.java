/*
 * Home screen: a tab strip bound to a ViewPager of channel fragments, a search button, a two-press
 * back exit and an update check at startup. initViews first builds the pager and tabs, then
 * fetches the server's version code. If that code is higher than the installed one, it asks for
 * storage permissions; once they are granted, it starts UpdateService with a VersionParams aimed
 * at the audit URL. versionParams is shared state: the network callback sets it and the permission
 * callback sends it. When an opened screen returns the CHANNELRESULT result code, the pager goes
 * back to the first tab.
 */
package com.brarovan.hsma.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.allenliu.versionchecklib.HttpRequestMethod;
import com.allenliu.versionchecklib.VersionParams;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.brarovan.hsma.R;
import com.brarovan.hsma.http.RequestManager;
import com.brarovan.hsma.http.api.ApiUrls;
import com.brarovan.hsma.service.UpdateService;
import com.brarovan.hsma.ui.base.BaseMvcActivity;
import com.brarovan.hsma.ui.fragment.ActivityFragment;
import com.brarovan.hsma.ui.fragment.FilmAllianceFragment;
import com.brarovan.hsma.ui.fragment.LiteratureFragment;
import com.brarovan.hsma.ui.fragment.NewsFragment;
import com.brarovan.hsma.ui.fragment.VClassRoomFragment;
import com.brarovan.hsma.ui.fragment.VFilmFragment;
import com.brarovan.hsma.ui.fragment.VPhotoGraphyFragment;
import com.brarovan.hsma.ui.fragment.VideoFragment;
import com.brarovan.hsma.utils.ResourceUtils;
import com.brarovan.hsma.utils.StatusBarUtils;
import com.brarovan.hsma.utils.VersionUtils;
import com.brarovan.hsma.view.ScaleTransitionPagerTitleView;

import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * 首页
 */

public class MainActivity extends BaseMvcActivity{

    @BindView(R.id.magic_indicator) MagicIndicator magicIndicator;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    @BindView(R.id.main_search) ImageView  main_search;
    /**
     * Its length sets both the tab count and the page count, and its index order must match the
     * fixed position mapping in getItem.
     */
    private String[]mTitleDataList = ResourceUtils.getStringArray(R.array.tabs_title);
    private BasePagerAdapter adapter;
    /**
     * Compared against resultCode, not requestCode, so any started activity that returns 10 resets
     * the pager to its first tab.
     */
    public static final int CHANNELRESULT = 10;
    /**
     * Stays null until a newer server version is found, and only then does the permission request
     * run.
     */
    private VersionParams versionParams;
    /**
     * Passed to AndPermission, but neither permission callback checks requestCode.
     */
    private static final int REQUEST_CODE_PERMISSION_STORAGE = 100;

    /**
     * Request code for the settings dialog shown after a permanent denial; onActivityResult
     * ignores request codes.
     */
    private static final int REQUEST_CODE_SETTING = 300;

    /**
     * Time of the last back press that showed the exit hint; the starting value of 0 means the
     * first press always shows the hint.
     */
    private long clickTime = 0;

    @Override
    protected int attachLayoutRes(){
        return R.layout.activity_main;
    }

    @Override
    protected void initViews(){
        // The views are set up before the version request is sent, so the pager exists whatever
        // the network does.
        initMainView();
        getLineVersionCode();
    }

    private void getLineVersionCode() {
        // The body is expected to be a plain integer version code. The 0 sent with the request is
        // never read by lineVersionListener.
        Request<String> request = NoHttp.createStringRequest(ApiUrls.versionUrl, RequestMethod.GET);
        RequestManager.getInstance().addRequest(0, request, lineVersionListener);
    }

    /**
     * Only onSucceed acts. A failed request is dropped silently, so without a network there is no
     * update check and no error shown.
     */
    private OnResponseListener<String> lineVersionListener = new OnResponseListener<String>() {
        @Override
        public void onStart(int what) {

        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            String lineVersion = response.get();
            // The code may end in a newline; an answer that is no number is no newer version.
            if (lineVersion != null && lineVersion.trim().matches("\\d{1,9}")) {
                // Example: the server answers "42\n" and the installed code is 41. The trimmed
                // text matches, 42 > 41, so the update flow starts; an answer of 41 or less does
                // nothing. The limit of 1 to 9 digits keeps parseInt below Integer.MAX_VALUE.
                if (Integer.parseInt(lineVersion.trim()) > VersionUtils.getVersionCode(getApplicationContext())){
                    // These parameters travel to UpdateService in the start intent; the audit URL
                    // is the request whose JSON that service parses.
                    versionParams = new VersionParams()
                            .setRequestUrl(ApiUrls.auditUrl)
                            .setRequestMethod(HttpRequestMethod.GET)
                            .setCustomDownloadActivityClass(CustomVersionDialogActivity.class);
                    // The result arrives at listener, which starts the update service only on
                    // grant.
                    AndPermission.with(getApplication()).requestCode(REQUEST_CODE_PERMISSION_STORAGE)
                            .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE)
                            .callback(listener)
                            .start();
                }
            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {

        }

        @Override
        public void onFinish(int what) {

        }
    };
    private PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            // versionParams is put under the extra key VERSION_PARAMS_KEY; if the key is renamed
            // here, the service is started without these parameters.
            Intent i = new Intent(getApplication(), UpdateService.class);
            i.putExtra("VERSION_PARAMS_KEY", versionParams);
            startService(i);
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            Log.i("TAG","失败");
            // Only a denial the user marked as permanent brings up the settings dialog; a plain
            // denial just logs.
            if (AndPermission.hasAlwaysDeniedPermission(MainActivity.this, deniedPermissions)) {
                AndPermission.defaultSettingDialog(MainActivity.this, REQUEST_CODE_SETTING).show();
            }
        }
    };


    private void initMainView(){
        initFragment();
        // The indicator is placed on top, but getIndicator returns null, so no indicator is drawn
        // and only the title views reflect the current page.
        CommonNavigator commonNavigator = new CommonNavigator(getApplication());
        commonNavigator.setIndicatorOnTop(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public IPagerIndicator getIndicator(Context context) {
                return null;
            }

            @Override
            public IPagerTitleView getTitleView(Context context,final int index) {
                // The normal and selected colours below are the same, so the selected tab is not
                // marked by colour.
                SimplePagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                simplePagerTitleView.setText(mTitleDataList[index]);
                simplePagerTitleView.setTextSize(16);
                simplePagerTitleView.setPadding((int) getResources().getDimension(R.dimen.x10),0, (int) getResources().getDimension(R.dimen.x10),0);
                simplePagerTitleView.setNormalColor(Color.parseColor("#333333"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#333333"));
                // A tap on a title moves the pager to that tab's index; the index is captured per
                // title view.
                simplePagerTitleView.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                            mViewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public int getCount() {
                // A null title array yields zero tabs instead of a NullPointerException.
                return mTitleDataList == null ? 0 : mTitleDataList.length;
            }
        });

        magicIndicator.setNavigator(commonNavigator);

        // Binding the indicator to the pager lets swipes and page changes move the title strip in
        // step with the pages.
        ViewPagerHelper.bind(magicIndicator, mViewPager);
    }

    @Override
    protected void setStatusBar(){
        StatusBarUtils. setColor(this,Color.parseColor("#fe0100"), 0);
    }

    /**
     * The first call creates the adapter and attaches it to the pager. Later calls only replace
     * the title array and notify, so the same adapter and its fragments stay in place.
     */
    private void initFragment(){
        if(adapter == null){
            adapter = new BasePagerAdapter(getSupportFragmentManager(),mTitleDataList);
            mViewPager.setAdapter(adapter);
        }else{
            adapter.dataChange(getSupportFragmentManager(),mTitleDataList);
        }
    }

    @OnClick(R.id.main_search) public void onClick(){
        startActivity(new Intent(getApplication(),MainSearchActivity.class));
    }

    /**
     * Page count and titles come from the title array, but page content comes from fixed positions
     * in getItem. Reordering the titles therefore does not move the fragments.
     */
    class BasePagerAdapter extends FragmentPagerAdapter {

        String[] ChannelList;

        public BasePagerAdapter(FragmentManager fm, String[] titles) {
            super(fm);
            ChannelList = titles;
        }
        /**
         * getItemPosition is not overridden, so after notifyDataSetChanged the existing pages keep
         * their fragments; only the count and titles can change. The fm argument is not stored.
         */
        public void dataChange(FragmentManager fm,String[] titles){
            ChannelList = titles;
            notifyDataSetChanged();
        }

        @Override
        public int getCount(){
            return ChannelList.length;
        }

        @Override
        public Fragment getItem(int position){
            // Position 0 and anything past 7 fall through to NewsFragment, while 1 to 7 map to the
            // other channels. Every call builds a new fragment.
            return position == 1 ? new VFilmFragment():(position == 2 ?  new VClassRoomFragment() :(position == 3 ? new VideoFragment() : (position == 4 ? new LiteratureFragment() : (position == 5 ? new VPhotoGraphyFragment(): (position == 6 ? new ActivityFragment() : (position == 7 ? new FilmAllianceFragment() : new NewsFragment()))))));
        }

        @Override
        public CharSequence getPageTitle(int position){
            // The position must lie inside ChannelList; the pager requests only positions below
            // getCount.
            return ChannelList[position];
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through the two-press check instead of closing the activity at once.
        exit();
    }

    private void exit() {
        // Example: with clickTime 0, a press at t=10000 shows the hint and stores 10000. A press
        // at 11500 is within 2000 ms and calls killAll. A press at 12500 instead shows the hint
        // again and stores 12500.
        if (System.currentTimeMillis() - clickTime > 2000) {
            Toast.makeText(getApplicationContext(),"再按一次退出程序", Toast.LENGTH_SHORT).show();
            clickTime = System.currentTimeMillis();
        } else {
            killAll();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Switches on resultCode, not requestCode, so any started activity that returns
        // CHANNELRESULT sends the pager back to tab 0.
        switch(resultCode){
            case CHANNELRESULT:
                mViewPager.setCurrentItem(0);
                break;
        }
    }



}
