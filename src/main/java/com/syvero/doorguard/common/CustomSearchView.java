/*
 * Wraps one EditText for searching. addEvenListener forwards its trimmed text and focus changes to
 * the listener, and getSearchList filters a list by substring match on the text the listener draws
 * from each item. Without a listener, no events are forwarded and no item matches.
 */
package com.syvero.doorguard.common;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.syvero.doorguard.R;

import java.util.ArrayList;
import java.util.List;

/** The search box (layout dg_view_search) included in a screen's content view; filters lists by the listener's source text. */
public class CustomSearchView<T> {
    private final Context context;
    private final EditText editText;
    /**
     * Read when each event fires, so it can be set before or after addEvenListener.
     */
    private OnSearchListener<T> listener;

    public interface OnSearchListener<T> {
        void onFocus(boolean hasFocus);

        void onEditTextChange(String text);

        /** The text of an item that the key is looked for in. */
        String getSearchSource(T data);
    }

    public CustomSearchView(Context context, View contentView) {
        this.context = context;
        editText = (EditText) contentView.findViewById(R.id.dg_search_edit);
    }

    public void setCallBackListener(OnSearchListener<T> listener) {
        this.listener = listener;
    }

    /**
     * Each call adds another TextWatcher, so calling it twice reports every change twice.
     */
    public void addEvenListener() {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (listener != null) {
                    // Trimmed, so "  ab " is reported as "ab" and spaces alone as an empty string.
                    listener.onEditTextChange(s.toString().trim());
                }
            }
        });
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (listener != null) {
                    listener.onFocus(hasFocus);
                }
            }
        });
    }

    public String getKey() {
        return editText.getText().toString().trim();
    }

    /** The items whose search source contains key, in their order. */
    public List<T> getSearchList(List<T> data, String key) {
        List<T> result = new ArrayList<>();
        if (data != null) {
            for (T item : data) {
                // With no listener the source is null for every item, so the result is empty.
                String source = listener == null ? null : listener.getSearchSource(item);
                // A null key counts as empty, and every string contains "", so in that case every
                // item with a non-null source is kept; matching is case-sensitive.
                if (source != null && source.contains(key == null ? "" : key)) {
                    result.add(item);
                }
            }
        }
        return result;
    }

    /** Hides the keyboard and drops the focus, keeping the key. */
    public void resetView() {
        editText.clearFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The field's window token selects the window whose keyboard is hidden.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
}
