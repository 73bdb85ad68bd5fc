/*
 * Shows saved sites in a grid, with the built-in sites from the server first, then the user's
 * bookmarks, and a tap at position builtinSites.size() opening the add-bookmark page.
 * onActivityCreated seeds a first-run bookmark and starts the download. SiteDataLoadCallback
 * stores the parsed SourceSiteGroup in the static siteGroup and rebuilds builtinSites. The
 * listener classes read builtinSites by grid position, so the list must match what the grid shows.
 * A long press or the title button switches edit mode, which removes the item-click listener.
 * Per-cell delete and edit listeners come from deleteClickListener and editClickListener.
 */
package cn.elreza.gamebox.app.site;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import cn.elreza.gamebox.R;
import cn.elreza.gamebox.app.sites.SiteDatabase;
import cn.elreza.gamebox.data.PackageInfo2;
import cn.elreza.gamebox.data.cache.AppListLoader;
import cn.elreza.gamebox.data.cache.ServerUrls;
import cn.elreza.gamebox.parser.SourceSiteGroup;
import cn.elreza.gamebox.parser.SourceSiteXmlHandler;
import cn.elreza.lib.util.Utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * the fragment to handle site collection functions
 */
public final class SiteCollectionFragment extends Fragment implements GestureDetector.OnGestureListener {

    private final String tag = "SiteCollection";
    private GridView gridView;
    public SiteAdapter adapter;
    /**
     * Read by PanelToggleListener to pick the toggle direction, and kept in step by enterEditMode
     * and exitEditMode.
     */
    public boolean editing = false;
    /**
     * Holds every grid entry, built-in sites followed by saved bookmarks, indexed by grid
     * position.
     */
    ArrayList<PackageInfo2> builtinSites = new ArrayList<PackageInfo2>();

    /**
     * Static, so that the static addSite can check against it. It stays null until a load
     * succeeds.
     */
    static SourceSiteGroup siteGroup;

    Animation animation;
    /**
     * Copied from siteGroup.count whenever the list is rebuilt.
     */
    int collectionVersion;


    private EditModeCallback editListener;
    InteractionListener interactionListener;
    SiteDatabase bookmarkStore;
    ArrayList<PackageInfo2> savedSites = new ArrayList<PackageInfo2>();

    ImageLoader imageLoader;
    DisplayImageOptions displayOptions;

    /**
     * Bookmarks a page unless the URL contains the URL of a built-in
     * site. The check only runs once the site list has loaded.
     */
    public static void addSite(String name, String url, Activity activity) {
        // A null activity skips everything, including the save.
        if (activity != null) {
            if (siteGroup != null) {
                boolean exist = false;
                // Matches by substring, so any URL that contains a built-in site's realSite counts
                // as already saved, a deeper page under that address included.
                for (Object site : siteGroup.sites) {
                    if (url.contains(((PackageInfo2) site).realSite)) {
                        exist = true;
                        break;
                    }
                }
                if (exist) {
                    Toast.makeText(activity, "已收藏过此站点", Toast.LENGTH_LONG).show();
                    return;
                }
            }
            // Only built-in sites are checked. Saved bookmarks reach saveBookmark unchecked.
            ActivityBookMark.saveBookmark(null, name, url, activity);
        }
    }

    static View.OnClickListener deleteClickListener(SiteCollectionFragment fragment, int position) {
        return new SiteDeleteClickListener(fragment, position);
    }

    static View.OnClickListener editClickListener(SiteCollectionFragment fragment, int position) {
        return new SiteEditClickListener(fragment, position);
    }

    /** Rebuilds the grid's list as the loaded built-in sites followed by the saved bookmarks. */
    static void initData(SiteCollectionFragment fragment) {
        // The store is created lazily and shared with SiteDataLoadCallback and the delete
        // confirmation.
        if (fragment.bookmarkStore == null) {
            fragment.bookmarkStore = new SiteDatabase(fragment.getActivity());
        }
        // builtinSites is cleared and refilled in place rather than replaced, so references to it
        // stay valid.
        fragment.builtinSites.clear();
        fragment.savedSites = fragment.bookmarkStore.getSavedSites();
        // Before the first successful load, only the saved bookmarks appear.
        if (siteGroup != null) {
            fragment.collectionVersion = siteGroup.count;
            fragment.builtinSites.addAll(siteGroup.sites);
        }
        fragment.builtinSites.addAll(fragment.savedSites);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() != null) {
            // When checkAndMarkFirstRun returns true for this tag, one default bookmark is
            // inserted before the list is loaded.
            if (Utils.checkAndMarkFirstRun(getActivity(), tag)) {
                if (bookmarkStore == null) {
                    bookmarkStore = new SiteDatabase(getActivity());
                }
                bookmarkStore.insertSite("百度", "http://www.baidu.com");
            }
        }
        String site_xml_url = ServerUrls.getRecommendUrl();
        // The download runs on every onActivityCreated, so a recreated fragment refreshes
        // siteGroup. The results arrive in SiteDataLoadCallback.
        AppListLoader.loadSourceSite(getActivity(), site_xml_url, new SiteDataLoadCallback(this), new SourceSiteXmlHandler());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(2130903108, container, false);
        // The adapter is created here, so onResume and SiteDataLoadCallback depend on onCreateView
        // having run first.
        adapter = new SiteAdapter(this, getActivity());

        gridView = (GridView) view.findViewById(R.id.site_gridview);
        gridView.setOnItemClickListener(itemClickListener);
        gridView.setOnItemLongClickListener(itemLongClickListener);
        gridView.setAdapter(adapter);
        view.setFocusable(true);
        imageLoader = ImageLoader.getInstance();
        // Icon display options: a placeholder image while loading, RGB_565 for two bytes per pixel
        // instead of four, and caching in memory and on disk.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.showImageOnLoading(2130837848);
        builder.resetViewBeforeLoading(true);
        DisplayImageOptions.Builder configured = builder.bitmapConfig(Bitmap.Config.RGB_565);
        configured.cacheInMemory(true);
        configured.cacheOnDisk(true);
        displayOptions = configured.build();


        return view;
    }

    public final void enterEditMode() {
        // setEditListener must have been called first. The listener runs before the editing flag
        // flips.
        editListener.onEditStarted();
        editing = true;
        // Removing the item-click listener keeps taps in edit mode from opening sites, and
        // notifyDataSetChanged redraws the cells for the new mode.
        gridView.setOnItemClickListener(null);
        adapter.notifyDataSetChanged();
    }

    public final void exitEditMode() {
        editing = false;
        // Restores the same listener instance that onCreateView installed.
        gridView.setOnItemClickListener(itemClickListener);
        adapter.notifyDataSetChanged();
    }

    /**
     * Kept in fields so that exitEditMode can put back the same listener that edit mode removed.
     */
    private AdapterView.OnItemClickListener itemClickListener = new SiteItemClickListener(this);

    private AdapterView.OnItemLongClickListener itemLongClickListener = new SiteItemLongClickListener(this);

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        // Reports every touch-down to interactionListener, which must already be set.
        interactionListener.onInteraction();
        return true;
    }

    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float v, float v2) {

        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {
    }

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float v, float v2) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    public void setInteractionListener(InteractionListener interactionListener) {
        this.interactionListener = interactionListener;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the grid each time the page returns. The delete confirmation calls the same
        // refreshData.
        adapter.refreshData();
    }

    public void setEditListener(EditModeCallback editListener) {
        this.editListener = editListener;
    }
}
