package com.valreren.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.valreren.app.R;
import com.valreren.app.activity.base.ValrerenDrawerActivity;
import com.valreren.app.model.Category;
import com.valreren.app.model.Section;

import java.util.ArrayList;
import java.util.List;

/**
 * Categories of a section grouped in categories; picking one opens the section's own screen
 * limited to that category.
 */
public class GroupInCategoriesActivity extends ValrerenDrawerActivity {

    private List<Category> categories = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Section section = getSection();
        List<String> titles = new ArrayList<>();
        for (Object object : valrerenContext.getDatabaseManager().getCategoryRepository().getAll(valrerenContext.getCurrentAppEvent().id)) {
            Category category = (Category) object;
            if (section.id.equals(category.sectionId)) {
                categories.add(category);
                titles.add(category.title);
            }
        }

        ListView list = (ListView) findViewById(R.id.list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(GroupInCategoriesActivity.this, section.getActivityByType());
                intent.putExtra("section_type", section.type);
                intent.putExtra("section_id", section.id);
                intent.putExtra(HomeActivity.CATEGORY_ID, categories.get(position).id);
                intent.putExtra(ACTIVE_DRAWER, false);
                // Each category starts unfiltered, as a section does.
                valrerenContext.getTagManager().cleanTags();
                valrerenContext.getTagManager().cleanDays();
                startActivity(intent);
            }
        });
    }

    @Override
    protected int getContentViewLayout() {
        return R.layout.activity_group_in_categories;
    }
}
