/*
 * Hosts the smart-home screen as three fragments in one container, switched by the bottom radio
 * group, with a top bar whose title, colours and right-hand icon follow the selected tab. initView
 * requests the zone list into zones with a leading "all" entry, wires the tab listener, adds the
 * fragments and then checks the home tab so the first tab switch can run. The top bar's right
 * action depends on the checked tab. On the home tab it opens a popup menu of MoreMenuItem
 * entries, built once. On the other two tabs it starts a creation screen for a result.
 */
package com.telnevio.community.ui.smarthome;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.itgreal.home.R;
import com.telnevio.aihomelib.model.GHDeviceZone;
import com.telnevio.aihomelib.model.GHSaasListResult;
import com.telnevio.community.ui.base.BaseFragment;
import com.telnevio.community.ui.base.BaseTopActivity;
import com.telnevio.community.ui.smarthome.apartment.ZoneActivity;
import com.telnevio.community.ui.smarthome.automate.AutomateInfoActivity;
import com.telnevio.community.ui.smarthome.camera.AddCameraStep1Activity;
import com.telnevio.community.ui.smarthome.gateway.MyGatewayActivity;
import com.telnevio.community.ui.smarthome.prename.AddPresetNameActivity;
import com.telnevio.community.util.ActivityUtil;
import com.telnevio.community.util.ScreenUtil;
import com.telnevio.communitylib.model.CHUserType;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.IntentKey;
import unnamed.ResultObserver;
import unnamed.ValuePair;
import io.reactivex.disposables.Disposable;

public class AIHomeActivity extends BaseTopActivity {

    @BindView(R.id.button_home)
    public RadioButton buttonHome;
    @BindView(R.id.button_scene)
    public RadioButton buttonScene;
    @BindView(R.id.button_auto)
    public RadioButton buttonAuto;
    @BindView(R.id.bottom_bar)
    public RadioGroup bottomBar;
    @BindView(R.id.space)
    public Space space;

    /**
     * Filled by the zone request in initView with the server's zones in returned order, preceded
     * by a synthetic entry with a null id labelled by R.string.all; null until that request
     * delivers.
     */
    public List<GHDeviceZone> zones;

    /**
     * Created together in initFragments; onBottomTabChanged only shows and hides them while all
     * three are non-null.
     */
    public BaseFragment homeFragment, sceneFragment, automateFragment;
    /**
     * Built on the first showMoreMenu call and reused after that; onMoreMenuItemClick dismisses
     * it.
     */
    public PopupWindow moreMenuPopup;

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
    }

    @Override
    public int getTitleResId() {
        return super.getTitleResId();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_aihome;
    }

    @Override
    public void initView( Bundle mSavedInstanceState) {
        super.initView(mSavedInstanceState);
        showRightView();
        setTopTitle(R.string.aihome);
        useHomeTopBarStyle();
        setRightIcon(R.drawable.ic_more);

        //获取房间数据
        ncService.getDeviceZonesList().compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ResultObserver<GHDeviceZone[]>() {
                    @Override
                    public void onNext( GHDeviceZone[] data) {
                        zones = new ArrayList<>(Arrays.asList(data));
                        // Index 0 is the synthetic "all" zone, so the real zones start at index 1.
                        zones.add(0, new GHDeviceZone(null, getString(R.string.all),null));
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(AIHomeActivity.this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });

        // The listener is registered and the fragments are added before the home button is checked
        // below, so that check can run onBottomTabChanged against existing fragments and apply the
        // home tab's show/hide and top-bar styling.
        bottomBar.setOnCheckedChangeListener(this::onBottomTabChanged);
        initFragments();
        buttonHome.setChecked(true);
    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        // The action follows the checked tab; if none of the three ids is checked, only the base
        // handler runs.
        switch (bottomBar.getCheckedRadioButtonId()) {
            case R.id.button_home:
                showMoreMenu();
                break;

            case R.id.button_scene:
                Intent intent = new Intent(this, AddPresetNameActivity.class);
                intent.putExtra(IntentKey.TYPE.getKey(), 1022);
                startActivityForResult(intent, 0);
                break;

            case R.id.button_auto:
                Intent intentTrigger = new Intent(this, AutomateInfoActivity.class);
                intentTrigger.putExtra("funType", "new");
                startActivityForResult(intentTrigger, 1);
                break;
        }
    }

    /**
     * Adds all three fragments to the same container in one transaction without hiding any of
     * them. Until a tab switch commits they overlap, with homeFragment added last and drawn on
     * top.
     */
    public final void initFragments() {
        FragmentTransaction ft = getSupportFragmentManager()
                .beginTransaction();
        homeFragment = new HomeFragment();
        sceneFragment = new SceneFragment();
        automateFragment = new AutomateFragment();
        ft.add(R.id.fragment_container, sceneFragment);
        ft.add(R.id.fragment_container, automateFragment);
        ft.add(R.id.fragment_container, homeFragment);
        ft.commit();
    }

    /**
     * showMoreMenu builds the popup rows from values(), so the declaration order here is the menu
     * order. onMoreMenuItemClick maps a row back to its constant.
     */
    public enum MoreMenuItem {
        RoomManage(R.string.room_manage),
        PermissionManage(R.string.permission_manage),
        Message(R.string.message_record),
        AddCamera(R.string.add_ys_camera),
        MyGateway(R.string.my_gateway);

        private int textRes;

        MoreMenuItem(int textRes) {
            this.textRes = textRes;
        }

        public int getTextRes() {
            return textRes;
        }
    }

    public class MoreMenuAdapter extends BaseQuickAdapter<MoreMenuItem, BaseViewHolder> {
        public MoreMenuAdapter(List<MoreMenuItem> data) {
            super(R.layout.item_more_menu, data);
        }

        @Override
        public void convert(@NonNull BaseViewHolder helper, MoreMenuItem item) {
            // Each row shows only the constant's string resource, in the tv_zone text view of
            // item_more_menu.
            helper.setText(R.id.tv_zone, item.getTextRes());
        }
    }

    /**
     * Sets the title, top-bar style and right icon for the checked tab, then shows that tab's
     * fragment and hides the other two in one faded transaction. Fragment commits run in commit
     * order, so this runs after the adds from initFragments. If any fragment is null the
     * transaction is committed empty and only the top bar changes; an id that is none of the three
     * changes nothing visible.
     */
    private void onBottomTabChanged( RadioGroup group,  int checkedId) {
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        switch (checkedId) {
            case R.id.button_home:
                setTopTitle(R.string.aihome);
                useHomeTopBarStyle();
                setRightIcon(R.drawable.ic_more);
                if (homeFragment != null && sceneFragment != null && automateFragment != null) {
                    transaction.show(homeFragment);
                    transaction.hide(sceneFragment);
                    transaction.hide(automateFragment);
                }
                break;
            case R.id.button_scene:
                setTopTitle(R.string.my_scene);
                useDefaultTopBarStyle();
                setRightIcon(R.drawable.ic_add);
                if (homeFragment != null && sceneFragment != null && automateFragment != null) {
                    transaction.hide(homeFragment);
                    transaction.show(sceneFragment);
                    transaction.hide(automateFragment);
                }
                break;
            case R.id.button_auto:
                setTopTitle(R.string.linkage);
                useDefaultTopBarStyle();
                setRightIcon(R.drawable.ic_add);
                if (homeFragment != null && sceneFragment != null && automateFragment != null) {
                    transaction.hide(homeFragment);
                    transaction.hide(sceneFragment);
                    transaction.show(automateFragment);
                }
                break;
        }
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        transaction.commit();
    }

    /**
     * Resolves the row through the typed adapter captured in showMoreMenu rather than the raw one
     * passed in, opens the matching page, then dismisses the popup.
     */
    private void onMoreMenuItemClick(MoreMenuAdapter adapter,  BaseQuickAdapter a,  View v, int position) {
        switch (adapter.getItem(position)) {
            case Message:
                ActivityUtil.openCordovaPage(this, "messages");
                break;

            case RoomManage:
                startActivity(new Intent(this, ZoneActivity.class));
                break;

            case PermissionManage:
                // The page is refused only when the current asset is known and is not Owner; when
                // getCurrentAsset() returns null the permission page still opens. The refusal
                // returns before the dismiss below, so the popup stays open behind the toast.
                if (ncService.getCurrentAsset() != null
                        && !CHUserType.Owner.equals(ncService.getCurrentAsset().getType())) {
                    showToast(R.string.only_owner_manage_permission);
                    return;
                }
                ActivityUtil.openCordovaPage(this, "permissionsMemberList");
                break;

            case AddCamera:
                startActivity(new Intent(this, AddCameraStep1Activity.class));
                break;

            case MyGateway:
                startActivity(new Intent(this, MyGatewayActivity.class));
                break;

            default:
        }
        // Reached by every case except a refused PermissionManage.
        moreMenuPopup.dismiss();
    }

    public final void showMoreMenu() {
        // The popup view, its list and adapter are built only once and kept in moreMenuPopup, so
        // later calls just show it again.
        if (moreMenuPopup == null) {
            View popupView = getLayoutInflater().inflate(R.layout.popup_more, null, false);
            RecyclerView recyclerMenu = popupView.findViewById(R.id.recycle_menu);
            List<MoreMenuItem> items = new ArrayList<>(Arrays.asList(MoreMenuItem.values()));
            MoreMenuAdapter adapter = new MoreMenuAdapter(items);
            adapter.setOnItemClickListener((a, v, position) -> onMoreMenuItemClick(adapter, a, v, position));
            recyclerMenu.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            recyclerMenu.setAdapter(adapter);
            // Width is fixed at 115dp converted to pixels, height wraps the list, and the last
            // argument makes the popup focusable while shown.
            moreMenuPopup = new PopupWindow(popupView,
                    ScreenUtil.dpToPx(this, 115),
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    true);
        }
        // runOnUiThread runs the show at once when already on the main thread and otherwise posts
        // it there.
        runOnUiThread(this::showMenuPopup);
    }

    private void showMenuPopup() {
        // Places the popup below the status bar and the top bar, anchored to the space view with
        // top/right gravity and shifted left by general_fourteen. For example, a 63px status bar
        // and a 144px top bar give offsetY = 207, and a 42px dimension gives offsetX = -42.
        int offsetX = -getResources().getDimensionPixelOffset(R.dimen.general_fourteen);
        int offsetY = ScreenUtil.getStatusBarHeight(this) +
                getResources().getDimensionPixelOffset(R.dimen.topbar_layout_height);
        moreMenuPopup.showAsDropDown(space, offsetX, offsetY, Gravity.TOP | Gravity.RIGHT);
    }

    /**
     * Shows the top bar's right-hand action (R.id.topbar_right) as the icon alone.
     */
    public void setRightIcon(int drawableRes) {
        // Clearing the text and passing 0 for the other three sides leaves drawableRes, on the
        // right, as the only content.
        TextView rightView = findViewById(R.id.topbar_right);
        rightView.setText(null);
        rightView.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableRes, 0);
        showRightView();
    }

    public void showRightView() {
        findViewById(R.id.topbar_right).setVisibility(View.VISIBLE);
    }

    /**
     * The home tab's top bar takes the page background, so the zone tabs below read as part of it;
     * the scene and linkage tabs use the standard top bar colour.
     */
    public void useHomeTopBarStyle() {
        applyTopBarStyle(R.color.ui_background, R.color.ui_text);
    }

    public void useDefaultTopBarStyle() {
        applyTopBarStyle(R.color.ui_topbar, R.color.white);
    }

    private void applyTopBarStyle(int backgroundColorRes, int textColorRes) {
        // getColor with a Theme argument resolves the colour against this activity's theme; the
        // title and the right action get the same text colour.
        findViewById(R.id.topbar).setBackgroundResource(backgroundColorRes);
        ((TextView) findViewById(R.id.topbar_title)).setTextColor(getResources().getColor(textColorRes, getTheme()));
        ((TextView) findViewById(R.id.topbar_right)).setTextColor(getResources().getColor(textColorRes, getTheme()));
    }
}
