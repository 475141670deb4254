/*
 * Filter bar with two tappable headers that share one drop-down ListView. Tapping a header fills
 * the list from that header's map and highlights it, and tapping it again closes it. Tapping the
 * other header swaps lists, so at most one is open at a time. Each list starts with a default row
 * whose choice clears the stored selection, and each header shows the selected value or its
 * default text. Picks from either list go to one OnItemSelected callback.
 */
package com.valreren.app.ui.widget.select;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valreren.app.R;
import com.valreren.app.helper.ColorFaker;
import com.valreren.app.ui.widget.base.BaseViewGroup;
import com.valreren.app.utils.Tools;

import java.util.LinkedHashMap;
import java.util.Map;

public class ListSelectableView extends BaseViewGroup {
    /**
     * Key chosen in the first list, or null when nothing or the default row is chosen; the header
     * then shows selectedItemDefaultText.
     */
    private String selectedItemSelectedId = null;
    private OnItemSelected onItemSelected = null;
    private String selectedItem2SelectedId = null;
    private OnItemSelected onItem2Selected = null;
    private View view;
    private View selectedItemView;
    private View selectedItem2View;
    private String selectedItemDefaultText;
    private LinkedHashMap<String, String> selectedItemList;
    private LinkedHashMap<String, String> selectedItem2List;
    private String selectedItem2DefaultText;
    /**
     * Whether the first or second list is open; each toggle clears the other flag, so both are
     * never true together.
     */
    private Boolean selectedItemSelected = false;
    private Boolean selectedItem2Selected = false;
    private TextView selectedItemTextView;
    private TextView selectedItem2TextView;
    private ListView selectListView;


    public ListSelectableView(Context context) {
        super(context);
    }

    public ListSelectableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListSelectableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        view = LayoutInflater.from(getContext()).inflate(R.layout.ui_list_selectable, this, true);
        selectedItemView = view.findViewById(R.id.selectedItem);
        selectedItemTextView = (TextView) selectedItemView.findViewById(R.id.selectedItemText);
        selectListView = (ListView) view.findViewById(R.id.selectList);
        selectedItem2View = view.findViewById(R.id.selectedItem2);
        selectedItem2TextView = (TextView) selectedItem2View.findViewById(R.id.selectedItem2Text);

        selectedItemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleSelectedList();
            }
        });
        selectedItem2View.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleSelectedList2();
            }
        });
        selectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Clicks only arrive while a list is open, since closing sets a null adapter. The
                // first list's open flag decides where the key is stored, so false routes the
                // click to the second list.
                String key = ((HashMapAdapter) adapterView.getAdapter()).getKey(i);
                // Captured before toggling, because toggleSelectedList resets the flag; the
                // listener gets true for a pick from the first list and false for the second.
                boolean wasSelected = selectedItemSelected;
                if (selectedItemSelected) {
                    // The default row stores null rather than the DEFAULT marker, so the header
                    // returns to its default text and the adapter later marks row 0.
                    if (key.equals(HashMapAdapter.DEFAULT)) {
                        selectedItemSelectedId = null;
                    } else {
                        selectedItemSelectedId = key;
                    }
                    toggleSelectedList();
                } else {
                    if (key.equals(HashMapAdapter.DEFAULT)) {
                        selectedItem2SelectedId = null;
                    } else {
                        selectedItem2SelectedId = key;
                    }
                    toggleSelectedList2();
                }
                // The listener gets the raw key, which is the DEFAULT marker when the default row
                // was chosen, even though the stored id is null.
                if (onItemSelected != null) {
                    onItemSelected.selected(wasSelected, key);
                }
            }
        });
    }

    /**
     * Opens the first list when it is closed, with a fresh adapter so the current selection is
     * marked, or closes it and empties the ListView. Either way the second header goes back to its
     * inactive look, and both header texts are refreshed.
     */
    private void toggleSelectedList() {

        if (!selectedItemSelected) {
            //on montre
            selectedItemSelected = true;
            selectListView.setAdapter(new HashMapAdapter(selectedItemDefaultText, selectedItemList, selectedItemSelectedId));
            activateMenu(selectedItemView);
        } else {
            //on desactive
            selectedItemSelected = false;
            deActivateMenu(selectedItemView);
            selectListView.setAdapter(null);
        }
        selectedItem2Selected = false;
        deActivateMenu2(selectedItem2View);
        updateSelectedItemSelected();
    }

    /**
     * Mirror of toggleSelectedList for the second header, except that only the second header's
     * text is refreshed.
     */
    private void toggleSelectedList2() {
        if (!selectedItem2Selected) {
            selectedItem2Selected = true;
            activateMenu2(selectedItem2View);
            selectListView.setAdapter(new HashMapAdapter(selectedItem2DefaultText, selectedItem2List, selectedItem2SelectedId));
        } else {
            //on desactive
            selectedItem2Selected = false;
            deActivateMenu2(selectedItem2View);
            selectListView.setAdapter(null);
        }
        selectedItemSelected = false;
        deActivateMenu(selectedItemView);
        updateSelectedItem2Selected();
    }

    /**
     * Inactive look: the filter background color, plus the filter icon tint on tag_menu_icon
     * inside the given header; the Menu2 variants do the same with tag_menu_icon2.
     */
    private void deActivateMenu(View view) {

        view.setBackgroundColor(getContext().getResources().getColor(R.color.filter_background));
        ImageView imageView = (ImageView) view.findViewById(R.id.tag_menu_icon);
        Tools.applyColor(imageView, getContext().getResources().getColor(R.color.filter_icon));

    }

    private void activateMenu(View view) {

        view.setBackgroundColor(getContext().getResources().getColor(R.color.final_color_1));
        ImageView imageView = (ImageView) view.findViewById(R.id.tag_menu_icon);
        Tools.applyColor(imageView, Color.parseColor(ColorFaker.get_theme_ui_color()));
    }

    private void deActivateMenu2(View view) {

        view.setBackgroundColor(getContext().getResources().getColor(R.color.filter_background));
        ImageView imageView = (ImageView) view.findViewById(R.id.tag_menu_icon2);
        Tools.applyColor(imageView, getContext().getResources().getColor(R.color.filter_icon));

    }

    private void activateMenu2(View view) {

        view.setBackgroundColor(getContext().getResources().getColor(R.color.final_color_1));
        ImageView imageView = (ImageView) view.findViewById(R.id.tag_menu_icon2);
        Tools.applyColor(imageView, Color.parseColor(ColorFaker.get_theme_ui_color()));

    }

    /**
     * Must be called before the first header is tapped, because the adapter constructor iterates
     * the map and fails on null.
     */
    public void initSelect1(String defaultText, LinkedHashMap<String, String> list) {
        selectedItemDefaultText = defaultText;
        selectedItemList = list;
        updateSelectedItemSelected();
    }

    public void initSelect2(String defaultText, LinkedHashMap<String, String> list) {
        selectedItem2DefaultText = defaultText;
        selectedItem2List = list;
        updateSelectedItem2Selected();
    }

    /**
     * Refreshes both header texts. A non-null id needs its map already set, or the lookup throws
     * NullPointerException. An id missing from the map gives null and an empty header.
     */
    private void updateSelectedItemSelected() {
        if (selectedItemSelectedId != null) {
            selectedItemTextView.setText(selectedItemList.get(selectedItemSelectedId));
        } else {
            selectedItemTextView.setText(selectedItemDefaultText);
        }
        if (selectedItem2SelectedId != null) {
            selectedItem2TextView.setText(selectedItem2List.get(selectedItem2SelectedId));
        } else {
            selectedItem2TextView.setText(selectedItem2DefaultText);
        }
    }

    private void updateSelectedItem2Selected() {
        if (selectedItem2SelectedId != null) {
            selectedItem2TextView.setText(selectedItem2List.get(selectedItem2SelectedId));
        } else {
            selectedItem2TextView.setText(selectedItem2DefaultText);
        }
    }

    /**
     * Sets the selection from code without notifying the listener or rebuilding an open list; null
     * returns the header to its default text.
     */
    public void select1(String s) {
        selectedItemSelectedId = s;
        updateSelectedItemSelected();
    }

    public void select2(String s) {
        selectedItem2SelectedId = s;
        updateSelectedItemSelected();
    }


    public void setSelectOnItemSelected(OnItemSelected onItemSelected) {
        this.onItemSelected = onItemSelected;
    }

    public void disableSecondSelect() {
        selectedItem2View.setVisibility(GONE);
    }

    /**
     * Adapter over a copy of one header's map with the DEFAULT key and default text placed first,
     * in insertion order. For example, data {a=Apple, b=Pear} gives keys [DEFAULT, a, b] and a
     * count of 3, and position 2 yields key b and item Pear.
     */
    public class HashMapAdapter extends BaseAdapter {

        /**
         * Marker key for the default row; a data entry with this same key would replace the
         * default text while staying at position 0.
         */
        public final static String DEFAULT = "HashMapAdapter.default_value";
        private LinkedHashMap<String, String> mData = new LinkedHashMap<String, String>();
        private String[] mKeys;
        private final String selectedItemDefaultText;
        private final String selectedId;

        public HashMapAdapter(String default_text, LinkedHashMap<String, String> data, String selectedId) {
            LinkedHashMap<String, String> tt = new LinkedHashMap<>();
            tt.put(DEFAULT, default_text);
            for (Map.Entry<String, String> e : data.entrySet()) {

                tt.put(e.getKey(), e.getValue());
            }

            mData = tt;
            // The supplied array has data.size() slots, one fewer than the keys, so toArray
            // returns a new full-size array in iteration order, keeping mKeys aligned with list
            // positions.
            mKeys = mData.keySet().toArray(new String[data.size()]);
            selectedItemDefaultText = default_text;
            this.selectedId = selectedId;
        }


        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(mKeys[position]);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public String getKey(int position) {
            return mKeys[position];
        }

        public View getView(int position, View view, ViewGroup parent) {
            final String key = mKeys[position];

            final String value = getItem(position).toString();

            view = LayoutInflater.from(getContext()).inflate(R.layout.ui_list_selectable_item, null);

            TextView item = (TextView) view.findViewById(R.id.itemText);
            ImageView img = (ImageView) view.findViewById(R.id.filter_item_icon);

            item.setText(value);
            // The check icon marks row 0 when nothing is selected, otherwise the row whose key
            // equals selectedId. With selectedId b in the example above, only position 2 shows it,
            // and the other rows are INVISIBLE but keep their space.
            if (position == 0 && selectedId == null) {
                img.setVisibility(View.VISIBLE);
            } else {
                if (selectedId == null || !selectedId.equals(key)) {
                    img.setVisibility(View.INVISIBLE);
                } else {
                    img.setVisibility(View.VISIBLE);
                }
            }

            return view;
        }

    }
}
