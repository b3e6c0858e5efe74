/*
 * Shows a single-choice list of preset names for a type taken from the launching intent, and lets
 * the user pick one or type a custom name in a dialog. initView reads the type, value and index
 * extras, asks the controller for the title and items, pre-checks the item matching the incoming
 * value, and wires up the list and the complete button. The complete button and the dialog
 * callback both end in finishWithName. By type, that method saves the name as a new zone through
 * the service, opens the scene editor with a new scene, or returns the name and index to the
 * caller. Checked state lives on the NameItem objects themselves, and findCheckedItem reads it
 * back from the adapter's data.
 */
package com.telnevio.community.ui.smarthome.prename;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;
import com.itgreal.home.R;
import com.telnevio.aihomelib.model.GHDeviceZone;
import com.telnevio.aihomelib.model.GHScene;
import com.telnevio.aihomelib.model.GHSceneType;
import com.telnevio.community.event.DataChangeEvent;
import com.telnevio.community.ui.base.BaseTopActivity;
import com.telnevio.community.ui.dialog.VerifyInputDialog;
import com.telnevio.community.ui.smarthome.scene.SceneInfoActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;

import unnamed.AppInfoUtils;
import unnamed.RequestCode;
import unnamed.ResultObserver;
import unnamed.NameItem;
import io.reactivex.disposables.Disposable;
import unnamed.IntentKey;

/**
 * 描述：选择预置名称或输入自定义名称
 */

public class AddPresetNameActivity extends BaseTopActivity {

    /**
     * Set by AddPresetNameActivity_ViewBinding from the layout; null before binding and after
     * unbind.
     */
    @BindView(R.id.recyclerview)
    public RecyclerView recycleName;
    @BindView(R.id.btn_complete)
    public Button btnComplete;

    /**
     * Supplies both the title text and the item list for presetType; created in initView, so it is
     * null before that.
     */
    public PreNameContrlor nameController;
    public PresetNameAdapter nameAdapter;

    /**
     * Created on the first tap of the right-hand action and reused afterwards, so its callback and
     * request code are fixed at that point.
     */
    public VerifyInputDialog verifyDialog;

    /**
     * Also picks the branch in finishWithName; when the extra is absent it is 0, which takes the
     * plain return branch.
     */
    public int presetType;     //预置的名称所属类型
    public String presetValue; //预置名称的值
    /**
     * Handed back unchanged in the result next to the name; 0 when the extra is absent.
     */
    public int presetIndex;    //下标序号

    @Override public int getLayoutId() {
        return R.layout.act_add_zone_name;
    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        if (verifyDialog == null) {
            verifyDialog = new VerifyInputDialog(this, this::onCustomNameEntered, RequestCode.VERIFY_CODE);
        }

        // Seeds the dialog with the checked name so a custom entry starts from the current
        // selection; with nothing checked, this code leaves the dialog's text as it was.
        NameItem checkItem = findCheckedItem(nameAdapter);
        if (checkItem != null) {
            verifyDialog.setInputText(checkItem.getName());
        }
        verifyDialog.show();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        setRightText(R.string.custom);

        // Missing int extras fall back to 0, and a missing value stays null, which skips the
        // pre-check below.
        presetType = getIntent().getIntExtra(IntentKey.TYPE.getKey(), 0);
        presetValue = getIntent().getStringExtra(IntentKey.VALUE.getKey());
        presetIndex = getIntent().getIntExtra(IntentKey.INDEX.getKey(), 0);

        nameController = new PreNameContrlor(this);
        setTopTitle(nameController.getHeaderTitle(presetType));

        LinearLayoutManager linearManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recycleName.setLayoutManager(linearManager);
        recycleName.setNestedScrollingEnabled(false);

        nameAdapter = new PresetNameAdapter();
        recycleName.setAdapter(nameAdapter);
        List<NameItem> nameItems = nameController.getItemsByType(presetType);
        // Every item whose name equals the incoming value is checked; if several match,
        // findCheckedItem later picks the first of them.
        if (presetValue != null && !presetValue.isEmpty()) {
            nameItems.forEach(this::markSelectedPreset);
        }
        nameAdapter.replaceData(nameItems);
        nameAdapter.setOnItemClickListener(this::onItemSelected);

        btnComplete.setOnClickListener(this::onCompleteClicked);
    }

    private void markSelectedPreset(NameItem nameItem) {
        if (nameItem.getName().equals(presetValue)) {
            nameItem.setChecked(true);
        }
    }

    /**
     * After a tap exactly one item is checked: all items are cleared, then the tapped position is
     * set. The whole list is redrawn because two rows may have changed.
     */
    private void onItemSelected(BaseQuickAdapter adapter, View view, int position) {
        List<NameItem> nameItems = nameAdapter.getData();
        nameItems.forEach(item -> item.setChecked(false));
        nameItems.get(position).setChecked(true);
        nameAdapter.notifyDataSetChanged();
    }

    /**
     * A selection is required; without one it shows a hint built from the type's title and the
     * activity stays open.
     */
    private void onCompleteClicked(View view) {
        NameItem checkedItem = findCheckedItem(nameAdapter);
        if (checkedItem == null) {
            showToast(getString(R.string.tip_pre_choose) + nameController.getHeaderTitle(presetType));
            return;
        }
        finishWithName(checkedItem.getName(), checkedItem.getType());
    }

    /**
     * The entered text arrives as Object data and is cast to String. An empty entry shows a hint
     * and leaves the dialog open, while a non-empty one is used with the Other scene type and then
     * the dialog is dismissed.
     */
    private void onCustomNameEntered(RequestCode code, Object data) {
        String name = (String) data;
        if (name.isEmpty()) {
            //英文提示需要在两段文字之间加空格
            String middle = AppInfoUtils.getLanguage() == "en" ? " " : "";
            showToast(getString(R.string.tip_pre_input) + middle + nameController.getHeaderTitle(presetType));
        } else {
            finishWithName(name, GHSceneType.Other);
            verifyDialog.dismiss();
        }
    }

    public final void finishWithName(String name, GHSceneType type) {
        //1021：直接提交名称；1022：以该名称新建场景；其他：返回所选名称
        if (presetType == 1021) {
            saveNameToServer(name);
        } else if (presetType == 1022) {
            // The new scene goes over as JSON under the key Scene, with the chosen type as its
            // icon and fun set to new. It is started for a result with request code 0, and this
            // activity is not finished here.
            Intent intent = new Intent(this, SceneInfoActivity.class);
            intent.putExtra("fun", "new");
            GHScene scene = new GHScene();
            scene.setIcon(type);
            scene.setName(name);
            Gson gson = new Gson();
            intent.putExtra("Scene", gson.toJson(scene));
            startActivityForResult(intent, 0);
        } else {
            // Returns the name under the VALUE key and the incoming index under INDEX, then
            // closes.
            setResult(RESULT_OK, new Intent().putExtra(IntentKey.VALUE.getKey(), name).putExtra(IntentKey.INDEX.getKey(), presetIndex));
            finish();
        }
    }

    /**
     * Calls addZone with the name and a null second argument on the io scheduler and delivers
     * callbacks on the main thread. Loading shows on subscribe. An error hides it, shows the
     * message and leaves the activity open. Completion posts a DataChangeEvent on the default
     * EventBus, sets RESULT_OK with no data and finishes.
     */
    public final void saveNameToServer(String name) {
        ncService.addZone(name, null).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new ResultObserver<GHDeviceZone>() {
                @Override public void onError(Throwable t) {
                    hideLoading();
                    showToast(t.getMessage());
                }

                @Override public void onSubscribe(Disposable d) {
                    showLoading();
                }

                @Override public void onComplete() {
                    hideLoading();
                    EventBus.getDefault().post(new DataChangeEvent());
                    setResult(RESULT_OK);
                    finish();
                }

                // Nothing to read from the added zone; onComplete drives the outcome.
                @Override public void onNext(GHDeviceZone zone) {

                }
            });
    }

    /**
     * Returns the first checked item in list order, or null when none is checked or the list is
     * empty; the parameter shadows the field, so whichever adapter is passed is searched.
     */
    public final NameItem findCheckedItem(PresetNameAdapter nameAdapter) {
        List<NameItem> nameItems = nameAdapter.getData();
        NameItem checkItem = null;
        for (NameItem item : nameItems) {
            if (item.isChecked()) {
                checkItem = item;
                break;
            }
        }
        return checkItem;
    }

    /**
     * Each row shows the name and a checked or unchecked icon taken from the item's flag, so
     * changing a flag shows only after a notify call.
     */
    public class PresetNameAdapter extends BaseQuickAdapter<NameItem, BaseViewHolder> {
        public PresetNameAdapter() {
            super(R.layout.adapter_name);
        }

        @Override
        public void convert(@NonNull BaseViewHolder helper, NameItem item) {
            helper.setBackgroundResource(R.id.iv_check, item.isChecked() ? R.drawable.ic_checked : R.drawable.ic_unchecked)
                  .setText(R.id.text_content, item.getName());
        }
    }
}
