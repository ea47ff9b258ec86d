/*
 * Keeps one shared controller that shows one tab fragment at a time inside a container view of an
 * activity. init binds it to the activity's support FragmentManager and container id and empties
 * its tag-to-fragment map; it must run before switchTo or getFragment, because both use those
 * fields. Each switchTo hides every tracked fragment, then shows the fragment the manager already
 * holds under the tag or builds and adds a new one. It commits the transaction and records the
 * fragment in the map and as the current tag.
 */
package com.jalvavan.android.app.pay;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.jalvavan.android.app.R;
import com.jalvavan.android.util.Logger;
import com.jalvavan.android.app.web.MineFragment;
import com.jalvavan.android.app.web.ShoppingListFragment;
import com.jalvavan.android.app.web.TabWebFragment;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FragmentController {

    /**
     * These values name the tabs both in the FragmentManager and in the map; createFragment
     * accepts only these five.
     */
    public static final String TAG_HOME = "tag1";
    public static final String TAG_CLASSIFY = "tag2";
    public static final String TAG_NEW = "tag3";
    public static final String TAG_LIST = "tag4";
    public static final String TAG_MINE = "tag5";

    /**
     * Created lazily by getInstance and kept afterwards; init rebinds it to a new activity.
     */
    private static FragmentController instance;

    private int containerId;

    private FragmentManager fragmentManager;

    /**
     * Holds only fragments passed through switchTo since the last init; fragments the manager kept
     * from before join it only when switched to again.
     */
    private Map<String, Fragment> fragments;

    private static Logger log = Logger.create(FragmentController.class.getSimpleName());

    /**
     * Empty until the first switchTo.
     */
    private String currentTag = "";

    public static FragmentController getInstance() {

        if (instance == null) {
            instance = new FragmentController();
        }

        return instance;
    }

    public void init(FragmentActivity activity, int containerId) {

        this.containerId = containerId;

        fragmentManager = activity.getSupportFragmentManager();

        // Clearing the map drops fragments tracked for a previous activity, so hideAll does not
        // act on them.
        if (fragments != null) {
            fragments.clear();
        } else {
            fragments = new HashMap<>();
        }
    }

    public void switchTo(String tag) {

        // Set before the fragment is built, so if createFragment throws for an unknown tag,
        // currentTag already holds that tag and the transaction is never committed.
        this.currentTag = tag;
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        hideAll(transaction);

        // Looking up by tag in the manager rather than the map finds a fragment the manager still
        // holds, for example after init cleared the map.
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment == null) {
            fragment = createFragment(tag);
            transaction.add(containerId, fragment, tag);
        } else {
            transaction.show(fragment);
        }

        // commit schedules the transaction; the hide, show or add takes effect when the manager
        // runs it, not when this call returns.
        transaction.commit();

        fragments.put(tag, fragment);
    }

    private void hideAll(FragmentTransaction transaction) {

        // Runs before the requested tag is handled. If that fragment is already tracked, it
        // receives hide first and show afterwards in the same transaction.
        Iterator<Fragment> iterator = fragments.values().iterator();
        while (iterator.hasNext()) {
            Fragment fragment = iterator.next();
            transaction.hide(fragment);
        }

    }

    private Fragment createFragment(String tag) {

        Fragment fragment;

        // The three web tabs share TabWebFragment and differ only in their page address and in the
        // layout id passed under the "layout_id" argument.
        if (tag.equals(TAG_HOME)) {
            TabWebFragment frag = new TabWebFragment();
            frag.setUrl("http://shop.example/yi/view/index");
            Bundle bundle = new Bundle();
            bundle.putInt("layout_id", R.layout.fragment_home);
            frag.setArguments(bundle);

            fragment = frag;
        } else if (tag.equals(TAG_CLASSIFY)) {
            TabWebFragment frag = new TabWebFragment();
            frag.setUrl("http://shop.example/yi//view/classify");
            Bundle bundle = new Bundle();
            bundle.putInt("layout_id", R.layout.fragment_classify);
            frag.setArguments(bundle);
            fragment = frag;
        } else if (tag.equals(TAG_NEW)) {
            TabWebFragment frag = new TabWebFragment();
            frag.setUrl("http://shop.example/yi/view/newopen");
            Bundle bundle = new Bundle();
            bundle.putInt("layout_id", R.layout.fragment_new);
            frag.setArguments(bundle);
            fragment = frag;
        } else if (tag.equals(TAG_LIST)) {
            fragment = new ShoppingListFragment();
        } else if (tag.equals(TAG_MINE)) {
            fragment = new MineFragment();
        } else {
            // Any tag other than the five constants is rejected here.
            throw new android.content.res.Resources.NotFoundException("not found fragment TAG : " + tag);
        }

        return fragment;
    }

    /**
     * Returns null for a tag that has not been switched to since the last init.
     */
    public Fragment getFragment(String tag) {
        return fragments.get(tag);
    }

    public String getCurrentTag() {
        return this.currentTag;
    }

    public void onDestroy() {
        log.debug("FragmentController onDestroy");
    }

    private void logFragments(String msg) {

        log.warn(msg);

        Iterator<Fragment> iterator = fragments.values().iterator();
        while (iterator.hasNext()) {
            Fragment fragment = iterator.next();
            log.info("Fragment : " + fragment);
            log
                    .debug("Fragment : add:" + fragment.isAdded()
                            + ", detach:" + fragment.isDetached() + ", hidden:"
                            + fragment.isHidden() + ", inlayout:" + fragment.isInLayout()
                            + ", visible:" + fragment.isVisible());
        }

    }

}
