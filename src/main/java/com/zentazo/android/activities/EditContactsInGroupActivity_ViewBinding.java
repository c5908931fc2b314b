/*
 * Connects EditContactsInGroupActivity's view fields and click handlers to a view tree, and undoes
 * that in unbind. The constructor looks up each required view by id and stores it on the activity.
 * It wires the clear and add buttons, through debouncing listeners, to onClearButtonClick and
 * onAddClick. unbind clears those fields and listeners and may run only once.
 */
package com.zentazo.android.activities;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zentazo.android.R;
import com.zentazo.android.widgets.AppTintImageButton;

public class EditContactsInGroupActivity_ViewBinding extends BaseCompatActivity_ViewBinding {
    private EditContactsInGroupActivity target;

    private View clearButtonView;
    private View addView;

    @UiThread
    public EditContactsInGroupActivity_ViewBinding(EditContactsInGroupActivity target) {
        // With no root given, lookups start from the window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public EditContactsInGroupActivity_ViewBinding(final EditContactsInGroupActivity target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // A required lookup fails with the quoted description if the id is missing or the view has
        // another type.
        target.searchText = Utils.findRequiredViewAsType(source, R.id.search_text, "field 'searchText'", EditText
                .class);
        view = Utils.findRequiredView(source, R.id.clear_button, "field 'clearButton' and method " +
                "'onClearButtonClick'");
        target.clearButton = Utils.castView(view, R.id.clear_button, "field 'clearButton'",
                AppTintImageButton.class);
        // Kept only so unbind can remove this listener.
        clearButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClearButtonClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.add, "field 'add' and method 'onAddClick'");
        target.add = Utils.castView(view, R.id.add, "field 'add'", Button.class);
        addView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAddClick();
            }
        });
        target.contactsList = Utils.findRequiredViewAsType(source, R.id.contacts_list, "field 'contactsList'",
                RecyclerView.class);
    }

    @Override
    public void unbind() {
        EditContactsInGroupActivity target = this.target;
        // A second unbind throws instead of clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.searchText = null;
        target.clearButton = null;
        target.add = null;
        target.contactsList = null;

        clearButtonView.setOnClickListener(null);
        clearButtonView = null;
        addView.setOnClickListener(null);
        addView = null;

        // The superclass bindings are released last, after this class's own.
        super.unbind();
    }
}
