/*
 * Supplies the three pages of a text editing pager, keyboard, fonts and default text, and draws
 * each tab as an icon for MaterialTabs. The page count comes from the icon array, so the icons and
 * the cases in getItem must stay in step.
 */
package telmevel.com.blurapp.adapter.text;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tklinksys.imageblur.R;

import telmevel.com.blurapp.fragment.menu.text.DefaultTextFragment;
import telmevel.com.blurapp.fragment.menu.text.FontsFragment;
import telmevel.com.blurapp.fragment.menu.text.KeyboardFragment;
import telmevel.com.blurapp.fragment.menu.text.TextOptionFragment;
import telmevel.com.blurapp.util.Logger;

import io.karim.MaterialTabs;

public class TextTabsAdapter extends FragmentPagerAdapter implements MaterialTabs.CustomTabProvider {
    private final int[] tabIcons = {
            R.drawable.ic_keyboard_white_24px,
            R.drawable.ic_font_download_white_24px,
            R.drawable.ic_settings_black_24dp,
    };

    private Bundle arguments;
    /**
     * Holds the fragment most recently built by getItem; the pager may build pages in any order,
     * so it is not necessarily the visible page.
     */
    private TextOptionFragment currentFragment = null;
    public TextTabsAdapter(FragmentManager fm, Bundle args) {
        super(fm);
        arguments = args;
    }

    @Override
    public Fragment getItem(int position) {
        // Each call creates a new fragment, and only the default text page gets the constructor's
        // arguments. A position outside 0 to 2 returns whatever fragment was built last, or null
        // before the first call.
        switch (position) {
            case 0:
                Logger.log("TextAdapter keyboard");
                currentFragment = new KeyboardFragment();

                break;
            case 1:
                Logger.log("TextAdapter fonts");
                currentFragment = new FontsFragment();
                break;
            case 2:
                Logger.log("TextAdapter default");
                currentFragment = new DefaultTextFragment();
                currentFragment.setArguments(arguments);
                break;
        }
        Logger.log("getItem  " + currentFragment);
        return currentFragment;
    }
    @Override
    public int getCount() {
        return tabIcons.length;
    }
    @Override
    public View getCustomTabView(ViewGroup container, int position) {
        View view = View.inflate(container.getContext(), R.layout.image_tab, null);
        ImageView image = (ImageView) view.findViewById(R.id.image);
        // Position indexes tabIcons directly, so tab order matches the page order in getItem.
        image.setImageResource(tabIcons[position]);
        return view;
    }
}
