/*
 * Builds one list of FontItem entries in three groups, default first, then system fonts, then
 * asset fonts, and shows it in a three-column grid. The adapter is told how many asset fonts there
 * are. A selection goes to the editor fragment only if it implements TextOptionsListener.
 */
package telmevel.com.blurapp.fragment.menu.text;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tklinksys.imageblur.R;

import telmevel.com.blurapp.adapter.text.FontAdapter;
import telmevel.com.blurapp.adapter.text.TextOptionsHost;
import telmevel.com.blurapp.model.font.FontItem;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The fonts tab: the default font, the .ttf files of /system/fonts, then the fonts under
 * assets/fonts, each shown in its own typeface. A tap sets the selected text's typeface.
 */
public class FontsFragment extends TextOptionFragment implements FontAdapter.FontSelectionListener {
    private static final String SYSTEM_FONTS = "/system/fonts";
    private static final String ASSET_FONTS = "fonts";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_text_fonts, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        List<FontItem> fonts = new ArrayList<>();
        // A null path marks the default entry, which stays first.
        fonts.add(new FontItem(getString(R.string.font_default), null));

        // listFiles gives null when the folder is missing or cannot be read; the system group is
        // then empty.
        File[] files = new File(SYSTEM_FONTS).listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                // The suffix test is case-sensitive, so a name ending in .TTF or .otf is left out.
                if (file.getName().endsWith(".ttf")) {
                    fonts.add(new FontItem(baseName(file.getName()), file.getAbsolutePath()));
                }
            }
        }

        String[] assetFonts;
        try {
            assetFonts = getActivity().getAssets().list(ASSET_FONTS);
        } catch (IOException e) {
            // An unreadable assets folder gives no asset fonts rather than an error.
            assetFonts = new String[0];
        }
        for (String name : assetFonts) {
            // The path is relative to the assets, for example fonts/Sample.otf. Every file there
            // is listed, whatever its suffix.
            fonts.add(new FontItem(baseName(name), ASSET_FONTS + "/" + name));
        }

        RecyclerView list = (RecyclerView) view.findViewById(R.id.list_font);
        list.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        // The asset fonts are the last assetFonts.length entries of the list.
        list.setAdapter(new FontAdapter(getActivity(), fonts, assetFonts.length).setListener(this));
    }

    private static String baseName(String fileName) {
        int dot = fileName.lastIndexOf('.');
        // dot > 0 keeps whole a name whose only dot comes first: .hidden stays .hidden, and
        // A.b.ttf becomes A.b.
        return dot > 0 ? fileName.substring(0, dot) : fileName;
    }

    @Override
    public void onFontSelected(Typeface typeface) {
        if (getEditor() instanceof TextOptionsHost.TextOptionsListener) {
            ((TextOptionsHost.TextOptionsListener) getEditor()).onFontChanged(typeface);
        }
    }
}
