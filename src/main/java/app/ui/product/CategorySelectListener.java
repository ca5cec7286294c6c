/*
 * Fills the product editor's unit dropdown with the units stored for the category the user picks.
 * On each click it compares the selected text with every category's path, parses the matching
 * category's JSON list of units with the product saver's mapper, and sets the result as the unit
 * input's choices.
 */
package app.ui.product;

import android.view.View;
import android.widget.AdapterView;

import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.taldavo.android.data.catalog.ProductSaver;
import com.taldavo.android.ui.products.ProductEditorFragment;

import core.AppContainer;
import json.JsonMapper;
import model.StoredList;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public final class CategorySelectListener implements AdapterView.OnItemClickListener {

    public final ProductEditorFragment fragment;

    public final List variants;

    public final AppContainer services;

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        ProductEditorFragment owner = this.fragment;
        List<StoredList> categories = variants;
        AppContainer container = this.services;
        // Matching is by display text, so when several categories share a path each one overwrites
        // the units in turn and the last wins; a pick that matches none leaves the previous units
        // in place.
        String selected = (String) parent.getItemAtPosition(position);
        for (StoredList category : categories) {
            if (category.path.equals(selected)) {
                MaterialAutoCompleteTextView unitInput = owner.binding.unitInput;
                ProductSaver productSaver = container.productSaver;
                JsonMapper jsonMapper = productSaver.gson;
                String unitsJson = category.items;
                Type type = ProductSaver.stringListType;
                List units = (List) jsonMapper.fromJson(unitsJson, type);
                // A null parse result gives an empty choice list instead of failing on toArray.
                if (units == null) {
                    units = new ArrayList<>();
                }
                unitInput.setSimpleItems((String[]) units.toArray(new String[0]));
            }
        }
    }

    public CategorySelectListener(ProductEditorFragment owner, List categories, AppContainer container) {
        fragment = owner;
        variants = categories;
        services = container;
    }
}
