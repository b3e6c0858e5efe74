/*
 * Lets the user pick one remote-control product type from a four-column grid and returns it to the
 * calling screen. loadProducts fetches the product list on an IO thread, appends a custom entry,
 * restores a preselected type from the intent and refreshes the grid only when the stream
 * completes. ProductAdapter draws each product with an icon from getTypeIconRes and highlights the
 * entry at selectedIndex, and a tap moves that index. The right-hand title button then hands
 * products[selectedIndex] back as the activity result.
 */
package com.telnevio.community.ui.ir;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.itgreal.home.R;
import com.telnevio.aihomelib.model.GHRcsDeviceTypeId;
import com.telnevio.aihomelib.model.GHRcsProduct;
import com.telnevio.aihomelib.model.GHRCSListResult;
import com.telnevio.community.ui.base.BaseTopActivity;
import unnamed.SpaceItemDecoration;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import io.reactivex.disposables.Disposable;
import unnamed.IntentKey;
import io.reactivex.Observer;
import unnamed.ValuePair;

public class SelectProductActivity extends BaseTopActivity {

    /**
     * Assigned by SelectProductActivity_ViewBinding during binding, so it is usable in initView.
     */
    @BindView(R.id.recyclerView)
    public RecyclerView mRecycleView;

    /**
     * -1 means nothing is chosen. Otherwise it is an index into products, set by the selection
     * restore or a tap and read by onRightClick and the adapter.
     */
    public int selectedIndex = -1;

    public ProductAdapter adapter;

    /**
     * Starts empty, so the grid shows no items before loading. onNext and onComplete replace the
     * whole array rather than editing it.
     */
    public GHRcsProduct[] products = new GHRcsProduct[0];

    @Override
    public int getLayoutId() {
        return R.layout.activity_select_product;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        mRecycleView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 4));
        mRecycleView.addItemDecoration(new SpaceItemDecoration(30, 1));
        adapter = new ProductAdapter();
        mRecycleView.setAdapter(adapter);

        setTopTitle(R.string.choose_product);
        setRightText(R.string.complete);
        // Loading starts after the adapter is attached, because the completion handler calls
        // adapter.notifyDataSetChanged.
        loadProducts();
    }

    public final void loadProducts() {
        // Without the inherited service no request is made, no loading indicator appears and the
        // grid stays empty.
        if (ncService == null) {
            return;
        }

        showLoading();
        // subscribeOn runs the request on the IO scheduler and observeOn delivers every callback
        // on the main thread, so the handlers can touch views and products directly.
        ncService.getRcsProductList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<ValuePair<GHRcsProduct[], GHRCSListResult>>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept in the inherited disposables collection along with the activity's
                        // other subscriptions.
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(ValuePair<GHRcsProduct[], GHRCSListResult> productListResultValuePair) {
                        GHRcsProduct[] productItems = productListResultValuePair.getFirst();
                        // Copies the fetched array into one slot-longer array so that the custom
                        // entry is always last: for example, 7 fetched products become 8, with the
                        // custom entry at index 7.
                        GHRcsProduct[] newProducts = new GHRcsProduct[productItems.length + 1];
                        System.arraycopy(productItems, 0, newProducts, 0, productItems.length);

                        // The custom entry gets only a name. Nothing else is set on it.
                        GHRcsProduct customProduct = new GHRcsProduct();
                        customProduct.setName(getResources().getString(R.string.product_name_custom));
                        newProducts[productItems.length] = customProduct;

                        products = newProducts;

                        // 根据传入的type，恢复选中状态
                        if (getIntent().hasExtra(IntentKey.TYPE.getKey())) {
                            String typeString = getIntent().getStringExtra(IntentKey.TYPE.getKey());
                            // A null or empty type string stands for the custom entry, which is
                            // the last index.
                            if (null == typeString || typeString.isEmpty()) {
                                // the custom product is the last item
                                selectedIndex = products.length - 1;
                                return;
                            }

                            // valueOf needs the exact constant name and throws
                            // IllegalArgumentException for any other string.
                            GHRcsDeviceTypeId typeId = GHRcsDeviceTypeId.valueOf(typeString);

                            // The loop has no break, so the last product with a matching type
                            // wins, and if none matches the selection is left as it was.
                            for (int i = 0; i < products.length; i++) {
                                if (typeId == products[i].getDeviceTypeId()) {
                                    selectedIndex = i;
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the grid keeps whatever products held, and only the error
                        // message is shown.
                        hideLoading();
                        showToast(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        hideLoading();

                        // This only happens if onNext never ran, because onNext always leaves
                        // at least one entry. The placeholder has no name, so it shows the custom
                        // label.
                        if (products.length == 0) {
                            GHRcsProduct[] products1 = new GHRcsProduct[1];
                            products1[0] = new GHRcsProduct();
                            products = products1;
                        }
                        // onNext never refreshes the grid, so the new list and the restored
                        // highlight appear only here.
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        // Closing with a result is refused until an entry is chosen.
        if (selectedIndex == -1) {
            showToast(getString(R.string.tip_choose_product_type));
        } else {
            Intent intent = new Intent();
            // Sends the whole GHRcsProduct back under the TYPE key, which this screen reads as a
            // type-name string on the way in.
            intent.putExtra(IntentKey.TYPE.getKey(), products[selectedIndex]);
            setResult(RESULT_OK, intent);
            finish();
        }
    }


    /**
     * null gives the custom icon, and a type with no case below returns 0 instead of a drawable.
     */
    public static int getTypeIconRes(GHRcsDeviceTypeId deviceTypeId) {

        if (null == deviceTypeId) {
            return R.drawable.ic_custom;
        }
        switch (deviceTypeId) {
            case STB:
                return R.drawable.ic_stb;
            case TV:
                return R.drawable.ic_tv_green;
            case BOX:
                return R.drawable.ic_box;
            case DVD:
                return R.drawable.ic_dvd;
            case AC:
                return R.drawable.ic_ac_green;
            case Pro:
                return R.drawable.ic_pro;
            case PA:
                return R.drawable.ic_pa;
            case FAN:
                return R.drawable.ic_fan_green;
            case SLR:
                return R.drawable.ic_slr;
            case Light:
                return R.drawable.ic_light;
            case AirClean:
                return R.drawable.ic_air_clean;
            case WaterHeat:
                return R.drawable.ic_water_heat;
        }
        return 0;
    }

    public static class ProductViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public ImageView icon;
        public TextView nameText;
        public LinearLayout background;

        public ProductViewHolder(@NonNull View itemView) {
            super(itemView);
            rootView = itemView;
            icon = itemView.findViewById(R.id.icon);
            nameText = itemView.findViewById(R.id.name);
            background = itemView.findViewById(R.id.background);
        }
    }

    public class ProductAdapter extends RecyclerView.Adapter<ProductViewHolder> {

        @Override
        public void onBindViewHolder(@NonNull SelectProductActivity.ProductViewHolder holder, final int position) {
            final GHRcsProduct product = products[position];

            bindProduct(holder, position < products.length ? product.getDeviceTypeId() : null, product);

            // Every bind sets the selected state both ways, because recycled holders keep the
            // value from their last bind.
            if (position == selectedIndex) {
                holder.background.setSelected(true);
            } else {
                holder.background.setSelected(false);
            }
            holder.rootView.setTag(position);
            // A tap stores the bound position and rebinds every item, which clears the old
            // highlight and draws the new one.
            holder.rootView.setOnClickListener(v -> {
                selectedIndex = position;
                adapter.notifyDataSetChanged();
            });
        }

        @NonNull
        @Override
        public SelectProductActivity.ProductViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_product, null);
            return new ProductViewHolder(view);
        }

        @SuppressLint("SetTextI18n")
        public final void bindProduct(ProductViewHolder holder, GHRcsDeviceTypeId deviceTypeId, GHRcsProduct product) {
            // 根据设备类型显示图标资源
            holder.icon.setImageResource(getTypeIconRes(deviceTypeId));
            // A null name, as on the placeholder from onComplete, falls back to the generic custom
            // label, while the appended custom entry carries its own name.
            String productName = product.getName();
            if (null == productName) {
                productName = getString(R.string.custom);
            }
            holder.nameText.setText(productName);
        }

        @Override
        public int getItemCount() {
            return products.length;
        }
    }
}
