package com.telnevio.community.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.itgreal.home.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ConfirmCallback;
import unnamed.RequestCode;

/**
 * A sheet at the bottom with a grid of choices (the subclasses say how many columns and how an
 * item is named). Tapping one closes the sheet and answers the callback with the request code and
 * the item; cancel closes it without an answer.
 */
public abstract class ChooseDialog<T> extends Dialog {
    private final ConfirmCallback callback;
    private final RequestCode requestCode;
    private final GridView gridView;
    private final ArrayAdapter<String> adapter;
    private final List<T> items = new ArrayList<>();

    @SuppressWarnings("unchecked")
    public ChooseDialog(Context context, int columns, ConfirmCallback callback, RequestCode requestCode) {
        super(context, R.style.PopupDialog);
        this.callback = callback;
        this.requestCode = requestCode;
        setContentView(R.layout.dialog_list);
        Window window = getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
        }
        gridView = findViewById(R.id.gv_dialog_items);
        gridView.setNumColumns(columns);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener((parent, view, position, id) -> {
            dismiss();
            onChosen(items.get(position));
        });
        findViewById(R.id.btn_dialog_cancel).setOnClickListener(v -> dismiss());
    }

    /**
     * Answers the callback with the chosen item.
     */
    @SuppressWarnings("unchecked")
    protected void onChosen(T item) {
        if (callback != null) {
            callback.onConfirm(requestCode, item);
        }
    }

    /**
     * The text shown for an item.
     */
    protected abstract String nameOf(T item);

    /**
     * Whether the two are the same choice.
     */
    protected boolean isSame(T a, T b) {
        return a == b;
    }

    public void setItems(List<T> newItems) {
        items.clear();
        adapter.clear();
        if (newItems != null) {
            for (T item : newItems) {
                items.add(item);
                adapter.add(nameOf(item));
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Marks the item as the current choice; null or an item not in the list marks none.
     */
    public void setSelectedItem(T selected) {
        gridView.clearChoices();
        for (int i = 0; i < items.size(); i++) {
            if (selected != null && isSame(items.get(i), selected)) {
                gridView.setItemChecked(i, true);
            }
        }
    }
}
