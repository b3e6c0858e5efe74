/*
 * Shows a community's functions as a grid of the user's own functions, capped at LIMIT, above a
 * list of category rows that each hold their own grid, and lets the user edit the own list.
 * initView binds the adapters first, then loadFunList fetches data, refills myFunList,
 * categoryList and their snapshot copies, and rebuilds the category rows. applyEditMode turns on
 * edit mode, which enables drag reordering and lets taps move functions between the own grid and a
 * row's addable list. The adapters change myFunList and each CategoryItem's lists directly. Edit
 * mode ends by saving myFunList through saveFunChanges or, after a dialog, by restoring the
 * snapshots.
 */
package com.telnevio.community.ui.fun;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.constraintlayout.widget.Group;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.module.DraggableModule;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.itgreal.home.R;
import com.telnevio.aihomelib.utils.BuriedConstants;
import com.telnevio.community.event.FunEvent;
import com.telnevio.community.ui.base.BaseTopActivity;
import com.telnevio.community.ui.dialog.ConfirmDialog;
import com.telnevio.community.util.FunctionRouter;
import com.telnevio.community.util.ImageUtility;
import com.telnevio.community.util.ScreenUtil;
import com.telnevio.communitylib.model.CHCommunityFunction;
import com.telnevio.communitylib.model.CHCommunityFunctionCategory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.Observable;
import unnamed.ConfirmDialogListener;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import unnamed.IntentKey;
import unnamed.RequestCode;
import io.reactivex.disposables.Disposable;
import unnamed.ResultObserver;
import unnamed.AnalyticsTarget;
import unnamed.CommunityRepository.CommunityRepositoryDefaults;

public class FunActivity extends BaseTopActivity {

    /**
     * Maximum size of the own function list. Only the add path in CategoryAdapter checks it, so
     * with 7 functions already present a further add shows the upper-limit toast.
     */
    public static final int LIMIT = 7;

    @BindView(R.id.recycle_my_fun)
    public RecyclerView recycleMyFun;

    @BindView(R.id.recycle_more_fun)
    public RecyclerView recycleMoreFun;

    @BindView(R.id.group_edit_fun)
    public Group groupEditFun;

    @BindView(R.id.scrollView)
    public NestedScrollView nestedScrollView;

    /**
     * Id from the ID extra. After the first successful load it decides a one-time scroll to the
     * bottom, and then it is set to null.
     */
    public String funId;
    /**
     * Backing list of myFunAdapter. The adapter holds this same list, so its remove, addData and
     * drag reordering change it directly, and saveFunChanges sends it as it stands.
     */
    public List<CHCommunityFunction> myFunList;
    public FunctionEditAdapter myFunAdapter;
    public CategoryAdapter moreFunAdapter;
    /**
     * True between applyEditMode(true) and applyEditMode(false). It decides whether taps open a
     * function or move it, and what back and the right header action do.
     */
    public boolean editing;
    public ItemTouchHelper itemTouchHelper;
    /**
     * Stays null when the DATA extra is absent, and is passed unchanged to every repository call.
     */
    public String communityId = null;
    /**
     * Category models from the repository. buildCategories copies their function arrays into
     * CategoryItem rows, so edits in the rows never reach these objects.
     */
    public List<CHCommunityFunctionCategory> categoryList;
    /**
     * Copy of myFunList taken at the last load or save. onResumeCheck compares against it, and the
     * discard path restores from it.
     */
    public List<CHCommunityFunction> originalMyFunList;
    /**
     * Created on first need and reused for every empty-save confirmation.
     */
    public ConfirmDialog saveDialog;
    /**
     * Copy of categoryList taken at the last load or save. Discarding edits restores categoryList
     * from it before the rows are rebuilt.
     */
    public List<CHCommunityFunctionCategory> originalCategoryList;
    public ConfirmDialog cancelDialog;


    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The lists are created once and later refilled in place, because myFunAdapter keeps a
        // reference to myFunList.
        myFunList = new ArrayList<>();
        categoryList = new ArrayList<>();
        originalMyFunList = new ArrayList<>();
        originalCategoryList = new ArrayList<>();
        funId = getIntent().getStringExtra(IntentKey.ID.getKey());
        if (getIntent().hasExtra(IntentKey.DATA.getKey())) {
            communityId = getIntent().getStringExtra(IntentKey.DATA.getKey());
        }
    }

    /**
     * Back while editing checks for unsaved edits first.
     */
    @Override
    public void onBackPressed() {
        if (editing) {
            onResumeCheck();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Detects unsaved edits by comparing ids position by position with the snapshot, so removals,
     * additions and drag reordering all count. For example, original [a,b,c] against current
     * [b,a,c] differs at index 0 and opens the dialog. Identical lists just leave edit mode.
     */
    public void onResumeCheck() {
        // Checking the sizes first also keeps the indexed loop below within the bounds of
        // originalMyFunList.
        if (myFunList.size() != originalMyFunList.size()) {
            showCancelDialog();
        } else {
            for (int i = 0; i < myFunList.size(); i++) {
                if (!Objects.equals(myFunList.get(i).getId(), originalMyFunList.get(i).getId())){
                    showCancelDialog();
                    return;
                }
            }
            applyEditMode(false);
        }
    }

    /**
     * Chains two requests. The category fetch runs first, then flatMap ignores its result and
     * requestCategories fetches the function list, so only the functions array reaches onNext.
     */
    public final void loadFunList() {
        CommunityRepositoryDefaults.fetchCommunityCategories(ncService, communityId)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(categories -> requestCategories(categories))
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<CHCommunityFunction[]>() {

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        showLoading();
                    }

                    @Override
                    public void onNext(CHCommunityFunction[] functions) {
                        // The own list takes the server array, while the categories come from
                        // CommunityRepositoryDefaults.categoryList. Both snapshots are refilled
                        // from the same sources, so a fresh load starts with no pending edits. The
                        // views are refreshed later, in onComplete.
                        myFunList.clear();
                        myFunList.addAll(Arrays.asList(functions));
                        categoryList.clear();
                        categoryList.addAll(CommunityRepositoryDefaults.categoryList(ncService, communityId));
                        originalMyFunList.clear();
                        originalMyFunList.addAll(Arrays.asList(functions));
                        originalCategoryList.clear();
                        originalCategoryList.addAll(CommunityRepositoryDefaults.categoryList(ncService, communityId));
                    }

                    @RequiresApi(api = Build.VERSION_CODES.N)
                    @Override
                    public void onError(Throwable e) {
                        // Fall back to the cached data when the request fails
                        hideLoading();
                        myFunList.clear();
                        myFunList.addAll(CommunityRepositoryDefaults.functions(ncService, communityId));
                        categoryList.clear();
                        categoryList.addAll(CommunityRepositoryDefaults.categoryList(ncService, communityId));
                        originalMyFunList.clear();
                        originalMyFunList.addAll(CommunityRepositoryDefaults.functions(ncService, communityId));
                        originalCategoryList.clear();
                        originalCategoryList.addAll(CommunityRepositoryDefaults.categoryList(ncService, communityId));
                        // The views are refreshed here as well, since onComplete does not run
                        // after onError.
                        myFunAdapter.notifyDataSetChanged();
                        moreFunAdapter.setNewData(buildCategories(categoryList, new ArrayList<>(CommunityRepositoryDefaults.categories(ncService, communityId))));
                    }

                    @RequiresApi(api = Build.VERSION_CODES.N)
                    @Override
                    public void onComplete() {
                        hideLoading();
                        myFunAdapter.notifyDataSetChanged();
                        // Each row pairs a category from categoryList with the function list of
                        // the entry that has the same code in
                        // CommunityRepositoryDefaults.categories.
                        moreFunAdapter.setNewData(buildCategories(categoryList, new ArrayList<>(CommunityRepositoryDefaults.categories(ncService, communityId))));
                        // Runs 500 ms later. It scrolls to the bottom only when funId is "3" or
                        // "4" and some row has that code. funId is then cleared, so a later reload
                        // does not scroll again.
                        nestedScrollView.postDelayed(() -> {
                            boolean isMore = moreFunAdapter.getData().stream().anyMatch(categoryItem -> categoryItem.getCode().equals(funId));
                            if (!TextUtils.isEmpty(funId) && (funId.equals("3") || funId.equals("4")) && isMore) {
                                nestedScrollView.fullScroll(View.FOCUS_DOWN);
                            }
                            funId = null;
                        }, 500);

                    }
                });


    }

    /**
     * Both arguments are ignored, and confirming saves the empty list.
     */
    private void onEmptyConfirm(RequestCode requestCode, Object o) {
        saveFunChanges();
    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        // In edit mode the right action saves. An empty own list first needs confirmation through
        // saveDialog, and confirming saves it empty. Outside edit mode the right action enters
        // edit mode.
        if (editing) {
            if (myFunList.isEmpty()) {
                if (saveDialog == null) {
                    saveDialog = new ConfirmDialog(
                            this,
                            (requestCode, o) -> {
                                onEmptyConfirm(requestCode, o);
                            },
                            RequestCode.COMMON
                    );
                }
                saveDialog.show();
                saveDialog.setMessage(R.string.empty_fun_tips);
            } else {
                saveFunChanges();
            }
        } else {
            applyEditMode(true);
        }
    }

    /**
     * Ignores the categories array and only fetches the community's functions. The throws clause
     * matches the RxJava Function that flatMap takes.
     */
    private Observable<CHCommunityFunction[]> requestCategories(CHCommunityFunctionCategory[] categories) throws Exception {
        return ncService.fetchCommunityFunctions(communityId);
    }

    /**
     * Each adapter is created only once. Later loads refresh them through notifyDataSetChanged or
     * setNewData instead of rebuilding them.
     */
    public final void initAdapters() {
        if (myFunAdapter == null) {
            myFunAdapter = new FunctionEditAdapter(myFunList);
            myFunAdapter.setOnItemClickListener((rep, view, position) -> onMyFunClick(rep, view, position));
            // Four columns, matching the quarter-width cells computed in FunctionEditAdapter.
            GridLayoutManager layoutManager = new GridLayoutManager(this, 4, RecyclerView.VERTICAL, false);
            recycleMyFun.setLayoutManager(layoutManager);
            recycleMyFun.setAdapter(myFunAdapter);
        }

        if (moreFunAdapter == null) {
            // categoryList is still empty at this point, so the constructor builds an empty row
            // list. The rows arrive later through setNewData.
            moreFunAdapter = new CategoryAdapter(categoryList);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
            recycleMoreFun.setLayoutManager(linearLayoutManager);
            recycleMoreFun.setAdapter(moreFunAdapter);
        }
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTopTitle(R.string.all_fun);
        setRightText(ncService.getCurrentUserInfo() == null ? "" : getString(R.string.edit));
        // The adapters are attached before loading because the load callbacks notify them.
        initAdapters();
        loadFunList();
    }

    /**
     * Confirm discards the edits: it leaves edit mode, refills both lists from the snapshots, and
     * rebuilds the rows, which resets each category's addable list. Cancel saves the current list
     * instead.
     */
    private ConfirmDialogListener createConfirmDialogListener() {
        return new ConfirmDialogListener() {
            @Override
            public void onConfirm(RequestCode requestCode, Object arg2) {
                applyEditMode(false);
                myFunList.clear();
                categoryList.clear();
                myFunList.addAll(originalMyFunList);

                categoryList.addAll(originalCategoryList);
                myFunAdapter.notifyDataSetChanged();
                moreFunAdapter.setNewData(buildCategories(categoryList, new ArrayList<>(CommunityRepositoryDefaults.categories(ncService, communityId))));
            }

            @Override
            public void onCancel(RequestCode requestCode, Object arg2) {
                saveFunChanges();
            }
        };
    }

    /**
     * Every tap is tracked as a function click under the own-functions module name. The tap then
     * opens the function, or in edit mode removes it from the own list.
     */
    private void onMyFunClick(BaseQuickAdapter rep, View view, int position) {
        CHCommunityFunction data = (CHCommunityFunction) rep.getItem(position);
        if (data == null) {
            return;
        }

        HashMap<String, Object> buriedPointMap = new HashMap<>();
        buriedPointMap.put(BuriedConstants.INSTANCE.getEventKey(), BuriedConstants.INSTANCE.getFunctionClickEvent());
        buriedPointMap.put(BuriedConstants.INSTANCE.getFunctionIdKey(), data.getId());
        buriedPointMap.put(BuriedConstants.INSTANCE.getFunctionNameKey(), data.getName());
        buriedPointMap.put(BuriedConstants.INSTANCE.getModuleNameKey(), getString(R.string.my_fun));
        AnalyticsTarget.AnalyticsHelper.trackEvent(ncService, buriedPointMap, true);

        if (editing) {
            // Give the removed function back to its category
            int i = 0;
            // Finds the row whose id equals the function's category id and appends the function to
            // that row's addable list, so the function's add badge shows again when the row is
            // rebound.
            for (CategoryItem categoryItem : moreFunAdapter.getData()) {
                if (categoryItem.getId2().equals(data.getCategoryId())) {
                    moreFunAdapter.getItem(i).getMyFunctions().add(data);
                    break;
                }
                i += 1;
            }
            moreFunAdapter.notifyItemChanged(i);
            // rep is myFunAdapter, so this removal shrinks myFunList itself.
            rep.remove(position);
        } else {
            // Outside edit mode the tap opens the function, passing the auth-verify request code.
            FunctionRouter.INSTANCE.openFunction(data, this, ncService, null, RequestCode.REQUEST_CODE_AUTH_VERIFY.getCode());
        }
    }

    /**
     * Sends myFunList in its current order. Only on completion does it leave edit mode and copy
     * the current lists into the snapshots. After a failed save the user stays in edit mode with
     * the edits intact and sees the error message.
     */
    public final void saveFunChanges() {
        CommunityRepositoryDefaults.updateFunctionAttentionList(ncService, myFunList, communityId)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<Unit>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        showLoading();
                    }

                    @Override
                    public void onNext(Unit unit) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        showMessage(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        hideLoading();
                        showToast(R.string.save_successfully);
                        applyEditMode(false);
                        originalMyFunList.clear();
                        originalMyFunList.addAll(myFunList);

                        originalCategoryList.clear();
                        originalCategoryList.addAll(categoryList);
                        // An emptied own list triggers a reload, so the screen shows what the
                        // server now returns.
                        if (myFunList.isEmpty()) {
                            loadFunList();
                        }
                        // Posted sticky, so a subscriber that registers later still receives the
                        // change for this community.
                        EventBus.getDefault().postSticky(new FunEvent(communityId));
                    }
                });

    }


    /**
     * Created once and reused. Its listener chooses between discarding and saving.
     */
    public final void showCancelDialog() {
        if (cancelDialog == null) {
            cancelDialog = new ConfirmDialog(
                    this,
                    createConfirmDialogListener(),
                    RequestCode.COMMON
            );
        }
        cancelDialog.show();
        cancelDialog.setMessage(R.string.cacnel_fun_tips);
    }

    /**
     * Switches both grids and the header together. Mode 1 on the own grid shows a delete badge on
     * every cell. Mode 2 on the category rows reaches each nested grid and shows an add badge on
     * addable functions only. Mode 0 hides all badges.
     */
    public final void applyEditMode(boolean isEdit) {
        editing = isEdit;
        if (isEdit) {
            // The drag helper is attached only once and afterwards just enabled or disabled, so
            // repeated edit sessions never attach it twice.
            if (itemTouchHelper == null) {

                itemTouchHelper = myFunAdapter.getDraggableModule().getItemTouchHelper();
                itemTouchHelper.attachToRecyclerView(recycleMyFun);
            }

            myFunAdapter.getDraggableModule().setDragEnabled(true);
            myFunAdapter.setActionMode(1);
            myFunAdapter.notifyDataSetChanged();

            moreFunAdapter.setActionMode(2);
            // This refresh is what applies the new mode to the rows, because CategoryAdapter hands
            // actionMode to a new nested adapter on each bind.
            moreFunAdapter.notifyDataSetChanged();

            groupEditFun.setVisibility(View.VISIBLE);
            setRightText(R.string.save);
            setLeftTextRes(R.string.cancel);
            setBackVisible(false);
        } else {
            myFunAdapter.getDraggableModule().setDragEnabled(false);
            myFunAdapter.setActionMode(0);
            myFunAdapter.notifyDataSetChanged();

            moreFunAdapter.setActionMode(0);
            moreFunAdapter.notifyDataSetChanged();

            groupEditFun.setVisibility(View.GONE);
            setRightText(R.string.edit);
            setLeftText("");
            setBackVisible(true);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_fun;
    }


    /**
     * Builds one row per category that has a function array and skips categories whose array is
     * null. The addable list is a mutable copy of the category's own functions. The shown list is
     * a copy of the functions of the first entry in allCategories with the same code. If no entry
     * has that code, get() throws NoSuchElementException.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public final List<CategoryItem> buildCategories(List<CHCommunityFunctionCategory> myCategories, List<CHCommunityFunctionCategory> allCategories) {
        List<CategoryItem> list = new ArrayList<>();
        if (!myCategories.isEmpty()) {
            for (CHCommunityFunctionCategory myCategory : myCategories) {
                if (myCategory.getFunctionList() != null) {
                    list.add(
                            new CategoryItem(
                                    myCategory.getId(),
                                    myCategory.getName(),
                                    myCategory.getCode(),
                                    new ArrayList<>(Arrays.asList(myCategory.getFunctionList())),
                                    new ArrayList<>(Arrays.asList(
                                            allCategories.stream()
                                                    .filter(c -> isSameCategoryCode(myCategory, c))
                                                    .findFirst()
                                                    .get()
                                                    .getFunctionList()
                                    ))
                            )
                    );
                }
            }
        }
        // Rows are ordered by their code parsed as an int, so codes must be numeric strings. For
        // example, "10" sorts after "2", which a plain string sort would reverse.
        list.sort(Comparator.comparingInt(FunActivity::parseCategoryCode));
        return list;
    }

    public static boolean isSameCategoryCode(CHCommunityFunctionCategory myCategory, CHCommunityFunctionCategory category) {
        return Objects.equals(myCategory.getCode(), category.getCode());
    }

    public static int parseCategoryCode(CategoryItem item) {
        // Integer.parseInt throws NumberFormatException for a null or non-numeric code.
        return Integer.parseInt(item.getCode());
    }

    /**
     * One adapter class serves both the own grid and every nested category grid. actionMode and
     * selectedFunctions decide which badge each cell shows.
     */
    public class FunctionEditAdapter extends BaseQuickAdapter<CHCommunityFunction, BaseViewHolder> implements DraggableModule {

        /**
         * Set only for nested category grids, where it is the row's addable list itself, not a
         * copy. Mode 2 reads it, so it must be set before binding in that mode.
         */
        public List<CHCommunityFunction> selectedFunctions;

        public int actionMode;

        /**
         * A quarter of the screen width after subtracting the general_twenty margin on both sides.
         * For example, with a 1080 px screen and a 60 px margin each cell is (1080 - 120) / 4 =
         * 240 px.
         */
        public final int itemWidth = (ScreenUtil.getScreenWidth(FunActivity.this) -
                getResources().getDimensionPixelSize(R.dimen.general_twenty) * 2) / 4;
        public final int itemHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

        public FunctionEditAdapter(@Nullable List<CHCommunityFunction> data) {
            super(R.layout.item_fun_edit, data);
        }

        @RequiresApi(api = Build.VERSION_CODES.N)
        @Override
        public void convert(@NonNull BaseViewHolder helper, CHCommunityFunction function) {
            ViewGroup.MarginLayoutParams layoutParams = (RecyclerView.LayoutParams) helper.itemView.getLayoutParams();
            layoutParams.width = itemWidth;
            layoutParams.height = itemHeight;
            helper.itemView.setLayoutParams(layoutParams);

            // An empty name falls back to the title FunctionRouter gives for the function code.
            // The local icon for that code is set first, so every cell has an image.
            helper.setText(R.id.tv_fun_edit_name, TextUtils.isEmpty(function.getName()) ? getString(FunctionRouter.INSTANCE.getFunctionTitle(function.getFunctionCode())) : function.getName())
                    .setImageResource(R.id.iv_fun_edit_code, FunctionRouter.INSTANCE.getFunctionIcon(function.getFunctionCode()));
            ImageView imageView = helper.getView(R.id.iv_fun_edit_code);
            // A remote icon, when present, is loaded over the local one, and a failed load puts
            // the local icon back.
            if (!TextUtils.isEmpty(function.getIcon())) {
                ImageUtility.displayImageWithListener(imageView, function.getIcon(), 3, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        imageView.setImageResource(FunctionRouter.INSTANCE.getFunctionIcon(function.getFunctionCode()));
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
            }

            if (actionMode == 1) {
                helper.setImageResource(R.id.iv_fun_edit_action, R.drawable.ic_edit_delete)
                        .setVisible(R.id.iv_fun_edit_action, true);
            } else if (actionMode == 2) {
                // In mode 2 the add badge shows only while the function is still in the row's
                // addable list.
                helper
                        .setImageResource(R.id.iv_fun_edit_action, R.drawable.ic_edit_add)
                        .setVisible(R.id.iv_fun_edit_action, selectedFunctions.stream().anyMatch(cf -> isSameFunction(function, cf)));
            } else {
                helper.setVisible(R.id.iv_fun_edit_action, false);
            }
        }

        public void setActionMode(int actionMode) {
            this.actionMode = actionMode;
        }

        public void setSelectedFunctions(List<CHCommunityFunction> selectedFunctions) {
            this.selectedFunctions = selectedFunctions;
        }

    }

    private static boolean isSameFunction(CHCommunityFunction function, CHCommunityFunction cf) {
        return Objects.equals(cf.getId(), function.getId());
    }


    /**
     * Each row shows a category title above a nested four-column grid of that category's
     * functions.
     */
    public class CategoryAdapter extends BaseQuickAdapter<CategoryItem, BaseViewHolder> {

        public int actionMode = 0;

        public CategoryAdapter(@Nullable List<CHCommunityFunctionCategory> myCategories) {
            // Passes the same list as both arguments. With the empty list used at creation this
            // yields an empty row list.
            super(R.layout.item_fun_recycle, buildCategories(myCategories, myCategories));
        }

        @Override
        @RequiresApi(api = Build.VERSION_CODES.N)
        public void convert(@NonNull BaseViewHolder holder, CategoryItem item) {
            // Collapse categories without any function
            ViewGroup.MarginLayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            layoutParams.height = item.getMoreFunctions().isEmpty() ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.width = item.getMoreFunctions().isEmpty() ? 0 : ViewGroup.LayoutParams.MATCH_PARENT;
            holder.itemView.setLayoutParams(layoutParams);
            holder.itemView.setVisibility(item.getMoreFunctions().isEmpty() ? View.GONE : View.VISIBLE);
            holder.setText(R.id.text_type, item.getName());

            RecyclerView moreFunRecycleView = holder.getView(R.id.recycle_fun);
            // A new nested adapter is built on every bind and shares the row's moreFunctions and
            // myFunctions lists. Changes made through it land in the CategoryItem and survive
            // rebinding.
            FunctionEditAdapter functionEditAdapter = new FunctionEditAdapter(item.getMoreFunctions());
            functionEditAdapter.setSelectedFunctions(item.getMyFunctions());
            functionEditAdapter.setActionMode(actionMode);
            functionEditAdapter.setOnItemClickListener((rep, view, position) -> onFunctionClicked(item, functionEditAdapter, rep, view, position));
            moreFunRecycleView.setLayoutManager(new GridLayoutManager(FunActivity.this, 4, RecyclerView.VERTICAL, false));
            moreFunRecycleView.setAdapter(functionEditAdapter);

        }

        /**
         * Tracks the tap under the category's name as module. The tap then opens the function, or
         * in edit mode moves it into the own list.
         */
        private void onFunctionClicked(CategoryItem item, FunctionEditAdapter functionEditAdapter,
                                       BaseQuickAdapter rep, View view, int position) {
            CHCommunityFunction data = (CHCommunityFunction) rep.getItem(position);
            if (data == null) {
                return;
            }

            HashMap<String, Object> buriedPointMap = new HashMap<>();
            buriedPointMap.put(BuriedConstants.INSTANCE.getEventKey(), BuriedConstants.INSTANCE.getFunctionClickEvent());
            buriedPointMap.put(BuriedConstants.INSTANCE.getFunctionIdKey(), data.getId());
            buriedPointMap.put(BuriedConstants.INSTANCE.getFunctionNameKey(), data.getName());
            buriedPointMap.put(BuriedConstants.INSTANCE.getModuleNameKey(), item.getName());
            AnalyticsTarget.AnalyticsHelper.trackEvent(ncService, buriedPointMap, true);

            if (editing) {
                // Only functions not yet added can be moved to my functions
                if (functionEditAdapter.selectedFunctions.stream().noneMatch(ms -> isSameFunction(data, ms))) {
                    return;
                }
                // Adds only while the own list holds fewer than LIMIT functions. With 6 it appends
                // to myFunList and removes the function from the row's addable list; with 7 it
                // shows the limit toast.
                if (myFunAdapter.getData().size() < LIMIT) {
                    myFunAdapter.addData(data);
                    functionEditAdapter.selectedFunctions.remove(functionEditAdapter.selectedFunctions.stream()
                            .filter(f -> isSameFunctionById(data, f)).findFirst().get());
                    // Rebinding the tapped cell hides its add badge. notifyDataSetChanged then
                    // rebinds every category row.
                    rep.notifyItemChanged(position);
                    notifyDataSetChanged();
                } else {
                    showToast(R.string.my_fun_reach_the_upper_limit);
                }
            } else {
                FunctionRouter.INSTANCE.openFunction(data, FunActivity.this, ncService, null, RequestCode.REQUEST_CODE_AUTH_VERIFY.getCode());
            }
        }

        /**
         * Functions match by id, the same rule isSameFunction uses.
         */
        private boolean isSameFunctionById(CHCommunityFunction data, CHCommunityFunction f) {
            return Objects.equals(f.getId(), data.getId());
        }


        public void setActionMode(int actionMode) {
            this.actionMode = actionMode;
        }
    }

    /**
     * Row model. The edit grid treats myFunctions as the addable list: a function leaves it when
     * added to the own list and returns when removed. moreFunctions is the list shown in the row's
     * grid.
     */
    public static class CategoryItem {
        public String id;
        public String name;
        public String code;
        public List<CHCommunityFunction> myFunctions;
        public List<CHCommunityFunction> moreFunctions;

        public CategoryItem(String id, String name, String code, List<CHCommunityFunction> myFunctions, List<CHCommunityFunction> moreFunctions) {
            this.id = id;
            this.name = name;
            this.code = code;
            this.myFunctions = myFunctions;
            this.moreFunctions = moreFunctions;
        }

        /**
         * Returns the category id, which onMyFunClick matches against a function's category id.
         */
        public String getId2() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getCode() {
            return code;
        }

        public List<CHCommunityFunction> getMyFunctions() {
            return myFunctions;
        }

        public List<CHCommunityFunction> getMoreFunctions() {
            return moreFunctions;
        }
    }
}
