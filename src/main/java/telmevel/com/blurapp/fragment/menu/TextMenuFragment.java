package telmevel.com.blurapp.fragment.menu;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tklinksys.imageblur.R;

import io.karim.MaterialTabs;
import telmevel.com.blurapp.adapter.text.TextTabsAdapter;

/**
 * The text menu: a strip of three tabs over a pager of the keyboard, fonts and colour/size tabs.
 * EXPAND_KEY (default true) shows the pager open; false gives it height 0 until a tab is picked.
 * The arguments (TEXT_SIZE among them) are handed on to the tabs.
 */
public class TextMenuFragment extends Fragment {
    private ViewPager pager;
    private int expandedHeight;

    public static TextMenuFragment newInstance() {
        return new TextMenuFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_menu_text, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        expandedHeight = getResources().getDimensionPixelSize(R.dimen.text_pager_height);
        pager = (ViewPager) view.findViewById(R.id.text_pager);
        pager.setAdapter(new TextTabsAdapter(getChildFragmentManager(), args));
        ((MaterialTabs) view.findViewById(R.id.text_tabs)).setViewPager(pager);
        setPagerHeight(args.getBoolean("EXPAND_KEY", true) ? expandedHeight : 0);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (getPagerHeight() == 0) {
                    setPagerHeight(expandedHeight);
                }
            }
        });
    }

    public int getPagerHeight() {
        return pager.getLayoutParams().height;
    }

    public void setPagerHeight(int height) {
        ViewGroup.LayoutParams params = pager.getLayoutParams();
        params.height = height;
        pager.setLayoutParams(params);
    }
}
