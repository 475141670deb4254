package progress.menu.item;

import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * ProgressMenuItemHelper allows to start/stop a progress item in the actionbar.
 *
 **/
public class ProgressMenuItemHelper {

    /**
     * Reference to the related MenuItem.
     */
    private Reference<MenuItem> menuItemReference;
    /**
     * Layout inflated as the action view; changing it takes effect on the next startProgress call.
     */
    private int resourceId;

    /**
     * Constructor.
     */
    protected ProgressMenuItemHelper() {
        resourceId = R.layout.menu_item_progress;
    }

    /**
     * Constructor.
     *
     * @param item MenuItem.
     */
    public ProgressMenuItemHelper(MenuItem item) {
        this();
        // Held weakly so this helper does not keep the menu item, and through it the menu and
        // activity, alive; once the item is collected, start and stop do nothing.
        menuItemReference = new WeakReference<MenuItem>(item);
    }

    /**
     * Constructor.
     *
     * @param menu Menu containing the item.
     * @param itemId Id of the item within the menu.
     */
    public ProgressMenuItemHelper(Menu menu, int itemId) {
        this(menu.findItem(itemId));
    }

    /**
     * Constructor.
     *
     * @param menu Menu containing the item.
     * @param itemId Id of the item within the menu.
     * @param size Size of the progressbar. 1 = large, anything else = normal.
     */
    public ProgressMenuItemHelper(Menu menu, int itemId, int size) {
        this(menu.findItem(itemId), size);
    }

    /**
     * Constructor.
     *
     * @param item MenuItem.
     * @param size Size of the progressbar. 1 = large, anything else = normal.
     */
    public ProgressMenuItemHelper(MenuItem item, int size) {
        this(item);
        // Only the value 1 selects the large layout; every other size keeps the default set by the
        // protected constructor.
        if (size == 1) {
            resourceId = R.layout.menu_item_progress_large;
        }
    }

    /**
     * Set the layout resource used as action view while the progress runs.
     *
     * @param resourceId Layout resource id.
     */
    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    /**
     * Start progressbar within MenuItem.
     */
    public void startProgress() {
        // The reference may be null when the protected constructor was used without assigning one,
        // or may point to a collected item; either way no action view is set.
        if (ReferenceHelper.isNotNull(menuItemReference)) {
            MenuItemCompat.setActionView(menuItemReference.get(), resourceId);
        }
    }

    /**
     * Stop progress in MenuItem.
     */
    public void stopProgress() {
        if (ReferenceHelper.isNotNull(menuItemReference)) {
            // Passing a null view removes the progress layout, so the item shows its normal icon
            // or title again.
            MenuItemCompat.setActionView(menuItemReference.get(), null);
        }
    }
}
