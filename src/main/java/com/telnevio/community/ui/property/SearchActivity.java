/*
 * Runs a timed device discovery, lists the devices found and binds the one the user taps. initView
 * loads and starts a looping set of search animations and builds the list. It then takes the
 * discovery service from the application, subscribes to its device changes and finally calls
 * startSearch. routerList is shared by the adapter, the change callback and showNoDevice, while
 * three Groups switch between the searching, found and nothing-found states. A main-thread handler
 * carries both the animation restarts and the five-second search timeout, and onDestroy empties
 * it.
 */
package com.telnevio.community.ui.property;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.itgreal.home.R;
import com.telnevio.aihomelib.BaseApplication;
import com.telnevio.aihomelib.model.RecvMsg;
import com.telnevio.aihomelib.service.GHNsdpService;
import com.telnevio.community.ui.base.BaseTopActivity;
import com.telnevio.community.ui.widget.RecycleViewDivider;
import com.telnevio.community.util.ScreenUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;

import unnamed.ApartmentChangedEvent;
import unnamed.Disposable;
import unnamed.ResultObserver;

public class SearchActivity extends BaseTopActivity {
    @BindView(R.id.group_no_device)
    public Group groupNoDevice;
    @BindView(R.id.group_searching)
    public Group groupSearching;
    @BindView(R.id.group_found_ai)
    public Group groupFoundAi;
    @BindView(R.id.image_wave1)
    public ImageView imageWave1;
    @BindView(R.id.image_wave2)
    public ImageView imageWave2;
    @BindView(R.id.image_dot1)
    public ImageView imageDot1;
    @BindView(R.id.image_dot2)
    public ImageView imageDot2;
    @BindView(R.id.image_dot3)
    public ImageView imageDot3;
    @BindView(R.id.image_dot4)
    public ImageView imageDot4;
    @BindView(R.id.image_dot5)
    public ImageView imageDot5;
    @BindView(R.id.recycle_router)
    public RecyclerView recycleRouter;
    @BindView(R.id.layout_search)
    public ConstraintLayout layoutSearch;


    /**
     * Seven animations are started together, but only waveAnimation1 gets a listener, so its end
     * drives the restart of all of them.
     */
    public Animation waveAnimation1, waveAnimation2, dotAnimation1, dotAnimation2, dotAnimation3, dotAnimation4, dotAnimation5;

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTopTitle(R.string.add_by_search);

        initAnimations();
        initRouterList();

        // The service may be null, in which case no changes are observed and startSearch does
        // nothing.
        nsdpService = ((BaseApplication) getApplicationContext()).getNsdpService();

        if (nsdpService != null) {
            nsdpService.observeDeviceChanges()
                    .l(bindToLifecycle())
                    .S(AndroidSchedulers.mainThread())
                    .e0(unInit -> {
                        // groupNoDevice is INVISIBLE from startSearch until a timeout finds
                        // nothing, so changes that arrive once the no-device state is showing are
                        // ignored until the next search.
                        if (groupNoDevice.getVisibility() == View.INVISIBLE) {
                            routerList.clear();
                            // Every change replaces the whole list from the service rather than
                            // merging into it.
                            routerList.addAll(nsdpService.getDeviceList(null));
                            if (!routerList.isEmpty()) {
                                routerAdapter.notifyDataSetChanged();
                                groupFoundAi.setVisibility(View.VISIBLE);
                                groupSearching.setVisibility(View.INVISIBLE);

                                // updatePreLayout pushes each group's new visibility onto the
                                // views it references inside layoutSearch.
                                groupFoundAi.updatePreLayout(layoutSearch);
                                groupSearching.updatePreLayout(layoutSearch);
                            }
                        }
                    });
        }

        startSearch();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    public void onDestroy() {
        // Removing the listener stops onAnimationEnd from posting another restart. Clearing the
        // handler drops any pending restart or timeout, so no queued runnable touches the views
        // after destruction.
        if (waveAnimation1 != null) {
            waveAnimation1.setAnimationListener(null);
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public List<RecvMsg> routerList;
    public RouterAdapter routerAdapter;

    /**
     * The null check on routerAdapter makes this build the list only once, so a repeated call adds
     * no second list and no second divider.
     */
    public final void initRouterList() {
        if (routerAdapter == null) {
            routerList = new ArrayList<>();
            routerAdapter = new RouterAdapter(routerList);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            recycleRouter.setLayoutManager(layoutManager);

            // Tapping a row binds that device by its sn. The adding state shows on subscribe, and
            // a failure hides it and reports the error message. Completion hides it, reports
            // success, sends an ApartmentChangedEvent and closes the screen.
            routerAdapter.setOnItemClickListener((adapter, view, position) -> {
                RecvMsg routerInfo = (RecvMsg) adapter.getItem(position);
                ghService.bindDevice(routerInfo.getModel().getSn())
                        .j0(Schedulers.b())
                        .S(AndroidSchedulers.mainThread())
                        .d(new ResultObserver<Unit>() {
                            @Override
                            public void onStart(Disposable d) {
                                showAddingState();
                            }

                            @Override
                            public void onResult(Unit unit) {
                            }

                            @Override
                            public void onFailure(Throwable e) {
                                hideAddingState();
                                showAddError(e.getMessage());
                            }

                            @Override
                            public void onComplete() {
                                hideAddingState();
                                showAddSuccess(R.string.add_successfully);

                                // trigger apartment changed event.
                                EventBus.getDefault().n(new ApartmentChangedEvent(false));
                                finish();
                            }
                        });
            });
            // bindToRecyclerView attaches the adapter to recycleRouter, so no separate setAdapter
            // call follows.
            routerAdapter.bindToRecyclerView(recycleRouter);
            recycleRouter.addItemDecoration(new RecycleViewDivider(this,
                    LinearLayoutManager.HORIZONTAL,
                    ScreenUtil.dp2px(getApplicationContext(), 1f),
                    getColor(R.color.general_divider),
                    getResources().getDimensionPixelOffset(R.dimen.general_twenty)));
            recycleRouter.setNestedScrollingEnabled(false);
        }
    }

    public class RouterAdapter extends BaseQuickAdapter<RecvMsg, BaseViewHolder> {

        public RouterAdapter(@Nullable List<RecvMsg> data) {
            super(R.layout.item_text, data);
        }

        @Override
        public void convert(@NonNull BaseViewHolder helper, RecvMsg item) {
            // show only the last 12 characters of the sn
            final String snShow = item.getModel().getSn().length() > 12
                    ? item.getModel().getSn().substring(item.getModel().getSn().length() - 12) : item.getModel().getSn();
            // For a 15-character sn the substring starts at index 3, keeping the last 12, while an
            // sn of 12 or fewer characters is shown whole. The device name and the sn are joined
            // with no separator.
            helper.setText(R.id.text_content,
                    item.getModel().getDevice() + snShow);
            // Position comes from indexOf on the data, so equal items get the first one's index. A
            // lone row gets the all-corners background, the first row the top-corners one, the
            // last row the bottom-corners one and the others the plain one. With three rows that
            // gives top, plain, bottom.
            int position = getData().indexOf(item);
            if (getData().size() == 1) {
                helper.itemView.setBackgroundResource(R.drawable.bg_rect_white_corners_15_pressed);
            } else if (position == 0) {
                helper.itemView.setBackgroundResource(R.drawable.bg_rect_white_top_corners_15_pressed);
            } else if (position == getData().size() - 1) {
                helper.itemView.setBackgroundResource(R.drawable.bg_rect_white_bottom_corners_15_pressed);
            } else {
                helper.itemView.setBackgroundResource(R.drawable.bg_rect_white_pressed);
            }
        }
    }

    /**
     * Loads all seven animations and starts them once, after which the wave listener keeps them
     * looping.
     */
    public final void initAnimations() {
        waveAnimation1 = AnimationUtils.loadAnimation(this, R.anim.search_wave1);
        waveAnimation2 = AnimationUtils.loadAnimation(this, R.anim.search_wave2);
        dotAnimation1 = AnimationUtils.loadAnimation(this, R.anim.search_dot1);
        dotAnimation2 = AnimationUtils.loadAnimation(this, R.anim.search_dot2);
        dotAnimation3 = AnimationUtils.loadAnimation(this, R.anim.search_dot3);
        dotAnimation4 = AnimationUtils.loadAnimation(this, R.anim.search_dot4);
        dotAnimation5 = AnimationUtils.loadAnimation(this, R.anim.search_dot5);

        waveAnimation1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // When wave 1 ends, all seven restart together 832 ms later, so one cycle lasts
                // wave 1's duration plus that pause.
                handler.postDelayed(this::restartWave, 832);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            private void restartWave() {
                startAnimations();
            }
        });

        startAnimations();
    }

    public final void startAnimations() {
        imageWave1.startAnimation(waveAnimation1);
        imageWave2.startAnimation(waveAnimation2);
        imageDot1.startAnimation(dotAnimation1);
        imageDot2.startAnimation(dotAnimation2);
        imageDot3.startAnimation(dotAnimation3);
        imageDot4.startAnimation(dotAnimation4);
        imageDot5.startAnimation(dotAnimation5);
    }

    public GHNsdpService nsdpService;
    public Handler handler = new Handler(Looper.getMainLooper());

    /**
     * A debounced click on btn_search, wired in the view binding, reruns the search.
     */
    @OnClick(R.id.btn_search)
    public void onViewClicked() {
        startSearch();
    }


    /**
     * Clears old results, calls startDiscovery with an empty string, switches to the searching
     * state and schedules showNoDevice for 5000 ms later.
     */
    public final void startSearch() {
        if (nsdpService != null) {
            routerList.clear();
            nsdpService.startDiscovery("");

            groupNoDevice.setVisibility(View.INVISIBLE);
            groupSearching.setVisibility(View.VISIBLE);

            groupNoDevice.updatePreLayout(layoutSearch);
            groupSearching.updatePreLayout(layoutSearch);

            handler.postDelayed(this::showNoDevice, 5000);
        }
    }

    private void showNoDevice() {
        // The no-device state appears only if nothing arrived within those five seconds. Otherwise
        // the found state set by the change callback stays.
        if (routerList.isEmpty()) {
            groupNoDevice.setVisibility(View.VISIBLE);
            groupSearching.setVisibility(View.INVISIBLE);
            groupNoDevice.updatePreLayout(layoutSearch);
            groupSearching.updatePreLayout(layoutSearch);
        }
    }
}
